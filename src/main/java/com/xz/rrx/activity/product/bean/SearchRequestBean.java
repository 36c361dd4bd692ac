/*
 * Models a search response envelope with a version string, an int code, a message, an error list
 * and a DataEntity payload. DataEntity holds two paged result sets, one of ProductBean and one of
 * CompanyInfoBean, each pairing a PageBean with its list. Reading results means walking getData,
 * then getProducts or getOrgs, then getList, and any link in that chain may be null because
 * nothing here builds the nested objects.
 */
package com.xz.rrx.activity.product.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @description 搜索结果实体
 */
public class SearchRequestBean implements Serializable{

    private String ver;
    /**
     * An int, so it reads 0 when never set, not null.
     */
    private int code;
    private String message;
    private DataEntity data;
    /**
     * Wildcard element type, so callers can read elements only as Object and cannot add anything
     * except null.
     */
    private List<?> errors;

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setErrors(List<?> errors) {
        this.errors = errors;
    }

    public String getVer() {
        return ver;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataEntity getData() {
        return data;
    }

    public List<?> getErrors() {
        return errors;
    }

    /**
     * Static nested class, so it can be created without an outer SearchRequestBean instance.
     */
    public static class DataEntity {

        private OrgsEntity orgs;
        private ProductsEntity products;

        public void setOrgs(OrgsEntity orgs) {
            this.orgs = orgs;
        }

        public void setProducts(ProductsEntity products) {
            this.products = products;
        }

        public OrgsEntity getOrgs() {
            return orgs;
        }

        public ProductsEntity getProducts() {
            return products;
        }

        /**
         * Same pg plus list shape as OrgsEntity, but its list holds ProductBean.
         */
        public static class ProductsEntity {

            private PageBean pg;
            private List<ProductBean> list;

            public void setPg(PageBean pg) {
                this.pg = pg;
            }

            public void setList(List<ProductBean> list) {
                this.list = list;
            }

            public PageBean getPg() {
                return pg;
            }

            public List<ProductBean> getList() {
                return list;
            }

        }

        public static class OrgsEntity {

            private PageBean pg;
            private List<CompanyInfoBean> list;

            public void setPg(PageBean pg) {
                this.pg = pg;
            }

            public void setList(List<CompanyInfoBean> list) {
                this.list = list;
            }

            public PageBean getPg() {
                return pg;
            }

            public List<CompanyInfoBean> getList() {
                return list;
            }
        }
    }
}
