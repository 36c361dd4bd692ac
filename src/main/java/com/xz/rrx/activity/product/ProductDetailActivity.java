/*
 * Shows three tabs of detail for the ProductBean passed as "product_detail": a web page, a
 * parameter list and a rich-text commission description. initView links the tab indicator to the
 * pager through IndicatorViewPager and the anonymous adapter; each getViewForPage call inflates
 * that tab's layout and handlePage fills it by position. When the extra is missing the screen
 * shows an error toast and closes, and the adapter is never set.
 */
package com.xz.rrx.activity.product;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.product.adapter.ProductParamsAdapter;
import com.xz.rrx.activity.product.bean.MetaBean;
import com.xz.rrx.activity.product.bean.ProductBean;
import com.xz.rrx.utils.LogUtils;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.widget.RichText;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;
import com.xz.rrx.widget.viewpage.IndicatorViewPager;
import com.xz.rrx.widget.viewpage.LayoutBar;
import com.xz.rrx.widget.viewpage.OnTransitionTextListener;
import com.xz.rrx.widget.viewpage.ScrollBar;
import com.xz.rrx.widget.viewpage.ScrollIndicatorView;
import com.xz.rrx.widget.viewpage.ViewPage;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailActivity extends BaseActivity {
    /** The host of the product pages: the rrx.products setting, else the fixed host. */
    public final static String PRODUCT_HOST = System.getProperty("rrx.products", "http://products.example/");

    private ScrollIndicatorView mIndicatorView;
    private ViewPage viewPageProduct;
    /**
     * Set in initView only when a product is present; the adapter's two view methods use it.
     */
    private LayoutInflater inflate;
    private IndicatorViewPager indicatorViewPager;
    private WebView webView;
    private ProductBean mProduct;


    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.product_detail));
        mIndicatorView = (ScrollIndicatorView) get(R.id.tab_indicator);
        viewPageProduct = (ViewPage) get(R.id.viewpage_product);
        mProduct = (ProductBean) getIntent().getSerializableExtra("product_detail");
        if (mProduct == null){
            ToastUtils.showShort(getString(R.string.error_message));
            cancelActivity();
        }else{
            mIndicatorView.setScrollBar(new LayoutBar(getActivity(), R.layout.bg_tab_bar, ScrollBar.Gravity.BOTTOM));
            mIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColorId(getActivity(), R.color.blue,R.color.text_color_bottom_nomal));
            inflate = LayoutInflater.from(getApplicationContext());
            indicatorViewPager = new IndicatorViewPager(mIndicatorView, viewPageProduct);
            indicatorViewPager.setAdapter(adapter);
        }

    }



    /**
     * The layout and title arrays are parallel, so tab i shows top[i] and inflates view[i];
     * getCount comes from view.length, so adding a tab needs an entry in both.
     */
    private IndicatorViewPager.IndicatorPagerAdapter adapter = new IndicatorViewPager.IndicatorViewPagerAdapter() {

        private int[] view = {R.layout.text_web, R.layout.page_params, R.layout.text_html};
        private String[] top = {"图文详情", "商品参数", "服务佣金"};

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // A reused tab view is kept, and only its text and padding are set again.
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(top[position]);
            textView.setPadding(20, 0, 20, 0);
            return convertView;
        }

        @Override
        public View getViewForPage(int position, View convertView, ViewGroup container) {
            // Each page is inflated fresh, and handlePage fills it according to its position.
            View v = inflate.inflate(view[position], container, false);
            handlePage(position, v);
            return v;
        }

        @Override
        public int getCount() {

            return view.length;
        }
    };

    @Override
    protected int getLayoutView() {
        return R.layout.activity_product_detail;
    }

    @Override
    protected BaseActivity getActivity() {
        return this;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    private void handlePage(int position, View v) {
        switch (position) {
            case 0:
                webView = (WebView) v.findViewById(R.id.webView);
                final LinearLayout lin_loading  = (LinearLayout) v.findViewById(R.id.lin_loading);
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int progress) {
                        // At 100 percent the WebView is shown and the loading layout hidden.
                        if (progress == 100) {
                            if (!webView.isShown()) {
                                webView.setVisibility(View.VISIBLE);
                            }
                            lin_loading.setVisibility(View.GONE);
                        }
                    }
                });
                // For product id 42 this loads PRODUCT_HOST + "product/detail?product_id=42".
                webView.loadUrl(PRODUCT_HOST + "product/detail?product_id="+mProduct.getProduct_id());
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Followed links load inside this WebView, and returning true keeps the
                        // system from handling them.
                        view.loadUrl(url);
                        return true;
                    }
                });

                break;
            case 1:
                FamiliarRecyclerView list = (FamiliarRecyclerView) v.findViewById(R.id.recycler_params);
                handleParamsList(list);
                break;
            case 2:
                RichText richHtml = (RichText) v.findViewById(R.id.text_html);
                // An empty commission detail leaves the rich-text view blank.
                if (!TextUtils.isEmpty(mProduct.getCommission_detail())){
                    initRich(richHtml, mProduct.getCommission_detail());
                }
                break;
        }
    }

    private void initRich(RichText rich,String value) {
        rich.setOnURLClickListener(new RichText.OnURLClickListener() {
            @Override
            public boolean urlClicked(String url) {
                // Every URL click is answered with true and nothing is opened.
                return true;
            }
        });
        rich.setImageFixListener(new RichText.ImageFixListener() {
            @Override
            public void onFix(RichText.ImageHolder holder) {
                //宽或高大于100的图片按屏幕宽度等比缩放
                if (holder.getWidth() > 100 || holder.getHeight() > 100) {
                    int max = getScreenWidth(getApplicationContext());
                    // For a 200x100 image on a 1080-pixel-wide screen, the height becomes 100 *
                    // 1080 / 200 = 540; the 1f forces float division so the ratio is not cut off
                    // before multiplying.
                    final int height = (int) (1f * holder.getHeight() * max / holder.getWidth());
                    holder.setWidth(max);
                    holder.setHeight(height);
                    holder.setScaleType(2);
                } else {
                    // Images within 100 pixels on both sides keep their size and are only logged.
                    LogUtils.d(holder.getWidth() + "  " + holder.getHeight());
                }

            }
        });

        rich.setRichText(value);
    }


    private String handleHtml(String html) {
        // Drops list tags and turns each closing li into a line break, so
        // "<ol><li>a</li><li>b</li></ol>" becomes "a<br>b<br>".
        return html.replaceAll("<li>","").replaceAll("<ol>","").replaceAll("</ol>","").replaceAll("</li>","<br>");
    }

    /**
     * Returns the default display's width in pixels, read through the WindowManager service.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.widthPixels;
    }

    private void handleParamsList(FamiliarRecyclerView list) {
        final ProductParamsAdapter paramsAdapter = new ProductParamsAdapter(list);
        // A null or empty meta list still gets an adapter, with no rows.
        if (mProduct.getMeta() !=null && mProduct.getMeta().size()>0){
            paramsAdapter.setDatas(handleParamsData(mProduct.getMeta()));
        }else{
            paramsAdapter.setDatas(new ArrayList<MetaBean.ItemsEntity>());
        }
        list.setAdapter(paramsAdapter);

    }

    /**
     * Flattens grouped parameters into one list and puts each group's title on its first item
     * only, so groups A [x, y] and B [z] give x (titled A), y, z (titled B); groups with no items
     * are skipped.
     */
    private List<MetaBean.ItemsEntity> handleParamsData(List<MetaBean> data ) {
        List<MetaBean.ItemsEntity> listData = new ArrayList<>();
        for (MetaBean mb : data) {
            if ( mb.getItems() != null && mb.getItems().size()>0){
                for (int i = 0 ;i<mb.getItems().size();i++){
                    MetaBean.ItemsEntity mi = mb.getItems().get(i);
                    if (i == 0){
                        // This writes the title into the item objects taken from the product's
                        // meta.
                        mi.setTitle(mb.getTitle());
                    }
                    listData.add(mi);
                }
            }

        }
        return listData;
    }
}
