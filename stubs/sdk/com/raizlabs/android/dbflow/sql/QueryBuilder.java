// Replacement for DBFlow's QueryBuilder: only quoteIfNeeded (backtick-quotes a column name).
package com.raizlabs.android.dbflow.sql;

public class QueryBuilder {
    public static String quoteIfNeeded(String name) {
        return name == null || name.startsWith("`") ? name : "`" + name + "`";
    }
}
