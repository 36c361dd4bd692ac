// Friends, friend requests, blacklist, labels (visible groups), chat groups and the IM token of the server replacement;
// also the company code application (org/request_code).
package com.xz.rrx.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.xz.rrx.server.StubServer.ApiException;
import com.xz.rrx.server.StubServer.Req;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.xz.rrx.server.StubServer.page;
import static com.xz.rrx.server.StubServer.str;
import static com.xz.rrx.server.UserRoutes.account;
import static com.xz.rrx.server.UserRoutes.id;
import static com.xz.rrx.server.UserRoutes.ids;
import static com.xz.rrx.server.UserRoutes.intOf;
import static com.xz.rrx.server.UserRoutes.now;
import static com.xz.rrx.server.UserRoutes.userBean;

final class SocialRoutes {
    static void install(StubServer s) {
        Store st = s.store;

        // The IM refuses private messages from an account the recipient has blacklisted.
        s.im.setBlacklist((to, from) -> {
            synchronized (st) {
                JsonObject f = friendRow(st, to, from);
                return f != null && intOf(f, "in_blacklist") == 1;
            }
        });

        s.route("instant_message/rongcloud_token", req -> {
            JsonObject d = new JsonObject();
            d.addProperty("token", s.im.tokenFor(req.userId()));
            return d;
        });

        s.route("org/request_code", req -> {
            JsonObject r = new JsonObject();
            for (String k : new String[]{"name", "email", "username", "phone"}) r.addProperty(k, req.get(k, ""));
            r.addProperty("created_at", now());
            st.insert("org_code_requests", "org_code_request_id", r);
            System.out.println("[stub-server] company code requested: " + r);
            req.message("申请已提交，我们会尽快与您联系");
            return null;
        });

        // ---- friends: a "friends" row per direction {account_id, friend_account_id, status "1" friend / "0" not, in_blacklist} ----

        s.route("friend/list", req -> {
            String me = req.userId();
            return list(items(st, me, st.where("friends", f -> me.equals(str(f, "account_id")) && "1".equals(str(f, "status")))));
        });
        s.route("friend/account_info", req -> userBean(st, need(account(st, req.require("account_id")), "用户"), req.userId()));
        s.route("friend/find", req -> {
            String me = req.userId(), key = req.require("username");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject a : st.table("accounts").values())
                if (key.equals(str(a, "phone")) || key.equals(str(a, "username")) || String.valueOf(str(a, "name")).contains(key))
                    l.add(userBean(st, a, me));
            return list(l);
        });
        s.route("friend/phone_book_friend", req -> {
            String me = req.userId();
            JsonObject book = st.row("phone_books", me);
            List<JsonObject> l = new ArrayList<>();
            if (book != null) for (JsonObject a : st.table("accounts").values())
                if (!id(a).equals(me) && book.getAsJsonArray("phones").contains(new JsonPrimitive(String.valueOf(str(a, "phone")))))
                    l.add(userBean(st, a, me));
            return list(l);
        });
        s.route("friend/add", req -> {
            add(st, req.user(), need(account(st, req.require("account_id")), "用户"));
            req.message("已添加好友");
            return null;
        });
        s.route("friend/add_multiple_user", req -> {
            for (String id : ids(req.require("account_ids"))) add(st, req.user(), need(account(st, id), "用户"));
            req.message("已添加好友");
            return null;
        });
        s.route("friend/delete", req -> {
            JsonObject f = friendRow(st, req.userId(), req.require("friend_account_id"));
            if (f != null) {
                f.addProperty("status", "0");
                if (intOf(f, "in_blacklist") == 0) st.table("friends").remove(id(f));
            }
            req.message("已删除好友");
            return null;
        });
        s.route("friend/black", req -> {
            JsonObject f = friendRow(st, req.userId(), id(need(account(st, req.require("account_id")), "用户")));
            if (f == null) f = row(st, req.user(), account(st, req.get("account_id")), "0");
            f.addProperty("in_blacklist", 1);
            req.message("已加入黑名单");
            return null;
        });
        s.route("friend/black_remove", req -> {
            JsonObject f = friendRow(st, req.userId(), req.require("account_id"));
            if (f != null) {
                f.addProperty("in_blacklist", 0);
                if (!"1".equals(str(f, "status"))) st.table("friends").remove(id(f));
            }
            req.message("已移出黑名单");
            return null;
        });
        s.route("friend/black_list", req -> {
            String me = req.userId();
            return list(items(st, me, st.where("friends", f -> me.equals(str(f, "account_id")) && intOf(f, "in_blacklist") == 1)));
        });

        // ---- friend requests: made by friend/add for the added account; status 1 open, 2 accepted, 3 refused ----

        s.route("friend/request_list", req -> {
            String me = req.userId();
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject r : st.where("friend_requests", r -> me.equals(str(r, "account_id")))) {
                JsonObject o = UserRoutes.copyOf(r);
                o.remove("seen");
                o.addProperty("friend_status", isFriend(st, me, str(r, "requester_id")) ? "1" : "0");
                o.add("requester", userBean(st, need(account(st, str(r, "requester_id")), "用户"), me));
                l.add(o);
            }
            Collections.reverse(l);
            return list(l);
        });
        s.route("friend/new_request_status", req -> {
            String me = req.userId();
            int n = st.where("friend_requests", r -> me.equals(str(r, "account_id")) && "1".equals(str(r, "status"))
                    && intOf(r, "seen") == 0).size();
            JsonObject d = new JsonObject();
            d.addProperty("count", n);
            d.addProperty("new_count", n);
            return d;
        });
        s.route("friend/reset_request_status", req -> {
            String me = req.userId();
            for (JsonObject r : st.where("friend_requests", r -> me.equals(str(r, "account_id")))) r.addProperty("seen", 1);
            return null;
        });
        s.route("friend/request_delete", req -> {
            st.table("friend_requests").remove(id(myRequest(st, req)));
            req.message("已删除");
            return null;
        });
        s.route("friend/response", req -> {
            JsonObject r = myRequest(st, req);
            String status = req.require("status");
            r.addProperty("status", status);
            r.addProperty("seen", 1);
            if ("2".equals(status)) befriend(st, req.user(), need(account(st, str(r, "requester_id")), "用户"));
            req.message("2".equals(status) ? "已添加好友" : "已拒绝");
            return null;
        });

        // ---- labels: the signed-in account's named sets of friends, used by the privacy settings ----

        s.route("account/create_visible_group", req -> {
            JsonObject g = new JsonObject();
            g.addProperty("name", req.require("name"));
            g.addProperty("account_id", req.userId());
            g.addProperty("target_account_ids", String.join(",", ids(req.get("account_ids"))));
            g.addProperty("created_at", now());
            g.addProperty("updated_at", now());
            st.insert("visible_groups", "visible_option_group_id", g);
            req.message("标签已创建");
            return null;
        });
        s.route("account/visible_group_list", req -> {
            String me = req.userId();
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject g : st.where("visible_groups", g -> me.equals(str(g, "account_id")))) {
                JsonObject o = UserRoutes.copyOf(g);
                JsonArray accounts = new JsonArray();
                for (String a : ids(str(g, "target_account_ids")))
                    if (account(st, a) != null) accounts.add(userBean(st, account(st, a), me));
                o.add("accounts", accounts);
                l.add(o);
            }
            return list(l);
        });
        s.route("account/update_visible_group", req -> {
            JsonObject g = myLabel(st, req);
            g.addProperty("target_account_ids", String.join(",", ids(req.get("account_ids"))));
            g.addProperty("updated_at", now());
            req.message("标签已保存");
            return null;
        });
        s.route("account/delete_visible_group", req -> {
            st.table("visible_groups").remove(id(myLabel(st, req)));
            req.message("标签已删除");
            return null;
        });

        // ---- chat groups: "groups" rows {group_id, name, creator_id, members: [account ids]} (the IM replacement reads members) ----

        s.route("group/create", req -> {
            JsonObject me = req.user();
            JsonArray members = new JsonArray();
            members.add(new JsonPrimitive(id(me)));
            List<String> names = new ArrayList<>();
            names.add(str(me, "name"));
            for (String a : ids(req.get("account_ids"))) {
                JsonObject x = need(account(st, a), "用户");
                if (!members.contains(new JsonPrimitive(id(x)))) {
                    members.add(new JsonPrimitive(id(x)));
                    names.add(str(x, "name"));
                }
            }
            JsonObject g = new JsonObject();
            g.addProperty("name", req.get("name", String.join("、", names.subList(0, Math.min(3, names.size())))));
            g.addProperty("notice", "");
            g.addProperty("creator_id", id(me));
            g.addProperty("creator_role_id", str(me, "account_role_id"));
            g.addProperty("created_at", now());
            g.addProperty("updated_at", now());
            g.add("members", members);
            st.insert("groups", "group_id", g);
            req.message("群组已创建");
            return detail(st, g);
        });
        s.route("group/list", req -> {
            JsonPrimitive me = new JsonPrimitive(req.userId());
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject g : st.where("groups", g -> g.getAsJsonArray("members").contains(me))) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"group_id", "name", "avatar"}) o.add(k, g.get(k));
                l.add(o);
            }
            return page(l, req);
        });
        s.route("group/detail", req -> detail(st, group(st, req, false)));
        s.route("group/update", req -> {
            JsonObject g = group(st, req, false);
            g.addProperty("name", req.require("name"));
            g.addProperty("updated_at", now());
            req.message("群名称已修改");
            return null;
        });
        s.route("group/manager_transfer", req -> {
            JsonObject g = group(st, req, true);
            String to = id(need(account(st, req.require("account_id")), "用户"));
            if (!g.getAsJsonArray("members").contains(new JsonPrimitive(to))) throw new ApiException(1, "该用户不在群组中");
            g.addProperty("creator_id", to);
            g.addProperty("creator_role_id", str(account(st, to), "account_role_id"));
            req.message("已转让群主");
            return null;
        });
        s.route("group/add_user", req -> {
            JsonArray m = group(st, req, false).getAsJsonArray("members");
            for (String a : ids(req.require("account_ids"))) {
                JsonPrimitive x = new JsonPrimitive(id(need(account(st, a), "用户")));
                if (!m.contains(x)) m.add(x);
            }
            req.message("已添加群成员");
            return null;
        });
        s.route("group/delete_user", req -> {
            JsonObject g = group(st, req, true);
            for (String a : ids(req.require("account_ids")))
                g.getAsJsonArray("members").remove(new JsonPrimitive(id(need(account(st, a), "用户"))));
            req.message("已移除群成员");
            return null;
        });
        s.route("group/quit", req -> {
            JsonObject g = group(st, req, false);
            JsonArray m = g.getAsJsonArray("members");
            m.remove(new JsonPrimitive(req.userId()));
            if (m.size() == 0) st.table("groups").remove(id(g));
            else if (req.userId().equals(str(g, "creator_id"))) g.addProperty("creator_id", m.get(0).getAsString());
            req.message("已退出群组");
            return null;
        });
        // Dismissing tells every other member's IM client by the command RongCloudEvent acts on ("dismissGroup").
        s.route("group/delete", req -> {
            JsonObject g = group(st, req, true);
            JsonObject data = new JsonObject();
            data.addProperty("group_id", id(g));
            JsonObject cmd = new JsonObject();
            cmd.addProperty("name", "dismissGroup");
            cmd.addProperty("data", data.toString());
            s.im.sendSystem(req.userId(), "group", id(g), "RC:CmdNtf", cmd.toString());
            st.table("groups").remove(id(g));
            req.message("群组已解散");
            return null;
        });
    }

    /** The owner's row about the other account, or null. */
    static JsonObject friendRow(Store st, String ownerId, String otherId) {
        for (JsonObject f : st.table("friends").values())
            if (ownerId.equals(str(f, "account_id")) && String.valueOf(otherId).equals(str(f, "friend_account_id"))) return f;
        return null;
    }

    /** Has the owner got the other account among their friends? */
    static boolean isFriend(Store st, String ownerId, String otherId) {
        JsonObject f = friendRow(st, ownerId, otherId);
        return f != null && "1".equals(str(f, "status"));
    }

    private static JsonObject row(Store st, JsonObject me, JsonObject other, String status) {
        JsonObject f = new JsonObject();
        f.addProperty("account_id", id(me));
        f.addProperty("account_role_id", str(me, "account_role_id"));
        f.addProperty("friend_account_id", id(other));
        f.addProperty("friend_role_id", str(other, "account_role_id"));
        f.addProperty("status", status);
        f.addProperty("in_blacklist", 0);
        return st.insert("friends", "friend_id", f);
    }

    private static void befriend(Store st, JsonObject me, JsonObject other) {
        JsonObject f = friendRow(st, id(me), id(other));
        if (f == null) row(st, me, other, "1");
        else f.addProperty("status", "1");
    }

    /** me adds other: other becomes my friend, and other gets a friend request from me (unless I am theirs already). */
    private static void add(Store st, JsonObject me, JsonObject other) throws ApiException {
        if (id(me).equals(id(other))) throw new ApiException(1, "不能添加自己为好友");
        befriend(st, me, other);
        for (JsonObject r : st.where("friend_requests", r -> id(me).equals(str(r, "account_id"))
                && id(other).equals(str(r, "requester_id")) && "1".equals(str(r, "status")))) r.addProperty("status", "2");
        if (isFriend(st, id(other), id(me))) return;
        st.table("friend_requests").values().removeIf(r -> id(other).equals(str(r, "account_id")) && id(me).equals(str(r, "requester_id")));
        JsonObject r = new JsonObject();
        r.addProperty("account_id", id(other));
        r.addProperty("account_role_id", str(other, "account_role_id"));
        r.addProperty("requester_id", id(me));
        r.addProperty("requester_role_id", str(me, "account_role_id"));
        r.addProperty("status", "1");
        r.addProperty("seen", 0);
        r.addProperty("created_at", now());
        st.insert("friend_requests", "friend_request_id", r);
    }

    /** FriendItemBean / BlackBean of friends rows: the row with the friend's UserBean. */
    private static List<JsonObject> items(Store st, String me, List<JsonObject> rows) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject f : rows) {
            JsonObject a = account(st, str(f, "friend_account_id"));
            if (a == null) continue;
            JsonObject o = UserRoutes.copyOf(f);
            o.add("friend", userBean(st, a, me));
            l.add(o);
        }
        return l;
    }

    private static JsonObject myRequest(Store st, Req req) throws ApiException {
        JsonObject r = st.row("friend_requests", req.require("friend_request_id"));
        if (r == null || !req.userId().equals(str(r, "account_id"))) throw new ApiException(11, "好友请求不存在");
        return r;
    }

    private static JsonObject myLabel(Store st, Req req) throws ApiException {
        JsonObject g = st.row("visible_groups", req.require("visible_option_group_id"));
        if (g == null || !req.userId().equals(str(g, "account_id"))) throw new ApiException(11, "标签不存在");
        return g;
    }

    /** The group named by group_id, of which the signed-in account is a member (or, creatorOnly, the creator). */
    private static JsonObject group(Store st, Req req, boolean creatorOnly) throws ApiException {
        JsonObject g = need(st.row("groups", req.require("group_id")), "群组");
        String me = req.userId();
        if (!g.getAsJsonArray("members").contains(new JsonPrimitive(me))) throw new ApiException(1, "你不在该群组中");
        if (creatorOnly && !me.equals(str(g, "creator_id"))) throw new ApiException(1, "只有群主可以操作");
        return g;
    }

    /** GroupDetailBean: the group with its members as UserBeans. */
    private static JsonObject detail(Store st, JsonObject g) {
        JsonObject o = UserRoutes.copyOf(g);
        JsonArray members = new JsonArray();
        for (JsonElement m : g.getAsJsonArray("members")) {
            JsonObject a = account(st, m.getAsString());
            if (a != null) members.add(userBean(st, a, null));
        }
        o.add("members", members);
        return o;
    }

    private static JsonObject need(JsonObject row, String what) throws ApiException {
        if (row == null) throw new ApiException(11, what + "不存在");
        return row;
    }

    private static JsonObject list(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(o);
        JsonObject d = new JsonObject();
        d.add("list", a);
        return d;
    }
}
