/*
 * Declares one typed Property per GroupBean column and maps a column name back to its Property.
 * The adapter and the container both use these constants, and PROPERTY_CONVERTER exposes the name
 * lookup to a content provider.
 */
package com.xz.rrx.activity.message.bean;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class GroupBean_Table {
  public static final Property<String> group_id = new Property<String>(GroupBean.class, "group_id");

  public static final Property<String> name = new Property<String>(GroupBean.class, "name");

  public static final Property<String> avatar = new Property<String>(GroupBean.class, "avatar");

  public static final IProperty[] getAllColumnProperties() {
    // Returns a new array on each call, in the bind order group_id, name, avatar.
    return new IProperty[]{group_id, name, avatar};
  }

  public final static BaseProperty getProperty(String columnName) {
    // Quoting lets a bare name such as name reach the backtick-quoted label. Any other name throws
    // IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`group_id`": {
        return group_id;
      }
      case "`name`": {
        return name;
      }
      case "`avatar`": {
        return avatar;
      }
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String name) {
      // Delegates to getProperty, so unknown names throw here too.
      return getProperty(name);
    }
  };
}
