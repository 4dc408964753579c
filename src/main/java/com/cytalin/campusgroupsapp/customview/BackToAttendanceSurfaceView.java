/*
 * Draws a rounded bar that grows sideways out of a centered pill on a transparent surface that
 * sits above the window. Once the bar is nearly full width it also shows a QR icon, a caption and
 * a cross, and it can shrink back. The constructor derives every coordinate from the given screen
 * size. A worker thread, started when the surface exists, repeatedly locks the canvas, calls
 * doDraw for one frame, then calls update to move the edges while they are inside their limits.
 * Touches on the cross toggle direction through setReverseAnimation, touches on the bar report
 * true to the callback, and a finished shrink reports false.
 */
package com.cytalin.campusgroupsapp.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.interfaces.BackToAttendanceCallback;

public class BackToAttendanceSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private final SurfaceHolder holder;
    private AnimationThread animationThread;
    private Paint paintBitmaps = new Paint();
    private Paint paintText = new Paint();
    private Paint paintRoundRect = new Paint();
    // condition checks
    private boolean isRunning = true;
    private boolean firstTime = true;
    /**
     * Read by both doDraw and the thread loop to choose the growth direction and the stopping
     * test; setReverseAnimation flips it.
     */
    private boolean reverseAnimate = false; // show the animation in reverse order
    private boolean increaseGreen = false; // increase green channel value for rect
    private String middleText = "Back to Attendance Tracking";
    /**
     * roundRectGreen pulses between 130 and 175, one step per frame, so the bar's colour breathes.
     */
    private int roundRectRadius, roundRectGreen = 130;
    // Animate the rect x1 and x2 coordinates left and right depending on animationSpeed
    private int screenWidth, screenHeight, animationSpeed;
    /**
     * Starting bounds of the pill; x1 also serves as the end point of the shrink.
     */
    private int x1, y1, x2, y2;
    private RectF rect;
    // building qr code bitmap
    private RectF qrCodeBitmapRect;
    private Bitmap qrCodeBitmap;
    // building cross bitmap
    private int crossX1, crossY1, crossX2, crossY2;
    private RectF crossBitmapRect;
    private Bitmap crossBitmap;
    // portion of text that is centered in rect
    private int textWidth, centerTextX, centerTextY;
    private BackToAttendanceCallback backToAttendanceCallback;

    public BackToAttendanceSurfaceView(Context context, int screenWidth, int screenHeight, BackToAttendanceCallback backToAttendanceCallback) {
        super(context);
        this.backToAttendanceCallback = backToAttendanceCallback;
        holder = getHolder();
        // Places the surface above the window and makes its pixels transparent, so only what
        // doDraw paints is visible.
        setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSPARENT);
        holder.addCallback(this);
        // set up paint objects
        paintRoundRect.setFlags(Paint.ANTI_ALIAS_FLAG);
        paintText.setFlags(Paint.ANTI_ALIAS_FLAG);
        paintBitmaps.setFlags(Paint.ANTI_ALIAS_FLAG);
        // rect coordinates details
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        // Each update moves both edges by a tenth of the height; a height of 200 gives 20 pixels
        // per frame.
        animationSpeed = screenHeight / 10;
        // for rect animation
        x1 = screenWidth / 2 - screenHeight / 4;
        y1 = screenHeight / 2 - screenHeight / 4;
        x2 = screenWidth / 2 + screenHeight / 4;
        y2 = screenHeight / 2 + screenHeight / 4;
        rect = new RectF(x1, y1, x2, y2);
        roundRectRadius = screenHeight / 4;
        paintRoundRect.setColor(Color.parseColor("#1EA0DC"));
        // qr code for little rect - left side
        qrCodeBitmapRect = new RectF(screenHeight / 2 - screenHeight / 8 - screenHeight / 16,
                screenHeight / 2 - screenHeight / 8,
                screenHeight / 2 + screenHeight / 8 - screenHeight / 16,
                screenHeight / 2 + screenHeight / 8);
        qrCodeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.qr_code_white);
        // cross for little rect - right side
        int crossPosition = screenWidth - screenHeight / 2;
        crossX1 = crossPosition - screenHeight / 8 + screenHeight / 16;
        crossY1 = screenHeight / 2 - screenHeight / 8;
        crossX2 = crossPosition + screenHeight / 8 + screenHeight / 16;
        crossY2 = screenHeight / 2 + screenHeight / 8;
        crossBitmapRect = new RectF(crossX1, crossY1, crossX2, crossY2);
        crossBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.cross_white);
        // text in little rect
        paintText.setTextSize(screenHeight / 8 + screenHeight / 100);
        textWidth = (int) paintText.measureText(middleText);
        centerTextX = (screenWidth / 2 - textWidth / 2);
        centerTextX += screenHeight / 32;
        centerTextY = screenHeight / 2 + screenHeight / 32;
        paintText.setColor(Color.WHITE);
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder surfaceHolder) {
        // A new thread is started for each created surface; its loop ends when lockCanvas returns
        // null or isRunning is false.
        animationThread = new AnimationThread();
        animationThread.start();
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder surfaceHolder) {
        // Only interrupts the thread; the loop ends once the surface can no longer be locked,
        // or when setRunningState(false) is called.
        animationThread.interrupt();
    }

    public void doDraw(Canvas canvas) {
        // Clearing in SRC mode replaces every pixel with transparent, wiping the previous frame
        // before the bar is repainted.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
        // simulate a push up or heartbeat depending on direction
        if (roundRectGreen >= 175) {
            increaseGreen = false;
        } else if (roundRectGreen <= 130) {
            increaseGreen = true;
        }
        if (increaseGreen) {
            roundRectGreen++;
        } else {
            roundRectGreen--;
        }
        paintRoundRect.setARGB(255, 30, roundRectGreen, 220);
        canvas.drawRoundRect(rect, roundRectRadius, roundRectRadius, paintRoundRect);
        // to deliver clean animation
        if (!reverseAnimate) {
            // Icons and caption appear only once the left edge has reached the corner radius, so
            // they show only on a bar at or near full width; in the 1000x200 example this happens
            // from left 50 onward.
            if (rect.left <= roundRectRadius) {
                canvas.drawText(middleText, centerTextX, centerTextY, paintText);
                canvas.drawBitmap(qrCodeBitmap, null, qrCodeBitmapRect, paintBitmaps);
                canvas.drawBitmap(crossBitmap, null, crossBitmapRect, paintBitmaps);
            }
        } else {
            // this will negate the animation process and clean up view
            if (rect.left >= x1) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
                backToAttendanceCallback.onBackToAttendanceTouch(false);
            }
        }
    }

    private void update() {
        // The first call waits 500 ms before any movement; sleep is static on Thread, so it pauses
        // the animation thread that calls update.
        if (firstTime) {
            try {
                animationThread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            firstTime = false;
        }
        // update the left, and right position of the rect to animation the movement
        if (!reverseAnimate) {
            rect.left -= animationSpeed;
            rect.right += animationSpeed;
            // set rewrites the rect with the fixed top and bottom, so only the horizontal edges
            // change.
            rect.set(rect.left, y1, rect.right, y2);
        } else {
            rect.left += animationSpeed;
            rect.right -= animationSpeed;
            rect.set(rect.left, y1, rect.right, y2);
        }
    }

    public void setRunningState(boolean isRunning) {
        this.isRunning = isRunning;
    }

    public void setReverseAnimation() {
        // If the loop has ended, for example after setRunningState(false), running is re-enabled
        // and a fresh thread is started so the toggle has frames to show.
        if (!animationThread.isAlive()) {
            isRunning = true;
            animationThread = new AnimationThread();
            animationThread.start();
        }
        // Each call flips the direction, so a second tap on the cross during a shrink makes the
        // bar grow again.
        if (reverseAnimate) {
            reverseAnimate = false;
        } else {
            reverseAnimate = true;
        }
    }

    public class AnimationThread extends Thread {
        @Override
        public void run() {
            Canvas canvas;
            while (isRunning) {
                // Locks, draws and posts under the holder's monitor, so each frame is fully posted
                // before the next lock.
                synchronized (holder) {
                    canvas = holder.lockCanvas();
                    if (canvas == null) {
                        break;
                    }
                    doDraw(canvas);
                    holder.unlockCanvasAndPost(canvas);
                }
                // While growing, update runs as long as both edges sit inside the radius margins;
                // in the 1000x200 example the left edge goes 450, 430, ... 50, then takes one last
                // step to 30 and stops.
                if (!reverseAnimate) {
                    // to check if rect will move off the screen
                    if ((rect.left >= roundRectRadius) && (rect.right <= screenWidth - roundRectRadius)) {
                        update();
                    }
                } else {
                    // While shrinking, update runs as long as the bar is wider than the starting
                    // pill, so from 30 the left edge climbs 50, 70, ... 450 and stops at x1.
                    if ((rect.left < screenWidth / 2 - roundRectRadius) && (rect.right > screenWidth / 2 + roundRectRadius)) {
                        update();
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is handled here; every other action falls through to the default
        // handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int x = (int) event.getX();
                int y = (int) event.getY();
                // check click in dismiss cross rect
                if (x >= crossX1 && y >= crossY1 && x <= crossX2 && y <= crossY2) {
                    setReverseAnimation();
                    return true;
                    // check click in bounds and proceed
                } else if ((x >= roundRectRadius && y >= y1 && x <= screenWidth - roundRectRadius && y <= y2)) {
                    backToAttendanceCallback.onBackToAttendanceTouch(true);
                    return true;
                }
        }
        return super.onTouchEvent(event);
    }
}
