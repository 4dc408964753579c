/*
 * Groups notification feed settings into two labelled lists of FeedsSettings, one for campus feeds
 * and one for group feeds. There are no SerializedName annotations, so under name-based JSON
 * binding the underscore field names are the keys, and renaming a field breaks that binding. Both
 * lists stay null when absent.
 */
package com.cytalin.campusgroupsapp.model;

import java.util.List;

public class NotificationSettings {
    private String campus_feeds_label;
    private String group_feeds_label;
    private List<FeedsSettings> campus_feeds;
    private List<FeedsSettings> group_feeds;

    public String getCampus_feeds_label() {
        return campus_feeds_label;
    }

    public void setCampus_feeds_label(String campus_feeds_label) {
        this.campus_feeds_label = campus_feeds_label;
    }

    public String getGroup_feeds_label() {
        return group_feeds_label;
    }

    public void setGroup_feeds_label(String group_feeds_label) {
        this.group_feeds_label = group_feeds_label;
    }

    public List<FeedsSettings> getCampus_feeds() {
        return campus_feeds;
    }

    public void setCampus_feeds(List<FeedsSettings> campus_feeds) {
        this.campus_feeds = campus_feeds;
    }

    public List<FeedsSettings> getGroup_feeds() {
        return group_feeds;
    }

    public void setGroup_feeds(List<FeedsSettings> group_feeds) {
        this.group_feeds = group_feeds;
    }
}
