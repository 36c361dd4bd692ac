/*
 * Holds one product catalog: ids, code, name, owning org id, timestamps kept as plain strings, and
 * the list of catalog items under it, plus an isShow flag that no other member reads or sets. Each
 * setter stores its argument unchanged and each getter returns it, so nothing is checked, copied
 * or derived, and items stays null until setItems is called.
 */
package com.xz.rrx.activity.product.bean;

import java.util.List;

/**
 * @description 产品目录
 */
public class CatalogBean {

    private String product_catalog_id;
    private String product_catalog_code;
    private String name;
    private String org_id;
    private String created_at;
    private String updated_at;
    private List<CatalogItemBean> items;

    /**
     * Starts false; its accessors follow bean boolean naming (isShow/setShow, property "show"),
     * unlike the snake_case accessors of the other fields.
     */
    private boolean isShow;

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public void setProduct_catalog_id(String product_catalog_id) {
        this.product_catalog_id = product_catalog_id;
    }

    public void setProduct_catalog_code(String product_catalog_code) {
        this.product_catalog_code = product_catalog_code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrg_id(String org_id) {
        this.org_id = org_id;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setItems(List<CatalogItemBean> items) {
        this.items = items;
    }

    public String getProduct_catalog_id() {
        return product_catalog_id;
    }

    public String getProduct_catalog_code() {
        return product_catalog_code;
    }

    public String getName() {
        return name;
    }

    public String getOrg_id() {
        return org_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    /**
     * Returns the stored list reference itself, so a caller who changes the list changes this
     * catalog's items too.
     */
    public List<CatalogItemBean> getItems() {
        return items;
    }
}
