/*
 * Shows one button whose label reflects the event's RSVP-at-door status from the launching intent,
 * and hands that status back to the caller as the activity result. The caller supplies "EventId"
 * and "RSVPStatus" extras. Tapping the button sends a toggle through EventsController, flips the
 * local status and finishes through finishChooser, which returns the status with RESULT_OK.
 */
package com.cytalin.campusgroupsapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.controller.EventsController;

public class ActivityRSVPAtDoor extends AppCompatActivity {

    private Button btEnableRsvp;
    private int mRSVPStatus;
    private String mEventId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_rsvp_at_door_layout);

        prepareViewControls();
    }

    private void prepareViewControls() {
        btEnableRsvp = (Button) findViewById(R.id.activity_rsvp_at_door_layout_bt_rsvp_enable);

        mEventId = getIntent().getStringExtra("EventId");
        mRSVPStatus = getIntent().getIntExtra("RSVPStatus", 0);
        // Status 1 offers to disable. 0, the default when the extra is absent, or any other value
        // offers to enable.
        btEnableRsvp.setText(mRSVPStatus == 1 ? "Disable RSVP at the door" : "Enable RSVP at the door");
    }

    public void finishChooser(View v) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("RSVPStatus", mRSVPStatus);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public void toggleRsvpAtDoor(View v) {
        //Toggle RSVP at the door for this event
        new EventsController(this, null).toggleRSVP(mEventId);
        //Update local state
        mRSVPStatus = mRSVPStatus == 1 ? 0 : 1;

        // The caller receives the flipped value, so 1 comes back as 0 and 0 comes back as 1.
        finishChooser(v);
    }

    @Override
    public void onBackPressed() {
        // Back finishes without a result intent, so the caller gets RESULT_CANCELED and no status.
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
