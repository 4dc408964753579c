package com.cytalin.campusgroupsapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of one entry of the "demo_request" reply: the texts and mail logo shown in the
 * dialog that confirms a demo request was sent.
 */
public class RequestSuccessModel implements Serializable {
    @SerializedName("firstMessage")
    private String firstMessage;
    @SerializedName("secondMessage")
    private String secondMessage;
    @SerializedName("btnMsg")
    private String btnMsg;
    @SerializedName("mailLogo")
    private String mailLogo;

    public String getFirstMessage() {
        return firstMessage;
    }

    public String getSecondMessage() {
        return secondMessage;
    }

    public String getBtnMsg() {
        return btnMsg;
    }

    public String getMailLogo() {
        return mailLogo;
    }
}
