// Replacement for DBFlow's SQLCondition: a WHERE term that writes SQL with ? placeholders and collects its arguments.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLCondition {
    void appendConditionToQuery(StringBuilder query, List<String> args);
}
