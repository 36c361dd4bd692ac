/*
 * Subclasses the support ViewPager without adding behaviour; both constructors only pass their
 * arguments to the superclass.
 */
package com.xz.rrx.widget.viewpage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The app's ViewPager.
 */
public class ViewPage extends ViewPager {

    public ViewPage(Context context) {
        super(context);
    }

    public ViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
