// Replacement for DBFlow's BaseDatabaseDefinition: holds a database's adapters and opens it, creating the tables.
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener;
import com.raizlabs.android.dbflow.structure.database.OpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseDatabaseDefinition {
    protected final List<Class<?>> models = new ArrayList<>();
    protected final Map<String, Class<?>> modelTableNames = new HashMap<>();
    protected final Map<Class<?>, ModelAdapter> modelAdapters = new HashMap<>();
    protected final Map<Class<?>, ModelContainerAdapter> modelContainerAdapters = new HashMap<>();

    /** Creates every table on create and on upgrade (CREATE TABLE IF NOT EXISTS; there are no migrations). */
    protected final DatabaseHelperListener internalHelperListener = new DatabaseHelperListener() {
        @Override
        public void onOpen(SQLiteDatabase database) {
            if (isForeignKeysSupported()) {
                database.execSQL("PRAGMA foreign_keys=ON;");
            }
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            for (Class<?> model : models) {
                database.execSQL(modelAdapters.get(model).getCreationQuery());
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            onCreate(database);
        }
    };

    private OpenHelper helper;

    public abstract String getDatabaseName();

    public abstract int getDatabaseVersion();

    public abstract boolean isInMemory();

    public abstract boolean backupEnabled();

    public abstract OpenHelper createHelper();

    public abstract boolean isForeignKeysSupported();

    public abstract boolean areConsistencyChecksEnabled();

    @SuppressWarnings("unchecked")
    public <T> ModelAdapter<T> getModelAdapterForTable(Class<T> table) {
        return modelAdapters.get(table);
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        if (helper == null) {
            helper = createHelper();
        }
        return helper.getDatabase();
    }
}
