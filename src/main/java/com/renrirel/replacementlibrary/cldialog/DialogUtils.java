package com.renrirel.replacementlibrary.cldialog;

import android.content.Context;

/**
 * Message dialogs with one or two buttons. The dialog is showing when a method returns. A button
 * click only calls its listener; the listener dismisses the dialog through the builder.
 * A text colour of 0 or a background of 0 keeps the default.
 */
public class DialogUtils {

    public interface CLDialogListener {
        void onClickDialogbtn(CLDialogBuilder builder);
    }

    public static CLDialogBuilder showCLDialogWithOneBtn(Context context, String title, String msg,
                                                         String btnText, int btnTextColor, int btnBgRes,
                                                         boolean cancelable, CLDialogListener listener) {
        CLDialogBuilder builder = new CLDialogBuilder(context, title, msg, cancelable);
        builder.addButton(btnText, btnTextColor, btnBgRes, listener);
        builder.show();
        return builder;
    }

    public static CLDialogBuilder showCLDialogWithTwoBtn(Context context, String title, String msg,
                                                         String leftText, int leftTextColor, int leftBgRes,
                                                         boolean cancelable, CLDialogListener leftListener,
                                                         String rightText, int rightTextColor, int rightBgRes,
                                                         CLDialogListener rightListener) {
        CLDialogBuilder builder = new CLDialogBuilder(context, title, msg, cancelable);
        builder.addButton(leftText, leftTextColor, leftBgRes, leftListener);
        builder.addButton(rightText, rightTextColor, rightBgRes, rightListener);
        builder.show();
        return builder;
    }
}
