// Replacement for DBFlow's BaseProperty: one table column, named in backticks.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

public abstract class BaseProperty implements IProperty {
    protected final String columnName;

    protected BaseProperty(Class<?> table, String columnName) {
        this.columnName = QueryBuilder.quoteIfNeeded(columnName);
    }

    @Override
    public String getQuery() {
        return columnName;
    }

    /** Key of this column in ContentValues. */
    public String getCursorKey() {
        return columnName;
    }
}
