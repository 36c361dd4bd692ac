/*
 * A titled group of key/value items; the nested ItemsEntity is Serializable as well, so the whole
 * group can be serialized.
 */
package com.xz.rrx.activity.product.bean;

import java.io.Serializable;
import java.util.List;

public class MetaBean implements Serializable {
    private String title;
    private List<ItemsEntity> items;

    public String getTitle() {
        return title;
    }

    public List<ItemsEntity> getItems() {
        return items;
    }

    /**
     * One row with a display title, a key and a value; only the title can be changed after
     * creation.
     */
    public static class ItemsEntity implements Serializable {
        private String title;
        private String key;
        private String value;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
