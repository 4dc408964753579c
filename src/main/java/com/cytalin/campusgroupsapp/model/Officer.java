/*
 * A public-field record of an officer: ids, club, name, position, email, photo and bio, all stored
 * as strings.
 */
package com.cytalin.campusgroupsapp.model;

public class Officer {
    public String id;
    public String clubId;
    public String clubName;
    public String studentId;
    public String firstName;
    public String lastName;
    public String position;
    public String email;
    public String photoUrl;
    public String bio;
}
