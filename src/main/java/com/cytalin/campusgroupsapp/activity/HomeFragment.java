/*
 * Builds the home screen: a toolbar with school branding, a notification count and a popup
 * switcher, an optional tab strip with web-page tabs around a Posts tab, and a paged post list
 * topped by horizontal topic and my-groups sliders. onCreateView wires the views, toolbar and
 * tabs, and then the first fetches run. FeedsController replies come back through onFeedTopData
 * and updateFeeds; updateFeeds replaces the list when mRange is 0 and appends a page otherwise.
 * mRange, feedType and feedTypeId are the shared request state: every path that starts a fresh
 * list resets mRange to 0 first, and scrolling to the bottom raises it by 10. After the first
 * fresh list is shown, a pending push notification stored in preferences is routed to its screen
 * once.
 */
package com.cytalin.campusgroupsapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evtatec.videomanager.ui.McoyVideoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.FeedTopTopicsAdapter;
import com.cytalin.campusgroupsapp.adapters.FeedsAdapter;
import com.cytalin.campusgroupsapp.controller.EventsController;
import com.cytalin.campusgroupsapp.controller.FeedsController;
import com.cytalin.campusgroupsapp.customview.CircularImageView;
import com.cytalin.campusgroupsapp.customview.ProgressWheel;
import com.cytalin.campusgroupsapp.database.AppDatabase;
import com.cytalin.campusgroupsapp.interfaces.TopicFeedCallback;
import com.cytalin.campusgroupsapp.model.FeedDetail;
import com.cytalin.campusgroupsapp.model.FeedTopDataItem;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.Navigator;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import me.leolin.shortcutbadger.ShortcutBadger;
import me.toptas.fancyshowcase.DismissListener;
import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.OnViewInflateListener;

/**
 * Handles clicks on the my-groups Show/Hide label. Through TopicFeedCallback it also receives
 * button taps from both FeedTopTopicsAdapter instances in loadTopicFeed. mActivity, dimBehind,
 * onHashTagClicked and moreOptionsDialog are not declared here, so they come from
 * FeedsBaseFragment.
 */
public class HomeFragment extends FeedsBaseFragment implements View.OnClickListener, TopicFeedCallback {

    /**
     * Tab tags that also serve as tab titles; the tab listener and onBackPressed compare against
     * them.
     */
    private static final String TAB_NEWS = "NEWS";
    private static final String TAB_POSTS = "POSTS";
    private static final String TAB_SOCIAL = "SOCIAL";
    private static final int INITIAL_DELAY_MILLIS = 300;

    private TabHost.OnTabChangeListener mTabChangeListener;
    private WebView vwNewsWebview;
    private RelativeLayout rlPosts;
    private WebView vwSocialWebview;
    private ListView lvFeeds;
    /**
     * Web addresses read from preferences; a blank value leaves out the matching tab.
     */
    private String mNewsUrl;
    private String mSocialUrl;
    private FeedsAdapter feedsAdapter;
    /**
     * Inflated once by initializeLoadMore, then added before and removed after every page request.
     */
    private View loadMoreFooter;
    private LinearLayout loadingPosts;
    /**
     * True from the start of a page request until onLoadMoreComplete, so isScrollCompleted cannot
     * fire a second request for the same bottom of the list.
     */
    private boolean isLoadingMore;
    private ProgressWheel progressWheel;
    /**
     * Offset sent with each feed request. Zero means a fresh list; loadMoreFeeds raises it by 10
     * per page (0, 10, 20), and updateFeeds appends whenever it is above zero.
     */
    private int mRange = 0;
    /** Controller of the latest feed request; replies to older requests are ignored. */
    private FeedsController mPendingFeedsController;
    private LinearLayout llFloatingView;
    private SwipeRefreshLayout srlSwipeView;
    private CircularImageView circularHeader;
    private TextView appNameTv;
    private boolean isFeedLoading = false;
    private ImageLoader imageLoader;
    /**
     * ivDropDownarrow and ivDropDownarrow2 end up referring to the same view, because
     * prepareToolBar reassigns the first one to the logo's arrow.
     */
    ImageView ivLogo, ivDropDownarrow,ivDropDownarrow2;
    private RecyclerView rvFeedTopTopics;
    private RecyclerView rvFeedTopMyGroups;
    private FeedTopTopicsAdapter feedTopTopicsAdapter;
    private FeedTopTopicsAdapter feedTopMyGroupsAdapter;
    private FeedTopDataItem feedTopTopicsData;
    private FeedTopDataItem feedTopMyGroupsData;
    private View vRootView;
    private TextView tvBadge;
    private DisplayImageOptions options;
    private ImageLoader featureImage;
    private ImageView ivWritePost;
    private TextView tvWritePost;
    private TextView tvToolbarNotifCount;
    private ImageView statusProgress, ivBolt;
    private FrameLayout flBoltNotificationContainer;
    private Toolbar mToolbar;
    private Bitmap bHeaderLogo;
    private TextView tvHeaderWritePost;
    private LinearLayout llFloatingWritePost;
    /**
     * Tag of the selected tab. It stays empty until the tab listener fires, and onBackPressed then
     * treats it like the Posts tab.
     */
    private String mCurrentTab = "";
    private TextView tvHideMygroups;
    private TextView tvNoPosts;
    private View vTopicsSeparator;
    private View vMyGroupsSeparator;
    private LinearLayout llMyGroupsHeaderContainer;
    private LinearLayout llLoadingFeedTopFeed;
    /**
     * Latest fresh feed response. Later pages are appended to its feeds list, and bookmarks,
     * deletes, hashtags and video lookups all index into it.
     */
    private FeedDetail mFeedDetail;
    /**
     * First visible list position seen by the previous scroll callback; comparing it with the
     * current one tells the scroll direction.
     */
    private int mLastFirstVisibleItem;
    /**
     * Current topic filter. Both fields empty means the unfiltered feed; otherwise feedType is
     * "topic" and feedTypeId is the chosen topic.
     */
    private String feedTypeId = "";
    private String feedType = "";

    /**
     * Order matters here. prepareViews sets the URLs and web views that prepareTabs reads, and
     * prepareToolBar creates the count views that setBadge updates. setupFeeds shows the Posts
     * container directly, because no tab callback may run when the strip is hidden or Posts is
     * already current. checkDeepLink runs last so the screen it pushes lands on top of this one.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        vRootView = inflater.inflate(R.layout.fragment_home, container, false);
        prepareViews();
        prepareToolBar();
        prepareTabs();
        setupFeeds();
        checkDeepLink();
        return vRootView;
    }


    /**
     * Deeplinking checks
     */
    private void checkDeepLink() {
        // The deep-link flag and its values are only read here, not cleared.
        boolean isFromDeepLink = AppSharedPreferences.getInstance(mActivity).getIsFromDeepLink();
        String deepLinkScreenType = AppSharedPreferences.getInstance(mActivity).getDeepLinkScreenType();
        if (isFromDeepLink) {
            Bundle args;
            args = new Bundle();
            String deepLinkTypeId = AppSharedPreferences.getInstance(mActivity).getDeepLinkTypeId();
            // An empty target id ends the check without navigating, whatever the screen type.
            if (deepLinkTypeId.length() < 1) {
                return;
            }
            // The screen type is matched ignoring case; any value other than profile or feed
            // pushes nothing.
            if (deepLinkScreenType.equalsIgnoreCase("profile")) {
                ProfileDetailFragment mFragment = new ProfileDetailFragment();
                args.putString("StudentName", "");
                args.putString("StudentId", deepLinkTypeId);
                mFragment.setArguments(args);
                mActivity.pushFragments(mActivity.mCurrentTab, mFragment, true, true);
            } else if (deepLinkScreenType.equalsIgnoreCase("feed")) {
                PostsFragment mFragment = new PostsFragment();
                // The posts screen receives the screen type itself ("feed") as FeedType, together
                // with the target id.
                args.putString("FeedType", deepLinkScreenType);
                args.putString("DeepLinkTypeId", deepLinkTypeId);
                args.putBoolean("hashtag", false);
                mFragment.setArguments(args);
                mActivity.pushFragments(mActivity.mCurrentTab, mFragment, true, true);
            }
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The status bar takes the stored header color; Color.parseColor throws
        // IllegalArgumentException if that string is not a valid color.
        mActivity.setStatusBarColor(Color
                .parseColor(AppSharedPreferences
                        .getInstance(mActivity).getHeaderColor()));

        // Required for onCreateOptionsMenu and onOptionsItemSelected to be called on this
        // fragment.
        setHasOptionsMenu(true);
        /**
         * Google Analytics
         */
        mActivity.googleAnalytics("Feeds Screen");

    }


    /**
     * Shows a one-time highlight around the bell icon using a custom layout. showOnce with a fixed
     * id makes the library skip it once it has been shown. ivBolt must already be set by
     * prepareToolBar, and both listeners are empty.
     */
    public void setNotiShowCaseView() {

        new FancyShowCaseView.Builder(getActivity())
                .focusOn(ivBolt)
                .customView(R.layout.notification_showcase, new OnViewInflateListener() {
                    @Override
                    public void onViewInflated(View view) {
                        Log.d("", "");
                    }
                }).dismissListener(new DismissListener() {
            @Override
            public void onDismiss(String id) {

            }

            @Override
            public void onSkipped(String id) {

            }
        }).showOnce("NotificationShowcase")
                .title("Open the menu with more options")
                .build()
                .show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * Only the messages item is handled, and it opens the new-post screen. Returning false for any
     * other item leaves it to the activity or other fragments.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.home_menu_action_messages:
                navigateToWriteNewPostScreen(null, null);
                return true;
        }

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void prepareViews() {
        // Marked as loading before the first fetch; updateFeeds clears the flag.
        isFeedLoading = true;
        mNewsUrl = AppSharedPreferences.getInstance(mActivity).getNewsUrl();
        mSocialUrl = AppSharedPreferences.getInstance(mActivity).getSocialUrl();
        vwNewsWebview = (WebView) vRootView.findViewById(R.id.fragment_home_wv_news_container);
        rlPosts = (RelativeLayout) vRootView.findViewById(R.id.fragment_home_rl_posts_container);
        vwSocialWebview = (WebView) vRootView.findViewById(R.id.fragment_home_wv_social_container);
        llFloatingWritePost = (LinearLayout) vRootView.findViewById(R.id.floatingviewll);
        tvWritePost = (TextView) vRootView.findViewById(R.id.floatheadertv);

        // write post iv on status
        ivWritePost = (ImageView) vRootView.findViewById(R.id.fragment_home_iv_write_post);
        srlSwipeView = (SwipeRefreshLayout) vRootView.findViewById(R.id.fragment_home_srl_container);
        lvFeeds = (ListView) vRootView.findViewById(R.id.fragment_home_lv_posts);

        progressWheel = (ProgressWheel) vRootView.findViewById(R.id.customprogresswheel);
        loadingPosts = (LinearLayout) vRootView.findViewById(R.id.fragment_home_ll_loading_posts);
        progressWheel.setBarColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));
        llFloatingView = (LinearLayout) vRootView.findViewById(R.id.sharnewpostll);
        appNameTv = (TextView) vRootView.findViewById(R.id.appnametv);

        ImageView iconwritepost = (ImageView) vRootView.findViewById(R.id.writepostiv);
        // SRC_ATOP recolors the drawable's visible pixels with the given color and keeps its shape
        // and transparency.
        PorterDuff.Mode colormode = PorterDuff.Mode.SRC_ATOP;
        Drawable drawablepost = iconwritepost.getDrawable();
        drawablepost.setColorFilter(Color.parseColor("#808080"), colormode);
        iconwritepost.setImageDrawable(drawablepost);

        // new feed header
        View headerView = LayoutInflater.from(mActivity).inflate(R.layout.home_feed_header_layout, null);
        LinearLayout llWritePost = (LinearLayout) headerView.findViewById(R.id.writepostll);
        ImageView ivHeaderWritePost = (ImageView) headerView.findViewById(R.id.fragment_home_iv_write_postiv);
        tvHeaderWritePost = (TextView) headerView.findViewById(R.id.fragment_home_tv_write_post);
        // Found in the root layout rather than the header, under the same id as the header's
        // camera icon; both open the photo chooser.
        ImageView ivWritePost2 = (ImageView) vRootView.findViewById(R.id.fragment_home_iv_write_postiv);

        rvFeedTopTopics = (RecyclerView) headerView.findViewById(R.id.fragment_home_feed_top_topics_rv);
        rvFeedTopMyGroups = (RecyclerView) headerView.findViewById(R.id.fragment_home_feed_top_my_groups_rv);
        vTopicsSeparator = headerView.findViewById(R.id.fragment_home_feed_top_topics_separator_v);
        vMyGroupsSeparator = headerView.findViewById(R.id.fragment_home_feed_top_my_groups_separator_v);
        llMyGroupsHeaderContainer = (LinearLayout) headerView.findViewById(R.id.fragment_home_feed_top_my_groups_header_container_ll);
        tvHideMygroups = (TextView) headerView.findViewById(R.id.fragment_home_feed_top_my_groups_title_hide_tv);
        tvNoPosts = (TextView) headerView.findViewById(R.id.fragment_home_feed_top_no_posts_tv);
        llLoadingFeedTopFeed = (LinearLayout) headerView.findViewById(R.id.fragment_home_feed_top_loading_feed_ll);

        // Sent to this fragment's onClick, which toggles the my-groups strip.
        tvHideMygroups.setOnClickListener(this);

        ivWritePost2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.getInstance().navigateToPhotoChooser(mActivity);
            }
        });

        ivHeaderWritePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.getInstance().navigateToPhotoChooser(mActivity);
            }
        });
        llWritePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToWriteNewPostScreen(null, null);
            }
        });
        llFloatingWritePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToWriteNewPostScreen(null, null);
            }
        });

        // Each slider gets its own layout manager, because a RecyclerView cannot share one with
        // another. The horizontal orientation makes the buttons scroll sideways.
        LinearLayoutManager linearLayoutManagerTopics = new LinearLayoutManager(mActivity);
        linearLayoutManagerTopics.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvFeedTopTopics.setLayoutManager(linearLayoutManagerTopics);

        LinearLayoutManager linearLayoutManagerMyGroups = new LinearLayoutManager(mActivity);
        linearLayoutManagerMyGroups.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvFeedTopMyGroups.setLayoutManager(linearLayoutManagerMyGroups);

        // The header is added only when the list has none, so running this again does not stack a
        // second header.
        if (lvFeeds.getHeaderViewsCount() == 0)
            lvFeeds.addHeaderView(headerView);
        // Must run before any page request, since onLoadMoreStarted adds the footer built here.
        initializeLoadMore();

        // Both web tabs get JavaScript. The plain WebViewClient keeps link taps inside the WebView
        // instead of handing them to another app, and the WebChromeClient lets pages use browser
        // callbacks such as dialogs and progress.
        vwNewsWebview.getSettings().setJavaScriptEnabled(true);
        vwNewsWebview.setWebViewClient(new WebViewClient());
        vwNewsWebview.setWebChromeClient(new WebChromeClient());
        vwSocialWebview.getSettings().setJavaScriptEnabled(true);
        vwSocialWebview.setWebViewClient(new WebViewClient());
        vwSocialWebview.setWebChromeClient(new WebChromeClient());

        // Pull-to-refresh resets mRange so the reply replaces the list, and it keeps the current
        // topic filter.
        srlSwipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRange = 0;
                srlSwipeView.setRefreshing(true);
                retrieveFeeds(feedType, feedTypeId);
            }
        });
        ivWritePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.getInstance().navigateToPhotoChooser(mActivity);
            }
        });

        tvWritePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToWriteNewPostScreen(null, null);
            }
        });
        statusProgress = (ImageView) vRootView.findViewById(R.id.postingstatusprogress);
        // Hidden until controlTopProgressBar switches it on.
        statusProgress.setVisibility(View.GONE);
        // Slider data and the feed list are fetched separately. The feed request waits 250 ms and
        // always asks for the first page of the unfiltered feed: a view built again on the way
        // back (popFragments) starts its list afresh, whatever page was loaded before.
        retrieveFeedTopData();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mRange = 0;
                feedType = "";
                feedTypeId = "";
                retrieveFeeds("", "");
            }
        }, 250);

        AppUtility.controlKeyboard(mActivity, false);

        // Runs last because it needs tvWritePost and tvHeaderWritePost to exist.
        doTranslation();
    }

    /**
     * When enabled, shows the animated posting indicator and reloads from the top. When disabled,
     * it only refetches the first page, so updateFeeds replaces the list with the reply.
     * statusProgress must hold an AnimationDrawable, or the cast throws.
     */
    public void controlTopProgressBar(boolean isEnabled) {
        if (isEnabled) {
            final AnimationDrawable load_animation = (AnimationDrawable) statusProgress.getDrawable();
            load_animation.setCallback(statusProgress);
            load_animation.setVisible(true, true);
            // Starting the animation is posted so it runs after the view is attached and laid out;
            // started right away, an AnimationDrawable can stay on its first frame.
            statusProgress.post(new Runnable() {
                @Override
                public void run() {
                    load_animation.start();
                }
            });

            statusProgress.setVisibility(View.VISIBLE);
        }
        mRange = 0;
        retrieveFeeds(feedType, feedTypeId);

    }

    @Override
    public void onResume() {
        super.onResume();

        // With bottom-menu status 0, the bottom menu is shown again every time this screen
        // resumes. The cast requires the host activity to be LandingPageActivity.
        if (AppSharedPreferences.getInstance(getActivity()).getBottomMenuStatus() == 0) {
            LandingPageActivity landingPageActivity = (LandingPageActivity) getActivity();
            landingPageActivity.showBottomMenu();
        }

        // Builds a device string from the manufacturer, model and release, plus a VERSION_CODES
        // field name chosen by using SDK_INT as an index into that class's public fields, and logs
        // it.
        String str = Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE + " " + Build.VERSION_CODES.class.getFields()[android.os.Build.VERSION.SDK_INT].getName();
        Log.e("reqstring", "" + str);
    }

    /**
     * Builds the toolbar: bell and count, drawer toggle, school logo or name, and the controls
     * that open the popup switcher. The theming block appears three times, each pass tinting a
     * different icon (bell, settings, then drop-down arrow). With a light top bar, icons take the
     * header color on a fixed background; otherwise icons are white on a bar filled with the
     * header color.
     */
    private void prepareToolBar() {
        LinearLayout llCommonToolbar = (LinearLayout) vRootView.findViewById(R.id.common_toolbar);
        mToolbar = (Toolbar) vRootView.findViewById(R.id.toolbar_top);
        mActivity.setSupportActionBar(mToolbar);

        ivLogo = (ImageView) vRootView.findViewById(R.id.home_toolbar_iv_logo);
        ivDropDownarrow = (ImageView) vRootView.findViewById(R.id.dropdownarrow);
        ivDropDownarrow2 = (ImageView) vRootView.findViewById(R.id.dropdownarrowforlogo);
        ImageView ivSettings = (ImageView) vRootView.findViewById(R.id.iv_locationsettings);
        circularHeader = (CircularImageView) vRootView.findViewById(R.id.headerimage);
        ivDropDownarrow.setContentDescription(getString(R.string.school_switcher));
        ivDropDownarrow2.setContentDescription(getString(R.string.school_switcher));

        flBoltNotificationContainer = (FrameLayout) vRootView.findViewById(R.id.home_toolbar_notification_container_fl);
        // Opening notifications hides the toolbar count and stores "0", so the next setBadge call
        // keeps the count hidden.
        flBoltNotificationContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.pushFragments(mActivity.mCurrentTab, new NotificationFragment(), false, true);

                tvToolbarNotifCount.setVisibility(View.GONE);
                AppSharedPreferences.getInstance(getActivity()).setSideMenuNoti("0");
            }
        });
        tvBadge = (TextView) vRootView.findViewById(R.id.badger);
        ivBolt = (ImageView) vRootView.findViewById(R.id.home_toolbar_notification_bolt_icon_iv);
        tvToolbarNotifCount = (TextView) vRootView.findViewById(R.id.home_toolbar_notif_count_badger);
        // With bottom-menu status 1, the toolbar gets a drawer toggle; syncState makes the icon
        // match the drawer's current open or closed state.
        if (AppSharedPreferences.getInstance(getActivity()).getBottomMenuStatus() == 1) {
            ActionBarDrawerToggle actionBarDrawerToggle = mActivity.setDrawerToggleListener(mToolbar);
            mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mActivity.getSupportActionBar().setHomeButtonEnabled(true);
            mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);

            if (actionBarDrawerToggle != null) {
                actionBarDrawerToggle.syncState();
            }
        }
        if (AppSharedPreferences.getInstance(mActivity).getLightTopbar() == 1) {
            llCommonToolbar.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.actionbar_color));
            // The toolbar's navigation button may be absent, hence the null check before tinting
            // it.
            ImageButton navButtonView = AppUtility.getNavButtonView(mToolbar);
            if (navButtonView != null) {
                Drawable drawable = navButtonView.getDrawable();

                drawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);

                mToolbar.setNavigationIcon(drawable);
            }
            Drawable drawableBolt = ContextCompat.getDrawable(mActivity, R.drawable.notification_bell);
            drawableBolt.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
            ivBolt.setImageDrawable(drawableBolt);
            circularHeader.setBorderColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));
            TextView tvtoolbarappname = (TextView) vRootView.findViewById(R.id.appnametv);
            tvtoolbarappname.setTextColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));

        } else {
            Drawable drawableBolt = ContextCompat.getDrawable(mActivity, R.drawable.notification_bell);
            drawableBolt.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
            ivBolt.setImageDrawable(drawableBolt);
            llCommonToolbar.setBackgroundColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));
        }

        ivSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.pushFragments("Home_Tab_Identifier", new FeedsNotificationSettings(), false, true);
            }
        });
        // The settings icon gets a listener and a tint further down but stays hidden.
        ivSettings.setVisibility(View.GONE);

        // Restores the stored notification count every time the view is created.
        setBadge(AppSharedPreferences.getInstance(mActivity).getSideMenuNoti());


        // Both fields hold the same ImageLoader singleton.
        imageLoader = ImageLoader.getInstance();
        featureImage = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer())
                .resetViewBeforeLoading(true).build();

        circularHeader = (CircularImageView) vRootView.findViewById(R.id.headerimage);

        // Reassigns the field to the logo's arrow, the same view as ivDropDownarrow2, and makes it
        // visible.
        ivDropDownarrow = (ImageView) vRootView.findViewById(R.id.dropdownarrowforlogo);
        ivDropDownarrow.setVisibility(View.VISIBLE);
        String schoolName = AppSharedPreferences.getInstance(mActivity).getSchoolName();
        // A non-empty logo URL shows the full logo and hides the round image and the name text.
        // The two school names listed here are the exception: they always get the round header
        // image plus the school name text.
        if (AppSharedPreferences.getInstance(mActivity).getLogo_url().length() > 0 && !schoolName.equalsIgnoreCase("Le Verdier")
                && !schoolName.equalsIgnoreCase("United Airlines - EWR Together")) {

            circularHeader.setVisibility(View.GONE);
            appNameTv.setVisibility(View.GONE);

            featureImage.displayImage(UrlProvider.getInstance().buildResourceUrl(mActivity, AppSharedPreferences.getInstance(mActivity).getLogo_url()),
                    ivLogo, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        // Only a completed load does anything: it sets the bitmap on the view; the
                        // other callbacks are empty.
                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                            ((ImageView) view).setImageBitmap(bitmap);

                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
        } else {
            appNameTv.setText(AppSharedPreferences.getInstance(mActivity).getSchoolName());
            imageLoader.displayImage(UrlProvider.getInstance().buildResourceUrl(mActivity, AppSharedPreferences.getInstance(mActivity).getHeaderLogoUrl()),
                    circularHeader, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                            ((CircularImageView) view).setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
        }
        // This MULTIPLY tint is replaced later by the SRC_ATOP tint in the third theming pass.
        Drawable groupsdrawable = ContextCompat.getDrawable(mActivity, R.drawable.drop_down_arrow);
        groupsdrawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(getActivity()).getHeaderColor()), PorterDuff.Mode.MULTIPLY);
        ivDropDownarrow2.setImageDrawable(groupsdrawable);
        if (AppSharedPreferences.getInstance(getActivity()).getBottomMenuStatus() == 1) {
            ActionBarDrawerToggle actionBarDrawerToggle = mActivity.setDrawerToggleListener(mToolbar);
            mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mActivity.getSupportActionBar().setHomeButtonEnabled(true);
            mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            if (actionBarDrawerToggle != null) {
                actionBarDrawerToggle.syncState();
            }
        }
        if (AppSharedPreferences.getInstance(mActivity).getLightTopbar() == 1) {
            llCommonToolbar.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.actionbar_color));
            ImageButton navButtonView = AppUtility.getNavButtonView(mToolbar);
            if (navButtonView != null) {
                Drawable drawable = navButtonView.getDrawable();

                drawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);

                mToolbar.setNavigationIcon(drawable);
            }
            Drawable settingsDrawable = ContextCompat.getDrawable(mActivity, R.drawable.ic_setting_dark);
            settingsDrawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
            ivSettings.setImageDrawable(settingsDrawable);
            circularHeader.setBorderColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));
            TextView tvtoolbarappname = (TextView) vRootView.findViewById(R.id.appnametv);
            tvtoolbarappname.setTextColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));
        } else {
            Drawable settingsDrawable = ContextCompat.getDrawable(mActivity, R.drawable.ic_setting_dark);
            settingsDrawable.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
            ivSettings.setImageDrawable(settingsDrawable);
            llCommonToolbar.setBackgroundColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));
        }

        ivLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Posted to the list's queue so the drawer opens and the popup toggles after the
                // current layout work. This listener is replaced by the one set on ivLogo at the
                // end of this method.
                lvFeeds.post(new Runnable() {
                    @Override
                    public void run() {
                        if (AppSharedPreferences.getInstance(mActivity).getBottomMenuStatus() == 1) {
                            mActivity.mDrawerLayout.openDrawer(Gravity.LEFT);
                        }
                        initiatePopUpWindow();

                    }
                });


            }
        });
        RelativeLayout rlGroupHeaderContainer = (RelativeLayout) vRootView.findViewById(R.id.groupheadercontainerrl);

        // An empty listener still makes the container clickable, so taps on it are consumed and do
        // nothing.
        rlGroupHeaderContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        if (AppSharedPreferences.getInstance(getActivity()).getBottomMenuStatus() == 1) {
            ActionBarDrawerToggle actionBarDrawerToggle = mActivity.setDrawerToggleListener(mToolbar);
            mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mActivity.getSupportActionBar().setHomeButtonEnabled(true);
            mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            if (actionBarDrawerToggle != null) {
                actionBarDrawerToggle.syncState();
            }
        }
        if (AppSharedPreferences.getInstance(mActivity).getLightTopbar() == 1) {
            llCommonToolbar.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.actionbar_color));
            ImageButton navButtonView = AppUtility.getNavButtonView(mToolbar);
            if (navButtonView != null) {
                Drawable drawable = navButtonView.getDrawable();

                drawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);

                mToolbar.setNavigationIcon(drawable);
            }
            Drawable arrowDrawable = ContextCompat.getDrawable(mActivity, R.drawable.drop_down_arrow);
            arrowDrawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
            ivDropDownarrow2.setImageDrawable(arrowDrawable);
            circularHeader.setBorderColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));
            TextView tvtoolbarappname = (TextView) vRootView.findViewById(R.id.appnametv);
            tvtoolbarappname.setTextColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));
        } else {
            Drawable arrowDrawable = ContextCompat.getDrawable(mActivity, R.drawable.drop_down_arrow);
            arrowDrawable.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
            ivDropDownarrow2.setImageDrawable(arrowDrawable);

            llCommonToolbar.setBackgroundColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));
        }
        // This is the same view as ivDropDownarrow2, whose listener, set next, replaces this empty
        // one.
        ivDropDownarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
        ivDropDownarrow2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                initiatePopUpWindow();

            }
        });
        circularHeader.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                initiatePopUpWindow();

            }
        });
        appNameTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                initiatePopUpWindow();

            }
        });
        // setOnClickListener replaces the earlier ivLogo listener, so a tap on the logo only
        // toggles the popup.
        ivLogo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                initiatePopUpWindow();

            }
        });

    }

    /**
     * Toggles a popup below the toolbar. Its state lives in the activity's popupWindow field,
     * shared by every screen that calls this. A non-null field means open: the fragment in the
     * popupfragment slot is removed, the popup dismissed and the field cleared. Otherwise a new
     * popup is shown, and its dismiss listener does the same cleanup so the next call opens a
     * fresh one.
     */
    void initiatePopUpWindow() {
        if (mActivity.popupWindow != null) {
            FragmentManager fm = getFragmentManager();
            if (fm != null) {

                Fragment fragment = fm.findFragmentById(R.id.popupfragment);

                if (fragment != null) {
                    fm.beginTransaction().remove(fragment).commit();
                }
            }
            mActivity.popupWindow.dismiss();
            mActivity.popupWindow = null;
        } else {
            LayoutInflater layoutInflater
                    = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.layout_pop_up_window, null);

            mActivity.popupWindow = new PopupWindow();


            // Stores on the activity whatever fragment currently occupies the popupfragment slot.
            mActivity.popUpFragment = getFragmentManager().findFragmentById(R.id.popupfragment);
            mActivity.popupWindow.setContentView(popupView);

            mActivity.popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

            Display display = mActivity.getWindowManager().getDefaultDisplay();
            // Half the display height in pixels; for example, a 1920-pixel-tall screen gives a
            // 960-pixel popup.
            mActivity.popupWindow.setHeight(display.getHeight() / 2);
            mActivity.popupWindow.showAsDropDown(mToolbar);

            mActivity.popupWindow.setFocusable(true);
            mActivity.popupWindow.setOutsideTouchable(false);
            dimBehind(mActivity.popupWindow);
            mActivity.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    FragmentManager fm = getFragmentManager();
                    if (fm != null) {
                        Fragment fragment = fm.findFragmentById(R.id.popupfragment);
                        if (fragment != null) {
                            fm.beginTransaction().remove(fragment).commit();
                        }
                    }
                    mActivity.popupWindow = null;
                }

            });
        }
    }

    /**
     * Scales by the screen's physical horizontal dpi over the 160-dpi baseline: with xdpi 320 the
     * scale is 2, so 10 dp gives 20 px. Because xdpi is a measured value, the scale can be
     * fractional; 432 dpi gives 2.7, and Math.round rounds the product.
     */
    int dpToPx(int dp) {
        float scale = getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;
        return Math.round(dp * scale);
    }

    /**
     * Downloads and decodes an image synchronously, so it must be called off the main thread,
     * where Android rejects network access. It returns null on any IOException, and BitmapFactory
     * also yields null when the bytes are not a decodable image.
     */
    public static Bitmap getBitmapFromURL(String newURL) {
        try {
            URL url = new URL(newURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                try {
                    return BitmapFactory.decodeStream(input);
                } finally {
                    input.close();
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null value changes nothing. Blank or "0", after trimming, hides the toolbar count. Any
     * other value is shown as text and sent to the launcher badge; for example, "5" shows 5 in
     * both places. A non-numeric value such as "9+" still appears in the toolbar, while
     * Integer.valueOf's NumberFormatException is caught and the launcher badge is left as it was.
     */
    public void setBadge(String badge) {
        if (badge != null) {

            if (badge.trim().equalsIgnoreCase("") || badge.trim().equalsIgnoreCase("0")) {
                tvBadge.setVisibility(View.GONE);
                tvToolbarNotifCount.setVisibility(View.GONE);
            } else {
                tvToolbarNotifCount.setVisibility(View.VISIBLE);
                tvToolbarNotifCount.setText(badge);
                try {
                    ShortcutBadger.applyCount(getActivity(), Integer.valueOf(badge));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * A TabHost found by id, rather than through TabActivity, needs setup() before tabs can be
     * added; clearAllTabs drops tabs left over from an earlier call.
     */
    private void prepareTabs() {
        TabHost tabHost = (TabHost) vRootView.findViewById(android.R.id.tabhost);
        tabHost.setup();
        tabHost.clearAllTabs();
        initializeActionBarTabs(tabHost);
    }

    /**
     * Tabs are added in order: News (only if its URL is non-blank), Posts (always), then Social
     * (only if its URL is non-blank). Every tab returns the same tabcontent view, and what the
     * user sees is switched by visibility in the listener. Each web page starts loading when its
     * tab is created, not when it is first selected.
     */
    public void initializeActionBarTabs(TabHost tabHost) {
        TabHost.TabSpec spec;
        if (mNewsUrl.trim().length() > 0) {
            spec = tabHost.newTabSpec(TAB_NEWS);
            spec.setContent(new TabHost.TabContentFactory() {
                public View createTabContent(String tag) {
                    return vRootView.findViewById(android.R.id.tabcontent);
                }
            });
            // Each tab gets its own inflated indicator, titled with its tag.
            View vw = LayoutInflater.from(mActivity).inflate(R.layout.home_tabs, null);
            TextView tabTitle = (TextView) vw.findViewById(R.id.tab_icon_title);
            tabTitle.setText(TAB_NEWS);
            spec.setIndicator(vw);
            tabHost.addTab(spec);
            vwNewsWebview.loadUrl(mNewsUrl);
        }
        spec = tabHost.newTabSpec(TAB_POSTS);
        spec.setContent(new TabHost.TabContentFactory() {
            public View createTabContent(String tag) {
                return vRootView.findViewById(android.R.id.tabcontent);
            }
        });
        View vw = LayoutInflater.from(mActivity).inflate(R.layout.home_tabs, null);
        TextView tabTitle = (TextView) vw.findViewById(R.id.tab_icon_title);
        tabTitle.setText(TAB_POSTS);
        spec.setIndicator(vw);
        tabHost.addTab(spec);
        if (mSocialUrl.trim().length() > 0) {
            spec = tabHost.newTabSpec(TAB_SOCIAL);
            spec.setContent(new TabHost.TabContentFactory() {
                public View createTabContent(String tag) {
                    return vRootView.findViewById(android.R.id.tabcontent);
                }
            });
            vw = LayoutInflater.from(mActivity).inflate(R.layout.home_tabs, null);
            tabTitle = (TextView) vw.findViewById(R.id.tab_icon_title);
            tabTitle.setText(TAB_SOCIAL);
            spec.setIndicator(vw);
            tabHost.addTab(spec);
            vwSocialWebview.loadUrl(mSocialUrl);
        }
        // The listener is attached only after all tabs are added, so adding tabs never triggers
        // setupNews or setupSocial.
        mTabChangeListener = new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                mCurrentTab = tabId;
                if (tabId.equals(TAB_NEWS)) {
                    setupNews();
                } else if (tabId.equals(TAB_POSTS)) {
                    setupFeeds();
                } else {
                    setupSocial();
                }
            }
        };
        tabHost.setOnTabChangedListener(mTabChangeListener);
        // With neither URL, only Posts exists, so the strip is hidden and the Posts view shown by
        // onCreateView stays up. Otherwise Posts is selected; when a News tab exists, this fires
        // the listener and records "POSTS" in mCurrentTab.
        if (mSocialUrl.trim().length() == 0 && mNewsUrl.trim().length() == 0) {
            tabHost.setVisibility(View.GONE);
        } else {
            tabHost.setCurrentTabByTag(TAB_POSTS);
        }
    }

    /**
     * News, Posts and Social share one area; each setup method shows one view and hides the other
     * two.
     */
    private void setupNews() {
        vwNewsWebview.setVisibility(View.VISIBLE);
        rlPosts.setVisibility(View.GONE);
        vwSocialWebview.setVisibility(View.GONE);
    }

    private void setupFeeds() {
        rlPosts.setVisibility(View.VISIBLE);
        vwNewsWebview.setVisibility(View.GONE);
        vwSocialWebview.setVisibility(View.GONE);
    }

    private void setupSocial() {
        vwSocialWebview.setVisibility(View.VISIBLE);
        vwNewsWebview.setVisibility(View.GONE);
        rlPosts.setVisibility(View.GONE);
    }


    /**
     * Clears the loading flag, stops any refresh spinner and removes the footer. It runs even when
     * the page came back empty.
     */
    private void onLoadMoreComplete() {
        isLoadingMore = false;
        srlSwipeView.setRefreshing(false);
        lvFeeds.removeFooterView(loadMoreFooter);
        lvFeeds.setVisibility(View.VISIBLE);
    }

    /**
     * Adds the shared footer under the last row while a page is being fetched.
     */
    private void onLoadMoreStarted() {
        isLoadingMore = true;
        lvFeeds.addFooterView(loadMoreFooter);
    }

    /**
     * The string names onFeedTopData, the handler below that reads the controller's
     * feedTopDataItemList.
     */
    private void retrieveFeedTopData() {
        FeedsController feedsController = new FeedsController(mActivity, "onFeedTopData");
        feedsController.fetchFeedTopData(mActivity.internetAvailable);
    }

    /**
     * With one item, an empty title marks it as the topics row and any other title as my groups.
     * With two or more items, item 0 is topics, item 1 is my groups, and the rest are ignored. For
     * example, a single item titled "My Groups" fills only the my-groups strip. A null or empty
     * list leaves both strips as they are.
     */
    public void onFeedTopData(Object data) {
        FeedsController feedsController = (FeedsController) data;
        if (feedsController.feedTopDataItemList != null && !feedsController.feedTopDataItemList.isEmpty()) {
            if (feedsController.feedTopDataItemList.size() == 1) {
                if (feedsController.feedTopDataItemList.get(0).getTitle().equalsIgnoreCase("")) {
                    feedTopTopicsData = feedsController.feedTopDataItemList.get(0);
                    setFeedTopTopicsSlider();
                } else {
                    feedTopMyGroupsData = feedsController.feedTopDataItemList.get(0);
                    setFeedTopMyGroupsSlider();
                }
            } else if (feedsController.feedTopDataItemList.size() > 1) {
                feedTopTopicsData = feedsController.feedTopDataItemList.get(0);
                setFeedTopTopicsSlider();
                feedTopMyGroupsData = feedsController.feedTopDataItemList.get(1);
                setFeedTopMyGroupsSlider();
            }
        }

    }

    /**
     * Called only after feedTopTopicsData is set. It shows the separator when addSeparator is 1,
     * clears every button's selection, and gives buttons with an empty but non-null icon color the
     * default "#6CB1EB"; null colors are left alone. The adapter receives this fragment as its
     * callback, so a tapped button reaches loadTopicFeed. An empty button list leaves the strip at
     * its layout visibility.
     */
    private void setFeedTopTopicsSlider() {
        if (feedTopTopicsData.getAddSeparator() == 1)
            vTopicsSeparator.setVisibility(View.VISIBLE);
        else
            vTopicsSeparator.setVisibility(View.GONE);
        if (!feedTopTopicsData.getFeedTopDataButtonList().isEmpty()) {
            for (int i = 0; i < feedTopTopicsData.getFeedTopDataButtonList().size(); i++) {
                feedTopTopicsData.getFeedTopDataButtonList().get(i).setSelected(false);
                if (feedTopTopicsData.getFeedTopDataButtonList().get(i).getIconBgColor() != null && feedTopTopicsData.getFeedTopDataButtonList().get(i).getIconBgColor().isEmpty())
                    feedTopTopicsData.getFeedTopDataButtonList().get(i).setIconBgColor("#6CB1EB");
            }
            feedTopTopicsAdapter = new FeedTopTopicsAdapter(mActivity, feedTopTopicsData.getFeedTopDataButtonList(), this);
            rvFeedTopTopics.setAdapter(feedTopTopicsAdapter);
            rvFeedTopTopics.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Prepares buttons the same way as the topics strip. The my-groups header and separator are
     * only updated when there are buttons, so an empty list leaves the header as it was.
     */
    private void setFeedTopMyGroupsSlider() {
        if (feedTopMyGroupsData != null && !feedTopMyGroupsData.getFeedTopDataButtonList().isEmpty()) {
            for (int i = 0; i < feedTopMyGroupsData.getFeedTopDataButtonList().size(); i++) {
                feedTopMyGroupsData.getFeedTopDataButtonList().get(i).setSelected(false);
                if (feedTopMyGroupsData.getFeedTopDataButtonList().get(i).getIconBgColor() != null && feedTopMyGroupsData.getFeedTopDataButtonList().get(i).getIconBgColor().isEmpty())
                    feedTopMyGroupsData.getFeedTopDataButtonList().get(i).setIconBgColor("#6CB1EB");
            }
            llMyGroupsHeaderContainer.setVisibility(View.VISIBLE);
            if (feedTopMyGroupsData.getAddSeparator() == 1)
                vMyGroupsSeparator.setVisibility(View.VISIBLE);
            else
                vMyGroupsSeparator.setVisibility(View.GONE);
            feedTopMyGroupsAdapter = new FeedTopTopicsAdapter(mActivity, feedTopMyGroupsData.getFeedTopDataButtonList(), this);
            rvFeedTopMyGroups.setAdapter(feedTopMyGroupsAdapter);
            rvFeedTopMyGroups.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests the page at the current mRange, which callers set beforehand; the controller is
     * named to reply to updateFeeds. The parameters are the filter sent, while loadMoreFeeds
     * always uses the stored feedType and feedTypeId fields.
     */
    public void retrieveFeeds(String feedType, String feedTypeId) {
        Log.d("RF", "feedType=" + feedType);
        Log.d("RF", "feedTypeId=" + feedTypeId);
        FeedsController feedsController = new FeedsController(mActivity, "updateFeeds");
        mPendingFeedsController = feedsController;
        feedsController.getFeedsUpdatedStatus(feedType, mRange, feedTypeId, false, mActivity.internetAvailable, "feeds");
    }

    /**
     * Raises the offset by one page of 10 before asking, for example from 10 to 20; the raised
     * mRange is what makes updateFeeds append the reply. The footer is added first so it shows
     * while waiting.
     */
    private void loadMoreFeeds() {
        onLoadMoreStarted();
        mRange += 10;
        FeedsController feedsController = new FeedsController(mActivity, "updateFeeds");
        mPendingFeedsController = feedsController;
        feedsController.getFeedsUpdatedStatus(feedType, mRange, feedTypeId, false, mActivity.internetAvailable, "feeds");
    }

    /**
     * A reply with mRange above zero is treated as an extra page and appended. A reply at zero
     * replaces the whole list and stops the pull-to-refresh spinner.
     */
    public void updateFeeds(Object data) {
        // A reply to an older request (e.g. a page asked for before a topic change) is dropped.
        if (data != mPendingFeedsController) {
            return;
        }
        isFeedLoading = false;
        statusProgress.setVisibility(View.GONE);
        if (mRange > 0) {
            populateMoreFeeds(((FeedsController) data).mFeedDetail);
        } else {
            onLoadMoreComplete();
            populateFeeds(((FeedsController) data).mFeedDetail);
        }
    }

    /**
     * Hides both loaders, then replaces the list. A non-empty list gets a new adapter and the
     * scroll listener that drives paging and the floating post bar. An empty or null result clears
     * the adapter and, since prepareViews always adds the header, shows the no-posts text inside
     * it rather than the separate no-feeds panel. A non-null detail with a null feeds list changes
     * nothing else.
     */
    private void populateFeeds(FeedDetail feedDetail) {
        loadingPosts.setVisibility(View.GONE);
        llLoadingFeedTopFeed.setVisibility(View.GONE);
        this.mFeedDetail = feedDetail;
        if (this.mFeedDetail != null) {
            if (this.mFeedDetail.feeds != null) {
                Log.d("feedSize", String.valueOf(feedDetail.feeds.size()));
                if (!this.mFeedDetail.feeds.isEmpty()) {
                    tvNoPosts.setVisibility(View.GONE);
                    ((LinearLayout) vRootView.findViewById(R.id.no_feeds_ll)).setVisibility(View.GONE);
                    feedsAdapter = new FeedsAdapter(mActivity, this.mFeedDetail.feeds);
                    lvFeeds.setVisibility(View.VISIBLE);
                    lvFeeds.setAdapter(feedsAdapter);
                    lvFeeds.setOnScrollListener(scrollListener);
                } else {
                    lvFeeds.setAdapter(null);
                    feedsAdapter = null;
                    lvFeeds.setVisibility(View.VISIBLE);
                    if (lvFeeds.getHeaderViewsCount() > 0) {
                        tvNoPosts.setVisibility(View.VISIBLE);
                        ((LinearLayout) vRootView.findViewById(R.id.no_feeds_ll)).setVisibility(View.GONE);

                    } else
                        ((LinearLayout) vRootView.findViewById(R.id.no_feeds_ll)).setVisibility(View.VISIBLE);
                }
            }
        } else {
            loadingPosts.setVisibility(View.GONE);
            lvFeeds.setAdapter(null);
            feedsAdapter = null;
            lvFeeds.setVisibility(View.VISIBLE);
            if (lvFeeds.getHeaderViewsCount() > 0) {
                tvNoPosts.setVisibility(View.VISIBLE);
                ((LinearLayout) vRootView.findViewById(R.id.no_feeds_ll)).setVisibility(View.GONE);

            } else
                ((LinearLayout) vRootView.findViewById(R.id.no_feeds_ll)).setVisibility(View.VISIBLE);
        }
        // A stored notification is handled once, after the first fresh list. The chat id is
        // cleared, the target screen is chosen by notification type, and the flag is reset at the
        // end so later refreshes skip this block. An empty type only resets the flag.
        if (AppSharedPreferences.getInstance(mActivity).getNotification()) {
            AppSharedPreferences.getInstance(mActivity).setChatId("");
            if (!AppSharedPreferences.getInstance(mActivity).getNotificationType().equalsIgnoreCase("")) {
                if (AppSharedPreferences.getInstance(mActivity).getNotificationType().equalsIgnoreCase("chat")) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("header", "");
                        // For chat, the conversation id is read from the notification home URL
                        // preference.
                        bundle.putString("chatid", AppSharedPreferences.getInstance(mActivity).getNotificationHomeUrl());
                        MessagesFragment fragment = new MessagesFragment();
                        fragment.setArguments(bundle);
                        mActivity.pushFragments(mActivity.mCurrentTab, fragment, false, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (AppSharedPreferences.getInstance(mActivity).getNotificationType().equalsIgnoreCase("people")) {
                    ProfileDetailFragment profileFragment = new ProfileDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("StudentName", "");
                    bundle.putString("StudentId", AppSharedPreferences.getInstance(mActivity).getNotificationTypeId());
                    profileFragment.setArguments(bundle);
                    mActivity.pushFragments(mActivity.mCurrentTab, profileFragment, true, true);
                } else if (AppSharedPreferences.getInstance(mActivity).getNotificationType().equalsIgnoreCase("feed")) {

                    // Feed notifications go to the user-feeds screen for the stored type id.
                    Navigator.getInstance().navigateToUserFeeds(mActivity, "feed", AppSharedPreferences.getInstance(mActivity).getNotificationTypeId());

                } else {
                    /**
                     * Navigate to Event Detail Screen when got a notification
                     */
                    Navigator.getInstance().navigateToEventDetail(LandingPageActivity.getInstance(), AppSharedPreferences.getInstance(mActivity).getNotificationMessage(), AppSharedPreferences.getInstance(mActivity).getNotificationTypeId());
                }
            }
            AppSharedPreferences.getInstance(mActivity).setNotification(false);
        }
    }

    /**
     * Appends a page to the list already held in mFeedDetail and refreshes the adapter; an empty
     * or null page adds nothing. mRange is not rolled back, so the next scroll to the bottom asks
     * for the following offset, for example 30 after an empty page at 20. It relies on
     * populateFeeds having already set mFeedDetail and feedsAdapter.
     */
    private void populateMoreFeeds(FeedDetail page) {
        isLoadingMore = false;
        loadingPosts.setVisibility(View.GONE);
        if (page != null) {
            if (page.feeds != null) {
                Log.d("feedMoreSize", String.valueOf(page.feeds.size()));
                if (!page.feeds.isEmpty()) {
                    this.mFeedDetail.feeds.addAll(page.feeds);
                    feedsAdapter.notifyDataSetChanged();
                }
            }
        }
        // Always runs, so the footer is removed and isLoadingMore is cleared whatever the reply.
        onLoadMoreComplete();
    }

    /**
     * The footer is built once and reused by every page request; its loader takes the header
     * color.
     */
    private void initializeLoadMore() {
        loadMoreFooter = ((LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.footer_loading, null, false);
        ProgressWheel progressWheel = (ProgressWheel) loadMoreFooter
                .findViewById(R.id.loaderfooter);
        progressWheel.setBarColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));
    }

    /**
     * In a web tab, Back first steps back through that page's history and only leaves the screen
     * when there is none. In Posts, or before any tab callback has set mCurrentTab, the base class
     * decides.
     */
    @Override
    public boolean onBackPressed() {
        if (mCurrentTab.equals(TAB_NEWS)) {
            if (vwNewsWebview.canGoBack()) {
                vwNewsWebview.goBack();
                return true;
            }
            return super.onBackPressed();
        } else if (mCurrentTab.equals(TAB_SOCIAL)) {
            if (vwSocialWebview.canGoBack()) {
                vwSocialWebview.goBack();
                return true;
            }
            return super.onBackPressed();
        }
        return super.onBackPressed();
    }

    /**
     * Drives paging and the floating write-post bar for lvFeeds. It is attached only when a
     * non-empty list is shown.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        private int currentFirstVisibleItem;
        private int currentVisibleItemCount;
        private int currentTotalItemCount;
        private int currentScrollState;

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            this.currentScrollState = scrollState;
            this.isScrollCompleted();
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            this.currentFirstVisibleItem = firstVisibleItem;
            this.currentVisibleItemCount = visibleItemCount;
            this.currentTotalItemCount = totalItemCount;
            // Only lists with more than one row, meaning the header plus at least one post, move
            // the floating bar.
            if (totalItemCount > 1) {
                if (view.getId() == lvFeeds.getId()) {
                    final int currentFirstVisibleItem = lvFeeds.getFirstVisiblePosition();
                    // Scrolling down, where the first visible position grows, hides the floating
                    // write-post bar; scrolling up shows it and fades it back in.
                    if (currentFirstVisibleItem > mLastFirstVisibleItem) {
                        llFloatingWritePost.setVisibility(View.GONE);
                        llFloatingWritePost.animate().alpha(0);
                    } else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
                        if (mLastFirstVisibleItem == 1) {
                            llFloatingWritePost.setVisibility(View.GONE);
                        }
                        llFloatingWritePost.setVisibility(View.VISIBLE);
                        llFloatingWritePost.animate().alpha(1);
                        Log.i("a", "scrolling up...");
                    }
                }

                // At the very top, the header's own write-post row is on screen, so the floating
                // bar is hidden.
                if (currentFirstVisibleItem == 0) {
                    llFloatingWritePost.setVisibility(View.GONE);
                }

                mLastFirstVisibleItem = currentFirstVisibleItem;
            }
        }

        // Runs only when the scroll state changes. Paging starts once the adapter holds at least
        // 10 posts, the last row is visible and no page is loading. Example: the header plus 10
        // posts gives 11 rows; first visible 5 plus 6 visible rows reaches 11, so the next page is
        // requested. Lists with fewer than 10 posts never page.
        private void isScrollCompleted() {
            if (feedsAdapter != null && feedsAdapter.getCount() >= 10) {
                if (this.currentFirstVisibleItem + this.currentVisibleItemCount == this.currentTotalItemCount) {
                    if (this.currentTotalItemCount != 0 && !isLoadingMore) {
                        // Set before loadMoreFeeds so that a state change arriving in the meantime
                        // cannot start a second request.
                        isLoadingMore = true;
                        loadMoreFeeds();
                    }
                }
            }
        }

        // Starts every visible video that is not already playing. List position i maps to feed i -
        // 1 because row 0 is the header, and the child index is the position minus the first
        // visible position. It returns early when the visible range runs past the feed list, for
        // example onto the footer; errors are only logged.
        private void playFirstVisibleVideo() {
            try {
                if ((lvFeeds.getFirstVisiblePosition() + 1) > mFeedDetail.feeds.size() || lvFeeds.getLastVisiblePosition() > mFeedDetail.feeds.size())
                    return;
                for (int i = lvFeeds.getFirstVisiblePosition() + 1; i < lvFeeds.getLastVisiblePosition() + 1; i += 1) {
                    if (mFeedDetail.feeds.get(i - 1).subtype.equalsIgnoreCase("video")) {
                        McoyVideoView v = (McoyVideoView)
                                lvFeeds.getChildAt(i - lvFeeds.getFirstVisiblePosition()).findViewById(R.id.feed_list_item_vv_video_container);
                        if (!v.isPlaying) {
                            v.playNewVideo();
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("Video playback error", e.toString());
            }
        }
    };

    /**
     * Uses the same header offset as above: list position i reads feed i - 1, and only video posts
     * that are not playing are started.
     */
    private void playFirstVisibleVideoForTheFirstTime() {
        for (int i = lvFeeds.getFirstVisiblePosition() + 1; i < lvFeeds.getLastVisiblePosition() + 1; i += 1) {
            if (mFeedDetail.feeds.get(i - 1).subtype.equalsIgnoreCase("video")) {
                McoyVideoView v = (McoyVideoView)
                        lvFeeds.getChildAt(i).findViewById(R.id.feed_list_item_vv_video_container);
                if (!v.isPlaying) {
                    v.playNewVideo();
                }
            }
        }
    }

    /**
     * Passes the current feed detail so the base class can resolve the hashtag against the posts
     * on screen.
     */
    public void onhashtagClick(CharSequence hashtag, int position, boolean isContent) {
        onHashTagClicked(hashtag, position, isContent, mFeedDetail);
    }

    /**
     * Hands the post to the base class's options dialog, together with the current list that the
     * dialog works on.
     */
    public void deleteFeeds(String feedId, String feedType, int position, String writerId, int bookmarked, boolean isDeletable) {
        moreOptionsDialog(mActivity, feedId, feedType, position, bookmarked, isDeletable, mFeedDetail);
    }

    /**
     * Any non-zero bookmark value from the controller marks the post as bookmarked (1), and zero
     * unmarks it. feedPosition indexes mFeedDetail.feeds directly, without the header offset used
     * for list rows.
     */
    public void bookMarkPost(Object data) {
        EventsController eventController = (EventsController) data;
        if (eventController.bookmark != 0)
            mFeedDetail.feeds.get(eventController.feedPosition).bookmarked = 1;
        else
            mFeedDetail.feeds.get(eventController.feedPosition).bookmarked = 0;
        feedsAdapter.notifyDataSetChanged();
    }

    /**
     * Refetches the first page with the current filter, so the reply replaces the list.
     */
    public void refreshFeeds() {
        Toast.makeText(mActivity, "Post Deleted Successfully", Toast.LENGTH_SHORT).show();
        mRange = 0;
        retrieveFeeds(feedType, feedTypeId);
    }

    /**
     * Looks up a translated label for the new-post prompt. An empty result keeps the layout text
     * and leaves the floating label's visibility unchanged.
     */
    private void doTranslation() {
        String value = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.feed_writenewpost));
        if (!value.isEmpty()) {
            tvWritePost.setText(value);
            tvWritePost.setVisibility(View.VISIBLE);
            tvHeaderWritePost.setText(value);
        }
    }

    /**
     * Only the my-groups Show/Hide label is handled. isShown is true only when the strip and all
     * its ancestors are visible, so a strip inside a hidden header counts as hidden and is
     * switched on.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fragment_home_feed_top_my_groups_title_hide_tv) {
            if (rvFeedTopMyGroups.isShown()) {
                tvHideMygroups.setText("Show");
                rvFeedTopMyGroups.setVisibility(View.GONE);
            } else {
                tvHideMygroups.setText("Hide");
                rvFeedTopMyGroups.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * "0" is the all-posts choice and clears the filter; any other id filters by topic. The offset
     * resets so the reply replaces the list, a footer left from a pending page is removed, and the
     * list is emptied with the header loader shown until updateFeeds arrives.
     */
    @Override
    public void loadTopicFeed(String feedTypeId) {
        this.feedTypeId = feedTypeId;
        this.feedType = "topic";
        if (feedTypeId.equalsIgnoreCase("0")) {
            this.feedTypeId = "";
            this.feedType = "";
        }
        mRange = 0;
        if (isLoadingMore)
            lvFeeds.removeFooterView(loadMoreFooter);
        tvNoPosts.setVisibility(View.GONE);
        lvFeeds.setAdapter(null);
        llLoadingFeedTopFeed.setVisibility(View.VISIBLE);
        retrieveFeeds(this.feedType, this.feedTypeId);
    }
}
