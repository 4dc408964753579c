/*
 * Pairs a student id with a picture reference, both as Strings.
 */
package com.cytalin.campusgroupsapp.model;

public class Member {
    public String studentId;
    public String pic;
}
