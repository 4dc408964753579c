/*
 * Listener told the selected template's position as an int index.
 */
package com.cytalin.campusgroupsapp.interfaces;

public interface TemplateCallback {

    void selectTemplate(int selectedPosition);
}
