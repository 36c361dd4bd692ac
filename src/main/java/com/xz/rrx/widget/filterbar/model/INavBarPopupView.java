package com.xz.rrx.widget.filterbar.model;

import java.util.List;

/**
 * The popup content of a filter bar cell (implemented by a View). The bar sets the view's tag to
 * the cell index, which the view passes to its NavBarPopupSelectListener.
 */
public interface INavBarPopupView {

    void setOnNavBarPopupSelectListener(NavBarPopupSelectListener navBarPopupSelectListener);

    void setPopupViewData(List<NavBarSortModel> titles);

    List<NavBarSortModel> getPopupViewData();

    /** Height in dp. */
    void setNavBarPopupViewHeight(int height);

    /** Height in dp. */
    int getNavBarPopupViewHeight();
}
