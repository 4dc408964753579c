package com.cytalin.campusgroupsapp.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.PhotoPagerAdapter;
import com.cytalin.campusgroupsapp.model.Feeds;
import com.cytalin.campusgroupsapp.utils.AppUtility;

/**
 * Full-screen pager over the photos of one feed, opened at the tapped photo.
 */
public class ImageGallery extends AppCompatActivity {
    private PhotoPagerAdapter mAdapter;
    private ViewPager mViewPager;

    private int position; // position handed on to the pager adapter
    private Feeds mFeeds; // Feed containing the photos to show

    private LinearLayout llActivityContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewpagerimagegallery);
        prepareViews();
    }

    /**
     * In this method we prepare the views and set proper values
     */
    private void prepareViews() {
        llActivityContainer = (LinearLayout) findViewById(R.id.activity_image_gallery_container_ll);

        int clickedPosition = 0;

        // Without extras the feed stays null and no adapter is set, leaving an empty pager.
        if (getIntent().getExtras() != null) {
            mFeeds = (Feeds) getIntent().getExtras().getSerializable("imagesUrls");
            clickedPosition = getIntent().getIntExtra("clickedPosition", 0);
            position = getIntent().getIntExtra("position", 0);
        }

        if (mFeeds != null && mFeeds.photos != null && !mFeeds.photos.isEmpty()) {
            mAdapter = new PhotoPagerAdapter(this, mFeeds.photos, mFeeds, position);
            mViewPager = (ViewPager) findViewById(R.id.pager);
            mViewPager.setAdapter(mAdapter);
            // clickedPosition selects the first page shown, while position is only passed on to
            // the adapter.
            mViewPager.setCurrentItem(clickedPosition);
        }
    }

    /**
     * The post of these photos was deleted from a photo's options (FeedsController.deleteFeeds):
     * the gallery closes and the feed it was opened from is refreshed.
     */
    public void refreshFeeds(Object controller) {
        finish();
        LandingPageActivity.getInstance().refreshFeeds(controller);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A screenshot of the container is taken every time the activity stops.
        AppUtility.takeScreenshot(this, llActivityContainer);
    }
}
