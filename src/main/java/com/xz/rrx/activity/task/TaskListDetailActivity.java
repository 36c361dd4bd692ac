/*
 * Shows an editable list of task-screen rows (TaskListDetailBean) and sends each tapped row to an
 * editor chosen by its numeric type. The rows come from the intent (a task item's options or a
 * nested child screen's options) or, when neither is usable, from a server call. All of them go
 * into mTaskDetailBeans, the same list the adapter displays. A tap records the row's position in
 * cur_item; the date picker callback and onActivityResult later write the edited value back to
 * that position and push it to the server through updateItem. A nested screen is this same
 * activity opened with "child_list", and it hands its edited rows back with result code 81, which
 * the parent copies into its own row.
 */
package com.xz.rrx.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bigkoo.pickerview.TimePickerView;
import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.common.EditActivity;
import com.xz.rrx.activity.common.ImageActivity;
import com.xz.rrx.activity.common.NumberActivity;
import com.xz.rrx.activity.common.RadioActivity;
import com.xz.rrx.activity.common.audio.RecordingActivity;
import com.xz.rrx.activity.common.video.VideoListActivity;
import com.xz.rrx.activity.task.adapter.TaskListDetailAdapter;
import com.xz.rrx.activity.task.bean.TaskListBean;
import com.xz.rrx.activity.task.bean.TaskListDetailBean;
import com.xz.rrx.activity.task.bean.TaskListDetailRequestBean;
import com.xz.rrx.data.CallUtils;
import com.xz.rrx.listener.AdapterItemClickListener;
import com.xz.rrx.listener.MCallListener;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.LogUtils;
import com.xz.rrx.utils.Utils;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Response;
import retrofit.Retrofit;

public class TaskListDetailActivity extends BaseActivity {
    private FamiliarRecyclerView mRecyclerListDetail;
    private TaskListDetailAdapter mTaskListTextAdapter;
    /**
     * Backing list shared with the adapter by reference, so appending here and calling
     * notifyDataSetChanged is enough to refresh the view.
     */
    private List<TaskListDetailBean> mTaskDetailBeans = new ArrayList<>();

    /**
     * Sent with every updateItem request; a child screen receives these ids from its parent only
     * when editing is enabled.
     */
    private String task_id;
    private String task_job_id;
    private TaskListBean mItem;
    private TaskListDetailBean mChildList;
    private TimePickerView pvTime;
    /**
     * Position of the last tapped row; the date picker and onActivityResult both write to this
     * index, so it must still point at the row whose editor is open.
     */
    private int cur_item = 0;
    /**
     * Gates both editing and server updates; it is read from the intent and forced off for role 2
     * in onCreate.
     */
    private boolean isUpdate = false;
    private int cur_role;

    @Override
    protected void initView() {
        mItem = (TaskListBean) getIntent().getSerializableExtra("task_list_item");
        mChildList = (TaskListDetailBean) getIntent().getSerializableExtra("child_list");
        task_id = getIntent().getStringExtra("task_id");
        task_job_id = getIntent().getStringExtra("task_ex_job_id");
        isUpdate = getIntent().getBooleanExtra("is_update", false);

        if (mItem != null) {
            textTitle.setText(Utils.s(mItem.getName()));
        }
        // When both extras are present the child screen's name wins, because it is set last.
        if (mChildList != null) {
            textTitle.setText(Utils.s(mChildList.getName()));
        }

        mRecyclerListDetail = (FamiliarRecyclerView) get(R.id.recycler_list_text);
        initListText();
        initTimePV();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_task_list_detail;
    }

    @Override
    protected BaseActivity getActivity() {
        return this;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cur_role = mPreferenceUtils.getIntParam("cur_role");
        // Clearing the flag once here makes every later check treat role 2 as read-only, and the
        // "is_update" extra passed to each editor then carries false as well.
        if (cur_role == 2 && isUpdate) {
            isUpdate = false; // 角色2不能修改
        }
        // Picks the data source: a task item that already has a task_ex_job_id and options is
        // shown as is, a child screen shows its own options, and otherwise the options are fetched
        // by the item's task_job_id.
        if (mItem != null && !TextUtils.isEmpty(mItem.getTask_ex_job_id()) && mItem.getOptions() != null) {
            bindData(mItem.getOptions());
        } else if (mChildList != null) {
            bindData(mChildList.getOptions());
        } else {
            loadTaskListDetail();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.text_action_right: {
                if (mChildList != null) {
                    Intent intent = new Intent();
                    // In child mode the current rows are put back into the child bean and returned
                    // with result code 81, which the parent's onActivityResult reads under the
                    // "child_list" key.
                    mChildList.setOptions(mTaskDetailBeans);
                    intent.putExtra("child_list", mChildList);
                    setResult(81, intent);
                    cancelActivity();
                } else {
                    cancelActivity();
                }
                break;
            }
        }
    }


    /**
     * 多行文本列表
     */
    private void initListText() {
        mTaskListTextAdapter = new TaskListDetailAdapter(mRecyclerListDetail);
        mTaskListTextAdapter.setDatas(mTaskDetailBeans);
        mRecyclerListDetail.setAdapter(mTaskListTextAdapter);

        mTaskListTextAdapter.setItemClick(new AdapterItemClickListener<TaskListDetailBean>() {
            @Override
            public void onClick(TaskListDetailBean item, int position) {
                // Stored before handleType so that the editor's result can be matched back to this
                // row.
                cur_item = position;
                handleType(item);
            }
        });
    }

    private void initTimePV() {
        pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The picked date is written to the row even when editing is off, but it is sent
                // to the server and redrawn only when editing is allowed and the role is not 2.
                mTaskDetailBeans.get(cur_item).setValue(Utils.getTime(date));
                if (cur_role != 2 && isUpdate) {
                    updateItem(mTaskDetailBeans.get(cur_item));
                    mTaskListTextAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * 没有传入列表项时，从服务器获取
     */
    private void loadTaskListDetail() {
        DialogUtils.showMyLoadingDialog(getActivity(), getString(R.string.loading));
        // Reached only when neither a usable task item nor a child list was passed; the job id is
        // read from mItem.
        mCall = mTaskApi.getTaskListDetail(mItem.getTask_job_id());
        mCall.enqueue(new retrofit.Callback<TaskListDetailRequestBean>() {
            @Override
            public void onResponse(Response<TaskListDetailRequestBean> response, Retrofit retrofitClient) {
                DialogUtils.closeLoadingDialog();
                // The body is read only when checkResponse returns false; code 0 binds the
                // returned options, and any other code goes to handleError with the server's
                // message.
                if (!ErrorUtil.checkResponse(response)) {
                    if (response.body().getCode() == 0) {
                        bindData(response.body().getData().getOptions());
                    } else {
                        ErrorUtil.handleError(getActivity(), response.body().getCode(), response.body().getMessage());
                    }
                }

            }

            @Override
            public void onFailure(Throwable t) {
                DialogUtils.closeLoadingDialog();
                ErrorUtil.serviceError(getActivity(), t.getLocalizedMessage());
            }
        });
    }

    private void bindData(List<TaskListDetailBean> data) {
        // Appends rather than replaces, so each call adds its rows after those already shown.
        mTaskDetailBeans.addAll(data);
        mTaskListTextAdapter.notifyDataSetChanged();
    }

    /**
     * 按条目类型打开对应的编辑页面
     *
     * @param o
     */
    private void handleType(TaskListDetailBean o) {
        // Rows with an empty type are ignored; otherwise the type string is parsed as an integer,
        // and values outside 1 to 10 match no case and open nothing.
        if (!TextUtils.isEmpty(o.getType())) {
            int type = Integer.parseInt(o.getType());
            Intent intent = new Intent();
            // Each editor gets a request code that onActivityResult switches on: 94 text, 91
            // quantity, 90 amount, 79 audio, 80 image, 78 video, 81 child screen, and 92 for both
            // single and multiple choice.
            switch (type) {
                case 1: { // 文本
                    intent.setClass(getActivity(), EditActivity.class);
                    intent.putExtra("title", Utils.s(o.getName()));
                    intent.putExtra("request_code", 94);
                    intent.putExtra("content", mTaskDetailBeans.get(cur_item).getValue());
                    // A missing text_max_len falls back to 100 characters here and to 10 for
                    // quantity and amount; for example "" gives 100, while "50" gives 50.
                    intent.putExtra("max_length", parseIntOrDefault(mTaskDetailBeans.get(cur_item).getText_max_len(), 100));
                    intent.putExtra("is_update", isUpdate);
                    startActivityForResult(intent, 94);
                    break;
                }
                case 2: { // 日期
                    // Dates need no separate screen; the picker's callback in initTimePV applies
                    // the result using cur_item.
                    pvTime.show();
                    break;
                }
                case 3: { // 数量
                    intent.setClass(getActivity(), NumberActivity.class);
                    intent.putExtra("title", Utils.s(o.getName()));
                    intent.putExtra("unit", mTaskDetailBeans.get(cur_item).getQuantity_unit());
                    intent.putExtra("request_code", 91);
                    intent.putExtra("content", mTaskDetailBeans.get(cur_item).getValue());
                    intent.putExtra("max_length", parseIntOrDefault(mTaskDetailBeans.get(cur_item).getText_max_len(), 10));
                    intent.putExtra("is_update", isUpdate);
                    startActivityForResult(intent, 91);
                    break;
                }
                case 4: { // 金额
                    intent.setClass(getActivity(), NumberActivity.class);
                    intent.putExtra("title", Utils.s(o.getName()));
                    intent.putExtra("unit", mTaskDetailBeans.get(cur_item).getCurrency_unit());
                    intent.putExtra("request_code", 90);
                    intent.putExtra("content", mTaskDetailBeans.get(cur_item).getValue());
                    intent.putExtra("max_length", parseIntOrDefault(mTaskDetailBeans.get(cur_item).getText_max_len(), 10));
                    intent.putExtra("is_update", isUpdate);
                    startActivityForResult(intent, 90);
                    break;
                }
                case 5: { // 录音
                    intent.setClass(getActivity(), RecordingActivity.class);
                    intent.putExtra("task_list_item", mTaskDetailBeans.get(cur_item));
                    intent.putExtra("is_update", isUpdate);
                    startActivityForResult(intent, 79);
                    break;
                }
                case 6: { // 图片
                    intent.setClass(getActivity(), ImageActivity.class);
                    intent.putExtra("task_list_item", mTaskDetailBeans.get(cur_item));
                    intent.putExtra("is_update", isUpdate);
                    startActivityForResult(intent, 80);
                    break;
                }
                case 7: { // 录像
                    intent.setClass(getActivity(), VideoListActivity.class);
                    intent.putExtra("task_list_item", mTaskDetailBeans.get(cur_item));
                    intent.putExtra("is_update", isUpdate);
                    startActivityForResult(intent, 78);
                    break;
                }
                case 8: { // 子屏
                    // Opens this same activity one level deeper, passing the row itself as
                    // "child_list" so that its options become the nested list.
                    intent.setClass(getActivity(), TaskListDetailActivity.class);
                    intent.putExtra("child_list", mTaskDetailBeans.get(cur_item));
                    // The ids are forwarded only when editing, because the nested screen needs
                    // them for its own updateItem calls.
                    if (isUpdate) {
                        intent.putExtra("task_id", task_id);
                        intent.putExtra("task_ex_job_id", task_job_id);
                    }
                    intent.putExtra("is_update", isUpdate);
                    LogUtils.e("进入" + mTaskDetailBeans.get(cur_item).getName());
                    startActivityForResult(intent, 81);
                    break;
                }
                case 9: { // 单项选择
                    intent.setClass(getActivity(), RadioActivity.class);
                    intent.putExtra("radio_checked", mTaskDetailBeans.get(cur_item).getValue());
                    intent.putExtra("task_list_item", mTaskDetailBeans.get(cur_item));
                    // check_type is true on the single-choice case and false on the
                    // multiple-choice case; both share request code 92 and return their value
                    // under "radio_checked".
                    intent.putExtra("check_type", true);
                    intent.putExtra("is_update", isUpdate);
                    startActivityForResult(intent, 92);
                    break;
                }
                case 10: { // 多项选择
                    intent.setClass(getActivity(), RadioActivity.class);
                    intent.putExtra("radio_checked", mTaskDetailBeans.get(cur_item).getValue());
                    intent.putExtra("task_list_item", mTaskDetailBeans.get(cur_item));
                    intent.putExtra("check_type", false);
                    intent.putExtra("is_update", isUpdate);
                    startActivityForResult(intent, 92);
                    break;
                }
            }
        }
    }

    /**
     * Empty or null input gives the default; otherwise the text goes through Integer.parseInt, so
     * non-numeric text throws NumberFormatException.
     */
    private int parseIntOrDefault(String s_num, int defaultValue) {
        return !TextUtils.isEmpty(s_num) ? Integer.parseInt(s_num) : defaultValue;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are dropped for role 2, when editing is off, or when the editor returned no
        // Intent; resultCode itself is not checked.
        if (cur_role == 2 || !isUpdate || data == null) {
            return;
        }

        switch (requestCode) {
            // Audio, image and video editors return the whole bean under "task_list_item", and
            // both its value and its file list are copied onto the current row.
            case 78: {
                TaskListDetailBean video = (TaskListDetailBean) data.getSerializableExtra("task_list_item");
                LogUtils.d((video != null) + " " + video.getValue());
                mTaskDetailBeans.get(cur_item).setValue(video.getValue());
                mTaskDetailBeans.get(cur_item).setFiles(video.getFiles());
                break;
            }
            case 79: {
                TaskListDetailBean audio = (TaskListDetailBean) data.getSerializableExtra("task_list_item");
                LogUtils.d((audio != null) + " " + audio.getValue());
                mTaskDetailBeans.get(cur_item).setValue(audio.getValue());
                mTaskDetailBeans.get(cur_item).setFiles(audio.getFiles());
                break;
            }
            case 80: {
                TaskListDetailBean img = (TaskListDetailBean) data.getSerializableExtra("task_list_item");
                LogUtils.d((img != null) + " " + img.getValue());
                mTaskDetailBeans.get(cur_item).setValue(img.getValue());
                mTaskDetailBeans.get(cur_item).setFiles(img.getFiles());
                break;
            }
            // The nested screen's edited options replace this row's options; the row's value is
            // left as it was.
            case 81: {
                TaskListDetailBean bean = (TaskListDetailBean) data.getSerializableExtra("child_list");
                mTaskDetailBeans.get(cur_item).setOptions(bean.getOptions());
                LogUtils.d("子屏幕" + cur_item);
                break;
            }
            case 90: {
                // Text, amount and quantity editors return plain text under "content", while the
                // choice editor uses "radio_checked".
                String content = data.getStringExtra("content");
                mTaskDetailBeans.get(cur_item).setValue(content);
                LogUtils.d("金额" + cur_item);
                break;
            }
            case 91: {
                String content = data.getStringExtra("content");
                mTaskDetailBeans.get(cur_item).setValue(content);
                LogUtils.d("数量" + cur_item);
                break;
            }
            case 92: {
                String content = data.getStringExtra("radio_checked");
                mTaskDetailBeans.get(cur_item).setValue(content);
                LogUtils.d("单选框" + cur_item);
                break;
            }
            case 94: {
                String content = data.getStringExtra("content");
                mTaskDetailBeans.get(cur_item).setValue(content);
                LogUtils.d("文本" + cur_item);
                break;
            }
            default:
                LogUtils.d("xxxxx" + cur_item);
                break;
        }
        // Runs after every request code, including unknown ones, so the current row is always
        // re-sent and the list redrawn.
        updateItem(mTaskDetailBeans.get(cur_item));
        mTaskListTextAdapter.notifyDataSetChanged();

        // A nested screen refreshes its result after every edit, so the result already holds the
        // changes before the confirm button is pressed.
        if (mChildList != null) {
            Intent intent = new Intent();
            mChildList.setOptions(mTaskDetailBeans);
            intent.putExtra("child_list", mChildList);
            setResult(81, intent);
        }
    }

    /**
     * Sends one row to the server, keyed by task_id, task_ex_job_id and the row's
     * task_screen_option_id, with the row's value as content; a null row sends nothing.
     */
    private void updateItem(TaskListDetailBean data) {
        if (data != null) {
            Map<String, String> params = new HashMap<>();
            params.put("task_id", task_id);
            params.put("task_ex_job_id", task_job_id);
            params.put("task_screen_option_id", data.getTask_screen_option_id());
            params.put("content", data.getValue());

            mCall = mTaskApi.updateTaskItem(params);
            // The success callback is empty because the local list already holds the new value.
            CallUtils.handleCall(mCall, getActivity(), new MCallListener() {
                @Override
                public void onSuccess() {

                }
            });
        }
    }
}
