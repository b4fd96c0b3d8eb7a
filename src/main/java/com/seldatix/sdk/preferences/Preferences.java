package com.seldatix.sdk.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences wrapper. Writes are collected in one editor and saved only by commit(); reads
 * always see the stored values.
 */
public class Preferences {
    private static final String PREFERENCES_NAME = "seldatix_sdk_preferences";

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    public Preferences(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public void set(String key, String value) {
        editor.putString(key, value);
    }

    /**
     * A key that was never stored gives "" rather than null.
     */
    public String get(String key) {
        return sharedPreferences.getString(key, "");
    }

    public void setBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
    }

    /**
     * A key that was never stored gives false.
     */
    public boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public void removeKey(String key) {
        editor.remove(key);
    }

    public boolean commit() {
        return editor.commit();
    }
}
