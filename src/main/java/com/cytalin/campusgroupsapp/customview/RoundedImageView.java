/*
 * Clips ImageView's own drawing to a rounded rectangle around the area where the picture actually
 * lands. This keeps the corners rounded even when the scale type leaves empty space around the
 * picture. The clip is worked out again on every draw from the drawable's bounds and the current
 * image matrix.
 */
package com.cytalin.campusgroupsapp.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture with rounded corners (8dp), clipped as its scale type
 * places it.
 */
public class RoundedImageView extends ImageView {
    private static final float CORNER_RADIUS_DP = 8;

    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // Maps the drawable's bounds into view coordinates through the image matrix and the
            // padding, then trims them to the view. For example, a 100x50 picture fit-centred in a
            // 100x100 view with no padding gives a clip from (0, 25) to (100, 75).
            bounds.set(drawable.getBounds());
            getImageMatrix().mapRect(bounds);
            bounds.offset(getPaddingLeft(), getPaddingTop());
            bounds.intersect(0, 0, getWidth(), getHeight());
        } else {
            // With no drawable, the clip is the whole view.
            bounds.set(0, 0, getWidth(), getHeight());
        }
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // Save and restore keep the clip from lasting beyond the picture.
        int saveCount = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
