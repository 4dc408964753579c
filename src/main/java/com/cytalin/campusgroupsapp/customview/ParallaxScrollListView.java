package com.cytalin.campusgroupsapp.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list whose header image grows when the list is pulled down past its top, up to zoomRatio
 * times its laid-out height, and springs back to that height when the finger is lifted.
 */
public class ParallaxScrollListView extends ListView {

    private static final long RESTORE_DURATION = 200;

    private ImageView mImageView;
    private double mZoomRatio = 1;
    private int mImageViewHeight = -1;
    private final List<View> mHeaders = new ArrayList<>();

    public ParallaxScrollListView(Context context) {
        super(context);
    }

    public ParallaxScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParallaxScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The image that grows; it is drawn cropped to its centre.
     */
    public void setParallaxImageView(ImageView imageView) {
        mImageView = imageView;
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * How many times its height the image may grow to, 1 for not at all.
     */
    public void setZoomRatio(double zoomRatio) {
        mZoomRatio = zoomRatio;
    }

    @Override
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        super.addHeaderView(v, data, isSelectable);
        mHeaders.add(v);
    }

    /**
     * Takes the header views off (the rows come from the adapter), so a screen that fills the
     * list again puts its header anew.
     */
    @Override
    public void removeAllViews() {
        for (View header : mHeaders) {
            removeHeaderView(header);
        }
        mHeaders.clear();
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                   boolean isTouchEvent) {
        // A pull down at the top (deltaY < 0) while the finger is on the list grows the image.
        if (mImageView != null && isTouchEvent && deltaY < 0) {
            if (mImageViewHeight < 0) {
                mImageViewHeight = mImageView.getHeight();
            }
            int maxHeight = (int) (mImageViewHeight * mZoomRatio);
            int height = Math.min(maxHeight, mImageView.getHeight() - deltaY / 2);
            if (height > mImageView.getHeight()) {
                setImageHeight(height);
                return true;
            }
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                && mImageView != null && mImageViewHeight >= 0 && mImageView.getHeight() > mImageViewHeight) {
            ValueAnimator animator = ValueAnimator.ofInt(mImageView.getHeight(), mImageViewHeight);
            animator.setDuration(RESTORE_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setImageHeight((Integer) animation.getAnimatedValue());
                }
            });
            animator.start();
        }
        return super.onTouchEvent(event);
    }

    private void setImageHeight(int height) {
        ViewGroup.LayoutParams params = mImageView.getLayoutParams();
        params.height = height;
        mImageView.setLayoutParams(params);
    }
}
