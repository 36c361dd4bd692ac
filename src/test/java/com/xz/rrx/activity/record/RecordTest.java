/*
 * Robolectric tests for task action records: the record calendar, a task's records grouped by
 * kind, the text record list and editor, photo upload, and the manager's schedule. Each test seeds
 * its data through the base class's store and api helpers, with names ending in System.nanoTime()
 * so rows can be told apart in the shared store. The tests then drive the screens as the
 * salesperson or the manager and check both the views and the stored rows. Dates are always
 * relative to today through day(offset). The helpers at the end add a text record, register a file
 * row, and answer the album pick with a file of given bytes.
 */
package com.xz.rrx.activity.record;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.xz.rrx.R;
import com.xz.rrx.activity.MainActivity;
import com.xz.rrx.activity.common.CommonTaskListActivity;
import com.xz.rrx.activity.plan.MoreListActivity;
import com.xz.rrx.widget.exgridview.PieceViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Record calendar, a task's records, text and photo records, photo upload. */
public class RecordTest extends WorkTestBase {
    /**
     * This pattern produces the same string as the store's "date" field, which the tests compare
     * against.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * For example, day(-1) is yesterday and day(1) is tomorrow. Calendar.add rolls over month and
     * year ends.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return DAY.format(c.getTime());
    }

    @Test
    public void aTextRecordWithAPhotoAddedFromTheRecordCalendarIsListedAndItsPhotoIsServedBack() throws Exception {
        String name = "record task " + System.nanoTime();
        String taskId = salesTask(name);
        // Today's records are cleared so the calendar can start from its empty view.
        clearDay("task_action_records", day(0));
        MainActivity main = signIn(SALES);
        // The third menu entry opens the record calendar.
        menu(main, 2);
        RecordActivity calendar = next(main, RecordActivity.class);
        View empty = calendar.findViewById(R.id.text_empty_record);
        waitUntil("no record today", empty::isShown);
        // The add button leads through a task picker. Picking the task opens that task's records
        // screen.
        click(calendar, R.id.img_right);
        CommonTaskListActivity picker = next(calendar, CommonTaskListActivity.class);
        pickTask(picker, name);
        CreateRecordActivity records = next(picker, CreateRecordActivity.class);
        waitUntil("task header", () -> name.equals(((TextView) records.findViewById(R.id.text_task_title)).getText().toString()));

        click(records, R.id.img_add_text);
        ImgTextActivity text = next(records, ImgTextActivity.class);
        type(text, R.id.edit_title, "met the buyer");
        type(text, R.id.edit_content, "they want a quote");
        byte[] photo = ("photo " + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
        // The photo's bytes are unique to this run, so the download below can only match this
        // upload.
        pickPhoto(text, photo);
        click(text, R.id.text_action_right);
        // The editor finishes itself once the save has succeeded.
        waitUntil("record saved", text::isFinishing);

        List<JsonObject> saved = rows("task_action_records", r -> taskId.equals(r.get("task_id").getAsString()));
        assertEquals(1, saved.size());
        // Type "1" is a text record, dated today because it was added from today's calendar.
        assertEquals("1", saved.get(0).get("type").getAsString());
        assertEquals(day(0), saved.get(0).get("date").getAsString());
        // pic_urls holds the file's id, which is looked up in the files table to get its url.
        JsonObject file = row("files", saved.get(0).get("pic_urls").getAsString());
        waitUntil("photo served", () -> Arrays.equals(photo, download(file.get("url").getAsString())));

        // Calling onStart again makes each screen reload its list, as it would when returning to
        // it.
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(records);
        RecyclerView list = (RecyclerView) records.findViewById(R.id.recycler_text);
        waitUntil("record listed", () -> texts(list, R.id.text_content).contains("met the buyer"));
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(calendar);
        RecyclerView day = (RecyclerView) calendar.findViewById(R.id.recycler_record);
        waitUntil("record on the calendar day", () -> texts(day, R.id.text_content).contains("met the buyer"));
        assertTrue(day.isShown());
        // Once a record exists, the day list replaces the empty view.
        assertFalse(empty.isShown());
    }

    @Test
    public void aRecordCanOnlyBeAddedOnADayFromTheTaskStartToToday() throws Exception {
        String name = "dated task " + System.nanoTime();
        salesTask(name);
        signIn(SALES);
        // Each case picks a day outside the allowed range: yesterday, before the task's start, and
        // tomorrow, in the future. Each must give its toast and start no screen.
        for (String[] c : new String[][]{{day(-1), "无法添加任务开始之前的行动记录！"}, {day(1), "无法添加未来的行动记录！"}}) {
            CommonTaskListActivity picker = open(CommonTaskListActivity.class, new Intent().putExtra("record_date", c[0]));
            pickTask(picker, name);
            assertEquals(c[1], toast());
            assertNull(shadowOf(picker).getNextStartedActivity());
        }
        CommonTaskListActivity picker = open(CommonTaskListActivity.class, new Intent().putExtra("record_date", day(0)));
        pickTask(picker, name);
        // Today is within range, so the records screen opens.
        next(picker, CreateRecordActivity.class);
    }

    @Test
    public void aTasksRecordsAreListedByKindAndOneIsDeletedFromItsRow() throws Exception {
        String n = "kinds " + System.nanoTime();
        String taskId = salesTask(n);
        // The helper registers a file row for each kind and returns its id. Record types 2 and 3
        // then point at those ids through their url field.
        String audio = file("audio/" + System.nanoTime() + ".amr", "2");
        String video = file("video/" + System.nanoTime() + ".mp4", "2");
        String text = record(taskId, "1", day(0), "text " + n, "pic_urls=");
        record(taskId, "2", day(0), "audio " + n, "audio_urls=" + audio);
        record(taskId, "3", day(0), "video " + n, "video_urls=" + video);
        MainActivity main = signIn(SALES);
        menu(main, 2);
        RecordActivity calendar = next(main, RecordActivity.class);
        RecyclerView day = (RecyclerView) calendar.findViewById(R.id.recycler_record);
        waitUntil("day list", () -> texts(day, R.id.text_content).contains("text " + n));
        // Tapping a record on the calendar opens its task's records screen.
        tap(row(day, R.id.text_content, "text " + n).findViewById(R.id.lin_child));
        CreateRecordActivity records = next(calendar, CreateRecordActivity.class);
        RecyclerView texts = (RecyclerView) records.findViewById(R.id.recycler_text);
        // One wait covers all three lists, since each loads on its own.
        waitUntil("records by kind", () -> texts(texts, R.id.text_content).contains("text " + n)
                && texts((RecyclerView) records.findViewById(R.id.recycler_audio), R.id.text_content).contains("audio " + n)
                && texts((RecyclerView) records.findViewById(R.id.recycler_video), R.id.text_content).contains("video " + n));

        tap(row(texts, R.id.text_content, "text " + n).findViewById(R.id.text_delete));
        // The record must be gone both from the store and from the list.
        waitUntil("record deleted", () -> row("task_action_records", text) == null && !texts(texts, R.id.text_content).contains("text " + n));
        // The audio and video records of the task remain.
        assertEquals(2, rows("task_action_records", r -> taskId.equals(r.get("task_id").getAsString())).size());
    }

    @Test
    public void textRecordsAreEditedAndDeletedFromTheirListAndTheManagerOnlyViewsThem() throws Exception {
        String n = "texts " + System.nanoTime();
        String taskId = salesTask(n);
        String pic = file("images/" + System.nanoTime() + ".jpg", "3");
        // Only the first record carries an image, so the edit below can check that the image
        // survives.
        String first = record(taskId, "1", day(0), "first " + n, "pic_urls=" + pic);
        String second = record(taskId, "1", day(0), "second " + n, "pic_urls=");
        record(taskId, "1", day(0), "third " + n, "pic_urls=");
        signIn(SALES);
        CreateRecordActivity records = open(CreateRecordActivity.class, new Intent().putExtra("task_id", taskId));
        // The "more" link appears once the text records have loaded.
        waitUntil("more texts", () -> records.findViewById(R.id.lin_text_more).getVisibility() == android.view.View.VISIBLE);
        click(records, R.id.lin_text_more);
        RecordTextListActivity all = next(records, RecordTextListActivity.class);
        RecyclerView list = (RecyclerView) all.findViewById(R.id.recycler_text);
        waitUntil("text list", () -> texts(list, R.id.text_record_title).contains("first " + n));

        tap(row(list, R.id.text_record_title, "first " + n).findViewById(R.id.lin_record_text));
        ImgTextActivity edit = next(all, ImgTextActivity.class);
        // The editor is filled from the stored record, whose content is "c".
        waitUntil("record loaded", () -> "c".equals(((TextView) edit.findViewById(R.id.edit_content)).getText().toString()));
        type(edit, R.id.edit_content, "changed");
        click(edit, R.id.img_right);
        // Saving from the header menu changes the content and leaves pic_urls unchanged.
        click(edit, R.id.btn_send_message);
        waitUntil("record updated", edit::isFinishing);
        assertEquals("changed", row("task_action_records", first).get("content").getAsString());
        assertEquals(pic, row("task_action_records", first).get("pic_urls").getAsString());

        tap(row(list, R.id.text_record_title, "second " + n).findViewById(R.id.lin_record_text));
        ImgTextActivity delete = next(all, ImgTextActivity.class);
        click(delete, R.id.img_right);
        // The menu's other button deletes the record.
        click(delete, R.id.btn_apply);
        waitUntil("record deleted", delete::isFinishing);
        assertNull(row("task_action_records", second));

        // The manager can view the records but not add them, and a tap opens a read-only screen.
        signIn(MANAGER);
        CreateRecordActivity managed = open(CreateRecordActivity.class, new Intent().putExtra("task_id", taskId));
        assertEquals(android.view.View.GONE, managed.findViewById(R.id.img_add_text).getVisibility());
        RecyclerView texts = (RecyclerView) managed.findViewById(R.id.recycler_text);
        waitUntil("manager's list", () -> texts(texts, R.id.text_content).contains("first " + n));
        tap(row(texts, R.id.text_content, "first " + n).findViewById(R.id.lin_record));
        ShowRecordTextActivity show = next(managed, ShowRecordTextActivity.class);
        waitUntil("record shown", () -> "changed".equals(((TextView) show.findViewById(R.id.text_content)).getText().toString()));
        assertEquals("first " + n, ((TextView) show.findViewById(R.id.text_record_title)).getText().toString());
        // The one stored image of the edited record is shown.
        assertEquals(1, ((android.view.ViewGroup) show.findViewById(R.id.images)).getChildCount());
    }

    @Test
    public void aRecordAddedFromAPastDaysListsIsDatedThatDay() throws Exception {
        String n = "past " + System.nanoTime();
        String taskId = salesTask(n);
        for (String k : new String[]{"a", "b", "c"}) record(taskId, "1", day(-1), k + " " + n, "pic_urls=");
        MainActivity main = signIn(SALES);
        menu(main, 2);
        RecordActivity calendar = next(main, RecordActivity.class);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Selecting yesterday on the calendar lists that day's records.
        tapDay((MaterialCalendarView) calendar.findViewById(R.id.calendarView), CalendarDay.from(yesterday));
        RecyclerView day = (RecyclerView) calendar.findViewById(R.id.recycler_record);
        waitUntil("yesterday's records", () -> texts(day, R.id.text_content).contains("c " + n));

        tap(row(day, R.id.text_content, "c " + n).findViewById(R.id.lin_child));
        // The new record is added from the records screen opened from yesterday's list.
        addText(next(calendar, CreateRecordActivity.class), "from the day " + n);
        // The same is done from the full list behind "more".
        click(calendar, R.id.lin_record_more);
        MoreListActivity more = next(calendar, MoreListActivity.class);
        RecyclerView full = (RecyclerView) more.findViewById(R.id.recycler_more);
        waitUntil("full list", () -> texts(full, R.id.text_content).contains("a " + n));
        tap(row(full, R.id.text_content, "a " + n).findViewById(R.id.lin_child));
        addText(next(more, CreateRecordActivity.class), "from the full list " + n);
        for (String added : new String[]{"from the day " + n, "from the full list " + n})
            assertEquals(day(-1), rows("task_action_records", r -> added.equals(r.get("description").getAsString())).get(0).get("date").getAsString());
    }

    @Test
    public void theManagersScheduleListsTheDaysPlansAndRecordsOfHisTasksAndOpensThem() throws Exception {
        String n = "schedule " + System.nanoTime();
        String taskId = salesTask(n);
        // The plan is created through the api as the salesperson. Spaces in the name become "+"
        // for the form body.
        api(SALES, "task_plan/create", "task_id=" + taskId + "&date=" + day(0) + "&content=plan%20" + n.replace(' ', '+'));
        record(taskId, "1", day(0), "record " + n, "pic_urls=");
        MainActivity main = signIn(MANAGER);
        // For the manager, the second menu entry opens the schedule.
        menu(main, 1);
        ScheduleActivity schedule = next(main, ScheduleActivity.class);
        RecyclerView plans = (RecyclerView) schedule.findViewById(R.id.recycler_day_plan);
        RecyclerView records = (RecyclerView) schedule.findViewById(R.id.recycler_record);
        waitUntil("the day's plans and records", () -> texts(plans, R.id.text_content).contains("plan " + n)
                && texts(records, R.id.text_content).contains("record " + n));

        tap(row(plans, R.id.text_content, "plan " + n).findViewById(R.id.lin_child));
        com.xz.rrx.activity.plan.ShowPlanActivity plan = next(schedule, com.xz.rrx.activity.plan.ShowPlanActivity.class);
        waitUntil("plan shown", () -> ("plan " + n).equals(((TextView) plan.findViewById(R.id.text_content)).getText().toString()));
        assertEquals(n, ((TextView) plan.findViewById(R.id.text_task_title)).getText().toString());
        // The plan shows the nickname of the salesperson who owns the task.
        assertEquals("李销售", ((TextView) plan.findViewById(R.id.text_nick_name)).getText().toString());
        assertTrue(((TextView) plan.findViewById(R.id.text_time)).getText().toString().startsWith(day(0)));

        tap(row(records, R.id.text_content, "record " + n).findViewById(R.id.lin_child));
        CreateRecordActivity task = next(schedule, CreateRecordActivity.class);
        RecyclerView texts = (RecyclerView) task.findViewById(R.id.recycler_text);
        waitUntil("the task's records", () -> texts(texts, R.id.text_content).contains("record " + n));
        // The manager reaches the task's records but cannot add to them.
        assertEquals(android.view.View.GONE, task.findViewById(R.id.img_add_text).getVisibility());
    }

    /** Adds a text record from the task's records screen (ImgTextActivity) and waits until it is saved. */
    static void addText(CreateRecordActivity records, String title) throws Exception {
        click(records, R.id.img_add_text);
        ImgTextActivity text = next(records, ImgTextActivity.class);
        type(text, R.id.edit_title, title);
        type(text, R.id.edit_content, "noted");
        click(text, R.id.text_action_right);
        waitUntil("record saved", text::isFinishing);
    }

    /** A file row (upload/add_file as SALES) of the key; returns its id. */
    static String file(String key, String type) throws Exception {
        // The helper posts as the salesperson and returns data.file_id from the reply.
        return api(SALES, "upload/add_file", "filename=" + key + "&type=" + type + "&title=t").getAsJsonObject("data").get("file_id").getAsString();
    }

    /** Picks a photo in the ImgTextActivity: the album's answer is a file with these bytes. */
    static void pickPhoto(Activity screen, byte[] bytes) throws Exception {
        PieceViewGroup images = (PieceViewGroup) screen.findViewById(R.id.images);
        // The image group's add tile opens the source choice, where the album button is clicked.
        images.getAddView().performClick();
        click(screen, R.id.btn_album);
        // The file lives in the app's cache dir, and a nanoTime name keeps each pick separate.
        File f = new File(screen.getCacheDir(), "picked" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        // The album request must be a GET_CONTENT intent. The result is sent back with RESULT_OK
        // and the file's uri, as the album would return it.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }
}
