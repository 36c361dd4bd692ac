/*
 * Renders an expandable industry tree. Top-level IndustryAllBean rows sit in a RecyclerView, and
 * each row has a nested ListView backed by a SuperAdapter, which can nest further ListViews for
 * deeper levels. Expansion state lives in each bean's isShow flag: a tap toggles it, rotates the
 * arrow, calls notifyDataSetChanged and then recomputes ListView heights so nested lists grow to
 * fit their rows. Only leaf items, those without sub_industries, show a check icon. Checking them
 * is capped by the static check_count against MAX_CHECK_ITEM, and each change is reported to
 * checkListener. Row views reach click handlers through a tag Map, because the view fields are
 * overwritten on every bind.
 */
package com.xz.rrx.activity.product.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.xz.rrx.R;
import com.xz.rrx.activity.product.bean.IndustryAllBean;
import com.xz.rrx.adapter.SuperAdapter;
import com.xz.rrx.adapter.ViewHolder;
import com.xz.rrx.listener.CheckListener;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.utils.UnitConversionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 内容:行业分类adapter
 */

public class IndustryAllAdapter extends BGARecyclerViewAdapter<IndustryAllBean> {
    /**
     * These view fields are reassigned on every bind, including inside child convert calls. They
     * only point at the views bound last.
     */
    private ImageView check_industry,img;
    private IndustryAllAdapter mIndustryAdapter;
    private LinearLayout lin_industry;
    private ListView list_child;
    private SuperAdapter<IndustryAllBean> childAdapter;
    private CheckListener checkListener;
    /**
     * Static, so it counts checked leaf items across all instances. Only the leaf click handlers
     * change it, by one step at a time, and nothing in this class resets it.
     */
    public static int check_count = 0;
    /**
     * Example: with check_count at 5, tapping an unchecked leaf shows a toast and leaves the item
     * unchecked.
     */
    public static final int MAX_CHECK_ITEM = 5;
    public IndustryAllAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.list_item_industry);
    }
    private List<IndustryAllBean> mIndustryBeans = new ArrayList<>();
    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final IndustryAllBean model) {
       viewHolderHelper.setText(R.id.text_industry,model.getName());
        lin_industry = viewHolderHelper.getView(R.id.lin_industry);
        check_industry = viewHolderHelper.getView(R.id.checkbox_industry);
        img = viewHolderHelper.getView(R.id.img_filter_right);
        list_child = viewHolderHelper.getView(R.id.list_child);
        // Top-level rows never show the check icon. Only leaves inside the child lists can be
        // checked.
        check_industry.setVisibility(View.GONE);
        // The Map carries this row's arrow and child ListView to the click listener. By the time a
        // tap arrives, the img and list_child fields may point at another row.
        Map<String,Object> map = new HashMap<>();
        map.put("list_child",list_child);
        map.put("img",img);
        lin_industry.setTag(map);
        lin_industry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,Object> map = (Map<String, Object>) v.getTag();
                ImageView img = (ImageView) map.get("img");
                ListView list = (ListView) map.get("list_child");
                // Collapsing animates rotation from 0 to 0, so the arrow ends at 0. Expanding
                // animates from 0 to 90 degrees over 300 ms.
                if(model.isShow()){
                    model.setShow(false);
                    ObjectAnimator.ofFloat(img,"rotation",0F,0F).setDuration(300).start();
                } else {
                    model.setShow(true);
                    ObjectAnimator.ofFloat(img,"rotation",0F,90F).setDuration(300).start();
                }
                // notifyDataSetChanged makes the RecyclerView rebind rows, and fillData then
                // rebuilds the child list from the new isShow value. The tagged ListView's height
                // is recomputed from the adapter it holds at this moment.
                notifyDataSetChanged();
                getTotalHeightofListView(list);
            }
        });
        // Only rows with at least one sub-industry get an arrow and a child list.
        if(model.getSub_industries() != null && model.getSub_industries().size() > 0){
            img.setVisibility(View.VISIBLE);
            // The rotation is set directly, without animation, so a rebound row shows 90 degrees
            // when expanded and 0 when collapsed.
            ViewHelper.setRotation(img, model.isShow() ? 90F : 0F);
            if(model.isShow()){
                initChileList(model.getSub_industries(),list_child);
            } else {
                // A collapsed row still gets an adapter, over an empty list.
                // getTotalHeightofListView then sizes that ListView to 0 height: 0 rows, and the
                // divider term max(0, -1) is 0.
                initChileList(new ArrayList<IndustryAllBean>(),list_child);
            }
        } else {
            img.setVisibility(View.GONE);
        }

    }

    /**
     * 初始化二级列表
     * @param data
     * @param list
     */
    private void initChileList(List<IndustryAllBean> data, final ListView list){
        // Each call creates a new SuperAdapter over data. convert calls initChileList again for
        // branch items, so the nesting depth follows the bean tree.
        childAdapter = new SuperAdapter<IndustryAllBean>(mContext,data,R.layout.list_item_industry) {
            @Override
            public void convert(ViewHolder helper, final IndustryAllBean item,int position,int size) {
                lin_industry = helper.getView(R.id.lin_industry);
                // The indent is 15 dp for each level beyond 2: level "2" gets 0, "3" gets 15 dp
                // and "4" gets 30 dp. getLevel() must parse as an integer, or parseInt throws
                // NumberFormatException.
                lin_industry.setPadding(UnitConversionUtil.dpToPx(mContext,15*(Integer.parseInt(item.getLevel())-2)),0,0,0);
                check_industry = helper.getView(R.id.checkbox_industry);
                img = helper.getView(R.id.img_filter_right);
                list_child = helper.getView(R.id.list_child);
                helper.setText(R.id.text_industry,item.getName());
                // The icon is set from item.isCheck() on every convert, so reused views show the
                // bean's own state.
                if (item.isCheck()) {
                    check_industry.setImageResource(R.mipmap.login_check_pass);
                } else {
                    check_industry.setImageResource(R.mipmap.login_check_normal);
                }
                // Same tag-map approach as fillData, plus the check icon that the leaf click
                // handler updates.
                Map<String, Object> map = new HashMap<>();
                map.put("list_child", list_child);
                map.put("img", img);
                map.put("check", check_industry);
                lin_industry.setTag(map);
                // Branch items show the arrow and nested list and toggle expansion on tap. Leaf
                // items show the check icon and toggle selection instead.
                if(item.getSub_industries()!= null && item.getSub_industries().size() > 0){
                    check_industry.setVisibility(View.GONE);
                    img.setVisibility(View.VISIBLE);
                    list_child.setVisibility(View.VISIBLE);
                    if(item.isShow()){
                        initChileList(item.getSub_industries(),list_child);
                    } else {
                        initChileList(new ArrayList<IndustryAllBean>(),list_child);
                    }
                    lin_industry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String,Object> map = (Map<String, Object>) v.getTag();
                            ImageView img = (ImageView) map.get("img");
                            final ListView list_child = (ListView) map.get("list_child");
                            if(item.isShow()){
                                item.setShow(false);
                                ObjectAnimator.ofFloat(img,"rotation",0F,0F).setDuration(300).start();
                            } else {
                                item.setShow(true);
                                ObjectAnimator.ofFloat(img,"rotation",0F,90F).setDuration(300).start();
                            }
                            notifyDataSetChanged();
                            // The inner list is measured first and the enclosing list second. That
                            // way the outer height already includes the inner list's new height.
                            getTotalHeightofListView(list_child);
                            getTotalHeightofListView(list);
                        }
                    });
                } else {
                    check_industry.setVisibility(View.VISIBLE);
                    img.setVisibility(View.GONE);
                    list_child.setVisibility(View.GONE);
                    lin_industry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final Map<String,Object> map = (Map<String, Object>) v.getTag();
                            ImageView check = (ImageView) map.get("check");
                            // Unchecking always succeeds and decrements check_count. checkListener
                            // is called without a null check, so setCheckListener must run before
                            // any leaf is tapped.
                            if(item.isCheck()){
                                check_count--;
                                item.setCheck(false);
                                checkListener.onChecked(item,false);
                                check.setImageResource(R.mipmap.login_check_normal);
                            }else{
                                // With check_count at 5, a new check is refused with a toast.
                                // Otherwise the count rises by one, the bean is marked, the
                                // listener is told and the icon changes.
                                if(check_count == MAX_CHECK_ITEM){
                                    ToastUtils.showShort("最多选中"+MAX_CHECK_ITEM+"个行业");
                                } else {
                                    check_count++;
                                    item.setCheck(true);
                                    checkListener.onChecked(item,true);
                                    check.setImageResource(R.mipmap.login_check_pass);
                                }
                            }
                        }
                    });

                }
            }
        };
        // The height is computed as soon as the adapter is attached, so the ListView is sized to
        // the sum of all its rows.
        list.setAdapter(childAdapter);
        getTotalHeightofListView(list);
    }
    /**
     * 计算所有item的高度并设置为整个Listview的高度
     */
    public void getTotalHeightofListView(ListView listView) {
        // Each row comes from the adapter with a null convertView and is measured with UNSPECIFIED
        // specs. The heights are summed, a divider is added between each pair of rows, and the
        // total is written into the layout params. Example: 3 rows of 48 px with a 1 px divider
        // give 48*3 + 1*2 = 146 px. With no adapter attached, nothing changes.
        ListAdapter mAdapter = listView.getAdapter();
        if (mAdapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View mView = mAdapter.getView(i, null, listView);
                mView.measure(
                        View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED));
                totalHeight += mView.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Math.max keeps the divider term at 0 for an empty adapter, instead of subtracting
            // one divider height.
            params.height = totalHeight
                    + (listView.getDividerHeight() * Math.max(0, mAdapter.getCount() - 1));
            listView.setLayoutParams(params);
            listView.requestLayout();
        }
    }

    public void setCheckListener(CheckListener checkListener){
        this.checkListener = checkListener;
    }
}
