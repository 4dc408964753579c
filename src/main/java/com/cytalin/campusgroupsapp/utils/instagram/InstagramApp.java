package com.cytalin.campusgroupsapp.utils.instagram;

/**
 * Instagram account of the user, for sharing posts there. WritePostFragment keeps one; sharing to
 * Instagram is only switched on and off there and sent with the post, so nothing of it is used
 * yet.
 */
public class InstagramApp {
}
