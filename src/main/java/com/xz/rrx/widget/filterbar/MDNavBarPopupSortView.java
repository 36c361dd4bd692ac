/*
 * Filter bar popup that lists sort options and, after a click, leaves exactly one of them marked
 * as selected. Data arrives through setPopupViewData, which builds an adapter over that same list,
 * measures every row and stores the resulting popup height. A row click clears all selection
 * flags, reports the item to the registered listener, marks the clicked item and redraws the list.
 */
package com.xz.rrx.widget.filterbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.xz.rrx.R;
import com.xz.rrx.adapter.SuperAdapter;
import com.xz.rrx.adapter.ViewHolder;
import com.xz.rrx.utils.UnitConversionUtil;
import com.xz.rrx.widget.filterbar.model.INavBarPopupView;
import com.xz.rrx.widget.filterbar.model.NavBarPopupSelectListener;
import com.xz.rrx.widget.filterbar.model.NavBarSortModel;

import java.util.ArrayList;
import java.util.List;

public class MDNavBarPopupSortView extends LinearLayout implements INavBarPopupView {

	/**
	 * Popup height used until setListData replaces it with the measured list height; callers can
	 * also override it through setNavBarPopupViewHeight.
	 */
	private int navBarPopupViewHeight = 210;
    private ListView listView;
    private SuperAdapter<NavBarSortModel> adapter;
    private List<NavBarSortModel> mItems = new ArrayList<>();
    private NavBarPopupSelectListener navBarPopupSelectListener;


	public MDNavBarPopupSortView(Context context) {
		super(context);
        init();
	}

	public MDNavBarPopupSortView(Context context, AttributeSet attrs) {
		super(context, attrs);
        init();
	}

    /**
     * Builds the only child, a full-size ListView with no divider, no cache color hint and a
     * drawable row selector.
     */
    private void init(){
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        listView = new ListView(getContext());
        listView.setLayoutParams(params);
        listView.setDivider(null);
        listView.setCacheColorHint(0);
        listView.setSelector(R.drawable.tabrow_w_selector);
        addView(listView);
    }

	@Override
	public void setOnNavBarPopupSelectListener(
			NavBarPopupSelectListener navBarPopupSelectListener) {
		this.navBarPopupSelectListener = navBarPopupSelectListener;
	}

	@Override
	public void setPopupViewData(List<NavBarSortModel> titles) {
		// The list is kept by reference, so selection flags set later change the caller's objects.
		// Null or empty input still replaces mItems but keeps the previous adapter and height.
		mItems = titles;
        if(mItems != null && mItems.size() > 0){
            setListData();
        }

	}

	@Override
	public List<NavBarSortModel> getPopupViewData() {
		return mItems;
	}

	@Override
	public void setNavBarPopupViewHeight(int height) {
		navBarPopupViewHeight = height;
	}

	@Override
	public int getNavBarPopupViewHeight() {
		return navBarPopupViewHeight;
	}

	/**
	 * Measures each adapter row unconstrained and sums the heights plus the divider gaps between
	 * rows; three rows of 40 px with 0 px dividers give 120. The sum is also written into the
	 * list's layout params height. With no adapter it returns 0 and leaves the params untouched.
	 */
	public int getTotalHeightofListView(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return 0;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passing null as the convert view makes the adapter inflate a fresh row for every
            // position, so no view is reused.
            View row = listAdapter.getView(i, null, listView);
            row.measure(
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            totalHeight += row.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        return params.height;
    }

    private void setListData(){
        adapter = new SuperAdapter<NavBarSortModel>(getContext(), mItems, R.layout.list_item_filter) {

            @Override
            public void convert(ViewHolder helper, final NavBarSortModel item, final int position,int index) {
                helper.setText(R.id.text_filter, item.getTitle());

                ImageView img = helper.getView(R.id.img_filter);
                // Zero means no icon, so the image resource is left as it was.
                if(item.getFilter_icon() != 0){
                    img.setImageResource(item.getFilter_icon());
                }

                // Selected rows show blue text and the icon; other rows use text_color_67 and hide
                // the icon.
                if(item.isSelect()){
                    helper.setTextColor(R.id.text_filter, getResources().getColor(R.color.blue));
                    img.setVisibility(View.VISIBLE);
                }else{
                    helper.setTextColor(R.id.text_filter, getResources().getColor(R.color.text_color_67));
                    img.setVisibility(View.GONE);
                }
                LinearLayout lin_item = helper.getView(R.id.lin_filter);
                lin_item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks do nothing until a listener is registered. All flags are cleared
                        // first, so only the clicked item ends up selected, and the listener runs
                        // before that item is marked, so no item is flagged during the callback.
                        if(navBarPopupSelectListener != null){
                            setNoSelect();
                            // The tag, unboxed to int, is passed to the listener along with this
                            // view and the clicked item.
                            int tag = (int) getTag();
                            navBarPopupSelectListener.onSelect(MDNavBarPopupSortView.this, tag,item);
                            item.setIsSelect(true);
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        };
        listView.setAdapter(adapter);
        // The measured pixel height goes through UnitConversionUtil.pxToDp before being stored as
        // the popup height.
        setNavBarPopupViewHeight(UnitConversionUtil.pxToDp(getContext(), getTotalHeightofListView(listView)));
    }

    /**
     * Clears the select flag on every item without refreshing the adapter, so callers must notify
     * the adapter before the list redraws.
     */
    public void setNoSelect() {
        for (int i = 0; i < mItems.size(); i++){
            mItems.get(i).setIsSelect(false);
        }

    }

}
