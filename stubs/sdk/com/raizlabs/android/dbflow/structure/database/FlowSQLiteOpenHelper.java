// Replacement for DBFlow's FlowSQLiteOpenHelper: an SQLiteOpenHelper for "<name>.db" that passes its events to the listener.
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.config.BaseDatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;

public class FlowSQLiteOpenHelper extends SQLiteOpenHelper implements OpenHelper {
    private final DatabaseHelperListener listener;

    public FlowSQLiteOpenHelper(BaseDatabaseDefinition databaseDefinition, DatabaseHelperListener listener) {
        super(FlowManager.getContext(), databaseDefinition.isInMemory() ? null : databaseDefinition.getDatabaseName() + ".db",
                null, databaseDefinition.getDatabaseVersion());
        this.listener = listener;
    }

    @Override
    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        listener.onOpen(db);
    }

    /**
     * Only the listener runs here and on open and upgrade; DBFlow's helper also creates the tables
     * and runs the migrations itself.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        listener.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        listener.onUpgrade(db, oldVersion, newVersion);
    }
}
