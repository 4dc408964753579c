/*
 * Attendee data with an int door-RSVP value and two separate Attendee lists, people and attendees.
 */
package com.cytalin.campusgroupsapp.model;

import java.util.List;

public class AttendeesDetail {

    public int rsvpAtTheDoor;

    public List<Attendee> people;

    public List<Attendee> attendees;
}
