/*
 * Exercises the message centre: the category list in MyNoticeActivity, the notice list of each
 * category in NoticeDetailActivity, and the screens a notice opens. Data is made through api calls
 * as one user, viewed as another, and the results are read back from server.store. centre opens
 * the category list and category opens one category from it. notice finds a row in that list, and
 * button and screenOf act on that row, so they are called in that order. newest and read take the
 * last matching row of a table, so they need it to hold at least one.
 */
package com.xz.rrx.activity.notice;

import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.xz.rrx.AppTestBase;
import com.xz.rrx.R;
import com.xz.rrx.activity.MainActivity;
import com.xz.rrx.activity.message.FriendInfoActivity;
import com.xz.rrx.activity.notice.bean.CountInfoBean;
import com.xz.rrx.activity.plan.ShowPlanActivity;
import com.xz.rrx.activity.record.ShowRecordTextActivity;
import com.xz.rrx.activity.task.LeaveMessageActivity;
import com.xz.rrx.activity.task.ReviewDetailActivity;
import com.xz.rrx.activity.task.TaskDetailActivity;
import com.xz.rrx.activity.task.TaskExamineActivity;

import org.junit.Test;

import java.util.List;

import cn.bingoogolapple.badgeview.BGABadgeImageView;
import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import static com.xz.rrx.activity.task.ReviewTest.api;
import static com.xz.rrx.activity.task.ReviewTest.finishedTask;
import static com.xz.rrx.activity.task.ReviewTest.row;
import static com.xz.rrx.activity.task.ReviewTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Message centre, notice list, LMNoticeActivity and FriendInfoActivity. */
public class NoticeTest extends AppTestBase {

    /**
     * Opens the centre from the main screen's message icon and returns once the category list has
     * at least one row.
     */
    public static MyNoticeActivity centre(MainActivity main) throws Exception {
        click(main, R.id.img_right_message);
        MyNoticeActivity c = next(main, MyNoticeActivity.class);
        RecyclerView rv = (RecyclerView) c.findViewById(R.id.recycler_message);
        waitUntil("categories", () -> rv.getAdapter().getItemCount() > 0);
        return c;
    }

    /** Opens the category of the centre by its label and returns its notice list, once loaded. */
    public static NoticeDetailActivity category(MyNoticeActivity c, String label) throws Exception {
        RecyclerView rv = (RecyclerView) c.findViewById(R.id.recycler_message);
        // Rows are compared by their title text, and the first match is opened.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View r = row(rv, i);
            if (label.equals(((TextView) r.findViewById(R.id.text_title)).getText().toString())) {
                tap(r);
                // Android parcels the intent of every start (Robolectric does not): open the list with such a copy.
                Parcel p = Parcel.obtain();
                shadowOf(c).getNextStartedActivity().writeToParcel(p, 0);
                p.setDataPosition(0);
                // The rebuilt copy, not the original intent, is what starts the notice list.
                NoticeDetailActivity d = open(NoticeDetailActivity.class, Intent.CREATOR.createFromParcel(p));
                RecyclerView list = (RecyclerView) d.findViewById(R.id.recycler_message_detail);
                // The wait is for a non-empty list, so a category with no notices times out rather
                // than returning.
                waitUntil("notices of " + label, () -> list.getAdapter().getItemCount() > 0);
                return d;
            }
        }
        // Reached when no row's title equals the label.
        throw new AssertionError("no category " + label);
    }

    /** The row of the notice list whose text holds the words, once the list shows it. */
    public static View notice(NoticeDetailActivity d, String words) throws Exception {
        RecyclerView rv = (RecyclerView) d.findViewById(R.id.recycler_message_detail);
        // A one-element array holds the match because the lambda can capture only effectively
        // final locals.
        View[] found = {null};
        waitUntil("notice " + words, () -> {
            for (int i = 0; i < rv.getAdapter().getItemCount() && found[0] == null; i++) {
                View r = row(rv, i);
                // Message and detail texts are joined with a separator, so the words cannot match
                // across the end of one and the start of the other. The first matching row in list
                // order is taken.
                if ((((TextView) r.findViewById(R.id.text_message)).getText() + "|" + ((TextView) r.findViewById(R.id.text_detail)).getText()).contains(words)) found[0] = r;
            }
            // Returning false makes waitUntil poll again until the row shows up.
            return found[0] != null;
        });
        return found[0];
    }

    static String button(NoticeDetailActivity d, String words) throws Exception {
        // Returns the text of the action button on that notice row.
        return ((TextView) notice(d, words).findViewById(R.id.text_btn)).getText().toString();
    }

    /** Taps the notice and returns the intent of the screen it opens. */
    static Intent screenOf(NoticeDetailActivity d, String words) throws Exception {
        tap(notice(d, words).findViewById(R.id.lin_message_item));
        // getNextStartedActivity gives the intent the tap started; null means the tap opened
        // nothing.
        Intent i = shadowOf(d).getNextStartedActivity();
        assertNotNull("screen of " + words, i);
        return i;
    }

    static String newest(String table, String key) {
        // Returns the key of the last row where() yields for the table; an empty table throws.
        List<JsonObject> l = server.store.where(table, r -> true);
        return l.get(l.size() - 1).get(key).getAsString();
    }

    @Test
    public void eachNoticeTypeOpensItsScreen() throws Exception {
        // One finished task and one task request are the anchors; every other notice source below
        // refers to one of them.
        String task = finishedTask("通知任务");
        api(SALES, "task_request/create", "manager_role_id", "11", "name", "通知申请");
        String request = newest("task_requests", "task_request_id");
        api(SALES, "org_review/create", "task_id", task, "rate", "5", "content", "通知点评");
        String review = newest("org_reviews", "org_review_id");
        api(SALES, "task_plan/create", "task_id", task, "content", "通知计划", "date", "2024-05-06");
        String plan = newest("task_plans", "task_plan_id");
        api(SALES, "task_action_record/create", "task_id", task, "type", "1", "description", "通知记录");
        String record = newest("task_action_records", "task_action_record_id");
        api(SALES, "task_msg/create", "task_id", task, "content", "任务留言通知");
        // Leave messages are made on both the task and the request, so the 留言 category holds two
        // kinds of notice.
        api(SALES, "task_request_msg/create", "task_request_id", request, "content", "申请留言通知");
        // Everything above was made as SALES, and MANAGER signs in to receive the notices.
        MyNoticeActivity c = centre(signIn(MANAGER));

        Intent i = screenOf(category(c, "任务申请"), "通知申请");
        assertEquals(TaskExamineActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(request, i.getStringExtra("message_id"));
        i = screenOf(category(c, "待确认任务"), "通知任务");
        assertEquals(TaskDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(task, i.getStringExtra("task_id"));
        i = screenOf(category(c, "点评"), "通知点评");
        assertEquals(ReviewDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(review, i.getStringExtra("org_review_id"));
        // Plans and action records share one category, so its list is opened once and both notices
        // are found in it.
        NoticeDetailActivity work = category(c, "计划与行动记录");
        i = screenOf(work, "通知计划");
        assertEquals(ShowPlanActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(plan, i.getStringExtra("plan_id"));
        i = screenOf(work, "通知记录");
        assertEquals(ShowRecordTextActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(record, i.getStringExtra("record_id"));
        NoticeDetailActivity left = category(c, "留言");
        i = screenOf(left, "任务留言通知");
        assertEquals(LeaveMessageActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(task, i.getStringExtra("task_id"));
        i = screenOf(left, "申请留言通知");
        // A leave message on a request passes the request id as apply_id and sets no task_id,
        // unlike the task message above.
        assertEquals(request, i.getStringExtra("apply_id"));
        assertNull(i.getStringExtra("task_id"));
    }

    @Test
    public void messageCentreShowsCategoriesWithUnreadCountsAndDraggingABadgeReadsAll() throws Exception {
        finishedTask("消息中心任务");
        MyNoticeActivity c = centre(signIn(SALES));
        RecyclerView rv = (RecyclerView) c.findViewById(R.id.recycler_message);
        int at = -1;
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View r = row(rv, i);
            // The row index of the category is found by title. It stays -1 if no title matches,
            // and the row lookup then fails.
            if ("任务已完成".equals(((TextView) r.findViewById(R.id.text_title)).getText().toString())) at = i;
        }
        View r = row(rv, at);
        BGABadgeLinearLayout badge = (BGABadgeLinearLayout) r.findViewById(R.id.lin_badge);
        assertTrue(badge.isShowBadge());
        assertTrue(((TextView) r.findViewById(R.id.text_message)).getText().toString().contains("消息中心任务"));
        // Dismissing the badge by drag must mark every unread notice of that category as read on
        // the server.
        badge.getBadgeViewHelper().endDragWithDismiss();
        // Done when the store holds no notice for that receiver and type that is still marked
        // unread.
        waitUntil("all read", () -> server.store.where("notices", n -> "2".equals(n.get("receiver_id").getAsString())
                && "22".equals(n.get("type").getAsString()) && "0".equals(n.get("has_read").getAsString())).isEmpty());
    }

    static boolean read(String content) {
        // Looks at the newest notice with this exact content. A has_read of "1" means read, and a
        // missing notice throws.
        List<JsonObject> l = server.store.where("notices", n -> content.equals(n.get("content").getAsString()));
        return "1".equals(l.get(l.size() - 1).get("has_read").getAsString());
    }

    @Test
    public void noticeListPagesAndATapReadsTheNoticeAndOpensItsScreen() throws Exception {
        String task = finishedTask("分页留言任务");
        // Eleven notices fill one page of ten and leave one for the second page.
        for (int i = 1; i <= 11; i++) api(SALES, "task_msg/create", "task_id", task, "content", "第" + i + "条分页留言");
        NoticeDetailActivity d = category(centre(signIn(MANAGER)), "留言");
        RecyclerView rv = (RecyclerView) d.findViewById(R.id.recycler_message_detail);
        assertEquals(10, rv.getAdapter().getItemCount());
        // Calls the load-more callback directly instead of scrolling to the end.
        d.onBGARefreshLayoutBeginLoadingMore((BGARefreshLayout) d.findViewById(R.id.refresh_layout));
        waitUntil("page 2", () -> rv.getAdapter().getItemCount() > 10);
        View first = notice(d, "第1条分页留言");
        // The unread badge shows until the notice is tapped.
        assertTrue(((BGABadgeImageView) first.findViewById(R.id.img_message_badage)).isShowBadge());
        assertFalse(read("第1条分页留言"));
        tap(first.findViewById(R.id.lin_message_item));
        Intent i = shadowOf(d).getNextStartedActivity();
        assertEquals(LeaveMessageActivity.class.getName(), i.getComponent().getClassName());
        // Opening from a notice sets form_message on the intent.
        assertTrue(i.getBooleanExtra("form_message", false));
        waitUntil("read", () -> read("第1条分页留言"));
        // The same row view drops its badge once the notice is read.
        assertFalse(((BGABadgeImageView) first.findViewById(R.id.img_message_badage)).isShowBadge());
    }

    @Test
    public void aTeamInviteIsIgnoredThenAcceptedFromTheList() throws Exception {
        api(MANAGER, "team/invite", "account_role_id", "13");
        NoticeDetailActivity d = category(centre(signIn(SALES2)), "团队邀请");
        // A fresh invite shows the agree button. Tapping text_delete ignores the invite, and the
        // button then reads as refused.
        assertEquals("同意", button(d, "邀请你加入团队"));
        tap(notice(d, "邀请你加入团队").findViewById(R.id.text_delete));
        waitUntil("ignored", () -> "已拒绝".equals(button(d, "邀请你加入团队")));
        // A second invite is sent and the list is refreshed through the refresh callback, so a new
        // agree button appears.
        api(MANAGER, "team/invite", "account_role_id", "13");
        d.onBGARefreshLayoutBeginRefreshing(null);
        waitUntil("new invite", () -> "同意".equals(button(d, "邀请你加入团队")));
        tap(notice(d, "邀请你加入团队").findViewById(R.id.text_btn));
        waitUntil("accepted", () -> "已同意".equals(button(d, "邀请你加入团队")));
        // Accepting must add exactly one team membership for account 3.
        assertEquals(1, server.store.where("team_members", m -> "3".equals(m.get("account_id").getAsString())).size());
        // Removes the membership this test created.
        api(MANAGER, "team/delete", "account_role_id", "13");
    }

    @Test
    public void screensNothingStartsWorkWhenOpenedByTheirIntent() throws Exception {
        String task = finishedTask("旧通知任务");
        api(SALES, "task_msg/create", "task_id", task, "content", "旧通知留言");
        signIn(MANAGER);
        // The bean that the centre normally passes is built by hand with the leave-message type
        // and label.
        CountInfoBean leave = new CountInfoBean();
        leave.setType(50);
        leave.setLabel("留言");
        LMNoticeActivity lm = open(LMNoticeActivity.class, new Intent().putExtra("message_count_info", leave));
        RecyclerView rv = (RecyclerView) lm.findViewById(R.id.recycler_message_detail);
        waitUntil("old list", () -> rv.getAdapter().getItemCount() > 0);
        tap(row(rv, 0).findViewById(R.id.lin_message_item));
        // Tapping the first row of this older list marks the notice read on the server.
        waitUntil("read", () -> read("旧通知留言"));

        // Opened with an empty intent, the friend page must still close from its back button.
        FriendInfoActivity f = open(FriendInfoActivity.class, new Intent());
        click(f, R.id.line_left);
        assertTrue(f.isFinishing());
    }
}
