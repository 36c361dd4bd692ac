/*
 * Exercises the app's media screens end to end against the shared stub server. It covers audio
 * that is recorded, uploaded, listed, played and deleted; videos filmed through a camera intent;
 * photos picked, removed and uploaded into a task item; an avatar crop; and screens opened
 * straight from intents. Robolectric's recorder and player shadows stand in for the device, so the
 * test writes the bytes a recording or camera would give and checks the server serves exactly
 * those bytes back. Requests for results are answered by hand with receiveResult, and uploads go
 * through each screen's DialogPlus form, reached by its field name.
 */
package com.xz.rrx.activity.common;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.orhanobut.dialogplus.DialogPlus;
import com.xz.rrx.R;
import com.xz.rrx.activity.common.audio.CreateRecordingActivity;
import com.xz.rrx.activity.common.audio.PlayRecordingActivity;
import com.xz.rrx.activity.common.audio.RecordingActivity;
import com.xz.rrx.activity.common.video.CreateVideoActivity;
import com.xz.rrx.activity.common.video.PlayVideo;
import com.xz.rrx.activity.common.video.PlayVideoActivity;
import com.xz.rrx.activity.common.video.VideoListActivity;
import com.xz.rrx.activity.record.CreateRecordActivity;
import com.xz.rrx.activity.record.WorkTestBase;
import com.xz.rrx.activity.task.bean.TaskListDetailBean;
import com.xz.rrx.bean.FileBean;
import com.xz.rrx.utils.RecordUtils;
import com.xz.rrx.widget.exgridview.PieceViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Audio, video, images, uploads, the media screens nothing starts. */
public class MediaTest extends WorkTestBase {
    /**
     * Formatted once when the class loads, with a US locale so the digits are ASCII. Records are
     * created and asserted with this date.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

    /** The device: its storage is mounted, and its media decoder (the MediaPlayer shadow) plays every source for 3 s. */
    @Before
    public void device() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Sets a 3000 ms duration with no preparation delay. The first audio test swaps in a delay
        // later on, and this runs again before each test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Granted up front, since the tests record audio.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void anAudioRecordedOnATaskIsUploadedListedPlayedAndDeleted() throws Exception {
        // nanoTime makes the task name unique on the server every test shares, so rows found by
        // name belong to this run.
        String n = "audio " + System.nanoTime();
        String taskId = salesTask(n);
        signIn(SALES);
        CreateRecordActivity records = open(CreateRecordActivity.class, new Intent().putExtra("task_id", taskId).putExtra("record_date", TODAY));
        click(records, R.id.img_add_audio);
        click(records, R.id.btn_dialog_create);
        CreateRecordingActivity recording = next(records, CreateRecordingActivity.class);
        // The first tap on img_play starts recording, which is checked through the recorder
        // shadow's state; the second tap below stops it.
        click(recording, R.id.img_play);
        MediaRecorder recorder = (MediaRecorder) field(recording, "mRecorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, ((ShadowMediaRecorder) Shadow.extract(recorder)).getState());
        // Unique bytes, so the later download proves this very recording reached the server.
        byte[] sound = ("sound " + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
        write(new File(((ShadowMediaRecorder) Shadow.extract(recorder)).getOutputPath()), sound); // what the microphone gave
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        // 1500 ms of virtual recording shows as 00:00:01, counting whole seconds only.
        assertEquals("00:00:01", ((TextView) recording.findViewById(R.id.text_duration)).getText().toString());
        click(recording, R.id.img_play);
        upload(recording, "dialogUpload", "call with the buyer");
        waitUntil("audio record saved", recording::isFinishing);

        // The fresh task's first record is the one just uploaded. Its audio_urls field holds a
        // file id, resolved through the files table to the URL the server serves.
        JsonObject saved = rows("task_action_records", r -> taskId.equals(r.get("task_id").getAsString())).get(0);
        assertEquals("2", saved.get("type").getAsString());
        assertEquals(TODAY, saved.get("date").getAsString());
        String url = row("files", saved.get("audio_urls").getAsString()).get("url").getAsString();
        waitUntil("audio served", () -> Arrays.equals(sound, download(url)));

        // onStart is called directly, as on returning from the recorder, so the records screen
        // loads its lists again.
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(records);
        RecyclerView audio = (RecyclerView) records.findViewById(R.id.recycler_audio);
        waitUntil("audio listed", () -> texts(audio, R.id.text_content).contains("call with the buyer"));
        // From here each source takes 2000 ms to prepare, so the player screen opens while its
        // recording is still loading.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 2000)); // takes 2 s to load
        tap(row(audio, R.id.text_content, "call with the buyer").findViewById(R.id.lin_record));
        PlayRecordingActivity play = next(records, PlayRecordingActivity.class);
        assertEquals("call with the buyer", ((TextView) play.findViewById(R.id.text_name)).getText().toString());
        long opened = SystemClock.uptimeMillis();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("the screen runs on while the recording loads", opened + 1000, SystemClock.uptimeMillis());
        // Two more seconds, 3 s since opening, let the 2 s preparation finish and playback start.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        MediaPlayer player = (MediaPlayer) field(play, "mMediaPlayer");
        // The player is given the server URL itself as its source.
        assertEquals(org.robolectric.shadows.util.DataSource.toDataSource(url), ((ShadowMediaPlayer) Shadow.extract(player)).getDataSource());
        assertTrue(player.isPlaying());
        // The total time comes from the 3000 ms duration the provider reports.
        assertEquals("00:00:03", ((TextView) play.findViewById(R.id.text_total_time)).getText().toString());
        // The right-hand action on the player deletes the record; the server row is gone once the
        // screen finishes.
        click(play, R.id.text_action_right);
        waitUntil("audio record deleted", play::isFinishing);
        assertNull(row("task_action_records", saved.get("task_action_record_id").getAsString()));
    }

    @Test
    public void anAudioOfTheFullListIsDeletedWithItsRecordAndALocalOneIsUploaded() throws Exception {
        String n = "audios " + System.nanoTime();
        String taskId = salesTask(n);
        String first = null;
        for (String k : new String[]{"a", "b", "c"}) {
            // Three audio files are registered straight through the API and each is made a record
            // of the task. The title joins the letter and n with + for spaces, as form encoding
            // expects.
            String file = api(SALES, "upload/add_file", "filename=audio/" + k + System.nanoTime() + ".amr&type=2&title=" + k + "+" + n.replace(' ', '+'))
                    .getAsJsonObject("data").get("file_id").getAsString();
            String id = record(taskId, "2", TODAY, k + " " + n, "audio_urls=" + file);
            // Keeps the id of the first record, the a one, which is deleted below.
            if (first == null) first = id;
        }
        signIn(SALES);
        CreateRecordActivity records = open(CreateRecordActivity.class, new Intent().putExtra("task_id", taskId).putExtra("record_date", TODAY));
        // Waits until the link to the full list is visible before clicking it.
        waitUntil("more audio", () -> records.findViewById(R.id.lin_audio_more).getVisibility() == View.VISIBLE);
        click(records, R.id.lin_audio_more);
        RecordingActivity all = next(records, RecordingActivity.class);
        RecyclerView list = (RecyclerView) all.findViewById(R.id.recycler_recording);
        waitUntil("the task's audio", () -> texts(list, R.id.text_name).contains("a " + n));
        tap(row(list, R.id.text_name, "a " + n).findViewById(R.id.rela_audio));
        PlayRecordingActivity play = next(all, PlayRecordingActivity.class);
        click(play, R.id.text_action_right);
        // Copied into a local that is never reassigned, because first changes inside the loop and
        // a lambda may capture only effectively final variables.
        String deleted = first;
        waitUntil("record deleted", () -> row("task_action_records", deleted) == null);

        // the local recordings: one left on the device is uploaded as a record of the task
        byte[] sound = ("left " + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
        // The recording sits in the app's record folder on the device only, not on the server,
        // which is what the local list should show.
        File local = new File(RecordUtils.getRecordFilePath(), System.nanoTime() + ".amr");
        write(local, sound);
        click(records, R.id.img_add_audio);
        click(records, R.id.btn_dialog_local);
        RecordingActivity device = next(records, RecordingActivity.class);
        RecyclerView files = (RecyclerView) device.findViewById(R.id.recycler_recording);
        waitUntil("the recording on the device", () -> rows(files).size() == 1);
        tap(rows(files).get(0).findViewById(R.id.text_upload));
        // Here the upload form is held in dialogCheck, not in dialogUpload as on the recorder.
        upload(device, "dialogCheck", "left on the phone");
        // Matched by description and task id, so the record must have been saved against this
        // task.
        waitUntil("uploaded record", () -> !rows("task_action_records", r -> "left on the phone".equals(r.get("description").getAsString())
                && taskId.equals(r.get("task_id").getAsString())).isEmpty());
        JsonObject saved = rows("task_action_records", r -> "left on the phone".equals(r.get("description").getAsString())).get(0);
        String url = row("files", saved.get("audio_urls").getAsString()).get("url").getAsString();
        waitUntil("audio served", () -> Arrays.equals(sound, download(url)));
    }

    @Test
    public void aTaskItemsAudioListReturnsEachFileIdOnce() throws Exception {
        signIn(SALES);
        String kept = api(SALES, "upload/add_file", "filename=audio/kept" + System.nanoTime() + ".amr&type=2&title=kept").getAsJsonObject("data").get("file_id").getAsString();
        // Gson parses this loose JSON with unquoted names and single quotes. The item's value and
        // its one file both hold the kept id.
        TaskListDetailBean item = new Gson().fromJson("{name:'voice',type:'5',value:'" + kept + "',files:[{file_id:'" + kept + "',title:'kept'}]}", TaskListDetailBean.class);
        // The controller is kept in c so the list's lifecycle can be driven by hand below.
        ActivityController<RecordingActivity> c = Robolectric.buildActivity(RecordingActivity.class,
                new Intent().putExtra("task_list_item", item).putExtra("is_update", true)).setup();
        RecordingActivity list = c.get();
        click(list, R.id.img_right);
        // img_right asks for a recording for a result; the test opens that screen itself from the
        // asked intent.
        ShadowActivity.IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
        CreateRecordingActivity recording = open(CreateRecordingActivity.class, asked.intent);
        click(recording, R.id.img_play);
        write(new File(((ShadowMediaRecorder) Shadow.extract(field(recording, "mRecorder"))).getOutputPath()), "new".getBytes(StandardCharsets.UTF_8));
        click(recording, R.id.img_play);
        upload(recording, "dialogUpload", "new");
        waitUntil("recording returned", recording::isFinishing);
        assertEquals(79, shadowOf(recording).getResultCode());
        FileBean added = (FileBean) shadowOf(recording).getResultIntent().getSerializableExtra("file_bean");

        c.pause().stop().restart().start(); // back from the recorder: onStart, then the result
        // The result reaches the list between start and resume, as Android delivers results before
        // onResume.
        shadowOf(list).receiveResult(asked.intent, 79, shadowOf(recording).getResultIntent());
        c.resume();
        TaskListDetailBean back = (TaskListDetailBean) shadowOf(list).getResultIntent().getSerializableExtra("task_list_item");
        // The new id is appended after the kept one, each once: with kept 12 and added 13 the
        // value is "12,13".
        assertEquals(kept + "," + added.getFile_id(), back.getValue());
    }

    @Test
    public void aVideoFilmedWithTheCameraIsUploadedThenPlayedAndDeletedFromTheFullList() throws Exception {
        String n = "video " + System.nanoTime();
        String taskId = salesTask(n);
        // Two video records, a and b, are created first; a is later opened from the full list and
        // deleted.
        for (String k : new String[]{"a", "b"}) {
            String file = api(SALES, "upload/add_file", "filename=video/" + k + System.nanoTime() + ".mp4&type=2&title=" + k + "+" + n.replace(' ', '+'))
                    .getAsJsonObject("data").get("file_id").getAsString();
            record(taskId, "3", TODAY, k + " " + n, "video_urls=" + file);
        }
        signIn(SALES);
        CreateRecordActivity records = open(CreateRecordActivity.class, new Intent().putExtra("task_id", taskId).putExtra("record_date", TODAY));
        byte[] film = ("film " + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
        // filmed from the records screen, an upload without a title is refused and the form comes back
        click(records, R.id.img_add_video);
        click(records, R.id.btn_dialog_create);
        film(records, film);
        refusedWithoutTitle(records);
        // The refused form is closed, so this first attempt leaves no record.
        tap(((DialogPlus) field(records, "dialogUpload")).getHolderView().findViewById(R.id.img_dialog_close));

        click(records, R.id.img_add_video);
        click(records, R.id.btn_dialog_local);
        VideoListActivity local = next(records, VideoListActivity.class);
        // In the local video list, img_right starts the camera again; this time a title is given
        // after the refusal.
        click(local, R.id.img_right);
        film(local, film);
        refusedWithoutTitle(local);
        upload(local, "dialogUpload", "c " + n);
        waitUntil("video record saved", () -> !rows("task_action_records", r -> ("c " + n).equals(r.get("description").getAsString())).isEmpty());
        JsonObject saved = rows("task_action_records", r -> ("c " + n).equals(r.get("description").getAsString())).get(0);
        // Type 3 and the task id show the filmed video was saved as a video record of this task.
        assertEquals("3", saved.get("type").getAsString());
        assertEquals(taskId, saved.get("task_id").getAsString());
        String url = row("files", saved.get("video_urls").getAsString()).get("url").getAsString();
        waitUntil("video served", () -> Arrays.equals(film, download(url)));

        // onStart again, so the records screen reloads and can offer the full list of the task's
        // videos.
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(records);
        waitUntil("more videos", () -> records.findViewById(R.id.lin_video_more).getVisibility() == View.VISIBLE);
        click(records, R.id.lin_video_more);
        VideoListActivity all = next(records, VideoListActivity.class);
        RecyclerView list = (RecyclerView) all.findViewById(R.id.recycler_video);
        waitUntil("the task's videos", () -> texts(list, R.id.text_name).contains("a " + n));
        tap(row(list, R.id.text_name, "a " + n).findViewById(R.id.rela_video));
        PlayVideo play = next(all, PlayVideo.class);
        SurfaceView surface = (SurfaceView) play.findViewById(R.id.surfaceView_video);
        // Each callback the screen registered on the fake holder is told by hand that the surface
        // exists, after which the player is playing.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) cb.surfaceCreated(holder);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(((MediaPlayer) field(play, "player")).isPlaying());
        click(play, R.id.text_action_right);
        waitUntil("video record deleted", () -> rows("task_action_records", r -> ("a " + n).equals(r.get("description").getAsString())).isEmpty());
    }

    @Test
    public void taskItemPhotosArePickedRemovedAndUploadedIntoTheItem() throws Exception {
        signIn(SALES);
        // A photo already on the server, kept in the item, so the test can check that it survives
        // the edits and stays first.
        String kept = api(SALES, "upload/add_file", "filename=images/kept" + System.nanoTime() + ".jpg&type=3").getAsJsonObject("data").get("file_id").getAsString();
        TaskListDetailBean item = new Gson().fromJson("{name:'shop front',type:'6',value:'" + kept + "',files:[{file_id:'" + kept
                + "',url:'" + server.url() + "images/kept.jpg'}]}", TaskListDetailBean.class);
        ImageActivity photos = open(ImageActivity.class, new Intent().putExtra("task_list_item", item).putExtra("is_update", true));
        PieceViewGroup group = (PieceViewGroup) photos.findViewById(R.id.images);
        pick(photos, group, "first".getBytes(StandardCharsets.UTF_8));
        pick(photos, group, "second".getBytes(StandardCharsets.UTF_8));
        assertEquals(4, group.getChildCount()); // the add cell, the kept photo, two new ones

        // the first new photo is removed in the viewer, the second by the group's delete mode
        tap(group.getChildAt(2));
        // Tapping the first new photo, the group's third child, opens the viewer on photo 2 of 3,
        // since the add cell is not counted.
        ShowImageActivity viewer = nextDelivered(photos, ShowImageActivity.class);
        assertEquals("2/3", ((TextView) viewer.findViewById(R.id.text_page)).getText().toString());
        click(viewer, R.id.text_action_right);
        // After the delete the viewer shows page 1 of 2, and the group has already lost the cell.
        assertEquals("1/2", ((TextView) viewer.findViewById(R.id.text_page)).getText().toString());
        assertEquals(3, group.getChildCount());
        // A long click puts the group into delete mode, where a tap removes the cell, leaving the
        // add cell and the kept photo.
        group.getChildAt(2).performLongClick();
        tap(group.getChildAt(2));
        assertEquals(2, group.getChildCount());
        tap(group.getAddView()); // leaves the delete mode

        byte[] third = ("third " + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
        pick(photos, group, third);
        click(photos, R.id.text_action_right);
        waitUntil("photos returned", photos::isFinishing);
        assertEquals(80, shadowOf(photos).getResultCode());
        TaskListDetailBean back = (TaskListDetailBean) shadowOf(photos).getResultIntent().getSerializableExtra("task_list_item");
        // After the save, the value lists the kept id first and then one new id, the third
        // photo's, whose bytes the server serves back unchanged.
        List<String> ids = Arrays.asList(back.getValue().split(","));
        assertEquals(2, ids.size());
        assertEquals(kept, ids.get(0));
        String url = row("files", ids.get(1)).get("url").getAsString();
        waitUntil("photo served", () -> Arrays.equals(third, download(url)));
    }

    @Test
    public void theAvatarCropIsSavedAndItsPathReturned() throws Exception {
        // A blank 400x300 PNG in the cache stands as the picked photo.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        CropImageActivity crop = open(CropImageActivity.class, new Intent().putExtra("image_path", photo.getAbsolutePath()));
        click(crop, R.id.btn_save);
        // Saving finishes at once with result 80 and the path of a written, non-empty crop file.
        assertEquals(80, shadowOf(crop).getResultCode());
        File saved = new File(shadowOf(crop).getResultIntent().getStringExtra("image_path"));
        assertTrue(saved.length() > 0);
        assertTrue(crop.isFinishing());
    }

    @Test
    public void theMediaScreensNothingStartsWorkWhenOpenedByTheirIntents() throws Exception {
        String n = "unstarted " + System.nanoTime();
        String taskId = salesTask(n);
        // A video record made through the API lets the player screen be opened straight from the
        // file row, converted to FileBean by Gson, together with the record id.
        String file = api(SALES, "upload/add_file", "filename=video/u" + System.nanoTime() + ".mp4&type=2&title=clip").getAsJsonObject("data").get("file_id").getAsString();
        String record = record(taskId, "3", TODAY, n, "video_urls=" + file);
        signIn(SALES);
        FileBean clip = new Gson().fromJson(row("files", file).toString(), FileBean.class);
        PlayVideoActivity play = open(PlayVideoActivity.class, new Intent().putExtra("file_bean", clip).putExtra("record_id", record));
        assertEquals("clip", ((TextView) play.findViewById(R.id.text_name)).getText().toString());
        // After one idle the seek bar's maximum is the 3000 ms duration the provider reports.
        ShadowLooper.idleMainLooper();
        assertEquals(3000, ((android.widget.SeekBar) play.findViewById(R.id.progress_bar)).getMax());
        click(play, R.id.text_action_right);
        waitUntil("record deleted", () -> row("task_action_records", record) == null && play.isFinishing());

        // The last two screens are only checked to open: one has a content view, the other shows
        // its choose-image title.
        CreateVideoActivity create = open(CreateVideoActivity.class, new Intent());
        assertTrue(create.getWindow().getDecorView().findViewById(android.R.id.content) != null);
        ChooseImageActivity choose = open(ChooseImageActivity.class, new Intent());
        assertEquals(choose.getString(R.string.choose_image), ((TextView) choose.findViewById(R.id.text_title)).getText().toString());
    }

    /** The camera app, asked by the screen, films and files the video in the media store; the upload dialog opens. */
    private static void film(Activity a, byte[] film) throws Exception {
        // The pending request must be a video capture. The answer carries the new media store
        // entry's URI, and the 1 s idle lets the screen handle it.
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
        android.content.ContentValues v = new android.content.ContentValues();
        v.put(MediaStore.Video.Media.DISPLAY_NAME, System.nanoTime() + ".mp4");
        v.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        Uri uri = a.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
        try (java.io.OutputStream out = a.getContentResolver().openOutputStream(uri)) {
            out.write(film);
        }
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(uri));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** Upload with no title: the title is asked for and the form to type it stays in view. */
    private static void refusedWithoutTitle(Activity a) throws Exception {
        // After the empty upload the test checks the title prompt toast, that the title field is
        // still shown, and that the progress row stays gone.
        View form = ((DialogPlus) field(a, "dialogUpload")).getHolderView();
        assertTrue(form.isShown());
        upload(a, "dialogUpload", "");
        assertEquals("请输入标题", toast());
        assertTrue(form.findViewById(R.id.edit_title).isShown());
        assertEquals(View.GONE, form.findViewById(R.id.lin_progress).getVisibility());
    }

    /** Fills the upload dialog (held in the named field) with a title and taps upload. */
    private static void upload(Activity a, String dialog, String title) throws Exception {
        View holder = ((DialogPlus) field(a, dialog)).getHolderView();
        ((TextView) holder.findViewById(R.id.edit_title)).setText(title);
        tap(holder.findViewById(R.id.text_upload));
    }

    /** Picks a photo from the album into the group, as the album app answers. */
    private static void pick(ImageActivity a, PieceViewGroup group, byte[] bytes) throws Exception {
        // The add cell opens the choice, and btn_apply then asks another activity for an image,
        // which is answered with a file URI in the cache.
        tap(group.getAddView());
        click(a, R.id.btn_apply);
        File f = new File(a.getCacheDir(), "picked" + System.nanoTime() + ".jpg");
        write(f, bytes);
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    private static void write(File f, byte[] bytes) throws Exception {
        // Creates or overwrites the file with exactly these bytes.
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
    }
}
