/*
 * Shows a tabbed, searchable grid of campus groups that loads page by page from GroupController
 * and redraws from each result. onActivityCreated finds the views, builds the toolbar and two
 * tabs, loads the first page, and then opens a group detail if a deep link is pending. Each
 * request (first page, later page or search) creates a new GroupController and stores it in
 * mPendingController, and updateGroups drops any response from a different controller. mRange is
 * the shared paging offset: zero means replace the grid, and above zero means append to
 * mGroupData.groups, which the adapter holds. The selected tab is kept in the static
 * AppConstants.GROUPSTAB, so a rebuilt fragment reopens on that tab.
 */
package com.cytalin.campusgroupsapp.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.AdapterGroupList;
import com.cytalin.campusgroupsapp.constants.AppConstants;
import com.cytalin.campusgroupsapp.controller.GroupController;
import com.cytalin.campusgroupsapp.customview.ProgressWheel;
import com.cytalin.campusgroupsapp.database.AppDatabase;
import com.cytalin.campusgroupsapp.model.GroupData;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.Navigator;

/**
 * Displays the Groups Tab in the sliding Tab Layout.
 */
public class GroupsFragment extends BaseFragment {

    /**
     * Grid of group tiles. It is hidden while a request runs and shown again when a non-empty
     * result arrives.
     */
    private GridView gvGroups;

    /**
     * Loading panel. It is shown when a first page or a search starts and hidden by every outcome
     * of updateGroups.
     */
    private LinearLayout llLoadingContainer;

    EditText etSearchView;

    /**
     * Tag of the selected tab. It must equal one of the tag strings below, because
     * getGroupsListing and getMoreGroupsListing compare it with equals to choose the request type.
     */
    String mCurrentTab;

    /**
     * The tag strings double as the visible tab titles, except where a translation replaces the
     * ALL title.
     */
    String TAB_ALL = "ALL";

    private final String TAB_MOST_ACTIVE = "MOST ACTIVE";

    private String TAB_MY_GROUPS = "MY GROUPS";

    /**
     * Built on mGroupData.groups, so appending to that list and calling notifyDataSetChanged shows
     * later pages without building a new adapter.
     */
    private AdapterGroupList mGroupsAdapter;

    View vRootView;

    ImageView ivDeleteSearchText;

    private ProgressWheel loadMoreFooter;

    /**
     * Guard that allows only one later-page request at a time. It is set in loadMoreGroups and
     * cleared when that page's response arrives or when a first page or search restarts paging.
     */
    private boolean isLoadingMore = false;

    private TextView tvNoGroups;

    /**
     * Result of the latest first page or search. Later pages are appended to its groups list
     * rather than replacing it.
     */
    private GroupData mGroupData;

    /**
     * Offset of the page last requested, in steps of 20. For example, 0 is the first page, and
     * after two scrolls to the bottom it is 40.
     */
    private int mRange = 0;

    private TextWatcher textWatcher;

    private ImageView ivGroupSearch;

    private TabHost.OnTabChangeListener mTabChangeListener;

    /**
     * The controller whose response updateGroups will accept. Replacing it makes any response
     * still in flight from an older request be ignored.
     */
    private GroupController mPendingController;

    public GroupsFragment() {
        // The watcher is created here rather than in prepareViews because it must exist before
        // prepareViews attaches it to the search field.
        textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Searches as the user types, once the text reaches three characters. For example,
                // "ch" does nothing and "che" starts a search. Shorter text only changes the
                // delete icon.
                if (s.toString().length() > 2) {
                    triggerSearch();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the delete icon only for non-blank text. Text of only spaces counts as
                // empty and hides the icon.
                if (s.toString().trim().length() > 0 && !(s.toString().trim().equalsIgnoreCase(""))) {
                    etSearchView.setVisibility(View.VISIBLE);
                    ivDeleteSearchText.setVisibility(View.VISIBLE);
                } else {
                    ivDeleteSearchText.setVisibility(View.GONE);
                }
            }
        };
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The whole layout is inflated here, while views are looked up later in onActivityCreated,
        // once mActivity is usable.
        vRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_groups, null);
        return vRootView;

    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(false);

        // Order matters here. prepareViews must find the views before the toolbar and tabs use
        // them, and prepareTabs must set mCurrentTab before getGroupsListing reads it with equals.
        prepareViews();

        prepareToolBar();

        prepareTabs();

        getGroupsListing();

        // The deep link check runs after the listing has started, so the detail screen is pushed
        // over a grid that is already loading.
        checkDeepLink();

        mActivity.googleAnalytics("Groups Screen");
    }

    /**
     * Check for Deep linking
     */
    private void checkDeepLink() {
        // The deep link flag and target id are read from shared preferences, and the flags are
        // cleared only after a detail screen has been pushed.
        boolean isFromDeepLind = AppSharedPreferences.getInstance(mActivity).getIsFromDeepLink();
        AppSharedPreferences.getInstance(mActivity).getDeepLinkScreenType();
        if (isFromDeepLind) {
            Bundle bundle = new Bundle();
            String clubId = AppSharedPreferences.getInstance(mActivity)
                    .getDeepLinkTypeId();
            // With an empty club id the method returns before clearing the deep link flags, so
            // they stay as stored.
            if(clubId.length()<1)
                return;
            GroupDetailFragment f = new GroupDetailFragment();
            bundle.putString("ClubName", "");
            bundle.putString("ClubId", clubId);
            f.setArguments(bundle);
            // An empty ClubName is passed because only the id is known here.
            mActivity.pushFragments(mActivity.mCurrentTab, f, true, true);
            AppSharedPreferences.getInstance(mActivity).setIsFromDeepLink(false);
            AppSharedPreferences.getInstance(mActivity).setIsFromDeepLinkedScreen(false);
        }
    }

    /**
     * vRootView comes from onCreateView. Later methods read these fields without null checks, so
     * they rely on this lookup having run.
     */
    private void prepareViews() {
        if (vRootView != null) {
            llLoadingContainer = (LinearLayout) vRootView
                    .findViewById(R.id.fragment_groups_ll_loading_groups);
            loadMoreFooter = (ProgressWheel) vRootView
                    .findViewById(R.id.fragment_groups_loading_more);
            // The footer spinner is shown only while a later page is loading.
            loadMoreFooter.setVisibility(View.GONE);
            tvNoGroups = (TextView) vRootView.findViewById(R.id.fragment_groups_tv_no_groups);
            gvGroups = (GridView) vRootView.findViewById(R.id.fragment_groups_gv_groups);
            etSearchView = (EditText) vRootView.findViewById(R.id.common_searchview_et_search);
            etSearchView.setHint(R.string.text_search_groups);
            etSearchView.addTextChangedListener(textWatcher);
            ivDeleteSearchText = (ImageView) vRootView
                    .findViewById(R.id.common_searchview_iv_delete);
            ivDeleteSearchText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Clearing the text also runs the watcher, which hides this delete icon again.
                    etSearchView.setText("");
                }
            });
            etSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                    boolean handled = false;
                    // Only the keyboard's search action is handled here. Returning true consumes
                    // that action, and other actions fall through to the default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                       triggerSearch();
                        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etSearchView.getApplicationWindowToken(), 0);
                        handled = true;
                    }
                    return handled;
                }
            });

            ProgressWheel progresswheel = (ProgressWheel) vRootView
                    .findViewById(R.id.progresswheel);
            // The header color is a string from preferences. Color.parseColor throws
            // IllegalArgumentException if it is not a valid color string, here and wherever it is
            // parsed below.
            progresswheel
                    .setBarColor(Color.parseColor(AppSharedPreferences.getInstance(
                            mActivity).getHeaderColor()));
        }
        AppUtility.changeStatusBarColor(mActivity, AppSharedPreferences
                .getInstance(mActivity).getHeaderColor());
    }

    /**
     * This Method Prepares the Action Bar
     */
    private void prepareToolBar() {

        // A bottom menu status of 0 asks the landing activity to show its bottom menu, and a
        // status of 1 wires the navigation drawer toggle to this toolbar instead.
        if (AppSharedPreferences.getInstance(getActivity())
                .getBottomMenuStatus() == 0) {
            ((LandingPageActivity) getActivity()).showBottomMenu();
        }

        Toolbar toolbar = (Toolbar) vRootView.findViewById(R.id.toolbar_top);
        mActivity.setSupportActionBar(toolbar);
        ActionBarDrawerToggle t;
        if (AppSharedPreferences.getInstance(getActivity())
                .getBottomMenuStatus() == 1) {
            t = mActivity.setDrawerToggleListener(toolbar);
            mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mActivity.getSupportActionBar().setHomeButtonEnabled(true);
            // syncState aligns the toggle's icon with the drawer's current open or closed state.
            t.syncState();

        }


        TextView tvJoin = (TextView) vRootView.findViewById(R.id.groups_toolbar_tv_join);
        // A non-empty translation replaces the join label, and an empty one keeps the layout's
        // text.
        String topRightText = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.groups_join));
        if (!topRightText.isEmpty()) {
            tvJoin.setText(topRightText);
        }

        // getArguments() is used without a null check, so this fragment expects to be created with
        // an arguments bundle. A title entry, if present, replaces the toolbar title.
        if (getArguments().getString("title") != null) {
            TextView tvToolBarTitle = (TextView) vRootView.findViewById(R.id.groups_toolbar_tv_title);
            tvToolBarTitle.setText(getArguments().getString("title"));
        }


        ivGroupSearch = (ImageView) vRootView.findViewById(R.id.group_search);
        ivGroupSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                toggleSearchBar();
            }
        });

        tvJoin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseFragment frag = new GroupsJoinPageFragment();
                // The join page is pushed onto the stack named "Group_Tab_Identifier", not onto
                // mActivity.mCurrentTab as checkDeepLink does.
                mActivity.pushFragments("Group_Tab_Identifier", frag, true, true);
            }
        });

        //Change the tab text color from Appearance
        changeTabTextColor(tvJoin);

        TextView mTitle = (TextView) vRootView.findViewById(R.id.groups_toolbar_tv_title);

        PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_ATOP;

        // Tinting the search icon is wrapped so that a failure, such as an unparsable color, only
        // logs a stack trace and leaves the icon untinted.
        try {
            Drawable imgSearch = getResources().getDrawable(R.drawable.searchgroups);
            imgSearch.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), tintMode);
            ivGroupSearch.setImageDrawable(imgSearch);
        } catch (Exception e) {
            e.printStackTrace();
        }


        mTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the title scrolls the grid back to the first group. Posting the call
                // runs it on the view's message queue rather than during the click.
                gvGroups.post(new Runnable() {

                    @Override
                    public void run() {
                        gvGroups.setSelection(0);
                    }
                });
            }
        });

        ImageButton view = AppUtility.getNavButtonView(toolbar);

        // The navigation button is looked up from the toolbar, and a null result skips tinting.
        if (view != null) {
            Drawable tintDrawable = view.getDrawable();
            tintMode = PorterDuff.Mode.SRC_ATOP;

            tintDrawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), tintMode);

            toolbar.setNavigationIcon(tintDrawable);
        }
    }

    /**
     * This includes the Action Bar Tab Preparation
     */
    private void prepareTabs() {

        final TabHost mTabHost = (TabHost) vRootView.findViewById(android.R.id.tabhost);
        // setup() must be called before tabs are added to a TabHost found in a layout.
        mTabHost.setup();

        initializeActionBarTabs(mTabHost);

    }

    /**
     * Tints the given tab title with the header color.
     */
    private void changeTabTextColor(final TextView tvTabTitle) {

        tvTabTitle.setTextColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));

    }

    /**
     * Initialise Tab Layout to show "MY GROUPS" and "ALL"
     *
     * @param mTabHost The tab host to which tabs should be added.
     */
    public void initializeActionBarTabs(final TabHost mTabHost) {
        // Tab for MY GROUPS
        TabHost.TabSpec spec1 = mTabHost.newTabSpec(TAB_MY_GROUPS);
        // The first tab created is MY GROUPS, so mCurrentTab defaults to it until the stored
        // selection is applied at the end of this method.
        mCurrentTab = TAB_MY_GROUPS;
        spec1.setContent(new TabHost.TabContentFactory() {

            @Override
            public View createTabContent(final String tag) {
                // Both tabs return the same tabcontent view, so they share one grid, and switching
                // tabs only reloads its data.
                return vRootView.findViewById(android.R.id.tabcontent);
            }
        });
        View customLayoutTab1 = LayoutInflater.from(mActivity).inflate(
                R.layout.group_tabs, null);
        TextView tvTabTitle1 = (TextView) customLayoutTab1
                .findViewById(R.id.tab_icon_title);
        tvTabTitle1.setText(TAB_MY_GROUPS);
        // The colored underline marks the selected tab. The MY GROUPS underline starts visible and
        // the ALL underline starts hidden, and the tab listener swaps them.
        View bottomBarTab1 = customLayoutTab1.findViewById(R.id.bottomtabbar);
        bottomBarTab1
                .setBackgroundColor(Color.parseColor(AppSharedPreferences
                        .getInstance(mActivity).getHeaderColor()));

        //Change the tab text color from Appearance
        changeTabTextColor(tvTabTitle1);
        spec1.setIndicator(customLayoutTab1);
        mTabHost.addTab(spec1);

        // Tab for ALL
        TabHost.TabSpec spec2 = mTabHost.newTabSpec(TAB_ALL);
        spec2.setContent(new TabHost.TabContentFactory() {

            @Override
            public View createTabContent(final String tag) {
                return vRootView.findViewById(android.R.id.tabcontent);

            }
        });
        View customLayoutTab2 = LayoutInflater.from(mActivity).inflate(
                R.layout.group_tabs, null);
        TextView tvTabTitle2 = (TextView) customLayoutTab2
                .findViewById(R.id.tab_icon_title);

        // The ALL tab shows an upper-cased translation when one exists. Its tag stays TAB_ALL
        // either way, so tab switching still matches it.
        String text = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.groups_joined));
        if (!text.isEmpty()) {
            tvTabTitle2.setText(text.toUpperCase());
        } else {
            tvTabTitle2.setText(TAB_ALL);
        }

        final View bottomBarTab2 = customLayoutTab2
                .findViewById(R.id.bottomtabbar);
        bottomBarTab2
                .setBackgroundColor(Color.parseColor(AppSharedPreferences
                        .getInstance(mActivity).getHeaderColor()));
        bottomBarTab2.setVisibility(View.GONE);
        changeTabTextColor(tvTabTitle2);
        spec2.setIndicator(customLayoutTab2);
        mTabHost.addTab(spec2);

        spec2.setContent(new TabHost.TabContentFactory() {

            public View createTabContent(final String tag) {

                return vRootView.findViewById(android.R.id.tabcontent);
            }
        });


        // This is the same underline view as bottomBarTab1, held as a final variable for the
        // listener.
        final View bottomBarTab3 = customLayoutTab1.findViewById(R.id.bottomtabbar);
        mTabChangeListener = new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(final String tabId) {
                mCurrentTab = tabId;

                // Leaving a tab closes and clears any open search, so a search result never stays
                // on screen under the other tab.
                if (etSearchView.getVisibility() == View.VISIBLE) {
                    etSearchView.setVisibility(View.GONE);
                    etSearchView.setText("");
                    ivDeleteSearchText.setVisibility(View.GONE);
                    etSearchView.setText("");
                }

                // Tags are compared ignoring case. The ALL tab stores 1 in GROUPSTAB and any other
                // tab stores 0.
                if (mCurrentTab.equalsIgnoreCase(TAB_ALL)) {

                    bottomBarTab2.setVisibility(View.VISIBLE);
                    bottomBarTab3.setVisibility(View.GONE);
                    AppConstants.GROUPSTAB = 1;

                } else {
                    bottomBarTab2.setVisibility(View.GONE);
                    bottomBarTab3.setVisibility(View.VISIBLE);
                    AppConstants.GROUPSTAB = 0;

                }
                // Each tab change reloads from the first page for the new tab.
                getGroupsListing();
            }
        };

        mTabHost.setOnTabChangedListener(mTabChangeListener);

        // The stored selection from AppConstants.GROUPSTAB chooses the starting tab: 1 opens ALL
        // and any other value opens MY GROUPS.
        if (AppConstants.GROUPSTAB == 1) {
            mCurrentTab = TAB_ALL;
            mTabHost.setCurrentTab(1);
         } else {
            mCurrentTab = TAB_MY_GROUPS;
            mTabHost.setCurrentTab(0);

        }
    }

    /**
     * Gets Groups data.
     */
    public void getGroupsListing() {
        // The first page: a view built again on the way back (popFragments) starts afresh.
        mRange = 0;
        isLoadingMore = false;
        // Any footer or half-finished later page from before is discarded, because this request
        // replaces the grid.
        loadMoreFooter.setVisibility(View.GONE);
        llLoadingContainer.setVisibility(View.VISIBLE);
        RelativeLayout rl = (RelativeLayout) vRootView
                .findViewById(R.id.nonetwork_rl);
        rl.setVisibility(View.GONE);
        tvNoGroups.setVisibility(View.GONE);
        gvGroups.setVisibility(View.GONE);
        // "updateGroups" matches the name of this fragment's result method below.
        GroupController gc = new GroupController(mActivity, "updateGroups");
        mPendingController = gc;
        // The type string sent to retrieveGroups is chosen by the current tab's tag. The same
        // three branches appear in getMoreGroupsListing, so a change to the mapping must be made
        // in both.
        if (mCurrentTab.equals(TAB_MY_GROUPS)) {
            gc.retrieveGroups(mRange, "all", mActivity.internetAvailable, false);
        } else if (mCurrentTab.equals(TAB_MOST_ACTIVE)) {
            gc.retrieveGroups(mRange, "mostactive", mActivity.internetAvailable, false);
        } else if (mCurrentTab.equals(TAB_ALL)) {
            gc.retrieveGroups(mRange, "mygroups", mActivity.internetAvailable, false);
        }
    }

    /**
     * Gets the next page of groups for the current tab.
     */
    public void getMoreGroupsListing() {
        // No panels are reset here. loadMoreGroups has already advanced mRange and shown the
        // footer before this runs.
        GroupController gc = new GroupController(mActivity, "updateGroups");
        mPendingController = gc;
        if (mCurrentTab.equals(TAB_MY_GROUPS)) {
            gc.retrieveGroups(mRange, "all", mActivity.internetAvailable, false);
        } else if (mCurrentTab.equals(TAB_MOST_ACTIVE)) {
            gc.retrieveGroups(mRange, "mostactive", mActivity.internetAvailable, false);
        } else if (mCurrentTab.equals(TAB_ALL)) {
            gc.retrieveGroups(mRange, "mygroups", mActivity.internetAvailable, false);
        }
    }

    /**
     * Updates Group data once it becomes available
     *
     * @param responseObject the GroupController holding the retrieved data.
     */
    public void updateGroups(final Object responseObject) {
        // Only the response to the latest request is shown.
        if (responseObject != mPendingController) {
            return;
        }
        // The page result is read from the controller's mGroupData field and may be null.
        GroupData pageData = ((GroupController) responseObject).mGroupData;

        // A positive mRange marks a later page. This branch relies on an earlier first page having
        // set mGroupData and mGroupsAdapter.
        if (mRange > 0) {

            if (pageData != null && pageData.groups != null && !pageData
                    .groups.isEmpty()) {
                // Appending goes through this.mGroupData. The adapter was built on
                // this.mGroupData.groups, so it sees the new rows after notifyDataSetChanged.
                this.mGroupData.groups.addAll(pageData.groups);
                mGroupsAdapter.notifyDataSetChanged();
            } else {
                // An empty or missing page steps the offset back, so the next scroll to the bottom
                // asks for the same offset again. For example, 40 returns to 20, and the next load
                // requests 40 once more.
                mRange = mRange - 20;
            }
            // Whether or not rows were added, the grid stays visible and the guard is cleared,
            // which allows another load-more.
            llLoadingContainer.setVisibility(View.GONE);
            tvNoGroups.setVisibility(View.GONE);
            RelativeLayout rl = (RelativeLayout) vRootView
                    .findViewById(R.id.nonetwork_rl);
            rl.setVisibility(View.GONE);
            gvGroups.setVisibility(View.VISIBLE);
            loadMoreFooter.setVisibility(View.GONE);
            isLoadingMore = false;
        } else {
            // A first page or a search replaces the held data outright, and populateGroups then
            // rebuilds the grid from it.
            this.mGroupData = pageData;
            populateGroups();
        }
    }

    /**
     * Method to populate the groups to the gridview
     */
    private void populateGroups() {

        // There are three outcomes: null data shows the no-network panel with a retry button, a
        // null or empty groups list shows the no-groups text, and otherwise the grid is filled.
        if (mGroupData != null) {
            if (mGroupData.groups != null) {
                if (mGroupData.groups.size() > 0) {
                    llLoadingContainer.setVisibility(View.GONE);
                    tvNoGroups.setVisibility(View.GONE);
                    RelativeLayout rl = (RelativeLayout) vRootView
                            .findViewById(R.id.nonetwork_rl);
                    rl.setVisibility(View.GONE);
                    gvGroups.setVisibility(View.VISIBLE);
                    // A new adapter is built on each first page or search, bound directly to
                    // mGroupData.groups, which later pages extend.
                    mGroupsAdapter = new AdapterGroupList(mActivity,
                            mGroupData.groups);
                    gvGroups.setAdapter(mGroupsAdapter);
                    gvGroups.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(final AdapterView<?> parent,
                                                final View view,
                                                final int position, final long id) {

                            // The click reads the group from mGroupData at click time, using the
                            // tapped position, so appended rows resolve correctly.
                            Navigator.getInstance().navigateToGroupDetail(mActivity,
                                    mGroupData.groups.get(position).groupName,
                                    mGroupData.groups.get(position).clubId);
                        }
                    });

                    // The scroll listener is attached only once a non-empty grid exists, so
                    // load-more never starts on an empty or failed result.
                    gvGroups.setOnScrollListener(scrollListener);
                } else {
                    llLoadingContainer.setVisibility(View.GONE);
                    tvNoGroups.setVisibility(View.VISIBLE);
                    RelativeLayout rl = (RelativeLayout) vRootView
                            .findViewById(R.id.nonetwork_rl);
                    rl.setVisibility(View.GONE);
                    gvGroups.setVisibility(View.GONE);
                }
            } else {
                llLoadingContainer.setVisibility(View.GONE);
                tvNoGroups.setVisibility(View.VISIBLE);
                RelativeLayout rl = (RelativeLayout) vRootView
                        .findViewById(R.id.nonetwork_rl);
                rl.setVisibility(View.GONE);
                gvGroups.setVisibility(View.GONE);
            }
        } else {
            // Null data is treated as a failed load, so the no-network panel is shown rather than
            // the no-groups text.
            llLoadingContainer.setVisibility(View.GONE);
            RelativeLayout rl = (RelativeLayout) vRootView
                    .findViewById(R.id.nonetwork_rl);
            rl.setVisibility(View.VISIBLE);

            // Retry loads the first page of the current tab again.
            Button btnRetry = (Button) vRootView.findViewById(R.id.retry_btn);
            btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    getGroupsListing();
                }
            });
            PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_ATOP;
            Drawable imgNetWork = ContextCompat.getDrawable(mActivity, R.drawable.nonetwork);

            imgNetWork.setColorFilter(
                    Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), tintMode);
            // setBackgroundDrawable is used only below API 16, where setBackground does not exist.
            if (Build.VERSION.SDK_INT < 16) {
                ((ImageView) vRootView.findViewById(R.id.nonetwork_iv)).setBackgroundDrawable(imgNetWork);
            } else {
                ((ImageView) vRootView.findViewById(R.id.nonetwork_iv)).setBackground(imgNetWork);
            }

            tvNoGroups.setVisibility(View.GONE);
            gvGroups.setVisibility(View.GONE);

        }

    }

    /**
     * Detects that the user has stopped scrolling at the bottom of the grid and then asks for the
     * next page.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        // These values are copied from the latest onScroll call so that onScrollStateChanged can
        // check them when scrolling stops.
        private int currentVisibleItemCount;
        private int currentScrollState;
        private int currentFirstVisibleItem;
        private int currentTotalItemCount;
        private int currentLastItem;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            this.currentScrollState = scrollState;
            this.isScrollCompleted();
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            /**** get last item number */
            this.currentFirstVisibleItem = firstVisibleItem;
            this.currentVisibleItemCount = visibleItemCount;
            this.currentTotalItemCount = totalItemCount;
        }

        private void isScrollCompleted() {
            // The check runs only when scrolling comes to rest with items on screen, so a fling
            // that passes the bottom fires at most once, when it stops.
            if (this.currentVisibleItemCount > 0 && this.currentScrollState == SCROLL_STATE_IDLE) {

                // The index just past the last visible item. For example, a first visible item of
                // 12 with 8 visible gives 20, which matches a total of 20, so the bottom has been
                // reached.
                this.currentLastItem = currentFirstVisibleItem + currentVisibleItemCount;

                if (this.currentLastItem == this.currentTotalItemCount) {

                    if (!isLoadingMore) {
                        Log.e("Load more groups", "called");
                        loadMoreGroups();
                    }
                }
            }
        }
    };

    /**
     * Loads more groups listing from the server.
     */
    private void loadMoreGroups() {
        // Setting the guard before the request stops repeated bottom hits from asking for the same
        // page twice.
        if (isLoadingMore == false) {
            isLoadingMore = true;
            loadMoreFooter.setVisibility(View.VISIBLE);
            // The offset advances by 20 before the request, and updateGroups steps it back if that
            // page is empty.
            mRange = mRange + 20;
            getMoreGroupsListing();
        }
    }

    /**
     * Method to toggle search bar when search icon is pressed
     */
    private void toggleSearchBar() {
        // Closing the search clears the text and reloads the current tab's first page, which
        // replaces any search result.
        if (etSearchView.getVisibility() == View.VISIBLE) {
            etSearchView.setVisibility(View.GONE);
            etSearchView.setText("");
            ivDeleteSearchText.setVisibility(View.GONE);
            etSearchView.setText("");
            getGroupsListing();
            AppUtility.controlKeyboard(mActivity, false);
        } else {
            // Opening the search shows the field with empty text, focuses it and toggles the soft
            // keyboard.
            etSearchView.setVisibility(View.VISIBLE);
            etSearchView.setFocusable(true);
            etSearchView.requestFocus();
            etSearchView.setText("");
            InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * Method to trigger a search for the entered text
     */
    private void triggerSearch() {
        // All whitespace is removed, not only the ends. For example, " art club " is sent as
        // "artclub".
        final String strSearchKey = etSearchView.getText().toString().trim()
                .replaceAll("\\s+", "");
        gvGroups.setVisibility(View.GONE);
        // Whitespace-only input leaves the grid hidden and sends no request.
        if (strSearchKey.trim().length() > 0) {
            llLoadingContainer.setVisibility(View.VISIBLE);
            tvNoGroups.setVisibility(View.GONE);
            gvGroups.setVisibility(View.GONE);
            // Resetting mRange to 0 makes updateGroups treat the search result as a first page, so
            // it replaces the grid.
            mRange = 0;
            isLoadingMore = false;
            loadMoreFooter.setVisibility(View.GONE);
            GroupController mGroupController = new GroupController(mActivity,
                    "updateGroups");
            // Registering this controller means a search result supersedes any tab listing still
            // in flight, and a newer keystroke's search supersedes this one.
            mPendingController = mGroupController;
            mGroupController.retrieveSearchedGroups(strSearchKey.trim());
        }

    }

}
