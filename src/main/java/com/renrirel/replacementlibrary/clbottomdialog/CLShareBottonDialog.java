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

/** Bottom sheet with the share choices "微信好友", "朋友圈" and "取消". */
public class CLShareBottonDialog extends DialogFragment {

    public interface ShareBottomClickListener {
        void shareCircle();

        void shareFreind();
    }

    private ShareBottomClickListener listener;

    public static CLShareBottonDialog newInstance() {
        return new CLShareBottonDialog();
    }

    public void setListener(ShareBottomClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        addChoice(layout, "微信好友", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.shareFreind();
                }
                dismiss();
            }
        });
        addChoice(layout, "朋友圈", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.shareCircle();
                }
                dismiss();
            }
        });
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
