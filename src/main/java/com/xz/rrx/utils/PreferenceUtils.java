package com.xz.rrx.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings (account, role, language, ...). An absent string reads as "", an
 * absent int as 0.
 */
public class PreferenceUtils {
    private static final String NAME = "rrx_preference";
    private final SharedPreferences sp;

    private PreferenceUtils(Context context) {
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static PreferenceUtils getInstance(Context context) {
        return new PreferenceUtils(context);
    }

    public void saveParam(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void saveParam(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void saveParam(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public String getStringParam(String key) {
        return sp.getString(key, "");
    }

    public String getStringParam(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public int getIntParam(String key) {
        return sp.getInt(key, 0);
    }

    public boolean getBooleanParam(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }
}
