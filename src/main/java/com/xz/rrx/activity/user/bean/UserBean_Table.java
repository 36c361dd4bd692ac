/*
 * Describes the columns of the UserBean table for the DBFlow query library: one typed property per
 * column, bound to UserBean.class, plus lookups by column name. Queries use the static properties
 * directly, and getProperty resolves a column name string to those same property objects.
 * PROPERTY_CONVERTER routes DBFlow content-provider name lookups through getProperty. String
 * columns use Property<String> and the four int columns use IntProperty, matching the field types
 * in UserBean_Helper.
 */
package com.xz.rrx.activity.user.bean;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

@SuppressWarnings("unused")
public final class UserBean_Table {
  /**
   * Adapter for BaseContentProvider: each fromName call delegates to getProperty, so it accepts
   * quoted or unquoted names and throws IllegalArgumentException for unknown ones just as
   * getProperty does.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String name) {
      return UserBean_Table.getProperty(name);
    }
  };

  /**
   * Each property carries the SQL column name and the UserBean class, so expressions built from
   * it, such as account_id.eq(value), refer to this table.
   */
  public static final Property<String> account_id = new Property<String>(UserBean.class, "account_id");

  public static final Property<String> username = new Property<String>(UserBean.class, "username");

  public static final Property<String> name = new Property<String>(UserBean.class, "name");

  public static final Property<String> avatar = new Property<String>(UserBean.class, "avatar");

  public static final Property<String> email = new Property<String>(UserBean.class, "email");

  public static final Property<String> phone = new Property<String>(UserBean.class, "phone");

  public static final Property<String> weixin = new Property<String>(UserBean.class, "weixin");

  public static final Property<String> gender = new Property<String>(UserBean.class, "gender");

  public static final Property<String> birthday = new Property<String>(UserBean.class, "birthday");

  public static final Property<String> province_id = new Property<String>(UserBean.class, "province_id");

  /**
   * city_id is an IntProperty because the UserBean field is an int; the same holds for
   * domicile_city_id, in_blacklist and team_status.
   */
  public static final IntProperty city_id = new IntProperty(UserBean.class, "city_id");

  public static final Property<String> address = new Property<String>(UserBean.class, "address");

  public static final Property<String> account_role_id = new Property<String>(UserBean.class, "account_role_id");

  public static final Property<String> org_name = new Property<String>(UserBean.class, "org_name");

  public static final Property<String> review_value = new Property<String>(UserBean.class, "review_value");

  public static final IntProperty domicile_city_id = new IntProperty(UserBean.class, "domicile_city_id");

  public static final Property<String> org_id = new Property<String>(UserBean.class, "org_id");

  public static final Property<String> work_date = new Property<String>(UserBean.class, "work_date");

  public static final Property<String> province_name = new Property<String>(UserBean.class, "province_name");

  public static final Property<String> city_name = new Property<String>(UserBean.class, "city_name");

  public static final Property<String> domicile_province_name = new Property<String>(UserBean.class, "domicile_province_name");

  public static final Property<String> domicile_city_name = new Property<String>(UserBean.class, "domicile_city_name");

  public static final Property<String> role = new Property<String>(UserBean.class, "role");

  public static final Property<String> state = new Property<String>(UserBean.class, "state");

  public static final IntProperty in_blacklist = new IntProperty(UserBean.class, "in_blacklist");

  public static final IntProperty team_status = new IntProperty(UserBean.class, "team_status");

  public static final Property<String> reserved1 = new Property<String>(UserBean.class, "reserved1");

  public static final Property<String> reserved2 = new Property<String>(UserBean.class, "reserved2");

  public static final Property<String> reserved3 = new Property<String>(UserBean.class, "reserved3");

  public static final Property<String> reserved4 = new Property<String>(UserBean.class, "reserved4");

  /**
   * Builds a new array on each call with all 30 properties in declaration order, so a caller may
   * reorder or overwrite entries without affecting later calls; a new column has to be added both
   * here and in getProperty.
   */
  public static final IProperty[] getAllColumnProperties() {
    return new IProperty[]{account_id,username,name,avatar,email,phone,weixin,gender,birthday,province_id,city_id,address,account_role_id,org_name,review_value,domicile_city_id,org_id,work_date,province_name,city_name,domicile_province_name,domicile_city_name,role,state,in_blacklist,team_status,reserved1,reserved2,reserved3,reserved4};
  }

  public static BaseProperty getProperty(String columnName) {
    // Normalises the name to its backtick-quoted form so raw and already-quoted names reach the
    // same case; for example city_id and `city_id` both become `city_id` and return the city_id
    // IntProperty.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    // Matching is exact and case-sensitive, so a name such as City_id matches no case and falls to
    // the default branch.
    switch (columnName) {
      case "`account_id`": {
        return account_id;
      }
      case "`username`": {
        return username;
      }
      case "`name`": {
        return name;
      }
      case "`avatar`": {
        return avatar;
      }
      case "`email`": {
        return email;
      }
      case "`phone`": {
        return phone;
      }
      case "`weixin`": {
        return weixin;
      }
      case "`gender`": {
        return gender;
      }
      case "`birthday`": {
        return birthday;
      }
      case "`province_id`": {
        return province_id;
      }
      case "`city_id`": {
        return city_id;
      }
      case "`address`": {
        return address;
      }
      case "`account_role_id`": {
        return account_role_id;
      }
      case "`org_name`": {
        return org_name;
      }
      case "`review_value`": {
        return review_value;
      }
      case "`domicile_city_id`": {
        return domicile_city_id;
      }
      case "`org_id`": {
        return org_id;
      }
      case "`work_date`": {
        return work_date;
      }
      case "`province_name`": {
        return province_name;
      }
      case "`city_name`": {
        return city_name;
      }
      case "`domicile_province_name`": {
        return domicile_province_name;
      }
      case "`domicile_city_name`": {
        return domicile_city_name;
      }
      case "`role`": {
        return role;
      }
      case "`state`": {
        return state;
      }
      case "`in_blacklist`": {
        return in_blacklist;
      }
      case "`team_status`": {
        return team_status;
      }
      case "`reserved1`": {
        return reserved1;
      }
      case "`reserved2`": {
        return reserved2;
      }
      case "`reserved3`": {
        return reserved3;
      }
      case "`reserved4`": {
        return reserved4;
      }
      // Unknown names fail with an exception instead of returning null, so callers never have to
      // null-check the result.
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
