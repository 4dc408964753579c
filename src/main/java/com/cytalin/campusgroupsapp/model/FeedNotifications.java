/*
 * Wraps a single list of NotificationSettings entries and has no other fields or behavior.
 */
package com.cytalin.campusgroupsapp.model;

import java.util.List;

public class FeedNotifications {
    public List<NotificationSettings> notificationData;
}
