/*
 * Robolectric tests check the status history of a task and of an application, and leaving messages
 * on both. Tasks and applications come from the base-class dispatch, call and apply helpers;
 * screens are opened as each account, and results are checked both on screen and in the stub
 * store's rows.
 */
package com.xz.rrx.activity.task;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.xz.rrx.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The status history of a task and of an application; leave messages on both. */
public class StateAndMessageTest extends TaskTestBase {

    @Test
    public void taskAndApplicationHistories() throws Exception {
        // One dispatch and one confirm request give exactly two history lines, newest first: the
        // confirm request at row 0, the publish line at row 1.
        JsonObject t = dispatch("12", unique("历史"), "1");
        call(SALES, "task/confirm_request", "task_id", str(t, "task_id"));
        TaskDetailActivity d = TaskLifecycleTest.fromList(signIn(SALES), t);
        click(d, R.id.lin_state);
        StateActivity state = next(d, StateActivity.class);
        RecyclerView logs = (RecyclerView) state.findViewById(R.id.recycler_state);
        waitUntil("task history", () -> logs.getAdapter().getItemCount() == 2);
        assertEquals("执行人提交了任务确认", line(logs, 0));
        assertEquals("任务已发布，执行人：李销售", line(logs, 1));
        assertEquals(str(t, "task_no"), TaskLifecycleTest.text(state, R.id.text_code));
        assertEquals("待确认", TaskLifecycleTest.text(state, R.id.text_state));

        // A newly submitted application has a single history line, and its history screen hides
        // the number row lin_code.
        JsonObject r = apply(SALES, unique("申请历史"));
        ApplyTaskListActivity list = ApplicationTest.applications(signIn(SALES));
        ListView rows = (ListView) list.findViewById(R.id.list_apply_task);
        tap(rowOf(rows, ApplicationTest.waitForRow(rows, str(r, "name"))).findViewById(R.id.lin_task));
        ApplyTaskActivity a = next(list, ApplyTaskActivity.class);
        // Waiting for the pending state ensures the application screen has loaded before lin_state
        // is clicked.
        waitUntil("application", () -> "待审核".equals(TaskLifecycleTest.text(a, R.id.text_state)));
        click(a, R.id.lin_state);
        StateActivity astate = next(a, StateActivity.class);
        RecyclerView alogs = (RecyclerView) astate.findViewById(R.id.recycler_state);
        waitUntil("application history", () -> alogs.getAdapter().getItemCount() == 1);
        assertEquals("李销售提交了任务申请", line(alogs, 0));
        assertEquals(View.GONE, astate.findViewById(R.id.lin_code).getVisibility());
    }

    @Test
    public void executorLeavesAMessageOnATaskAndTheManagerReadsIt() throws Exception {
        JsonObject t = dispatch("12", unique("留言"), "1");
        TaskDetailActivity d = TaskLifecycleTest.fromList(signIn(SALES), t);
        // lin_leave_message stays hidden while the task has no message; once the executor sends
        // one, the manager's detail shows it and opens a list with that single message and its
        // sender's name.
        assertEquals(View.GONE, d.findViewById(R.id.lin_leave_message).getVisibility());
        click(d, R.id.img_right);
        click(d, R.id.btn_leave_message);
        LeaveMessageActivity leave = next(d, LeaveMessageActivity.class);
        type(leave, R.id.edit_reply, "请尽快安排演示");
        click(leave, R.id.text_reply);
        // The wait on isFinishing makes sure the send has completed before the test switches
        // accounts.
        waitUntil("sent", leave::isFinishing);

        TaskDetailActivity m = TaskLifecycleTest.fromList(signIn(MANAGER), t);
        assertEquals(View.VISIBLE, m.findViewById(R.id.lin_leave_message).getVisibility());
        click(m, R.id.lin_leave_message);
        LeaveMessageActivity read = next(m, LeaveMessageActivity.class);
        RecyclerView msgs = (RecyclerView) read.findViewById(R.id.recycler_leave_message);
        waitUntil("message", () -> msgs.getAdapter().getItemCount() == 1);
        View row = rowOf(msgs, 0);
        assertEquals("请尽快安排演示", ((TextView) row.findViewById(R.id.text_leave_message)).getText().toString());
        assertEquals("李销售", ((TextView) row.findViewById(R.id.text_name)).getText().toString());
    }

    @Test
    public void managerLeavesAMessageOnAnApplication() throws Exception {
        JsonObject r = apply(SALES, unique("申请留言"));
        ApplyTaskListActivity list = ApplicationTest.applications(signIn(MANAGER));
        ListView rows = (ListView) list.findViewById(R.id.list_apply_task);
        tap(rowOf(rows, ApplicationTest.waitForRow(rows, str(r, "name"))).findViewById(R.id.lin_task));
        TaskExamineActivity exam = next(list, TaskExamineActivity.class);
        waitUntil("examine", () -> str(r, "name").equals(TaskLifecycleTest.text(exam, R.id.text_task_title)));
        click(exam, R.id.img_right);
        click(exam, R.id.btn_leave_message);
        LeaveMessageActivity leave = next(exam, LeaveMessageActivity.class);
        type(leave, R.id.edit_reply, "请补充客户资料");
        click(leave, R.id.text_reply);
        waitUntil("sent", leave::isFinishing);
        // The application's message is stored in task_request_msgs under the application id, with
        // sender_id "1".
        JsonObject m = row("task_request_msgs", "task_request_id", str(r, "task_request_id"));
        assertEquals("请补充客户资料", str(m, "content"));
        assertEquals("1", str(m, "sender_id"));
    }

    /**
     * Reads the text_state inside row i, not the screen's own view of the same id.
     */
    private static String line(RecyclerView list, int i) {
        return ((TextView) rowOf(list, i).findViewById(R.id.text_state)).getText().toString();
    }
}
