/*
 * Tests of the task list on MainActivity's Task tab: the per-row cancel action, which means giving
 * up for the salesperson and stopping for the manager, plus the filter bar's status and sort
 * popups and load-more paging. Rows are found by their title and built fresh from the adapter for
 * their position. waitForRow polls until the asynchronous load shows the wanted row.
 */
package com.xz.rrx.activity.task;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.xz.rrx.R;
import com.xz.rrx.activity.MainActivity;
import com.xz.rrx.fragment.TaskFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import static org.junit.Assert.assertEquals;

/** The task list on the Task tab: filter, sort, paging, give up and stop. */
public class TaskListTest extends TaskTestBase {

    @Test
    public void salespersonGivesUpATaskFromTheList() throws Exception {
        // For the executor the row's cancel button reads give_up. Using it moves the task to "5",
        // which the list shows as "已放弃".
        JsonObject t = dispatch("12", unique("放弃"), "1");
        MainActivity main = signIn(SALES);
        ListView list = (ListView) main.findViewById(R.id.list_task);
        int at = waitForRow(list, str(t, "name"));
        View row = rowOf(list, at);
        assertEquals(main.getString(R.string.give_up), ((TextView) row.findViewById(R.id.cancel)).getText().toString());
        tap(row.findViewById(R.id.cancel));
        waitUntil("given up", () -> stateOf(list, str(t, "name")).equals("已放弃"));
        assertEquals("5", str(t, "status"));
    }

    @Test
    public void managerStopsATaskAndOnlyOpenTasksOfferIt() throws Exception {
        // Both tasks go to role "13". The second is set to "3" in the store before sign-in, so the
        // list loads it in that state.
        JsonObject open = dispatch("13", unique("终止"), "1");
        JsonObject done = dispatch("13", unique("已完成"), "1");
        synchronized (server.store) {
            done.addProperty("status", "3");
        }
        MainActivity main = signIn(MANAGER);
        ListView list = (ListView) main.findViewById(R.id.list_task);
        waitForRow(list, str(done, "name"));
        // A task at status "3" gets no cancel button (GONE), while the open task's button reads
        // stop_task.
        assertEquals(View.GONE, rowOf(list, waitForRow(list, str(done, "name"))).findViewById(R.id.cancel).getVisibility());
        View row = rowOf(list, waitForRow(list, str(open, "name")));
        assertEquals(main.getString(R.string.stop_task), ((TextView) row.findViewById(R.id.cancel)).getText().toString());
        tap(row.findViewById(R.id.cancel));
        waitUntil("stopped", () -> "6".equals(str(open, "status")));
    }

    @Test
    public void statusFilterSortByNumberAndNextPage() throws Exception {
        List<String> names = new ArrayList<>();
        // Eleven tasks are made for the test's account. The later "all statuses" reload expects
        // exactly 10 rows, so one page cannot show them all.
        for (int i = 0; i < 11; i++) names.add(str(dispatch("13", unique("分页"), "1"), "name"));
        synchronized (server.store) {
            // The first task alone is moved to "2", so the 待确认 filter has a known row to show.
            row("tasks", "name", names.get(0)).addProperty("status", "2");
        }
        MainActivity main = signIn(SALES2);
        ListView list = (ListView) main.findViewById(R.id.list_task);
        TaskFragment fragment = null;
        // The TaskFragment is looked up among the attached fragments so that its load-more handler
        // can be called directly.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof TaskFragment) fragment = (TaskFragment) f;
        waitForRow(list, names.get(10));
        // page 2 on load-more: all the account's tasks are listed
        int total = Math.min(20, server.store.where("tasks", r -> "3".equals(r.get("executor_id").getAsString())).size());
        // The expected total counts the store's tasks whose executor_id is "3", capped at 20. With
        // just these 11 tasks it is 11.
        fragment.onBGARefreshLayoutBeginLoadingMore((BGARefreshLayout) main.findViewById(R.id.refresh_layout));
        waitUntil("page 2", () -> rows(list) == total);

        // status filter 待确认 (2): only the task in that status
        pick(main, 1, 2);
        // allIn is true for an empty list, so the row of the first task is also required to make
        // sure the filter has returned rows.
        waitUntil("filtered", () -> stateOf(list, names.get(0)).equals("待确认") && allIn(list, "待确认"));

        // all statuses, then by task number: ascending, and descending on the second pick
        pick(main, 1, 0);
        // The "all statuses" pick reloads from the first page, which is why the count drops back
        // to 10 rows.
        waitUntil("all statuses", () -> rows(list) == 10);
        // Sort item 2 orders by task number. Picking it a second time flips the order to
        // descending.
        pick(main, 0, 2);
        waitUntil("ascending", () -> sorted(list, 1));
        pick(main, 0, 2);
        waitUntil("descending", () -> sorted(list, -1));
    }

    private static boolean sorted(ListView list, int sign) {
        // Task codes are compared as strings, so numeric order holds only while the codes have the
        // same length. Equal neighbours fail both directions, and fewer than two rows count as not
        // sorted, which keeps waitUntil polling.
        int n = rows(list);
        if (n < 2) return false;
        for (int i = 1; i < n; i++) {
            String a = text(rowOf(list, i - 1), R.id.text_code), b = text(rowOf(list, i), R.id.text_code);
            if (Integer.signum(b.compareTo(a)) != sign) return false;
        }
        return true;
    }

    private static boolean allIn(ListView list, String state) {
        // Each row's state text must equal the state, and no rows at all counts as true.
        for (int i = 0; i < rows(list); i++) if (!state.equals(text(rowOf(list, i), R.id.text_state))) return false;
        return true;
    }

    private static int waitForRow(ListView list, String name) throws Exception {
        // The index is looked up again after the wait because the row's position may change
        // between polls.
        waitUntil("row " + name, () -> indexOf(list, name) >= 0);
        return indexOf(list, name);
    }

    private static int indexOf(ListView list, String name) {
        if (list.getAdapter() == null) return -1;
        for (int i = 0; i < rows(list); i++)
            if (name.equals(text(rowOf(list, i), R.id.text_title))) return i;
        return -1;
    }

    private static String stateOf(ListView list, String name) {
        int i = indexOf(list, name);
        // "" when the row is absent, so the equals calls inside waitUntil keep polling instead of
        // throwing.
        return i < 0 ? "" : text(rowOf(list, i), R.id.text_state);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
