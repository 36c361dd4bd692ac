/*
 * Drives the team screens against the test server, whose store the tests seed and read directly.
 * Each test creates accounts, inserts a team and its membership rows with the static helpers team
 * and join, and opens the team list through the My tab with teams. It then clicks through rows and
 * checks both the screens and the store. Every direct access to server.store happens inside
 * synchronized(server.store), for seeding and polling alike.
 */
package com.xz.rrx.activity.team;

import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.xz.rrx.AppTestBase;
import com.xz.rrx.R;
import com.xz.rrx.activity.MainActivity;
import com.xz.rrx.activity.member.UserInfoActivity;

import org.junit.Test;

import java.util.Arrays;

import static com.xz.rrx.activity.custom.CustomerTest.account;
import static com.xz.rrx.activity.custom.CustomerTest.befriend;
import static com.xz.rrx.activity.custom.CustomerTest.myTab;
import static com.xz.rrx.activity.custom.CustomerTest.manager;
import static com.xz.rrx.activity.custom.CustomerTest.row;
import static com.xz.rrx.activity.custom.CustomerTest.tag;
import static com.xz.rrx.activity.custom.CustomerTest.texts;
import static com.xz.rrx.activity.member.ProfileTest.assertGone;
import static com.xz.rrx.activity.member.ProfileTest.assertShown;
import static com.xz.rrx.activity.member.ProfileTest.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The team lists of both roles with a member's team settings, a manager adding a member. */
public class TeamTest extends AppTestBase {

    @Test
    public void aManagerSeesTheTeamAndSetsAMembersVisibilityAndRemovesThem() throws Exception {
        // The tag keeps this test's names unique, so the contains checks on the lists can only
        // match rows made here.
        String tag = tag();
        JsonObject manager = manager("领" + tag), member = account("员" + tag);
        // join returns the inserted team_members row. The test keeps it to poll its team_visible
        // value and to look it up in the table after the delete.
        JsonObject row = join(team(manager), member);
        TeamListActivity list = teams(manager);
        RecyclerView rv = list.findViewById(R.id.recycler_team);
        // The list fills after a server reply, so the names are polled until the member appears.
        waitUntil("members", () -> texts(rv, R.id.text_name).contains("员" + tag));
        row(rv, "员" + tag).findViewById(R.id.lin_group).performClick();
        UserInfoActivity profile = next(list, UserInfoActivity.class);
        // Seen by the team's manager, the profile carries the visibility switch and the remove
        // button. The salesperson test asserts the opposite.
        assertShown(profile, R.id.lin_team_visible, R.id.btn_delete_team_member);
        CheckBox visible = profile.findViewById(R.id.checkbox_team);
        assertTrue(visible.isChecked());
        visible.performClick();
        // One click must turn the stored value from 1, as join seeded it, to 2. The read holds the
        // store lock because the server changes the row.
        waitUntil("hidden", () -> {
            synchronized (server.store) {
                return row.get("team_visible").getAsInt() == 2;
            }
        });
        click(profile, R.id.btn_delete_team_member);
        waitUntil("removed", profile::isFinishing);
        synchronized (server.store) {
            assertFalse(server.store.table("team_members").containsValue(row));
        }
    }

    @Test
    public void aSalespersonSeesTheTeamsAndTheirMembers() throws Exception {
        String tag = tag();
        JsonObject manager = manager("队" + tag), member = account("成" + tag);
        JsonObject team = team(manager);
        join(team, member);
        TeamListActivity list = teams(member);
        RecyclerView rv = list.findViewById(R.id.recycler_team);
        String name = team.get("name").getAsString();
        waitUntil("teams", () -> texts(rv, R.id.text_name).contains(name));
        // img_right is the manager's way into AddMemberActivity, used in the third test, and must
        // be hidden for a salesperson.
        assertGone(list, R.id.img_right);
        row(rv, name).findViewById(R.id.lin_group).performClick();
        TeamMemberListActivity members = next(list, TeamMemberListActivity.class);
        RecyclerView mrv = members.findViewById(R.id.recycler_team_member);
        // Exactly two names are awaited before the order is compared, so the equality check never
        // sees a half-filled list.
        waitUntil("members", () -> texts(mrv, R.id.text_name).size() == 2);
        assertEquals(Arrays.asList("队" + tag, "成" + tag), texts(mrv, R.id.text_name));
        row(mrv, "队" + tag).findViewById(R.id.lin_member).performClick();
        UserInfoActivity profile = next(members, UserInfoActivity.class);
        assertGone(profile, R.id.lin_team_visible, R.id.btn_delete_team_member, R.id.btn_add, R.id.btn_delete);
    }

    @Test
    public void aManagerInvitesAFriendAndSomeoneFoundByPhone() throws Exception {
        String tag = tag();
        JsonObject manager = manager("邀" + tag), friend = account("友" + tag), other = account("找" + tag);
        befriend(id(manager), id(friend));
        TeamListActivity list = teams(manager);
        click(list, R.id.img_right);
        AddMemberActivity add = next(list, AddMemberActivity.class);
        RecyclerView rv = add.findViewById(R.id.recycler_friends);
        // This is compared without a wait, so the friend list must already hold the friend, and
        // only the friend, when next returns.
        assertEquals(Arrays.asList("友" + tag), texts(rv, R.id.text_name));
        row(rv, "友" + tag).findViewById(R.id.text_invite).performClick();
        waitUntil("invited", () -> add.getString(R.string.invite_success).equals(toast()));
        waitUntil("shown as invited", () -> !row(rv, "友" + tag).findViewById(R.id.text_invite).isEnabled());
        assertTrue(invited(friend));

        type(add, R.id.edit_search, other.get("phone").getAsString());
        click(add, R.id.lin_search_username);
        waitUntil("found", () -> texts(rv, R.id.text_name).contains("找" + tag));
        row(rv, "找" + tag).findViewById(R.id.text_invite).performClick();
        // The toast is not polled here, because the same success text shown for the friend would
        // satisfy the check at once. The store is polled instead.
        waitUntil("invited", () -> invited(other));
        waitUntil("shown as invited", () -> !row(rv, "找" + tag).findViewById(R.id.text_invite).isEnabled());
    }

    // ---- helpers ----

    /** Signs the account in and opens its team list from the My tab. */
    static TeamListActivity teams(JsonObject account) throws Exception {
        MainActivity main = myTab(account.get("phone").getAsString());
        click(main, R.id.lin_my_group);
        return next(main, TeamListActivity.class);
    }

    /**
     * Inserts a team led by the manager into the teams table and returns the stored row, whose
     * team_id join reads. The name is the manager's name plus "的团队", so "队abc" gives "队abc的团队",
     * which the second test looks for in the list. org_id is always "1".
     */
    static JsonObject team(JsonObject manager) {
        JsonObject t = new JsonObject();
        t.addProperty("name", manager.get("name").getAsString() + "的团队");
        t.addProperty("leader_id", id(manager));
        t.addProperty("leader_role_id", manager.get("account_role_id").getAsString());
        t.addProperty("org_id", "1");
        synchronized (server.store) {
            return server.store.insert("teams", "team_id", t);
        }
    }

    /**
     * Adds the account as a team_members row with team_role "2" and team_visible 1. team_visible
     * is a number, unlike the string fields, and the first test reads it with getAsInt.
     */
    static JsonObject join(JsonObject team, JsonObject account) {
        JsonObject m = new JsonObject();
        m.addProperty("team_id", team.get("team_id").getAsString());
        m.addProperty("account_id", id(account));
        m.addProperty("account_role_id", account.get("account_role_id").getAsString());
        m.addProperty("team_role", "2");
        m.addProperty("team_visible", 1);
        synchronized (server.store) {
            return server.store.insert("team_members", "team_member_id", m);
        }
    }

    /**
     * True when any team_invites row names the account as receiver and has status "1". Neither the
     * team nor the sender is checked.
     */
    static boolean invited(JsonObject account) {
        synchronized (server.store) {
            return !server.store.where("team_invites", i -> id(account).equals(i.get("receiver_id").getAsString())
                    && "1".equals(i.get("status").getAsString())).isEmpty();
        }
    }
}
