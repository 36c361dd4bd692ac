// Stand-in for DBFlow's @Database annotation (read by no processor here; the generated definition is in the tree).
package com.raizlabs.android.dbflow.annotation;

public @interface Database {
    String name();

    int version();
}
