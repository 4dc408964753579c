/*
 * One payment entry read from JSON. Every value is a string, including quantity, amount and date,
 * so any arithmetic or date handling needs parsing first.
 */
package com.cytalin.campusgroupsapp.model;

import com.google.gson.annotations.SerializedName;

public class Payment {
    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;
    @SerializedName("quantity")
    public String quantity;
    @SerializedName("amount")
    public String amount;
    @SerializedName("paymentStatus")
    public String paymentStatus;
    @SerializedName("groupLogoUrl")
    public String groupLogoUrl;
    @SerializedName(value = "paymentDate")
    public String paymentDate;
    @SerializedName("recipient")
    public String recipient;
}
