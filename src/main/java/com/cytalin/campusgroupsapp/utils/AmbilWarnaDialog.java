package com.cytalin.campusgroupsapp.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AlertDialog;

import com.cytalin.campusgroupsapp.R;

/**
 * Colour picker dialog: a hue bar and a saturation/value square (plain views with gradient
 * backgrounds) choose a colour, shown next to the starting colour; OK reports the chosen opaque
 * colour to the listener, Cancel (or backing out) reports that nothing was chosen.
 */
public class AmbilWarnaDialog {

    /**
     * Receives the outcome of the dialog.
     */
    public interface OnAmbilWarnaListener {
        void onCancel(AmbilWarnaDialog dialog);

        void onOk(AmbilWarnaDialog dialog, int color);
    }

    private final AlertDialog dialog;
    /**
     * The colour being chosen as hue (0..360), saturation and value (0..1).
     */
    private final float[] hsv = new float[3];
    private final View viewSatVal, viewHue, markerSatVal, markerHue, viewNewColor;
    /**
     * Bottom layer of the saturation/value square: the pure colour of the chosen hue, which the
     * white and black gradients above it lighten and darken.
     */
    private final ColorDrawable hueLayer = new ColorDrawable();

    public AmbilWarnaDialog(Context context, int color, final OnAmbilWarnaListener listener) {
        Color.colorToHSV(color, hsv);

        View view = LayoutInflater.from(context).inflate(R.layout.color_picker_dialog, null);
        viewSatVal = view.findViewById(R.id.colorpicker_satval);
        viewHue = view.findViewById(R.id.colorpicker_hue);
        markerSatVal = view.findViewById(R.id.colorpicker_satval_marker);
        markerHue = view.findViewById(R.id.colorpicker_hue_marker);
        viewNewColor = view.findViewById(R.id.colorpicker_new);
        view.findViewById(R.id.colorpicker_old).setBackgroundColor(color);

        // Hue runs from red at the top through yellow, green, cyan, blue and magenta back to red.
        viewHue.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED}));
        // Saturation grows from left to right, value falls from top to bottom.
        viewSatVal.setBackground(new LayerDrawable(new Drawable[]{hueLayer,
                new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.WHITE, Color.TRANSPARENT}),
                new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.TRANSPARENT, Color.BLACK})}));

        viewHue.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hsv[0] = 360f * fraction(event.getY(), v.getHeight());
                if (hsv[0] == 360f) {
                    hsv[0] = 0f;
                }
                showColor();
                return true;
            }
        });
        viewSatVal.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hsv[1] = fraction(event.getX(), v.getWidth());
                hsv[2] = 1f - fraction(event.getY(), v.getHeight());
                showColor();
                return true;
            }
        });
        // The markers can only be placed once the views have their size.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                placeMarkers();
            }
        });
        showColor();

        dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onOk(AmbilWarnaDialog.this, Color.HSVToColor(hsv));
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onCancel(AmbilWarnaDialog.this);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        listener.onCancel(AmbilWarnaDialog.this);
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }

    /**
     * Position along a view of the given size as a fraction from 0 to 1, a touch outside the
     * view counting as its nearest edge.
     */
    private static float fraction(float position, int size) {
        return Math.max(0f, Math.min(1f, position / size));
    }

    /**
     * Shows the chosen hue under the square and the chosen colour in the preview, and moves the
     * markers to them.
     */
    private void showColor() {
        hueLayer.setColor(Color.HSVToColor(new float[]{hsv[0], 1f, 1f}));
        viewSatVal.invalidate();
        viewNewColor.setBackgroundColor(Color.HSVToColor(hsv));
        placeMarkers();
    }

    private void placeMarkers() {
        markerHue.setTranslationY(hsv[0] / 360f * viewHue.getHeight() - markerHue.getHeight() / 2f);
        markerSatVal.setTranslationX(hsv[1] * viewSatVal.getWidth() - markerSatVal.getWidth() / 2f);
        markerSatVal.setTranslationY((1f - hsv[2]) * viewSatVal.getHeight() - markerSatVal.getHeight() / 2f);
    }
}
