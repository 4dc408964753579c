/*
 * Listener asked to change events for a given Joda-Time DateTime.
 */
package com.cytalin.campusgroupsapp.interfaces;

import org.joda.time.DateTime;

public interface UpcomingEvents {

    void changeEvents(DateTime calendar);
}
