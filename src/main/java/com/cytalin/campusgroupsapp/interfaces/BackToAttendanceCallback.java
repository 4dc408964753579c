/*
 * Single-method listener told of a back-to-attendance touch, with one boolean transition flag.
 */
package com.cytalin.campusgroupsapp.interfaces;

public interface BackToAttendanceCallback {

    void onBackToAttendanceTouch(boolean transitionState);
}
