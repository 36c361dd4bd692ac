// Replacement for DBFlow's From/Where: a SELECT or DELETE on one table with AND-ed conditions, run on SQLite with ? arguments.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.List;

public class From<T> {
    private final String statement;
    private final String countStatement;
    private final Class<T> table;
    private final ConditionGroup where = ConditionGroup.clause();

    From(String statement, String countStatement, Class<T> table) {
        this.statement = statement;
        this.countStatement = countStatement;
        this.table = table;
    }

    public From<T> where(SQLCondition... conditions) {
        for (SQLCondition condition : conditions) {
            where.and(condition);
        }
        return this;
    }

    public From<T> and(SQLCondition condition) {
        where.and(condition);
        return this;
    }

    public List<T> queryList() {
        return load(false);
    }

    /**
     * Only the first row becomes a model, but no LIMIT 1 is added to the SQL, unlike DBFlow, whose
     * querySingle limits the query to one row.
     */
    public T querySingle() {
        List<T> list = load(true);
        return list.isEmpty() ? null : list.get(0);
    }

    public long count() {
        List<String> args = new ArrayList<>();
        String sql = toSql(countStatement, args);
        return DatabaseUtils.longForQuery(database(), sql, args.toArray(new String[0]));
    }

    /** Runs the statement: a SELECT gives its cursor, a DELETE is executed and gives null. */
    public Cursor query() {
        List<String> args = new ArrayList<>();
        String sql = toSql(statement, args);
        if (statement.startsWith("SELECT")) {
            return database().rawQuery(sql, args.toArray(new String[0]));
        }
        database().execSQL(sql, args.toArray());
        return null;
    }

    private List<T> load(boolean single) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        List<T> list = new ArrayList<>();
        Cursor cursor = query();
        try {
            while ((!single || list.isEmpty()) && cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                list.add(model);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private String toSql(String start, List<String> args) {
        StringBuilder conditions = new StringBuilder();
        where.appendConditionToQuery(conditions, args);
        String sql = start + " FROM " + FlowManager.getModelAdapter(table).getTableName();
        return conditions.length() == 0 ? sql : sql + " WHERE " + conditions;
    }

    private SQLiteDatabase database() {
        return FlowManager.getDatabaseForTable(table).getWritableDatabase();
    }
}
