package com.cytalin.campusgroupsapp.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.cytalin.campusgroupsapp.R;

import it.sephiroth.android.library.picasso.Callback;
import it.sephiroth.android.library.picasso.Picasso;

import java.util.HashMap;

/**
 * Custom Info window adapter, to show profile Image, title and snippet.
 *
 */
public class PeopleMapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private View popup = null;
    private LayoutInflater inflater = null;
    private HashMap<String, String> imageUrls = null;
    private Context context = null;
    private int iconWidth = -1;
    private int iconHeight = -1;

    /**
    * callback to take appropriate action on success or error of images.
    */
    static class MarkerCallback implements Callback {
        Marker marker = null;

        MarkerCallback(Marker marker) {
            this.marker = marker;
        }

        @Override
        public void onError() {
            Log.e(getClass().getSimpleName(), "Error loading thumbnail!");
        }

        @Override
        public void onSuccess() {
            if (marker != null) {
                if (marker.isInfoWindowShown()) {
                    marker.showInfoWindow();
                }
            }
        }
    }

    /**
     * Marker whose contents were last bound into the shared popup view.
     */
    private Marker lastMarker = null;


    /**
     * imageUrls is keyed by marker id; markers without an entry show no image.
     */
    public PeopleMapInfoWindowAdapter(Context context, HashMap<String, String> imageUrls) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.imageUrls = imageUrls;
        iconWidth = context.getResources().getDimensionPixelSize(R.dimen.icon_width);
        iconHeight = context.getResources().getDimensionPixelSize(R.dimen.icon_height);

    }

    /**
    * check the image in cache or load new images and set the callback.
    */

    @Override
    public View getInfoContents(final Marker marker) {
        if (popup == null) {
            popup = inflater.inflate(R.layout.people_map_info_window_layout, null);
        }
        // check if this is not the same marker that was clicked before
        if (lastMarker == null || !lastMarker.getId().equals(marker.getId())) {
            lastMarker = marker;

            // set title
            TextView title = ((TextView) popup.findViewById(R.id.title));
            title.setText(marker.getTitle());

            // set snippet
            TextView snippet = ((TextView) popup.findViewById(R.id.snippet));
            snippet.setText(marker.getSnippet());

            //check if image in cache or load it with picasso and specific properties
            //due fixed aspect ratio, use centerCrop to fill view area
            String markerId = marker.getId();
            String imageUrl = imageUrls.get(markerId);
            ImageView imageView = (ImageView) popup.findViewById(R.id.icon);
            // Markers without an image hide the icon; a later marker that has an image shows it
            // again.
            if (imageUrl == null) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                Picasso.with(context)
                        .load(imageUrl)
                        .resize(iconWidth, iconHeight)
                        .centerCrop()
                        .noFade()
                        .placeholder(R.drawable.default_user_avatar)
                        .into(imageView, new MarkerCallback(marker));


            }
        }

        return (popup);

    }

    /**
     * Returning null keeps the default window frame, with getInfoContents providing the inner
     * view.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        // use default infoWindow
        return (null);
    }

}
