/*
 * Receives the error text a CommonAsyncTask picks for a failed request.
 */
package com.cytalin.campusgroupsapp.services;

public interface ErrorListener {
    void onError(String error);
}
