/*
 * The side menu payload: profile fields, an ad image, a notification count and the list of
 * SideMenuButton entries. notifCount starts at 0, which matches the int default.
 */
package com.cytalin.campusgroupsapp.model;

import java.util.List;

public class SideMenuData {
    public String id;
    public String firstName;
    public String lastName;
    public String photoUrl;
    public String email;
    public String accountType;
    public String yearOfGraduation;
    public String adImage;
    public int notifCount = 0;
    public List<SideMenuButton> buttons;
}
