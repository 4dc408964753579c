/*
 * Collects a group name and passes the trimmed text to GroupController.submitGroupName, triggered
 * either by tapping the next row or by the keyboard's Next action. Views are not set up in
 * onCreate: prepareViews binds, styles and wires them on every onResume. onResume also queues a
 * delayed keyboard show, which onPause cancels. The intent's "message" extra replaces the header
 * text, and its "acronym" extra pre-fills the field, guarded by acronymApplied. Both back controls
 * simply finish the activity.
 */
package com.cytalin.campusgroupsapp.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.controller.GroupController;
import com.cytalin.campusgroupsapp.utils.AppUtility;

public class CreateGroupNameActivity extends AppCompatActivity implements TextView.OnEditorActionListener {
    private EditText etGroupName;
    /**
     * Set once the "acronym" extra has been copied into the field. It lives as long as this
     * activity instance, so later onResume calls skip the copy and keep whatever the user has
     * typed.
     */
    private boolean acronymApplied;
    /**
     * Holds the delayed keyboard runnable posted in onResume, so onPause can clear it and the
     * keyboard is not forced open once the screen has left the front.
     */
    private final Handler handler = new Handler();

    /**
     * This activity takes input from the user to let the user create
     * groups
     */
    @SuppressWarnings({"RedundantCast"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is inflated here; every view lookup waits for prepareViews, which runs
        // from onResume after this.
        setContentView(R.layout.group_name_activity);
    }

    /**
     * Called from onResume, so every return to the screen rebinds views, re-tints icons and
     * re-registers listeners; the intent's "acronym" extra is applied to the field only once.
     */
    private void prepareViews(){
        etGroupName = (EditText) findViewById(R.id.activity_groupment_login_et_email);
        etGroupName.setOnEditorActionListener(this);

        TextView headertv = (TextView) findViewById(R.id.header_tv);
        final LinearLayout otploginbackgroundll = (LinearLayout) findViewById(R.id.otp_email_bg_ll);
        TextView nextbtn = (TextView) findViewById(R.id.nextbtn);
        TextView backbtn = (TextView) findViewById(R.id.backbtn);

        ImageView nexticon = (ImageView) findViewById(R.id.nextarrow_iv_arrow);
        ImageView backicon = (ImageView) findViewById(R.id.backarrow_iv_arrow);

        RelativeLayout nextLayout = (RelativeLayout) findViewById(R.id.nextlayoutrl);
        RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.backlayoutrl);

        etGroupName.setTextColor(Color.parseColor("#ffffff"));
        etGroupName.setTypeface(AppUtility.setProximaNovaTypeFace(CreateGroupNameActivity.this));
        etGroupName.setSelection(0);
        Drawable inputBackground = ContextCompat.getDrawable(CreateGroupNameActivity.this, R.drawable.text_boc_outline_mbat);
        inputBackground.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
        // An alpha of 105 out of 255 draws the white-tinted outline at about 41% opacity.
        inputBackground.setAlpha(105);

        etGroupName.setBackground(inputBackground);
        otploginbackgroundll.setBackgroundColor(Color.parseColor("#25BAE7"));
        headertv.setTextColor(Color.parseColor("#ffffff"));
        etGroupName.setTextColor(Color.parseColor("#ffffff"));
        AppUtility.changeStatusBarColor(CreateGroupNameActivity.this, "#25BAE7");
        nextbtn.setTextColor(Color.parseColor("#25BAE7"));
        backbtn.setTextColor(Color.parseColor("#25BAE7"));
        Drawable nextArrowDrawable = ContextCompat.getDrawable(CreateGroupNameActivity.this, R.drawable.right_arrow);
        nextArrowDrawable.setColorFilter(Color.parseColor("#25BAE7"), PorterDuff.Mode.SRC_ATOP);
        nexticon.setImageDrawable(nextArrowDrawable);
        Drawable backIconDrawable = ContextCompat.getDrawable(CreateGroupNameActivity.this, R.drawable.icon_back);
        backIconDrawable.setColorFilter(Color.parseColor("#25BAE7"), PorterDuff.Mode.SRC_ATOP);
        backicon.setImageDrawable(backIconDrawable);


        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so whitespace-only input such as "   " counts as
                // empty and shows the toast instead of being submitted.
                if(etGroupName.getText().toString().trim().equalsIgnoreCase("")){
                    Toast.makeText(CreateGroupNameActivity.this, "Please enter group name.", Toast.LENGTH_LONG).show();
                } else{
                    // The trimmed text is what gets sent, so "  Chess Club " becomes "Chess Club".
                    // A new GroupController is created on each tap.
                    new GroupController(CreateGroupNameActivity.this,"").submitGroupName
                            (etGroupName.getText().toString().trim());
                }

            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // getExtras() returns null when the intent carries no extras, so both keys are only
        // checked inside this guard.
        if(getIntent().getExtras() != null){
            if(getIntent().getExtras().containsKey("message")){
                headertv.setText(getIntent().getExtras().getString("message"));
            }
            // The flag is tested first. For example, if the user changes a pre-filled "CSC" to "CS
            // Club", opens another screen and comes back, the flag is already true, so "CS Club"
            // stays in the field.
            if(!acronymApplied && getIntent().getExtras().containsKey("acronym")){
                acronymApplied = true;
                etGroupName.setText(getIntent().getExtras().getString("acronym"));
            }
        }
        ImageView backiconiv = (ImageView) findViewById(R.id.backiconiv);

        Drawable backArrowDrawable = ContextCompat.getDrawable(CreateGroupNameActivity.this, R.drawable.barrow);
        backArrowDrawable.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
        backiconiv.setImageDrawable(backArrowDrawable);
        AppUtility.changeStatusBarColor(CreateGroupNameActivity.this, "#25BAE7");

        backiconiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // postDelayed returns at once, so prepareViews below binds the views well before this 400
        // ms runnable executes on the main thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtility.controlKeyboard(CreateGroupNameActivity.this, true);
            }
        }, 400);
        prepareViews();
    }

    @Override
    protected void onPause() {
        // Passing a null token removes every pending runnable from this handler, including a
        // keyboard show that has not fired yet.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    /**
     * Editor action listener
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // This value stays false even after a submit, so the method always returns false and the
        // editor still performs its own handling of the action.
        boolean handled = false;
        // Other editor actions fall through to the default handling.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {



            if(etGroupName.getText().toString().trim().equalsIgnoreCase("")){
                Toast.makeText(CreateGroupNameActivity.this, "Please enter group name.", Toast.LENGTH_LONG).show();
            } else{
                new GroupController(CreateGroupNameActivity.this,"").submitGroupName(etGroupName.
                            getText().toString().trim());
                    // The keyboard is hidden only after a submit; on empty input it stays open
                    // next to the toast so the user can keep typing.
                    AppUtility.controlKeyboard(CreateGroupNameActivity.this, false);
            }
        }
        return handled;
    }

}
