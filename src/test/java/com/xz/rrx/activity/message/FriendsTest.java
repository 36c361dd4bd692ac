/*
 * Drives the friend screens: the friend list, friend requests, address-book import with SMS
 * invites, and search. Each test resets friendships on the server through ChatTestBase.api, signs
 * in, and reaches the screens from the main screen's Messages tab. Results are checked on the
 * server (friend/list, friend/request_list), in the local FriendBean and MessageBean tables, and
 * in the views. The Contacts provider replaces the device address book for the import test.
 */
package com.xz.rrx.activity.message;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;

import com.google.gson.JsonElement;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.xz.rrx.R;
import com.xz.rrx.activity.MainActivity;
import com.xz.rrx.activity.member.UserInfoActivity;
import com.xz.rrx.activity.message.bean.FriendBean;
import com.xz.rrx.activity.message.bean.FriendBean_Table;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Friend list, new friend requests, contacts import and invite, search. */
public class FriendsTest extends ChatTestBase {

    /**
     * Reaches the friend list as a user does: the Messages tab, then its top-left button.
     */
    private static FriendsActivity friends(MainActivity main) throws Exception {
        messagesTab(main);
        click(main, R.id.img_back);
        return next(main, FriendsActivity.class);
    }

    /**
     * Scans the server's friend list of the given account for friendId; false when it is absent.
     */
    private static boolean isFriendOnServer(String phone, String friendId) throws Exception {
        for (JsonElement f : api(phone, "friend/list").getAsJsonArray("list"))
            if (f.getAsJsonObject().get("friend_account_id").getAsString().equals(friendId)) return true;
        return false;
    }

    /**
     * Status of the request sent by requesterId to the given account, as the server reports it, or
     * null when there is none.
     */
    private static String requestStatus(String phone, String requesterId) throws Exception {
        for (JsonElement r : api(phone, "friend/request_list").getAsJsonArray("list"))
            if (r.getAsJsonObject().get("requester_id").getAsString().equals(requesterId)) return r.getAsJsonObject().get("status").getAsString();
        return null;
    }

    @Test
    public void blockedFriendLeavesTheFriendList() throws Exception {
        befriend(SALES, SALES_ID, SALES2, SALES2_ID);
        MainActivity main = signIn(SALES);
        FriendsActivity list = friends(main);
        waitUntil("friend shown", () -> !texts(list.getWindow().getDecorView(), "王销售").isEmpty());
        tap(list.getWindow().getDecorView(), "王销售");
        UserInfoActivity info = next(list, UserInfoActivity.class);
        waitUntil("profile", () -> info.findViewById(R.id.btn_add_black_list).isShown());
        click(info, R.id.btn_add_black_list);
        // Blocking from the profile closes it.
        waitUntil("blocked", info::isFinishing);
        FriendsActivity again = friends(main);
        waitUntil("server list", () -> SQLite.select().from(FriendBean.class).where(FriendBean_Table.account_id.eq(SALES2_ID))
                .and(FriendBean_Table.in_blacklist.eq(1)).querySingle() != null);
        // Checks twenty times at 50 ms steps, so a refresh that arrives late cannot show the
        // blocked friend again unnoticed.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            waitIdle();
            assertTrue(texts(again.getWindow().getDecorView(), "王销售").stream().noneMatch(View::isShown));
        }
    }

    @Test
    public void newFriendRequestsAreAcceptedAndRejected() throws Exception {
        // Removes both friendships in both directions. The two add calls then leave SALES with two
        // pending requests.
        api(SALES, "friend/delete", "friend_account_id", SALES2_ID);
        api(SALES, "friend/delete", "friend_account_id", MANAGER_ID);
        api(SALES2, "friend/delete", "friend_account_id", SALES_ID);
        api(MANAGER, "friend/delete", "friend_account_id", SALES_ID);
        api(SALES2, "friend/add", "account_id", SALES_ID);
        api(MANAGER, "friend/add", "account_id", SALES_ID);
        MainActivity main = signIn(SALES);
        FriendsActivity list = friends(main);
        click(list, R.id.img_right);
        NewFriendActivity requests = next(list, NewFriendActivity.class);
        View root = requests.getWindow().getDecorView();
        waitUntil("requests", () -> !texts(root, "王销售").isEmpty() && !texts(root, "张经理").isEmpty());
        rowOf(root, "王销售").findViewById(R.id.text_btn).performClick();
        waitUntil("accepted", () -> isFriendOnServer(SALES, SALES2_ID));
        // After accepting, the row's button text changes to add_ed.
        waitUntil("shown added", () -> requests.getString(R.string.add_ed).equals(
                ((android.widget.TextView) rowOf(root, "王销售").findViewById(R.id.text_btn)).getText().toString()));
        rowOf(root, "张经理").findViewById(R.id.text_delete).performClick();
        // Rejecting must set the request's status to "3" on the server without creating a
        // friendship.
        waitUntil("rejected", () -> "3".equals(requestStatus(SALES, MANAGER_ID)));
        assertFalse(isFriendOnServer(SALES, MANAGER_ID));
    }

    /** The device's address book: two registered accounts and one person not registered. */
    public static class Contacts extends com.xz.rrx.ContactsProvider {
        /**
         * Returns the same three rows whatever the query. MatrixCursor.addRow throws unless the
         * projection has exactly three columns.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            // Numbers are written with spaces and dashes, so the screen must normalise them:
            // "139-0000-0009" has to come out as "smsto:13900000009" at the end.
            c.addRow(new Object[]{"1", "王销售", "138 0000 0003"});
            c.addRow(new Object[]{"2", "张经理", "13800000001"});
            c.addRow(new Object[]{"3", "路人甲", "139-0000-0009"});
            return c;
        }
    }

    @Test
    public void importedContactsAreAddedOrInvited() throws Exception {
        api(SALES, "friend/delete", "friend_account_id", SALES2_ID);
        api(SALES, "friend/delete", "friend_account_id", MANAGER_ID);
        // Registers the fake provider under the contacts authority before the screen reads it.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        MainActivity main = signIn(SALES);
        FriendsActivity list = friends(main);
        click(list, R.id.img_right);
        NewFriendActivity requests = next(list, NewFriendActivity.class);
        click(requests, R.id.img_right);
        LocalContactActivity contacts = next(requests, LocalContactActivity.class);
        View root = contacts.getWindow().getDecorView();
        waitUntil("registered", () -> !texts(contacts.findViewById(R.id.recycler_register), "王销售").isEmpty()
                && !texts(contacts.findViewById(R.id.recycler_register), "张经理").isEmpty());
        // The third person is listed only as unregistered, and a registered contact must not
        // appear in that list.
        assertFalse(texts(contacts.findViewById(R.id.recycler_un_register), "路人甲").isEmpty());
        assertTrue(texts(contacts.findViewById(R.id.recycler_un_register), "王销售").isEmpty());
        tap(contacts.findViewById(R.id.recycler_register), "王销售");
        // Confirming adds only the tapped contact: the other registered contact stays a
        // non-friend.
        click(contacts, R.id.text_action_right);
        waitUntil("added", () -> isFriendOnServer(SALES, SALES2_ID));
        assertFalse(isFriendOnServer(SALES, MANAGER_ID));

        // A fresh screen, so the unregistered list loads again without the earlier selection.
        LocalContactActivity again = open(LocalContactActivity.class, new Intent());
        waitUntil("unregistered", () -> !texts(again.findViewById(R.id.recycler_un_register), "路人甲").isEmpty());
        rowOf(again.findViewById(R.id.recycler_un_register), "路人甲").findViewById(R.id.text_btn).performClick();
        // The invite option starts an SMS intent to the normalised number.
        tap(again.getWindow().getDecorView(), again.getString(R.string.invite_sms));
        Intent sms = shadowOf(again).getNextStartedActivity();
        assertEquals("smsto:13900000009", sms.getDataString());
    }

    @Test
    public void friendSearchFindsAStrangerOnTheServer() throws Exception {
        api(SALES, "friend/delete", "friend_account_id", MANAGER_ID);
        FriendsActivity list = friends(signIn(SALES));
        click(list, R.id.lin_search);
        SearchMessageActivity search = next(list, SearchMessageActivity.class);
        type(search, R.id.edit_search, MANAGER);
        // Searching by username queries the server, which finds an account that is not a friend.
        click(search, R.id.lin_search_username);
        View results = search.findViewById(R.id.recycler_search_friend);
        waitUntil("found", () -> !texts(results, "张经理").isEmpty());
        tap(results, "张经理");
        // The result opens the profile with the found account's id as the account_id extra.
        assertEquals(MANAGER_ID, next(search, UserInfoActivity.class).getIntent().getStringExtra("account_id"));
    }

    @Test
    public void combinedSearchKeepsMoreForManyChatsAndListsThemOnce() throws Exception {
        befriend(SALES, SALES_ID, SALES2, SALES2_ID);
        MainActivity main = signIn(SALES);
        // Four messages from the same sender match the search term through its display name.
        for (int i = 0; i < 4; i++) imSend(SALES2_ID, "private", SALES_ID, "RC:TxtMsg", "{\"content\":\"报价" + i + "\"}");
        waitUntil("saved", () -> SQLite.select().from(com.xz.rrx.activity.message.bean.MessageBean.class)
                .where(com.xz.rrx.activity.message.bean.MessageBean_Table.messageContent.eq("报价3")).querySingle() != null);
        messagesTab(main);
        click(main, R.id.lin_search);
        SearchMessageActivity search = next(main, SearchMessageActivity.class);
        type(search, R.id.edit_search, "王销售");
        waitIdle();
        android.support.v7.widget.RecyclerView chats = (android.support.v7.widget.RecyclerView) search.findViewById(R.id.recycler_search_chat);
        // With four matching messages the collapsed chat list holds three items and shows the
        // "more" row.
        assertEquals(3, chats.getAdapter().getItemCount());
        assertFalse(texts(search.findViewById(R.id.recycler_search_friend), "王销售").isEmpty());
        assertEquals(View.VISIBLE, search.findViewById(R.id.lin_chat_more).getVisibility());
        click(search, R.id.lin_chat_more);
        // After "more", the list holds one item for each stored message named after the sender.
        assertEquals(SQLite.select().from(com.xz.rrx.activity.message.bean.MessageBean.class)
                .where(com.xz.rrx.activity.message.bean.MessageBean_Table.messageName.eq("王销售")).queryList().size(),
                ((android.support.v7.widget.RecyclerView) search.findViewById(R.id.recycler_search_chat)).getAdapter().getItemCount());
    }

    @Test
    public void expiredSessionOnNewFriendsLogsInAgainAndReopensThem() throws Exception {
        api(SALES, "friend/delete", "friend_account_id", SALES2_ID);
        api(SALES2, "friend/delete", "friend_account_id", SALES_ID);
        api(SALES2, "friend/add", "account_id", SALES_ID);
        signIn(SALES);
        // A bad session id makes the request list call fail on the server.
        com.xz.rrx.activity.BaseActivity.SESSION_ID = "expired";
        NewFriendActivity requests = open(NewFriendActivity.class, new Intent());
        // The failed load first shows the empty state. The screen then signs in again and starts a
        // new NewFriendActivity, which must list the pending request.
        waitUntil("empty", () -> requests.findViewById(R.id.text_empty).getVisibility() == View.VISIBLE);
        NewFriendActivity again = next(requests, NewFriendActivity.class);
        waitUntil("requests", () -> !texts(again.getWindow().getDecorView(), "王销售").isEmpty());
    }
}
