/*
 * Drives the group-chat screens end to end against the test server. Each test sets up friendships
 * or groups through api, signs a user in, walks the UI, and then checks the server's membership or
 * the state of a screen. settingsOf and privateSettings reach ConversationSettingActivity the way
 * a user does: they open a chat, tap its right-hand button, and open the intent nextView returns
 * by hand. members reads membership back through group/detail, so the assertions do not rest on
 * what the UI shows.
 */
package com.xz.rrx.activity.message;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xz.rrx.R;
import com.xz.rrx.activity.MainActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Start a chat, create a group, add members; conversation settings. */
public class GroupTest extends ChatTestBase {

    /**
     * Returns the account ids in the order group/detail lists them, as seen by the given phone's
     * user. Duplicates are kept, and an empty members array gives an empty list.
     */
    private static List<String> members(String phone, String gid) throws Exception {
        List<String> l = new ArrayList<>();
        for (JsonElement m : api(phone, "group/detail", "group_id", gid).getAsJsonArray("members"))
            l.add(m.getAsJsonObject().get("account_id").getAsString());
        return l;
    }

    /** Opens the group chat from the main screen as a user does (start chat, choose group) and its settings. */
    private static ConversationSettingActivity settingsOf(MainActivity main, String groupName) throws Exception {
        // The settings screen is reached only through the chat's right-hand button, so the chat
        // must be open first.
        ConversationActivity chat = groupChat(main, groupName);
        click(chat, R.id.img_right);
        return open(ConversationSettingActivity.class, nextView(chat, "rrx"));
    }

    @Test
    public void pickingTwoFriendsCreatesAGroupChat() throws Exception {
        // The creator befriends both partners before signing in, so the picker has them to choose
        // from.
        befriend(SALES, SALES_ID, SALES2, SALES2_ID);
        befriend(SALES, SALES_ID, MANAGER, MANAGER_ID);
        MainActivity main = signIn(SALES);
        messagesTab(main);
        click(main, R.id.img_right);
        StarGroupChatActivity pick = next(main, StarGroupChatActivity.class);
        tap(pick.getWindow().getDecorView(), "王销售");
        tap(pick.getWindow().getDecorView(), "张经理");
        click(pick, R.id.text_action_right);
        // The new chat is opened by a URI intent. Its second path segment names the conversation
        // type, and its targetId parameter carries the new group id.
        android.content.Intent chat = nextView(pick, "rong");
        String gid = chat.getData().getQueryParameter("targetId");
        assertEquals("group", chat.getData().getPathSegments().get(1));
        List<String> m = members(SALES, gid);
        // The creator is not picked in the list yet must be a member, so the check covers all
        // three accounts.
        assertTrue(m.contains(SALES_ID) && m.contains(SALES2_ID) && m.contains(MANAGER_ID));
    }

    @Test
    public void settingsAddAMemberToTheGroup() throws Exception {
        befriend(SALES, SALES_ID, SALES2, SALES2_ID);
        // SALES makes the group through the API with MANAGER only, so the screen should count two
        // members: the creator and MANAGER.
        String gid = api(SALES, "group/create", "name", "加人群", "account_ids", MANAGER_ID).get("group_id").getAsString();
        ConversationSettingActivity settings = settingsOf(signIn(SALES), "加人群");
        TextView count = (TextView) settings.findViewById(R.id.text_member_num);
        // The member count is filled in asynchronously, hence the wait before the screen is used.
        waitUntil("members", () -> "(2)".equals(count.getText().toString()));
        tap(settings.getWindow().getDecorView(), "添加成员");
        StarGroupChatActivity pick = next(settings, StarGroupChatActivity.class);
        // Existing members are left out of the picker, so MANAGER's display name must not appear.
        assertTrue(texts(pick.getWindow().getDecorView(), "张经理").isEmpty());
        tap(pick.getWindow().getDecorView(), "王销售");
        click(pick, R.id.text_action_right);
        // Success is read back from the server with members, polling until the add lands.
        waitUntil("added", () -> members(SALES, gid).contains(SALES2_ID));
    }

    @Test
    public void onlyTheOwnerRenamesAndDisbandsOthersQuit() throws Exception {
        // MANAGER creates the group, so MANAGER is its owner and SALES is a plain member for the
        // first half of the test.
        String gid = api(MANAGER, "group/create", "name", "规则群", "account_ids", SALES_ID).get("group_id").getAsString();
        ConversationSettingActivity member = settingsOf(signIn(SALES), "规则群");
        waitUntil("members", () -> "(2)".equals(((TextView) member.findViewById(R.id.text_member_num)).getText().toString()));
        click(member, R.id.de_set_chatroom_name);
        // A member tapping the name row gets a toast saying that only the owner may change the
        // group name.
        assertEquals("只有群主才能修改群名称", toast());
        // For a member the bottom button reads quite_group. For the owner it reads delete_group,
        // which is checked at the owner's settings below.
        assertEquals(member.getString(R.string.quite_group), ((TextView) member.findViewById(R.id.de_fr_delete)).getText().toString());
        click(member, R.id.de_fr_delete);
        waitUntil("quit", () -> !members(MANAGER, gid).contains(SALES_ID));
        // Quitting also closes the member's settings screen.
        waitUntil("closed", member::isFinishing);

        ConversationSettingActivity owner = settingsOf(signIn(MANAGER), "规则群");
        waitUntil("owner", () -> owner.getString(R.string.delete_group).equals(((TextView) owner.findViewById(R.id.de_fr_delete)).getText().toString()));
        click(owner, R.id.de_set_chatroom_name);
        UpdateGroupNameActivity rename = next(owner, UpdateGroupNameActivity.class);
        type(rename, R.id.edit_content, "新群名");
        click(rename, R.id.text_action_right);
        // The rename is confirmed on the server through group/detail, not on screen.
        waitUntil("renamed", () -> "新群名".equals(api(MANAGER, "group/detail", "group_id", gid).get("name").getAsString()));
        click(owner, R.id.de_fr_delete);
        waitUntil("disbanded", owner::isFinishing);
        // The id is searched wrapped in quotes so it matches only a whole JSON string: gid 12 does
        // not match inside a listed id 123.
        assertTrue(api(MANAGER, "group/list").getAsJsonArray("list").toString().indexOf("\"" + gid + "\"") < 0);
    }

    @Test
    public void memberListShowsEveryMembersName() throws Exception {
        // Ids are passed comma-joined, so the group has three members: MANAGER as creator plus the
        // two sales accounts.
        api(MANAGER, "group/create", "name", "成员群", "account_ids", SALES_ID + "," + SALES2_ID);
        // SALES2 opens the list, so the names checked belong to the other two members.
        ConversationSettingActivity settings = settingsOf(signIn(SALES2), "成员群");
        waitUntil("members", () -> "(3)".equals(((TextView) settings.findViewById(R.id.text_member_num)).getText().toString()));
        click(settings, R.id.lin_group_member);
        GroupMemberListActivity list = next(settings, GroupMemberListActivity.class);
        View root = list.getWindow().getDecorView();
        assertFalse(texts(root, "张经理").isEmpty());
        assertFalse(texts(root, "李销售").isEmpty());
    }

    @Test
    public void addingToAGroupDisbandedMeanwhileShowsTheErrorAndClosesTheLoading() throws Exception {
        befriend(SALES, SALES_ID, SALES2, SALES2_ID);
        String gid = api(MANAGER, "group/create", "name", "将散群", "account_ids", SALES_ID).get("group_id").getAsString();
        ConversationSettingActivity settings = settingsOf(signIn(SALES), "将散群");
        waitUntil("members", () -> "(2)".equals(((TextView) settings.findViewById(R.id.text_member_num)).getText().toString()));
        tap(settings.getWindow().getDecorView(), "添加成员");
        StarGroupChatActivity pick = next(settings, StarGroupChatActivity.class);
        // The group is deleted on the server after the picker opened but before the choice is
        // confirmed, so the add call meets a group that no longer exists.
        api(MANAGER, "group/delete", "group_id", gid);
        tap(pick.getWindow().getDecorView(), "王销售");
        click(pick, R.id.text_action_right);
        waitUntil("error", () -> "群组不存在".equals(toast()));
        // The loading dialog must be dismissed on the error path too, and the picker stays open
        // rather than finishing.
        waitUntil("loading closed", () -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertFalse(pick.isFinishing());
    }

    @Test
    public void groupChatShowsWhoSaidWhatAndSendsToAllMembers() throws Exception {
        befriend(SALES, SALES_ID, MANAGER, MANAGER_ID);
        String gid = api(MANAGER, "group/create", "name", "聊天群", "account_ids", SALES_ID + "," + SALES2_ID).get("group_id").getAsString();
        // The message is injected through the IM test endpoint as MANAGER before SALES signs in.
        // It must then arrive on the chat screen with its sender's name shown.
        imSend(MANAGER_ID, "group", gid, "RC:TxtMsg", "{\"content\":\"大家好\"}");
        MainActivity main = signIn(SALES);
        ConversationActivity chat = groupChat(main, "聊天群");
        View messages = chat.findViewById(R.id.conversation);
        waitUntil("message", () -> !texts(messages, "大家好").isEmpty());
        assertFalse(texts(messages, "张经理").isEmpty());
        android.widget.EditText input = null;
        // The input is looked up among the touchable views; if several EditTexts are touchable,
        // the last one found is used.
        for (View v : messages.getTouchables()) if (v instanceof android.widget.EditText) input = (android.widget.EditText) v;
        input.setText("收到");
        tap(messages, "发送");
        imPoll(MANAGER_ID);
        // Delivery is checked on the queue of SALES2, the member who neither sent nor read the
        // reply.
        waitUntil("delivered", () -> imPoll(SALES2_ID).toString().contains("收到"));
    }

    /** The settings of the private chat with this partner, opened from the chat. */
    private static ConversationSettingActivity privateSettings(MainActivity main, String partnerId, String name) throws Exception {
        // Starts the private chat directly through the RongIM instance instead of the message
        // list, then follows the same right-button path as settingsOf.
        io.rong.imkit.RongIM.getInstance().startPrivateChat(main, partnerId, name);
        ConversationActivity chat = open(ConversationActivity.class, nextView(main, "rong"));
        click(chat, R.id.img_right);
        return open(ConversationSettingActivity.class, nextView(chat, "rrx"));
    }

    @Test
    public void privateChatSettingsShowItsPicturesAndSearchItsHistory() throws Exception {
        befriend(SALES, SALES_ID, SALES2, SALES2_ID);
        // Both image URIs point at the test server's picture path, and that URL is what
        // PhotoActivity must later receive.
        String url = server.url() + "im/file/pic";
        imSend(SALES2_ID, "private", SALES_ID, "RC:ImgMsg", "{\"imageUri\":\"" + url + "\",\"thumUri\":\"" + url + "\"}");
        imSend(SALES2_ID, "private", SALES_ID, "RC:TxtMsg", "{\"content\":\"合同已签\"}");
        MainActivity main = signIn(SALES);
        // Waits until the text message is stored in the local DBflow MessageBean table before any
        // settings screen is opened.
        waitUntil("received", () -> com.raizlabs.android.dbflow.sql.language.SQLite.select().from(com.xz.rrx.activity.message.bean.MessageBean.class)
                .where(com.xz.rrx.activity.message.bean.MessageBean_Table.messageContent.eq("合同已签")).querySingle() != null);
        ConversationSettingActivity settings = privateSettings(main, SALES2_ID, "王销售");
        click(settings, R.id.lin_chat_img);
        ChatImgActivity pictures = next(settings, ChatImgActivity.class);
        android.view.ViewGroup grid = (android.view.ViewGroup) pictures.findViewById(R.id.chat_img);
        // One image message was sent, so the picture grid shows exactly one cell.
        assertEquals(1, grid.getChildCount());
        grid.getChildAt(0).performClick();
        assertEquals(url, next(pictures, PhotoActivity.class).getIntent().getParcelableExtra("photo").toString());
        click(settings, R.id.lin_chat_history);
        SearchMessageActivity history = next(settings, SearchMessageActivity.class);
        type(history, R.id.edit_search, "合同");
        // waitIdle lets the search that typing started finish before the result list is read.
        waitIdle();
        assertFalse(texts(history.findViewById(R.id.recycler_search_chat), "合同已签").isEmpty());
    }

    @Test
    public void privateChatSettingsStartAGroupWithThePartner() throws Exception {
        befriend(SALES, SALES_ID, SALES2, SALES2_ID);
        befriend(SALES, SALES_ID, MANAGER, MANAGER_ID);
        ConversationSettingActivity settings = privateSettings(signIn(SALES), SALES2_ID, "王销售");
        // From a private chat, adding a member starts a new group rather than changing the private
        // conversation.
        tap(settings.getWindow().getDecorView(), "添加成员");
        StarGroupChatActivity pick = next(settings, StarGroupChatActivity.class);
        // The partner is already in the conversation, so the picker leaves them out.
        assertTrue(texts(pick.getWindow().getDecorView(), "王销售").isEmpty());
        tap(pick.getWindow().getDecorView(), "张经理");
        click(pick, R.id.text_action_right);
        android.content.Intent chat = nextView(pick, "rong");
        List<String> m = members(SALES, chat.getData().getQueryParameter("targetId"));
        // The new group holds the creator, the private partner and the picked friend.
        assertTrue(m.contains(SALES_ID) && m.contains(SALES2_ID) && m.contains(MANAGER_ID));
    }
}
