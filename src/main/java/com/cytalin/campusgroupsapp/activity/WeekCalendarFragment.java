package com.cytalin.campusgroupsapp.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.calendar.eventbus.BusProvider;
import com.cytalin.campusgroupsapp.calendar.eventbus.Event;
import com.cytalin.campusgroupsapp.calendar.fragment.WeekFragment;
import com.cytalin.campusgroupsapp.calendar.listener.OnDateClickListener;
import com.cytalin.campusgroupsapp.constants.AppConstants;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.Weeks;

/**
 * The week calendar strip that EventsFragment and UserEventsFragment put in their R.id.container:
 * pages of one week each ({@link WeekFragment}), swiped week by week, around the current week.
 * It opens on the week of WeekFragment.selectedDateTime (today when none is set), or on the page
 * kept in AppConstants.pos when that is not -1, and keeps the page shown in AppConstants.pos.
 * AppConstants.dateTime is set to today, which the hosts compare their day with.
 *
 * The host is the fragment that added the strip through its child fragment manager. Once the
 * strip is shown it tells the host its day through onDateChange; a tapped day goes to the host's
 * onDateSelection, after every page has redrawn the new selection.
 */
public class WeekCalendarFragment extends Fragment implements OnDateClickListener {

    /**
     * Weeks reachable on either side of the current week.
     */
    private static final int WEEKS_EACH_SIDE = 520;

    private LocalDate mCurrentWeekStart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_week_calendar, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LocalDate today = LocalDate.now();
        AppConstants.dateTime = today.toDateTimeAtStartOfDay();
        mCurrentWeekStart = weekStart(today);
        if (WeekFragment.selectedDateTime == null) {
            WeekFragment.selectedDateTime = AppConstants.dateTime;
        }

        ViewPager pager = view.findViewById(R.id.week_calendar_pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return WeekFragment.newInstance(mCurrentWeekStart.plusWeeks(position - WEEKS_EACH_SIDE));
            }

            @Override
            public int getCount() {
                return 2 * WEEKS_EACH_SIDE + 1;
            }
        });
        int page = AppConstants.pos;
        if (page < 0 || page > 2 * WEEKS_EACH_SIDE) {
            int weeks = Weeks.weeksBetween(mCurrentWeekStart,
                    weekStart(WeekFragment.selectedDateTime.toLocalDate())).getWeeks();
            page = Math.max(0, Math.min(2 * WEEKS_EACH_SIDE, WEEKS_EACH_SIDE + weeks));
        }
        pager.setCurrentItem(page, false);
        AppConstants.pos = page;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                AppConstants.pos = position;
            }
        });

        Fragment host = getHostFragment();
        if (host instanceof EventsFragment) {
            ((EventsFragment) host).onDateChange(WeekFragment.selectedDateTime);
        } else if (host instanceof UserEventsFragment) {
            ((UserEventsFragment) host).onDateChange(WeekFragment.selectedDateTime);
        }
    }

    /**
     * A day tapped on one of the pages, which has already made it WeekFragment.selectedDateTime.
     */
    @Override
    public void onDateClick(DateTime dateTime) {
        BusProvider.getInstance().post(new Event.InvalidateEvent());
        Fragment host = getHostFragment();
        if (host instanceof EventsFragment) {
            ((EventsFragment) host).onDateSelection(dateTime);
        } else if (host instanceof UserEventsFragment) {
            ((UserEventsFragment) host).onDateSelection(dateTime);
        }
    }

    /**
     * Weeks start on Sunday.
     */
    private static LocalDate weekStart(LocalDate day) {
        return day.minusDays(day.getDayOfWeek() % 7);
    }

    /**
     * The screen that put this strip in its view, through its child fragment manager.
     */
    private Fragment getHostFragment() {
        return getParentFragment();
    }
}
