/*
 * Robolectric tests that dispatch a task through the server's routes, open one of its jobs from
 * the task detail, and fill in the job's items through each item type's editor screen, polling the
 * shared server store until the saved value appears. job opens the detail by task_id and taps the
 * job row. open taps an item row and catches the editor that row starts. Every editor must be
 * finished before returnTo hands its result back, and only then does the item list save. value,
 * option and find read the task's jobs and their nested options under server.store's lock,
 * searching options depth-first so that sub-screen options are found too.
 */
package com.xz.rrx.activity.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xz.rrx.R;
import com.xz.rrx.activity.common.EditActivity;
import com.xz.rrx.activity.common.ImageActivity;
import com.xz.rrx.activity.common.audio.CreateRecordingActivity;
import com.xz.rrx.activity.common.audio.RecordingActivity;
import com.xz.rrx.bean.FileBean;
import com.xz.rrx.activity.common.NumberActivity;
import com.xz.rrx.activity.common.RadioActivity;
import com.xz.rrx.utils.Utils;
import com.xz.rrx.widget.exgridview.PieceViewGroup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Filling in a task's job items, by the type of each item. */
public class TaskJobItemTest extends TaskTestBase {

    @Test
    public void executorFillsInTextAndDateItems() throws Exception {
        // The task goes to role "12" with the single job id "1". unique appends a time-based
        // suffix, so row("tasks", "name", ...) finds this task and not one made by an earlier
        // test.
        JsonObject t = dispatch("12", unique("填写"), "1");
        signIn(SALES);
        TaskListDetailActivity items = job(t, "客户拜访记录");
        EditActivity text = open(items, "拜访对象", EditActivity.class);
        type(text, R.id.edit_content, "王总");
        // text_action_right confirms the editor. returnTo asserts that the editor is finishing, so
        // the test fails there if the confirm is rejected.
        click(text, R.id.text_action_right);
        returnTo(items, text);
        // Saving reaches the server asynchronously, so the test polls the store instead of
        // asserting at once.
        waitUntil("text saved", () -> "王总".equals(value(t, "101")));

        // The date item opens an AlertDialog. Its positive button keeps the preselected day, which
        // is today, so the expected value is today's date formatted by Utils.getTime.
        tapItem(items, "拜访日期");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("date saved", () -> Utils.getTime(new Date()).equals(value(t, "102")));
        // The earlier text item must still show its value after the date item has been saved.
        assertEquals("王总", shown(items, "拜访对象"));
    }

    @Test
    public void singleChoiceReturnsOneValueAndMultipleChoiceSeveral() throws Exception {
        // The job ids "1,2" give the task both jobs used below, so job(t, "产品演示") finds a second
        // row.
        JsonObject t = dispatch("12", unique("选择"), "1,2");
        signIn(SALES);
        TaskListDetailActivity visit = job(t, "客户拜访记录");
        RadioActivity single = open(visit, "客户意向", RadioActivity.class);
        // On the single-choice screen a second tap replaces the first, so only "强烈" is saved.
        tapOption(single, "一般");
        tapOption(single, "强烈");
        click(single, R.id.text_action_right);
        returnTo(visit, single);
        waitUntil("single saved", () -> "强烈".equals(value(t, "103")));

        TaskListDetailActivity demo = job(t, "产品演示");
        RadioActivity multi = open(demo, "演示产品线", RadioActivity.class);
        // On the multiple-choice screen the second tap on "软件" clears it. The remaining picks are
        // joined with a comma in tap order, which gives "硬件,服务".
        tapOption(multi, "硬件");
        tapOption(multi, "软件");
        tapOption(multi, "服务");
        tapOption(multi, "软件");
        click(multi, R.id.text_action_right);
        returnTo(demo, multi);
        waitUntil("multiple saved", () -> "硬件,服务".equals(value(t, "202")));
    }

    @Test
    public void numbersAndASubScreen() throws Exception {
        JsonObject t = dispatch("12", unique("数量"), "3");
        signIn(SALES);
        TaskListDetailActivity pay = job(t, "签约回款");
        NumberActivity amount = open(pay, "合同金额", NumberActivity.class);
        // A lone "." is not accepted: after the confirm the number screen stays open.
        type(amount, R.id.edit_content, ".");
        click(amount, R.id.text_action_right);
        assertFalse(amount.isFinishing());
        type(amount, R.id.edit_content, "5000");
        click(amount, R.id.text_action_right);
        returnTo(pay, amount);
        // The amount is stored with two decimals, so "5000" becomes "5000.00", and the list adds
        // the unit to give "5000.00(元)".
        waitUntil("amount saved", () -> "5000.00".equals(value(t, "301")));
        assertEquals("5000.00(元)", shown(pay, "合同金额"));

        // This item opens a nested TaskListDetailActivity titled with the item's name. Its options
        // sit inside the job's options, which is why find recurses to reach "311".
        TaskListDetailActivity sub = open(pay, "回款明细", TaskListDetailActivity.class);
        assertEquals("回款明细", ((TextView) sub.findViewById(R.id.text_title)).getText().toString());
        NumberActivity first = open(sub, "首付款", NumberActivity.class);
        type(first, R.id.edit_content, "1000");
        click(first, R.id.text_action_right);
        returnTo(sub, first);
        waitUntil("sub-screen item saved", () -> "1000.00".equals(value(t, "311")));
        // The sub-screen is finished and then reopened as a new activity, so the value it shows
        // comes from saved data rather than from the old view.
        sub.finish();
        returnTo(pay, sub);
        TaskListDetailActivity again = open(pay, "回款明细", TaskListDetailActivity.class);
        assertEquals("1000.00(元)", shown(again, "首付款"));
    }

    @Test
    public void imagesArePickedUploadedAndSaved() throws Exception {
        JsonObject t = dispatch("12", unique("照片"), "1");
        signIn(SALES);
        TaskListDetailActivity visit = job(t, "客户拜访记录");
        ImageActivity images = open(visit, "现场照片", ImageActivity.class);
        // The add tile, then btn_apply, starts the picker, which is expected to be an
        // ACTION_GET_CONTENT intent.
        tap(((PieceViewGroup) images.findViewById(R.id.images)).getAddView());
        click(images, R.id.btn_apply);
        Intent album = shadowOf(images).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // A real 8x8 JPEG is written to the cache dir and its file Uri is returned as the picker's
        // result, as the album would return it.
        File photo = new File(images.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(images).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        click(images, R.id.text_action_right);
        // The upload runs before the image screen closes, so finishing marks that the upload has
        // completed.
        waitUntil("uploaded", images::isFinishing);
        returnTo(visit, images);
        waitUntil("image saved", () -> value(t, "104") != null && !value(t, "104").isEmpty());
        // The files array belongs to the shared store, so it is read under the store's lock like
        // every other read of server rows.
        synchronized (server.store) {
            assertEquals(1, option(t, "104").getAsJsonArray("files").size());
        }
    }

    @Test
    public void aRecordingMadeFromTheAudioItemIsSaved() throws Exception {
        JsonObject t = dispatch("12", unique("录音"), "1");
        // The file row is registered through upload/add_file first, so the file_id carried back by
        // the recording screen already exists on the server.
        JsonObject file = call(SALES, "upload/add_file", "filename", unique("audio/a") + ".amr", "type", "2", "title", "录音一").getAsJsonObject("data");
        signIn(SALES);
        TaskListDetailActivity visit = job(t, "客户拜访记录");
        RecordingActivity audio = open(visit, "沟通录音", RecordingActivity.class);
        click(audio, R.id.img_right);
        Intent record = shadowOf(audio).getNextStartedActivity();
        assertEquals(CreateRecordingActivity.class.getName(), record.getComponent().getClassName());
        FileBean made = new Gson().fromJson(file, FileBean.class);
        // The FileBean parsed from that reply comes back as the recording screen's result in the
        // "file_bean" extra.
        shadowOf(audio).receiveResult(record, 79, new Intent().putExtra("file_bean", made));
        // RecordingActivity does not close itself here. It is finished so that returnTo's
        // isFinishing check passes and the item list gets the result.
        audio.finish();
        returnTo(visit, audio);
        // The audio item saves the id of the file rather than its name.
        waitUntil("audio saved", () -> str(file, "file_id").equals(value(t, "105")));
    }

    @Test
    public void onlyTheExecutorOfATaskInProgressCanChangeItems() throws Exception {
        // The manager opens a task whose executor is the salesperson. The text editor then opens
        // with its input disabled.
        JsonObject t = dispatch("12", unique("只读"), "1");
        signIn(MANAGER);
        TaskListDetailActivity mgr = job(t, "客户拜访记录");
        EditActivity ro = open(mgr, "拜访对象", EditActivity.class);
        assertEquals(false, ro.findViewById(R.id.edit_content).isEnabled());

        // The status is changed directly in the store, not through a route. The executor's confirm
        // button is then hidden once the task is no longer at status "1".
        synchronized (server.store) {
            t.addProperty("status", "2");
        }
        signIn(SALES);
        TaskListDetailActivity waiting = job(t, "客户拜访记录");
        RadioActivity choice = open(waiting, "客户意向", RadioActivity.class);
        assertEquals(false, choice.findViewById(R.id.text_action_right).isShown());
    }

    /** The task's detail (as a notice opens it) and the job's items, opened by a tap on the job. */
    private TaskListDetailActivity job(JsonObject t, String job) throws Exception {
        // The detail is opened only by its task_id extra, the way a notice opens it, without going
        // through the task list.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class).putExtra("task_id", str(t, "task_id"));
        TaskDetailActivity d = open(TaskDetailActivity.class, i);
        tapRow((RecyclerView) d.findViewById(R.id.recycler_list), R.id.text_name, job, R.id.lin_list);
        TaskListDetailActivity items = next(d, TaskListDetailActivity.class);
        assertEquals(job, ((TextView) items.findViewById(R.id.text_title)).getText().toString());
        return items;
    }

    /**
     * Item rows are matched by their text_name and tapped on lin_text. tapRow waits until the list
     * has loaded the row.
     */
    private static void tapItem(TaskListDetailActivity items, String name) throws Exception {
        tapRow((RecyclerView) items.findViewById(R.id.recycler_list_text), R.id.text_name, name, R.id.lin_text);
    }

    private static <T extends android.app.Activity> T open(TaskListDetailActivity items, String name, Class<T> editor) throws Exception {
        tapItem(items, name);
        return next(items, editor);
    }

    private static void tapOption(RadioActivity radio, String option) throws Exception {
        tapRow((RecyclerView) radio.findViewById(R.id.recycler_radio), R.id.text_radio, option, R.id.lin_radio);
    }

    /**
     * The row view is rebuilt from the adapter for the item's position, so the value it shows is
     * whatever the adapter binds now.
     */
    private static String shown(TaskListDetailActivity items, String name) {
        RecyclerView list = (RecyclerView) items.findViewById(R.id.recycler_list_text);
        return ((TextView) rowOf(list, indexOf(list, R.id.text_name, name)).findViewById(R.id.text_value)).getText().toString();
    }

    /** The server's value of an option of the task's jobs (sub-screen options included). */
    private static String value(JsonObject t, String optionId) {
        // Returns null both when no option has the id and when the option has no "value" yet.
        // Callers poll on that until the save lands.
        synchronized (server.store) {
            JsonObject o = option(t, optionId);
            return o == null || !o.has("value") ? null : str(o, "value");
        }
    }

    private static JsonObject option(JsonObject t, String optionId) {
        // Jobs are searched in order and the first match wins, so an id shared by two jobs
        // resolves to the earlier job.
        for (JsonElement j : t.getAsJsonArray("task_jobs")) {
            JsonObject o = find(j.getAsJsonObject(), optionId);
            if (o != null) return o;
        }
        return null;
    }

    private static JsonObject find(JsonObject parent, String optionId) {
        if (!parent.has("options")) return null;
        for (JsonElement e : parent.getAsJsonArray("options")) {
            JsonObject o = e.getAsJsonObject();
            // An option is checked before its children, which makes the search depth-first and
            // pre-order. Options without an "options" array end the recursion at the check above.
            if (optionId.equals(str(o, "task_screen_option_id"))) return o;
            JsonObject c = find(o, optionId);
            if (c != null) return c;
        }
        return null;
    }
}
