/*
 * Lists the user's notifications page by page and opens a matching screen when one is tapped. The
 * view is built in onCreate, which also starts the first request. ChatController replies come back
 * through updateNotifications to populateNotifications, which replaces the list for range 0 and
 * appends for later ranges. Scrolling to the bottom calls loadMoreNotifications, which moves
 * notificationsRange on by the page size. Pull-to-refresh and a completed delete reset the range
 * to 0 and mark any page still loading as stale, so its late reply is dropped.
 */
package com.cytalin.campusgroupsapp.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.ChatListAdapter;
import com.cytalin.campusgroupsapp.adapters.NotificationListAdapter;
import com.cytalin.campusgroupsapp.controller.ChatController;
import com.cytalin.campusgroupsapp.controller.UserController;
import com.cytalin.campusgroupsapp.customview.ProgressWheel;
import com.cytalin.campusgroupsapp.model.CGChat;
import com.cytalin.campusgroupsapp.model.CGNotification;
import com.cytalin.campusgroupsapp.model.LoginData;
import com.cytalin.campusgroupsapp.model.NotificationsListing;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.Navigator;

import java.util.ArrayList;
import java.util.List;

public class NotificationFragment extends BaseFragment {

    private final String TAB_CHATS = "CHATS";

    private final String TAB_NOTIFICATIONS = "NOTIFICATIONS";

    private ListView lvChats, lvNotifications;

    private LinearLayout llLoadingChats, llLoadingNotifications;

    private RelativeLayout rlChatContainer, rlNotificationContainer;

    private TextView tvNoNotifications;

    private View vRootView;

    /**
     * Set from the moment a later page is requested until its reply is handled or dropped. The
     * scroll listener requests nothing while it is true, and a refresh or delete checks it to find
     * a page to drop.
     */
    private boolean isLoadingMore;

    /** The page request in flight, and one a refresh or delete made stale (its reply is dropped). */
    private ChatController mPageController;
    private ChatController mStalePage;

    private List<CGChat> mChats;

    private ChatListAdapter mChatsAdapter;

    /**
     * Offset of the last requested page: 0 for the first page, then 20, 40 and so on.
     * populateNotifications reads it to choose between replacing and appending, so it must match
     * the request whose reply arrives next.
     */
    private int notificationsRange = 0;

    /**
     * Page size, used by loadMoreNotifications and populateNotifications. ChatController's
     * notifications request asks for limit=20, so the two must change together.
     */
    private final int notificationsLimit = 20;

    private SwipeRefreshLayout srlSwipeViewChat;

    private TabHost.OnTabChangeListener mTabChangeListener;

    private NotificationListAdapter mNotificationsAdapter;

    /**
     * Backing list shared with NotificationListAdapter. It is cleared and refilled in place, and
     * item click positions index into it.
     */
    private List<CGNotification> mNotifications = new ArrayList<CGNotification>();

    private ProgressWheel progressWheel;
    /**
     * Filter values read from the ViewType and ViewId arguments and sent with every notifications
     * request; they keep these empty defaults when the fragment has no arguments bundle.
     */
    private String mViewType = "";
    private String mViewId = "";
    /**
     * Cleared when a page comes back with fewer than notificationsLimit items. While it is false,
     * loadMoreNotifications does nothing until a refresh or delete sets it again.
     */
    private boolean moreNotificationsAvailable = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // prepareViews must come first, because prepareToolBar and the listeners work on the views
        // it inflates. It also starts the first notifications request before the view is attached.
        prepareViews();
        prepareToolBar();
        initializeLoadMore();

         mActivity.googleAnalytics("Messages Screen");
    }

    private void openNewMessageScreen() {
        PeopleFragment mPeopleFragment = new PeopleFragment();
        Bundle mPeopleBundle = new Bundle();
        mPeopleBundle.putBoolean("fromChat", true);
        mPeopleFragment.setArguments(mPeopleBundle);
        mActivity.pushFragments(mActivity.mCurrentTab, mPeopleFragment, true, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view already built and filled in onCreate instead of inflating a new one
        // here.
        return vRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requests the side menu configuration with the callback name updateSideMenu, passing the
        // activity's internetAvailable flag along with the other flags as given.
        new UserController(getContext(), "updateSideMenu").retrieveSideMenuConfiguration(false,
                ((LandingPageActivity) getActivity()).internetAvailable,
                false, false);
    }

    private void prepareViews() {
        vRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_notification, null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mViewType = bundle.getString("ViewType");
            mViewId = bundle.getString("ViewId");
        }

        rlNotificationContainer = (RelativeLayout) vRootView.findViewById(R.id.fragment_messages_rl_notification_container);
        lvNotifications = (ListView) vRootView.findViewById(R.id.fragment_messages_lv_notifications);

        llLoadingNotifications = (LinearLayout) vRootView.findViewById(R.id.fragment_messages_ll_loading);
        tvNoNotifications = (TextView) vRootView.findViewById(R.id.fragment_messages_tv_no_notifications);

        progressWheel = (ProgressWheel) vRootView.findViewById(R.id.customprogresswheel);
        progressWheel.setBarColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));
        // Paging is driven by the scroll listener defined below, which calls loadMoreNotifications
        // when the last row comes into view.
        lvNotifications.setOnScrollListener(scrollListener);
        lvNotifications.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the list size belong to the load-more footer added by
                // onLoadMoreStarted, so taps there are ignored. Example: with 20 items shown and a
                // page loading, the footer sits at position 20.
                if (position < mNotifications.size()) {
                    // Types are matched ignoring case. chat opens MessagesFragment, people opens a
                    // profile by notifTypeId, feed and event go through Navigator, and any other
                    // type opens NotificationDetailFragment with the raw name and message.
                    if (mNotifications.get(position).notifType.equalsIgnoreCase("chat")) {
                        mActivity.pushFragments(mActivity.mCurrentTab, new MessagesFragment(), false, true);
                    }
                    else if (mNotifications.get(position).notifType.equalsIgnoreCase("people")) {
                        ProfileDetailFragment profileFragment = new ProfileDetailFragment();
                        Bundle args = new Bundle();
                        args.putString("StudentName", "");
                        // The profile is identified only by its id; the name is passed as an empty
                        // string.
                        args.putString("StudentId", String.valueOf(mNotifications.get(position).notifTypeId));
                        profileFragment.setArguments(args);
                        mActivity.pushFragments(mActivity.mCurrentTab, profileFragment, true, true);
                    }
                    else if (mNotifications.get(position).notifType.equalsIgnoreCase("feed")) {
                        Navigator.getInstance().navigateToUserFeeds(mActivity, mNotifications.get(position).notifType, String.valueOf(mNotifications.get(position).notifTypeId));
                    }
                    else if (mNotifications.get(position).notifType.equalsIgnoreCase("event")) {
                        // The event title passed on is the notification message with its HTML
                        // markup stripped by Html.fromHtml(...).toString().
                        Navigator.getInstance().navigateToEventDetail(mActivity, Html.fromHtml(mNotifications.get(position).notifMessage).toString(), String.valueOf(mNotifications.get(position).notifTypeId));
                    }
                    else {
                        NotificationDetailFragment mNotificationDetailFragment = new NotificationDetailFragment();
                        Bundle mNotificationDetailFragmentBundle = new Bundle();
                        mNotificationDetailFragmentBundle.putString("NotifName", mNotifications.get(position).notifName);
                        mNotificationDetailFragmentBundle.putString("NotifMessage", mNotifications.get(position).notifMessage);
                        mNotificationDetailFragment.setArguments(mNotificationDetailFragmentBundle);
                        mActivity.pushFragments(mActivity.mCurrentTab, mNotificationDetailFragment, true, true);
                    }
                }
            }
        });
        srlSwipeViewChat = (SwipeRefreshLayout) vRootView.findViewById(R.id.fragment_chat_srl_container);
        srlSwipeViewChat.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Reload the notifications.
                // A later page still loading is dropped (its reply would land as page one).
                if (isLoadingMore) {
                    // Keeping the controller lets updateNotifications recognise and drop that one
                    // reply. onLoadMoreComplete clears the flag and removes the footer now,
                    // because the dropped reply will not do it.
                    mStalePage = mPageController;
                    onLoadMoreComplete();
                }
                // The spinner is turned on before the request, so retrieveNotifications sees it
                // and skips the full-screen loading layout.
                srlSwipeViewChat.setRefreshing(true);
                // A refresh starts again from the first page, also after paging, and pages on.
                notificationsRange = 0;
                moreNotificationsAvailable = true;
                retrieveNotifications();
            }
        });
        // The full-screen loading layout stays visible until the first reply reaches
        // populateNotifications.
        llLoadingNotifications.setVisibility(View.VISIBLE);
        // A view built again on the way back (popFragments) starts its list from the first page.
        notificationsRange = 0;
        moreNotificationsAvailable = true;
        retrieveNotifications();
    }

    @Override
    public void onResume() {
        // isNotificationOpen on LandingPageActivity is set here and cleared in onStop, so it stays
        // true from onResume until onStop.
        super.onResume();
        ((LandingPageActivity) getActivity()).isNotificationOpen = true;
    }

    private void prepareToolBar() {
        Toolbar mTopToolbar = (Toolbar) vRootView.findViewById(R.id.toolbar_top);
        // Bottom menu status 0 shows the bottom menu, and status 1 gives the toolbar a drawer
        // toggle instead; any other value changes neither.
        if (AppSharedPreferences.getInstance(getActivity()).getBottomMenuStatus() == 0)
            ((LandingPageActivity) getActivity()).showBottomMenu();
        // Action bar setup failures are printed and skipped, so the icon tinting below still runs.
        try {
            mActivity.setSupportActionBar(mTopToolbar);
            mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);

            if (AppSharedPreferences.getInstance(getActivity()).getBottomMenuStatus() == 1) {
                ActionBarDrawerToggle mDrawerToggle = mActivity.setDrawerToggleListener(mTopToolbar);
                mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                mActivity.getSupportActionBar().setHomeButtonEnabled(true);
                mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
                if (mDrawerToggle != null)
                    mDrawerToggle.syncState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When the navigation button is found, its current drawable (the drawer or up icon set
        // above) is tinted with the header color and set back as the navigation icon.
        ImageButton mToolbarNavigationImageButton = AppUtility.getNavButtonView(mTopToolbar);
        if (mToolbarNavigationImageButton != null) {
            Drawable mToggleDrawable = mToolbarNavigationImageButton.getDrawable();
            mToggleDrawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
            mTopToolbar.setNavigationIcon(mToggleDrawable);
        }
        // The settings icon is tinted like the other toolbar icons and opens
        // FeedsNotificationSettings on the current tab.
        ImageView ivSetting = (ImageView) vRootView.findViewById(R.id.iv_locationsettings);
        Drawable mSettingDrawable = ContextCompat.getDrawable(mActivity, R.drawable.ic_setting_dark);
        mSettingDrawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
        ivSetting.setImageDrawable(mSettingDrawable);
        ivSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.pushFragments(mActivity.mCurrentTab, new FeedsNotificationSettings(), false, true);
            }
        });
        AppUtility.changeStatusBarColor(mActivity, AppSharedPreferences.getInstance(mActivity).getHeaderColor());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home/up button set up in prepareToolBar pops this fragment; other items fall through
        // to the default handling.
        if (id == android.R.id.home) {
            mActivity.popFragments();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void prepareNotifications() {
        setupNotifications();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    protected void setupNotifications() {
        retrieveNotifications();
    }

    /**
     * Logs in again with the stored token, and the reply is delivered to updateLoginStatus.
     */
    void loginDirect() {
        new UserController(mActivity, "updateLoginStatus").loginWithToken(true);
    }

    /**
     * On a successful token login, the new mobile token is stored and the notifications are
     * requested again; a failed login leaves the screen as it is.
     */
    public void updateLoginStatus(Object controller) {
        LoginData mLoginData = ((UserController) controller).mLoginData;
        if (mLoginData.success) {
            AppSharedPreferences.getInstance(mActivity).setLoginToken(mLoginData.mobile_token);
            retrieveNotifications();
        }
    }

    /**
     * Requests the page at notificationsRange through getUpdatedNotifications, passing the
     * activity's internetAvailable flag, and the reply goes to updateNotifications. During a
     * pull-to-refresh the swipe spinner already shows progress, so the loading layout is shown
     * only otherwise.
     */
    public void retrieveNotifications() {
        if (!srlSwipeViewChat.isRefreshing())
            llLoadingNotifications.setVisibility(View.VISIBLE);
        new ChatController(mActivity, "updateNotifications").getUpdatedNotifications(notificationsRange, mViewType, mViewId, mActivity.internetAvailable);
    }

    public void updateNotifications(Object controller) {
        // A reply from the controller marked stale by a refresh or delete is dropped once and the
        // mark is cleared, so later replies go through. Any other reply is populated.
        if (controller == mStalePage) {
            mStalePage = null;
            return;
        }
        populateNotifications(((ChatController) controller).mNotificationsListing);
    }

    /**
     * Requests the next page unless paging has ended: the range grows by notificationsLimit (0 to
     * 20, 20 to 40) and the footer is shown. Unlike the first page, this uses getNotifications
     * without the internet flag, and the controller is kept in mPageController so a refresh or
     * delete can mark it stale.
     */
    public void loadMoreNotifications() {
        if (!moreNotificationsAvailable)
            return;

        isLoadingMore = true;
        notificationsRange += notificationsLimit;
        onLoadMoreStarted();
        mPageController = new ChatController(mActivity, "updateNotifications");
        mPageController.getNotifications(notificationsRange, mViewType, mViewId);
    }

    public void populateNotifications(NotificationsListing mNotificationsListing) {
        // Cleared first, so any reply, even an empty or null one, lets the scroll listener request
        // again.
        isLoadingMore = false;
        // A short page (under 20 items) ends paging; a null listing or list leaves this as is.
        List<CGNotification> notifications = mNotificationsListing != null ? mNotificationsListing.notifications : null;
        if (notifications != null && notifications.size() < notificationsLimit)
            moreNotificationsAvailable = false;
        if (notifications != null) {
            // Range 0 (a first load, a refresh, a delete) replaces the items held and builds a
            // new adapter; later pages append and notify the existing adapter.
            if (notificationsRange == 0) {
                mNotifications.clear();
                // Notifying right after the clear lets the current adapter see the emptied list.
                // When the new page is empty, that adapter simply stays, with no rows.
                if (mNotificationsAdapter != null)
                    mNotificationsAdapter.notifyDataSetChanged();
                if (notifications.isEmpty()) {
                    tvNoNotifications.setVisibility(View.VISIBLE);
                }
                else {
                    mNotifications.addAll(notifications);
                    // A new adapter is created for each first page and set on the list view,
                    // backed by the same mNotifications list.
                    mNotificationsAdapter = new NotificationListAdapter(mActivity, mNotifications);
                    lvNotifications.setAdapter(mNotificationsAdapter);
                    tvNoNotifications.setVisibility(View.GONE);
                    lvNotifications.setVisibility(View.VISIBLE);
                }
            }
            else {
                // An empty later page adds nothing, and by then moreNotificationsAvailable is
                // already false because 0 is under the page size. Example: 45 notifications arrive
                // as pages of 20, 20 and 5, and the 5-item page ends paging.
                if (!notifications.isEmpty()) {
                    mNotifications.addAll(notifications);
                    mNotificationsAdapter.notifyDataSetChanged();
                }
                tvNoNotifications.setVisibility(View.GONE);
                lvNotifications.setVisibility(View.VISIBLE);
                // Only later pages remove the footer here, since only loadMoreNotifications adds
                // it.
                onLoadMoreComplete();
            }
        }

        // The empty-state text follows the held list after every reply, so a null listing keeps
        // whatever was shown before.
        if (mNotifications == null) {
            tvNoNotifications.setVisibility(View.VISIBLE);
        }
        else if (mNotifications.isEmpty()) {
            tvNoNotifications.setVisibility(View.VISIBLE);
        }
        else {
            tvNoNotifications.setVisibility(View.GONE);
            lvNotifications.setVisibility(View.VISIBLE);
        }
        // Both progress indicators are cleared, whatever the reply contained.
        if (srlSwipeViewChat.isRefreshing())
            srlSwipeViewChat.setRefreshing(false);
        llLoadingNotifications.setVisibility(View.GONE);
    }

    /**
     * Records the latest onScroll values and, whenever the scroll state changes, checks whether
     * the end of the list is in view.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        private int currentFirstVisibleItem;

        private int currentVisibleItemCount;

        private int currentLastItem;

        private int currentScrollState;

        private int currentTotalItemCount;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            this.currentScrollState = scrollState;
            this.isScrollCompleted();
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            this.currentFirstVisibleItem = firstVisibleItem;
            this.currentVisibleItemCount = visibleItemCount;
            this.currentTotalItemCount = totalItemCount;
        }

        // Loads the next page once the last item of the list is visible.
        private void isScrollCompleted() {
            // A page is requested only when the list has at least two rows, the last row is
            // visible and no page is loading. Example: first visible 12 plus 8 visible equals 20
            // total, so the next page is requested.
            if (this.currentTotalItemCount != 0) {
                if (this.currentTotalItemCount != 0 && this.currentTotalItemCount != 1)
                    if (((this.currentFirstVisibleItem + this.currentVisibleItemCount) == this.currentTotalItemCount)) {
                        if (this.currentTotalItemCount != 0) {
                            if (isLoadingMore != true) {
                                loadMoreNotifications();
                            }
                        }
                    }
            }
        }
    };

    /**
     * Sends the delete for the given id string; the reply arrives at deleteNotifications.
     */
    public void onDeleteNotifications(String notificationId) {
        new ChatController(mActivity, "deleteNotifications").deleteNotifications(notificationId);
    }

    public void deleteNotifications(Object controller) {
        // After a delete, the list is refetched from the first page through the same
        // "updateNotifications" callback.
        if (isLoadingMore) {
            // As in onRefresh, a page still loading is marked stale so its reply cannot be taken
            // as the new first page, and its footer is removed now.
            mStalePage = mPageController;
            onLoadMoreComplete();
        }
        notificationsRange = 0;
        moreNotificationsAvailable = true;
        // Same request as retrieveNotifications, but without showing the loading layout.
        new ChatController(mActivity, "updateNotifications").getUpdatedNotifications(notificationsRange, mViewType, mViewId, mActivity.internetAvailable);
    }


    /**
     * Footer with a progress wheel, inflated once in initializeLoadMore and added and removed
     * around each later-page load.
     */
    private View loadMoreFooter;

    private void initializeLoadMore() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, because ListView.addFooterView attaches it later.
        loadMoreFooter = inflater.inflate(R.layout.footer_loading, null, false);
        ProgressWheel progressWheel = (ProgressWheel) loadMoreFooter.findViewById(R.id.loaderfooter);
        progressWheel.setBarColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));
    }

    private void onLoadMoreComplete() {
        isLoadingMore = false;
        // The footer shown by onLoadMoreStarted is removed when a later page (range above 0)
        // arrives, or when a refresh or delete drops that page.
        lvNotifications.removeFooterView(loadMoreFooter);
    }

    /**
     * Reached only from loadMoreNotifications, which has already set isLoadingMore; the footer
     * then marks the bottom of the list as loading.
     */
    private void onLoadMoreStarted() {
        isLoadingMore = true;
        lvNotifications.addFooterView(loadMoreFooter);
    }

    @Override
    public void onStop() {
        super.onStop();
        ((LandingPageActivity) getActivity()).isNotificationOpen = false;
    }

    /**
     * Callback for a delete request, with the notification ids passed as a single string.
     */
    public interface onDeleteNotificationsListener {

        public void onDeleteNotifications(String notifIds);
    }
}
