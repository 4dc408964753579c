/*
 * Listener that receives a group response as one String value.
 */
package com.cytalin.campusgroupsapp.interfaces;

public interface CreateGroupCallback {

    void groupResponse(String response);
}
