/*
 * Draws the picture through ImageView's own onDraw, clipped to a circle, and then strokes a ring
 * over it. The circular path is rebuilt on every draw from the current width and height, so it
 * follows any change of size.
 */
package com.cytalin.campusgroupsapp.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture cut to the largest circle the view holds, with a 2dp ring
 * in the border colour round it (none until setBorderColor is called).
 */
public class CircularImageView extends ImageView {
    private static final float BORDER_WIDTH_DP = 2;

    private final Path clip = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(BORDER_WIDTH_DP * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.TRANSPARENT);
    }

    public void setBorderColor(int borderColor) {
        borderPaint.setColor(borderColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the smaller side; a 100x60 view gets a circle of radius 30 centred at (50, 30).
        float radius = Math.min(cx, cy);
        clip.reset();
        clip.addCircle(cx, cy, radius, Path.Direction.CW);
        // Save and restore limit the clip to the picture, so the ring drawn afterwards is not
        // clipped with it.
        int saveCount = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
        // A stroke is centred on its path, so moving in by half its width keeps the whole ring
        // inside the circle. At density 2 the 4px ring of a radius-30 circle is drawn at radius
        // 28.
        float borderRadius = radius - borderPaint.getStrokeWidth() / 2;
        if (borderRadius > 0) {
            canvas.drawCircle(cx, cy, borderRadius, borderPaint);
        }
    }
}
