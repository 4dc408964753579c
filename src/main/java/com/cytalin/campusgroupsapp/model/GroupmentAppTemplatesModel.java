/*
 * Serializable result holder: a success flag, a message and a list of AppTemplatesModel entries,
 * each read and written through a plain getter and setter.
 */
package com.cytalin.campusgroupsapp.model;

import java.io.Serializable;
import java.util.List;

public class GroupmentAppTemplatesModel implements Serializable {
    private boolean success;
    /**
     * Package-private, unlike the other two, so code in the same package can reach it without the
     * accessors.
     */
    String message;
    private List<AppTemplatesModel> app_templates;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<AppTemplatesModel> getApp_templates() {
        return app_templates;
    }

    /**
     * Stores the caller's list reference without copying it.
     */
    public void setApp_templates(List<AppTemplatesModel> app_templates) {
        this.app_templates = app_templates;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
