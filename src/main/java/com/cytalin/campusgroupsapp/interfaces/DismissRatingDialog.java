/*
 * No-argument callback an implementer uses to dismiss a rating dialog.
 */
package com.cytalin.campusgroupsapp.interfaces;

public interface DismissRatingDialog {
    void dismissDialog();
}
