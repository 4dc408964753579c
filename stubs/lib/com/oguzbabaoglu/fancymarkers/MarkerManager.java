// Stand-in for the FancyMarkers library (com.oguzbabaoglu fancy markers, not served by any
// registry): places a list of markers on a Google map through the Maps API, each with its picture.
package com.oguzbabaoglu.fancymarkers;

import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

/**
 * Puts markers on a map. A marker whose picture is not there yet shows the map's default pin and
 * takes its picture as soon as the marker reports it.
 */
public class MarkerManager<T extends MarkerManager.FancyMarker> {

    /**
     * What the manager needs of a marker: where it goes, its title, and its picture, which may
     * arrive later.
     */
    public interface FancyMarker {
        LatLng getPosition();

        String getTitle();

        /** The picture to draw, or null while there is none. */
        Bitmap getBitmap();

        /** Gives the marker the call to make whenever its picture changes. */
        void setOnBitmapChanged(Runnable onBitmapChanged);
    }

    private final GoogleMap map;

    public MarkerManager(GoogleMap map) {
        this.map = map;
    }

    public void addMarkers(List<T> markers) {
        for (final T item : markers) {
            final Marker marker = map.addMarker(new MarkerOptions().position(item.getPosition()).title(item.getTitle()));
            showBitmap(marker, item);
            item.setOnBitmapChanged(new Runnable() {
                @Override
                public void run() {
                    showBitmap(marker, item);
                }
            });
        }
    }

    private static void showBitmap(Marker marker, FancyMarker item) {
        if (marker != null && item.getBitmap() != null) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(item.getBitmap()));
        }
    }
}
