/*
 * Pairs a list of Feeds entries with one text flag, showPostIcon, held as a String.
 */
package com.cytalin.campusgroupsapp.model;

import java.util.List;

public class FeedDetail {
    public String showPostIcon;

    public List<Feeds> feeds;
}
