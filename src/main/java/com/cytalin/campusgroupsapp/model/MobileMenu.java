/*
 * Holds one JSON menu payload: a person's profile fields, an ad image, a notification count, a
 * list of buttons, a list of bottom-menu entries and four open_webview values. Gson fills the
 * fields through their SerializedName keys. The getters and setters only copy values in and out,
 * with no checks. It implements Serializable, so a whole menu and its nested lists can go through
 * Java serialization, but only if the runtime lists and their elements are serializable too.
 */
package com.cytalin.campusgroupsapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MobileMenu implements Serializable {
    /**
     * The four open_webview values are separate strings, each read from its own key; nothing here
     * links them or checks that they arrive together.
     */
    @SerializedName("open_webview")
    private String open_webview;
    @SerializedName("open_webview_icon_url")
    private String open_webview_icon_url;
    @SerializedName("open_webview_message")
    private String open_webview_message;
    @SerializedName("open_webview_title")
    private String open_webview_title;
    /**
     * The int fields id, defaultEventToggle and notificationCount stay 0 when their key is missing
     * or null, so 0 cannot be told apart from an absent value.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("lastName")
    private String lastName;
    @SerializedName("photoUrl")
    private String photoUrl;
    @SerializedName("email")
    private String email;
    @SerializedName("accountType")
    private String accountType;
    /**
     * yearOfGraduation is stored as text, so any numeric comparison needs parsing first.
     */
    @SerializedName("yearOfGraduation")
    private String yearOfGraduation;
    @SerializedName("adImage")
    private String adImage;
    @SerializedName("defaultEventToggle")
    private int defaultEventToggle;
    /**
     * The field name differs from the JSON key notifCount, and only the annotation binds the two;
     * renaming the field is safe only while the annotation stays.
     */
    @SerializedName("notifCount")
    private int notificationCount;
    /**
     * buttons and bottom_menu bind to renamed fields in the same way; either list is null, not
     * empty, when its key is absent, so callers must check before iterating.
     */
    @SerializedName("buttons")
    private List<MobileMenuButtons> mobileMenuButtonsList;
    @SerializedName("bottom_menu")
    private List<MobileBottomMenu> mobileBottomMenuList;
    @SerializedName("editProfileUrl")
    private String editProfileUrl;

    public String getEditProfileUrl() {
        return editProfileUrl;
    }

    public void setEditProfileUrl(String editProfileUrl) {
        this.editProfileUrl = editProfileUrl;
    }

    public String getOpen_webview_title() {
        return open_webview_title;
    }

    public void setOpen_webview_title(String open_webview_title) {
        this.open_webview_title = open_webview_title;
    }

    public String getOpen_webview_message() {
        return open_webview_message;
    }

    public void setOpen_webview_message(String open_webview_message) {
        this.open_webview_message = open_webview_message;
    }

    public String getOpen_webview_icon_url() {
        return open_webview_icon_url;
    }

    public void setOpen_webview_icon_url(String open_webview_icon_url) {
        this.open_webview_icon_url = open_webview_icon_url;
    }

    public String getOpen_webview() {
        return open_webview;
    }

    public void setOpen_webview(String open_webview) {
        this.open_webview = open_webview;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getYearOfGraduation() {
        return yearOfGraduation;
    }

    public void setYearOfGraduation(String yearOfGraduation) {
        this.yearOfGraduation = yearOfGraduation;
    }

    public String getAdImage() {
        return adImage;
    }

    public void setAdImage(String adImage) {
        this.adImage = adImage;
    }

    public int getDefaultEventToggle() {
        return defaultEventToggle;
    }

    public void setDefaultEventToggle(int defaultEventToggle) {
        this.defaultEventToggle = defaultEventToggle;
    }

    public int getNotificationCount() {
        return notificationCount;
    }

    public void setNotificationCount(int notificationCount) {
        this.notificationCount = notificationCount;
    }

    /**
     * Returns the stored list itself, so edits made through the returned list change this menu.
     */
    public List<MobileMenuButtons> getMobileMenuButtonsList() {
        return mobileMenuButtonsList;
    }

    /**
     * Stores the given reference without copying it; later changes to the caller's list show up
     * here.
     */
    public void setMobileMenuButtonsList(List<MobileMenuButtons> mobileMenuButtonsList) {
        this.mobileMenuButtonsList = mobileMenuButtonsList;
    }

    public List<MobileBottomMenu> getMobileBottomMenuList() {
        return mobileBottomMenuList;
    }

    public void setMobileBottomMenuList(List<MobileBottomMenu> mobileBottomMenuList) {
        this.mobileBottomMenuList = mobileBottomMenuList;
    }
}
