package com.xz.rrx.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.xz.rrx.R;
import com.xz.rrx.activity.message.FriendsActivity;
import com.xz.rrx.activity.message.SearchMessageActivity;
import com.xz.rrx.activity.message.StarGroupChatActivity;
import com.xz.rrx.activity.message.adapter.ConversationListAdapterEx;
import com.xz.rrx.activity.notice.MyNoticeActivity;
import com.xz.rrx.activity.notice.NoticeDetailActivity;
import com.xz.rrx.activity.notice.bean.CountInfoBean;
import com.xz.rrx.activity.plan.PlanActivity;
import com.xz.rrx.activity.plan.ShowPlanActivity;
import com.xz.rrx.activity.product.FindCompanyActivity;
import com.xz.rrx.activity.record.RecordActivity;
import com.xz.rrx.activity.record.ScheduleActivity;
import com.xz.rrx.activity.task.ApplyTaskActivity;
import com.xz.rrx.activity.task.ApplyTaskListActivity;
import com.xz.rrx.activity.task.TaskDetailActivity;
import com.xz.rrx.activity.task.TaskExamineActivity;
import com.xz.rrx.activity.user.LoadingActivity;
import com.xz.rrx.activity.user.LoginActivity;
import com.xz.rrx.adapter.SuperAdapter;
import com.xz.rrx.adapter.ViewHolder;
import com.xz.rrx.bean.EvenIntBean;
import com.xz.rrx.bean.EvenPushBean;
import com.xz.rrx.bean.EvenStringBean;
import com.xz.rrx.bean.TabEntity;
import com.xz.rrx.data.MessageApi;
import com.xz.rrx.data.TaskApi;
import com.xz.rrx.fragment.MyFragment;
import com.xz.rrx.fragment.TaskFragment;
import com.xz.rrx.mvp.presenters.MainPresenters;
import com.xz.rrx.mvp.views.MainView;
import com.xz.rrx.service.DownloadService;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.LogUtils;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.utils.Utils;
import com.xz.rrx.widget.filterbar.MDNavBarItemTitleView;
import com.xz.rrx.widget.filterbar.MDNavBarPopupSortView;
import com.xz.rrx.widget.filterbar.MDNavBarView;
import com.xz.rrx.widget.filterbar.model.INavBarItemView;
import com.xz.rrx.widget.filterbar.model.INavBarPopupView;
import com.xz.rrx.widget.filterbar.model.NavBarPopupSelectListener;
import com.xz.rrx.widget.filterbar.model.NavBarSortModel;
import com.xz.rrx.widget.highlight.HighLight;
import com.xz.rrx.widget.pop.MenuPopwindow;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 主页
 */
public class MainActivity extends BaseActivity implements MainView, OnTabSelectListener {
    /**
     * These item codes are not tab positions; onTabSelect maps positions 0, 1 and 2 to them.
     */
    private static final int ITEM_TASK = 1;
    private static final int ITEM_MESSAGE = 2;
    private static final int ITEM_MY = 3;
    private MainPresenters mMainPresenters;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private int[] titleIds = {R.string.tab_task, R.string.tab_message, R.string.tab_my};
    private int[] iconUnselectIds = {R.mipmap.tab_task_unselect, R.mipmap.tab_message_unselect, R.mipmap
            .tab_my_unselect};
    private int[] iconSelectIds = {R.mipmap.tab_task_select, R.mipmap.tab_message_select, R.mipmap.tab_my_select};
    private ArrayList<CustomTabEntity> tabs = new ArrayList<>();
    private CommonTabLayout mTabLayout;
    private FrameLayout mFramLayoutContent;
    private String[] allItems;
    private String[] stateItems;//任务状态筛选
    private MDNavBarView mFilterBar;
    //菜单
    private MenuPopwindow mMenuPop;
    private ListView list_menu;
    private SuperAdapter<String> mMenuAdapter;
    //下载服务
    private DownloadService.DownloadBinder binder;
    private ServiceConnection conn = null;
    private boolean isBinded = false;
    private int cur_role;
    /**
     * This starts on the task item to match setCurrentTab(0) and the task-tab toolbar set up in
     * initView.
     */
    private int CUR_ITEM = ITEM_TASK;
    private LinearLayout lin_search;//搜索
    private boolean is_guide = true;
    private HighLight mHightLight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        is_guide = mPreferenceUtils.getBooleanParam("is_guide", true);
        if (is_guide) {
        }
    }

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.tab_task));
        //右上角菜单
        imgRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(R.mipmap.icon_menu);
        imgRight.setOnClickListener(this);
        //左侧按钮
        lineLeft.setVisibility(View.VISIBLE);
        imgBack.setImageResource(R.mipmap.icon_apply);
        // The left container is not clickable, so taps are handled by imgBack's own listener.
        lineLeft.setClickable(false);
        imgBack.setOnClickListener(this);
        textActionLeft.setVisibility(View.GONE);
        //右侧消息按钮
        imgRightMessage.setVisibility(View.VISIBLE);
        lin_search = (LinearLayout) get(R.id.lin_search);
        lin_search.setVisibility(View.GONE);
        lin_search.setOnClickListener(this);
        //控件绑定
        mTabLayout = (CommonTabLayout) get(R.id.tablayout_bottom);
        mFramLayoutContent = (FrameLayout) get(R.id.frame_content);
        mFilterBar = (MDNavBarView) get(R.id.filterbar_task);
        // cur_role must be read before initPopMenu, which picks the manager or employee menu from
        // it.
        cur_role = mPreferenceUtils.getIntParam("cur_role");
        //初始化Tab
        initTab();
        //初始化Filter
        initFilterBar();
        //初始化Pop
        initPopMenu();
        initRongMessage();
        //极光上传唯一id
        uploadJPushId();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_main;
    }

    @Override
    protected void initPresenter() {
        mMainPresenters = new MainPresenters();
        mMainPresenters.attachView(this);
        mMainPresenters.onCreate();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mMainPresenters.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mMainPresenters.onStart();
        // On start, the new-friend badge is refreshed only while the message tab is showing.
        // Selecting that tab refreshes it too.
        if (CUR_ITEM == ITEM_MESSAGE) {
            getNewFriendState();
        }
        // This runs on every start, not only on first launch. The duplicate guard in handleMessage
        // keeps a returning user from being sent to the same push target twice.
        handleMessage(getIntent().getExtras());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMainPresenters.onResume();
    }

    /**
     * 初始化tab
     */

    @Override
    public void initTab() {
        // titleIds, iconSelectIds and iconUnselectIds are read by the same index, so they must
        // have equal length and order. That order must also match the fragments below.
        for (int i = 0; i < titleIds.length; i++) {
            tabs.add(new TabEntity(getString(titleIds[i]), iconSelectIds[i], iconUnselectIds[i]));
        }
        //Fragment
        fragments.add(new TaskFragment());
        // The conversation list must stay at position 1. mCountListener badges tab 1, and
        // onTabSelect treats position 1 as the message tab.
        fragments.add(getConversationFrame());
        fragments.add(new MyFragment());
        mTabLayout.setTabData(tabs, getSupportFragmentManager(), R.id.frame_content, fragments);
        mTabLayout.setOnTabSelectListener(this);
        mTabLayout.setCurrentTab(0);
    }

    /**
     * 融云注册
     */
    private void initRongMessage() {
        /**
         * 设置未读数变化的监听和会话列表新消息提醒的功能。
         */
        RongIM.getInstance().enableNewComingMessageIcon(true);// 开启消息提醒
        RongIM.getInstance().enableUnreadMessageIcon(true);// 开启未读消息数量的监听
        //消息未读数的监听
        final Conversation.ConversationType[] conversationTypes = {
                Conversation.ConversationType.PRIVATE, Conversation.ConversationType.DISCUSSION,
                Conversation.ConversationType.GROUP, Conversation.ConversationType.SYSTEM,
                Conversation.ConversationType.PUBLIC_SERVICE, Conversation.ConversationType.APP_PUBLIC_SERVICE
        };
        Handler handler = new Handler();
        // The unread-count listener is registered 500 ms later through this thread's Handler, so
        // tab badges stay unchanged until then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RongIM.getInstance().setOnReceiveUnreadCountChangedListener(mCountListener, conversationTypes);
            }
        }, 500);
        getConversationPush(); // 获取 push 的 id 和 target
        getPushMessage(); // 获取 push 的消息
    }

    /**
     * 收到推送消息跳转到指定会话
     */
    private void getConversationPush() {
        // Both push extras are required. The type extra must be an exact ConversationType constant
        // name, since valueOf accepts nothing else.
        if (getIntent() == null || !getIntent().hasExtra("PUSH_CONVERSATIONTYPE") || !getIntent().hasExtra("PUSH_TARGETID")) {
            return;
        }

        final String conversationType = getIntent().getStringExtra("PUSH_CONVERSATIONTYPE");
        final String targetId = getIntent().getStringExtra("PUSH_TARGETID");

        if (RongIM.getInstance() == null || RongIM.getInstance().getRongIMClient() == null)
            return;

        RongIM.getInstance().getRongIMClient().getConversation(Conversation.ConversationType.valueOf(conversationType), targetId, new RongIMClient.ResultCallback<Conversation>() {

            @Override
            public void onSuccess(Conversation conversation) {

                if (conversation == null)
                    return;

                Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                        .appendPath("conversation")
                        .appendPath(conversationType)
                        .appendQueryParameter("targetId", targetId)
                        .build();

                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(uri);
                startActivity(intent);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
    }

    /**
     * 获取融云push消息
     */
    private void getPushMessage() {
        Intent intent = getIntent();
        if (intent == null || intent.getData() == null) {
            return;
        }
        String scheme = intent.getData().getScheme();
        // Only rong-scheme data is handled; other data URIs are left alone.
        if (intent.getData() != null && scheme.equals("rong")) {
            String content = intent.getData().getQueryParameter("pushContent");
            String data = intent.getData().getQueryParameter("pushData");
            String id = intent.getData().getQueryParameter("pushId");
            RongIMClient.recordNotificationEvent(id);
            Log.e("RongPushActivity", "--content--" + content + "--data--" + data + "--id--" + id);

            if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
                RongIM.getInstance().getRongIMClient();
                RongIMClientWrapper.clearNotifications(); // 清空所有通知
            }

            if (mPreferenceUtils != null) {
                // The "default" fallback means no IM token is stored, which sends the user to
                // login.
                if (mPreferenceUtils.getStringParam("rong_token", "default").equals("default")) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
                        RongIMClient.ConnectionStatusListener.ConnectionStatus status = RongIM.getInstance().getRongIMClient().getCurrentConnectionStatus();

                        // If the IM session is connected or still connecting, the message is
                        // served here. Any other status hands off to LoadingActivity with
                        // PUSH_MESSAGE set and closes this screen.
                        if (RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED.equals(status) ||
                                RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING.equals(status)) {
                        } else {

                            Intent intent2 = new Intent(this, LoadingActivity.class);
                            intent2.putExtra("PUSH_MESSAGE", true);
                            startActivity(intent2);
                            finish();
                        }
                    } else {
                        Intent intent_re = new Intent(this, LoadingActivity.class);
                        intent_re.putExtra("PUSH_MESSAGE", true);
                        startActivity(intent_re);
                        finish();
                    }
                }
            }
        }
    }

    /**
     * 设置消息未读数
     */
    @Override
    public void setMessageCount(int count) {
        // Any positive count shows a plain dot; the number itself is not displayed.
        if (count > 0) {
            imgRightMessage.showCirclePointBadge();
        } else {
            imgRightMessage.hiddenBadge();
        }
    }

    public RongIM.OnReceiveUnreadCountChangedListener mCountListener = new RongIM.OnReceiveUnreadCountChangedListener() {
        @Override
        public void onMessageIncreased(int count) {
            //消息tab的位置为1
            if (count == 0) {
                mTabLayout.hideMsg(1);
            } else if (count > 0 && count < 100) {
                mTabLayout.showMsg(1, count);
                mTabLayout.setMsgMargin(1, -10, -1);
            } else {
                mTabLayout.showMsg(1, count);
            }
        }
    };

    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ///拦截返回键
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Back must be pressed twice within 2000 ms to exit. Because exitTime starts at 0, the
            // first press always shows the toast. A press at 10000 ms followed by one at 11500 ms
            // exits. A second press at 12500 ms instead only shows the toast again and restarts
            // the window.
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtils.showShort(getString(R.string.toast_quit));
                exitTime = System.currentTimeMillis();
            } else {
                // The IM connection is closed before the app exits.
                RongIM.getInstance().disconnect();
                appManager.AppExit(getActivity());
            }
            // Returning true consumes the back key, so the default back handling never runs here.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 更新提醒
     */
    @Override
    public void showUpdateDialog(String versionChange, final String url) {
        // The update dialog is shown only while isDisplay is set.
        if (isDisplay) {//在前台展示
            DialogUtils.showDialogContact(getActivity(), "云帆有新的更新，是否去更新？<br/><br/><font color=\"#1992F5\">更新内容：<br/>" +
                    versionChange + "</font>", getString(R.string.update));
            DialogUtils.setConfirmOnclick(new DialogUtils.ConfirmOnclick() {
                @Override
                public void confirmClick() {
                    //更新
                    initService(url);
                    Intent it = new Intent(MainActivity.this, DownloadService.class);
                    startService(it);//启动服务
                    bindService(it, conn, Context.BIND_AUTO_CREATE);//绑定服务
                    ToastUtils.showShort(getString(R.string.toast_download));
                }
            });
        }
    }

    private void initService(final String apkUrl) {
        conn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                isBinded = false;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The download begins only once the binder arrives, and the URL is queued before
                // start.
                binder = (DownloadService.DownloadBinder) service;
                isBinded = true;
                //开始下载
                binder.addUrl(apkUrl);
                binder.start();
            }
        };
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    protected BaseActivity getActivity() {
        return this;
    }

    @Override
    public void onTabSelect(int position) {
        switch (position) {
            case 0://任务
                CUR_ITEM = ITEM_TASK;
                textTitle.setText(getString(R.string.tab_task));
                imgRight.setVisibility(View.VISIBLE);
                imgRight.setImageResource(R.mipmap.icon_menu);
                lineLeft.setVisibility(View.VISIBLE);
                imgBack.setImageResource(R.mipmap.icon_apply);
                imgBack.setOnClickListener(this);
                imgBack.hiddenBadge();
                textActionLeft.setVisibility(View.GONE);
                imgRightMessage.setVisibility(View.VISIBLE);
                mFilterBar.showNavbarView();
                lin_search.setVisibility(View.GONE);
                break;
            case 1://消息
                CUR_ITEM = ITEM_MESSAGE;
                textTitle.setText(getString(R.string.tab_message));
                imgRight.setVisibility(View.VISIBLE);
                imgRight.setImageResource(R.mipmap.icon_play_conversation);
                mFilterBar.hideNavbarView();
                lineLeft.setVisibility(View.VISIBLE);
                imgBack.setImageResource(R.mipmap.icon_friends);
                imgRightMessage.setVisibility(View.GONE);
                lin_search.setVisibility(View.VISIBLE);
                getNewFriendState();
                break;
            case 2://我的
                CUR_ITEM = ITEM_MY;
                textTitle.setText(getString(R.string.tab_my));
                imgRight.setVisibility(View.GONE);
                mFilterBar.hideNavbarView();
                lineLeft.setVisibility(View.GONE);
                imgRightMessage.setVisibility(View.GONE);
                lin_search.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs for every tap. The handlers here run only when Utils.isFastClick
        // returns false.
        if (!Utils.isFastClick()) {
            switch (v.getId()) {
                case R.id.lin_search:
                    starActivity(SearchMessageActivity.class);
                    break;
                case R.id.img_back:
                    handleLeftClick();
                    break;
                case R.id.img_right:
                    handleRightClick(v);
                    break;
                case R.id.img_right_message://消息
                    imgRightMessage.hiddenBadge();
                    starActivity(MyNoticeActivity.class);
                    break;
            }
        }
    }

    /**
     * 处理右侧按钮点击
     */
    private void handleRightClick(View v) {
        // The "my" item has no right-button action; the button is hidden on that tab.
        switch (CUR_ITEM) {
            case ITEM_TASK:
                if (mMenuPop != null) {
                    if (mMenuPop.isShowing()) {
                        mMenuPop.dismiss();
                    } else {
                        mMenuPop.showAsDropDown(v);
                    }
                }
                break;
            case ITEM_MESSAGE:
                starActivity(StarGroupChatActivity.class);
                break;
        }
    }

    /**
     * 处理左侧按钮点击
     */
    private void handleLeftClick() {
        switch (CUR_ITEM) {
            case ITEM_TASK:
                starActivity(ApplyTaskListActivity.class);
                break;
            case ITEM_MESSAGE:
                // Passes the count from the latest getNewFriendState result, or 0 if none has
                // arrived yet.
                mIntent.putExtra("is_new_friend_state", newFriendCount);
                starActivity(FriendsActivity.class);
                break;
        }
    }

    /**
     * 初始化筛选View
     */

    @Override
    public void initFilterBar() {
        //绑定数据
        allItems = getResources().getStringArray(R.array.sort_order);
        stateItems = getResources().getStringArray(R.array.task_state);
        INavBarItemView itemViewAll = new MDNavBarItemTitleView(getActivity());
        itemViewAll.setTitle("综合排序");
        itemViewAll.setBGColor(getResources().getColor(R.color.white));
        INavBarItemView itemViewState = new MDNavBarItemTitleView(getActivity());
        itemViewState.setTitle("状态筛选");
        itemViewState.setBGColor(getResources().getColor(R.color.white));
        List<INavBarItemView> listTitle = new ArrayList<>();
        listTitle.add(itemViewAll);
        listTitle.add(itemViewState);
        mFilterBar.setNavBarItemView(listTitle);
        //排序
        MDNavBarPopupSortView sortView1 = new MDNavBarPopupSortView(getActivity());
        sortView1.setPopupViewData(getItemData(allItems));
        sortView1.setBackgroundColor(getResources().getColor(R.color.white));
        sortView1.setOnNavBarPopupSelectListener(new NavBarPopupSelectListener() {
            @Override
            public void onSelect(View view, int index, Object itemData) {
                mFilterBar.hide();
                mFilterBar.isShowNavBarItemIcon(false, index);
                NavBarSortModel model = (NavBarSortModel) itemData;
                mFilterBar.setNavBarItemTitle(model.getTitle(), index);
                if (model.getState() == 1) {//修改时间
                    updateSortOrder(model, "time");
                } else if (model.getState() == 2) {//任务编号
                    updateSortOrder(model, "task_no");
                } else if (model.getState() == 3) {//执行人
                    updateSortOrder(model, "username");
                } else {//综合排序
                    cur_order = "";
                }
                //任务排序
                EventBus.getDefault().post(new EvenStringBean(cur_order));
            }
        });
        //状态筛选
        MDNavBarPopupSortView sortView2 = new MDNavBarPopupSortView(getActivity());
        sortView2.setPopupViewData(getItemData(stateItems));
        sortView2.setBackgroundColor(getResources().getColor(R.color.white));
        sortView2.setOnNavBarPopupSelectListener(new NavBarPopupSelectListener() {
            @Override
            public void onSelect(View view, int index, Object itemData) {
                mFilterBar.hide();
                mFilterBar.isShowNavBarItemIcon(false, index);
                NavBarSortModel model = (NavBarSortModel) itemData;
                mFilterBar.setNavBarItemTitle(model.getTitle(), index);
                //通知任务状态更新
                EventBus.getDefault().post(new EvenIntBean(model.getState()));
            }
        });
        List<INavBarPopupView> listPop = new ArrayList<>();
        listPop.add(sortView1);
        listPop.add(sortView2);
        mFilterBar.setNavBarPopupOperateView(listPop);
    }

    /**
     * This holds the last field plus direction and is the string that gets posted. It is empty
     * until a sort item with state 1 to 3 is picked, and item 0 empties it again.
     */
    private String cur_order = "";
    private String order_sequence = "_asc";

    /**
     * Direction flips only when the same field is picked again while its order is current. For
     * example, picking the time item three times gives "time_asc", then "time_desc", then
     * "time_asc". Any other pick, such as another field or the first pick, starts from "_asc".
     */
    private void updateSortOrder(NavBarSortModel model, String order) {
        if (cur_order.equals(order + order_sequence)) {
            if (order_sequence.equals("_asc")) {
                model.setFilter_icon(R.mipmap.icon_desc);
                order_sequence = "_desc";
            } else {
                model.setFilter_icon(R.mipmap.icon_asc);
                order_sequence = "_asc";
            }
        } else {
            model.setFilter_icon(R.mipmap.icon_asc);
            order_sequence = "_asc";
        }
        cur_order = order + order_sequence;
    }

    /**
     * Each model's state is its array index, and only the first item starts selected. An empty
     * array gives an empty list.
     */
    private List<NavBarSortModel> getItemData(String[] item) {
        List<NavBarSortModel> mItems = new ArrayList<>();
        for (int i = 0; i < item.length; i++) {
            NavBarSortModel model = new NavBarSortModel();
            model.setTitle(item[i]);
            model.setState(i);
            if (i == 0) {
                model.setIsSelect(true);
            } else {
                model.setIsSelect(false);
            }
            mItems.add(model);
        }
        return mItems;
    }

    private List<String> mMenuData = new ArrayList<>();

    /**
     * 初始化Menu
     */
    @Override
    public void initPopMenu() {
        mMenuPop = new MenuPopwindow(R.layout.pop_list, getContext());
        if (list_menu == null) {
            list_menu = mMenuPop.getListView();
        }
        // Role 2 gets the manager menu; every other role value gets the employee menu.
        if (cur_role == 2) {//直接是经理
            mMenuData.addAll(Arrays.asList(getResources().getStringArray(R.array.manager_menu)));
        } else {
            mMenuData.addAll(Arrays.asList(getResources().getStringArray(R.array.employee_menu)));
        }
        mMenuAdapter = new SuperAdapter<String>(getActivity(), mMenuData, R.layout.list_item_menu) {
            @Override
            public void convert(ViewHolder helper, String item, int position, int index) {
                TextView text = (TextView) helper.getView(R.id.text_menu);
                helper.setText(R.id.text_menu, item);
                // convert runs on every row bind, so the icon and click listener are reassigned
                // each time. It uses the same role check as the menu data.
                if (cur_role == 2) {
                    initManager(text, position);
                } else {
                    initEmployeeIcon(text, position);
                }
            }
        };
        list_menu.setAdapter(mMenuAdapter);
    }

    /**
     * Employee rows 0 to 2 map directly to actions 0 to 2 of initMenuClick. Any index without a
     * case keeps the find-product icon.
     */
    private void initEmployeeIcon(TextView view, int index) {
        Drawable nav_up = getResources().getDrawable(R.mipmap.icon_find_product);
        switch (index) {
            case 0://找产品
                nav_up = getResources().getDrawable(R.mipmap.icon_find_product);
                initMenuClick(view, 0);
                break;
            case 1://计划
                nav_up = getResources().getDrawable(R.mipmap.icon_plan);
                initMenuClick(view, 1);
                break;
            case 2://客户档案
                nav_up = getResources().getDrawable(R.mipmap.icon_record);
                initMenuClick(view, 2);
                break;
            case 3:
                nav_up = getResources().getDrawable(R.mipmap.icon_no_apply);
                break;
            case 4:
                nav_up = getResources().getDrawable(R.mipmap.icon_no_confirm);
                break;
        }
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        view.setCompoundDrawables(nav_up, null, null, null);
    }

    /**
     * Manager rows 0 and 1 map to actions 3 and 4 of initMenuClick, so action codes stay distinct
     * across both roles. Any other index keeps the distribution icon.
     */
    private void initManager(TextView view, int index) {
        Drawable nav_up = getResources().getDrawable(R.mipmap.icon_distribution_task);
        switch (index) {
            case 0://任务下发
                nav_up = getResources().getDrawable(R.mipmap.icon_distribution_task);
                initMenuClick(view, 3);
                break;
            case 1://日程
                nav_up = getResources().getDrawable(R.mipmap.icon_schedule);
                initMenuClick(view, 4);
                break;
        }
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        view.setCompoundDrawables(nav_up, null, null, null);
    }

    /**
     * There is one action code per menu entry. Every click closes the popup after starting its
     * page.
     */
    private void initMenuClick(TextView view, final int index) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (index) {
                    case 0://找产品
                        starActivity(FindCompanyActivity.class);
                        break;
                    case 1://计划
                        starActivity(PlanActivity.class);
                        break;
                    case 2://客户档案
                        starActivity(RecordActivity.class);
                        break;
                    case 3://任务下发
                        mIntent.putExtra("is_distribution", true);
                        starActivity(TaskDetailActivity.class);
                        break;
                    case 4://日程
                        starActivity(ScheduleActivity.class);
                        break;
                }
                mMenuPop.dismiss();
            }
        });
    }

    /**
     * 初始化会话列表
     */
    private Fragment getConversationFrame() {
        ConversationListFragment listFragment = ConversationListFragment.getInstance();
        ConversationListAdapterEx conversationListAdapterEx = new ConversationListAdapterEx(RongContext.getInstance());
        listFragment.setAdapter(conversationListAdapterEx);
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")//设置私聊会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")//设置群组会话非聚合显示
                .build();
        listFragment.setUri(uri);
        return listFragment;
    }

    ///////////////////////////新的朋友与好友申请提醒////////////////////////////////////////////////
    private int newFriendCount = 0;

    /**
     * The count is stored for handleLeftClick to pass to FriendsActivity. Zero hides the dot on
     * the left button, and any other value shows it.
     */
    private void getNewFriendState() {
        MessageApi.getInstance().getNewFriendState().subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                newFriendCount = integer;
                if (integer == 0) {
                    imgBack.hiddenBadge();
                } else {
                    imgBack.showCirclePointBadge();
                }
            }
        });
    }


    /**
     * 上传极光唯一标示
     */
    private void uploadJPushId() {
        String id = JPushInterface.getRegistrationID(getActivity());
        LogUtils.d("JPush id " + id);
        // An empty registration ID is not uploaded. An empty server reply is logged as a failed
        // upload.
        if (!TextUtils.isEmpty(id)) {
            TaskApi.getInstance().setPushId(id).subscribe(new Action1<String>() {
                @Override
                public void call(String s) {
                    if (TextUtils.isEmpty(s)) LogUtils.e("推送id上传失败");
                }
            });
        }
    }

    /**
     * 处理极光推送信息
     */
    private String m_ref_id;
    private int m_type = 0;

    /**
     * The push payload is read from the JPush extra string, expected in the shape
     * {"extras":{"ref_id":"...","push_type":30}}. Missing extras, an empty ref_id or a push_type
     * of 0 end here without navigating. A JSONException, such as from a non-integer push_type, is
     * only printed.
     */
    private void handleMessage(Bundle extras) {
        if (extras != null) {
            String push_message = extras.getString(JPushInterface.EXTRA_EXTRA);
            if (TextUtils.isEmpty(push_message)) return;
            LogUtils.d(push_message);
            try {
                JSONObject jo = new JSONObject(push_message);
                if (!jo.has("extras")) return;
                JSONObject jex = jo.getJSONObject("extras");
                String ref_id = "";
                int type = 0;
                if (jex.has("ref_id")) {
                    ref_id = jex.getString("ref_id");
                }
                if (jex.has("push_type")) {
                    type = jex.getInt("push_type");
                }
                //防止重复跳转
                if (TextUtils.isEmpty(ref_id) || type == 0 ||
                        (!TextUtils.isEmpty(m_ref_id) && m_type != 0 && ref_id.equals(m_ref_id) && type == m_type)) {
                    return;
                }
                m_ref_id = ref_id;
                m_type = type;
                messageToActivity(ref_id, type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 有新的消息
     */
    public void onEventMainThread(EvenPushBean push) {
        // greenrobot EventBus calls onEventMainThread on the main thread, so each EvenPushBean
        // starts the presenter's message fetch there.
        mMainPresenters.getMessage();
    }

    /**
     * 跳转指定页面
     *
     * @param type 推送类型 10 - 团队邀请 20 - 任务审核 21 - 任务申请 30 - 任务详情 31 - 计划详情
     */
    private void messageToActivity(String ref_id, int type) {
        // Unknown types open nothing. Type 10 ignores ref_id and opens the team-invite notice page
        // via a CountInfoBean of type 1. The other types hand ref_id to their page under that
        // page's own extra name.
        CountInfoBean bean = new CountInfoBean();
        switch (type) {
            case 10://团队邀请
                bean.setType(1);//团队邀请类型
                bean.setLabel(getString(R.string.team_invite));
                mIntent.putExtra("message_count_info", bean);
                starActivity(NoticeDetailActivity.class);
                break;
            case 20://任务审核
                mIntent.putExtra("message_id", ref_id);
                starActivity(TaskExamineActivity.class);
                break;
            case 21://任务申请
                mIntent.putExtra("message_id", ref_id);
                starActivity(ApplyTaskActivity.class);
                break;
            case 30://任务详情
                mIntent.putExtra("task_id", ref_id);
                starActivity(TaskDetailActivity.class);
                break;
            case 31://计划详情
                mIntent.putExtra("plan_id", ref_id);
                starActivity(ShowPlanActivity.class);
                break;
        }
    }

    /**
     * 初始化引导图
     */
    private void initGuide() {
        // The guide tip sits right-aligned under the menu button, with topMargin set to the
        // button's bottom edge. For example, a top of 40 plus a height of 48 gives 88. Tapping the
        // tip acts like pressing the menu button.
        mHightLight = new HighLight(this)
                .addHighLight(R.id.img_right, R.layout.info_gravity_right_up, new HighLight.OnPosCallback() {
                    @Override
                    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                        marginInfo.rightMargin = rightMargin;
                        marginInfo.topMargin = rectF.top + rectF.height();
                    }
                })
                .setClickCallback(new HighLight.OnClickCallback() {
                    @Override
                    public void onClick() {
                        handleRightClick(get(R.id.img_right));
                    }
                });
        mHightLight.show();
    }
}
