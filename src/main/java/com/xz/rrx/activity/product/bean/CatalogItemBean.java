/*
 * A node of a product catalog tree: each item holds its id, name, level and child items, plus two
 * flags that can be flipped through setters while the rest is read-only.
 */
package com.xz.rrx.activity.product.bean;

import java.util.List;

/**
 * A product catalog node. checked and show are screen state only (ticked, children expanded).
 */
public class CatalogItemBean {
    private String product_catalog_id;
    private String name;
    /**
     * Children of the same type, so the tree nests to any depth; null when the reply gives no
     * children, so check before iterating.
     */
    private List<CatalogItemBean> sub_catalogs;
    /**
     * Kept as the String received, not a number.
     */
    private String level;
    private boolean checked;
    private boolean show;

    public String getProduct_catalog_id() {
        return product_catalog_id;
    }

    public String getName() {
        return name;
    }

    public List<CatalogItemBean> getSub_catalogs() {
        return sub_catalogs;
    }

    public String getLevel() {
        return level;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
