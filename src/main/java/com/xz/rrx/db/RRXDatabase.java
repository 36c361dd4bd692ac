/*
 * Declares the DBFlow database by its name and schema version number.
 */
package com.xz.rrx.db;

import com.raizlabs.android.dbflow.annotation.Database;

@Database(name = RRXDatabase.NAME, version = RRXDatabase.VERSION)
public class RRXDatabase {
    public static final String NAME = "RRX_DB_1";

    public static final int VERSION = 2;



}
