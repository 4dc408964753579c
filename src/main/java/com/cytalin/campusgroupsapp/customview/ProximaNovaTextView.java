package com.cytalin.campusgroupsapp.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cytalin.campusgroupsapp.utils.FontProvider;

/**
 * A TextView set in the app's Proxima Nova face (the light cut in the assets, loaded once by
 * FontProvider at start).
 */
public class ProximaNovaTextView extends TextView {

    public ProximaNovaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontProvider.getInstance().tfLight);
    }
}
