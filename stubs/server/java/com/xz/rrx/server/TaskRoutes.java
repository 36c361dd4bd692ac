// Server replacement's task domain: tasks and their lifecycle, applications, leave messages, state logs,
// task types and job templates, company and user reviews, and the sales manager's team.
package com.xz.rrx.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.xz.rrx.server.StubServer.ApiException;
import com.xz.rrx.server.StubServer.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static com.xz.rrx.server.StubServer.page;
import static com.xz.rrx.server.StubServer.str;
import static com.xz.rrx.server.UserRoutes.copyOf;
import static com.xz.rrx.server.UserRoutes.id;

/*
 * Task status (array task_state): 1 in progress (the executor fills in the jobs), 2 waiting for the
 * manager's confirmation, 3 done (reviews open), 4 confirmation rejected, 5 given up by the executor,
 * 6 stopped by the manager. Application status (task_apply_state): 1 pending, 2 agreed, 3 rejected,
 * 4 cancelled. Team invite status: 1 pending, 2 agreed, 3 ignored.
 */
final class TaskRoutes {
    static void install(StubServer s) {
        Store st = s.store;

        // ---- tasks ----
        s.route("task/list", req -> {
            String me = req.userId();
            int status = req.getInt("status", 0);
            List<JsonObject> l = st.where("tasks", t -> (me.equals(str(t, "executor_id")) || me.equals(str(t, "manager_id")))
                    && (status == 0 || String.valueOf(status).equals(str(t, "status"))));
            sort(st, l, req.get("order", ""), "executor_id");
            return page(tasksOut(req, l), req);
        });
        s.route("task/customer_rel_list", req -> {
            String customer = req.require("customer_id");
            JsonObject ex = UserRoutes.account(st, req.get("account_role_id"));
            List<JsonObject> l = st.where("tasks", t -> customer.equals(str(t, "customer_id"))
                    && (ex == null || id(ex).equals(str(t, "executor_id"))));
            sort(st, l, "", null);
            return page(tasksOut(req, l), req);
        });
        s.route("task/detail", req -> taskOut(req, need(st.row("tasks", req.require("task_id")), "任务")));
        s.route("task/dispatch", req -> {
            JsonObject me = req.user();
            JsonObject ex = need(UserRoutes.account(st, req.require("executor_role_id")), "执行人");
            JsonObject t = newTask(req, me, ex, req.require("name"), null);
            note(req, id(ex), 25, t, s(me, "name") + "给你安排了任务：" + s(t, "name"));
            req.message("发布成功");
            return null;
        });
        transition(s, "task/confirm_request", true, "2", "执行人提交了任务确认", 21, "1", "4");
        transition(s, "task/confirm", false, "3", "经理确认任务完成", 22, "2");
        transition(s, "task/reject", false, "4", "经理驳回了任务确认", 23, "2");
        transition(s, "task/close", true, "5", "执行人放弃了任务", 20, "1", "2");
        transition(s, "task/delete", false, "6", "经理终止了任务", 24, "1", "2");
        transition(s, "task/close_cancel", true, null, "执行人取消了放弃", 20, "5");
        transition(s, "task/delete_cancel", false, null, "经理取消了终止", 24, "6");
        s.route("task/update_option", req -> {
            JsonObject t = need(st.row("tasks", req.require("task_id")), "任务");
            String exId = req.require("task_ex_job_id");
            JsonObject job = null;
            for (JsonElement j : arr(t, "task_jobs")) if (exId.equals(str(j.getAsJsonObject(), "task_ex_job_id"))) job = j.getAsJsonObject();
            JsonObject o = need(option(need(job, "任务项"), req.require("task_screen_option_id")), "任务选项");
            String v = req.get("content", "");
            o.addProperty("value", v);
            String type = s(o, "type");
            if (type.equals("5") || type.equals("6") || type.equals("7")) o.add("files", files(st, v));
            job.addProperty("status", "1");
            t.addProperty("updated_at", UserRoutes.now());
            return null;
        });
        s.route("task_log/list", req -> logs(req, "task_logs", "task_id"));

        // ---- applications ----
        s.route("task_request/create", req -> {
            JsonObject me = req.user();
            JsonObject m = need(UserRoutes.account(st, req.require("manager_role_id")), "销售经理");
            JsonObject r = new JsonObject();
            r.addProperty("name", req.require("name"));
            r.addProperty("status", "1");
            r.addProperty("requester_id", id(me));
            r.addProperty("requester_role_id", rid(me));
            r.addProperty("manager_id", id(m));
            r.addProperty("manager_role_id", rid(m));
            r.addProperty("request_msg", req.get("request_msg", ""));
            r.addProperty("reject_msg", "");
            r.addProperty("product_ids", req.get("product_ids", ""));
            r.addProperty("customer", req.get("customer", ""));
            r.addProperty("org_id", str(m, "org_id"));
            r.addProperty("org_name", str(m, "org_name"));
            r.addProperty("created_at", UserRoutes.now());
            r.addProperty("updated_at", UserRoutes.now());
            st.insert("task_requests", "task_request_id", r);
            log(st, "task_request_logs", "task_request_id", r, "1", s(me, "name") + "提交了任务申请");
            note(req, id(m), 2, r, s(me, "name") + "申请任务：" + s(r, "name"));
            req.message("申请成功");
            return null;
        });
        s.route("task_request/list", req -> {
            JsonObject me = req.user();
            int status = req.getInt("status", 0);
            List<JsonObject> l = st.where("task_requests", r -> (id(me).equals(str(r, "requester_id")) || id(me).equals(str(r, "manager_id")))
                    && (status == 0 || String.valueOf(status).equals(str(r, "status"))));
            sort(st, l, req.get("order", ""), manager(me) ? "requester_id" : "manager_id");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : l) out.add(requestOut(req, r));
            return page(out, req);
        });
        s.route("task_request/detail", req -> requestOut(req, need(st.row("task_requests", req.require("task_request_id")), "任务申请")));
        s.route("task_request/cancel", req -> {
            JsonObject r = request(req, "requester_id");
            r.addProperty("status", "4");
            r.addProperty("updated_at", UserRoutes.now());
            log(st, "task_request_logs", "task_request_id", r, "4", "申请人取消了申请");
            note(req, str(r, "manager_id"), 5, r, s(req.user(), "name") + "取消了任务申请：" + s(r, "name"));
            return null;
        });
        s.route("task_request/reject", req -> {
            JsonObject r = request(req, "manager_id");
            r.addProperty("status", "3");
            r.addProperty("reject_msg", req.get("reject_msg", ""));
            r.addProperty("updated_at", UserRoutes.now());
            log(st, "task_request_logs", "task_request_id", r, "3", "经理拒绝了申请：" + s(r, "reject_msg"));
            note(req, str(r, "requester_id"), 3, r, "你的任务申请被拒绝：" + s(r, "name"));
            return null;
        });
        s.route("task_request/confirm", req -> {
            JsonObject r = request(req, "manager_id");
            r.addProperty("status", "2");
            r.addProperty("updated_at", UserRoutes.now());
            JsonObject t = newTask(req, req.user(), need(UserRoutes.account(st, str(r, "requester_id")), "申请人"), s(r, "name"), r);
            r.addProperty("task_id", id(t));
            log(st, "task_request_logs", "task_request_id", r, "2", "经理同意了申请，任务已发布");
            note(req, str(r, "requester_id"), 4, r, "你的任务申请已通过：" + s(r, "name"));
            req.message("发布成功");
            return null;
        });
        s.route("task_request_log/list", req -> logs(req, "task_request_logs", "task_request_id"));

        // ---- leave messages ----
        leaveMessages(s, "task_msg", "task_msgs", "tasks", "task_id", "executor_id", 52);
        leaveMessages(s, "task_request_msg", "task_request_msgs", "task_requests", "task_request_id", "requester_id", 51);

        // ---- reference data ----
        s.route("task_type/list", req -> page(StubServer.list(st.table("task_types").values()), req));
        s.route("task_job/list", req -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject j : st.table("task_jobs").values()) {
                JsonObject c = copyOf(j);
                c.remove("options");
                l.add(c);
            }
            return page(l, req);
        });
        s.route("task_job/options", req -> {
            JsonObject d = new JsonObject();
            d.add("options", copyOf(need(find(st, "task_jobs", "task_job_id", req.require("task_job_id")), "任务项")).get("options"));
            return d;
        });

        reviews(s, true);
        reviews(s, false);
        team(s);
    }

    /** A task state change by its executor (byExecutor) or its manager; to == null goes back to the state before. */
    private static void transition(StubServer s, String path, boolean byExecutor, String to, String text, int notice, String... from) {
        s.route(path, req -> {
            JsonObject t = need(s.store.row("tasks", req.require("task_id")), "任务");
            String me = req.userId(), status = s(t, "status");
            if (!me.equals(str(t, byExecutor ? "executor_id" : "manager_id")) || !java.util.Arrays.asList(from).contains(status))
                throw new ApiException(1, "当前状态不能进行此操作");
            String next = to != null ? to : s(t, "prev_status").isEmpty() ? "1" : s(t, "prev_status");
            t.addProperty("prev_status", status);
            t.addProperty("status", next);
            t.addProperty("updated_at", UserRoutes.now());
            log(s.store, "task_logs", "task_id", t, next, text);
            note(req, str(t, byExecutor ? "manager_id" : "executor_id"), notice, t, text + "：" + s(t, "name"));
            return null;
        });
    }

    private static JsonObject newTask(Req req, JsonObject mgr, JsonObject ex, String name, JsonObject request) throws ApiException {
        Store st = req.server.store;
        JsonObject t = new JsonObject();
        String num = String.format("%06d", st.table("tasks").size() + 1);
        t.addProperty("task_no_prefix", "RW");
        t.addProperty("task_no_num", num);
        t.addProperty("task_no", "RW" + num);
        t.addProperty("name", name);
        t.addProperty("status", "1");
        t.addProperty("type", req.get("type", ""));
        t.addProperty("type_name", s(find(st, "task_types", "task_type_id", req.get("type")), "name"));
        t.addProperty("is_deleted", "0");
        t.addProperty("customer_id", req.get("customer_id", ""));
        t.addProperty("org_id", str(mgr, "org_id"));
        t.addProperty("org_name", str(mgr, "org_name"));
        t.addProperty("executor_id", id(ex));
        t.addProperty("executor_role_id", rid(ex));
        t.addProperty("manager_id", id(mgr));
        t.addProperty("manager_role_id", rid(mgr));
        t.addProperty("task_request_id", request == null ? "0" : id(request));
        t.addProperty("request_msg", request == null ? "" : s(request, "request_msg"));
        t.addProperty("reject_msg", "");
        t.addProperty("product_ids", req.get("product_ids", ""));
        t.addProperty("created_at", UserRoutes.now());
        t.addProperty("updated_at", UserRoutes.now());
        JsonArray jobs = new JsonArray();
        for (String jid : UserRoutes.ids(req.get("task_job_ids", ""))) {
            JsonObject tpl = find(st, "task_jobs", "task_job_id", jid);
            if (tpl == null) continue;
            JsonObject j = copyOf(tpl);
            j.addProperty("status", "0");
            jobs.add(st.insert("task_ex_jobs", "task_ex_job_id", j));
        }
        t.add("task_jobs", jobs);
        t.add("reviewed_by", new JsonArray());
        st.insert("tasks", "task_id", t);
        log(st, "task_logs", "task_id", t, "1", "任务已发布，执行人：" + s(ex, "name"));
        return t;
    }

    static JsonObject taskOut(Req req, JsonObject t) throws ApiException {
        Store st = req.server.store;
        String tid = id(t);
        JsonObject o = copyOf(t);
        o.remove("reviewed_by");
        o.remove("prev_status");
        JsonObject ex = user(req, str(t, "executor_id"));
        o.add("executor", ex);
        o.add("requester", ex);
        o.add("manager", user(req, str(t, "manager_id")));
        JsonObject c = st.row("customers", str(t, "customer_id"));
        o.add("customer", c == null ? new JsonObject() : c);
        o.add("products", products(st, str(t, "product_ids")));
        o.addProperty("has_msg", st.where("task_msgs", m -> tid.equals(str(m, "task_id"))).isEmpty() ? 0 : 1);
        o.addProperty("reviewed", has(arr(t, "reviewed_by"), req.userId()) ? 1 : 0);
        o.addProperty("is_team_member", teamStatus(st, str(t, "manager_id"), str(t, "executor_id")) == 2 ? 1 : 0);
        return o;
    }

    static List<JsonObject> tasksOut(Req req, List<JsonObject> l) throws ApiException {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : l) out.add(taskOut(req, t));
        return out;
    }

    private static JsonObject requestOut(Req req, JsonObject r) throws ApiException {
        Store st = req.server.store;
        String rid = id(r);
        JsonObject o = copyOf(r);
        o.add("requester", user(req, str(r, "requester_id")));
        o.add("manager", user(req, str(r, "manager_id")));
        o.add("products", products(st, str(r, "product_ids")));
        o.addProperty("has_msg", st.where("task_request_msgs", m -> rid.equals(str(m, "task_request_id"))).isEmpty() ? 0 : 1);
        int team = teamStatus(st, str(r, "manager_id"), str(r, "requester_id"));
        o.addProperty("team_status", team);
        o.addProperty("is_team_member", team == 2 ? 1 : 0);
        return o;
    }

    /** The pending application of the request, which the signed-in account must be the given party of. */
    private static JsonObject request(Req req, String party) throws ApiException {
        JsonObject r = need(req.server.store.row("task_requests", req.require("task_request_id")), "任务申请");
        if (!req.userId().equals(str(r, party)) || !"1".equals(str(r, "status"))) throw new ApiException(1, "当前状态不能进行此操作");
        return r;
    }

    private static void log(Store st, String table, String refKey, JsonObject ref, String type, String content) {
        JsonObject l = new JsonObject();
        l.addProperty(refKey, id(ref));
        l.addProperty("type", type);
        l.addProperty("content", content);
        l.addProperty("org_id", str(ref, "org_id"));
        l.addProperty("created_at", UserRoutes.now());
        st.insert(table, "task_log_id", l);
    }

    private static JsonObject logs(Req req, String table, String refKey) throws ApiException {
        req.user();
        String ref = req.require(refKey);
        List<JsonObject> l = req.server.store.where(table, r -> ref.equals(str(r, refKey)));
        l.sort(newest());
        return page(l, req);
    }

    private static void leaveMessages(StubServer s, String path, String table, String refTable, String refKey, String party, int notice) {
        Store st = s.store;
        s.route(path + "/create", req -> {
            JsonObject me = req.user();
            JsonObject ref = need(st.row(refTable, req.require(refKey)), "任务");
            JsonObject m = new JsonObject();
            m.addProperty(refKey, id(ref));
            m.addProperty("sender_id", id(me));
            m.addProperty("sender_role_id", rid(me));
            m.addProperty("org_id", str(ref, "org_id"));
            m.addProperty("content", req.require("content"));
            m.addProperty("created_at", UserRoutes.now());
            st.insert(table, path + "_id", m);
            String other = id(me).equals(str(ref, party)) ? str(ref, "manager_id") : str(ref, party);
            note(req, other, notice, m, s(m, "content"));
            req.message("留言成功");
            return null;
        });
        s.route(path + "/list", req -> {
            req.user();
            String ref = req.require(refKey);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject m : st.where(table, m -> ref.equals(str(m, refKey)))) {
                JsonObject o = copyOf(m);
                o.add("sender", user(req, str(m, "sender_id")));
                l.add(o);
            }
            l.sort(newest());
            return page(l, req);
        });
    }

    // ---- reviews: org_review (a salesperson reviews the company) and account_review (a manager reviews the salesperson) ----
    private static void reviews(StubServer s, boolean org) {
        Store st = s.store;
        String p = org ? "org" : "account", table = p + "_reviews", key = p + "_review_id";
        s.route(p + "_review/create", req -> {
            JsonObject me = req.user();
            JsonObject t = need(st.row("tasks", req.require("task_id")), "任务");
            if (!"3".equals(str(t, "status"))) throw new ApiException(1, "任务完成后才能点评");
            JsonObject r = review(t, me, str(t, org ? "manager_id" : "executor_id"), req.get("content", ""));
            r.addProperty("rate", req.get("rate", "5"));
            r.addProperty("is_reply", "0");
            r.addProperty("reply_review_id", "0");
            st.insert(table, key, r);
            r.addProperty("review_id", id(r));
            arr(t, "reviewed_by").add(new JsonPrimitive(id(me)));
            if (!org) {
                double sum = 0;
                List<JsonObject> all = st.where(table, x -> "0".equals(str(x, "is_reply")) && s(r, "receiver_id").equals(str(x, "receiver_id")));
                for (JsonObject x : all) sum += Double.parseDouble(s(x, "rate"));
                UserRoutes.account(st, str(r, "receiver_id")).addProperty("review_value", String.format(Locale.US, "%.1f", sum / all.size()));
            }
            note(req, str(r, "receiver_id"), org ? 33 : 31, r, s(me, "name") + "点评了" + (org ? "你的公司：" : "你：") + s(r, "content"));
            req.message("点评成功");
            return null;
        });
        s.route(p + "_review/reply", req -> {
            JsonObject me = req.user();
            JsonObject target = need(st.row(table, req.require(key)), "点评");
            JsonObject r = review(target, me, str(target, "sender_id"), req.require("content"));
            r.addProperty("is_reply", "1");
            r.addProperty("reply_review_id", "1".equals(str(target, "is_reply")) ? id(target) : "0");
            r.addProperty("review_id", str(target, "review_id"));
            st.insert(table, key, r);
            note(req, str(r, "receiver_id"), org ? 34 : 32, r, s(me, "name") + "回复了你：" + s(r, "content"));
            req.message("回复成功");
            return null;
        });
        s.route(p + "_review/list", req -> {
            String of = org ? req.require("org_id") : id(need(UserRoutes.account(st, req.require("account_role_id")), "用户"));
            List<JsonObject> l = st.where(table, r -> "0".equals(str(r, "is_reply")) && of.equals(str(r, org ? "org_id" : "receiver_id")));
            l.sort(newest());
            return page(reviewsOut(req, table, l), req);
        });
        s.route(p + "_review/reply_list", req -> {
            String root = str(need(st.row(table, req.require(key)), "点评"), "review_id");
            List<JsonObject> l = st.where(table, r -> "1".equals(str(r, "is_reply")) && root.equals(str(r, "review_id")));
            l.sort(newest().reversed());
            return page(reviewsOut(req, table, l), req);
        });
        s.route(p + "_review/detail", req -> reviewOut(req, table, need(st.row(table, req.require(key)), "点评")));
        s.route(p + "_review/like", req -> {
            JsonArray likes = arr(need(st.row(table, req.require(key)), "点评"), "likes");
            if (!has(likes, req.userId())) likes.add(new JsonPrimitive(req.userId()));
            return null;
        });
        s.route(p + "_review/cancel_like", req -> {
            JsonObject r = need(st.row(table, req.require(key)), "点评");
            JsonArray left = new JsonArray();
            for (JsonElement e : arr(r, "likes")) if (!e.getAsString().equals(req.userId())) left.add(e);
            r.add("likes", left);
            return null;
        });
        if (org) s.route("org_review/org_detail", req -> CatalogRoutes.company(req, need(st.row("orgs", req.require("org_id")), "公司")));
        else s.route("account_review/account_detail", req -> user(req, id(need(UserRoutes.account(st, req.require("account_role_id")), "用户"))));
    }

    private static JsonObject review(JsonObject ref, JsonObject me, String to, String content) {
        JsonObject r = new JsonObject();
        r.addProperty("task_id", str(ref, "task_id"));
        r.addProperty("org_id", str(ref, "org_id"));
        r.addProperty("content", content);
        r.addProperty("sender_id", id(me));
        r.addProperty("receiver_id", to);
        r.addProperty("created_at", UserRoutes.now());
        r.add("likes", new JsonArray());
        return r;
    }

    private static JsonObject reviewOut(Req req, String table, JsonObject r) throws ApiException {
        Store st = req.server.store;
        String rid = id(r);
        JsonObject o = copyOf(r);
        o.remove("likes");
        o.addProperty("like_count", arr(r, "likes").size());
        o.addProperty("like_status", has(arr(r, "likes"), req.userId()) ? 1 : 0);
        o.addProperty("reply_count", st.where(table, x -> "1".equals(str(x, "is_reply")) && rid.equals(str(x, "review_id"))).size());
        o.add("sender", user(req, str(r, "sender_id")));
        o.add("receiver", user(req, str(r, "receiver_id")));
        return o;
    }

    private static List<JsonObject> reviewsOut(Req req, String table, List<JsonObject> l) throws ApiException {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : l) out.add(reviewOut(req, table, r));
        return out;
    }

    // ---- team: a sales manager leads one team of salespeople, who join by accepting an invite ----
    private static void team(StubServer s) {
        Store st = s.store;
        s.route("team/list", req -> {
            String me = req.userId();
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject m : st.where("team_members", m -> me.equals(str(m, "account_id")))) {
                JsonObject t = st.row("teams", str(m, "team_id"));
                if (t == null) continue;
                JsonObject o = user(req, str(t, "leader_id"));
                if (o == null) o = new JsonObject();
                o.addProperty("team_id", id(t));
                o.addProperty("name", str(t, "name"));
                o.addProperty("team_role", "1");
                l.add(o);
            }
            return page(l, req);
        });
        s.route("team/members", req -> {
            JsonObject t = req.get("team_id") != null ? need(st.row("teams", req.get("team_id")), "团队") : team(st, req.user(), false);
            JsonArray members = new JsonArray();
            if (t != null && req.get("team_id") != null) {
                JsonObject leader = user(req, str(t, "leader_id"));
                if (leader != null) {
                    leader.addProperty("team_id", id(t));
                    leader.addProperty("team_role", "1");
                    leader.addProperty("team_visible", 1);
                    members.add(leader);
                }
            }
            if (t != null) for (JsonObject m : st.where("team_members", m -> id(t).equals(str(m, "team_id")))) {
                JsonObject o = user(req, str(m, "account_id"));
                if (o == null) continue;
                o.addProperty("team_id", id(t));
                o.addProperty("team_role", str(m, "team_role"));
                o.add("team_visible", m.get("team_visible"));
                members.add(o);
            }
            JsonObject d = new JsonObject();
            d.add("members", members);
            return d;
        });
        s.route("team/find", req -> {
            JsonObject me = req.user();
            String name = req.require("username");
            JsonArray list = new JsonArray();
            for (JsonObject a : st.where("accounts", a -> name.equals(str(a, "phone")) || name.equals(str(a, "username")))) {
                JsonObject o = user(req, id(a));
                o.addProperty("team_status", id(a).equals(id(me)) || manager(a) ? 0 : teamStatus(st, id(me), id(a)));
                list.add(o);
            }
            JsonObject d = new JsonObject();
            d.add("list", list);
            return d;
        });
        s.route("team/invite", req -> {
            JsonObject me = req.user();
            JsonObject to = need(UserRoutes.account(st, req.require("account_role_id")), "用户");
            JsonObject t = team(st, me, true);
            if (member(st, t, id(to)) != null) throw new ApiException(1, "对方已经是团队成员");
            List<JsonObject> pending = st.where("team_invites", i -> id(t).equals(str(i, "team_id"))
                    && id(to).equals(str(i, "receiver_id")) && "1".equals(str(i, "status")));
            JsonObject inv = pending.isEmpty() ? new JsonObject() : pending.get(0);
            inv.addProperty("team_id", id(t));
            inv.addProperty("status", "1");
            inv.addProperty("creator_id", id(me));
            inv.addProperty("creator_role_id", rid(me));
            inv.addProperty("receiver_id", id(to));
            inv.addProperty("receiver_role_id", rid(to));
            inv.addProperty("task_request_id", req.get("task_request_id", "0"));
            inv.addProperty("created_at", UserRoutes.now());
            inv.addProperty("updated_at", UserRoutes.now());
            if (pending.isEmpty()) st.insert("team_invites", "team_invite_id", inv);
            note(req, id(to), 10, inv, s(me, "name") + "邀请你加入团队：" + s(t, "name"));
            req.message("邀请成功");
            return null;
        });
        s.route("team/response", req -> {
            JsonObject me = req.user();
            JsonObject inv = need(st.row("team_invites", req.require("team_invite_id")), "邀请");
            String status = req.require("status");
            if (!id(me).equals(str(inv, "receiver_id")) || !"1".equals(str(inv, "status")) || !(status.equals("2") || status.equals("3")))
                throw new ApiException(1, "该邀请已处理");
            inv.addProperty("status", status);
            inv.addProperty("updated_at", UserRoutes.now());
            JsonObject t = need(st.row("teams", str(inv, "team_id")), "团队");
            if (status.equals("2") && member(st, t, id(me)) == null) {
                JsonObject m = new JsonObject();
                m.addProperty("team_id", id(t));
                m.addProperty("account_id", id(me));
                m.addProperty("account_role_id", rid(me));
                m.addProperty("team_role", "2");
                m.addProperty("team_visible", 1);
                m.addProperty("created_at", UserRoutes.now());
                st.insert("team_members", "team_member_id", m);
            }
            note(req, str(inv, "creator_id"), status.equals("2") ? 11 : 12, inv,
                    s(me, "name") + (status.equals("2") ? "加入了你的团队" : "忽略了你的团队邀请"));
            return null;
        });
        s.route("team/member_visible_setting", req -> {
            JsonObject m = myMember(req);
            m.addProperty("team_visible", req.getInt("visible", 1));
            return null;
        });
        s.route("team/delete", req -> {
            st.table("team_members").remove(id(myMember(req)));
            req.message("已移出团队");
            return null;
        });
    }

    /** The member row (by account_role_id) in the signed-in manager's team. */
    private static JsonObject myMember(Req req) throws ApiException {
        Store st = req.server.store;
        JsonObject a = need(UserRoutes.account(st, req.require("account_role_id")), "用户");
        return need(member(st, team(st, req.user(), false), id(a)), "团队成员");
    }

    /** The team the manager leads, created on first need. */
    static JsonObject team(Store st, JsonObject mgr, boolean create) {
        for (JsonObject t : st.table("teams").values()) if (id(mgr).equals(str(t, "leader_id"))) return t;
        if (!create) return null;
        JsonObject t = new JsonObject();
        t.addProperty("name", s(mgr, "org_name").isEmpty() ? s(mgr, "name") + "的团队" : s(mgr, "org_name"));
        t.addProperty("leader_id", id(mgr));
        t.addProperty("leader_role_id", rid(mgr));
        t.addProperty("org_id", str(mgr, "org_id"));
        t.addProperty("created_at", UserRoutes.now());
        return st.insert("teams", "team_id", t);
    }

    private static JsonObject member(Store st, JsonObject team, String accountId) {
        if (team == null) return null;
        List<JsonObject> l = st.where("team_members", m -> id(team).equals(str(m, "team_id")) && accountId.equals(str(m, "account_id")));
        return l.isEmpty() ? null : l.get(0);
    }

    /** 2 the account is in the manager's team, 3 invited and not answered yet, 1 neither. */
    static int teamStatus(Store st, String managerId, String accountId) {
        JsonObject mgr = UserRoutes.account(st, managerId);
        JsonObject t = mgr == null ? null : team(st, mgr, false);
        if (t == null || accountId == null) return 1;
        if (member(st, t, accountId) != null) return 2;
        return st.where("team_invites", i -> id(t).equals(str(i, "team_id")) && accountId.equals(str(i, "receiver_id"))
                && "1".equals(str(i, "status"))).isEmpty() ? 1 : 3;
    }

    // ---- helpers shared with WorkRoutes and NoticeRoutes ----

    /** A notice from the signed-in account to another (none to oneself). */
    static void note(Req req, String to, int type, JsonObject ref, String content) throws ApiException {
        String me = req.userId();
        if (to == null || to.isEmpty() || to.equals(me)) return;
        NoticeRoutes.add(req.server.store, to, type, ref, content).addProperty("sender_id", me);
    }

    /** The account as the signed-in account sees it (a UserBean), or null. */
    static JsonObject user(Req req, String accountId) throws ApiException {
        JsonObject a = UserRoutes.account(req.server.store, accountId);
        return a == null ? null : UserRoutes.userBean(req.server.store, a, req.userId());
    }

    static boolean manager(JsonObject account) {
        return "21".equals(str(account, "role"));
    }

    /** A row by its id, else the first whose key holds the value. */
    static JsonObject find(Store st, String table, String key, String v) {
        if (v == null) return null;
        JsonObject r = st.row(table, v);
        if (r != null) return r;
        for (JsonObject x : st.table(table).values()) if (v.equals(str(x, key))) return x;
        return null;
    }

    static JsonObject need(JsonObject row, String what) throws ApiException {
        if (row == null) throw new ApiException(11, what + "不存在");
        return row;
    }

    static String rid(JsonObject account) {
        String r = str(account, "account_role_id");
        return r == null || r.isEmpty() ? id(account) : r;
    }

    static String s(JsonObject o, String key) {
        String v = str(o, key);
        return v == null ? "" : v;
    }

    /** The file records (FileBean) of comma-separated file ids. */
    static JsonArray files(Store st, String csv) {
        JsonArray a = new JsonArray();
        for (String f : UserRoutes.ids(csv)) if (st.row("files", f) != null) a.add(st.row("files", f));
        return a;
    }

    static JsonArray products(Store st, String csv) {
        JsonArray a = new JsonArray();
        for (String p : UserRoutes.ids(csv)) {
            JsonObject r = find(st, "products", "product_id", p);
            if (r != null) a.add(r);
        }
        return a;
    }

    /** The array under the key, added empty when missing. */
    static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    static boolean has(JsonArray a, String v) {
        for (JsonElement e : a) if (e.getAsString().equals(v)) return true;
        return false;
    }

    private static JsonObject option(JsonObject parent, String optionId) {
        for (JsonElement e : arr(parent, "options")) {
            JsonObject o = e.getAsJsonObject();
            if (optionId.equals(str(o, "task_screen_option_id"))) return o;
            if (o.has("options")) {
                JsonObject c = option(o, optionId);
                if (c != null) return c;
            }
        }
        return null;
    }

    /** Newest first: by numeric id, descending (ids grow with time). */
    static Comparator<JsonObject> newest() {
        return Comparator.comparingLong((JsonObject r) -> num(str(r, "id"))).reversed();
    }

    static long num(String v) {
        try {
            return Long.parseLong(v);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Orders "time_asc|desc", "task_no_asc|desc", "username_asc|desc" (name of the account under userKey); default newest first. */
    private static void sort(Store st, List<JsonObject> l, String order, String userKey) {
        Comparator<JsonObject> c;
        if (order.startsWith("task_no")) c = Comparator.comparing((JsonObject t) -> s(t, "task_no"));
        else if (order.startsWith("username")) c = Comparator.comparing((JsonObject t) -> s(UserRoutes.account(st, str(t, userKey)), "name"));
        else c = Comparator.comparing((JsonObject t) -> s(t, "updated_at"));
        c = c.thenComparingLong(t -> num(str(t, "id")));
        l.sort(order.endsWith("_asc") ? c : c.reversed());
    }
}
