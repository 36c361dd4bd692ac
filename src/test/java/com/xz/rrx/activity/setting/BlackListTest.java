/*
 * Checks that the blacklist shows three blocked friends of a new account, and that unblocking two
 * of them by swiping their rows removes them from the list at once and from the server's friend
 * rows. The screen is reached through settings and privacy, as the user goes.
 */
package com.xz.rrx.activity.setting;

import com.google.gson.JsonObject;
import com.xz.rrx.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The blacklist: blocked accounts listed and unblocked. */
public class BlackListTest extends SettingTestBase {

    @Test
    public void unblockedAccountsLeaveTheListAndTheServersBlacklist() throws Exception {
        JsonObject me = newAccount("拉黑主"), a = newAccount("甲黑"), b = newAccount("乙黑"), c = newAccount("丙黑");
        for (JsonObject x : new JsonObject[]{a, b, c}) befriend(me, x, true);
        SettingActivity s = settings(str(me, "phone"));
        click(s, R.id.lin_privacy);
        PrivacyActivity p = next(s, PrivacyActivity.class);
        click(p, R.id.lin_black_list);
        BlackListActivity black = next(p, BlackListActivity.class);
        // The rows load asynchronously, so the test waits for all three before reading them.
        waitUntil("blacklist shown", () -> texts(black.findViewById(R.id.recycler_black_list), R.id.text_name).size() == 3);
        List<String> shown = texts(black.findViewById(R.id.recycler_black_list), R.id.text_name);
        assertEquals(new HashSet<>(Arrays.asList("甲黑", "乙黑", "丙黑")), new HashSet<>(shown));

        // Rows are picked by their shown order, because the order is checked only as a set above.
        tap(row(black, shown.get(0), R.id.swipe_layout), R.id.text_delete);
        tap(row(black, shown.get(1), R.id.swipe_layout), R.id.text_delete);
        assertEquals(shown.subList(2, 3), texts(black.findViewById(R.id.recycler_black_list), R.id.text_name));
        JsonObject kept = shown.get(2).equals("甲黑") ? a : shown.get(2).equals("乙黑") ? b : c;
        // Summing in_blacklist over the three friend rows, a total of 1 means exactly two were
        // unblocked.
        waitUntil("unblocked on the server", () -> {
            int blocked = 0;
            for (JsonObject x : new JsonObject[]{a, b, c}) blocked += friendRow(me, x).get("in_blacklist").getAsInt();
            return blocked == 1;
        });
        assertEquals(1, friendRow(me, kept).get("in_blacklist").getAsInt());
    }
}
