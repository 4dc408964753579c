package com.cytalin.campusgroupsapp.customview.swipelist;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One action of a SwipeMenu: a button of the given width in pixels, with a background and an icon.
 */
public class SwipeMenuItem {

    private final Context mContext;
    private Drawable mBackground;
    private int mIcon;
    private int mWidth;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public void setIcon(int icon) {
        mIcon = icon;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    Context getContext() {
        return mContext;
    }

    Drawable getBackground() {
        return mBackground;
    }

    int getIcon() {
        return mIcon;
    }

    int getWidth() {
        return mWidth;
    }
}
