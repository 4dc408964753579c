/*
 * Wraps a list of CGNotification in the field notifications, which is null when the key is absent.
 */
package com.cytalin.campusgroupsapp.model;

import java.util.List;

public class NotificationsListing {
    public List<CGNotification> notifications;
}
