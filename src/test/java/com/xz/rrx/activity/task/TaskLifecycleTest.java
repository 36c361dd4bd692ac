/*
 * Tests of the task detail's action dialog for the salesperson as executor and for the manager:
 * which buttons each status offers, and the status the server moves the task to when a button is
 * pressed. fromList reaches the detail through a tap on the task's row on MainActivity's Task tab.
 * detail opens it directly by task_id and opens the dialog. check walks statuses 1 to 6 against a
 * role's table. It first asserts the visibility of every button, then presses each status-changing
 * button on a new task.
 */
package com.xz.rrx.activity.task;

import android.content.Intent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.xz.rrx.R;
import com.xz.rrx.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** A task's detail and its lifecycle actions, for the executor and the manager. */
public class TaskLifecycleTest extends TaskTestBase {

    /**
     * The order of BUTTONS is the column order of the two tables below.
     */
    private static final int[] BUTTONS = {R.id.btn_dialog_1, R.id.btn_dialog_2, R.id.btn_dialog_reject};

    /**
     * What each status (1..6) offers a role on the detail's dialog: per button (confirm, second, reject)
     * the status the server moves the task to, "review" for the review button, null when hidden.
     */
    private static final String[][] EXECUTOR = {{"2", "5", null}, {null, "5", null}, {"review", null, null},
            {"2", null, null}, {null, "1", null}, {null, null, null}};
    /**
     * Rows are indexed by status minus one. For example, row 2 says that a manager on a status-2
     * task gets confirm to "3", the second button to "6" and reject to "4".
     */
    private static final String[][] MANAGER_ACTIONS = {{null, "6", null}, {"3", "6", "4"}, {"review", null, null},
            {null, null, null}, {null, null, null}, {null, "1", null}};

    @Test
    public void executorSubmitsATaskFromTheListAndTheManagerConfirmsIt() throws Exception {
        // Two jobs, so the detail's job list is expected to hold two rows.
        JsonObject t = dispatch("12", unique("提交"), "1,2");
        TaskDetailActivity d = fromList(signIn(SALES), t);
        assertEquals("产品推广", text(d, R.id.text_type));
        assertEquals("李销售", text(d, R.id.text_executor));
        assertEquals("执行中", text(d, R.id.text_state));
        assertEquals(str(t, "task_no"), text(d, R.id.text_title));
        assertEquals(2, ((RecyclerView) d.findViewById(R.id.recycler_list)).getAdapter().getItemCount());
        // img_right opens the action dialog. For the executor at status 1 its first button reads
        // send_confirm.
        click(d, R.id.img_right);
        assertEquals(d.getString(R.string.send_confirm), text(d, R.id.btn_dialog_1));
        click(d, R.id.btn_dialog_1);
        waitUntil("submitted", d::isFinishing);
        // Submitting moves the task to "2", which the manager's detail then shows as "待确认".
        assertEquals("2", str(t, "status"));

        TaskDetailActivity m = fromList(signIn(MANAGER), t);
        assertEquals("待确认", text(m, R.id.text_state));
        click(m, R.id.img_right);
        assertEquals(m.getString(R.string.confirm_task), text(m, R.id.btn_dialog_1));
        click(m, R.id.btn_dialog_1);
        waitUntil("confirmed", m::isFinishing);
        assertEquals("3", str(t, "status"));
    }

    /** The detail as a tap on the task's row of the Task tab opens it. */
    static TaskDetailActivity fromList(MainActivity main, JsonObject t) throws Exception {
        ListView list = (ListView) main.findViewById(R.id.list_task);
        // The Task tab loads its list asynchronously, so the row is awaited before tapping it.
        waitUntil("row", () -> indexOf(list, str(t, "name")) >= 0);
        tap(rowOf(list, indexOf(list, str(t, "name"))).findViewById(R.id.lin_task));
        TaskDetailActivity d = next(main, TaskDetailActivity.class);
        // text_state stays empty until the detail has loaded, so an empty state means the detail
        // is not ready yet.
        waitUntil("detail", () -> !text(d, R.id.text_state).isEmpty());
        return d;
    }

    private static int indexOf(ListView list, String name) {
        // A null adapter before the first load gives -1, so waitUntil keeps polling instead of
        // throwing.
        if (list.getAdapter() == null) return -1;
        for (int i = 0; i < rows(list); i++)
            if (name.equals(((TextView) rowOf(list, i).findViewById(R.id.text_title)).getText().toString())) return i;
        return -1;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void eachStatusOffersEachRoleTheActionsTheServerAllows() throws Exception {
        check(SALES, EXECUTOR);
        check(MANAGER, MANAGER_ACTIONS);
    }

    private void check(String phone, String[][] table) throws Exception {
        signIn(phone);
        for (int status = 1; status <= 6; status++) {
            TaskDetailActivity d = detail(taskIn(status));
            for (int b = 0; b < 3; b++) {
                // For SALES at status 1 with b = 1, want is "5": the second button must be shown,
                // and pressing it must move the task to "5".
                String want = table[status - 1][b];
                View v = d.findViewById(BUTTONS[b]);
                boolean shown = v.isShown();
                // The message names the role, status and button, so a failure points to one cell
                // of the table.
                assertEquals(phone + " status " + status + " button " + b, want != null, shown);
                if ("review".equals(want)) assertEquals(d.getString(R.string.reviews), ((Button) v).getText().toString());
            }
            for (int b = 0; b < 3; b++) {
                String want = table[status - 1][b];
                // Review buttons do not change the status. Only their label is checked, in the
                // loop above.
                if (want == null || want.equals("review")) continue;
                // Each action gets its own task in the same status, because pressing a button
                // changes the status of the task it was pressed on.
                JsonObject t = taskIn(status);
                TaskDetailActivity a = detail(t);
                click(a, BUTTONS[b]);
                // The status is compared under the store's lock until the server writes the
                // expected value.
                waitUntil(phone + " status " + status + " button " + b + " -> " + want, () -> {
                    synchronized (server.store) {
                        return want.equals(str(t, "status"));
                    }
                });
            }
        }
    }

    private JsonObject taskIn(int status) throws Exception {
        JsonObject t = dispatch("12", unique("生命周期"), "1");
        synchronized (server.store) {
            // The status is overwritten directly in the store to put the task in a state that the
            // routes would need several steps to reach.
            t.addProperty("status", String.valueOf(status));
        }
        return t;
    }

    /** The detail as a notice or chat card opens it (task_id), with its action dialog shown. */
    private TaskDetailActivity detail(JsonObject t) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class).putExtra("task_id", str(t, "task_id"));
        TaskDetailActivity d = open(TaskDetailActivity.class, i);
        // img_right becomes visible only once the detail has loaded. Clicking it earlier would not
        // open the dialog.
        waitUntil("detail", () -> d.findViewById(R.id.img_right).getVisibility() == View.VISIBLE);
        click(d, R.id.img_right);
        return d;
    }
}
