package com.xz.rrx.mvp.views;

/**
 * The main screen: tabs, task filter bar, role menu, unread count and update prompt.
 */
public interface MainView extends BaseView {
    void initTab();

    void initFilterBar();

    void initPopMenu();

    void setMessageCount(int count);

    void showUpdateDialog(String versionChange, String url);
}
