// Stand-in for FancyShowCaseView (me.toptas.fancyshowcase, served by no registry): a hint laid over
// an activity's content that dims everything but a circle round the focused view; a tap removes it.
package me.toptas.fancyshowcase;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FancyShowCaseView {
    private static final String PREFERENCES = "FancyShowCaseView";

    private final Activity activity;
    private final View focusView;
    private final int customViewLayout;
    private final OnViewInflateListener inflateListener;
    private final DismissListener dismissListener;
    private final String showOnceId;
    private final String title;
    private View overlay;

    private FancyShowCaseView(Builder builder) {
        activity = builder.activity;
        focusView = builder.focusView;
        customViewLayout = builder.customViewLayout;
        inflateListener = builder.inflateListener;
        dismissListener = builder.dismissListener;
        showOnceId = builder.showOnceId;
        title = builder.title;
    }

    /**
     * Lays the showcase over the activity's content, unless its showOnce id was shown before; the
     * id is remembered from then on.
     */
    public void show() {
        SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        if (showOnceId != null && preferences.getBoolean(showOnceId, false)) {
            if (dismissListener != null) {
                dismissListener.onSkipped(showOnceId);
            }
            return;
        }
        Overlay layout = new Overlay(activity);
        if (customViewLayout != 0) {
            View view = LayoutInflater.from(activity).inflate(customViewLayout, layout, false);
            layout.addView(view);
            if (inflateListener != null) {
                inflateListener.onViewInflated(view);
            }
        } else if (title != null) {
            TextView tvTitle = new TextView(activity);
            tvTitle.setText(title);
            tvTitle.setTextColor(Color.WHITE);
            layout.addView(tvTitle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        overlay = layout;
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The overlay is added at once with no animation, while the library plays a reveal
        // animation on show by default.
        content.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (showOnceId != null) {
            preferences.edit().putBoolean(showOnceId, true).apply();
        }
    }

    /**
     * Removes the showcase and tells the dismiss listener.
     */
    public void hide() {
        ((ViewGroup) overlay.getParent()).removeView(overlay);
        // The overlay was removed at once, without the library's closing animation.
        if (dismissListener != null) {
            dismissListener.onDismiss(showOnceId);
        }
    }

    /**
     * The dimmed layer; the focused view shows through a circle cut round it.
     */
    private class Overlay extends FrameLayout {
        private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path dimPath = new Path();
        private final int[] focusLocation = new int[2];
        private final int[] ownLocation = new int[2];

        Overlay(Context context) {
            super(context);
            dimPaint.setColor(Color.argb(0xB3, 0, 0, 0));
            dimPath.setFillType(Path.FillType.EVEN_ODD);
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            dimPath.reset();
            dimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (focusView != null && focusView.isShown()) {
                focusView.getLocationInWindow(focusLocation);
                getLocationInWindow(ownLocation);
                float cx = focusLocation[0] - ownLocation[0] + focusView.getWidth() / 2f;
                float cy = focusLocation[1] - ownLocation[1] + focusView.getHeight() / 2f;
                float radius = Math.max(focusView.getWidth(), focusView.getHeight()) * 0.75f;
                dimPath.addCircle(cx, cy, radius, Path.Direction.CW);
            }
            canvas.drawPath(dimPath, dimPaint);
        }
    }

    /**
     * Offers only these options, while the library's builder also sets the background colour,
     * focus shape, title style, whether a touch closes the showcase, and more.
     */
    public static class Builder {
        private final Activity activity;
        private View focusView;
        private int customViewLayout;
        private OnViewInflateListener inflateListener;
        private DismissListener dismissListener;
        private String showOnceId;
        private String title;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder focusOn(View view) {
            focusView = view;
            return this;
        }

        public Builder customView(int layoutResource, OnViewInflateListener listener) {
            customViewLayout = layoutResource;
            inflateListener = listener;
            return this;
        }

        public Builder dismissListener(DismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public Builder showOnce(String id) {
            showOnceId = id;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public FancyShowCaseView build() {
            return new FancyShowCaseView(this);
        }
    }
}
