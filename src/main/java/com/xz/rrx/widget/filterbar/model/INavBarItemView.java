package com.xz.rrx.widget.filterbar.model;

/**
 * A title cell of the filter bar (implemented by a View).
 */
public interface INavBarItemView {

    void setTitle(String title);

    void setBGColor(int color);

    /** Shows the cell as open (its popup is showing) or closed. */
    void setOpen(boolean open);
}
