/*
 * Closes the GroupmentEmailActivity it was built with, by calling finish on it, whenever the view
 * it is attached to is clicked.
 */
package com.cytalin.campusgroupsapp.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    GroupmentEmailActivity activity;

    public FinishClickListener(final GroupmentEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
