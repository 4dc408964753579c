package com.cytalin.campusgroupsapp.activity;

import android.view.View;

/**
 * Click handler that closes the school picker.
 */
class SchoolPickerActivity$3 implements View.OnClickListener {
    final SchoolPickerActivity activity;

    SchoolPickerActivity$3(SchoolPickerActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.finish();
    }
}
