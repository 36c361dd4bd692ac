// Reference data of the server replacement: industries, companies, product catalogs, products, search and banners.
package com.xz.rrx.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xz.rrx.server.StubServer.ApiException;
import com.xz.rrx.server.StubServer.Req;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import static com.xz.rrx.server.StubServer.page;
import static com.xz.rrx.server.StubServer.str;
import static com.xz.rrx.server.UserRoutes.copyOf;
import static com.xz.rrx.server.UserRoutes.id;
import static com.xz.rrx.server.UserRoutes.ids;

final class CatalogRoutes {
    static void install(StubServer s) {
        Store st = s.store;

        s.route("industry/all_list", req -> {
            JsonObject d = new JsonObject();
            d.add("industries", UserRoutes.tree(st, "industries", "0", "sub_industries"));
            return d;
        });
        s.route("industry/list", req -> {
            String parent = req.get("industry_id", "0");
            return page(st.where("industries", r -> parent.equals(str(r, "parent_id"))), req);
        });

        // Companies, filtered by industries (an industry id takes in its sub-industries).
        s.route("org/list", req -> {
            List<String> industries = ids(req.get("industry_ids"));
            return page(companies(req, st.where("orgs", o -> industries.isEmpty() || under(st, "industries", str(o, "industry_id"), industries))), req);
        });
        s.route("org/detail", req -> {
            JsonObject d = new JsonObject();
            d.add("detail", company(req, need(st.row("orgs", req.require("org_id")), "公司")));
            return d;
        });

        s.route("product_catalog/list", req -> {
            String org = req.require("org_id");
            JsonArray l = new JsonArray();
            for (JsonElement c : UserRoutes.tree(st, "product_catalogs", "0", "sub_catalogs"))
                if (org.equals(str(c.getAsJsonObject(), "org_id"))) l.add(c);
            JsonObject d = new JsonObject();
            d.add("catalogs", l);
            return d;
        });

        // A company's products, filtered by catalogs (a catalog id takes in its sub-catalogs).
        s.route("product/org_product_list", req -> {
            String org = req.require("org_id");
            List<String> catalogs = ids(req.get("catalog_ids"));
            return page(st.where("products", p -> org.equals(str(p, "org_id"))
                    && (catalogs.isEmpty() || under(st, "product_catalogs", str(p, "product_catalog_item_id"), catalogs))), req);
        });
        s.route("product/manager_product_list", req -> {
            JsonObject m = need(UserRoutes.account(st, req.require("account_role_id")), "用户");
            return page(st.where("products", p -> String.valueOf(str(m, "org_id")).equals(str(p, "org_id"))), req);
        });
        s.route("product/detail", req -> {
            JsonObject p = need(st.row("products", req.require("product_id")), "商品");
            JsonObject d = new JsonObject();
            d.add("product", p);
            d.add("manager", manager(req, str(p, "org_id")));
            return d;
        });

        // A product's page, which the app's detail tab loads from the rrx.products setting: plain HTML of its own fields.
        s.context("/products/product/detail", ex -> {
            Map<String, String> q = new HashMap<>();
            StubServer.parse(ex.getRequestURI().getRawQuery(), q);
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>");
            synchronized (st) {
                JsonObject p = st.row("products", String.valueOf(q.get("product_id")));
                if (p == null) {
                    StubServer.send(ex, 404, "text/html; charset=utf-8", "商品不存在".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                html.append("<h1>").append(escape(str(p, "name"))).append("</h1><p>").append(escape(str(p, "info"))).append("</p>");
                for (String url : String.valueOf(str(p, "images")).split(","))
                    if (url.startsWith("http")) html.append("<img src=\"").append(escape(url)).append("\">");
            }
            StubServer.send(ex, 200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        });

        // Companies and products whose name holds the keyword; type "org" or "product" is the list the app shows in full.
        s.route("search/query", req -> {
            String key = req.get("keyword", "").toLowerCase(Locale.ROOT);
            Predicate<JsonObject> match = r -> String.valueOf(str(r, "name")).toLowerCase(Locale.ROOT).contains(key);
            JsonObject d = new JsonObject();
            d.add("orgs", page(companies(req, st.where("orgs", match)), req));
            d.add("products", page(st.where("products", match), req));
            return d;
        });

        s.route("assets/get_ads", req -> {
            JsonArray l = new JsonArray();
            for (JsonObject b : st.table("banners").values()) l.add(b);
            JsonObject d = new JsonObject();
            d.add("ads_find_product", l);
            return d;
        });
    }

    /** CompanyInfoBean: the company with its industry, review figures (review_rate = sum of the rates) and manager. */
    static JsonObject company(Req req, JsonObject org) {
        Store st = req.server.store;
        JsonObject o = copyOf(org);
        JsonObject industry = st.row("industries", str(org, "industry_id"));
        o.addProperty("industry_name", industry == null ? "" : str(industry, "name"));
        double sum = 0;
        int n = 0;
        for (JsonObject r : st.where("org_reviews", r -> "0".equals(str(r, "is_reply")) && id(org).equals(str(r, "org_id")))) {
            try {
                sum += Double.parseDouble(str(r, "rate"));
            } catch (RuntimeException e) {
                continue;
            }
            n++;
        }
        o.addProperty("review_count", String.valueOf(n));
        o.addProperty("review_rate", sum == Math.floor(sum) ? String.valueOf((long) sum) : String.valueOf(sum));
        o.addProperty("review_value", n == 0 ? "0" : String.format(Locale.US, "%.1f", sum / n));
        o.add("manager", manager(req, id(org)));
        return o;
    }

    private static List<JsonObject> companies(Req req, List<JsonObject> orgs) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : orgs) l.add(company(req, o));
        return l;
    }

    /** The sales manager (role 21) of the company as a UserBean, or null. */
    private static JsonObject manager(Req req, String orgId) {
        Store st = req.server.store;
        String viewer = null;
        try {
            viewer = req.userId();
        } catch (ApiException notSignedIn) {
            // browsing needs no session
        }
        for (JsonObject a : st.table("accounts").values())
            if ("21".equals(str(a, "role")) && String.valueOf(orgId).equals(str(a, "org_id"))) return UserRoutes.userBean(st, a, viewer);
        return null;
    }

    /** Is the row id (of a tree table with parent_id) one of the ids or below one of them? */
    private static boolean under(Store st, String table, String id, List<String> ids) {
        for (JsonObject r = st.row(table, id); r != null; r = st.row(table, str(r, "parent_id")))
            if (ids.contains(id(r))) return true;
        return false;
    }

    private static JsonObject need(JsonObject row, String what) throws ApiException {
        if (row == null) throw new ApiException(11, what + "不存在");
        return row;
    }

    /** Text as HTML shows it literally. */
    private static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
