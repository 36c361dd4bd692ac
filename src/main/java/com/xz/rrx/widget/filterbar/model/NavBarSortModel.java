/*
 * Plain data holder for one popup row: a title, an int state, a selection flag and an icon
 * resource, each read and written through its own getter and setter with no checks or side
 * effects.
 */
package com.xz.rrx.widget.filterbar.model;

/**
 * One row of a sort/filter popup.
 */
public class NavBarSortModel {

    private String title;
    /**
     * Stored and returned unchanged; no code here gives its values a meaning.
     */
    private int state;
    private boolean isSelect;
    // Drawable resource shown beside a selected row; 0 for none.
    private int filter_icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public int getFilter_icon() {
        return filter_icon;
    }

    public void setFilter_icon(int filter_icon) {
        this.filter_icon = filter_icon;
    }
}
