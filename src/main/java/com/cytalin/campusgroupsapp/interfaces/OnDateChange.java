/*
 * Listener that receives a changed date as a Joda-Time DateTime.
 */
package com.cytalin.campusgroupsapp.interfaces;

import org.joda.time.DateTime;

public interface OnDateChange {
    void onDateChange(DateTime date);
}
