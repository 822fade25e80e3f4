package com.renrirel.replacementlibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrirel.rmtproject.R;

/**
 * Title bar: "返回" on the left, the title (app:titleText) in the centre, and an optional right
 * button (app:rightText, hidden when empty).
 */
public class TopBar extends RelativeLayout {

    public interface topBarClickListenter {
        void onLeftClick();

        void onRightClick();
    }

    private final TextView leftTv;
    private final TextView titleTv;
    private final TextView rightTv;
    private topBarClickListenter listener;

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TopBar);
        String titleText = ta.getString(R.styleable.TopBar_titleText);
        String rightText = ta.getString(R.styleable.TopBar_rightText);
        ta.recycle();

        if (getBackground() == null) {
            setBackgroundColor(0xFFE53935);
        }
        int side = dp(15);

        leftTv = new TextView(context);
        leftTv.setId(R.id.topbar_left);
        leftTv.setText("返回");
        leftTv.setTextColor(Color.WHITE);
        leftTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        leftTv.setGravity(Gravity.CENTER_VERTICAL);
        leftTv.setPadding(side, 0, side, 0);
        LayoutParams leftParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftTv, leftParams);

        titleTv = new TextView(context);
        titleTv.setId(R.id.topbar_title);
        titleTv.setText(titleText);
        titleTv.setTextColor(Color.WHITE);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setSingleLine(true);
        titleTv.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        titleParams.leftMargin = dp(70);
        titleParams.rightMargin = dp(70);
        addView(titleTv, titleParams);

        rightTv = new TextView(context);
        rightTv.setId(R.id.topbar_right);
        rightTv.setText(rightText);
        rightTv.setTextColor(Color.WHITE);
        rightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        rightTv.setGravity(Gravity.CENTER_VERTICAL);
        rightTv.setPadding(side, 0, side, 0);
        rightTv.setVisibility(TextUtils.isEmpty(rightText) ? GONE : VISIBLE);
        LayoutParams rightParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightTv, rightParams);

        leftTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftClick();
                }
            }
        });
        rightTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        });
    }

    public void setOnTopbarClickListner(topBarClickListenter listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    /** which: 0 the left button, 1 the right button. */
    public void setButtonVisable(int which, boolean visible) {
        int visibility = visible ? VISIBLE : GONE;
        if (which == 0) {
            leftTv.setVisibility(visibility);
        } else if (which == 1) {
            rightTv.setVisibility(visibility);
        }
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
