package com.cytalin.campusgroupsapp.utils;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * Animates a layout's width from its current width to the given width in pixels (the poll
 * result bars grow to their percentage of the screen).
 */
public class ResizeWidthAnimation extends Animation {

    private final LinearLayout mView;
    private final int mWidth;
    private int mStartWidth;

    public ResizeWidthAnimation(LinearLayout view, int width) {
        mView = view;
        mWidth = width;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mStartWidth = mView.getWidth();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        mView.getLayoutParams().width = mStartWidth + (int) ((mWidth - mStartWidth) * interpolatedTime);
        mView.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
