/*
 * Tests the label list reached from the privacy settings: a label made from picked friends and
 * then picked for who sees the phone, a label's members edited and labels deleted, and ticks with
 * their count kept across a reload. Each test walks from settings to the list through privacyOf.
 * It keeps the list's controller so that it can stop the list while another screen is in front,
 * and brings the list back with reload. Results travel between screens through result, and
 * outcomes are checked in the server replacement's store.
 */
package com.xz.rrx.activity.setting;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.xz.rrx.R;
import com.xz.rrx.activity.message.StarGroupChatActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Labels: named sets of friends, made, edited, deleted and picked for the privacy settings. */
public class LabelsTest extends SettingTestBase {

    /** Settings, privacy, "only shown to" of the phone, then its label picker (as the user goes). */
    private static PrivacyActivity privacyOf(JsonObject me) throws Exception {
        SettingActivity s = settings(str(me, "phone"));
        click(s, R.id.lin_privacy);
        PrivacyActivity p = next(s, PrivacyActivity.class);
        // The checked box is taken as the sign that the stored settings have arrived before the
        // phone section is opened.
        waitUntil("settings shown", () -> ((CheckBox) p.findViewById(R.id.check_all_show_info)).isChecked());
        click(p, R.id.text_section_friend_show_phone);
        // The caller then takes up the label list that this row starts, through nextController.
        click(p, R.id.lin_add_table_1);
        return p;
    }

    /** Back to the stopped label list: it reloads the labels (a new adapter once they arrive). */
    private static void reload(ActivityController<LabelListActivity> lc) throws Exception {
        RecyclerView list = lc.get().findViewById(R.id.recycler_lable);
        // The old adapter is held so that the wait below compares by identity: it ends only once a
        // new adapter has been set, not when the old one merely holds rows.
        RecyclerView.Adapter<?> old = list.getAdapter();
        // Restart then resume is the path of a stopped screen coming back into view.
        lc.restart().resume();
        waitUntil("labels reloaded", () -> list.getAdapter() != old);
    }

    private static List<String> labelsShown(LabelListActivity l) {
        return texts(l.findViewById(R.id.recycler_lable), R.id.text_name);
    }

    @Test
    public void aLabelMadeOfPickedFriendsIsPickedForThePhone() throws Exception {
        JsonObject me = newAccount("标签主"), a = newAccount("甲同事"), b = newAccount("乙同事");
        befriend(me, a, false);
        befriend(me, b, false);
        PrivacyActivity p = privacyOf(me);
        ActivityController<LabelListActivity> lc = nextController(p, LabelListActivity.class);
        LabelListActivity l = lc.get();

        click(l, R.id.lin_add_label);
        StarGroupChatActivity pick = next(l, StarGroupChatActivity.class);
        tap(row(pick, "甲同事", R.id.lin_contact), 0);
        tap(row(pick, "乙同事", R.id.lin_contact), 0);
        click(pick, R.id.text_action_right);
        // The picked friends go back to the label list, which then opens the label editor with
        // them.
        result(l, pick);
        CreateLabelFriendActivity create = next(l, CreateLabelFriendActivity.class);
        // The list is stopped as it would be behind the editor, so that reload later brings it
        // back as if from another screen.
        lc.pause().stop();
        assertEquals(new HashSet<>(Arrays.asList("甲同事", "乙同事")), new HashSet<>(texts(create.findViewById(R.id.recycler_table_friend), R.id.text_name)));
        type(create, R.id.edit_content, "同事");
        click(create, R.id.text_action_right);
        waitUntil("label saved", create::isFinishing);
        JsonObject made = server.store.where("visible_groups", g -> id(me).equals(str(g, "account_id"))).get(0);
        assertEquals("同事", str(made, "name"));
        // Member ids are stored comma-joined and are compared as a set, so "7,3" and "3,7" both
        // pass.
        assertEquals(new HashSet<>(Arrays.asList(id(a), id(b))), new HashSet<>(Arrays.asList(str(made, "target_account_ids").split(","))));

        reload(lc);
        assertEquals(Arrays.asList("同事"), labelsShown(l));
        tap(row(l, "同事", R.id.lin_friend), R.id.img_radio);
        // The confirm button counts the ticked labels, here one.
        assertEquals("确定(1)", text(l, R.id.text_action_right));
        click(l, R.id.text_action_right);
        result(p, l);
        click(p, R.id.text_section_friend_show_confirm);
        // The save reaches the server asynchronously, hence the wait before the label's id is
        // checked.
        waitUntil("phone shown to the label", () -> privacy(me, "phone").get("visible_type").getAsInt() == 4);
        assertEquals(id(made), str(privacy(me, "phone"), "target_group_ids"));
    }

    @Test
    public void aLabelIsEditedAndLabelsDeletedOneAfterAnother() throws Exception {
        JsonObject me = newAccount("删标签"), a = newAccount("甲成员"), b = newAccount("乙成员");
        befriend(me, a, false);
        befriend(me, b, false);
        JsonObject first = label(me, "一组"), second = label(me, "二组"), third = label(me, "三组", a, b);
        PrivacyActivity p = privacyOf(me);
        ActivityController<LabelListActivity> lc = nextController(p, LabelListActivity.class);
        LabelListActivity l = lc.get();
        waitUntil("labels listed", () -> labelsShown(l).size() == 3);

        tap(row(l, "三组", R.id.lin_friend), 0);
        CreateLabelFriendActivity edit = next(l, CreateLabelFriendActivity.class);
        lc.pause().stop();
        tap(row(edit, "甲成员", R.id.swipe_layout), R.id.text_delete);
        assertEquals(Arrays.asList("乙成员"), texts(edit.findViewById(R.id.recycler_table_friend), R.id.text_name));
        click(edit, R.id.text_action_right);
        waitUntil("label saved", edit::isFinishing);
        // Swiping a's row away in the editor leaves only b's id in the saved label.
        assertEquals(id(b), str(third, "target_account_ids"));

        reload(lc);
        List<String> shown = labelsShown(l);
        // Deleting the first two shown rows must remove 一组 and 二组 below, so the list is expected
        // in creation order.
        tap(row(l, shown.get(0), R.id.swipe_layout), R.id.text_delete);
        tap(row(l, shown.get(1), R.id.swipe_layout), R.id.text_delete);
        assertEquals(shown.subList(2, 3), labelsShown(l));
        waitUntil("deleted on the server", () -> server.store.row("visible_groups", id(first)) == null && server.store.row("visible_groups", id(second)) == null);
        assertEquals(third, server.store.row("visible_groups", id(third)));
    }

    @Test
    public void ticksAndTheirCountOutliveAReload() throws Exception {
        JsonObject me = newAccount("勾选主");
        JsonObject picked = label(me, "已选"), other = label(me, "另一");
        // The privacy row is written straight into the store, under its lock, so that the phone is
        // already shown to the label 已选 when the screen opens.
        synchronized (server.store) {
            JsonObject p = new JsonObject();
            for (String kind : new String[]{"phone", "info"}) {
                JsonObject k = new JsonObject();
                k.addProperty("visible_type", kind.equals("phone") ? 4 : 1);
                k.addProperty("target_account_ids", "");
                k.addProperty("target_group_ids", kind.equals("phone") ? id(picked) : "");
                k.addProperty("except_account_ids", "");
                k.addProperty("except_group_ids", "");
                p.add(kind, k);
            }
            server.store.table("privacy").put(id(me), p);
        }
        PrivacyActivity p = privacyOf(me);
        ActivityController<LabelListActivity> lc = nextController(p, LabelListActivity.class);
        LabelListActivity l = lc.get();
        waitUntil("labels listed", () -> labelsShown(l).size() == 2);
        // The stored target_group_ids give one tick before the user touches anything.
        assertEquals("确定(1)", text(l, R.id.text_action_right));
        tap(row(l, "另一", R.id.lin_friend), R.id.img_radio);
        assertEquals("确定(2)", text(l, R.id.text_action_right));

        // away (a label opened for editing) and back: the list reloads
        tap(row(l, "已选", R.id.lin_friend), 0);
        // Opening a label and coming back is what makes the list reload.
        next(l, CreateLabelFriendActivity.class);
        lc.pause().stop();
        reload(lc);
        assertEquals("确定(2)", text(l, R.id.text_action_right));
        click(l, R.id.text_action_right);
        Intent back = shadowOf(l).getResultIntent();
        // The ids come back with a leading comma, so splitting ",idPicked,idOther" yields an empty
        // first item.
        assertEquals(Arrays.asList("", id(picked), id(other)), Arrays.asList(back.getStringExtra("checked_ids").split(",")));
    }
}
