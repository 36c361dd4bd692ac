/*
 * Renders ApplyTaskMessage items as rows in the io.rong.imkit conversation list and opens a task
 * screen when a row is tapped. newView inflates the row, caches its views in a ViewHolder on the
 * view's tag and stores the context in mContext. bindView and onItemClick read that field for
 * resources, image loading and starting activities, so they depend on newView having run first.
 * bindView turns the message's numeric state string into a label through setTaskState and the
 * task_apply_state array, and the tap target depends on the stored "cur_role" preference.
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
import com.xz.rrx.activity.message.ry.ApplyTaskMessage;
import com.xz.rrx.activity.task.ApplyTaskActivity;
import com.xz.rrx.activity.task.TaskExamineActivity;
import com.xz.rrx.data.UploadUtils;
import com.xz.rrx.utils.PreferenceUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * Registers this provider for ApplyTaskMessage content, so the kit hands messages of that type to
 * these methods.
 */
@ProviderTag(messageContent = ApplyTaskMessage.class)
public class ApplyTaskMessageProvide extends IContainerItemProvider.MessageProvider<ApplyTaskMessage> {
    /**
     * Assigned only in newView and reused by bindView and onItemClick.
     */
    private Context mContext;

    /**
     * Holds the row's views so bindView reads them from the tag instead of calling findViewById on
     * every bind.
     */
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
        // bindView casts the tag back to ViewHolder, so a view it receives must have been created
        // here.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int i, ApplyTaskMessage taskMessage, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (taskMessage != null) {
            holder.text_name.setText(taskMessage.getName());
            holder.text_type.setText(taskMessage.getContent());
            // The state arrives as a string and is parsed as a decimal int, so "3" becomes 3; text
            // that is not a number makes parseInt throw NumberFormatException.
            int state = Integer.parseInt(taskMessage.getState());
            // Row text is the requester name, a space, then the state label, so state 2 shows the
            // name followed by element 2 of task_apply_state.
            holder.text_content.setText(taskMessage.getRequest_name() + " " + setTaskState(state, mContext.getResources().getStringArray(R.array.task_apply_state)));
            UploadUtils.getInstance().set48Image(mContext, taskMessage.getProductImg(), holder.img_product);
        }
    }

    @Override
    public Spannable getContentSummary(ApplyTaskMessage taskMessage) {
        return new SpannableString(taskMessage.getName());
    }

    @Override
    public void onItemClick(View view, int i, ApplyTaskMessage taskMessage, UIMessage uiMessage) {
        if (taskMessage != null) {
            Intent intent;
            // A role of 2 opens TaskExamineActivity; any other stored value opens
            // ApplyTaskActivity.
            int role = PreferenceUtils.getInstance(mContext).getIntParam("cur_role");
            if (role == 2) {
                intent = new Intent(mContext, TaskExamineActivity.class);
            } else {
                intent = new Intent(mContext, ApplyTaskActivity.class);
            }
            // The task id travels under the key "message_id", which is the key the opened screen
            // must read.
            intent.putExtra("message_id", taskMessage.getTask_id());
            mContext.startActivity(intent);
        }
    }

    @Override
    public void onItemLongClick(View view, int i, ApplyTaskMessage taskMessage, UIMessage uiMessage) {

    }

    /**
     * 申请任务状态值
     *
     * @param stateInt 状态int
     */
    public String setTaskState(int stateInt, String[] taskState) {
        // Starts from the fixed default label, which is what any state outside 1 to 4 returns, for
        // example 0 or 7.
        String state = "未知";
        // Each case reads the array at the same index as the state, so element 0 is never read and
        // state 4 needs an array of at least five elements.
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
        }
        return state;
    }
}
