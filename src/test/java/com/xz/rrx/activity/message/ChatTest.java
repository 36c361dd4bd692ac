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
import static org.junit.Assert.assertTrue;

/** G1 chat, G2 conversation list, G10 receiving. */
public class ChatTest extends ChatTestBase {

    @Test
    public void privateChatSendsAndReceivesText() throws Exception {
        befriend(SALES, SALES_ID, SALES2, SALES2_ID);
        MainActivity main = signIn(SALES);
        messagesTab(main);
        click(main, R.id.img_right);
        StarGroupChatActivity pick = next(main, StarGroupChatActivity.class);
        tap(pick.getWindow().getDecorView(), "王销售");
        click(pick, R.id.text_action_right);
        Intent chatIntent = nextView(pick, "rong");
        ConversationActivity chat = open(ConversationActivity.class, chatIntent);
        View root = chat.getWindow().getDecorView();
        EditText input = null;
        for (View v : root.getTouchables()) if (v instanceof EditText) input = (EditText) v;
        input.setText("你好 G1");
        tap(root, "发送");
        waitUntil("sent", () -> {
            for (JsonObject m : imPoll(SALES2_ID)) if (m.get("content").getAsString().contains("你好 G1")) return true;
            return false;
        });
        imSend(SALES2_ID, "private", SALES_ID, "RC:TxtMsg", "{\"content\":\"回复 G10\"}");
        waitUntil("received", () -> !texts(root, "回复 G10").isEmpty());
        waitUntil("saved", () -> SQLite.select().from(MessageBean.class).where(MessageBean_Table.messageContent.eq("回复 G10")).querySingle() != null);
    }

    @Test
    public void receivedImageIsSavedWithItsPicture() throws Exception {
        befriend(SALES, SALES_ID, SALES2, SALES2_ID);
        signIn(SALES);
        String url = server.url() + "im/file/none";
        imSend(SALES2_ID, "private", SALES_ID, "RC:ImgMsg", "{\"imageUri\":\"" + url + "\",\"thumUri\":\"" + url + "\"}");
        waitUntil("image saved", () -> SQLite.select().from(com.xz.rrx.activity.message.bean.MessageImageBean.class)
                .where(com.xz.rrx.activity.message.bean.MessageImageBean_Table.url_net.eq(url)).querySingle() != null);
    }

    @Test
    public void productCardIsSentFromTheChat() throws Exception {
        befriend(MANAGER, MANAGER_ID, SALES2, SALES2_ID);
        MainActivity main = signIn(MANAGER);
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
        waitUntil("card shown", () -> texts(chat.getWindow().getDecorView(), "卡片产品").size() > 1);
    }

    @Test
    public void strangerInTheListIsAddedAsFriendAndInvitedToTheTeam() throws Exception {
        api(MANAGER, "friend/delete", "friend_account_id", SALES2_ID);
        imSend(SALES2_ID, "private", MANAGER_ID, "RC:TxtMsg", "{\"content\":\"我是王销售\"}");
        MainActivity main = signIn(MANAGER);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        messagesTab(main);
        View list = main.findViewById(R.id.frame_content);
        waitUntil("row", () -> !texts(list, "王销售").isEmpty());
        android.widget.TextView badge = (android.widget.TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) main.findViewById(R.id.tablayout_bottom)).getChildAt(1)).getChildAt(1);
        assertEquals(View.VISIBLE, badge.getVisibility());
        tap(list, "王销售");
        ConversationActivity chat = open(ConversationActivity.class, nextView(main, "rong"));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.lin_new_friend).getVisibility());
        click(chat, R.id.lin_add_new_friend);
        waitUntil("invite bar", () -> chat.findViewById(R.id.lin_invite_team).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, chat.findViewById(R.id.lin_new_friend).getVisibility());
        click(chat, R.id.text_invite);
        waitUntil("invited", () -> chat.getString(R.string.invite_success).equals(toast()));
        waitUntil("badge cleared", () -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void blockingAStrangerClosesTheChat() throws Exception {
        api(SALES, "friend/delete", "friend_account_id", MANAGER_ID);
        imSend(MANAGER_ID, "private", SALES_ID, "RC:TxtMsg", "{\"content\":\"推销\"}");
        MainActivity main = signIn(SALES);
        io.rong.imkit.RongIM.getInstance().startPrivateChat(main, MANAGER_ID, "张经理");
        ConversationActivity chat = open(ConversationActivity.class, nextView(main, "rong"));
        click(chat, R.id.lin_shielded);
        waitUntil("closed", chat::isFinishing);
        assertEquals(1, api(SALES, "friend/black_list").getAsJsonArray("list").size());
    }

    @Test
    public void dismissedGroupClosesItsOpenChat() throws Exception {
        String gid = api(MANAGER, "group/create", "name", "解散群", "account_ids", SALES_ID).get("group_id").getAsString();
        MainActivity main = signIn(SALES);
        messagesTab(main);
        click(main, R.id.img_right);
        StarGroupChatActivity pick = next(main, StarGroupChatActivity.class);
        click(pick, R.id.lin_choose_group);
        GroupListActivity groups = next(pick, GroupListActivity.class);
        tap(groups.getWindow().getDecorView(), "解散群");
        ConversationActivity chat = open(ConversationActivity.class, nextView(groups, "rong"));
        api(MANAGER, "group/delete", "group_id", gid);
        waitUntil("closed", chat::isFinishing);
        assertEquals(null, SQLite.select().from(com.xz.rrx.activity.message.bean.GroupBean.class)
                .where(com.xz.rrx.activity.message.bean.GroupBean_Table.group_id.eq(gid)).querySingle());
    }
}
