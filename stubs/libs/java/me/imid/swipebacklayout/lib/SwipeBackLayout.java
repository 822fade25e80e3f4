/*
 * Stand-in for the SwipeBackLayout library, which no package registry serves: wraps an activity's
 * content so that dragging it from the left screen edge moves it along with the finger, and a
 * drag past a third of the width finishes the activity.
 */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

    public static final int EDGE_LEFT = 1;

    private static final int EDGE_SIZE_DP = 20;
    private static final float FINISH_FRACTION = 1f / 3;

    private final int mEdgeSize;
    private final int mTouchSlop;
    private Activity mActivity;
    private View mContentView;
    private int mEdgeFlags = EDGE_LEFT;
    private boolean mEnable = true;
    /** Whether the current touch started at the left edge. */
    private boolean mTracking;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;

    public SwipeBackLayout(Context context) {
        super(context);
        mEdgeSize = Math.round(EDGE_SIZE_DP * context.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        mEdgeFlags = edgeFlags;
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
        if (!enable) {
            reset();
        }
    }

    /** Moves the decor view's child into this layout and puts this layout into the decor view. */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnable || mContentView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkDragStart(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                reset();
                return false;
            default:
                return mDragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mEnable || mContentView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch: keep the gesture only when it starts at a tracked edge.
                startTracking(ev);
                return mTracking;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    checkDragStart(ev);
                }
                if (mDragging) {
                    mContentView.setTranslationX(Math.max(0, ev.getX() - mDownX));
                }
                return mTracking;
            case MotionEvent.ACTION_UP:
                if (mDragging && progress(ev) > FINISH_FRACTION) {
                    // The content stays where the finger left it while the activity closes.
                    mTracking = false;
                    mDragging = false;
                    mActivity.finish();
                } else {
                    reset();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                reset();
                return true;
            default:
                return mTracking;
        }
    }

    private void startTracking(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mDragging = false;
        mTracking = (mEdgeFlags & EDGE_LEFT) != 0 && mDownX <= mEdgeSize;
    }

    /** A drag starts once the finger has moved right past the touch slop, away from the left edge. */
    private boolean checkDragStart(MotionEvent ev) {
        if (!mTracking || mDragging) {
            return mDragging;
        }
        float dx = ev.getX() - mDownX;
        mDragging = dx > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY);
        return mDragging;
    }

    /** How far the drag went, as a fraction of the width. */
    private float progress(MotionEvent ev) {
        return getWidth() == 0 ? 0 : (ev.getX() - mDownX) / getWidth();
    }

    private void reset() {
        mTracking = false;
        mDragging = false;
        if (mContentView != null) {
            mContentView.setTranslationX(0);
        }
    }
}
