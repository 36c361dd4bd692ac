/*
 * Maps FriendItemBean to the `FriendItemBean` table for DBFlow: it creates the table, binds the
 * six String fields into ContentValues or a prepared INSERT, reads them back from a Cursor and
 * identifies rows by friend_id. Every step handles the columns in the same order, friend_id,
 * status, account_id, account_role_id, friend_account_id, friend_role_id, and that order has to
 * match the column lists in the INSERT and CREATE strings. A null field always becomes SQL NULL,
 * and a missing or NULL column always becomes a null field. The model's friend and in_blacklist
 * fields are never touched.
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

public final class FriendItemBean_Adapter extends ModelAdapter<FriendItemBean> {
  /**
   * The holder argument is not used and nothing is stored at construction.
   */
  public FriendItemBean_Adapter(final DatabaseHolder holder) {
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
  public final IProperty[] getAllColumnProperties() {
    return FriendItemBean_Table.getAllColumnProperties();
  }

  @Override
  public final void bindToInsertValues(ContentValues values, FriendItemBean model) {
    // Each column is put explicitly, with putNull for a null field, so the map always holds all
    // six keys and a null shows up as an explicit NULL entry rather than an absent key.
    if (model.friend_id != null) {
      values.put(FriendItemBean_Table.friend_id.getCursorKey(), model.friend_id);
    } else {
      values.putNull(FriendItemBean_Table.friend_id.getCursorKey());
    }
    if (model.status != null) {
      values.put(FriendItemBean_Table.status.getCursorKey(), model.status);
    } else {
      values.putNull(FriendItemBean_Table.status.getCursorKey());
    }
    if (model.account_id != null) {
      values.put(FriendItemBean_Table.account_id.getCursorKey(), model.account_id);
    } else {
      values.putNull(FriendItemBean_Table.account_id.getCursorKey());
    }
    if (model.account_role_id != null) {
      values.put(FriendItemBean_Table.account_role_id.getCursorKey(), model.account_role_id);
    } else {
      values.putNull(FriendItemBean_Table.account_role_id.getCursorKey());
    }
    if (model.friend_account_id != null) {
      values.put(FriendItemBean_Table.friend_account_id.getCursorKey(), model.friend_account_id);
    } else {
      values.putNull(FriendItemBean_Table.friend_account_id.getCursorKey());
    }
    if (model.friend_role_id != null) {
      values.put(FriendItemBean_Table.friend_role_id.getCursorKey(), model.friend_role_id);
    } else {
      values.putNull(FriendItemBean_Table.friend_role_id.getCursorKey());
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, FriendItemBean model) {
    // Insert values and content values use the same six columns, since none of them is generated
    // by the database.
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, FriendItemBean model,
      int start) {
    // SQLite parameters are 1-based, so with start = 0 friend_id goes to the first ? and
    // friend_role_id to the sixth; a non-zero start shifts all six, which lets these bindings
    // follow others in a larger statement.
    if (model.friend_id != null) {
      statement.bindString(start + 1, model.friend_id);
    } else {
      statement.bindNull(start + 1);
    }
    if (model.status != null) {
      statement.bindString(start + 2, model.status);
    } else {
      statement.bindNull(start + 2);
    }
    if (model.account_id != null) {
      statement.bindString(start + 3, model.account_id);
    } else {
      statement.bindNull(start + 3);
    }
    if (model.account_role_id != null) {
      statement.bindString(start + 4, model.account_role_id);
    } else {
      statement.bindNull(start + 4);
    }
    if (model.friend_account_id != null) {
      statement.bindString(start + 5, model.friend_account_id);
    } else {
      statement.bindNull(start + 5);
    }
    if (model.friend_role_id != null) {
      statement.bindString(start + 6, model.friend_role_id);
    } else {
      statement.bindNull(start + 6);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, FriendItemBean model) {
    // Binds from offset 0, so positions 1 to 6 line up with the six ? of
    // getCompiledStatementQuery.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final String getInsertStatementQuery() {
    // A plain INSERT with no conflict clause, so inserting a friend_id that already exists
    // violates the primary key.
    return "INSERT INTO `FriendItemBean`(`friend_id`,`status`,`account_id`,`account_role_id`,`friend_account_id`,`friend_role_id`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Identical to the insert query, so the compiled statement uses the same binding layout.
    return "INSERT INTO `FriendItemBean`(`friend_id`,`status`,`account_id`,`account_role_id`,`friend_account_id`,`friend_role_id`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // friend_id is the only key column and the other five may repeat across rows; IF NOT EXISTS
    // makes a repeated create do nothing.
    return "CREATE TABLE IF NOT EXISTS `FriendItemBean`(`friend_id` TEXT,`status` TEXT,`account_id` TEXT,`account_role_id` TEXT,`friend_account_id` TEXT,`friend_role_id` TEXT, PRIMARY KEY(`friend_id`));";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, FriendItemBean model) {
    // getColumnIndex returns -1 when the cursor lacks the column, for example after a query that
    // selected only friend_id; such fields, like NULL values, are set to null and overwrite any
    // earlier value in the model.
    int indexfriend_id = cursor.getColumnIndex("friend_id");
    if (indexfriend_id != -1 && !cursor.isNull(indexfriend_id)) {
      model.friend_id = cursor.getString(indexfriend_id);
    } else {
      model.friend_id = null;
    }
    int indexstatus = cursor.getColumnIndex("status");
    if (indexstatus != -1 && !cursor.isNull(indexstatus)) {
      model.status = cursor.getString(indexstatus);
    } else {
      model.status = null;
    }
    int indexaccount_id = cursor.getColumnIndex("account_id");
    if (indexaccount_id != -1 && !cursor.isNull(indexaccount_id)) {
      model.account_id = cursor.getString(indexaccount_id);
    } else {
      model.account_id = null;
    }
    int indexaccount_role_id = cursor.getColumnIndex("account_role_id");
    if (indexaccount_role_id != -1 && !cursor.isNull(indexaccount_role_id)) {
      model.account_role_id = cursor.getString(indexaccount_role_id);
    } else {
      model.account_role_id = null;
    }
    int indexfriend_account_id = cursor.getColumnIndex("friend_account_id");
    if (indexfriend_account_id != -1 && !cursor.isNull(indexfriend_account_id)) {
      model.friend_account_id = cursor.getString(indexfriend_account_id);
    } else {
      model.friend_account_id = null;
    }
    int indexfriend_role_id = cursor.getColumnIndex("friend_role_id");
    if (indexfriend_role_id != -1 && !cursor.isNull(indexfriend_role_id)) {
      model.friend_role_id = cursor.getString(indexfriend_role_id);
    } else {
      model.friend_role_id = null;
    }
  }

  @Override
  public final boolean exists(FriendItemBean model) {
    // Counts the rows whose friend_id equals the model's, and any count above 0 means the row
    // exists, for example 1 for a stored row and 0 for a new friend_id.
    return new Select(Method.count())
        .from(FriendItemBean.class)
        .where(getPrimaryConditionClause(model)).count() > 0L;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(FriendItemBean model) {
    // Only friend_id is used, matching the single-column PRIMARY KEY in the creation query.
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(FriendItemBean_Table.friend_id.eq(model.friend_id));
    return clause;
  }

  @Override
  public final FriendItemBean newInstance() {
    // Returns an empty bean whose friend is null, so its first getFriend call queries FriendBean.
    return new FriendItemBean();
  }

  @Override
  public final BaseProperty getProperty(String name) {
    // Column-name lookup is left to FriendItemBean_Table.
    return FriendItemBean_Table.getProperty(name);
  }
}
