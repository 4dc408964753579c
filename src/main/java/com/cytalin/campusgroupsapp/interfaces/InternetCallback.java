/*
 * No-argument listener signalled on an internet state change, with no payload.
 */
package com.cytalin.campusgroupsapp.interfaces;

public interface InternetCallback {

    void internetStateChange();
}
