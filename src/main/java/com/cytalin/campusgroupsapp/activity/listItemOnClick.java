package com.cytalin.campusgroupsapp.activity;

import com.cytalin.campusgroupsapp.model.CGPeople;

/**
 * Receives the person of a tapped row in the participants list (AdapterParticipantsList), so the
 * screen that shows the list (AddParticipantsFragment) can pick that person.
 */
public interface listItemOnClick {

    void onClick(CGPeople people);
}
