/*
 * Three no-argument hooks, one each for camera, calendar and audio permission checks.
 */
package com.cytalin.campusgroupsapp.interfaces;

public interface PermissionsCallback {
    void cameraPermissionCheck();
    void calendarPermissionCheck();
    void audioPermissionCheck();
}
