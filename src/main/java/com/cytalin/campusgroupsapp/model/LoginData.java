/*
 * Login reply holder: a success flag, an errors object of type Error, a student id and a mobile
 * token.
 */
package com.cytalin.campusgroupsapp.model;

public class LoginData {
    public boolean success;
    public Error errors;
    public String student_id;
    public String mobile_token;

}
