/*
 * Draws map markers for people held by a ClusterManager. A single person gets a marker built from
 * an inflated profile layout whose photo loads asynchronously and redraws the icon when it
 * arrives; groups of two or more get a coloured circle showing their count. Two IconGenerators are
 * kept apart so person icons and cluster icons never share a content view or background. The
 * hosting Activity supplies the inflater, resources and Picasso context.
 */
package com.cytalin.campusgroupsapp.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.customview.CircularImageView;
import com.cytalin.campusgroupsapp.model.Person;

import it.sephiroth.android.library.picasso.Callback;
import it.sephiroth.android.library.picasso.Picasso;
import it.sephiroth.android.library.picasso.Target;

import java.util.ArrayList;

public class PersonRenderer extends DefaultClusterRenderer<Person> {
    /**
     * Reused for every person marker; its content view is swapped per person, so it holds
     * whichever person was rendered last.
     */
    private IconGenerator mIconGenerator;
    /**
     * Bound to the multi-profile layout in the constructor; only its background and text change
     * per cluster.
     */
    private IconGenerator mClusterIconGenerator;
    private ImageView mImageView;
    private int mDimension;
    /**
     * Container inside the cluster layout; its background is cleared before each cluster icon is
     * drawn so only the generator's coloured circle shows.
     */
    private FrameLayout flProfileContainer;
    private Activity activity;

    public PersonRenderer(Activity context, GoogleMap map, ClusterManager<Person> clusterManager) {
        super(context, map, clusterManager);

        this.activity = context;

        mIconGenerator = new IconGenerator(context);
        mClusterIconGenerator = new IconGenerator(context);

        // Inflated with a null parent, so layout params from the XML root are not applied.
        View mMultiProfile = context.getLayoutInflater().inflate(R.layout.people_map_multi_profile, null);
        flProfileContainer = (FrameLayout) mMultiProfile.findViewById(R.id.people_map_item_container_fl);
        mClusterIconGenerator.setContentView(mMultiProfile);

        mImageView = new ImageView(context);
        // getDimension returns pixels for the current density; the cast truncates any fraction.
        mDimension = (int) context.getResources().getDimension(R.dimen.custom_profile_image);
        mImageView.setLayoutParams(new ViewGroup.LayoutParams(mDimension, mDimension));
        int padding = (int) context.getResources().getDimension(R.dimen.custom_profile_padding);
        mImageView.setPadding(padding, padding, padding, padding);
    }

    /**
     * Adds nothing beyond the base behaviour.
     */
    @Override
    protected void onClusterItemRendered(Person clusterItem, Marker marker) {
        super.onClusterItemRendered(clusterItem, marker);
    }

    @Override
    protected void onBeforeClusterItemRendered(Person person, MarkerOptions markerOptions) {
        mIconGenerator.setBackground(null);

        LayoutInflater li = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh view per person, so a photo that finishes loading later still lands in that
        // person's own ImageView rather than one reused by the next marker.
        View itemView = li.inflate(R.layout.people_map_multi_profile, null);

        mIconGenerator.setContentView(itemView);

        CircularImageView ivSingleUser = (CircularImageView) itemView.findViewById(R.id.image);

        // The load is asynchronous. makeIcon below runs right away with the placeholder (or the
        // photo, when it is cached); a photo that arrives later redraws the marker's icon.
        Picasso.with(activity)
                .load(UrlProvider.getInstance().buildResourceUrl(activity, person.profilePhotoUrl))
                .resize(64, 64)
                .placeholder(R.drawable.default_user_avatar)
                .error(R.drawable.greybg)
                .centerCrop()
                .noFade()
                .into(ivSingleUser, new Callback() {
                    @Override
                    public void onSuccess() {
                        // getMarker returns null when the person's marker is not on the map yet or
                        // has been removed, for example when a cached photo fires this callback
                        // before the marker is added; the redraw is then skipped.
                        Marker marker = getMarker(person);
                        if (marker != null) {
                            // Puts this person's view back into the shared generator, since other
                            // people may have been rendered through it while the photo loaded.
                            mIconGenerator.setContentView(itemView);
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(mIconGenerator.makeIcon()));
                        }
                    }

                    // On failure the error drawable is already in the ImageView, but the marker
                    // keeps the icon made earlier.
                    @Override
                    public void onError() {
                    }
                });





        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(mIconGenerator.makeIcon()));
        // The snippet shows updatedOn exactly as stored on the Person.
        markerOptions.title(person.name).snippet("Last Connected : "+person.updatedOn);


    }

    class PicassoImageCallBack implements Target {

        CircularImageView ivSingleUser;

        Person person;

        MarkerOptions markerOptions;

        public PicassoImageCallBack(MarkerOptions markerOption, Person person, CircularImageView ivSingleUser) {

            markerOptions = markerOption;
            this.person = person;
            this.ivSingleUser = ivSingleUser;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {
        }

        @Override
        public void onBitmapFailed(Drawable arg0) {

        }

        @Override
        public void onPrepareLoad(Drawable arg0) {

        }
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<Person> cluster, MarkerOptions markerOptions) {
        ArrayList<Drawable> profilePhotos = new ArrayList<>(Math.min(2, cluster.getSize()));
        int width = mDimension;
        int height = mDimension;

        if (cluster.getSize() == 1) {

            Toast.makeText(activity,"size - > 1",Toast.LENGTH_SHORT).show();
        }

        // Background colour depends on how many people the cluster holds
        if (cluster.getSize() < 10) {
            // Below 10 gives blue, 10 to 99 yellow, 100 and up red; a cluster of 42 people
            // therefore gets the yellow circle.
            mClusterIconGenerator.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_cluster_blue_circle));
        } else if (cluster.getSize() >= 10 && cluster.getSize() < 100) {
            mClusterIconGenerator.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_cluster_yellow_circle));
        } else {
            mClusterIconGenerator.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_cluster_red_circle));
        }


        flProfileContainer.setBackground(null);

        // makeIcon with text draws the count over the chosen background, for example "42".
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()))));
    }

    /**
     * Any group of two or more becomes a cluster marker; a single person always gets an individual
     * marker.
     */
    @Override
    protected boolean shouldRenderAsCluster(Cluster cluster) {
        return cluster.getSize() > 1;
    }
}
