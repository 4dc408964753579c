// Stand-in for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo.cropper, served by no
// registry): shows a bitmap with a crop rectangle whose corners are dragged, thirds guidelines
// drawn when set ON; getCroppedImage cuts the framed part out of the bitmap.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Extends ImageView here, while the library's CropImageView is a FrameLayout of image and overlay
 * views.
 */
public class CropImageView extends ImageView {

    /**
     * Only ON exists here, while the library's enum also has OFF and ON_TOUCH, and ON_TOUCH is its
     * default.
     */
    public enum Guidelines { ON }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private Guidelines guidelines;
    private Bitmap bitmap;
    /** The crop rectangle, in bitmap pixels; the whole bitmap at first. */
    private final RectF crop = new RectF();
    /** Corner being dragged: 0 top left, clockwise to 3; -1 none. */
    private int corner = -1;

    public CropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        // The frame starts on the whole bitmap here, unlike the library, which insets its first
        // crop window by a padding ratio.
        crop.set(0, 0, bm.getWidth(), bm.getHeight());
        super.setImageBitmap(bm);
    }

    public Bitmap getCroppedImage() {
        int left = Math.round(crop.left), top = Math.round(crop.top);
        int width = Math.max(1, Math.min(Math.round(crop.width()), bitmap.getWidth() - left));
        int height = Math.max(1, Math.min(Math.round(crop.height()), bitmap.getHeight() - top));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    private RectF cropOnView() {
        RectF onView = new RectF(crop);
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
        RectF r = cropOnView();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(density);
        if (guidelines == Guidelines.ON) {
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(r.left + r.width() * i / 3, r.top, r.left + r.width() * i / 3, r.bottom, paint);
                canvas.drawLine(r.left, r.top + r.height() * i / 3, r.right, r.top + r.height() * i / 3, paint);
            }
        }
        paint.setStrokeWidth(3 * density);
        canvas.drawRect(r, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        RectF r = cropOnView();
        float x = event.getX(), y = event.getY();
        // Only the four corners can be dragged here, while the library also drags the edges and
        // moves the whole window.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float[][] corners = {{r.left, r.top}, {r.right, r.top}, {r.right, r.bottom}, {r.left, r.bottom}};
            corner = -1;
            for (int i = 0; i < 4; i++) {
                if (Math.hypot(x - corners[i][0], y - corners[i][1]) < 24 * density) {
                    corner = i;
                }
            }
            return corner >= 0;
        }
        if (event.getActionMasked() != MotionEvent.ACTION_MOVE || corner < 0) {
            corner = -1;
            return true;
        }
        // The touch point, taken back from the view into the bitmap.
        float[] values = new float[9];
        getImageMatrix().getValues(values);
        float scale = values[0] > 0 ? values[0] : 1;
        float bx = (x - getPaddingLeft() - values[2]) / scale, by = (y - getPaddingTop() - values[5]) / scale;
        float min = Math.max(1, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f);
        if (corner == 0 || corner == 3) {
            crop.left = Math.max(0, Math.min(bx, crop.right - min));
        } else {
            crop.right = Math.min(bitmap.getWidth(), Math.max(bx, crop.left + min));
        }
        if (corner == 0 || corner == 1) {
            crop.top = Math.max(0, Math.min(by, crop.bottom - min));
        } else {
            crop.bottom = Math.min(bitmap.getHeight(), Math.max(by, crop.top + min));
        }
        invalidate();
        return true;
    }
}
