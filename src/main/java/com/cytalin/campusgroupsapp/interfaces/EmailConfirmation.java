/*
 * Listener that receives an email result status as one String.
 */
package com.cytalin.campusgroupsapp.interfaces;

public interface EmailConfirmation {

    void emailResult(String status);
}
