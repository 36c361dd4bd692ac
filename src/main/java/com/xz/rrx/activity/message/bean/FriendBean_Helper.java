/*
 * Static accessors for FriendBean that hand each call straight to the matching UserBean_Helper
 * method, passing the FriendBean where a UserBean is expected, which the subclass relation allows.
 * No method here reads or writes a field itself, so every value, default and null rule comes from
 * UserBean_Helper and the fields FriendBean inherits. The class keeps no state. Getters return
 * whatever the delegate returns and setters return nothing.
 */
package com.xz.rrx.activity.message.bean;

import com.xz.rrx.activity.user.bean.UserBean_Helper;

/**
 * Final, with only static members, so it is never instantiated for use; a UserBean field with no
 * pair here can still be reached by calling UserBean_Helper directly with the FriendBean.
 */
public final class FriendBean_Helper {
  /**
   * The model reference is passed as it is, so the delegate works on this same object and not on a
   * copy.
   */
  public final static String getAccount_id(FriendBean model) {
    return UserBean_Helper.getAccount_id(model);
  }

  /**
   * Like every setter here, it forwards both arguments in the same order and adds no check on the
   * value.
   */
  public final static void setAccount_id(FriendBean model, String account_id) {
    UserBean_Helper.setAccount_id(model, account_id);
  }

  public final static String getUsername(FriendBean model) {
    return UserBean_Helper.getUsername(model);
  }

  public final static void setUsername(FriendBean model, String username) {
    UserBean_Helper.setUsername(model, username);
  }

  public final static String getName(FriendBean model) {
    return UserBean_Helper.getName(model);
  }

  public final static void setName(FriendBean model, String name) {
    UserBean_Helper.setName(model, name);
  }

  public final static String getAvatar(FriendBean model) {
    return UserBean_Helper.getAvatar(model);
  }

  public final static void setAvatar(FriendBean model, String avatar) {
    UserBean_Helper.setAvatar(model, avatar);
  }

  public final static String getEmail(FriendBean model) {
    return UserBean_Helper.getEmail(model);
  }

  public final static void setEmail(FriendBean model, String email) {
    UserBean_Helper.setEmail(model, email);
  }

  public final static String getPhone(FriendBean model) {
    return UserBean_Helper.getPhone(model);
  }

  public final static void setPhone(FriendBean model, String phone) {
    UserBean_Helper.setPhone(model, phone);
  }

  public final static String getWeixin(FriendBean model) {
    return UserBean_Helper.getWeixin(model);
  }

  public final static void setWeixin(FriendBean model, String weixin) {
    UserBean_Helper.setWeixin(model, weixin);
  }

  public final static String getGender(FriendBean model) {
    return UserBean_Helper.getGender(model);
  }

  public final static void setGender(FriendBean model, String gender) {
    UserBean_Helper.setGender(model, gender);
  }

  public final static String getBirthday(FriendBean model) {
    return UserBean_Helper.getBirthday(model);
  }

  public final static void setBirthday(FriendBean model, String birthday) {
    UserBean_Helper.setBirthday(model, birthday);
  }

  public final static String getProvince_id(FriendBean model) {
    return UserBean_Helper.getProvince_id(model);
  }

  public final static void setProvince_id(FriendBean model, String province_id) {
    UserBean_Helper.setProvince_id(model, province_id);
  }

  /**
   * city_id is carried as an int, not a String like province_id, so this getter can never return
   * null.
   */
  public final static int getCity_id(FriendBean model) {
    return UserBean_Helper.getCity_id(model);
  }

  /**
   * Takes a primitive int, so a null city cannot be expressed through this setter.
   */
  public final static void setCity_id(FriendBean model, int city_id) {
    UserBean_Helper.setCity_id(model, city_id);
  }

  public final static String getAddress(FriendBean model) {
    return UserBean_Helper.getAddress(model);
  }

  public final static void setAddress(FriendBean model, String address) {
    UserBean_Helper.setAddress(model, address);
  }

  public final static String getAccount_role_id(FriendBean model) {
    return UserBean_Helper.getAccount_role_id(model);
  }

  public final static void setAccount_role_id(FriendBean model, String account_role_id) {
    UserBean_Helper.setAccount_role_id(model, account_role_id);
  }

  public final static String getOrg_name(FriendBean model) {
    return UserBean_Helper.getOrg_name(model);
  }

  public final static void setOrg_name(FriendBean model, String org_name) {
    UserBean_Helper.setOrg_name(model, org_name);
  }

  public final static String getReview_value(FriendBean model) {
    return UserBean_Helper.getReview_value(model);
  }

  public final static void setReview_value(FriendBean model, String review_value) {
    UserBean_Helper.setReview_value(model, review_value);
  }

  /**
   * Also an int, like city_id, in_blacklist and team_status; every other accessor in this class
   * uses String.
   */
  public final static int getDomicile_city_id(FriendBean model) {
    return UserBean_Helper.getDomicile_city_id(model);
  }

  public final static void setDomicile_city_id(FriendBean model, int domicile_city_id) {
    UserBean_Helper.setDomicile_city_id(model, domicile_city_id);
  }

  public final static String getOrg_id(FriendBean model) {
    return UserBean_Helper.getOrg_id(model);
  }

  public final static void setOrg_id(FriendBean model, String org_id) {
    UserBean_Helper.setOrg_id(model, org_id);
  }

  public final static String getWork_date(FriendBean model) {
    return UserBean_Helper.getWork_date(model);
  }

  public final static void setWork_date(FriendBean model, String work_date) {
    UserBean_Helper.setWork_date(model, work_date);
  }

  public final static String getProvince_name(FriendBean model) {
    return UserBean_Helper.getProvince_name(model);
  }

  public final static void setProvince_name(FriendBean model, String province_name) {
    UserBean_Helper.setProvince_name(model, province_name);
  }

  public final static String getCity_name(FriendBean model) {
    return UserBean_Helper.getCity_name(model);
  }

  public final static void setCity_name(FriendBean model, String city_name) {
    UserBean_Helper.setCity_name(model, city_name);
  }

  public final static String getDomicile_province_name(FriendBean model) {
    return UserBean_Helper.getDomicile_province_name(model);
  }

  public final static void setDomicile_province_name(FriendBean model, String domicile_province_name) {
    UserBean_Helper.setDomicile_province_name(model, domicile_province_name);
  }

  public final static String getDomicile_city_name(FriendBean model) {
    return UserBean_Helper.getDomicile_city_name(model);
  }

  public final static void setDomicile_city_name(FriendBean model, String domicile_city_name) {
    UserBean_Helper.setDomicile_city_name(model, domicile_city_name);
  }

  public final static String getRole(FriendBean model) {
    return UserBean_Helper.getRole(model);
  }

  public final static void setRole(FriendBean model, String role) {
    UserBean_Helper.setRole(model, role);
  }

  public final static String getState(FriendBean model) {
    return UserBean_Helper.getState(model);
  }

  public final static void setState(FriendBean model, String state) {
    UserBean_Helper.setState(model, state);
  }

  /**
   * in_blacklist is an int here; what its values mean is decided outside this class.
   */
  public final static int getIn_blacklist(FriendBean model) {
    return UserBean_Helper.getIn_blacklist(model);
  }

  public final static void setIn_blacklist(FriendBean model, int in_blacklist) {
    UserBean_Helper.setIn_blacklist(model, in_blacklist);
  }

  public final static int getTeam_status(FriendBean model) {
    return UserBean_Helper.getTeam_status(model);
  }

  public final static void setTeam_status(FriendBean model, int team_status) {
    UserBean_Helper.setTeam_status(model, team_status);
  }

  /**
   * The four reserved fields follow the same String get and set pattern as the rest and are
   * forwarded without change.
   */
  public final static String getReserved1(FriendBean model) {
    return UserBean_Helper.getReserved1(model);
  }

  public final static void setReserved1(FriendBean model, String reserved1) {
    UserBean_Helper.setReserved1(model, reserved1);
  }

  public final static String getReserved2(FriendBean model) {
    return UserBean_Helper.getReserved2(model);
  }

  public final static void setReserved2(FriendBean model, String reserved2) {
    UserBean_Helper.setReserved2(model, reserved2);
  }

  public final static String getReserved3(FriendBean model) {
    return UserBean_Helper.getReserved3(model);
  }

  public final static void setReserved3(FriendBean model, String reserved3) {
    UserBean_Helper.setReserved3(model, reserved3);
  }

  public final static String getReserved4(FriendBean model) {
    return UserBean_Helper.getReserved4(model);
  }

  public final static void setReserved4(FriendBean model, String reserved4) {
    UserBean_Helper.setReserved4(model, reserved4);
  }
}
