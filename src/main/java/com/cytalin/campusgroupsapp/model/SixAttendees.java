/*
 * Pairs an attendee's student id with a picture reference.
 */
package com.cytalin.campusgroupsapp.model;

public class SixAttendees {
    public String studentId;
    public String pic;
}
