/*
 * Describes the columns of FriendBean for DBFlow queries, with one static Property per column,
 * typed as String or int and tied to FriendBean.class and a column name. getAllColumnProperties
 * lists all thirty in a fixed order, and getProperty maps a column name, quoted or not, back to
 * its Property, throwing for any name outside this table. PROPERTY_CONVERTER wraps that lookup for
 * DBFlow's content-provider layer. Other code builds conditions from these fields, as
 * FriendItemBean.getFriend does with account_id.eq(...).
 */
package com.xz.rrx.activity.message.bean;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class FriendBean_Table {
  /**
   * Builds a new array on each call, so a caller may reorder or overwrite its copy without
   * changing what the next caller gets; the order follows the declaration order of the fields
   * below.
   */
  public final static IProperty[] getAllColumnProperties() {
    return new IProperty[]{account_id, username, name, avatar, email, phone, weixin, gender, birthday, province_id, city_id, address, account_role_id, org_name, review_value, domicile_city_id, org_id, work_date, province_name, city_name, domicile_province_name, domicile_city_name, role, state, in_blacklist, team_status, reserved1, reserved2, reserved3, reserved4};
  }

  /**
   * Declared before the Property fields it reaches, which works because fromName calls getProperty
   * only when invoked, after class initialisation has assigned them.
   */
  public final static BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String columnName) {
      return getProperty(columnName);
    }
  };

  /**
   * Column names are the plain field names; the backquoted forms matched in getProperty are
   * derived from them.
   */
  public final static Property<String> account_id = new Property<>(FriendBean.class, "account_id");

  public final static Property<String> username = new Property<>(FriendBean.class, "username");

  public final static Property<String> name = new Property<>(FriendBean.class, "name");

  public final static Property<String> avatar = new Property<>(FriendBean.class, "avatar");

  public final static Property<String> email = new Property<>(FriendBean.class, "email");

  public final static Property<String> phone = new Property<>(FriendBean.class, "phone");

  public final static Property<String> weixin = new Property<>(FriendBean.class, "weixin");

  public final static Property<String> gender = new Property<>(FriendBean.class, "gender");

  public final static Property<String> birthday = new Property<>(FriendBean.class, "birthday");

  public final static Property<String> province_id = new Property<>(FriendBean.class, "province_id");

  /**
   * One of four IntProperty columns, with domicile_city_id, in_blacklist and team_status; the rest
   * are Property<String>, so comparisons on these four take int values.
   */
  public final static IntProperty city_id = new IntProperty(FriendBean.class, "city_id");

  public final static Property<String> address = new Property<>(FriendBean.class, "address");

  public final static Property<String> account_role_id = new Property<>(FriendBean.class, "account_role_id");

  public final static Property<String> org_name = new Property<>(FriendBean.class, "org_name");

  public final static Property<String> review_value = new Property<>(FriendBean.class, "review_value");

  public final static IntProperty domicile_city_id = new IntProperty(FriendBean.class, "domicile_city_id");

  public final static Property<String> org_id = new Property<>(FriendBean.class, "org_id");

  public final static Property<String> work_date = new Property<>(FriendBean.class, "work_date");

  public final static Property<String> province_name = new Property<>(FriendBean.class, "province_name");

  public final static Property<String> city_name = new Property<>(FriendBean.class, "city_name");

  public final static Property<String> domicile_province_name = new Property<>(FriendBean.class, "domicile_province_name");

  public final static Property<String> domicile_city_name = new Property<>(FriendBean.class, "domicile_city_name");

  public final static Property<String> role = new Property<>(FriendBean.class, "role");

  public final static Property<String> state = new Property<>(FriendBean.class, "state");

  public final static IntProperty in_blacklist = new IntProperty(FriendBean.class, "in_blacklist");

  public final static IntProperty team_status = new IntProperty(FriendBean.class, "team_status");

  public final static Property<String> reserved1 = new Property<>(FriendBean.class, "reserved1");

  public final static Property<String> reserved2 = new Property<>(FriendBean.class, "reserved2");

  public final static Property<String> reserved3 = new Property<>(FriendBean.class, "reserved3");

  public final static Property<String> reserved4 = new Property<>(FriendBean.class, "reserved4");

  /**
   * Normalises the name with QueryBuilder.quoteIfNeeded, which wraps an unquoted name in
   * backquotes and leaves an already quoted one as it is, so "city_id" and "`city_id`" both reach
   * the city_id case and return the IntProperty. The String switch matches exactly and is
   * case-sensitive, so "City_ID" falls through to the default.
   */
  public static BaseProperty getProperty(String columnName) {
    switch (QueryBuilder.quoteIfNeeded(columnName)) {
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
      // Any name not listed here, such as a column of another table, ends here; callers get an
      // IllegalArgumentException, never null.
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }
}
