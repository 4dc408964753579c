/*
 * Dialog that asks for a star rating and a written review, then hands the review to an email app.
 * Send builds a mailto SENDTO intent with a fixed subject and the review text as its body, starts
 * it through a chooser from the stored context, sends the stars to the server, marks the app as
 * rated and dismisses the dialog; Cancel only dismisses. The stars are not placed in the email.
 */
package com.cytalin.campusgroupsapp.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.controller.UserController;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;

/**
 * Extends Dialog rather than Activity, so its onCreate runs when the dialog is first shown.
 */
public class ReviewRatingActivity extends Dialog {

    /**
     * The context used to start the e-mail chooser
     */
    public Context activity;
    private TextView title;
    private TextView reviewedit;
    private RatingBar ratingBar;

    public ReviewRatingActivity(Context activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.review_layout);
        title = (TextView) findViewById(R.id.titleedit);
        reviewedit = (TextView) findViewById(R.id.reviewedit);
        ratingBar = findViewById(R.id.simpleRatingBar);
        TextView sendtv = findViewById(R.id.sendreviewtv);
        sendtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "support@feedback.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Android App Feedback");
                emailIntent.putExtra(Intent.EXTRA_TEXT, reviewedit.getText().toString());
                activity.startActivity(Intent.createChooser(emailIntent, "Sending Review..."));
                // The stars go to the server, and the prompt is not shown again.
                new UserController(activity).ratingStarWs((int) ratingBar.getRating());
                AppSharedPreferences.getInstance(activity).setAppRating(true);

                dismiss();
            }
        });

        TextView canceltv = findViewById(R.id.cancelreviewtv);
        canceltv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Picks singular or plural from the bar's value: 1.0 gives "1.0 Star", 3.5 gives
                // "3.5 Stars", and any value at or below 1.0, including 0.0, uses "Star".
                if (ratingBar.getRating() > 1.0F)
                    title.setText(ratingBar.getRating() + " Stars to CampusGroups");
                else
                    title.setText(ratingBar.getRating() + " Star to CampusGroups");
            }
        });
    }
}
