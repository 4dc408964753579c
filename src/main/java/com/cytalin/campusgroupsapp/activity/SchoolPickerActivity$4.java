package com.cytalin.campusgroupsapp.activity;

import android.content.Intent;
import android.view.View;

class SchoolPickerActivity$4 implements View.OnClickListener {
    final SchoolPickerActivity activity;

    SchoolPickerActivity$4(SchoolPickerActivity activity) {
        this.activity = activity;
    }

    /**
     * Opens the first step of group creation from the picker.
     */
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, CreateGroupStepOneActivity.class));
    }
}
