/*
 * Holds a product detail reply: data carries the ProductBean and, beside it, the managing account
 * as a UserBean; either is null if absent.
 */
package com.xz.rrx.activity.product.bean;

import com.xz.rrx.activity.user.bean.UserBean;
import com.xz.rrx.bean.BaseDateBean;

public class ProductDetailRequestBean extends BaseDateBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private ProductBean product;
        private UserBean manager;

        public ProductBean getProduct() {
            return product;
        }

        public UserBean getManager() {
            return manager;
        }
    }
}
