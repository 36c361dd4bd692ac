/*
 * Exercises task applications against the stub server: applying from a product page, the
 * applications list where a salesperson cancels and a manager rejects with a reason, and the
 * detail screen that cancels or re-applies. Tests create their applications through apply with
 * unique names and then watch the stored rows, whose status the list and detail actions change.
 * The private helpers find a list row by its title text and read its state text; waitForRow polls
 * until a named row is shown before its index is used.
 */
package com.xz.rrx.activity.task;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.xz.rrx.R;
import com.xz.rrx.activity.MainActivity;
import com.xz.rrx.activity.common.EditActivity;
import com.xz.rrx.activity.product.ChooseProductActivity;
import com.xz.rrx.activity.product.ProductActivity;
import com.xz.rrx.activity.product.bean.ProductBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Apply for a task, the applications list, an application's detail, examining it. */
public class ApplicationTest extends TaskTestBase {

    @Test
    public void salespersonAppliesFromAProductPage() throws Exception {
        signIn(SALES);
        // The product page is opened directly for product 1001, without going through the task
        // screens.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).putExtra("product", new ProductBean("1001"));
        ProductActivity product = open(ProductActivity.class, i);
        waitUntil("product", () -> ((TextView) product.findViewById(R.id.text_product)).getText().length() > 0);
        click(product, R.id.btn_apply_task);
        // nextScreen keeps the controller so the apply screen can later be taken back to the
        // foreground with back().
        ActivityController<ApplyTaskActivity> c = nextScreen(product, ApplyTaskActivity.class);
        ApplyTaskActivity apply = c.get();
        RecyclerView products = (RecyclerView) apply.findViewById(R.id.recycler_product_img);
        // Tapping the image in the second slot opens the product chooser.
        tap(rowOf(products, 1).findViewById(R.id.img_company));
        ChooseProductActivity choose = next(apply, ChooseProductActivity.class);
        RecyclerView choices = (RecyclerView) choose.findViewById(R.id.recycler_product);
        waitUntil("products", () -> indexOf(choices, R.id.text_company_name, "星辰终端安全卫士") >= 0);
        // Reloads the chooser through its pull-to-refresh callback; the check below expects the
        // earlier selection to survive the reload.
        choose.onBGARefreshLayoutBeginRefreshing(null);
        waitUntil("products again", () -> indexOf(choices, R.id.text_company_name, "星辰终端安全卫士") >= 0);
        // The product the page was opened with is expected to be checked in the list without a
        // tap.
        assertTrue(((CheckBox) rowOf(choices, indexOf(choices, R.id.text_company_name, "星辰协同办公系统")).findViewById(R.id.checkbox_product)).isChecked());
        tapRow(choices, R.id.text_company_name, "星辰终端安全卫士", R.id.checkbox_product);
        click(choose, R.id.text_action_right);
        // Returning through the kept controller resumes the apply screen so it takes the chooser's
        // picks; its product strip then holds three items.
        back(c);
        assertEquals(3, products.getAdapter().getItemCount());
        String name = unique("申请");
        edit(apply, R.id.lin_title, name);
        edit(apply, R.id.lin_client, "客户甲");
        edit(apply, R.id.lin_apply_content, "想推广这个产品");
        // without a network the app says so and takes its loading dialog away
        ConnectivityManager net = (ConnectivityManager) apply.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = net.getActiveNetworkInfo();
        // With no active network the app is expected to skip the request; the connected info is
        // kept so it can be put back.
        shadowOf(net).setActiveNetworkInfo(null);
        click(apply, R.id.text_action_right);
        waitUntil("no network", () -> apply.getString(R.string.toast_net_error).equals(toast()));
        // The loading dialog must be gone after the network error, or it would block the second
        // submit.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(net).setActiveNetworkInfo(connected);
        click(apply, R.id.text_action_right);
        waitUntil("applied", apply::isFinishing);
        JsonObject r = row("task_requests", "name", name);
        assertEquals("客户甲", str(r, "customer"));
        assertEquals("1", str(r, "status"));
        assertEquals("11", str(r, "manager_role_id"));
        // Product ids 1001,1002 are the page's product plus the one picked in the chooser, in that
        // order.
        assertEquals("1001,1002", str(r, "product_ids"));
    }

    @Test
    public void salespersonCancelsAndManagerRejectsFromTheList() throws Exception {
        JsonObject mine = apply(SALES, unique("取消"));
        JsonObject other = apply(SALES, unique("拒绝"));
        ApplyTaskListActivity list = applications(signIn(SALES));
        ListView rows = (ListView) list.findViewById(R.id.list_apply_task);
        View row = rowOf(rows, waitForRow(rows, str(mine, "name")));
        assertEquals(list.getString(R.string.cancel), ((TextView) row.findViewById(R.id.cancel)).getText().toString());
        tap(row.findViewById(R.id.cancel));
        // A cancel is expected to set status 4; the list then shows it as cancelled and hides its
        // cancel button.
        waitUntil("cancelled", () -> "4".equals(str(mine, "status")));
        waitUntil("list shows it", () -> "已取消".equals(stateOf(rows, str(mine, "name"))));
        assertEquals(View.GONE, rowOf(rows, waitForRow(rows, str(mine, "name"))).findViewById(R.id.cancel).getVisibility());
        pick(list, 1, 1);
        // After the filter pick, the list is expected to show the pending application and no
        // longer show the cancelled one.
        waitUntil("pending only", () -> indexOf(rows, str(other, "name")) >= 0 && indexOf(rows, str(mine, "name")) < 0);

        ApplyTaskListActivity mgr = applications(signIn(MANAGER));
        ListView mrows = (ListView) mgr.findViewById(R.id.list_apply_task);
        View mrow = rowOf(mrows, waitForRow(mrows, str(other, "name")));
        // For a manager the same button reads reject; rejecting asks for a reason on EditActivity,
        // whose result returnTo hands back.
        assertEquals(mgr.getString(R.string.reject), ((TextView) mrow.findViewById(R.id.cancel)).getText().toString());
        tap(mrow.findViewById(R.id.cancel));
        EditActivity reason = next(mgr, EditActivity.class);
        type(reason, R.id.edit_content, "名额已满");
        click(reason, R.id.text_action_right);
        returnTo(mgr, reason);
        waitUntil("rejected", () -> "3".equals(str(other, "status")));
        assertEquals("名额已满", str(other, "reject_msg"));
    }

    @Test
    public void detailCancelsAPendingApplicationAndReappliesARejectedOne() throws Exception {
        JsonObject pending = apply(SALES, unique("待审"));
        JsonObject rejected = apply(SALES, unique("被拒"));
        // The rejection is made through the API, so the rejected detail has a stored reason to
        // show.
        call(MANAGER, "task_request/reject", "task_request_id", str(rejected, "task_request_id"), "reject_msg", "资料不全");
        ApplyTaskListActivity list = applications(signIn(SALES));
        ListView rows = (ListView) list.findViewById(R.id.list_apply_task);

        tap(rowOf(rows, waitForRow(rows, str(pending, "name"))).findViewById(R.id.lin_task));
        ApplyTaskActivity detail = next(list, ApplyTaskActivity.class);
        // The detail fills in later, so the test waits for its state text before asserting its
        // title.
        waitUntil("detail", () -> "待审核".equals(text(detail, R.id.text_state)));
        assertEquals(str(pending, "name"), text(detail, R.id.text_task_title));
        click(detail, R.id.img_right);
        click(detail, R.id.btn_cancel_apply);
        later();
        waitUntil("cancelled", () -> "4".equals(str(pending, "status")));

        tap(rowOf(rows, waitForRow(rows, str(rejected, "name"))).findViewById(R.id.lin_task));
        ApplyTaskActivity again = next(list, ApplyTaskActivity.class);
        waitUntil("rejected detail", () -> "已驳回".equals(text(again, R.id.text_state)));
        assertEquals("资料不全", text(again, R.id.text_reject_reason));
        edit(again, R.id.lin_client, "客户乙");
        click(again, R.id.img_right);
        click(again, R.id.btn_again_apply);
        later();
        // Re-applying stores a request with the new customer and the rejected request's name, back
        // at status 1 with the product 1001.
        waitUntil("re-applied", () -> row("task_requests", "customer", "客户乙") != null);
        JsonObject r = row("task_requests", "customer", "客户乙");
        assertEquals(str(rejected, "name"), str(r, "name"));
        assertEquals("1", str(r, "status"));
        assertEquals("1001", str(r, "product_ids"));
    }

    /** The applications list as the Task tab's left button opens it. */
    static ApplyTaskListActivity applications(MainActivity main) throws Exception {
        click(main, R.id.img_back);
        return next(main, ApplyTaskListActivity.class);
    }

    static int waitForRow(ListView list, String name) throws Exception {
        // The index is read only after the row shows, since the list fills in the background.
        waitUntil("row " + name, () -> indexOf(list, name) >= 0);
        return indexOf(list, name);
    }

    private static int indexOf(ListView list, String name) {
        // A list without an adapter has not loaded yet and counts as not found.
        if (list.getAdapter() == null) return -1;
        for (int i = 0; i < rows(list); i++)
            if (name.equals(((TextView) rowOf(list, i).findViewById(R.id.text_title)).getText().toString())) return i;
        return -1;
    }

    private static String stateOf(ListView list, String name) {
        int i = indexOf(list, name);
        // A missing row gives empty text, so a wait on the state keeps polling instead of failing.
        return i < 0 ? "" : ((TextView) rowOf(list, i).findViewById(R.id.text_state)).getText().toString();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
