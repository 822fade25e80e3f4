package com.renrirel.replacementlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Reads and writes the app's preferences file "config". */
public class SharedpreferenceUtils {

    private static final String PREFS_NAME = "config";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Saving null removes the key. */
    public static void saveStringData(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.apply();
    }

    /** Returns "" when the key is missing. */
    public static String getStringData(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    public static void saveIntData(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    /** Returns 0 when the key is missing. */
    public static int getIntData(Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }
}
