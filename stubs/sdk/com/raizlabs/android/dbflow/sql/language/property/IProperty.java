// Replacement for DBFlow's IProperty: a column or expression that renders into SQL.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {
    String getQuery();
}
