package com.cytalin.campusgroupsapp.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads the app's typefaces once, at start (MyApplication), for the screens that set them on
 * their text views. The Proxima Nova faces come from the assets that AppUtility and the feed
 * adapters also read; the others are the platform's.
 */
public class FontProvider {
    private static FontProvider instance;
    public Typeface tfRegular = Typeface.DEFAULT;
    public Typeface tfBold = Typeface.DEFAULT_BOLD;
    public Typeface tfSemibold = Typeface.DEFAULT_BOLD;
    public Typeface tfLight = Typeface.DEFAULT;
    public Typeface tfRobotoLight = Typeface.DEFAULT;

    public static FontProvider getInstance() {
        if (instance == null) {
            instance = new FontProvider();
        }
        return instance;
    }

    public void init(Context context) {
        tfLight = Typeface.createFromAsset(context.getAssets(), "proximanovalight.ttf");
        tfBold = Typeface.createFromAsset(context.getAssets(), "fonts/proximanova_bold.otf");
        tfRobotoLight = Typeface.create("sans-serif-light", Typeface.NORMAL);
    }
}
