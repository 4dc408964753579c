/*
 * No-argument hook to reset search views, with no position parameter.
 */
package com.cytalin.campusgroupsapp.interfaces;

public interface ResetSearchView {
    public void resetSearchViews();
}
