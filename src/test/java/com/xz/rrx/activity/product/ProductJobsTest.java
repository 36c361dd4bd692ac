/*
 * Robolectric tests that drive the company and product screens as a signed-in salesperson against
 * a local test server. The tests seed the server's store tables directly with companies, products,
 * catalogs and reviews. They then assert on laid-out views, started intents, toasts and the stored
 * rows themselves. The helpers at the end open the entry screens, insert rows, and find and tap
 * rows in RecyclerView and ListView trees after forcing a layout pass with lay. Every tap first
 * advances the shadow clock by one second, and private fields are read by reflection up the class
 * chain.
 */
package com.xz.rrx.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xz.rrx.AppTestBase;
import com.xz.rrx.R;
import com.xz.rrx.activity.MainActivity;
import com.xz.rrx.activity.WebActivity;
import com.xz.rrx.activity.message.ConversationActivity;
import com.xz.rrx.activity.common.ShowImageActivity;
import com.xz.rrx.activity.product.bean.CompanyInfoBean;
import com.xz.rrx.activity.product.bean.ProductBean;
import com.xz.rrx.activity.task.ApplyTaskActivity;
import com.xz.rrx.activity.user.bean.UserBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Section F: companies and products, signed in as a salesperson. */
public class ProductJobsTest extends AppTestBase {

    // ---- browse companies ----

    @Test
    public void browseCompaniesWithBannerPagingAndRefresh() throws Exception {
        // Ten extra companies on top of the seeded ones give the list more than one page, since
        // the first page holds ten rows.
        for (int i = 0; i < 10; i++) org("分页公司" + i, "22");
        FindCompanyActivity a = findProduct();
        // This is the activity's own list object, so the waits below see its size change as pages
        // load.
        List<?> shown = field(a, "mCompanyBeans");
        waitUntil("first page", () -> shown.size() == 10);
        // Only the start of the joined names is checked, because the seeded companies come first
        // and only rows that fit the laid-out height are read.
        assertTrue(texts(a.findViewById(R.id.recycler_company), R.id.text_company_name).startsWith("星辰科技有限公司|绿源食品有限公司|"));

        BGARefreshLayout refresh = a.findViewById(R.id.refresh_layout);
        // The second page can add at most ten rows. For example, with 3 seeded companies the store
        // holds 13, so 13 is expected; with 25 in the store, two pages cap the count at 20.
        int all = Math.min(20, server.store.table("orgs").size());
        refresh.beginLoadingMore();
        waitUntil("second page", () -> shown.size() == all);
        // A pull-to-refresh reloads from page one and replaces the list instead of appending to
        // it, so the size falls back to ten.
        refresh.beginRefreshing();
        waitUntil("refreshed first page", () -> shown.size() == 10);

        // The banner arrives on its own request, so the views field is read only after
        // mBannerAdsBeen is set.
        waitUntil("banner", () -> field(a, "mBannerAdsBeen") != null);
        List<View> pages = field(a, "views");
        // Tapping the second banner page opens WebActivity with that ad's url.
        tap(pages.get(1));
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.example.com/rrx/ad2.html", web.getStringExtra("url"));
    }

    // ---- filter by industry ----

    @Test
    public void filterCompaniesByIndustry() throws Exception {
        FindCompanyActivity a = findProduct();
        RecyclerView list = a.findViewById(R.id.recycler_company);
        waitUntil("first page", () -> !texts(list, R.id.text_company_name).isEmpty());
        click(a, R.id.lin_filter);
        FilterIndustryActivity filter = next(a, FilterIndustryActivity.class);
        // The counter reads ticked rows over the cap of five.
        tick(filter, "互联网/IT", "软件");
        assertEquals("1/5", text(filter, R.id.text_checked));
        // Confirming returns to the list, where the label shows the chosen sub-industry and only
        // the one seeded company in it remains.
        click(filter, R.id.text_action_right);

        assertEquals("软件", text(a, R.id.text_filter));
        waitUntil("filtered list", () -> texts(list, R.id.text_company_name).equals("星辰科技有限公司|"));
    }

    /** The cap of five counts the rows ticked before (the ids the company list hands over). */
    @Test
    public void industryFilterCapsAtFiveCountingPreTickedRows() throws Exception {
        // The five ids passed in pre-tick five rows before any tap.
        FilterIndustryActivity filter = open(FilterIndustryActivity.class,
                new Intent().putExtra("industry_ids", "11,12,21,22,31"));
        waitUntil("pre-ticked", () -> "5/5".equals(text(filter, R.id.text_checked)));
        // A sixth tick is refused with the cap toast, and the counter stays at 5/5.
        tick(filter, "医疗健康", "药品");
        assertEquals("最多选中5个行业", toast());
        assertEquals("5/5", text(filter, R.id.text_checked));

        // This sub-industry was one of the pre-ticked rows, so tapping it unticks it and frees a
        // slot for the refused row.
        tick(filter, "互联网/IT", "软件");
        assertEquals("4/5", text(filter, R.id.text_checked));
        tick(filter, "医疗健康", "药品");
        assertEquals("5/5", text(filter, R.id.text_checked));
    }

    @Test
    public void catalogFilterCapsAtFiveCountingPreTickedRows() throws Exception {
        // The new company gets six top-level catalogs, and only the first five ids are handed over
        // as pre-ticked.
        JsonObject org = org("目录测试公司", "12");
        StringBuilder ids = new StringBuilder();
        for (int i = 1; i <= 6; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("name", "目录" + i);
            c.addProperty("level", "1");
            c.addProperty("parent_id", "0");
            c.addProperty("org_id", id(org));
            put("product_catalogs", "product_catalog_id", c);
            // A comma goes only between ids. For ids f1 to f5 the extra becomes "f1,f2,f3,f4,f5".
            if (i < 6) ids.append(ids.length() > 0 ? "," : "").append(id(c));
        }
        FilterCatalogActivity filter = open(FilterCatalogActivity.class,
                new Intent().putExtra("org_id", id(org)).putExtra("catalog_ids", ids.toString()));
        waitUntil("pre-ticked", () -> "5/5".equals(text(filter, R.id.text_checked)));
        // The sixth catalog is a top row, so its own clickable line is tapped rather than a child
        // row.
        tap(row(filter.findViewById(R.id.recycler_filter), R.id.text_industry, "目录6").findViewById(R.id.lin_industry));
        assertEquals("最多选中5个产品目录", toast());
        assertEquals("5/5", text(filter, R.id.text_checked));
    }

    // ---- keyword search ----

    @Test
    public void searchShowsThreeCompaniesWithMoreThenTheFullList() throws Exception {
        // Four companies match the keyword, but only the first one gets a matching product.
        JsonObject first = null;
        for (int i = 1; i <= 4; i++) {
            JsonObject o = org("寻宝" + i + "号公司", "12");
            if (first == null) first = o;
        }
        product(first, "寻宝灯", "");
        FindCompanyActivity a = findProduct();
        click(a, R.id.lin_search);
        SearchActivity search = next(a, SearchActivity.class);
        type(search, R.id.edit_search, "寻宝");
        RecyclerView companies = search.findViewById(R.id.recycler_search_company);
        RecyclerView products = search.findViewById(R.id.recycler_search_product);
        // The product list is awaited because it has exactly one expected result, and both lists
        // are read once it has arrived.
        waitUntil("results", () -> products.getAdapter().getItemCount() == 1);
        // The company section shows three of the four matches and a "more" link. The product
        // section has no link because it has only one result.
        assertEquals("寻宝1号公司|寻宝2号公司|寻宝3号公司|", texts(companies, R.id.text_search_result));
        assertEquals("寻宝灯|", texts(products, R.id.text_search_result));
        assertEquals(View.VISIBLE, search.findViewById(R.id.lin_company_more).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.lin_product_more).getVisibility());

        // "More" loads all four companies and hides the product section.
        click(search, R.id.lin_company_more);
        waitUntil("all companies", () -> companies.getAdapter().getItemCount() == 4);
        assertEquals(View.GONE, search.findViewById(R.id.lin_product_list).getVisibility());
    }

    // ---- storefront ----

    @Test
    public void storefrontListsProductsAndOffersChatAndApply() throws Exception {
        FindCompanyActivity a = findProduct();
        RecyclerView list = a.findViewById(R.id.recycler_company);
        waitUntil("companies", () -> list.getAdapter().getItemCount() > 0);
        // Tapping a company row opens its storefront.
        tap(row(list, R.id.text_company_name, "星辰科技有限公司"));
        FindProductActivity shop = next(a, FindProductActivity.class);
        RecyclerView products = shop.findViewById(R.id.recycler_product);
        waitUntil("products", () -> texts(products, R.id.text_company_name).contains("星辰S100服务器|"));
        assertEquals("专注企业办公软件与服务器设备的研发和销售。", text(shop, R.id.text_company_de));
        // The loading dialog must be closed once the products are shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The right header image opens the actions that hold the chat and apply buttons, so it is
        // clicked before each of them.
        click(shop, R.id.img_right);
        click(shop, R.id.btn_send_message);
        // The chat opens through a rong VIEW intent addressed to account 1, the company's manager.
        Intent chat = nextView(shop);
        assertEquals("rong://com.xz.rrx/conversation/private?targetId=1&title=%E5%BC%A0%E7%BB%8F%E7%90%86", chat.getDataString());

        click(shop, R.id.img_right);
        click(shop, R.id.btn_apply);
        ApplyTaskActivity apply = next(shop, ApplyTaskActivity.class);
        // The apply screen receives the company's id and the manager as a UserBean.
        assertEquals("1", apply.getIntent().getStringExtra("org_id"));
        assertEquals("1", ((UserBean) apply.getIntent().getSerializableExtra("product_manager_id")).getAccount_id());
    }

    @Test
    public void storefrontOfAMissingCompanySaysSoAndClosesTheLoadingDialog() throws Exception {
        signIn(SALES);
        CompanyInfoBean gone = new CompanyInfoBean();
        // No company uses this id, so the storefront request fails.
        gone.setOrg_id("999999");
        open(FindProductActivity.class, new Intent().putExtra("company", gone));
        waitUntil("error", () -> "公司不存在".equals(toast()));
        // The loading dialog is closed on the failure path as well.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- filter products by catalog ----

    @Test
    public void filterStorefrontByCatalog() throws Exception {
        FindProductActivity shop = storefront("1");
        RecyclerView products = shop.findViewById(R.id.recycler_product);
        waitUntil("products", () -> products.getAdapter().getItemCount() >= 3);
        click(shop, R.id.lin_filter);
        FilterCatalogActivity filter = next(shop, FilterCatalogActivity.class);
        // The filter screen may not have built its list yet, so the view's existence is checked
        // before the adapter; two top catalogs are expected.
        waitUntil("catalogs", () -> filter.findViewById(R.id.recycler_filter) != null
                && ((RecyclerView) filter.findViewById(R.id.recycler_filter)).getAdapter().getItemCount() == 2);
        RecyclerView tree = filter.findViewById(R.id.recycler_filter);
        // The first tap expands the top catalog. The row is then looked up again so its child list
        // is the freshly laid-out one.
        tap(row(tree, R.id.text_industry, "软件产品").findViewById(R.id.lin_industry));
        tap(childRow(row(tree, R.id.text_industry, "软件产品"), "办公软件"));
        click(filter, R.id.text_action_right);

        // The label shows the chosen child catalog, and only the product in it remains.
        assertEquals("办公软件", text(shop, R.id.text_filter));
        waitUntil("filtered products", () -> texts(products, R.id.text_company_name).equals("星辰协同办公系统|"));
    }

    // ---- company profile and top review ----

    @Test
    public void companyProfileShowsTheTopReviewWhichCanBeLikedAndUnliked() throws Exception {
        JsonObject org = org("点评测试公司", "31");
        JsonObject review = new JsonObject();
        review.addProperty("org_id", id(org));
        review.addProperty("task_id", "0");
        review.addProperty("content", "服务周到");
        review.addProperty("rate", "4");
        review.addProperty("sender_id", "3");
        review.addProperty("receiver_id", "1");
        review.addProperty("is_reply", "0");
        review.addProperty("reply_review_id", "0");
        review.addProperty("created_at", "2016-05-01 10:00:00");
        // The review starts with an empty likes array. The server edits this same stored object,
        // which is why the asserts below read the local variable.
        review.add("likes", new JsonArray());
        // Inserting straight into the store places the review under the new company without going
        // through the app.
        server.store.insert("org_reviews", "org_review_id", review);

        FindProductActivity shop = storefront(id(org));
        waitUntil("company", () -> "点评测试公司".equals(text(shop, R.id.text_company_name)));
        click(shop, R.id.lin_company);
        CompanyDetailActivity detail = next(shop, CompanyDetailActivity.class);
        waitUntil("review", () -> "服务周到".equals(text(detail, R.id.text_review)));
        waitUntil("company detail", () -> "医疗器械".equals(text(detail, R.id.text_industry)));  // its own reply
        // The count is wrapped in parentheses. The name shown is the reviewer's, from sender_id 3.
        assertEquals("(1)", text(detail, R.id.text_review_count));
        assertEquals("王销售", text(detail, R.id.text_name));
        // A like count of zero shows as empty text rather than "0".
        assertEquals("", text(detail, R.id.text_like_num));

        // A like adds the signed-in account's id, "2", to the array, and a second click removes it
        // again.
        click(detail, R.id.text_like_num);
        waitUntil("liked", () -> "1".equals(text(detail, R.id.text_like_num)));
        assertEquals("[\"2\"]", review.get("likes").toString());
        click(detail, R.id.text_like_num);
        waitUntil("unliked", () -> "".equals(text(detail, R.id.text_like_num)));
        assertEquals("[]", review.get("likes").toString());
    }

    // ---- product page ----

    @Test
    public void productPageShowsImagesAppliesAndSendsTheProductCard() throws Exception {
        // Two image urls on the test server, joined with a comma, give the product page a
        // two-image pager.
        JsonObject p = product(server.store.row("orgs", "1"), "星辰云盘", server.url() + "a.jpg," + server.url() + "b.jpg");
        FindProductActivity shop = storefront("1");
        RecyclerView products = shop.findViewById(R.id.recycler_product);
        waitUntil("products", () -> texts(products, R.id.text_company_name).contains("星辰云盘|"));
        tap(row(products, R.id.text_company_name, "星辰云盘"));
        ProductActivity page = next(shop, ProductActivity.class);
        // The page indicator reads current image over image count and follows the pager.
        waitUntil("product", () -> "1/2".equals(text(page, R.id.text_page)));
        assertEquals("星辰科技有限公司", text(page, R.id.text_company));
        assertEquals("每套佣金99元", text(page, R.id.text_commission));
        ((ViewPager) page.findViewById(R.id.viewpage_product)).setCurrentItem(1);
        assertEquals("2/2", text(page, R.id.text_page));
        // Tapping the second image opens the viewer at index 1 with the full url list.
        List<View> images = field(page, "imgViews");
        tap(images.get(1));
        ShowImageActivity shown = next(page, ShowImageActivity.class);
        assertEquals(1, shown.getIntent().getIntExtra("cur_img", -1));
        assertEquals(server.url() + "b.jpg", shown.getIntent().getStringArrayListExtra("image_urls").get(1));

        click(page, R.id.btn_apply_task);
        ApplyTaskActivity apply = next(page, ApplyTaskActivity.class);
        assertEquals("1", ((UserBean) apply.getIntent().getSerializableExtra("product_manager_id")).getAccount_id());

        // The VIEW intent is opened as a ConversationActivity directly, so the product card can be
        // sent from inside the chat.
        click(page, R.id.img_right);
        ConversationActivity chat = open(ConversationActivity.class, nextView(page));
        assertEquals("星辰云盘", text(chat, R.id.text_name));
        // Sending posts the product card. The message list is a private field of the conversation
        // fragment.
        click(chat, R.id.text_send);
        ListView messages = field(chat.getSupportFragmentManager().findFragmentById(R.id.conversation), "list");
        waitUntil("card in the chat", () -> messages.getAdapter().getCount() > 0);
        // The newest message is rendered through the adapter, and its second child is the tappable
        // body that reopens the product.
        LinearLayout card = (LinearLayout) messages.getAdapter().getView(messages.getAdapter().getCount() - 1, null, messages);
        assertEquals("星辰云盘", ((TextView) card.findViewById(R.id.text_name)).getText().toString());
        tap(card.getChildAt(1));
        assertEquals(id(p), ((ProductBean) next(chat, ProductActivity.class).getIntent().getSerializableExtra("product")).getProduct_id());
        // Polling as the manager's account shows that the card reached the other side of the
        // conversation.
        String token = server.im.tokenFor("1");
        StringBuilder got = new StringBuilder();
        waitUntil("card at the manager", () -> {
            // Each poll's messages are appended, so a message seen on an earlier poll still
            // counts. The stream is closed on every pass.
            try (InputStreamReader in = new InputStreamReader(new URL(server.url() + "im/poll?token=" + token).openStream(), StandardCharsets.UTF_8)) {
                got.append(new JsonParser().parse(in).getAsJsonObject().get("messages"));
            }
            // The card is recognised by its message type together with the product's id.
            return got.toString().contains("RRX:ProductMsg") && got.toString().contains(id(p));
        });
    }

    // ---- product detail tabs ----

    @Test
    public void productDetailTabsShowParametersAndCommission() throws Exception {
        FindProductActivity shop = storefront("1");
        RecyclerView products = shop.findViewById(R.id.recycler_product);
        waitUntil("products", () -> texts(products, R.id.text_company_name).contains("星辰协同办公系统|"));
        tap(row(products, R.id.text_company_name, "星辰协同办公系统"));
        ProductActivity page = next(shop, ProductActivity.class);
        waitUntil("product", () -> "星辰协同办公系统".equals(text(page, R.id.text_product)));
        click(page, R.id.btn_product_detail);
        ProductDetailActivity detail = next(page, ProductDetailActivity.class);
        ViewPager pager = detail.findViewById(R.id.viewpage_product);
        // The three tabs are product info, parameters and commission.
        assertEquals(3, pager.getAdapter().getCount());
        // A layout pass creates the pager's pages, so their views can be looked up.
        lay(pager);
        // the first tab loads the product's page from the server, which holds the product's info
        String url = shadowOf((android.webkit.WebView) pager.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(server.url() + "products/product/detail?product_id=1001", url);
        // The loaded page is downloaded to show that the server's detail page holds the product's
        // description.
        assertTrue(new String(com.xz.rrx.activity.record.WorkTestBase.download(url), StandardCharsets.UTF_8).contains("<p>企业级协同办公软件，支持审批、日程与文档。</p>"));
        // Each tab change needs another layout pass before the new page's views exist.
        pager.setCurrentItem(1);
        lay(pager);
        RecyclerView params = pager.findViewById(R.id.recycler_params);
        assertEquals("版本|授权|", texts(params, R.id.text_key));
        assertEquals("企业版|按用户数|", texts(params, R.id.text_value));
        pager.setCurrentItem(2);
        lay(pager);
        assertEquals("每套佣金800元，成交后次月结算。", ((TextView) pager.findViewById(R.id.text_html)).getText().toString().trim());
    }

    // ---- helpers ----

    /** Signs in as a salesperson and taps the employee menu's first entry, "find product". */
    static FindCompanyActivity findProduct() throws Exception {
        MainActivity main = signIn(SALES);
        // list_menu is MainActivity's private employee menu. Its first row is rendered and tapped
        // like a person's tap.
        ListView menu = field(main, "list_menu");
        tap(menu.getAdapter().getView(0, null, menu));
        return next(main, FindCompanyActivity.class);
    }

    /** A company's storefront, opened with the intent the company list and search use. */
    static FindProductActivity storefront(String orgId) throws Exception {
        signIn(SALES);
        CompanyInfoBean c = new CompanyInfoBean();
        c.setOrg_id(orgId);
        // Only the org id is set on the bean, which is enough for the storefront to load the
        // company itself.
        return open(FindProductActivity.class, new Intent().putExtra("company", c));
    }

    static JsonObject org(String name, String industry) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("industry_id", industry);
        // The description is derived from the name, so each company's text stays distinct.
        o.addProperty("description", name + "简介");
        // The insert returns the stored row, whose "id" the id helper reads.
        return server.store.insert("orgs", "org_id", o);
    }

    static JsonObject product(JsonObject org, String name, String images) {
        JsonObject p = new JsonObject();
        p.addProperty("name", name);
        p.addProperty("org_id", id(org));
        // Every test product goes into catalog item 1021 with the same commission line, which the
        // product page test checks.
        p.addProperty("product_catalog_item_id", "1021");
        p.addProperty("images", images);
        p.addProperty("commission_short", "每套佣金99元");
        return put("products", "product_id", p);
    }

    /** Adds a row under an id of its own: the store's next ids meet the seed's product and catalog ids. */
    static JsonObject put(String table, String idKey, JsonObject row) {
        // Ids are "f" plus a counter, so the third call gives "f3". The letter keeps them from
        // equalling any numeric id, and both "id" and the table's key field hold the same value.
        String id = "f" + (++made);
        row.addProperty("id", id);
        row.addProperty(idKey, id);
        server.store.table(table).put(id, row);
        return row;
    }

    /**
     * This static counter is shared by every test in the class and is never reset, so ids do not
     * repeat within a run.
     */
    private static int made;

    static String id(JsonObject row) {
        // A row without "id" fails here with a NullPointerException, because Gson's get returns
        // null.
        return row.get("id").getAsString();
    }

    /** Expands a top industry row and taps one of its sub-industries. */
    static void tick(FilterIndustryActivity filter, String top, String sub) throws Exception {
        RecyclerView tree = filter.findViewById(R.id.recycler_filter);
        // The industry tree loads from the server, so the helper waits for its first rows.
        waitUntil("industries", () -> tree.getAdapter().getItemCount() > 0);
        View row = row(tree, R.id.text_industry, top);
        ListView children = row.findViewById(R.id.list_child);
        // A top row whose child list is empty is still collapsed. Tapping it expands the row, and
        // the row is fetched again because the relayout may bind it to another view.
        if (children.getAdapter() == null || children.getAdapter().getCount() == 0) {
            tap(row.findViewById(R.id.lin_industry));
            row = row(tree, R.id.text_industry, top);
        }
        tap(childRow(row, sub));
    }

    /** The clickable line of a row shown in a tree row's child list (the tree laid out by row). */
    static View childRow(View treeRow, String name) {
        ListView children = treeRow.findViewById(R.id.list_child);
        // Only children already laid out in the ListView are searched.
        for (int i = 0; i < children.getChildCount(); i++) {
            View v = children.getChildAt(i);
            if (name.equals(((TextView) v.findViewById(R.id.text_industry)).getText().toString())) {
                // A matching row must be visible with a height, so a tap on a collapsed or
                // zero-height row cannot pass.
                assertTrue(name + " shown", v.isShown() && v.getHeight() > 0);
                return v.findViewById(R.id.lin_industry);
            }
        }
        throw new AssertionError("no row shown: " + name);
    }

    /** A tap as a person makes it: past the app's fast-click guard. */
    static void tap(View v) {
        // Moving the clock one second past the previous tap keeps the app's fast-click guard from
        // dropping the click.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        v.performClick();
    }

    static void lay(View v) {
        // The fixed 1080 by 8000 pixel measure and layout lets list views create their rows inside
        // the test. Rows beyond that height are not laid out and are not read.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 8000);
    }

    /** The texts of one view of each laid-out row, joined with "|". */
    static String texts(RecyclerView rv, int id) {
        // Each row adds its text and a "|", so two rows give "A|B|" and no rows give "". Rows
        // without the view are skipped.
        lay(rv);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(id);
            if (t != null) sb.append(t.getText()).append('|');
        }
        return sb.toString();
    }

    /**
     * The helper returns the whole row view, so callers can reach its other children. It fails
     * with an AssertionError naming the text when no laid-out row matches.
     */
    static View row(RecyclerView rv, int id, String text) {
        lay(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(id);
            if (t != null && text.equals(t.getText().toString())) return rv.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    static String text(Activity a, int id) {
        // The helper casts to TextView and fails if the id names another kind of view or is
        // missing.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the VIEW intent (rong:// chat) the screen starts. */
    static Intent nextView(Activity from) throws Exception {
        // A one-element array carries the intent out of the lambda.
        Intent[] got = new Intent[1];
        waitUntil("chat intent", () -> {
            Intent i;
            // All started activities are drained on each pass, and only the last VIEW intent is
            // kept, so other screens started first do not hide it.
            while ((i = shadowOf(from).getNextStartedActivity()) != null) {
                if (Intent.ACTION_VIEW.equals(i.getAction())) got[0] = i;
            }
            return got[0] != null;
        });
        return got[0];
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception {
        // Each class up to Object is searched, so private fields declared in a superclass are
        // found too. The unchecked cast fails only where the caller uses the value.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
