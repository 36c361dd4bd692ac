// Replacement for DBFlow's OpenHelper: gives the opened database.
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteDatabase;

public interface OpenHelper {
    SQLiteDatabase getDatabase();
}
