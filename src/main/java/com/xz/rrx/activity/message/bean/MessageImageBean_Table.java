/*
 * Declares the typed column descriptors of the MessageImageBean table, which are used to build
 * conditions and to supply content-value keys, and provides a lookup from a column name to its
 * descriptor. The adapter and container rely on these constants for binding and for the message_id
 * primary-key clause.
 */
package com.xz.rrx.activity.message.bean;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class MessageImageBean_Table {
    /**
     * Lets a content provider turn a column name into its property by going through getProperty.
     * An unknown name therefore throws there.
     */
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
        @Override
        public IProperty fromName(String name) {
            return MessageImageBean_Table.getProperty(name);
        }
    };

    public static final Property<String> message_id = new Property<>(MessageImageBean.class, "message_id");

    public static final Property<String> target_id = new Property<>(MessageImageBean.class, "target_id");

    /**
     * create_time is a LongProperty to match its long model field and INTEGER column. The other
     * six are String properties.
     */
    public static final LongProperty create_time = new LongProperty(MessageImageBean.class, "create_time");

    public static final Property<String> url_net = new Property<>(MessageImageBean.class, "url_net");

    public static final Property<String> url_local = new Property<>(MessageImageBean.class, "url_local");

    public static final Property<String> url_thume = new Property<>(MessageImageBean.class, "url_thume");

    public static final Property<String> cur_user = new Property<>(MessageImageBean.class, "cur_user");

    /**
     * The order matches the column order of the INSERT and CREATE queries. A new array is built on
     * each call, so callers never share or alter one instance.
     */
    public static final IProperty[] getAllColumnProperties() {
        return new IProperty[]{message_id, target_id, create_time, url_net, url_local, url_thume, cur_user};
    }

    public static BaseProperty getProperty(String columnName) {
        // Quoting first lets both "url_net" and "`url_net`" reach the backtick-quoted case. The
        // String switch compares with equals, so the match is case-sensitive.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`message_id`":
                return message_id;
            case "`target_id`":
                return target_id;
            case "`create_time`":
                return create_time;
            case "`url_net`":
                return url_net;
            case "`url_local`":
                return url_local;
            case "`url_thume`":
                return url_thume;
            case "`cur_user`":
                return cur_user;
            default:
                // Any name that is not one of the seven columns ends here, for example a column
                // that belongs to another table.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }
}
