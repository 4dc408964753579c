/*
 * Lists campus people for an administrator in two tabs, "Last Updated" and "All", with paging,
 * pull-to-refresh, search and a per-person action menu. Requests go through PeopleController or
 * UserController, each built with the name of a public method of this fragment (updateAll,
 * updateSearchedPeople, deactivateUser, makeAdmin, sendInvite, updateProfileImageUploadStatus).
 * That method casts its argument back to the controller and reads the result. Every list result
 * lands in the shared mAllPeopleList. mRange, isLoadingMore and selectedPosition carry the paging
 * state and the chosen row from a request to its callback. Views must be prepared in
 * onActivityCreated before any load starts.
 */
package com.cytalin.campusgroupsapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.AdapterPeopleList;
import com.cytalin.campusgroupsapp.adapters.AdminAdapter;
import com.cytalin.campusgroupsapp.controller.PeopleController;
import com.cytalin.campusgroupsapp.controller.UserController;
import com.cytalin.campusgroupsapp.customview.ProgressWheel;
import com.cytalin.campusgroupsapp.database.AppDatabase;
import com.cytalin.campusgroupsapp.model.AppBuilderModel;
import com.cytalin.campusgroupsapp.model.PeopleList;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.Navigator;

import java.util.List;

public class AdminFragment extends BaseFragment {
    /**
     * Tab ids, and also the English labels shown when the translation table has no entry; tab
     * changes are matched against these ids, never against the translated labels.
     */
    private String TAB_MOST_ACTIVE = "Last Updated";
    private String TAB_ALL = "All";
    /**
     * Id of the selected tab; paging, the first load and the reloads after make-admin or
     * deactivate all branch on it.
     */
    private String mCurrrentTab = TAB_MOST_ACTIVE;
    private ListView lvAdmin;
    private LinearLayout llLoading;
    private TextView tvNoPeople;
    /**
     * adapterAllPeopleList backs tab pages and is the one notified when a later page is appended;
     * adapterSearchedPeopleList backs search results.
     */
    private AdminAdapter adapterSearchedPeopleList, adapterAllPeopleList;
    private EditText etSearchView;
    private ImageView ivDeleteSearchText;
    private RelativeLayout loadMoreFooter;
    /**
     * Set while a next page is being fetched; it blocks further page requests from the scroll
     * listener and shows the footer spinner, and inflateAllPeoplesToScreen clears it.
     */
    private boolean isLoadingMore;
    private SwipeRefreshLayout mSwipeRefreshLayoutAll;
    private TabHost.OnTabChangeListener mTabChangeListener;
    /**
     * Offset of the page to fetch: 0 means the result replaces the list, anything above 0 means it
     * is appended. It steps by mRangeLimit, so pages run 0, 10, 20.
     */
    private int mRange;
    int mRangeLimit = 10;
    /**
     * Whatever list is on screen, tab pages or search results; the action menu and its callbacks
     * index into it by position.
     */
    private PeopleList mAllPeopleList;
    /**
     * Row the action menu was opened for. It is kept so that deactivateUser, onActivityResult and
     * the photo upload callback, which run after the dialog closes, act on the same person.
     */
    private int selectedPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so layout params from container are not applied to the root.
        return inflater.inflate(R.layout.admin_fragment, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onOptionsItemSelected to receive the toolbar's home button.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // prepareViews must run first because prepareTabs starts the first load, and that path
        // changes llLoading, tvNoPeople and lvAdmin. retrievePeople and openMostActivePeople touch
        // loadMoreFooter only while isLoadingMore is true, which is false at setup, so
        // initializeLoadMore may come last. inflateAllPeoplesToScreen touches the footer
        // unconditionally, so it has to be set before a result is handled.
        prepareViews();
        prepareToolBar();
        prepareTabs();
        initializeLoadMore();
    }

    private void prepareViews() {
        lvAdmin = (ListView) getView().findViewById(R.id.adminlv);
        // Infinite scroll: the listener requests the next page when the list comes to rest on its
        // last row.
        lvAdmin.setOnScrollListener(scrollListener);
        llLoading = (LinearLayout) getView().findViewById(R.id.fragment_people_ll_loading);
        tvNoPeople = (TextView) getView().findViewById(R.id.fragment_people_tv_no_people);
        etSearchView = (EditText) this.getView().findViewById(R.id.common_searchview_et_search);
        ivDeleteSearchText = (ImageView) this.getView().findViewById(R.id.common_searchview_iv_delete);
        ivDeleteSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //delete search view
                etSearchView.setText("");
                llLoading.setVisibility(View.VISIBLE);
                tvNoPeople.setVisibility(View.GONE);
                lvAdmin.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etSearchView.getApplicationWindowToken(), 0);
                reloadCurrentTab();
            }
        });
        mSwipeRefreshLayoutAll = (SwipeRefreshLayout) this.getView().findViewById(R.id.activity_main_swipe_refresh_layout_allpeople);
        mSwipeRefreshLayoutAll.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh starts from the first page, so the result replaces the list.
                // inflateAllPeoplesToScreen stops the spinner.
                reloadCurrentTab();
            }
        });
        ProgressWheel progressBar = ((ProgressWheel) getView().findViewById(R.id.loadingprogressbar));
        // Color.parseColor throws IllegalArgumentException if the stored header color cannot be
        // parsed; the same color also tints the tabs, the icons and both progress wheels.
        progressBar.setBarColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));
        lvAdmin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mAllPeopleList, which holds whatever the list shows, a tab
                // page or a search result.
                showAdminOptions(position);
            }
        });
        etSearchView.setHint(R.string.text_search_people);
        etSearchView.addTextChangedListener(textWatcher);
        etSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action is handled. It searches with any non-blank
                // text, even text shorter than the three characters textWatcher waits for.
                // Returning true consumes the action; other actions return false and get default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    triggerSearch();
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etSearchView.getApplicationWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });
        AppUtility.changeStatusBarColor(mActivity, AppSharedPreferences.getInstance(mActivity).getHeaderColor());
    }

    private void prepareToolBar() {
        Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar_top);
        mActivity.setSupportActionBar(toolbar);

        TextView toolbarTitle = (TextView) getView().findViewById(R.id.simple_toolbar_tv_title);
        // The title comes from the fragment arguments under "title", so whoever creates this
        // fragment must supply arguments.
        toolbarTitle.setText(getArguments().getString("title"));

        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity.getSupportActionBar().setHomeButtonEnabled(true);
        mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);

        final ImageButton navButtonView = AppUtility.getNavButtonView(toolbar);
        // The nav button may not be found, in which case the default icon stays untinted.
        if (navButtonView != null) {
            Drawable drawable = navButtonView.getDrawable();
            drawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(drawable);

        }

        ImageView ivAddUser = (ImageView) getView().findViewById(R.id.adduser);
        ivAddUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds a new user; the edit option below builds the same fragment with true and
                // the person's id in place of false and an empty string.
                mActivity.pushFragments(mActivity.mCurrentTab, new AdminAddUserFragment(false, "", false, ""), false, true);
            }
        });
        Drawable drawable = ivAddUser.getDrawable();
        drawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
        ivAddUser.setImageDrawable(drawable);

        // Looked up in the activity's view hierarchy, not in this fragment's view like the other
        // views.
        ImageView ivSearch = (ImageView) getActivity().findViewById(R.id.searchpeopleiv);
        Drawable searchDrawable = ivSearch.getDrawable();
        searchDrawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
        ivSearch.setImageDrawable(searchDrawable);
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSearchBar();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Home (up) pops this fragment off the activity's fragment stack instead of
                // passing the event on.
                mActivity.popFragments();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void prepareTabs() {
        TabHost tabHostAllPeople = (TabHost) getView().findViewById(android.R.id.tabhost);
        // setup() is required before tabs can be added to a TabHost found by id rather than hosted
        // in a TabActivity.
        tabHostAllPeople.setup();
        initializeActionBarTabs(tabHostAllPeople);
    }

    public void initializeActionBarTabs(TabHost tabHostPeople) {
        TabHost.TabSpec mostActivePeopleTab = tabHostPeople.newTabSpec(TAB_MOST_ACTIVE);
        // Both tabs return the same tabcontent view; switching tabs changes only the data loaded
        // into lvAdmin, not the view.
        mostActivePeopleTab.setContent(new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tabId) {
                return getView().findViewById(android.R.id.tabcontent);
            }
        });
        View tabView = LayoutInflater.from(mActivity).inflate(R.layout.people_tabs, null);
        TextView tvTitle = (TextView) tabView.findViewById(R.id.tab_icon_title);
        // The label comes from the translation table, and an empty value falls back to the English
        // id. The tab id itself stays untranslated.
        String translationValue = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.adminusers_lastupdated));
        if (!translationValue.isEmpty()) {
            tvTitle.setText(translationValue);
        } else {
            tvTitle.setText(TAB_MOST_ACTIVE);
        }
        final View bottomBarActiveView = tabView.findViewById(R.id.bottomtabbar);
        bottomBarActiveView.setBackgroundColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));
        // Only the selected tab shows its colored underline; the change listener swaps the two.
        bottomBarActiveView.setVisibility(View.VISIBLE);
        changeTabColor(tvTitle);
        mostActivePeopleTab.setIndicator(tabView);
        tabHostPeople.addTab(mostActivePeopleTab);

        TabHost.TabSpec allPeopleTab = tabHostPeople.newTabSpec(TAB_ALL);
        allPeopleTab.setContent(new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tabId) {
                return getView().findViewById(android.R.id.tabcontent);
            }
        });
        View tabView2 = LayoutInflater.from(mActivity).inflate(R.layout.people_tabs, null);
        TextView tvTitle2 = (TextView) tabView2.findViewById(R.id.tab_icon_title);
        final View bottomBarView = tabView2.findViewById(R.id.bottomtabbar);
        bottomBarView.setBackgroundColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));
        bottomBarView.setVisibility(View.GONE);
        String allTranslationValue = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.adminuser_all));
        if (!allTranslationValue.isEmpty()) {
            tvTitle2.setText(allTranslationValue);
        } else {
            tvTitle2.setText(TAB_ALL);
        }
        changeTabColor(tvTitle2);
        allPeopleTab.setIndicator(tabView2);
        tabHostPeople.addTab(allPeopleTab);

        // Selected before the change listener is attached, so this call cannot start a load. The
        // explicit load after registration does it once, chosen by mCurrrentTab.
        tabHostPeople.setCurrentTab(0);
        mTabChangeListener = new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                mCurrrentTab = tabId;
                AppUtility.controlKeyboard(mActivity, false);
                llLoading.setVisibility(View.VISIBLE);
                tvNoPeople.setVisibility(View.GONE);
                lvAdmin.setVisibility(View.GONE);
                // Reset so the first page of the new tab replaces the list rather than being
                // appended to the other tab's rows.
                mRange = 0;
                if (tabId.equals(TAB_ALL)) {
                    bottomBarView.setVisibility(View.VISIBLE);
                    bottomBarActiveView.setVisibility(View.GONE);
                    retrievePeople();
                } else if (tabId.equals(TAB_MOST_ACTIVE)) {
                    bottomBarView.setVisibility(View.GONE);
                    bottomBarActiveView.setVisibility(View.VISIBLE);
                    openMostActivePeople();
                }
            }
        };
        tabHostPeople.setOnTabChangedListener(mTabChangeListener);
        if (mCurrrentTab.equalsIgnoreCase(TAB_MOST_ACTIVE)) {
            openMostActivePeople();
        } else {
            retrievePeople();
        }
    }

    /**
     * Requests a page of most-active people at offset mRange. The result comes back to updateAll,
     * the same callback the All tab uses. The footer shows only when the scroll listener has set
     * isLoadingMore.
     */
    private void openMostActivePeople() {
        if (isLoadingMore)
            loadMoreFooter.setVisibility(View.VISIBLE);
        PeopleController peopleController = new PeopleController(mActivity, "updateAll");
        peopleController.getUpdatedStatusPeople(mRange, "mostactive", mActivity.internetAvailable);
    }

    void changeTabColor(TextView tvTitle) {
        tvTitle.setTextColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));
    }

    /**
     * Works like openMostActivePeople but uses the All request with an empty filter, and also
     * reports back to updateAll.
     */
    public void retrievePeople() {
        if (isLoadingMore)
            loadMoreFooter.setVisibility(View.VISIBLE);
        PeopleController peopleController = new PeopleController(mActivity, "updateAll");
        peopleController.getUpdateAllStatusPeople(mRange, "", mActivity.internetAvailable);
    }

    public void updateAll(Object data) {
        PeopleController peopleController = (PeopleController) data;
        // The controller's mPeopleList may be null; inflateAllPeoplesToScreen handles that on a
        // first page.
        inflateAllPeoplesToScreen(peopleController.mPeopleList);
    }

    /**
     * Handles a page for either tab. Example: the first load at mRange 0 with 10 people builds a
     * new adapter. Scrolling to the end sets mRange to 10, and the next 10 are appended to the
     * same list and the adapter is notified, giving 20 rows.
     */
    public void inflateAllPeoplesToScreen(PeopleList peopleList) {
        if (mSwipeRefreshLayoutAll.isRefreshing())
            mSwipeRefreshLayoutAll.setRefreshing(false);
        if (isLoadingMore) {
            isLoadingMore = false;
            loadMoreFooter.setVisibility(View.GONE);
        }

        // Appending needs an earlier first page to have set mAllPeopleList and
        // adapterAllPeopleList; a page with null people adds nothing.
        if (mRange > 0) {
            if (peopleList != null && peopleList.people != null)
                this.mAllPeopleList.people.addAll(peopleList.people);
            this.llLoading.setVisibility(View.GONE);
            this.tvNoPeople.setVisibility(View.GONE);
            this.lvAdmin.setVisibility(View.VISIBLE);
            adapterAllPeopleList.notifyDataSetChanged();
            isLoadingMore = false;
            loadMoreFooter.setVisibility(View.GONE);
        } else {
            this.mAllPeopleList = peopleList;
            if (this.mAllPeopleList != null) {
                if (this.mAllPeopleList.people != null) {
                    if (this.mAllPeopleList.people.size() > 0) {
                        this.llLoading.setVisibility(View.GONE);
                        this.tvNoPeople.setVisibility(View.GONE);
                        this.lvAdmin.setVisibility(View.VISIBLE);
                        adapterAllPeopleList = new AdminAdapter(mActivity, this.mAllPeopleList.people, true);
                        lvAdmin.setAdapter(adapterAllPeopleList);
                        isLoadingMore = false;
                        loadMoreFooter.setVisibility(View.GONE);
                    } else {
                        this.tvNoPeople.setVisibility(View.VISIBLE);
                        this.llLoading.setVisibility(View.GONE);
                    }
                } else {
                    this.tvNoPeople.setVisibility(View.VISIBLE);
                    this.llLoading.setVisibility(View.GONE);
                }
            } else {
                this.tvNoPeople.setVisibility(View.VISIBLE);
                this.llLoading.setVisibility(View.GONE);
            }
        }
        // Runs on every path so that the scroll listener can request the next page again.
        isLoadingMore = false;
        loadMoreFooter.setVisibility(View.GONE);
    }

    private void retrieveMorePeople() {
        isLoadingMore = true;
        loadMoreFooter.setVisibility(View.VISIBLE);
        PeopleController peopleController = new PeopleController(mActivity, "updateAll");
        peopleController.retrievePeoples(mRange, "");
    }

    /**
     * Tracks the latest scroll position and checks for the end only when scrolling stops, so one
     * fling to the bottom causes one request.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        private int currentFirstVisibleItem;
        private int currentVisibleItemCount;
        private int currentTotalItemCount;
        private int currentLastItem;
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
            // Requiring visibleItemCount above 0 skips checks made before any onScroll call or
            // while the list is empty.
            if (this.currentVisibleItemCount > 0 && this.currentScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // Index one past the last visible row. Example: first visible 5, 5 visible and 10
                // in total gives 10, equal to the total, so the bottom is reached and mRange goes
                // from 0 to 10.
                this.currentLastItem = currentFirstVisibleItem + currentVisibleItemCount;
                if (this.currentLastItem == this.currentTotalItemCount && !isLoadingMore
                        && lvAdmin.getAdapter() == adapterAllPeopleList) {
                    Log.e("Load more", "called");
                    mRange = mRange + mRangeLimit;
                    // Set before the request so that retrievePeople or openMostActivePeople shows
                    // the footer and a second idle event cannot request the same page again.
                    isLoadingMore = true;
                    if (mCurrrentTab.equalsIgnoreCase(TAB_MOST_ACTIVE)) {
                        openMostActivePeople();
                    } else {
                        retrievePeople();
                    }
                }

            }
        }
    };

    private void initializeLoadMore() {
        loadMoreFooter = (RelativeLayout) getView().findViewById(R.id.footer_loading);
        ProgressWheel progressFooter = ((ProgressWheel) getView().findViewById(R.id.loaderfooter));
        progressFooter.setBarColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));
        // Hidden until a next-page request shows it.
        loadMoreFooter.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK and a non-null "ImagePath" extra leads to an upload,
        // made for the person at selectedPosition; all other results are ignored.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String imagePath = data.getStringExtra("ImagePath");
                if (imagePath != null) {
                    uploadProfileImage(imagePath);
                }
            }
        }
    }

    private void uploadProfileImage(String imgPath) {
        UserController userController = new UserController(mActivity, "updateProfileImageUploadStatus");
        // Uploads for the person at selectedPosition; the result comes back to
        // updateProfileImageUploadStatus.
        userController.editProfileImageOnServer(imgPath, mAllPeopleList.people.get(selectedPosition).id);
    }

    public void updateProfileImageUploadStatus(Object data) {
        UserController userController = (UserController) data;
        String path = userController.mProfilePicPath;
        // A null path counts as a failed upload and shows a toast; otherwise the new path replaces
        // photoUrl on the same row and the list redraws.
        if (path != null) {
            mAllPeopleList.people.get(selectedPosition).photoUrl = path;
            if (adapterAllPeopleList != null)
                adapterAllPeopleList.notifyDataSetChanged();
            if (adapterSearchedPeopleList != null)
                adapterSearchedPeopleList.notifyDataSetChanged();
        } else {
            Toast.makeText(mActivity, R.string.erroreditingphoto, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the action menu from translated labels. If any one label is empty the whole menu
     * falls back to English, so languages are never mixed. Admins (isAdmin 1) get six items
     * without Make Admin; everyone else gets seven.
     */
    public void showAdminOptions(final int pos) {
        selectedPosition = pos;
        String[] options = null;
        String editprofile = "", editphoto = "", deactivateuser = "", makeadmin = "", sendinvite = "", viewprofile = "", cancel = "";
        editprofile = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.adminusers_editprofile));
        editphoto = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.adminusers_editphoto));
        deactivateuser = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.adminusers_deactivateuser));
        makeadmin = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.adminusers_makeadmin));
        sendinvite = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.adminusers_sendinvite));
        viewprofile = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.adminusers_viewprofile));
        cancel = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.general_cancel));

        if (mAllPeopleList.people.get(pos).isAdmin != 1) {
            if (!editprofile.isEmpty() && !editphoto.isEmpty() && !deactivateuser.isEmpty() && !makeadmin.isEmpty() && !sendinvite.isEmpty() && !viewprofile.isEmpty() && !cancel.isEmpty()) {
                options = new String[]{editprofile, editphoto, deactivateuser, makeadmin, sendinvite, viewprofile, cancel};
            } else {
                options = new String[]{"Edit profile", "Edit photo", "Deactivate user", "Make Admin", "Send Invite", "View profile", "Cancel"};
            }

        } else {
            if (!editprofile.isEmpty() && !editphoto.isEmpty() && !deactivateuser.isEmpty() && !sendinvite.isEmpty() && !viewprofile.isEmpty() && !cancel.isEmpty()) {
                options = new String[]{editprofile, editphoto, deactivateuser, sendinvite, viewprofile, cancel};
            } else {
                options = new String[]{"Edit profile", "Edit photo", "Deactivate user", "Send Invite", "View profile", "Cancel"};
            }
        }
        final String[] array = options;
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.DialogTheme);
        builder.setTitle("Choose").setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // admins get six options (no "Make Admin"), other users seven
                if (array.length == 6) {
                    // The click index depends on which menu was shown. Example: index 3 is Send
                    // Invite in the six-item menu but Make Admin in the seven-item one, so each
                    // length has its own switch.
                    checkSwitchIfAlreadyAdmin(pos, dialog, which);
                } else if (array.length == 7) {
                    checkSwitchIfNotAdmin(pos, dialog, which);
                }

            }
        });
        android.app.Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Maps indexes of the six-item admin menu: 0 edit profile, 1 choose photo, 2 deactivate, 3
     * send invite, 4 view profile, 5 cancel.
     */
    private void checkSwitchIfAlreadyAdmin(int pos, DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                mActivity.pushFragments(mActivity.mCurrentTab, new AdminAddUserFragment(false, "", true, mAllPeopleList.people.get(pos).id), false, true);
                break;
            case 1:
                // Only opens the chooser; the upload happens later in onActivityResult, using
                // selectedPosition.
                Navigator.getInstance().navigateToPhotoChooser(mActivity);
                break;
            case 2:
                UserController userController0 = new UserController(mActivity, "deactivateUser");
                userController0.deactivateUser(mAllPeopleList.people.get(pos).id);
                break;
            case 3:
                UserController userController = new UserController(mActivity, "sendInvite");
                // Passes the person's isAdmin flag along; the result comes back to sendInvite.
                userController.sendInvite(mAllPeopleList.people.get(pos).id, mAllPeopleList.people.get(pos).isAdmin);
                break;
            case 4:
                Navigator.getInstance().navigateToProfileDetail(mActivity, AdapterPeopleList.displayName(mAllPeopleList.people.get(pos)), mAllPeopleList.people.get(pos).id);
                break;
            case 5:
                dialog.dismiss();
                break;
        }
    }

    /**
     * Same actions as checkSwitchIfAlreadyAdmin, with Make Admin inserted at index 3, which shifts
     * each later index up by one.
     */
    private void checkSwitchIfNotAdmin(int pos, DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                mActivity.pushFragments(mActivity.mCurrentTab, new AdminAddUserFragment(false, "", true, mAllPeopleList.people.get(pos).id), false, true);
                break;
            case 1:
                Navigator.getInstance().navigateToPhotoChooser(mActivity);
                break;
            case 2:
                UserController userController0 = new UserController(mActivity, "deactivateUser");
                userController0.deactivateUser(mAllPeopleList.people.get(pos).id);
                break;
            case 3:
                UserController userController1 = new UserController(mActivity, "makeAdmin");
                // The result comes back to makeAdmin, which reloads the current tab.
                userController1.makeAdmin(mAllPeopleList.people.get(pos).id);
                break;
            case 4:
                UserController userController2 = new UserController(mActivity, "sendInvite");
                userController2.sendInvite(mAllPeopleList.people.get(pos).id, mAllPeopleList.people.get(pos).isAdmin);
                break;
            case 5:
                Navigator.getInstance().navigateToProfileDetail(mActivity, AdapterPeopleList.displayName(mAllPeopleList.people.get(pos)), mAllPeopleList.people.get(pos).id);
                break;
            case 6:
                dialog.dismiss();
                break;
        }
    }

    /**
     * Shows a popup built from the first returned model only; a null or empty list shows nothing.
     */
    public void sendInvite(Object data) {
        UserController controller = (UserController) data;
        List<AppBuilderModel> list = controller.appBuilderModels;
        if (list != null && list.size() > 0)
            AppUtility.customPopUp(mActivity, list.get(0).getIconUrl(), -1, list.get(0).getMessage(), list.get(0).getTitle(),
                    list.get(0).getButtonLabel());
    }

    public void makeAdmin(Object data) {
        // Reloads from the first page so that the changed admin status shows.
        reloadCurrentTab();
    }

    /**
     * Reloads the current tab (most active or all people) from its first page.
     */
    private void reloadCurrentTab() {
        mRange = 0;
        if (mCurrrentTab.equalsIgnoreCase(TAB_MOST_ACTIVE)) {
            openMostActivePeople();
        } else {
            retrievePeople();
        }
    }

    /**
     * Removes the row at selectedPosition at once, then reloads the current tab from its first
     * page. Both adapters are notified because the removed row may belong to either list.
     */
    public void deactivateUser(Object data) {
        Toast.makeText(mActivity, R.string.userdeactivated, Toast.LENGTH_LONG).show();
        this.mAllPeopleList.people.remove(selectedPosition);
        if (adapterAllPeopleList != null)
            this.adapterAllPeopleList.notifyDataSetChanged();
        if (adapterSearchedPeopleList != null)
            this.adapterSearchedPeopleList.notifyDataSetChanged();
        llLoading.setVisibility(View.VISIBLE);
        tvNoPeople.setVisibility(View.GONE);
        lvAdmin.setVisibility(View.GONE);
        reloadCurrentTab();
    }

    private void triggerSearch() {
        // Resetting to 0 makes the next tab load replace the list rather than append to it.
        mRange = 0;
        PeopleController peopleController = null;
        String query = etSearchView.getText().toString();
        // Blank or whitespace-only queries start no request and leave the screen as it was.
        if (query.trim().length() > 0) {
            llLoading.setVisibility(View.VISIBLE);
            tvNoPeople.setVisibility(View.GONE);
            lvAdmin.setVisibility(View.GONE);
            peopleController = new PeopleController(mActivity, "updateSearchedPeople");
            peopleController.retrieveSearchedPeoples(query);
        }
    }

    public void updateSearchedPeople(Object data) {
        PeopleController peopleController = (PeopleController) data;
        populateSearchedPeoples(peopleController.mPeopleList);
    }

    /**
     * Replaces mAllPeopleList with the results, so the action menu and its callbacks then index
     * search rows. Empty or null results show the no-people text and keep lvAdmin hidden.
     */
    private void populateSearchedPeoples(PeopleList searchedPeople) {
        if (this.mAllPeopleList != null)
            this.mAllPeopleList = null;
        this.mAllPeopleList = searchedPeople;
        if (this.mAllPeopleList != null) {
            if (this.mAllPeopleList.people != null) {
                if (this.mAllPeopleList.people.size() > 0) {
                    llLoading.setVisibility(View.GONE);
                    tvNoPeople.setVisibility(View.GONE);
                    lvAdmin.setVisibility(View.VISIBLE);
                    adapterSearchedPeopleList = new AdminAdapter(mActivity, this.mAllPeopleList.people, true);
                    lvAdmin.setAdapter(adapterSearchedPeopleList);
                } else {
                    llLoading.setVisibility(View.GONE);
                    tvNoPeople.setVisibility(View.VISIBLE);
                }
            } else {
                llLoading.setVisibility(View.GONE);
                tvNoPeople.setVisibility(View.VISIBLE);
            }
        } else {
            llLoading.setVisibility(View.GONE);
            tvNoPeople.setVisibility(View.VISIBLE);
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String search = s.toString();
            // Searches from the third character on, and again on every later change. Example:
            // typing "ann" searches at the third letter and again for "anne".
            if (search.length() > 2) {
                triggerSearch();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            String searchedText = s.toString();
            // The delete icon shows only for non-blank text.
            if (searchedText.trim().length() > 0 && !searchedText.trim().equalsIgnoreCase("")) {
                etSearchView.setVisibility(View.VISIBLE);
                ivDeleteSearchText.setVisibility(View.VISIBLE);
            } else {
                ivDeleteSearchText.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Closing the bar clears the query and reloads the current tab from its first page; opening it focuses the
     * field, clears it and asks for the soft keyboard.
     */
    private void toggleSearchBar() {
        if (etSearchView.getVisibility() == View.VISIBLE) {
            etSearchView.setVisibility(View.GONE);
            ivDeleteSearchText.setVisibility(View.GONE);
            etSearchView.setText("");
            AppUtility.controlKeyboard(mActivity, false);
            llLoading.setVisibility(View.VISIBLE);
            tvNoPeople.setVisibility(View.GONE);
            lvAdmin.setVisibility(View.GONE);
            reloadCurrentTab();
        } else {
            etSearchView.setVisibility(View.VISIBLE);
            etSearchView.setFocusable(true);
            etSearchView.requestFocus();
            etSearchView.setText("");
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
