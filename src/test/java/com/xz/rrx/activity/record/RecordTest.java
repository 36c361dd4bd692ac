package com.xz.rrx.activity.record;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D5 record calendar, D7 a task's records, D8 text and photo records, D12 photo upload. */
public class RecordTest extends WorkTestBase {
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return DAY.format(c.getTime());
    }

    @Test
    public void aTextRecordWithAPhotoAddedFromTheRecordCalendarIsListedAndItsPhotoIsServedBack() throws Exception {
        String name = "record task " + System.nanoTime();
        String taskId = salesTask(name);
        MainActivity main = signIn(SALES);
        menu(main, 2);
        RecordActivity calendar = next(main, RecordActivity.class);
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
        pickPhoto(text, photo);
        click(text, R.id.text_action_right);
        waitUntil("record saved", text::isFinishing);

        List<JsonObject> saved = rows("task_action_records", r -> taskId.equals(r.get("task_id").getAsString()));
        assertEquals(1, saved.size());
        assertEquals("1", saved.get(0).get("type").getAsString());
        assertEquals(day(0), saved.get(0).get("date").getAsString());
        JsonObject file = row("files", saved.get(0).get("pic_urls").getAsString());
        waitUntil("photo served", () -> Arrays.equals(photo, download(file.get("url").getAsString())));

        InstrumentationRegistry.getInstrumentation().callActivityOnStart(records);
        RecyclerView list = (RecyclerView) records.findViewById(R.id.recycler_text);
        waitUntil("record listed", () -> texts(list, R.id.text_content).contains("met the buyer"));
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(calendar);
        RecyclerView day = (RecyclerView) calendar.findViewById(R.id.recycler_record);
        waitUntil("record on the calendar day", () -> texts(day, R.id.text_content).contains("met the buyer"));
    }

    @Test
    public void aRecordCanOnlyBeAddedOnADayFromTheTaskStartToToday() throws Exception {
        String name = "dated task " + System.nanoTime();
        salesTask(name);
        signIn(SALES);
        for (String[] c : new String[][]{{day(-1), "无法添加任务开始之前的行动记录！"}, {day(1), "无法添加未来的行动记录！"}}) {
            CommonTaskListActivity picker = open(CommonTaskListActivity.class, new Intent().putExtra("record_date", c[0]));
            pickTask(picker, name);
            assertEquals(c[1], toast());
            assertNull(shadowOf(picker).getNextStartedActivity());
        }
        CommonTaskListActivity picker = open(CommonTaskListActivity.class, new Intent().putExtra("record_date", day(0)));
        pickTask(picker, name);
        next(picker, CreateRecordActivity.class);
    }

    /** Picks a photo in the ImgTextActivity: the album's answer is a file with these bytes. */
    static void pickPhoto(Activity screen, byte[] bytes) throws Exception {
        PieceViewGroup images = (PieceViewGroup) screen.findViewById(R.id.images);
        images.getAddView().performClick();
        click(screen, R.id.btn_album);
        File f = new File(screen.getCacheDir(), "picked" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }
}
