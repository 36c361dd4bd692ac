/*
 * Drives the privacy screen from Settings for freshly made accounts and checks what the server
 * stores. privacyOf signs in, opens the screen and waits until the all-show box is checked, which
 * the tests take as the sign that the loaded settings are on screen. Each test then clicks through
 * the screen and the friend picker, and reads the privacy row back from the stub server's store.
 * Both tests start from new accounts and new friendships, so they do not depend on rows that other
 * tests leave.
 */
package com.xz.rrx.activity.setting;

import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.xz.rrx.R;
import com.xz.rrx.activity.message.StarGroupChatActivity;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Privacy: who may see one's phone and info. */
public class PrivacyTest extends SettingTestBase {

    /** Settings, then privacy, once its settings are shown. */
    private static PrivacyActivity privacyOf(JsonObject me) throws Exception {
        SettingActivity s = settings(str(me, "phone"));
        click(s, R.id.lin_privacy);
        PrivacyActivity p = next(s, PrivacyActivity.class);
        // Waiting here keeps later clicks from racing the load, so the settings that arrive cannot
        // overwrite boxes the test has just changed.
        waitUntil("settings shown", () -> ((CheckBox) p.findViewById(R.id.check_all_show)).isChecked());
        return p;
    }

    @Test
    public void phoneIsHiddenFromAllAndInfoShownOnlyToThePickedFriend() throws Exception {
        JsonObject me = newAccount("隐私主"), a = newAccount("甲友"), b = newAccount("乙友"), c = newAccount("丙友");
        for (JsonObject f : new JsonObject[]{a, b, c}) befriend(me, f, false);
        PrivacyActivity p = privacyOf(me);

        click(p, R.id.check_all_hide);
        // Polls the server's copy because the change is sent in the background; 2 is the phone
        // value this test expects after check_all_hide.
        waitUntil("phone hidden", () -> privacy(me, "phone").get("visible_type").getAsInt() == 2);
        assertTrue(!((CheckBox) p.findViewById(R.id.check_all_show)).isChecked());

        // info: "only shown to", pick three friends, then drop the first two rows again
        click(p, R.id.text_section_friend_show_info);
        click(p, R.id.lin_add_3);
        StarGroupChatActivity pick = next(p, StarGroupChatActivity.class);
        for (String n : new String[]{"甲友", "乙友", "丙友"}) tap(row(pick, n, R.id.lin_contact), 0);
        click(pick, R.id.text_action_right);
        // The picker finishes through its right action, but Robolectric does not hand its result
        // back by itself, so result() delivers it to the privacy screen.
        result(p, pick);
        assertEquals("确定(3)", text(p, R.id.text_section_friend_show_confirm_info));
        List<String> shown = texts(p.findViewById(R.id.recycler_friend_show_info), R.id.text_name);
        assertEquals(3, shown.size());
        // Rows are removed by name, not by pick order, because the order comes from the list as
        // shown; after the first two shown names are deleted, only the third stays.
        tap(row(p, shown.get(0), R.id.swipe_layout), R.id.text_delete);
        tap(row(p, shown.get(1), R.id.swipe_layout), R.id.text_delete);
        assertEquals(shown.subList(2, 3), texts(p.findViewById(R.id.recycler_friend_show_info), R.id.text_name));

        click(p, R.id.text_section_friend_show_confirm_info);
        // Maps the one remaining name back to its account, so its id can be compared with the
        // stored target list.
        JsonObject kept = shown.get(2).equals("甲友") ? a : shown.get(2).equals("乙友") ? b : c;
        waitUntil("info shown to the one left", () -> privacy(me, "info").get("visible_type").getAsInt() == 4);
        // With a single friend left, the stored target list is just that friend's id, with no
        // commas.
        assertEquals(id(kept), str(privacy(me, "info"), "target_account_ids"));
        assertEquals(2, privacy(me, "phone").get("visible_type").getAsInt());
    }

    @Test
    public void aFriendPickedInTheFirstOpenPanelJoinsThatPanel() throws Exception {
        JsonObject me = newAccount("两栏主"), a = newAccount("甲友");
        befriend(me, a, false);
        PrivacyActivity p = privacyOf(me);
        click(p, R.id.text_section_friend_show_phone);
        click(p, R.id.text_section_friend_show_info);
        // Both sections are open, yet add button 1 is still shown; the test expects a pick made
        // from it to land in the phone list and the phone confirm label.
        assertTrue(p.findViewById(R.id.lin_add_1).isShown());
        click(p, R.id.lin_add_1);
        StarGroupChatActivity pick = next(p, StarGroupChatActivity.class);
        tap(row(pick, "甲友", R.id.lin_contact), 0);
        click(pick, R.id.text_action_right);
        result(p, pick);
        assertEquals("确定(1)", text(p, R.id.text_section_friend_show_confirm));
        assertEquals(Collections.singletonList("甲友"), texts(p.findViewById(R.id.recycler_friend_show_phone), R.id.text_name));
    }
}
