package com.xz.rrx.widget.filterbar.model;

import android.view.View;

public interface NavBarPopupSelectListener {

    /**
     * @param view     the popup view
     * @param index    the filter bar cell the popup belongs to
     * @param itemData the picked item
     */
    void onSelect(View view, int index, Object itemData);
}
