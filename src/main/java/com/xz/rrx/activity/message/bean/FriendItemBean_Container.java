/*
 * Converts FriendItemBean rows to and from a DBFlow ModelContainer, which holds values by column
 * name instead of in bean fields. The constructor registers the six String columns in columnMap.
 * The bind methods read each value by name and write it either to ContentValues or to a prepared
 * statement. loadFromCursor fills the container from one query row, and toModel copies the
 * container into a new bean. friend_id alone acts as the key: getPrimaryConditionClause, exists
 * and toForeignKeyContainer use it and no other column. Every method names columns by literal
 * string, so these names must stay in step with FriendItemBean_Table.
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

public final class FriendItemBean_Container extends ModelContainerAdapter<FriendItemBean> {

  /**
   * Registers each column name with its value type in the inherited columnMap. All six are String,
   * which matches the getStringValue reads below. A new column needs an entry here as well as in
   * every bind and load method.
   */
  public FriendItemBean_Container(DatabaseHolder holder) {
    columnMap.put("friend_id", String.class);
    columnMap.put("status", String.class);
    columnMap.put("account_id", String.class);
    columnMap.put("account_role_id", String.class);
    columnMap.put("friend_account_id", String.class);
    columnMap.put("friend_role_id", String.class);
  }

  @Override
  public final Class<FriendItemBean> getModelClass() {
    return FriendItemBean.class;
  }

  @Override
  public final String getTableName() {
    return "`FriendItemBean`";
  }

  @Override
  public final void bindToInsertValues(ContentValues values,
      ModelContainer<FriendItemBean, ?> model) {
    // A null value is written as an explicit SQL NULL through putNull rather than left out, so the
    // ContentValues always carry all six columns.
    String modelfriend_id = model.getStringValue("friend_id");
    if (modelfriend_id != null) {
      values.put(FriendItemBean_Table.friend_id.getCursorKey(), modelfriend_id);
    } else {
      values.putNull(FriendItemBean_Table.friend_id.getCursorKey());
    }

    String modelstatus = model.getStringValue("status");
    if (modelstatus != null) {
      values.put(FriendItemBean_Table.status.getCursorKey(), modelstatus);
    } else {
      values.putNull(FriendItemBean_Table.status.getCursorKey());
    }

    String modelaccount_id = model.getStringValue("account_id");
    if (modelaccount_id != null) {
      values.put(FriendItemBean_Table.account_id.getCursorKey(), modelaccount_id);
    } else {
      values.putNull(FriendItemBean_Table.account_id.getCursorKey());
    }

    String modelaccount_role_id = model.getStringValue("account_role_id");
    if (modelaccount_role_id != null) {
      values.put(FriendItemBean_Table.account_role_id.getCursorKey(), modelaccount_role_id);
    } else {
      values.putNull(FriendItemBean_Table.account_role_id.getCursorKey());
    }

    String modelfriend_account_id = model.getStringValue("friend_account_id");
    if (modelfriend_account_id != null) {
      values.put(FriendItemBean_Table.friend_account_id.getCursorKey(), modelfriend_account_id);
    } else {
      values.putNull(FriendItemBean_Table.friend_account_id.getCursorKey());
    }

    String modelfriend_role_id = model.getStringValue("friend_role_id");
    if (modelfriend_role_id != null) {
      values.put(FriendItemBean_Table.friend_role_id.getCursorKey(), modelfriend_role_id);
    } else {
      values.putNull(FriendItemBean_Table.friend_role_id.getCursorKey());
    }

  }

  @Override
  public final void bindToContentValues(ContentValues values,
      ModelContainer<FriendItemBean, ?> model) {
    // Updates reuse the insert mapping, so update values also carry friend_id along with every
    // other column.
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      ModelContainer<FriendItemBean, ?> model, int start) {
    // Statement parameters are 1-based and shifted by start. With start 0, friend_id binds to 1
    // and friend_role_id to 6; with start 2 they bind to 3 through 8. This order must match the
    // column order of the statement's SQL.
    String modelfriend_id = model.getStringValue("friend_id");
    if (modelfriend_id != null) {
      statement.bindString(1 + start, modelfriend_id);
    } else {
      statement.bindNull(1 + start);
    }
    String modelstatus = model.getStringValue("status");
    if (modelstatus != null) {
      statement.bindString(2 + start, modelstatus);
    } else {
      statement.bindNull(2 + start);
    }
    String modelaccount_id = model.getStringValue("account_id");
    if (modelaccount_id != null) {
      statement.bindString(3 + start, modelaccount_id);
    } else {
      statement.bindNull(3 + start);
    }
    String modelaccount_role_id = model.getStringValue("account_role_id");
    if (modelaccount_role_id != null) {
      statement.bindString(4 + start, modelaccount_role_id);
    } else {
      statement.bindNull(4 + start);
    }
    String modelfriend_account_id = model.getStringValue("friend_account_id");
    if (modelfriend_account_id != null) {
      statement.bindString(5 + start, modelfriend_account_id);
    } else {
      statement.bindNull(5 + start);
    }
    String modelfriend_role_id = model.getStringValue("friend_role_id");
    if (modelfriend_role_id != null) {
      statement.bindString(6 + start, modelfriend_role_id);
    } else {
      statement.bindNull(6 + start);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement,
      ModelContainer<FriendItemBean, ?> model) {
    // Offset 0 means the six values fill parameters 1 to 6.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final boolean exists(ModelContainer<FriendItemBean, ?> model) {
    // Runs a COUNT query filtered on the container's friend_id and returns true for one or more
    // rows, so each call costs a database query.
    return new Select(Method.count()).from(FriendItemBean.class).where(getPrimaryConditionClause(model)).count() > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(ModelContainer<FriendItemBean, ?> model) {
    ConditionGroup clause = ConditionGroup.clause();
    // Only friend_id forms the key, so two containers with the same friend_id address the same row
    // whatever their other values.
    clause.and(FriendItemBean_Table.friend_id.eq(model.getStringValue("friend_id")));
    return clause;
  }

  @Override
  public final FriendItemBean toModel(ModelContainer<FriendItemBean, ?> model) {
    // Builds a new bean on every call and copies all six values straight into its fields, with no
    // null checks.
    FriendItemBean newModel = new FriendItemBean();
    newModel.friend_id = model.getStringValue("friend_id");
    newModel.status = model.getStringValue("status");
    newModel.account_id = model.getStringValue("account_id");
    newModel.account_role_id = model.getStringValue("account_role_id");
    newModel.friend_account_id = model.getStringValue("friend_account_id");
    newModel.friend_role_id = model.getStringValue("friend_role_id");

    return newModel;
  }

  @Override
  public final void loadFromCursor(Cursor cursor, ModelContainer<FriendItemBean, ?> model) {
    // getColumnIndex returns -1 when the cursor lacks the column. A projection without a column
    // and an SQL NULL in it both fall back to putDefault instead of throwing.
    int indexfriend_id = cursor.getColumnIndex("friend_id");
    if (indexfriend_id != -1 && !cursor.isNull(indexfriend_id)) {
      model.put("friend_id", cursor.getString(indexfriend_id));
    } else {
      model.putDefault("friend_id");
    }
    int indexstatus = cursor.getColumnIndex("status");
    if (indexstatus != -1 && !cursor.isNull(indexstatus)) {
      model.put("status", cursor.getString(indexstatus));
    } else {
      model.putDefault("status");
    }
    int indexaccount_id = cursor.getColumnIndex("account_id");
    if (indexaccount_id != -1 && !cursor.isNull(indexaccount_id)) {
      model.put("account_id", cursor.getString(indexaccount_id));
    } else {
      model.putDefault("account_id");
    }
    int indexaccount_role_id = cursor.getColumnIndex("account_role_id");
    if (indexaccount_role_id != -1 && !cursor.isNull(indexaccount_role_id)) {
      model.put("account_role_id", cursor.getString(indexaccount_role_id));
    } else {
      model.putDefault("account_role_id");
    }
    int indexfriend_account_id = cursor.getColumnIndex("friend_account_id");
    if (indexfriend_account_id != -1 && !cursor.isNull(indexfriend_account_id)) {
      model.put("friend_account_id", cursor.getString(indexfriend_account_id));
    } else {
      model.putDefault("friend_account_id");
    }
    int indexfriend_role_id = cursor.getColumnIndex("friend_role_id");
    if (indexfriend_role_id != -1 && !cursor.isNull(indexfriend_role_id)) {
      model.put("friend_role_id", cursor.getString(indexfriend_role_id));
    } else {
      model.putDefault("friend_role_id");
    }
  }

  @Override
  public final ForeignKeyContainer<FriendItemBean> toForeignKeyContainer(FriendItemBean model) {
    ForeignKeyContainer<FriendItemBean> foreignKeyContainer =
        new ForeignKeyContainer<FriendItemBean>(
            FriendItemBean.class);
    // Only the key column goes into the foreign-key container, and the bean's other five fields
    // are left out.
    foreignKeyContainer.put(FriendItemBean_Table.friend_id, model.friend_id);
    return foreignKeyContainer;
  }

}
