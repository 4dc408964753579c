/*
 * One privacy option with its level, name, icon url and redirect flag; selected starts false.
 */
package com.cytalin.campusgroupsapp.model;

import java.io.Serializable;

public class PrivacyLevels implements Serializable {
    public String privacy_level;
    public String name;
    public String icon_url;
    public boolean redirect;
    public boolean selected = false;

}
