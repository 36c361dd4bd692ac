// Replacement for DBFlow's Condition: `column`=? with the value as an SQL argument (a null value gives =NULL, matching nothing, as in DBFlow).
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class Condition implements SQLCondition {
    private final String columnName;
    private final Object value;

    public Condition(String columnName, Object value) {
        this.columnName = columnName;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<String> args) {
        query.append(columnName);
        if (value == null) {
            query.append("=NULL");
        } else {
            query.append("=?");
            args.add(String.valueOf(value));
        }
    }
}
