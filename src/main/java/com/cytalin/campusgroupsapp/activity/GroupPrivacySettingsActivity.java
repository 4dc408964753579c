/*
 * Lets the user choose private or public for a group and then submits that choice. Both icons
 * start grey. Tapping a container colors its icon and texts blue, greys the other container and
 * shows only its check mark, and it records "private" or "public" in selectPrivacy. Tapping Finish
 * passes selectPrivacy to GroupController.submitPrivacy.
 */
package com.cytalin.campusgroupsapp.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.controller.GroupController;
import com.cytalin.campusgroupsapp.utils.AppUtility;

public class GroupPrivacySettingsActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView tvPrivate;
    private TextView tvPublic;
    private TextView tvPrivateDesc;
    private TextView tvPublicDesc;
    private RelativeLayout rlPrivateContainer;
    private RelativeLayout rlPublicContainer;
    private ImageView ivPrivate;
    private ImageView ivPublic;
    private TextView tvTitle;
    private TextView tvFinish;
    private ImageView ivPrivateSelected;
    private ImageView ivPublicSelected;
    /**
     * Null until a container is tapped, and Finish sends it as it is.
     */
    private String selectPrivacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_settings_activity);
        prepareViews();

        // Only the icons are greyed at start; the text colors and check marks keep their layout
        // values until the first tap.
        Drawable enable_state = ContextCompat.getDrawable(GroupPrivacySettingsActivity.this, R.drawable.privateicon);
        changeViewColors(enable_state, ivPrivate, "#ECECEC");
        enable_state = ContextCompat.getDrawable(GroupPrivacySettingsActivity.this, R.drawable.publicicon);
        changeViewColors(enable_state, ivPublic, "#ECECEC");
    }

    private void prepareViews() {
        rlPrivateContainer = findViewById(R.id.privatecontainterrl);
        rlPublicContainer = findViewById(R.id.publiccontainerrl);
        tvPrivate = findViewById(R.id.privatetv);
        tvPublic = findViewById(R.id.publictv);
        tvPrivateDesc = findViewById(R.id.privatedesctv);
        tvPublicDesc = findViewById(R.id.publicdesctv);
        ivPrivate = findViewById(R.id.privateiv);
        ivPublic = findViewById(R.id.publiciv);
        tvTitle = findViewById(R.id.titletv);
        tvFinish = findViewById(R.id.finishtv);
        tvFinish.setOnClickListener(this);
        ivPrivateSelected = findViewById(R.id.privateselectediv);
        ivPublicSelected = findViewById(R.id.publicselectiv);

        // The title comes from the "message" extra; with no extras the layout's own text stays.
        if (getIntent().getExtras() != null) {
            tvTitle.setText(getIntent().getExtras().getString("message"));
        }

        rlPrivateContainer.setOnClickListener(this);
        rlPublicContainer.setOnClickListener(this);

        // The status bar gets a fixed color instead of the stored header color.
        AppUtility.changeStatusBarColor(GroupPrivacySettingsActivity.this, "#25BAE7");

    }

    @Override
    public void onClick(View v) {
        // Each container case sets all four texts, both icons and both check marks, so the screen
        // matches whichever container was tapped last.
        switch (v.getId()) {
            case R.id.privatecontainterrl:
                selectPrivacy = "private";
                Drawable enable_state = ContextCompat.getDrawable(GroupPrivacySettingsActivity.this, R.drawable.privateicon);
                changeViewColors(enable_state, ivPrivate, "#27BAE7");
                enable_state = ContextCompat.getDrawable(GroupPrivacySettingsActivity.this, R.drawable.publicicon);
                changeViewColors(enable_state, ivPublic, "#ECECEC");
                changeTextviewColors(tvPrivate, "#27BAE7");
                changeTextviewColors(tvPrivateDesc, "#27BAE7");
                changeTextviewColors(tvPublic, "#ECECEC");
                changeTextviewColors(tvPublicDesc, "#ECECEC");
                ivPrivateSelected.setVisibility(View.VISIBLE);
                ivPublicSelected.setVisibility(View.GONE);
                break;
            case R.id.publiccontainerrl:
                selectPrivacy = "public";
                // enable_state was declared in the private case; all cases of a switch share one
                // scope, so it is only reassigned here.
                enable_state = ContextCompat.getDrawable(GroupPrivacySettingsActivity.this, R.drawable.publicicon);
                changeViewColors(enable_state, ivPublic, "#27BAE7");
                enable_state = ContextCompat.getDrawable(GroupPrivacySettingsActivity.this, R.drawable.privateicon);
                changeViewColors(enable_state, ivPrivate, "#ECECEC");
                changeTextviewColors(tvPublic, "#27BAE7");
                changeTextviewColors(tvPublicDesc, "#27BAE7");
                changeTextviewColors(tvPrivateDesc, "#ECECEC");
                changeTextviewColors(tvPrivate, "#ECECEC");
                ivPrivateSelected.setVisibility(View.GONE);
                ivPublicSelected.setVisibility(View.VISIBLE);
                break;

            case R.id.finishtv:
                // A new controller is built on each Finish tap; its second argument is "", unlike
                // the method names passed to EventsController.
                GroupController con = new GroupController(GroupPrivacySettingsActivity.this, "");
                con.submitPrivacy(selectPrivacy);
                break;

        }
    }

    void changeViewColors(Drawable drawable, ImageView iv, String colorcode) {
        // Color.parseColor throws IllegalArgumentException for a bad code. SRC_ATOP keeps the
        // icon's shape and replaces its color.
        drawable.setColorFilter(Color.parseColor(colorcode), PorterDuff.Mode.SRC_ATOP);
        iv.setImageDrawable(drawable);
    }

    void changeTextviewColors(TextView tv, String colorcode) {
        // Takes the same "#RRGGBB" strings as changeViewColors.
        tv.setTextColor(Color.parseColor(colorcode));
    }
}
