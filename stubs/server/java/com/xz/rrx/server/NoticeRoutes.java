// Server replacement's message centre (msg/*): the notices the other routes send, counted and listed by category.
package com.xz.rrx.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xz.rrx.server.StubServer.ApiException;
import com.xz.rrx.server.StubServer.Req;

import java.util.List;

import static com.xz.rrx.server.StubServer.str;
import static com.xz.rrx.server.TaskRoutes.s;

/*
 * Notice types (a notice's "type") and the category (list "type" of msg/list, count_info, read_all) they fall in:
 * 10 team invite, 11 invite accepted, 12 invite ignored -> 1; 2 new application, 3 application rejected,
 * 4 application agreed, 5 application cancelled -> the same number; 20 task given up (or give-up undone),
 * 21 task waiting for confirmation, 22 task confirmed, 23 confirmation rejected, 24 task stopped (or stop undone),
 * 25 task dispatched -> the same number; 31 user review, 32 reply to a user review, 33 company review,
 * 34 reply to a company review -> 30; 40 plan created, 41 plan changed, 42 plan deleted, 43 record created,
 * 44 record changed -> 40; 51 leave message on an application, 52 on a task -> 50.
 */
final class NoticeRoutes {
    /** The categories a salesperson and a sales manager receive. */
    private static final int[] SALES = {1, 3, 4, 25, 22, 23, 24, 30, 50};
    private static final int[] MANAGER = {1, 2, 5, 21, 20, 30, 40, 50};

    static void install(StubServer s) {
        Store st = s.store;
        s.route("msg/status", req -> {
            JsonObject d = new JsonObject();
            d.addProperty("new_count", mine(st, req.userId(), 0, true).size());
            return d;
        });
        s.route("msg/count_info", req -> {
            JsonObject me = req.user();
            JsonArray list = new JsonArray();
            for (int c : TaskRoutes.manager(me) ? MANAGER : SALES) {
                List<JsonObject> all = mine(st, req.userId(), c, false);
                JsonObject i = new JsonObject();
                i.addProperty("type", c);
                i.addProperty("label", label(c));
                i.addProperty("count_num", mine(st, req.userId(), c, true).size());
                if (!all.isEmpty()) i.add("msg", out(req, all.get(0)));
                list.add(i);
            }
            JsonObject d = new JsonObject();
            d.add("list", list);
            String[] counts = {"task_request_num", "2", "task_request_confirm_num", "4", "task_request_reject_num", "3",
                    "task_request_cancel_num", "5", "task_pending_confirm_num", "21", "task_close_num", "20", "team_invite_num", "1"};
            for (int i = 0; i < counts.length; i += 2)
                d.addProperty(counts[i], String.valueOf(mine(st, req.userId(), Integer.parseInt(counts[i + 1]), true).size()));
            return d;
        });
        s.route("msg/list", req -> {
            List<JsonObject> l = mine(st, req.userId(), req.getInt("type", 0), false);
            for (int i = 0; i < l.size(); i++) l.set(i, out(req, l.get(i)));
            return StubServer.page(l, req);
        });
        s.route("msg/read_one", req -> {
            JsonObject n = TaskRoutes.need(st.row("notices", req.require("msg_id")), "消息");
            if (req.userId().equals(str(n, "receiver_id"))) n.addProperty("has_read", "1");
            return null;
        });
        s.route("msg/read_all", req -> {
            for (JsonObject n : mine(st, req.userId(), req.getInt("type", 0), true)) n.addProperty("has_read", "1");
            return null;
        });
    }

    /** Sends a notice of the type to the account; refData (the row it is about) becomes ref_data, its id ref_id. */
    static JsonObject add(Store store, String toAccountId, int type, JsonObject refData, String content) {
        JsonObject to = UserRoutes.account(store, toAccountId);
        JsonObject n = new JsonObject();
        n.addProperty("type", String.valueOf(type));
        n.addProperty("category", category(type));
        n.addProperty("content", content);
        n.addProperty("ref_id", str(refData, "id"));
        n.add("ref_data", refData);
        n.addProperty("receiver_id", toAccountId);
        n.addProperty("receiver_role_id", to == null ? toAccountId : TaskRoutes.rid(to));
        n.addProperty("org_id", str(to, "org_id"));
        n.addProperty("has_read", "0");
        n.addProperty("created_at", UserRoutes.now());
        return store.insert("notices", "msg_id", n);
    }

    /** The account's notices of a category (0 all), newest first; only the unread ones if asked. */
    private static List<JsonObject> mine(Store st, String me, int category, boolean unread) {
        List<JsonObject> l = st.where("notices", n -> me.equals(str(n, "receiver_id"))
                && (category == 0 || category == n.get("category").getAsInt()) && (!unread || "0".equals(str(n, "has_read"))));
        l.sort(TaskRoutes.newest());
        return l;
    }

    private static JsonObject out(Req req, JsonObject n) throws ApiException {
        JsonObject o = UserRoutes.copyOf(n);
        o.add("sender", TaskRoutes.user(req, s(n, "sender_id")));
        return o;
    }

    static int category(int type) {
        if (type >= 10 && type < 20) return 1;
        return type > 30 && type < 60 ? type / 10 * 10 : type;
    }

    private static String label(int category) {
        switch (category) {
            case 1: return "团队邀请";
            case 2: return "任务申请";
            case 3: return "申请被拒绝";
            case 4: return "申请已通过";
            case 5: return "申请已取消";
            case 20: return "任务放弃";
            case 21: return "待确认任务";
            case 22: return "任务已完成";
            case 23: return "任务确认被驳回";
            case 24: return "任务终止";
            case 25: return "新任务";
            case 30: return "点评";
            case 40: return "计划与行动记录";
            default: return "留言";
        }
    }
}
