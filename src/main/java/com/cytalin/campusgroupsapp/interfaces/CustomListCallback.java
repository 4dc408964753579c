/*
 * Listener asked to reset search views, given an int position.
 */
package com.cytalin.campusgroupsapp.interfaces;

public interface CustomListCallback {

    void resetSearchViews(int position);
}
