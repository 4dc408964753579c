package com.cytalin.campusgroupsapp;

/**
 * Holds permission name constants for this app.
 */
public final class Manifest {
  public static final class permission {
    /**
     * Allows an application to receive Maps messages from the
     *           Maps application.
     */
    public static final String MAPS_RECEIVE="com.cytalin.yale.permission.MAPS_RECEIVE";
    /**
     * Platform flashlight permission name, kept alongside the app-specific one.
     */
    public static final String FLASHLIGHT="android.permission.FLASHLIGHT";
  }
}
