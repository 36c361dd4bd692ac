/*
 * Shows a tree of catalogs. Top-level rows are bound in a RecyclerView by fillData, and each
 * deeper level is a ListView inside its parent row, built recursively by initChileList. Because
 * those ListViews are nested, getTotalHeightofListView sets their height from their rows after
 * each rebuild or toggle. Expanded state (isShow) and checked state are stored on each
 * CatalogItemBean, so a rebind shows them again. Clicking a row that has sub-catalogs expands or
 * collapses it with an arrow rotation. Clicking a leaf checks or unchecks it, up to MAX_CHECK_ITEM
 * leaves counted in check_count, and reports the change to the CheckListener.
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
import com.xz.rrx.activity.product.bean.CatalogItemBean;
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
 * 目录适配器
 */

public class CatalogAdapter extends BGARecyclerViewAdapter<CatalogItemBean> {
    private List<CatalogItemBean> mCatalogBeans = new ArrayList<>();
    /**
     * These view fields are overwritten on every bind and hold the most recently bound row. The
     * click handlers therefore read their views from the row's tag map.
     */
    private ListView list_child;
    private LinearLayout lin_industry;
    private ImageView check_industry, img;
    private SuperAdapter<CatalogItemBean> childAdapter;
    /**
     * Static, so one count is shared by every CatalogAdapter instance and all nested levels.
     * Nothing in this class resets it.
     */
    public static int check_count = 0;    //选择的目录记录
    public static final int MAX_CHECK_ITEM = 5;   //选择目录最多数

    private CheckListener checkListener;      //选择监听器

    public CatalogAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.list_item_industry);
    }

    public void setCheckListener(CheckListener checkListener) {
        this.checkListener = checkListener;
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final CatalogItemBean model) {
        viewHolderHelper.setText(R.id.text_industry, model.getName());
        lin_industry = viewHolderHelper.getView(R.id.lin_industry);
        check_industry = viewHolderHelper.getView(R.id.checkbox_industry);
        img = viewHolderHelper.getView(R.id.img_filter_right);
        list_child = viewHolderHelper.getView(R.id.list_child);
        Map<String, Object> map = new HashMap<>();
        map.put("list", list_child);
        map.put("img_right", img);
        map.put("check_img", check_industry);
        // The tag map lets the click handler reach this row's own arrow, checkbox and child list
        // when the click happens.
        lin_industry.setTag(map);
        lin_industry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> map = (Map<String, Object>) v.getTag();
                ImageView img = (ImageView) map.get("img_right");
                ImageView check = (ImageView) map.get("check_img");
                ListView list = (ListView) map.get("list");
                // Checkbox visibility is set during binding (below): a hidden checkbox means the
                // row has sub-catalogs. For such rows, the click flips isShow, rebinds the adapter
                // so the child list is rebuilt, and resizes the list.
                if (!check.isShown()) {    //等于true没有子目录，false存在子目录
                    //展开子目录或关闭子目录
                    if (model.isShow()) {
                        model.setShow(false);
                        ObjectAnimator oa = ObjectAnimator.ofFloat(img, "rotation", 0, 0);
                        oa.setDuration(300).start();
                    } else {
                        model.setShow(true);
                        ObjectAnimator oa = ObjectAnimator.ofFloat(img, "rotation", 0, 90);
                        oa.setDuration(300).start();
                    }
                    notifyDataSetChanged();
                    getTotalHeightofListView(list);
                } else {     //无子目录，可被选中
                    //选中该目录
                    if (model.isChecked()) {
                        // checkListener is called without a null check, so setCheckListener must
                        // be called before any leaf is clicked.
                        check_count--;
                        model.setChecked(false);
                        checkListener.onChecked(model, false);
                        check.setImageResource(R.mipmap.login_check_normal);
                    } else {
                        // Checking a new leaf is refused with a toast once the count reaches the
                        // limit, while unchecking is always allowed. Example: with 5 checked,
                        // tapping a sixth leaf only shows the toast and the count stays 5.
                        if(check_count==MAX_CHECK_ITEM){
                            ToastUtils.showShort("最多选中5个产品目录");
                        }else{
                            check_count++;
                            model.setChecked(true);
                            checkListener.onChecked(model, true);   //选中CheckBox
                            check.setImageResource(R.mipmap.login_check_pass);
                        }
                    }
                }

            }
        });
        // Binding decides leaf or parent from getSub_catalogs(). The arrow rotation is set
        // directly (90 when expanded, 0 when collapsed) so rebound rows show the right arrow with
        // no animation.
        if (model.getSub_catalogs() != null && model.getSub_catalogs().size() > 0) {
            check_industry.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            ViewHelper.setRotation(img, model.isShow() ? 90F : 0F);
            list_child.setVisibility(View.VISIBLE);
            if (model.isShow()) {   //如果展开子目录，则显示，不展开则不显示
                initChileList(model.getSub_catalogs(), list_child);
            } else {
                // A collapsed parent gets an empty child adapter instead of a hidden list, so its
                // measured height comes out 0.
                initChileList(new ArrayList<CatalogItemBean>(), list_child);
            }
        } else {
            check_industry.setVisibility(View.VISIBLE);
            img.setVisibility(View.GONE);
            list_child.setVisibility(View.GONE);
            if (model.isChecked()) {   //点击树看是否被选中
                check_industry.setImageResource(R.mipmap.login_check_pass);
            } else {
                check_industry.setImageResource(R.mipmap.login_check_normal);
            }
        }
    }

    /**
     * 初始化子ListView适配
     *
     * @param res
     */
    private void initChileList(List<CatalogItemBean> res, final ListView list) {
        // childAdapter is replaced on every call. Each ListView keeps the adapter given to it by
        // setAdapter at the end.
        childAdapter = new SuperAdapter<CatalogItemBean>(mContext, res, R.layout.list_item_industry) {
            @Override
            public void convert(ViewHolder helper, final CatalogItemBean item, int position, int index) {
                final LinearLayout lin_industry = helper.getView(R.id.lin_industry);
                // Indents by (level - 1) * 15 dp, so level "3" gives 30 dp. getLevel() must be an
                // integer string, or Integer.parseInt throws NumberFormatException.
                lin_industry.setPadding(UnitConversionUtil.dpToPx(mContext, (Integer.parseInt(item.getLevel()) - 1) * 15), 0, 0, 0);
                check_industry = helper.getView(R.id.checkbox_industry);
                img = helper.getView(R.id.img_filter_right);
                list_child = helper.getView(R.id.list_child);
                helper.setText(R.id.text_industry, item.getName());
                if (item.isChecked()) {   //点击树看是否被选中
                    check_industry.setImageResource(R.mipmap.login_check_pass);
                } else {
                    check_industry.setImageResource(R.mipmap.login_check_normal);
                }
                Map<String, Object> map = new HashMap<>();
                map.put("list_child", list_child);
                map.put("img", img);
                map.put("check", check_industry);
                lin_industry.setTag(map);
                // A nested parent that is expanded calls initChileList again for its own ListView.
                // This recursion builds every open level.
                if (item.getSub_catalogs() != null && item.getSub_catalogs().size() > 0) {
                    check_industry.setVisibility(View.GONE);
                    img.setVisibility(View.VISIBLE);
                    list_child.setVisibility(View.VISIBLE);
                    if (item.isShow()) {
                        initChileList(item.getSub_catalogs(), list_child);
                    } else {
                        initChileList(new ArrayList<CatalogItemBean>(), list_child);
                    }
                    lin_industry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, Object> map = (Map<String, Object>) v.getTag();
                            ImageView img = (ImageView) map.get("img");
                            ListView list_child = (ListView) map.get("list_child");
                            if (item.isShow()) {
                                item.setShow(false);
                                ObjectAnimator oa = ObjectAnimator.ofFloat(img, "rotation", 0, 0);
                                oa.setDuration(300).start();
                            } else {
                                item.setShow(true);
                                ObjectAnimator oa = ObjectAnimator.ofFloat(img, "rotation", 0, 90);
                                oa.setDuration(300).start();
                            }
                            notifyDataSetChanged();
                            // After a nested toggle, the nested list is measured first and then
                            // the list that contains it, so the outer list's height includes the
                            // new inner height. Levels further up are not measured here.
                            getTotalHeightofListView(list_child);
                            getTotalHeightofListView(list);
                        }
                    });

                } else {
                    check_industry.setVisibility(View.VISIBLE);
                    img.setVisibility(View.GONE);
                    list_child.setVisibility(View.GONE);
                    // Leaf rows at nested levels follow the same check rules and shared count as
                    // top-level leaves.
                    lin_industry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, Object> map = (Map<String, Object>) v.getTag();
                            ImageView check = (ImageView) map.get("check");
                            if (item.isChecked()) {
                                check_count--;
                                item.setChecked(false);
                                checkListener.onChecked(item, false);
                                check.setImageResource(R.mipmap.login_check_normal);
                            } else {
                                if(check_count==MAX_CHECK_ITEM){
                                    ToastUtils.showShort("最多选中5个产品目录");
                                }else {
                                    check_count++;
                                    item.setChecked(true);
                                    checkListener.onChecked(item, true);   //选中CheckBox
                                    check.setImageResource(R.mipmap.login_check_pass);
                                }
                            }
                        }
                    });
                }
            }
        };
        list.setAdapter(childAdapter);
        getTotalHeightofListView(list);
    }

    /**
     * 在ScrollView里面的listView高度设置
     * 测量每一个子item的高度并累加，再加上分隔线高度，重新设置listView的params.height
     */

    public void getTotalHeightofListView(ListView listView) {
        // A list with no adapter keeps its current height.
        ListAdapter mAdapter = listView.getAdapter();
        if (mAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Each row is created with no recycled view and measured with no size limit. Total
            // height is the sum of the row heights plus one divider between each pair of rows.
            // Example: 3 rows of 48 px with a 1 px divider gives 144 + 2 = 146. An empty adapter
            // gives 0, because Math.max keeps the divider count from going to -1.
            View mView = mAdapter.getView(i, null, listView);

            mView.measure(
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED));
            totalHeight += mView.getMeasuredHeight();


        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * Math.max(0, mAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
