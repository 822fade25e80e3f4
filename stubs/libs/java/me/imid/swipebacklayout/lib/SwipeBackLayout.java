/*
 * Stand-in for the SwipeBackLayout library, which no package registry serves: wraps an activity's
 * content so that dragging it from a tracked screen edge moves it along with the finger, and a
 * drag past a third of the width (or height, from the bottom edge) finishes the activity.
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
    public static final int EDGE_RIGHT = 2;
    public static final int EDGE_BOTTOM = 8;
    public static final int EDGE_ALL = EDGE_LEFT | EDGE_RIGHT | EDGE_BOTTOM;

    private static final int EDGE_SIZE_DP = 20;
    private static final float FINISH_FRACTION = 1f / 3;

    private final int mEdgeSize;
    private final int mTouchSlop;
    private Activity mActivity;
    private View mContentView;
    private int mEdgeFlags = EDGE_LEFT;
    private boolean mEnable = true;
    /** The edge the current touch started at, 0 when none. */
    private int mTrackingEdge;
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
                return mTrackingEdge != 0;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    checkDragStart(ev);
                }
                if (mDragging) {
                    drag(ev);
                }
                return mTrackingEdge != 0;
            case MotionEvent.ACTION_UP:
                if (mDragging && progress(ev) > FINISH_FRACTION) {
                    // The content stays where the finger left it while the activity closes.
                    mTrackingEdge = 0;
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
                return mTrackingEdge != 0;
        }
    }

    private void startTracking(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mDragging = false;
        if ((mEdgeFlags & EDGE_LEFT) != 0 && mDownX <= mEdgeSize) {
            mTrackingEdge = EDGE_LEFT;
        } else if ((mEdgeFlags & EDGE_RIGHT) != 0 && mDownX >= getWidth() - mEdgeSize) {
            mTrackingEdge = EDGE_RIGHT;
        } else if ((mEdgeFlags & EDGE_BOTTOM) != 0 && mDownY >= getHeight() - mEdgeSize) {
            mTrackingEdge = EDGE_BOTTOM;
        } else {
            mTrackingEdge = 0;
        }
    }

    /** A drag starts once the finger has moved past the touch slop, away from the tracked edge. */
    private boolean checkDragStart(MotionEvent ev) {
        if (mTrackingEdge == 0 || mDragging) {
            return mDragging;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        switch (mTrackingEdge) {
            case EDGE_LEFT:
                mDragging = dx > mTouchSlop && Math.abs(dx) > Math.abs(dy);
                break;
            case EDGE_RIGHT:
                mDragging = -dx > mTouchSlop && Math.abs(dx) > Math.abs(dy);
                break;
            default:
                mDragging = -dy > mTouchSlop && Math.abs(dy) > Math.abs(dx);
                break;
        }
        return mDragging;
    }

    private void drag(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        switch (mTrackingEdge) {
            case EDGE_LEFT:
                mContentView.setTranslationX(Math.max(0, dx));
                break;
            case EDGE_RIGHT:
                mContentView.setTranslationX(Math.min(0, dx));
                break;
            default:
                mContentView.setTranslationY(Math.min(0, dy));
                break;
        }
    }

    /** How far the drag went, as a fraction of the width (or height for the bottom edge). */
    private float progress(MotionEvent ev) {
        switch (mTrackingEdge) {
            case EDGE_LEFT:
                return getWidth() == 0 ? 0 : (ev.getX() - mDownX) / getWidth();
            case EDGE_RIGHT:
                return getWidth() == 0 ? 0 : (mDownX - ev.getX()) / getWidth();
            default:
                return getHeight() == 0 ? 0 : (mDownY - ev.getY()) / getHeight();
        }
    }

    private void reset() {
        mTrackingEdge = 0;
        mDragging = false;
        if (mContentView != null) {
            mContentView.setTranslationX(0);
            mContentView.setTranslationY(0);
        }
    }
}
