/*
 * Performs the same table mapping as MessageImageBean_Adapter, but for a ModelContainer, which
 * holds column values keyed by column name, instead of a MessageImageBean instance. The
 * constructor registers each column's Java type. The bind methods read values from the container
 * by plain column name and bind them in insert-query order. loadFromCursor fills the container
 * from a row, and toModel copies it into a new MessageImageBean. toForeignKeyContainer goes the
 * other way but carries only the key column.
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

public final class MessageImageBean_Container extends ModelContainerAdapter<MessageImageBean> {
    /**
     * Creates an Adapter with a database
     *
     * @param holder
     */
    public MessageImageBean_Container(DatabaseHolder holder) {

        columnMap.put("message_id", String.class);

        columnMap.put("target_id", String.class);

        columnMap.put("create_time", long.class);

        columnMap.put("url_net", String.class);

        columnMap.put("url_local", String.class);

        columnMap.put("url_thume", String.class);

        columnMap.put("cur_user", String.class);

    }

    @Override
    public final Class<MessageImageBean> getModelClass() {
        return MessageImageBean.class;
    }

    @Override
    public final String getTableName() {
        return "`MessageImageBean`";
    }

    /**
     * Values are fetched from the container by unquoted column name. A null String is written as
     * an explicit NULL so that every column key is present in values.
     */
    @Override
    public final void bindToInsertValues(ContentValues values, ModelContainer<MessageImageBean, ?> modelContainer) {

        String message_id = modelContainer.getStringValue("message_id");
        if (message_id != null) {
            values.put(MessageImageBean_Table.message_id.getCursorKey(), message_id);
        } else {
            values.putNull(MessageImageBean_Table.message_id.getCursorKey());
        }

        String target_id = modelContainer.getStringValue("target_id");
        if (target_id != null) {
            values.put(MessageImageBean_Table.target_id.getCursorKey(), target_id);
        } else {
            values.putNull(MessageImageBean_Table.target_id.getCursorKey());
        }

        // getLngValue returns a primitive long, so there is no null branch. How an absent entry
        // becomes a number is decided by the ModelContainer implementation.
        values.put(MessageImageBean_Table.create_time.getCursorKey(), modelContainer.getLngValue("create_time"));

        String url_net = modelContainer.getStringValue("url_net");
        if (url_net != null) {
            values.put(MessageImageBean_Table.url_net.getCursorKey(), url_net);
        } else {
            values.putNull(MessageImageBean_Table.url_net.getCursorKey());
        }

        String url_local = modelContainer.getStringValue("url_local");
        if (url_local != null) {
            values.put(MessageImageBean_Table.url_local.getCursorKey(), url_local);
        } else {
            values.putNull(MessageImageBean_Table.url_local.getCursorKey());
        }

        String url_thume = modelContainer.getStringValue("url_thume");
        if (url_thume != null) {
            values.put(MessageImageBean_Table.url_thume.getCursorKey(), url_thume);
        } else {
            values.putNull(MessageImageBean_Table.url_thume.getCursorKey());
        }

        String cur_user = modelContainer.getStringValue("cur_user");
        if (cur_user != null) {
            values.put(MessageImageBean_Table.cur_user.getCursorKey(), cur_user);
        } else {
            values.putNull(MessageImageBean_Table.cur_user.getCursorKey());
        }

    }

    @Override
    public final void bindToContentValues(ContentValues values, ModelContainer<MessageImageBean, ?> modelContainer) {
        // Updates share the insert mapping, so both write the same seven columns.
        bindToInsertValues(values, modelContainer);
    }

    /**
     * Uses the same positions, start+1 through start+7, as the adapter and the insert query. For
     * example, with start 0, target_id binds to parameter 2 and create_time to parameter 3. The
     * order must match the column list in the INSERT query.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, ModelContainer<MessageImageBean, ?> modelContainer, int start) {
        String message_id = modelContainer.getStringValue("message_id");
        if (message_id != null) {
            statement.bindString(start + 1, message_id);
        } else {
            statement.bindNull(start + 1);
        }

        String target_id = modelContainer.getStringValue("target_id");
        if (target_id != null) {
            statement.bindString(start + 2, target_id);
        } else {
            statement.bindNull(start + 2);
        }

        statement.bindLong(start + 3, modelContainer.getLngValue("create_time"));

        String url_net = modelContainer.getStringValue("url_net");
        if (url_net != null) {
            statement.bindString(start + 4, url_net);
        } else {
            statement.bindNull(start + 4);
        }

        String url_local = modelContainer.getStringValue("url_local");
        if (url_local != null) {
            statement.bindString(start + 5, url_local);
        } else {
            statement.bindNull(start + 5);
        }

        String url_thume = modelContainer.getStringValue("url_thume");
        if (url_thume != null) {
            statement.bindString(start + 6, url_thume);
        } else {
            statement.bindNull(start + 6);
        }

        String cur_user = modelContainer.getStringValue("cur_user");
        if (cur_user != null) {
            statement.bindString(start + 7, cur_user);
        } else {
            statement.bindNull(start + 7);
        }

    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, ModelContainer<MessageImageBean, ?> modelContainer) {
        // Offset 0 because the statement's placeholders belong to this container alone.
        bindToInsertStatement(statement, modelContainer, 0);
    }


    @Override
    public final boolean exists(ModelContainer<MessageImageBean, ?> container) {
        // True when at least one row has the same message_id as the container.
        return new Select(Method.count()).from(MessageImageBean.class).where(getPrimaryConditionClause(container)).count() > 0;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(ModelContainer<MessageImageBean, ?> container) {
        ConditionGroup clause = ConditionGroup.clause();
        // The key is read from the container by name. message_id is the only primary-key column,
        // so it is the only condition.
        clause.and(MessageImageBean_Table.message_id.eq(container.getStringValue("message_id")));

        return clause;
    }

    /**
     * Builds a fresh MessageImageBean field by field and leaves the container untouched. Each call
     * returns a new object.
     */
    @Override
    public final MessageImageBean toModel(ModelContainer<MessageImageBean, ?> container) {
        MessageImageBean model = new MessageImageBean();

        model.message_id = container.getStringValue("message_id");

        model.target_id = container.getStringValue("target_id");

        // create_time is assigned from a primitive long, matching the model field's long type.
        model.create_time = container.getLngValue("create_time");

        model.url_net = container.getStringValue("url_net");

        model.url_local = container.getStringValue("url_local");

        model.url_thume = container.getStringValue("url_thume");

        model.cur_user = container.getStringValue("cur_user");

        return model;
    }

    /**
     * Every one of the seven keys is written on each call, either with the row's value or through
     * putDefault when the column is missing (index -1) or NULL. A container reused for several
     * rows therefore keeps nothing from an earlier row.
     */
    @Override
    public final void loadFromCursor(Cursor cursor, ModelContainer<MessageImageBean, ?> modelContainer) {

        int index_message_id = cursor.getColumnIndex("message_id");
        if (index_message_id != -1 && !cursor.isNull(index_message_id)) {
            modelContainer.put("message_id", cursor.getString(index_message_id));
        } else {
            modelContainer.putDefault("message_id");
        }

        int index_target_id = cursor.getColumnIndex("target_id");
        if (index_target_id != -1 && !cursor.isNull(index_target_id)) {
            modelContainer.put("target_id", cursor.getString(index_target_id));
        } else {
            modelContainer.putDefault("target_id");
        }

        int index_create_time = cursor.getColumnIndex("create_time");
        if (index_create_time != -1 && !cursor.isNull(index_create_time)) {
            // The value is read with getLong to match the long type registered for create_time in
            // columnMap.
            modelContainer.put("create_time", cursor.getLong(index_create_time));
        } else {
            modelContainer.putDefault("create_time");
        }

        int index_url_net = cursor.getColumnIndex("url_net");
        if (index_url_net != -1 && !cursor.isNull(index_url_net)) {
            modelContainer.put("url_net", cursor.getString(index_url_net));
        } else {
            modelContainer.putDefault("url_net");
        }

        int index_url_local = cursor.getColumnIndex("url_local");
        if (index_url_local != -1 && !cursor.isNull(index_url_local)) {
            modelContainer.put("url_local", cursor.getString(index_url_local));
        } else {
            modelContainer.putDefault("url_local");
        }

        int index_url_thume = cursor.getColumnIndex("url_thume");
        if (index_url_thume != -1 && !cursor.isNull(index_url_thume)) {
            modelContainer.put("url_thume", cursor.getString(index_url_thume));
        } else {
            modelContainer.putDefault("url_thume");
        }

        int index_cur_user = cursor.getColumnIndex("cur_user");
        if (index_cur_user != -1 && !cursor.isNull(index_cur_user)) {
            modelContainer.put("cur_user", cursor.getString(index_cur_user));
        } else {
            modelContainer.putDefault("cur_user");
        }

    }

    /**
     * Only the primary key message_id is copied, which is enough to identify the referenced row.
     * The model's other fields are not carried over.
     */
    @Override
    public final ForeignKeyContainer<MessageImageBean> toForeignKeyContainer(MessageImageBean model) {
        ForeignKeyContainer<MessageImageBean> foreignKeyContainer = new ForeignKeyContainer<>(MessageImageBean.class);

        foreignKeyContainer.put(MessageImageBean_Table.message_id, model.message_id);

        return foreignKeyContainer;
    }

}
