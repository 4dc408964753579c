package com.cytalin.campusgroupsapp.model;

import java.util.ArrayList;

/**
 * A wallet's purchase history (mobile_qrcode.aspx?view=details): the address of the wallet's QR
 * code image, its balance and the purchases paid from it.
 */
public class QrCodeListItem {

    private String qrcode;
    private String balance;
    private ArrayList<QrCodeItem> items;

    public String getQrcode() {
        return qrcode;
    }

    public String getBalance() {
        return balance;
    }

    public ArrayList<QrCodeItem> getItems() {
        return items;
    }

    /**
     * One purchase: the product's photo path, name, price and date.
     */
    public static class QrCodeItem {

        private String name;
        private String photo;
        private String price;
        private String date;

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getPrice() {
            return price;
        }

        public String getDate() {
            return date;
        }
    }
}
