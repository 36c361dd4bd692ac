/*
 * Maps MessageBean objects to and from the MessageBean SQLite table through DBFlow's ModelAdapter
 * contract. The table has fourteen columns, thirteen TEXT and one INTEGER, and is keyed by
 * messageId_Table. Writes take one of two routes. One fills ContentValues (bindToInsertValues,
 * reused by bindToContentValues), and the other binds a prepared statement by position
 * (bindToInsertStatement, reused by bindToStatement). Both routes must follow the column order of
 * the INSERT text below. Reads go through loadFromCursor, which looks columns up by name, so a
 * cursor may carry any subset of them. Column metadata and name lookups are delegated to
 * MessageBean_Table, and the primary-key clause built here also drives exists.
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

/**
 * 功能：聊天Item信息
 */
public final class MessageBean_Adapter extends ModelAdapter<MessageBean> {
  /**
   * The holder argument is not kept; nothing in this adapter reads from it.
   */
  public MessageBean_Adapter(DatabaseHolder holder) {
  }

  @Override
  public final Class<MessageBean> getModelClass() {
    return MessageBean.class;
  }

  @Override
  public final String getTableName() {
    // The name is backtick-quoted, the same form the query strings below splice into their SQL.
    return "`MessageBean`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return MessageBean_Table.getAllColumnProperties();
  }

  /**
   * Null String fields are written as explicit SQL NULL with putNull rather than left out, so all
   * fourteen keys are always present in values. sendTime is a primitive long and is always put, so
   * a model whose time was never set is stored with 0.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, MessageBean model) {
    if (model.messageId_Table != null) {
      values.put(MessageBean_Table.messageId_Table.getCursorKey(), model.messageId_Table);
    } else {
      values.putNull(MessageBean_Table.messageId_Table.getCursorKey());
    }

    if (model.messageId != null) {
      values.put(MessageBean_Table.messageId.getCursorKey(), model.messageId);
    } else {
      values.putNull(MessageBean_Table.messageId.getCursorKey());
    }

    if (model.messageName != null) {
      values.put(MessageBean_Table.messageName.getCursorKey(), model.messageName);
    } else {
      values.putNull(MessageBean_Table.messageName.getCursorKey());
    }

    if (model.messageContent != null) {
      values.put(MessageBean_Table.messageContent.getCursorKey(), model.messageContent);
    } else {
      values.putNull(MessageBean_Table.messageContent.getCursorKey());
    }

    if (model.portrait != null) {
      values.put(MessageBean_Table.portrait.getCursorKey(), model.portrait);
    } else {
      values.putNull(MessageBean_Table.portrait.getCursorKey());
    }

    if (model.typeName != null) {
      values.put(MessageBean_Table.typeName.getCursorKey(), model.typeName);
    } else {
      values.putNull(MessageBean_Table.typeName.getCursorKey());
    }

    if (model.targetId != null) {
      values.put(MessageBean_Table.targetId.getCursorKey(), model.targetId);
    } else {
      values.putNull(MessageBean_Table.targetId.getCursorKey());
    }

    if (model.sendUserId != null) {
      values.put(MessageBean_Table.sendUserId.getCursorKey(), model.sendUserId);
    } else {
      values.putNull(MessageBean_Table.sendUserId.getCursorKey());
    }

    if (model.curUser != null) {
      values.put(MessageBean_Table.curUser.getCursorKey(), model.curUser);
    } else {
      values.putNull(MessageBean_Table.curUser.getCursorKey());
    }

    if (model.reserved1 != null) {
      values.put(MessageBean_Table.reserved1.getCursorKey(), model.reserved1);
    } else {
      values.putNull(MessageBean_Table.reserved1.getCursorKey());
    }

    if (model.reserved2 != null) {
      values.put(MessageBean_Table.reserved2.getCursorKey(), model.reserved2);
    } else {
      values.putNull(MessageBean_Table.reserved2.getCursorKey());
    }

    if (model.reserved3 != null) {
      values.put(MessageBean_Table.reserved3.getCursorKey(), model.reserved3);
    } else {
      values.putNull(MessageBean_Table.reserved3.getCursorKey());
    }

    if (model.reserved4 != null) {
      values.put(MessageBean_Table.reserved4.getCursorKey(), model.reserved4);
    } else {
      values.putNull(MessageBean_Table.reserved4.getCursorKey());
    }

    values.put(MessageBean_Table.sendTime.getCursorKey(), model.sendTime);
  }

  /**
   * Updates reuse the insert mapping unchanged, so the primary key column messageId_Table is
   * written along with the other thirteen.
   */
  @Override
  public final void bindToContentValues(ContentValues values, MessageBean model) {
    bindToInsertValues(values, model);
  }

  /**
   * Binds the fourteen values to placeholders start+1 through start+14, in the exact column order
   * of getInsertStatementQuery. Placeholders are one-based, so with start 0, messageId_Table goes
   * to ?1 and sendTime to ?14. A non-zero start lets a caller place these values after earlier
   * placeholders. Moving a column here without moving it in the query text would store values in
   * the wrong columns.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, MessageBean model, int start) {
    if (model.messageId_Table != null) {
      statement.bindString(start + 1, model.messageId_Table);
    } else {
      statement.bindNull(start + 1);
    }

    if (model.messageId != null) {
      statement.bindString(start + 2, model.messageId);
    } else {
      statement.bindNull(start + 2);
    }

    if (model.messageName != null) {
      statement.bindString(start + 3, model.messageName);
    } else {
      statement.bindNull(start + 3);
    }

    if (model.messageContent != null) {
      statement.bindString(start + 4, model.messageContent);
    } else {
      statement.bindNull(start + 4);
    }

    if (model.portrait != null) {
      statement.bindString(start + 5, model.portrait);
    } else {
      statement.bindNull(start + 5);
    }

    if (model.typeName != null) {
      statement.bindString(start + 6, model.typeName);
    } else {
      statement.bindNull(start + 6);
    }

    if (model.targetId != null) {
      statement.bindString(start + 7, model.targetId);
    } else {
      statement.bindNull(start + 7);
    }

    if (model.sendUserId != null) {
      statement.bindString(start + 8, model.sendUserId);
    } else {
      statement.bindNull(start + 8);
    }

    if (model.curUser != null) {
      statement.bindString(start + 9, model.curUser);
    } else {
      statement.bindNull(start + 9);
    }

    if (model.reserved1 != null) {
      statement.bindString(start + 10, model.reserved1);
    } else {
      statement.bindNull(start + 10);
    }

    if (model.reserved2 != null) {
      statement.bindString(start + 11, model.reserved2);
    } else {
      statement.bindNull(start + 11);
    }

    if (model.reserved3 != null) {
      statement.bindString(start + 12, model.reserved3);
    } else {
      statement.bindNull(start + 12);
    }

    if (model.reserved4 != null) {
      statement.bindString(start + 13, model.reserved4);
    } else {
      statement.bindNull(start + 13);
    }

    statement.bindLong(start + 14, model.sendTime);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, MessageBean model) {
    // Offset 0 binds positions 1 to 14, for a statement that holds only this model's values.
    bindToInsertStatement(statement, model, 0);
  }

  /**
   * Both query getters return the same text, so the insert and compiled-statement paths share one
   * column list. Adding a column means changing both strings, both bind methods, loadFromCursor,
   * the creation query and MessageBean_Table together.
   */
  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `MessageBean`(`messageId_Table`,`messageId`,`messageName`,`messageContent`,`portrait`,`typeName`,`targetId`,`sendUserId`,`curUser`,`reserved1`,`reserved2`,`reserved3`,`reserved4`,`sendTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `MessageBean`(`messageId_Table`,`messageId`,`messageName`,`messageContent`,`portrait`,`typeName`,`targetId`,`sendUserId`,`curUser`,`reserved1`,`reserved2`,`reserved3`,`reserved4`,`sendTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes this a no-op when the table is already there, so a column added to this
    // string does not reach a database created earlier. messageId_Table is the only primary key
    // column.
    return "CREATE TABLE IF NOT EXISTS `MessageBean`(`messageId_Table` TEXT,`messageId` TEXT,`messageName` TEXT,`messageContent` TEXT,`portrait` TEXT,`typeName` TEXT,`targetId` TEXT,`sendUserId` TEXT,`curUser` TEXT,`reserved1` TEXT,`reserved2` TEXT,`reserved3` TEXT,`reserved4` TEXT,`sendTime` INTEGER, PRIMARY KEY(`messageId_Table`));";
  }

  /**
   * Each column is looked up by name. A column that is absent from the cursor (index -1) or holds
   * SQL NULL resets its field to null, or to 0 for sendTime, so a reused model never keeps a stale
   * value. For example, a cursor selecting only messageId and sendTime leaves messageName,
   * portrait and the other strings null.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, MessageBean model) {
    int indexmessageId_Table = cursor.getColumnIndex("messageId_Table");
    if (indexmessageId_Table != -1 && !cursor.isNull(indexmessageId_Table)) {
      model.messageId_Table = cursor.getString(indexmessageId_Table);
    } else {
      model.messageId_Table = null;
    }

    int indexmessageId = cursor.getColumnIndex("messageId");
    if (indexmessageId != -1 && !cursor.isNull(indexmessageId)) {
      model.messageId = cursor.getString(indexmessageId);
    } else {
      model.messageId = null;
    }

    int indexmessageName = cursor.getColumnIndex("messageName");
    if (indexmessageName != -1 && !cursor.isNull(indexmessageName)) {
      model.messageName = cursor.getString(indexmessageName);
    } else {
      model.messageName = null;
    }

    int indexmessageContent = cursor.getColumnIndex("messageContent");
    if (indexmessageContent != -1 && !cursor.isNull(indexmessageContent)) {
      model.messageContent = cursor.getString(indexmessageContent);
    } else {
      model.messageContent = null;
    }

    int indexportrait = cursor.getColumnIndex("portrait");
    if (indexportrait != -1 && !cursor.isNull(indexportrait)) {
      model.portrait = cursor.getString(indexportrait);
    } else {
      model.portrait = null;
    }

    int indextypeName = cursor.getColumnIndex("typeName");
    if (indextypeName != -1 && !cursor.isNull(indextypeName)) {
      model.typeName = cursor.getString(indextypeName);
    } else {
      model.typeName = null;
    }

    int indextargetId = cursor.getColumnIndex("targetId");
    if (indextargetId != -1 && !cursor.isNull(indextargetId)) {
      model.targetId = cursor.getString(indextargetId);
    } else {
      model.targetId = null;
    }

    int indexsendUserId = cursor.getColumnIndex("sendUserId");
    if (indexsendUserId != -1 && !cursor.isNull(indexsendUserId)) {
      model.sendUserId = cursor.getString(indexsendUserId);
    } else {
      model.sendUserId = null;
    }

    int indexcurUser = cursor.getColumnIndex("curUser");
    if (indexcurUser != -1 && !cursor.isNull(indexcurUser)) {
      model.curUser = cursor.getString(indexcurUser);
    } else {
      model.curUser = null;
    }

    int indexreserved1 = cursor.getColumnIndex("reserved1");
    if (indexreserved1 != -1 && !cursor.isNull(indexreserved1)) {
      model.reserved1 = cursor.getString(indexreserved1);
    } else {
      model.reserved1 = null;
    }

    int indexreserved2 = cursor.getColumnIndex("reserved2");
    if (indexreserved2 != -1 && !cursor.isNull(indexreserved2)) {
      model.reserved2 = cursor.getString(indexreserved2);
    } else {
      model.reserved2 = null;
    }

    int indexreserved3 = cursor.getColumnIndex("reserved3");
    if (indexreserved3 != -1 && !cursor.isNull(indexreserved3)) {
      model.reserved3 = cursor.getString(indexreserved3);
    } else {
      model.reserved3 = null;
    }

    int indexreserved4 = cursor.getColumnIndex("reserved4");
    if (indexreserved4 != -1 && !cursor.isNull(indexreserved4)) {
      model.reserved4 = cursor.getString(indexreserved4);
    } else {
      model.reserved4 = null;
    }

    int indexsendTime = cursor.getColumnIndex("sendTime");
    if (indexsendTime != -1 && !cursor.isNull(indexsendTime)) {
      model.sendTime = cursor.getLong(indexsendTime);
    } else {
      model.sendTime = 0;
    }
  }

  /**
   * Runs SELECT COUNT(*) filtered by the primary-key clause, so it returns true when at least one
   * row shares this model's messageId_Table; no other field is compared.
   */
  @Override
  public final boolean exists(MessageBean model) {
    return new Select(Method.count()).from(MessageBean.class).where(getPrimaryConditionClause(model)).count() > 0;
  }

  /**
   * Rows are matched on messageId_Table alone, the table's single primary key column, and exists
   * relies on this clause to find the model's row.
   */
  @Override
  public final ConditionGroup getPrimaryConditionClause(MessageBean model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(MessageBean_Table.messageId_Table.eq(model.messageId_Table));
    return clause;
  }

  @Override
  public final MessageBean newInstance() {
    return new MessageBean();
  }

  /**
   * Delegates to MessageBean_Table.getProperty, which throws IllegalArgumentException for any name
   * that is not one of the fourteen columns.
   */
  @Override
  public final BaseProperty getProperty(String name) {
    return MessageBean_Table.getProperty(name);
  }
}
