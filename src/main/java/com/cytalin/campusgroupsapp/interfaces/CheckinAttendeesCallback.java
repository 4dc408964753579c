package com.cytalin.campusgroupsapp.interfaces;

/**
 * Callback fired when a check-in attendee row is clicked, carrying the group and child positions.
 */
public interface CheckinAttendeesCallback {

    void onCheckinAttendeeClick(int groupPosition , int childPosition , boolean fromSlideOption);
}
