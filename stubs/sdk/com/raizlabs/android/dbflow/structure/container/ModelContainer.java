// Replacement for DBFlow's ModelContainer: a model's column values held by column name.
package com.raizlabs.android.dbflow.structure.container;

public interface ModelContainer<T, D> {
    String getStringValue(String columnName);

    int getIntValue(String columnName);

    long getLngValue(String columnName);

    void put(String columnName, Object value);

    /** Puts the default of the column's type (null, or 0 for numbers). */
    void putDefault(String columnName);
}
