/*
 * Robolectric tests that drive the customer book, the customer form, its contact list and the
 * linked members through their screens. Each test first writes records straight into the
 * in-process server store, always under its lock, and adds a nanoTime tag to the names so that
 * checks only match the rows it made. It then taps through activities, reading rows from laid-out
 * RecyclerViews and records back from the store. A screen started for a result is opened with
 * forResult, which remembers its request code, and back later hands that screen's result to its
 * caller, so each back must follow the forResult for the same screen. The fill helper chains the
 * two around the single-field editor that a form row opens.
 */
package com.xz.rrx.activity.custom;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.orhanobut.dialogplus.DialogPlus;
import com.xz.rrx.AppTestBase;
import com.xz.rrx.R;
import com.xz.rrx.activity.MainActivity;
import com.xz.rrx.activity.common.CommonTaskListActivity;
import com.xz.rrx.activity.custom.bean.CustomBean;
import com.xz.rrx.activity.message.StarGroupChatActivity;
import com.xz.rrx.activity.task.TaskDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.xz.rrx.activity.record.WorkTestBase.field;
import static org.robolectric.Shadows.shadowOf;

/** The customer book, a customer, its contacts and the members linked to it. */
public class CustomerTest extends AppTestBase {

    @Test
    public void managerOpensTheCustomerBookSortedByPinyinAndSearchesIt() throws Exception {
        // The tag keeps these names apart from customers left by other tests, so the indexOf
        // checks below only see the three made here.
        String tag = tag();
        // The names cover a Chinese character filed under Z, a digit, and (next) one filed under
        // A. The book is expected to list them as A, then Z, then the digit under "#".
        customer("张" + tag);
        customer("9" + tag);
        customer("阿" + tag);
        CustomListActivity list = book();
        RecyclerView rv = list.findViewById(R.id.recycler_custom);
        // The customer rows load asynchronously, so the test waits for the name expected last in
        // the list before comparing positions.
        waitUntil("customers", () -> texts(rv, R.id.text_name).contains("9" + tag));
        List<String> names = texts(rv, R.id.text_name);
        assertTrue(names.indexOf("阿" + tag) < names.indexOf("张" + tag));
        assertTrue(names.indexOf("张" + tag) < names.indexOf("9" + tag));
        List<String> headers = new ArrayList<>();
        // Only rows that start a letter section show a non-empty title, so the blank titles are
        // dropped.
        for (String h : texts(rv, R.id.text_title)) if (!h.isEmpty()) headers.add(h);
        // A TreeSet sorts and removes duplicates, so a header shown twice would make the lists
        // differ. For [A, Z, #] it gives [#, A, Z], because '#' sorts before letters. Moving "#"
        // to the end gives the expected [A, Z, #].
        List<String> sorted = new ArrayList<>(new java.util.TreeSet<>(headers));
        if (sorted.remove("#")) sorted.add("#");
        assertEquals(sorted, headers);
        assertTrue(headers.containsAll(list("A", "Z", "#")));

        // A pinyin query must match the 张 customer alone, so the book searches by pinyin as well
        // as by the shown name.
        type(list, R.id.edit_search, "zhang" + tag);
        assertEquals(list(("张" + tag)), texts(rv, R.id.text_name));
        // A query that matches nothing shows the empty view, and the view's text includes the
        // query.
        type(list, R.id.edit_search, "无此客户" + tag);
        assertEquals(View.VISIBLE, list.findViewById(R.id.text_empty).getVisibility());
        assertTrue(((TextView) list.findViewById(R.id.text_empty)).getText().toString().contains("无此客户" + tag));
    }

    @Test
    public void theLetterBarScrollsToTheFirstCustomerOfTheLetter() throws Exception {
        String tag = tag();
        // Twelve A customers push the single Z customer below the 300 px height used next.
        for (int i = 0; i < 12; i++) customer("阿" + tag + i);
        customer("张" + tag);
        CustomListActivity list = book();
        RecyclerView rv = list.findViewById(R.id.recycler_custom);
        waitUntil("customers", () -> texts(rv, R.id.text_name).contains("张" + tag));
        // At 300 px the RecyclerView does not bind the Z row, so row finds nothing until the list
        // scrolls.
        layout(rv, 300);
        assertNull(row(rv, "张" + tag));
        View bar = list.findViewById(R.id.side_bar);
        // The side bar is given an exact 30 x 270 size, so the touch at y = 255 falls near its
        // bottom, where this test expects Z.
        bar.measure(View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(270, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 30, 270);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 15, 255, 0));
        assertEquals("Z", ((TextView) list.findViewById(R.id.text_dialog)).getText().toString());
        // The list is laid out again at the same height. The Z row now appears only because the
        // letter touch scrolled to it.
        layout(rv, 300);
        assertNotNull(row(rv, "张" + tag));
    }

    @Test
    public void aTaskPicksItsCustomerFromTheBook() throws Exception {
        String tag = tag();
        customer("百" + tag);
        signIn(MANAGER);
        // The task detail opens with the is_distribution flag, and its client row then starts the
        // book for a result.
        TaskDetailActivity task = open(TaskDetailActivity.class, new Intent().putExtra("is_distribution", true));
        click(task, R.id.lin_client);
        CustomListActivity list = forResult(task, CustomListActivity.class);
        // When the book is opened for a choice, its title changes to the choose-customer string.
        assertEquals(list.getString(R.string.choose_custom), list.textTitle.getText().toString());
        RecyclerView rv = list.findViewById(R.id.recycler_custom);
        type(list, R.id.edit_search, "百" + tag);
        waitUntil("customer", () -> texts(rv, R.id.text_name).contains("百" + tag));
        // The search is typed before waiting, so only the one matching row needs to be laid out.
        // Tapping it ends the book with result code 99.
        row(rv, "百" + tag).findViewById(R.id.lin_custom).performClick();
        assertEquals(99, shadowOf(list).getResultCode());
        // back hands that result to the task screen, which then shows the chosen customer's name.
        back(task, list);
        assertEquals("百" + tag, ((TextView) task.findViewById(R.id.text_client)).getText().toString());
    }

    @Test
    public void managerCreatesEditsAndDeletesACustomer() throws Exception {
        String tag = tag();
        CustomListActivity list = book();
        // The right icon of the book opens an empty customer form.
        click(list, R.id.img_right);
        CreateCustomActivity create = next(list, CreateCustomActivity.class);
        // Each row opens a separate editor screen, and fill types the value and returns it to the
        // form.
        fill(create, R.id.lin_abbreviation, "星" + tag);
        fill(create, R.id.lin_full, "星辰" + tag + "有限公司");
        fill(create, R.id.lin_address, "北京");
        click(create, R.id.text_action_right);
        // Saving is asynchronous, so the store is read only after the form has finished.
        waitUntil("create", () -> create.isFinishing());
        JsonObject c = stored("星" + tag);
        assertEquals("星辰" + tag + "有限公司", c.get("full_name").getAsString());

        // The form opens in edit mode from the stored record turned into a bean, and it fills its
        // rows from that bean.
        CreateCustomActivity edit = open(CreateCustomActivity.class, new Intent().putExtra("custom", bean(c)));
        assertEquals("北京", ((TextView) edit.findViewById(R.id.text_address)).getText().toString());
        fill(edit, R.id.lin_address, "上海");
        // In edit mode, saving goes through the menu opened by the right icon.
        click(edit, R.id.img_right);
        click(edit, R.id.btn_send_message);
        waitUntil("update", () -> edit.isFinishing());
        assertEquals("上海", stored("星" + tag).get("address").getAsString());

        // Deletion is confirmed in a dialog. The dialog is cancelled first (the private
        // dialogCheck field is read to check it closed), then opened again and confirmed.
        CreateCustomActivity delete = open(CreateCustomActivity.class, new Intent().putExtra("custom", bean(c)));
        click(delete, R.id.img_right);
        click(delete, R.id.btn_dialog_cancel);
        assertFalse(((DialogPlus) field(delete, "dialogCheck")).isShowing());
        click(delete, R.id.img_right);
        click(delete, R.id.btn_apply);
        waitUntil("delete", () -> delete.isFinishing());
        assertNull(stored("星" + tag));
    }

    @Test
    public void aCustomerAndAContactNeedTheirFieldsAndAValidPhoneAndMail() throws Exception {
        signIn(MANAGER);
        CreateCustomActivity create = open(CreateCustomActivity.class, new Intent());
        // An empty customer form shows an error toast and stays open.
        click(create, R.id.text_action_right);
        assertEquals(create.getString(R.string.create_custom_error), toast());
        assertFalse(create.isFinishing());

        CreateContactActivity contact = open(CreateContactActivity.class, new Intent());
        // The contact form checks its fields in a fixed order: name, phone presence, phone format,
        // then mail. Each fill fixes one field so that the next check shows its own toast.
        click(contact, R.id.text_action_right);
        assertEquals(contact.getString(R.string.name_null), toast());
        fill(contact, R.id.lin_name, "赵");
        click(contact, R.id.text_action_right);
        assertEquals(contact.getString(R.string.phone_null), toast());
        fill(contact, R.id.lin_phone, "12345");
        click(contact, R.id.text_action_right);
        assertEquals(contact.getString(R.string.phone_error), toast());
        fill(contact, R.id.lin_phone, "13912345678");
        // The mail value is delivered as the content extra of a result under request code 83,
        // without opening an editor.
        shadowOf(contact).callOnActivityResult(83, 83, new Intent().putExtra("content", "not-a-mail"));
        click(contact, R.id.text_action_right);
        assertEquals(contact.getString(R.string.mail_error), toast());
        assertFalse(contact.isFinishing());
    }

    @Test
    public void managerAddsContactsByHandAndFromThePhoneBookToACustomer() throws Exception {
        String tag = tag();
        customer("联" + tag);
        // PhoneBook is registered for the contacts authority, so the app's phone-book pick and
        // lookups read its single entry.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        CustomListActivity book = book();
        RecyclerView rv = book.findViewById(R.id.recycler_custom);
        waitUntil("customer", () -> texts(rv, R.id.text_name).contains("联" + tag));
        // Tapping a customer row opens its form, and the form's contact row starts the contact
        // list for a result.
        row(rv, "联" + tag).findViewById(R.id.lin_custom).performClick();
        CreateCustomActivity custom = next(book, CreateCustomActivity.class);
        click(custom, R.id.lin_contact);
        CustomContactListActivity contacts = forResult(custom, CustomContactListActivity.class);
        RecyclerView crv = contacts.findViewById(R.id.recycler_custom_contact);

        // The right icon opens a menu. Its btn_send_message item adds a contact by hand.
        click(contacts, R.id.img_right);
        click(contacts, R.id.btn_send_message);
        CreateContactActivity create = forResult(contacts, CreateContactActivity.class);
        fill(create, R.id.lin_name, "钱" + tag);
        fill(create, R.id.lin_phone, "13900001111");
        click(create, R.id.text_action_right);
        waitUntil("contact saved", create::isFinishing);
        // The new contact comes back through back, and it is the only row.
        back(contacts, create);
        assertEquals(list("钱" + tag), texts(crv, R.id.text_name));

        click(contacts, R.id.img_right);
        // The btn_leave_message item starts a system pick. The test answers it with the URI of
        // contact 7, which PhoneBook knows.
        click(contacts, R.id.btn_leave_message);
        Intent pick = shadowOf(contacts).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(contacts).callOnActivityResult(0, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));
        waitUntil("phone book contact", () -> texts(crv, R.id.text_name).contains("孙悟空"));
        // PhoneBook returns "139-0000 2222", so the list is expected to show the number with the
        // dash and the space removed.
        assertTrue(texts(crv, R.id.text_phone).contains("13900002222"));

        // Finishing the contact list and handing its result back gives the customer form the
        // collected contacts before the customer is saved.
        contacts.finish();
        back(custom, contacts);
        click(custom, R.id.img_right);
        click(custom, R.id.btn_send_message);
        waitUntil("customer saved", custom::isFinishing);
        List<String> linked = new ArrayList<>();
        // The store is read under its lock. The names are gathered from every contact record whose
        // customer_id matches the saved customer's.
        synchronized (server.store) {
            for (JsonObject x : server.store.table("customer_contacts").values())
                if (stored("联" + tag).get("customer_id").getAsString().equals(x.get("customer_id").getAsString()))
                    linked.add(x.get("name").getAsString());
        }
        // The expected order is the hand-made contact first, then the phone-book one.
        assertEquals(list("钱" + tag, "孙悟空"), linked);
    }

    @Test
    public void contactsComeFromFriendsAndAreDeleted() throws Exception {
        String tag = tag();
        JsonObject manager = manager("经" + tag), friend = account("友" + tag);
        // befriend writes one friend record in each direction between the two accounts.
        befriend(manager.get("account_id").getAsString(), friend.get("account_id").getAsString());
        signIn(manager.get("phone").getAsString());
        // An empty checked_ids string means the list starts with no contacts.
        CustomContactListActivity contacts = open(CustomContactListActivity.class, new Intent().putExtra("checked_ids", ""));
        RecyclerView crv = contacts.findViewById(R.id.recycler_custom_contact);
        click(contacts, R.id.img_right);
        // The btn_agree_apply menu item starts the friend chooser for a result.
        click(contacts, R.id.btn_agree_apply);
        StarGroupChatActivity chooser = forResult(contacts, StarGroupChatActivity.class);
        RecyclerView frv = chooser.findViewById(R.id.recycler_friend);
        // The returned texts are ignored. The call is made so that the friend rows are laid out
        // and row can find them.
        texts(frv, R.id.text_name);
        row(frv, "友" + tag).findViewById(R.id.lin_contact).performClick();
        click(chooser, R.id.text_action_right);
        back(contacts, chooser);
        waitUntil("friend as contact", () -> texts(crv, R.id.text_name).contains("友" + tag));
        assertTrue(texts(crv, R.id.text_phone).contains(friend.get("phone").getAsString()));

        // The delete link removes the row from the adapter at once. The store is cleared
        // asynchronously, so the next step polls it.
        row(crv, "友" + tag).findViewById(R.id.text_delete).performClick();
        assertEquals(0, crv.getAdapter().getItemCount());
        // The poll waits until no contact record carries the friend's name.
        waitUntil("deleted", () -> {
            synchronized (server.store) {
                for (JsonObject x : server.store.table("customer_contacts").values())
                    if (("友" + tag).equals(x.get("name").getAsString())) return false;
            }
            return true;
        });
        // Once the only contact is gone, the ids handed back in the result intent become the empty
        // string.
        waitUntil("contact ids handed back", () -> "".equals(shadowOf(contacts).getResultIntent().getStringExtra("checked_ids")));
    }

    @Test
    public void aSalespersonOnlyCallsTheContactsOfACustomer() throws Exception {
        String tag = tag();
        JsonObject c = customer("话" + tag);
        JsonObject x = contact(c, "周" + tag, "13900003333");
        // The contact's id is put on the customer object, so the bean passed to the form carries
        // it.
        c.addProperty("contacts_ids", x.get("customer_contacts_id").getAsString());
        JsonObject member = account("员" + tag);
        // The task links the salesperson to the customer, which is what lets that account open it.
        task(c, "回访" + tag, member, manager("经" + tag));
        signIn(member.get("phone").getAsString());
        CreateCustomActivity custom = open(CreateCustomActivity.class, new Intent().putExtra("custom", bean(c)));
        // For a salesperson, the required marker is hidden on the customer form.
        assertEquals(View.GONE, custom.findViewById(R.id.text_required).getVisibility());
        click(custom, R.id.lin_contact);
        CustomContactListActivity contacts = forResult(custom, CustomContactListActivity.class);
        // The contact list shows no add icon (checked here) and no delete link (checked below) for
        // this role.
        assertEquals(View.GONE, contacts.imgRight.getVisibility());
        RecyclerView crv = contacts.findViewById(R.id.recycler_custom_contact);
        waitUntil("contact", () -> texts(crv, R.id.text_name).contains("周" + tag));
        assertEquals(View.GONE, row(crv, "周" + tag).findViewById(R.id.text_delete).getVisibility());
        // Tapping a contact opens a confirmation dialog. Its positive button starts the dial, and
        // idling the main looper runs any work it posted.
        row(crv, "周" + tag).findViewById(R.id.lin_contact).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Other starts may be queued before the dial, so intents are skipped until an ACTION_DIAL
        // is found.
        Intent call = shadowOf(contacts).getNextStartedActivity();
        while (call != null && !Intent.ACTION_DIAL.equals(call.getAction())) call = shadowOf(contacts).getNextStartedActivity();
        assertEquals("tel:13900003333", call.getDataString());
    }

    @Test
    public void managerEditsAContactAndAnEditLeftUnsavedDoesNotTakeTheNextNewOne() throws Exception {
        String tag = tag();
        JsonObject c = customer("改" + tag);
        JsonObject x = contact(c, "吴" + tag, "13900004444");
        c.addProperty("contacts_ids", x.get("customer_contacts_id").getAsString());
        signIn(MANAGER);
        CreateCustomActivity custom = open(CreateCustomActivity.class, new Intent().putExtra("custom", bean(c)));
        click(custom, R.id.lin_contact);
        CustomContactListActivity contacts = forResult(custom, CustomContactListActivity.class);
        RecyclerView crv = contacts.findViewById(R.id.recycler_custom_contact);
        waitUntil("contact", () -> texts(crv, R.id.text_name).contains("吴" + tag));

        // Tapping an existing contact opens the contact form with its data, for a result.
        row(crv, "吴" + tag).findViewById(R.id.lin_contact).performClick();
        CreateContactActivity edit = forResult(contacts, CreateContactActivity.class);
        assertEquals("13900004444", ((TextView) edit.findViewById(R.id.text_phone)).getText().toString());
        fill(edit, R.id.lin_phone, "13900005555");
        click(edit, R.id.text_action_right);
        waitUntil("contact updated", edit::isFinishing);
        back(contacts, edit);
        assertEquals(list("13900005555"), texts(crv, R.id.text_phone));
        // The returned x is read under the store lock. The check expects the update to be visible
        // in that object.
        synchronized (server.store) {
            assertEquals("13900005555", x.get("phone").getAsString());
        }

        // The edit screen is opened and then closed without saving. The next new contact must then
        // be added as a second row rather than replace this one.
        row(crv, "吴" + tag).findViewById(R.id.lin_contact).performClick();
        CreateContactActivity cancelled = forResult(contacts, CreateContactActivity.class);
        cancelled.finish();
        back(contacts, cancelled);
        click(contacts, R.id.img_right);
        click(contacts, R.id.btn_send_message);
        CreateContactActivity create = forResult(contacts, CreateContactActivity.class);
        fill(create, R.id.lin_name, "郑" + tag);
        fill(create, R.id.lin_phone, "13900006666");
        click(create, R.id.text_action_right);
        waitUntil("contact saved", create::isFinishing);
        back(contacts, create);
        // Both the edited contact and the new contact are listed.
        assertEquals(list("吴" + tag, "郑" + tag), texts(crv, R.id.text_name));
    }

    @Test
    public void rowsLeftAfterADeleteAreStillEditedAndDeleted() throws Exception {
        String tag = tag();
        JsonObject c = customer("删" + tag);
        JsonObject a = contact(c, "甲" + tag, "13900007777"), b = contact(c, "乙" + tag, "13900008888");
        // contacts_ids joins the two ids with a comma, the same form the list takes in
        // checked_ids.
        c.addProperty("contacts_ids", a.get("customer_contacts_id").getAsString() + "," + b.get("customer_contacts_id").getAsString());
        signIn(MANAGER);
        // The list is opened directly with the customer id and the ids of the contacts already
        // chosen.
        CustomContactListActivity contacts = open(CustomContactListActivity.class, new Intent()
                .putExtra("custom_id", c.get("customer_id").getAsString()).putExtra("checked_ids", c.get("contacts_ids").getAsString()));
        RecyclerView crv = contacts.findViewById(R.id.recycler_custom_contact);
        waitUntil("contacts", () -> texts(crv, R.id.text_name).size() == 2);
        row(crv, "甲" + tag).findViewById(R.id.text_delete).performClick();
        // Laying the rows out again after the delete lets row find the remaining contact among the
        // current children.
        texts(crv, R.id.text_name);

        row(crv, "乙" + tag).findViewById(R.id.lin_contact).performClick();
        CreateContactActivity edit = forResult(contacts, CreateContactActivity.class);
        fill(edit, R.id.lin_phone, "13900009999");
        click(edit, R.id.text_action_right);
        waitUntil("contact updated", edit::isFinishing);
        back(contacts, edit);
        // The remaining row still edits the right contact: its new phone is the only phone shown.
        assertEquals(list("13900009999"), texts(crv, R.id.text_phone));

        row(crv, "乙" + tag).findViewById(R.id.text_delete).performClick();
        assertEquals(0, crv.getAdapter().getItemCount());
        texts(crv, R.id.text_name);
        waitUntil("both deleted", () -> {
            synchronized (server.store) {
                // containsValue compares against the two inserted objects, and the check holds
                // once neither is in the contacts table.
                return !server.store.table("customer_contacts").containsValue(a) && !server.store.table("customer_contacts").containsValue(b);
            }
        });
    }

    @Test
    public void theMembersLinkedToACustomerShowTheirTasksForIt() throws Exception {
        String tag = tag();
        JsonObject c = customer("务" + tag), manager = manager("经" + tag), member = account("员" + tag);
        // The task makes the salesperson a member linked to the customer, and it is the task that
        // member list should show.
        task(c, "拜访" + tag, member, manager);
        CustomListActivity book = book(manager.get("phone").getAsString());
        RecyclerView rv = book.findViewById(R.id.recycler_custom);
        waitUntil("customer", () -> texts(rv, R.id.text_name).contains("务" + tag));
        // The related-team link of a customer row opens the members linked to it.
        row(rv, "务" + tag).findViewById(R.id.text_related_team).performClick();
        CustomEmployeeActivity members = next(book, CustomEmployeeActivity.class);
        RecyclerView mrv = members.findViewById(R.id.recycler_custom_employee);
        waitUntil("members", () -> texts(mrv, R.id.text_name).contains("员" + tag));
        assertEquals(list("员" + tag), texts(mrv, R.id.text_name));
        row(mrv, "员" + tag).findViewById(R.id.text_task_list).performClick();
        CommonTaskListActivity tasks = next(members, CommonTaskListActivity.class);
        // The task list is a plain ViewGroup. texts and row work on any ViewGroup, not only
        // RecyclerViews.
        ViewGroup lv = tasks.findViewById(R.id.list_custom_task);
        waitUntil("tasks", () -> texts(lv, R.id.text_title).contains("拜访" + tag));
        assertEquals(list("拜访" + tag), texts(lv, R.id.text_title));
    }

    @Test
    public void chooseCustomerSearchesTheServerAndReturnsTheChoice() throws Exception {
        String tag = tag();
        JsonObject c = customer("选" + tag);
        signIn(MANAGER);
        ChooseCustomerActivity choose = open(ChooseCustomerActivity.class, new Intent());
        RecyclerView rv = choose.findViewById(R.id.recycler_search_custom);
        // The chooser loads customers from the server before any search. The search result is
        // waited on because it arrives asynchronously.
        waitUntil("customers", () -> texts(rv, R.id.text_name).contains("选" + tag));
        type(choose, R.id.edit_search, "选" + tag);
        waitUntil("search", () -> texts(rv, R.id.text_name).equals(list("选" + tag)));
        row(rv, "选" + tag).findViewById(R.id.lin_custom).performClick();
        // The choice is returned with result code 99 and the chosen customer as a CustomBean under
        // the custom extra, and the chooser finishes.
        assertEquals(99, shadowOf(choose).getResultCode());
        assertEquals(c.get("customer_id").getAsString(),
                ((CustomBean) shadowOf(choose).getResultIntent().getSerializableExtra("custom")).getCustomer_id());
        assertTrue(choose.isFinishing());
    }

    // ---- helpers ----

    public static String tag() {
        // The tag takes the last six digits of nanoTime. For example, 123456789012 % 1000000 gives
        // "789012".
        return String.valueOf(System.nanoTime() % 1000000);
    }

    /** Signs the manager in and opens the customer book from the My tab, as a person does. */
    static CustomListActivity book() throws Exception {
        // Uses the shared MANAGER phone, so every customer made without a tag-specific account
        // shows up in this book.
        return book(MANAGER);
    }

    static CustomListActivity book(String phone) throws Exception {
        // The book is reached from the CRM row of the My tab, as a person would reach it, not
        // opened directly.
        MainActivity main = myTab(phone);
        click(main, R.id.lin_crm);
        return next(main, CustomListActivity.class);
    }

    /** Signs in and shows the My tab of the main screen. */
    public static MainActivity myTab(String phone) throws Exception {
        MainActivity main = signIn(phone);
        ((ViewGroup) main.findViewById(R.id.tablayout_bottom)).getChildAt(2).performClick();
        return main;
    }

    /**
     * Customers are made in org "1", the org that manager puts its accounts in. Unused fields are
     * empty strings. Callers read customer_id from the object that insert returns.
     */
    static JsonObject customer(String name) {
        JsonObject c = new JsonObject();
        c.addProperty("org_id", "1");
        c.addProperty("name", name);
        c.addProperty("full_name", "");
        c.addProperty("address", "");
        c.addProperty("contacts_ids", "");
        synchronized (server.store) {
            return server.store.insert("customers", "customer_id", c);
        }
    }

    /**
     * Each contact record points to its customer through customer_id. The id read back as
     * customer_contacts_id comes from the insert.
     */
    static JsonObject contact(JsonObject customer, String name, String phone) {
        JsonObject x = new JsonObject();
        x.addProperty("org_id", "1");
        x.addProperty("customer_id", customer.get("customer_id").getAsString());
        x.addProperty("name", name);
        x.addProperty("phone", phone);
        synchronized (server.store) {
            return server.store.insert("customer_contacts", "customer_contacts_id", x);
        }
    }

    /** A task of the manager for the customer, carried out by the salesperson. */
    static JsonObject task(JsonObject customer, String name, JsonObject executor, JsonObject manager) {
        // Executor and manager are stored with both their account id and role id, which account
        // copies onto the account object. task_no reuses tag for a number of its own, and
        // task_jobs starts as an empty array.
        JsonObject t = new JsonObject();
        t.addProperty("name", name);
        t.addProperty("status", "1");
        t.addProperty("task_no", "RW" + tag());
        t.addProperty("customer_id", customer.get("customer_id").getAsString());
        t.addProperty("executor_id", executor.get("account_id").getAsString());
        t.addProperty("executor_role_id", executor.get("account_role_id").getAsString());
        t.addProperty("manager_id", manager.get("account_id").getAsString());
        t.addProperty("manager_role_id", manager.get("account_role_id").getAsString());
        t.add("task_jobs", new com.google.gson.JsonArray());
        t.addProperty("org_id", "1");
        t.addProperty("product_ids", "");
        t.addProperty("created_at", "2016-05-03 10:00:00");
        t.addProperty("updated_at", "2016-05-03 10:00:00");
        synchronized (server.store) {
            return server.store.insert("tasks", "task_id", t);
        }
    }

    /** A new salesperson account with a phone of its own. */
    public static JsonObject account(String name) {
        // Role "22" with empty org fields, as the comment on the four-argument account describes.
        return account(name, "22", "", "");
    }

    /** A new account with a phone of its own, in the role ("21" manager, "22" salesperson) and company. */
    public static JsonObject account(String name, String role, String orgId, String orgName) {
        // The phone is "139" followed by eight digits. For example, nanoTime % 100000000 = 1234567
        // is padded to "01234567", giving "13901234567".
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000);
        JsonObject a = new JsonObject();
        // The username is the phone, which is the value the tests pass to signIn.
        for (String[] kv : new String[][]{{"username", phone}, {"password", PASSWORD}, {"name", name}, {"phone", phone},
                {"email", ""}, {"gender", "1"}, {"role", role}, {"org_id", orgId}, {"org_name", orgName}, {"state", "1"}})
            a.addProperty(kv[0], kv[1]);
        // The account is inserted first so that its id exists. The role record then refers to that
        // id, and the role id is copied back onto the account.
        synchronized (server.store) {
            server.store.insert("accounts", "account_id", a);
            JsonObject r = new JsonObject();
            r.addProperty("account_id", a.get("account_id").getAsString());
            r.addProperty("role", role);
            r.addProperty("org_id", orgId);
            r.addProperty("org_name", orgName);
            server.store.insert("account_roles", "account_role_id", r);
            a.addProperty("account_role_id", r.get("account_role_id").getAsString());
        }
        return a;
    }

    /** A new sales manager of the company 星辰科技有限公司 (org 1), whose customers the tests make. */
    public static JsonObject manager(String name) {
        return account(name, "21", "1", "星辰科技有限公司");
    }

    /** Makes the two accounts friends of each other. */
    public static void befriend(String a, String b) {
        // Two records are written, one for each direction, each with status "1" and not
        // blacklisted.
        synchronized (server.store) {
            for (String[] p : new String[][]{{a, b}, {b, a}}) {
                JsonObject f = new JsonObject();
                f.addProperty("account_id", p[0]);
                f.addProperty("friend_account_id", p[1]);
                f.addProperty("status", "1");
                f.addProperty("in_blacklist", 0);
                server.store.insert("friends", "friend_id", f);
            }
        }
    }

    /** The phone book: one person, 孙悟空 (contact 7), with the number 139-0000 2222. */
    public static class PhoneBook extends com.xz.rrx.ContactsProvider {
        /**
         * A URI under Contacts.CONTENT_URI is a person lookup: it gets an id and name row only
         * when its last segment is "7". Any other URI is treated as a phone query, which gets a
         * number row only when the first selection argument is "7". Every other query returns an
         * empty cursor.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (uri.toString().startsWith(ContactsContract.Contacts.CONTENT_URI.toString())) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                if ("7".equals(uri.getLastPathSegment())) c.addRow(new Object[]{7, "孙悟空"});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            if (args != null && "7".equals(args[0])) c.addRow(new Object[]{"139-0000 2222"});
            return c;
        }
    }

    /**
     * Returns the first customer with exactly this name, scanning the table under the lock, or
     * null when there is none.
     */
    static JsonObject stored(String name) {
        synchronized (server.store) {
            for (JsonObject c : server.store.table("customers").values())
                if (name.equals(c.get("name").getAsString())) return c;
        }
        return null;
    }

    static CustomBean bean(JsonObject c) {
        // Gson fills the bean's fields from the keys of the same name in the JSON object.
        return new com.google.gson.Gson().fromJson(c, CustomBean.class);
    }

    public static List<String> list(String... s) {
        List<String> l = new ArrayList<>();
        for (String x : s) l.add(x);
        return l;
    }

    /** Lays the list out at the given height. */
    public static void layout(ViewGroup rv, int height) {
        // The width is fixed at 480 px, and the height sets how many rows the RecyclerView binds
        // as children.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, height);
    }

    /** The texts of the visible view with the id in each row, all rows laid out. */
    public static List<String> texts(ViewGroup rv, int id) {
        // Laying out at 20000 px binds every row that fits in that height. This also undoes any
        // shorter layout made earlier.
        layout(rv, 20000);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(id);
            // Views that are hidden or gone are skipped, so a row without the view adds nothing,
            // while a visible but blank view adds "".
            if (t != null && t.getVisibility() == View.VISIBLE) l.add(t.getText().toString());
        }
        return l;
    }

    /** The laid-out row that shows the text, or null. */
    public static View row(ViewGroup rv, String text) {
        // Only children already laid out are searched, so call texts or layout first. A row
        // outside the laid-out height gives null.
        for (int i = 0; i < rv.getChildCount(); i++) if (has(rv.getChildAt(i), text)) return rv.getChildAt(i);
        return null;
    }

    /**
     * Searches depth first through the view tree for a TextView whose text equals the given text
     * exactly.
     */
    private static boolean has(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (has(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /**
     * The weak keys let closed activities drop out of the map without being removed by hand.
     */
    private static final java.util.Map<Activity, Integer> REQUESTS = new java.util.WeakHashMap<>();

    /** Opens the screen the activity started for a result. */
    public static <T extends Activity> T forResult(Activity from, Class<T> type) throws Exception {
        // A one-element array carries the match out of the lambda, which can only read final
        // locals.
        final ShadowActivity.IntentForResult[] r = new ShadowActivity.IntentForResult[1];
        waitUntil("start of " + type.getSimpleName(), () -> {
            ShadowActivity.IntentForResult i;
            // Each call takes intents off the started-for-result queue. Intents for other classes
            // are dropped, so they cannot be matched by a later call.
            while ((i = shadowOf(from).getNextStartedActivityForResult()) != null)
                if (i.intent.getComponent() != null && i.intent.getComponent().getClassName().equals(type.getName())) {
                    r[0] = i;
                    return true;
                }
            return false;
        });
        T a = open(type, r[0].intent);
        // The request code is stored against the opened activity, so that back can report its
        // result under that code.
        REQUESTS.put(a, r[0].requestCode);
        return a;
    }

    /** Hands the result of the screen opened by forResult back to its caller, as its closing does. */
    public static void back(Activity from, Activity opened) {
        // opened must have come from forResult, or there is no request code to unbox. The result
        // code and intent are whatever opened last set.
        shadowOf(from).callOnActivityResult(REQUESTS.get(opened), shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
    }

    /** Taps a form row, writes the text in the editor it opens, confirms and returns. */
    @SuppressWarnings("unchecked")
    public static void fill(Activity form, int rowId, String text) throws Exception {
        click(form, rowId);
        // peek leaves the editor's intent on the queue, so forResult can still take it after its
        // class is read here.
        ShadowActivity.IntentForResult i = shadowOf(form).peekNextStartedActivityForResult();
        Activity editor = forResult(form, (Class<Activity>) Class.forName(i.intent.getComponent().getClassName()));
        // Every row editor is expected to hold an edit_content field and a text_action_right
        // confirm button.
        type(editor, R.id.edit_content, text);
        click(editor, R.id.text_action_right);
        back(form, editor);
    }
}
