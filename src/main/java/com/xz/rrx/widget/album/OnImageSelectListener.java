/*
 * Callback for image picking: a loaded Uri, an error, or a selection.
 */
package com.xz.rrx.widget.album;

import android.net.Uri;

/**
 * Description:选择图片的事件监听接口
 */
public interface OnImageSelectListener {
    void onImageLoaded(Uri uri);
    void onError();
    void onImageSelect();
}
