/*
 * Serializable item holding a title, a list of FeedTopDataButton entries and an int separator
 * flag. Its private fields are reached only through plain getters and setters.
 */
package com.cytalin.campusgroupsapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FeedTopDataItem implements Serializable {

    /**
     * The JSON key is "slider", not "title", so renaming the field is harmless but changing the
     * annotation changes which key fills it.
     */
    @SerializedName("slider")
    private String title;

    @SerializedName("buttons")
    private List<FeedTopDataButton> feedTopDataButtonList;

    /**
     * An int read from "add_separator"; an absent key leaves it at 0.
     */
    @SerializedName("add_separator")
    private int addSeparator;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<FeedTopDataButton> getFeedTopDataButtonList() {
        return feedTopDataButtonList;
    }

    /**
     * Keeps the caller's list reference as is, so later changes to that list show through the
     * getter.
     */
    public void setFeedTopDataButtonList(List<FeedTopDataButton> feedTopDataButtonList) {
        this.feedTopDataButtonList = feedTopDataButtonList;
    }

    public int getAddSeparator() {
        return addSeparator;
    }

    public void setAddSeparator(int addSeparator) {
        this.addSeparator = addSeparator;
    }
}
