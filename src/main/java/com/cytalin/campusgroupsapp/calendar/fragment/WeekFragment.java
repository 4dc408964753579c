package com.cytalin.campusgroupsapp.calendar.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.calendar.eventbus.BusProvider;
import com.cytalin.campusgroupsapp.calendar.eventbus.Event;
import com.cytalin.campusgroupsapp.calendar.listener.OnDateClickListener;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.squareup.otto.Subscribe;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * One page of the week calendar strip: the seven days from the start date it is given, each with
 * its short day name and its number. The selected day is drawn on a disc of the header colour and
 * today in the header colour. A tapped day becomes the selected day and is reported to the parent
 * fragment, which must implement {@link OnDateClickListener}. The page redraws when the event bus
 * posts an {@link Event.InvalidateEvent}.
 */
public class WeekFragment extends Fragment {

    /**
     * The day selected on the strip, shared by every page and by the screens that host the strip.
     * The hosts set it before they rebuild the strip, so the new strip opens on that day.
     */
    public static DateTime selectedDateTime;

    private static final String ARG_START_DATE = "startDate";
    private static final int DAYS_IN_WEEK = 7;

    private LocalDate mStartDate;
    private final TextView[] mDayNumbers = new TextView[DAYS_IN_WEEK];

    /**
     * A page for the week that starts on weekStart.
     */
    public static WeekFragment newInstance(LocalDate weekStart) {
        WeekFragment fragment = new WeekFragment();
        Bundle args = new Bundle();
        args.putString(ARG_START_DATE, weekStart.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mStartDate = LocalDate.parse(getArguments().getString(ARG_START_DATE));
        View rootView = inflater.inflate(R.layout.fragment_week, container, false);
        LinearLayout llDays = rootView.findViewById(R.id.week_days_ll);
        for (int i = 0; i < DAYS_IN_WEEK; i++) {
            final LocalDate day = mStartDate.plusDays(i);
            View dayView = inflater.inflate(R.layout.week_day_item, llDays, false);
            ((TextView) dayView.findViewById(R.id.week_day_item_tv_name))
                    .setText(day.dayOfWeek().getAsShortText(Locale.getDefault()));
            mDayNumbers[i] = dayView.findViewById(R.id.week_day_item_tv_number);
            mDayNumbers[i].setText(String.valueOf(day.getDayOfMonth()));
            dayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DateTime dateTime = day.toDateTimeAtStartOfDay();
                    selectedDateTime = dateTime;
                    ((OnDateClickListener) getParentFragment()).onDateClick(dateTime);
                }
            });
            llDays.addView(dayView);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        drawDays();
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onInvalidate(Event.InvalidateEvent event) {
        drawDays();
    }

    /**
     * Marks the selected day and today among the seven day numbers.
     */
    private void drawDays() {
        int headerColor = Color.parseColor(AppSharedPreferences.getInstance(getActivity()).getHeaderColor());
        LocalDate selected = selectedDateTime == null ? null : selectedDateTime.toLocalDate();
        LocalDate today = LocalDate.now();
        for (int i = 0; i < DAYS_IN_WEEK; i++) {
            LocalDate day = mStartDate.plusDays(i);
            if (day.equals(selected)) {
                GradientDrawable disc = new GradientDrawable();
                disc.setShape(GradientDrawable.OVAL);
                disc.setColor(headerColor);
                mDayNumbers[i].setBackground(disc);
                mDayNumbers[i].setTextColor(Color.WHITE);
            } else {
                mDayNumbers[i].setBackground(null);
                mDayNumbers[i].setTextColor(day.equals(today) ? headerColor
                        : ContextCompat.getColor(getActivity(), R.color.week_day_text));
            }
        }
    }
}
