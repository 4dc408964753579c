/*
 * Shows a paged grid of feed photos. It loads the first batch when the view is first built and
 * appends later batches when the grid is scrolled to its end while idle. Requests go through
 * FeedsController, which reports back by calling onPhotosFeedRetrieved. The fields range and
 * loadMore are shared by the scroll listener, the refresh listener and that callback, and they
 * decide whether a reply replaces the list or is appended to it. Pull-to-refresh resets both and
 * reloads from zero, and tapping a photo opens PhotosFeedImageViewerFragment with the whole list
 * and the tapped position.
 */
package com.cytalin.campusgroupsapp.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.PhotosFeedGridAdapter;
import com.cytalin.campusgroupsapp.controller.FeedsController;
import com.cytalin.campusgroupsapp.model.PhotosFeed;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;

import java.io.Serializable;
import java.util.List;

public class PhotosFeedFragment extends BaseFragment implements AdapterView.OnItemClickListener{

    public static final String PHOTOS_FEED_LIST = "photosFeedList";
    public static final String PHOTOS_FEED_SELECTED_IMAGE_POSITION = "selectedImagePosition";

    /**
     * Shared instance handed out by getNewFragment; it keeps photosFeedList, so reusing it skips
     * the first network load in onActivityCreated.
     */
    private static PhotosFeedFragment mPhotosFeedFragment;
    private View vRootView;

    private GridView gvGridView;
    private LinearLayout llLoadingPhotosFeed;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tvNoDataFound;
    private ProgressBar pbLoadMoreProgressBar;

    private List<PhotosFeed> photosFeedList;
    private PhotosFeedGridAdapter photosFeedGridAdapter;
    /**
     * Offset of the last requested batch: 0 for the first or a refreshed load, then 50, 100 and so
     * on. onPhotosFeedRetrieved reads it to choose between replacing and appending, so it must be
     * set before the request goes out.
     */
    private int range;
    /**
     * True from the moment a scroll-triggered request is sent until its reply is handled; it
     * blocks a second load-more and tells the callback to update the existing adapter.
     */
    private boolean loadMore;
    /** The latest request; a reply from an earlier one is dropped. */
    private FeedsController latestController;

    public PhotosFeedFragment() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the cached instance only when it is this one and the activity is finishing or
        // being recreated for a configuration change. A plain fragment swap keeps the loaded list
        // for the next getNewFragment(false).
        if (mPhotosFeedFragment == this && getActivity() != null
                && (getActivity().isFinishing() || getActivity().isChangingConfigurations())) {
            mPhotosFeedFragment = null;
        }
    }

    public static PhotosFeedFragment getNewFragment(boolean createNewInstance) {
        // Passing true always discards the cached instance and its list; false reuses it when
        // present.
        if (createNewInstance || mPhotosFeedFragment == null) {
            mPhotosFeedFragment = new PhotosFeedFragment();
        }
        return mPhotosFeedFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        vRootView = LayoutInflater.from(mActivity).inflate(
                R.layout.fragment_photos_feed, null);

        return vRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        prepareViews();
        prepareToolbar();

        // A reused instance already holds its list, so the grid is rebuilt from it by calling the
        // callback with null instead of fetching again.
        if (photosFeedList == null) {
            llLoadingPhotosFeed.setVisibility(View.VISIBLE);
            retrievePhotosFeed(0);
        } else {
            onPhotosFeedRetrieved(null);
        }

    }

    private void prepareViews() {

        if (mActivity.mDrawerLayout != null)
        mActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        gvGridView = (GridView) vRootView.findViewById(R.id.fragment_photos_feed_grid_view_gv);
        llLoadingPhotosFeed = (LinearLayout) vRootView.findViewById(R.id.fragment_photos_feed_ll_loading_posts);
        tvNoDataFound = (TextView) vRootView.findViewById(R.id.fragment_photos_feed_no_data_found_tv);
        pbLoadMoreProgressBar = (ProgressBar) vRootView.findViewById(R.id.fragment_photos_feed_progress_bar_pb);

        // Color.parseColor throws IllegalArgumentException if the stored header color is not a
        // valid color string, so that preference must hold one.
        pbLoadMoreProgressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()),android.graphics.PorterDuff.Mode.SRC_ATOP);

        gvGridView.setOnItemClickListener(this);
        gvGridView.setOnScrollListener(scrollListener);

        swipeRefreshLayout = (SwipeRefreshLayout) vRootView.findViewById(R.id.fragment_photos_feed_swipe_refresh_layout_srl);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
    }

    private void prepareToolbar() {
        // Status 0 shows the bottom menu; status 1 wires the drawer toggle onto this toolbar
        // instead.
        if (AppSharedPreferences.getInstance(getActivity()).getBottomMenuStatus() == 0) {
            ((LandingPageActivity)getActivity()).showBottomMenu();
        }
        Toolbar toolbar = (Toolbar) vRootView.findViewById(R.id.photos_feed_toolbar_tb);
        mActivity.setSupportActionBar(toolbar);
        if (AppSharedPreferences.getInstance(getActivity()).getBottomMenuStatus() == 1) {
            ActionBarDrawerToggle mDrawerToggle = mActivity.setDrawerToggleListener(toolbar);
            mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mActivity.getSupportActionBar().setHomeButtonEnabled(true);
            mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            mDrawerToggle.syncState();
        }

        ImageButton navImageButton = AppUtility.getNavButtonView(toolbar);
        if (navImageButton != null) {
            Drawable upArrow = navImageButton.getDrawable();
            upArrow.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(upArrow);
        }

        AppUtility.changeStatusBarColor(mActivity, AppSharedPreferences.getInstance(mActivity).getHeaderColor());
    }

    /**
     * The parameter shadows the field range, so callers update the field themselves before
     * calling, because the callback reads the field and not this argument.
     */
    private void retrievePhotosFeed(int range) {

        if (range > 0) {
            pbLoadMoreProgressBar.setVisibility(View.VISIBLE);
        }

        // Replacing latestController makes onPhotosFeedRetrieved ignore any reply from an older
        // request, such as a load-more overtaken by a refresh.
        latestController = new FeedsController(mActivity, "onPhotosFeedRetrieved");
        latestController.fetchPhotosFeed(range, mActivity.internetAvailable);

    }

    /**
     * Called with a FeedsController when a request finishes, or with null to redraw from the list
     * already held. After a load-more with range 50, the new batch is appended and the existing
     * adapter is notified. After a refresh (range 0), the list is replaced and a new adapter is
     * set.
     */
    public void onPhotosFeedRetrieved(Object object) {

        if (object != null && object != latestController) {
            return;
        }
        if (object != null) {
            FeedsController feedsController = (FeedsController) object;

            if (range == 0) {
                photosFeedList = feedsController.photosFeedList;
            } else {
                photosFeedList.addAll(feedsController.photosFeedList);
            }
        }

        swipeRefreshLayout.setRefreshing(false);

        if (photosFeedList != null && !photosFeedList.isEmpty()) {

            // A new adapter is built on first display and whenever the reply is not a load-more;
            // otherwise the existing adapter gets the longer list and is told to refresh.
            if (photosFeedGridAdapter == null || !loadMore) {
                photosFeedGridAdapter = new PhotosFeedGridAdapter(mActivity, photosFeedList);
                gvGridView.setAdapter(photosFeedGridAdapter);
            } else {
                photosFeedGridAdapter.updatePhotosFeedList(photosFeedList);
                photosFeedGridAdapter.notifyDataSetChanged();
            }

            showGridAndHideOthers();

        } else {
            // An empty or missing list shows the no-data text and hides the grid and both progress
            // indicators.
            tvNoDataFound.setVisibility(View.VISIBLE);
            llLoadingPhotosFeed.setVisibility(View.GONE);
            pbLoadMoreProgressBar.setVisibility(View.GONE);
            gvGridView.setVisibility(View.GONE);
        }

        // Reset after every handled reply so the next scroll to the end can request another batch.
        loadMore = false;
    }

    private void showGridAndHideOthers() {
        pbLoadMoreProgressBar.setVisibility(View.GONE);
        llLoadingPhotosFeed.setVisibility(View.GONE);
        tvNoDataFound.setVisibility(View.GONE);
        gvGridView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        PhotosFeedImageViewerFragment photosFeedImageViewerFragment = new PhotosFeedImageViewerFragment();

        Bundle bundle = new Bundle();
        // The cast needs the list object to be Serializable; the viewer reads it back under the
        // same key together with the position.
        bundle.putSerializable(PHOTOS_FEED_LIST, (Serializable) photosFeedList);
        bundle.putInt(PHOTOS_FEED_SELECTED_IMAGE_POSITION, position);
        photosFeedImageViewerFragment.setArguments(bundle);

        mActivity.pushFragments(mActivity.mCurrentTab, photosFeedImageViewerFragment, true, true);
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        // Latest values from onScroll, read when the scroll state changes.
        private int currentFirstVisibleItem, currentVisibleItemCount,
                currentTotalItemCount, currentScrollState;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            this.currentScrollState = scrollState;
            this.isScrollCompleted();
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            this.currentFirstVisibleItem = firstVisibleItem;
            this.currentVisibleItemCount = visibleItemCount;
            this.currentTotalItemCount = totalItemCount;
        }

        // Loads the next page once scrolling stops at the end of the grid
        private void isScrollCompleted() {

            // The end is reached when the last visible index is the last item; for example, first
            // 40 plus 10 visible equals 50 total. The state must also be idle, so a load starts
            // only after scrolling stops.
            if (this.currentVisibleItemCount > 0
                    && this.currentScrollState == SCROLL_STATE_IDLE
                    && this.currentFirstVisibleItem + this.currentVisibleItemCount == this.currentTotalItemCount) {

                // Skipped while a load-more or a refresh is running. Otherwise range advances by
                // 50, so the first load-more asks for 50 and the next for 100.
                if (!loadMore && !swipeRefreshLayout.isRefreshing()) {
                    range = range + 50;
                    loadMore = true;
                    retrievePhotosFeed(range);
                }

                Log.e("Load more", "called");
            }
        }
    };

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Clearing loadMore and range makes the reply replace the list and get a fresh
            // adapter.
            loadMore = false;
            range = 0;
            retrievePhotosFeed(0);
        }
    };
}
