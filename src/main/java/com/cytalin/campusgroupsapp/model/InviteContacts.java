package com.cytalin.campusgroupsapp.model;

/**
 * One phone contact offered for an invite: name, number and email, the id of the contacts data
 * row holding its photo, and whether the admin has ticked it.
 */
public class InviteContacts {
    private String name;
    private String number;
    private String email;
    private int photo_Id;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getPhoto_Id() {
        return photo_Id;
    }

    public void setPhoto_Id(int photo_Id) {
        this.photo_Id = photo_Id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
