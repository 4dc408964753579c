/*
 * Shows a paged feed of posts for a feed type and id taken from the arguments or from a deep link.
 * The view tree is inflated once in onCreate, which also starts the first request, and
 * onCreateView only returns it. retrieveFeeds asks for offset 0 and loadMoreFeeds advances mRange
 * by 10. Every reply lands in updateUserFeeds, where mRange decides whether the list is replaced
 * (populateFeeds) or extended (populateMoreFeeds). isLoadingMore, the footer and the swipe spinner
 * track an outstanding request. The fragment also opens the write-post screen from photo-chooser
 * results, and it handles the replies to bookmark and delete actions through mFeedDetail.
 */
package com.cytalin.campusgroupsapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elsatix.model.Image;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.FeedListAdapter;
import com.cytalin.campusgroupsapp.controller.EventsController;
import com.cytalin.campusgroupsapp.controller.FeedsController;
import com.cytalin.campusgroupsapp.customview.ProgressWheel;
import com.cytalin.campusgroupsapp.database.AppDatabase;
import com.cytalin.campusgroupsapp.model.FeedDetail;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.Navigator;

import java.util.ArrayList;

public class PostsFragment extends FeedsBaseFragment {

    /**
     * Stops the scroll listener from asking for another page while one is outstanding;
     * onLoadMoreComplete clears it.
     */
    private boolean isLoadingMore;
    /**
     * The current feed. populateMoreFeeds appends to its feeds list and then notifies the adapter
     * built from that list, and the options callbacks index into it by list position.
     */
    private FeedDetail mFeedDetail;
    private ListView lvFeeds;
    /**
     * Offset of the last requested page: 0 for the first page, then 10, 20 and so on.
     */
    private int mRange = 0;
    private String mFeedType;
    private String mFeedTypeId;
    private FeedListAdapter mFeedsAdapter;
    private LinearLayout llLoadingPost;
    private SwipeRefreshLayout srlSwipeView;
    private View loadMoreFooter;
    private TextView tvWritePost;
    private ImageView ivWritePost;
    private Toolbar mToolbar;
    private View vRootView;
    /**
     * Read only outside the deep-link branch, so it stays false for a deep-linked feed.
     */
    private boolean hashTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        // A deep link to a feed takes its id from "DeepLinkTypeId". If that id is missing or
        // empty, mFeedType and mFeedTypeId stay null and are still sent with the request.
        if (AppSharedPreferences.getInstance(mActivity).getIsFromDeepLink() && AppSharedPreferences.getInstance(mActivity).getDeepLinkScreenType().equalsIgnoreCase("feed")) {
            if (bundle.getString("DeepLinkTypeId") != null && !bundle.getString("DeepLinkTypeId").isEmpty()) {
                mFeedType = getArguments().getString("FeedType");
                mFeedTypeId = getArguments().getString("DeepLinkTypeId");
                AppSharedPreferences.getInstance(mActivity).setIsFromDeepLinkedScreen(true);
            }
        } else {
            mFeedType = getArguments().getString("FeedType");
            mFeedTypeId = getArguments().getString("FeedTypeId");
            hashTag = getArguments().getBoolean("hashtag");
        }
        // The views are built here rather than in onCreateView because the toolbar setup and the
        // first request's reply both need vRootView. That is also why prepareViews has to run
        // first.
        prepareViews();
        prepareToolBar();
        retrieveFeeds();
        mActivity.googleAnalytics("Posts Screen");
        AppUtility.controlKeyboard(mActivity, false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the single view inflated in onCreate, so each call gives the same tree.
        return vRootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The status bar takes the header color from preferences, the same color used to tint the
        // progress wheel and the up arrow.
        mActivity.setStatusBarColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));
    }

    /**
     * Handles the toolbar's up and messages actions.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isItemSelected;
        switch (item.getItemId()) {
            case android.R.id.home:
                mActivity.popFragments();
                // Leaving by up clears the deep-link flag, so later screens don't treat themselves
                // as opened from a link. onBackPressed does the same.
                if (AppSharedPreferences.getInstance(mActivity).getIsFromDeepLink() && AppSharedPreferences.getInstance(mActivity).getDeepLinkScreenType().equalsIgnoreCase("feed")) {
                    AppSharedPreferences.getInstance(mActivity).setIsFromDeepLink(false);
                }
                isItemSelected = true;
                break;
            case R.id.home_menu_action_messages:
                Navigator.getInstance().navigateToMessages(mActivity, null, null);
                isItemSelected = true;
                break;
            default:
                isItemSelected = false;
                break;
        }
        return isItemSelected;
    }

    /**
     * Handles the images or video picked in the photo chooser.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK is handled, and results whose extras carry the key
        // "SelectedImageList" are skipped. The branches below cover, in order, an image list, a
        // single image path, and a video with its placeholder image.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data!= null && !data.getExtras().containsKey("SelectedImageList")) {
            if (data.hasExtra("selectedImagesList")) {
                ArrayList<Image> mImages = data.getParcelableArrayListExtra("selectedImagesList");
                Bundle bundle = new Bundle();
                // One picked image is passed as "ImagePath", like a single pick; two or more go on
                // as a parcelable list. Unlike navigateToWriteNewPostScreen, this branch sets no
                // "IsNormal".
                if (mImages.size() == 1) {
                    bundle.putString("ImagePath", mImages.get(0).getPath());
                } else {
                    bundle.putParcelableArrayList("selectedImagesList", mImages);
                }
                WritePostFragment mWritePostFragment = new WritePostFragment();
                mWritePostFragment.setArguments(bundle);
                mActivity.pushFragments(mActivity.mCurrentTab, mWritePostFragment, true, true);
            } else if (data.hasExtra("ImagePath") && data.getStringExtra("ImagePath") != null) {
                String imagePath = data.getStringExtra("ImagePath");
                if (imagePath != null) {
                    navigateToWriteNewPostScreen(imagePath, null);
                }
            } else if (data.hasExtra("EXTRA_PLACEHOLDER_PATH") && !data.getStringExtra("EXTRA_PLACEHOLDER_PATH").isEmpty()
                    && data.hasExtra("EXTRA_FINAL_VIDEO_PATH") && !data.getStringExtra("EXTRA_FINAL_VIDEO_PATH").isEmpty()) {
                // Both paths must be non-empty. The placeholder goes on as the post's image path,
                // next to the video path.
                String placeHolderString = data.getStringExtra("EXTRA_PLACEHOLDER_PATH");
                String finalVideoPath = data.getStringExtra("EXTRA_FINAL_VIDEO_PATH");
                if (!placeHolderString.isEmpty() && !finalVideoPath.isEmpty()) {
                    navigateToWriteNewPostScreen(placeHolderString, finalVideoPath);
                }
            }
        }
    }

    /**
     * Initializing the views in the layout.
     */
    private void prepareViews() {
        // Inflated with no parent because the fragment hands this same view back from
        // onCreateView.
        vRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_posts, null);
        tvWritePost = (TextView) vRootView.findViewById(R.id.fragment_posts_tv_write_post);
        ivWritePost = (ImageView) vRootView.findViewById(R.id.fragment_posts_iv_write_post);
        srlSwipeView = (SwipeRefreshLayout) vRootView.findViewById(R.id.fragment_posts_srl_container);
        lvFeeds = (ListView) vRootView.findViewById(R.id.fragment_posts_lv_posts);
        llLoadingPost = (LinearLayout) vRootView.findViewById(R.id.fragment_posts_ll_loading_posts);
        ProgressWheel pwLoadingProgress = (ProgressWheel) vRootView.findViewById(R.id.loadingprogress);
        pwLoadingProgress.setBarColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));
        initializeLoadMore();
        // As in HomeFragment: once a full page (10 posts) is shown, coming to rest on the last row
        // asks for the next page, one at a time.
        lvFeeds.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Example: with 10 posts loaded and the list resting on its last row,
                // loadMoreFeeds asks for offset 10. Fewer than 10 rows never triggers paging, and
                // the adapter check also ensures that a first page has been shown.
                if (mFeedsAdapter != null && mFeedsAdapter.getCount() >= 10 && !isLoadingMore
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    loadMoreFeeds();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        srlSwipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads from offset 0. The spinner is turned off in onLoadMoreComplete
                // when the reply reaches updateUserFeeds.
                srlSwipeView.setRefreshing(true);
                retrieveFeeds();
            }
        });


        ivWritePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chooser's result comes back through onActivityResult, which opens the
                // write-post screen with the picked media.
                Navigator.getInstance().navigateToPhotoChooser(mActivity);
            }
        });
        tvWritePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text prompt opens the write-post screen with no media attached.
                navigateToWriteNewPostScreen(null, null);
            }
        });

    }

    /**
     * Initialize the toolbar.
     */
    private void prepareToolBar() {
        mToolbar = (Toolbar) vRootView.findViewById(R.id.toolbar_top);
        TextView tvTitle = (TextView) vRootView.findViewById(R.id.simple_toolbar_tv_title);
        // Looks up a translated title, keyed by the string resource's text, and falls back to
        // "Activity Feed" when the lookup returns empty.
        String headerTitle = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.groupdetail_activityfeed));
        if (!headerTitle.isEmpty()) {
            tvTitle.setText(headerTitle);
        } else {
            tvTitle.setText("Activity Feed");
        }

        mActivity.setSupportActionBar(mToolbar);
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The navigation button may not be found; when it is, its icon is tinted with the header
        // color and set back on the toolbar.
        ImageButton navigateButton = AppUtility.getNavButtonView(mToolbar);
        if (navigateButton != null) {
            Drawable navIcon = navigateButton.getDrawable();
            navIcon.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
            mToolbar.setNavigationIcon(navIcon);
        }
    }

    /**
     * Used to navigate to write Post screen.
     */
    public void navigateToWriteNewPostScreen(String imagePath, String finalVideoPath) {
        WritePostFragment mWritePostFragment = new WritePostFragment();
        Bundle bundle = new Bundle();
        // Every post opened through this method sets "IsNormal" to false; media keys are added
        // only for non-null paths.
        bundle.putBoolean("IsNormal", false);
        if (imagePath != null) {
            bundle.putString("ImagePath", imagePath);
        }
        if (finalVideoPath != null) {
            bundle.putString("EXTRA_FINAL_VIDEO_PATH", finalVideoPath);
        }
        mWritePostFragment.setArguments(bundle);
        mActivity.pushFragments(mActivity.mCurrentTab, mWritePostFragment, true, true);

    }

    /**
     * Change the state when the load has been Completed.
     */
    private void onLoadMoreComplete() {
        // Ends any loading state, whether a page load or a pull to refresh: it clears the flag,
        // stops the spinner and hides the footer.
        isLoadingMore = false;
        srlSwipeView.setRefreshing(false);
        loadMoreFooter.setVisibility(View.GONE);
    }

    /**
     * Change the state when the load has been started.
     */
    private void onLoadMoreStarted() {
        isLoadingMore = true;
        loadMoreFooter.setVisibility(View.VISIBLE);
    }

    /**
     * Requests the first page of feeds.
     */
    public void retrieveFeeds() {
        // Resetting to 0 makes updateUserFeeds treat the reply as a full reload, even if a page
        // request is still outstanding.
        mRange = 0;
        FeedsController mFeedsController = new FeedsController(mActivity, "updateUserFeeds");
        if (hashTag) {
            // The two calls differ only in the hashtag flag.
            mFeedsController.getFeedsUpdatedStatus(mFeedType, mRange, mFeedTypeId, true, mActivity.internetAvailable, "eventactivityFeeds");
        } else {
            mFeedsController.getFeedsUpdatedStatus(mFeedType, mRange, mFeedTypeId, false, mActivity.internetAvailable, "eventactivityFeeds");
        }
    }

    private void loadMoreFeeds() {
        onLoadMoreStarted();
        // The offset moves before the request is sent: from 0 to 10, then 20. A page whose reply
        // comes back empty still leaves the offset advanced.
        mRange = mRange + 10;
        FeedsController mFeedsController = new FeedsController(mActivity, "updateUserFeeds");
        if (hashTag) {
            mFeedsController.getFeedsUpdatedStatus(mFeedType, mRange, mFeedTypeId, true, mActivity.internetAvailable, "eventactivityFeeds");
        } else {
            mFeedsController.getFeedsUpdatedStatus(mFeedType, mRange, mFeedTypeId, false, mActivity.internetAvailable, "eventactivityFeeds");
        }
    }

    /**
     * Used to populate the feed data.
     */
    public void updateUserFeeds(Object mFeedsResultObject) {
        // The current mRange decides whether the reply replaces or extends the list. A refresh
        // issued while a page is loading sets mRange back to 0, so that page's reply is treated as
        // a full reload, which ends the page load too.
        if (mRange > 0) {
            populateMoreFeeds(((FeedsController) mFeedsResultObject).mFeedDetail);
        } else {
            onLoadMoreComplete();
            populateFeeds(((FeedsController) mFeedsResultObject).mFeedDetail);
        }
    }


    /**
     * A null feed is treated as no network and shows a retry that reloads from offset 0. A feed
     * with no posts shows the no-data text instead of the list. A new adapter is built on every
     * full load.
     */
    private void populateFeeds(FeedDetail feedDetail) {
        if (feedDetail != null) {
            RelativeLayout rlNoNetwork = (RelativeLayout) vRootView.findViewById(R.id.nonetwork_rl);
            rlNoNetwork.setVisibility(View.GONE);
            mFeedDetail = feedDetail;
            if (this.mFeedDetail != null) {
                if (mFeedDetail.feeds.size() > 0) {
                    llLoadingPost.setVisibility(View.GONE);
                    lvFeeds.setVisibility(View.VISIBLE);
                    TextView tvNoData = (TextView) vRootView.findViewById(R.id.nodata_tv);
                    tvNoData.setVisibility(View.GONE);
                    mFeedsAdapter = new FeedListAdapter(mActivity, mFeedDetail.feeds);
                    lvFeeds.setAdapter(mFeedsAdapter);
                } else {
                    TextView tvNoData = (TextView) vRootView.findViewById(R.id.nodata_tv);
                    tvNoData.setVisibility(View.VISIBLE);
                    llLoadingPost.setVisibility(View.GONE);
                    lvFeeds.setVisibility(View.GONE);
                }
            }
        } else {
            RelativeLayout rlNoNetwork = (RelativeLayout) vRootView.findViewById(R.id.nonetwork_rl);
            rlNoNetwork.setVisibility(View.VISIBLE);
            TextView tvNoData = (TextView) vRootView.findViewById(R.id.nodata_tv);
            tvNoData.setVisibility(View.GONE);
            Button btnRetry = (Button) vRootView.findViewById(R.id.retry_btn);
            btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retrieveFeeds();
                }
            });
            llLoadingPost.setVisibility(View.GONE);
        }
    }

    /**
     * Appends the next page of feeds to the list.
     */
    private void populateMoreFeeds(FeedDetail feedDetail) {
        // A null page leaves the list as it is and only hides the loading views.
        isLoadingMore = false;
        if (feedDetail != null) {
            // Relies on an earlier full load having set mFeedDetail and mFeedsAdapter, which the
            // scroll listener's adapter check ensures before any page request.
            mFeedDetail.feeds.addAll(feedDetail.feeds);
            mFeedsAdapter.notifyDataSetChanged();
            llLoadingPost.setVisibility(View.GONE);
            lvFeeds.setVisibility(View.VISIBLE);
            TextView tvNoData = (TextView) vRootView.findViewById(R.id.nodata_tv);
            tvNoData.setVisibility(View.GONE);
        } else {
            llLoadingPost.setVisibility(View.GONE);
            TextView tvNoData = (TextView) vRootView.findViewById(R.id.nodata_tv);
            tvNoData.setVisibility(View.GONE);
        }
        onLoadMoreComplete();
    }

    private void initializeLoadMore() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadMoreFooter = inflater.inflate(R.layout.footer_loading, null, false);
        // The footer is attached before populateFeeds sets the first adapter and stays hidden
        // until onLoadMoreStarted shows it.
        lvFeeds.addFooterView(loadMoreFooter);
        loadMoreFooter.setVisibility(View.GONE);
    }

    /**
     * A tapped #tag (LandingPageActivity.clickedTag) opens that hashtag's posts.
     */
    public void onhashtagClick(CharSequence hashtag, int position, boolean isContent) {
        // Hands the tag to the base class together with the current feed.
        onHashTagClicked(hashtag, position, isContent, mFeedDetail);
    }

    /**
     * A post's "⋯" button (LandingPageActivity.deleteFeeds) opens its options.
     */
    public void deleteFeeds(String feedId, String feedType, int position, String writerId, int bookmarked, boolean isDeletable) {
        // Opens the options dialog for the post at this position, against the current feed;
        // writerId is not passed on.
        moreOptionsDialog(mActivity, feedId, feedType, position, bookmarked, isDeletable, mFeedDetail);
    }

    /**
     * The reply of a save or unsave from the options: marks the post at its list position.
     */
    public void bookMarkPost(Object data) {
        EventsController eventController = (EventsController) data;
        // Any nonzero bookmark value is stored as 1, so 5 becomes 1 and 0 stays 0. The position
        // indexes mFeedDetail.feeds.
        mFeedDetail.feeds.get(eventController.feedPosition).bookmarked = eventController.bookmark != 0 ? 1 : 0;
        mFeedsAdapter.notifyDataSetChanged();
    }

    /**
     * The reply of a delete from the options: the list is loaded again from its first page.
     */
    public void refreshFeeds() {
        Toast.makeText(mActivity, "Post Deleted Successfully", Toast.LENGTH_SHORT).show();
        // Reloading from offset 0 replaces the list and resets paging.
        retrieveFeeds();
    }

    @Override
    public boolean onBackPressed() {
        // Clears the deep-link flag before normal back handling, as the up action does.
        if (AppSharedPreferences.getInstance(mActivity).getIsFromDeepLink() && AppSharedPreferences.getInstance(mActivity).getDeepLinkScreenType().equalsIgnoreCase("feed")) {
            AppSharedPreferences.getInstance(mActivity).setIsFromDeepLink(false);
        }
        return super.onBackPressed();
    }
}
