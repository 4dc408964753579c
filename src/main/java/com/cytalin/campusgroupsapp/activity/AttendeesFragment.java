package com.cytalin.campusgroupsapp.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.AttendeesListAdapter;
import com.cytalin.campusgroupsapp.controller.EventsController;
import com.cytalin.campusgroupsapp.customview.ProgressWheel;
import com.cytalin.campusgroupsapp.model.Attendee;
import com.cytalin.campusgroupsapp.model.AttendeesDetail;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * Attendees fragment to add the behaviour of attendees fragment
 *
 */
public class AttendeesFragment extends BaseFragment {

    public List<Attendee> lcAttendees;
    private View vRootView;
    private ListView lvAttendees;
    private LinearLayout llLoadingAttendees;
    private boolean isLoadingMore;
    private int mRange = 0;
    private EditText et_Search;
    private ImageView ivDeleteSearchText;
    private AttendeesListAdapter attendeesListAdapter;
    private String mEventId;
    private AttendeesDetail mEventAttendees;
    /** Controller of the latest attendees request; replies to earlier ones are dropped. */
    private EventsController mLatestRequest;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Views are inflated here in onCreate rather than onCreateView, so getArguments must
        // already hold "EventId" when the fragment is created.
        prepareViews();
        prepareToolBar();
        fetchAndPopulateAttendees();
        mActivity.googleAnalytics("Attendees Screen");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Returns the root view built in onCreate; onCreateView inflates nothing itself.
        return vRootView;
    }

    /*
     * prepare the custom toolbar for header
     */
    private void prepareToolBar() {
        Toolbar toolbar = (Toolbar) vRootView.findViewById(R.id.toolbar_top);
        mActivity.setSupportActionBar(toolbar);

        // If showbottommenu saved preferences is 0, show the bottom menu
        if (AppSharedPreferences.getInstance(getActivity()).getBottomMenuStatus() == 0) {

            ((LandingPageActivity) getActivity()).showBottomMenu();

        }

        // This compares two constant strings and is always false, so only the else branch runs.
        if ("yale".trim().equalsIgnoreCase("itc")) {

            // getVINOEventID is dereferenced before its null check, so a null value would throw
            // before the check is reached.
            if ( !AppSharedPreferences.getInstance(mActivity).getVINOEventID().equalsIgnoreCase("") && AppSharedPreferences.getInstance(mActivity).getVINOEventID() != null && AppSharedPreferences.getInstance(getActivity()).getBottomMenuStatus() == 1) {


                ActionBarDrawerToggle drawerToggle = mActivity.setDrawerToggleListener(toolbar);
                mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                mActivity.getSupportActionBar().setHomeButtonEnabled(true);
                mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
                drawerToggle.syncState();

            }

        } else {
            mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        /**
         * To change the color of navigation button
         */
        ImageButton navButton = AppUtility.getNavButtonView(toolbar);
        if (navButton != null) {
            Drawable navigationIcon = navButton.getDrawable();
            navigationIcon.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(navigationIcon);
        }
        /**
         * end to change the color of navigaion button
         */
    }

    /**
     * set search icon menu
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first stops the search item from being added again when the menu is re-created.
        menu.clear();
        inflater.inflate(R.menu.search_menu, menu);

        // Any failure while tinting leaves the default search icon in place.
        try {
            // get the drawable
            PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
            Drawable DrawableSet = this.getResources().getDrawable(R.drawable.searchbar_icon);
            //set the color
            DrawableSet.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), mode);
            //add the items
            menu.findItem(R.id.menu_search).setIcon(DrawableSet);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                mActivity.popFragments();
                return true;

            case R.id.menu_search:
                toggleSearchBar();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Initializes the views used for displaying search data
     */
    private void prepareViews() {

        vRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_officers, null);
        lvAttendees = (ListView) vRootView.findViewById(R.id.fragment_officers_lv_officers);
        TextView tvScreenTitle = (TextView) vRootView.findViewById(R.id.simple_toolbar_tv_title);

        if (getArguments() != null && getArguments().getString("title") != null && !getArguments().getString("title").equalsIgnoreCase("")) {

            tvScreenTitle.setText(getArguments().getString("title"));
        } else {
            tvScreenTitle.setText("Attendees");
        }
        et_Search = (EditText) vRootView.findViewById(R.id.common_searchview_et_search);
        et_Search.addTextChangedListener(searchTextWatcher);

        ivDeleteSearchText = (ImageView) vRootView.findViewById(R.id.common_searchview_iv_delete);

        initializeLoadMore();
        ivDeleteSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_Search.setText("");
            }
        });

        llLoadingAttendees = (LinearLayout) vRootView.findViewById(R.id.fragment_home_ll_loading_posts);
        ProgressWheel pgProgressWheel = (ProgressWheel) vRootView.findViewById(R.id.customprogresswheel);
        pgProgressWheel.setBarColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));
        // The event id is read without a null check on the arguments, unlike the title above.
        mEventId = getArguments().getString("EventId");
        lcAttendees = new ArrayList<>();

    }


    /**
     * Text watcher listener to notify search content changes
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (s.toString().length() > 0) {
                ivDeleteSearchText.setVisibility(View.VISIBLE);
            } else {
                ivDeleteSearchText.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.d("", "*** Search value changed: " + s.toString());
            // Filtering goes through the adapter's filter, so lcAttendees itself is not changed by
            // a search.
            if (attendeesListAdapter != null)
                attendeesListAdapter.getFilter().filter(s.toString());
        }
    };

    /**
     * Toggle search bar visibility. The search bar will be h
     * hidden by default so we need to show the
     * searchbar and hide the static title label.
     * The keyboard will be hidden by default for all the tabs. When tapped on
     * any of the tabs, the keyboard should be hidden. When a user taps
     * on search icon, we need to give focus to search view and open the keyboard automatically.
     */
    private void toggleSearchBar() {

        if (et_Search.getVisibility() == View.VISIBLE) {
            et_Search.setVisibility(View.GONE);
            ivDeleteSearchText.setVisibility(View.GONE);
            // Clearing the text also fires the watcher, resetting the adapter filter before
            // attendees are fetched again.
            et_Search.setText("");
            AppUtility.controlKeyboard(mActivity, false);
            // Hiding search fetches again from the first page, which replaces lcAttendees.
            mRange = 0;
            lcAttendees.clear();
            fetchAndPopulateAttendees();
        } else {
            et_Search.setVisibility(View.VISIBLE);
            et_Search.setFocusable(true);
            et_Search.requestFocus();
            //Toggle the keyboard visibility. Force the IME to be displayed
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED keeps the keyboard up even though the focus was not set by the user.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
        }

    }

    /**
     * Initializes the UI controls required to show load more feature
     */
    private void initializeLoadMore() {

        // Starts with an empty list; updateEventAttendees later passes the growing lcAttendees to
        // updateList.
        attendeesListAdapter = new AttendeesListAdapter(mActivity, new ArrayList<Attendee>());
        lvAttendees.setAdapter(attendeesListAdapter);
    }

    /**
     * Updates the UI once load more completes
     */
    private void onLoadMoreComplete() {
        isLoadingMore = false;
    }

    /**
     * Marks the pagination process as in progress
     */
    private void onLoadMoreStarted() {
        isLoadingMore = true;
    }


    /**
     * Fetch attendees for the current pagination range
     */
    public void fetchAndPopulateAttendees() {

        llLoadingAttendees.setVisibility(View.VISIBLE);
        // Pages are requested by offset mRange in steps of 20, with an empty search term; the
        // result comes back by name to updateEventAttendees.
        mLatestRequest = new EventsController(mActivity, "updateEventAttendees");
        mLatestRequest.retrieveEventAttendees(mRange, "", mEventId, mActivity.internetAvailable);

    }


    /**
     * Populate listview with the attendees data
     *
     * @param object
     */
    public void updateEventAttendees(Object object) {

        // A reply to a request made before the list was reloaded is dropped.
        if (object != mLatestRequest) {
            return;
        }
        isLoadingMore = false;
        llLoadingAttendees.setVisibility(View.GONE);
        mEventAttendees = ((EventsController) object).mEventAttendee;

        if (mEventAttendees != null) {

            RelativeLayout rlnonetwork_rl = (RelativeLayout) vRootView.findViewById(R.id.nonetwork_rl);
            rlnonetwork_rl.setVisibility(View.GONE);
            // An empty page only shows a toast; an empty list overall is handled below.
            if (mEventAttendees.attendees.isEmpty()) {
                Toast.makeText(getActivity(), "No more Attendees.", Toast.LENGTH_LONG).show();
            }
            // Each page is appended, so the list grows 0, 20, 40 and so on as the user scrolls.
            lcAttendees.addAll(mEventAttendees.attendees);

            if ((lcAttendees != null) && (lcAttendees.size() > 0)) {
                TextView tvTextView = (TextView) vRootView.findViewById(R.id.fragment_groups_tv_no_groups);
                tvTextView.setVisibility(View.GONE);

                attendeesListAdapter.updateList(lcAttendees == null ? new ArrayList<Attendee>() : lcAttendees);
                // Set the onScrollListener for ListView to enable auto loading
                lvAttendees.setOnScrollListener(scrollListener);
            } else {
                // When nothing has loaded at all, the offset is moved back by 20 so the next
                // attempt asks for the same page again; from 0 this gives -20.
                mRange = mRange - 20;
                TextView tvTextView = (TextView) vRootView.findViewById(R.id.fragment_groups_tv_no_groups);
                tvTextView.setVisibility(View.VISIBLE);
                tvTextView.setText("No Attendees Found.");

            }

        } else {
            TextView tvTextView = (TextView) vRootView.findViewById(R.id.fragment_groups_tv_no_groups);
            tvTextView.setVisibility(View.GONE);

            RelativeLayout rlnonetwork_rl = (RelativeLayout) vRootView.findViewById(R.id.nonetwork_rl);
            rlnonetwork_rl.setVisibility(View.VISIBLE);
            Button btRetryBtn = (Button) vRootView.findViewById(R.id.retry_btn);

            btRetryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fetchAndPopulateAttendees();
                }
            });
        }

        onLoadMoreComplete();
    }


    /**
     * Called when the user scroll down the list to load more attendees based on the pagination count.
     */
    private void loadMoreAttendees() {


        // The isLoadingMore flag keeps scroll events from requesting a second page before the
        // first one returns.
        if (!isLoadingMore) {
            onLoadMoreStarted();
            // The offset is raised before the fetch, e.g. from 20 to 40 for the third page.
            mRange = mRange + 20;
            fetchAndPopulateAttendees();
        }
    }

    /**
     * Called when the user scroll down the list to load more attendees based on the pagination count.
     */

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        private int currentVisibleItemCount;
        private int currentScrollState;
        private int currentFirstVisibleItem;
        private int currentTotalItemCount;
        private int currentLastItem;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // onScroll keeps the latest positions; the check runs only on state changes, so a
            // fling is measured where it stops.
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

        private void isScrollCompleted() {

            // Load more runs only once scrolling stops and the last visible row is the last item,
            // e.g. first 15 plus 5 visible equals total 20.
            if (this.currentVisibleItemCount > 0
                    && this.currentScrollState == SCROLL_STATE_IDLE) {

                currentLastItem = currentFirstVisibleItem + currentVisibleItemCount;

                if (currentLastItem == currentTotalItemCount) {

                    if (!isLoadingMore) {

                        // Do load more attendees
                        Log.e("Load more", "called");
                        loadMoreAttendees();


                    }
                }

            }
        }

    };

    /**
     * Reset the search views
     */
    public void resetSearchViews() {
        et_Search.setVisibility(View.GONE);
        ivDeleteSearchText.setVisibility(View.GONE);
        et_Search.setText("");
        AppUtility.controlKeyboard(mActivity, false);
    }


}
