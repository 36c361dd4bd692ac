/*
 * Tests the user profile screen as seen by its owner, a friend, a stranger and a stranger with
 * hidden info. It also covers the friend actions (add, block, unblock, delete), the message
 * button, another user's basic info and business record, review likes, and the manager page.
 * Accounts and relations are seeded straight into `server.store` under its monitor. Each test then
 * opens a screen with intent extras, waits for the loaded data to appear, and checks visibility,
 * text, started intents or store rows. The helpers read account fields, find friend rows, write
 * privacy settings and assert view visibility by resource id.
 */
package com.xz.rrx.activity.member;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.xz.rrx.AppTestBase;
import com.xz.rrx.R;
import com.xz.rrx.activity.MainActivity;
import com.xz.rrx.activity.message.FriendsActivity;
import com.xz.rrx.activity.product.FindProductActivity;
import com.xz.rrx.activity.task.ReviewListActivity;
import com.xz.rrx.activity.user.bean.UserBean;

import org.junit.Test;

import static com.xz.rrx.activity.custom.CustomerTest.account;
import static com.xz.rrx.activity.custom.CustomerTest.befriend;
import static com.xz.rrx.activity.custom.CustomerTest.myTab;
import static com.xz.rrx.activity.custom.CustomerTest.row;
import static com.xz.rrx.activity.custom.CustomerTest.tag;
import static com.xz.rrx.activity.custom.CustomerTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile hub, another user's basic info, the business record, a manager's page. */
public class ProfileTest extends AppTestBase {

    @Test
    public void myProfileFromTheMyTabShowsMeWithoutRelationButtons() throws Exception {
        // `MANAGER` is a preset account whose name is expected to be "张经理" and whose phone number
        // is shown on its own profile.
        MainActivity main = myTab(MANAGER);
        click(main, R.id.lin_user);
        UserInfoActivity me = next(main, UserInfoActivity.class);
        waitUntil("profile", () -> "张经理".equals(text(me, R.id.text_nick_name)));
        assertEquals(MANAGER, text(me, R.id.text_phone));
        // On one's own profile, none of the relation or team buttons may be visible. Only the info
        // sections are shown.
        assertGone(me, R.id.btn_add, R.id.btn_delete, R.id.btn_add_black_list, R.id.text_message, R.id.btn_delete_team_member);
        assertShown(me, R.id.lin_person, R.id.lin_education, R.id.lin_exp, R.id.lin_record);
    }

    @Test
    public void aProfileShowsAFriendAStrangerAndAStrangerWhoHidesTheirInfoApart() throws Exception {
        String tag = tag();
        JsonObject me = account("我" + tag), friend = account("友" + tag), stranger = account("陌" + tag), hidden = account("隐" + tag);
        // Four fresh accounts differ only in their relation to `me`: a friend, a plain stranger,
        // and a stranger whose info is hidden.
        befriend(id(me), id(friend));
        hideInfo(id(hidden));
        signIn(phone(me));

        UserInfoActivity f = profile(friend);
        // A friend can be deleted, blocked or messaged, and all info sections are available. The
        // add button is gone.
        assertShown(f, R.id.btn_delete, R.id.btn_add_black_list, R.id.text_message, R.id.lin_person, R.id.lin_exp, R.id.lin_record);
        assertGone(f, R.id.btn_add);

        UserInfoActivity s = profile(stranger);
        assertShown(s, R.id.btn_add, R.id.text_message, R.id.lin_person, R.id.lin_education);
        assertGone(s, R.id.btn_delete, R.id.btn_add_black_list);

        UserInfoActivity h = profile(hidden);
        // With the privacy row from `hideInfo`, a stranger still shows the add button but none of
        // the info sections.
        assertShown(h, R.id.btn_add);
        assertGone(h, R.id.lin_person, R.id.lin_education, R.id.lin_exp, R.id.lin_record);
    }

    @Test
    public void addingAStrangerFoundBySearchMakesAFriendAndClosesTheSearchToo() throws Exception {
        JsonObject me = account("我" + tag()), stranger = account("加" + tag());
        signIn(phone(me));
        // `is_search` marks a profile opened from search. After adding, the profile closes itself,
        // starts the friends list and sets result code 74.
        UserInfoActivity s = open(UserInfoActivity.class, new Intent().putExtra("account_id", id(stranger))
                .putExtra("is_detail", true).putExtra("is_search", true));
        waitUntil("profile", () -> s.findViewById(R.id.btn_add).getVisibility() == View.VISIBLE);
        click(s, R.id.btn_add);
        waitUntil("added", s::isFinishing);
        // The friend row from `me` to the stranger gets status "1" once the add succeeds.
        assertEquals("1", friendStatus(id(me), id(stranger)));
        next(s, FriendsActivity.class);
        assertEquals(74, shadowOf(s).getResultCode());
    }

    @Test
    public void aFriendIsBlockedUnblockedAndDeleted() throws Exception {
        JsonObject me = account("我" + tag()), friend = account("黑" + tag());
        befriend(id(me), id(friend));
        signIn(phone(me));
        UserInfoActivity f = profile(friend);
        click(f, R.id.btn_add_black_list);
        waitUntil("blocked", f::isFinishing);
        // Blocking keeps the friend row but sets `in_blacklist` to 1.
        assertEquals(1, friendRow(id(me), id(friend)).get("in_blacklist").getAsInt());

        UserInfoActivity blocked = profile(friend);
        // A blocked friend's profile offers only the add button. Tapping it unblocks
        // (`in_blacklist` back to 0) and leaves the status at "1".
        assertShown(blocked, R.id.btn_add);
        assertGone(blocked, R.id.btn_delete, R.id.btn_add_black_list);
        click(blocked, R.id.btn_add);
        waitUntil("unblocked", blocked::isFinishing);
        assertEquals(0, friendRow(id(me), id(friend)).get("in_blacklist").getAsInt());
        assertEquals("1", friendStatus(id(me), id(friend)));

        UserInfoActivity again = profile(friend);
        click(again, R.id.btn_delete);
        waitUntil("deleted", again::isFinishing);
        // Deleting removes the row entirely, so the lookup returns null.
        assertNull(friendStatus(id(me), id(friend)));
    }

    @Test
    public void theMessageButtonReturnsToThePrivateChatItCameFromElseOpensOne() throws Exception {
        JsonObject me = account("我" + tag()), friend = account("聊" + tag());
        befriend(id(me), id(friend));
        signIn(phone(me));
        // Opened from a chat (`is_message_into`), the message button just finishes the profile to
        // return to that chat and starts nothing.
        UserInfoActivity fromChat = open(UserInfoActivity.class, new Intent().putExtra("is_message_into", true)
                .putExtra("account_id", id(friend)).putExtra("conversation_type", "private"));
        waitUntil("profile", () -> friend.get("name").getAsString().equals(text(fromChat, R.id.text_nick_name)));
        click(fromChat, R.id.text_message);
        assertTrue(fromChat.isFinishing());
        assertNull(shadowOf(fromChat).getNextStartedActivity());

        UserInfoActivity f = profile(friend);
        click(f, R.id.text_message);
        // Opened any other way, the button starts a private conversation whose URI path is
        // "/conversation/private" and whose `targetId` is the friend's account id.
        Intent chat = shadowOf(f).getNextStartedActivity();
        assertEquals("/conversation/private", chat.getData().getPath());
        assertEquals(id(friend), chat.getData().getQueryParameter("targetId"));
    }

    @Test
    public void anotherUsersBasicInfoAndBusinessRecordShowTheirDetails() throws Exception {
        String tag = tag();
        JsonObject me = account("我" + tag), friend = account("录" + tag);
        befriend(id(me), id(friend));
        // The friend's account object is edited in place. This relies on it being the row the
        // server answers from, so the new birthday and location are served.
        synchronized (server.store) {
            friend.addProperty("birthday", "1990-05-01 00:00:00");
            friend.addProperty("province_name", "广东省");
            friend.addProperty("city_name", "深圳市");
            JsonObject edu = new JsonObject();
            edu.addProperty("account_id", id(friend));
            edu.addProperty("school_name", "中山大学" + tag);
            server.store.insert("account_educations", "account_education_id", edu);
            JsonObject exp = new JsonObject();
            exp.addProperty("account_id", id(friend));
            exp.addProperty("org_name", "华南贸易" + tag);
            server.store.insert("account_experiences", "account_experience_id", exp);
        }
        signIn(phone(me));
        UserInfoActivity f = profile(friend);
        click(f, R.id.lin_person);
        PersonInfoActivity person = next(f, PersonInfoActivity.class);
        waitUntil("basic info", () -> ("录" + tag).equals(text(person, R.id.text_nick_name)));
        // Only the date part of the stored "1990-05-01 00:00:00" is displayed.
        assertEquals("1990-05-01", text(person, R.id.text_birth));
        // Province and city are joined with "-".
        assertEquals("广东省-深圳市", text(person, R.id.text_current_local));
        // The sex is never set here, yet it must read as the male string for an account made by
        // `account`.
        assertEquals(person.getString(R.string.sex_m), text(person, R.id.text_sex));

        click(f, R.id.lin_record);
        UserRecordActivity record = next(f, UserRecordActivity.class);
        // The record screen loads the experience list, the education list and the name separately,
        // so the wait covers all three before asserting.
        waitUntil("record", () -> texts(record.findViewById(R.id.recycler_experience), R.id.text_company_name).contains("华南贸易" + tag)
                && texts(record.findViewById(R.id.recycler_education), R.id.text_company_name).contains("中山大学" + tag)
                && ("录" + tag).equals(text(record, R.id.text_nick_name)));
        assertEquals("1990-05-01", text(record, R.id.text_birth));
    }

    @Test
    public void aManagersCompanyReviewsAreLikedAfterTheirBasicInfoWasOpened() throws Exception {
        String tag = tag();
        JsonObject me = account("我" + tag), org = new JsonObject(), review = new JsonObject();
        org.addProperty("name", "评" + tag + "公司");
        synchronized (server.store) {
            server.store.insert("orgs", "org_id", org);
        }
        // This `account` overload takes the org id and org name. The id is read back from `org`
        // after the insert.
        JsonObject manager = account("评" + tag, "21", org.get("org_id").getAsString(), org.get("name").getAsString());
        for (String[] kv : new String[][]{{"org_id", org.get("org_id").getAsString()}, {"is_reply", "0"}, {"content", "好评" + tag},
                {"sender_id", id(me)}, {"receiver_id", id(manager)}, {"rate", "5"}, {"created_at", "2016-05-03 10:00:00"}})
            review.addProperty(kv[0], kv[1]);
        // The review starts with an empty likes array, and the like is detected below by that
        // array growing.
        review.add("likes", new com.google.gson.JsonArray());
        synchronized (server.store) {
            server.store.insert("org_reviews", "org_review_id", review);
            // `review_id` copies the `id` that the store assigned during the insert.
            review.addProperty("review_id", review.get("id").getAsString());
        }
        signIn(phone(me));
        UserInfoActivity m = profile(manager);
        click(m, R.id.lin_person);
        // The basic info screen is opened before the reviews, as the test name requires for the
        // like to count.
        next(m, PersonInfoActivity.class);
        click(m, R.id.lin_review);
        ReviewListActivity reviews = next(m, ReviewListActivity.class);
        RecyclerView rv = reviews.findViewById(R.id.recycler_review);
        waitUntil("reviews", () -> texts(rv, R.id.text_review).contains("好评" + tag));
        row(rv, "好评" + tag).findViewById(R.id.text_like_num).performClick();
        waitUntil("liked", () -> {
            synchronized (server.store) {
                // Exactly one like is expected after a single tap.
                return review.getAsJsonArray("likes").size() == 1;
            }
        });
    }

    @Test
    public void aManagersPageShowsTheCompanyAndOpensItsProductsAndAChat() throws Exception {
        signIn(SALES);
        UserBean manager = new UserBean();
        manager.setName("张经理");
        manager.setOrg_name("星辰科技有限公司");
        // The manager comes as a bean extra with no account row. The company name and the chat
        // target come from that bean and from the `org_id` extra.
        ManagerInfoActivity page = open(ManagerInfoActivity.class, new Intent().putExtra("manager", manager).putExtra("org_id", "1"));
        waitUntil("company", () -> "星辰科技有限公司".equals(text(page, R.id.text_company_name)));
        // The second company view wraps the same name in parentheses.
        assertEquals("(星辰科技有限公司)", text(page, R.id.text_company));
        click(page, R.id.lin_company);
        next(page, FindProductActivity.class);
        click(page, R.id.text_message);
        // The chat's `targetId` equals the `org_id` extra, "1".
        assertEquals("1", shadowOf(page).getNextStartedActivity().getData().getQueryParameter("targetId"));
    }

    // ---- helpers ----

    static String phone(JsonObject account) {
        return account.get("phone").getAsString();
    }

    public static String id(JsonObject account) {
        // Reads `account_id`, the key used for friend rows, privacy rows and the `account_id`
        // extra.
        return account.get("account_id").getAsString();
    }

    /** Opens the profile as the friend list does, and waits for the relation to be shown. */
    static UserInfoActivity profile(JsonObject account) throws Exception {
        // `is_detail` with an `account_id` is the way the friend list opens a profile. The name
        // check below works as the sign that loading has finished.
        UserInfoActivity p = open(UserInfoActivity.class, new Intent().putExtra("account_id", id(account)).putExtra("is_detail", true));
        waitUntil("profile", () -> account.get("name").getAsString().equals(text(p, R.id.text_nick_name)));
        return p;
    }

    static void hideInfo(String accountId) {
        JsonObject p = new JsonObject(), phone = new JsonObject(), info = new JsonObject();
        // The phone and info entries get different `visible_type` values. The test that uses this
        // expects all info sections hidden for a stranger.
        phone.addProperty("visible_type", 1);
        info.addProperty("visible_type", 2);
        p.addProperty("id", accountId);
        p.add("phone", phone);
        p.add("info", info);
        synchronized (server.store) {
            // The privacy table is keyed by account id, so a second call for the same account
            // replaces the earlier row.
            server.store.table("privacy").put(accountId, p);
        }
    }

    /** The owner's friends row about the other account, or null. */
    static JsonObject friendRow(String owner, String other) {
        synchronized (server.store) {
            // Rows are directional: only a row owned by `owner` that points at `other` matches,
            // and the first such row is returned.
            for (JsonObject f : server.store.table("friends").values())
                if (owner.equals(f.get("account_id").getAsString()) && other.equals(f.get("friend_account_id").getAsString())) return f;
        }
        return null;
    }

    static String friendStatus(String owner, String other) {
        JsonObject f = friendRow(owner, other);
        // Returns null when no row exists, so a deleted friendship reads as null rather than
        // throwing.
        return f == null ? null : f.get("status").getAsString();
    }

    public static String text(android.app.Activity a, int id) {
        // The id must belong to a TextView, or the cast throws.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void assertShown(android.app.Activity a, int... ids) {
        // The resource entry name serves as the failure message, so a failing id is named in the
        // report.
        for (int id : ids) assertEquals(a.getResources().getResourceEntryName(id), View.VISIBLE, a.findViewById(id).getVisibility());
    }

    public static void assertGone(android.app.Activity a, int... ids) {
        // Counts both INVISIBLE and GONE as not shown. Only VISIBLE fails the check.
        for (int id : ids) assertFalse(a.getResources().getResourceEntryName(id), a.findViewById(id).getVisibility() == View.VISIBLE);
    }
}
