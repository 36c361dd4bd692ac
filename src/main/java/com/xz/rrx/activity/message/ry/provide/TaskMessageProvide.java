/*
 * Renders TaskMessage items as rows in the io.rong.imkit conversation list and opens the task
 * detail screen when one is tapped. newView inflates the shared task row, caches its views in a
 * ViewHolder on the tag and stores the context in mContext, which bindView and onItemClick then
 * use. bindView builds a title from the task number and name, and maps the numeric state string to
 * a label through setTaskState and the task_state array. getContentSummary repeats the same title,
 * so the summary matches the row heading.
 */
package com.xz.rrx.activity.message.ry.provide;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xz.rrx.R;
import com.xz.rrx.activity.message.ry.TaskMessage;
import com.xz.rrx.activity.task.TaskDetailActivity;
import com.xz.rrx.data.UploadUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * 任务消息提供器
 */
@ProviderTag(messageContent = TaskMessage.class)
public class TaskMessageProvide extends IContainerItemProvider.MessageProvider<TaskMessage> {
    /**
     * Assigned in newView; the later callbacks use it for resources and navigation.
     */
    private Context mContext;

    class ViewHolder {
        TextView text_name, text_type, text_content;
        ImageView img_product;
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.message_item_task, null);
        ViewHolder holder = new ViewHolder();
        holder.text_name = (TextView) view.findViewById(R.id.text_name);
        holder.text_type = (TextView) view.findViewById(R.id.text_type);
        holder.text_content = (TextView) view.findViewById(R.id.text_content);
        holder.img_product = (ImageView) view.findViewById(R.id.img_product);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int i, TaskMessage taskMessage, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (taskMessage != null) {
            // The title wraps the task number in corner brackets before the name, so task number
            // 12 named "A" shows as 【12】A.
            holder.text_name.setText("【" + taskMessage.getTask_no() + "】" + taskMessage.getName());
            holder.text_type.setText(taskMessage.getType());
            // The state string is parsed as a decimal int; non-numeric text makes parseInt throw
            // NumberFormatException.
            int state = Integer.parseInt(taskMessage.getState());
            // Row text is the executor name, a space, then the label from task_state, so state 5
            // shows element 5 of that array.
            holder.text_content.setText(taskMessage.getExecutor_name() + " " + setTaskState(state, mContext.getResources().getStringArray(R.array.task_state)));
            UploadUtils.getInstance().set48Image(mContext, taskMessage.getProductImg(), holder.img_product);
        }
    }

    @Override
    public Spannable getContentSummary(TaskMessage taskMessage) {
        // Builds the same bracketed title as bindView, so the summary and the row heading stay
        // consistent.
        return new SpannableString("【" + taskMessage.getTask_no() + "】" + taskMessage.getName());
    }

    @Override
    public void onItemClick(View view, int i, TaskMessage taskMessage, UIMessage uiMessage) {
        if (taskMessage != null) {
            Intent intent = new Intent(mContext, TaskDetailActivity.class);
            // The detail screen receives the task id under the key "task_id".
            intent.putExtra("task_id", taskMessage.getTask_id());
            mContext.startActivity(intent);
        }
    }

    @Override
    public void onItemLongClick(View view, int i, TaskMessage taskMessage, UIMessage uiMessage) {

    }

    /**
     * 任务状态值
     *
     * @param stateInt 状态int
     */
    public String setTaskState(int stateInt, String[] taskState) {
        // The fixed default label is returned for any state outside 1 to 6, for example 0 or 9.
        String state = "未知";
        // Each case indexes the array by the state itself, so element 0 is unused and state 6
        // needs at least seven elements.
        switch (stateInt) {
            case 1:
                state = taskState[1];
                break;
            case 2:
                state = taskState[2];
                break;
            case 3:
                state = taskState[3];
                break;
            case 4:
                state = taskState[4];
                break;
            case 5:
                state = taskState[5];
                break;
            case 6:
                state = taskState[6];
                break;
        }
        return state;
    }

}
