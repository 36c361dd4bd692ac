/*
 * Carries one product: its ids, code and name, sale, organisation and channel ids, picture data,
 * commission texts, timestamps kept as strings, a list of MetaBean attributes and an isChecked
 * selection flag. The only constructor takes a product id, so every instance starts with that id
 * and with all other fields null or false. Each other member just stores or returns one field,
 * with no checks or copies, so lists and strings come back as the same references that were set.
 * It implements Serializable, so its field values can be written by Java object serialization.
 */
package com.xz.rrx.activity.product.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @description 产品
 */
public class ProductBean implements Serializable{
    /**
     * 佣金概要
     */
    private String commission_short;

    /**
     * 佣金详情
     */
    private String commission_detail;

    /**
     * 产品图
     */
    private String images;

    /**
     * 缩略图
     */
    private String thumbnail;

    /**
     * 佣金信息
     */
    private String commission_info;

    /**
     * 是否被选中
     */
    private boolean isChecked = false;

    /**
     * Set first by the constructor and can later be replaced through setProduct_id.
     */
    private String product_id;
    private String code;
    private String name;
    private String sale_dept_id;
    private String sale_org_id;
    private String allot_channel_id;
    private String material_group_id;
    /**
     * Kept as a String, while getPic_urls hands it back typed as Object, so callers must cast to
     * read it as text.
     */
    private String pic_urls;
    private String org_id;
    private String info;
    private String created_at;
    private String updated_at;
    private String product_catalog_item_id;

    //产品属性信息
    private List<MetaBean> meta;

    /**
     * Returns the stored list itself, or null if setMeta was never called.
     */
    public List<MetaBean> getMeta() {
        return meta;
    }

    public void setMeta(List<MetaBean> meta) {
        this.meta = meta;
    }

    /**
     * Declaring this constructor means Java adds no no-argument one, so code creating a
     * ProductBean must pass a product id; every other field starts null, and isChecked starts
     * false.
     */
    public ProductBean(String product_id){
        this.product_id = product_id;
    }

    public String getCommission_short() {
        return commission_short;
    }

    public void setCommission_short(String commission_short) {
        this.commission_short = commission_short;
    }

    public String getCommission_detail() {
        return commission_detail;
    }

    public void setCommission_detail(String commission_detail) {
        this.commission_detail = commission_detail;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * The getter and setter names do not pair under JavaBeans rules: isChecked maps to a property
     * "checked" while setIsChecked maps to "isChecked", so tools that match accessors by property
     * name treat them as two separate properties.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getCommission_info() {
        return commission_info;
    }

    public void setCommission_info(String commission_info) {
        this.commission_info = commission_info;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSale_dept_id(String sale_dept_id) {
        this.sale_dept_id = sale_dept_id;
    }

    public void setSale_org_id(String sale_org_id) {
        this.sale_org_id = sale_org_id;
    }

    public void setAllot_channel_id(String allot_channel_id) {
        this.allot_channel_id = allot_channel_id;
    }

    public void setMaterial_group_id(String material_group_id) {
        this.material_group_id = material_group_id;
    }

    public void setPic_urls(String pic_urls) {
        this.pic_urls = pic_urls;
    }

    public void setOrg_id(String org_id) {
        this.org_id = org_id;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setProduct_catalog_item_id(String product_catalog_item_id) {
        this.product_catalog_item_id = product_catalog_item_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getSale_dept_id() {
        return sale_dept_id;
    }

    public String getSale_org_id() {
        return sale_org_id;
    }

    public String getAllot_channel_id() {
        return allot_channel_id;
    }

    public String getMaterial_group_id() {
        return material_group_id;
    }

    /**
     * Returns the same String reference stored by setPic_urls, only widened to Object.
     */
    public Object getPic_urls() {
        return pic_urls;
    }

    public String getOrg_id() {
        return org_id;
    }

    public String getInfo() {
        return info;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getProduct_catalog_item_id() {
        return product_catalog_item_id;
    }
}
