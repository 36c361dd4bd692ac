/*
 * Robolectric tests drive the task screens as a manager: examining a salesperson's application (a
 * team invite, an agree that is refused, then a rejection with a reason), publishing a task from
 * an application, and dispatching a new task from the main menu. Each test seeds the stub server
 * through base-class helpers and moves between screens with click, next and returnTo. It waits on
 * asynchronous updates with waitUntil, then checks both the views and the rows the server stored.
 * The private helpers open an application for examination, pick a task type, create a customer and
 * read a view's text.
 */
package com.xz.rrx.activity.task;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.xz.rrx.R;
import com.xz.rrx.activity.MainActivity;
import com.xz.rrx.activity.common.ChooseEmployeeActivity;
import com.xz.rrx.activity.common.EditActivity;
import com.xz.rrx.activity.custom.CustomListActivity;
import com.xz.rrx.activity.product.ChooseProductActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A manager examines an application; publishing a task from it or by dispatch. */
public class PublishTaskTest extends TaskTestBase {

    @Test
    public void managerInvitesTheApplicantAndRejectsTheApplication() throws Exception {
        // With the team set up as ("13", false), the agree button below answers with the
        // team_state_error toast instead of opening a task; the publish test uses ("12", true),
        // and there agreeing goes through.
        team("13", false);
        JsonObject r = apply(SALES2, unique("审核"));
        TaskExamineActivity exam = examine(r);
        TextView invite = (TextView) exam.findViewById(R.id.text_invite);
        assertEquals(exam.getString(R.string.group_invite), invite.getText().toString());
        click(exam, R.id.text_invite);
        // The label changes only after the invite request returns, so the test polls for invite_ed
        // rather than asserting right after the click.
        waitUntil("invited", () -> exam.getString(R.string.invite_ed).equals(invite.getText().toString()));
        assertFalse(invite.isEnabled());
        assertEquals("1", str(row("team_invites", "receiver_role_id", "13"), "status"));

        // The bottom actions are opened again through img_right before each of the two buttons.
        click(exam, R.id.img_right);
        click(exam, R.id.btn_agree_apply);
        assertEquals(exam.getString(R.string.team_state_error), toast());

        click(exam, R.id.img_right);
        click(exam, R.id.btn_reject_apply);
        // Rejecting asks for a reason on an EditActivity; after returnTo the test waits for the
        // examine screen to show the rejected state before checking the status and the reason.
        EditActivity reason = next(exam, EditActivity.class);
        type(reason, R.id.edit_content, "暂不合作");
        click(reason, R.id.text_action_right);
        returnTo(exam, reason);
        waitUntil("rejected", () -> "已驳回".equals(text(exam, R.id.text_state)));
        assertEquals("3", str(r, "status"));
        assertEquals("暂不合作", text(exam, R.id.text_reject_reason));
    }

    @Test
    public void managerPublishesATaskFromAnApplication() throws Exception {
        team("12", true);
        JsonObject r = apply(SALES, unique("发布"));
        String customer = customer(str(r, "customer"));
        TaskExamineActivity exam = examine(r);
        click(exam, R.id.img_right);
        click(exam, R.id.btn_agree_apply);
        // Agreeing opens the task detail with the application's name as title and the applicant as
        // executor already filled in; only the activity of the returned controller is used here.
        ActivityController<TaskDetailActivity> c = nextScreen(exam, TaskDetailActivity.class);
        TaskDetailActivity d = c.get();
        assertEquals(str(r, "name"), text(d, R.id.text_task_title));
        assertEquals("李销售", text(d, R.id.text_executor));
        click(d, R.id.lin_task_title);
        assertEquals(d.getString(R.string.distribution_task), text(d, R.id.text_title));

        // The type, the application's customer and a single job are chosen; products are not
        // touched, yet the stored task carries product_ids "1001".
        pickType(d, "客户拜访");
        click(d, R.id.lin_client);
        CustomListActivity customers = next(d, CustomListActivity.class);
        tapRow((RecyclerView) customers.findViewById(R.id.recycler_custom), R.id.text_name, str(r, "customer"), R.id.lin_custom);
        returnTo(d, customers);
        RecyclerView jobs = (RecyclerView) d.findViewById(R.id.recycler_list);
        tapRow(jobs, R.id.checkbox_task, "产品演示", R.id.checkbox_task);
        click(d, R.id.text_action_right);
        // Submitting finishes the detail screen, after which the application reads status "2", a
        // task row is linked to it through task_request_id, and the examine screen is finishing
        // too.
        waitUntil("published", d::isFinishing);
        assertEquals("2", str(r, "status"));
        JsonObject t = row("tasks", "task_request_id", str(r, "task_request_id"));
        assertEquals("2", str(t, "executor_id"));
        assertEquals("2", str(t, "type"));
        assertEquals(customer, str(t, "customer_id"));
        assertEquals("1001", str(t, "product_ids"));
        assertEquals(1, t.getAsJsonArray("task_jobs").size());
        assertEquals("产品演示", str(t.getAsJsonArray("task_jobs").get(0).getAsJsonObject(), "name"));
        assertTrue(exam.isFinishing());
    }

    @Test
    public void managerDispatchesATaskFromTheMenu() throws Exception {
        team("12", true);
        MainActivity main = signIn(MANAGER);
        click(main, R.id.img_right);
        // The menu lives in a popup window, not in the activity's view tree, so it is reached
        // through the shadow application's latest popup; its first row opens a blank task detail.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_menu);
        tap(rowOf(menu, 0).findViewById(R.id.text_menu));
        ActivityController<TaskDetailActivity> c = nextScreen(main, TaskDetailActivity.class);
        TaskDetailActivity d = c.get();
        // With every field still empty, the refusal names the task type.
        click(d, R.id.text_action_right);
        assertEquals("请选择一个任务类型", toast());

        String name = unique("下发");
        edit(d, R.id.lin_task_title, name);
        pickType(d, "招投标");
        String customer = customer(unique("客户"));
        click(d, R.id.lin_client);
        CustomListActivity customers = next(d, CustomListActivity.class);
        // customer returns an id, so the name to tap is read back from the store row for that id.
        tapRow((RecyclerView) customers.findViewById(R.id.recycler_custom), R.id.text_name, str(server.store.row("customers", customer), "name"), R.id.lin_custom);
        returnTo(d, customers);
        click(d, R.id.lin_executor);
        ChooseEmployeeActivity employees = next(d, ChooseEmployeeActivity.class);
        tapRow((RecyclerView) employees.findViewById(R.id.recycler_choose_employee), R.id.text_name, "李销售", R.id.lin_custom);
        returnTo(d, employees);
        assertEquals("李销售", text(d, R.id.text_executor));

        // Row 0 of the product strip opens the chooser; once one product is ticked and confirmed,
        // back(c) returns through the detail's controller and the strip holds two items.
        RecyclerView products = (RecyclerView) d.findViewById(R.id.recycler_product_img);
        tap(rowOf(products, 0).findViewById(R.id.img_company));
        ChooseProductActivity choose = next(d, ChooseProductActivity.class);
        tapRow((RecyclerView) choose.findViewById(R.id.recycler_product), R.id.text_company_name, "星辰终端安全卫士", R.id.checkbox_product);
        click(choose, R.id.text_action_right);
        back(c);
        assertEquals(2, products.getAdapter().getItemCount());

        // jobs: all ticked and unticked again, then two ticked and one of them unticked
        RecyclerView jobs = (RecyclerView) d.findViewById(R.id.recycler_list);
        // Jobs load asynchronously, so at least three rows are awaited before any checkbox is
        // touched.
        waitUntil("jobs", () -> jobs.getAdapter().getItemCount() >= 3);
        tap(d.findViewById(R.id.checkbox_all_task));
        tap(d.findViewById(R.id.checkbox_all_task));
        // Worked through: after the two select-all taps nothing is ticked; the first job is
        // ticked, the second is ticked and unticked, so only the first remains, matching the
        // single task_jobs entry checked below.
        tapRow(jobs, R.id.checkbox_task, "客户拜访记录", R.id.checkbox_task);
        tapRow(jobs, R.id.checkbox_task, "签约回款", R.id.checkbox_task);
        tapRow(jobs, R.id.checkbox_task, "签约回款", R.id.checkbox_task);
        click(d, R.id.text_action_right);
        waitUntil("dispatched", d::isFinishing);
        JsonObject t = row("tasks", "name", name);
        assertEquals("2", str(t, "executor_id"));
        assertEquals("3", str(t, "type"));
        assertEquals(customer, str(t, "customer_id"));
        assertEquals(str(row("products", "name", "星辰终端安全卫士"), "product_id"), str(t, "product_ids"));
        assertEquals(1, t.getAsJsonArray("task_jobs").size());
        assertEquals("客户拜访记录", str(t.getAsJsonArray("task_jobs").get(0).getAsJsonObject(), "name"));
    }

    /** The manager opens the application from the applications list. */
    private TaskExamineActivity examine(JsonObject r) throws Exception {
        // Signs in as the manager, opens the applications list, waits for the row with the
        // application's name and taps it; the title wait keeps callers from acting before the
        // examine screen has loaded.
        ApplyTaskListActivity list = ApplicationTest.applications(signIn(MANAGER));
        ListView rows = (ListView) list.findViewById(R.id.list_apply_task);
        tap(rowOf(rows, ApplicationTest.waitForRow(rows, str(r, "name"))).findViewById(R.id.lin_task));
        TaskExamineActivity exam = next(list, TaskExamineActivity.class);
        waitUntil("examine", () -> str(r, "name").equals(text(exam, R.id.text_task_title)));
        return exam;
    }

    /**
     * Opens the type chooser, taps the radio row with the given text, confirms and returns; the
     * final assertion fails here if the detail did not take the chosen type.
     */
    private static void pickType(TaskDetailActivity d, String type) throws Exception {
        click(d, R.id.lin_type);
        TaskTypeActivity types = next(d, TaskTypeActivity.class);
        tapRow((RecyclerView) types.findViewById(R.id.recycler_task_type), R.id.text_radio, type, R.id.lin_radio);
        click(types, R.id.text_action_right);
        returnTo(d, types);
        assertEquals(type, text(d, R.id.text_type));
    }

    /** A customer in the manager's book; returns its id. */
    private static String customer(String name) throws Exception {
        // The create call's reply is not used; the id is read from the stub store by the
        // customer's name.
        call(MANAGER, "customer/create", "name", name);
        return str(row("customers", "name", name), "customer_id");
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
