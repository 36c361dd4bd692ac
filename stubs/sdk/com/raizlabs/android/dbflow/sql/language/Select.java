// Replacement for DBFlow's Select: SELECT of the given columns (all when none).
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class Select {
    private final IProperty[] properties;

    public Select(IProperty... properties) {
        this.properties = properties;
    }

    public <T> From<T> from(Class<T> table) {
        if (properties.length == 0) {
            return new From<>("SELECT *", "SELECT COUNT(*)", table);
        }
        StringBuilder select = new StringBuilder("SELECT ");
        for (int i = 0; i < properties.length; i++) {
            select.append(i > 0 ? "," : "").append(properties[i].getQuery());
        }
        return new From<>(select.toString(), select.toString(), table);
    }
}
