/*
 * Shows toasts through the application context, so callers need no Activity. Calls must come from
 * a thread with a Looper, normally the main thread.
 */
package com.renrirel.rmtproject.utils;

import android.widget.Toast;

import com.renrirel.rmtproject.MyApplication;

public class ToastUtil {

    public static void showShortToast(String msg) {
        Toast.makeText(MyApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String msg) {
        Toast.makeText(MyApplication.getAppContext(), msg, Toast.LENGTH_LONG).show();
    }
}
