/*
 * Drives the chat screens end to end under Robolectric against the test server. Each test first
 * sets up server state through ChatTestBase (friendships, blocks, groups, queued IM messages),
 * then signs in and walks the screens. It checks the result in three places: the views, the IM
 * server's poll queue and the local DBFlow tables. Chats open through a rong-scheme intent that
 * nextView catches and open turns into a ConversationActivity, so the start call must come before
 * that wait.
 */
package com.xz.rrx.activity.message;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.xz.rrx.R;
import com.xz.rrx.activity.MainActivity;
import com.xz.rrx.activity.message.bean.MessageBean;
import com.xz.rrx.activity.message.bean.MessageBean_Table;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat, conversation list, receiving. */
public class ChatTest extends ChatTestBase {

    @Test
    public void privateChatSendsAndReceivesText() throws Exception {
        befriend(SALES, SALES_ID, SALES2, SALES2_ID);
        MainActivity main = signIn(SALES);
        messagesTab(main);
        // The top-right button of the Messages tab opens the contact picker for a new chat.
        // Tapping a contact and then the confirm action makes the picker start the chat by intent.
        click(main, R.id.img_right);
        StarGroupChatActivity pick = next(main, StarGroupChatActivity.class);
        tap(pick.getWindow().getDecorView(), "王销售");
        click(pick, R.id.text_action_right);
        Intent chatIntent = nextView(pick, "rong");
        ConversationActivity chat = open(ConversationActivity.class, chatIntent);
        View root = chat.getWindow().getDecorView();
        EditText input = null;
        // Keeps the last EditText among the touchables, which is taken to be the message input.
        for (View v : root.getTouchables()) if (v instanceof EditText) input = (EditText) v;
        input.setText("你好，王销售");
        tap(root, "发送");
        // The text counts as sent only once the IM server holds it in the receiver's queue.
        waitUntil("sent", () -> {
            for (JsonObject m : imPoll(SALES2_ID)) if (m.get("content").getAsString().contains("你好，王销售")) return true;
            return false;
        });
        imSend(SALES2_ID, "private", SALES_ID, "RC:TxtMsg", "{\"content\":\"回复，李销售\"}");
        waitUntil("received", () -> !texts(root, "回复，李销售").isEmpty());
        // The reply must be stored once, owned by the signed-in account (curUser) and named after
        // the sender's display name, not after the receiver.
        waitUntil("saved", () -> SQLite.select().from(MessageBean.class).where(MessageBean_Table.messageContent.eq("回复，李销售"))
                .and(MessageBean_Table.curUser.eq(SALES_ID)).and(MessageBean_Table.messageName.eq("王销售")).querySingle() != null);
    }

    @Test
    public void receivedImageIsSavedWithItsPicture() throws Exception {
        befriend(SALES, SALES_ID, SALES2, SALES2_ID);
        signIn(SALES);
        // The URL points at the test server, so the message carries image URIs without any upload.
        String url = server.url() + "im/file/none";
        imSend(SALES2_ID, "private", SALES_ID, "RC:ImgMsg", "{\"imageUri\":\"" + url + "\",\"thumUri\":\"" + url + "\"}");
        waitUntil("image saved", () -> SQLite.select().from(com.xz.rrx.activity.message.bean.MessageImageBean.class)
                .where(com.xz.rrx.activity.message.bean.MessageImageBean_Table.url_net.eq(url)).querySingle() != null);
    }

    @Test
    public void productCardIsSentFromTheChat() throws Exception {
        befriend(MANAGER, MANAGER_ID, SALES2, SALES2_ID);
        MainActivity main = signIn(MANAGER);
        // The product message is built from this bean and handed to starPrivateTask, which opens
        // the chat with the card pending.
        com.xz.rrx.activity.product.bean.ProductBean p = new com.xz.rrx.activity.product.bean.ProductBean("1");
        p.setName("卡片产品");
        com.xz.rrx.activity.message.ry.RongCloudEvent ev = com.xz.rrx.activity.message.ry.RongCloudEvent.getInstance();
        ev.starPrivateTask(main, SALES2_ID, "王销售", ev.getProductMessage(p));
        ConversationActivity chat = open(ConversationActivity.class, nextView(main, "rong"));
        assertEquals("卡片产品", ((android.widget.TextView) chat.findViewById(R.id.text_name)).getText().toString());
        click(chat, R.id.text_send);
        waitUntil("card sent", () -> {
            for (JsonObject m : imPoll(SALES2_ID)) if (m.get("objectName").getAsString().equals("RRX:ProductMsg")) return true;
            return false;
        });
        // Asks for more than one matching view, so the product name must show somewhere besides
        // the text_name header asserted above.
        waitUntil("card shown", () -> texts(chat.getWindow().getDecorView(), "卡片产品").size() > 1);
    }

    @Test
    public void conversationListShowsUnreadCountsUntilTheChatIsOpened() throws Exception {
        befriend(SALES, SALES_ID, SALES2, SALES2_ID);
        // Takes any messages still waiting for this account, so only the two sent below feed the
        // unread counts.
        imPoll(SALES_ID);
        MainActivity main = signIn(SALES);
        // Runs main-looper tasks due within the next second, giving work queued by the sign-in a
        // chance to run before the tab opens.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        messagesTab(main);
        imSend(SALES2_ID, "private", SALES_ID, "RC:TxtMsg", "{\"content\":\"第一条\"}");
        imSend(SALES2_ID, "private", SALES_ID, "RC:TxtMsg", "{\"content\":\"第二条\"}");
        View list = main.findViewById(R.id.frame_content);
        waitUntil("row", () -> !texts(list, "第二条").isEmpty());
        View row = rowOfList(list, "第二条");
        assertFalse(texts(row, "王销售").isEmpty());
        // The conversation row shows the unread count: two messages sent give "2".
        assertFalse(texts(row, "2").isEmpty());
        // Badge of the Messages tab: second child of the bottom tab layout, then that tab's second
        // child.
        android.widget.TextView badge = (android.widget.TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) main.findViewById(R.id.tablayout_bottom)).getChildAt(1)).getChildAt(1);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        tap(list, "第二条");
        ConversationActivity chat = open(ConversationActivity.class, nextView(main, "rong"));
        assertFalse(texts(chat.findViewById(R.id.conversation), "第一条").isEmpty());
        // Opening the chat marks its messages read, so the tab badge hides.
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void strangerIsAddedAsFriendAndInvitedToTheTeamFromTheChat() throws Exception {
        // Two accounts as JSON objects; only their account_id and phone fields are read here.
        JsonObject boss = com.xz.rrx.activity.custom.CustomerTest.manager("新经理"), stranger = com.xz.rrx.activity.custom.CustomerTest.account("新销售");
        // The stranger writes before the boss signs in, and no friendship is set up between them.
        imSend(stranger.get("account_id").getAsString(), "private", boss.get("account_id").getAsString(), "RC:TxtMsg", "{\"content\":\"我是新销售\"}");
        MainActivity main = signIn(boss.get("phone").getAsString());
        messagesTab(main);
        View list = main.findViewById(R.id.frame_content);
        waitUntil("row", () -> !texts(list, "我是新销售").isEmpty());
        tap(list, "我是新销售");
        ConversationActivity chat = open(ConversationActivity.class, nextView(main, "rong"));
        // A chat with a non-friend shows the add-friend bar.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.lin_new_friend).getVisibility());
        click(chat, R.id.lin_add_new_friend);
        // Adding the friend swaps the bars: the invite-to-team bar appears and the add-friend bar
        // hides.
        waitUntil("invite bar", () -> chat.findViewById(R.id.lin_invite_team).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, chat.findViewById(R.id.lin_new_friend).getVisibility());
        click(chat, R.id.text_invite);
        waitUntil("invited", () -> chat.getString(R.string.invite_success).equals(toast()));
    }

    @Test
    public void blockedStrangerIsClosedAndCanNoLongerWrite() throws Exception {
        // Deleting the friendship and clearing any block leaves the two accounts as strangers.
        api(SALES, "friend/delete", "friend_account_id", MANAGER_ID);
        api(SALES, "friend/black_remove", "account_id", MANAGER_ID);
        imSend(MANAGER_ID, "private", SALES_ID, "RC:TxtMsg", "{\"content\":\"推销\"}");
        MainActivity main = signIn(SALES);
        io.rong.imkit.RongIM.getInstance().startPrivateChat(main, MANAGER_ID, "张经理");
        ConversationActivity chat = open(ConversationActivity.class, nextView(main, "rong"));
        // Blocking from the stranger bar is expected to close the chat and put MANAGER_ID ("1") on
        // the server's black list.
        click(chat, R.id.lin_shielded);
        waitUntil("closed", chat::isFinishing);
        assertTrue(api(SALES, "friend/black_list").toString().contains("\"friend_account_id\":\"1\""));

        // Second half: the blocked side tries to write back and must get the refusal toast.
        MainActivity manager = signIn(MANAGER);
        io.rong.imkit.RongIM.getInstance().startPrivateChat(manager, SALES_ID, "李销售");
        ConversationActivity back = open(ConversationActivity.class, nextView(manager, "rong"));
        View root = back.findViewById(R.id.conversation);
        for (View v : root.getTouchables()) if (v instanceof EditText) ((EditText) v).setText("再推销");
        tap(root, "发送");
        waitUntil("refused", () -> "你在对方的黑名单中".equals(toast()));
        // Removes the block again so that later tests start unblocked.
        api(SALES, "friend/black_remove", "account_id", MANAGER_ID);
    }

    @Test
    public void dismissedGroupClosesItsOpenChat() throws Exception {
        // The group is created on the server with SALES as a member. signIn waits until it is
        // stored, which groupChat needs to find the row.
        String gid = api(MANAGER, "group/create", "name", "解散群", "account_ids", SALES_ID).get("group_id").getAsString();
        MainActivity main = signIn(SALES);
        ConversationActivity chat = groupChat(main, "解散群");
        // Deleting the group on the server must close the open chat and drop the local GroupBean
        // row.
        api(MANAGER, "group/delete", "group_id", gid);
        waitUntil("closed", chat::isFinishing);
        assertEquals(null, SQLite.select().from(com.xz.rrx.activity.message.bean.GroupBean.class)
                .where(com.xz.rrx.activity.message.bean.GroupBean_Table.group_id.eq(gid)).querySingle());
    }

    /**
     * Base64 image data that upload posts and that the picker test writes to a file.
     */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    /** A picture (a 1x1 PNG) uploaded to the IM server as the account with this id; its URL. */
    private static String upload(String userId) throws Exception {
        // The upload is authenticated by the sender's IM token in the query string.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.url() + "im/upload?token=" + server.im.tokenFor(userId)).openConnection();
        c.setDoOutput(true);
        try (java.io.OutputStream out = c.getOutputStream()) {
            out.write(java.util.Base64.getDecoder().decode(PNG));
        }
        // The server replies with JSON whose "url" field is the picture's address.
        return new com.google.gson.JsonParser().parse(new java.io.InputStreamReader(c.getInputStream())).getAsJsonObject().get("url").getAsString();
    }

    /**
     * Depth-first, pre-order search for the first clickable ImageView under v; returns null when
     * there is none.
     */
    private static android.widget.ImageView firstPicture(View v) {
        if (v instanceof android.widget.ImageView && v.hasOnClickListeners()) return (android.widget.ImageView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.ImageView found = firstPicture(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    /** The gallery: Robolectric's legacy graphics cannot decode the file MediaStore.insertImage reads, so the insert is recorded. */
    @org.robolectric.annotation.Implements(android.provider.MediaStore.Images.Media.class)
    public static class Gallery {
        /**
         * Static list, so it keeps entries across tests in the same process; callers read its last
         * element.
         */
        static final List<String> inserted = new java.util.ArrayList<>();

        @org.robolectric.annotation.Implementation
        protected static String insertImage(android.content.ContentResolver cr, String path, String title, String description) {
            inserted.add(path);
            // The content URI is numbered by the list size, so the first insert returns
            // ".../media/1".
            return "content://media/external/images/media/" + inserted.size();
        }
    }

    @Test
    @org.robolectric.annotation.Config(shadows = Gallery.class)
    public void receivedPhotoIsSavedAndForwarded() throws Exception {
        befriend(SALES, SALES_ID, SALES2, SALES2_ID);
        // SALES is also befriended with MANAGER, who must appear in the forward picker below.
        befriend(SALES, SALES_ID, MANAGER, MANAGER_ID);
        String url = upload(SALES2_ID);
        imSend(SALES2_ID, "private", SALES_ID, "RC:ImgMsg", "{\"imageUri\":\"" + url + "\",\"thumUri\":\"" + url + "\"}");
        MainActivity main = signIn(SALES);
        io.rong.imkit.RongIM.getInstance().startPrivateChat(main, SALES2_ID, "王销售");
        ConversationActivity chat = open(ConversationActivity.class, nextView(main, "rong"));
        View messages = chat.findViewById(R.id.conversation);
        waitUntil("picture", () -> firstPicture(messages) != null);
        firstPicture(messages).performClick();
        PhotoActivity photo = next(chat, PhotoActivity.class);
        waitUntil("saved", () -> {  // until the picture is downloaded, 保存 answers 正在下载，请稍后保存！
            click(photo, R.id.img_right);
            tap(photo.getWindow().getDecorView(), photo.getString(R.string.save_local));
            return "文件保存成功！".equals(toast());
        });
        java.io.File dir = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "rrx/image");
        // Exactly one file is expected in rrx/image. The next line checks that its path is the one
        // insertImage last received.
        assertEquals(1, dir.listFiles().length);
        assertEquals(dir.listFiles()[0].getPath(), Gallery.inserted.get(Gallery.inserted.size() - 1));

        click(photo, R.id.img_right);
        tap(photo.getWindow().getDecorView(), photo.getString(R.string.share_wechat));
        // The share option must answer with the wx_no_install toast.
        assertEquals(photo.getString(R.string.wx_no_install), toast());

        click(photo, R.id.img_right);
        tap(photo.getWindow().getDecorView(), photo.getString(R.string.send_to_friend));
        StarGroupChatActivity pick = next(photo, StarGroupChatActivity.class);
        tap(pick.getWindow().getDecorView(), "张经理");
        // Forwarding opens the chat with the chosen contact, whose id is the targetId query
        // parameter of the rong URI.
        assertEquals(MANAGER_ID, nextView(pick, "rong").getData().getQueryParameter("targetId"));
        boolean got = false;
        // Ors over every polled message, because the forwarded picture may not be the only one
        // queued.
        for (JsonObject m : imPoll(MANAGER_ID)) got |= m.get("content").getAsString().contains(url);
        assertTrue(got);
    }

    @Test
    public void pictureChosenInTheChatIsUploadedAndSent() throws Exception {
        befriend(SALES, SALES_ID, SALES2, SALES2_ID);
        MainActivity main = signIn(SALES);
        io.rong.imkit.RongIM.getInstance().startPrivateChat(main, SALES2_ID, "王销售");
        ConversationActivity chat = open(ConversationActivity.class, nextView(main, "rong"));
        tap(chat.findViewById(R.id.conversation), "图片");
        // Tapping the picture action must start a GET_CONTENT picker for result.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        java.io.File file = new java.io.File(chat.getCacheDir(), "pick.png");
        java.nio.file.Files.write(file.toPath(), java.util.Base64.getDecoder().decode(PNG));
        // Feeds the picker's result back to the chat as a file URI of the written picture.
        shadowOf(chat).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
        waitUntil("sent", () -> {
            for (JsonObject m : imPoll(SALES2_ID)) if (m.get("objectName").getAsString().equals("RC:ImgMsg")) return true;
            return false;
        });
        // The sent picture must also be stored locally as a MessageImageBean under the receiver's
        // id.
        waitUntil("kept", () -> SQLite.select().from(com.xz.rrx.activity.message.bean.MessageImageBean.class)
                .where(com.xz.rrx.activity.message.bean.MessageImageBean_Table.target_id.eq(SALES2_ID)).querySingle() != null);
    }

    @Test
    public void receivedTaskAndApplyCardsAreShownSavedAndOpenTheirScreens() throws Exception {
        befriend(SALES, SALES_ID, SALES2, SALES2_ID);
        imSend(SALES2_ID, "private", SALES_ID, "RRX:TaskMsg", "{\"task_id\":\"77\",\"task_no\":\"T077\",\"name\":\"铺货\",\"type\":\"陈列\",\"state\":\"2\",\"executor_name\":\"王销售\"}");
        imSend(SALES2_ID, "private", SALES_ID, "RRX:ApplyTaskMsg", "{\"task_id\":\"88\",\"name\":\"申请铺货\",\"content\":\"请批准\",\"state\":\"1\",\"request_name\":\"王销售\"}");
        MainActivity main = signIn(SALES);
        // Task cards are saved as "【" + task_no + "】" + name, which gives "【T077】铺货" here. Apply
        // cards are saved under their name only.
        waitUntil("saved", () -> SQLite.select().from(MessageBean.class).where(MessageBean_Table.messageContent.eq("【T077】铺货")).querySingle() != null
                && SQLite.select().from(MessageBean.class).where(MessageBean_Table.messageContent.eq("申请铺货")).querySingle() != null);
        io.rong.imkit.RongIM.getInstance().startPrivateChat(main, SALES2_ID, "王销售");
        ConversationActivity chat = open(ConversationActivity.class, nextView(main, "rong"));
        View messages = chat.findViewById(R.id.conversation);
        // The task card shows the executor's name with a state label: state "2" gives 待确认, and the
        // apply card's state "1" gives 待审核.
        assertFalse(texts(messages, "王销售 待确认").isEmpty());
        assertFalse(texts(messages, "王销售 待审核").isEmpty());
        tap(messages, "【T077】铺货");
        // Tapping the task card opens TaskDetailActivity with the card's task_id, "77", as an
        // extra.
        assertEquals("77", next(chat, com.xz.rrx.activity.task.TaskDetailActivity.class).getIntent().getStringExtra("task_id"));
    }
}
