/*
 * Reads and writes typed values in the private pref_settings SharedPreferences file through one
 * shared instance. The instance keeps the context passed to the first getInstance call and ignores
 * any later one. Each put saves with apply(), so it returns before the write reaches disk, but a
 * read straight after in the same process already sees the new value. Missing keys read as 0, ""
 * or false; getBooleanDefaultTrue reads true.
 */
package com.calnevia.capture.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    private Context context;
    private static PrefsHelper instance;

    private PrefsHelper(Context context) {
        this.context = context;
    }

    public static PrefsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsHelper(context);
        }
        return instance;
    }

    private SharedPreferences.Editor getEditor() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref_settings", Context.MODE_PRIVATE);
        return sharedPreferences.edit();
    }

    private SharedPreferences getPreferences() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref_settings", Context.MODE_PRIVATE);
        return sharedPreferences;
    }

    public void putLong(String key, long value) {
        getInstance(context).getEditor().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        getInstance(context).getEditor().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        getInstance(context).getEditor().putBoolean(key, value).apply();
    }

    public long getLong(String key) {
        return getInstance(context).getPreferences().getLong(key, 0);
    }

    public String getString(String key) {
        return getInstance(context).getPreferences().getString(key, "");
    }

    public boolean getBoolean(String key) {
        return getInstance(context).getPreferences().getBoolean(key, false);
    }

    public boolean getBooleanDefaultTrue(String key) {
        return getInstance(context).getPreferences().getBoolean(key, true);
    }

    public int getInt(String key) {
        return getInstance(context).getPreferences().getInt(key, 0);
    }

    public void putInt(String key, int value) {
        getInstance(context).getEditor().putInt(key, value).apply();
    }

}
