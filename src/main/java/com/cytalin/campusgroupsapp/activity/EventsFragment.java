/*
 * Shows a day-based list of events under three tabs (Filter, All Events, My Events), with a week
 * calendar strip, two date pickers, a search bar, paging and a group filter dialog. Setup runs
 * from onActivityCreated in a fixed order: views, current date, toolbar, then tabs, and the
 * selected tab decides which EventsController request retrieveEvents sends. Each request is built
 * with the name of a public method below, such as updateAllEvents or updateSearchedEvents, and
 * that method takes the controller back as its argument to read the loaded data. The selected day
 * lives in currentFormattedDate and currentDateCalendar and is mirrored into static fields of
 * AppConstants and WeekFragment, so the calendar strip and later instances of this fragment see
 * the same day. The isDateClick flag and the mRange offset tie the date callbacks and the paging
 * to these responses.
 */
package com.cytalin.campusgroupsapp.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.EventsFilterAdapter;
import com.cytalin.campusgroupsapp.adapters.EventsListAdapter;
import com.cytalin.campusgroupsapp.calendar.eventbus.BusProvider;
import com.cytalin.campusgroupsapp.calendar.fragment.WeekFragment;
import com.cytalin.campusgroupsapp.constants.AppConstants;
import com.cytalin.campusgroupsapp.controller.EventsController;
import com.cytalin.campusgroupsapp.controller.GroupController;
import com.cytalin.campusgroupsapp.customview.ProgressWheel;
import com.cytalin.campusgroupsapp.database.AppDatabase;
import com.cytalin.campusgroupsapp.model.EventFilter;
import com.cytalin.campusgroupsapp.model.EventsData;
import com.cytalin.campusgroupsapp.model.Tickets;
import com.cytalin.campusgroupsapp.stickyheaderlist.StickyListHeadersListView;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.DialogProvider;
import com.cytalin.campusgroupsapp.utils.Navigator;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

/**
 * Handles taps on list rows through onItemClick, and taps on the date arrows, the date header, the
 * upcoming-events link and the filter bar through onClick, which dispatches on the view id.
 */
public class EventsFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    private Toolbar mToolbar;
    private Menu menu;
    private View vRootView, loadMoreFooter;
    private ImageView ivPreviousDate, ivFutureDate;
    private EditText etSearchView;
    private TextView tvNoEvents, tvUpcomingEvents, tvGoToUpcomingEvents,
            tvCalendarDate, tvCancelSearch, todayLink, tvCurrentSelectedDate;
    private LinearLayout llCommonToolbarHeader;
    /**
     * currentDateCalendar holds the day that the arrows and the header picker move. It is created
     * in getCurrentDate, so onClick and datePickerListener rely on getCurrentDate having run
     * first. dummyCal is only a scratch calendar for reading the upcoming date in updateAllEvents.
     */
    private Calendar currentDateCalendar, dummyCal;
    RelativeLayout rlEventsListviewContainer;
    private LinearLayout llLoadingContainer;
    private StickyListHeadersListView lvEvents;
    /**
     * Paging offset sent with every request. It is 0 for a fresh load and goes up by 20 for each
     * load-more. updateAllEvents treats any value above 0 as a page to append, not as a new list.
     */
    private int mRange = 0;
    private EventsListAdapter eventsListAdapter;
    private SwipeRefreshLayout srlSwipeView;
    private EventsData mEventsData;
    private ImageView ivDeleteSearchText;
    private ImageLoader imageLoader;
    /**
     * Static, so every instance shares it. unschedule and myScheduleResult index
     * mEventsData.events with it, so whatever sets it must store a position that is valid in the
     * current list.
     */
    public static int mSelectedSchedulePosition;
    private ImageView ivDropDownarrow;
    private CircleImageView circleImageView;
    private DisplayImageOptions options;
    private LinearLayout llViewClick;
    private TextView tvFilteredGroupName;
    private LinearLayout llFilterSettings;
    /**
     * Tab tags. onTabChanged, retrieveEvents and loadMoreEvents compare mCurrentTab with these
     * strings. The titles shown on the tabs come from the translation table, not from these
     * constants.
     */
    private final String TAB_ALL = "All Events";
    private TextView tvFilterTabCount, tvAllEventsTabCount, tvInviteCount, tvMyEventsTabCount;
    OnEventDetailSelectedListener mCallback;

    /**
     * True from onLoadMoreStarted until populateMoreAllEvents or retrieveEvents runs. While it
     * is true, the scroll listener cannot start another page request.
     */
    private boolean isLoadingMore;
    private TabHost.OnTabChangeListener mTabChangeListener;

    private final String TAB_INVITES = "My Groups";
    private final String TAB_GOING = "My Events";
    private final String TAB_POPULAR = "Past Events";
    private final String TAB_FILTER = "Filter";
    /**
     * Tag of the selected tab. It stays empty until prepareTabs sets it, and an empty or unknown
     * value falls through to retrieveGoingEvents in retrieveEvents.
     */
    private String mCurrentTab = "";

    /**
     * currentFormattedDate is the selected day as MM/dd/yyyy; for example, Calendar month index 2
     * and day 5 give 03/05/ followed by the year. Every retrieve method sends this string.
     * retrieveAllEvents copies it into todayDate and copies the date label's text into
     * currentDateText.
     */
    private String currentDateText, currentFormattedDate = "", todayDate;
    /**
     * Group filter options from the last updateGroups call. Only element 0's values list is read
     * by the filter dialog or changed by onFilterChange.
     */
    private List<EventFilter> mGroupData;
    String groupNames = "";

    /**
     * Callback for selecting tickets of an event.
     */
    public interface OnEventDetailSelectedListener {
        public void onTicketsSelected(String title, String id, List<Tickets> groups, String url,
                                      boolean isevent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the layout params on the root of
        // fragment_events are not resolved against the container.
        vRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_events, null);
        return vRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // The order matters. prepareViews finds every view and may restore a day into
        // AppConstants.EVENTDATE. getCurrentDate then builds currentDateCalendar from that day,
        // and prepareTabs ends by calling retrieveEvents, which needs both. Any exception stops
        // the remaining steps and is only printed, so the analytics call below still runs.
        try {
            prepareViews();
            getCurrentDate(false);
            // Set before the tabs load, so the first response does not move the calendar to the
            // upcoming-events date in updateAllEvents.
            isDateClick = true;
            prepareToolBar();
            prepareTabs();
            checkDeepLink();
        }catch (Exception e) {
            e.printStackTrace();
        }
        mActivity.googleAnalytics("Events Screen");

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so that items inflated earlier are not added twice.
        menu.clear();
        inflater.inflate(R.menu.events_menu, menu);

        // SRC_ATOP keeps each icon's shape and paints it in the header color stored in
        // preferences. Any exception while styling is printed, and the menu keeps whatever was
        // already applied.
        PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
        try {

            Drawable searchicon = getResources().getDrawable(R.drawable.searchbar_icon);
            searchicon.setColorFilter(
                    Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()),
                    mMode);
            menu.findItem(R.id.menu_events_search).setIcon(searchicon);
            MenuItem menuItem = menu.findItem(R.id.menu_add);
            // The add-event item is shown only when the last loaded EventsData has a non-empty
            // create_event_url. Before any response arrives, mEventsData is null and the item
            // stays hidden.
            if (mEventsData != null && !mEventsData.create_event_url.isEmpty()) {
                Drawable addusericon = getResources().getDrawable(R.drawable.addusericon);
                addusericon.setColorFilter(
                        Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()),
                        mMode);
                menuItem.setIcon(addusericon);
                menuItem.setVisible(true);
            } else {
                menuItem.setVisible(false);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the header popup. A call while popupWindow is set removes the fragment at
     * R.id.popupfragment, dismisses the popup and drops the reference instead of opening a
     * second window.
     */
    void initiatePopUpWindow(){
        if(mActivity.popupWindow != null){
            FragmentManager fragmentManager = getFragmentManager();
            if(fragmentManager != null){
                Fragment fragment =  fragmentManager.findFragmentById(R.id.popupfragment);
                if(fragment != null) {
                    fragmentManager.beginTransaction().remove(fragment).commit();
                }
            }
            mActivity.popupWindow.dismiss();
            mActivity.popupWindow = null;
        }else {

            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View customView = inflater.inflate(R.layout.layout_pop_up_window,null);
            // The new window is full width and half the display height. It is shown as a drop-down
            // under the toolbar, and dimBehind dims the screen behind it.
            mActivity.popupWindow = new PopupWindow();
            mActivity.popupWindow.setContentView(customView);
            mActivity.popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            mActivity.popUpFragment = getFragmentManager().findFragmentById(R.id.popupfragment);
            Display display = mActivity.getWindowManager().getDefaultDisplay();
            mActivity.popupWindow.setFocusable(true);
            mActivity.popupWindow.setOutsideTouchable(false);
            mActivity.popupWindow.setHeight(display.getHeight()/2);
            mActivity.popupWindow.showAsDropDown(mToolbar);
            dimBehind(mActivity.popupWindow);
            // Dismissal by any route removes the popup fragment and sets popupWindow to null, so
            // the next header tap takes the create branch again.
            mActivity.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    FragmentManager fragmentManager = getFragmentManager();
                    if(fragmentManager != null){
                        Fragment fragment =  fragmentManager.findFragmentById(R.id.popupfragment);
                        if(fragment != null) {
                            fragmentManager.beginTransaction().remove(fragment).commit();
                        }
                    }
                    mActivity.popupWindow = null;
                }
            });
        }
    }
    /**
     * When the app was opened from a deep link, opens an event detail screen once, using the event
     * id saved in preferences.
     */
    private void checkDeepLink() {
        boolean deepLinkCheck = AppSharedPreferences.getInstance(mActivity).getIsFromDeepLink();
        final String deepLinkScreenType = AppSharedPreferences.getInstance(mActivity)
                .getDeepLinkScreenType();
        //Deep link check
        if (deepLinkCheck) {
            Bundle args = new Bundle();
            String eventId = AppSharedPreferences.getInstance(mActivity).getDeepLinkTypeId();
            // An empty id returns before the two flags below are cleared, so they stay set in
            // preferences.
            if (eventId.length() < 1)
                return;
            EventDetailFragment eventDetailFragment = new EventDetailFragment();
            args.putString("EventName", "");
            args.putString("EventId", eventId);
            args.putBoolean("IsVino", false);
            eventDetailFragment.setArguments(args);
            mActivity.pushFragments(mActivity.mCurrentTab, eventDetailFragment, true, true);
            // Both flags are reset so that coming back to this screen does not push the detail
            // fragment again.
            AppSharedPreferences.getInstance(mActivity).setIsFromDeepLink(false);
            AppSharedPreferences.getInstance(mActivity).setIsFromDeepLinkedScreen(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns true for the handled items. Any other id returns false, so the activity or other
        // fragments can handle it.
        switch (item.getItemId()) {
            case android.R.id.home:
                mActivity.popFragments();
                break;
            case R.id.menu_events_search:
                toggleSearchBar();
                break;
            // Opens the create-event form through EditProfileFragment, with the url argument and
            // the title Add Event. This happens only when a non-empty create_event_url has been
            // loaded.
            case R.id.menu_add:
                if (mEventsData != null) {
                    if (mEventsData != null && mEventsData.create_event_url != null
                            && !mEventsData.create_event_url.isEmpty()) {
                        EditProfileFragment editprofileFragment = new EditProfileFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", mEventsData.create_event_url);
                        bundle.putString("name", "Add Event");

                        editprofileFragment.setArguments(bundle);
                        mActivity.pushFragments(mActivity.mCurrentTab, editprofileFragment, false,
                                true);
                    }
                }
                break;

            default:
                return false;
        }
        return true;
    }
    FrameLayout frameLayout;

    WeekCalendarFragment weekCalendarFragment;
    /**
     * Marks that the current day came from an explicit pick or jump. While it is true,
     * onDateChange updates the labels without fetching, and updateAllEvents skips the jump to the
     * upcoming date. The empty-result branch of updateAllEvents sets it back to false.
     */
    boolean isDateClick = false;

    /**
     * Finds the views, wires every listener and installs the week calendar in R.id.container. It
     * must run before any other setup step touches these fields.
     */
    private void prepareViews() {
        AppSharedPreferences.getInstance(mActivity).setFromCheckinAttendees(false);
        todayLink = vRootView.findViewById(R.id.todaylinktv);
        todayLink.setVisibility(View.GONE);
        // Returns the screen to today. The static selection fields are reset to
        // AppConstants.dateTime, and a new WeekCalendarFragment replaces the container so the
        // strip redraws around that day.
        todayLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WeekFragment.selectedDateTime = AppConstants.dateTime;
                AppConstants.pos = -1;
                AppConstants.goToDateTime = AppConstants.dateTime;
                ((FrameLayout) vRootView.findViewById(R.id.container)).removeAllViews();
                // commitAllowingStateLoss lets the replace run even after the activity has saved
                // its state, but the change is then not part of that saved state.
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                WeekCalendarFragment calendarFragment = new WeekCalendarFragment();
                fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                fragmentTransaction.replace(R.id.container, calendarFragment);
                fragmentTransaction.commitAllowingStateLoss();
                tvNoEvents.setVisibility(View.GONE);
                tvUpcomingEvents.setVisibility(View.GONE);
                tvGoToUpcomingEvents.setVisibility(View.GONE);
                // isDateClick is true before the fetch starts, so the response does not jump to an
                // upcoming date and onDateChange only updates the labels.
                isDateClick = false;
                try {
                    final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                            "MM/dd/yyyy", Locale.US);
                    final SimpleDateFormat simpleDateDisplayFormat = new SimpleDateFormat(
                            "E, dd MMM yyyy", Locale.US);
                    tvCurrentSelectedDate.setText(simpleDateDisplayFormat.format(AppConstants.dateTime.toDate()));
                    currentFormattedDate = simpleDateFormat.format(AppConstants.dateTime.toDate());
                    isDateClick = true;
                    retrieveEvents();
                    todayLink.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }



            }
        });
        llCommonToolbarHeader = vRootView
                .findViewById(R.id.common_toolbarll);
        tvCancelSearch = vRootView.findViewById(R.id.canceltv);
        frameLayout = vRootView.findViewById(R.id.container);
        frameLayout.removeAllViews();
        // The week calendar is always rebuilt here, with AppConstants.pos reset to -1 first. Like
        // every rebuild, it goes through this fragment's child fragment manager, so the strip
        // leaves with this screen when another one replaces it.
        AppConstants.pos=-1;
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            weekCalendarFragment = new WeekCalendarFragment();
            fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            fragmentTransaction.replace(R.id.container, weekCalendarFragment);
            fragmentTransaction.commitAllowingStateLoss();

        tvCurrentSelectedDate=vRootView.findViewById(R.id.currentselecteddate);
        tvFilteredGroupName = vRootView.findViewById(R.id.groupnametv);
        llLoadingContainer = vRootView
                .findViewById(R.id.fragment_events_ll_loading_events);
        rlEventsListviewContainer = vRootView
                .findViewById(R.id.fragment_event_rl_events_container);
        tvNoEvents = vRootView.findViewById(R.id.fragment_events_tv_no_events);
        tvUpcomingEvents = vRootView
                .findViewById(R.id.fragment_events_tv_upcoming_events);
        tvGoToUpcomingEvents = vRootView
                .findViewById(R.id.fragment_events_tv_go_to_upcoming_events);
        tvGoToUpcomingEvents.setTextColor(Color.parseColor(AppSharedPreferences.getInstance(getActivity()).getHeaderColor()));
        lvEvents = vRootView
                .findViewById(R.id.fragment_events_lv_events);


        srlSwipeView = vRootView
                .findViewById(R.id.fragment_events_srl_container);
        etSearchView = vRootView
                .findViewById(R.id.common_searchview_et_search);
        llFilterSettings = this.vRootView.findViewById(R.id.filterviewll);
        llFilterSettings.setOnClickListener(this);

        // The empty click handler makes this view consume taps, so they do not reach the views
        // beneath it.
        llViewClick =vRootView.findViewById(R.id.viewclick);
        llViewClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        etSearchView.setHint(R.string.text_search_events);
        // Every edit runs textWatcher, which starts a search once the text is longer than two
        // characters.
        etSearchView.addTextChangedListener(textWatcher);
        ivDeleteSearchText = vRootView
                .findViewById(R.id.common_searchview_iv_delete);
        ivPreviousDate = vRootView.findViewById(R.id.dateleft_iv);
        ivFutureDate = vRootView.findViewById(R.id.dateright_iv);
        tvCalendarDate = vRootView.findViewById(R.id.dateevent_tv);
        ivPreviousDate.setOnClickListener(this);
        ivFutureDate.setOnClickListener(this);
        tvCalendarDate.setOnClickListener(this);
        rlEventsListviewContainer.setOnClickListener(this);
        tvNoEvents.setOnClickListener(this);
        tvUpcomingEvents.setOnClickListener(this);
        tvGoToUpcomingEvents.setOnClickListener(this);

        PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
        Drawable previousIcon = getResources().getDrawable(R.drawable.eventleft);
        Drawable futureIcon = getResources().getDrawable(R.drawable.eventright);
        // Both arrow icons are tinted with one fixed color, not with the header color.
        previousIcon.setColorFilter(Color.parseColor("#949496"), mMode);
        futureIcon.setColorFilter(Color.parseColor("#949496"), mMode);
        ivPreviousDate.setImageDrawable(previousIcon);
        ivFutureDate.setImageDrawable(futureIcon);

        // The footer is added before any adapter is set, which ListView requires on older platform
        // versions.
        initializeLoadMore();

        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).displayer(new SimpleBitmapDisplayer())
                .resetViewBeforeLoading(true).build();
        // The picker for the date label always opens on today, because it uses a fresh Calendar,
        // not the day currently shown.
        tvCurrentSelectedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), R.style.datepicker, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        Log.e("", dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, monthOfYear, dayOfMonth);
                        // Formatting to dd-MM-yyyy and parsing back gives midnight of the chosen
                        // day, which drops the time of day that Calendar.getInstance carried.
                        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

                        String date = format.format(calendar.getTime());
                        try {
                            Date date1 = format.parse(date);
                            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                                    "MM/dd/yyyy", Locale.US);
                            final SimpleDateFormat simpleDateDisplayFormat = new SimpleDateFormat(
                                    "E, dd MMM yyyy", Locale.US);
                            tvCurrentSelectedDate.setText(simpleDateDisplayFormat.format(date1));
                            // Today is detected by comparing the formatted day strings, so any
                            // time on the same day counts as today.
                            if (simpleDateDisplayFormat.format(date1).equalsIgnoreCase(simpleDateDisplayFormat.format(AppConstants.dateTime.toDate()))) {
                                todayLink.setVisibility(View.GONE);
                            } else {
                                todayLink.setVisibility(View.VISIBLE);
                            }
                            currentFormattedDate = simpleDateFormat.format(date1);
                            isDateClick = true;
                            // Formats local midnight without a zone, giving a string that ends
                            // in T00:00:00. Joda reads it in the default zone, so the DateTime is
                            // local midnight of the chosen calendar day.
                            final SimpleDateFormat simpleDateForSelectedDate = new SimpleDateFormat(
                                    "yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                            String isoDate = simpleDateForSelectedDate.format(date1);
                            // The shared static fields are set before the new WeekCalendarFragment
                            // is committed below.
                            WeekFragment.selectedDateTime = new DateTime(isoDate);
                            AppConstants.pos = -1;
                            AppConstants.goToDateTime = new DateTime(isoDate);
                            ((FrameLayout) vRootView.findViewById(R.id.container)).removeAllViews();
                            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                            WeekCalendarFragment calendarFragment = new WeekCalendarFragment();
                            fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                            fragmentTransaction.replace(R.id.container, calendarFragment);
                            fragmentTransaction.commitAllowingStateLoss();
                            tvNoEvents.setVisibility(View.GONE);
                            tvUpcomingEvents.setVisibility(View.GONE);
                            tvGoToUpcomingEvents.setVisibility(View.GONE);
                            retrieveEvents();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }, year, month, day);
                dialog.show();
            }
        });

        // Pull to refresh repeats what is on screen. If the search field is open it reruns the
        // search; otherwise it reloads the tab's date from page 0.
        srlSwipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                srlSwipeView.setRefreshing(true);

                if (etSearchView.getVisibility() == View.VISIBLE) {
                    triggerSearch();
                } else {
                    retrieveEvents();
                }
            }
        });

        ivDeleteSearchText.setVisibility(View.GONE);
        ivDeleteSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearchView.setText("");
            }
        });

        // The keyboard's search action searches at any length, unlike textWatcher, and then hides
        // the keyboard. Returning true stops further handling of that action.
        etSearchView
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        boolean consumed = false;
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            triggerSearch();
                            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(etSearchView.getApplicationWindowToken(), 0);
                            consumed = true;
                        }
                        return consumed;
                    }
                });

        ProgressWheel progressWheel = vRootView
                .findViewById(R.id.progresswheel);
        progressWheel.setBarColor(Color.parseColor(AppSharedPreferences
                .getInstance(mActivity).getHeaderColor()));
        // Restores a day kept in the static fields from an earlier visit or calendar selection.
        // WeekFragment.selectedDateTime wins over goToDateTime. Writing AppConstants.EVENTDATE
        // here makes the following getCurrentDate call in onActivityCreated use the same day.
        if (AppConstants.goToDateTime != null || WeekFragment.selectedDateTime != null){

            final SimpleDateFormat simpleDateDisplayFormat = new SimpleDateFormat(
                    "E, dd MMM yyyy", Locale.US);
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "MM/dd/yyyy", Locale.US);
            Date date;
            if (WeekFragment.selectedDateTime !=null )
                date = WeekFragment.selectedDateTime.toDate();
            else
                date = AppConstants.goToDateTime.toDate();
            AppConstants.EVENTDATE=date;
            currentFormattedDate = simpleDateFormat.format(date);
            tvCurrentSelectedDate.setText(simpleDateDisplayFormat.format(date.getTime()));
            AppUtility
                    .changeStatusBarColor(mActivity, AppSharedPreferences.getInstance(mActivity)
                            .getHeaderColor());
            // The today link is shown only when the restored day's string differs from today's.
            if (simpleDateDisplayFormat.format(date.getTime()).equalsIgnoreCase(simpleDateDisplayFormat.format(AppConstants.dateTime.toDate()))){
                todayLink.setVisibility(View.GONE);
            }else {
                todayLink.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onClick(View view) {
        // Each arrow tap resets mRange to 0, moves currentDateCalendar by one day and fetches that
        // day.
        switch (view.getId()) {
            case R.id.dateleft_iv:
                mRange = 0;
                getPreviousDate(currentDateCalendar);
                break;
            case R.id.dateright_iv:
                mRange = 0;
                getFutureDate(currentDateCalendar);
                break;
            case R.id.dateevent_tv:
                // This picker starts on currentDateCalendar and reports to datePickerListener.
                // That listener updates the header text and fetches, but it does not change
                // tvCurrentSelectedDate.
                DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity, R.style.datepicker, datePickerListener, currentDateCalendar
                        .get(Calendar.YEAR), currentDateCalendar
                        .get(Calendar.MONTH), currentDateCalendar
                        .get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setCancelable(true);
                datePickerDialog.show();

                break;
            case R.id.fragment_events_tv_go_to_upcoming_events:
                // upcomingEventDate is split on slashes as year, one-based month and day. For
                // example, parts 7 and 15 after the year set Calendar month index 6 and day 15,
                // and the calendar keeps its time of day. The value needs three numeric parts.
                if (mEventsData != null && mEventsData.upcomingEventDate != null
                        && !mEventsData.upcomingEventDate.isEmpty()) {
                    String dateArray[] = mEventsData.upcomingEventDate
                            .split("/");
                    currentDateCalendar.set(Integer.valueOf(dateArray[0]), Integer
                            .valueOf(dateArray[1]) - 1, Integer.valueOf(dateArray[2]));
                    AppConstants.EVENTDATE=currentDateCalendar.getTime();
                    // getCurrentDate(true) keeps the calendar just set, because EVENTDATE now
                    // matches it. It refreshes both date labels and fetches the new day.
                    getCurrentDate(true);
                    isDateClick = true;
                    DateTime dateTime = new DateTime(currentDateCalendar.getTime());
                    WeekFragment.selectedDateTime = dateTime;
                    AppConstants.pos = -1;
                    AppConstants.goToDateTime = dateTime;
                    // Joda DateTime.equals compares the exact instant and chronology. The link is
                    // hidden only on an exact match with AppConstants.dateTime, not merely on the
                    // same day.
                    if (AppConstants.dateTime.equals(dateTime)){
                        todayLink.setVisibility(View.GONE);
                    }else {
                        todayLink.setVisibility(View.VISIBLE);
                    }
                    frameLayout = vRootView.findViewById(R.id.container);
                    frameLayout.removeAllViews();
                    FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                    weekCalendarFragment = new WeekCalendarFragment();
                    fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                    fragmentTransaction.replace(R.id.container, weekCalendarFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                    Log.e("dateArray", Arrays.toString(dateArray));
                }
                break;
            // Loads the filter groups. The response arrives in updateGroups, which opens the
            // filter dialog.
            case R.id.filterviewll:
                GroupController mGroupsController  = new GroupController(mActivity,
                        "updateGroups");
                mGroupsController.retrieveFilteredGroups("all", mActivity.internetAvailable, true);
                break;

        }
    }

    /**
     * Callback for the group request started from the filter bar. It keeps the options in
     * mGroupData and shows them in the dialog.
     */
    public void updateGroups(Object result) {
        GroupController controller = (GroupController) result;
        mGroupData = controller.mEventFilter;
        showEventFilterDialog(mActivity, mGroupData);
    }

    /**
     * Stores a check state for the option at position in element 0 of mGroupData. The dialog's
     * save button later sends every option whose selected value is 1. mGroupData must already be
     * filled by updateGroups.
     */
    public void onFilterChange(int position, int value) {
        mGroupData.get(0).values.get(position).selected = value;
        Log.e("State", "Applied");
    }

    /**
     * With false, starts from the current time; with true, keeps currentDateCalendar as the caller
     * set it. A non-null AppConstants.EVENTDATE always overrides the calendar, so callers that set
     * a new day must also store it in EVENTDATE first. Only the true path fetches events.
     */
    private void getCurrentDate(boolean newEventDateSelected) {
        if (!newEventDateSelected) {
            currentDateCalendar = Calendar.getInstance();
        }
        if (AppConstants.EVENTDATE!=null){
            currentDateCalendar.setTime(AppConstants.EVENTDATE);
        }
        System.out.println("Current time => " + currentDateCalendar.getTime());

        AppConstants.EVENTDATE = currentDateCalendar.getTime();
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "MM/dd/yyyy", Locale.US);
        currentFormattedDate = simpleDateFormat.format(currentDateCalendar.getTime());
        Log.e("Current Date", currentFormattedDate);
        // The header text uses the device locale for day and month names. tvCurrentSelectedDate
        // below uses US English with the pattern E, dd MMM yyyy.
        String dayOfWeek = currentDateCalendar.getDisplayName(
                Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
        String month = currentDateCalendar.getDisplayName(Calendar.MONTH,
                Calendar.LONG, Locale.getDefault());
        int date = currentDateCalendar.get(Calendar.DATE);
        int year = currentDateCalendar.get(Calendar.YEAR);
        tvCalendarDate.setText(dayOfWeek + ", " + month + " " + date + ", "
                + year);

        final SimpleDateFormat simpleDateDisplayFormat = new SimpleDateFormat(
                "E, dd MMM yyyy", Locale.US);
        tvCurrentSelectedDate.setText(simpleDateDisplayFormat.format(currentDateCalendar.getTime()));

        if (newEventDateSelected) {
            retrieveEvents();
        }
    }

    /**
     * Moves the given calendar back one day. Callers pass currentDateCalendar, which the label
     * code below reads. Calendar.add rolls across months and years, so the first of a month
     * becomes the last day of the month before. Only the header text is updated, not
     * tvCurrentSelectedDate.
     */
    private void getPreviousDate(Calendar currentDate) {
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "MM/dd/yyyy", Locale.US);
        currentDate.add(Calendar.DATE, -1);
        currentFormattedDate = simpleDateFormat.format(currentDate.getTime());
        AppConstants.EVENTDATE = currentDate.getTime();
        String dayOfWeek = currentDateCalendar.getDisplayName(
                Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
        String month = currentDateCalendar.getDisplayName(Calendar.MONTH,
                Calendar.LONG, Locale.getDefault());
        int date = currentDateCalendar.get(Calendar.DATE);
        int year = currentDateCalendar.get(Calendar.YEAR);
        tvCalendarDate.setText(dayOfWeek + ", " + month + " " + date + ", "
                + year);
        retrieveEvents();
    }

    /**
     * Same as getPreviousDate, but one day forward. For example, the last day of a year rolls to
     * the first day of the next year.
     */
    private void getFutureDate(Calendar currentDate) {
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "MM/dd/yyyy", Locale.US);
        currentDate.add(Calendar.DATE, 1);
        currentFormattedDate = simpleDateFormat.format(currentDate.getTime());
        AppConstants.EVENTDATE = currentDate.getTime();
        String dayOfWeek = currentDateCalendar.getDisplayName(
                Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
        String month = currentDateCalendar.getDisplayName(Calendar.MONTH,
                Calendar.LONG, Locale.getDefault());
        int date = currentDateCalendar.get(Calendar.DATE);
        int year = currentDateCalendar.get(Calendar.YEAR);
        tvCalendarDate.setText(dayOfWeek + ", " + month + " " + date + ", "
                + year);
        retrieveEvents();
    }

    /**
     * A bottom menu status of 0 shows the activity's bottom menu. A status of 1 installs the
     * drawer toggle with the home-as-up button, hides the group header and left-aligns the title.
     */
    private void prepareToolBar() {

        if (AppSharedPreferences.getInstance(getActivity()).getBottomMenuStatus() == 0)
            ((LandingPageActivity) getActivity()).showBottomMenu();
        mToolbar = (Toolbar) vRootView.findViewById(R.id.toolbar_top);
        mActivity.setSupportActionBar(mToolbar);
        final TextView tvTitle = (TextView) vRootView
                .findViewById(R.id.groups_toolbar_tv_title);
        if (AppSharedPreferences.getInstance(getActivity()).getBottomMenuStatus() == 1) {
            ActionBarDrawerToggle actionBarDrawerToggle = mActivity.setDrawerToggleListener(mToolbar);
            mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mActivity.getSupportActionBar().setHomeButtonEnabled(true);
            mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);

            if (actionBarDrawerToggle != null) {
                actionBarDrawerToggle.syncState();
            }
            ((RelativeLayout) vRootView
                    .findViewById(R.id.groupheadercontainerrl)).setVisibility(View.GONE);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            params.setMargins(0, 0, 0, 0);
            tvTitle.setLayoutParams(params);
        } else {
            ((RelativeLayout) vRootView
                    .findViewById(R.id.groupheadercontainerrl)).setVisibility(View.VISIBLE);
        }
        ivDropDownarrow = vRootView
                .findViewById(R.id.dropdownarrowforlogo);
        circleImageView = vRootView
                .findViewById(R.id.headerimage);
        ivDropDownarrow.setVisibility(View.VISIBLE);

        // Loads the header logo from the stored logo path into the round header image. Only a
        // completed load sets the bitmap; the started, failed and cancelled callbacks do nothing.
        imageLoader.displayImage(
                UrlProvider.getInstance().buildResourceUrl(mActivity,
                        AppSharedPreferences.getInstance(mActivity).getHeaderLogoUrl()),
                circleImageView, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View loadedView) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View loadedView,
                                                FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View loadedView,
                                                  Bitmap loadedImage) {
                        ((ImageView) loadedView).setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View loadedView) {
                    }
                });

        Drawable mDrawable = ContextCompat.getDrawable(mActivity,
                R.drawable.drop_down_arrow);
        PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
        mDrawable.setColorFilter(Color.parseColor(AppSharedPreferences
                .getInstance(getActivity()).getHeaderColor()), mMode);
        ivDropDownarrow.setImageDrawable(mDrawable);

        ((RelativeLayout) vRootView.findViewById(R.id.groupheadercontainerrl))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        initiatePopUpWindow();
                    }
                });
        // getArguments() must be non-null here. A null or empty title falls back to Events. An
        // exception at this point is caught in onActivityCreated, and prepareTabs is then skipped.
        if (getArguments().getString("title") != null && !getArguments().getString("title").equalsIgnoreCase("")) {
            tvTitle.setText(getArguments().getString("title"));
        } else {
            tvTitle.setText("Events");
        }
        tvTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The scroll is posted so that it runs after the list has handled any pending
                // layout.
                lvEvents.post(new Runnable() {
                    @Override
                    public void run() {
                        lvEvents.smoothScrollToPosition(0);
                    }
                });
            }
        });
        // If the toolbar has a navigation button, its current drawable is tinted with the header
        // color and set back as the navigation icon.
        ImageButton mImageButton = AppUtility.getNavButtonView(mToolbar);
        if (mImageButton != null) {
            Drawable mDrawable1 = mImageButton.getDrawable();
            PorterDuff.Mode mMode1 = PorterDuff.Mode.SRC_ATOP;
            mDrawable1.setColorFilter(
                    Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()),
                    mMode1);
            mToolbar.setNavigationIcon(mDrawable1);
        }
    }

    private void prepareTabs() {
        final TabHost tabHost = (TabHost) vRootView
                .findViewById(android.R.id.tabhost);

        // setup() must run before any tab is added when the TabHost comes from a layout.
        tabHost.setup();
        tabHost.getTabWidget().setStripEnabled(false);

        initializeActionBarTabs(tabHost);
    }

    private void changeTabTextColor(TextView tab) {

        tab.setTextColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity)
                .getHeaderColor()));
    }

    /**
     * Initialize the tabs (filter / all events / my events).
     */
    public void initializeActionBarTabs(TabHost tabHost) {
        // Filter Tab
        TabHost.TabSpec tabSpec;

        // create an empty spec
        tabSpec = tabHost.newTabSpec(TAB_FILTER);
        // All three tabs return the same tabcontent view. Switching tabs only changes visibility
        // and state and then fetches again; the list itself is shared.
        tabSpec.setContent(new TabHost.TabContentFactory() {

            @Override
            public View createTabContent(String tag) {

                return vRootView.findViewById(android.R.id.tabcontent);
            }

        });

        // Set Tab ImageButtonView and Title
        View tabView = LayoutInflater.from(mActivity).inflate(
                R.layout.events_tabs, null);
        TextView tabTitle = (TextView) tabView
                .findViewById(R.id.tab_icon_title);
        final View filterTabBar = tabView
                .findViewById(R.id.bottomtabbar);
        // Only the selected tab shows its colored bottom bar. onTabChanged toggles these three
        // bars.
        filterTabBar.setBackgroundColor(Color.parseColor(AppSharedPreferences
                .getInstance(mActivity).getHeaderColor()));
        changeTabTextColor(tabTitle);
        // setBadgeCountOnTabs writes live_count into this count view.
        tvFilterTabCount = (TextView) tabView.findViewById(R.id.tab_icon_count);
        // A title from the translation table is used when it is non-empty. Otherwise the built-in
        // English label is used.
        String mFilterText = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.events_filter));
        if (!mFilterText.isEmpty()) {
            tabTitle.setText(mFilterText);
        }else {
            tabTitle.setText("Filter");
        }
        tabSpec.setIndicator(tabView);
        tabHost.addTab(tabSpec);

        // All Events Tab
        tabSpec = tabHost.newTabSpec(TAB_ALL);
        tabSpec.setContent(new TabHost.TabContentFactory() {

            @Override
            public View createTabContent(String tag) {
                return vRootView.findViewById(android.R.id.tabcontent);
            }
        });

        // Set Tab ImageButtonView and Title
        tabView = LayoutInflater.from(mActivity).inflate(R.layout.events_tabs,
                null);
        tabTitle = (TextView) tabView.findViewById(R.id.tab_icon_title);
         String mAllEventsText = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.events_allevents));
        if (!mAllEventsText.isEmpty()) {
            tabTitle.setText(mAllEventsText);
        }else {
            tabTitle.setText("All Events");
        }
        final View allEventsTabBar = tabView
                .findViewById(R.id.bottomtabbar);
        allEventsTabBar
                .setBackgroundColor(Color.parseColor(AppSharedPreferences
                        .getInstance(mActivity).getHeaderColor()));
        allEventsTabBar.setVisibility(View.GONE);
        changeTabTextColor(tabTitle);
        // This count view receives going_count.
        tvAllEventsTabCount = (TextView) tabView.findViewById(R.id.tab_icon_count);
        tabSpec.setIndicator(tabView);
        tabHost.addTab(tabSpec);
        // My Events Tab

        tabSpec = tabHost.newTabSpec(TAB_GOING);
        tabSpec.setContent(new TabHost.TabContentFactory() {

            @Override
            public View createTabContent(String tag) {
                return vRootView.findViewById(android.R.id.tabcontent);
            }
        });

        // Set Tab ImageButtonView and Title
        tabView = LayoutInflater.from(mActivity).inflate(R.layout.events_tabs,
                null);
        tabTitle = (TextView) tabView.findViewById(R.id.tab_icon_title);
        String mUpcomingEventsText = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.events_myevents));
        if (!mUpcomingEventsText.isEmpty()) {
            tabTitle.setText(mUpcomingEventsText);
        }else {
            tabTitle.setText("My Events");
        }
        final View myEventsTabBar = tabView
                .findViewById(R.id.bottomtabbar);
        myEventsTabBar.setBackgroundColor(Color
                .parseColor(AppSharedPreferences.getInstance(mActivity)
                        .getHeaderColor()));
        myEventsTabBar.setVisibility(View.GONE);
        changeTabTextColor(tabTitle);
        // setBadgeCountOnTabs never writes to this count view.
        tvMyEventsTabCount = (TextView) tabView
                .findViewById(R.id.tab_icon_count);
        tabSpec.setIndicator(tabView);
        tabHost.addTab(tabSpec);

        // Initialize the tab selection listener.
        mTabChangeListener = new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {

                // tabId is the tag given to newTabSpec, so it equals one of the TAB_ constants. On
                // every switch the search field is closed and cleared before the tab's own view
                // state is applied.
                mCurrentTab = tabId;
                tvNoEvents.setVisibility(View.GONE);
                tvGoToUpcomingEvents.setVisibility(View.GONE);
                tvUpcomingEvents.setVisibility(View.GONE);
                RelativeLayout noNetworkView = vRootView.findViewById(R.id.nonetwork_rl);
                noNetworkView.setVisibility(View.GONE);

                if (etSearchView.getVisibility() == View.VISIBLE) {
                    etSearchView.setVisibility(View.GONE);
                    ivDeleteSearchText.setVisibility(View.GONE);
                    etSearchView.setText("");
                }
                // All Events shows the week calendar and the date label, and stores code 0 in
                // preferences and in AppConstants.EVENTTAB.
                if (mCurrentTab.equalsIgnoreCase(TAB_ALL)) {
                    FrameLayout tabContent = vRootView.findViewById(R.id.container);
                    tabContent.setVisibility(View.VISIBLE);
                    tvCurrentSelectedDate.setVisibility(View.VISIBLE);
                    filterTabBar.setVisibility(View.GONE);
                    allEventsTabBar.setVisibility(View.VISIBLE);
                    myEventsTabBar.setVisibility(View.GONE);
                    llFilterSettings.setVisibility(View.GONE);
                    FrameLayout container = vRootView.findViewById(R.id.container);
                    container.setVisibility(View.VISIBLE);
                    AppSharedPreferences.getInstance(mActivity).setEventTab(0);
                    AppConstants.EVENTTAB = 0;
                    todayLink.setVisibility(View.VISIBLE);

                }  else if (mCurrentTab.equalsIgnoreCase(TAB_INVITES)) {
                    // The stored codes are read by prepareTabs on the next visit: 0 for all
                    // events, 1 for my events, 2 for this tag and 3 for filter.
                    FrameLayout tabContent = vRootView.findViewById(R.id.container);
                    tabContent.setVisibility(View.VISIBLE);
                    tvCurrentSelectedDate.setVisibility(View.VISIBLE);
                    filterTabBar.setVisibility(View.GONE);
                    allEventsTabBar.setVisibility(View.GONE);
                    myEventsTabBar.setVisibility(View.GONE);
                    llFilterSettings.setVisibility(View.GONE);
                    AppConstants.EVENTTAB = 2;
                    todayLink.setVisibility(View.GONE);
                    AppSharedPreferences.getInstance(mActivity).setEventTab(2);
                    FrameLayout container = vRootView.findViewById(R.id.container);
                    container.setVisibility(View.GONE);
                    tvCurrentSelectedDate.setVisibility(View.GONE);

                } else if (mCurrentTab.equalsIgnoreCase(TAB_FILTER)) {
                    // The Filter tab hides the calendar. updateAllEvents shows the filter bar once
                    // the response arrives.
                    tvCurrentSelectedDate.setVisibility(View.GONE);
                    filterTabBar.setVisibility(View.VISIBLE);
                    allEventsTabBar.setVisibility(View.GONE);
                    myEventsTabBar.setVisibility(View.GONE);
                    AppConstants.EVENTTAB = 3;
                    todayLink.setVisibility(View.GONE);
                    AppSharedPreferences.getInstance(mActivity).setEventTab(3);
                    FrameLayout container = vRootView.findViewById(R.id.container);
                    container.setVisibility(View.GONE);
                } else {
                    // Any other tag, which here means My Events, hides the calendar and the date
                    // label and stores code 1.
                    FrameLayout tabContent = vRootView.findViewById(R.id.container);
                    tabContent.setVisibility(View.VISIBLE);
                    tvCurrentSelectedDate.setVisibility(View.VISIBLE);
                    filterTabBar.setVisibility(View.GONE);
                    allEventsTabBar.setVisibility(View.GONE);
                    myEventsTabBar.setVisibility(View.VISIBLE);
                    llFilterSettings.setVisibility(View.GONE);
                    AppConstants.EVENTTAB = 1;
                    AppSharedPreferences.getInstance(mActivity).setEventTab(1);
                    FrameLayout container = vRootView.findViewById(R.id.container);
                    container.setVisibility(View.GONE);
                    tvCurrentSelectedDate.setVisibility(View.GONE);
                    todayLink.setVisibility(View.GONE);
                }
                // Every tab change reloads the current date from page 0.
                retrieveEvents();
            }
        };

        // Add the tab change listener to
        // tab host.
        tabHost.setOnTabChangedListener(mTabChangeListener);
        // Restores the saved tab. Code 0 selects index 1 (All Events), codes 1 and 2 select index
        // 2, and -1 or 3 select the Filter tab at index 0. When the index changes, setCurrentTab
        // also runs the listener above, and the listener sets mCurrentTab to that tab's tag.
        if (AppSharedPreferences.getInstance(mActivity).getEventTab() != -1 && AppSharedPreferences.getInstance(mActivity).getEventTab() != 3) {
            if (AppSharedPreferences.getInstance(mActivity).getEventTab() == 2) {
                mCurrentTab = TAB_INVITES;
                tabHost.setCurrentTab(2);
                FrameLayout tabContent = vRootView.findViewById(R.id.container);
                tabContent.setVisibility(View.VISIBLE);
                tvCurrentSelectedDate.setVisibility(View.VISIBLE);
                filterTabBar.setVisibility(View.GONE);
                allEventsTabBar.setVisibility(View.GONE);
                myEventsTabBar.setVisibility(View.GONE);
                llFilterSettings.setVisibility(View.GONE);
                FrameLayout container = vRootView.findViewById(R.id.container);
                container.setVisibility(View.GONE);
                tvCurrentSelectedDate.setVisibility(View.GONE);
            } else if (AppSharedPreferences.getInstance(mActivity).getEventTab() == 0) {
                mCurrentTab = TAB_ALL;
                tabHost.setCurrentTab(1);
                FrameLayout tabContent = vRootView.findViewById(R.id.container);
                tabContent.setVisibility(View.VISIBLE);
                tvCurrentSelectedDate.setVisibility(View.VISIBLE);
                filterTabBar.setVisibility(View.GONE);
                allEventsTabBar.setVisibility(View.VISIBLE);
                myEventsTabBar.setVisibility(View.GONE);
                llFilterSettings.setVisibility(View.GONE);
                FrameLayout container = vRootView.findViewById(R.id.container);
                container.setVisibility(View.VISIBLE);
                AppSharedPreferences.getInstance(mActivity).setEventTab(0);
                AppConstants.EVENTTAB = 0;
            } else {
                mCurrentTab = TAB_GOING;
                tabHost.setCurrentTab(2);
                FrameLayout tabContent = vRootView.findViewById(R.id.container);
                tabContent.setVisibility(View.VISIBLE);
                tvCurrentSelectedDate.setVisibility(View.VISIBLE);
                filterTabBar.setVisibility(View.GONE);
                allEventsTabBar.setVisibility(View.GONE);
                myEventsTabBar.setVisibility(View.VISIBLE);
                llFilterSettings.setVisibility(View.GONE);
                FrameLayout container = vRootView.findViewById(R.id.container);
                container.setVisibility(View.GONE);
                tvCurrentSelectedDate.setVisibility(View.GONE);
            }
        } else {
            mCurrentTab = TAB_FILTER;
            tabHost.setCurrentTab(0);
            tvCurrentSelectedDate.setVisibility(View.GONE);
            filterTabBar.setVisibility(View.VISIBLE);
            allEventsTabBar.setVisibility(View.GONE);
            myEventsTabBar.setVisibility(View.GONE);
            todayLink.setVisibility(View.GONE);
            FrameLayout container = vRootView.findViewById(R.id.container);
            container.setVisibility(View.GONE);
        }
        // Initial load for the restored tab.
        retrieveEvents();
    }



    /**
     * The footer starts hidden. onLoadMoreStarted adds it again and shows it, and
     * onLoadMoreComplete removes it from the list.
     */
    private void initializeLoadMore() {
        loadMoreFooter = ((LayoutInflater) mActivity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.footer_loading, null, false);
        lvEvents.addFooterView(loadMoreFooter);
        loadMoreFooter.setVisibility(View.GONE);
    }

    /**
     * Starts a fresh load at page 0. It shows the loader, hides the list and the messages, then
     * picks the request by tab. A true fromEventDetail argument forces the all-events request on
     * any tab, and getArguments() must be non-null.
     */
    public void retrieveEvents() {
        if (isLoadingMore) {
            onLoadMoreComplete();
        }
        mRange = 0;
        llLoadingContainer.setVisibility(View.VISIBLE);
        tvNoEvents.setVisibility(View.GONE);
        tvGoToUpcomingEvents.setVisibility(View.GONE);
        tvUpcomingEvents.setVisibility(View.GONE);
        RelativeLayout noNetworkView = vRootView
                .findViewById(R.id.nonetwork_rl);
        noNetworkView.setVisibility(View.GONE);

        lvEvents.setVisibility(View.GONE);

        if (mCurrentTab.equals(TAB_ALL) || getArguments().getBoolean("fromEventDetail")) {
            retrieveAllEvents();
        } else if (mCurrentTab.equals(TAB_POPULAR)) {
            retrievePastEvents();
        } else if (mCurrentTab.equals(TAB_INVITES)) {
            retrieveInviteEvents();
        } else if (mCurrentTab.equals(TAB_FILTER)) {
            retrieveFilterEvents();
        } else {
            retrieveGoingEvents();
        }

    }

    /**
     * retrieve all events.
     */
    private void retrieveAllEvents() {
        try {
            AppDatabase mAppDb =  new AppDatabase(mActivity);
            EventsController mEventsController = new EventsController(mActivity, "updateAllEvents");
            String formattedDate = "";
            String filterType = "" , filterVal ="";
            // A type argument of track sends the menuid value as the filter. A type of agenda
            // sends only the type. Any other type leaves both empty.
            Bundle data = getArguments();
            if (data != null) {
                if (data.getString("type") != null && data.getString("type").equalsIgnoreCase("track")) {
                    filterType = "track";
                    filterVal = data.getString("menuid");
                }else if (data.getString("type") != null && data.getString("type").equalsIgnoreCase("agenda")) {
                    filterType = "agenda";
                }
            }
            // Parses currentFormattedDate and formats it again with the same pattern, which
            // normalises it. If parsing fails, an empty date is sent, and todayDate and
            // currentDateText keep their old values.
            try {
                final SimpleDateFormat simpleDateDisplayFormat = new SimpleDateFormat(
                        "MM/dd/yyyy", Locale.US);
                Date date = simpleDateDisplayFormat.parse(currentFormattedDate);
                final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                        "MM/dd/yyyy", Locale.US);
                formattedDate = simpleDateFormat.format(date);
                todayDate = currentFormattedDate;
                currentDateText = tvCurrentSelectedDate.getText().toString();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // When opened from an event detail, the request runs in agenda mode for the eventid
            // argument. Otherwise it asks for the plain events list of the day.
            if (getArguments().getBoolean("fromEventDetail")) {
                mEventsController.getEventsUpdatedStatus(mRange, true, getArguments().getString("eventid"),
                        mActivity.internetAvailable, "agenda", formattedDate, filterType, filterVal);
            }else {
                mEventsController.getEventsUpdatedStatus(mRange, false, "",
                        mActivity.internetAvailable, "events", formattedDate, filterType, filterVal);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * month is zero-based, as the picker reports it, and goes straight into Calendar.set. The
     * listener updates only the header text and EVENTDATE, then fetches from page 0.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int month, int day) {
            currentDateCalendar.set(year, month, day);
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "MM/dd/yyyy", Locale.US);
            currentFormattedDate = simpleDateFormat.format(currentDateCalendar
                    .getTime());
            AppConstants.EVENTDATE = currentDateCalendar.getTime();
            String dayOfWeek = currentDateCalendar.getDisplayName(
                    Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
            String month1 = currentDateCalendar.getDisplayName(Calendar.MONTH,
                    Calendar.LONG, Locale.getDefault());
            int date = currentDateCalendar.get(Calendar.DATE);
            int year1 = currentDateCalendar.get(Calendar.YEAR);
            tvCalendarDate.setText(dayOfWeek + ", " + month1 + " " + date
                    + ", " + year1);

            retrieveEvents();
        }
    };

    /**
     * Applies a day chosen on the calendar. It updates the date label and the today link, marks
     * the day as an explicit pick and fetches. Unlike onDateChange, it leaves the static selection
     * fields unchanged.
     */
    public void onDateSelection(DateTime dateTime) {
        try {
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "MM/dd/yyyy", Locale.US);
            final SimpleDateFormat simpleDateDisplayFormat = new SimpleDateFormat(
                    "E, dd MMM yyyy", Locale.US);
            tvCurrentSelectedDate.setText(simpleDateDisplayFormat.format(dateTime.toDate()));
            if (simpleDateDisplayFormat.format(dateTime.toDate()).equalsIgnoreCase(simpleDateDisplayFormat.format(AppConstants.dateTime.toDate()))){
                todayLink.setVisibility(View.GONE);
            }else {
                todayLink.setVisibility(View.VISIBLE);
            }
            currentFormattedDate = simpleDateFormat.format(dateTime.toDate());
            isDateClick = true;
            retrieveEvents();
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Follows the calendar's current day in the labels and in the static fields. It fetches only
     * while isDateClick is false, so a change that comes after an explicit pick or jump updates
     * the labels without loading.
     */
    public void onDateChange(DateTime dateTime) {
        final SimpleDateFormat simpleDateDisplayFormat = new SimpleDateFormat(
                "E, dd MMM yyyy", Locale.US);
        tvCurrentSelectedDate.setText(simpleDateDisplayFormat.format(dateTime.toDate()));
        if (simpleDateDisplayFormat.format(dateTime.toDate()).equalsIgnoreCase(simpleDateDisplayFormat.format(AppConstants.dateTime.toDate()))){
            todayLink.setVisibility(View.GONE);
        }else {
            todayLink.setVisibility(View.VISIBLE);
        }
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "MM/dd/yyyy", Locale.US);
        currentFormattedDate = simpleDateFormat.format(dateTime.toDate());
        WeekFragment.selectedDateTime = dateTime;
        AppConstants.goToDateTime = dateTime;
        if (!isDateClick)
        retrieveEvents();
    }

    /**
     * retrieve past events
     */
    private void retrievePastEvents() {
        // Past-events request for the current date. Its response also goes to updateAllEvents.
        EventsController mEventsController = new EventsController(mActivity, "updateAllEvents");
        mEventsController.retrievePopularEvents(mRange, mActivity.internetAvailable, "pastevents", currentFormattedDate);
    }

    /**
     * retrieve my groups events
     */
    private void retrieveInviteEvents() {
        // Sends only the offset and the date; no connectivity flag is passed to this request.
        EventsController mEventsController = new EventsController(mActivity, "updateAllEvents");
        mEventsController.retrieveInviteEvents(mRange, currentFormattedDate);
    }

    /**
     * retrieve filtered events
     */
    private void retrieveFilterEvents() {
        // Filter request using the fragment's type argument and the menuid argument when one is
        // present.
        EventsController mEventsController = new EventsController(mActivity, "updateAllEvents");

        String filterVal = "";
        Bundle data = getArguments();
        if (data != null && data.getString("menuid") != null) {
                filterVal = data.getString("menuid");
        }
        mEventsController.retrieveFilterEvents(mRange, currentFormattedDate, data.getString("type"), filterVal);
    }

    /**
     * retrieve my events
     */
    private void retrieveGoingEvents() {
        EventsController mEventsController = new EventsController(mActivity, "updateAllEvents");
        // My-schedule request for the current date and offset.
        mEventsController.retrieveGoingEvents(mRange, mActivity.internetAvailable, "myschedule", currentFormattedDate);
    }

    /**
     * Single callback for every tab request. mRange decides whether the result is appended as a
     * page or replaces the list.
     */
    public void updateAllEvents(Object data) {
        if (mRange > 0) {
            populateMoreAllEvents(((EventsController) data).mEventsData);
        } else {
            // For a first page, stops the refresh spinner and rebuilds the list through
            // populateEvents. populateEvents also stores mEventsData, which the lines below and
            // the rebuilt menu (its add-event item) read.
            srlSwipeView.setRefreshing(false);
            EventsController controller = (EventsController) data;
            populateEvents(controller.mEventsData);
            mActivity.invalidateOptionsMenu();
            llLoadingContainer.setVisibility(View.GONE);
            // Only the Filter tab shows the filter bar, captioned with the server's filter_groups
            // text or a default prompt.
            if (mCurrentTab.equals(TAB_FILTER)) {
                llFilterSettings.setVisibility(View.VISIBLE);
                if (mEventsData != null && !mEventsData.filter_groups.equalsIgnoreCase("")) {
                    tvFilteredGroupName.setText(mEventsData.filter_groups);
                } else {
                    tvFilteredGroupName
                            .setText("Filter by Groups/Event Types.");
                }
            } else {
                llFilterSettings.setVisibility(View.GONE);
            }

            if (controller.mEventsData != null && controller.mEventsData.events != null && !controller.mEventsData.events.isEmpty()) {
                tvNoEvents.setVisibility(View.GONE);
                tvGoToUpcomingEvents.setVisibility(View.GONE);
                tvUpcomingEvents.setVisibility(View.GONE);
            } else if (mEventsData != null) {
                // For an empty day, the server's texts fill the three message views and the list
                // area is hidden.
                if(mCurrentTab.equals(TAB_GOING)) {
                    tvNoEvents.setText(mEventsData.noEventText);
                    tvUpcomingEvents.setText(mEventsData.upcomingEventText);
                    tvGoToUpcomingEvents.setText(mEventsData.upcomingEventButtonText);
                }
                tvNoEvents.setText(mEventsData.noEventText);
                tvNoEvents.setVisibility(View.VISIBLE);
                tvGoToUpcomingEvents.setVisibility(View.VISIBLE);
                tvGoToUpcomingEvents.setText(mEventsData.upcomingEventButtonText);
                tvUpcomingEvents.setVisibility(View.VISIBLE);
                tvUpcomingEvents.setText(mEventsData.upcomingEventText);
                tvNoEvents.setVisibility(View.VISIBLE);
                tvGoToUpcomingEvents.setVisibility(View.VISIBLE);
                tvUpcomingEvents.setVisibility(View.VISIBLE);
                srlSwipeView.setVisibility(View.GONE);
                // upcomingEventDate is read here as year, month and day as well. dummyCal is used
                // only to decide whether the today link is shown.
                if (mEventsData.upcomingEventDate != null && !mEventsData.upcomingEventDate.isEmpty()) {
                    String dateArray[] = mEventsData.upcomingEventDate.split("/");
                    dummyCal = Calendar.getInstance();
                    dummyCal.set(Integer.valueOf(dateArray[0]), Integer
                            .valueOf(dateArray[1]) - 1, Integer.valueOf(dateArray[2]));

                    if (dummyCal.getTime().equals(AppConstants.dateTime)){
                        todayLink.setVisibility(View.GONE);
                    }else {
                    todayLink.setVisibility(View.VISIBLE);
                    }
                }
                // On All Events, when the day was not explicitly picked and the server gives an
                // upcoming date, the screen jumps to that date. EVENTDATE is set first, so
                // getCurrentDate(false) rebuilds currentDateCalendar on that day without fetching.
                // The week calendar is then rebuilt around it.
                if (mCurrentTab.equalsIgnoreCase(TAB_ALL) && mEventsData.upcomingEventDate != null && !mEventsData.upcomingEventDate.equalsIgnoreCase("") && !isDateClick){
                    String upcomingDateArray[] = mEventsData.upcomingEventDate
                            .split("/");
                    currentDateCalendar.set(Integer.valueOf(upcomingDateArray[0]), Integer
                            .valueOf(upcomingDateArray[1]) - 1, Integer.valueOf(upcomingDateArray[2]));
                    AppConstants.EVENTDATE=currentDateCalendar.getTime();
                    getCurrentDate(isDateClick);
                    DateTime dateTime = new DateTime(currentDateCalendar.getTime());
                    WeekFragment.selectedDateTime = dateTime;
                    AppConstants.pos = -1;
                    AppConstants.goToDateTime = dateTime;
                    frameLayout = vRootView.findViewById(R.id.container);
                    frameLayout.removeAllViews();
                    FragmentTransaction fragmentTransaction = this.getChildFragmentManager().beginTransaction();
                    weekCalendarFragment = new WeekCalendarFragment();
                    fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                    fragmentTransaction.replace(R.id.container, weekCalendarFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                    tvNoEvents.setVisibility(View.GONE);
                    tvUpcomingEvents.setVisibility(View.GONE);
                    tvGoToUpcomingEvents.setVisibility(View.GONE);
                }
                // Cleared after every empty response, so a later calendar change fetches again and
                // a later empty result may jump again.
                isDateClick = false;
            }
        }
    }

    /**
     * Callback for triggerSearch's request. Search results are shown without paging.
     */
    public void updateSearchedEvents(Object data) {
        srlSwipeView.setRefreshing(false);
        populateSearchedEvents(((EventsController) data).mEventsData);
    }

    /**
     * Ends a page load. It allows the next page request, stops the spinner and removes the footer
     * from the list.
     */
    private void onLoadMoreComplete() {
        isLoadingMore = false;
        srlSwipeView.setRefreshing(false);
        loadMoreFooter.setVisibility(View.GONE);
        lvEvents.removeFooterView(loadMoreFooter);
    }

    /**
     * Marks a page as pending and adds the footer back as a visible loading row.
     */
    @SuppressWarnings("deprecation")
    private void onLoadMoreStarted() {
        isLoadingMore = true;
        lvEvents.addFooterView(loadMoreFooter);
        loadMoreFooter.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for the next 20 rows when no page is pending, keeping the growing offset; for example,
     * the third page asks for offset 40. It dispatches on mCurrentTab alone, though
     * retrieveAllEvents still checks fromEventDetail itself.
     */
    private void loadMoreEvents() {
        if (!isLoadingMore) {
            onLoadMoreStarted();
            mRange += 20;

            if (mCurrentTab.equals(TAB_ALL)) {
                retrieveAllEvents();
            } else if (mCurrentTab.equals(TAB_POPULAR)) {
                retrievePastEvents();
            } else if (mCurrentTab.equals(TAB_INVITES)) {
                retrieveInviteEvents();
            } else if (mCurrentTab.equals(TAB_FILTER)) {
                retrieveFilterEvents();
            } else {
                retrieveGoingEvents();
            }
        }
    }

    /**
     * Fill the view for all events.
     */
    private void populateEvents(EventsData mGivenEventsData) {
        // Stores the response and picks one of three screens. Events in the response give a list.
        // An empty or missing events list gives the server's no-events texts. A null response
        // gives the retry view.
        mEventsData = mGivenEventsData;

        if (mEventsData != null) {
            if (mEventsData.events != null) {
                if (!mEventsData.events.isEmpty()) {
                    setBadgeCountOnTabs(mGivenEventsData);
                    tvNoEvents.setVisibility(View.GONE);
                    tvGoToUpcomingEvents.setVisibility(View.GONE);
                    srlSwipeView.setVisibility(View.VISIBLE);

                    tvUpcomingEvents.setVisibility(View.GONE);
                    RelativeLayout noNetworkView = vRootView
                            .findViewById(R.id.nonetwork_rl);
                    noNetworkView.setVisibility(View.GONE);
                    lvEvents.setVisibility(View.VISIBLE);
                    llLoadingContainer.setVisibility(View.GONE);
                    loadMoreFooter.setVisibility(View.GONE);
                    // groupsList runs parallel to events: entry i is the header text of event i,
                    // and the adapter receives both lists.
                    ArrayList<String> groupsList = new ArrayList<>();
                    for (int i = 0; i < mEventsData.events.size(); i++) {
                        groupsList.add(mEventsData.events.get(i).eventHeader);
                    }
                    eventsListAdapter = new EventsListAdapter(mActivity,
                            mEventsData.events, groupsList);
                    lvEvents.setAdapter(eventsListAdapter);
                    lvEvents.setOnItemClickListener(this);
                    // The scroll listener handles paging and also enables or disables pull to
                    // refresh.
                    lvEvents.setOnScrollListener(scrollListener);
                } else {
                    llLoadingContainer.setVisibility(View.GONE);
                    tvNoEvents.setVisibility(View.VISIBLE);
                    tvGoToUpcomingEvents.setVisibility(View.VISIBLE);
                    tvUpcomingEvents.setVisibility(View.VISIBLE);
                    srlSwipeView.setVisibility(View.GONE);
                    tvNoEvents.setText(mEventsData.noEventText);
                    tvNoEvents.setVisibility(View.VISIBLE);
                    tvGoToUpcomingEvents.setVisibility(View.VISIBLE);
                    tvGoToUpcomingEvents
                            .setText(mEventsData.upcomingEventButtonText);
                    tvUpcomingEvents.setVisibility(View.VISIBLE);
                    tvUpcomingEvents.setText(mEventsData.upcomingEventText);
                    RelativeLayout noNetworkView = vRootView
                            .findViewById(R.id.nonetwork_rl);
                    noNetworkView.setVisibility(View.GONE);
                    lvEvents.setVisibility(View.GONE);
                }
            } else {
                llLoadingContainer.setVisibility(View.GONE);
                tvNoEvents.setVisibility(View.VISIBLE);
                tvGoToUpcomingEvents.setVisibility(View.VISIBLE);
                tvUpcomingEvents.setVisibility(View.VISIBLE);
                srlSwipeView.setVisibility(View.GONE);
                tvNoEvents.setText(mEventsData.noEventText);
                tvNoEvents.setVisibility(View.VISIBLE);
                tvGoToUpcomingEvents.setVisibility(View.VISIBLE);
                tvGoToUpcomingEvents
                        .setText(mEventsData.upcomingEventButtonText);
                tvUpcomingEvents.setVisibility(View.VISIBLE);
                tvUpcomingEvents.setText(mEventsData.upcomingEventText);
                RelativeLayout noNetworkView = vRootView
                        .findViewById(R.id.nonetwork_rl);
                noNetworkView.setVisibility(View.GONE);
                lvEvents.setVisibility(View.GONE);
            }
        } else {
            llLoadingContainer.setVisibility(View.GONE);
            tvNoEvents.setVisibility(View.GONE);
            tvGoToUpcomingEvents.setVisibility(View.GONE);
            tvUpcomingEvents.setVisibility(View.GONE);
            srlSwipeView.setVisibility(View.VISIBLE);
            RelativeLayout noNetworkView = vRootView
                    .findViewById(R.id.nonetwork_rl);
            noNetworkView.setVisibility(View.VISIBLE);
            // Retry reruns retrieveEvents for the current tab and date.
            Button noNetworkBtn = noNetworkView
                    .findViewById(R.id.retry_btn);
            noNetworkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    retrieveEvents();
                }
            });
            lvEvents.setVisibility(View.GONE);
        }
    }

    /**
     * Fill the view for searched events.
     */
    private void populateSearchedEvents(EventsData mGivenEventsData) {
        // Works like populateEvents for search results, but it removes the scroll listener. Search
        // results are therefore never paged, and scrolling no longer toggles pull to refresh.
        mEventsData = mGivenEventsData;
        if (mEventsData != null) {
            if (mEventsData.events != null) {
                if (!mEventsData.events.isEmpty()) {
                    llLoadingContainer.setVisibility(View.GONE);
                    tvNoEvents.setVisibility(View.GONE);
                    tvGoToUpcomingEvents.setVisibility(View.GONE);
                    tvUpcomingEvents.setVisibility(View.GONE);
                    srlSwipeView.setVisibility(View.VISIBLE);
                    lvEvents.setVisibility(View.VISIBLE);
                    ArrayList<String> groupsList = new ArrayList<>();
                    for (int i = 0; i < mEventsData.events.size(); i++) {
                        groupsList.add(mEventsData.events.get(i).eventHeader);
                    }
                    eventsListAdapter = new EventsListAdapter(mActivity,
                            mEventsData.events, groupsList);
                    lvEvents.setAdapter(eventsListAdapter);
                    lvEvents.setOnItemClickListener(this);
                    lvEvents.setOnScrollListener(null);
                    loadMoreFooter.setVisibility(View.GONE);
                } else {
                    llLoadingContainer.setVisibility(View.GONE);
                    tvNoEvents.setText(mEventsData.noEventText);
                    tvNoEvents.setVisibility(View.VISIBLE);
                    tvGoToUpcomingEvents.setVisibility(View.VISIBLE);
                    tvGoToUpcomingEvents
                            .setText(mEventsData.upcomingEventButtonText);
                    tvUpcomingEvents.setVisibility(View.VISIBLE);
                    srlSwipeView.setVisibility(View.GONE);
                    tvUpcomingEvents.setText(mEventsData.upcomingEventText);
                    lvEvents.setVisibility(View.GONE);
                }
            } else {
                llLoadingContainer.setVisibility(View.GONE);
                tvNoEvents.setVisibility(View.VISIBLE);
                tvGoToUpcomingEvents.setVisibility(View.VISIBLE);
                tvUpcomingEvents.setVisibility(View.VISIBLE);
                srlSwipeView.setVisibility(View.GONE);
                tvNoEvents.setText(mEventsData.noEventText);
                tvNoEvents.setVisibility(View.VISIBLE);
                tvGoToUpcomingEvents.setVisibility(View.VISIBLE);
                tvGoToUpcomingEvents
                        .setText(mEventsData.upcomingEventButtonText);
                tvUpcomingEvents.setVisibility(View.VISIBLE);
                tvUpcomingEvents.setText(mEventsData.upcomingEventText);
                lvEvents.setVisibility(View.GONE);
            }
        } else {
            llLoadingContainer.setVisibility(View.GONE);
            tvNoEvents.setVisibility(View.VISIBLE);
            tvGoToUpcomingEvents.setVisibility(View.VISIBLE);
            tvUpcomingEvents.setVisibility(View.VISIBLE);
            srlSwipeView.setVisibility(View.GONE);
            tvNoEvents.setText(AppConstants.noInternetConnection != null && !AppConstants.noInternetConnection.isEmpty()
                    ? AppConstants.noInternetConnection : getString(R.string.no_internet_connection));
            tvNoEvents.setVisibility(View.VISIBLE);
            tvGoToUpcomingEvents.setVisibility(View.GONE);
            tvGoToUpcomingEvents
                    .setText("");
            tvUpcomingEvents.setVisibility(View.GONE);
            tvUpcomingEvents.setText("");
            lvEvents.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Leaves the shared event bus. Any exception from the bus is printed and ignored.
            BusProvider.getInstance().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Append the next page of events to the list.
     */
    private void populateMoreAllEvents(EventsData mGivenEventsData) {
        // A non-empty page is appended to mEventsData.events. An empty or missing page undoes the
        // 20-row step: offset 40 goes back to 20, so the next scroll to the bottom asks for 40
        // again.
        isLoadingMore = false;

        if (mGivenEventsData != null && mGivenEventsData.events != null
                && !mGivenEventsData.events.isEmpty()) {
            mEventsData.events.addAll(mGivenEventsData.events);

        } else {
            mRange -= 20;
        }
        onLoadMoreComplete();

        // Badge counts are refreshed from every page before the adapter redraws the longer list.
        if (mGivenEventsData != null) {
            tvAllEventsTabCount.setText(mGivenEventsData.going_count);
            setBadgeCountOnTabs(mGivenEventsData);
        }
        eventsListAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the search text and opens the detail screen for the event at position. Nothing opens
     * when position is past the end of the events list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position,
                            long id) {
        etSearchView.setText("");
        ivDeleteSearchText.setVisibility(View.GONE);
        if (mEventsData.events.size() > position) {
            if (mEventsData.events.get(position) != null) {
                Navigator.getInstance().navigateToEventDetail(mActivity, mEventsData.events.get(position).title, mEventsData.events.get(position).id);
            }
        }

    }

    /**
     * Closing clears the query, hides the keyboard and reloads the tab when online. Offline, it
     * shows the stored no-internet text, or the resource string when that text is empty.
     */
    private void toggleSearchBar() {
        if (etSearchView.getVisibility() == View.VISIBLE) {
            etSearchView.setVisibility(View.GONE);
            tvCancelSearch.setVisibility(View.GONE);
            ivDeleteSearchText.setVisibility(View.GONE);
            etSearchView.setText("");
            AppUtility.controlKeyboard(mActivity, false);
            llCommonToolbarHeader.setVisibility(View.VISIBLE);
            if (mActivity.internetAvailable) {
                tvNoEvents.setVisibility(View.GONE);
                tvGoToUpcomingEvents.setVisibility(View.GONE);
                tvUpcomingEvents.setVisibility(View.GONE);
                retrieveEvents();
            } else {
                llLoadingContainer.setVisibility(View.GONE);
                tvNoEvents.setVisibility(View.VISIBLE);
                if (AppConstants.noInternetConnection != null && !AppConstants.noInternetConnection.isEmpty()) {
                    tvNoEvents.setText(AppConstants.noInternetConnection);
                } else {
                    tvNoEvents.setText(R.string.no_internet_connection);
                }
            }

        } else {
            // Opening hides the toolbar header, focuses the field and asks the soft keyboard to
            // show.
            etSearchView.setVisibility(View.VISIBLE);
            tvCancelSearch.setVisibility(View.VISIBLE);
            llCommonToolbarHeader.setVisibility(View.GONE);
            etSearchView.setFocusable(true);
            etSearchView.requestFocus();
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // The cancel handler is set again on every toggle. It closes the search like the first
        // branch, but offline it only shows tvNoEvents with the text it already has.
        tvCancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etSearchView.setVisibility(View.GONE);
                tvCancelSearch.setVisibility(View.GONE);
                ivDeleteSearchText.setVisibility(View.GONE);
                llCommonToolbarHeader.setVisibility(View.VISIBLE);
                etSearchView.setText("");
                AppUtility.controlKeyboard(mActivity, false);
                if (mActivity.internetAvailable) {
                    tvNoEvents.setVisibility(View.GONE);
                    tvGoToUpcomingEvents.setVisibility(View.GONE);
                    tvUpcomingEvents.setVisibility(View.GONE);
                    retrieveEvents();
                } else {
                    llLoadingContainer.setVisibility(View.GONE);
                    tvNoEvents.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Searches on every change once the text has three or more characters, so typing abc sends a
     * request and each further keystroke sends another. The delete icon shows whenever the field
     * is not empty.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, final int before, int count) {
            if (s.toString().length() > 2) {
                triggerSearch();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() > 0) {
                ivDeleteSearchText.setVisibility(View.VISIBLE);
            } else {
                ivDeleteSearchText.setVisibility(View.GONE);
            }
        }
    };

    /**
     * handles trigger of search call
     */
    private void triggerSearch() {
        // Sends the trimmed query, and the reply arrives in updateSearchedEvents. Blank or
        // whitespace-only input only hides the delete icon and stops the refresh spinner, so the
        // current list stays.
        mRange = 0;
        String searchText = etSearchView.getText().toString();
        tvNoEvents.setVisibility(View.GONE);
        if (searchText.trim().length() > 0) {
            llLoadingContainer.setVisibility(View.VISIBLE);
            tvNoEvents.setVisibility(View.GONE);
            tvGoToUpcomingEvents.setVisibility(View.GONE);
            tvUpcomingEvents.setVisibility(View.GONE);
            lvEvents.setVisibility(View.GONE);
            EventsController mEventsController = new EventsController(mActivity, "updateSearchedEvents");
            mEventsController.retrieveSearchedEvents(searchText.trim(), "");
        } else {
            ivDeleteSearchText.setVisibility(View.GONE);
            srlSwipeView.setRefreshing(false);
        }
    }



    /**
     * Records the latest scroll position and state. When scrolling stops with the last row
     * visible, it asks for the next page.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        private int currentFirstVisibleItem;
        private int currentVisibleItemCount;
        private int currentScrollState;
        private int currentTotalItemCount;
        private int currentLastItem;

        @Override
        public void onScrollStateChanged(AbsListView listView, int scrollState) {
            this.currentScrollState = scrollState;

            this.isScrollCompleted();
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            this.currentFirstVisibleItem = firstVisibleItem;
            this.currentVisibleItemCount = visibleItemCount;
            this.currentTotalItemCount = totalItemCount;
            // Pull to refresh is enabled only while the first row is at the top, so a downward
            // drag further down the list scrolls instead of refreshing.
            srlSwipeView.setEnabled(false);
            if(firstVisibleItem == 0) {
                srlSwipeView.setEnabled(true);
            }else if (firstVisibleItem > 4) {
                srlSwipeView.setEnabled(false);
            }
        }

        private void isScrollCompleted() {
            if (this.currentVisibleItemCount > 0
                    && this.currentScrollState == SCROLL_STATE_IDLE) {
                // This is the index just past the last visible row. For example, first row 15 with
                // 5 visible rows in a total of 20 gives 20, which equals the total and starts a
                // load. The total includes footer rows.
                currentLastItem = (currentFirstVisibleItem + currentVisibleItemCount);

                if (currentLastItem == currentTotalItemCount) {
                    if (!isLoadingMore) {
                        Log.e("Load more", "called");
                        loadMoreEvents();
                    }
                }
            }
        }
    };

    /**
     * Writes only counts above zero, so a zero count leaves the old badge text in place. Each
     * count goes through Integer.parseInt, so a non-numeric value throws NumberFormatException to
     * the caller.
     */
    private void setBadgeCountOnTabs(EventsData mGivenEventsData) {

        if (mGivenEventsData.going_count != null
                && !mGivenEventsData.going_count.trim().equalsIgnoreCase("")) {
            if (Integer.parseInt(mGivenEventsData.going_count) > 0) {
                tvAllEventsTabCount.setText(mGivenEventsData.going_count);
            }
        }
        if (mGivenEventsData.invite_count != null && !mGivenEventsData.invite_count.trim().equalsIgnoreCase("")) {
            // no invites tab is created, so the count view may be missing
            if (Integer.parseInt(mGivenEventsData.invite_count) > 0 && tvInviteCount != null) {
                tvInviteCount.setText(mGivenEventsData.invite_count);
            }
        }
        if (mGivenEventsData.live_count != null && !mGivenEventsData.live_count.trim().equalsIgnoreCase("")) {
            if (Integer.parseInt(mGivenEventsData.live_count) > 0) {
                tvFilterTabCount.setText(mGivenEventsData.live_count);
            }
        }
    }

    /**
     * With mRegister true, clears the search and opens the schedule options dialog for the event.
     * Otherwise it asks the server to unschedule the event, and the reply arrives in unschedule.
     */
    public void mySchedule(final String id, final String title, final List<Tickets> eventDetailTickets, final String rsvpLink, boolean mRegister) {
        if (mRegister) {
            etSearchView.setText("");
            DialogProvider.getInstance().showMyScheduleOptionsDialog(mActivity, id, title, rsvpLink);
        } else {
            EventsController mEventsController = new EventsController(mActivity, "unschedule");
            mEventsController.retrieveUnScheduleEvents(id);
        }
    }

    /**
     * Marks the event at mSelectedSchedulePosition as not scheduled and redraws the list. The
     * position must still index the current list.
     */
    public void unschedule() {
        mEventsData.events.get(mSelectedSchedulePosition).myschedule = 0;
        eventsListAdapter.notifyDataSetChanged();
    }

    /**
     * Marks the event as scheduled, redraws the list, then passes the event's rsvpLink and title
     * to the RSVP dialog.
     */
    public void myScheduleResult() {
        mEventsData.events.get(mSelectedSchedulePosition).myschedule = 1;
        eventsListAdapter.notifyDataSetChanged();
        DialogProvider.getInstance().registerRsvpLink(mActivity, mEventsData.events.get(mSelectedSchedulePosition).rsvpLink, mEventsData.events.get(mSelectedSchedulePosition).title);
    }

    /**
     * Shows the group filter as a list in a dialog. The cancel icon closes it without sending
     * anything; the save button sends the selected ids.
     */
    public void showEventFilterDialog(final AppCompatActivity activity, final List<EventFilter> mGroupData) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.filter_settings);
        if (dialog.getWindow()!=null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView saveTV = (TextView) dialog.findViewById(R.id.donebtn);
        saveTV.setTextColor(Color.parseColor(AppSharedPreferences
                .getInstance(mActivity).getHeaderColor()));
        final ImageView cancelImgtv = dialog.findViewById(R.id.canceliv);

        PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
        try {
            Drawable cancelFilter = getResources().getDrawable(R.drawable.cross_icon);
            cancelFilter.setColorFilter(
                    Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()),
                    mMode);
            cancelImgtv.setImageDrawable(cancelFilter);
        }catch (Exception e) {
            e.printStackTrace();
        }

        ListView filterList = dialog.findViewById(R.id.grouplistlv);
        // A null or empty option list leaves the dialog list without an adapter.
        if (mGroupData != null && !mGroupData.isEmpty()) {
            EventsFilterAdapter adapter = new EventsFilterAdapter(activity, mGroupData);
            filterList.setAdapter(adapter);
        }

        cancelImgtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        saveTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Joins, in list order and with commas, the ids of options whose selected value is
                // 1; selecting ids 4 and 9 gives 4,9. With nothing selected an empty string is
                // sent. The reply arrives in sendFilter.
                String filterVal = "";
                if (mGroupData != null && !mGroupData.isEmpty()) {
                    for(int i=0; i<mGroupData.get(0).values.size(); i++) {
                        if (mGroupData.get(0).values.get(i).selected == 1) {
                            if (filterVal.trim().length() == 0) {
                                filterVal += mGroupData.get(0).values.get(i).id;
                            } else {
                                filterVal += "," + mGroupData.get(0).values.get(i).id;
                            }
                        }
                    }
                }
                GroupController mGroupsController  =
                        new GroupController(mActivity, "sendFilter");
                mGroupsController.sendEventFilterIDS(filterVal.trim());
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Callback after the filter ids have been sent. It reloads the current tab from page 0 so the
     * new filter applies.
     */
    public void sendFilter(Object data) {
        retrieveEvents();
    }
}
