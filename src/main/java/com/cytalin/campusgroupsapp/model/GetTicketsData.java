/*
 * Holds the event name, time and date as text, plus the list of EventTicket entries.
 */
package com.cytalin.campusgroupsapp.model;

import java.util.List;

public class GetTicketsData {
    public String eventName;
    public String eventTime;
    public String eventDate;
    public List<EventTicket> tickets;
}
