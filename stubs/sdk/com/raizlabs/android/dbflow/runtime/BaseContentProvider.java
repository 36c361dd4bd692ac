// Replacement for DBFlow's BaseContentProvider: only the PropertyConverter the generated *_Table classes implement.
package com.raizlabs.android.dbflow.runtime;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public abstract class BaseContentProvider {
    public interface PropertyConverter {
        IProperty fromName(String name);
    }
}
