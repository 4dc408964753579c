/*
 * Returns the user's choice to the caller as the "ChoosedOption" result extra, set to Deactivate,
 * Sync or None. Every button sets RESULT_OK and finishes with a fade. The Sync button and its
 * separator are hidden when the caller's "isAdmin" extra equals "0".
 */
package com.cytalin.campusgroupsapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.cytalin.campusgroupsapp.R;

import java.util.Objects;

public class QrSyncDeactivateChooserActivity extends AppCompatActivity {

    /**
     * Values written to the "ChoosedOption" result extra, for the caller to compare against.
     */
    public static String OPTION_DEACTIVATE = "Deactivate";
    public static String OPTION_SYNC = "Sync";
    public static String OPTION_NONE = "None";

    private Button btSync;
    private View vSeparator;
    private FirebaseAnalytics mFirebaseAnalytics;

    private Tracker mTracker;
    private String isAdmin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_sync_deactivate_chooser);

        prepareViewControls();
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // googleAnalytics uses mFirebaseAnalytics, which must already be assigned just above, or
        // the call throws NullPointerException.
        googleAnalytics("QrSyncDeactivateChooser Screen");
    }

    // GOOGLE ANALYTICS
    public void googleAnalytics(String Screen) {
        mFirebaseAnalytics.setCurrentScreen(this, Screen, null /* class override */);
    }

    private void prepareViewControls() {
        btSync = findViewById(R.id.activity_qr_sync_deactivate_chooser_bt_sync);
        vSeparator = findViewById(R.id.activity_qr_sync_deactivate_chooser_v_buttonseparator);
        isAdmin = getIntent().getStringExtra("isAdmin");
        // The caller must pass "isAdmin", since requireNonNull throws NullPointerException when it
        // is absent. Only "0", compared ignoring case, hides the sync option.
        if (Objects.requireNonNull(isAdmin).equalsIgnoreCase("0")) {
            btSync.setVisibility(View.GONE);
            vSeparator.setVisibility(View.GONE);
        }


    }

    /**
     * Takes a View so it can serve as a click handler. Closing without a choice still reports
     * RESULT_OK, with None as the option.
     */
    public void finishChooser(View v) {
        Intent intent = new Intent();
        intent.putExtra("ChoosedOption", OPTION_NONE);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public void setDeactivateQr(View v) {
        Intent intent = new Intent();
        intent.putExtra("ChoosedOption", OPTION_DEACTIVATE);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public void setSyncQr(View v) {
        Intent intent = new Intent();
        intent.putExtra("ChoosedOption", OPTION_SYNC);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        // Back press finishes without setResult, so the caller gets RESULT_CANCELED with no data
        // rather than None.
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);


    }
}
