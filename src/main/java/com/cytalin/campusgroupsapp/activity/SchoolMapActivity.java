/*
 * Shows schools, passed in as a CGSchoolData intent extra, as logo markers on a Google map. The
 * map is obtained asynchronously. onMapReady then builds a MarkerManager and turns each school
 * with coordinates into a NetworkMarker whose logo is fetched through a shared Volley ImageLoader.
 * Once the map has loaded, it animates the camera to the last located school at zoom 4. The LIST
 * toolbar button finishes the activity.
 */
package com.cytalin.campusgroupsapp.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.model.CGSchoolData;
import com.oguzbabaoglu.fancymarkers.MarkerManager;

import java.util.ArrayList;

public class SchoolMapActivity extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Static, so one loader and request queue are created on first use and shared by later
     * instances.
     */
    private static ImageLoader imageLoader;
    private static final String TAG = SchoolMapActivity.class.getSimpleName();

    private CGSchoolData mSchoolData;
    private LatLng campusLatLng;
    private boolean isMapReady;
    /**
     * Null until onMapReady runs; the isMapReady flag guards its use in onCreate.
     */
    private MarkerManager<NetworkMarker> networkMarkerManager;

    ArrayList<NetworkMarker> networkMarkers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_schools_on_map);

        // On every start, including recreation, onCreate reads the schools, creates the marker
        // list and registers for the map callback.
        mSchoolData = (CGSchoolData) getIntent().getSerializableExtra("Schools");

        FrameLayout toolbarFl = findViewById(R.id.schooltoolbar);
        toolbarFl.setVisibility(View.VISIBLE);

        networkMarkers = new ArrayList<>();
        networkMarkers.clear();

        setupMapFragment();

        TextView tvMapToList = findViewById(R.id.school_toolbar_tv_map);
        tvMapToList.setText("LIST");
        tvMapToList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (imageLoader == null) {
            RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
            imageLoader = new ImageLoader(queue, new NoImageCache());
        }

        // Markers are added here only if onMapReady has already run; otherwise onMapReady adds
        // them.
        if (isMapReady) {
            networkMarkerManager.addMarkers(createNetworkMarkers());
        }

    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        networkMarkerManager = new MarkerManager<>(googleMap);
        isMapReady = true;
        networkMarkerManager.addMarkers(createNetworkMarkers());

        // campusLatLng was just set by createNetworkMarkers; it stays null when no school has both
        // coordinates, and then the camera is not moved.
        if (campusLatLng != null) {
            // Waits for the map to finish loading before animating the camera.
            googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(campusLatLng, 4));
                }
            });
        }
    }

    private ArrayList<NetworkMarker> createNetworkMarkers() {

        // Schools missing either coordinate are skipped; the others are parsed with
        // Double.parseDouble, which throws NumberFormatException on non-numeric text.
        for (int i = 0; i < mSchoolData.schoolsList.size(); i++) {
            if (mSchoolData.schoolsList.get(i).latitude != null && mSchoolData.schoolsList.get(i).longitude != null) {
                LatLng schoolLatLng = new LatLng(Double.parseDouble(mSchoolData.schoolsList.get(i).latitude), Double.parseDouble(mSchoolData.schoolsList.get(i).longitude));
                // The school whose code is "all", in any case, goes to the front of the list and
                // the others go to the end, so schools [A, all, B] give markers [all, A, B]. The
                // logo URL is webservice_url followed directly by logo_url.
                if (mSchoolData.schoolsList.get(i).school_code.equalsIgnoreCase("all")) {
                    networkMarkers.add(0, new NetworkMarker(this, schoolLatLng, imageLoader, mSchoolData.schoolsList.get(i).webservice_url + mSchoolData.schoolsList.get(i).logo_url, mSchoolData.schoolsList.get(i).school_code));
                    campusLatLng = new LatLng(Double.parseDouble(mSchoolData.schoolsList.get(i).latitude), Double.parseDouble(mSchoolData.schoolsList.get(i).longitude));
                } else {
                    networkMarkers.add(new NetworkMarker(this, schoolLatLng, imageLoader, mSchoolData.schoolsList.get(i).webservice_url + mSchoolData.schoolsList.get(i).logo_url, mSchoolData.schoolsList.get(i).school_code));
                    // campusLatLng is overwritten for every located school, so it ends as the last
                    // one in list order, which is B in the example above.
                    campusLatLng = new LatLng(Double.parseDouble(mSchoolData.schoolsList.get(i).latitude), Double.parseDouble(mSchoolData.schoolsList.get(i).longitude));
                }
            }
        }

        // Returns the networkMarkers field itself; markers are added to it, not to a fresh list.
        return networkMarkers;
    }

    private void setupMapFragment() {

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.school_picker_map);
        // Retaining the map fragment keeps it across configuration changes; getMapAsync calls
        // onMapReady on this activity when the map is available.
        mapFragment.setRetainInstance(true);
        mapFragment.getMapAsync(this);
    }

    /**
     * getBitmap always returns null and putBitmap discards its bitmap, so this cache never holds
     * an image and every request goes through the queue.
     */
    static class NoImageCache implements ImageLoader.ImageCache {

        @Override
        public Bitmap getBitmap(String key) {
            return null;
        }

        @Override
        public void putBitmap(String key, Bitmap bitmap) {
        }
    }
}
