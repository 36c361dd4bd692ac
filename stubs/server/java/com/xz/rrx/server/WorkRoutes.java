// Server replacement's daily work: task plans, task action records (text/photo, audio, video), the manager's
// schedule of both, and the customer book with its contacts.
package com.xz.rrx.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.xz.rrx.server.StubServer.ApiException;
import com.xz.rrx.server.StubServer.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Predicate;

import static com.xz.rrx.server.StubServer.page;
import static com.xz.rrx.server.StubServer.str;
import static com.xz.rrx.server.TaskRoutes.need;
import static com.xz.rrx.server.TaskRoutes.s;
import static com.xz.rrx.server.UserRoutes.id;

final class WorkRoutes {
    private static final String PLANS = "task_plans", RECORDS = "task_action_records";

    static void install(StubServer s) {
        Store st = s.store;

        // ---- plans: a salesperson's plan for a day of one of his tasks, seen by the task's manager ----
        s.route("task_plan/monthly_status", req -> days(req, PLANS, null));
        s.route("task_plan/daily_detail", req -> page(day(req, PLANS, null), req));
        s.route("task_plan/detail", req -> out(req, need(st.row(PLANS, req.require("task_plan_id")), "计划")));
        s.route("task_plan/create", req -> {
            JsonObject me = req.user();
            JsonObject t = need(st.row("tasks", req.require("task_id")), "任务");
            JsonObject p = new JsonObject();
            p.addProperty("task_id", id(t));
            p.addProperty("org_id", str(t, "org_id"));
            p.addProperty("creator_id", id(me));
            p.addProperty("creator_role_id", TaskRoutes.rid(me));
            p.addProperty("created_at", UserRoutes.now());
            setPlan(req, p);
            st.insert(PLANS, "task_plan_id", p);
            TaskRoutes.note(req, str(t, "manager_id"), 40, p, s(me, "name") + "新建了计划：" + s(p, "content"));
            req.message("保存成功");
            return null;
        });
        s.route("task_plan/update", req -> {
            JsonObject p = mine(req, PLANS, "task_plan_id");
            setPlan(req, p);
            TaskRoutes.note(req, manager(st, p), 41, p, s(req.user(), "name") + "修改了计划：" + s(p, "content"));
            req.message("保存成功");
            return null;
        });
        s.route("task_plan/delete", req -> {
            JsonObject p = mine(req, PLANS, "task_plan_id");
            st.table(PLANS).remove(id(p));
            TaskRoutes.note(req, manager(st, p), 42, p, s(req.user(), "name") + "删除了计划：" + s(p, "content"));
            req.message("删除成功");
            return null;
        });

        // ---- action records: type 1 text with photos (pic_urls), 2 audio (audio_urls), 3 video (video_urls) ----
        s.route("task_action_record/monthly_status", req -> days(req, RECORDS, null));
        s.route("task_action_record/daily_detail", req -> {
            List<String> types = UserRoutes.ids(req.get("types"));
            return page(day(req, RECORDS, r -> types.isEmpty() || types.contains(s(r, "type"))), req);
        });
        s.route("task_action_record/detail", req -> out(req, need(st.row(RECORDS, req.require("task_action_record_id")), "行动记录")));
        s.route("task_action_record/task_detail", req -> {
            JsonObject t = need(st.row("tasks", req.require("task_id")), "任务");
            String type = req.get("type", "");
            JsonObject d = new JsonObject();
            String[] lists = {"text_records", "audio_records", "video_records"};
            JsonArray all = new JsonArray();
            for (String k : lists) d.add(k, new JsonArray());
            List<JsonObject> l = st.where(RECORDS, r -> id(t).equals(str(r, "task_id")));
            l.sort(TaskRoutes.newest());
            for (JsonObject r : l) {
                int i = (int) TaskRoutes.num(str(r, "type")) - 1;
                if (i < 0 || i > 2 || !(type.isEmpty() || type.equals(str(r, "type")))) continue;
                JsonObject o = out(req, r);
                d.getAsJsonArray(lists[i]).add(o);
                all.add(o);
            }
            d.add("records", all);
            for (String k : new String[]{"task_id", "name", "task_no", "status"}) d.addProperty(k, str(t, k));
            d.add("manager", TaskRoutes.user(req, str(t, "manager_id")));
            d.add("executor", TaskRoutes.user(req, str(t, "executor_id")));
            JsonArray plans = new JsonArray();
            for (JsonObject p : st.where(PLANS, p -> id(t).equals(str(p, "task_id")))) plans.add(p);
            d.add("plans", plans);
            return d;
        });
        s.route("task_action_record/create", req -> {
            JsonObject me = req.user();
            JsonObject t = need(st.row("tasks", req.require("task_id")), "任务");
            JsonObject r = new JsonObject();
            r.addProperty("task_id", id(t));
            r.addProperty("type", req.get("type", "1"));
            r.addProperty("date", date(req.get("date")));
            r.addProperty("org_id", str(t, "org_id"));
            r.addProperty("creator_id", id(me));
            r.addProperty("creator_role_id", TaskRoutes.rid(me));
            r.addProperty("created_at", UserRoutes.now());
            setRecord(req, r);
            st.insert(RECORDS, "task_action_record_id", r);
            TaskRoutes.note(req, str(t, "manager_id"), 43, media(st, r), s(me, "name") + "添加了行动记录：" + s(r, "description"));
            req.message("保存成功");
            return null;
        });
        s.route("task_action_record/update", req -> {
            JsonObject r = mine(req, RECORDS, "task_action_record_id");
            setRecord(req, r);
            TaskRoutes.note(req, manager(st, r), 44, media(st, r), s(req.user(), "name") + "修改了行动记录：" + s(r, "description"));
            req.message("保存成功");
            return null;
        });
        s.route("task_action_record/delete", req -> {
            st.table(RECORDS).remove(id(mine(req, RECORDS, "task_action_record_id")));
            req.message("删除成功");
            return null;
        });

        // ---- schedule: the plans and records of the tasks the manager manages ----
        s.route("schedule/monthly_status", req -> {
            JsonObject d = days(req, PLANS, managed(req));
            TreeSet<Integer> all = new TreeSet<>();
            for (JsonObject x : new JsonObject[]{d, days(req, RECORDS, managed(req))})
                for (int i = 0; i < x.getAsJsonArray("days").size(); i++) all.add(x.getAsJsonArray("days").get(i).getAsInt());
            JsonArray a = new JsonArray();
            for (int day : all) a.add(new JsonPrimitive(String.valueOf(day)));
            d.add("days", a);
            return d;
        });
        s.route("schedule/daily_detail", req -> {
            JsonObject d = new JsonObject();
            d.add("task_plan", page(day(req, PLANS, managed(req)), req));
            d.add("task_action_record", page(day(req, RECORDS, managed(req)), req));
            return d;
        });

        // ---- customers of the signed-in account's company ----
        s.route("customer/list", req -> {
            String org = s(req.user(), "org_id"), key = req.get("keyword", "");
            List<JsonObject> l = st.where("customers", c -> org.equals(s(c, "org_id"))
                    && (s(c, "name").contains(key) || s(c, "full_name").contains(key)));
            l.sort(TaskRoutes.newest());
            return page(l, req);
        });
        s.route("customer/create", req -> {
            JsonObject me = req.user();
            JsonObject c = new JsonObject();
            c.addProperty("org_id", str(me, "org_id"));
            c.addProperty("creator_id", id(me));
            c.addProperty("created_at", UserRoutes.now());
            setCustomer(req, c);
            st.insert("customers", "customer_id", c);
            linkContacts(st, c);
            req.message("保存成功");
            return null;
        });
        s.route("customer/update", req -> {
            JsonObject c = customer(req, req.require("customer_id"));
            setCustomer(req, c);
            linkContacts(st, c);
            req.message("保存成功");
            return null;
        });
        s.route("customer/delete", req -> {
            st.table("customers").remove(id(customer(req, req.require("customer_id"))));
            req.message("删除成功");
            return null;
        });
        s.route("customer/rel_members", req -> {
            String c = id(customer(req, req.require("customer_id")));
            JsonArray members = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonObject t : st.where("tasks", t -> c.equals(str(t, "customer_id")))) {
                JsonObject u = TaskRoutes.user(req, str(t, "executor_id"));
                if (u != null && !seen.contains(id(u))) {
                    seen.add(id(u));
                    members.add(u);
                }
            }
            JsonObject d = new JsonObject();
            d.add("members", members);
            return d;
        });
        s.route("customer_contacts/list", req -> {
            String org = s(req.user(), "org_id"), cid = req.get("customer_id", "");
            JsonObject c = cid.isEmpty() ? null : customer(req, cid);
            List<String> linked = UserRoutes.ids(str(c, "contacts_ids"));
            List<JsonObject> l = st.where("customer_contacts", x -> c == null ? org.equals(s(x, "org_id"))
                    : cid.equals(str(x, "customer_id")) || linked.contains(id(x)));
            return page(l, req);
        });
        s.route("customer_contacts/create", req -> {
            JsonObject x = new JsonObject();
            x.addProperty("org_id", str(req.user(), "org_id"));
            x.addProperty("customer_id", req.get("customer_id", ""));
            x.addProperty("created_at", UserRoutes.now());
            setContact(req, x);
            req.message("保存成功");
            return st.insert("customer_contacts", "customer_contacts_id", x);
        });
        s.route("customer_contacts/update", req -> {
            setContact(req, contact(req));
            req.message("保存成功");
            return null;
        });
        s.route("customer_contacts/delete", req -> {
            st.table("customer_contacts").remove(id(contact(req)));
            req.message("删除成功");
            return null;
        });
    }

    /** {days: ["3", "15"]}: the days of the month ("yyyy-MM") that have a visible row of the table. */
    private static JsonObject days(Req req, String table, Predicate<JsonObject> only) throws ApiException {
        String month = date(req.require("month") + "-01").substring(0, 7);
        TreeSet<Integer> days = new TreeSet<>();
        for (JsonObject r : visible(req, table, only)) if (s(r, "date").startsWith(month)) days.add(Integer.parseInt(s(r, "date").substring(8, 10)));
        JsonArray a = new JsonArray();
        for (int d : days) a.add(new JsonPrimitive(String.valueOf(d)));
        JsonObject o = new JsonObject();
        o.add("days", a);
        return o;
    }

    /** The visible rows of the table on the day ("yyyy-MM-dd"), newest first. */
    private static List<JsonObject> day(Req req, String table, Predicate<JsonObject> only) throws ApiException {
        String day = date(req.require("day"));
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject r : visible(req, table, only)) if (s(r, "date").startsWith(day)) l.add(out(req, r));
        l.sort(TaskRoutes.newest());
        return l;
    }

    /** Rows the signed-in account made, or that belong to a task it manages; narrowed by only. */
    private static List<JsonObject> visible(Req req, String table, Predicate<JsonObject> only) throws ApiException {
        String me = req.userId();
        Store st = req.server.store;
        return st.where(table, r -> (only == null ? me.equals(str(r, "creator_id")) || me.equals(manager(st, r)) : only.test(r)));
    }

    private static Predicate<JsonObject> managed(Req req) throws ApiException {
        String me = req.userId();
        return r -> me.equals(manager(req.server.store, r));
    }

    /** A plan or record row with its task (name, task_no, task) and, for records, its files. */
    private static JsonObject out(Req req, JsonObject r) throws ApiException {
        Store st = req.server.store;
        JsonObject o = media(st, r);
        JsonObject t = st.row("tasks", str(r, "task_id"));
        if (t != null) {
            o.addProperty("name", str(t, "name"));
            o.addProperty("task_no", str(t, "task_no"));
            o.add("task", TaskRoutes.taskOut(req, t));
        }
        return o;
    }

    /** A copy of the row with, for a record, its photo, audio and video files. */
    private static JsonObject media(Store st, JsonObject r) {
        JsonObject o = UserRoutes.copyOf(r);
        if (r.has("task_action_record_id")) {
            o.add("pic", TaskRoutes.files(st, str(r, "pic_urls")));
            o.add("audio", TaskRoutes.files(st, str(r, "audio_urls")));
            o.add("video", TaskRoutes.files(st, str(r, "video_urls")));
        }
        return o;
    }

    private static String manager(Store st, JsonObject r) {
        return str(st.row("tasks", str(r, "task_id")), "manager_id");
    }

    /** A plan or record the signed-in account made. */
    private static JsonObject mine(Req req, String table, String key) throws ApiException {
        JsonObject r = need(req.server.store.row(table, req.require(key)), "记录");
        if (!req.userId().equals(str(r, "creator_id"))) throw new ApiException(1, "只能修改自己的记录");
        return r;
    }

    private static void setPlan(Req req, JsonObject p) {
        String date = date(req.get("date", s(p, "date")));
        String time = req.get("remind_time", "10:00");
        p.addProperty("date", date);
        p.addProperty("remind_time", time.length() > 8 ? time : date + " " + (time + ":00:00").substring(0, 8));
        p.addProperty("content", req.get("content", s(p, "content")));
        p.addProperty("updated_at", UserRoutes.now());
    }

    private static void setRecord(Req req, JsonObject r) {
        for (String k : new String[]{"description", "content", "pic_urls", "audio_urls", "video_urls"})
            r.addProperty(k, req.get(k, s(r, k)));
        r.addProperty("updated_at", UserRoutes.now());
    }

    private static void setCustomer(Req req, JsonObject c) {
        for (String k : new String[]{"name", "full_name", "address", "position", "contacts_ids"})
            if (req.get(k) != null) c.addProperty(k, req.get(k));
        c.addProperty("updated_at", UserRoutes.now());
    }

    private static void setContact(Req req, JsonObject x) {
        for (String k : new String[]{"name", "phone", "birthday", "email", "address"})
            if (req.get(k) != null) x.addProperty(k, req.get(k));
    }

    /** Contacts named in the customer's contacts_ids belong to it. */
    private static void linkContacts(Store st, JsonObject c) {
        for (String x : UserRoutes.ids(str(c, "contacts_ids"))) {
            JsonObject row = st.row("customer_contacts", x);
            if (row != null) row.addProperty("customer_id", id(c));
        }
    }

    private static JsonObject customer(Req req, String id) throws ApiException {
        JsonObject c = need(req.server.store.row("customers", id), "客户");
        String me = req.userId();
        // The company's people, and a salesperson who carries out a task for the customer.
        if (!s(req.user(), "org_id").equals(s(c, "org_id"))
                && req.server.store.where("tasks", t -> id.equals(str(t, "customer_id")) && me.equals(str(t, "executor_id"))).isEmpty())
            throw new ApiException(11, "客户不存在");
        return c;
    }

    private static JsonObject contact(Req req) throws ApiException {
        JsonObject x = need(req.server.store.row("customer_contacts", req.require("customer_contacts_id")), "联系人");
        if (!s(req.user(), "org_id").equals(s(x, "org_id"))) throw new ApiException(11, "联系人不存在");
        return x;
    }

    /** "yyyy-MM-dd" of a date written with any separators (e.g. "2016-5-3", "2016/05/03 10:00"); today when empty. */
    static String date(String v) {
        String[] p = v == null ? new String[0] : v.trim().split("\\D+");
        if (p.length < 3 || p[0].isEmpty()) return UserRoutes.now().substring(0, 10);
        return String.format("%04d-%02d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
    }
}
