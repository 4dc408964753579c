/*
 * Describes one menu button read from JSON: label, type, icon, target url, tracking code, counter
 * text, several int flags, optional sub-buttons and deep-link data. Most fields are filled from
 * JSON keys through SerializedName. isOpen, isExpanded and showIndicator have no annotation, so
 * they keep their default of false unless a setter or a JSON key with their exact field name sets
 * them. It is Serializable, like the MobileMenu that holds a list of these.
 */
package com.cytalin.campusgroupsapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MobileMenuButtons implements Serializable {
    @SerializedName("tracking_code")
    private String tracking_code;
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("type")
    private String type;
    /**
     * show, subbutton, imporant, colorized and subbutton_open are ints taken as sent and default
     * to 0 when absent; this class gives their values no meaning.
     */
    @SerializedName("show")
    private int show;
    @SerializedName("subbutton")
    private int subButton;
    /**
     * The key string is matched exactly against the payload, so it must stay as written even
     * though the field name differs.
     */
    @SerializedName("imporant")
    private int important;
    /**
     * The value= form behaves like the plain form; if the subbuttons key is missing, the list
     * stays null.
     */
    @SerializedName(value = "subbuttons")
    private List<MenuSubButtons> menuSubButtonsList;
    /**
     * counter is held as a String, so any arithmetic on it needs parsing first.
     */
    @SerializedName("counter")
    private String counter;
    @SerializedName("icon_name")
    private String iconName;
    @SerializedName("icon_url")
    private String iconUrl;
    @SerializedName("url")
    private String url;
    @SerializedName("colorized")
    private int colorized;
    /**
     * active is a String, unlike the int flags around it.
     */
    @SerializedName("active")
    private String active;
    @SerializedName("subbutton_open")
    private int subButtonOpen;
    /**
     * isOpen and isExpanded start false and change only when set in code or by a JSON key with
     * exactly this field name.
     */
    private boolean isOpen;
    private boolean isExpanded;
    @SerializedName("deep_link_data")
    private List<DeepLinkData> deepLinkData;
    /**
     * showIndicator follows the same rule: it defaults to false and has no annotated key.
     */
    private boolean showIndicator;

    public String getTracking_code() {
        return tracking_code;
    }

    public void setTracking_code(String tracking_code) {
        this.tracking_code = tracking_code;
    }

    public List<DeepLinkData> getDeepLinkData() {
        return deepLinkData;
    }

    public void setDeepLinkData(List<DeepLinkData> deepLinkData) {
        this.deepLinkData = deepLinkData;
    }

    public boolean isShowIndicator() {
        return showIndicator;
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    /**
     * Boolean accessors use the is-prefix, and their setters drop it (setOpen, setExpanded),
     * following the JavaBean pattern for boolean fields.
     */
    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImportant() {
        return important;
    }

    public void setImportant(int important) {
        this.important = important;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public int getSubButton() {
        return subButton;
    }

    public void setSubButton(int subButton) {
        this.subButton = subButton;
    }

    public int getSubButtonOpen() {
        return subButtonOpen;
    }

    public void setSubButtonOpen(int subButtonOpen) {
        this.subButtonOpen = subButtonOpen;
    }

    /**
     * Returns the stored list reference, which is null when the subbuttons key was absent.
     */
    public List<MenuSubButtons> getMenuSubButtonsList() {
        return menuSubButtonsList;
    }

    public void setMenuSubButtonsList(List<MenuSubButtons> menuSubButtonsList) {
        this.menuSubButtonsList = menuSubButtonsList;
    }

    public String getCounter() {
        return counter;
    }

    public void setCounter(String counter) {
        this.counter = counter;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getColorized() {
        return colorized;
    }

    public void setColorized(int colorized) {
        this.colorized = colorized;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }
}
