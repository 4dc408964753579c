/*
 * Plain holder of public, mutable fields with no logic: ten text values sit beside one list of
 * Event entries.
 */
package com.cytalin.campusgroupsapp.model;

import java.util.List;

public class EventsData {
    public String upcomingEventText;
    public String upcomingEventDate;
    public String upcomingEventButtonText;
    /**
     * The three counts are Strings, so callers must parse them before doing any arithmetic.
     */
    public String going_count;
    public String live_count;
    public String invite_count;
    public String create_event_url;
    public String filter_groups;
    public String roomsUrl;
    public String noEventText;


    public List<Event> events;
}
