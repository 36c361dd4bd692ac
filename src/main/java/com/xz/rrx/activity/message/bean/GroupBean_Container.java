/*
 * Converts GroupBean rows to and from a DBFlow ModelContainer, which holds the group_id, name and
 * avatar values by column name instead of in bean fields. The constructor registers the three
 * String columns. The bind methods read each value by name and write it to ContentValues or to a
 * prepared statement. loadFromCursor fills the container from one query row, and toModel copies it
 * into a new bean. group_id alone is the key for getPrimaryConditionClause, exists and
 * toForeignKeyContainer. Column names appear as literal strings throughout, so they must match
 * GroupBean_Table and GroupBean_Adapter.
 */
package com.xz.rrx.activity.message.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

public final class GroupBean_Container extends ModelContainerAdapter<GroupBean> {

  /**
   * Registers the three column names with their value type in the inherited columnMap. All are
   * String, matching the getStringValue reads below.
   */
  public GroupBean_Container(DatabaseHolder holder) {
    columnMap.put("group_id", String.class);
    columnMap.put("name", String.class);
    columnMap.put("avatar", String.class);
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
  public final void bindToInsertValues(ContentValues values,
      ModelContainer<GroupBean, ?> model) {
    // A null value is written as an explicit SQL NULL, so the ContentValues always hold all three
    // columns.
    String modelgroup_id = model.getStringValue("group_id");
    if (modelgroup_id != null) {
      values.put(GroupBean_Table.group_id.getCursorKey(), modelgroup_id);
    } else {
      values.putNull(GroupBean_Table.group_id.getCursorKey());
    }

    String modelname = model.getStringValue("name");
    if (modelname != null) {
      values.put(GroupBean_Table.name.getCursorKey(), modelname);
    } else {
      values.putNull(GroupBean_Table.name.getCursorKey());
    }

    String modelavatar = model.getStringValue("avatar");
    if (modelavatar != null) {
      values.put(GroupBean_Table.avatar.getCursorKey(), modelavatar);
    } else {
      values.putNull(GroupBean_Table.avatar.getCursorKey());
    }

  }

  @Override
  public final void bindToContentValues(ContentValues values,
      ModelContainer<GroupBean, ?> model) {
    // Updates reuse the insert mapping, so update values also carry group_id.
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      ModelContainer<GroupBean, ?> model, int start) {
    // Parameters are 1-based and shifted by start. With start 0, group_id, name and avatar bind to
    // 1, 2 and 3, the column order of the adapter's INSERT query.
    String modelgroup_id = model.getStringValue("group_id");
    if (modelgroup_id != null) {
      statement.bindString(1 + start, modelgroup_id);
    } else {
      statement.bindNull(1 + start);
    }
    String modelname = model.getStringValue("name");
    if (modelname != null) {
      statement.bindString(2 + start, modelname);
    } else {
      statement.bindNull(2 + start);
    }
    String modelavatar = model.getStringValue("avatar");
    if (modelavatar != null) {
      statement.bindString(3 + start, modelavatar);
    } else {
      statement.bindNull(3 + start);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement,
      ModelContainer<GroupBean, ?> model) {
    // Offset 0 means the values fill parameters 1 to 3.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final boolean exists(ModelContainer<GroupBean, ?> model) {
    // Counts rows whose group_id equals the container's value and returns true for one or more, at
    // the cost of one query per call.
    return new Select(Method.count()).from(GroupBean.class).where(getPrimaryConditionClause(model)).count() > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(ModelContainer<GroupBean, ?> model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(GroupBean_Table.group_id.eq(model.getStringValue("group_id")));
    return clause;
  }

  @Override
  public final GroupBean toModel(ModelContainer<GroupBean, ?> model) {
    // Builds a new bean on each call and copies the three values in without null checks.
    GroupBean newModel = new GroupBean();
    newModel.group_id = model.getStringValue("group_id");
    newModel.name = model.getStringValue("name");
    newModel.avatar = model.getStringValue("avatar");

    return newModel;
  }

  @Override
  public final void loadFromCursor(Cursor cursor, ModelContainer<GroupBean, ?> model) {
    // Index -1 means the cursor lacks the column. That case and an SQL NULL both fall back to
    // putDefault rather than throwing.
    int indexgroup_id = cursor.getColumnIndex("group_id");
    if (indexgroup_id != -1 && !cursor.isNull(indexgroup_id)) {
      model.put("group_id", cursor.getString(indexgroup_id));
    } else {
      model.putDefault("group_id");
    }
    int indexname = cursor.getColumnIndex("name");
    if (indexname != -1 && !cursor.isNull(indexname)) {
      model.put("name", cursor.getString(indexname));
    } else {
      model.putDefault("name");
    }
    int indexavatar = cursor.getColumnIndex("avatar");
    if (indexavatar != -1 && !cursor.isNull(indexavatar)) {
      model.put("avatar", cursor.getString(indexavatar));
    } else {
      model.putDefault("avatar");
    }
  }

  @Override
  public final ForeignKeyContainer<GroupBean> toForeignKeyContainer(GroupBean model) {
    ForeignKeyContainer<GroupBean> foreignKeyContainer =
        new ForeignKeyContainer<GroupBean>(
            GroupBean.class);
    // Only group_id goes into the foreign-key container; name and avatar are not carried.
    foreignKeyContainer.put(GroupBean_Table.group_id, model.group_id);
    return foreignKeyContainer;
  }

}
