/*
 * Check-in data for one person at one event: event id, name, photo and colours, the person's
 * names, picture, status and account type, ticket details, and check-in and at-the-door counts,
 * each mapped from an identically named JSON key.
 */
package com.cytalin.campusgroupsapp.model;

import com.google.gson.annotations.SerializedName;

public class Event_Swipe {

    @SerializedName("eventId")
    public String eventId;

    @SerializedName("eventName")
    public String eventName;

    @SerializedName("eventPhotoUrl")
    public String eventPhotoUrl;

    @SerializedName("checkinColor")
    public String checkinColor;

    /**
     * An int rather than a boolean; with the implicit no-arg constructor a missing key leaves 0,
     * as it does for the counts below.
     */
    @SerializedName("addUserBtn")
    public int addUserBtn;

    @SerializedName("firstName")
    public String firstName;

    @SerializedName("lastName")
    public String lastName;

    @SerializedName("pictureUrl")
    public String pictureUrl;

    @SerializedName("checkinStatus")
    public String checkinStatus;

    @SerializedName("accountType")
    public String accountType;

    @SerializedName("memberColor")
    public String memberColor;

    @SerializedName("eventDate")
    public String eventDate;

    @SerializedName("yog")
    public String yog;

    @SerializedName("nbCheckedIn")
    public int nbCheckedIn;

    @SerializedName("nbNotCheckedIn")
    public int nbNotCheckedIn;

    @SerializedName("nbTicketsSold")
    public int nbTicketsSold;

    @SerializedName("ticketName")
    public String ticketName;

    /**
     * ticketPrice is a String here, unlike EventTicket's Long price, so it must be parsed before
     * any arithmetic.
     */
    @SerializedName("ticketPrice")
    public String ticketPrice;

    @SerializedName("memberStatus")
    public String memberStatus;

    @SerializedName("allowAtTheDoor")
    public int allowAtTheDoor;

    @SerializedName("nbAtTheDoor")
    public int nbAtTheDoor;
}
