package com.cytalin.campusgroupsapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the reply to sending the app-builder link or a user invite: the title, message,
 * button label and icon of the popup that tells the admin it was sent.
 */
public class AppBuilderModel {
    @SerializedName("title")
    private String title;
    @SerializedName("message")
    private String message;
    @SerializedName("buttonLabel")
    private String buttonLabel;
    @SerializedName("iconUrl")
    private String iconUrl;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getButtonLabel() {
        return buttonLabel;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
