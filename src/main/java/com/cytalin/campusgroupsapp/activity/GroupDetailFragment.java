/*
 * Shows one campus group's detail screen: it reads the club id and optional name from the fragment
 * arguments, inflates the layout and toolbar, then asks a GroupController for the group and an
 * EventsController for the group's recent posts. Each controller is given the name of one of this
 * fragment's public methods (updateGroupDetail, onRecentPostsRetrieved, bookMarkGroup,
 * onMemberOfficerAdded), and those methods cast their argument back to the controller type to read
 * its result and update the views. The fetched Group is kept in mGroup, which the options menu,
 * most click handlers and the join action read, so those do nothing until it has arrived. Recent
 * posts are paged ten at a time: a scroll listener grows range, and the isLoading and loadMore
 * flags keep requests from overlapping or going past the last page. Adding a member or officer
 * opens a PeopleFragment that hands the chosen id back through getPeopleId.
 */
package com.cytalin.campusgroupsapp.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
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
import com.cytalin.campusgroupsapp.controller.GroupController;
import com.cytalin.campusgroupsapp.customview.ProgressWheel;
import com.cytalin.campusgroupsapp.customview.RoundedImageView;
import com.cytalin.campusgroupsapp.database.AppDatabase;
import com.cytalin.campusgroupsapp.interfaces.GetPeopleIdCallback;
import com.cytalin.campusgroupsapp.model.FeedDetail;
import com.cytalin.campusgroupsapp.model.Group;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.FontProvider;
import com.cytalin.campusgroupsapp.utils.Navigator;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Uses inherited members such as mActivity, navigateToWriteNewPostScreen, onHashTagClicked and
 * moreOptionsDialog; it is its own click listener for the header views and its own
 * GetPeopleIdCallback, so a PeopleFragment can report a picked person back here.
 */
public class GroupDetailFragment extends FeedsBaseFragment implements View.OnClickListener, GetPeopleIdCallback {


    public ArrayList<String> memberGroupsClubID = new ArrayList<>();
    StringBuilder urlToAppend;
    private ListView lvRecentPosts;
    private String JoinURL = "";

    private LinearLayout llRecentPostsContainer;

    private View loadMoreFooter;
    private DisplayImageOptions mImageLoaderOptions;
    private ImageView ivCover, ivMembers, ivJoinClubs;
    private RoundedImageView ivLogo;


    private RecyclerView rvPhotos, rvMembers;
    private TextView tvInboxCount, tvGroupMission, tvGroupEventsCount, tvGroupName, tvGroupType, tvJoinGroup, tvInbox, tvGroupEvents, tvOfficers, tvMembersCount, tvOfficersCount, tvGroupWebsite;
    private RelativeLayout rl_Inbox_Container, rl_Group_Members_Container, rl_Group_Events_Container, rl_Groups_Officers_Container, rl_Groups_Website_Container, rl_Activity_Feeds_Mission_Container, rlJoin_Group_Containter;
    private View vMembersDivider;


    private Typeface tfLight;
    /**
     * Offset of the next recent-posts page: 0 for the first page, then raised by 10 for each page
     * the scroll listener asks for.
     */
    private int range;
    /**
     * True from the moment the scroll listener asks for a page until onRecentPostsRetrieved runs,
     * so a second scroll to the bottom does not start an overlapping request.
     */
    private boolean isLoading;
    /**
     * Set when the last page held at least 10 feeds, meaning more may exist; retrieveRecentPosts
     * only fetches a later page, and shows the footer, while it is true.
     */
    private boolean loadMore;
    private FeedsAdapter recentPostsAdapter;
    /**
     * Holds the accumulated feed list backing recentPostsAdapter; the first page replaces it and
     * later pages are appended to its feeds in place.
     */
    private FeedDetail mFeedDetail;
    private Toolbar mToolbar;
    private FrameLayout flDetailView;
    private LinearLayout llLoadingView;

    /**
     * Null until updateGroupDetail delivers a group; the menu, the join action and most click
     * cases check it first.
     */
    private Group mGroup;
    /**
     * Captured in onCreateOptionsMenu so bookMarkGroup can update the bookmark item after its
     * request returns.
     */
    private Menu menu;
    /**
     * Position recorded by deleteFeeds so refreshFeeds knows which feed to remove once the delete
     * succeeds.
     */
    private int selectedPosition;
    private boolean isFromEventDetail;
    private View vRootView;
    private ViewGroup container;
    private String groupName, groupId;
    private ImageLoader imageLoader;
    private ImageView ivBackNavigation;
    private ProgressWheel progressWheel;

    private TextView tvToolbarTitle;


    /**
     * Insertion-ordered map whose values generateMemberships appends one after another.
     */
    LinkedHashMap<String, String> groupMemberships = new LinkedHashMap<>();
    /**
     * Role chosen from the menu before a person is picked: -1 none, 0 member, 1 officer;
     * getPeopleId sends it with the request and onMemberOfficerAdded uses it to word the toast.
     */
    private int isOfficer = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        // Kept so prepareViews can inflate the layout with the parent's layout parameters without
        // attaching it.
        container = parent;
        // prepareViews must come first: it reads groupName and inflates vRootView, which
        // prepareToolBar searches and the callbacks of both requests below write into.
        prepareViews();
        prepareToolBar();
        getGroupDetail();
        // Starting at 0 makes retrieveRecentPosts take its first-page branch, which resets
        // loadMore.
        range = 0;
        retrieveRecentPosts(range);
        AppUtility.controlKeyboard(mActivity, false);
        // Used later by the delayed image loads that populateData posts.
        imageLoader = ImageLoader.getInstance();
        mActivity.googleAnalytics("GroupDetail Screen");
        return vRootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                mActivity.popFragments();
                return true;

            // The item title records the current state, as set by onCreateOptionsMenu or
            // bookMarkGroup: "Save" means the group is not saved, so the request passes true to
            // add the bookmark, while "Unsave" passes false to remove it; the reply arrives in
            // bookMarkGroup.
            case R.id.event_option_action_bookmark:
                EventsController eventController = new EventsController(mActivity, "bookMarkGroup");
                if (menu.findItem(R.id.event_option_action_bookmark).getTitle().equals("Save")) {
                    if (mGroup != null && mGroup.clubId != null)
                        eventController.retrieveBookmarkEvents("group", mGroup.clubId, true);
                    else
                        eventController.retrieveBookmarkEvents("group", mGroup.clubId, false);
                } else
                    eventController.retrieveBookmarkEvents("group", mGroup.clubId, false);

                return true;

            case R.id.event_option_action_add_member:
                // Set before the people picker opens so getPeopleId knows which role to request;
                // the member and officer cases differ only in this value.
                isOfficer = 0;
                PeopleFragment fragmentmember = new PeopleFragment(this, true);
                mActivity.pushFragments(mActivity.mCurrentTab, fragmentmember, false, true);
                return true;

            case R.id.event_option_action_add_officer:
                isOfficer = 1;
                PeopleFragment fragmentofficer = new PeopleFragment(this, true);
                mActivity.pushFragments(mActivity.mCurrentTab, fragmentofficer, false, true);
                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reply for the bookmark request made in onOptionsItemSelected: a non-zero bookmark from the
     * controller means the group is now saved, so the title becomes "Unsave" with the saved icon,
     * otherwise "Save" with the unsaved icon, and the next tap sends the opposite request.
     */
    public void bookMarkGroup(Object result) {
        EventsController eventController = (EventsController) result;


        if (eventController.bookmark != 0) {
            MenuItem bookmarkItem = menu.findItem(R.id.event_option_action_bookmark);
            bookmarkItem.setTitle("Unsave");
            Drawable savedIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.saved, null);
            setBookMarkMenuSaveIcon(bookmarkItem, savedIcon);
        } else {
            MenuItem bookmarkItem = menu.findItem(R.id.event_option_action_bookmark);
            bookmarkItem.setTitle("Save");
            Drawable unsavedIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.unsaved, null);
            setBookMarkMenuSaveIcon(bookmarkItem, unsavedIcon);
        }
    }

    /**
     * Tints the icon with the header colour from shared preferences; SRC_ATOP keeps the icon's
     * shape and alpha but replaces its colour. A null drawable leaves the item's current icon
     * unchanged.
     */
    public void setBookMarkMenuSaveIcon(MenuItem bookMarkMenu, Drawable imageIcon) {
        if (imageIcon != null) {
            imageIcon.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
            bookMarkMenu.setIcon(imageIcon);
        }
    }


    /**
     * Runs once when the fragment is first shown, usually before mGroup exists, and again after
     * populateData calls invalidateOptionsMenu; while mGroup is null the items keep whatever
     * visibility the menu resource gives them.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        this.menu = menu;

        // The menu is stored before inflation, but items are looked up only after it, since
        // findItem returns null for items not yet inflated.
        inflater.inflate(R.menu.group_option_menu, menu);
        MenuItem bookmarkItem = menu.findItem(R.id.event_option_action_bookmark);
        MenuItem madd_member = menu.findItem(R.id.event_option_action_add_member);
        MenuItem madd_officer = menu.findItem(R.id.event_option_action_add_officer);

        if (mGroup != null) {
            bookmarkItem.setVisible(true);

            // Starts the bookmark item in the state reported by the server, so the title test in
            // onOptionsItemSelected matches the real state.
            if (mGroup.bookmarked != 0) {
                MenuItem menuItem = menu.findItem(R.id.event_option_action_bookmark);
                menuItem.setTitle("Unsave");
                Drawable savedIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.saved, null);
                setBookMarkMenuSaveIcon(menuItem, savedIcon);

            } else {
                MenuItem menuItem = menu.findItem(R.id.event_option_action_bookmark);
                menuItem.setTitle("Save");
                Drawable unsavedIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.unsaved, null);
                setBookMarkMenuSaveIcon(menuItem, unsavedIcon);
            }

            // isOfficer on the group is a string; only a value of "1" (in any case) shows the
            // add-member and add-officer actions, which is what lets getPeopleId assume mGroup is
            // set.
            if (mGroup.isOfficer.equalsIgnoreCase("1")) {
                madd_member.setVisible(true);
                madd_officer.setVisible(true);
            } else {
                madd_member.setVisible(false);
                madd_officer.setVisible(false);
            }
        }
    }

    /**
     * Expects arguments to be present with "ClubId" and optionally "ClubName"; when the name is
     * absent groupName stays null, and the string concatenation below then shows the text "null".
     */
    private void prepareViews() {

        vRootView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_group_detail, container, false);
        Bundle bundle = getArguments();
        if (bundle.getString("ClubName") != null) {
            groupName = bundle.getString("ClubName");
        }
        groupId = bundle.getString("ClubId");
        lvRecentPosts = (ListView) vRootView.findViewById(R.id.fragment_event_detail_recent_posts_lv);
        // The group header is added as a ListView header so it scrolls with the posts; it is added
        // before any adapter is set, which ListView requires on platforms older than API level 19.
        View headerView = LayoutInflater.from(mActivity).inflate(R.layout.group_detail_view, null);
        lvRecentPosts.addHeaderView(headerView);
        llRecentPostsContainer = (LinearLayout) vRootView.findViewById(R.id.group_detail_view_recent_posts_container_ll);
        // Only inflates and tints the footer here; retrieveRecentPosts adds it and
        // onRecentPostsRetrieved removes it for each later page.
        initializeLoadMore();

        // This listener is what triggers every page after the first.
        lvRecentPosts.setOnScrollListener(scrollListener);
        progressWheel = (ProgressWheel) vRootView.findViewById(R.id.customprogresswheel);
        progressWheel.setBarColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));
        LinearLayout writePostll = (LinearLayout) vRootView.findViewById(R.id.writepostll);
        ImageView addPostiv = (ImageView) vRootView.findViewById(R.id.fragment_home_iv_write_postiv);
        writePostll.setOnClickListener(this);
        addPostiv.setOnClickListener(this);


        flDetailView = (FrameLayout) vRootView.findViewById(R.id.activity_group_detail_main_content);
        llLoadingView = (LinearLayout) vRootView.findViewById(R.id.fragment_home_ll_loading_posts);

        ivCover = (ImageView) vRootView.findViewById(R.id.activity_group_detail_iv_cover);
        ivLogo = (RoundedImageView) vRootView.findViewById(R.id.activity_group_detail_iv_logo);
        tvGroupName = (TextView) vRootView.findViewById(R.id.activity_group_detail_tv_groupname);
        vMembersDivider = vRootView.findViewById(R.id.membersdivider);
        tvGroupType = (TextView) vRootView.findViewById(R.id.activity_group_detail_tv_grouptype);
        tvInbox = (TextView) vRootView.findViewById(R.id.activity_group_detail_tv_inbox);
        tvInboxCount = (TextView) vRootView.findViewById(R.id.activity_group_detail_tv_inbox_count);
        tvGroupEvents = (TextView) vRootView.findViewById(R.id.activity_group_detail_tv_group_events);
        tvGroupEventsCount = (TextView) vRootView.findViewById(R.id.activity_group_detail_tv_group_events_count);
        tvOfficers = (TextView) vRootView.findViewById(R.id.activity_group_detail_tv_officers);
        tvGroupMission = (TextView) vRootView.findViewById(R.id.activity_group_detail_tv_mission);
        tvOfficersCount = (TextView) vRootView.findViewById(R.id.activity_group_detail_tv_officers_count);
        tvMembersCount = (TextView) vRootView.findViewById(R.id.activity_group_detail_tv_members_count);
        rvMembers = (RecyclerView) vRootView.findViewById(R.id.activity_group_detail_rv_members);
        tvGroupWebsite = (TextView) vRootView.findViewById(R.id.activity_group_detail_tv_website);
        ivMembers = (ImageView) vRootView.findViewById(R.id.activity_group_detail_iv_members);
        ivJoinClubs = (ImageView) vRootView.findViewById(R.id.join_club_icon);
        rvPhotos = (RecyclerView) vRootView.findViewById(R.id.activity_group_detail_rv_photos);
        rlJoin_Group_Containter = (RelativeLayout) vRootView.findViewById(R.id.join_group_containter);

        rl_Inbox_Container = (RelativeLayout) vRootView.findViewById(R.id.inbox_container_rl);
        rl_Inbox_Container.setOnClickListener(this);

        rl_Group_Events_Container = (RelativeLayout) vRootView.findViewById(R.id.groupevents_rl);
        rl_Group_Events_Container.setOnClickListener(this);

        rl_Groups_Officers_Container = (RelativeLayout) vRootView.findViewById(R.id.group_officers_rl);
        rl_Groups_Website_Container = (RelativeLayout) vRootView.findViewById(R.id.group_website_rl);
        rl_Activity_Feeds_Mission_Container = (RelativeLayout) vRootView.findViewById(R.id.group_mission_rl);

        rl_Groups_Officers_Container.setOnClickListener(this);
        rl_Groups_Website_Container.setOnClickListener(this);
        rl_Activity_Feeds_Mission_Container.setOnClickListener(this);

        rl_Group_Members_Container = (RelativeLayout) vRootView.findViewById(R.id.group_members_rl);
        rl_Group_Members_Container.setOnClickListener(this);


        tvJoinGroup = (TextView) vRootView.findViewById(R.id.join_group_tv);
        tvJoinGroup.setOnClickListener(this);


        ProgressWheel progressWheel = (ProgressWheel) vRootView.findViewById(R.id.customprogresswheel);
        progressWheel.setBarColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));

        // Members and photos each need their own layout manager, since a RecyclerView cannot share
        // one; both scroll horizontally as strips.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvMembers.setLayoutManager(linearLayoutManager);

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(mActivity);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvPhotos.setLayoutManager(linearLayoutManager2);

        // Group images are cached neither in memory nor on disk, each target view is cleared
        // before a load, and the sample cover is shown while loading.
        mImageLoaderOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .displayer(new SimpleBitmapDisplayer())
                .resetViewBeforeLoading(true)
                .showImageOnLoading(R.drawable.groups_sample_cover)
                .build();

        tvGroupName.setText("" + groupName);

        ivMembers.setOnClickListener(this);
        ivJoinClubs.setOnClickListener(this);

        tfLight = FontProvider.getInstance().tfRobotoLight;
        tvGroupMission.setTypeface(tfLight);
        tvGroupEvents.setTypeface(tfLight);
        tvGroupEventsCount.setTypeface(tfLight);
        tvGroupName.setTypeface(FontProvider.getInstance().tfBold);
        tvGroupType.setTypeface(FontProvider.getInstance().tfRegular);
        tvInbox.setTypeface(tfLight);
        tvInboxCount.setTypeface(tfLight);
        tvJoinGroup.setTypeface(tfLight);
        tvMembersCount.setTypeface(tfLight);
        tvOfficers.setTypeface(tfLight);
        tvOfficersCount.setTypeface(tfLight);
        tvGroupWebsite.setTypeface(tfLight);

        // Status bar, progress bars and icons all take the same header colour from shared
        // preferences.
        AppUtility.changeStatusBarColor(mActivity, AppSharedPreferences.getInstance(mActivity).getHeaderColor());


        // Runs after the views are found so translated labels can replace the text from the
        // layout.
        doTranslation();
    }


    private void initializeLoadMore() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadMoreFooter = inflater.inflate(R.layout.footer_loading, null, false);
        ProgressWheel footerProgressBar = (ProgressWheel) loadMoreFooter.findViewById(R.id.loaderfooter);
        footerProgressBar.setBarColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));
    }

    /**
     * Each label's string resource is used as a lookup key in AppDatabase; an empty result leaves
     * the layout's default text in place, and a non-empty one replaces it.
     */
    private void doTranslation() {

        String inboxText = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.groupdetail_inbox));
        if (!inboxText.isEmpty()) {
            tvInbox.setText(inboxText);
        }

        String groupEventsText = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.groupdetail_groupevents));
        if (!groupEventsText.isEmpty()) {
            tvGroupEvents.setText(groupEventsText);
        }

        String officersText = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.groupdetail_officers));
        if (!officersText.isEmpty()) {
            tvOfficers.setText(officersText);
        }

        String websiteText = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.groupdetail_website));
        if (!websiteText.isEmpty()) {
            tvGroupWebsite.setText(websiteText);
        }
    }

    /**
     * Several view ids lead to the same action; most cases check mGroup first because the group
     * may not have loaded yet, while the write-post and photo cases work without it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backnavigationiv:
                mActivity.popFragments();
                break;

            case R.id.writepostll:
                navigateToWriteNewPostScreen(null, null);
                break;

            case R.id.join_group_tv:
                if (mGroup != null) {
                    generateURLAndJoinGroup();
                }

                break;

            case R.id.fragment_home_iv_write_postiv:
                Navigator.getInstance().navigateToPhotoChooser(mActivity);
                break;

            case R.id.activity_group_detail_iv_members:
                // The count is a string, so any non-empty value opens the list; a value like "0"
                // passes this check, though populateData hides the members row when the count
                // parses to zero.
                if (mGroup != null && mGroup.nbMembers != null && mGroup.nbMembers.length() > 0) {
                    openMembers();
                }
                break;
            case R.id.group_members_rl:
                if (mGroup != null && mGroup.nbMembers != null && mGroup.nbMembers.length() > 0) {
                    openMembers();
                }
                break;
            case R.id.join_club_icon:
            // The icon and its container both start the join flow, as does the join text above.
            case R.id.join_group_containter:
                if (mGroup != null) {
                    generateURLAndJoinGroup();
                }
                break;

            case R.id.activity_group_detail_tv_group_events:
                if (mGroup != null) {
                    // nbEvents is an int, so here the count is checked before navigating and a
                    // toast is shown when there are none.
                    if (mGroup.nbEvents > 0) {
                        Navigator.getInstance().navigateToUserEvents(mActivity, "", mGroup.clubId, "group", true);
                    } else {
                        Toast.makeText(getActivity(), "No Group Events to show", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.groupevents_rl:
                if (mGroup != null) {
                    if (mGroup.nbEvents > 0) {
                        Navigator.getInstance().navigateToUserEvents(mActivity, "", mGroup.clubId, "group", true);
                    } else {
                        Toast.makeText(getActivity(), "No Group Events to show", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            // Unlike the row and label cases above, tapping the count navigates without checking
            // nbEvents.
            case R.id.activity_group_detail_tv_group_events_count:
                if (mGroup != null) {
                    Navigator.getInstance().navigateToUserEvents(mActivity, "", mGroup.clubId, "group", true);
                }
                break;
            case R.id.activity_group_detail_tv_inbox_count:
                if (mGroup != null) {
                    Navigator.getInstance().navigateToMessages(mActivity, "group",
                            mGroup.clubId);
                }
                break;

            case R.id.activity_group_detail_tv_inbox:
                if (mGroup != null) {
                    Navigator.getInstance().navigateToMessages(mActivity, "group",
                            mGroup.clubId);
                }
                break;

            // The container row goes to navigateToinbox, while the inbox label and count go to
            // navigateToMessages.
            case R.id.inbox_container_rl:
                if (mGroup != null) {
                    Navigator.getInstance().navigateToinbox(mActivity, "group", mGroup.clubId);
                }
                break;

            case R.id.group_website_rl:
                if (mGroup != null && mGroup.websiteUrl != null && !mGroup.websiteUrl.equalsIgnoreCase("")) {
                    Navigator.getInstance().navigateToGroupDetailWeblink(mActivity, mGroup.websiteUrl);
                }
                break;

            case R.id.activity_group_detail_tv_officers:
                if (mGroup != null && mGroup.nbOfficers != null && mGroup.nbOfficers.length() > 0) {
                    openOfficers();
                }
                break;

            case R.id.group_officers_rl:
                if (mGroup != null) {
                    openOfficers();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Forwards to the inherited handler together with the current feed list, so position indexes
     * into mFeedDetail.feeds.
     */
    public void onhashtagClick(CharSequence hashtag, int position, boolean isNativeHashTag) {
        onHashTagClicked(hashtag, position, isNativeHashTag, mFeedDetail);
    }

    /**
     * The toolbar becomes the activity's action bar, which is why this fragment's menu appears on
     * it and why the up button arrives in onOptionsItemSelected as android.R.id.home.
     */
    private void prepareToolBar() {

        mToolbar = (Toolbar) vRootView.findViewById(R.id.eventdetailtoolbar);
        mActivity.setSupportActionBar(mToolbar);
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        TextView tvSettingToolbar = (TextView) vRootView.findViewById(R.id.event_detail_toolbartv);
        tvSettingToolbar.setText(groupName);
        setOverflowButtonColor(mActivity, Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));
        // The palette is generated from the bundled sample cover, not from the group's own cover
        // image.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.groups_sample_cover);
        loadPalette(bitmap);
        //set back button image
        final ImageButton navButtonView = AppUtility.getNavButtonView(mToolbar);

        // getNavButtonView can return null, in which case the up arrow keeps its default colour.
        if (navButtonView != null) {
            final Drawable upArrow = navButtonView.getDrawable();
            upArrow.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
            mToolbar.setNavigationIcon(upArrow);
        }
    }

    /**
     * Tints the toolbar overflow icon on every global layout of the window, because the icon view
     * may be recreated. A listener added by an earlier call is removed first. The first view matching the platform
     * overflow description is assumed to be an AppCompatImageView.
     */
    public static void setOverflowButtonColor(final AppCompatActivity activity, final int color) {
        final String overflowDescription = activity.getString(R.string.abc_action_menu_overflow_description);
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        final ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
        // The previous listener is stored as a tag on the decor view, so calling this from each
        // new screen replaces the old listener instead of stacking another on the same window.
        final Object previous = decorView.getTag(R.string.abc_action_menu_overflow_description);
        if (previous instanceof ViewTreeObserver.OnGlobalLayoutListener) {
            viewTreeObserver.removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) previous);
        }
        final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final ArrayList<View> outViews = new ArrayList<View>();
                decorView.findViewsWithText(outViews, overflowDescription,
                        View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
                // Before the menu is laid out no view carries the overflow description, so the
                // pass does nothing and a later layout will try again.
                if (outViews.isEmpty()) {
                    return;
                }
                AppCompatImageView overflow = (AppCompatImageView) outViews.get(0);
                overflow.setColorFilter(color);
            }
        };
        viewTreeObserver.addOnGlobalLayoutListener(listener);
        // Remembered so the next call can remove exactly this listener.
        decorView.setTag(R.string.abc_action_menu_overflow_description, listener);

    }

    /**
     * Called on creation and again by the retry button; the result arrives in updateGroupDetail.
     */
    public void getGroupDetail() {
        new GroupController(mActivity, "updateGroupDetail").retrieveGroupDetail(groupId, mActivity.internetAvailable);
    }

    /**
     * The controller's group may be null, for example after a failed request, and populateData
     * then shows the retry view.
     */
    public void updateGroupDetail(Object result) {
        GroupController groupDetailController = (GroupController) result;
        Group group = groupDetailController.mGroup;
        populateData(group);
    }

    /**
     * A non-null group shows the detail content and fills it; null hides it and shows a no-network
     * panel whose button starts getGroupDetail again.
     */
    private void populateData(final Group group) {

        if (group != null) {
            flDetailView.setVisibility(View.VISIBLE);
            RelativeLayout mRelativeLayout = ((RelativeLayout) vRootView.findViewById(R.id.nonetwork_rl));
            mRelativeLayout.setVisibility(View.GONE);
            final LinearLayout mLinearLayout = ((LinearLayout) vRootView.findViewById(R.id.group_detail_ll));
            mLinearLayout.setVisibility(View.VISIBLE);

            // mGroup must be set before invalidateOptionsMenu, since the rebuilt menu reads it to
            // show the bookmark state and officer actions.
            mGroup = group;
            mActivity.invalidateOptionsMenu();
            tvGroupType.setText(mGroup.groupType);

            // inboxCount, nbMembers and nbOfficers are numeric strings; a missing, empty or
            // non-numeric value counts as zero.
            if (parseCount(group.inboxCount) != 0)
                tvInboxCount.setText("" + group.inboxCount);
            else
                rl_Inbox_Container.setVisibility(View.GONE);


            // For example nbMembers "12" shows "12", while null, "" or "abc" parse to zero and
            // hide both the members row and its divider.
            if (parseCount(group.nbMembers) != 0)
                tvMembersCount.setText("" + group.nbMembers);
            else {
                rl_Group_Members_Container.setVisibility(View.GONE);
                vMembersDivider.setVisibility(View.GONE);
            }


            // nbEvents is already numeric, so it is compared directly and also decides the row's
            // visibility both ways.
            if (group.nbEvents != 0) {
                rl_Group_Events_Container.setVisibility(View.VISIBLE);
                tvGroupEventsCount.setText("" + group.nbEvents);
            } else
                rl_Group_Events_Container.setVisibility(View.GONE);


            if (parseCount(group.nbOfficers) != 0)
                tvOfficersCount.setText("" + group.nbOfficers);
            else
                rl_Groups_Officers_Container.setVisibility(View.GONE);

            // The row shows a fixed label rather than the URL; a non-empty URL leaves it visible
            // and the click handler opens it.
            if (group.websiteUrl == null || group.websiteUrl.equalsIgnoreCase(""))
                rl_Groups_Website_Container.setVisibility(View.GONE);

            if (group.mission == null || group.mission.equalsIgnoreCase(""))
                rl_Activity_Feeds_Mission_Container.setVisibility(View.GONE);
            else
                tvGroupMission.setText(group.mission);

            GroupMembersAdapter groupMembersAdapter = new GroupMembersAdapter(mActivity, group.GroupMembers);
            rvMembers.setAdapter(groupMembersAdapter);

            // The photos strip is built from the same GroupMembers list as the members strip.
            GroupPhotosAdapter groupPhotosAdapter = new GroupPhotosAdapter(mActivity, group.GroupMembers);
            rvPhotos.setAdapter(groupPhotosAdapter);

            // Any isMember value other than 1 shows the join row and hides the group type line.
            if (group.isMember != 1) {
                rlJoin_Group_Containter.setVisibility(View.VISIBLE);
                tvGroupType.setVisibility(View.GONE);
            } else
                rlJoin_Group_Containter.setVisibility(View.GONE);
            rlJoin_Group_Containter.setOnClickListener(this);


            // The handler is bound to the looper of the calling thread, and both images start
            // loading 300 ms later with the non-caching options set in prepareViews.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imageLoader.displayImage(UrlProvider.getInstance().buildResourceUrl(mActivity, group.coverURL), ivCover, mImageLoaderOptions);
                    imageLoader.displayImage(UrlProvider.getInstance().buildResourceUrl(mActivity, group.logoUrl), ivLogo, mImageLoaderOptions);
                }
            }, 300);

        } else {
            flDetailView.setVisibility(View.GONE);
            RelativeLayout mRelativeLayout = ((RelativeLayout) vRootView.findViewById(R.id.nonetwork_rl));
            mRelativeLayout.setVisibility(View.VISIBLE);
            final LinearLayout mLinearLayout = ((LinearLayout) vRootView.findViewById(R.id.group_detail_ll));
            mLinearLayout.setVisibility(View.GONE);
            Button button = (Button) vRootView.findViewById(R.id.retry_btn);
            // Retrying runs the whole request again; a successful reply calls populateData, which
            // takes the first branch.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getGroupDetail();
                }
            });
        }
    }


    /**
     * onScroll only records the latest positions; the bottom check runs when the scroll state
     * changes, so it fires once scrolling stops rather than on every scrolled pixel.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        private int currentFirstVisibleItem;
        private int currentVisibleItemCount;
        private int currentTotalItemCount;
        private int currentScrollState;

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

        private void isScrollCompleted() {
            // Counts include the group header and any footer; for example a header plus 10 posts
            // gives 11 items, and with first visible 5 and 6 visible, 5 + 6 = 11 means the last
            // row is on screen while idle.
            if (currentVisibleItemCount > 0 && currentScrollState == SCROLL_STATE_IDLE && (currentFirstVisibleItem + currentVisibleItemCount == currentTotalItemCount)) {
                if (!isLoading) {

                    // Advances the offset by one page of 10; isLoading is set before the request
                    // so a scroll stop during the wait does not request again.
                    range = range + 10;
                    isLoading = true;
                    retrieveRecentPosts(range);
                }
                Log.e("Load more", "called");

            }
        }

    };

    /**
     * Three cases: range 0 fetches the first page and clears loadMore; a positive range fetches
     * only while loadMore says the last page was full, showing the footer meanwhile; anything else
     * returns without a request, for example when the first page held only 7 feeds.
     */
    public void retrieveRecentPosts(int range) {
        if (range == 0) {
            loadMore = false;
        } else if (range > 0 && loadMore) {
            lvRecentPosts.addFooterView(loadMoreFooter);
        } else {
            return;
        }

        // The reply is delivered to onRecentPostsRetrieved.
        new EventsController(mActivity, "onRecentPostsRetrieved").retrieveRecentPosts("group", range, groupId, mActivity.internetAvailable);
    }

    public void onRecentPostsRetrieved(Object controller) {
        llLoadingView.setVisibility(View.GONE);
        // The footer was only added while loadMore was true, so the flag says whether there is one
        // to remove; clearing it means only a new full page can set it again.
        if (loadMore) {
            lvRecentPosts.removeFooterView(loadMoreFooter);
            loadMore = false;
        }

        EventsController eventsController = (EventsController) controller;

        FeedDetail feedDetail = eventsController.mRecentPostsDetail;
        if (feedDetail != null) {
            if (!feedDetail.feeds.isEmpty()) {
                // A page of 10 or more may have a successor; a shorter page marks the end.
                if (feedDetail.feeds.size() >= 10) {
                    loadMore = true;
                }
                // Checks the field range, which the scroll listener has already advanced, not the
                // parameter of the request.
                if (range == 0) {
                    mFeedDetail = feedDetail;
                    recentPostsAdapter = new FeedsAdapter(mActivity, mFeedDetail.feeds);
                    lvRecentPosts.setAdapter(recentPostsAdapter);
                } else {
                    mFeedDetail.feeds.addAll(feedDetail.feeds);
                    recentPostsAdapter.notifyDataSetChanged();
                }
                llRecentPostsContainer.setVisibility(View.VISIBLE);
            } else {
                // An empty or missing later page keeps the posts already shown; the list is
                // blanked only when nothing has been loaded at all.
                if (mFeedDetail == null || mFeedDetail.feeds.isEmpty()) {
                    llRecentPostsContainer.setVisibility(View.INVISIBLE);
                    lvRecentPosts.setAdapter(null);
                }
            }
        } else {
            if (mFeedDetail == null || mFeedDetail.feeds.isEmpty()) {
                llRecentPostsContainer.setVisibility(View.INVISIBLE);
                lvRecentPosts.setAdapter(null);
            }
        }
        // Cleared last, after the list is updated, so the next bottom-of-list stop can request
        // another page.
        isLoading = false;
    }

    /**
     * Opens the inherited options dialog for the feed at this position and remembers the position
     * for refreshFeeds.
     */
    public void deleteFeeds(String feedId, String feedType, int position, String writerId, int bookmarked, boolean isDeletable) {
        moreOptionsDialog(mActivity, feedId, feedType, position, bookmarked, isDeletable, mFeedDetail);
        selectedPosition = position;

    }


    /**
     * The controller's feedPosition indexes into mFeedDetail.feeds; a non-zero bookmark marks that
     * feed 1, otherwise 0, and the adapter redraws it.
     */
    public void bookMarkPost(Object result) {

        EventsController eventController = (EventsController) result;


        if (eventController.bookmark != 0) {
            mFeedDetail.feeds.get(eventController.feedPosition).bookmarked = 1;
        } else {
            mFeedDetail.feeds.get(eventController.feedPosition).bookmarked = 0;
        }
        recentPostsAdapter.notifyDataSetChanged();
    }


    /**
     * Removes the feed saved by deleteFeeds and hides the whole posts container once the list is
     * empty.
     */
    public void refreshFeeds() {
        Toast.makeText(mActivity, "Post Deleted Successfully", Toast.LENGTH_SHORT).show();
        mFeedDetail.feeds.remove(selectedPosition);
        recentPostsAdapter.notifyDataSetChanged();
        if (mFeedDetail.feeds.isEmpty()) {
            llRecentPostsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Palette generation runs asynchronously; when the image has no vibrant swatch, the listener
     * does nothing.
     */
    private void loadPalette(Bitmap bitmap) {
        Palette.from(bitmap)
                .generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {
                        Palette.Swatch vibrant = palette.getVibrantSwatch();
                        if (vibrant != null) {
                            setupToolBarColors(vibrant.getRgb(), vibrant.getTitleTextColor());
                        }


                    }
                });
    }

    private void setupToolBarColors(int bgColor, int fontColor) {
    }

    /**
     * Passes the club id from the fragment arguments, so it works even before mGroup has loaded.
     */
    public void openOfficers() {
        OfficersFragment officersFragment = new OfficersFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ClubId", groupId);
        officersFragment.setArguments(bundle);
        mActivity.pushFragments(mActivity.mCurrentTab,
                officersFragment, true, true);
    }

    public void openMembers() {
        MembersFragment membersFragment = new MembersFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ClubId", groupId);
        membersFragment.setArguments(bundle);
        mActivity.pushFragments(mActivity.mCurrentTab,
                membersFragment, true, true);
    }


    /**
     * Callers check mGroup first; the key "mGroup" carries the group's name string, and "clubId"
     * carries its id.
     */
    protected void generateURLAndJoinGroup() {
        GroupsJoinPageFragmentCopy groupJoinPageFragment = new GroupsJoinPageFragmentCopy();
        Bundle bundle = new Bundle();
        bundle.putSerializable("mGroup", mGroup.groupName);
        bundle.putSerializable("clubId", mGroup.clubId);
        groupJoinPageFragment.setArguments(bundle);
        mActivity.pushFragments(mActivity.mCurrentTab,
                groupJoinPageFragment, true, true);
    }

    /**
     * Trims, then parses: " 5 " gives 5, while null, "" and "5a" all give 0, so callers treat
     * unreadable counts as none.
     */
    private static int parseCount(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Appends the map's values in insertion order to urlToAppend.
     */
    private void generateMemberships(LinkedHashMap<String, String> groupMemberships) {
        for (String s : groupMemberships.keySet()) {
            urlToAppend.append(groupMemberships.get(s));
        }
    }

    /**
     * Called by PeopleFragment with the picked person's id; a request is sent only when the id and
     * club id are present and a role was chosen from the menu, and those menu items are shown only
     * after mGroup has loaded.
     */
    @Override
    public void getPeopleId(String memberid) {
        if (memberid != null && mGroup.clubId != null && isOfficer != -1)
            new GroupController(mActivity, "onMemberOfficerAdded").addMemberOfficerToGroup(mGroup.clubId, memberid, isOfficer, mActivity.internetAvailable);

    }

    /**
     * Any non-null result counts as success, and the toast wording follows the role chosen before
     * picking.
     */
    public void onMemberOfficerAdded(Object results) {
        if (results != null) {
            if (isOfficer == 0)
                Toast.makeText(mActivity, "Member added successfully", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(mActivity, "Officer added successfully", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the superclass decision unchanged.
     */
    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }
}
