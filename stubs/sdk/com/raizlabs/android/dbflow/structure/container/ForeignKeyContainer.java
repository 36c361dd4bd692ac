// Replacement for DBFlow's ForeignKeyContainer: the primary key values of one row of a table.
package com.raizlabs.android.dbflow.structure.container;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.LinkedHashMap;
import java.util.Map;

public class ForeignKeyContainer<T> {
    private final Class<T> table;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public ForeignKeyContainer(Class<T> table) {
        this.table = table;
    }

    public void put(IProperty property, Object value) {
        values.put(property.getQuery(), value);
    }
}
