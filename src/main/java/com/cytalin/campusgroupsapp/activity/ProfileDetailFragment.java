/*
 * Shows one person's profile in three tabbed sections (profile, resume and activity) and lets the
 * viewer chat, connect, bookmark, open maps and drill into groups, events, badges and people
 * filters. onActivityCreated binds the views, builds the toolbar and tabs, and then sends five
 * independent controller requests. Each request names a public update method here that receives
 * the controller and passes its data to a populate method, which fills or hides one section. The
 * profile result is stored in mProfileDetail, which most click handlers, the map and the resume
 * screen read later, so they only do useful work after it arrives. Work, academic and event
 * results are also cached so that later clicks and schedule changes can reuse them.
 */
package com.cytalin.campusgroupsapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.AdapterGroupList;
import com.cytalin.campusgroupsapp.adapters.BadgesAdapter;
import com.cytalin.campusgroupsapp.controller.EventsController;
import com.cytalin.campusgroupsapp.controller.PeopleController;
import com.cytalin.campusgroupsapp.controller.UserController;
import com.cytalin.campusgroupsapp.customview.ExpandableHeightGridView;
import com.cytalin.campusgroupsapp.customview.ParallaxScrollListView;
import com.cytalin.campusgroupsapp.customview.ProgressWheel;
import com.cytalin.campusgroupsapp.customview.RoundedImageView;
import com.cytalin.campusgroupsapp.database.AppDatabase;
import com.cytalin.campusgroupsapp.model.AcademicDetail;
import com.cytalin.campusgroupsapp.model.Education;
import com.cytalin.campusgroupsapp.model.Event;
import com.cytalin.campusgroupsapp.model.EventsData;
import com.cytalin.campusgroupsapp.model.GroupData;
import com.cytalin.campusgroupsapp.model.Interest;
import com.cytalin.campusgroupsapp.model.Job;
import com.cytalin.campusgroupsapp.model.Language;
import com.cytalin.campusgroupsapp.model.Nationality;
import com.cytalin.campusgroupsapp.model.ProfileDetail;
import com.cytalin.campusgroupsapp.model.Skill;
import com.cytalin.campusgroupsapp.model.Tickets;
import com.cytalin.campusgroupsapp.model.WorkDetail;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.DialogProvider;
import com.cytalin.campusgroupsapp.utils.FontProvider;
import com.cytalin.campusgroupsapp.utils.Navigator;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * The fragment is the click listener for its header icons and the OnMapReadyCallback for the
 * embedded map. populateEvents casts the inherited mActivity to
 * OnEventDetailSelectedProfileListener, so the host activity must implement that interface.
 */
public class ProfileDetailFragment extends BaseFragment implements View.OnClickListener, OnMapReadyCallback {
    
    /**
     * Tab tags. The tab change listener compares the selected tag with the first two tags. Any
     * other tag opens the involvement container.
     */
    private final String TAB_INFORMATION = "PROFILE";
    private final String TAB_RESUME = "RESUME";
    private final String TAB_INVOLVEMENT = "ACTIVITY";
    
    /**
     * Skills and interests show at most this many rows, followed by a "More" row. For example, 5
     * skills give 2 rows plus "3 More Skills". The loadMore methods remove the child at this
     * index, which is where that "More" row sits.
     */
    private final int MAX_ITEMS_DISPLAYED = 2;
    /**
     * With any non-empty event list, this many event rows are rendered, followed by a "See All
     * Events" row.
     */
    private final int MAX_EVENT_ITEMS_DISPLAYED = 1;
    
    /**
     * Path returned by the profile image upload. A non-null value triggers updateProfilePic.
     */
    private String mProfilePicPath;
    private View vRootView;
    private ImageView ivSettings, ivUserProfile, ivCover, ivChat, ivMore, ivBackNavigation, ivHasTickets,
            ivConnectPeople;
    private RoundedImageView ivLogo;
    MenuItem chatBubbleMenuIcon;
    private TextView tvName, tvYog, tvEventDetailToolbarText, tvEmail, tvPhone, tvBio, tvCity, tvCountry,
            tvJobPosition, tvJobCompany, tvJobPeriod, tvNoResume, tvConnectToProfile;
    private LinearLayout llInformationTab, llInvolvementTab;
    private LinearLayout llNoResume, llEmailContainer, llPhoneConatiner, cvBioContainer, cvJobContainer,
            llSkillsContainer, llSkillsListContainer, llLanguagesContainer, llLanguagesListContainer,
            llNationalityContainer, llNationalityListContainer, llInterestsContainer, llInterestsListContainer,
            llWorkContainer, llWorkListContainer, llEducationContainer, llEventsContainer, llEventsListContainer,
            llGroupsContainer, llEducationListContainer, loadingPage;
    private ExpandableHeightGridView gvGroups;
    private RecyclerView rvBadges;
    private LayoutInflater mLayoutInflater;
    private DisplayImageOptions mImageLoaderOptions;
    private Typeface tfRegular;
    private RelativeLayout rlMapAddressContainer, rlConnectProfileContainer;
    private RelativeLayout llResumeTab, rlAddressContainer, rlBadgesContainer;
    private ImageView llProfileBadges;
    private LinearLayout llOtherProfile;
    private FrameLayout ffViewLayout;
    private TabHost.OnTabChangeListener mTabChangeListener;
    /**
     * Both values come from the "StudentName" and "StudentId" arguments. studentId is compared
     * case-insensitively with the stored student id to tell the user's own profile from someone
     * else's.
     */
    private String studentName, studentId;
    /**
     * isViewCreated becomes true in onActivityCreated, and initializeMap only adds a map fragment
     * after that. clickedOnce lets the home button pop the fragment at most once.
     */
    private boolean isViewCreated, clickedOnce;
    private NestedScrollView nestedScrollView;
    private Toolbar mToolbar, mToolbar_header;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * The host activity, assigned in populateEvents. It receives taps on an event's schedule
     * button.
     */
    private OnEventDetailSelectedProfileListener mCallback;
    private SupportMapFragment fragment;
    private GoogleMap googleMap;
    /**
     * Geocoder matches for the profile's current address. Only the first match is used to position
     * the camera.
     */
    private List<Address> location = null;
    
    /**
     * The last events result. unschedule and myScheduleResult change the entry at
     * mSelectedSchedulePosition and render this same object again.
     */
    EventsData mEventsData;
    private ProfileDetail mProfileDetail;
    /**
     * Set when a schedule button is tapped, before the host callback runs, so the later schedule
     * result knows which event to update.
     */
    private int mSelectedSchedulePosition;
    ParallaxScrollListView parallaxScrollListView;
    private TextView tvBadges;
    private int selectedEventPos = 0;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Cached resume parts. Whichever resume click listener is installed last can still pass both
     * the work and academic details to ResumeFragment.
     */
    AcademicDetail academicDetails;
    WorkDetail mWorkDetail;
    
    /**
     * setHasOptionsMenu(true) makes the framework call onCreateOptionsMenu and
     * onOptionsItemSelected for this fragment. It also makes the status bar transparent and
     * reports the screen name to analytics.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mActivity.setStatusBarColor(Color.TRANSPARENT);
        mActivity.googleAnalytics("ProfileDetail Screen");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        // Inflated with no parent, so the layout_ attributes on the XML root are not applied until
        // the framework attaches the returned view.
        vRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_people_detail_new, null);
        
        return vRootView;
    }
    
    /**
     * The order of these calls matters. prepareViews reads the arguments and binds the fields.
     * prepareToolBar sets collapsingToolbar and mToolbar_header, which the scroll listener
     * registered in prepareViews uses. prepareTabs needs the three tab containers. The requests go
     * out last, so results find every view bound.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewCreated = true;
        prepareViews();
        prepareToolBar();
        prepareTabs();
        getProfileDetail();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        boolean internetAvailable = mActivity.internetAvailable;
    }
    
    /**
     * Handles the up button, the settings item and the chat item. The chat item reads
     * mProfileDetail.photoUrl, which exists only after the profile result has been populated.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // The flag stops a second tap from popping another fragment. When the screen was
            // opened from a deep link of type "profile", the deep-link flag is cleared, as
            // onBackPressed also does.
            if (!clickedOnce) {
                mActivity.popFragments();
                clickedOnce = true;
                if (AppSharedPreferences.getInstance(mActivity).getIsFromDeepLink()) {
                    if (AppSharedPreferences.getInstance(mActivity).getDeepLinkScreenType().equalsIgnoreCase("profile")) {
                        AppSharedPreferences.getInstance(mActivity).setIsFromDeepLink(false);
                    }
                }
                
            }
            return true;
            
        } else if (itemId == R.id.action_settings) {
            Navigator.getInstance().navigateToSocialChooser(mActivity);
            return true;
        } else if (itemId == R.id.chat_menu_chat) {
            Navigator.getInstance().navigateToChatDetailFragment(mActivity, null, studentId, studentName, mProfileDetail.photoUrl);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * This method will initialize all the views in the fragment's layout
     */
    private void prepareViews() {
        // The arguments must hold StudentId, because it is dereferenced with equalsIgnoreCase a
        // few steps below.
        Bundle bundle = getArguments();
        studentName = bundle.getString("StudentName");
        studentId = bundle.getString("StudentId");
        
        // doTranslation finds its labels directly on vRootView, so it can run before the fields
        // below are bound.
        doTranslation();
        
        ivSettings = (ImageView) vRootView.findViewById(R.id.iv_settings);
        // SRC_ATOP keeps the icon's alpha shape and paints it in the header color.
        // Color.parseColor throws IllegalArgumentException if the stored header color is not a
        // parsable color string.
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
        Drawable drawable = getResources().getDrawable(R.drawable.ic_setting_dark);
        drawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()
                ), mode);
        ivSettings.setImageDrawable(drawable);
        
        llOtherProfile = (LinearLayout) vRootView.findViewById(R.id.otherprofilell);
        // On the user's own profile the settings icon is visible and the other-profile row is
        // hidden. On anyone else's profile it is the reverse.
        if (studentId.equalsIgnoreCase(AppSharedPreferences.getInstance(mActivity).getStudentId())) {
            ivSettings.setVisibility(View.VISIBLE);
            llOtherProfile.setVisibility(View.GONE);
        } else {
            ivSettings.setVisibility(View.GONE);
            llOtherProfile.setVisibility(View.VISIBLE);
        }
        
        ivLogo = vRootView.findViewById(R.id.activity_group_detail_iv_logo);
        
        tvName = (TextView) vRootView.findViewById(R.id.activity_group_detail_tv_groupname);
        tvName.setTypeface(AppUtility.setProximaNovaTypeFace(mActivity));
        tvYog = (TextView) vRootView.findViewById(R.id.activity_group_detail_tv_grouptype);
        
        ivChat = vRootView.findViewById(R.id.iv_chat);
        ivMore = (ImageView) vRootView.findViewById(R.id.iv_more);
        ivMore.setOnClickListener(this);
        ivChat.setOnClickListener(this);
        ivBackNavigation = (ImageView) vRootView.findViewById(R.id.backnavigationiv);
        // Applies the same header-color tint as the settings, more and chat icons.
        changeIconColor(R.drawable.barrow, ivBackNavigation);
        ivBackNavigation.setOnClickListener(this);
        tvEventDetailToolbarText = (TextView) vRootView.findViewById(R.id.event_detail_toolbartv);
        tvEventDetailToolbarText.setText(studentName);
        Drawable moreIcon = ContextCompat.getDrawable(mActivity, R.drawable.morebtn);
        moreIcon.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()
        ), mode);
        ivMore.setImageDrawable(moreIcon);
        
        Drawable chatIcon = ContextCompat.getDrawable(mActivity, R.drawable.chat_icon);
        chatIcon.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()
        ), mode);
        ivChat.setImageDrawable(chatIcon);
        
        
        // Exactly one of these three containers is visible at a time. The openInformation,
        // openResume and openInvolvement methods switch between them.
        llInformationTab = vRootView.findViewById(R.id.fragment_people_detail_ll_information_container);
        llResumeTab = vRootView.findViewById(R.id.fragment_people_detail_ll_resume_container);
        llInvolvementTab = vRootView.findViewById(R.id.fragment_people_detail_ll_involvement_container);
        
        nestedScrollView = (NestedScrollView) vRootView.findViewById(R.id.nestedscroll);
        rlMapAddressContainer = (RelativeLayout) vRootView.findViewById(R.id.people_information_maps_rl);
        // The connect button. setConnectButton styles it and the end of populateProfileDetail
        // decides its final visibility.
        rlConnectProfileContainer = vRootView.findViewById(R.id.join_person_containter);
        rlConnectProfileContainer.setOnClickListener(this);
        ffViewLayout = (FrameLayout) vRootView.findViewById(R.id.activity_group_detail_main_content);
        ProgressWheel customProgressWheel = vRootView.findViewById(R.id.customprogresswheel);
        customProgressWheel.setBarColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()
        ));
        // Loading panel. populateProfileDetail hides it whether or not a profile arrived.
        loadingPage = vRootView.findViewById(R.id.fragment_home_ll_loading_posts);
        llEmailContainer = vRootView.findViewById(R.id.fragment_people_information_ll_email_container);
        llEmailContainer.setOnClickListener(this);
        llPhoneConatiner = vRootView.findViewById(R.id.fragment_people_information_ll_phone_container);
        tvEmail = vRootView.findViewById(R.id.fragment_people_information_tv_email);
        tvPhone = vRootView.findViewById(R.id.fragment_people_information_tv_phone);
        cvBioContainer = vRootView.findViewById(R.id.fragment_people_information_cl_bio_container);
        tvBio = vRootView.findViewById(R.id.fragment_people_information_tv_bio);
        ivConnectPeople = vRootView.findViewById(R.id.join_people_icon);
        rlAddressContainer = (RelativeLayout) vRootView.findViewById(R.id.fragment_people_information_rl_address_container);
        tvCity = vRootView.findViewById(R.id.fragment_people_information_tv_current_city);
        tvCountry = vRootView.findViewById(R.id.fragment_people_information_tv_current_country);
        cvJobContainer = vRootView.findViewById(R.id.fragment_people_information_cl_job_container);
        tvJobPosition = vRootView.findViewById(R.id.fragment_people_information_tv_job_position);
        tvJobCompany = vRootView.findViewById(R.id.fragment_people_information_tv_job_company);
        tvJobPeriod = vRootView.findViewById(R.id.fragment_people_information_tv_job_period);
        llSkillsContainer = vRootView.findViewById(R.id.fragment_people_information_ll_skills_container);
        llSkillsListContainer = vRootView.findViewById(R.id.fragment_people_information_ll_skills_list_container);
        llLanguagesContainer = vRootView.findViewById(R.id.fragment_people_information_ll_languages_container);
        llLanguagesListContainer = vRootView.findViewById(R.id.fragment_people_information_ll_language_list_container);
        llNationalityContainer = vRootView.findViewById(R.id.fragment_people_information_ll_nationality_container);
        llNationalityListContainer = vRootView.findViewById(R.id.fragment_people_information_ll_nationality_list_container);
        llInterestsContainer = vRootView.findViewById(R.id.fragment_people_information_ll_interests_container);
        llInterestsListContainer = vRootView.findViewById(R.id.fragment_people_information_ll_interests_list_container);
        llWorkContainer = vRootView.findViewById(R.id.fragment_people_resume_ll_work_container);
        llWorkListContainer = vRootView.findViewById(R.id.fragment_people_resume_ll_work_list_container);
        tvNoResume = vRootView.findViewById(R.id.fragment_people_resume_tv_no_label_work);
        llNoResume = (LinearLayout) vRootView.findViewById(R.id.fragment_people_resume_tv_no_label_work_ll);
        tvConnectToProfile = (TextView) vRootView.findViewById(R.id.connectperson_tv);
        llProfileBadges = (ImageView) vRootView.findViewById(R.id.fragment_people_information_ll_badges_container);
        
        rlBadgesContainer = (RelativeLayout) vRootView.findViewById(R.id.badgescontainer);
        rvBadges = vRootView.findViewById(R.id.activity_group_detail_rv_badges);
        // A horizontal layout manager, so the badges scroll sideways in one row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvBadges.setLayoutManager(layoutManager);
        llEducationContainer = vRootView.findViewById(R.id.fragment_people_resume_ll_education_container);
        llEducationListContainer = vRootView.findViewById(R.id.fragment_people_resume_ll_education_list_container);
        llEventsContainer = vRootView.findViewById(R.id.fragment_people_involvement_ll_events_container);
        llEventsListContainer = vRootView.findViewById(R.id.fragment_people_involvement_ll_events_list_container);
        llGroupsContainer = vRootView.findViewById(R.id.fragment_people_involvement_ll_groups_container);
        gvGroups = vRootView.findViewById(R.id.fragment_people_involvement_gv_groups);
        
        // Shows groups_sample_cover for an empty URI or a failed load and caches decoded images in
        // memory.
        mImageLoaderOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.groups_sample_cover).showImageOnFail(R.drawable.groups_sample_cover).cacheInMemory(true).displayer(new SimpleBitmapDisplayer()).build();
        mLayoutInflater = LayoutInflater.from(mActivity);
        
        tvName.setTypeface(tfRegular);
        tvCity.setTypeface(tfRegular);
        tvBio.setTypeface(tfRegular);
        tvCountry.setTypeface(tfRegular);
        tvEmail.setTypeface(tfRegular);
        tvJobCompany.setTypeface(tfRegular);
        tvJobPeriod.setTypeface(tfRegular);
        tvJobPosition.setTypeface(tfRegular);
        tvNoResume.setTypeface(tfRegular);
        tvPhone.setTypeface(tfRegular);
        tvYog.setTypeface(tfRegular);
        
        ivLogo.setOnClickListener(this);
        
        tvEmail.setOnClickListener(this);
        ivSettings.setOnClickListener(this);
        
        // Once the scroll offset passes the collapsing toolbar's height, the second toolbar is
        // shown and set as the support action bar with up navigation. Otherwise it is hidden. The
        // listener runs only on scroll, after prepareToolBar has assigned both toolbars.
        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (nestedScrollView.getScrollY() > collapsingToolbar.getHeight()) {
                    mToolbar_header.setVisibility(View.VISIBLE);
                    mActivity.setSupportActionBar(mToolbar_header);
                    mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                } else {
                    mToolbar_header.setVisibility(View.GONE);
                }
            }
        });
        
        // Tapping the city/country row opens the full people map.
        vRootView.findViewById(R.id.fragment_people_information_ll_current_city_country).setOnClickListener(this);
        
        tfRegular = FontProvider.getInstance().tfRobotoLight;
        ((TextView) getView().findViewById(R.id.fragment_people_information_tv_label_badges)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        AppUtility.changeStatusBarColor(mActivity, AppSharedPreferences.getInstance(mActivity).getHeaderColor());
    }
    
    /**
     * Looks up seven label keys in the translation table. The translations are applied only when
     * all seven are non-empty. If even one is empty (for example, interests), every label keeps
     * its layout text. Each lookup result must be non-null, because isEmpty is called on it.
     */
    private void doTranslation() {
        
        String locationValue = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.profile_location));
        String resumeValue = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.profile_resume));
        String badgesValue = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.profile_badges));
        String skillsValue = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.profile_skills));
        String languagesValue = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.profile_languages));
        String nationalityValue = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.profile_nationality));
        String interestsValue = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.profile_interests));
        
        if (!locationValue.isEmpty() && !resumeValue.isEmpty() && !badgesValue.isEmpty() && !skillsValue.isEmpty() && !languagesValue.isEmpty() && !nationalityValue.isEmpty() && !interestsValue.isEmpty()) {
            ((TextView) vRootView.findViewById(R.id.locationtv)).setText(locationValue);
            ((TextView) vRootView.findViewById(R.id.resumetv)).setText(resumeValue);
            ((TextView) vRootView.findViewById(R.id.fragment_people_information_tv_label_badges)).setText(badgesValue);
            ((TextView) vRootView.findViewById(R.id.fragment_people_information_tv_label_skills)).setText(skillsValue);
            ((TextView) vRootView.findViewById(R.id.fragment_people_information_tv_label_languages)).setText(languagesValue);
            ((TextView) vRootView.findViewById(R.id.fragment_people_information_tv_label_nationality)).setText(nationalityValue);
            ((TextView) vRootView.findViewById(R.id.fragment_people_information_tv_label_interests)).setText(interestsValue);
        }
    }
    
    /**
     * Loads the drawable by resource id, tints it with the header color using SRC_ATOP, and sets
     * it on the given ImageView.
     */
    private void changeIconColor(int drawable, ImageView imageView) {
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
        Drawable icon = ResourcesCompat.getDrawable(getResources(), drawable, null);
        icon.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()
        ), mode);
        imageView.setImageDrawable(icon);
    }
    
    /**
     * Builds a view intent for a maps query on the profile's current address. setPackage pins it
     * to the maps app, so no app chooser appears. The query is built from mProfileDetail, not from
     * the method's parameters.
     */
    private void openMaps(String location, String address) {
        String uri = "http://maps.google.co.in/maps?q=" + mProfileDetail.currentAddress;
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage("com.google.android.apps.maps");
        mActivity.startActivity(intent);
    }
    
    /**
     * This method will initialize the tool bar used in the fragment.
     */
    private void prepareToolBar() {
        // Sets the main toolbar as the support action bar and puts the student name in the simple
        // title view.
        mToolbar = vRootView.findViewById(R.id.fragment_people_detail_toolbar);
        mToolbar_header = vRootView.findViewById(R.id.fragment_people_detail_toolbar_second);
        TextView tvTitle = (TextView) vRootView.findViewById(R.id.simple_toolbar_tv_title);
        tvTitle.setText(studentName);
        mActivity.setSupportActionBar(mToolbar);
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        collapsingToolbar = (CollapsingToolbarLayout) vRootView.findViewById(R.id.fragment_people_detail_collapsing_toolbar);
        // A transparent expanded title hides the collapsing title while the header is open. It
        // only shows when collapsed, in the color chosen by setupToolBarColors.
        collapsingToolbar.setExpandedTitleColor(Color.TRANSPARENT);

        // The palette is computed from the bundled sample cover, not from the profile photo, so
        // the toolbar colors do not depend on the person shown.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.groups_sample_cover);
        loadPalette(bitmap);

        // The navigation button may not be found. The header-color tint is applied to its icon
        // only when it is.
        ImageButton navButtonView = AppUtility.getNavButtonView(mToolbar);
        
        if (navButtonView != null) {
            Drawable navigationIcon = navButtonView.getDrawable();
            PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
            navigationIcon.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()
            ), mode);
            mToolbar.setNavigationIcon(navigationIcon);
        }
    }
    
    /**
     * This method will initialize and add tabs
     */
    private void prepareTabs() {
        final TabHost tabHost = vRootView.findViewById(android.R.id.tabhost);
        // setup() must run before addTab when a TabHost is not hosted by a TabActivity.
        tabHost.setup();
        
        initializeActionBarTabs(tabHost);
    }
    
    /**
     * This method will create different tabs and add them in the parentTabHost
     *
     * @param parentTabHost host tab in which new tabs will be added.
     */
    public void initializeActionBarTabs(TabHost parentTabHost) {
        // All three tab specs return the same tabcontent view, so switching tabs never swaps
        // content. The listener below does the switching by changing the visibility of the three
        // containers. Each indicator inflates people_tabs and shows the same text as the tab's
        // tag.
        final TabHost tabHost = parentTabHost;
        
        TabHost.TabSpec spec = tabHost.newTabSpec(TAB_INFORMATION);
        spec.setContent(new TabHost.TabContentFactory() {
            
            @Override
            public View createTabContent(String tag) {
                return vRootView.findViewById(android.R.id.tabcontent);
            }
            
        });
        View tabView = LayoutInflater.from(mActivity).inflate(R.layout.people_tabs, null);
        ((TextView) tabView.findViewById(R.id.tab_icon_title)).setText("PROFILE");
        spec.setIndicator(tabView);
        tabHost.addTab(spec);
        
        TabHost.TabSpec spec1 = tabHost.newTabSpec(TAB_RESUME);
        spec1.setContent(new TabHost.TabContentFactory() {
            
            @Override
            public View createTabContent(String tag) {
                return vRootView.findViewById(android.R.id.tabcontent);
            }
            
        });
        View tabView1 = LayoutInflater.from(mActivity).inflate(R.layout.people_tabs, null);
        ((TextView) tabView1.findViewById(R.id.tab_icon_title)).setText("RESUME");
        spec1.setIndicator(tabView1);
        tabHost.addTab(spec1);
        
        TabHost.TabSpec spec2 = tabHost.newTabSpec(TAB_INVOLVEMENT);
        spec2.setContent(new TabHost.TabContentFactory() {
            
            @Override
            public View createTabContent(String tag) {
                return vRootView.findViewById(android.R.id.tabcontent);
            }
            
        });
        View tabView2 = LayoutInflater.from(mActivity).inflate(R.layout.people_tabs, null);
        ((TextView) tabView2.findViewById(R.id.tab_icon_title)).setText("ACTIVITY");
        spec2.setIndicator(tabView2);
        tabHost.addTab(spec2);
        
        mTabChangeListener = new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                if (tabId.equals(TAB_INFORMATION))
                    openInformation();
                else if (tabId.equals(TAB_RESUME))
                    openResume();
                else
                    openInvolvement();
            }
        };
        
        // The listener is attached only after the tabs are added. Adding the first tab selects it
        // without notifying anyone, so openInformation is called directly to set the initial
        // visibility.
        tabHost.setOnTabChangedListener(mTabChangeListener);
        openInformation();
    }
    
    /**
     * Shows the information container and hides the other tab containers
     */
    private void openInformation() {
        llInformationTab.setVisibility(View.VISIBLE);
        llResumeTab.setVisibility(View.GONE);
        llInvolvementTab.setVisibility(View.GONE);
    }
    
    /**
     * Shows the resume container and hides the other tab containers
     */
    private void openResume() {
        llInformationTab.setVisibility(View.GONE);
        llResumeTab.setVisibility(View.VISIBLE);
        llInvolvementTab.setVisibility(View.GONE);
    }
    
    /**
     * Shows the involvement container and hides the other tab containers
     */
    private void openInvolvement() {
        llInformationTab.setVisibility(View.GONE);
        llResumeTab.setVisibility(View.GONE);
        llInvolvementTab.setVisibility(View.VISIBLE);
    }
    
    /**
     * Requests the profile, resume, events and groups of the student
     */
    public void getProfileDetail() {
        retrieveProfileDetail();
        retrieveResumeWorkDetail();
        retrieveResumeAcademicDetail();
        retrieveProfileEvents();
        retrieveProfileGroups();
    }
    
    private void retrieveProfileDetail() {
        // The second argument matches the name of updateStudentProfileDetail below. That method
        // receives this controller back and reads its mProfileDetail.
        PeopleController profileController = new PeopleController(mActivity, "updateStudentProfileDetail");
        profileController.retrieveProfileDetail(studentId, mActivity.internetAvailable, false);
    }
    
    private void retrieveResumeWorkDetail() {
        // Paired by name with updateResumeDetail, which reads the controller's mWorkDetail.
        PeopleController profileController = new PeopleController(mActivity, "updateResumeDetail");
        profileController.retrieveProfileResumeWork(studentId, mActivity.internetAvailable);
    }
    
    private void retrieveResumeAcademicDetail() {
        // Paired by name with updateAcademicDetail, which reads mAcademicDetail.
        PeopleController profileController = new PeopleController(mActivity, "updateAcademicDetail");
        profileController.retrieveProfileResumeAcademic(studentId, mActivity.internetAvailable);
    }
    
    private void retrieveProfileEvents() {
        // Paired by name with updateProfileEvents. The other arguments are passed through
        // unchanged.
        PeopleController profileController = new PeopleController(mActivity, "updateProfileEvents");
        profileController.retrieveProfileEvents(0, studentId, "", "", mActivity.internetAvailable);
    }
    
    private void retrieveProfileGroups() {
        // Paired by name with updateProfileGroups, which reads mGroupData.
        PeopleController profileController = new PeopleController(mActivity, "updateProfileGroups");
        profileController.retrieveProfileGroups(studentId, mActivity.internetAvailable);
    }
    
    /**
     * Each update method casts its argument to PeopleController, so a result object of any other
     * type throws ClassCastException. A null field is passed on, and the populate method hides its
     * section.
     */
    public void updateStudentProfileDetail(Object object) {
        PeopleController peopleController = (PeopleController) object;
        populateProfileDetail(peopleController.mProfileDetail);
    }
    
    public void updateResumeDetail(Object object) {
        PeopleController peopleController = (PeopleController) object;
        populateWorkDetail(peopleController.mWorkDetail);
    }
    
    public void updateAcademicDetail(Object object) {
        PeopleController peopleController = (PeopleController) object;
        populateAcademicDetail(peopleController.mAcademicDetail);
    }
    
    public void updateProfileEvents(Object object) {
        PeopleController peopleController = (PeopleController) object;
        populateEvents(peopleController.mEventsData);
    }
    
    public void updateProfileGroups(Object object) {
        PeopleController peopleController = (PeopleController) object;
        populateGroups(peopleController.mGroupData);
    }
    
    /**
     * Stores the map and makes any map tap open the full people map. It then asks the Geocoder for
     * at most one match for the current address. An IOException is only printed and the camera
     * stays put. With a match, the camera animates to its coordinates at zoom level 13.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        
        Log.e("Tag", "" + googleMap);
        if (googleMap != null) {
            this.googleMap = googleMap;
            this.googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    openPeopleMap();
                }
            });
            if (googleMap != null && mProfileDetail.currentAddress != null) {
                Geocoder g = new Geocoder(mActivity);
                try {
                    location = g.getFromLocationName(mProfileDetail.currentAddress, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (location != null && location.size() > 0)
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(location.get(0).getLatitude(), location.get(0).getLongitude())).zoom(13).build()));
            }
        }
        
    }
    
    /**
     * Implemented by the host activity. The event rows call it with the event id, its rsvpLink,
     * its tickets and its title. The last argument is true when the event is not yet on the user's
     * schedule (myschedule 0).
     */
    public interface OnEventDetailSelectedProfileListener {
        void onEventSelected(String id, String name, List<Tickets> value, String eventname, boolean
                isScheduleShown);
    }
    
    /**
     * When isScheduleShown is true, it opens the schedule options dialog. Otherwise it asks
     * EventsController to unschedule the event, naming unschedule() as the method that receives
     * the result.
     */
    public void mySchedule(String id, String name, List<Tickets> value, String eventname, boolean
            isScheduleShown) {
        if (isScheduleShown) {
            DialogProvider.getInstance().showMyScheduleOptionsDialog(mActivity, id, name, eventname);
        } else {
            EventsController eventsController = new EventsController(mActivity, "unschedule");
            eventsController.retrieveUnScheduleEvents(id);
        }
    }
    
    /**
     * Marks the selected event as not scheduled and renders again. populateEvents clears the list
     * first, so the rows are replaced rather than duplicated.
     */
    public void unschedule() {
        mEventsData.events.get(mSelectedSchedulePosition).myschedule = 0;
        populateEvents(mEventsData);
    }
    
    /**
     * Marks the selected event as scheduled (myschedule 1) and renders again, which switches its
     * icon to plusgrey.
     */
    public void myScheduleResult() {
        mEventsData.events.get(mSelectedSchedulePosition).myschedule = 1;
        populateEvents(mEventsData);
    }
    
    /**
     * A null result or an empty event list hides the whole events section. Otherwise the list is
     * cleared and rebuilt from mEventsData. The host cast happens on every call, including
     * re-renders after schedule changes.
     */
    private void populateEvents(EventsData eventsData) {
        mEventsData = eventsData;
        mCallback = (OnEventDetailSelectedProfileListener) mActivity;
        
        if (mEventsData != null) {
            if (mEventsData.events.size() > 0) {
                // Clearing first lets unschedule and myScheduleResult call this again without
                // stacking rows.
                llEventsListContainer.removeAllViews();
                
                if (mEventsData.events.size() >= MAX_EVENT_ITEMS_DISPLAYED) {
                    for (int i = 0; i < MAX_EVENT_ITEMS_DISPLAYED; i++) {
                        View inflatedView = mLayoutInflater.inflate(R.layout.event_list_item, null);
                        
                        TextView tvGroupName = inflatedView.findViewById(R.id.event_list_item_tv_group_name);
                        TextView tvGroupNameBlack = inflatedView.findViewById(R.id.event_list_item_tv_group_name_black);
                        TextView tvTime = inflatedView.findViewById(R.id.event_list_item_tv_time);
                        TextView tvTimeBlack = inflatedView.findViewById(R.id.event_list_item_tv_time_black);
                        TextView tvTimeEnd = inflatedView.findViewById(R.id.event_list_item_tv_end_time);
                        TextView tvTimeEndBlack = inflatedView.findViewById(R.id.event_list_item_tv_end_timeblack);
                        TextView tvEventName = inflatedView.findViewById(R.id.event_list_item_tv_event_name);
                        TextView tvEventNameBlack = inflatedView.findViewById(R.id.event_list_item_tv_event_name_black);
                        TextView tvType = inflatedView.findViewById(R.id.event_list_item_tv_type);
                        TextView tvTypeBlack = inflatedView.findViewById(R.id.event_list_item_tv_type_black);
                        TextView tvAttendees = inflatedView.findViewById(R.id.event_list_item_tv_attendees);
                        TextView tvAttendeesBlack = inflatedView.findViewById(R.id.event_list_item_tv_attendees_black);
                        TextView tvTickets = inflatedView.findViewById(R.id.event_list_item_tv_tickets);
                        TextView tvTicketsBlack = inflatedView.findViewById(R.id.event_list_item_tv_tickets_black);
                        ImageView ivImage = inflatedView.findViewById(R.id.event_list_item_iv_event_image);
                        ivHasTickets = (ImageView) inflatedView.findViewById(R.id.event_list_item_iv_hasticket);
                        ImageView ivHasTicketsBlack = (ImageView) inflatedView.findViewById(R.id
                                .event_list_item_iv_hasticket_black);
                        
                        LinearLayout groupNameLl = (LinearLayout) inflatedView.findViewById(R.id
                                .groupname_ll);
                        LinearLayout tickets = (LinearLayout) inflatedView.findViewById(R.id.bottomticketsll);
                        LinearLayout eventdetail = (LinearLayout) inflatedView.findViewById(R.id.eventdetail_ll);
                        
                        LinearLayout groupNameLLBlack = (LinearLayout) inflatedView.findViewById(R.id
                                .groupname_llblack);
                        LinearLayout ticketsBlack = (LinearLayout) inflatedView.findViewById(R.id
                                .bottomticketsllblack);
                        LinearLayout eventdetailblack = (LinearLayout) inflatedView.findViewById(R.id
                                .eventdetail_llblack);
                        TextView eventlocation = (TextView) inflatedView.findViewById(R.id.event_list_item_tv_location);
                        TextView eventlocationblack = (TextView) inflatedView.findViewById(R.id.event_list_item_tv_location_black);
                        LinearLayout ll_eventwithnoimage = (LinearLayout) inflatedView.findViewById(R.id.eventwithnoimage);
                        LinearLayout ll_eventwithimage = (LinearLayout) inflatedView.findViewById(R.id.eventwithimage);
                        
                        final int eventIndex = i;
                        inflatedView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Navigator.getInstance().navigateToEventDetail(mActivity, mEventsData.events.get
                                        (eventIndex).title, mEventsData.events.get(eventIndex).id);
                            }
                        });
                        
                        // An empty flyer selects the no-image layout, which uses the views whose
                        // ids end in "black". Any other value selects the image layout, which uses
                        // the plain views.
                        if (mEventsData.events.get(i).eventFlyer.equalsIgnoreCase("")) {
                            ll_eventwithnoimage.setVisibility(View.VISIBLE);
                            ll_eventwithimage.setVisibility(View.GONE);
                            // The schedule icon is plusgrey when myschedule is 1 and plusblack
                            // otherwise. Both icons are set in both branches, so the visible
                            // layout always shows the current state.
                            if (mEventsData.events.get(i).myschedule == 1) {
                                ivHasTickets.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.plusgrey));
                            } else {
                                ivHasTickets.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.plusblack));
                            }
                            
                            if (mEventsData.events.get(i).myschedule == 1) {
                                ivHasTicketsBlack.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.plusgrey));
                            } else {
                                ivHasTicketsBlack.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.plusblack));
                            }
                            
                            tvGroupNameBlack.setText(mEventsData.events.get(i).groupName);
                            // The start time is shown with the event's timezone appended, for
                            // example start "5:00 PM" and timezone "EST" give "5:00 PM EST".
                            tvTimeBlack.setText(mEventsData.events.get(i).startTime + " " + mEventsData.events.get(i).timezone);
                            tvTimeBlack.setTypeface(tfRegular);
                            tvEventNameBlack.setText(mEventsData.events.get(i).title);
                            tvTypeBlack.setText(mEventsData.events.get(i).eventType);
                            tvTypeBlack.setTypeface(tfRegular);
                            tvAttendeesBlack.setText("" + mEventsData.events.get(i).ticketsSold);
                            tvAttendeesBlack.setTypeface(tfRegular);
                            
                            // A non-zero ticketsCount is shown with a "$" prefix, so 15 gives
                            // "$15". Zero hides the view.
                            if (mEventsData.events.get(i).ticketsCount != 0) {
                                tvTicketsBlack.setText("$" + mEventsData.events.get(i).ticketsCount);
                            } else {
                                tvTicketsBlack.setVisibility(View.GONE);
                            }
                            
                            if (mEventsData.events.get(i).ticketsSold != 0) {
                                tvAttendeesBlack.setVisibility(View.VISIBLE);
                                ticketsBlack.setVisibility(View.VISIBLE);
                            } else {
                                tvAttendeesBlack.setVisibility(View.GONE);
                            }
                            
                            eventlocation.setTypeface(tfRegular);
                            // The location row appears only for a non-null, non-empty location.
                            if (mEventsData.events.get(i).location != null && !mEventsData.events.get(i).location.equalsIgnoreCase("")) {
                                eventlocationblack.setText(mEventsData.events.get(i).location);
                                eventlocationblack.setVisibility(View.VISIBLE);
                            } else {
                                eventlocationblack.setVisibility(View.GONE);
                            }
                            
                            selectedEventPos = i;
                            // On tap, records the position for the schedule result and calls the
                            // host. It passes true when the event is unscheduled (myschedule 0),
                            // so the host offers scheduling, and false otherwise.
                            ivHasTicketsBlack.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    
                                    mSelectedSchedulePosition = selectedEventPos;
                                    
                                    if (mEventsData.events.get(selectedEventPos).myschedule == 0) {
                                        mCallback.onEventSelected(mEventsData.events.get(selectedEventPos).id, mEventsData.events.get(selectedEventPos).rsvpLink, mEventsData.events.get(selectedEventPos).tickets, mEventsData.events.get(selectedEventPos).title, true);
                                    } else {
                                        mCallback.onEventSelected(mEventsData.events.get(selectedEventPos).id, mEventsData.events.get(selectedEventPos).rsvpLink, mEventsData.events.get(selectedEventPos).tickets, mEventsData.events.get(selectedEventPos).title, false);
                                    }
                                }
                            });
                            
                            // "EST" and "PST" are removed from the end time, so "6:00 PM EST"
                            // becomes "6:00 PM " with a trailing space. The start time keeps its
                            // timezone.
                            tvTimeEndBlack.setText(mEventsData.events.get(i).endTime.replace("EST", "").replace("PST", ""));
                            tvTimeEndBlack.setTypeface(tfRegular);
                            // These three views end up INVISIBLE whatever the checks above
                            // decided, so in this layout they keep their space but never show.
                            tvTypeBlack.setVisibility(View.INVISIBLE);
                            tvAttendeesBlack.setVisibility(View.INVISIBLE);
                            tvTicketsBlack.setVisibility(View.INVISIBLE);
                            
                        } else {
                            ll_eventwithnoimage.setVisibility(View.GONE);
                            ll_eventwithimage.setVisibility(View.VISIBLE);
                            if (mEventsData.events.get(i).myschedule == 1) {
                                ivHasTickets.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.plusgrey));
                            } else {
                                ivHasTickets.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.plusblack));
                            }
                            
                            if (mEventsData.events.get(i).myschedule == 1) {
                                ivHasTicketsBlack.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.plusgrey));
                            } else {
                                ivHasTicketsBlack.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.plusblack));
                            }
                            
                            tvGroupName.setText(mEventsData.events.get(i).groupName);
                            tvTime.setText(mEventsData.events.get(i).startTime + " " + mEventsData.events.get(i).timezone);
                            tvTime.setTypeface(tfRegular);
                            // Type, title, tickets and location read from the eventsData
                            // parameter, which is the same object just stored in mEventsData.
                            tvEventName.setText(eventsData.events.get(i).title);
                            tvType.setText(eventsData.events.get(i).eventType);
                            tvType.setTypeface(tfRegular);
                            tvAttendees.setText("" + mEventsData.events.get(i).ticketsSold);
                            tvAttendees.setTypeface(tfRegular);
                            
                            if (eventsData.events.get(i).ticketsCount != 0) {
                                tvTickets.setText("$" + mEventsData.events.get(i).ticketsCount);
                            } else {
                                tvTickets.setVisibility(View.GONE);
                            }
                            
                            if (mEventsData.events.get(i).ticketsSold != 0) {
                                tvAttendees.setVisibility(View.VISIBLE);
                                tickets.setVisibility(View.VISIBLE);
                            } else {
                                tvAttendees.setVisibility(View.GONE);
                            }
                            
                            eventlocation.setTypeface(tfRegular);
                            if (mEventsData.events.get(i).location != null && !mEventsData.events.get(i).location.equalsIgnoreCase("")) {
                                eventlocation.setText(eventsData.events.get(i).location);
                                eventlocation.setVisibility(View.VISIBLE);
                            } else {
                                eventlocation.setVisibility(View.GONE);
                            }
                            
                            tvTimeEnd.setText(mEventsData.events.get(i).endTime.replace("EST", "").replace("PST", ""));
                            tvTimeEnd.setTypeface(tfRegular);
                            
                            // Same schedule handling as the no-image branch, attached to the image
                            // layout's icon.
                            ivHasTickets.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    
                                    mSelectedSchedulePosition = selectedEventPos;
                                    
                                    if (mEventsData.events.get(selectedEventPos).myschedule == 0) {
                                        mCallback.onEventSelected(mEventsData.events.get(selectedEventPos).id, mEventsData.events.get(selectedEventPos).rsvpLink, mEventsData.events.get(selectedEventPos).tickets, mEventsData.events.get(selectedEventPos).title, true);
                                    } else {
                                        mCallback.onEventSelected(mEventsData.events.get(selectedEventPos).id, mEventsData.events.get(selectedEventPos).rsvpLink, mEventsData.events.get(selectedEventPos).tickets, mEventsData.events.get(selectedEventPos).title, false);
                                    }
                                }
                            });
                            // As in the other branch, type, attendees and tickets are made
                            // INVISIBLE after being filled.
                            tvType.setVisibility(View.INVISIBLE);
                            tvAttendees.setVisibility(View.INVISIBLE);
                            tvTickets.setVisibility(View.INVISIBLE);
                        }
                        
                        llEventsListContainer.addView(inflatedView);
                        
                    }
                    
                    // The trailing row opens the full event list for this student.
                    View inflatedViewMore = mLayoutInflater.inflate(R.layout.list_item_info_more, null);
                    
                    TextView tvMore = inflatedViewMore.findViewById(R.id.list_item_info_more_tv_label);
                    
                    tvMore.setText("See All Events");
                    
                    inflatedViewMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Navigator.getInstance().navigateToUserEvents(mActivity, studentId, "", "", false);
                        }
                    });
                    llEventsListContainer.addView(inflatedViewMore);
                    
                } else {
                    for (final Event event : eventsData.events) {
                        View inflatedView = mLayoutInflater.inflate(R.layout.event_list_item, null);
                        
                        TextView tvEventName = inflatedView.findViewById(R.id.event_list_item_tv_event_name);
                        TextView tvGroupName = inflatedView.findViewById(R.id.event_list_item_tv_group_name);
                        TextView tvType = inflatedView.findViewById(R.id.event_list_item_tv_type);
                        
                        tvEventName.setText("" + event.title);
                        tvGroupName.setText("" + event.groupName);
                        tvType.setText("" + event.eventType);
                        
                        inflatedView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Navigator.getInstance().navigateToEventDetail(mActivity, event.title, event.id);
                                
                            }
                        });
                        
                        llEventsListContainer.addView(inflatedView);
                    }
                }
            } else {
                llEventsContainer.setVisibility(View.GONE);
            }
        } else {
            llEventsContainer.setVisibility(View.GONE);
        }
    }
    
    /**
     * A null result hides the groups section. Otherwise the grid shows every group, and a tap
     * opens GroupDetailFragment with the tapped group's name and club id under "ClubName" and
     * "ClubId".
     */
    private void populateGroups(GroupData groupData) {
        if (groupData != null) {
            
            gvGroups.setAdapter(new AdapterGroupList(mActivity, groupData.groups));
            // setExpanded(true) is set on the custom grid before it sits inside the scrolling
            // layout.
            gvGroups.setExpanded(true);
            gvGroups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    GroupDetailFragment fragment = new GroupDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("ClubName", groupData.groups.get(i).groupName);
                    bundle.putString("ClubId", groupData.groups.get(i).clubId);
                    fragment.setArguments(bundle);
                    mActivity.pushFragments(mActivity.mCurrentTab, fragment, true, true);
                }
            });
            
        } else {
            llGroupsContainer.setVisibility(View.GONE);
        }
    }
    
    /**
     * The result is cached even when null, so the work listener then leaves "academicDetail" out
     * of its bundle. A null result or an empty list hides the education section. Otherwise, each
     * entry adds a row to the education list.
     */
    private void populateAcademicDetail(final AcademicDetail academicDetail) {
        academicDetails = academicDetail;
        if (academicDetail != null) {
            
            if (academicDetail.academicDetails.size() > 0) {
                // Both this method and populateWorkDetail set the listener on
                // resume_contianter_rl. setOnClickListener keeps only the last one installed,
                // which depends on which result arrives later. Both build the same bundle from the
                // cached fields.
                vRootView.findViewById(R.id.resume_contianter_rl).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ResumeFragment fragment = new ResumeFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("academicDetail", academicDetails);
                        bundle.putString("studentname", studentName);
                        bundle.putSerializable("workdetail", mWorkDetail);
                        // A null bio is sent as "", so ResumeFragment always gets a string.
                        // mProfileDetail is read when the row is tapped, not when the listener is
                        // installed.
                        if (mProfileDetail.bio != null) {
                            bundle.putString("bio", mProfileDetail.bio);
                        } else {
                            bundle.putString("bio", "");
                        }
                        fragment.setArguments(bundle);
                        mActivity.pushFragments(mActivity.mCurrentTab, fragment, true, true);
                        
                    }
                });
                
                for (final Education education : academicDetail.academicDetails) {
                    View inflatedView = mLayoutInflater.inflate(R.layout.list_item_education, null);
                    
                    TextView tvUniversity = inflatedView.findViewById(R.id.list_item_education_tv_university);
                    TextView tvDegree = inflatedView.findViewById(R.id.list_item_education_tv_degree);
                    TextView tvPeriod = inflatedView.findViewById(R.id.list_item_education_tv_period);
                    
                    // A field that is null or is the literal text "null" hides its view. Other
                    // values go through Html.fromHtml, so markup and entities show as styled text.
                    if (education.university != null && !education.university.equalsIgnoreCase("null"))
                        tvUniversity.setText("" + Html.fromHtml(education.university));
                    else
                        tvUniversity.setVisibility(View.GONE);
                    if (education.degree != null && !education.degree.equalsIgnoreCase("null"))
                        tvDegree.setText("" + Html.fromHtml(education.degree));
                    else
                        tvDegree.setVisibility(View.GONE);
                    if (education.period != null && !education.period.equalsIgnoreCase("null"))
                        tvPeriod.setText("" + Html.fromHtml(education.period));
                    else
                        tvPeriod.setVisibility(View.GONE);
                    
                    // Rows are appended without clearing, so every call adds its entries to the
                    // ones already shown.
                    llEducationListContainer.addView(inflatedView);
                }
            } else {
                llEducationContainer.setVisibility(View.GONE);
            }
        } else {
            llEducationContainer.setVisibility(View.GONE);
        }
    }
    
    /**
     * mWorkDetail is cached only for a non-null result. The resume click listener is installed
     * only when there is at least one job. Every job adds a row, and any field that is null or the
     * literal text "null" is hidden.
     */
    private void populateWorkDetail(WorkDetail workDetail) {
        if (workDetail != null) {
            mWorkDetail = workDetail;
            if (workDetail.workDetails.size() > 0) {
                vRootView.findViewById(R.id.resume_contianter_rl).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ResumeFragment fragment = new ResumeFragment();
                        Bundle bundle = new Bundle();
                        if (academicDetails != null) {
                            bundle.putSerializable("academicDetail", academicDetails);
                        }
                        bundle.putString("studentname", studentName);
                        bundle.putSerializable("workdetail", mWorkDetail);
                        if (mProfileDetail.bio != null) {
                            bundle.putString("bio", mProfileDetail.bio);
                        } else {
                            bundle.putString("bio", "");
                        }
                        fragment.setArguments(bundle);
                        mActivity.pushFragments(mActivity.mCurrentTab, fragment, true, true);
                        
                    }
                });
            }
            for (final Job job : workDetail.workDetails) {
                View inflatedView = mLayoutInflater.inflate(R.layout.list_item_work, null);
                
                TextView tvJobPosition = inflatedView.findViewById(R.id.list_item_work_tv_job_position);
                TextView tvJobCompany = inflatedView.findViewById(R.id.list_item_work_tv_job_company);
                TextView tvJobPeriod = inflatedView.findViewById(R.id.list_item_work_tv_job_period);
                TextView tvJobDes = inflatedView.findViewById(R.id.list_item_work_tv_work_description);
                
                if (job.title != null && !job.title.equalsIgnoreCase("null"))
                    tvJobPosition.setText("" + job.title);
                else
                    tvJobPosition.setVisibility(View.GONE);
                
                if (job.company != null && !job.company.equalsIgnoreCase("null"))
                    tvJobCompany.setText("" + job.company);
                else
                    tvJobCompany.setVisibility(View.GONE);
                
                if (job.period != null && !job.period.equalsIgnoreCase("null"))
                    tvJobPeriod.setText("" + job.period);
                else
                    tvJobPeriod.setVisibility(View.GONE);
                
                if (job.workDescription != null && !job.workDescription.equalsIgnoreCase("null"))
                    tvJobDes.setText("" + job.workDescription);
                else
                    tvJobDes.setVisibility(View.GONE);
                
                llWorkListContainer.addView(inflatedView);
            }
            
            // With no jobs, the no-resume label is shown. A studentName that is null, "null" or
            // "null null" gives "Resume not available." and also hides the work container. Any
            // other name gives, for example, "X did not upload a resume." for the name "X". The
            // job card is hidden in both cases.
            if (workDetail.workDetails.size() <= 0) {
                llNoResume.setVisibility(View.VISIBLE);
                tvNoResume.setVisibility(View.VISIBLE);
                if (studentName == null || studentName.equalsIgnoreCase("null null") || studentName.equalsIgnoreCase("null")) {
                    tvNoResume.setText("Resume not available.");
                    llWorkContainer.setVisibility(View.GONE);
                    cvJobContainer.setVisibility(View.GONE);
                } else {
                    tvNoResume.setText(studentName + " did not upload a resume.");
                    cvJobContainer.setVisibility(View.GONE);
                }
            } else {
                tvNoResume.setVisibility(View.GONE);
                llNoResume.setVisibility(View.GONE);
            }
            
        } else {
            // A null result hides the work list and shows the same no-resume text, chosen by the
            // same name rules.
            llWorkContainer.setVisibility(View.GONE);
            llNoResume.setVisibility(View.VISIBLE);
            tvNoResume.setVisibility(View.VISIBLE);
            if (studentName != null && !studentName.equalsIgnoreCase("null null") && !studentName.equalsIgnoreCase("null"))
                tvNoResume.setText(studentName + " did not upload a resume.");
            else
                tvNoResume.setText("Resume not available.");
        }
    }
    
    /**
     * The loading panel is hidden whatever the outcome. A null profile shows the no-network panel,
     * and its retry button re-runs every request. A non-null profile reveals the content and is
     * stored in mProfileDetail, which the click handlers, map, resume and badge screens read.
     */
    private void populateProfileDetail(ProfileDetail profileDetail) {
        loadingPage.setVisibility(View.GONE);
        if (profileDetail != null) {
            ffViewLayout.setVisibility(View.VISIBLE);
            // allowChat 0 hides the chat icon. Any other value shows it.
            if (profileDetail.allowChat == 0) {
                ivChat.setVisibility(View.GONE);
            } else {
                ivChat.setVisibility(View.VISIBLE);
            }
            // Invalidating the menu makes the framework call onCreateOptionsMenu and
            // onPrepareOptionsMenu again now that the profile is known.
            ActivityCompat.invalidateOptionsMenu(getActivity());
            
            ((RelativeLayout) vRootView.findViewById(R.id.nonetwork_rl)).setVisibility(View.GONE);
            ((FrameLayout) vRootView.findViewById(R.id.profile_detail_ff)).setVisibility(View.VISIBLE);
            mProfileDetail = profileDetail;
            // The connect button is styled only when the profile is someone else's. The end of
            // this method hides it again for the user's own profile.
            if (!AppSharedPreferences.getInstance(mActivity).getStudentId().equalsIgnoreCase(mProfileDetail.id)) {
                setConnectButton(mProfileDetail.connectionStatus);
            }
            // Missing or literal "null" name parts are skipped. First "X" and last "Y" give "X Y".
            // A missing first name gives " Y" with a leading space. A missing last name gives "X".
            String name = "";
            if (mProfileDetail.firstName != null && !mProfileDetail.firstName.equalsIgnoreCase("null")) {
                name = name + mProfileDetail.firstName;
            }
            if (mProfileDetail.lastName != null &&
                    !mProfileDetail.lastName.equalsIgnoreCase("null")) {
                name = name + " " + mProfileDetail.lastName;
            }
            tvName.setText(name);
            collapsingToolbar.setTitle(name);
            
            // The subtitle joins the account type and graduation year with a space, for example
            // "A" and "Y" give "A Y". Either one alone is shown by itself. If neither is present,
            // the subtitle is empty.
            if (mProfileDetail.accountType != null && !mProfileDetail.accountType.equalsIgnoreCase("null")) {
                
                if (mProfileDetail.yearOfGraduation != null && !mProfileDetail.yearOfGraduation.equalsIgnoreCase("null")) {
                    tvYog.setText(mProfileDetail.accountType + " " + mProfileDetail.yearOfGraduation);
                } else {
                    tvYog.setText("" + mProfileDetail.accountType);
                }
            } else if (mProfileDetail.yearOfGraduation != null && !mProfileDetail.yearOfGraduation.equalsIgnoreCase("null")) {
                tvYog.setText("" + mProfileDetail.yearOfGraduation);
            } else {
                tvYog.setText("");
            }
            
            // Only a null email hides the email row. An empty string keeps the row, but the email
            // tap handler then does nothing.
            if (mProfileDetail.email != null) {
                tvEmail.setText(mProfileDetail.email);
            } else {
                llEmailContainer.setVisibility(View.GONE);
            }
            
            // A null or empty number hides the phone row. Otherwise, tapping the row opens the
            // dialer with a tel: URI. ACTION_DIAL only prefills the number and does not place the
            // call.
            if (mProfileDetail.number != null && !mProfileDetail.number.toString().equalsIgnoreCase("")) {
                tvPhone.setText(mProfileDetail.number);
                llPhoneConatiner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", mProfileDetail.number, null));
                        startActivity(intent);
                    }
                });
            } else {
                llPhoneConatiner.setVisibility(View.GONE);
            }
            
            // The bio is rendered as HTML. LinkMovementMethod makes its anchors tappable. A null
            // bio hides the bio card.
            if (mProfileDetail.bio != null) {
                tvBio.setText(Html.fromHtml(mProfileDetail.bio));
                tvBio.setClickable(true);
                tvBio.setMovementMethod(LinkMovementMethod.getInstance());
                tvBio.setLinksClickable(true);
            } else {
                cvBioContainer.setVisibility(View.GONE);
            }
            
            // With at least one job, the first job fills the job card. A null or empty list shows
            // "<name> has not added any current job yet" in noresumetv instead and hides
            // resumecontainerrl.
            if (mProfileDetail.jobs != null) {
                if (mProfileDetail.jobs.size() > 0) {
                    tvJobPosition.setText("" + mProfileDetail.jobs.get(0).title);
                    tvJobCompany.setText("" + mProfileDetail.jobs.get(0).company);
                    tvJobPeriod.setText("" + mProfileDetail.jobs.get(0).period);
                    ((TextView) vRootView.findViewById(R.id.noresumetv)).setVisibility(View.GONE);
                } else {
                    cvJobContainer.setVisibility(View.VISIBLE);
                    ((TextView) vRootView.findViewById(R.id
                            .noresumetv)).setText(name + " has not added any current job yet");
                    (vRootView.findViewById(R.id.resumecontainerrl)).setVisibility(View.GONE);
                }
                
            } else {
                ((TextView) vRootView.findViewById(R.id
                        .noresumetv)).setText(name + " has not added any current job yet");
                cvJobContainer.setVisibility(View.VISIBLE);
                (vRootView.findViewById(R.id.resumecontainerrl)).setVisibility(View.GONE);
            }
            
            // Skills, languages, nationalities and interests follow the same rule. A null or empty
            // list hides that section's container. Otherwise, its add method fills the list.
            if (mProfileDetail.skills != null) {
                if (mProfileDetail.skills.size() > 0) {
                    addSkillsToContainer();
                } else {
                    llSkillsContainer.setVisibility(View.GONE);
                }
            } else {
                llSkillsContainer.setVisibility(View.GONE);
            }
            
            if (mProfileDetail.languages != null) {
                if (mProfileDetail.languages.size() > 0) {
                    addLanguagesToContainer();
                } else {
                    llLanguagesContainer.setVisibility(View.GONE);
                }
            } else {
                llLanguagesContainer.setVisibility(View.GONE);
            }
            
            if (mProfileDetail.nationalities != null) {
                if (mProfileDetail.nationalities.size() > 0) {
                    addNationalitiesToContainer();
                } else {
                    llNationalityContainer.setVisibility(View.GONE);
                }
            } else {
                llNationalityContainer.setVisibility(View.GONE);
            }
            
            if (mProfileDetail.interests != null) {
                if (mProfileDetail.interests.size() > 0) {
                    addInterestsToContainer();
                } else {
                    llInterestsContainer.setVisibility(View.GONE);
                }
            } else {
                llInterestsContainer.setVisibility(View.GONE);
            }
            
            // A non-empty badge list feeds the horizontal BadgesAdapter. Otherwise, both the badge
            // icon and the container are hidden.
            if (mProfileDetail.badges != null && mProfileDetail.badges.size() > 0) {
                
                BadgesAdapter badgesAdapter = new BadgesAdapter(mActivity, mProfileDetail.badges);
                rvBadges.setAdapter(badgesAdapter);
            } else {
                llProfileBadges.setVisibility(View.GONE);
                rlBadgesContainer.setVisibility(View.GONE);
            }
            
            // The badge icon opens the full badge list with the displayed name and studentId. The
            // cast to Serializable needs the list's runtime class to be serializable, as ArrayList
            // is.
            llProfileBadges.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BadgesListDetailFragment fragment = new BadgesListDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("badges", (Serializable) mProfileDetail.badges);
                    bundle.putString("studentname", tvName.getText().toString());
                    bundle.putString("id", studentId);
                    fragment.setArguments(bundle);
                    mActivity.pushFragments(mActivity.mCurrentTab, fragment, true, true);
                }
            });
            // A non-null city shows the city and country and starts the map. Otherwise, the whole
            // address block is hidden.
            if (mProfileDetail.currentCity != null) {
                tvCity.setText("" + mProfileDetail.currentCity);
                tvCountry.setText("" + mProfileDetail.currentCountry);
                initializeMap();
            } else {
                (vRootView.findViewById(R
                        .id.fragment_people_information_rl_address_container)).setVisibility(View.GONE);
            }
        } else {
            ((RelativeLayout) vRootView.findViewById(R.id.nonetwork_rl)).setVisibility(View.VISIBLE);
            ((FrameLayout) vRootView.findViewById(R.id.profile_detail_ff)).setVisibility(View.GONE);
            
            Button retrybtn = (Button) vRootView.findViewById(R.id.retry_btn);
            retrybtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getProfileDetail();
                }
            });
        }
        
        // The header image is inflated unattached and then given list layout params. Its height is
        // half the screen height, so a screen 1920 px tall gives a 960 px header.
        ivUserProfile = (ImageView) ((LayoutInflater) mActivity.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE))
                .inflate(
                        R.layout.custom_scroll_to_zoom_header,
                        null);
        
        WindowManager wm;
        wm = mActivity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenHeight = size.y;
        
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, screenHeight / 2);
        ivUserProfile.setLayoutParams(lp);
        
        // Clears the view before loading and shows greybg while the photo loads. The photo URL is
        // built from the profile's photoUrl, and only when a profile exists.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer()) // default
                .resetViewBeforeLoading(true).showImageOnLoading(R.drawable.greybg).build();
        if (mProfileDetail != null) {
            ImageLoader.getInstance().displayImage(UrlProvider.getInstance().buildResourceUrl(mActivity,
                    mProfileDetail.photoUrl), ivUserProfile, options);
        }
        
        parallaxScrollListView = (ParallaxScrollListView) vRootView.findViewById(R.id.pulllistview);
        // The header photo is registered as the parallax image with a zoom ratio of 2.0 and added
        // as the list's header view.
        parallaxScrollListView.setZoomRatio(2.0);
        parallaxScrollListView.setParallaxImageView(ivUserProfile);
        
        if (parallaxScrollListView.getHeaderViewsCount() != 0) {
            parallaxScrollListView.removeAllViews();
        }
        parallaxScrollListView.addHeaderView(ivUserProfile);
        
        // On ACTION_DOWN, the list asks its parent not to intercept touches, so drags reach the
        // zooming list instead of the outer scroll view. On ACTION_UP, interception is allowed
        // again. Each event is forwarded to the list and reported as consumed.
        parallaxScrollListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    
                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                v.onTouchEvent(event);
                return true;
            }
        });
        parallaxScrollListView.requestLayout();
        
        // An empty adapter is set after addHeaderView, so the list wraps and displays the header
        // and holds no other rows.
        ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(mActivity,
                android.R.layout.simple_expandable_list_item_1, new String[]{});
        parallaxScrollListView.setAdapter(mAdapter);
        
        // Final visibility of the connect button. It is hidden for the user's own profile or when
        // there is no profile. For anyone else it follows the stored allowConnect flag, with 0
        // hiding it. Because this runs after setConnectButton, a non-zero flag shows the button
        // even for status 1.
        if (mProfileDetail != null && !AppSharedPreferences.getInstance(mActivity).getStudentId().equalsIgnoreCase(mProfileDetail.id)) {
            if (AppSharedPreferences.getInstance(mActivity).getAllowConnect() == 0) {
                rlConnectProfileContainer.setVisibility(View.GONE);
            } else {
                rlConnectProfileContainer.setVisibility(View.VISIBLE);
            }
            
        } else {
            rlConnectProfileContainer.setVisibility(View.GONE);
            
        }
        
    }
    
    /**
     * The label set here also drives onClick: "PENDING" opens the cancel dialog, and any other
     * label sends a connect request. A status outside the four cases leaves the button as it was.
     */
    private void setConnectButton(int connectionStatus) {
        switch (connectionStatus) {
            
            case 0:
                // connection status: 0 = connect, 1 = none, 2 = pending, 3 = accept
                rlConnectProfileContainer.setVisibility(View.VISIBLE);
                tvConnectToProfile.setText("CONNECT");
                ivConnectPeople.setImageDrawable(getResources().getDrawable(R.drawable
                        .plus_icon_android));
                tvConnectToProfile.setTextColor(Color.parseColor("#FFFFFF"));
                rlConnectProfileContainer.setBackgroundColor(getResources().getColor(R.color
                        .group_join_color));
                break;
            case 1:
                rlConnectProfileContainer.setVisibility(View.GONE);
                break;
            case 2:
                rlConnectProfileContainer.setVisibility(View.VISIBLE);
                tvConnectToProfile.setText("PENDING");
                rlConnectProfileContainer.setBackgroundColor(Color.parseColor("#5EADF0"));
                ivConnectPeople.setImageDrawable(getResources().getDrawable(R.drawable
                        .pendingicon));
                break;
            case 3:
                rlConnectProfileContainer.setVisibility(View.VISIBLE);
                tvConnectToProfile.setText("ACCEPT");
                rlConnectProfileContainer.setBackgroundColor(Color.parseColor("#5EADF0"));
                // The tinted accept icon is loaded inside a try block. A failure is printed, and
                // the previous icon stays.
                try {
                    PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
                    Drawable drawable = getResources().getDrawable(R.drawable.accepticon);
                    drawable.setColorFilter(Color.parseColor("#99BDD5"), mode);
                    ivConnectPeople.setImageDrawable(drawable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
    
    /**
     * This method will add skills for the people in his/her profile detail
     */
    private void addSkillsToContainer() {
        if (mProfileDetail.skills.size() > MAX_ITEMS_DISPLAYED) {
            
            for (int i = 0; i < MAX_ITEMS_DISPLAYED; i++) {
                View inflatedView = mLayoutInflater.inflate(R.layout.list_item_info, null);
                TextView tvLabel = (TextView) inflatedView.findViewById(R.id.list_item_info_tv_label);
                TextView numbertv = (TextView) inflatedView.findViewById(R.id
                        .list_item_counter_tv_label);
                numbertv.setText("" + mProfileDetail.skills.get(i).counter);
                tvLabel.setText("" + mProfileDetail.skills.get(i).skill);
                llSkillsListContainer.addView(inflatedView);
            }
            
            View inflatedViewMore = mLayoutInflater.inflate(R.layout.list_item_info_more, null);
            TextView tvMore = (TextView) inflatedViewMore.findViewById(R.id.list_item_info_more_tv_label);
            tvMore.setText((mProfileDetail.skills.size() - MAX_ITEMS_DISPLAYED) + " More Skills");
            inflatedViewMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMoreSkills();
                }
            });
            
            llSkillsListContainer.addView(inflatedViewMore);
            
        } else {
            for (Skill skill : mProfileDetail.skills) {
                View inflatedView = mLayoutInflater.inflate(R.layout.list_item_info, null);
                TextView tvLabel = (TextView) inflatedView.findViewById(R.id.list_item_info_tv_label);
                ((TextView) inflatedView.findViewById(R.id.list_item_counter_tv_label)).setText
                        ("" + skill.counter);
                tvLabel.setText("" + skill.skill);
                llSkillsListContainer.addView(inflatedView);
            }
        }
    }
    
    /**
     * This method will load all the skills for the people in his/her profile detail
     */
    private void loadMoreSkills() {
        // The "More" row is at index 2 only because the container held exactly two skill rows
        // before it. The remaining skills are then appended. Their rows set only the label and
        // leave the counter view as the layout defines it.
        llSkillsListContainer.removeViewAt(MAX_ITEMS_DISPLAYED);
        for (int i = MAX_ITEMS_DISPLAYED; i < mProfileDetail.skills.size(); i++) {
            View inflatedView = mLayoutInflater.inflate(R.layout.list_item_info, null);
            TextView tvLabel = (TextView) inflatedView.findViewById(R.id.list_item_info_tv_label);
            tvLabel.setText("" + mProfileDetail.skills.get(i).skill);
            llSkillsListContainer.addView(inflatedView);
        }
    }
    
    /**
     * This method will add languages for the people in his/her profile detail
     */
    private void addLanguagesToContainer() {
        for (final Language language : mProfileDetail.languages) {
            
            View inflatedView = mLayoutInflater.inflate(R.layout.list_item_info, null);
            TextView tvLabel = (TextView) inflatedView.findViewById(R.id.list_item_info_tv_label);
            ((TextView) inflatedView.findViewById(R.id.list_item_counter_tv_label)).setText
                    ("" + language.counter);
            inflatedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromProfileLang", true);
                    bundle.putString("langId", language.id);
                    bundle.putString("nationalId", "");
                    PeopleFragment peopleFilterNationalitiesLanguagesFragment = new PeopleFragment();
                    peopleFilterNationalitiesLanguagesFragment.setArguments(bundle);
                    mActivity.pushFragments(mActivity.mCurrentTab, peopleFilterNationalitiesLanguagesFragment, true, true);
                    
                }
            });
            tvLabel.setText("" + language.language);
            llLanguagesListContainer.addView(inflatedView);
        }
        
    }
    
    /**
     * Shows every nationality through its getters. A tap opens PeopleFragment filtered by
     * nationality id, with an empty language id.
     */
    private void addNationalitiesToContainer() {
        for (final Nationality nationality : mProfileDetail.nationalities) {
            
            View inflatedView = mLayoutInflater.inflate(R.layout.list_item_info, null);
            TextView tvLabel = (TextView) inflatedView.findViewById(R.id.list_item_info_tv_label);
            ((TextView) inflatedView.findViewById(R.id.list_item_counter_tv_label)).setText
                    ("" + nationality.getCounter());
            inflatedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromProfileLang", true);
                    bundle.putString("langId", "");
                    bundle.putString("nationalId", nationality.getId());
                    PeopleFragment peopleFilterNationalitiesLanguagesFragment = new PeopleFragment();
                    peopleFilterNationalitiesLanguagesFragment.setArguments(bundle);
                    mActivity.pushFragments(mActivity.mCurrentTab, peopleFilterNationalitiesLanguagesFragment, true, true);
                }
            });
            tvLabel.setText("" + nationality.getNationality());
            llNationalityListContainer.addView(inflatedView);
        }
    }
    
    /**
     * This method will load all the languages for the people in his/her profile detail
     */
    private void loadMoreLanguages() {
        llLanguagesListContainer.removeViewAt(MAX_ITEMS_DISPLAYED);
        for (int i = MAX_ITEMS_DISPLAYED; i < mProfileDetail.languages.size(); i++) {
            View inflatedView = mLayoutInflater.inflate(R.layout.list_item_info, null);
            TextView tvLabel = (TextView) inflatedView.findViewById(R.id.list_item_info_tv_label);
            tvLabel.setText("" + mProfileDetail.languages.get(i).language);
            llLanguagesListContainer.addView(inflatedView);
        }
    }
    
    private void loadMoreNationalities() {
        llNationalityListContainer.removeViewAt(MAX_ITEMS_DISPLAYED);
        for (int i = MAX_ITEMS_DISPLAYED; i < mProfileDetail.nationalities.size(); i++) {
            View inflatedView = mLayoutInflater.inflate(R.layout.list_item_info, null);
            TextView tvLabel = (TextView) inflatedView.findViewById(R.id.list_item_info_tv_label);
            tvLabel.setText("" + mProfileDetail.nationalities.get(i).getNationality());
            llNationalityListContainer.addView(inflatedView);
        }
    }
    
    /**
     * This method will add interests for the people in his/her profile detail
     */
    private void addInterestsToContainer() {
        if (mProfileDetail.interests.size() > MAX_ITEMS_DISPLAYED) {
            
            for (int i = 0; i < MAX_ITEMS_DISPLAYED; i++) {
                View inflatedView = mLayoutInflater.inflate(R.layout.list_item_info, null);
                TextView tvLabel = (TextView) inflatedView.findViewById(R.id.list_item_info_tv_label);
                tvLabel.setText("" + mProfileDetail.interests.get(i).interest);
                llInterestsListContainer.addView(inflatedView);
            }
            
            View inflatedViewMore = mLayoutInflater.inflate(R.layout.list_item_info_more, null);
            TextView tvMore = (TextView) inflatedViewMore.findViewById(R.id.list_item_info_more_tv_label);
            tvMore.setText((mProfileDetail.interests.size() - MAX_ITEMS_DISPLAYED) + " More Interests");
            inflatedViewMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMoreInterests();
                }
            });
            
            llInterestsListContainer.addView(inflatedViewMore);
        } else {
            for (Interest interest : mProfileDetail.interests) {
                View inflatedView = mLayoutInflater.inflate(R.layout.list_item_info, null);
                TextView tvLabel = (TextView) inflatedView.findViewById(R.id.list_item_info_tv_label);
                tvLabel.setText("" + interest.interest);
                llInterestsListContainer.addView(inflatedView);
            }
        }
    }
    
    private void loadMoreInterests() {
        // Removes the "More" row at index 2 and appends the remaining interests from index 2
        // onward.
        llInterestsListContainer.removeViewAt(MAX_ITEMS_DISPLAYED);
        for (int i = MAX_ITEMS_DISPLAYED; i < mProfileDetail.interests.size(); i++) {
            View inflatedView = mLayoutInflater.inflate(R.layout.list_item_info, null);
            TextView tvLabel = (TextView) inflatedView.findViewById(R.id.list_item_info_tv_label);
            tvLabel.setText("" + mProfileDetail.interests.get(i).interest);
            llInterestsListContainer.addView(inflatedView);
        }
    }
    
    /**
     * Adds the map fragment to its container when internet is available
     */
    private void initializeMap() {
        if (mActivity.internetAvailable) {
            try {
                FragmentManager fm = getChildFragmentManager();
                fragment = ((SupportMapFragment) fm.findFragmentById(R.id.map_container));
                if (fragment == null && isViewCreated) {
                    fragment = SupportMapFragment.newInstance();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.map_container, fragment).commit();
                    fragment.getMapAsync(this);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            
        }
    }
    
    /**
     * Palette generation is asynchronous. The toolbar colors change only if a vibrant swatch is
     * found. Otherwise, the toolbar keeps its defaults.
     */
    private void loadPalette(Bitmap backdrop) {
        Palette.from(backdrop).generate(new Palette.PaletteAsyncListener() {
            public void onGenerated(Palette palette) {
                Palette.Swatch vibrant = palette.getVibrantSwatch();
                if (vibrant != null) {
                    setupToolBarColors(vibrant
                            .getRgb(), vibrant.getTitleTextColor());
                }
            }
        });
    }
    
    /**
     * The vibrant color fills both the status bar scrim and the content scrim. Its title text
     * color becomes the collapsed title color.
     */
    private void setupToolBarColors(int baseColor, int textColor) {
        collapsingToolbar.setCollapsedTitleTextColor(textColor);
        collapsingToolbar.setStatusBarScrimColor(baseColor);
        collapsingToolbar.setContentScrimColor(baseColor);
        
    }
    
    /**
     * This method will upload the profile image of user on server
     */
    private void uploadProfileImage(String profilePicPath) {
        // Paired by name with updateProfileImageUploadStatus. The upload uses the logged-in
        // student's stored id, not the studentId of the profile on screen.
        UserController userController = new UserController(mActivity, "updateProfileImageUploadStatus");
        userController.uploadProfileImageOnServer(profilePicPath, AppSharedPreferences.getInstance
                (mActivity).getStudentId());
    }
    
    /**
     * A non-null path from the controller updates the photo. A null path shows an error toast.
     */
    public void updateProfileImageUploadStatus(Object object) {
        UserController userController = (UserController) object;
        mProfilePicPath = userController.mProfilePicPath;
        if (mProfilePicPath != null)
            updateProfilePic();
        else
            Toast.makeText(mActivity, "An Error occurred while uploading photo.", Toast
                    .LENGTH_SHORT).show();
    }
    
    /**
     * Stores the new path in the profile, reloads the header image with the loader's default
     * options, and asks the activity to update its menu avatar. Both mProfileDetail and
     * ivUserProfile must already be set by populateProfileDetail.
     */
    private void updateProfilePic() {
        
        mProfileDetail.photoUrl = mProfilePicPath;
        ImageLoader.getInstance().displayImage(UrlProvider.getInstance().buildResourceUrl
                (mActivity, mProfileDetail.photoUrl), ivUserProfile);
        
        mActivity.updateMenuProfilePic(mProfilePicPath);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reacts only to request code 1 with RESULT_OK. The image path is read from the
        // "ImagePath" extra, and a missing path is ignored.
        if (requestCode == 1 && resultCode == Activity
                .RESULT_OK) {
            String imagePath = data.getStringExtra("ImagePath");
            if (imagePath != null) {
                uploadProfileImage(imagePath);
            }
        }
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing the menu leaves the toolbar with no menu actions. Chat, settings and more are
        // reached through the header icons wired in prepareViews.
        menu.clear();
        studentId.equalsIgnoreCase(AppSharedPreferences.getInstance(mActivity).getStudentId());
    }
    
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        chatBubbleMenuIcon = menu.findItem(R.id.chat_menu_chat);
    }
    
    /**
     * Confirmation dialog for a pending request. "Yes" sends connectPeople with the current
     * connection status, naming connectPeople as the method that receives the new status. The
     * divider takes the header color. "No" only closes the dialog.
     */
    public void showCancelConnectionRequestDialog(final AppCompatActivity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.delete_feeed_dialog);
        View email_groupment_divider = dialog.findViewById(R.id.email_groupment_divider);
        email_groupment_divider.setBackgroundColor(Color.parseColor(AppSharedPreferences.getInstance(activity).getHeaderColor()));
        Button deleteButton = (Button) dialog.findViewById(R.id.deletebtn);
        deleteButton.setText("Yes");
        Button cancelButton = (Button) dialog.findViewById(R.id.cancelbtn);
        cancelButton.setText("No");
        TextView maintext = (TextView) dialog.findViewById(R.id.dialogtitle);
        maintext.setText("Are you sure you want to cancel your connection request?");
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                
                PeopleController peopleController = new PeopleController(mActivity, "connectPeople");
                peopleController.connectPeople(mProfileDetail.id, mProfileDetail.connectionStatus);
                dialog.dismiss();
            }
        });
        
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    
    
    /**
     * Central handler for the header and information views registered in prepareViews. The logo
     * opens the photo dialog on the user's own profile, and otherwise opens the photo viewer, or
     * shows a toast if no profile has loaded. Chat, more and settings do nothing until
     * mProfileDetail exists.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_group_detail_iv_logo:
                if (studentId.equalsIgnoreCase(AppSharedPreferences.getInstance(mActivity).getStudentId())) {
                    DialogProvider.getInstance().showProfilePicDialog(mActivity, mProfileDetail.photoUrl, mProfileDetail.photoEditable);
                } else {
                    if (mProfileDetail != null) {
                        Navigator.getInstance().navigateToPhotoViewer(mActivity, mProfileDetail.photoUrl);
                    } else {
                        Toast.makeText(mActivity, "No photo available for preview", Toast.LENGTH_LONG).show();
                    }
                }
                
                break;
            case R.id.backnavigationiv:
                mActivity.popFragments();
                break;
            case R.id.fragment_people_information_ll_current_city_country:
                openPeopleMap();
                break;
            case R.id.fragment_people_information_tv_email:
                // A non-empty email starts ACTION_SEND with an email item type and the address in
                // EXTRA_EMAIL, shown through an app chooser.
                if (mProfileDetail.email != null && !mProfileDetail.email.equalsIgnoreCase("")) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setType("vnd.android.cursor.item/email");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mProfileDetail.email});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "");
                    intent.putExtra(Intent.EXTRA_TEXT, "");
                    startActivity(Intent.createChooser(intent, "Send mail using..."));
                }
                break;
            case R.id.iv_chat:
                if (mProfileDetail != null) {
                    Navigator.getInstance().navigateToChatDetailFragment(mActivity, null, mProfileDetail.id, studentName, mProfileDetail.photoUrl);
                }
                break;
            case R.id.iv_more:
                if (mProfileDetail != null) {
                    DialogProvider.getInstance().showProfileAOtherOptionsDialog(mActivity, mProfileDetail.photoUrl, studentId, studentName, mProfileDetail.bookmarked);
                }
                break;
            case R.id.iv_settings:
                if (mProfileDetail != null) {
                    if (studentId.equalsIgnoreCase(AppSharedPreferences.getInstance(mActivity).getStudentId())) {
                        DialogProvider.getInstance().
                                showProfileAEditOptionsDialog(mActivity, mProfileDetail.photoEditable, mProfileDetail.editProfileUrl, mProfileDetail.bookmarked);
                    } else {
                        DialogProvider.getInstance().showProfileAOtherOptionsDialog(mActivity, mProfileDetail.photoUrl, studentId, studentName, mProfileDetail.bookmarked);
                    }
                }
                break;
            case R.id.join_person_containter:
                // Acts only while the button is visible. A "PENDING" label asks for confirmation
                // before cancelling. Any other label sends the request right away with the current
                // status.
                if (rlConnectProfileContainer.getVisibility() == View.VISIBLE) {
                    if (tvConnectToProfile.getText().equals("PENDING")) {
                        showCancelConnectionRequestDialog(mActivity);
                    } else {
                        PeopleController peopleController = new PeopleController(mActivity, "connectPeople");
                        peopleController.connectPeople(mProfileDetail.id, mProfileDetail.connectionStatus);
                    }
                }
            default:
                break;
        }
    }
    
    /**
     * Opens the full people map. Both the map tap and the city/country row lead here.
     */
    private void openPeopleMap() {
        PeopleMapFragment peopleMapFragment = new PeopleMapFragment();
        mActivity.pushFragments(mActivity.mCurrentTab, peopleMapFragment, false, true);
    }
    
    
    /**
     * Receives the new status from the connection request, stores it in the profile, and restyles
     * the button. A later tap therefore sends this new status.
     */
    public void connectPeople(int status) {
        mProfileDetail.connectionStatus = status;
        setConnectButton(status);
    }
    
    /**
     * Copies the bookmark state from the controller, so the next options dialog gets the updated
     * value.
     */
    public void bookMarkProfile(Object object) {
        EventsController eventsController = (EventsController) object;
        mProfileDetail.bookmarked = eventsController.bookmark;
    }
    
    /**
     * Clears the deep-link flag when the deep link targeted a profile, as the home button does,
     * and then defers to the base fragment's back handling.
     */
    @Override
    public boolean onBackPressed() {
        if (AppSharedPreferences.getInstance(mActivity).getIsFromDeepLink()) {
            if (AppSharedPreferences.getInstance(mActivity).getDeepLinkScreenType().equalsIgnoreCase("profile")) {
                AppSharedPreferences.getInstance(mActivity).setIsFromDeepLink(false);
            }
        }
        return super.onBackPressed();
    }
    
}
