/*
 * Plain holder for one ticket's details; every value, even quantity and amount, is kept as a
 * string.
 */
package com.cytalin.campusgroupsapp.model;

public class Tickets {

    public String eventName;
    public String eventDateTime;
    public String ticketName;
    public String name;
    public String quantity;
    public String amount;
    public String qrCode;
    public String checkin;
    public String purchaseDate;
    public String paypalUid;
}
