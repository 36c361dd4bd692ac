// Replacement for DBFlow's FlowManager: init(Context) registers the app's generated database; finds a table's database and adapter.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

public class FlowManager {
    private static Context context;
    private static DatabaseHolder holder;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        holder = new DatabaseHolder();
        // What DBFlow's generated holder does: each database definition registers its tables.
        new RRXDatabaseRRX_DB_1_Database(holder);
    }

    public static Context getContext() {
        return context;
    }

    public static BaseDatabaseDefinition getDatabaseForTable(Class<?> table) {
        BaseDatabaseDefinition database = holder == null ? null : holder.getDatabaseForTable(table);
        if (database == null) {
            throw new IllegalStateException(table.getName() + " has no database: call FlowManager.init(Context) first");
        }
        return database;
    }

    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return getDatabaseForTable(table).getModelAdapterForTable(table);
    }
}
