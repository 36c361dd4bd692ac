/*
 * Static getter and setter pairs that read and write the fields of a UserBean passed in as the
 * first argument, one pair per field, touching the field directly with no checks or conversion.
 * Each getter returns whatever was last stored, and each setter overwrites it unconditionally.
 * Nothing is shared between calls; all state lives in the given UserBean, and a null model makes
 * any method throw NullPointerException.
 */
package com.xz.rrx.activity.user.bean;

/**
 * Suppresses unused-member warnings, since nothing in this class calls its own methods and a
 * caller may use only some of the pairs.
 */
@SuppressWarnings("unused")
public final class UserBean_Helper {
  /**
   * Getters hand back the stored reference itself; for the String fields this is null until
   * something sets them.
   */
  public static final String getAccount_id(UserBean model) {
    return model.account_id;
  }

  /**
   * Setters apply no validation, trimming or null check, so null and empty strings are stored as
   * given and later getters return them unchanged.
   */
  public static final void setAccount_id(UserBean model, String value) {
    model.account_id = value;
  }

  public static final String getUsername(UserBean model) {
    return model.username;
  }

  public static final void setUsername(UserBean model, String value) {
    model.username = value;
  }

  public static final String getName(UserBean model) {
    return model.name;
  }

  public static final void setName(UserBean model, String value) {
    model.name = value;
  }

  public static final String getAvatar(UserBean model) {
    return model.avatar;
  }

  public static final void setAvatar(UserBean model, String value) {
    model.avatar = value;
  }

  public static final String getEmail(UserBean model) {
    return model.email;
  }

  public static final void setEmail(UserBean model, String value) {
    model.email = value;
  }

  public static final String getPhone(UserBean model) {
    return model.phone;
  }

  public static final void setPhone(UserBean model, String value) {
    model.phone = value;
  }

  public static final String getWeixin(UserBean model) {
    return model.weixin;
  }

  public static final void setWeixin(UserBean model, String value) {
    model.weixin = value;
  }

  public static final String getGender(UserBean model) {
    return model.gender;
  }

  public static final void setGender(UserBean model, String value) {
    model.gender = value;
  }

  public static final String getBirthday(UserBean model) {
    return model.birthday;
  }

  public static final void setBirthday(UserBean model, String value) {
    model.birthday = value;
  }

  public static final String getProvince_id(UserBean model) {
    return model.province_id;
  }

  public static final void setProvince_id(UserBean model, String value) {
    model.province_id = value;
  }

  /**
   * city_id is an int while province_id is a String, so an unset city reads as 0 rather than null,
   * and callers cannot tell an unset value from a stored 0.
   */
  public static final int getCity_id(UserBean model) {
    return model.city_id;
  }

  /**
   * Takes a primitive int, so a boxed null Integer passed here fails with NullPointerException
   * during unboxing before the field is touched.
   */
  public static final void setCity_id(UserBean model, int value) {
    model.city_id = value;
  }

  public static final String getAddress(UserBean model) {
    return model.address;
  }

  public static final void setAddress(UserBean model, String value) {
    model.address = value;
  }

  public static final String getAccount_role_id(UserBean model) {
    return model.account_role_id;
  }

  public static final void setAccount_role_id(UserBean model, String value) {
    model.account_role_id = value;
  }

  public static final String getOrg_name(UserBean model) {
    return model.org_name;
  }

  public static final void setOrg_name(UserBean model, String value) {
    model.org_name = value;
  }

  public static final String getReview_value(UserBean model) {
    return model.review_value;
  }

  public static final void setReview_value(UserBean model, String value) {
    model.review_value = value;
  }

  /**
   * domicile_city_id is also an int with default 0, unlike the String domicile_province_name and
   * domicile_city_name pairs further down, which default to null.
   */
  public static final int getDomicile_city_id(UserBean model) {
    return model.domicile_city_id;
  }

  public static final void setDomicile_city_id(UserBean model, int value) {
    model.domicile_city_id = value;
  }

  public static final String getOrg_id(UserBean model) {
    return model.org_id;
  }

  public static final void setOrg_id(UserBean model, String value) {
    model.org_id = value;
  }

  public static final String getWork_date(UserBean model) {
    return model.work_date;
  }

  public static final void setWork_date(UserBean model, String value) {
    model.work_date = value;
  }

  public static final String getProvince_name(UserBean model) {
    return model.province_name;
  }

  public static final void setProvince_name(UserBean model, String value) {
    model.province_name = value;
  }

  public static final String getCity_name(UserBean model) {
    return model.city_name;
  }

  public static final void setCity_name(UserBean model, String value) {
    model.city_name = value;
  }

  public static final String getDomicile_province_name(UserBean model) {
    return model.domicile_province_name;
  }

  public static final void setDomicile_province_name(UserBean model, String value) {
    model.domicile_province_name = value;
  }

  public static final String getDomicile_city_name(UserBean model) {
    return model.domicile_city_name;
  }

  public static final void setDomicile_city_name(UserBean model, String value) {
    model.domicile_city_name = value;
  }

  public static final String getRole(UserBean model) {
    return model.role;
  }

  public static final void setRole(UserBean model, String value) {
    model.role = value;
  }

  public static final String getState(UserBean model) {
    return model.state;
  }

  public static final void setState(UserBean model, String value) {
    model.state = value;
  }

  /**
   * in_blacklist and team_status are plain ints; these accessors pass any value through, so
   * whatever range the rest of the program expects is not enforced here.
   */
  public static final int getIn_blacklist(UserBean model) {
    return model.in_blacklist;
  }

  public static final void setIn_blacklist(UserBean model, int value) {
    model.in_blacklist = value;
  }

  public static final int getTeam_status(UserBean model) {
    return model.team_status;
  }

  public static final void setTeam_status(UserBean model, int value) {
    model.team_status = value;
  }

  /**
   * The four reserved pairs behave exactly like the other String pairs and store whatever value
   * they are given.
   */
  public static final String getReserved1(UserBean model) {
    return model.reserved1;
  }

  public static final void setReserved1(UserBean model, String value) {
    model.reserved1 = value;
  }

  public static final String getReserved2(UserBean model) {
    return model.reserved2;
  }

  public static final void setReserved2(UserBean model, String value) {
    model.reserved2 = value;
  }

  public static final String getReserved3(UserBean model) {
    return model.reserved3;
  }

  public static final void setReserved3(UserBean model, String value) {
    model.reserved3 = value;
  }

  public static final String getReserved4(UserBean model) {
    return model.reserved4;
  }

  public static final void setReserved4(UserBean model, String value) {
    model.reserved4 = value;
  }
}
