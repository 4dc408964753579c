/*
 * Ticket definition whose price, quantity and number are boxed Long values, so each can be null.
 */
package com.cytalin.campusgroupsapp.model;

public class EventTicket {

    public String ticketId;

    public String ticketName;

    public Long ticketPrice;

    public Long ticketQuantity;

    public String ticketPrivacy;

    public Long ticketNumber;
}
