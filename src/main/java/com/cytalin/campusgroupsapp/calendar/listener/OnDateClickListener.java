package com.cytalin.campusgroupsapp.calendar.listener;

import org.joda.time.DateTime;

/**
 * Interface to pass click event on Months number.
 */
public interface OnDateClickListener {
    /**
     * Called with the tapped day as a Joda DateTime, so implementations get the full date and time
     * rather than just the day number shown in the month grid.
     */
    void onDateClick(DateTime dateTime);
}
