/*
 * Drives the plan calendar. A plan is created from a picked task, shown in the day list, edited
 * and deleted, and a day with several plans opens its full list. Tasks and plans are made through
 * salesTask and api, and the server rows are read back with rows and row. Task names carry
 * System.nanoTime, so each test finds only its own task and plans.
 */
package com.xz.rrx.activity.plan;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.xz.rrx.R;
import com.xz.rrx.activity.MainActivity;
import com.xz.rrx.activity.common.CommonTaskListActivity;
import com.xz.rrx.activity.record.WorkTestBase;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Plan calendar, create/edit/delete a plan, view a plan, a day's full list. */
public class PlanTest extends WorkTestBase {
    /**
     * Today's date, formatted once at class load in the yyyy-MM-dd form that both the date field
     * and the server rows hold.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

    @Test
    public void aPlanMadeAfterPickingATaskShowsOnTheCalendarDayThenIsEditedAndDeleted() throws Exception {
        String name = "plan task " + System.nanoTime();
        String taskId = salesTask(name);
        // Today's plans are cleared, so the empty-plan text shows at first.
        clearDay("task_plans", TODAY);
        MainActivity main = signIn(SALES);
        menu(main, 1);
        PlanActivity plan = next(main, PlanActivity.class);
        View empty = plan.findViewById(R.id.text_empty_plan);
        waitUntil("no plan today", empty::isShown);
        click(plan, R.id.img_right);
        CommonTaskListActivity picker = next(plan, CommonTaskListActivity.class);
        pickTask(picker, name);
        CreatePlanActivity create = next(picker, CreatePlanActivity.class);
        // A new plan defaults to today's date and to the task just picked.
        assertEquals(TODAY, ((TextView) create.findViewById(R.id.text_date)).getText().toString());
        assertEquals(name, ((TextView) create.findViewById(R.id.text_task_title)).getText().toString());
        type(create, R.id.edit_content, "visit the buyer");
        click(create, R.id.text_action_right);
        waitUntil("plan saved", create::isFinishing);
        List<JsonObject> saved = rows("task_plans", p -> taskId.equals(p.get("task_id").getAsString()));
        // Exactly one plan must exist for this task, dated today.
        assertEquals(1, saved.size());
        assertEquals(TODAY, saved.get(0).get("date").getAsString());

        // back on the calendar: today is marked and lists the plan
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(plan);
        RecyclerView day = (RecyclerView) plan.findViewById(R.id.recycler_day_plan);
        waitUntil("plan in the day list", () -> texts(day, R.id.text_content).contains("visit the buyer"));
        assertTrue(day.isShown());
        assertFalse(empty.isShown());

        // tap it: the editor loads it; save a change, then delete it
        tap(row(day, R.id.text_content, "visit the buyer").findViewById(R.id.lin_child));
        CreatePlanActivity edit = next(plan, CreatePlanActivity.class);
        TextView content = (TextView) edit.findViewById(R.id.edit_content);
        waitUntil("plan loaded", () -> content.getText().toString().equals("visit the buyer"));
        assertEquals(name, ((TextView) edit.findViewById(R.id.text_task_title)).getText().toString());
        type(edit, R.id.edit_content, "call the buyer");
        // Each action goes through the right-hand button first; btn_send_message then saves the
        // change here, and btn_apply deletes the plan below.
        click(edit, R.id.img_right);
        click(edit, R.id.btn_send_message);
        String planId = saved.get(0).get("task_plan_id").getAsString();
        // The update is checked on the server row, found by the id of the plan saved earlier.
        waitUntil("plan updated", () -> "call the buyer".equals(row("task_plans", planId).get("content").getAsString()));
        click(edit, R.id.img_right);
        click(edit, R.id.btn_apply);
        waitUntil("plan deleted", edit::isFinishing);
        // After the delete, the row lookup returns null.
        assertNull(row("task_plans", planId));
    }

    @Test
    public void aDayWithThreePlansOpensItsFullListWhoseRowsOpenTheEditor() throws Exception {
        String n = "full " + System.nanoTime();
        String taskId = salesTask(n);
        for (String k : new String[]{"a", "b", "c"})
            api(SALES, "task_plan/create", "task_id=" + taskId + "&date=" + TODAY + "&content=" + k + "+" + n.replace(' ', '+'));
        MainActivity main = signIn(SALES);
        menu(main, 1);
        PlanActivity plan = next(main, PlanActivity.class);
        // The test relies on the day's three plans making the more link visible.
        waitUntil("more link", () -> plan.findViewById(R.id.lin_plan_more).getVisibility() == View.VISIBLE);
        click(plan, R.id.lin_plan_more);
        MoreListActivity more = next(plan, MoreListActivity.class);
        RecyclerView all = (RecyclerView) more.findViewById(R.id.recycler_more);
        waitUntil("the day's plans", () -> texts(all, R.id.text_content).containsAll(java.util.Arrays.asList("a " + n, "b " + n, "c " + n)));
        tap(row(all, R.id.text_content, "a " + n).findViewById(R.id.lin_child));
        CreatePlanActivity edit = next(more, CreatePlanActivity.class);
        // Opening a row of the full list loads that plan's content into the editor.
        waitUntil("plan loaded", () -> ("a " + n).equals(((TextView) edit.findViewById(R.id.edit_content)).getText().toString()));
    }
}
