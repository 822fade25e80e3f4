package com.renrirel.rmtproject.utils;

import android.app.AlertDialog;
import android.content.Context;

public class DialogUtil {

    /**
     * Shows msg in an AlertDialog with a single "确定" button.
     */
    public static void showMsg(Context context, String msg) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * Like showMsg, titled "消息提醒".
     */
    public static void showUerMyMsg(Context context, String msg) {
        new AlertDialog.Builder(context)
                .setTitle("消息提醒")
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .show();
    }
}
