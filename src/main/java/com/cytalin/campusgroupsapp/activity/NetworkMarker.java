package com.cytalin.campusgroupsapp.activity;

import android.graphics.Bitmap;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.maps.model.LatLng;
import com.oguzbabaoglu.fancymarkers.MarkerManager;

/**
 * A school on the school map: a marker at the school's position, titled with its school code, whose
 * picture is the school's logo, fetched from the network through the given Volley ImageLoader and
 * scaled to fit a 48dp square. Until the logo arrives, or if it cannot be loaded, the map's default
 * pin is shown.
 */
public class NetworkMarker implements MarkerManager.FancyMarker, ImageLoader.ImageListener {

    private static final int LOGO_SIZE_DP = 48;

    private final LatLng position;
    private final String schoolCode;
    private Bitmap logo;
    private Runnable onBitmapChanged;

    public NetworkMarker(SchoolMapActivity activity, LatLng position, ImageLoader imageLoader, String logoUrl, String schoolCode) {
        this.position = position;
        this.schoolCode = schoolCode;
        int size = Math.round(LOGO_SIZE_DP * activity.getResources().getDisplayMetrics().density);
        imageLoader.get(logoUrl, this, size, size);
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return schoolCode;
    }

    @Override
    public Bitmap getBitmap() {
        return logo;
    }

    @Override
    public void setOnBitmapChanged(Runnable onBitmapChanged) {
        this.onBitmapChanged = onBitmapChanged;
    }

    /**
     * Called once with an empty container when the logo is not cached, then again with the logo.
     */
    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        if (response.getBitmap() != null) {
            logo = response.getBitmap();
            if (onBitmapChanged != null) {
                onBitmapChanged.run();
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
