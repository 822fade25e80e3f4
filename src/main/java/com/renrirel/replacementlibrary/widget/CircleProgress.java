package com.renrirel.replacementlibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度：背景圆、进度底环、进度弧和中间的 "N%" 文字。
 */
public class CircleProgress extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private int textColor = Color.BLACK;
    private int circleBackground = Color.WHITE;
    private int preProgressColor = Color.LTGRAY;
    private int progressColor = 0xFFE53935;
    private int progressWidth = 10;
    private int textSize = 40;
    /** Circle diameter as a fraction of the view's smaller side. */
    private float paddingScale = 0.8f;
    private int value;

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleProgress setTextColor(int color) {
        textColor = color;
        invalidate();
        return this;
    }

    public CircleProgress setCircleBackgroud(int color) {
        circleBackground = color;
        invalidate();
        return this;
    }

    /** Colour of the track under the arc. */
    public CircleProgress setPreProgress(int color) {
        preProgressColor = color;
        invalidate();
        return this;
    }

    /** Colour of the progress arc. */
    public CircleProgress setProgress(int color) {
        progressColor = color;
        invalidate();
        return this;
    }

    public CircleProgress setProdressWidth(int px) {
        progressWidth = px;
        invalidate();
        return this;
    }

    public CircleProgress setTextSize(int px) {
        textSize = px;
        invalidate();
        return this;
    }

    public CircleProgress setPaddingscale(float scale) {
        paddingScale = scale;
        invalidate();
        return this;
    }

    /** Sets the percentage shown (0..100). */
    public void setValue(int percent) {
        value = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) * paddingScale / 2f;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(circleBackground);
        canvas.drawCircle(cx, cy, radius, paint);

        float ring = radius - progressWidth / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(progressWidth);
        paint.setColor(preProgressColor);
        canvas.drawCircle(cx, cy, ring, paint);

        paint.setColor(progressColor);
        arcRect.set(cx - ring, cy - ring, cx + ring, cy + ring);
        canvas.drawArc(arcRect, -90, 360f * value / 100, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(value + "%", cx, cy - (fm.ascent + fm.descent) / 2, paint);
    }
}
