package com.xz.rrx.widget.viewpage;

import android.view.View;

/**
 * The marker drawn under (or over) the selected tab of an indicator; it is as wide as the tab.
 */
public interface ScrollBar {

    enum Gravity {
        TOP, BOTTOM
    }

    View getSlideView();

    /** Height in px. */
    int getHeight();

    Gravity getGravity();
}
