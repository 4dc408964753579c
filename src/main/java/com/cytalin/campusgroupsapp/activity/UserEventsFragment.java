/*
 * Shows the events of one user or club for a single selected date, with a week calendar above the
 * list. Arguments supply the ids and view type, and several controls can change the date: the
 * arrow buttons, the date picker dialog, the upcoming-events link, and the public
 * onDateSelection/onDateChange methods. Each of these formats the date as MM/dd/yyyy and calls
 * retrieveEvents, which resets paging and sends a new PeopleController request. The controller
 * reports back through updateUserEvents, where only the most recent controller's result counts. A
 * range of 0 replaces the list and larger ranges append to it; scrolling to the bottom while idle
 * asks for the next offset of 10. The selected date is also written to shared static fields
 * (AppConstants.EVENTDATE, AppConstants.goToDateTime, WeekFragment.selectedDateTime), and
 * mSelectedSchedulePosition is static.
 */
package com.cytalin.campusgroupsapp.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.GroupsEventsAdapter;
import com.cytalin.campusgroupsapp.calendar.fragment.WeekFragment;
import com.cytalin.campusgroupsapp.constants.AppConstants;
import com.cytalin.campusgroupsapp.controller.EventsController;
import com.cytalin.campusgroupsapp.controller.PeopleController;
import com.cytalin.campusgroupsapp.model.EventsData;
import com.cytalin.campusgroupsapp.model.Tickets;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.DialogProvider;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

/**
 * Displays the events of a user or group for a selected date
 */
public class UserEventsFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Root view inflated in onCreateView; every view lookup in this fragment goes through it.
     */
    private View vRootView;
    private ListView lvEvents;
    private SwipeRefreshLayout srlSwipeView;
    private TextView tvEventsNoEvents;
    private LinearLayout llFragmentEventsLoadingEvents;
    /**
     * Footer row added once to the list; it is visible only while a next-page request is pending.
     */
    private View loadMoreFooter;
    /**
     * Result of the last first-page load; later pages are appended to its events list, which is
     * the same list the adapter displays.
     */
    private EventsData mEventsData;
    private GroupsEventsAdapter eventsListAdapter;
    /**
     * The three ids/type strings are read from the "StudentId", "ClubId" and "ViewType" arguments
     * and passed unchanged with every request.
     */
    private String mUserId = "";
    private String mClubId = "";
    private String mViewType = "";
    private boolean mFromGroup;
    /**
     * Offset of the page to request: 0 means the first page, whose result replaces the list, and
     * each loadMoreEvents call adds 10.
     */
    private int mRange = 0;
    /**
     * Set while a next-page request is pending so the scroll listener does not send a second one.
     */
    private boolean isLoadingMore = false;
    /**
     * Controller of the latest request; responses from any other controller are ignored, so a slow
     * answer for an earlier date cannot overwrite the current one.
     */
    private PeopleController mPendingController;
    /**
     * The selected date; the arrows, the picker and the upcoming link change this object in place.
     */
    private Calendar currentDateCalendar;
    private TextView tvCalendarDate;
    /**
     * Selected date as MM/dd/yyyy in Locale.US, sent with every request so the digits and order do
     * not depend on the device locale.
     */
    private String currentFormattedDate;
    private ImageView ivPreviousDate;
    private ImageView ivFutureDate;
    private TextView tvUpcomingEvents;
    private RelativeLayout llViewClick;
    private RelativeLayout fragment_event_rl_events_container;
    private TextView tvGoToUpcomingEvents;
    private TextView tvCurrentSelectedDate;
    private WeekCalendarFragment weekCalendarFragment;

    FrameLayout frameLayout;
    ImageView imageView;
    private Menu menu;
    /**
     * Maps each distinct eventDate to the index of the first event that has it, keeping insertion
     * order; rebuilt by getAllEventsDates.
     */
    private LinkedHashMap<String, Integer> eventDates = new LinkedHashMap<>();
    /**
     * Static index into mEventsData.events that Unschedule and myScheduleResult update; it is
     * assigned outside this file.
     */
    public static int mSelectedSchedulePosition;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not resolved against the
        // container.
        vRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_user_events, null);
        return vRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Required so the toolbar's home button reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
        // prepareViews must run before prepareToolBar, because the toolbar title depends on
        // mFromGroup, which prepareViews reads from the arguments.
        prepareViews();
        prepareToolBar();
        mActivity.googleAnalytics("UserEvents Screen");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dateleft_iv:
                // Arrow taps reset the paging offset before the date moves by one day.
                mRange = 0;
                getPreviousDate(currentDateCalendar);

                break;
            case R.id.dateright_iv:
                mRange = 0;
                getFutureDate(currentDateCalendar);

                break;
            case R.id.dateevent_tv:
                // The picker opens on the currently selected date; the choice is handled by
                // datePickerListener.
                DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity, R.style.datepicker, datePickerListener,
                        currentDateCalendar.get(Calendar.YEAR),
                        currentDateCalendar.get(Calendar.MONTH),
                        currentDateCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setCancelable(true);
                datePickerDialog.show();
                break;
            case R.id.fragment_events_tv_go_to_upcoming_events:
                // Does nothing when the server sent no upcoming date.
                if (mEventsData.upcomingEventDate == null || mEventsData.upcomingEventDate.isEmpty())
                    break;
                // The upcoming date is split on '/' as year, month, day; the month has 1
                // subtracted because Calendar months are zero-based, so parts [y, "3", "15"]
                // select the 15th of March.
                String date[] = mEventsData.upcomingEventDate.split("/");
                currentDateCalendar.set(Integer.valueOf(date[0]), Integer.valueOf(date[1])-1, Integer.valueOf(date[2]));
                DateTime dateTime = new DateTime(currentDateCalendar.getTime());
                // The new date is stored in both static fields before the replacement week
                // calendar is created below.
                WeekFragment.selectedDateTime = dateTime;
                AppConstants.goToDateTime = dateTime;
                frameLayout = (FrameLayout) vRootView.findViewById(R.id.container);
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                // A fresh WeekCalendarFragment replaces the previous one in the container,
                // committed even if state has already been saved.
                weekCalendarFragment = new WeekCalendarFragment();
                fragmentTransaction.replace(R.id.container, weekCalendarFragment);
                fragmentTransaction.commitAllowingStateLoss();
                // Updates the header text and reloads the events for the new date.
                onDateSelection(dateTime);
                break;
        }
    }

    /**
     * Clears the schedule flag of the event at the static position and redraws the list;
     * myScheduleResult below sets the same flag to 1.
     */
    public void Unschedule() {
        mEventsData.events.get(mSelectedSchedulePosition).myschedule = 0;
        eventsListAdapter.notifyDataSetChanged();
    }

    /**
     * Callback contract for choosing an event schedule, with its title, tickets, date and whether
     * it is a new schedule.
     */
    public interface OnGroupEventDetailSelectedListener {
        void onGroupEventScheduleSelected(String scheduleId, String clubTitle, List<Tickets> mTickets, String eventDateNew, boolean isNewSchedule);
    }

    public void myScheduleResult() {
        mEventsData.events.get(mSelectedSchedulePosition).myschedule = 1;
        eventsListAdapter.notifyDataSetChanged();

    }

    /**
     * A new schedule opens the schedule options dialog; otherwise an unschedule request for the id
     * is sent through an EventsController tagged "unschedule".
     */
    public void mySchedule(String scheduleId, String clubTitle, List<Tickets> mTickets, String eventDateNew, boolean isNewSchedule) {

        if (isNewSchedule) {
            DialogProvider.getInstance().showMyScheduleOptionsDialog(mActivity, scheduleId, clubTitle, eventDateNew);

        } else {
            new EventsController(mActivity, "unschedule").retrieveUnScheduleEvents(scheduleId);
        }

    }

    /**
     * Writes the header as "E, dd MMM yyyy" and the request date as MM/dd/yyyy, both in Locale.US,
     * then reloads; neither currentDateCalendar nor AppConstants.EVENTDATE is changed here.
     */
    public void onDateSelection(DateTime dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        SimpleDateFormat sdfcal = new SimpleDateFormat("E, dd MMM yyyy", Locale.US);

        String s = sdfcal.format(dateTime.toDate());
        tvCurrentSelectedDate.setText(s);
        currentFormattedDate = sdf.format(dateTime.toDate());
        retrieveEvents();

    }

    /**
     * Performs the same steps as onDateSelection, in a different order.
     */
    public void onDateChange(DateTime dateTime) {
        SimpleDateFormat sdfcal = new SimpleDateFormat("E, dd MMM yyyy", Locale.US);

        String s = sdfcal.format(dateTime.toDate());
        tvCurrentSelectedDate.setText(s);
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        currentFormattedDate = sdf.format(dateTime.toDate());
        retrieveEvents();
    }

    /**
     * Stays false until the first populateEvents call ends, so the automatic jump to the upcoming
     * date can happen at most once per fragment instance.
     */
    boolean firstTime = false;

    /**
     * DatePickerDialog listener managed date selection
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {


            currentDateCalendar.set(year, month, day);
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            currentFormattedDate = sdf.format(currentDateCalendar.getTime());
            AppConstants.EVENTDATE = currentDateCalendar.getTime();
            // Day and month names use the device default locale, unlike the Locale.US request
            // date.
            String day_of_week = currentDateCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
            String month_name = currentDateCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
            tvCalendarDate.setText(day_of_week + ", " + month_name + " " + currentDateCalendar.get(Calendar.DAY_OF_MONTH) + ", " + currentDateCalendar.get(Calendar.YEAR));
            // Shows the loading state and hides the list and empty views until the response
            // arrives.
            llFragmentEventsLoadingEvents.setVisibility(View.VISIBLE);
            tvEventsNoEvents.setVisibility(View.GONE);
            lvEvents.setVisibility(View.GONE);
            tvGoToUpcomingEvents.setVisibility(View.GONE);
            tvUpcomingEvents.setVisibility(View.GONE);
            retrieveEvents();
        }
    };

    /**
     * Sets currentDateCalendar and currentFormattedDate to the current date. Also this may call {@link #retrieveEvents()} to retrieve events for that date
     */
    private void getCurrentDate(boolean getAllEvents) {
        // With getAllEvents false the date restarts from now; with true the existing calendar is
        // kept. In both cases a stored AppConstants.EVENTDATE then overrides it.
        if (!getAllEvents)
            currentDateCalendar = Calendar.getInstance();
        if (AppConstants.EVENTDATE != null)
            currentDateCalendar.setTime(AppConstants.EVENTDATE);

        System.out.println("Current time => " + currentDateCalendar.getTime());
        // Writes the resolved date back so the shared static value matches the calendar.
        AppConstants.EVENTDATE = currentDateCalendar.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        currentFormattedDate = sdf.format(currentDateCalendar.getTime());
        Log.e("Current Date", currentFormattedDate);
        String day_of_week = currentDateCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
        String month_name = currentDateCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        tvCalendarDate.setText(day_of_week + ", " + month_name + " " + currentDateCalendar.get(Calendar.DAY_OF_MONTH) + ", " + currentDateCalendar.get(Calendar.YEAR));
        SimpleDateFormat sdfcal = new SimpleDateFormat("E, dd MMM yyyy", Locale.US);
        String s = sdfcal.format(currentDateCalendar.getTime());
        tvCurrentSelectedDate.setText(s);
        // Only the true case shows the loading state and fetches events.
        if (getAllEvents) {
            llFragmentEventsLoadingEvents.setVisibility(View.VISIBLE);
            tvEventsNoEvents.setVisibility(View.GONE);
            lvEvents.setVisibility(View.GONE);
            tvGoToUpcomingEvents.setVisibility(View.GONE);
            tvUpcomingEvents.setVisibility(View.GONE);
            retrieveEvents();
        }
    }

    /**
     * The parameter shadows the field, but onClick passes the field itself, so this moves the
     * fragment's selected date back one day; Calendar.add rolls across month and year ends, so the
     * 1st of a month becomes the last day of the previous month.
     */
    private void getPreviousDate(Calendar currentDateCalendar) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        currentDateCalendar.add(Calendar.DATE, -1);
        currentFormattedDate = sdf.format(currentDateCalendar.getTime());
        AppConstants.EVENTDATE = currentDateCalendar.getTime();

        String day_of_week = currentDateCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
        String month_name = currentDateCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        tvCalendarDate.setText(day_of_week + ", " + month_name + " " + currentDateCalendar.get(Calendar.DAY_OF_MONTH) + ", " + currentDateCalendar.get(Calendar.YEAR));
        llFragmentEventsLoadingEvents.setVisibility(View.VISIBLE);
        tvEventsNoEvents.setVisibility(View.GONE);
        lvEvents.setVisibility(View.GONE);
        tvGoToUpcomingEvents.setVisibility(View.GONE);
        tvUpcomingEvents.setVisibility(View.GONE);
        retrieveEvents();
    }

    /**
     * Same as getPreviousDate but one day forward; the last day of a month becomes the 1st of the
     * next.
     */
    private void getFutureDate(Calendar currentDateCalendar) {

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        currentDateCalendar.add(Calendar.DATE, 1);

        currentFormattedDate = sdf.format(currentDateCalendar.getTime());
        AppConstants.EVENTDATE = currentDateCalendar.getTime();
        String day_of_week = currentDateCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
        String month_name = currentDateCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        tvCalendarDate.setText(day_of_week + ", " + month_name + " " + currentDateCalendar.get(Calendar.DAY_OF_MONTH) + ", " + currentDateCalendar.get(Calendar.YEAR));
        llFragmentEventsLoadingEvents.setVisibility(View.VISIBLE);
        tvEventsNoEvents.setVisibility(View.GONE);
        lvEvents.setVisibility(View.GONE);
        tvGoToUpcomingEvents.setVisibility(View.GONE);
        tvUpcomingEvents.setVisibility(View.GONE);
        retrieveEvents();
    }

    /**
     * Initializes all the view references
     */
    private void prepareViews() {
        TabHost mTabHost = (TabHost) vRootView.findViewById(android.R.id.tabhost);
        // The tab host in this layout is hidden.
        mTabHost.setVisibility(View.GONE);
        // Resets the shared selection state before the week calendar below is created.
        AppConstants.pos = -1;
        WeekFragment.selectedDateTime = null;
        frameLayout = (FrameLayout) vRootView.findViewById(R.id.container);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        weekCalendarFragment = new WeekCalendarFragment();
        fragmentTransaction.replace(R.id.container, weekCalendarFragment);
        fragmentTransaction.commitAllowingStateLoss();

        lvEvents = (ListView) vRootView.findViewById(R.id.fragment_events_lv_events);
        fragment_event_rl_events_container = (RelativeLayout) vRootView.findViewById(R.id.fragment_event_rl_events_container);
        llViewClick = (RelativeLayout) vRootView.findViewById(R.id.viewclick);
        srlSwipeView = (SwipeRefreshLayout) vRootView.findViewById(R.id.fragment_events_srl_container);
        tvEventsNoEvents = (TextView) vRootView.findViewById(R.id.fragment_events_tv_no_events);
        llFragmentEventsLoadingEvents = (LinearLayout) vRootView.findViewById(R.id.fragment_events_ll_loading_events);
        tvUpcomingEvents = (TextView) vRootView.findViewById(R.id.fragment_events_tv_upcoming_events);
        tvGoToUpcomingEvents = (TextView) vRootView.findViewById(R.id.fragment_events_tv_go_to_upcoming_events);
        tvCurrentSelectedDate = (TextView) vRootView.findViewById(R.id.currentselecteddate);

        // The footer is added here, before populateEvents sets any adapter, since older ListView
        // versions reject footers added after setAdapter.
        initializeLoadMore();
        srlSwipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads the first page for the current date; updateUserEvents
                // stops the spinner when a range-0 result arrives.
                srlSwipeView.setRefreshing(true);
                retrieveEvents();
            }
        });
        ivPreviousDate = (ImageView) vRootView.findViewById(R.id.dateleft_iv);
        ivFutureDate = (ImageView) vRootView.findViewById(R.id.dateright_iv);
        tvCalendarDate = (TextView) vRootView.findViewById(R.id.dateevent_tv);
        // The header colour comes from preferences as a colour string; Color.parseColor throws
        // IllegalArgumentException if it cannot parse it.
        tvGoToUpcomingEvents.setTextColor(Color.parseColor(AppSharedPreferences.getInstance(getActivity()).getHeaderColor()));

        ivPreviousDate.setOnClickListener(this);
        ivFutureDate.setOnClickListener(this);
        tvCalendarDate.setOnClickListener(this);
        tvGoToUpcomingEvents.setOnClickListener(this);
        Bundle bundle = getArguments();
        // Only when arguments are present: start at today and request the first page.
        if (bundle != null) {
            mUserId = bundle.getString("StudentId");
            mClubId = bundle.getString("ClubId");
            mViewType = bundle.getString("ViewType");
            mFromGroup = bundle.getBoolean("FromGroup");
            currentDateCalendar = Calendar.getInstance();

            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            currentFormattedDate = sdf.format(currentDateCalendar.getTime());
            llFragmentEventsLoadingEvents.setVisibility(View.VISIBLE);
            tvEventsNoEvents.setVisibility(View.GONE);
            lvEvents.setVisibility(View.GONE);
            tvGoToUpcomingEvents.setVisibility(View.GONE);
            tvUpcomingEvents.setVisibility(View.GONE);
            ivPreviousDate.setOnClickListener(this);
            ivFutureDate.setOnClickListener(this);
            tvCalendarDate.setOnClickListener(this);
            tvGoToUpcomingEvents.setOnClickListener(this);
            retrieveEvents();
        }
    }

    private void prepareToolBar() {
        // A bottom menu status of 0 makes the host LandingPageActivity show its bottom menu.
        if (AppSharedPreferences.getInstance(getActivity()).getBottomMenuStatus() == 0) {
            ((LandingPageActivity) getActivity()).showBottomMenu();
        }
        Toolbar toolbar = (Toolbar) vRootView.findViewById(R.id.toolbar_top);
        mActivity.setSupportActionBar(toolbar);
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity.getSupportActionBar().setHomeButtonEnabled(true);
        mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Opened from a group, the title reads "Group events"; otherwise, when the bottom menu
        // status is 1, the drawer toggle is wired to this toolbar.
        if (mFromGroup)
            ((TextView) vRootView.findViewById(R.id.groups_toolbar_tv_title)).setText("Group events");
        else if (AppSharedPreferences.getInstance(getActivity()).getBottomMenuStatus() == 1) {
            ActionBarDrawerToggle mDrawerToggle = mActivity.setDrawerToggleListener(toolbar);
            if (mDrawerToggle != null)
                mDrawerToggle.syncState();
        }
        // Tints the navigation icon with the header colour when the toolbar's nav button can be
        // found.
        ImageButton buttonView = AppUtility.getNavButtonView(toolbar);
        if (buttonView != null) {
            //obtain the nav button's drawable
            Drawable icon = buttonView.getDrawable();
            //set the color filter the drawable
            icon.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
            //set the color filtered icon to the toolbar
            toolbar.setNavigationIcon(icon);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();


        // The home/up button pops this fragment off the activity's stack.
        if (id == android.R.id.home) {
            mActivity.popFragments();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }



    /**
     * Initializes the load more.
     */
    private void initializeLoadMore() {
        // Inflates the loading footer without attaching it to a parent and keeps it hidden until a
        // page load starts.
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadMoreFooter = inflater.inflate(R.layout.footer_loading, null, false);
        lvEvents.addFooterView(loadMoreFooter);
        loadMoreFooter.setVisibility(View.GONE);
    }

    /**
     * Calls {@link #retrieveAllEvents()}
     */
    private void retrieveEvents() {
        // Resetting the offset and the loading flag makes the coming response replace the list
        // instead of appending to it.
        mRange = 0;
        isLoadingMore = false;
        loadMoreFooter.setVisibility(View.GONE);
        retrieveAllEvents();

    }

    /**
     * Retrieves all events from server
     */
    private void retrieveAllEvents() {
        /**Place our loading view*/
        llFragmentEventsLoadingEvents.setVisibility(View.VISIBLE);
        tvEventsNoEvents.setVisibility(View.GONE);
        lvEvents.setVisibility(View.GONE);
        tvGoToUpcomingEvents.setVisibility(View.GONE);
        tvUpcomingEvents.setVisibility(View.GONE);
        // The "updateUserEvents" tag matches the callback below; replacing mPendingController
        // means any older request still in flight is dropped when it answers.
        mPendingController = new PeopleController(mActivity, "updateUserEvents");
        mPendingController.retrieveProfileEvents(mRange, mUserId, mClubId, mViewType, mActivity.internetAvailable, currentFormattedDate);
    }

    /**
     * This callback method called from {@link PeopleController} once web request completed
     *
     * @param controller {@link PeopleController}
     */
    public void updateUserEvents(Object controller) {
        // Identity check against the latest controller, so only the newest request is used.
        if (controller != mPendingController)
            return;
        // A positive offset means the result is a further page to append; 0 means a first page,
        // which also stops the refresh spinner.
        if (mRange > 0) {
            populateMoreAllEvents(((PeopleController) controller).mEventsData);
        } else {
            srlSwipeView.setRefreshing(false);
            populateEvents(((PeopleController) controller).mEventsData);
        }
    }

    /**
     * Hides the load more view
     */
    private void onLoadMoreComplete() {
        isLoadingMore = false;
        srlSwipeView.setRefreshing(false);
        loadMoreFooter.setVisibility(View.GONE);
    }

    /**
     * Shows the load more view
     */
    private void onLoadMoreStarted() {
        isLoadingMore = true;
        loadMoreFooter.setVisibility(View.VISIBLE);
    }

    /**
     * Initialize the mRange + 10 and request the next page, keeping the current list on screen
     */
    private void loadMoreEvents() {
        onLoadMoreStarted();
        mRange = mRange + 10;
        mPendingController = new PeopleController(mActivity, "updateUserEvents");
        mPendingController.retrieveProfileEvents(mRange, mUserId, mClubId, mViewType, mActivity.internetAvailable, currentFormattedDate);
    }

    /**
     * Populates the retrieved events in list view
     *
     * @param eventsData {@link EventsData}
     */
    private void populateEvents(EventsData eventsData) {
        // Rebuilds the adapter on the new list, so any earlier pages are discarded.
        mEventsData = eventsData;
        getAllEventsDates();
        eventsListAdapter = new GroupsEventsAdapter(mActivity, mEventsData.events);
        lvEvents.setAdapter(eventsListAdapter);
        lvEvents.setVisibility(View.VISIBLE);
        lvEvents.setOnItemClickListener(this);
        // An empty first page shows the no-events message and the upcoming-event text and button
        // supplied by the server.
        if (eventsData.events.size() <= 0) {/**Place our empty view*/
            tvEventsNoEvents.setVisibility(View.VISIBLE);
            llFragmentEventsLoadingEvents.setVisibility(View.GONE);
            tvEventsNoEvents.setVisibility(View.VISIBLE);
            llFragmentEventsLoadingEvents.setVisibility(View.GONE);
            lvEvents.setVisibility(View.GONE);
            tvGoToUpcomingEvents.setVisibility(View.VISIBLE);
            tvUpcomingEvents.setVisibility(View.VISIBLE);
            tvGoToUpcomingEvents.setText(mEventsData.upcomingEventButtonText);
            tvUpcomingEvents.setText(mEventsData.upcomingEventText);
            llViewClick.setVisibility(View.VISIBLE);
            fragment_event_rl_events_container.setVisibility(View.GONE);
            // On the first load, jump straight to the next date that has events
            if (!firstTime && !mEventsData.upcomingEventDate.equalsIgnoreCase("")) {
                String date[] = mEventsData.upcomingEventDate.split("/");
                currentDateCalendar.set(Integer.valueOf(date[0]), Integer.valueOf(date[1]) - 1, Integer.valueOf(date[2]));
                AppConstants.EVENTDATE = currentDateCalendar.getTime();
                getCurrentDate(true);

                WeekFragment.selectedDateTime = new DateTime(currentDateCalendar.getTime());
                AppConstants.goToDateTime = WeekFragment.selectedDateTime;
                ((FrameLayout) vRootView.findViewById(R.id.container)).removeAllViews();
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                weekCalendarFragment = new WeekCalendarFragment();
                fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                fragmentTransaction.replace(R.id.container, weekCalendarFragment);
                fragmentTransaction.commitAllowingStateLoss();
                // Hides the empty-state views while the request for the upcoming date is in
                // flight.
                tvEventsNoEvents.setVisibility(View.GONE);
                tvUpcomingEvents.setVisibility(View.GONE);
                srlSwipeView.setVisibility(View.VISIBLE);
                tvGoToUpcomingEvents.setVisibility(View.GONE);
                llViewClick.setVisibility(View.GONE);
                fragment_event_rl_events_container.setVisibility(View.VISIBLE);
            }
        } else {
            tvEventsNoEvents.setVisibility(View.GONE);
            llFragmentEventsLoadingEvents.setVisibility(View.GONE);
            tvEventsNoEvents.setVisibility(View.GONE);
            llFragmentEventsLoadingEvents.setVisibility(View.GONE);
            lvEvents.setVisibility(View.VISIBLE);
            tvGoToUpcomingEvents.setVisibility(View.GONE);
            tvUpcomingEvents.setVisibility(View.GONE);
            llViewClick.setVisibility(View.GONE);
            fragment_event_rl_events_container.setVisibility(View.VISIBLE);
        }
        // Marks the first response as handled, which disables the automatic jump above.
        if (!firstTime)
            firstTime = true;
        // Paging is attached only after a first page has been shown.
        lvEvents.setOnScrollListener(scrollListener);
        lvEvents.setVisibility(View.VISIBLE);
    }

    /**
     * Populates the next <b>mRange+10</> records retrieved from server
     *
     * @param eventsData {@link EventsData}
     */
    private void populateMoreAllEvents(EventsData eventsData) {
        // Appends the next page to the existing list, rebuilds the date index and redraws; an
        // empty page leaves the list unchanged.
        isLoadingMore = false;
        mEventsData.events.addAll(eventsData.events);
        getAllEventsDates();
        eventsListAdapter.notifyDataSetChanged();
        onLoadMoreComplete();
        if (eventsData.events.size() < 0) {
            tvEventsNoEvents.setVisibility(View.VISIBLE);
            llFragmentEventsLoadingEvents.setVisibility(View.GONE);
            lvEvents.setVisibility(View.GONE);
            tvGoToUpcomingEvents.setVisibility(View.VISIBLE);
            tvUpcomingEvents.setVisibility(View.VISIBLE);
            tvGoToUpcomingEvents.setText(mEventsData.upcomingEventButtonText);
            tvUpcomingEvents.setText(mEventsData.upcomingEventText);
            llViewClick.setVisibility(View.VISIBLE);
            fragment_event_rl_events_container.setVisibility(View.GONE);
        } else {
            tvEventsNoEvents.setVisibility(View.GONE);
            llFragmentEventsLoadingEvents.setVisibility(View.GONE);
            lvEvents.setVisibility(View.VISIBLE);
            tvGoToUpcomingEvents.setVisibility(View.GONE);
            tvUpcomingEvents.setVisibility(View.GONE);
            llViewClick.setVisibility(View.GONE);
            fragment_event_rl_events_container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Events dated A, A, B produce {A: 0, B: 2}; only the first index of each date is kept.
     */
    public void getAllEventsDates() {
        eventDates.clear();
        for (int i = 0; i < mEventsData.events.size(); i++) {
            if (!eventDates.containsKey(mEventsData.events.get(i).eventDate)) {
                eventDates.put(mEventsData.events.get(i).eventDate, i);
            }

        }
    }

    /**
     * Listener managing scrolls of lists for update pages
     */

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        // Latest values from onScroll, kept so the check can run when scrolling stops.
        private int currentFirstVisibleItem;
        private int currentVisibleItemCount;
        private int currentScrollState;
        private int currentTotalItemCount;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The bottom check runs on state changes, so a request is sent only after scrolling
            // settles.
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
            // Requires at least one visible row and an idle scroll state.
            if (currentVisibleItemCount > 0 && this.currentScrollState == SCROLL_STATE_IDLE) {
                // The last row (totalItemCount includes the footer) is visible when first +
                // visible equals total, e.g. 5 + 6 = 11; isLoadingMore prevents a duplicate
                // request.
                if (currentFirstVisibleItem + currentVisibleItemCount == currentTotalItemCount && !isLoadingMore) {
                    loadMoreEvents();

                }

            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Opens the detail screen for the tapped event, passing its title and id taken from
        // mEventsData.events at the clicked position.
        EventDetailFragment eventDetailFragment = new EventDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EventName", mEventsData.events.get(position).title);
        bundle.putString("EventId", mEventsData.events.get(position).id);
        eventDetailFragment.setArguments(bundle);
        mActivity.pushFragments(mActivity.mCurrentTab, eventDetailFragment, true, true);
    }
}
