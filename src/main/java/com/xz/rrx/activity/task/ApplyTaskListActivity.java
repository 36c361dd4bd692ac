/*
 * Shows the current user's task applications as a paged, pull-to-refresh list that can be sorted,
 * filtered by state, opened, cancelled or rejected. Filter changes, pull-down, every activity
 * start and each successful cancel or reject all go through refresh(). refresh() resets to page 1,
 * swaps in a new backing list and calls loadTask(); pulling up instead calls loadTask() for the
 * next page. loadTask() sends page, cur_order and cur_state to the task API and hands the rows to
 * bindData(), which either rebuilds the adapter on the new list or appends to the current one.
 * cur_role, read from preferences, decides whose details a row shows and what its taps and button
 * do.
 */
package com.xz.rrx.activity.task;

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

import com.daimajia.swipe.SwipeLayout;
import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.common.EditActivity;
import com.xz.rrx.activity.member.UserInfoActivity;
import com.xz.rrx.activity.task.bean.AppTaskListRequestBean;
import com.xz.rrx.activity.task.bean.ApplyTaskBean;
import com.xz.rrx.adapter.SuperSwipeAdapter;
import com.xz.rrx.adapter.ViewHolder;
import com.xz.rrx.bean.ResultBean;
import com.xz.rrx.data.CallUtils;
import com.xz.rrx.data.UploadUtils;
import com.xz.rrx.listener.MCallListener;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.LogUtils;
import com.xz.rrx.utils.Utils;
import com.xz.rrx.widget.filterbar.MDNavBarItemTitleView;
import com.xz.rrx.widget.filterbar.MDNavBarPopupSortView;
import com.xz.rrx.widget.filterbar.MDNavBarView;
import com.xz.rrx.widget.filterbar.model.INavBarItemView;
import com.xz.rrx.widget.filterbar.model.INavBarPopupView;
import com.xz.rrx.widget.filterbar.model.NavBarPopupSelectListener;
import com.xz.rrx.widget.filterbar.model.NavBarSortModel;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class ApplyTaskListActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private BGARefreshLayout mRefresh;
    private ListView list_apply_task;

    private TextView text_empty;
    private View mFootView;

    private MDNavBarView mFilterBar;
    /**
     * Sort popup labels: the entry at position 1 sorts by time, position 2 by username, and any
     * other entry clears the order.
     */
    private String allItems[] ;
    /**
     * State popup labels: an entry's position is sent as cur_state, and entries 1 to 4 also label
     * rows whose status is "1" to "4".
     */
    private String taskState[] ;

    /**
     * Role 1 makes rows show the manager's details, while any other value shows the requester's.
     * Role 2 turns the row button into reject and opens TaskExamineActivity; other values give
     * cancel and ApplyTaskActivity.
     */
    private int cur_role;


    //当前页
    private int page = 1;
    /**
     * Empty means no sort; otherwise it holds a key plus order_sequence, such as "time_asc".
     */
    private String cur_order = "";
    /**
     * Direction suffix that carries over when the sort key changes; only reselecting the active
     * key flips it.
     */
    private String order_sequence = "_asc";
    /**
     * Position picked in the state popup, passed to the API unchanged.
     */
    private int cur_state = 0;

    //全部页数
    private int all_page = 0;
    /**
     * Set by refresh() so that the next bindData rebuilds the adapter on the freshly created list
     * instead of notifying the old one.
     */
    private boolean isRefresh = false;

    private SuperSwipeAdapter<ApplyTaskBean> mTaskAdapter;

    /**
     * Replaced, not cleared, on each refresh; loadTask compares this reference to drop replies to
     * older requests.
     */
    private List<ApplyTaskBean> mApplyTaskData  = new ArrayList<ApplyTaskBean>();
    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.apply_task_list));
        list_apply_task= (ListView)get(R.id.list_apply_task);
        mFilterBar = (MDNavBarView)get(R.id.filterbar_task);
        mRefresh = (BGARefreshLayout) get(R.id.refresh_layout);
        //bga的listview的脚布局
        mFootView = View.inflate(getActivity(), R.layout.view_normal_refresh_footer, null);
        // The footer stays attached. Only its visibility changes: it is shown while a next page
        // loads and hidden when a reply or failure arrives.
        list_apply_task.addFooterView(mFootView);

        taskState = getResources().getStringArray(R.array.task_apply_state);
        allItems = getResources().getStringArray(R.array.task_apply_order);

        text_empty = (TextView)get(R.id.text_empty);

        initFilterBar();
        //刷新
        mRefresh.setDelegate(this);
        mRefresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        initListView();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_apply_task_list;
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
        // onStart runs after onCreate, so the role is set before the first load binds any row.
        cur_role = mPreferenceUtils.getIntParam("cur_role");
    }


    /**
     * Reloads page 1 with the current sort and filter every time the screen starts, including on
     * return from the detail, examine or user-info screens.
     */
    @Override
    protected void onStart() {
        super.onStart();
        refresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * 初始化导航栏
     */
    public void initFilterBar() {
        // The two bar titles pair by position with the two popups registered at the end: title 0
        // with the sort popup, title 1 with the state popup.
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
        sortView1.setOnNavBarPopupSelectListener(new NavBarPopupSelectListener() {
            @Override
            public void onSelect(View view, int index, Object itemData) {
                mFilterBar.hide();
                mFilterBar.isShowNavBarItemIcon(false, index);
                NavBarSortModel model = (NavBarSortModel) itemData;
                mFilterBar.setNavBarItemTitle(model.getTitle(), index);
                // getState() is the entry's array position from getItemData, so 1 and 2 choose the
                // sort key and any other position clears it.
                if(model.getState() == 1){
                    toggleSortOrder(model,"time");
                }else if(model.getState() == 2){
                    toggleSortOrder(model, "username");
                }else{
                    model.setFilter_icon(R.mipmap.icon_filter_check);
                    cur_order = "";
                }
                refresh(); //刷新列表
            }
        });
        //State
        MDNavBarPopupSortView sortView2 = new MDNavBarPopupSortView(getActivity());
        sortView2.setPopupViewData(getItemData(taskState));
        sortView2.setOnNavBarPopupSelectListener(new NavBarPopupSelectListener() {
            @Override
            public void onSelect(View view, int index, Object itemData) {
                mFilterBar.hide();
                mFilterBar.isShowNavBarItemIcon(false, index);
                NavBarSortModel model = (NavBarSortModel) itemData;
                mFilterBar.setNavBarItemTitle(model.getTitle(), index);

                // The chosen position goes straight into the query sent by refresh().
                cur_state = model.getState();
                refresh(); //刷新列表

            }
        });
        List<INavBarPopupView> listPop = new ArrayList<>();
        listPop.add(sortView1);
        listPop.add(sortView2);
        mFilterBar.setNavBarPopupOperateView(listPop);
    }

    /**
     * 顺序排列, 逆序排列
     * @param model
     */
    private void toggleSortOrder(NavBarSortModel model, String order) {
        // Reselecting the active key flips the direction, while choosing another key keeps the
        // current direction. For example, from "" picking time gives "time_asc"; picking time
        // again gives "time_desc"; then picking username gives "username_desc".
        if(cur_order.equals(order + order_sequence)){
            if(order_sequence.equals("_asc")){
                model.setFilter_icon(R.mipmap.icon_desc);
                order_sequence = "_desc";
            }else{
                model.setFilter_icon(R.mipmap.icon_asc);
                order_sequence = "_asc";
            }
        }else{
            model.setFilter_icon(order_sequence.equals("_asc") ? R.mipmap.icon_asc : R.mipmap.icon_desc);
        }
        cur_order = order + order_sequence;
    }

    /**
     * 获取筛选列表内容
     * @param items
     * @return
     */
    private List<NavBarSortModel> getItemData(String[] items) {
        // Builds one model per label with its state equal to its array position; only the first
        // entry starts selected.
        List<NavBarSortModel> mItems = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            NavBarSortModel model = new NavBarSortModel();
            model.setTitle(items[i]);
            model.setState(i);
            if (i == 0){
                model.setIsSelect(true);
            }else{
                model.setIsSelect(false);
            }
            mItems.add(model);
        }
        return mItems;
    }

    /**
     * Called again by bindData after each refresh, so a new adapter is bound to the list that
     * refresh() created. The row callbacks read cur_role and taskState at bind time.
     */
    private void initListView() {
        mTaskAdapter = new SuperSwipeAdapter<ApplyTaskBean>(getActivity(),mApplyTaskData,R.layout.list_item_task) {
            @Override
            public void convert(ViewHolder helper, final ApplyTaskBean item, int position,int index) {
                helper.setText(R.id.text_title,item.getName());
                ImageView img = (ImageView) helper.getView(R.id.img_nick);
                if(cur_role == 1){
                    helper.setText(R.id.text_nick_name, item.getManager().getName() + "(" + Utils.s(item.getManager().getOrg_name()) + ")");
                    helper.setText(R.id.text_phone,item.getManager().getPhone());
                    UploadUtils.getInstance().set36Image(getActivity(),item.getManager().getAvatar(),img);
                }else{
                    helper.setText(R.id.text_nick_name,item.getRequester().getName());
                    helper.setText(R.id.text_phone,item.getRequester().getPhone());
                    UploadUtils.getInstance().set36Image(getActivity(),item.getRequester().getAvatar(),img);
                }

                TextView text_cancel = (TextView) helper.getView(R.id.cancel);
                // Status "1" is the only one that shows the cancel/reject button; "2" to "4" hide
                // it.
                if(item.getStatus().equals("1")) {
                    helper.setText(R.id.text_state, taskState[1]);
                    helper.setTextColor(R.id.text_state, getResources().getColor(R.color.state_yellow));
                    text_cancel.setVisibility(View.VISIBLE);
                }else if(item.getStatus().equals("2")){
                    helper.setText(R.id.text_state, taskState[2]);
                    helper.setTextColor(R.id.text_state,getResources().getColor(R.color.state_green));
                    text_cancel.setVisibility(View.GONE);
                }else if(item.getStatus().equals("3")){
                    helper.setText(R.id.text_state, taskState[3]);
                    helper.setTextColor(R.id.text_state,getResources().getColor(R.color.state_red));
                    text_cancel.setVisibility(View.GONE);
                }else if(item.getStatus().equals("4")){
                    helper.setText(R.id.text_state,taskState[4]);
                    helper.setTextColor(R.id.text_state,getResources().getColor(R.color.state_gray));
                    text_cancel.setVisibility(View.GONE);
                }
                img.setTag(item);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the profile only when Utils.isFastClick() returns false, using the
                        // account id of whichever party the row displays.
                        if (!Utils.isFastClick()) {
                            Intent intent = new Intent(getActivity(),UserInfoActivity.class);
                            intent.putExtra("is_detail",true);
                            if(cur_role == 1){
                                intent.putExtra("account_id",item.getManager().getAccount_id());
                            }else{
                                intent.putExtra("account_id",item.getRequester().getAccount_id());
                            }
                            starIntent(intent);
                        }                    }
                });

                LinearLayout lin = (LinearLayout)helper.getView(R.id.lin_task);
                lin.setTag(item);
                lin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Utils.isFastClick()) {
                            // The bean comes from the view tag set just above, which each rebind
                            // overwrites with the row's current item.
                            ApplyTaskBean bean = (ApplyTaskBean)v.getTag();
                            Intent intent = new Intent();
                            if(cur_role == 2){
                                intent.setClass(getActivity(), TaskExamineActivity.class);
                            }else{
                                intent.setClass(getActivity(), ApplyTaskActivity.class);
                            }
                            //传递一部分数据
                            intent.putExtra("task",bean);

                            starIntent(intent);
                        }
                    }
                });

                SwipeLayout swipe_layout = (SwipeLayout)helper.getView(R.id.swipe_layout);
                swipe_layout.setShowMode(SwipeLayout.ShowMode.LayDown);

                if(cur_role == 2){  //管理员
                    text_cancel.setText(getString(R.string.reject));
                }else{//员工
                    text_cancel.setText(getString(R.string.cancel));
                }

                text_cancel.setTag(item);
                text_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApplyTaskBean bean = (ApplyTaskBean)v.getTag();
                        // Rejecting needs a reason, so the id is kept in cur_task_id and the
                        // reason is collected in EditActivity. onActivityResult sends the
                        // rejection for request code 95.
                        if(cur_role == 2){ ///管理员拒绝申请
                            cur_task_id = bean.getTask_request_id();
                            Intent intent = new Intent(getActivity(), EditActivity.class);
                            intent.putExtra("title",getString(R.string.apply_reject_reason));
                            intent.putExtra("request_code",95);
                            startActivityForResult(intent,95);
                        }else{ ///员工取消申请
                            // Cancelling is sent at once, and handleCall reloads the list when the
                            // call succeeds.
                            cancelTask(bean.getTask_request_id());
                        }
                    }
                });

            }
        };

        list_apply_task.setAdapter(mTaskAdapter);
    }

    /**
     * 加载申请列表
     */
    private void loadTask() {
        // The request uses whatever page, cur_order and cur_state hold at call time, so callers
        // must set them before calling.
        mCall = mTaskApi.getApplyTask(page,cur_order,cur_state);
        LogUtils.e("页数 " + page + " order " + cur_order + " state " + cur_state);
        // Captures the list this request belongs to. refresh() replaces mApplyTaskData, so a reply
        // to an earlier request no longer matches and is ignored. For example, a page 2 load still
        // running when the state filter changes is discarded.
        final List<ApplyTaskBean> requestData = mApplyTaskData;
        mCall.enqueue(new retrofit.Callback<AppTaskListRequestBean>() {
            @Override
            public void onResponse(Response<AppTaskListRequestBean> response, Retrofit retrofit) {
                if (requestData != mApplyTaskData) return;
                // Indicators are stopped before the error checks, so they also end on error
                // replies.
                mFootView.setVisibility(View.GONE);
                mRefresh.endRefreshing();
                mRefresh.endLoadingMore();
                if (ErrorUtil.checkResponse(response)) return;
                if (response.body().getCode() == 0) {
                    bindData(response.body().getData().getList());
                    // The page count is updated only when the reply includes pagination info;
                    // otherwise the previous value stays.
                    if (response.body().getData().getPg() != null){
                        all_page = response.body().getData().getPg().getPage_count();
                    }
                } else {
                    ErrorUtil.handleError(getActivity(),response.body().getCode(),response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                mFootView.setVisibility(View.GONE);
                mRefresh.endRefreshing();
                mRefresh.endLoadingMore();
                ErrorUtil.serviceError(getActivity(),t);
            }
        });
    }

    /**
     * An empty first page shows the empty message in place of the list; any other reply is
     * appended to mApplyTaskData. After a refresh, the adapter is recreated because refresh()
     * swapped out the list it was built with; otherwise the existing adapter is notified.
     */
    public void bindData(List<ApplyTaskBean> data){
        mFootView.setVisibility(View.GONE);
        mRefresh.endRefreshing();
        mRefresh.endLoadingMore();
        if((data== null || data.size() == 0) && page == 1){   //第一页就无数据，显示无数据提示
           text_empty.setVisibility(View.VISIBLE);
           text_empty.setText(getString(R.string.task_empty));
           list_apply_task.setVisibility(View.GONE);
        }else{
            text_empty.setVisibility(View.GONE);
            list_apply_task.setVisibility(View.VISIBLE);
            mApplyTaskData.addAll(data);
            if(isRefresh){
                initListView();
                isRefresh = false;
            }else {
                mTaskAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     *  刷新
     */
    private void refresh(){
          // A new list rather than clear(), so replies still in flight for the old list are
          // discarded by loadTask's reference check.
          page = 1;
          mApplyTaskData = new ArrayList<>();
          isRefresh = true;
          loadTask();
    }
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        refresh();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Loads only while the server-reported page count exceeds the current page. Returning true
        // tells the layout a load is under way; false means there is nothing more.
        if (all_page > page) {// 还有更多数据没加载完毕
            mFootView.setVisibility(View.VISIBLE);
            isRefresh = false;
            page++;
            loadTask();
            return true;
        }else{
            mFootView.setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * 取消申请
     * @param id
     */
    private void cancelTask(String id){
         mCall = mTaskApi.applyCancel(id);
         handleCall(mCall);
    }
    /**
     * Id of the application being rejected: set when the reject button is pressed and read when
     * EditActivity returns.
     */
    private String cur_task_id;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reason is read from the "content" extra, and request code 95 matches the one passed
        // to EditActivity. A null result intent or an empty stored id sends nothing.
        if (data != null) {
            String content = data.getStringExtra("content");
            if (requestCode == 95) {
                if (!TextUtils.isEmpty(cur_task_id)) {
                    rejectTask(cur_task_id,content);
                }
            }
        }
    }

    /**
     * Shows a loading dialog, then sends the id with the reason; handleCall reloads page 1 when
     * the call succeeds.
     */
    private void rejectTask(String id,String msg){
        DialogUtils.showMyLoadingDialog(getActivity(), getString(R.string.loading));
        mCall = mTaskApi.rejectTask(id, msg);
        handleCall(mCall);
    }

    /**
     * Shared by cancel and reject: CallUtils processes the reply, and the listener's onSuccess
     * reloads page 1 so the changed status appears.
     */
    private void handleCall(Call<ResultBean> call) {
        CallUtils.handleCall(call, getActivity(), new MCallListener() {
            @Override
            public void onSuccess() {
                refresh();
            }
        });
    }
}
