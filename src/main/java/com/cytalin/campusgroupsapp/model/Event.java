/*
 * Holds one event's data: group identity, live and count ints, date and time strings, location,
 * descriptions, RSVP details, ticket text and lists, and attendee, schedule, bookmark and officer
 * fields. Most String getters turn a null field into an empty string, so a caller gets "" rather
 * than null for a missing title, date or location. The getters for the header, short link,
 * detailed description, edit url, food, more-details and ticket text return the raw field, which
 * can be null. Int getters return the field unchanged; six fields also have setters, though every
 * field is public.
 */
package com.cytalin.campusgroupsapp.model;

import java.util.List;

public class Event {

    public String id;

    public String club_id;

    public String groupName;

    public String groupLogoUrl;

    public String title;

    public String eventHeader;

    /**
     * These flags and counts are ints, so an unset value reads as 0 and the getters below pass it
     * through as is.
     */
    public int isLive;

    public int activityFeedCount;

    public int agendaEventsCount;

    public int speakersCount;

    public int hasTickets;

    public int ticketsSold;

    public int ticketsCount;

    public String eventFlyer;

    public String eventDate;

    public String startTime;

    public String endTime;

    public String eventDateStr;

    public String eventEndDateStr;

    public String location;

    public String eventDescription;

    public String eventDetailedDescription;

    public String event_location;

    public String eventType;

    public String timezone;

    public String rsvpLink;

    public String rsvpStatus;

    public String calendarDate;

    public String shortLink;

    public String event_more_details_description;

    public String event_food_provided;

    public String event_food_description;

    public String event_ticket_description;

    public String event_ticket_title;

    /**
     * Neither list has a getter; callers read the public fields directly and must allow for null.
     */
    public List<Member> sixAttendees;

    public List<Tickets> tickets;

    /**
     * myschedule, bookmarked and isOfficer have no getters and are read straight from the fields.
     */
    public int myschedule;

    public int bookmarked;

    public String editEventUrl;

    public int isOfficer;

    /**
     * Null-safe: a title that is null comes back as "", never null.
     */
    public String getTitle() {
        return title==null?"":title;
    }

    /**
     * Returns the raw field, so it is null when unset, with no empty-string fallback.
     */
    public String getShortLink() {
        return shortLink;
    }

    public void setShortLink(String shortLink) {
        this.shortLink = shortLink;
    }

    public String getEvent_more_details_description() {
        return event_more_details_description;
    }

    public void setEvent_more_details_description(String event_more_details_description) {
        this.event_more_details_description = event_more_details_description;
    }

    public String getEvent_food_provided() {
        return event_food_provided;
    }

    public void setEvent_food_provided(String event_food_provided) {
        this.event_food_provided = event_food_provided;
    }

    public String getEvent_food_description() {
        return event_food_description;
    }

    public void setEvent_food_description(String event_food_description) {
        this.event_food_description = event_food_description;
    }

    public String getEventHeader() {
        return eventHeader;
    }

    public void setEventHeader(String eventHeader) {
        this.eventHeader = eventHeader;
    }

    public String getId() {
        return id==null?"":id;
    }

    public String getClub_id() {
        return club_id==null?"":club_id;
    }

    public String getGroupName() {
        return groupName==null?"":groupName;
    }

    public String getGroupLogoUrl() {
        return groupLogoUrl==null?"":groupLogoUrl;
    }

    /**
     * Both branches of isLive==0?0:isLive yield isLive, so 0 gives 0 and 1 gives 1; the six int
     * getters below behave the same way.
     */
    public int getIsLive() {
        return isLive==0?0:isLive;
    }

    public int getActivityFeedCount() {
        return activityFeedCount==0?0:activityFeedCount;
    }

    public int getAgendaEventsCount() {
        return agendaEventsCount==0?0:agendaEventsCount;
    }

    public int getSpeakersCount() {
        return speakersCount==0?0:speakersCount;
    }

    public int getHasTickets() {
        return hasTickets==0?0:hasTickets;
    }

    public int getTicketsSold() {
        return ticketsSold==0?0:ticketsSold;
    }

    public int getTicketsCount() {
        return ticketsCount==0?0:ticketsCount;
    }

    public String getEventFlyer() {
        return eventFlyer==null?"":eventFlyer;
    }

    public String getEventDate() {
        return eventDate==null?"":eventDate;
    }

    public String getStartTime() {
        return startTime==null?"":startTime;
    }

    public String getEndTime() {
        return endTime==null?"":endTime;
    }

    public String getEventDateStr() {
        return eventDateStr==null?"":eventDateStr;
    }

    public String getEventEndDateStr() {
        return eventEndDateStr==null?"":eventEndDateStr;
    }

    public String getLocation() {
        return location==null?"":location;
    }

    public String getEventDescription() {
        return eventDescription==null?"":eventDescription;
    }

    /**
     * No null guard here: an unset detailed description returns null, unlike getEventDescription
     * above.
     */
    public String getEventDetailedDescription() {
        return eventDetailedDescription;
    }

    public String getEvent_location() {
        return event_location==null?"":event_location;
    }

    public String getEventType() {
        return eventType==null?"":eventType;
    }

    public String getTimezone() {
        return timezone==null?"":timezone;
    }

    public String getRsvpLink() {
        return rsvpLink==null?"":rsvpLink;
    }

    public String getRsvpStatus() {
        return rsvpStatus==null?"":rsvpStatus;
    }

    public String getCalendarDate() {
        return calendarDate==null?"":calendarDate;
    }

    /**
     * Raw field that can be null; one of the few fields with a matching setter.
     */
    public String getEditEventUrl() {
        return editEventUrl;
    }

    public void setEditEventUrl(String editEventUrl) {
        this.editEventUrl = editEventUrl;
    }

    /**
     * Reads event_ticket_description under a camel-case name; both ticket getters return null when
     * unset and have no setters.
     */
    public String getEventTicketDescription() {
        return event_ticket_description;
    }

    public String getEventTicketTitle() {
        return event_ticket_title;
    }

}
