/*
 * Maps GroupBean objects directly to and from the GroupBean table through the bean's three String
 * fields: group_id, name and avatar. getCreationQuery defines the table with group_id as primary
 * key. The insert query lists the columns in the same order in which bindToInsertStatement fills
 * its parameters. loadFromCursor reads a row back into an existing bean. exists and
 * getPrimaryConditionClause key on group_id alone, and the column constants come from
 * GroupBean_Table, so these must agree on names.
 */
package com.xz.rrx.activity.message.bean;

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

public final class GroupBean_Adapter extends ModelAdapter<GroupBean> {
  public GroupBean_Adapter(DatabaseHolder holder) {
  }

  @Override
  public final Class<GroupBean> getModelClass() {
    return GroupBean.class;
  }

  @Override
  public final String getTableName() {
    return "`GroupBean`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    // Delegates to GroupBean_Table so that the adapter and the table class report one column list.
    return GroupBean_Table.getAllColumnProperties();
  }

  @Override
  public final void bindToInsertValues(ContentValues values, GroupBean model) {
    // A null field is written as an explicit SQL NULL through putNull, so all three columns are
    // always present in the values.
    if (model.group_id != null) {
      values.put(GroupBean_Table.group_id.getCursorKey(), model.group_id);
    } else {
      values.putNull(GroupBean_Table.group_id.getCursorKey());
    }

    if (model.name != null) {
      values.put(GroupBean_Table.name.getCursorKey(), model.name);
    } else {
      values.putNull(GroupBean_Table.name.getCursorKey());
    }

    if (model.avatar != null) {
      values.put(GroupBean_Table.avatar.getCursorKey(), model.avatar);
    } else {
      values.putNull(GroupBean_Table.avatar.getCursorKey());
    }

  }

  @Override
  public final void bindToContentValues(ContentValues values, GroupBean model) {
    // Updates reuse the insert mapping, so update values also include group_id.
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, GroupBean model,
      int start) {
    // Parameters are 1-based plus start. With start 0, group_id, name and avatar fill 1, 2 and 3,
    // matching the column order in getInsertStatementQuery.
    if (model.group_id != null) {
      statement.bindString(1 + start, model.group_id);
    } else {
      statement.bindNull(1 + start);
    }
    if (model.name != null) {
      statement.bindString(2 + start, model.name);
    } else {
      statement.bindNull(2 + start);
    }
    if (model.avatar != null) {
      statement.bindString(3 + start, model.avatar);
    } else {
      statement.bindNull(3 + start);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, GroupBean model) {
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final String getInsertStatementQuery() {
    // The three placeholders take the values bound by bindToInsertStatement, in the listed column
    // order.
    return "INSERT INTO `GroupBean`(`group_id`,`name`,`avatar`) VALUES (?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Returns the same INSERT text as getInsertStatementQuery, so both paths bind parameters
    // identically.
    return "INSERT INTO `GroupBean`(`group_id`,`name`,`avatar`) VALUES (?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes this a no-op when the table is already there, so on an existing database
    // it does not alter the columns.
    return "CREATE TABLE IF NOT EXISTS `GroupBean`(`group_id` TEXT,`name` TEXT,`avatar` TEXT, PRIMARY KEY(`group_id`));";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, GroupBean model) {
    // A column missing from the cursor gives index -1, and both that case and an SQL NULL set the
    // field to null. Values from an earlier row are therefore always overwritten when a bean is
    // reused.
    int indexgroup_id = cursor.getColumnIndex("group_id");
    if (indexgroup_id != -1 && !cursor.isNull(indexgroup_id)) {
      model.group_id = cursor.getString(indexgroup_id);
    } else {
      model.group_id = null;
    }
    int indexname = cursor.getColumnIndex("name");
    if (indexname != -1 && !cursor.isNull(indexname)) {
      model.name = cursor.getString(indexname);
    } else {
      model.name = null;
    }
    int indexavatar = cursor.getColumnIndex("avatar");
    if (indexavatar != -1 && !cursor.isNull(indexavatar)) {
      model.avatar = cursor.getString(indexavatar);
    } else {
      model.avatar = null;
    }
  }

  @Override
  public final boolean exists(GroupBean model) {
    // Runs a COUNT query filtered on group_id and returns true for one or more rows.
    return new Select(Method.count()).from(GroupBean.class).where(getPrimaryConditionClause(model)).count() > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(GroupBean model) {
    ConditionGroup clause = ConditionGroup.clause();
    // group_id is the only key, so beans with the same group_id refer to the same row.
    clause.and(GroupBean_Table.group_id.eq(model.group_id));
    return clause;
  }

  @Override
  public final GroupBean newInstance() {
    // Returns a new bean from the no-argument constructor, with every field at its default.
    return new GroupBean();
  }

  @Override
  public final BaseProperty getProperty(String name) {
    // An unknown name throws IllegalArgumentException from GroupBean_Table.getProperty.
    return GroupBean_Table.getProperty(name);
  }

}
