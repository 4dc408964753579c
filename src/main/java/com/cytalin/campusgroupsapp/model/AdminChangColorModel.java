package com.cytalin.campusgroupsapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the reply to an app colour change or app logo upload: whether it succeeded and,
 * when popup is 1, the title, message, button label and icon of the popup that confirms it.
 */
public class AdminChangColorModel {
    @SerializedName("success")
    private boolean success;
    @SerializedName("title")
    private String title;
    @SerializedName("message")
    private String message;
    @SerializedName("buttonLabel")
    private String buttonLabel;
    @SerializedName("iconUrl")
    private String iconUrl;
    @SerializedName("popup")
    private int popup;

    public boolean isSuccess() {
        return success;
    }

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

    public int getPopup() {
        return popup;
    }
}
