/*
 * Connects a FixedIndicatorView, or the one inside a ScrollIndicatorView, with a ViewPager in both
 * directions: tab clicks set the pager's current item, and the pager's scroll and selection events
 * drive the tabs' selection, colours and bar. setAdapter builds the tabs and wraps the same
 * adapter as a PagerAdapter whose pages are the views themselves.
 */
package com.xz.rrx.widget.viewpage;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Joins a tab indicator and a ViewPager: the adapter gives each position a tab view and a page
 * view; a tap on a tab turns to its page and the tabs follow the pages.
 */
public class IndicatorViewPager {

    private final FixedIndicatorView mTabs;
    private final ScrollIndicatorView mScroll;
    private final ViewPager mViewPager;

    public IndicatorViewPager(FixedIndicatorView indicator, ViewPager viewPager) {
        this(indicator, null, viewPager);
    }

    public IndicatorViewPager(ScrollIndicatorView indicator, ViewPager viewPager) {
        this(indicator.getTabs(), indicator, viewPager);
    }

    private IndicatorViewPager(FixedIndicatorView tabs, ScrollIndicatorView scroll, ViewPager viewPager) {
        mTabs = tabs;
        // null when built from a plain FixedIndicatorView, which skips the scroll-to-centre step
        // on selection.
        mScroll = scroll;
        mViewPager = viewPager;
        mTabs.setOnTabClickListener(new FixedIndicatorView.OnTabClickListener() {
            @Override
            public void onTabClick(int index) {
                mViewPager.setCurrentItem(index);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mTabs.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Snaps the tabs to the selected page with offset 0 and, for a scrolling
                // indicator, scrolls that tab to the middle.
                mTabs.onPageScrolled(position, 0);
                if (mScroll != null) {
                    mScroll.scrollToTab(position);
                }
            }
        });
    }

    public void setAdapter(final IndicatorPagerAdapter adapter) {
        mTabs.setTabs(adapter);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // convertView is always null, so each instantiation asks the adapter for a fresh
                // page view.
                View page = adapter.getViewForPage(position, null, container);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so an identity
                // comparison is enough.
                return view == object;
            }
        });
        // setTabs reset the tabs to position 0; this aligns them with the page the pager is
        // actually on.
        mTabs.onPageScrolled(mViewPager.getCurrentItem(), 0);
    }

    /**
     * Gives the tab and the page for each position.
     */
    public static abstract class IndicatorPagerAdapter {

        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract View getViewForPage(int position, View convertView, ViewGroup container);
    }

    /** The adapter for pages that are plain views. */
    public static abstract class IndicatorViewPagerAdapter extends IndicatorPagerAdapter {
    }
}
