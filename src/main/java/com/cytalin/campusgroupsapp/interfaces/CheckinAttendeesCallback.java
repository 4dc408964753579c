package com.cytalin.campusgroupsapp.interfaces;

/**
 * Callback fired when a check-in attendee row is clicked, carrying the row position and new state.
 */
public interface CheckinAttendeesCallback {

    void onCheckinAttendeeClick(int position , int state , boolean editBorderBackground);
}
