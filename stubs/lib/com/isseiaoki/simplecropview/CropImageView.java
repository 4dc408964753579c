// Stand-in for SimpleCropView's CropImageView (com.isseiaoki.simplecropview, served by no
// registry): an ImageView with a free crop frame over its bitmap, dragged by a corner or moved
// whole; getCroppedBitmap cuts the framed part out of the bitmap.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    /**
     * Only FREE exists here and setCropMode ignores its argument, unlike SimpleCropView, whose
     * CropMode also offers fixed ratios, square and circle frames that setCropMode applies.
     */
    public enum CropMode { FREE }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private int frameColor = Color.WHITE;
    private int handleColor = Color.WHITE;
    private int guideColor = Color.WHITE;
    private Bitmap bitmap;
    /** The frame, in bitmap pixels; the whole bitmap at first. */
    private final RectF frame = new RectF();
    /** Corner being dragged (0 top left, clockwise to 3), 4 when the frame is moved, -1 none. */
    private int dragged = -1;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        if (bm != null) {
            frame.set(0, 0, bm.getWidth(), bm.getHeight());
        }
        super.setImageBitmap(bm);
    }

    /** FREE, the only mode used: the frame keeps no aspect ratio. */
    public void setCropMode(CropMode mode) {
    }

    public void setFrameColor(int color) {
        frameColor = color;
        invalidate();
    }

    public void setHandleColor(int color) {
        handleColor = color;
        invalidate();
    }

    public void setGuideColor(int color) {
        guideColor = color;
        invalidate();
    }

    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        int left = Math.round(frame.left), top = Math.round(frame.top);
        int width = Math.min(Math.round(frame.width()), bitmap.getWidth() - left);
        int height = Math.min(Math.round(frame.height()), bitmap.getHeight() - top);
        return width > 0 && height > 0 ? Bitmap.createBitmap(bitmap, left, top, width, height) : null;
    }

    private RectF frameOnView() {
        RectF onView = new RectF(frame);
        getImageMatrix().mapRect(onView);
        onView.offset(getPaddingLeft(), getPaddingTop());
        return onView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF f = frameOnView();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x88000000);
        canvas.drawRect(0, 0, getWidth(), f.top, paint);
        canvas.drawRect(0, f.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, f.top, f.left, f.bottom, paint);
        canvas.drawRect(f.right, f.top, getWidth(), f.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(guideColor);
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(f.left + f.width() * i / 3, f.top, f.left + f.width() * i / 3, f.bottom, paint);
            canvas.drawLine(f.left, f.top + f.height() * i / 3, f.right, f.top + f.height() * i / 3, paint);
        }
        paint.setStrokeWidth(2 * density);
        paint.setColor(frameColor);
        canvas.drawRect(f, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(handleColor);
        float r = 6 * density;
        for (float[] corner : corners(f)) {
            canvas.drawCircle(corner[0], corner[1], r, paint);
        }
    }

    private static float[][] corners(RectF f) {
        return new float[][]{{f.left, f.top}, {f.right, f.top}, {f.right, f.bottom}, {f.left, f.bottom}};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF f = frameOnView();
                float[][] corners = corners(f);
                dragged = -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(x - corners[i][0], y - corners[i][1]) < 24 * density) {
                        dragged = i;
                    }
                }
                if (dragged < 0 && f.contains(x, y)) {
                    dragged = 4;
                }
                lastX = x;
                lastY = y;
                return dragged >= 0;
            case MotionEvent.ACTION_MOVE:
                float[] values = new float[9];
                getImageMatrix().getValues(values);
                float scale = values[0] > 0 ? values[0] : 1;
                drag((x - lastX) / scale, (y - lastY) / scale);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                dragged = -1;
                return true;
        }
    }

    /** Moves the dragged corner (or the whole frame) by dx, dy bitmap pixels, inside the bitmap. */
    private void drag(float dx, float dy) {
        float w = bitmap.getWidth(), h = bitmap.getHeight(), min = Math.max(1, Math.min(w, h) / 10);
        if (dragged == 4) {
            dx = Math.max(-frame.left, Math.min(dx, w - frame.right));
            dy = Math.max(-frame.top, Math.min(dy, h - frame.bottom));
            frame.offset(dx, dy);
            return;
        }
        if (dragged == 0 || dragged == 3) {
            frame.left = Math.max(0, Math.min(frame.left + dx, frame.right - min));
        } else {
            frame.right = Math.min(w, Math.max(frame.right + dx, frame.left + min));
        }
        if (dragged == 0 || dragged == 1) {
            frame.top = Math.max(0, Math.min(frame.top + dy, frame.bottom - min));
        } else {
            frame.bottom = Math.min(h, Math.max(frame.bottom + dy, frame.top + min));
        }
    }
}
