package com.cytalin.campusgroupsapp.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A student's badges as the badges service sends them, under the key "badges".
 */
public class BadgesList implements Serializable {

    private ArrayList<Badges> badges;

    public ArrayList<Badges> getBadges() {
        return badges;
    }
}
