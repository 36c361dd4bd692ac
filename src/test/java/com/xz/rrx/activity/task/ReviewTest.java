/*
 * Robolectric tests cover reviews of a finished task: a salesperson rating the company, a manager
 * rating the salesperson, a refused review without stars, a like and its undo, reply threads with
 * a reply to a reply, and review and reply detail reached from notices. Setup skips the UI and
 * posts form requests straight to the stub server through api and post, which keep one session per
 * account in a static map. finishedTask chains dispatch, the executor's confirm request and the
 * manager's confirm. The UI steps then start from openTask on the main task list and check the
 * screens against the store's review rows.
 */
package com.xz.rrx.activity.task;

import com.xz.rrx.server.StubServer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xz.rrx.AppTestBase;
import com.xz.rrx.R;
import com.xz.rrx.activity.MainActivity;
import com.xz.rrx.activity.notice.MyNoticeActivity;
import com.xz.rrx.activity.notice.NoticeDetailActivity;
import com.xz.rrx.activity.notice.NoticeTest;
import com.xz.rrx.activity.task.bean.TaskBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Review a finished task, review lists and likes, reply threads, review and reply detail. */
public class ReviewTest extends AppTestBase {
    /**
     * Maps a phone to its session id; being static, a session set up in one test is reused by
     * later tests in the same JVM.
     */
    private static final Map<String, String> sessions = new HashMap<>();

    /** Setup only: calls the server replacement as the account (signed in once), the way its app would; returns data. */
    public static JsonObject api(String phone, String path, String... kv) throws Exception {
        // Logs in only for an account without a stored session; the login post records the cookie
        // itself, so the post that follows carries it.
        if (!sessions.containsKey(phone)) post(phone, "user/login", "username", phone, "password", PASSWORD);
        return post(phone, path, kv);
    }

    /**
     * kv alternates keys and values: ("task_id", "7", "rate", "5") gives the body
     * task_id=7&rate=5. Values are URL-encoded, keys are sent as given, and an odd count throws
     * when kv[i + 1] is read.
     */
    private static JsonObject post(String phone, String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2)
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The stored session goes out as the PHPSESSID cookie; the first login sends none.
        if (sessions.containsKey(phone)) c.setRequestProperty("Cookie", "PHPSESSID=" + sessions.get(phone));
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Reading a response header sends the request. The session id is cut from between the
        // first '=' and the first ';', so "PHPSESSID=ab12; path=/" stores "ab12", and a later
        // Set-Cookie replaces it.
        String cookie = c.getHeaderField("Set-Cookie");
        if (cookie != null) sessions.put(phone, cookie.substring(cookie.indexOf('=') + 1, cookie.indexOf(';')));
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes the scanner return the whole body as one token.
            JsonObject r = new JsonParser().parse(s.useDelimiter("\\A").next()).getAsJsonObject();
            // Any non-zero code fails the test, with the path and the full reply in the message.
            assertEquals(path + ": " + r, 0, r.get("code").getAsInt());
            // Returns null when data is missing or not an object, so callers that chain .get on
            // the result need an object reply.
            return r.has("data") && r.get("data").isJsonObject() ? r.getAsJsonObject("data") : null;
        }
    }

    /** Setup only: the manager dispatches a task to the salesperson, who submits it, and the manager confirms it (status 3). */
    public static String finishedTask(String name) throws Exception {
        api(MANAGER, "task/dispatch", "executor_role_id", "12", "name", name);
        String id = null;
        // The task is found in the store by name; with several matches the last in the store's
        // order wins, and with none id stays null.
        for (JsonObject t : server.store.where("tasks", t -> name.equals(StubServer.str(t, "name")))) id = t.get("task_id").getAsString();
        api(SALES, "task/confirm_request", "task_id", id);
        api(MANAGER, "task/confirm", "task_id", id);
        return id;
    }

    /** Opens the task from the task list of MainActivity (TaskFragment), as a user taps it. */
    static TaskDetailActivity openTask(MainActivity main, String name) throws Exception {
        ListView list = (ListView) main.findViewById(R.id.list_task);
        int[] at = {-1};
        // The lambda writes through a one-element array; rows that are not TaskBean are skipped,
        // and the poll repeats until the name appears in the loaded list.
        waitUntil("task in the list", () -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                if (list.getAdapter().getItem(i) instanceof TaskBean && name.equals(((TaskBean) list.getAdapter().getItem(i)).getName())) at[0] = i;
            return at[0] >= 0;
        });
        // The click goes to a row view built straight from the adapter, not to one laid out in the
        // list.
        list.getAdapter().getView(at[0], null, list).findViewById(R.id.lin_task).performClick();
        TaskDetailActivity d = next(main, TaskDetailActivity.class);
        waitUntil("task detail", () -> name.equals(((TextView) d.findViewById(R.id.text_task_title)).getText().toString()));
        return d;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void salespersonReviewsTheCompanyOfAFinishedTask() throws Exception {
        String task = finishedTask("点评公司的任务");
        TaskDetailActivity detail = openTask(signIn(SALES), "点评公司的任务");
        // text takes a root view, so the activity's decor view is passed.
        assertEquals("已完成", text(detail.getWindow().getDecorView(), R.id.text_state));
        click(detail, R.id.img_right);
        click(detail, R.id.btn_dialog_1);
        CreateReviewActivity create = next(detail, CreateReviewActivity.class);
        assertEquals("张经理", text(create.getWindow().getDecorView(), R.id.text_nick_name));
        ((RatingBar) create.findViewById(R.id.reting_star)).setRating(4);
        type(create, R.id.edit_review, "合作愉快");
        click(create, R.id.btn_review);
        ReviewListActivity list = next(create, ReviewListActivity.class);
        // Exactly one org_reviews row exists for the task, holding the rating and text entered
        // above.
        List<JsonObject> rows = server.store.where("org_reviews", r -> task.equals(StubServer.str(r, "task_id")));
        assertEquals(1, rows.size());
        assertEquals("4", rows.get(0).get("rate").getAsString());
        assertEquals("合作愉快", rows.get(0).get("content").getAsString());
        waitUntil("company header", () -> "星辰科技有限公司".equals(text(list.getWindow().getDecorView(), R.id.text_company_name)));
        String value = api(SALES, "org_review/org_detail", "org_id", "1").get("review_value").getAsString();
        RatingBar stars = (RatingBar) list.findViewById(R.id.rating_star);
        // The bar shows whole steps, so the stored review_value is compared within half a step
        // plus 0.01; with a step of 0.5 the allowed gap is 0.26.
        assertEquals(Float.parseFloat(value), stars.getRating(), stars.getStepSize() / 2 + 0.01);
        rowWith((RecyclerView) list.findViewById(R.id.recycler_review), R.id.text_review, "合作愉快");
    }

    /** The detail's bottom dialog (img_right), then its first button: "评价" on a finished task. */
    static CreateReviewActivity reviewButton(TaskDetailActivity detail) throws Exception {
        click(detail, R.id.img_right);
        click(detail, R.id.btn_dialog_1);
        return next(detail, CreateReviewActivity.class);
    }

    /** The row view of the adapter position, once laid out. */
    public static View row(RecyclerView rv, int position) throws Exception {
        // Scrolling gets the position bound; findViewHolderForAdapterPosition stays null until
        // layout has placed it, hence the wait.
        rv.scrollToPosition(position);
        waitUntil("row " + position, () -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first row of the list whose text_review / text_reply holds the words. */
    static View rowWith(RecyclerView rv, int textId, String words) throws Exception {
        View[] found = {null};
        waitUntil("row " + words, () -> {
            // The loop does not stop at a match, so with several matching rows found[0] ends as
            // the last one scanned; row(rv, i) runs its own wait for every position checked.
            for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
                if (text(row(rv, i), textId).contains(words)) found[0] = row(rv, i);
            return found[0] != null;
        });
        return found[0];
    }

    public static void tap(View v) {
        // The Robolectric clock moves one second before each click, and the main looper is idled
        // afterwards so work posted by the click has run when tap returns.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The thread's send button (rows of the thread hold a text_reply too). */
    static void send(ReviewReplyActivity thread) {
        // The search starts at edit_reply's parent, which limits findViewById to the input bar.
        tap(((View) thread.findViewById(R.id.edit_reply).getParent()).findViewById(R.id.text_reply));
    }

    static JsonObject reviewOf(String table, String task) {
        // Picks the task's top-level review (is_reply "0") rather than its replies; get(0) throws
        // when the task has none.
        return server.store.where(table, r -> task.equals(StubServer.str(r, "task_id")) && "0".equals(StubServer.str(r, "is_reply"))).get(0);
    }

    @Test
    public void managerReviewsTheSalespersonAndTheTaskThenShowsItIsReviewed() throws Exception {
        String task = finishedTask("点评员工的任务");
        MainActivity main = signIn(MANAGER);
        CreateReviewActivity create = reviewButton(openTask(main, "点评员工的任务"));
        ((RatingBar) create.findViewById(R.id.reting_star)).setRating(3);
        type(create, R.id.edit_review, "认真负责");
        click(create, R.id.btn_review);
        ReviewListActivity list = next(create, ReviewListActivity.class);
        // The manager's review lands in account_reviews, not org_reviews, and the header shows the
        // reviewed salesperson with the stars of account "2".
        assertEquals("3", reviewOf("account_reviews", task).get("rate").getAsString());
        waitUntil("user header", () -> "李销售".equals(text(list.getWindow().getDecorView(), R.id.text_nick_name)));
        String value = server.store.row("accounts", "2").get("review_value").getAsString();
        RatingBar stars = (RatingBar) list.findViewById(R.id.rating_star_user);
        assertEquals(Float.parseFloat(value), stars.getRating(), stars.getStepSize() / 2 + 0.01);
        rowWith((RecyclerView) list.findViewById(R.id.recycler_review), R.id.text_review, "认真负责");

        // Reopening the reviewed task shows lin_review and hides the dialog's review button;
        // lin_review opens the list for role "12".
        TaskDetailActivity again = openTask(main, "点评员工的任务");
        assertEquals(View.VISIBLE, again.findViewById(R.id.lin_review).getVisibility());
        click(again, R.id.img_right);
        assertEquals(View.GONE, again.findViewById(R.id.btn_dialog_1).getVisibility());
        click(again, R.id.lin_review);
        assertEquals("12", next(again, ReviewListActivity.class).getIntent().getStringExtra("user_role_id"));
    }

    @Test
    public void aReviewWithoutStarsIsRefused() throws Exception {
        String task = finishedTask("未评分的任务");
        CreateReviewActivity create = reviewButton(openTask(signIn(SALES), "未评分的任务"));
        type(create, R.id.edit_review, "没有评分");
        click(create, R.id.btn_review);
        // Without stars nothing is posted: the toast appears and no org_reviews row exists for the
        // task.
        assertEquals("请先选择评分", toast());
        assertTrue(server.store.where("org_reviews", r -> task.equals(StubServer.str(r, "task_id"))).isEmpty());
    }

    @Test
    public void aLikeAndItsCancel() throws Exception {
        String task = finishedTask("点赞的任务");
        api(SALES, "org_review/create", "task_id", task, "rate", "5", "content", "值得点赞");
        TaskDetailActivity detail = openTask(signIn(SALES), "点赞的任务");
        click(detail, R.id.lin_review);
        ReviewListActivity list = next(detail, ReviewListActivity.class);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recycler_review);
        JsonObject review = reviewOf("org_reviews", task);
        // Each step looks the row up again, as rebinding after a like can replace the row view.
        // After the first tap the count reads "1" and likes holds "2"; after the second the count
        // is empty rather than "0" and likes is [].
        tap(rowWith(rv, R.id.text_review, "值得点赞").findViewById(R.id.text_like_num));
        waitUntil("liked", () -> "1".equals(text(rowWith(rv, R.id.text_review, "值得点赞"), R.id.text_like_num)));
        assertEquals("[\"2\"]", review.get("likes").toString());
        tap(rowWith(rv, R.id.text_review, "值得点赞").findViewById(R.id.text_like_num));
        waitUntil("like cancelled", () -> "".equals(text(rowWith(rv, R.id.text_review, "值得点赞"), R.id.text_like_num)));
        assertEquals("[]", review.get("likes").toString());
    }

    @Test
    public void aReplyThreadTakesRepliesToTheReviewAndToAReply() throws Exception {
        String task = finishedTask("回复的任务");
        api(SALES, "org_review/create", "task_id", task, "rate", "4", "content", "等待回复");
        TaskDetailActivity detail = openTask(signIn(SALES), "回复的任务");
        click(detail, R.id.lin_review);
        ReviewListActivity list = next(detail, ReviewListActivity.class);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recycler_review);
        tap(rowWith(rv, R.id.text_review, "等待回复").findViewById(R.id.text_reply_num));
        ReviewReplyActivity thread = next(list, ReviewReplyActivity.class);
        type(thread, R.id.edit_reply, "第一条回复");
        send(thread);
        waitUntil("reply sent", thread::isFinishing);
        // onStart is called by hand after the thread finishes, and only then is the list polled
        // for the new reply count.
        list.onStart();
        waitUntil("reply count", () -> "1".equals(text(rowWith(rv, R.id.text_review, "等待回复"), R.id.text_reply_num)));

        tap(rowWith(rv, R.id.text_review, "等待回复").findViewById(R.id.text_reply_num));
        ReviewReplyActivity again = next(list, ReviewReplyActivity.class);
        RecyclerView replies = (RecyclerView) again.findViewById(R.id.recycler_review_reply);
        View first = rowWith(replies, R.id.text_reply, "第一条回复");
        // A reply to the review itself keeps text_1 hidden. The reply made through its
        // text_reply_action is stored with reply_review_id set to the first reply's id, and its
        // row shows text_1.
        assertEquals(View.GONE, first.findViewById(R.id.text_1).getVisibility());
        tap(first.findViewById(R.id.text_reply_action));
        type(again, R.id.edit_reply, "回复那条回复");
        send(again);
        waitUntil("reply to the reply sent", again::isFinishing);
        JsonObject firstReply = server.store.where("org_reviews", r -> "第一条回复".equals(StubServer.str(r, "content"))).get(0);
        JsonObject second = server.store.where("org_reviews", r -> "回复那条回复".equals(StubServer.str(r, "content"))).get(0);
        assertEquals(firstReply.get("id").getAsString(), second.get("reply_review_id").getAsString());
        tap(rowWith(rv, R.id.text_review, "等待回复").findViewById(R.id.text_reply_num));
        View shown = rowWith((RecyclerView) next(list, ReviewReplyActivity.class).findViewById(R.id.recycler_review_reply), R.id.text_reply, "回复那条回复");
        assertEquals(View.VISIBLE, shown.findViewById(R.id.text_1).getVisibility());
    }

    @Test
    public void reviewAndReplyDetailOpenFromNotices() throws Exception {
        String task = finishedTask("通知点评的任务");
        api(SALES, "org_review/create", "task_id", task, "rate", "2", "content", "通知里的点评");
        // The salesperson's review reaches the manager as a notice in the review category; tapping
        // it opens the review detail with its 2-star rating.
        MyNoticeActivity centre = NoticeTest.centre(signIn(MANAGER));
        NoticeDetailActivity notices = NoticeTest.category(centre, "点评");
        tap(NoticeTest.notice(notices, "通知里的点评").findViewById(R.id.lin_message_item));
        ReviewDetailActivity detail = next(notices, ReviewDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        waitUntil("review detail", () -> "通知里的点评".equals(text(root, R.id.text_review)));
        assertEquals(2f, ((RatingBar) detail.findViewById(R.id.rating_star)).getRating(), 0.01);
        click(detail, R.id.text_like_num);
        waitUntil("liked", () -> "1".equals(text(root, R.id.text_like_num)));
        // Liking and replying also work from the detail screen; the review id is read afterwards
        // from the task's top-level review.
        click(detail, R.id.text_reply_num);
        ReviewReplyActivity thread = next(detail, ReviewReplyActivity.class);
        type(thread, R.id.edit_reply, "经理的回复");
        send(thread);
        waitUntil("reply sent", thread::isFinishing);
        String review = reviewOf("org_reviews", task).get("id").getAsString();

        // The salesperson then finds the manager's reply among their own notices. Its detail hides
        // text_1, and sending from it opens the thread of the same top-level review, whose list
        // shows the new reply.
        NoticeDetailActivity mine = NoticeTest.category(NoticeTest.centre(signIn(SALES)), "点评");
        tap(NoticeTest.notice(mine, "经理的回复").findViewById(R.id.lin_message_item));
        ReviewReplyDetailActivity reply = next(mine, ReviewReplyDetailActivity.class);
        waitUntil("reply detail", () -> "经理的回复".equals(text(reply.getWindow().getDecorView(), R.id.text_reply)));
        assertEquals(View.GONE, reply.findViewById(R.id.text_1).getVisibility());
        type(reply, R.id.edit_reply, "谢谢经理");
        click(reply, R.id.text_send);
        ReviewReplyActivity back = next(reply, ReviewReplyActivity.class);
        assertEquals(review, back.getIntent().getStringExtra("org_review_id"));
        rowWith((RecyclerView) back.findViewById(R.id.recycler_review_reply), R.id.text_reply, "谢谢经理");
    }
}
