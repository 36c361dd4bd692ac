/*
 * Shows a paged, pull-to-refresh list of tasks, either the tasks of one customer or, when no
 * customer id arrives, a pickable list where one task is chosen before going on to create a plan
 * or a record. onCreate reads the intent extras to fix the mode, builds the adapter and requests
 * page 1. loadTaskList picks the API call for that mode, and loadTask passes the result to
 * bindData or onLoadFailed. Pull-down and the filter bar's sort and state picks store their choice
 * and go through refresh, which resets page and mTaskData before reloading, while pull-up asks for
 * the next page as long as page is below all_page. In choose mode, tapping rows keeps at most one
 * task checked, and cur_task plus the enabled confirm action follow that selection.
 */
package com.xz.rrx.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.member.UserInfoActivity;
import com.xz.rrx.activity.plan.CreatePlanActivity;
import com.xz.rrx.activity.record.CreateRecordActivity;
import com.xz.rrx.activity.task.TaskDetailActivity;
import com.xz.rrx.activity.task.bean.TaskBean;
import com.xz.rrx.activity.task.bean.TaskRequestBean;
import com.xz.rrx.adapter.SuperSwipeAdapter;
import com.xz.rrx.adapter.ViewHolder;
import com.xz.rrx.data.UploadUtils;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.TimeUtils;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.utils.Utils;
import com.xz.rrx.widget.filterbar.MDNavBarItemTitleView;
import com.xz.rrx.widget.filterbar.MDNavBarPopupSortView;
import com.xz.rrx.widget.filterbar.MDNavBarView;
import com.xz.rrx.widget.filterbar.model.INavBarItemView;
import com.xz.rrx.widget.filterbar.model.INavBarPopupView;
import com.xz.rrx.widget.filterbar.model.NavBarPopupSelectListener;
import com.xz.rrx.widget.filterbar.model.NavBarSortModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 客户任务列表
 */
public class CommonTaskListActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private ListView list_task_list;
    /**
     * Backing list shared with every adapter built by initListView; pages are appended here and
     * refresh clears it.
     */
    private List<TaskBean> mTaskData = new ArrayList<>();
    private SuperSwipeAdapter<TaskBean> mTaskAdapter;
    /**
     * A non-empty value selects the customer list mode; otherwise the screen is a choose list.
     */
    private String custom_id;
    private MDNavBarView mFilterBar;
    private String[] allItems; // 排序方式
    private String[] taskState; // 任务状态
    /**
     * One-based page to request; load-more raises it before loading and onLoadFailed lowers it
     * again on failure.
     */
    private int page = 1; // 页码
    private BGARefreshLayout mRefresh;
    private View mFootView;
    private int cur_state = 0; // 当前选中状态
    private String cur_order = ""; // 当前排序方式
    /**
     * Page count from the last successful response; it stays 0 until then, so load-more is refused
     * before the first page arrives.
     */
    private int all_page = 0; // 总页数
    private TextView text_empty;
    /**
     * Set by refresh and cleared by bindData; while true, bindData rebuilds the adapter instead of
     * only notifying it.
     */
    private boolean isRefresh = false;
    private boolean isChoose = false; // 是否为选择任务列表
    // 传递过来的行动计划和行动记录的时间
    private String plan_date, record_date;
    /**
     * At most one of these is true, and only in choose mode; together they decide which screen the
     * confirm action opens.
     */
    private boolean isPlan = false, isRecord = false;
    private String user_id;
    private int cur_role; // 当前用户角色
    /**
     * Task checked in choose mode; it is null while nothing is checked, and then confirm stays
     * disabled.
     */
    private TaskBean cur_task;

    @Override
    protected void initView() {
        list_task_list = (ListView) get(R.id.list_custom_task);
        mFilterBar = (MDNavBarView) get(R.id.filterbar_task);
        mRefresh = (BGARefreshLayout) get(R.id.refresh_layout);

        // The footer is added here, before initListView sets the adapter, which older ListView
        // versions require; it is only made visible while a further page loads.
        mFootView = View.inflate(getActivity(), R.layout.view_normal_refresh_footer, null);
        list_task_list.addFooterView(mFootView);

        // handleTaskState reads entries 1 to 6 by status code, so this array needs at least seven
        // entries; getItemData also uses each index as the item's state.
        taskState = getResources().getStringArray(R.array.task_state);
        allItems = getResources().getStringArray(R.array.sort_order);
        text_empty = (TextView) get(R.id.text_empty);
        initFilterBar();

        mRefresh.setDelegate(this);
        mRefresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        mFilterBar.hideNavbarView();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_custom_task_list;
    }

    @Override
    protected BaseActivity getActivity() {
        return this;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Role 1 changes which person a row shows in choose mode and whose profile an avatar tap
        // opens.
        cur_role = mPreferenceUtils.getIntParam("cur_role");
        custom_id = getIntent().getStringExtra("custom_id");
        user_id = getIntent().getStringExtra("user_role_id");
        plan_date = getIntent().getStringExtra("plan_date");
        record_date = getIntent().getStringExtra("record_date");
        // Mode choice in priority order: a custom_id gives the customer list; otherwise a
        // plan_date gives choose-for-plan, then a record_date gives choose-for-record, and with
        // none of them the list is a choose list with neither flag set.
        if (!TextUtils.isEmpty(custom_id)) {
            isChoose = false;
        } else {
            if (!TextUtils.isEmpty(plan_date)) {
                isChoose = true;
                isPlan = true;
                isRecord = false;
            } else if (!TextUtils.isEmpty(record_date)) {
                isChoose = true;
                isPlan = false;
                isRecord = true;
            } else {
                isChoose = true;
                isPlan = false;
                isRecord = false;
            }
        }
        // Confirm starts disabled and dimmed, and only a checked row enables it.
        if (isChoose) {
            textTitle.setText(getString(R.string.choose_task));
            textActionRight.setVisibility(View.VISIBLE);
            textActionRight.setText(getString(R.string.confirm));
            textActionRight.setOnClickListener(this);
            textActionRight.setEnabled(false);
            textActionRight.setTextColor(getResources().getColor(R.color.white_55));
        } else {
            textTitle.setText(getString(R.string.task_list));
        }
        // The adapter must exist before the first load, because every response path calls
        // mTaskAdapter.notifyDataSetChanged.
        initListView();
        loadTaskList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.text_action_right:
                //跳到创建行动计划或行动记录
                mIntent.putExtra("task", cur_task);
                if (isPlan) {
                    mIntent.putExtra("plan_date", plan_date);
                    starActivity(CreatePlanActivity.class);
                } else if (isRecord) {
                    // The task's creation date is cut to its first ten characters (yyyy-MM-dd);
                    // when checkData returns true the break leaves the screen open and nothing is
                    // started.
                    if (checkData(record_date, cur_task.getCreated_at().substring(0, 10))) {
                        break;
                    }
                    mIntent.putExtra("record_date", record_date);
                    starActivity(CreateRecordActivity.class);
                }
                // Runs after either screen is started; in choose mode without plan or record,
                // confirm only closes the list.
                cancelActivity();
                break;
        }
    }

    /**
     * Returns true to block and false to allow. Removing dashes turns yyyy-MM-dd into an
     * eight-digit yyyyMMdd integer, so numeric order matches calendar order. The record date must
     * lie between the task date and today, both ends included. An empty string on either side also
     * blocks, without a toast, and text other than digits and dashes makes parseInt throw.
     */
    private boolean checkData(String record_date, String task_date) {
        boolean isRet = true;
        if (!TextUtils.isEmpty(record_date) && !TextUtils.isEmpty(task_date)) {
            int record = Integer.parseInt(record_date.replaceAll("-", ""));
            int task = Integer.parseInt(task_date.replaceAll("-", ""));
            String today_date = TimeUtils.timeFormat(new Date().getTime(), "yyyyMMdd");
            int today = Integer.parseInt(today_date);
            if (record < task) {
                ToastUtils.showShort("无法添加任务开始之前的行动记录！");
            } else if (record > today) {
                ToastUtils.showShort("无法添加未来的行动记录！");
            } else {
                isRet = false;
            }
        }
        return isRet;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        refresh();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Example: with all_page 3 and page 1, page becomes 2 and loads, and isRefresh false makes
        // bindData append; once page reaches 3 it returns false and the footer is hidden.
        if (all_page > page) {
            mFootView.setVisibility(View.VISIBLE);
            isRefresh = false;
            page += 1;
            loadTaskList();
            return true;
        } else {
            mFootView.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * 查询栏初始化
     */
    public void initFilterBar() {
        INavBarItemView itemViewAll = new MDNavBarItemTitleView(getActivity());
        itemViewAll.setTitle("综合排序");
        itemViewAll.setBGColor(getResources().getColor(R.color.white));

        INavBarItemView itemViewState = new MDNavBarItemTitleView(getActivity());
        itemViewState.setTitle("状态筛选");
        itemViewState.setBGColor(getResources().getColor(R.color.white));

        List<INavBarItemView> listTitle = new ArrayList<>();
        listTitle.add(itemViewAll);
        listTitle.add(itemViewState);
        mFilterBar.setNavBarItemView(listTitle); // 添加需要显示的查询条件

        // 条件窗口绑定数据
        MDNavBarPopupSortView sortView1 = new MDNavBarPopupSortView(getActivity());
        sortView1.setPopupViewData(getItemData(allItems));
        // The model's state is its index in allItems, as set by getItemData: 1 maps to "time", 2
        // to "username", and 0 or anything else to an empty order.
        sortView1.setOnNavBarPopupSelectListener(new NavBarPopupSelectListener() {
            @Override
            public void onSelect(View view, int index, Object itemData) {
                mFilterBar.hide();
                mFilterBar.isShowNavBarItemIcon(false, index);
                NavBarSortModel model = (NavBarSortModel) itemData;
                mFilterBar.setNavBarItemTitle(model.getTitle(), index);
                if (model.getState() == 1) {
                    cur_order = "time";
                } else if (model.getState() == 2) {
                    cur_order = "username";
                } else {
                    cur_order = "";
                }
                refresh();
            }
        });
        MDNavBarPopupSortView sortView2 = new MDNavBarPopupSortView(getActivity());
        sortView2.setPopupViewData(getItemData(taskState));
        sortView2.setOnNavBarPopupSelectListener(new NavBarPopupSelectListener() {
            @Override
            public void onSelect(View view, int index, Object itemData) {
                mFilterBar.hide();
                mFilterBar.isShowNavBarItemIcon(false, index);
                NavBarSortModel model = (NavBarSortModel) itemData;
                mFilterBar.setNavBarItemTitle(model.getTitle(), index);
                // cur_state takes the index in taskState, which uses the same numbering as the
                // status codes in handleTaskState.
                cur_state = model.getState();
                refresh();
            }
        });

        List<INavBarPopupView> listPop = new ArrayList<>();
        listPop.add(sortView1);
        listPop.add(sortView2);
        mFilterBar.setNavBarPopupOperateView(listPop); // 条件对应的窗口
    }

    /**
     * Each title's array index becomes its state, and only the first entry starts selected; an
     * empty array gives an empty list.
     */
    private List<NavBarSortModel> getItemData(String[] items) {
        List<NavBarSortModel> mItems = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            NavBarSortModel model = new NavBarSortModel();
            model.setTitle(items[i]);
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

    /**
     * In choose mode the selection is dropped because the checked rows are about to be discarded.
     * isRefresh makes bindData rebuild the adapter over the cleared list.
     */
    private void refresh() {
        if (isChoose) {
            cur_task = null;
            textActionRight.setEnabled(false);
            textActionRight.setTextColor(getResources().getColor(R.color.white_55));
        }
        page = 1;
        mTaskData.clear();
        isRefresh = true;
        loadTaskList();
    }

    private void initListView() {
        // Builds a new adapter over the same mTaskData; bindData calls this again after each
        // refresh.
        mTaskAdapter = new SuperSwipeAdapter<TaskBean>(getActivity(), mTaskData, R.layout.list_item_task_choose) {
            @Override
            public void convert(ViewHolder helper, final TaskBean item, int position, int index) {
                helper.setText(R.id.text_title, item.getName());
                ImageView img = (ImageView) helper.getView(R.id.img_nick);
                // Only in choose mode with role 1 does the row show the manager with the org name;
                // every other case shows the executor.
                if (isChoose && cur_role == 1) {
                    helper.setText(R.id.text_nick_name, item.getManager().getName() + "(" + Utils.s(item.getManager().getOrg_name()) + ")");
                    helper.setText(R.id.text_phone, item.getManager().getPhone());
                    UploadUtils.getInstance().set36Image(getActivity(), item.getManager().getAvatar(), img);
                } else {
                    helper.setText(R.id.text_nick_name, item.getExecutor().getName());
                    helper.setText(R.id.text_phone, item.getExecutor().getPhone());
                    UploadUtils.getInstance().set36Image(getActivity(), item.getExecutor().getAvatar(), img);
                }
                // Rows are recycled, so an empty task_no clears the text, and a non-empty one also
                // makes the view visible again.
                if (TextUtils.isEmpty(item.getTask_no())) {
                    helper.setText(R.id.text_code, "");
                } else {
                    helper.getView(R.id.text_code).setVisibility(View.VISIBLE);
                    helper.setText(R.id.text_code, item.getTask_no());
                }
                // An empty status counts as 0, which handleTaskState shows as "未知"; non-numeric
                // text would make parseInt throw.
                int state = 0;
                if (!TextUtils.isEmpty(item.getStatus())) {
                    state = Integer.parseInt(item.getStatus());
                }
                handleTaskState(helper, state);
                img.setTag(item);
                // Which account opens here depends only on cur_role, not on isChoose.
                // Utils.isFastClick returning true skips the tap.
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Utils.isFastClick()) {
                            Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                            intent.putExtra("is_detail", true);
                            if (cur_role == 1) {
                                intent.putExtra("account_id", item.getManager().getAccount_id());
                            } else {
                                intent.putExtra("account_id", item.getExecutor().getAccount_id());
                            }
                            starIntent(intent);
                        }
                    }
                });
                ImageView img_choose = (ImageView) helper.getView(R.id.img_radio);
                if (isChoose) {
                    img_choose.setVisibility(View.VISIBLE);
                } else {
                    img_choose.setVisibility(View.GONE);
                }
                if (item.isChecked()) {
                    img_choose.setImageResource(R.mipmap.login_check_pass);
                } else {
                    img_choose.setImageResource(R.mipmap.login_check_normal);
                }
                LinearLayout lin = (LinearLayout) helper.getView(R.id.lin_task);
                lin.setTag(img_choose);
                lin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageView tag = (ImageView) v.getTag();
                        if (isChoose) {
                            // Only the row whose task_id matches the tapped item toggles, and
                            // every other task is unchecked, so at most one stays checked. Tapping
                            // an already checked row unchecks it, clears cur_task and disables
                            // confirm.
                            for (TaskBean tb : mTaskData) {
                                if (tb.getTask_id().equals(item.getTask_id())) {
                                    if (!item.isChecked()) {
                                        textActionRight.setEnabled(true);
                                        textActionRight.setTextColor(getResources().getColor(R.color.white));
                                        tb.setIsChecked(true);
                                        cur_task = item;
                                    } else {
                                        cur_task = null;
                                        textActionRight.setEnabled(false);
                                        textActionRight.setTextColor(getResources().getColor(R.color.white_55));
                                        tb.setIsChecked(false);
                                    }
                                } else {
                                    tb.setIsChecked(false);
                                }
                            }
                            // The adapter is notified so every radio icon redraws with the new
                            // checked flags.
                            mTaskAdapter.notifyDataSetChanged();
                        } else {
                            // Outside choose mode a row tap opens the task detail with the item
                            // attached, unless Utils.isFastClick returns true.
                            if (!Utils.isFastClick()) {
                                Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
                                intent.putExtra("task", item);
                                starIntent(intent);
                            }
                        }
                    }
                });
            }
        };
        list_task_list.setAdapter(mTaskAdapter);
    }

    /**
     * Status codes 1 to 6 map to taskState entries and colors. Any other code shows "未知", and
     * textColor stays 0, so setTextColor is skipped and a recycled view keeps its earlier color.
     */
    private void handleTaskState(ViewHolder helper, int state) {
        String stateText = "未知";
        int textColor = 0;
        switch (state) {
            case 1:
                stateText = taskState[1];
                textColor = getResources().getColor(R.color.state_green);
                break;
            case 2:
                stateText = taskState[2];
                textColor = getResources().getColor(R.color.state_yellow);
                break;
            case 3:
                stateText = taskState[3];
                textColor = getResources().getColor(R.color.state_gray);
                break;
            case 4:
                stateText = taskState[4];
                textColor = getResources().getColor(R.color.state_red);
                break;
            case 5:
                stateText = taskState[5];
                textColor = getResources().getColor(R.color.state_orange);
                break;
            case 6:
                stateText = taskState[6];
                textColor = getResources().getColor(R.color.state_orange);
                break;
        }
        helper.setText(R.id.text_state, stateText);
        if (textColor != 0) {
            helper.setTextColor(R.id.text_state, textColor);
        }
    }

    private void loadTaskList() {
        if (isChoose) {
            // Choose mode asks for tasks with page, "" and 0; the customer mode passes custom_id
            // and user_id. Either call is kept in the inherited mCall.
            mCall = mTaskApi.getTask(page, "", 0);
        } else {
            mCall = mTaskApi.getTaskByCustom(page, custom_id, user_id);
        }
        loadTask(mCall);
    }

    private void loadTask(Call call) {
        call.enqueue(new Callback<TaskRequestBean>() {
            @Override
            public void onResponse(Response<TaskRequestBean> response, Retrofit retrofit) {
                // There are three outcomes: a null body is treated as a server error with the HTTP
                // message, code 0 binds the list, and any other code goes to handleError with the
                // server's message.
                if (response.body() == null) {
                    onLoadFailed();
                    ErrorUtil.serviceError(getActivity(), new Throwable(response.message()));
                } else if (response.body().getCode() == 0) {
                    bindData(response.body().getData().getList());
                    // all_page is set after bindData, and the next load-more reads the new count.
                    all_page = response.body().getData().getPg().getPage_count();
                } else {
                    onLoadFailed();
                    ErrorUtil.handleError(getActivity(), response.body().getCode(), response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Network or parsing failure; the list keeps whatever rows it already had.
                onLoadFailed();
                ErrorUtil.serviceError(getActivity(), t);
            }
        });
    }

    private void onLoadFailed() {
        mFootView.setVisibility(View.GONE);
        mRefresh.endRefreshing();
        mRefresh.endLoadingMore();
        // A failed refresh has already cleared mTaskData.
        mTaskAdapter.notifyDataSetChanged();
        // The page is rolled back so the next load-more retries the same page: a failed move from
        // page 2 to 3 leaves page at 2. Page 1 is never lowered.
        if (page > 1) {
            page -= 1;
        }
    }

    public void bindData(List<TaskBean> data) {
        mFootView.setVisibility(View.GONE);
        mRefresh.endRefreshing();
        mRefresh.endLoadingMore();
        // A null or empty page shows the empty text even during load-more, when earlier rows are
        // still listed.
        if (data == null || data.size() == 0) {
            text_empty.setVisibility(View.VISIBLE);
            text_empty.setText(getString(R.string.task_empty));
            mTaskAdapter.notifyDataSetChanged();
            isRefresh = false;
        } else {
            text_empty.setVisibility(View.GONE);
            mTaskData.addAll(data);
            // After a refresh the adapter is rebuilt through initListView; a load-more only
            // notifies the existing one.
            if (isRefresh) {
                initListView();
                isRefresh = false;
            } else {
                mTaskAdapter.notifyDataSetChanged();
            }
        }
    }
}
