/*
 * Listener that gets an InviteContacts entry, whether it is now selected, and its list position.
 */
package com.cytalin.campusgroupsapp.interfaces;

import com.cytalin.campusgroupsapp.model.InviteContacts;

public interface InviteCallback {

    void onFriendSelected(InviteContacts inviteContacts, boolean isSelected, int position);
}
