// Replacement for DBFlow's ModelContainerAdapter: what a generated *_Container implements.
package com.raizlabs.android.dbflow.structure.container;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Unlike DBFlow's ModelContainerAdapter, this stub has no save, insert, update or delete for a
 * container, only the abstract members the generated code fills in.
 */
public abstract class ModelContainerAdapter<T> {
    /** Java type of each column, by column name. */
    protected final Map<String, Class<?>> columnMap = new LinkedHashMap<>();

    public abstract Class<T> getModelClass();

    public abstract String getTableName();

    public abstract void bindToInsertValues(ContentValues values, ModelContainer<T, ?> model);

    public abstract void bindToContentValues(ContentValues values, ModelContainer<T, ?> model);

    public abstract void bindToInsertStatement(DatabaseStatement statement, ModelContainer<T, ?> model, int start);

    public abstract void bindToStatement(DatabaseStatement statement, ModelContainer<T, ?> model);

    public abstract boolean exists(ModelContainer<T, ?> model);

    public abstract ConditionGroup getPrimaryConditionClause(ModelContainer<T, ?> model);

    public abstract T toModel(ModelContainer<T, ?> model);

    public abstract void loadFromCursor(Cursor cursor, ModelContainer<T, ?> model);

    public abstract ForeignKeyContainer<T> toForeignKeyContainer(T model);
}
