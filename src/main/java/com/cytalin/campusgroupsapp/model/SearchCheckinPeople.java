/*
 * Holds one person from a check-in search result: ids, name, photo, student type and year, links,
 * connection status and a few status strings. The fields are package-private and have public
 * getters and setters that copy values without checks, so code in this package can also reach them
 * directly. Every field is a String, including isAdmin, isUsing and connectionStatus, so callers
 * compare text rather than test booleans or numbers. There are no SerializedName annotations, so
 * under name-based JSON binding each field name is its key, and renaming a field breaks that link.
 */
package com.cytalin.campusgroupsapp.model;

public class SearchCheckinPeople {


    /**
     * id and uid are independent values; no setter derives one from the other.
     */
    String id;
    String uid;
    String firstName;
    String lastName;
    String photoUrl;
    /**
     * studentTypeLookup and studentType are separate strings, and nothing here keeps them
     * consistent with each other.
     */
    String studentTypeLookup;
    String studentType;
    String studentYog;
    String favoriteLink;
    String connectionStatus;
    String editProfileUrl;
    String isAdmin;
    String isUsing;
    String deviceType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getStudentTypeLookup() {
        return studentTypeLookup;
    }

    public void setStudentTypeLookup(String studentTypeLookup) {
        this.studentTypeLookup = studentTypeLookup;
    }

    public String getStudentType() {
        return studentType;
    }

    public void setStudentType(String studentType) {
        this.studentType = studentType;
    }

    public String getStudentYog() {
        return studentYog;
    }

    public void setStudentYog(String studentYog) {
        this.studentYog = studentYog;
    }

    public String getFavoriteLink() {
        return favoriteLink;
    }

    public void setFavoriteLink(String favoriteLink) {
        this.favoriteLink = favoriteLink;
    }

    public String getConnectionStatus() {
        return connectionStatus;
    }

    public void setConnectionStatus(String connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    public String getEditProfileUrl() {
        return editProfileUrl;
    }

    public void setEditProfileUrl(String editProfileUrl) {
        this.editProfileUrl = editProfileUrl;
    }

    public String getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getIsUsing() {
        return isUsing;
    }

    public void setIsUsing(String isUsing) {
        this.isUsing = isUsing;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
