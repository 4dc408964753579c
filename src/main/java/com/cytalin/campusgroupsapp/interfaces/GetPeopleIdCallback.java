/*
 * Listener handed a person's user id as a String through getPeopleId.
 */
package com.cytalin.campusgroupsapp.interfaces;

public interface GetPeopleIdCallback {

    void getPeopleId(String userId);
}
