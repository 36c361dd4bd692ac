/*
 * Exercises the screens for work experience (with its industry and project list) and education
 * through Robolectric, checking each outcome against the rows in the test server's `server.store`.
 * Each test makes a fresh tagged account, so rows from other tests cannot match its lookups. Tests
 * either walk in from the My tab or seed rows with `insert` and open a screen directly with intent
 * extras. The helpers at the end drive the date picker, fill the project form, turn an account row
 * into a `UserBean`, and read or write store rows. Every store read or write holds the store's
 * monitor.
 */
package com.xz.rrx.activity.member;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.xz.rrx.AppTestBase;
import com.xz.rrx.R;
import com.xz.rrx.activity.MainActivity;
import com.xz.rrx.activity.user.bean.UserBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static com.xz.rrx.activity.custom.CustomerTest.account;
import static com.xz.rrx.activity.custom.CustomerTest.back;
import static com.xz.rrx.activity.custom.CustomerTest.fill;
import static com.xz.rrx.activity.custom.CustomerTest.forResult;
import static com.xz.rrx.activity.custom.CustomerTest.myTab;
import static com.xz.rrx.activity.custom.CustomerTest.list;
import static com.xz.rrx.activity.custom.CustomerTest.row;
import static com.xz.rrx.activity.custom.CustomerTest.tag;
import static com.xz.rrx.activity.custom.CustomerTest.texts;
import static com.xz.rrx.activity.member.ProfileTest.assertGone;
import static com.xz.rrx.activity.member.ProfileTest.id;
import static com.xz.rrx.activity.member.ProfileTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Work experience with its industry and projects, and education. */
public class ExperienceTest extends AppTestBase {

    /**
     * Adds a new experience from the own profile. It picks a two-level industry and adds a project
     * before the experience exists, then checks that saving writes both the experience row and a
     * project row owned by that experience.
     */
    @Test
    public void iAddAWorkExperienceWithItsIndustryAndAProject() throws Exception {
        String tag = tag();
        JsonObject me = account("经" + tag);
        MainActivity main = myTab(me.get("phone").getAsString());
        click(main, R.id.lin_user);
        UserInfoActivity profile = next(main, UserInfoActivity.class);
        // The experience entry is hidden until the profile has loaded, so tapping it earlier would
        // hit a view that is not yet shown.
        waitUntil("profile", () -> profile.findViewById(R.id.lin_exp).getVisibility() == View.VISIBLE);
        click(profile, R.id.lin_exp);
        ExperienceActivity list = next(profile, ExperienceActivity.class);
        click(list, R.id.img_right);
        ExperienceDetailActivity detail = next(list, ExperienceDetailActivity.class);

        fill(detail, R.id.line_company_name, "远航" + tag);
        click(detail, R.id.lin_begin);
        pick();
        click(detail, R.id.lin_end);
        pick();
        fill(detail, R.id.lin_job, "销售经理");
        click(detail, R.id.lin_industry);
        ChooseIndustryActivity top = forResult(detail, ChooseIndustryActivity.class);
        RecyclerView trv = top.findViewById(R.id.recycler_industry);
        // The top-level industries arrive asynchronously, so the row lookup below must wait until
        // "互联网/IT" is listed.
        waitUntil("industries", () -> texts(trv, R.id.text_industry).contains("互联网/IT"));
        row(trv, "互联网/IT").findViewById(R.id.lin_industry).performClick();
        // Choosing a top-level industry opens a second chooser for its sub-industries rather than
        // returning at once.
        ChooseIndustryActivity sub = forResult(top, ChooseIndustryActivity.class);
        RecyclerView srv = sub.findViewById(R.id.recycler_industry);
        texts(srv, R.id.text_industry);
        row(srv, "软件").findViewById(R.id.lin_industry).performClick();
        // Results pass back in order, sub-chooser to top chooser to detail, so the detail ends up
        // showing the sub-industry "软件" and not the top one.
        back(top, sub);
        back(detail, top);
        assertEquals("软件", text(detail, R.id.text_industry));

        click(detail, R.id.lin_exp);
        ProjectExpActivity projects = forResult(detail, ProjectExpActivity.class);
        click(projects, R.id.img_right);
        AddProjectExpActivity add = forResult(projects, AddProjectExpActivity.class);
        writeProject(add, "官网" + tag);
        back(projects, add);
        // The experience is still unsaved here, yet the detail's project list must already show
        // the new project after returning.
        projects.cancelActivity();
        back(detail, projects);
        assertEquals(list("官网" + tag), texts(detail.findViewById(R.id.recycler_project_exp), R.id.text_title));

        click(detail, R.id.text_action_right);
        waitUntil("saved", detail::isFinishing);
        // `only` fails unless exactly one experience row belongs to this account, so a duplicate
        // save would also be caught.
        JsonObject exp = only("account_experiences", id(me));
        assertEquals("远航" + tag, exp.get("org_name").getAsString());
        assertEquals("软件", exp.get("industry_name").getAsString());
        assertEquals("销售经理", exp.get("job").getAsString());
        // The project row is found through the experience's generated `id`. This shows that
        // projects created before saving get attached once the experience is saved.
        assertEquals("官网" + tag, only("project_experiences", exp.get("id").getAsString()).get("title").getAsString());
    }

    /**
     * A project added and then deleted while the experience is still unsaved must not come back
     * when the detail screen lists its projects.
     */
    @Test
    public void aProjectRemovedBeforeTheExperienceIsSavedStaysOut() throws Exception {
        String tag = tag();
        JsonObject me = account("删" + tag);
        signIn(me.get("phone").getAsString());
        // An empty intent opens the detail as a new, unsaved experience, with no account
        // navigation in front of it.
        ExperienceDetailActivity detail = open(ExperienceDetailActivity.class, new Intent());
        click(detail, R.id.lin_exp);
        ProjectExpActivity first = forResult(detail, ProjectExpActivity.class);
        click(first, R.id.img_right);
        AddProjectExpActivity add = forResult(first, AddProjectExpActivity.class);
        writeProject(add, "旧项目" + tag);
        back(first, add);
        first.cancelActivity();
        back(detail, first);

        click(detail, R.id.lin_exp);
        ProjectExpActivity again = forResult(detail, ProjectExpActivity.class);
        RecyclerView rv = again.findViewById(R.id.recycler_project_exp);
        // The list is read once before the row lookup, the same way the industry sub-list is
        // handled above.
        texts(rv, R.id.text_title);
        row(rv, "旧项目" + tag).findViewById(R.id.text_delete).performClick();
        again.cancelActivity();
        back(detail, again);
        // After the delete the detail's project list must be empty, not still holding the earlier
        // project.
        assertEquals(new ArrayList<String>(), texts(detail.findViewById(R.id.recycler_project_exp), R.id.text_title));
    }

    /**
     * Starts from a stored experience with one project. It edits the project, adds a second one,
     * deletes the first, edits the experience itself, then deletes the experience and expects its
     * remaining project to go with it.
     */
    @Test
    public void iEditASavedExperienceAndItsProjectsAndDeleteIt() throws Exception {
        String tag = tag();
        JsonObject me = account("项" + tag);
        // The pairs after the two table arguments are field/value strings. The returned object is
        // later read for its generated `id` and compared against the store's table.
        JsonObject exp = insert("account_experiences", "account_experience_id", "account_id", id(me), "org_name", "旧公司" + tag,
                "date_begin", "2014-01", "date_end", "2016-01", "job", "销售", "industry_id", "11");
        JsonObject p = insert("project_experiences", "project_experience_id", "account_experience_id", exp.get("id").getAsString(),
                "title", "一期" + tag, "description", "官网改版", "date_begin", "2015-01", "date_end", "2015-06");
        signIn(me.get("phone").getAsString());
        // `show_type` 1 makes the list show work experiences. The education test passes 2 for
        // schools.
        ExperienceActivity list = open(ExperienceActivity.class, new Intent().putExtra("user_info", user(me)).putExtra("show_type", 1));
        RecyclerView rv = list.findViewById(R.id.recycler_experience);
        waitUntil("experience", () -> texts(rv, R.id.text_company_name).contains("旧公司" + tag));
        row(rv, "旧公司" + tag).findViewById(R.id.lin_exp).performClick();
        ExperienceDetailActivity detail = next(list, ExperienceDetailActivity.class);
        click(detail, R.id.lin_exp);
        ProjectExpActivity projects = next(detail, ProjectExpActivity.class);
        RecyclerView prv = projects.findViewById(R.id.recycler_project_exp);
        waitUntil("projects", () -> texts(prv, R.id.text_title).contains("一期" + tag));

        row(prv, "一期" + tag).findViewById(R.id.lin_project).performClick();
        AddProjectExpActivity edit = next(projects, AddProjectExpActivity.class);
        type(edit, R.id.edit_title, "一期改" + tag);
        click(edit, R.id.text_action_right);
        waitUntil("updated", edit::isFinishing);
        // `p` is the object returned by `insert`. The assertion relies on the server updating that
        // same stored object in place.
        synchronized (server.store) {
            assertEquals("一期改" + tag, p.get("title").getAsString());
        }

        click(projects, R.id.img_right);
        AddProjectExpActivity add = next(projects, AddProjectExpActivity.class);
        // The add screen opens with an empty title and does not carry over the project just
        // edited.
        assertEquals("", text(add, R.id.edit_title));
        writeProject(add, "二期" + tag);
        // For a saved experience, the test waits for the add screen to finish by itself after
        // saving.
        waitUntil("added", add::isFinishing);
        synchronized (server.store) {
            // Two projects should now hang off the experience: the edited "一期改" and the new "二期".
            assertEquals(2, server.store.where("project_experiences", x -> exp.get("id").getAsString().equals(x.get("account_experience_id").getAsString())).size());
        }

        // `prv` still belongs to the project screen, which stays open. `row` finds the project by
        // its original title text.
        row(prv, "一期" + tag).findViewById(R.id.text_delete).performClick();
        waitUntil("deleted", () -> {
            synchronized (server.store) {
                return !server.store.table("project_experiences").containsValue(p);
            }
        });
        // Deleting a project must not raise a toast.
        assertNull(toast());

        // Back on the detail, the job is changed and saved. Waiting for the detail to finish
        // confirms the update request was handled.
        fill(detail, R.id.lin_job, "大客户经理");
        click(detail, R.id.text_action_right);
        waitUntil("experience updated", detail::isFinishing);
        synchronized (server.store) {
            assertEquals("大客户经理", exp.get("job").getAsString());
        }
        row(rv, "旧公司" + tag).findViewById(R.id.text_delete).performClick();
        waitUntil("experience deleted", () -> {
            synchronized (server.store) {
                // Both conditions must hold together: the experience row is gone, and no project
                // row still points at its id.
                return !server.store.table("account_experiences").containsValue(exp)
                        && server.store.where("project_experiences", x -> exp.get("id").getAsString().equals(x.get("account_experience_id").getAsString())).isEmpty();
            }
        });
    }

    /**
     * Education follows the same list and detail flow with `show_type` 2. The degree is required,
     * so the first save is expected to fail with a toast.
     */
    @Test
    public void iAddEditAndDeleteMyEducation() throws Exception {
        String tag = tag();
        JsonObject me = account("学" + tag);
        signIn(me.get("phone").getAsString());
        ExperienceActivity list = open(ExperienceActivity.class, new Intent().putExtra("user_info", user(me)).putExtra("show_type", 2));
        click(list, R.id.img_right);
        EducationDetailActivity add = next(list, EducationDetailActivity.class);
        fill(add, R.id.lin_school_name, "北大" + tag);
        click(add, R.id.lin_begin);
        pick();
        click(add, R.id.lin_end);
        pick();
        fill(add, R.id.lin_major, "市场营销");
        click(add, R.id.text_action_right);
        // The toast text is the `editing` string followed by the `degree` string, raised because
        // no degree was filled in yet.
        assertEquals(add.getString(R.string.editing) + add.getString(R.string.degree), toast());
        fill(add, R.id.lin_degree, "本科");
        click(add, R.id.text_action_right);
        waitUntil("added", add::isFinishing);
        JsonObject edu = only("account_educations", id(me));
        assertEquals("本科", edu.get("degree").getAsString());

        ExperienceActivity again = open(ExperienceActivity.class, new Intent().putExtra("user_info", user(me)).putExtra("show_type", 2));
        RecyclerView rv = again.findViewById(R.id.recycler_experience);
        // Education rows show the school with the degree in parentheses, e.g. "北大" + tag + "(本科)",
        // so every lookup below uses that combined text.
        waitUntil("education", () -> texts(rv, R.id.text_company_name).contains("北大" + tag + "(本科)"));
        row(rv, "北大" + tag + "(本科)").findViewById(R.id.lin_exp).performClick();
        EducationDetailActivity edit = next(again, EducationDetailActivity.class);
        fill(edit, R.id.lin_major, "国际贸易");
        click(edit, R.id.text_action_right);
        waitUntil("updated", edit::isFinishing);
        synchronized (server.store) {
            assertEquals("国际贸易", edu.get("major").getAsString());
        }

        // `rv` belongs to the second list screen, which is still open after the edit screen
        // finishes.
        row(rv, "北大" + tag + "(本科)").findViewById(R.id.text_delete).performClick();
        waitUntil("deleted", () -> {
            synchronized (server.store) {
                return !server.store.table("account_educations").containsValue(edu);
            }
        });
    }

    /**
     * Signed in as a different user (`SALES`), another account's experience must be read-only.
     * There is no add button, no row delete, and no save action, and tapping the industry entry
     * starts no chooser.
     */
    @Test
    public void anotherUsersExperienceIsOnlyShown() throws Exception {
        String tag = tag();
        JsonObject other = account("他" + tag);
        insert("account_experiences", "account_experience_id", "account_id", id(other), "org_name", "他公司" + tag);
        signIn(SALES);
        ExperienceActivity list = open(ExperienceActivity.class, new Intent().putExtra("user_info", user(other)).putExtra("show_type", 1));
        assertGone(list, R.id.img_right);
        RecyclerView rv = list.findViewById(R.id.recycler_experience);
        waitUntil("experience", () -> texts(rv, R.id.text_company_name).contains("他公司" + tag));
        assertHidden(row(rv, "他公司" + tag), R.id.text_delete);
        row(rv, "他公司" + tag).findViewById(R.id.lin_exp).performClick();
        ExperienceDetailActivity detail = next(list, ExperienceDetailActivity.class);
        assertGone(detail, R.id.text_action_right);
        click(detail, R.id.lin_industry);
        // A null next activity proves the industry tap did nothing instead of opening
        // `ChooseIndustryActivity`.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    // ---- helpers ----

    /** Confirms the date picker at the date it offers. */
    static void pick() {
        // Accepts the dialog's preset date via its positive button. Idling the main looper then
        // runs any work the click posted, so the screen shows the date before the next step.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Fills in the title, the description ("负责" + title) and both dates, then taps save. Waiting,
     * or navigating back, is left to the caller, because saved and unsaved experiences finish
     * differently.
     */
    static void writeProject(AddProjectExpActivity add, String title) throws Exception {
        type(add, R.id.edit_title, title);
        type(add, R.id.edit_content, "负责" + title);
        click(add, R.id.lin_begin);
        pick();
        click(add, R.id.lin_end);
        pick();
        click(add, R.id.text_action_right);
    }

    static UserBean user(JsonObject account) {
        // Gson maps the account row's JSON fields onto the bean with matching field names. Tests
        // pass it as the `user_info` extra.
        return new Gson().fromJson(account, UserBean.class);
    }

    /** A row of the table with the given fields. */
    static JsonObject insert(String table, String idKey, String... kv) {
        JsonObject r = new JsonObject();
        // `kv` holds alternating keys and values. For example, ("a","1","b","2") becomes
        // {"a":"1","b":"2"}. An odd count would index past the end of the array.
        for (int i = 0; i < kv.length; i += 2) r.addProperty(kv[i], kv[i + 1]);
        synchronized (server.store) {
            return server.store.insert(table, idKey, r);
        }
    }

    /** The only row of the table whose owner key (account_id or account_experience_id) is the given id. */
    static JsonObject only(String table, String owner) {
        synchronized (server.store) {
            // A row is matched on `account_id` when it has one, and otherwise on
            // `account_experience_id`. So one helper serves both account-owned tables and project
            // rows.
            List<JsonObject> l = server.store.where(table, r -> owner.equals(r.has("account_id") ? r.get("account_id").getAsString()
                    : r.get("account_experience_id").getAsString()));
            // Zero matches or several matches both fail the test here.
            assertEquals(1, l.size());
            return l.get(0);
        }
    }

    static void assertHidden(View v, int id) {
        // Passes for both INVISIBLE and GONE and takes a view, such as a list row, rather than an
        // activity.
        assertTrue(v.findViewById(id).getVisibility() != View.VISIBLE);
    }
}
