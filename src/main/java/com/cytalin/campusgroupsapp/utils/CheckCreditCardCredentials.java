package com.cytalin.campusgroupsapp.utils;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the card number out of the raw text of a magnetic stripe swipe: from track 1
 * ("%B<number>^<name>^<data>?") or, when that track was not read, from track 2
 * (";<number>=<data>?"). A swipe with neither track readable gives null, and the caller asks for
 * another swipe.
 */
public class CheckCreditCardCredentials {

    private static final Pattern TRACK_1 = Pattern.compile("%B(\\d{1,19})\\^");
    private static final Pattern TRACK_2 = Pattern.compile(";(\\d{1,19})=");

    public CheckCreditCardCredentials(Context context) {
    }

    public String getCardNumber(String swipeData) {
        Matcher track1 = TRACK_1.matcher(swipeData);
        if (track1.find()) {
            return track1.group(1);
        }
        Matcher track2 = TRACK_2.matcher(swipeData);
        if (track2.find()) {
            return track2.group(1);
        }
        return null;
    }
}
