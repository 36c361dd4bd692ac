// Stand-in for FlycoTabLayout 2.x's CommonTabLayout: a bottom tab bar that switches support fragments.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class CommonTabLayout extends LinearLayout {
    private static final int SELECTED_COLOR = Color.parseColor("#1992F5");
    private static final int UNSELECTED_COLOR = Color.parseColor("#999999");

    private ArrayList<CustomTabEntity> tabs = new ArrayList<>();
    private final ArrayList<ImageView> icons = new ArrayList<>();
    private final ArrayList<TextView> titles = new ArrayList<>();
    private final ArrayList<TextView> badges = new ArrayList<>();
    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private int currentTab;
    private OnTabSelectListener listener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    /**
     * Layout attributes are not read here, so colors and sizes stay fixed; FlycoTabLayout takes
     * them from tl_ attributes such as tl_textSelectColor.
     */
    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Shows the tabs and adds the fragments (one per tab) to the container, the current one visible. */
    public void setTabData(ArrayList<CustomTabEntity> tabEntities, FragmentManager fm, int containerViewId, ArrayList<Fragment> fragments) {
        this.tabs = tabEntities;
        this.fragmentManager = fm;
        this.fragments = fragments;
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment f : fragments) {
            ft.add(containerViewId, f);
            ft.hide(f);
        }
        ft.commit();
        removeAllViews();
        icons.clear();
        titles.clear();
        badges.clear();
        for (int i = 0; i < tabs.size(); i++) {
            addTab(i);
        }
        setCurrentTab(currentTab);
    }

    private void addTab(final int position) {
        Context context = getContext();
        FrameLayout cell = new FrameLayout(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(VERTICAL);
        column.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        column.addView(icon, new LinearLayout.LayoutParams(dp(24), dp(24)));
        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        title.setText(tabs.get(position).getTabTitle());
        column.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        cell.addView(column, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        TextView badge = new TextView(context);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth(dp(16));
        badge.setPadding(dp(4), 0, dp(4), 0);
        GradientDrawable red = new GradientDrawable();
        red.setColor(Color.parseColor("#FD481F"));
        red.setCornerRadius(dp(8));
        badge.setBackground(red);
        badge.setVisibility(GONE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(16), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.leftMargin = dp(24);
        lp.topMargin = dp(2);
        cell.addView(badge, lp);

        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == currentTab) {
                    if (listener != null) listener.onTabReselect(position);
                } else {
                    setCurrentTab(position);
                    if (listener != null) listener.onTabSelect(position);
                }
            }
        });
        icons.add(icon);
        titles.add(title);
        badges.add(badge);
        addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /** Selects a tab and shows its fragment; the listener hears only taps. */
    public void setCurrentTab(int position) {
        currentTab = position;
        for (int i = 0; i < icons.size(); i++) {
            boolean selected = i == position;
            icons.get(i).setImageResource(selected ? tabs.get(i).getTabSelectedIcon() : tabs.get(i).getTabUnselectedIcon());
            titles.get(i).setTextColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
        }
        if (fragmentManager != null && position < fragments.size()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (int i = 0; i < fragments.size(); i++) {
                if (i == position) ft.show(fragments.get(i));
                else ft.hide(fragments.get(i));
            }
            ft.commit();
        }
    }

    /** Shows the message badge with the count (99+ above 99). */
    public void showMsg(int position, int num) {
        TextView badge = badges.get(position);
        // A count of zero or less shows here as its number; FlycoTabLayout shows a small dot
        // instead.
        badge.setText(num > 99 ? "99+" : String.valueOf(num));
        badge.setVisibility(VISIBLE);
    }

    public void hideMsg(int position) {
        badges.get(position).setVisibility(GONE);
    }

    /** Moves the badge by the given dp: right by leftPadding, up by bottomPadding. */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        TextView badge = badges.get(position);
        badge.setTranslationX(dp(leftPadding));
        badge.setTranslationY(-dp(bottomPadding));
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
