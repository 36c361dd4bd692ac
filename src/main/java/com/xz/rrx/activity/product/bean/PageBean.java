package com.xz.rrx.activity.product.bean;

/**
 * Paging info of a list reply.
 */
public class PageBean {
    private int page_count;

    public int getPage_count() {
        return page_count;
    }
}
