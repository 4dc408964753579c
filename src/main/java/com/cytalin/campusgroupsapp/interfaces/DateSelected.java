/*
 * Listener that receives a selected date as a Joda-Time DateTime.
 */
package com.cytalin.campusgroupsapp.interfaces;

import org.joda.time.DateTime;

public interface DateSelected {
    void onDateSelected(DateTime selectedDate);
}
