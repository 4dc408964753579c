/*
 * Asks whether a cancellation applies to all tickets or to this one only, and returns the choice
 * to the calling activity as a result. It reuses the photo chooser layout and relabels its two
 * buttons, so each button's meaning comes from its id, not from the layout's naming.
 */
package com.cytalin.campusgroupsapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.cytalin.campusgroupsapp.R;

public class CancelTicketsOptionsActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String OPTION_ALL = "AllTickets";
    public static final String OPTION_SELECTED = "ThisTicket";
    private Button btAllTickets;
    private Button btThisTicket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The photo chooser layout supplies the two buttons, and prepareViewControls renames them.
        setContentView(R.layout.activity_photochooser_layout);
        prepareViewControls();
    }

    private void prepareViewControls() {
        btAllTickets= (Button) findViewById(R.id.activity_photochooser_layout_bt_takePhotoButton);
        btThisTicket= (Button) findViewById(R.id.activity_photochooser_layout_bt_choose_photos_Button);

        btAllTickets.setText("All Tickets");
        btThisTicket.setText("This Ticket Only");
        btAllTickets.setOnClickListener(this);
        btThisTicket.setOnClickListener(this);
    }

    /**
     * Closes the chooser with a fade transition.
     */
    public void finishChooser(View v) {
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Returns the chosen cancel option (all tickets or this ticket only)
     * to the caller and closes the chooser.
     *
     * @param v Clicked view
     */

    @Override
    public void onClick(View v) {
        // The intent only carries the "CancelOption" extra back through setResult; it is never
        // started.
        Intent intent = new Intent(this, LandingPageActivity.class);
        switch (v.getId()) {
            case R.id.activity_photochooser_layout_bt_takePhotoButton:
                intent.putExtra("CancelOption", OPTION_ALL);
                break;
            case R.id.activity_photochooser_layout_bt_choose_photos_Button:
                intent.putExtra("CancelOption", OPTION_SELECTED);
                break;
        }

        // A click from any other id still returns OK, but with no "CancelOption" extra.
        setResult(Activity.RESULT_OK, intent);
        finish();

    }
}
