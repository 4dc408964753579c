/*
 * Holds a user's first and last name, photo URL, account type and student id as strings, read and
 * written through getters and setters.
 */
package com.cytalin.campusgroupsapp.model;

public class UserLikes {

    /**
     * Each field is a plain string with no validation, null until its setter is called.
     */
    private String FirstName,LastName,PhotoUrl,accountType,studentId;

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getPhotoUrl() {
        return PhotoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        PhotoUrl = photoUrl;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }



}
