/*
 * The app's main screen once signed in, and the host of every BaseFragment. It builds the side
 * drawer (NavigationFragment) and, when the app shows one, the bottom menu from the mobile_menu
 * reply, opens the first page named by the saved landing page, and keeps one fragment stack per
 * tab: pushFragments and popFragments move within a stack, and the menus switch tabs.
 *
 * Controllers are built with this activity as their context and call back by name (see
 * UserController.invoke), so every callback name a fragment gives them is declared here as a
 * public method that hands the controller to the fragment that asked: the top-most fragment of
 * the current tab (or the open popup) that has a public method of that name.
 */
package com.cytalin.campusgroupsapp.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cytalin.campusgroupsapp.GlobalNotificationClickedReciever;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.controller.LocationController;
import com.cytalin.campusgroupsapp.controller.PeopleController;
import com.cytalin.campusgroupsapp.controller.UserController;
import com.cytalin.campusgroupsapp.interfaces.CustomListCallback;
import com.cytalin.campusgroupsapp.interfaces.DeleteFeeds;
import com.cytalin.campusgroupsapp.interfaces.InternetCallback;
import com.cytalin.campusgroupsapp.interfaces.InviteCallback;
import com.cytalin.campusgroupsapp.interfaces.OnFilterSelected;
import com.cytalin.campusgroupsapp.interfaces.PermissionsCallback;
import com.cytalin.campusgroupsapp.interfaces.ResetSearchView;
import com.cytalin.campusgroupsapp.interfaces.statusUpdate;
import com.cytalin.campusgroupsapp.model.Group;
import com.cytalin.campusgroupsapp.model.InviteContacts;
import com.cytalin.campusgroupsapp.model.LocationSettingsModel;
import com.cytalin.campusgroupsapp.model.MenuSubButtons;
import com.cytalin.campusgroupsapp.model.MobileBottomMenu;
import com.cytalin.campusgroupsapp.model.MobileMenu;
import com.cytalin.campusgroupsapp.model.MobileMenuButtons;
import com.cytalin.campusgroupsapp.model.TagClick;
import com.cytalin.campusgroupsapp.model.Tickets;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.DialogProvider;
import com.cytalin.campusgroupsapp.utils.Navigator;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class LandingPageActivity extends AppCompatActivity implements
        InternetCallback,
        TagClick,
        DeleteFeeds,
        PermissionsCallback,
        NotificationFragment.onDeleteNotificationsListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener,
        EmojiconGridFragment.OnEmojiconClickedListener,
        GroupsJoinPageFragment.OnJoinButtonClickedListener,
        GroupsJoinPageFragmentCopy.OnJoinButtonClicked,
        InviteCallback,
        ResetSearchView,
        ProfileDetailFragment.OnEventDetailSelectedProfileListener,
        LocationListener,
        statusUpdate,
        PrivacyLevelFragment.OnPrivacyLevelSelectionListener,
        FeedPostFilterFragment.OnPrivacyLevelSelectionListener,
        CustomListCallback,
        EventsFragment.OnEventDetailSelectedListener,
        UserEventsFragment.OnGroupEventDetailSelectedListener,
        OnFilterSelected {

    public static final String HOME_TAB = "Home_Tab_Identifier";
    public static final String GROUP_TAB = "Group_Tab_Identifier";
    /**
     * The camera permission that WalletFragment and QRCodeScannerFragment ask for to scan.
     */
    static final int SCAN_PERMISSION = 2;
    private static final int CAMERA_PERMISSION = 101;
    private static final int AUDIO_PERMISSION = 102;
    private static final int CALENDAR_PERMISSION = 103;
    private static final int CONTACTS_PERMISSION = 104;

    private static LandingPageActivity instance;
    /**
     * The side menu group last opened, for SideMenuListAdapter and SideMenuAdapter.
     */
    public static int selectedGroup = -1;
    public static int sideMenuSelectedPos = -1;

    public String mCurrentTab = HOME_TAB;
    public HashMap<String, Stack<Fragment>> mFragmentStacks = new HashMap<>();
    public boolean internetAvailable = true;
    public PopupWindow popupWindow;
    public Fragment popUpFragment;
    public DrawerLayout mDrawerLayout;
    public ArrayList<MobileMenu> mSideMenuData;
    public boolean isLocation;
    public String locationSettingText = "";
    public boolean isNotificationOpen;

    private LinearLayout llBottomMenu;
    private String mContactsTitle;

    /**
     * In-app push messages (MyGcmListenerService broadcasts them while the app is open).
     */
    private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showInAppNotification(intent);
        }
    };

    public static LandingPageActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing_page);
        instance = this;
        AppSharedPreferences.getInstance(this).setIsLogin(true);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.landing_drawer_layout);
        llBottomMenu = (LinearLayout) findViewById(R.id.landing_bottom_menu_ll);
        mFragmentStacks.put(mCurrentTab, new Stack<Fragment>());
        if (AppSharedPreferences.getInstance(this).getBottomMenuStatus() == 1) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
        IntentFilter filter = new IntentFilter("CGAppNotification");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(notificationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(notificationReceiver, filter);
        }

        List<MobileMenu> sideMenuData = (List<MobileMenu>) getIntent().getSerializableExtra("sideMenuData");
        if (sideMenuData != null) {
            showMenus(sideMenuData);
            openLandingPage();
            listenForLocation();
        } else {
            // Started by the login screens or from a web page: the menu is loaded here (from
            // the server, or the saved copy when offline), then the first page opens.
            new UserController(this, "onSideMenuLoaded")
                    .retrieveSideMenuConfiguration(true, internetAvailable, false, false);
        }
        // The app-rating prompt: each opening counts, and past the threshold (none is stored, so
        // 0) it shows until the user has sent a rating.
        AppSharedPreferences preferences = AppSharedPreferences.getInstance(this);
        if (!preferences.getAppRating()) {
            preferences.setRatingCount(preferences.getRatingCount() + 1);
            if (preferences.getRatingCount() > preferences.getRatingThreshold()) {
                new ReviewRatingActivity(this).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(notificationReceiver);
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public void onSideMenuLoaded(Object controller) {
        List<MobileMenu> data = ((UserController) controller).mSideMenuData;
        if (data != null) {
            showMenus(data);
        }
        openLandingPage();
        listenForLocation();
    }

    /**
     * NotificationFragment refreshes the drawer (its counters) through this callback.
     */
    public void updateSideMenu(Object controller) {
        List<MobileMenu> data = ((UserController) controller).mSideMenuData;
        if (data != null) {
            showMenus(data);
        }
    }

    // ------------------------------------------------------------------ menus

    /**
     * Puts the drawer (and the bottom menu, when the app has one) in place for the user's menu.
     */
    private void showMenus(List<MobileMenu> data) {
        mSideMenuData = new ArrayList<>(data);
        if (mSideMenuData.isEmpty()) {
            return;
        }
        MobileMenu menu = mSideMenuData.get(0);
        AppSharedPreferences.getInstance(this).setSideMenuNoti(String.valueOf(menu.getNotificationCount()));
        List<MobileMenuButtons> buttons = menu.getMobileMenuButtonsList() != null
                ? menu.getMobileMenuButtonsList() : new ArrayList<MobileMenuButtons>();
        HashMap<String, List<MenuSubButtons>> subButtons = new HashMap<>();
        HashMap<Integer, Boolean> selectionValues = new HashMap<>();
        for (int i = 0; i < buttons.size(); i++) {
            subButtons.put(buttons.get(i).getName(), buttons.get(i).getMenuSubButtonsList() != null
                    ? buttons.get(i).getMenuSubButtonsList() : new ArrayList<MenuSubButtons>());
            selectionValues.put(i, i == selectedGroup);
        }
        Bundle args = new Bundle();
        args.putSerializable("menuHeaderList", new ArrayList<>(buttons));
        args.putSerializable("menuListHashMap", subButtons);
        args.putSerializable("selectionValues", selectionValues);
        args.putString("username", menu.getFirstName() + " " + menu.getLastName());
        args.putString("yog", menu.getYearOfGraduation());
        args.putString("adimage", menu.getAdImage());
        args.putString("imgpath", menu.getPhotoUrl());
        NavigationFragment navigationFragment = new NavigationFragment();
        navigationFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.landing_navigation_fl, navigationFragment)
                .commitAllowingStateLoss();
        buildBottomMenu(menu.getMobileBottomMenuList());
    }

    private void buildBottomMenu(List<MobileBottomMenu> items) {
        llBottomMenu.removeAllViews();
        if (items == null || AppSharedPreferences.getInstance(this).getBottomMenuStatus() != 0) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        for (final MobileBottomMenu item : items) {
            View itemView = inflater.inflate(R.layout.landing_bottom_menu_item, llBottomMenu, false);
            ((TextView) itemView.findViewById(R.id.landing_bottom_menu_item_tv)).setText(item.getName());
            ImageLoader.getInstance().displayImage(item.getIconUrl(),
                    (ImageView) itemView.findViewById(R.id.landing_bottom_menu_item_iv));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMenuItem(item.getType(), item.getName(), item.getUrl(), item.getId());
                }
            });
            llBottomMenu.addView(itemView);
        }
    }

    /**
     * Called by fragments whose app shows a bottom menu (bottom menu status 0).
     */
    public void showBottomMenu() {
        llBottomMenu.setVisibility(llBottomMenu.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private void openLandingPage() {
        String page = AppSharedPreferences.getInstance(this).getLandlingPage();
        openMenuItem(page == null || page.isEmpty() ? "home" : page, "", "", 0);
    }

    public void onGroupClicks(ExpandableListView parent, View v, int groupPosition, long id) {
        MobileMenuButtons button = (MobileMenuButtons) parent.getExpandableListAdapter().getGroup(groupPosition);
        selectedGroup = groupPosition;
        AppSharedPreferences.getInstance(this).setSelectedGroup(groupPosition);
        // A group with sub buttons only opens or closes in the list.
        if (button.getMenuSubButtonsList() == null || button.getMenuSubButtonsList().isEmpty()) {
            closeNavigationDrawer(true);
            openMenuItem(button.getType(), button.getName(), button.getUrl(), button.getId());
        }
    }

    public void onChildClicks(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        MenuSubButtons button = (MenuSubButtons) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
        sideMenuSelectedPos = childPosition;
        closeNavigationDrawer(true);
        openMenuItem(button.getType(), button.getName(), button.getUrl(), button.getId());
    }

    /**
     * Opens a side or bottom menu button by its type, as the first screen of its tab.
     */
    private void openMenuItem(String type, String name, String url, int menuId) {
        if (type == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("title", name);
        args.putString("name", name);
        args.putString("header", name);
        args.putString("url", url);
        args.putString("type", type);
        args.putString("id", String.valueOf(menuId));
        args.putString("menuid", String.valueOf(menuId));
        args.putString("StudentId", AppSharedPreferences.getInstance(this).getStudentId());
        String tab = type + "_Tab_Identifier";
        Fragment fragment;
        switch (type) {
            case "home":
                tab = HOME_TAB;
                fragment = new HomeFragment();
                break;
            case "events":
            case "program":
                fragment = new EventsFragment();
                break;
            case "groups":
                tab = GROUP_TAB;
                fragment = new GroupsFragment();
                break;
            case "people":
                fragment = new PeopleFragment();
                break;
            case "chat":
                fragment = new MessagesFragment();
                break;
            case "notifications":
                fragment = new NotificationFragment();
                break;
            case "inbox":
                // The whole inbox: no group's id.
                args.putString("ViewId", "");
                fragment = new InboxFragment();
                break;
            case "maps":
                fragment = new MapsFragment();
                break;
            case "customlist":
            case "exhibitors":
            case "sponsors":
                fragment = new CustomListFragment();
                break;
            case "speakers":
                fragment = new SpeakersFragment();
                break;
            case "wallet":
                fragment = new WalletFragment();
                break;
            case "photos":
                fragment = PhotosFeedFragment.getNewFragment(true);
                break;
            case "about":
                fragment = new AboutAppFragment();
                break;
            case "admin":
                fragment = new AppAdminMenuFragment();
                break;
            case "administration":
                fragment = new AdministrationFragment();
                break;
            case "checkin":
                // The check-in entry names its event by its id, and its address is the event's.
                args.putString("EventId", String.valueOf(menuId));
                args.putString("LoaderUrl", url);
                fragment = new EventCheckinAttendeesOptionsScreen();
                break;
            case "swipecards":
                fragment = new SavedSwipeCardsFragment();
                break;
            case "qrcode":
                fragment = new QRCodeScannerFragment();
                break;
            case "settings":
                DialogProvider.getInstance().showSideMenuSettingsDialog(this);
                return;
            case "logout":
                new UserController(this, "updateLogoutStatus").logoutUser();
                return;
            default:
                // Any other button with an address opens its page.
                if (url == null || url.isEmpty()) {
                    return;
                }
                fragment = new MenuWebviewFragment();
                break;
        }
        fragment.setArguments(args);
        showTab(tab, fragment);
    }

    /**
     * Makes tab the current one, starting its stack afresh with fragment.
     */
    private void showTab(String tab, Fragment fragment) {
        mCurrentTab = tab;
        mFragmentStacks.put(tab, new Stack<Fragment>());
        pushFragments(tab, fragment, false, true);
    }

    public void pushHomeFragment() {
        showTab(HOME_TAB, new HomeFragment());
    }

    public void navigateToProfileDetail() {
        closeNavigationDrawer(true);
        String name = mSideMenuData != null && !mSideMenuData.isEmpty()
                ? mSideMenuData.get(0).getFirstName() + " " + mSideMenuData.get(0).getLastName() : "";
        Navigator.getInstance().navigateToProfileDetail(this, name,
                AppSharedPreferences.getInstance(this).getStudentId());
    }

    /**
     * The drawer's footer image opens the menu's web page, when it has one.
     */
    public void ivFooterImageClick() {
        if (mSideMenuData != null && !mSideMenuData.isEmpty()
                && mSideMenuData.get(0).getOpen_webview() != null && !mSideMenuData.get(0).getOpen_webview().isEmpty()) {
            closeNavigationDrawer(true);
            Navigator.getInstance().navigateToMenuFragment(this, mSideMenuData.get(0).getOpen_webview_title(),
                    mSideMenuData.get(0).getOpen_webview());
        }
    }

    public void closeNavigationDrawer(boolean animate) {
        mDrawerLayout.closeDrawer(Gravity.LEFT, animate);
    }

    public ActionBarDrawerToggle setDrawerToggleListener(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.general_done, R.string.general_cancel);
        mDrawerLayout.addDrawerListener(toggle);
        return toggle;
    }

    /**
     * After the app colour changes (AppAdminMenuFragment), the status bar and the side menu,
     * built afresh, take the new header colour.
     */
    public void updateSidemnuColor() {
        AppUtility.changeStatusBarColor(this, AppSharedPreferences.getInstance(this).getHeaderColor());
        if (mSideMenuData != null) {
            showMenus(mSideMenuData);
        }
    }

    public void updateMenuProfilePic(String path) {
        if (mSideMenuData != null && !mSideMenuData.isEmpty()) {
            mSideMenuData.get(0).setPhotoUrl(path);
            showMenus(mSideMenuData);
        }
    }

    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }

    public void googleAnalytics(String screenName) {
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, screenName, null);
    }

    // ------------------------------------------------------------------ fragment stacks

    public void pushFragments(String tag, Fragment fragment, boolean shouldAnimate, boolean shouldAdd) {
        if (!mFragmentStacks.containsKey(tag)) {
            mFragmentStacks.put(tag, new Stack<Fragment>());
        }
        if (shouldAdd) {
            mFragmentStacks.get(tag).push(fragment);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (shouldAnimate) {
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        ft.replace(R.id.landing_content_fl, fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Group detail is opened on the groups tab's stack.
     */
    public void pushSubFragments(String tag, Fragment fragment, boolean shouldAnimate, boolean shouldAdd) {
        pushFragments(tag, fragment, shouldAnimate, shouldAdd);
    }

    public void popFragments() {
        Stack<Fragment> stack = mFragmentStacks.get(mCurrentTab);
        if (stack.size() < 2) {
            return;
        }
        stack.pop();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
        ft.replace(R.id.landing_content_fl, stack.lastElement());
        ft.commitAllowingStateLoss();
    }

    private Fragment topFragment() {
        Stack<Fragment> stack = mFragmentStacks.get(mCurrentTab);
        return stack == null || stack.isEmpty() ? null : stack.lastElement();
    }

    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            closeNavigationDrawer(true);
            return;
        }
        Fragment top = topFragment();
        if (top instanceof BaseFragment && ((BaseFragment) top).onBackPressed()) {
            return;
        }
        if (mFragmentStacks.get(mCurrentTab).size() > 1) {
            popFragments();
        } else if (!HOME_TAB.equals(mCurrentTab)) {
            pushHomeFragment();
        } else {
            DialogProvider.getInstance().showExitConfirmDialog(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment top = topFragment();
        return (top instanceof BaseFragment && ((BaseFragment) top).onKeyDown(keyCode, event))
                || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Fragment top = topFragment();
        return (top instanceof BaseFragment && ((BaseFragment) top).onKeyUp(keyCode, event))
                || super.onKeyUp(keyCode, event);
    }

    /**
     * Results of the screens the fragments start through this activity (photo chooser, RSVP at
     * the door, wallet QR options, ticket cancelling, Facebook) go to the fragment on top. Those
     * a fragment started itself (the wallet's scanner) carry its index above the low 16 bits of
     * the request code and already reached it through super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment top = topFragment();
        if (top != null && requestCode >> 16 == 0) {
            top.onActivityResult(requestCode, resultCode, data);
        }
    }

    // ------------------------------------------------------------------ permissions

    public void cameraPermissionCheck() {
        requestOrRun(Manifest.permission.CAMERA, CAMERA_PERMISSION);
    }

    public void audioPermissionCheck() {
        requestOrRun(Manifest.permission.RECORD_AUDIO, AUDIO_PERMISSION);
    }

    public void calendarPermissionCheck() {
        requestOrRun(Manifest.permission.WRITE_CALENDAR, CALENDAR_PERMISSION);
    }

    public void checkContactsPermission(String title) {
        mContactsTitle = title;
        requestOrRun(Manifest.permission.READ_CONTACTS, CONTACTS_PERMISSION);
    }

    private void requestOrRun(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted(requestCode);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == SCAN_PERMISSION || requestCode >= CAMERA_PERMISSION && requestCode <= CONTACTS_PERMISSION) {
            if (granted) {
                onPermissionGranted(requestCode);
            }
        } else if (topFragment() != null) {
            topFragment().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void onPermissionGranted(int requestCode) {
        Fragment top = topFragment();
        switch (requestCode) {
            case SCAN_PERMISSION:
                if (top instanceof QRCodeScannerFragment) {
                    ((QRCodeScannerFragment) top).openQrCodeScanner();
                } else if (top instanceof WalletFragment) {
                    ((WalletFragment) top).openQrCodeScanner();
                }
                break;
            case CAMERA_PERMISSION:
                if (top instanceof EventCheckinAttendeesOptionsScreen) {
                    ((EventCheckinAttendeesOptionsScreen) top).openCheckInAttendees();
                } else if (top instanceof EventChekinAttendeesScreen) {
                    ((EventChekinAttendeesScreen) top).openCheckInAttendees();
                }
                break;
            case AUDIO_PERMISSION:
                if (top instanceof EventCheckinAttendeesOptionsScreen) {
                    ((EventCheckinAttendeesOptionsScreen) top).openCheckInAttendeesWithCardTab();
                } else if (top instanceof EventChekinAttendeesScreen) {
                    ((EventChekinAttendeesScreen) top).openCheckInAttendeesWithCardTab();
                }
                break;
            case CALENDAR_PERMISSION:
                if (top instanceof EventDetailFragment) {
                    ((EventDetailFragment) top).addEventsToCalendar();
                }
                break;
            case CONTACTS_PERMISSION:
                // App Admin's "invite": the phone's contacts to invite, under the entry's name.
                Bundle args = new Bundle();
                args.putString("title", mContactsTitle);
                InviteFriendsFragment inviteFriendsFragment = new InviteFriendsFragment();
                inviteFriendsFragment.setArguments(args);
                pushFragments(mCurrentTab, inviteFriendsFragment, true, true);
                break;
        }
    }

    // ------------------------------------------------------------------ interfaces

    /**
     * A request failed for want of a network (CommonAsyncTask): the screens read the state
     * through internetAvailable.
     */
    @Override
    public void internetStateChange() {
        NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        internetAvailable = network != null && network.isConnected();
    }

    @Override
    public void clickedTag(CharSequence tag, int position, boolean isNormalTag) {
        Fragment top = topFragment();
        if (top instanceof HomeFragment) {
            ((HomeFragment) top).onhashtagClick(tag, position, isNormalTag);
        } else if (top instanceof GroupDetailFragment) {
            ((GroupDetailFragment) top).onhashtagClick(tag, position, isNormalTag);
        } else if (top instanceof EventDetailFragment) {
            ((EventDetailFragment) top).onhashtagClick(tag, position, isNormalTag);
        } else if (top instanceof WriteCommentFragment) {
            ((WriteCommentFragment) top).onhashtagClick(tag, position);
        } else if (top instanceof PostsFragment) {
            ((PostsFragment) top).onhashtagClick(tag, position, isNormalTag);
        }
    }

    @Override
    public void deleteFeeds(String feedId, String feedType, int position, String writerId, int bookmarked, boolean isDeletable) {
        Fragment top = topFragment();
        if (top instanceof HomeFragment) {
            ((HomeFragment) top).deleteFeeds(feedId, feedType, position, writerId, bookmarked, isDeletable);
        } else if (top instanceof GroupDetailFragment) {
            ((GroupDetailFragment) top).deleteFeeds(feedId, feedType, position, writerId, bookmarked, isDeletable);
        } else if (top instanceof EventDetailFragment) {
            ((EventDetailFragment) top).deleteFeeds(feedId, feedType, position, writerId, bookmarked, isDeletable);
        } else if (top instanceof PostsFragment) {
            ((PostsFragment) top).deleteFeeds(feedId, feedType, position, writerId, bookmarked, isDeletable);
        }
    }

    /**
     * A row of a custom list was tapped (CustomListAdapter).
     */
    @Override
    public void resetSearchViews(int position) {
        Fragment top = topFragment();
        if (top instanceof CustomListFragment) {
            ((CustomListFragment) top).resetSearchViews(position);
        }
    }

    /**
     * An events list row's My Events button (EventsListAdapter) schedules or unschedules the
     * event; an event's RSVP "Yes" with tickets or its QR code (EventDetailFragment) opens the
     * user's tickets. The values go on in the order the callers give them.
     */
    @Override
    public void onTicketsSelected(String eventId, String rsvpLink, List<Tickets> tickets, String eventName, boolean register) {
        if (topFragment() instanceof EventsFragment) {
            ((EventsFragment) topFragment()).mySchedule(eventId, rsvpLink, tickets, eventName, register);
            return;
        }
        FragmentEventsEventTicket fragment = new FragmentEventsEventTicket();
        fragment.updateTicketDetail(eventId, rsvpLink, tickets, eventName);
        pushFragments(mCurrentTab, fragment, true, true);
    }

    /**
     * A group's or person's events list row (GroupsEventsAdapter) schedules or unschedules it.
     */
    @Override
    public void onGroupEventScheduleSelected(String eventId, String rsvpLink, List<Tickets> tickets, String eventName, boolean isNewSchedule) {
        if (topFragment() instanceof UserEventsFragment) {
            ((UserEventsFragment) topFragment()).mySchedule(eventId, rsvpLink, tickets, eventName, isNewSchedule);
        }
    }

    /**
     * A group ticked or unticked in the events filter dialog (EventsFilterAdapter).
     */
    @Override
    public void onFilterSelected(int position, int selected) {
        if (topFragment() instanceof EventsFragment) {
            ((EventsFragment) topFragment()).onFilterChange(position, selected);
        }
    }

    /**
     * An event taken out of My Events (retrieveUnScheduleEvents): the list on top marks it.
     */
    public void unschedule(Object controller) {
        Fragment top = topFragment();
        if (top instanceof EventsFragment) {
            ((EventsFragment) top).unschedule();
        } else if (top instanceof UserEventsFragment) {
            ((UserEventsFragment) top).Unschedule();
        } else if (top instanceof ProfileDetailFragment) {
            ((ProfileDetailFragment) top).unschedule();
        }
    }

    /**
     * An event put in My Events with a reminder (setReminder): the list on top marks it.
     */
    public void myScheduleResult(Object controller) {
        Fragment top = topFragment();
        if (top instanceof EventsFragment) {
            ((EventsFragment) top).myScheduleResult();
        } else if (top instanceof UserEventsFragment) {
            ((UserEventsFragment) top).myScheduleResult();
        } else if (top instanceof ProfileDetailFragment) {
            ((ProfileDetailFragment) top).myScheduleResult();
        }
    }

    /**
     * A notification's delete button (NotificationListAdapter).
     */
    @Override
    public void onDeleteNotifications(String notifIds) {
        Fragment top = topFragment();
        if (top instanceof NotificationFragment) {
            ((NotificationFragment) top).onDeleteNotifications(notifIds);
        }
    }

    /**
     * The join pages push the membership option screen and then hand it the group tapped; the
     * push is committed later, so the group is set before the screen builds its view.
     */
    @Override
    public void onJoinGroupSelected(Group group) {
        if (topFragment() instanceof GroupsJoinOptionFragment) {
            ((GroupsJoinOptionFragment) topFragment()).updateJoinGroup(group);
        }
    }

    @Override
    public void onJoinGroupButton(Group singleGroup) {
        if (topFragment() instanceof GroupsJoinOptionFragmentCopy) {
            ((GroupsJoinOptionFragmentCopy) topFragment()).updateJoinGroup(singleGroup);
        }
    }

    /**
     * The emoji keyboard of the chat or of the comment screen, whichever is on top.
     */
    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        Fragment top = topFragment();
        if (top instanceof ChatDetailFragment) {
            ((ChatDetailFragment) top).setEmojiValue(emojicon);
        } else if (top instanceof WriteCommentFragment) {
            ((WriteCommentFragment) top).setEmojiValue(emojicon);
        }
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        Fragment top = topFragment();
        if (top instanceof ChatDetailFragment) {
            ((ChatDetailFragment) top).deleteEmojiValue();
        } else if (top instanceof WriteCommentFragment) {
            ((WriteCommentFragment) top).deleteEmojiValue();
        }
    }

    /**
     * A row of a people list was tapped (AdapterPeopleList): the screen showing it clears its
     * search, when it has one.
     */
    @Override
    public void resetSearchViews() {
        forward("resetSearchViews", null);
    }

    /**
     * A contact ticked or unticked in the invite list (InviteFriendsAdapter).
     */
    @Override
    public void onFriendSelected(InviteContacts inviteContacts, boolean isSelected, int position) {
        if (topFragment() instanceof InviteFriendsFragment) {
            ((InviteFriendsFragment) topFragment()).onFriendSelected(inviteContacts, isSelected, position);
        }
    }

    /**
     * A status post was saved (FeedsController.postNewStatus): the home feed reloads to show it.
     */
    @Override
    public void statusProgress(boolean shareOnFacebook, String status, String photoUrl,
                               boolean shareOnInstagram, boolean shareOnTwitter) {
        Fragment top = topFragment();
        if (top instanceof HomeFragment) {
            ((HomeFragment) top).controlTopProgressBar(false);
        }
    }

    /**
     * The privacy level (PrivacyLevelFragment) or level and filters (FeedPostFilterFragment)
     * chosen for the post being written; both screens pop themselves first.
     */
    @Override
    public void onPrivacyLevelSelected(String privacyLevel, String privacyIds, String privacyName, String iconUrl) {
        Fragment top = topFragment();
        if (top instanceof WritePostFragment) {
            ((WritePostFragment) top).updateSelectedPrivacyIds(privacyLevel, privacyIds, privacyName, iconUrl);
        }
    }

    @Override
    public void onVideoPostUploaded(boolean status) {
        Fragment top = topFragment();
        if (top instanceof HomeFragment) {
            ((HomeFragment) top).controlTopProgressBar(status);
        }
    }

    /**
     * The schedule button of an event on a profile's activity tab.
     */
    @Override
    public void onEventSelected(String id, String name, List<Tickets> value, String eventname, boolean isScheduleShown) {
        Fragment top = topFragment();
        if (top instanceof ProfileDetailFragment) {
            ((ProfileDetailFragment) top).mySchedule(id, name, value, eventname, isScheduleShown);
        }
    }

    // ------------------------------------------------------------------ device location

    /**
     * The device's location is sent to the server (LocationController, mobile_loc) as it changes
     * while the user shares it: locationSettingText holds the sharing choice as the location
     * settings replies tell it (read here at the start and after each save, and by
     * LocationSettings and PeopleMapFragment). Nothing is sent while the location settings
     * screen is open (isLocation), where that choice is being changed. It starts once the side
     * menu is in place: all UserController requests share one callback name (a static field).
     */
    private void listenForLocation() {
        readLocationSharing();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            ((LocationManager) getSystemService(LOCATION_SERVICE))
                    .requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 50, this);
        }
    }

    private void readLocationSharing() {
        new UserController(this, "updateLocationSharing")
                .locationSettings(AppSharedPreferences.getInstance(this).getStudentId(), false);
    }

    public void updateLocationSharing(Object controller) {
        LocationSettingsModel settings = ((UserController) controller).locationSettingsModel;
        if (settings.getLocation_more().equalsIgnoreCase("3")) {
            locationSettingText = "Sharing my exact location";
        } else if (settings.getLocation_more().equalsIgnoreCase("2")) {
            locationSettingText = "Sharing my city";
        } else {
            locationSettingText = "Not sharing my location";
        }
    }

    /**
     * LocationSettings' Done: the screen closes, and the choice saved is read again.
     */
    public void saveLocationSettings(Object controller) {
        forward("saveLocationSettings", controller);
        readLocationSharing();
    }

    @Override
    public void onLocationChanged(Location location) {
        if (!isLocation && locationSettingText.startsWith("Sharing")) {
            new LocationController(this, "").saveUserLocation(location.getLatitude(), location.getLongitude());
        }
    }

    /**
     * A push message that arrives while the app is open. With the notifications list open, the
     * list takes it in; otherwise a banner shows the sender and the message for a few seconds,
     * and a tap on it opens what it is about (GlobalNotificationClickedReciever routes it).
     */
    private void showInAppNotification(final Intent intent) {
        Fragment top = topFragment();
        if (isNotificationOpen && top instanceof NotificationFragment) {
            ((NotificationFragment) top).retrieveNotifications();
            return;
        }
        final View banner = findViewById(R.id.landing_notification_ll);
        ((TextView) banner.findViewById(R.id.landing_notification_tv_name)).setText(intent.getStringExtra("sender_name"));
        ((TextView) banner.findViewById(R.id.landing_notification_tv_message)).setText(intent.getStringExtra("message"));
        ImageLoader.getInstance().displayImage(intent.getStringExtra("sender_photo_url"),
                (ImageView) banner.findViewById(R.id.landing_notification_iv_photo));
        banner.setVisibility(View.VISIBLE);
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                banner.setVisibility(View.GONE);
                sendBroadcast(new Intent(LandingPageActivity.this, GlobalNotificationClickedReciever.class)
                        .putExtras(intent.getExtras()));
            }
        });
        banner.removeCallbacks(hideBanner);
        banner.postDelayed(hideBanner, 5000);
    }

    private final Runnable hideBanner = new Runnable() {
        @Override
        public void run() {
            findViewById(R.id.landing_notification_ll).setVisibility(View.GONE);
        }
    };

    // ------------------------------------------------------------------ controller callbacks

    /**
     * Logging out (side menu settings, switch popup) starts the app afresh.
     */
    public void updateLogoutStatus(Object controller) {
        AppSharedPreferences.getInstance(this).setIsAppSelected(false);
        AppSharedPreferences.getInstance(this).setLoginToken("");
        AppSharedPreferences.getInstance(this).setStudentId("");
        AppSharedPreferences.getInstance(this).setSchoolCode("");
        AppSharedPreferences.getInstance(this).setUserName("");
        AppSharedPreferences.getInstance(this).setIsLogin(false);
        Navigator.getInstance().navigateToSplashScreen(this);
    }

    /**
     * "Edit Profile" in the side menu settings: the profile's edit page opens once it is known.
     */
    public void onStudentProfileDetailFetched(Object controller) {
        PeopleController peopleController = (PeopleController) controller;
        if (peopleController.mProfileDetail != null) {
            EditProfileFragment fragment = new EditProfileFragment();
            Bundle args = new Bundle();
            args.putString("url", peopleController.mProfileDetail.editProfileUrl);
            args.putString("name", "Edit Profile");
            fragment.setArguments(args);
            pushFragments(mCurrentTab, fragment, true, true);
        }
    }

    /**
     * A connect button of a profile (connectPeople) or of a people row (connectAllPeople): the
     * screen shows the status the server answered.
     */
    public void connectPeople(Object controller) {
        Fragment top = topFragment();
        if (top instanceof ProfileDetailFragment) {
            ((ProfileDetailFragment) top).connectPeople(((PeopleController) controller).connectionStatus);
        }
    }

    public void connectAllPeople(Object controller) {
        Fragment top = topFragment();
        if (top instanceof PeopleFragment) {
            ((PeopleFragment) top).connectPeople(((PeopleController) controller).connectionStatus);
        }
    }

    public void FetchBadges(Object controller) {
        forward("FetchBadges", controller);
    }
    public void UpdateQRDeactivateStatus(Object controller) {
        forward("UpdateQRDeactivateStatus", controller);
    }
    public void UpdateQRSyncStatus(Object controller) {
        forward("UpdateQRSyncStatus", controller);
    }
    public void addNewUser(Object controller) {
        forward("addNewUser", controller);
    }
    public void adminSideMenu(Object controller) {
        forward("adminSideMenu", controller);
    }
    public void bookMark(Object controller) {
        forward("bookMark", controller);
    }
    public void bookMarkGroup(Object controller) {
        forward("bookMarkGroup", controller);
    }
    public void bookMarkPost(Object controller) {
        forward("bookMarkPost", controller);
    }
    public void bookMarkProfile(Object controller) {
        forward("bookMarkProfile", controller);
    }
    public void changeAppColor(Object controller) {
        forward("changeAppColor", controller);
    }
    public void createAppsSession(Object controller) {
        forward("createAppsSession", controller);
    }
    public void createAppsSessionForOtp(Object controller) {
        forward("createAppsSessionForOtp", controller);
    }
    public void deactivateUser(Object controller) {
        forward("deactivateUser", controller);
    }
    public void deleteNotifications(Object controller) {
        forward("deleteNotifications", controller);
    }
    public void editChatMessage(Object controller) {
        forward("editChatMessage", controller);
    }
    public void editCommentMessage(Object controller) {
        forward("editCommentMessage", controller);
    }
    public void facebookAccessToken(Object controller) {
        forward("facebookAccessToken", controller);
    }
    public void fetchPollResults(Object controller) {
        forward("fetchPollResults", controller);
    }
    public void getAllInboxComments(Object controller) {
        forward("getAllInboxComments", controller);
    }
    public void inboxMessages(Object controller) {
        forward("inboxMessages", controller);
    }
    public void makeAdmin(Object controller) {
        forward("makeAdmin", controller);
    }
    public void mobileApps(Object controller) {
        forward("mobileApps", controller);
    }
    public void notificationSettings(Object controller) {
        forward("notificationSettings", controller);
    }
    public void onFeedPhotoReported(Object controller) {
        forward("onFeedPhotoReported", controller);
    }
    public void onFeedTopData(Object controller) {
        forward("onFeedTopData", controller);
    }
    public void onMemberOfficerAdded(Object controller) {
        forward("onMemberOfficerAdded", controller);
    }
    public void onPeopleMapData(Object controller) {
        forward("onPeopleMapData", controller);
    }
    public void onPhotosFeedRetrieved(Object controller) {
        forward("onPhotosFeedRetrieved", controller);
    }
    public void onRecentPostsRetrieved(Object controller) {
        forward("onRecentPostsRetrieved", controller);
    }
    public void onVideoFeedPostDone(Object controller) {
        forward("onVideoFeedPostDone", controller);
    }
    public void onVideoPlaceholderUploaded(Object controller) {
        forward("onVideoPlaceholderUploaded", controller);
    }
    public void onVideoUploaded(Object controller) {
        forward("onVideoUploaded", controller);
    }
    public void onViewersFetched(Object controller) {
        forward("onViewersFetched", controller);
    }
    public void populateChatDetail(Object controller) {
        forward("populateChatDetail", controller);
    }
    public void populateEventCheckinAttendees(Object controller) {
        forward("populateEventCheckinAttendees", controller);
    }
    public void populateFilters(Object controller) {
        forward("populateFilters", controller);
    }
    public void populateJoinGroups(Object controller) {
        forward("populateJoinGroups", controller);
    }
    public void populateMoreChats(Object controller) {
        forward("populateMoreChats", controller);
    }
    public void populateOnlyJoinGroups(Object controller) {
        forward("populateOnlyJoinGroups", controller);
    }
    public void populateRegistrationOptions(Object controller) {
        forward("populateRegistrationOptions", controller);
    }
    public void postInboxComment(Object controller) {
        forward("postInboxComment", controller);
    }
    public void refreshFeeds(Object controller) {
        forward("refreshFeeds", controller);
    }
    public void reportFeeds(Object controller) {
        forward("reportFeeds", controller);
    }
    public void reportUser(Object controller) {
        forward("reportUser", controller);
    }
    public void saveNotificationSettings(Object controller) {
        forward("saveNotificationSettings", controller);
    }
    public void sendFilter(Object controller) {
        forward("sendFilter", controller);
    }
    public void sendInvite(Object controller) {
        forward("sendInvite", controller);
    }
    public void sendAppBuilderLink(Object controller) {
        forward("sendAppBuilderLink", controller);
    }
    public void setLivePoll(Object controller) {
        forward("setLivePoll", controller);
    }
    public void showQrCodeImage(Object controller) {
        forward("showQrCodeImage", controller);
    }
    public void twitterAccessToken(Object controller) {
        forward("twitterAccessToken", controller);
    }
    public void updateAboutDetailFragment(Object controller) {
        forward("updateAboutDetailFragment", controller);
    }
    public void updateAboutFragment(Object controller) {
        forward("updateAboutFragment", controller);
    }
    public void updateAcademicDetail(Object controller) {
        forward("updateAcademicDetail", controller);
    }
    public void updateAddMoneyStatus(Object controller) {
        forward("updateAddMoneyStatus", controller);
    }
    public void updateAdminMenu(Object controller) {
        forward("updateAdminMenu", controller);
    }
    public void updateAdminUsers(Object controller) {
        forward("updateAdminUsers", controller);
    }
    public void updateAll(Object controller) {
        forward("updateAll", controller);
    }
    public void updateAllEvents(Object controller) {
        forward("updateAllEvents", controller);
    }
    public void updateAppIcon(Object controller) {
        forward("updateAppIcon", controller);
    }
    public void updateArchiveStatus(Object controller) {
        forward("updateArchiveStatus", controller);
    }
    public void updateAttendeesBottomSearchResults(Object controller) {
        forward("updateAttendeesBottomSearchResults", controller);
    }
    public void updateAttendeesSearchResults(Object controller) {
        forward("updateAttendeesSearchResults", controller);
    }
    public void updateBadgesDetail(Object controller) {
        forward("updateBadgesDetail", controller);
    }
    public void updateBlockStatus(Object controller) {
        forward("updateBlockStatus", controller);
    }
    public void updateCancelStatus(Object controller) {
        forward("updateCancelStatus", controller);
    }
    public void updateCategories(Object controller) {
        forward("updateCategories", controller);
    }
    public void updateChatSendStatus(Object controller) {
        forward("updateChatSendStatus", controller);
    }
    public void updateChatStatus(Object controller) {
        forward("updateChatStatus", controller);
    }
    public void updateChats(Object controller) {
        forward("updateChats", controller);
    }
    public void updateChekinStatus(Object controller) {
        forward("updateChekinStatus", controller);
    }
    public void updateCommentedStatus(Object controller) {
        forward("updateCommentedStatus", controller);
    }
    public void updateComments(Object controller) {
        forward("updateComments", controller);
    }
    public void updateCustomList(Object controller) {
        forward("updateCustomList", controller);
    }
    public void updateDeleteChatStatus(Object controller) {
        forward("updateDeleteChatStatus", controller);
    }
    public void updateDeleteCommentStatus(Object controller) {
        forward("updateDeleteCommentStatus", controller);
    }
    public void updateEventAttendees(Object controller) {
        forward("updateEventAttendees", controller);
    }
    public void updateEventDetail(Object controller) {
        forward("updateEventDetail", controller);
    }
    public void updateEventDressDetails(Object controller) {
        forward("updateEventDressDetails", controller);
    }
    public void updateEventSpeakers(Object controller) {
        forward("updateEventSpeakers", controller);
    }
    public void updateFeeds(Object controller) {
        forward("updateFeeds", controller);
    }
    public void updateGiveTicketsStatus(Object controller) {
        forward("updateGiveTicketsStatus", controller);
    }
    public void updateGroupDetail(Object controller) {
        forward("updateGroupDetail", controller);
    }
    public void updateGroupMembers(Object controller) {
        forward("updateGroupMembers", controller);
    }
    public void updateGroups(Object controller) {
        forward("updateGroups", controller);
    }
    public void updateIconGrid(Object controller) {
        forward("updateIconGrid", controller);
    }
    public void updateImageStatus(Object controller) {
        forward("updateImageStatus", controller);
    }
    public void updateImageUploadStatus(Object controller) {
        forward("updateImageUploadStatus", controller);
    }
    public void updateImagesUploadStatus(Object controller) {
        forward("updateImagesUploadStatus", controller);
    }
    public void updateLocationSettings(Object controller) {
        forward("updateLocationSettings", controller);
    }
    public void updateLoginStatus(Object controller) {
        forward("updateLoginStatus", controller);
    }
    public void updateMaps(Object controller) {
        forward("updateMaps", controller);
    }
    public void updateMenu(Object controller) {
        forward("updateMenu", controller);
    }
    public void updateMenuIcon(Object controller) {
        forward("updateMenuIcon", controller);
    }
    public void updateMostActive(Object controller) {
        forward("updateMostActive", controller);
    }
    public void updateNewMessages(Object controller) {
        forward("updateNewMessages", controller);
    }
    public void updateNotificationStatus(Object controller) {
        forward("updateNotificationStatus", controller);
    }
    public void updateNotifications(Object controller) {
        forward("updateNotifications", controller);
    }
    public void updateOfficers(Object controller) {
        forward("updateOfficers", controller);
    }
    public void updatePeopleMapLocationSettings(Object controller) {
        forward("updatePeopleMapLocationSettings", controller);
    }
    public void updatePostedStatus(Object controller) {
        forward("updatePostedStatus", controller);
    }
    public void updatePrivacyLevelData(Object controller) {
        forward("updatePrivacyLevelData", controller);
    }
    public void updateProfileEvents(Object controller) {
        forward("updateProfileEvents", controller);
    }
    public void updateProfileGroups(Object controller) {
        forward("updateProfileGroups", controller);
    }
    public void updateProfileImageUploadStatus(Object controller) {
        forward("updateProfileImageUploadStatus", controller);
    }
    public void updateQrListData(Object controller) {
        forward("updateQrListData", controller);
    }
    public void updateQrWalletData(Object controller) {
        forward("updateQrWalletData", controller);
    }
    public void updateRequestResult(Object controller) {
        forward("updateRequestResult", controller);
    }
    public void updateResumeDetail(Object controller) {
        forward("updateResumeDetail", controller);
    }
    public void updateSearchedEvents(Object controller) {
        forward("updateSearchedEvents", controller);
    }
    public void updateSearchedPeople(Object controller) {
        forward("updateSearchedPeople", controller);
    }
    public void updateStarred(Object controller) {
        forward("updateStarred", controller);
    }
    public void updateStudentProfileDetail(Object controller) {
        forward("updateStudentProfileDetail", controller);
    }
    public void updateStudentTypes(Object controller) {
        forward("updateStudentTypes", controller);
    }
    public void updateSwipeCardData(Object controller) {
        forward("updateSwipeCardData", controller);
    }
    public void updateTickets(Object controller) {
        forward("updateTickets", controller);
    }
    public void updateUser(Object controller) {
        forward("updateUser", controller);
    }
    public void updateUserEvents(Object controller) {
        forward("updateUserEvents", controller);
    }
    public void updateUserFeeds(Object controller) {
        forward("updateUserFeeds", controller);
    }
    public void updateYearOfGrad(Object controller) {
        forward("updateYearOfGrad", controller);
    }
    public void userLikes(Object controller) {
        forward("userLikes", controller);
    }

    /**
     * Hands a controller's reply to the fragment that asked for it: the top-most fragment of the
     * current tab, or the open popup, with a public method of that name taking the controller or
     * nothing (those keep the controller they built).
     */
    private void forward(String name, Object controller) {
        List<Fragment> candidates = new ArrayList<>();
        if (popUpFragment != null && popUpFragment.isAdded()) {
            candidates.add(popUpFragment);
        }
        Stack<Fragment> stack = mFragmentStacks.get(mCurrentTab);
        if (stack != null) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                candidates.add(stack.get(i));
            }
        }
        for (Fragment fragment : candidates) {
            try {
                Method method = fragment.getClass().getMethod(name, Object.class);
                method.invoke(fragment, controller);
                return;
            } catch (NoSuchMethodException e) {
                try {
                    fragment.getClass().getMethod(name).invoke(fragment);
                    return;
                } catch (NoSuchMethodException e1) {
                    // not this fragment
                } catch (IllegalAccessException | InvocationTargetException e1) {
                    throw new RuntimeException(e1);
                }
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
