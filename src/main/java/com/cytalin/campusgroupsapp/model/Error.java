/*
 * Error data carrying only a reason string; inside this package the name shadows java.lang.Error.
 */
package com.cytalin.campusgroupsapp.model;

public class Error {

    public String reason;
}
