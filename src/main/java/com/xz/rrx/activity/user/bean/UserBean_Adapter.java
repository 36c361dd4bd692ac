/*
 * Maps UserBean objects to and from the `UserBean` SQLite table through DBFlow's ModelAdapter
 * contract. Writes go either into ContentValues keyed by the column names in UserBean_Table or
 * into positional statement parameters whose indexes follow the column order of the INSERT text.
 * Reads copy cursor columns back by name. Rows are identified only by account_id, which is also
 * the table's primary key. The adapter keeps no state of its own, so the SQL strings, the bind
 * indexes and the cursor column names must all be changed together.
 */
package com.xz.rrx.activity.user.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

/**
 * Every method works only on the model or cursor passed to it, so one adapter instance can serve
 * any number of UserBean objects.
 */
public final class UserBean_Adapter extends ModelAdapter<UserBean> {
  

  /**
   * The holder argument is ignored and nothing is stored, so building the adapter has no side
   * effects.
   */
  public UserBean_Adapter(DatabaseHolder holder) {
  }

  @Override
  public  final Class<UserBean> getModelClass() {
    return UserBean.class;
  }

  @Override
  public  final String getTableName() {
    // The name is returned with backticks, the same quoted form the INSERT and CREATE strings
    // below use for this table.
    return "`UserBean`";
  }

  @Override
  public  final IProperty[] getAllColumnProperties() {
    return UserBean_Table.getAllColumnProperties();
  }

  @SuppressWarnings("unchecked")
  @Override
  public  final void bindToInsertValues(ContentValues values, UserBean model) {
    if(model.account_id != null) {
      values.put(UserBean_Table.account_id.getCursorKey(), model.account_id);
    } else {
      values.putNull(UserBean_Table.account_id.getCursorKey());
    }
    if(model.username != null) {
      values.put(UserBean_Table.username.getCursorKey(), model.username);
    } else {
      values.putNull(UserBean_Table.username.getCursorKey());
    }
    if(model.name != null) {
      values.put(UserBean_Table.name.getCursorKey(), model.name);
    } else {
      values.putNull(UserBean_Table.name.getCursorKey());
    }
    if(model.avatar != null) {
      values.put(UserBean_Table.avatar.getCursorKey(), model.avatar);
    } else {
      values.putNull(UserBean_Table.avatar.getCursorKey());
    }
    if(model.email != null) {
      values.put(UserBean_Table.email.getCursorKey(), model.email);
    } else {
      values.putNull(UserBean_Table.email.getCursorKey());
    }
    if(model.phone != null) {
      values.put(UserBean_Table.phone.getCursorKey(), model.phone);
    } else {
      values.putNull(UserBean_Table.phone.getCursorKey());
    }
    if(model.weixin != null) {
      values.put(UserBean_Table.weixin.getCursorKey(), model.weixin);
    } else {
      values.putNull(UserBean_Table.weixin.getCursorKey());
    }
    if(model.gender != null) {
      values.put(UserBean_Table.gender.getCursorKey(), model.gender);
    } else {
      values.putNull(UserBean_Table.gender.getCursorKey());
    }
    if(model.birthday != null) {
      values.put(UserBean_Table.birthday.getCursorKey(), model.birthday);
    } else {
      values.putNull(UserBean_Table.birthday.getCursorKey());
    }
    if(model.province_id != null) {
      values.put(UserBean_Table.province_id.getCursorKey(), model.province_id);
    } else {
      values.putNull(UserBean_Table.province_id.getCursorKey());
    }
    // city_id is written without a null branch. Like domicile_city_id, in_blacklist and
    // team_status, it is a numeric field that the cursor reader defaults to 0, so it always gets a
    // value.
    values.put(UserBean_Table.city_id.getCursorKey(), model.city_id);
    if(model.address != null) {
      values.put(UserBean_Table.address.getCursorKey(), model.address);
    } else {
      values.putNull(UserBean_Table.address.getCursorKey());
    }
    if(model.account_role_id != null) {
      values.put(UserBean_Table.account_role_id.getCursorKey(), model.account_role_id);
    } else {
      values.putNull(UserBean_Table.account_role_id.getCursorKey());
    }
    if(model.org_name != null) {
      values.put(UserBean_Table.org_name.getCursorKey(), model.org_name);
    } else {
      values.putNull(UserBean_Table.org_name.getCursorKey());
    }
    if(model.review_value != null) {
      values.put(UserBean_Table.review_value.getCursorKey(), model.review_value);
    } else {
      values.putNull(UserBean_Table.review_value.getCursorKey());
    }
    values.put(UserBean_Table.domicile_city_id.getCursorKey(), model.domicile_city_id);
    if(model.org_id != null) {
      values.put(UserBean_Table.org_id.getCursorKey(), model.org_id);
    } else {
      values.putNull(UserBean_Table.org_id.getCursorKey());
    }
    if(model.work_date != null) {
      values.put(UserBean_Table.work_date.getCursorKey(), model.work_date);
    } else {
      values.putNull(UserBean_Table.work_date.getCursorKey());
    }
    if(model.province_name != null) {
      values.put(UserBean_Table.province_name.getCursorKey(), model.province_name);
    } else {
      values.putNull(UserBean_Table.province_name.getCursorKey());
    }
    if(model.city_name != null) {
      values.put(UserBean_Table.city_name.getCursorKey(), model.city_name);
    } else {
      values.putNull(UserBean_Table.city_name.getCursorKey());
    }
    if(model.domicile_province_name != null) {
      values.put(UserBean_Table.domicile_province_name.getCursorKey(), model.domicile_province_name);
    } else {
      values.putNull(UserBean_Table.domicile_province_name.getCursorKey());
    }
    if(model.domicile_city_name != null) {
      values.put(UserBean_Table.domicile_city_name.getCursorKey(), model.domicile_city_name);
    } else {
      values.putNull(UserBean_Table.domicile_city_name.getCursorKey());
    }
    if(model.role != null) {
      values.put(UserBean_Table.role.getCursorKey(), model.role);
    } else {
      values.putNull(UserBean_Table.role.getCursorKey());
    }
    if(model.state != null) {
      values.put(UserBean_Table.state.getCursorKey(), model.state);
    } else {
      values.putNull(UserBean_Table.state.getCursorKey());
    }
    // Both numeric flags are always written, so a model that never set them stores 0 rather than
    // NULL.
    values.put(UserBean_Table.in_blacklist.getCursorKey(), model.in_blacklist);
    values.put(UserBean_Table.team_status.getCursorKey(), model.team_status);
    if(model.reserved1 != null) {
      values.put(UserBean_Table.reserved1.getCursorKey(), model.reserved1);
    } else {
      values.putNull(UserBean_Table.reserved1.getCursorKey());
    }
    if(model.reserved2 != null) {
      values.put(UserBean_Table.reserved2.getCursorKey(), model.reserved2);
    } else {
      values.putNull(UserBean_Table.reserved2.getCursorKey());
    }
    if(model.reserved3 != null) {
      values.put(UserBean_Table.reserved3.getCursorKey(), model.reserved3);
    } else {
      values.putNull(UserBean_Table.reserved3.getCursorKey());
    }
    if(model.reserved4 != null) {
      values.put(UserBean_Table.reserved4.getCursorKey(), model.reserved4);
    } else {
      values.putNull(UserBean_Table.reserved4.getCursorKey());
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public  final void bindToContentValues(ContentValues values, UserBean model) {
    // Updates through ContentValues reuse the insert mapping, so they also write account_id and
    // every other column, not just the changed ones.
    bindToInsertValues(values, model);
  }

  @Override
  public  final void bindToInsertStatement(DatabaseStatement statement, UserBean model, int start) {
    if(model.account_id != null) {
      statement.bindString(start + 1, model.account_id);
    } else {
      statement.bindNull(start + 1);
    }
    if(model.username != null) {
      statement.bindString(start + 2, model.username);
    } else {
      statement.bindNull(start + 2);
    }
    if(model.name != null) {
      statement.bindString(start + 3, model.name);
    } else {
      statement.bindNull(start + 3);
    }
    if(model.avatar != null) {
      statement.bindString(start + 4, model.avatar);
    } else {
      statement.bindNull(start + 4);
    }
    if(model.email != null) {
      statement.bindString(start + 5, model.email);
    } else {
      statement.bindNull(start + 5);
    }
    if(model.phone != null) {
      statement.bindString(start + 6, model.phone);
    } else {
      statement.bindNull(start + 6);
    }
    if(model.weixin != null) {
      statement.bindString(start + 7, model.weixin);
    } else {
      statement.bindNull(start + 7);
    }
    if(model.gender != null) {
      statement.bindString(start + 8, model.gender);
    } else {
      statement.bindNull(start + 8);
    }
    if(model.birthday != null) {
      statement.bindString(start + 9, model.birthday);
    } else {
      statement.bindNull(start + 9);
    }
    if(model.province_id != null) {
      statement.bindString(start + 10, model.province_id);
    } else {
      statement.bindNull(start + 10);
    }
    // The numeric columns are bound with bindLong, which widens the int values, so they are never
    // bound as NULL even when the model was never filled.
    statement.bindLong(start + 11, model.city_id);
    if(model.address != null) {
      statement.bindString(start + 12, model.address);
    } else {
      statement.bindNull(start + 12);
    }
    if(model.account_role_id != null) {
      statement.bindString(start + 13, model.account_role_id);
    } else {
      statement.bindNull(start + 13);
    }
    if(model.org_name != null) {
      statement.bindString(start + 14, model.org_name);
    } else {
      statement.bindNull(start + 14);
    }
    if(model.review_value != null) {
      statement.bindString(start + 15, model.review_value);
    } else {
      statement.bindNull(start + 15);
    }
    // domicile_city_id sits at position 16, between review_value and org_id, matching its place in
    // the INSERT column list.
    statement.bindLong(start + 16, model.domicile_city_id);
    if(model.org_id != null) {
      statement.bindString(start + 17, model.org_id);
    } else {
      statement.bindNull(start + 17);
    }
    if(model.work_date != null) {
      statement.bindString(start + 18, model.work_date);
    } else {
      statement.bindNull(start + 18);
    }
    if(model.province_name != null) {
      statement.bindString(start + 19, model.province_name);
    } else {
      statement.bindNull(start + 19);
    }
    if(model.city_name != null) {
      statement.bindString(start + 20, model.city_name);
    } else {
      statement.bindNull(start + 20);
    }
    if(model.domicile_province_name != null) {
      statement.bindString(start + 21, model.domicile_province_name);
    } else {
      statement.bindNull(start + 21);
    }
    if(model.domicile_city_name != null) {
      statement.bindString(start + 22, model.domicile_city_name);
    } else {
      statement.bindNull(start + 22);
    }
    if(model.role != null) {
      statement.bindString(start + 23, model.role);
    } else {
      statement.bindNull(start + 23);
    }
    if(model.state != null) {
      statement.bindString(start + 24, model.state);
    } else {
      statement.bindNull(start + 24);
    }
    // Positions 25 and 26 are the two INTEGER flag columns. Every position after them holds a
    // string column again, through reserved4 at 30.
    statement.bindLong(start + 25, model.in_blacklist);
    statement.bindLong(start + 26, model.team_status);
    if(model.reserved1 != null) {
      statement.bindString(start + 27, model.reserved1);
    } else {
      statement.bindNull(start + 27);
    }
    if(model.reserved2 != null) {
      statement.bindString(start + 28, model.reserved2);
    } else {
      statement.bindNull(start + 28);
    }
    if(model.reserved3 != null) {
      statement.bindString(start + 29, model.reserved3);
    } else {
      statement.bindNull(start + 29);
    }
    if(model.reserved4 != null) {
      statement.bindString(start + 30, model.reserved4);
    } else {
      statement.bindNull(start + 30);
    }
  }

  @Override
  public  final void bindToStatement(DatabaseStatement statement, UserBean model) {
    // Passing 0 as the offset makes the first column bind to parameter 1, the first placeholder of
    // the INSERT text.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public  final String getInsertStatementQuery() {
    // The list has 30 columns and 30 placeholders, so adding a UserBean column means changing this
    // text, the compiled query, the creation query and both bind methods together.
    return "INSERT INTO `UserBean`(`account_id`,`username`,`name`,`avatar`,`email`,`phone`,`weixin`,`gender`,`birthday`,`province_id`,`city_id`,`address`,`account_role_id`,`org_name`,`review_value`,`domicile_city_id`,`org_id`,`work_date`,`province_name`,`city_name`,`domicile_province_name`,`domicile_city_name`,`role`,`state`,`in_blacklist`,`team_status`,`reserved1`,`reserved2`,`reserved3`,`reserved4`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public  final String getCompiledStatementQuery() {
    // The text is identical to the plain insert query, and the two have to stay in sync because
    // both rely on the same bind order.
    return "INSERT INTO `UserBean`(`account_id`,`username`,`name`,`avatar`,`email`,`phone`,`weixin`,`gender`,`birthday`,`province_id`,`city_id`,`address`,`account_role_id`,`org_name`,`review_value`,`domicile_city_id`,`org_id`,`work_date`,`province_name`,`city_name`,`domicile_province_name`,`domicile_city_name`,`role`,`state`,`in_blacklist`,`team_status`,`reserved1`,`reserved2`,`reserved3`,`reserved4`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public  final String getCreationQuery() {
    // account_id is the only primary key column and is declared TEXT. The four numeric fields are
    // INTEGER and everything else is TEXT. Because of IF NOT EXISTS, a device that already has the
    // table keeps its old schema, so a column added here does not appear in an existing table
    // through this statement.
    return "CREATE TABLE IF NOT EXISTS `UserBean`(`account_id` TEXT,`username` TEXT,`name` TEXT,`avatar` TEXT,`email` TEXT,`phone` TEXT,`weixin` TEXT,`gender` TEXT,`birthday` TEXT,`province_id` TEXT,`city_id` INTEGER,`address` TEXT,`account_role_id` TEXT,`org_name` TEXT,`review_value` TEXT,`domicile_city_id` INTEGER,`org_id` TEXT,`work_date` TEXT,`province_name` TEXT,`city_name` TEXT,`domicile_province_name` TEXT,`domicile_city_name` TEXT,`role` TEXT,`state` TEXT,`in_blacklist` INTEGER,`team_status` INTEGER,`reserved1` TEXT,`reserved2` TEXT,`reserved3` TEXT,`reserved4` TEXT, PRIMARY KEY(`account_id`));";
  }

  @Override
  public  final void loadFromCursor(Cursor cursor, UserBean model) {
    int indexaccount_id = cursor.getColumnIndex("account_id");
    if(indexaccount_id != -1 && !cursor.isNull(indexaccount_id)) {
      model.account_id = cursor.getString(indexaccount_id);
    } else {
      model.account_id = null;
    }
    int indexusername = cursor.getColumnIndex("username");
    if(indexusername != -1 && !cursor.isNull(indexusername)) {
      model.username = cursor.getString(indexusername);
    } else {
      model.username = null;
    }
    int indexname = cursor.getColumnIndex("name");
    if(indexname != -1 && !cursor.isNull(indexname)) {
      model.name = cursor.getString(indexname);
    } else {
      model.name = null;
    }
    int indexavatar = cursor.getColumnIndex("avatar");
    if(indexavatar != -1 && !cursor.isNull(indexavatar)) {
      model.avatar = cursor.getString(indexavatar);
    } else {
      model.avatar = null;
    }
    int indexemail = cursor.getColumnIndex("email");
    if(indexemail != -1 && !cursor.isNull(indexemail)) {
      model.email = cursor.getString(indexemail);
    } else {
      model.email = null;
    }
    int indexphone = cursor.getColumnIndex("phone");
    if(indexphone != -1 && !cursor.isNull(indexphone)) {
      model.phone = cursor.getString(indexphone);
    } else {
      model.phone = null;
    }
    int indexweixin = cursor.getColumnIndex("weixin");
    if(indexweixin != -1 && !cursor.isNull(indexweixin)) {
      model.weixin = cursor.getString(indexweixin);
    } else {
      model.weixin = null;
    }
    int indexgender = cursor.getColumnIndex("gender");
    if(indexgender != -1 && !cursor.isNull(indexgender)) {
      model.gender = cursor.getString(indexgender);
    } else {
      model.gender = null;
    }
    int indexbirthday = cursor.getColumnIndex("birthday");
    if(indexbirthday != -1 && !cursor.isNull(indexbirthday)) {
      model.birthday = cursor.getString(indexbirthday);
    } else {
      model.birthday = null;
    }
    int indexprovince_id = cursor.getColumnIndex("province_id");
    if(indexprovince_id != -1 && !cursor.isNull(indexprovince_id)) {
      model.province_id = cursor.getString(indexprovince_id);
    } else {
      model.province_id = null;
    }
    int indexcity_id = cursor.getColumnIndex("city_id");
    if(indexcity_id != -1 && !cursor.isNull(indexcity_id)) {
      // A present, non-null city_id is read with getInt, so the numeric column ends up in the
      // model's int field.
      model.city_id = cursor.getInt(indexcity_id);
    } else {
      // A missing or NULL city_id becomes 0, so after a round trip a stored NULL cannot be told
      // apart from a real 0.
      model.city_id = 0;
    }
    int indexaddress = cursor.getColumnIndex("address");
    if(indexaddress != -1 && !cursor.isNull(indexaddress)) {
      model.address = cursor.getString(indexaddress);
    } else {
      model.address = null;
    }
    int indexaccount_role_id = cursor.getColumnIndex("account_role_id");
    if(indexaccount_role_id != -1 && !cursor.isNull(indexaccount_role_id)) {
      model.account_role_id = cursor.getString(indexaccount_role_id);
    } else {
      model.account_role_id = null;
    }
    int indexorg_name = cursor.getColumnIndex("org_name");
    if(indexorg_name != -1 && !cursor.isNull(indexorg_name)) {
      model.org_name = cursor.getString(indexorg_name);
    } else {
      model.org_name = null;
    }
    int indexreview_value = cursor.getColumnIndex("review_value");
    if(indexreview_value != -1 && !cursor.isNull(indexreview_value)) {
      model.review_value = cursor.getString(indexreview_value);
    } else {
      model.review_value = null;
    }
    int indexdomicile_city_id = cursor.getColumnIndex("domicile_city_id");
    if(indexdomicile_city_id != -1 && !cursor.isNull(indexdomicile_city_id)) {
      model.domicile_city_id = cursor.getInt(indexdomicile_city_id);
    } else {
      model.domicile_city_id = 0;
    }
    int indexorg_id = cursor.getColumnIndex("org_id");
    if(indexorg_id != -1 && !cursor.isNull(indexorg_id)) {
      model.org_id = cursor.getString(indexorg_id);
    } else {
      model.org_id = null;
    }
    int indexwork_date = cursor.getColumnIndex("work_date");
    if(indexwork_date != -1 && !cursor.isNull(indexwork_date)) {
      model.work_date = cursor.getString(indexwork_date);
    } else {
      model.work_date = null;
    }
    int indexprovince_name = cursor.getColumnIndex("province_name");
    if(indexprovince_name != -1 && !cursor.isNull(indexprovince_name)) {
      model.province_name = cursor.getString(indexprovince_name);
    } else {
      model.province_name = null;
    }
    int indexcity_name = cursor.getColumnIndex("city_name");
    if(indexcity_name != -1 && !cursor.isNull(indexcity_name)) {
      model.city_name = cursor.getString(indexcity_name);
    } else {
      model.city_name = null;
    }
    int indexdomicile_province_name = cursor.getColumnIndex("domicile_province_name");
    if(indexdomicile_province_name != -1 && !cursor.isNull(indexdomicile_province_name)) {
      model.domicile_province_name = cursor.getString(indexdomicile_province_name);
    } else {
      model.domicile_province_name = null;
    }
    int indexdomicile_city_name = cursor.getColumnIndex("domicile_city_name");
    if(indexdomicile_city_name != -1 && !cursor.isNull(indexdomicile_city_name)) {
      model.domicile_city_name = cursor.getString(indexdomicile_city_name);
    } else {
      model.domicile_city_name = null;
    }
    int indexrole = cursor.getColumnIndex("role");
    if(indexrole != -1 && !cursor.isNull(indexrole)) {
      model.role = cursor.getString(indexrole);
    } else {
      model.role = null;
    }
    int indexstate = cursor.getColumnIndex("state");
    if(indexstate != -1 && !cursor.isNull(indexstate)) {
      model.state = cursor.getString(indexstate);
    } else {
      model.state = null;
    }
    int indexin_blacklist = cursor.getColumnIndex("in_blacklist");
    if(indexin_blacklist != -1 && !cursor.isNull(indexin_blacklist)) {
      // in_blacklist and team_status follow the same rule: a value read with getInt, otherwise 0.
      model.in_blacklist = cursor.getInt(indexin_blacklist);
    } else {
      model.in_blacklist = 0;
    }
    int indexteam_status = cursor.getColumnIndex("team_status");
    if(indexteam_status != -1 && !cursor.isNull(indexteam_status)) {
      model.team_status = cursor.getInt(indexteam_status);
    } else {
      model.team_status = 0;
    }
    // The four reserved text columns are read last, like any other string column: null when they
    // are absent or NULL.
    int indexreserved1 = cursor.getColumnIndex("reserved1");
    if(indexreserved1 != -1 && !cursor.isNull(indexreserved1)) {
      model.reserved1 = cursor.getString(indexreserved1);
    } else {
      model.reserved1 = null;
    }
    int indexreserved2 = cursor.getColumnIndex("reserved2");
    if(indexreserved2 != -1 && !cursor.isNull(indexreserved2)) {
      model.reserved2 = cursor.getString(indexreserved2);
    } else {
      model.reserved2 = null;
    }
    int indexreserved3 = cursor.getColumnIndex("reserved3");
    if(indexreserved3 != -1 && !cursor.isNull(indexreserved3)) {
      model.reserved3 = cursor.getString(indexreserved3);
    } else {
      model.reserved3 = null;
    }
    int indexreserved4 = cursor.getColumnIndex("reserved4");
    if(indexreserved4 != -1 && !cursor.isNull(indexreserved4)) {
      model.reserved4 = cursor.getString(indexreserved4);
    } else {
      model.reserved4 = null;
    }
  }

  @Override
  public  final boolean exists(UserBean model) {
    // Runs a COUNT query limited by the primary-key clause and reports true for any count above
    // zero. Because account_id is the primary key, the count in practice is 0 or 1.
    return new Select(Method.count()).from(UserBean.class).where(getPrimaryConditionClause(model)).count() > 0;
  }

  @Override
  public  final ConditionGroup getPrimaryConditionClause(UserBean model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(UserBean_Table.account_id.eq(model.account_id));
    return clause;
  }

  @Override
  public  final UserBean newInstance() {
    // Returns an empty bean that loadFromCursor then fills, so every field starts at null or 0
    // until a cursor row is copied in.
    return new UserBean();
  }

  @Override
  public  final BaseProperty getProperty(String fieldName) {
    // Field-name lookup is handed straight to UserBean_Table, so this adapter adds no mapping of
    // its own.
    return UserBean_Table.getProperty(fieldName);
  }

}
