/*
 * Attendee data: identity, photo, student type, check-in and ticket figures, plus a private
 * slide-option flag reached only through its getter and setter.
 */
package com.cytalin.campusgroupsapp.model;

public class Attendee {

    public String id;

    public String firstName;

    public String lastName;

    public String photoUrl;

    public String studentType;

    public String yog;

    public int checkedIn;

    public int rsvpAtTheDoor;

    public String pic;

    public int nbTicketsSold;

    public String ticketName;

    public String ticketPrice;

    public String paypalUid;

    public int nbCheckedIn;

    public int nbNotCheckedIn;

    /**
     * Starts false, and only isSlideOptionOpen and setSlideOptionOpen read or change it.
     */
    private boolean slideOptionOpen;

    public boolean isSlideOptionOpen() {
        return slideOptionOpen;
    }

    public void setSlideOptionOpen(boolean slideOptionOpen) {
        this.slideOptionOpen = slideOptionOpen;
    }
}
