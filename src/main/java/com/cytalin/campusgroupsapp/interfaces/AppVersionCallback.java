/*
 * Listener interface that hands its implementer an app version as a double.
 */
package com.cytalin.campusgroupsapp.interfaces;

public interface AppVersionCallback {

    void getVersion(double appVersion);
}
