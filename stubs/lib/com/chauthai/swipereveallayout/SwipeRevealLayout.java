// Stand-in for SwipeRevealLayout (com.chauthai.swipereveallayout, served by no registry): a row
// whose main view (second child) slides left under a horizontal drag to reveal the view behind it
// (first child, laid at the right edge). The listener hears of opens and closes that a drag makes.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Only a leftward slide is handled here, and the attributes go only to FrameLayout; the real
 * SwipeRevealLayout also reads dragEdge and mode attributes that choose the side and the way the
 * rows slide.
 */
public class SwipeRevealLayout extends FrameLayout {

    public interface SwipeListener {
        void onClosed(SwipeRevealLayout view);

        void onOpened(SwipeRevealLayout view);

        void onSlide(SwipeRevealLayout view, float slideOffset);
    }

    private final int mTouchSlop;
    private SwipeListener mListener;
    private boolean mLockDrag;
    private boolean mOpen;
    private boolean mDragging;
    private float mDownX, mDownY, mStartTranslation;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListener(SwipeListener listener) {
        mListener = listener;
    }

    /** A locked row does not follow drags; open() and close() still move it. */
    public void setLockDrag(boolean lock) {
        mLockDrag = lock;
    }

    public void open(boolean animate) {
        mOpen = true;
        moveTo(-revealWidth(), animate);
    }

    public void close(boolean animate) {
        mOpen = false;
        moveTo(0, animate);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mainView() != null && !mDragging) {
            mainView().setTranslationX(mOpen ? -revealWidth() : 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mLockDrag || mainView() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mStartTranslation = mainView().getTranslationX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLockDrag || mainView() == null) {
            return super.onTouchEvent(ev);
        }
        int width = revealWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mStartTranslation = mainView().getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragging = true;
                float x = Math.max(-width, Math.min(0, mStartTranslation + ev.getX() - mDownX));
                mainView().setTranslationX(x);
                if (mListener != null && width > 0) {
                    mListener.onSlide(this, -x / width);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mDragging) {
                    return true;
                }
                mDragging = false;
                boolean open = width > 0 && -mainView().getTranslationX() > width / 2f;
                if (open) {
                    open(true);
                } else {
                    close(true);
                }
                if (mListener != null) {
                    if (open) {
                        mListener.onOpened(this);
                    } else {
                        mListener.onClosed(this);
                    }
                }
                return true;
        }
        return true;
    }

    private void moveTo(float x, boolean animate) {
        View main = mainView();
        if (main == null) {
            return;
        }
        main.animate().cancel();
        if (animate && isLaidOut()) {
            main.animate().translationX(x).setDuration(200).start();
        } else {
            main.setTranslationX(x);
        }
    }

    private View mainView() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int revealWidth() {
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }
}
