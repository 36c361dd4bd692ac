/*
 * Declares one typed Property per FriendItemBean column for building queries, and maps a column
 * name back to its Property. getAllColumnProperties lists the columns in the order the container
 * binds them. getProperty quotes the name before matching, and PROPERTY_CONVERTER exposes that
 * same lookup to a content provider.
 */
package com.xz.rrx.activity.message.bean;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class FriendItemBean_Table {
  public static final Property<String> friend_id = new Property<String>(FriendItemBean.class, "friend_id");

  public static final Property<String> status = new Property<String>(FriendItemBean.class, "status");

  public static final Property<String> account_id = new Property<String>(FriendItemBean.class, "account_id");

  public static final Property<String> account_role_id = new Property<String>(FriendItemBean.class, "account_role_id");

  public static final Property<String> friend_account_id = new Property<String>(FriendItemBean.class, "friend_account_id");

  public static final Property<String> friend_role_id = new Property<String>(FriendItemBean.class, "friend_role_id");

  public static final IProperty[] getAllColumnProperties() {
    // Builds a new array on each call, so changing the array does not touch the shared properties;
    // friend_id comes first, as in the bind order.
    return new IProperty[]{friend_id, status, account_id, account_role_id, friend_account_id, friend_role_id};
  }

  public final static BaseProperty getProperty(String columnName) {
    // Quoting first lets a bare name such as status reach the backtick-quoted case label. Any
    // other name, including a column of another table, falls to the default and throws
    // IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`friend_id`": {
        return friend_id;
      }
      case "`status`": {
        return status;
      }
      case "`account_id`": {
        return account_id;
      }
      case "`account_role_id`": {
        return account_role_id;
      }
      case "`friend_account_id`": {
        return friend_account_id;
      }
      case "`friend_role_id`": {
        return friend_role_id;
      }
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String name) {
      // Delegates to getProperty, so an unknown name throws here as well.
      return getProperty(name);
    }
  };
}
