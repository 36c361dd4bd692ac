/*
 * Shows one product: it takes the ProductBean passed as "product", fetches its detail and manager
 * from the task API, then fills the company, product and commission texts and an image pager.
 * loadProduct's response sets manager and calls bindDate, which splits the image list into
 * img_urls and builds one page view per URL through initViewPager. The click and page callbacks
 * read this shared state: manager for the apply and chat actions, and img_urls for the page
 * counter and the full-screen image viewer. loadProduct relies on mProductBean, which initView
 * reads from the intent.
 */
package com.xz.rrx.activity.product;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.common.ShowImageActivity;
import com.xz.rrx.activity.message.ry.RongCloudEvent;
import com.xz.rrx.activity.product.adapter.ProductImgAdapter;
import com.xz.rrx.activity.product.bean.ProductBean;
import com.xz.rrx.activity.product.bean.ProductDetailRequestBean;
import com.xz.rrx.activity.task.ApplyTaskActivity;
import com.xz.rrx.activity.user.bean.UserBean;
import com.xz.rrx.adapter.PageImageAdapter;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.LogUtils;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.utils.Utils;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ProductActivity extends BaseActivity implements  ViewPager.OnPageChangeListener{

    /**
     * Starts as the bean from the intent, and bindDate replaces it with the fetched product; it is
     * what the detail and apply screens receive.
     */
    private ProductBean mProductBean;
    private PageImageAdapter mImageAdapter;
    private ProductImgAdapter mProductImgAdapter;
    private FamiliarRecyclerView mRecyclerProductImg;
    private ArrayList<String> imgUrls = new ArrayList<>();
    private int[] imgs = {R.mipmap.img_viewpage_defaul, R.mipmap.img_viewpage_defaul, R.mipmap.img_viewpage_defaul,
            R.mipmap.img_viewpage_defaul, R.mipmap.img_viewpage_defaul};
    /**
     * Holds one ImageView per image URL, in URL order, and is handed as-is to PageImageAdapter.
     */
    private List<View> imgViews = new ArrayList<>();

    private ViewPager viewPagerProduct;
    private TextView text_page;

    /**
     * Comes from splitting the product's comma-separated images string; it stays null when that
     * string is empty.
     */
    private String[] img_urls;
    private TextView text_company;
    private TextView text_product;
    private TextView text_commission;

    /**
     * Set only by a successful detail response whose data has a manager, so it is null until then.
     */
    private UserBean manager;
    private int cur_role;
    private String cur_role_id;

    @Override
    protected void initView() {
        // The extra must hold a ProductBean, because its name is read straight away.
        mProductBean = (ProductBean) getIntent().getSerializableExtra("product");
        textTitle.setText(mProductBean.getName());
        imgRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(R.mipmap.icon_message);
        imgRight.setOnClickListener(this);
        mRecyclerProductImg = (FamiliarRecyclerView) get(R.id.recycler_product_img);
        viewPagerProduct = (ViewPager) get(R.id.viewpage_product);
        text_page = (TextView) get(R.id.text_page);
        text_company = (TextView) get(R.id.text_company);
        text_product = (TextView) get(R.id.text_product);
        text_commission = (TextView) get(R.id.text_commission);
        viewPagerProduct.setOnPageChangeListener(this);
        setOnClickListener(this,R.id.btn_product_detail,R.id.btn_apply_task);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_product;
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
        // Role 2 hides the apply-task button; every other role keeps it.
        cur_role = mPreferenceUtils.getIntParam("cur_role");
        if (cur_role == 2){
            get(R.id.btn_apply_task).setVisibility(View.GONE);
        }
        cur_role_id= mPreferenceUtils.getStringParam("cur_role_id");
        loadProduct();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every case runs only when Utils.isFastClick returns false; otherwise the tap is dropped.
        if (!Utils.isFastClick()){
            switch (v.getId()){
                case R.id.btn_product_detail:
                    mIntent.putExtra("product_detail",mProductBean);
                    starActivity(ProductDetailActivity.class);
                    break;
                case R.id.btn_apply_task:
                    mIntent.putExtra("product", mProductBean);
                    mIntent.putExtra("product_manager_id", manager);
                    starActivity(ApplyTaskActivity.class);
                    break;
                case R.id.img_right://进入聊天界面
                    // The chat needs the manager's account id and name, so nothing happens before
                    // the detail has loaded.
                    if (mProductBean != null && manager !=null){
                        RongCloudEvent.getInstance().starPrivateTask(getActivity(), manager.getAccount_id(), manager.getName(), RongCloudEvent.getInstance().getProductMessage(mProductBean));
                    }
                    break;
                case R.id.img_viewpage:
                    final ArrayList<String> list = new ArrayList<>();
                    for (int i = 0; i < img_urls.length; i++) {
                        list.add(img_urls[i]);
                    }
                    // The tag is the page index set in initViewPager, so tapping the third image
                    // opens ShowImageActivity at index 2 of the full URL list.
                    int index= (int)v.getTag();
                    mIntent.putStringArrayListExtra("image_urls", list);
                    mIntent.putExtra("cur_img",index);
                    starActivity(ShowImageActivity.class);
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * The loading dialog opened here is closed in both onResponse and onFailure.
     */
    private void loadProduct() {
        DialogUtils.showMyLoadingDialog(getActivity(), getString(R.string.loading));
        mCall = mTaskApi.getProductDetail(mProductBean.getProduct_id());
        mCall.enqueue(new Callback<ProductDetailRequestBean>() {
            @Override
            public void onResponse(Response<ProductDetailRequestBean> response, Retrofit retrofit) {
                DialogUtils.closeLoadingDialog();
                // The body is read only when ErrorUtil.checkResponse returns false; a body code
                // other than 0 goes to ErrorUtil.handleError.
                if (!ErrorUtil.checkResponse(response)) {
                    if (response.body().getCode() == 0) {
                        if (response.body().getData() != null && response.body().getData().getProduct() != null) {
                            LogUtils.e("" + response.body().getData().getProduct().getProduct_id());
                        }
                        // Missing data and a missing manager both close the screen, the second
                        // with a toast, because bindDate and the click actions need manager.
                        if (response.body().getData() == null) {
                            LogUtils.e("数据为空");
                            cancelActivity();
                        } else if (response.body().getData().getManager() == null){
                            LogUtils.e("管理者为空");
                            ToastUtils.showShort(getString(R.string.no_manager));
                            cancelActivity();
                        }else{
                            //设置用户
                            manager = response.body().getData().getManager();;
                            // Hides the chat icon when the manager's role id equals the current
                            // user's role id.
                            if (manager.getAccount_role_id().equals(cur_role_id)){
                                imgRight.setVisibility(View.GONE);
                            }
                            // Without a product in the data, the texts and pager are left
                            // unfilled.
                            if (response.body().getData().getProduct() != null) {
                                bindDate(response.body().getData().getProduct());
                            }
                        }
                    } else {
                        ErrorUtil.handleError(getActivity(), response.body().getCode(), response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                DialogUtils.closeLoadingDialog();
                ErrorUtil.serviceError(getActivity(), t.getLocalizedMessage());
            }
        });
    }

    /**
     * Must run after manager is set, since the company text comes from the manager's organisation.
     */
    private void bindDate(ProductBean product) {
        mProductBean = product;
        text_company.setText("" + Utils.s(manager.getOrg_name()));
        text_product.setText(Utils.s(product.getName()));
        text_commission.setText(Utils.s(product.getCommission_short()));

        if (!TextUtils.isEmpty(product.getImages())) {
            // For example, "a.jpg,b.jpg,c.jpg" gives three URLs, and the counter below shows
            // "1/3".
            img_urls = product.getImages().split(",");
        }
        if (img_urls != null){
            text_page.setText(1+ "/" + img_urls.length);
        }else{
            text_page.setText("0/0");
        }
        initViewPager();
    }

    /**
     * The adapter is set even when there are no URLs, giving an empty pager.
     */
    private void initViewPager() {
        if (img_urls != null){
            for (int i = 0; i < img_urls.length; i++) {
                ImageView imageView = (ImageView) View.inflate(getActivity(),R.layout.viewpage_item_product, null);
                // The tag carries the page index that onClick passes to ShowImageActivity.
                imageView.setTag(i);
                // The default image is shown while a URL loads and again if it fails.
                Picasso.with(getActivity()).load(img_urls[i]).placeholder(R.mipmap.img_default).error(R.mipmap.img_default).into(imageView);
                imageView.setOnClickListener(this);
                imgViews.add(imageView);
            }
        }
        mImageAdapter = new PageImageAdapter(imgViews);
        viewPagerProduct.setAdapter(mImageAdapter);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The position is zero-based, so selecting page 2 of three shows "3/3".
        text_page.setText(position + 1 +"/" + img_urls.length);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
