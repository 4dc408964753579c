/*
 * A side menu entry with its type, name, icon, id, url, counter text and int flags, plus an
 * isSelected flag that defaults to false.
 */
package com.cytalin.campusgroupsapp.model;

public class SideMenuButton {
    public String type;
    public String name;
    public String icon_name;
    public String icon_url;
    public String id;
    public String url;
    public String counter;
    public int colorized;
    public int show;
    public int imporant;

    public boolean isSelected;
}
