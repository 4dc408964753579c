/*
 * Shows a feed post's photo in a pager and passes the results of the photo's options on to
 * LandingPageActivity. The post and a selected position come from the launching intent. Bookmark
 * changes are written onto the post before they are forwarded, and a delete closes the viewer
 * before the feed is refreshed.
 */
package com.cytalin.campusgroupsapp.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.PhotoViewerAdapter;
import com.cytalin.campusgroupsapp.controller.EventsController;
import com.cytalin.campusgroupsapp.model.Feeds;
import com.cytalin.campusgroupsapp.utils.AppUtility;

import java.util.ArrayList;

public class FeedsViewActivity extends AppCompatActivity{
	private LinearLayout llActivityContainer;
	private ViewPager photoViewPager;
	Feeds mFeeds;
	int mPosition=0;
	private Tracker mTracker;
	private FirebaseAnalytics mFirebaseAnalytics;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_viewer);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		llActivityContainer = ((LinearLayout) findViewById(R.id.activity_photo_viewer_container_ll));
		photoViewPager = (ViewPager) findViewById(R.id.activity_photo_viewer_vp_photos);
		// The intent must carry extras holding a serializable Feeds under "imagesUrls"; with no
		// extras, getExtras() returns null and this line throws.
		mFeeds=(Feeds) getIntent().getExtras().getSerializable("imagesUrls");
		mPosition=getIntent().getIntExtra("SelectedPosition", 0);
		ArrayList<String> arrImageUrl = new ArrayList<>();
		// Only the first photo's URL is used; a null or empty photo list gives the adapter an
		// empty list.
		if (mFeeds.photos != null && !mFeeds.photos.isEmpty()) {
			arrImageUrl.add(mFeeds.photos.get(0).photo_url);
		}
		// The position goes to the adapter, but the pager itself always opens on page 0.
		photoViewPager.setAdapter(new PhotoViewerAdapter(FeedsViewActivity.this, arrImageUrl,mFeeds,mPosition));
		photoViewPager.setCurrentItem(0);		
		googleAnalytics("PhotoViewer Screen");


}

	public void googleAnalytics(String strType) {
		mFirebaseAnalytics.setCurrentScreen(FeedsViewActivity.this, strType, null);
	}

	/**
	 * The post was saved or unsaved from the photo's options (EventsController
	 * .retrieveBookmarkEvents): the options now offer the other, and the feed's post shows it.
	 */
	public void bookMarkPost(Object controller) {
		// The result is copied onto this post first, so the viewer's own options show the new
		// state.
		mFeeds.bookmarked = ((EventsController) controller).bookmark;
		LandingPageActivity.getInstance().bookMarkPost(controller);
	}

	/**
	 * The post was deleted from the photo's options (FeedsController.deleteFeeds): the viewer
	 * closes and the feed it was opened from is refreshed.
	 */
	public void refreshFeeds(Object controller) {
		// The viewer finishes before the landing page refreshes, so the user returns to the
		// updated feed.
		finish();
		LandingPageActivity.getInstance().refreshFeeds(controller);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Captures the container each time the activity stops.
		AppUtility.takeScreenshot(FeedsViewActivity.this, llActivityContainer);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
	}
}
