// Replacement for DBFlow's ModelAdapter: what a generated *_Adapter implements, and save/insert/update/delete built on it.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

import java.util.ArrayList;
import java.util.List;

public abstract class ModelAdapter<T> {
    public abstract Class<T> getModelClass();

    public abstract String getTableName();

    public abstract IProperty[] getAllColumnProperties();

    public abstract void bindToInsertValues(ContentValues values, T model);

    public abstract void bindToContentValues(ContentValues values, T model);

    public abstract void bindToInsertStatement(DatabaseStatement statement, T model, int start);

    public abstract void bindToStatement(DatabaseStatement statement, T model);

    public abstract String getInsertStatementQuery();

    public abstract String getCompiledStatementQuery();

    public abstract String getCreationQuery();

    public abstract void loadFromCursor(Cursor cursor, T model);

    public abstract boolean exists(T model);

    public abstract ConditionGroup getPrimaryConditionClause(T model);

    public abstract T newInstance();

    public abstract BaseProperty getProperty(String name);

    /** Updates the row with the model's key, or inserts it when there is none. */
    public void save(T model) {
        if (!exists(model) || !update(model)) {
            insert(model);
        }
    }

    /** Returns the new row id; a key already stored throws (plain INSERT). */
    public long insert(T model) {
        // No model change notice goes out after this insert, nor after update or delete, unlike
        // DBFlow, which notifies its model listeners after each of them.
        SQLiteStatement statement = database().compileStatement(getCompiledStatementQuery());
        try {
            bindToStatement(new DatabaseStatement(statement), model);
            return statement.executeInsert();
        } finally {
            statement.close();
        }
    }

    public boolean update(T model) {
        ContentValues values = new ContentValues();
        bindToContentValues(values, model);
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();
        getPrimaryConditionClause(model).appendConditionToQuery(where, args);
        return database().update(getTableName(), values, where.toString(), args.toArray(new String[0])) > 0;
    }

    public void delete(T model) {
        new Delete().from(getModelClass()).where(getPrimaryConditionClause(model)).query();
    }

    private SQLiteDatabase database() {
        return FlowManager.getDatabaseForTable(getModelClass()).getWritableDatabase();
    }
}
