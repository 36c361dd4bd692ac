package com.xz.rrx.activity.common.bean;

import android.net.Uri;

/**
 * A local image shown in a picker or grid.
 */
public class ImageBean {
    private Uri uri;
    private String path;
    private boolean checked;

    public Uri getUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }

    public boolean isChecked() {
        return checked;
    }
}
