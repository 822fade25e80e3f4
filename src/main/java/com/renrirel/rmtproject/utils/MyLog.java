/*
 * Writes debug messages to the Android log under the fixed tag "MyLog".
 */
package com.renrirel.rmtproject.utils;

import android.util.Log;

public class MyLog {

    private static final String TAG = "MyLog";

    public static void myLog(String msg) {
        Log.d(TAG, msg);
    }
}
