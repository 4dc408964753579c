package com.cytalin.campusgroupsapp.model;

import java.io.Serializable;

/**
 * A student's QR code as the QR code service sends it: qrcode is the address of the code's image.
 */
public class QRCodeModel implements Serializable {

    private String qrcode;

    public String getQrcode() {
        return qrcode;
    }
}
