package com.renrirel.replacementlibrary.clbottomdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom sheet with the pay types: "余额支付" → click(1), "支付宝支付" → click(2),
 * "微信支付" → click(3), and "取消".
 */
public class CLPayTypeBottonDialog extends DialogFragment {

    public interface OnClickListener {
        void click(int payType);
    }

    private OnClickListener listener;

    public static CLPayTypeBottonDialog newInstance() {
        return new CLPayTypeBottonDialog();
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        addPayChoice(layout, "余额支付", 1);
        addPayChoice(layout, "支付宝支付", 2);
        addPayChoice(layout, "微信支付", 3);
        addChoice(layout, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    private void addPayChoice(LinearLayout layout, String text, final int payType) {
        addChoice(layout, text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.click(payType);
                }
                dismiss();
            }
        });
    }

    private static void addChoice(LinearLayout layout, String text, View.OnClickListener onClick) {
        Context context = layout.getContext();
        if (layout.getChildCount() > 0) {
            View line = new View(context);
            line.setBackgroundColor(0xFFE0E0E0);
            layout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        TextView choice = new TextView(context);
        choice.setText(text);
        choice.setTextColor(0xFF333333);
        choice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        choice.setGravity(Gravity.CENTER);
        choice.setOnClickListener(onClick);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                context.getResources().getDisplayMetrics());
        layout.addView(choice, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }
}
