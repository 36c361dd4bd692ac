/*
 * Event-style holder that carries a list of checked CatalogItemBean entries, together with
 * optional body and footer parts. The list is set through the constructor, while body and footer
 * start as null and are set only through their setters.
 */
package com.xz.rrx.bean;

import com.xz.rrx.activity.product.bean.CatalogItemBean;

import java.util.List;

public class EvenCatalogBean {
    /**
     * Package-private, so code in com.xz.rrx.bean can read or replace the list directly without
     * the accessors.
     */
    List<CatalogItemBean> catalogItemChecked;

    private BodyEntity body;
    /**
     * Inside EvenCatalogBean the name FooterEntity resolves to the class declared at the bottom.
     * This is a different type from BodyEntity.FooterEntity, and the two cannot be assigned to
     * each other.
     */
    private FooterEntity footer;

    public EvenCatalogBean(List<CatalogItemBean> catalogItemChecked) {
        this.catalogItemChecked = catalogItemChecked;
    }

    public List<CatalogItemBean> getCatalogItemChecked() {
        return catalogItemChecked;
    }

    public void setCatalogItemChecked(List<CatalogItemBean> catalogItemChecked) {
        this.catalogItemChecked = catalogItemChecked;
    }

    public void setFooter(FooterEntity footer) {
        this.footer = footer;
    }

    public void setBody(BodyEntity body) {
        this.body = body;
    }

    public FooterEntity getFooter() {
        return footer;
    }

    public BodyEntity getBody() {
        return body;
    }

    public static class BodyEntity {

        /**
         * Within BodyEntity the nested BodyEntity.FooterEntity hides the outer FooterEntity, so
         * this field uses the inner type.
         */
        private FooterEntity footer;
        private String body;

        public void setFooter(FooterEntity footer) {
            this.footer = footer;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public FooterEntity getFooter() {
            return footer;
        }

        public String getBody() {
            return body;
        }

        public static class FooterEntity {

            private String status;

            public void setStatus(String status) {
                this.status = status;
            }

            public String getStatus() {
                return status;
            }
        }
    }

    public static class FooterEntity {

        private String status;

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }
    }
}
