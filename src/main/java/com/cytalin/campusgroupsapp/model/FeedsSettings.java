package com.cytalin.campusgroupsapp.model;

/**
 * One feed in the notification settings (campus_feeds / group_feeds). Gson reads the private
 * fields, so the JSON keys are the field names: "id" (numeric string), "name", "active" (0 or 1).
 */
public class FeedsSettings {
    private String id;
    private String name;
    private int active;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getActive() {
        return active;
    }
}
