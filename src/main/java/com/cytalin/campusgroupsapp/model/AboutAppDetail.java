/*
 * Plain data holder for one about-app entry: logo, sentence, button name, type and colour, and
 * contact, email and phone, all strings.
 */
package com.cytalin.campusgroupsapp.model;

public class AboutAppDetail {

    public String logo;

    public String sentence;

    public String btnName;

    public String btnType;

    public String btnColor;

    public String contact;

    public String email;

    public String phone;

}
