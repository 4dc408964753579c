/*
 * QR code wallet details, all stored as strings, including balance, deactivated and isAdmin.
 */
package com.cytalin.campusgroupsapp.model;

public class QrCodeWallet {
    public String qrcode;
    public String qrcodeNumber;
    public String balance;
    public String currency;
    public String studentUID;
    public String studentID;
    public String deactivated;
    public String isAdmin;
}
