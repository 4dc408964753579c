package com.cytalin.campusgroupsapp.services;

/**
 * Thrown by HttpRequestService when a request can't be made (no network, or not a GET); its
 * message is set after it is created and is the text to show the user.
 */
public class CustomException extends Exception {
    private String message;

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
