/*
 * Listener asked to load a feed for the given topic String.
 */
package com.cytalin.campusgroupsapp.interfaces;

public interface TopicFeedCallback {

    void loadTopicFeed(String topic);
}
