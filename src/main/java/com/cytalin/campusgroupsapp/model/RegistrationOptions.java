package com.cytalin.campusgroupsapp.model;

/**
 * One registration option (ticket type) of an event that a QR check-in can be booked against.
 */
public class RegistrationOptions {

    public String ticketId;

    public String ticketName;
}
