// Replacement for DBFlow's DatabaseHelperListener: open, create and upgrade events of a database.
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseHelperListener {
    void onOpen(SQLiteDatabase database);

    void onCreate(SQLiteDatabase database);

    void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion);
}
