/*
 * Describes the seven text columns of the CustomContactBean table as Property constants and maps
 * column names, quoted or not, back to them. The adapter and container use these constants for
 * cursor keys and key conditions, and PROPERTY_CONVERTER exposes the same lookup through
 * getProperty.
 */
package com.xz.rrx.activity.custom.bean;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * This is generated code. Please do not modify
 */

public final class CustomContactBean_Table {
  /**
   * Delegates to getProperty, so an unknown name throws IllegalArgumentException here as well.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String propertyname) {
      return getProperty(propertyname);
    }
  };

  public static final Property<String> customer_contacts_id = new Property<String>(CustomContactBean.class, "customer_contacts_id");

  public static final Property<String> org_id = new Property<String>(CustomContactBean.class, "org_id");

  public static final Property<String> name = new Property<String>(CustomContactBean.class, "name");

  public static final Property<String> phone = new Property<String>(CustomContactBean.class, "phone");

  public static final Property<String> birthday = new Property<String>(CustomContactBean.class, "birthday");

  public static final Property<String> address = new Property<String>(CustomContactBean.class, "address");

  public static final Property<String> email = new Property<String>(CustomContactBean.class, "email");

  /**
   * Returns all of the {@link IProperty} associated with this model class in an array.
   */
  public static final IProperty[] getAllColumnProperties() {
    // Builds a new array on each call, in the same order as the columns of the insert query.
    return new IProperty[]{customer_contacts_id,org_id,name,phone,birthday,address,email};
  }

  /**
   * Returns the {@link BaseProperty} for the given column name.
   *
   * @param columnName
   */
  public static BaseProperty getProperty(String columnName) {
    // Quoting first lets a bare name such as phone and its quoted form `phone` reach the same
    // case, since every label is backtick-quoted; any other name hits the default branch and
    // throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`customer_contacts_id`": {
        return customer_contacts_id;
      }
      case "`org_id`": {
        return org_id;
      }
      case "`name`": {
        return name;
      }
      case "`phone`": {
        return phone;
      }
      case "`birthday`": {
        return birthday;
      }
      case "`address`": {
        return address;
      }
      case "`email`": {
        return email;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
