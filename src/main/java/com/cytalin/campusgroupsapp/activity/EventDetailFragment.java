/*
 * Shows one event's detail page and its recent posts. Arguments supply EventId and EventName.
 * onActivityCreated binds the views and starts two EventsController requests: one for the event
 * detail and one for the first page of recent posts. Results come back through public methods
 * whose names match the strings given to each controller, such as updateEventDetail,
 * onRecentPostsRetrieved and bookMark. mEvent stays null until the detail arrives; many click and
 * menu handlers read it, and loading it rebuilds the options menu. Recent posts are paged ten at a
 * time through range, isLoading and loadMore, driven by the list's scroll listener.
 */
package com.cytalin.campusgroupsapp.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ShareCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.FeedsAdapter;
import com.cytalin.campusgroupsapp.adapters.GroupMembersAdapter;
import com.cytalin.campusgroupsapp.adapters.GroupPhotosAdapter;
import com.cytalin.campusgroupsapp.controller.EventsController;
import com.cytalin.campusgroupsapp.customview.BackToAttendanceSurfaceView;
import com.cytalin.campusgroupsapp.customview.ExpandableTextView;
import com.cytalin.campusgroupsapp.customview.ProgressWheel;
import com.cytalin.campusgroupsapp.customview.RoundedImageView;
import com.cytalin.campusgroupsapp.database.AppDatabase;
import com.cytalin.campusgroupsapp.interfaces.BackToAttendanceCallback;
import com.cytalin.campusgroupsapp.model.Event;
import com.cytalin.campusgroupsapp.model.FeedDetail;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.DialogProvider;
import com.cytalin.campusgroupsapp.utils.FontProvider;
import com.cytalin.campusgroupsapp.utils.Navigator;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

/**
 * One onClick switch, keyed on view id, handles taps for every view that registers this fragment
 * as its listener. The BackToAttendanceCallback side receives touches from the surface view that
 * populateEventDetail may add.
 */
public class EventDetailFragment extends FeedsBaseFragment implements View.OnClickListener, BackToAttendanceCallback {
    /**
     * eventId and eventName first come from the arguments and are replaced by the loaded event's
     * id and title. shareEventStr and bookmarkStr are filled by doTranslation.
     */
    private String eventId, eventName, bookmarkStr, bmarkString, shareEventStr;
    private View vRootView;
    private NestedScrollView nestedScrollView;
    private LinearLayout llEventDesc, llEventDetailDesc;
    private TextView tvTitle, tvAttendeesCount, tvYes, tvNo, tvEventType, tvVenue, tvLocation, tvDescription, tvFeedCount, tvReadMore,
            tvTicketsCount, tvGroupName, tvRecentPostsTitle, tvDetailsDescription, tvDetailReadMore,
            tvEventDate, tvEventTime, tvFeeds, tvEventStatus, tvAgenda, tvAgendaCount, tvSpeakers, tvSpeakersCount, tvTicketsTitle, tvTicketsDesc;
    private ImageView ivCover, ivBackNavigation, ivDownloadCalendar, fragmentEventDetailIvQrCode, ivFragmentEventDetailAttendees, ivAttendeesView, ivLocationArrow;
    private FrameLayout flAnimationContainer;
    private RelativeLayout rlActivityFeedsEventContainer, rlAgendaContainer, rlSpeakerContainer, rlAddressContainer, rlAttendeesContainer;
    private FrameLayout flDetailViewLayout;
    private RecyclerView rvAttendees, rvPhotos;
    private LinearLayout llRSVPOptions, llGroupContainer, llOptionDetails, llLoadingView, llFoodAvailable;
    private ExpandableTextView tvFoodDescription;
    private TextView tvFoodReadMore;
    /**
     * Descriptions measured at more than this many lines are clipped to it, and a read-more link
     * is shown.
     */
    private static final int MAX_LINES = 4;
    private Toolbar mToolbar, mToolbar_header;
    /**
     * The three line counts hold each description's full measured height, so read-more can restore
     * it. selectedPosition is the post index chosen in deleteFeeds, which refreshFeeds later
     * removes.
     */
    private int mCurrentLineCount, mCurrentFoodLineCount, mCurrentDetailLineCount, selectedPosition;
    /**
     * Null until populateEventDetail receives a non-null event. The menu, RSVP, ticket, map and
     * attendee handlers all read it.
     */
    private Event mEvent;
    private DisplayImageOptions mImageLoaderOptions;
    private ListView lvRecentPosts;
    private FeedsAdapter recentPostsAdapter;
    private FeedDetail mFeedDetail;
    private RoundedImageView ivGroupLogo;
    private Menu menu;
    private ProgressWheel progressWheel;
    /**
     * isLoading stops the scroll listener from asking for another page while one is pending.
     * loadMore is true only when the last page held at least ten posts.
     */
    private boolean isLoading, loadMore;
    private View loadMoreFooter;
    private BackToAttendanceSurfaceView backToAttendanceSurfaceView;
    /**
     * Offset of the next recent-posts page: 0 for the first, then raised by 10 for each page the
     * scroll listener requests.
     */
    private int range = 0;

    /**
     * The overflow button is found by its content description on each global layout pass, because
     * the toolbar creates it lazily. The listener removes itself once the tint has been applied.
     * color is passed straight to setColorFilter.
     */
    public static void setOverflowButtonColor(final AppCompatActivity activity, final int color) {
        // The overflow button is matched by this content-description string, not by an id.
        final String overflowDescription = activity.getString(R.string.abc_action_menu_overflow_description);
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        final ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final ArrayList<View> outViews = new ArrayList<>();
                // FIND_VIEWS_WITH_CONTENT_DESCRIPTION makes the search compare content
                // descriptions instead of displayed text.
                decorView.findViewsWithText(outViews, overflowDescription,
                        View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
                // If the overflow button does not exist yet, the listener stays registered and
                // tries again on the next layout pass.
                if (outViews.isEmpty()) {
                    return;
                }
                // Only the first match is tinted, and the cast expects it to be an
                // AppCompatImageView.
                AppCompatImageView overflow = (AppCompatImageView) outViews.get(0);
                overflow.setColorFilter(color);
                // Removing the listener only after a successful tint ends the repeated searches on
                // later layout passes.
                decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    public EventDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected would not
        // be invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        vRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_event_detail_new, container, false);
        return vRootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled id returns true to consume the selection; ids not matched here go to the
        // superclass.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            mActivity.popFragments();
            return true;
        } else if (id == R.id.event_option_action_edit) {
            // Edit opens only once the event has loaded and has a non-empty edit URL. The URL and
            // a fixed "Edit Event" name are passed to a web-view fragment.
            if (mEvent != null && !mEvent.getEditEventUrl().isEmpty()) {
                MenuWebviewFragment mWebview = new MenuWebviewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("name", "Edit Event");
                bundle.putString("url", mEvent.getEditEventUrl());
                mWebview.setArguments(bundle);
                mActivity.pushFragments(mActivity.mCurrentTab, mWebview, true, true);
            }
            return true;
        } else if (id == R.id.event_option_action_chekin) {
            openCheckinAttendeesScreen();
            return true;
        } else if (id == R.id.event_option_action_turn_on_notifications) {
            // Consumed without further action. onCreateOptionsMenu keeps this item hidden.
            return true;
        } else if (id == R.id.event_option_action_my_schedule) {
            // The schedule dialog needs the loaded event's id, RSVP link and title.
            if (mActivity != null && mEvent != null && mEvent.id != null) {
                DialogProvider.getInstance().showMyScheduleOptionsDialog(mActivity, mEvent.id, mEvent.rsvpLink, mEvent.title);
            }
            return true;
        } else if (id == R.id.event_option_action_bookmark) {

            // "bookMark" matches this fragment's bookMark method, which updates the item once the
            // controller has a result.
            EventsController mEventsController = new EventsController(mActivity, "bookMark");
            MenuItem mItem = menu.findItem(R.id.event_option_action_bookmark);

            // The item's current title picks the direction: "Save" sends true to add the bookmark,
            // and anything else sends false. Only bookMark and onCreateOptionsMenu set this title,
            // and only to "Save" or "Unsave", so the literal comparison holds.
            if (mItem.getTitle().equals("Save")) {
                mEventsController.retrieveBookmarkEvents("event", mEvent.id, true);
            } else {
                mEventsController.retrieveBookmarkEvents("event", mEvent.id, false);
            }

            return true;
        } else if (id == R.id.event_option_action_share) {
            shareEvent();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the controller's bookmark flag. Non-zero means the event is bookmarked, so the item
     * becomes "Unsave" with the saved icon; zero turns it back to "Save" with the unsaved icon.
     */
    public void bookMark(Object mObj) {
        int mBookMarkcurrentStatus = ((EventsController) mObj).bookmark;
        if (mBookMarkcurrentStatus != 0) {
            MenuItem item = menu.findItem(R.id.event_option_action_bookmark);
            item.setTitle("Unsave");
            Drawable mDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.saved, null);
            setBookMarkMenuSaveIcon(item, mDrawable);
        } else {
            MenuItem item = menu.findItem(R.id.event_option_action_bookmark);
            item.setTitle("Save");
            Drawable mDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.unsaved, null);
            setBookMarkMenuSaveIcon(item, mDrawable);
        }
    }

    /**
     * SRC_ATOP keeps the icon's shape and paints it in the header color from preferences. A null
     * drawable leaves the item's icon as it was.
     */
    public void setBookMarkMenuSaveIcon(MenuItem item, Drawable drawable) {
        if (drawable != null) {
            PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
            drawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), mMode);
            item.setIcon(drawable);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // prepareViews must come first: it sets eventName from the arguments, and prepareToolBar
        // shows eventName as the toolbar title.
        prepareViews();
        prepareToolBar();
        if (mActivity != null) {
            AppUtility.controlKeyboard(mActivity, false);
            mActivity.googleAnalytics("EventDetailFragment Screen");
        }
    }

    /**
     * Reads the arguments, binds every view and listener, and starts the detail request and the
     * first-page posts request. getArguments() must not be null here.
     */
    private void prepareViews() {
        Bundle mbundle = getArguments();
        // A missing key leaves the field unchanged.
        if (mbundle.getString("EventName") != null)
            eventName = mbundle.getString("EventName");
        if (mbundle.getString("EventId") != null)
            eventId = mbundle.getString("EventId");


        lvRecentPosts = (ListView) vRootView.findViewById(R.id.fragment_event_detail_recent_posts_lv);
        // The event detail layout is inflated as the header row of the recent-posts list, so
        // details and posts scroll as one list. ListView's view lookup also searches its header
        // views, which is why the vRootView.findViewById calls below find views inside this
        // header.
        View mHeaderView = LayoutInflater.from(mActivity).inflate(R.layout.event_detail_view, null);
        lvRecentPosts.addHeaderView(mHeaderView);
        // The status bar takes the same header color that tints the icons and progress wheels on
        // this screen.
        AppUtility.changeStatusBarColor(mActivity, AppSharedPreferences.getInstance(mActivity).getHeaderColor());

        ivCover = (ImageView) vRootView.findViewById(R.id.fragment_event_detail_iv_cover);
        tvTitle = (TextView) vRootView.findViewById(R.id.fragment_event_detail_tv_title);
        tvEventType = (TextView) vRootView.findViewById(R.id.fragment_event_detail_tv_type);
        ivBackNavigation = (ImageView) vRootView.findViewById(R.id.backnavigationiv);
        changeIconColor(R.drawable.barrow, ivBackNavigation);
        ivBackNavigation.setOnClickListener(this);
        tvEventStatus = (TextView) vRootView.findViewById(R.id.fragment_event_detail_tv_status);
        flDetailViewLayout = (FrameLayout) vRootView.findViewById(R.id.activity_event_detail_main_content);

        llRSVPOptions = (LinearLayout) vRootView.findViewById(R.id.fragment_event_detail_ll_rsvp_options);
        tvYes = (TextView) vRootView.findViewById(R.id.fragment_event_detail_tv_yes);
        fragmentEventDetailIvQrCode = (ImageView) vRootView.findViewById(R.id.fragment_event_detail_iv_qr_code);
        // The QR icon is tinted white, not with the header color used by the back arrow.
        changeWhiteIconColor(R.drawable.icon_active_qrcode, fragmentEventDetailIvQrCode);
        tvNo = (TextView) vRootView.findViewById(R.id.fragment_event_detail_tv_no);
        tvTicketsCount = (TextView) vRootView.findViewById(R.id.fragment_event_detail_tv_tickets_count);
        rlAddressContainer = (RelativeLayout) vRootView.findViewById(R.id.fragment_event_detail_rl_address_container);
        tvEventDate = (TextView) vRootView.findViewById(R.id.fragment_event_detail_tv_date);
        tvEventTime = (TextView) vRootView.findViewById(R.id.fragment_event_detail_tv_time);
        ivDownloadCalendar = (ImageView) vRootView.findViewById(R.id.fragment_event_detail_iv_download_to_calendar);
        tvFeeds = (TextView) vRootView.findViewById(R.id.fragment_event_detail_tv_feed);
        tvFeedCount = (TextView) vRootView.findViewById(R.id.fragment_event_detail_tv_feed_count);
        rlAttendeesContainer = (RelativeLayout) vRootView.findViewById(R.id.fragment_event_detail_rl_attendees_container);
        // Opens the attendee list for the loaded event. It reads mEvent.id, so it depends on the
        // detail having arrived.
        rlAttendeesContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                AttendeesFragment mAttendee = new AttendeesFragment();
                mBundle.putString("EventId", mEvent.id);
                mAttendee.setArguments(mBundle);
                mActivity.pushFragments(mActivity.mCurrentTab, mAttendee, true, true);
            }
        });
        rvAttendees = (RecyclerView) vRootView.findViewById(R.id.activity_group_detail_rv_members);
        tvAttendeesCount = (TextView) vRootView.findViewById(R.id.activity_group_detail_tv_members_count);
        tvAttendeesCount.setOnClickListener(this);
        ivAttendeesView = (ImageView) vRootView.findViewById(R.id.activity_group_detail_iv_members);
        rlAgendaContainer = (RelativeLayout) vRootView.findViewById(R.id.fragment_event_detail_rl_agenda_container);
        tvAgenda = (TextView) vRootView.findViewById(R.id.fragment_event_detail_tv_agenda);
        tvAgendaCount = (TextView) vRootView.findViewById(R.id.fragment_event_detail_tv_agenda_count);
        rlSpeakerContainer = (RelativeLayout) vRootView.findViewById(R.id.fragment_event_detail_rl_speakers_container);
        tvSpeakers = (TextView) vRootView.findViewById(R.id.fragment_event_detail_tv_speakers);
        tvSpeakersCount = (TextView) vRootView.findViewById(R.id.fragment_event_detail_tv_speakers_count);
        llGroupContainer = (LinearLayout) vRootView.findViewById(R.id.fragment_event_detail_ll_group_container);
        ivGroupLogo = (RoundedImageView) vRootView.findViewById(R.id.fragment_event_detail_iv_group_logo);
        tvGroupName = (TextView) vRootView.findViewById(R.id.fragment_event_detail_tv_groupname);
        tvVenue = (TextView) vRootView.findViewById(R.id.fragment_event_detail_tv_venue);
        tvLocation = (TextView) vRootView.findViewById(R.id.fragment_event_detail_tv_location);
        ivLocationArrow = (ImageView) vRootView.findViewById(R.id.fragment_event_detail_iv_location_arrow);
        tvDescription = (TextView) vRootView.findViewById(R.id.fragment_event_detail_tv_description);
        tvDetailsDescription = (TextView) vRootView.findViewById(R.id.fragment_event_details_tv_description);
        tvReadMore = (TextView) vRootView.findViewById(R.id.fragment_event_detail_tv_read_more);
        tvDetailReadMore = (TextView) vRootView.findViewById(R.id.fragment_event_details_tv_read_more);
        llOptionDetails = (LinearLayout) vRootView.findViewById(R.id.fragment_event_detail_ll_options);
        rvPhotos = (RecyclerView) vRootView.findViewById(R.id.fragment_event_detail_rv_photos);
        rlActivityFeedsEventContainer = (RelativeLayout) vRootView.findViewById(R.id.activit_feeds_event_rl);
        rlActivityFeedsEventContainer.setOnClickListener(this);
        rlAgendaContainer.setOnClickListener(this);
        ivFragmentEventDetailAttendees = (ImageView) vRootView.findViewById(R.id.fragment_event_detail_iv_attendees);
        ivFragmentEventDetailAttendees.setOnClickListener(this);

        tvYes.setTypeface(FontProvider.getInstance().tfBold);
        tvNo.setTypeface(FontProvider.getInstance().tfBold);
        tvEventTime.setTypeface(FontProvider.getInstance().tfRobotoLight);
        tvDescription.setTypeface(FontProvider.getInstance().tfRobotoLight);
        tvDetailsDescription.setTypeface(FontProvider.getInstance().tfRobotoLight);
        llEventDesc = (LinearLayout) vRootView.findViewById(R.id.fragment_event_detail_description_container);
        llEventDetailDesc = (LinearLayout) vRootView.findViewById(R.id.fragment_event_details_description_container);

        ProgressWheel eventDetailViewProgressWheel = (ProgressWheel) vRootView.findViewById(R.id.customprogresswheel);
        eventDetailViewProgressWheel.setBarColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));
        llLoadingView = (LinearLayout) vRootView.findViewById(R.id.fragment_home_ll_loading_posts);
        tvTicketsTitle = (TextView) vRootView.findViewById(R.id.fragment_event_detail_tickets_title_tv);
        tvTicketsDesc = (TextView) vRootView.findViewById(R.id.fragment_event_detail_tickets_desc_tv);
        llFoodAvailable = (LinearLayout) vRootView.findViewById(R.id.fragment_event_details_food_container);
        tvFoodDescription = (ExpandableTextView) vRootView.findViewById(R.id.fragment_event_detail_food_tv_description);
        tvFoodReadMore = (TextView) vRootView.findViewById(R.id.fragment_event_detail_food_tv_read_more);


        // Each RecyclerView gets its own LinearLayoutManager, because a layout manager can be
        // attached to only one RecyclerView at a time.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager.setReverseLayout(false);
        rvAttendees.setLayoutManager(linearLayoutManager);

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(mActivity);
        linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager1.setReverseLayout(false);
        rvPhotos.setLayoutManager(linearLayoutManager1);

        /**
         * Defines group banner image options
         */
        mImageLoaderOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.groups_sample_cover)
                .showImageOnFail(R.drawable.groups_sample_cover)
                .cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        LinearLayout mLinearLayout = (LinearLayout) vRootView.findViewById(R.id.writepostll);
        ImageView writepost = (ImageView) vRootView.findViewById(R.id.fragment_home_iv_write_postiv);
        mLinearLayout.setOnClickListener(this);
        writepost.setOnClickListener(this);
        //Back to attendance view
        flAnimationContainer = (FrameLayout) vRootView.findViewById(R.id.back_to_attendance_animation_container_fl);
        progressWheel = (ProgressWheel) vRootView.findViewById(R.id.customprogresswheel);
        progressWheel.setBarColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));
        tvRecentPostsTitle = (TextView) vRootView.findViewById(R.id.fragment_event_detail_recent_posts_title_tv);
        // The footer must be inflated before the scroll listener can call retrieveRecentPosts,
        // which adds it to the list.
        initializeLoadMore();
        lvRecentPosts.setOnScrollListener(scrollListener);

        updateEventsPage();
        // Starting at 0 sends retrieveRecentPosts down its first-page path, which resets loadMore.
        range = 0;
        retrieveRecentPosts(range);
        tvSpeakers.setOnClickListener(this);
        tvSpeakersCount.setOnClickListener(this);
        ivDownloadCalendar.setOnClickListener(this);
        llOptionDetails.setOnClickListener(this);
        rlAddressContainer.setOnClickListener(this);
        llGroupContainer.setOnClickListener(this);
        // The fragment's onClick handles this container's id with the same AttendeesFragment
        // navigation.
        rlAttendeesContainer.setOnClickListener(this);

    }

    /**
     * Builds the load-more footer once and tints its spinner. retrieveRecentPosts adds this single
     * view to the list, and onRecentPostsRetrieved removes it.
     */
    private void initializeLoadMore() {
        LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadMoreFooter = mInflater.inflate(R.layout.footer_loading, null, false);
        ProgressWheel loadingProgressWheel = (ProgressWheel) loadMoreFooter.findViewById(R.id.loaderfooter);
        loadingProgressWheel.setBarColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));
    }

    /**
     * Looks up translated titles for the share, check-in and add-to-schedule items. Share and
     * check-in are retitled only when all three lookups are non-empty. The bookmark item's title
     * is not touched here, which keeps the "Save" comparison in onOptionsItemSelected working.
     */
    private void doTranslation() {
        shareEventStr = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.eventdetail_shareevent));
        String checkInAttendesStr = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.eventdetail_checkinattendees));
        bookmarkStr = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.eventdetail_bookmark));
        String addToMyScheduleStr = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.eventdetail_addtomyschedule));
        if (!shareEventStr.isEmpty() && !checkInAttendesStr.isEmpty() && !addToMyScheduleStr.isEmpty()) {
            menu.findItem(R.id.event_option_action_share).setTitle(shareEventStr);
            menu.findItem(R.id.event_option_action_chekin).setTitle(checkInAttendesStr);
        }

    }

    /**
     * "updateEventDetail" matches the method below that receives the result. The activity's
     * internetAvailable flag is passed along with the event id.
     */
    public void updateEventsPage() {
        EventsController mEventController = new EventsController(mActivity, "updateEventDetail");
        mEventController.getUpdatedStatusEventDetail(eventId, mActivity.internetAvailable);
    }

    /**
     * Passes the controller's event to populateEventDetail; a null event there switches the page
     * to its no-network view.
     */
    public void updateEventDetail(Object mObject) {
        populateEventDetail(((EventsController) mObject).mEvent);
    }

    /**
     * Rules by range: 0 clears loadMore and always asks for the first page; a positive range asks
     * only when loadMore is true, showing the footer first; a negative range does nothing. For
     * example, a first page of 10 posts sets loadMore. Scrolling to the bottom then calls this
     * with 10, which adds the footer and sends the request.
     */
    public void retrieveRecentPosts(int range) {
        if (range == 0) {
            loadMore = false;
        } else if (range > 0) {
            if (loadMore) {
                lvRecentPosts.addFooterView(loadMoreFooter);
            } else {
                return;
            }
        } else {
            return;
        }
        // "onRecentPostsRetrieved" matches the method that receives the page.
        EventsController eventsController = new EventsController(mActivity, "onRecentPostsRetrieved");
        eventsController.retrieveRecentPosts("event", range, eventId, mActivity.internetAvailable);
    }

    /**
     * Handles one page of posts. The footer is removed only when loadMore is true, because
     * retrieveRecentPosts adds it only in that state. A page of ten or more posts re-enables
     * loadMore, so a page of 4 ends paging.
     */
    public void onRecentPostsRetrieved(Object mObject) {
        llLoadingView.setVisibility(View.GONE);
        FeedDetail mRecentPostsDetail;
        if (loadMore) {
            lvRecentPosts.removeFooterView(loadMoreFooter);
            loadMore = false;
        }
        if ((mRecentPostsDetail = ((EventsController) mObject).mRecentPostsDetail) != null) {
            if (!mRecentPostsDetail.feeds.isEmpty()) {
                if (mRecentPostsDetail.feeds.size() >= 10)
                    loadMore = true;
                // The first page replaces the data and creates the adapter. Later pages are
                // appended to mFeedDetail.feeds, the list the adapter was built with, and the
                // adapter is told to refresh.
                if (range == 0) {
                    mFeedDetail = mRecentPostsDetail;
                    recentPostsAdapter = new FeedsAdapter(mActivity, mFeedDetail.feeds);
                    lvRecentPosts.setAdapter(recentPostsAdapter);
                } else {
                    mFeedDetail.feeds.addAll(mRecentPostsDetail.feeds);
                    recentPostsAdapter.notifyDataSetChanged();
                }
                tvRecentPostsTitle.setVisibility(View.VISIBLE);
            } else if ((mFeedDetail == null) || ((mFeedDetail != null) && (mFeedDetail.feeds.isEmpty()))) {
                tvRecentPostsTitle.setVisibility(View.GONE);
                lvRecentPosts.setAdapter(null);
            }
        } else if ((mFeedDetail == null) || ((mFeedDetail != null) && (mFeedDetail.feeds.isEmpty()))) {
            tvRecentPostsTitle.setVisibility(View.GONE);
            lvRecentPosts.setAdapter(null);
        }
        // Clearing isLoading lets the next scroll to the bottom request another page.
        isLoading = false;
    }

    /**
     * Opens the base class's options dialog for the post, and remembers its position for
     * refreshFeeds.
     */
    public void deleteFeeds(String actorId, String feedId, int position, String feedStr, int likes, boolean isOfficer) {
        moreOptionsDialog(mActivity, actorId, feedId, position, likes, isOfficer, mFeedDetail);
        selectedPosition = position;
    }

    /**
     * feedPosition indexes mFeedDetail.feeds. The post's bookmarked field becomes 1 or 0 to match
     * the controller's flag, and the list is redrawn.
     */
    public void bookMarkPost(Object mObject) {
        int mBookMarkcurrentStatus = ((EventsController) mObject).bookmark;
        int mFeedPosition = ((EventsController) mObject).feedPosition;

        if (mBookMarkcurrentStatus != 0) {
            mFeedDetail.feeds.get(mFeedPosition).bookmarked = 1;

        } else {
            mFeedDetail.feeds.get(mFeedPosition).bookmarked = 0;
        }
        recentPostsAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the post remembered by deleteFeeds. When that was the last one, the "recent posts"
     * title is hidden.
     */
    public void refreshFeeds() {

        Toast.makeText(mActivity, "Post Deleted Successfully", Toast.LENGTH_SHORT).show();
        mFeedDetail.feeds.remove(selectedPosition);
        recentPostsAdapter.notifyDataSetChanged();
        if (mFeedDetail.feeds.isEmpty()) {
            tvRecentPostsTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu reference is kept so bookMark, onOptionsItemSelected and doTranslation can find
        // items later.
        this.menu = menu;
        // Clearing before inflating keeps items from being duplicated when invalidateOptionsMenu
        // runs this again.
        menu.clear();
        inflater.inflate(R.menu.event_option_menu_officer, menu);

        // Bookmark, check-in, edit and notifications start hidden. Only a loaded event below can
        // reveal the first three.
        if (menu.findItem(R.id.event_option_action_bookmark) != null) {
            menu.findItem(R.id.event_option_action_bookmark).setVisible(false);
        }
        if (menu.findItem(R.id.event_option_action_chekin) != null) {
            menu.findItem(R.id.event_option_action_chekin).setVisible(false);
        }
        if (menu.findItem(R.id.event_option_action_edit) != null) {
            menu.findItem(R.id.event_option_action_edit).setVisible(false);
        }

        if (menu.findItem(R.id.event_option_action_turn_on_notifications) != null) {
            menu.findItem(R.id.event_option_action_turn_on_notifications).setVisible(false);
        }
        MenuItem item = menu.findItem(R.id.event_option_action_bookmark);
        // mEvent holds this fragment's event once its detail has loaded.
        if (mEvent != null) {
            item.setVisible(true);
            if (mEvent.bookmarked != 0) {
                MenuItem item1 = menu.findItem(R.id.event_option_action_bookmark);
                item1.setTitle("Unsave");
                Drawable mDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.saved, null);

                setBookMarkMenuSaveIcon(item1, mDrawable);
            } else {
                MenuItem item1 = menu.findItem(R.id.event_option_action_bookmark);
                item1.setTitle("Save");
                Drawable mDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.unsaved, null);

                setBookMarkMenuSaveIcon(item1, mDrawable);
            }
            MenuItem mItemEdit = menu.findItem(R.id.event_option_action_edit);
            MenuItem mItemChekin = menu.findItem(R.id.event_option_action_chekin);
            // Edit and check-in are shown only to officers, meaning isOfficer equals 1.
            if (mEvent.isOfficer == 1) {
                mItemEdit.setVisible(true);
                mItemChekin.setVisible(true);
            } else {
                mItemEdit.setVisible(false);
                mItemChekin.setVisible(false);
            }

        }
        // Runs on every rebuild, so the translated titles are reapplied to the new menu.
        doTranslation();
    }

    /**
     * tints the icon with the header color
     */
    private void changeIconColor(int drawableRes, ImageView mImageView) {
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), drawableRes, null);
        PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
        drawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), mMode);
        mImageView.setImageDrawable(drawable);
    }

    /**
     * Same as changeIconColor, but with fixed white instead of the header color.
     */
    private void changeWhiteIconColor(int drawableRes, ImageView mImageView) {
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), drawableRes, null);
        PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
        drawable.setColorFilter(Color.parseColor("#ffffff"), mMode);
        mImageView.setImageDrawable(drawable);
    }

    /**
     * Fills the header view from a loaded event. Each optional section (attendees, agenda,
     * speakers, group, descriptions, food) is hidden when its data is empty, blank or zero. A null
     * event shows the no-network layout instead.
     */
    private void populateEventDetail(final Event mEventDetail) {
        if (mEventDetail != null) {
            RelativeLayout no_network_rl = (RelativeLayout) vRootView.findViewById(R.id.nonetwork_rl);
            no_network_rl.setVisibility(View.GONE);
            LinearLayout event_ll = (LinearLayout) vRootView.findViewById(R.id.event_detail_ll);
            event_ll.setVisibility(View.VISIBLE);
            mEvent = mEventDetail;
            // invalidateOptionsMenu makes onCreateOptionsMenu run again now that mEvent is set, so
            // it can reveal the bookmark and officer items.
            mActivity.invalidateOptionsMenu();
            // The loaded id and title replace the argument values and are used by later requests,
            // navigation and the RSVP web link.
            eventId = mEvent.id;
            eventName = mEvent.title;
            ImageLoader.getInstance().displayImage(UrlProvider.getInstance().buildResourceUrl(mActivity,
                    mEventDetail.eventFlyer), ivCover);
            tvTitle.setText(mEvent.title + "");
            tvTitle.setTypeface(FontProvider.getInstance().tfBold);

            // customerId is a fixed local. The toolbar title is set only when it equals
            // "democonf", ignoring case, and the stored event id is non-empty.
            String customerId = "democampus";
            if (customerId.trim().equalsIgnoreCase("democonf")) {
                if (!AppSharedPreferences.getInstance(mActivity).getVINOEventID().equalsIgnoreCase("") &&
                        AppSharedPreferences.getInstance(mActivity).getVINOEventID() != null)
                    mToolbar.setTitle(mEvent.title);
            }

            tvEventType.setText(mEvent.eventType);
            tvEventType.setTypeface(FontProvider.getInstance().tfSemibold);
            // INVISIBLE, unlike GONE, keeps the status label's space in the layout when the event
            // is not live.
            tvEventStatus.setVisibility((mEvent.isLive != 0) ? View.VISIBLE : View.INVISIBLE);
            // handleRSVPOptions reads mEvent, so it must run after mEvent is assigned above.
            handleRSVPOptions();
            tvEventDate.setText(Html.fromHtml(mEvent.calendarDate + ""));
            tvEventTime.setText(mEvent.startTime + " - " + mEvent.endTime);
            tvEventTime.setTypeface(FontProvider.getInstance().tfRobotoLight);
            // A count of 0 or less leaves the label blank instead of showing "0".
            tvFeedCount.setText(mEvent.activityFeedCount > 0 ? Integer.toString(mEvent.activityFeedCount) : "");
            tvFeedCount.setTypeface(FontProvider.getInstance().tfRobotoLight);

            tvTicketsTitle.setText(mEvent.getEventTicketTitle());
            tvTicketsDesc.setText(mEvent.getEventTicketDescription());

            fragmentEventDetailIvQrCode.setOnClickListener(this);

            // The attendee row needs at least one entry in sixAttendees. Its label uses
            // ticketsSold, so 25 shows "25 Attending".
            if (!mEvent.sixAttendees.isEmpty()) {
                rlAttendeesContainer.setVisibility(View.VISIBLE);
                tvAttendeesCount.setText(mEvent.ticketsSold + " Attending");
                GroupMembersAdapter mGroupMembersAdapter = new GroupMembersAdapter(mActivity, mEvent.sixAttendees);
                rvAttendees.setAdapter(mGroupMembersAdapter);
            } else {
                tvAttendeesCount.setVisibility(View.GONE);
                rlAttendeesContainer.setVisibility(View.GONE);
            }
            if (mEvent.agendaEventsCount > 0) {
                rlAgendaContainer.setVisibility(View.VISIBLE);
                tvAgendaCount.setText(String.valueOf(mEvent.agendaEventsCount));
                tvAgendaCount.setTypeface(FontProvider.getInstance().tfRobotoLight);
            } else {
                rlAgendaContainer.setVisibility(View.GONE);
            }

            if (mEvent.speakersCount > 0) {
                rlSpeakerContainer.setVisibility(View.VISIBLE);
                tvSpeakersCount.setText(String.valueOf(mEvent.speakersCount));
                tvSpeakersCount.setTypeface(FontProvider.getInstance().tfRobotoLight);

            } else {
                rlSpeakerContainer.setVisibility(View.GONE);
            }

            // The group row needs a name that is non-null and not blank after trimming; otherwise
            // it is hidden.
            if (mEvent.groupName != null) {
                if (!mEvent.groupName.trim().equalsIgnoreCase("")) {
                    ImageLoader.getInstance().displayImage(UrlProvider.getInstance().buildResourceUrl(mActivity, mEvent.groupLogoUrl), ivGroupLogo);
                    tvGroupName.setText(mEvent.groupName);
                    tvGroupName.setTypeface(FontProvider.getInstance().tfRobotoLight);
                    llGroupContainer.setVisibility(View.VISIBLE);
                } else {
                    llGroupContainer.setVisibility(View.GONE);
                }
            } else {
                llGroupContainer.setVisibility(View.GONE);
            }

            tvVenue.setText(mEvent.event_location + "");
            tvLocation.setText(mEvent.location + "");
            // A location of "TBD", in any case, hides the arrow and removes the click handler. Any
            // other location makes a tap open the map for event_location.
            if (mEvent.location.equalsIgnoreCase("TBD")) {
                ivLocationArrow.setVisibility(View.GONE);
                rlAddressContainer.setOnClickListener(null);
            } else {
                ivLocationArrow.setVisibility(View.VISIBLE);
                rlAddressContainer.setOnClickListener(this);
            }

            // The photo strip is built from the same sixAttendees list as the attendee row.
            GroupPhotosAdapter mGroupPhotosAdapter = new GroupPhotosAdapter(mActivity, mEvent.sixAttendees);
            rvPhotos.setAdapter(mGroupPhotosAdapter);

            // A null or empty description hides the text, its read-more link and its container
            // together.
            if (mEvent.eventDescription != null) {
                if (!mEvent.eventDescription.equalsIgnoreCase("")) {
                    setEventDescription(mEvent.eventDescription);
                } else {
                    tvDescription.setVisibility(View.GONE);
                    tvReadMore.setVisibility(View.GONE);
                    llEventDesc.setVisibility(View.GONE);
                }
            } else {
                tvDescription.setVisibility(View.GONE);
                tvReadMore.setVisibility(View.GONE);
                llEventDesc.setVisibility(View.GONE);
            }

            // The food section shows only when event_food_provided parses to 1 and the food
            // description is non-empty.
            if (Integer.parseInt(mEvent.event_food_provided) == 1) {
                if (mEvent.event_food_description != null) {
                    if (!mEvent.event_food_description.equalsIgnoreCase("")) {
                        setEventFoodDescription(mEvent.event_food_description);
                    } else {
                        tvFoodDescription.setVisibility(View.GONE);
                        llFoodAvailable.setVisibility(View.GONE);
                    }
                } else {
                    tvFoodDescription.setVisibility(View.GONE);
                    llFoodAvailable.setVisibility(View.GONE);
                }
            } else {
                tvFoodDescription.setVisibility(View.GONE);
                llFoodAvailable.setVisibility(View.GONE);
            }

            if (mEvent.eventDetailedDescription != null) {
                if (!mEvent.eventDetailedDescription.equalsIgnoreCase("")) {
                    setEventDetailDescription(mEvent.eventDetailedDescription);
                } else {
                    tvDetailsDescription.setVisibility(View.GONE);
                    tvDetailReadMore.setVisibility(View.GONE);
                    llEventDetailDesc.setVisibility(View.GONE);
                }
            } else {
                tvDetailsDescription.setVisibility(View.GONE);
                tvDetailReadMore.setVisibility(View.GONE);
                llEventDetailDesc.setVisibility(View.GONE);
            }
            flDetailViewLayout.setVisibility(View.VISIBLE);

            // The preference flag is cleared as soon as it is read, so the overlay is added only
            // once each time the flag is set.
            if (AppSharedPreferences.getInstance(mActivity).getFromCheckinAttendees()) {
                AppSharedPreferences.getInstance(mActivity).setFromCheckinAttendees(false);
                // The container's size is 0 until it has been laid out. Waiting for the global
                // layout pass lets the surface view be built at the real width and height. The
                // listener removes itself first, so it runs only once.
                ViewTreeObserver animationContainerViewTreeObserver = flAnimationContainer.getViewTreeObserver();
                if (animationContainerViewTreeObserver.isAlive()) {
                    animationContainerViewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            flAnimationContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            int flWidth = flAnimationContainer.getWidth();
                            int flHeight = flAnimationContainer.getHeight();
                            // Passing this fragment as the callback routes the surface view's
                            // touches to onBackToAttendanceTouch.
                            backToAttendanceSurfaceView = new BackToAttendanceSurfaceView(mActivity, flWidth, flHeight, EventDetailFragment.this);
                            flAnimationContainer.addView(backToAttendanceSurfaceView);
                        }
                    });
                }
            }

        } else {
            RelativeLayout no_network_rl = (RelativeLayout) vRootView.findViewById(R.id.nonetwork_rl);
            no_network_rl.setVisibility(View.VISIBLE);
            flDetailViewLayout.setVisibility(View.GONE);
        }


    }


    /**
     * One switch on the clicked view's id. A new Bundle is made per click, and some branches
     * replace it with a fresh one. Branches that read mEvent depend on the detail having loaded.
     */
    @Override
    public void onClick(View v) {

        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.writepostll:
                navigateToWriteNewPostScreen(null, null);
                break;
            case R.id.fragment_home_iv_write_postiv:
                Navigator.getInstance().navigateToPhotoChooser(mActivity);
                break;
            case R.id.backnavigationiv:
                mActivity.popFragments();
                break;
            // The three read-more branches restore the full line count measured when the text was
            // set, then hide their link.
            case R.id.fragment_event_detail_tv_read_more:
                tvDescription.setMaxLines(mCurrentLineCount);
                tvReadMore.setVisibility(View.GONE);
                break;
            case R.id.fragment_event_detail_food_tv_read_more:
                tvFoodDescription.setMaxLines(mCurrentFoodLineCount);
                tvFoodReadMore.setVisibility(View.GONE);
                break;
            case R.id.fragment_event_details_tv_read_more:
                tvDetailsDescription.setMaxLines(mCurrentDetailLineCount);
                tvDetailReadMore.setVisibility(View.GONE);
                break;
            case R.id.fragment_event_detail_iv_download_to_calendar:
                // On API 23 and above, calendars need a runtime permission, so the activity checks
                // it first; addEventsToCalendar shows the same dialog as the older-API branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mActivity.calendarPermissionCheck();
                } else {
                    AppUtility.showAddToCalendarDialog(mActivity, mEvent.title, mEvent.eventDateStr,
                            mEvent.startTime, mEvent.eventEndDateStr, mEvent.endTime, mEvent.eventDescription);

                }
                break;
            case R.id.fragment_event_detail_rl_address_container:
                openMap(mEvent.event_location);
                break;
            case R.id.fragment_event_detail_iv_attendees:
            case R.id.fragment_event_detail_rl_attendees_container:
            case R.id.activity_group_detail_tv_members_count:
                AttendeesFragment mAttendeeFragment = new AttendeesFragment();
                bundle.putString("EventId", mEvent.id);
                mAttendeeFragment.setArguments(bundle);
                mActivity.pushFragments(mActivity.mCurrentTab, mAttendeeFragment, true, true);
                break;
            // With no tickets (null or empty), the web RSVP link opens with "&mobile=1"
            // URL-encoded and appended, which becomes "%26mobile%3D1". Otherwise the activity's
            // tickets flow opens with the ticket list.
            case R.id.fragment_event_detail_tv_yes:
                if (mEvent.tickets == null) {
                    Navigator.getInstance().navigateToWebLinkEvent(mActivity, mEvent.rsvpLink + URLEncoder.encode("&mobile=1"), eventName);
                } else {
                    if (mEvent.tickets.isEmpty()) {
                        Navigator.getInstance().navigateToWebLinkEvent(mActivity, mEvent.rsvpLink + URLEncoder.encode("&mobile=1"), eventName);
                    } else {
                        mActivity.onTicketsSelected(mEvent.id, mEvent.rsvpLink, mEvent.tickets, eventName, false);
                    }
                }


                break;
            case R.id.fragment_event_detail_iv_qr_code:
                mActivity.onTicketsSelected(mEvent.id, mEvent.rsvpLink, mEvent.tickets, eventName, false);
                break;
            // Declining asks for confirmation only when the current status is "yes". Any other
            // status, or none, sets "no" at once.
            case R.id.fragment_event_detail_tv_no:
                if (mEvent.rsvpStatus != null) {
                    if (mEvent.rsvpStatus.equalsIgnoreCase("yes")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.datepicker);
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        //Yes button clicked
                                        setRSVPStatus("no");
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        //No button clicked
                                        dialog.dismiss();
                                        break;
                                }
                            }
                        };
                        builder.setMessage("Are you sure that you want to cancel your registration?").setPositiveButton("Yes", dialogClickListener)
                                .setNegativeButton("No", dialogClickListener).show();
                    } else {
                        setRSVPStatus("no");
                    }
                } else {
                    setRSVPStatus("no");
                }
                break;
            case R.id.activit_feeds_event_rl:
            case R.id.fragment_event_detail_tv_feed:
            case R.id.fragment_event_detail_tv_feed_count:
                // The post area, its label and its count all open the event's own feed.
                Navigator.getInstance().navigateToUserFeeds(mActivity, "event", eventId);
                break;
            case R.id.fragment_event_detail_tv_speakers:
            case R.id.fragment_event_detail_tv_speakers_count:
                Navigator.getInstance().navigateToEventSpeakers(mActivity, eventId);
                break;
            // Opens the agenda as an EventsFragment filtered by eventid. The title is "Programs"
            // when a stored event id is present, and empty otherwise.
            case R.id.fragment_event_detail_rl_agenda_container:
                EventsFragment mEventsFragment = new EventsFragment();
                bundle = new Bundle();
                if (!AppSharedPreferences.getInstance(mActivity).getVINOEventID().equalsIgnoreCase("") &&
                        AppSharedPreferences.getInstance(mActivity).getVINOEventID() != null) {
                    bundle.putString("title", "Programs");
                } else {
                    bundle.putString("title", "");
                }
                bundle.putBoolean("fromEventDetail", true);
                bundle.putString("eventid", eventId);
                mEventsFragment.setArguments(bundle);
                mActivity.pushFragments(mActivity.mCurrentTab, mEventsFragment, false, true);
                break;
            case R.id.fragment_event_detail_ll_options:
                EventDressDetailsFragment mEventDressDetailsFragment = new EventDressDetailsFragment();
                bundle = new Bundle();
                bundle.putString("EventId", mEvent.id);
                mEventDressDetailsFragment.setArguments(bundle);
                mActivity.pushFragments(mActivity.mCurrentTab, mEventDressDetailsFragment, true, true);
                break;
        }
    }

    /**
     * Uses the same event fields as the pre-API-23 calendar branch in onClick, through
     * getActivity().
     */
    public void addEventsToCalendar() {
        AppUtility.showAddToCalendarDialog(getActivity(), mEvent.title, mEvent.eventDateStr,
                mEvent.startTime, mEvent.eventEndDateStr, mEvent.endTime, mEvent.eventDescription);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Removes <p> and </p> tags and turns each newline into the tag text "<br\>" before parsing as
     * HTML. Adding "" makes the Spanned a plain String, so the HTML styling is dropped. For
     * example, a measured count of 7 clips the view to 4 lines and shows read-more; tapping it
     * restores 7.
     */
    private void setEventDescription(String description) {
        tvReadMore.setVisibility(View.GONE);
        String htmlData = description.replace("<p>", "");
        htmlData = htmlData.replace("</p>", "");
        htmlData = htmlData.replace("\n", "<br\\>");
        tvDescription.setText(Html.fromHtml(htmlData) + "");
        tvDescription.setTypeface(FontProvider.getInstance().tfRobotoLight);
        mCurrentLineCount = tvDescription.getLineCount();
        if (mCurrentLineCount > MAX_LINES) {
            tvDescription.setMaxLines(MAX_LINES);
            tvReadMore.setVisibility(View.VISIBLE);
            tvReadMore.setOnClickListener(this);
        } else {
            tvReadMore.setVisibility(View.GONE);
        }
    }

    /**
     * Same cleanup as setEventDescription, but with no clipping, so the food read-more link stays
     * hidden.
     */
    private void setEventFoodDescription(String description) {
        tvFoodReadMore.setVisibility(View.GONE);
        String htmlData = description.replace("<p>", "");
        htmlData = htmlData.replace("</p>", "");
        htmlData = htmlData.replace("\n", "<br\\>");
        tvFoodDescription.setText(Html.fromHtml(htmlData) + "");
        tvFoodDescription.setTypeface(FontProvider.getInstance().tfRobotoLight);
    }

    /**
     * Like setEventDescription, but newlines are not converted before parsing. The same four-line
     * clipping and read-more handling applies.
     */
    private void setEventDetailDescription(String description) {
        String htmlData = description.replace("<p>", "");
        htmlData = htmlData.replace("</p>", "");
        tvDetailsDescription.setText(Html.fromHtml(htmlData) + "");
        tvDetailsDescription.setTypeface(FontProvider.getInstance().tfRobotoLight);
        mCurrentDetailLineCount = tvDetailsDescription.getLineCount();
        if (mCurrentDetailLineCount > MAX_LINES) {
            tvDetailsDescription.setMaxLines(MAX_LINES);
            tvDetailReadMore.setVisibility(View.VISIBLE);
            tvDetailReadMore.setOnClickListener(this);
        } else {
            tvDetailReadMore.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the RSVP row when rsvpLink is null, empty or only whitespace. Otherwise "yes" selects
     * Yes and shows a ticket count above 0, "no" selects No, and any other status leaves the
     * selection as it was. The Yes and No taps are wired in every case where the row stays
     * visible.
     */
    private void handleRSVPOptions() {
        if (mEvent.rsvpLink != null) {
            if (!mEvent.rsvpLink.equalsIgnoreCase("")) {
                if (mEvent.rsvpLink.trim().length() > 0) {
                    if (mEvent.rsvpStatus != null) {
                        if (mEvent.rsvpStatus.equalsIgnoreCase("yes")) {
                            tvYes.setSelected(true);
                            tvNo.setSelected(false);
                            if (mEvent.ticketsCount > 0) {
                                tvTicketsCount.setText(Integer.toString(mEvent.ticketsCount));
                                tvTicketsCount.setTypeface(FontProvider.getInstance().tfRobotoLight);
                            }
                        } else if (mEvent.rsvpStatus.equalsIgnoreCase("no")) {
                            tvYes.setSelected(false);
                            tvNo.setSelected(true);
                        }
                    }
                    tvYes.setOnClickListener(this);
                    tvNo.setOnClickListener(this);
                } else {
                    llRSVPOptions.setVisibility(View.GONE);
                }
            } else {
                llRSVPOptions.setVisibility(View.GONE);
            }
        } else {
            llRSVPOptions.setVisibility(View.GONE);
        }
    }

    /**
     * The controller gets an empty callback name, and the local status and buttons change right
     * away without waiting for the server.
     */
    public void setRSVPStatus(String rsvpStatus) {
        EventsController eventsController = new EventsController(mActivity, "");
        eventsController.setRSVPStatus(eventId, rsvpStatus);
        mEvent.rsvpStatus = rsvpStatus;
        handleRSVPOptions();
    }

    /**
     * Sets the layout's toolbar as the activity's action bar with an up arrow, titles it with
     * eventName, and tints the overflow and navigation icons with the header color.
     */
    private void prepareToolBar() {
        mToolbar = (Toolbar) vRootView.findViewById(R.id.eventdetailtoolbar);
        mActivity.setSupportActionBar(mToolbar);
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        TextView mTextView = (TextView) vRootView.findViewById(R.id.event_detail_toolbartv);
        mTextView.setText(eventName);
        setOverflowButtonColor(mActivity, Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));
        String customerId = "democampus";
        if (customerId.trim().equalsIgnoreCase("democonf")) {
            if (!AppSharedPreferences.getInstance(mActivity).getVINOEventID().equalsIgnoreCase("") &&
                    AppSharedPreferences.getInstance(mActivity).getVINOEventID() != null) {
                // getBoolean returns false when the "IsVino" argument is absent, which leads to
                // the else branch.
                if (getArguments().getBoolean("IsVino")) {

                    if (AppSharedPreferences.getInstance(getActivity()).getBottomMenuStatus() == 1) {
                        ActionBarDrawerToggle mActionBarDrawerToggle = mActivity.setDrawerToggleListener(mToolbar);
                        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        mActivity.getSupportActionBar().setHomeButtonEnabled(true);
                        mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
                        mActionBarDrawerToggle.syncState();
                    }

                } else {
                    mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
                }
            }
        } else {
            mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        }


        // The palette is taken from the bundled sample cover, not from the event's flyer.
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.groups_sample_cover);
        loadPalette(icon);
        ImageButton imageButton = AppUtility.getNavButtonView(mToolbar);
        if (imageButton != null) {
            Drawable drawable = imageButton.getDrawable();
            PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
            drawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), mMode);
            mToolbar.setNavigationIcon(drawable);
        }
    }

    private void loadPalette(Bitmap resource) {
        // generate runs asynchronously and delivers the palette to onGenerated.
        Palette.from(resource)
                .generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {
                        Palette.Swatch swatch = palette.getDarkVibrantSwatch();
                        // A bitmap may have no dark vibrant swatch; in that case no colors are
                        // passed on.
                        if (swatch != null) {
                            setupToolBarColors(swatch.getRgb(), swatch.getTitleTextColor());
                        }
                    }
                });
    }

    private void setupToolBarColors(final int headerBackgroundColor, final int headerTextColor) {
    }

    /**
     * A non-URL address becomes a geo query, so "Main Hall" gives "geo:0,0?q=Main Hall". An
     * address containing "http" is used as it is. Any exception, including having no app to handle
     * the intent, is caught and its stack trace printed.
     */
    private void openMap(String address) {
        try {
            String map;
            if (!address.contains("http")) {
                map = String.format(Locale.ENGLISH, "geo:0,0?q=%s", address);
            } else {
                map = address;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(map));
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only officers (isOfficer equals 1) get the check-in screen. It receives the list tab
     * identifier, the event id and the RSVP link as LoaderUrl.
     */
    private void openCheckinAttendeesScreen() {
        if (mEvent.isOfficer == 1) {
            EventChekinAttendeesScreen mEventChekinAttendeesScreen = new EventChekinAttendeesScreen();
            Bundle bundle = new Bundle();
            bundle.putString("checkinOptions", "List_Tab_Identifier");
            bundle.putString("EventId", mEvent.id);
            bundle.putString("LoaderUrl", mEvent.rsvpLink);
            mEventChekinAttendeesScreen.setArguments(bundle);
            mActivity.pushFragments(mActivity.mCurrentTab, mEventChekinAttendeesScreen, true, true);
        }
    }

    private void shareEvent() {
        if (mEvent != null) {
            // The text is built as HTML and then flattened to plain text, so <br> becomes a line
            // break before the short link, giving "Title ( start on date )" followed by the link.
            Intent shareIntent = ShareCompat.IntentBuilder.from(mActivity).setType("text/plain").setText(Html.fromHtml("<p>" + mEvent.title + " ( " + mEvent.startTime +
                    " on " + mEvent.calendarDate + " )<br>" + mEvent.shortLink + "</p>").toString()).getIntent();
            // Starting the chooser only when some app resolves the intent avoids an
            // ActivityNotFoundException.
            if (shareIntent.resolveActivity(mActivity.getPackageManager()) != null) {
                startActivity(shareIntent);
            }
        } else {
            Toast.makeText(mActivity, "Please try again", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * onScroll only records positions. The load check runs when scrolling stops. ListView counts
     * header and footer rows in totalItemCount; for example, 1 header plus 10 posts gives 11, and
     * first 5 plus visible 6 equals 11, so range becomes 10.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        private int currentFirstVisibleItem;
        private int currentVisibleItemCount;
        private int currentTotalItemCount;
        private int currentScrollState;

        public void onScrollStateChanged(AbsListView view, int scrollState) {
            this.currentScrollState = scrollState;
            this.isScrollCompleted();
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            this.currentFirstVisibleItem = firstVisibleItem;
            this.currentVisibleItemCount = visibleItemCount;
            this.currentTotalItemCount = totalItemCount;
        }

        private void isScrollCompleted() {
            // Both conditions must hold: the list has visible rows and it is idle, so no page is
            // requested mid-fling or before layout.
            if (this.currentVisibleItemCount > 0 && this.currentScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if ((this.currentFirstVisibleItem + this.currentVisibleItemCount == this.currentTotalItemCount)) {
                    if (!isLoading) {
                        range += 10;
                        isLoading = true;
                        retrieveRecentPosts(range);
                    }
                    // Logged whenever the bottom is reached while idle, even when a request is
                    // already pending.
                    Log.e("Load more", "called");
                }
            }
        }
    };

    @Override
    public void onBackToAttendanceTouch(final boolean flag) {
        // runOnUiThread lets this callback come from any thread, since views may only be changed
        // on the main thread.
        this.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                flAnimationContainer.setVisibility(View.GONE);
            }
        });
        // A true flag also opens the check-in screen, which openCheckinAttendeesScreen allows only
        // for officers.
        if (flag)
            openCheckinAttendeesScreen();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The surface view's animation is paused while the fragment is not in the foreground and
        // resumed in onResume.
        if (backToAttendanceSurfaceView != null)
            backToAttendanceSurfaceView.setRunningState(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (backToAttendanceSurfaceView != null)
            backToAttendanceSurfaceView.setRunningState(true);
    }

    /**
     * Clears the check-in flag so a later detail load does not add the overlay, stops the surface
     * view, and returns the base class's result.
     */
    public boolean onBackPressed() {
        AppSharedPreferences.getInstance(mActivity).setFromCheckinAttendees(false);
        if (backToAttendanceSurfaceView != null)
            backToAttendanceSurfaceView.setRunningState(false);
        return super.onBackPressed();
    }

    /**
     * Passes the shown posts along so the base class's hashtag handler can resolve the tapped
     * position.
     */
    public void onhashtagClick(CharSequence constraint, int position, boolean isFromPosts) {
        onHashTagClicked(constraint, position, isFromPosts, mFeedDetail);
    }
}
