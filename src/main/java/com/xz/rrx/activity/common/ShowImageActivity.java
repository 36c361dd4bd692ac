/*
 * Shows a list of image locations as a swipeable pager with an "n/total" counter, and can delete
 * images from it. onCreate reads "image_urls" and "is_delete" and builds the pager through
 * initViewPager. onPageSelected keeps cur_page in step with the visible page. The delete action
 * uses cur_page both for the EvenImageBean it posts on the default EventBus and for removing the
 * image locally.
 */
package com.xz.rrx.activity.common;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.bean.EvenImageBean;
import com.xz.rrx.utils.Utils;
import com.xz.rrx.widget.album.ImageProvider;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ShowImageActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
    private List<String> images = new ArrayList<>();
    private List<View> imgViews = new ArrayList<>();
    private ViewPager viewPager;
    private ImagePagerAdapter mImageAdapter;
    private TextView text_page;
    /**
     * Set from "is_delete"; only then does the delete action appear with this activity as its
     * click listener.
     */
    private boolean isDelete = false;
    /**
     * Index of the visible page, kept current by the pager setup and onPageSelected so that delete
     * removes the image being viewed.
     */
    private int cur_page = 0;

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.image));
        viewPager = (ViewPager)get(R.id.view_page_img);
        text_page = (TextView)get(R.id.text_page);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_show_image;
    }

    @Override
    protected BaseActivity getActivity() {
        return this;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        images = getIntent().getStringArrayListExtra("image_urls");

        isDelete = getIntent().getBooleanExtra("is_delete", false);
        if(isDelete){
            textActionRight.setVisibility(View.VISIBLE);
            textActionRight.setText(getString(R.string.delete));
            textActionRight.setOnClickListener(this);
        }

        initViewPager();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(Utils.isFastClick()){
            return;
        }
        switch (v.getId()){
            case R.id.text_action_right:
                if(images == null || images.size() == 0){
                    return;
                }
                // The index is posted before the local removal, so it is the image's position in
                // the list as it stands at this tap, after any earlier deletions on this screen.
                EventBus.getDefault().post(new EvenImageBean(cur_page)); // 删除图片
                // Deleting the only image closes the screen rather than leaving an empty pager;
                // otherwise, with 3 images on index 1, 2 are left and the pager jumps back to
                // "1/2".
                if(cur_page == 0 && images.size() == 1){
                    images.clear();
                    cancelActivity();
                } else{
                    images.remove(cur_page);
                    refreshPage();
                }
                break;
        }
    }


    private void refreshPage(){
        // A fresh adapter makes the ViewPager drop and rebuild every page; with PagerAdapter's
        // default getItemPosition, notifyDataSetChanged alone would leave pages that were already
        // built showing the old images.
        mImageAdapter = new ImagePagerAdapter();
        mImageAdapter.setUrls(images);
        viewPager.setAdapter(mImageAdapter);
        text_page.setText("1/" + images.size());
        viewPager.setCurrentItem(0);
        cur_page = 0;
    }


    private void initViewPager(){
        mImageAdapter = new ImagePagerAdapter();
        mImageAdapter.setUrls(images);
        viewPager.setAdapter(mImageAdapter);
        // The start page comes from "cur_img", default 0; with 4 images and cur_img 2 the counter
        // reads "3/4".
        cur_page = getIntent().getIntExtra("cur_img", 0);
        text_page.setText((cur_page+1) + "/" + images.size());
        viewPager.setCurrentItem(cur_page);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        text_page.setText((position+1) + "/" + images.size());
        cur_page = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    class ImagePagerAdapter extends PagerAdapter{
        /**
         * Holds the same list object as the activity's images, so instantiateItem's reads from
         * images match getCount.
         */
        private List<String> urls;
        public void setUrls(List<String> urls) {
            this.urls = urls;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return urls == null ? 0 : urls.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.viewpage_item_img, container, false);
            PhotoView photo = (PhotoView) view.findViewById(R.id.img_view_page);
            // Only http and https strings go to Picasso, resized to a square of the screen width
            // and center-cropped; any other string is parsed as a Uri and decoded by ImageProvider
            // within the same bounds.
            if(images.get(position).startsWith("http://") || images.get(position).startsWith("https://")){
                Picasso.with(getActivity())
                        .load(images.get(position))
                        .placeholder(R.mipmap.img_default)
                        .error(R.mipmap.img_default)
                        .resize(Utils.getScreenWidth(getActivity()),Utils.getScreenWidth(getActivity()))
                        .centerCrop()
                        .into(photo);
            }else{
                Bitmap bitmap = ImageProvider.readImageWithSize(Uri.parse(images.get(position)), Utils.getScreenWidth(getActivity()), Utils.getScreenWidth(getActivity()));
                photo.setImageBitmap(bitmap);
            }

            // The page view itself is the key handed back to the pager, which is why
            // isViewFromObject compares by identity and destroyItem can cast it back to a View.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
 }
