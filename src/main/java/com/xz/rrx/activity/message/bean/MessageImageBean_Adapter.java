/*
 * Maps MessageImageBean objects to rows of the MessageImageBean table and back for the DBFlow ORM.
 * Writes go through bindToInsertValues or bindToInsertStatement, which handle the seven columns in
 * the order the INSERT query lists them. Reads go through loadFromCursor. Column properties come
 * from MessageImageBean_Table. The primary key, message_id, is the only column used by
 * getPrimaryConditionClause and therefore by exists.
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

public final class MessageImageBean_Adapter extends ModelAdapter<MessageImageBean> {
    /**
     * Creates an Adapter with a database
     *
     * @param holder
     */
    public MessageImageBean_Adapter(DatabaseHolder holder) {
    }

    @Override
    public final Class<MessageImageBean> getModelClass() {
        return MessageImageBean.class;
    }

    @Override
    public final String getTableName() {
        // The name is backtick-quoted so it can be placed straight into SQL text, matching the
        // quoting in the query strings below.
        return "`MessageImageBean`";
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        // Delegating keeps the column list in one place, MessageImageBean_Table, rather than
        // repeating it here.
        return MessageImageBean_Table.getAllColumnProperties();
    }

    /**
     * Each nullable String column is written with putNull when its field is null, so every column
     * key is always present in values. Keys come from the table properties' getCursorKey, so they
     * stay in step with MessageImageBean_Table.
     */
    @Override
    public final void bindToInsertValues(ContentValues values, MessageImageBean model) {

        if (model.message_id != null) {
            values.put(MessageImageBean_Table.message_id.getCursorKey(), model.message_id);
        } else {
            values.putNull(MessageImageBean_Table.message_id.getCursorKey());
        }

        if (model.target_id != null) {
            values.put(MessageImageBean_Table.target_id.getCursorKey(), model.target_id);
        } else {
            values.putNull(MessageImageBean_Table.target_id.getCursorKey());
        }

        // create_time is a primitive long and cannot be null, so it needs no null branch. A field
        // that was never set is stored as 0.
        values.put(MessageImageBean_Table.create_time.getCursorKey(), model.create_time);

        if (model.url_net != null) {
            values.put(MessageImageBean_Table.url_net.getCursorKey(), model.url_net);
        } else {
            values.putNull(MessageImageBean_Table.url_net.getCursorKey());
        }

        if (model.url_local != null) {
            values.put(MessageImageBean_Table.url_local.getCursorKey(), model.url_local);
        } else {
            values.putNull(MessageImageBean_Table.url_local.getCursorKey());
        }

        if (model.url_thume != null) {
            values.put(MessageImageBean_Table.url_thume.getCursorKey(), model.url_thume);
        } else {
            values.putNull(MessageImageBean_Table.url_thume.getCursorKey());
        }

        if (model.cur_user != null) {
            values.put(MessageImageBean_Table.cur_user.getCursorKey(), model.cur_user);
        } else {
            values.putNull(MessageImageBean_Table.cur_user.getCursorKey());
        }

    }

    @Override
    public final void bindToContentValues(ContentValues values, MessageImageBean model) {
        // Updates reuse the insert mapping, so the same seven columns are written in both cases.
        bindToInsertValues(values, model);
    }

    /**
     * Parameters are bound at positions start+1 through start+7, matching the seven placeholders
     * in getInsertStatementQuery in order. For example, with start 0, message_id goes to parameter
     * 1, create_time to 3 and cur_user to 7. Reordering either these binds or the query's column
     * list would put values into the wrong columns.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, MessageImageBean model, int start) {
        if (model.message_id != null) {
            statement.bindString(start + 1, model.message_id);
        } else {
            statement.bindNull(start + 1);
        }

        if (model.target_id != null) {
            statement.bindString(start + 2, model.target_id);
        } else {
            statement.bindNull(start + 2);
        }

        statement.bindLong(start + 3, model.create_time);

        if (model.url_net != null) {
            statement.bindString(start + 4, model.url_net);
        } else {
            statement.bindNull(start + 4);
        }

        if (model.url_local != null) {
            statement.bindString(start + 5, model.url_local);
        } else {
            statement.bindNull(start + 5);
        }

        if (model.url_thume != null) {
            statement.bindString(start + 6, model.url_thume);
        } else {
            statement.bindNull(start + 6);
        }

        if (model.cur_user != null) {
            statement.bindString(start + 7, model.cur_user);
        } else {
            statement.bindNull(start + 7);
        }

    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, MessageImageBean model) {
        // Offset 0 because the statement's placeholders belong to this model alone.
        bindToInsertStatement(statement, model, 0);
    }


    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `MessageImageBean`(`message_id`,`target_id`,`create_time`,`url_net`,`url_local`,`url_thume`,`cur_user`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // This is identical to the insert query, so the compiled statement relies on the same
        // placeholder order as bindToInsertStatement.
        return "INSERT INTO `MessageImageBean`(`message_id`,`target_id`,`create_time`,`url_net`,`url_local`,`url_thume`,`cur_user`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // message_id is the sole primary key. IF NOT EXISTS makes running the statement again
        // harmless when the table is already there.
        return "CREATE TABLE IF NOT EXISTS `MessageImageBean`(`message_id` TEXT,`target_id` TEXT,`create_time` INTEGER,`url_net` TEXT,`url_local` TEXT,`url_thume` TEXT,`cur_user` TEXT, PRIMARY KEY(`message_id`));";
    }

    /**
     * Columns are found by name, so a cursor that selects only some columns still works. A missing
     * column (index -1) or an SQL NULL resets the field to null, or to 0 for create_time. This
     * overwrites whatever the model held before, so no stale values survive from an earlier use of
     * the object.
     */
    @Override
    public final void loadFromCursor(Cursor cursor, MessageImageBean model) {

        int index_message_id = cursor.getColumnIndex("message_id");
        if (index_message_id != -1 && !cursor.isNull(index_message_id)) {
            model.message_id = cursor.getString(index_message_id);
        } else {
            model.message_id = null;
        }

        int index_target_id = cursor.getColumnIndex("target_id");
        if (index_target_id != -1 && !cursor.isNull(index_target_id)) {
            model.target_id = cursor.getString(index_target_id);
        } else {
            model.target_id = null;
        }

        int index_create_time = cursor.getColumnIndex("create_time");
        if (index_create_time != -1 && !cursor.isNull(index_create_time)) {
            model.create_time = cursor.getLong(index_create_time);
        } else {
            model.create_time = 0;
        }

        int index_url_net = cursor.getColumnIndex("url_net");
        if (index_url_net != -1 && !cursor.isNull(index_url_net)) {
            model.url_net = cursor.getString(index_url_net);
        } else {
            model.url_net = null;
        }

        int index_url_local = cursor.getColumnIndex("url_local");
        if (index_url_local != -1 && !cursor.isNull(index_url_local)) {
            model.url_local = cursor.getString(index_url_local);
        } else {
            model.url_local = null;
        }

        int index_url_thume = cursor.getColumnIndex("url_thume");
        if (index_url_thume != -1 && !cursor.isNull(index_url_thume)) {
            model.url_thume = cursor.getString(index_url_thume);
        } else {
            model.url_thume = null;
        }

        int index_cur_user = cursor.getColumnIndex("cur_user");
        if (index_cur_user != -1 && !cursor.isNull(index_cur_user)) {
            model.cur_user = cursor.getString(index_cur_user);
        } else {
            model.cur_user = null;
        }

    }

    @Override
    public final boolean exists(MessageImageBean model) {
        // Counts the rows whose message_id equals the model's and reports true when there is at
        // least one.
        return new Select(Method.count()).from(MessageImageBean.class).where(getPrimaryConditionClause(model)).count() > 0;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(MessageImageBean model) {
        // The clause holds only message_id because it is the only primary-key column. A model with
        // message_id "m1" yields the single condition message_id = 'm1'.
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(MessageImageBean_Table.message_id.eq(model.message_id));

        return clause;
    }

    @Override
    public final MessageImageBean newInstance() {
        // Requires MessageImageBean to have an accessible no-argument constructor.
        return new MessageImageBean();
    }

    @Override
    public final BaseProperty getProperty(String columnName) {
        // Unknown column names throw IllegalArgumentException, exactly as in
        // MessageImageBean_Table.getProperty.
        return MessageImageBean_Table.getProperty(columnName);
    }
}
