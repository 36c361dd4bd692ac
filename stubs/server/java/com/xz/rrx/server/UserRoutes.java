// Accounts of the server replacement: sign-up, SMS codes (written to the log), login, roles, profile, privacy,
// experience/education, regions, feedback, the version check and the update check SDK's /fir/latest.
package com.xz.rrx.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xz.rrx.server.StubServer.ApiException;
import com.xz.rrx.server.StubServer.Req;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import static com.xz.rrx.server.StubServer.page;
import static com.xz.rrx.server.StubServer.str;

/**
 * Registers the account endpoints on the StubServer and keeps their data as JsonObject rows in the
 * server's shared Store, with routes reading and changing those rows in place. SMS codes are
 * six-digit random numbers held in memory per phone; each new request for a phone replaces its
 * code, and sign-up, role activation, phone binding and the code check all compare against it
 * without removing it. Each role is its own account_roles row, and useRole copies the chosen
 * role's id, role and company fields onto the account row, so switching roles rewrites the account
 * itself. Accounts shown to other users go through userBean, which drops the password and push id
 * and blanks the phone according to privacy settings; those settings are created on first read
 * with visible_type 1 for both phone and info.
 */
public final class UserRoutes {
    /** The last SMS code made for each phone (no SMS can be sent: the code goes to the log). */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Random RANDOM = new Random();
    private static final String[] PROFILE = {"name", "username", "gender", "birthday", "avatar", "phone", "email", "work_date", "weixin", "address"};

    /** The SMS code last sent to the phone, or null. */
    public static String lastCode(String phone) {
        return CODES.get(phone);
    }

    static void install(StubServer s) {
        Store st = s.store;

        s.route("user/validate_code", req -> sendCode(req, req.require("username")));
        s.route("account/bind_phone_validate_code", req -> {
            String phone = req.require("phone");
            JsonObject other = byPhone(st, phone);
            if (other != null && other != req.user()) throw new ApiException(1, "该手机号已被绑定");
            return sendCode(req, phone);
        });

        // Checks the SMS code (and the company code, when given); for a registered phone it starts a session.
        s.route("user/validate_code_check", req -> {
            String phone = req.require("username");
            checkCode(phone, req.get("validate_code"));
            if (req.get("org_code") != null) org(st, req.get("org_code"), req.get("org_password"));
            JsonObject a = byPhone(st, phone);
            if ("1".equals(req.get("is_forget_password"))) {
                if (a == null) throw new ApiException(1, "该手机号未注册");
                req.login(id(a));
            } else if (a != null) {
                throw new ApiException(1, "该手机号已注册");
            } else {
                anonymousSession(req);
            }
            req.message("验证成功");
            return null;
        });

        // status 0 not registered, 1 salesperson, 2 manager, 3 both.
        s.route("user/check_phone_status", req -> {
            JsonObject a = byPhone(st, req.require("phone"));
            int status = 0;
            if (a != null) for (JsonObject r : roles(st, id(a))) status |= "21".equals(str(r, "role")) ? 2 : 1;
            JsonObject d = new JsonObject();
            d.addProperty("status", status);
            req.message(status == 0 ? "手机号未注册" : "手机号已注册");
            return d;
        });

        s.route("user/register", req -> {
            String phone = req.require("phone");
            checkCode(phone, req.get("validate_code"));
            if (byPhone(st, phone) != null) throw new ApiException(1, "该手机号已注册");
            String password = req.require("password");
            if (!password.equals(req.get("password_confirm"))) throw new ApiException(1, "两次输入的密码不一致");
            String role = req.get("role", "22");
            JsonObject org = "21".equals(role) ? org(st, req.get("org_code"), req.get("org_password")) : null;
            JsonObject a = new JsonObject();
            a.addProperty("username", phone);
            a.addProperty("password", password);
            a.addProperty("name", req.get("name", phone));
            a.addProperty("phone", phone);
            a.addProperty("email", req.get("email", ""));
            a.addProperty("weixin", req.get("weixin", ""));
            a.addProperty("gender", "1");
            a.addProperty("city_id", 0);
            a.addProperty("domicile_city_id", 0);
            a.addProperty("review_value", "0");
            a.addProperty("state", "1");
            a.addProperty("username_changed", 0);
            st.insert("accounts", "account_id", a);
            useRole(a, addRole(st, a, role, org));
            req.message("注册成功");
            return null;
        });

        s.route("user/active_sale_role", req -> {
            JsonObject a = activate(st, req, "22");
            addRole(st, a, "22", null);
            req.message("激活成功");
            return null;
        });
        s.route("user/active_sale_manager_role", req -> {
            JsonObject a = activate(st, req, "21");
            addRole(st, a, "21", org(st, req.get("org_code"), req.get("org_password")));
            req.message("激活成功");
            return null;
        });

        s.route("user/login", req -> {
            String name = req.require("username");
            JsonObject a = null;
            for (JsonObject x : st.table("accounts").values())
                if (name.equals(str(x, "username")) || name.equals(str(x, "phone"))) a = x;
            if (a == null || !req.get("password", "").equals(str(a, "password"))) {
                anonymousSession(req);
                throw new ApiException(101, "用户名或密码错误");
            }
            req.login(id(a));
            JsonObject role = st.row("account_roles", str(a, "account_role_id"));
            if (role != null) {
                role.addProperty("login_at", now());
                for (String k : new String[]{"app_version", "device_type", "os_version"})
                    if (req.get(k) != null) role.addProperty(k, req.get(k));
                if (req.get("device_model") != null) role.addProperty("phone_model", req.get("device_model"));
            }
            req.message("登录成功");
            return self(st, a);
        });

        s.route("user/logout", req -> {
            req.logout();
            req.message("已退出登录");
            return null;
        });

        s.route("user/reset_password", req -> {
            JsonObject a = req.user();
            String p = req.require("new_password");
            if (!p.equals(req.get("new_password_confirm"))) throw new ApiException(1, "两次输入的密码不一致");
            a.addProperty("password", p);
            req.message("密码已修改");
            return null;
        });

        // The roles of the signed-in person, each as a UserBean; current 1 marks the one in use.
        s.route("user/related_account", req -> {
            JsonObject a = req.user();
            JsonArray l = new JsonArray();
            for (JsonObject r : roles(st, id(a))) {
                JsonObject u = copyOf(a);
                u.remove("password");
                useRole(u, r);
                u.addProperty("current", str(r, "account_role_id").equals(str(a, "account_role_id")) ? 1 : 0);
                l.add(u);
            }
            return l;
        });
        s.route("user/set_role", req -> {
            useRole(req.user(), myRole(st, req));
            req.message("角色已设置");
            return self(st, req.user());
        });
        s.route("user/switch_related_account", req -> {
            useRole(req.user(), myRole(st, req));
            req.message("已切换身份");
            return self(st, req.user());
        });

        s.route("user/set_jpush_id", req -> {
            req.user().addProperty("jpush_id", req.require("jpush_id"));
            return null;
        });
        s.route("user/unset_jpush_id", req -> {
            req.user().remove("jpush_id");
            return null;
        });

        // A UserBean by account_role_id (or account_id): the signed-in account's own in full.
        s.route("account/info", req -> {
            String me = req.userId();
            JsonObject a = account(st, req.require("account_role_id"));
            if (a == null) throw new ApiException(11, "用户不存在");
            return id(a).equals(me) ? self(st, a) : userBean(st, a, me);
        });

        s.route("account/update", req -> {
            JsonObject a = req.user();
            String username = req.get("username");
            if (username != null && !username.isEmpty() && !username.equals(str(a, "username"))) {
                if (intOf(a, "username_changed") == 1) throw new ApiException(1, "用户名只能修改一次");
                for (JsonObject x : st.table("accounts").values())
                    if (x != a && (username.equals(str(x, "username")) || username.equals(str(x, "phone"))))
                        throw new ApiException(1, "用户名已被使用");
                a.addProperty("username_changed", 1);
            }
            JsonObject other = req.get("phone", "").isEmpty() ? null : byPhone(st, req.get("phone"));
            if (other != null && other != a) throw new ApiException(1, "该手机号已被其他账号使用");
            for (String k : PROFILE) {
                String v = req.get(k);
                if (v == null || v.isEmpty() && (k.equals("avatar") || k.equals("username"))) continue;
                // An avatar comes as the key of a Qiniu upload: the CDN serves it under this server's url.
                a.addProperty(k, k.equals("avatar") && !v.contains("://") ? s.url() + v : v);
            }
            setRegion(st, a, req.get("city_id"), "city_id", "province_id", "province_name", "city_name");
            setRegion(st, a, req.get("domicile_city_id"), "domicile_city_id", null, "domicile_province_name", "domicile_city_name");
            req.message("保存成功");
            return null;
        });

        // The phone book: a JSON array of {name, phones: "a,b"}; /friend/phone_book_friend reads it.
        s.route("account/upload_phone_book", req -> {
            String me = req.userId();
            JsonArray phones = new JsonArray();
            for (JsonElement c : new JsonParser().parse(req.require("data")).getAsJsonArray()) {
                String p = str(c.getAsJsonObject(), "phones");
                if (p != null) for (String x : ids(p)) phones.add(new com.google.gson.JsonPrimitive(x.replaceAll("[^0-9+]", "")));
            }
            JsonObject book = new JsonObject();
            book.addProperty("id", me);
            book.add("phones", phones);
            st.table("phone_books").put(me, book);
            req.message("通讯录已上传");
            return null;
        });

        s.route("account/bind_phone", req -> {
            JsonObject a = req.user();
            String phone = req.require("phone");
            checkCode(phone, req.get("validate_code"));
            JsonObject other = byPhone(st, phone);
            if (other != null && other != a) throw new ApiException(1, "该手机号已被绑定");
            if (str(a, "username") == null || str(a, "username").isEmpty() || str(a, "username").equals(str(a, "phone")))
                a.addProperty("username", phone);
            a.addProperty("phone", phone);
            req.message("绑定成功");
            return null;
        });

        // Privacy: type 1 phone, 2 info; visible_type 1 all, 2 nobody, 3 friends, 4 only the listed, 5 all but the listed.
        s.route("account/visible_detail", req -> privacy(st, req.userId()));
        s.route("account/visible_setting", req -> {
            JsonObject p = privacy(st, req.userId()).getAsJsonObject("1".equals(req.require("type")) ? "phone" : "info");
            p.addProperty("visible_type", Integer.parseInt(req.require("visible_type")));
            String[][] keys = {{"account_ids", "target_account_ids"}, {"group_ids", "target_group_ids"},
                    {"except_account_ids", "except_account_ids"}, {"except_group_ids", "except_group_ids"}};
            for (String[] k : keys) if (req.get(k[0]) != null) p.addProperty(k[1], req.get(k[0]));
            req.message("设置成功");
            return null;
        });

        ownRows(s, "account_education", "account_educations", "school_name", "major", "degree");
        ownRows(s, "account_experience", "account_experiences", "org_name", "job", "industry_id");
        s.route("project_experience/list", req -> {
            String exp = req.require("account_experience_id");
            return page(st.where("project_experiences", r -> exp.equals(str(r, "account_experience_id"))), req);
        });
        s.route("project_experience/create", req -> {
            JsonObject exp = st.row("account_experiences", req.require("account_experience_id"));
            if (exp == null || !req.userId().equals(str(exp, "account_id"))) throw new ApiException(11, "工作经历不存在");
            project(st, exp, req.params);
            req.message("添加成功");
            return null;
        });
        s.route("project_experience/update", req -> {
            JsonObject p = ownProject(st, req);
            for (String k : new String[]{"title", "description", "date_begin", "date_end"})
                if (req.get(k) != null) p.addProperty(k, req.get(k));
            req.message("修改成功");
            return null;
        });
        s.route("project_experience/delete", req -> {
            st.table("project_experiences").remove(id(ownProject(st, req)));
            req.message("删除成功");
            return null;
        });

        s.route("region/all_list", req -> {
            JsonObject d = new JsonObject();
            d.add("regions", tree(st, "regions", "0", "sub_regions"));
            return d;
        });

        s.route("feedback/create", req -> {
            JsonObject f = new JsonObject();
            f.addProperty("account_id", req.userId());
            for (Map.Entry<String, String> e : req.params.entrySet()) f.addProperty(e.getKey(), e.getValue());
            f.addProperty("created_at", now());
            st.insert("feedback", "feedback_id", f);
            req.message("感谢您的反馈");
            return null;
        });

        // The version the app compares with its versionCode ({code}), and the update check SDK's latest version.
        s.route("version/ping", req -> {
            JsonObject v = version(st, req.get("platform", "android"));
            JsonObject d = new JsonObject();
            d.addProperty("code", str(v, "version"));
            d.addProperty("name", str(v, "versionShort"));
            return d;
        });
        s.context("/fir/latest", ex -> {
            JsonObject v;
            synchronized (st) {
                v = copyOf(version(st, "android"));
            }
            v.remove("id");
            StubServer.send(ex, 200, "application/json; charset=utf-8", v.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    // ---- helpers, also used by the other route classes ----

    /** The time as the app shows it, e.g. "2016-03-01 09:30:00". */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static String id(JsonObject row) {
        return str(row, "id");
    }

    static int intOf(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsInt();
        } catch (RuntimeException x) {
            return 0;
        }
    }

    static JsonObject copyOf(JsonObject o) {
        return new JsonParser().parse(o.toString()).getAsJsonObject();
    }

    /** The non-empty items of a comma-separated list. */
    static List<String> ids(String csv) {
        List<String> l = new ArrayList<>();
        if (csv != null) for (String x : csv.split(",")) if (!x.trim().isEmpty()) l.add(x.trim());
        return l;
    }

    /** An account by account_id or account_role_id. */
    static JsonObject account(Store st, String idOrRole) {
        if (idOrRole == null) return null;
        JsonObject a = st.row("accounts", idOrRole);
        if (a != null) return a;
        JsonObject r = st.row("account_roles", idOrRole);
        return r == null ? null : st.row("accounts", str(r, "account_id"));
    }

    static JsonObject byPhone(Store st, String phone) {
        for (JsonObject a : st.table("accounts").values()) if (phone.equals(str(a, "phone"))) return a;
        return null;
    }

    /** The account as another account (viewerId, may be null) sees it: a UserBean with their relation, under its privacy. */
    static JsonObject userBean(Store st, JsonObject a, String viewerId) {
        JsonObject u = copyOf(a);
        u.remove("password");
        u.remove("jpush_id");
        String id = id(a);
        boolean me = id.equals(viewerId);
        JsonObject f = viewerId == null ? null : SocialRoutes.friendRow(st, viewerId, id);
        u.addProperty("friend_status", f != null && "1".equals(str(f, "status")) ? "1" : "0");
        u.addProperty("in_blacklist", f == null ? 0 : intOf(f, "in_blacklist"));
        u.addProperty("info_visible", me || visible(st, id, viewerId, "info") ? 1 : 0);
        u.addProperty("team_status", viewerId == null ? 1 : TaskRoutes.teamStatus(st, viewerId, id));
        if (!me && !visible(st, id, viewerId, "phone")) {
            if (str(a, "phone") != null && str(a, "phone").equals(str(a, "username"))) u.addProperty("username", "");
            u.addProperty("phone", "");
        }
        return u;
    }

    /** The signed-in account's own UserBean: with current_role and roles (LoginBean data). */
    static JsonObject self(Store st, JsonObject a) {
        JsonObject u = copyOf(a);
        u.remove("password");
        u.remove("jpush_id");
        JsonArray roles = new JsonArray();
        for (JsonObject r : roles(st, id(a))) {
            roles.add(r);
            if (str(r, "account_role_id").equals(str(a, "account_role_id"))) u.add("current_role", r);
        }
        u.add("roles", roles);
        u.addProperty("current", 1);
        u.addProperty("info_visible", 1);
        u.addProperty("friend_status", "0");
        return u;
    }

    /** May viewerId see the owner's phone or info ("phone" / "info"), under the owner's privacy settings? */
    static boolean visible(Store st, String ownerId, String viewerId, String kind) {
        if (ownerId.equals(viewerId)) return true;
        JsonObject p = privacy(st, ownerId).getAsJsonObject(kind);
        switch (intOf(p, "visible_type")) {
            case 2:
                return false;
            case 3:
                return viewerId != null && SocialRoutes.isFriend(st, ownerId, viewerId);
            case 4:
                return listed(st, viewerId, str(p, "target_account_ids"), str(p, "target_group_ids"));
            case 5:
                return !listed(st, viewerId, str(p, "except_account_ids"), str(p, "except_group_ids"));
            default:
                return true;
        }
    }

    private static boolean listed(Store st, String viewerId, String accountIds, String labelIds) {
        if (viewerId == null) return false;
        if (ids(accountIds).contains(viewerId)) return true;
        for (String g : ids(labelIds)) {
            JsonObject label = st.row("visible_groups", g);
            if (label != null && ids(str(label, "target_account_ids")).contains(viewerId)) return true;
        }
        return false;
    }

    /** The account's privacy settings {phone, info} (PrivacyBean each), made on first use. */
    private static JsonObject privacy(Store st, String accountId) {
        JsonObject p = st.row("privacy", accountId);
        if (p == null) {
            p = new JsonObject();
            p.addProperty("id", accountId);
            for (String kind : new String[]{"phone", "info"}) {
                JsonObject k = new JsonObject();
                k.addProperty("visible_type", 1);
                for (String f : new String[]{"target_account_ids", "target_group_ids", "except_account_ids", "except_group_ids"})
                    k.addProperty(f, "");
                p.add(kind, k);
            }
            st.table("privacy").put(accountId, p);
        }
        return p;
    }

    static List<JsonObject> roles(Store st, String accountId) {
        return st.where("account_roles", r -> accountId.equals(str(r, "account_id")));
    }

    /** Makes the role (an account_roles row) the one the account acts in. */
    private static void useRole(JsonObject a, JsonObject role) {
        for (String k : new String[]{"account_role_id", "role", "org_id", "org_name"}) a.addProperty(k, str(role, k));
    }

    private static JsonObject addRole(Store st, JsonObject a, String role, JsonObject org) {
        JsonObject r = new JsonObject();
        r.addProperty("account_id", id(a));
        r.addProperty("role", role);
        r.addProperty("nickname", str(a, "name"));
        r.addProperty("org_id", org == null ? "" : id(org));
        r.addProperty("org_name", org == null ? "" : str(org, "name"));
        r.addProperty("is_default", roles(st, id(a)).isEmpty() ? "1" : "0");
        r.addProperty("is_deleted", "0");
        r.addProperty("is_disabled", "0");
        r.addProperty("created_at", now());
        return st.insert("account_roles", "account_role_id", r);
    }

    /** The signed-in account's role named by account_role_id. */
    private static JsonObject myRole(Store st, Req req) throws ApiException {
        JsonObject r = st.row("account_roles", req.require("account_role_id"));
        if (r == null || !req.userId().equals(str(r, "account_id"))) throw new ApiException(11, "身份不存在");
        return r;
    }

    /** The account (by username = phone, with a valid SMS code) that is to gain the role. */
    private static JsonObject activate(Store st, Req req, String role) throws ApiException {
        String phone = req.require("username");
        checkCode(phone, req.get("validate_code"));
        JsonObject a = byPhone(st, phone);
        if (a == null) throw new ApiException(1, "该手机号未注册");
        for (JsonObject r : roles(st, id(a))) if (role.equals(str(r, "role"))) throw new ApiException(1, "该身份已激活");
        return a;
    }

    /** The company with this company code and password ("org_codes" rows {id: code, org_id, org_password}). */
    private static JsonObject org(Store st, String code, String password) throws ApiException {
        JsonObject c = st.row("org_codes", code);
        if (c == null || st.row("orgs", str(c, "org_id")) == null) throw new ApiException(1, "企业码不存在");
        if (!String.valueOf(password).equals(str(c, "org_password"))) throw new ApiException(1, "企业密码错误");
        return st.row("orgs", str(c, "org_id"));
    }

    private static Object sendCode(Req req, String phone) {
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        CODES.put(phone, code);
        System.out.println("[stub-server] SMS code for " + phone + ": " + code);
        req.message("验证码已发送");
        return null;
    }

    private static void checkCode(String phone, String code) throws ApiException {
        if (code == null || !code.equals(CODES.get(phone))) throw new ApiException(1, "验证码错误");
    }

    /** A session cookie with nobody signed in, as the real server sends with every reply. */
    private static void anonymousSession(Req req) {
        req.exchange.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + Long.toHexString(RANDOM.nextLong()) + "; path=/");
    }

    /** Sets a region id and its names (a city of a province in table "regions") on the account. */
    private static void setRegion(Store st, JsonObject a, String cityId, String idKey, String provinceIdKey, String provinceKey, String cityKey) {
        JsonObject city = st.row("regions", cityId);
        if (city == null) return;
        JsonObject province = st.row("regions", str(city, "parent_id"));
        a.addProperty(idKey, Integer.parseInt(cityId));
        a.addProperty(cityKey, str(city, "name"));
        a.addProperty(provinceKey, province == null ? "" : str(province, "name"));
        if (provinceIdKey != null) a.addProperty(provinceIdKey, province == null ? "" : id(province));
    }

    /** The rows of a table whose parent_id is parent, each with its children under childKey (a tree of regions, industries...). */
    static JsonArray tree(Store st, String table, String parent, String childKey) {
        JsonArray l = new JsonArray();
        for (JsonObject r : st.where(table, r -> parent.equals(String.valueOf(str(r, "parent_id"))))) {
            JsonObject o = copyOf(r);
            o.remove("parent_id");
            o.add(childKey, tree(st, table, id(r), childKey));
            l.add(o);
        }
        return l;
    }

    /** list/create/update/delete of the signed-in account's rows (education, experience) under path, with the date range and the fields. */
    private static void ownRows(StubServer s, String path, String table, String... fields) {
        Store st = s.store;
        String key = path + "_id";
        s.route(path + "/list", req -> {
            String of = req.get("account_id", req.userId());
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject r : st.where(table, r -> of.equals(str(r, "account_id")))) {
                JsonObject o = copyOf(r);
                if (table.equals("account_experiences"))
                    o.add("projects", new JsonParser().parse(st.where("project_experiences", p -> id(r).equals(str(p, "account_experience_id"))).toString()));
                l.add(o);
            }
            return page(l, req);
        });
        s.route(path + "/create", req -> {
            JsonObject r = new JsonObject();
            r.addProperty("account_id", req.userId());
            r.addProperty("created_at", now());
            fill(st, r, req, fields);
            st.insert(table, key, r);
            if (req.get("project_experience") != null)
                for (JsonElement p : new JsonParser().parse(req.get("project_experience")).getAsJsonArray())
                    project(st, r, flat(p.getAsJsonObject()));
            req.message("添加成功");
            return null;
        });
        s.route(path + "/update", req -> {
            fill(st, own(st, req, table, key), req, fields);
            req.message("修改成功");
            return null;
        });
        s.route(path + "/delete", req -> {
            JsonObject r = own(st, req, table, key);
            st.table(table).remove(id(r));
            if (table.equals("account_experiences"))
                st.table("project_experiences").values().removeIf(p -> id(r).equals(str(p, "account_experience_id")));
            req.message("删除成功");
            return null;
        });
    }

    private static void fill(Store st, JsonObject r, Req req, String[] fields) {
        for (String k : fields) if (req.get(k) != null) r.addProperty(k, req.get(k));
        for (String k : new String[]{"date_begin", "date_end"}) if (req.get(k) != null) r.addProperty(k, req.get(k));
        if (req.get("industry_id") != null) {
            JsonObject industry = st.row("industries", req.get("industry_id"));
            r.addProperty("industry_name", industry == null ? "" : str(industry, "name"));
        }
        r.addProperty("updated_at", now());
    }

    private static JsonObject own(Store st, Req req, String table, String key) throws ApiException {
        JsonObject r = st.row(table, req.require(key));
        if (r == null || !req.userId().equals(str(r, "account_id"))) throw new ApiException(11, "记录不存在");
        return r;
    }

    private static JsonObject ownProject(Store st, Req req) throws ApiException {
        JsonObject p = st.row("project_experiences", req.require("project_experience_id"));
        JsonObject exp = p == null ? null : st.row("account_experiences", str(p, "account_experience_id"));
        if (exp == null || !req.userId().equals(str(exp, "account_id"))) throw new ApiException(11, "项目经历不存在");
        return p;
    }

    private static void project(Store st, JsonObject exp, Map<String, String> f) {
        JsonObject p = new JsonObject();
        p.addProperty("account_experience_id", id(exp));
        for (String k : new String[]{"title", "description", "date_begin", "date_end"}) p.addProperty(k, f.containsKey(k) ? f.get(k) : "");
        p.addProperty("created_at", now());
        st.insert("project_experiences", "project_experience_id", p);
    }

    private static Map<String, String> flat(JsonObject o) {
        Map<String, String> m = new java.util.HashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet())
            if (e.getValue().isJsonPrimitive()) m.put(e.getKey(), e.getValue().getAsString());
        return m;
    }

    private static JsonObject version(Store st, String platform) {
        JsonObject v = st.row("app_versions", platform);
        return v != null ? v : st.table("app_versions").values().iterator().next();
    }
}
