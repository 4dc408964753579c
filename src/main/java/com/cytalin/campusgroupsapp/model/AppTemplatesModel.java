package com.cytalin.campusgroupsapp.model;

import java.io.Serializable;

/**
 * One app template of a template list reply ("app_templates"); Gson fills the fields from the keys
 * of the same names. The list is passed between screens as a Serializable extra. selected is not
 * sent by the server: it marks the tile the user tapped in the template grid.
 */
public class AppTemplatesModel implements Serializable {
    private String app_id;
    private String app_name;
    private String app_screenshot_url;
    private boolean selected;

    public String getApp_id() {
        return app_id;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getApp_screenshot_url() {
        return app_screenshot_url;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
