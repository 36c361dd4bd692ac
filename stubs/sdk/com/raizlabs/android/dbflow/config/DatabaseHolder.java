// Replacement for DBFlow's DatabaseHolder: maps each model class to the database definition that owns its table.
package com.raizlabs.android.dbflow.config;

import java.util.HashMap;
import java.util.Map;

public class DatabaseHolder {
    private final Map<Class<?>, BaseDatabaseDefinition> databaseForTable = new HashMap<>();

    public void putDatabaseForTable(Class<?> table, BaseDatabaseDefinition databaseDefinition) {
        databaseForTable.put(table, databaseDefinition);
    }

    public BaseDatabaseDefinition getDatabaseForTable(Class<?> table) {
        return databaseForTable.get(table);
    }
}
