/*
 * Collects a domain for the new group and passes the trimmed text to
 * GroupmentController.createGroupStep2, triggered by the next row tap or by the keyboard's Next
 * action. prepareViews binds, styles and wires the views on every onResume. onResume also queues a
 * keyboard show two seconds later, which onPause cancels. The intent's "message" extra sets the
 * header, and its "acronym" extra pre-fills the field once, guarded by acronymApplied. Both back
 * controls finish the activity.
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
import com.cytalin.campusgroupsapp.controller.GroupmentController;
import com.cytalin.campusgroupsapp.utils.AppUtility;

public class CreateGroupStepTwoActivity extends AppCompatActivity implements TextView.OnEditorActionListener {
    private EditText etGroupDomain;
    /**
     * Holds the delayed keyboard runnable from onResume, so onPause can clear it before it fires
     * once the screen has left the front.
     */
    private final Handler handler = new Handler();
    /**
     * Set once the "acronym" extra has been copied into the field. Because it lives as long as the
     * activity instance, later resumes skip the copy and keep the user's edits.
     */
    private boolean acronymApplied;

    /**
     * This activity takes input from the user to let the user create
     * groups
     */
    @SuppressWarnings({"RedundantCast"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is inflated here; view lookups happen in prepareViews, which runs from
        // onResume after this.
        setContentView(R.layout.create_group_activity);
    }

    /**
     * Runs on every resume; the "acronym" extra is applied to the field only once.
     */
    private void prepareViews(){
        etGroupDomain = (EditText) findViewById(R.id.activity_groupment_login_et_email);
        etGroupDomain.setOnEditorActionListener(this);

        TextView headertv = (TextView) findViewById(R.id.header_tv);
        final LinearLayout otploginbackgroundll = (LinearLayout) findViewById(R.id.otp_email_bg_ll);
        TextView nextbtn = (TextView) findViewById(R.id.nextbtn);
        TextView backbtn = (TextView) findViewById(R.id.backbtn);

        ImageView nexticon = (ImageView) findViewById(R.id.nextarrow_iv_arrow);
        ImageView backicon = (ImageView) findViewById(R.id.backarrow_iv_arrow);

        RelativeLayout nextLayout = (RelativeLayout) findViewById(R.id.nextlayoutrl);
        RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.backlayoutrl);

        etGroupDomain.setTextColor(Color.parseColor("#ffffff"));
        etGroupDomain.setHintTextColor(Color.parseColor("#ffffff"));
        etGroupDomain.setTypeface(AppUtility.setProximaNovaTypeFace(CreateGroupStepTwoActivity.this));
        etGroupDomain.setSelection(0);
        Drawable inputBackground = ContextCompat.getDrawable(CreateGroupStepTwoActivity.this, R.drawable.text_boc_outline_mbat);
        inputBackground.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
        // An alpha of 105 out of 255 draws the white-tinted outline at about 41% opacity.
        inputBackground.setAlpha(105);

        etGroupDomain.setBackground(inputBackground);
        otploginbackgroundll.setBackgroundColor(Color.parseColor("#25BAE7"));
        headertv.setTextColor(Color.parseColor("#ffffff"));
        etGroupDomain.setTextColor(Color.parseColor("#ffffff"));
        etGroupDomain.setHintTextColor(Color.parseColor("#ffffff"));
        AppUtility.changeStatusBarColor(CreateGroupStepTwoActivity.this, "#25BAE7");
        nextbtn.setTextColor(Color.parseColor("#25BAE7"));
        backbtn.setTextColor(Color.parseColor("#25BAE7"));
        Drawable nextArrowDrawable = ContextCompat.getDrawable(CreateGroupStepTwoActivity.this, R.drawable.right_arrow);
        nextArrowDrawable.setColorFilter(Color.parseColor("#25BAE7"), PorterDuff.Mode.SRC_ATOP);
        nexticon.setImageDrawable(nextArrowDrawable);
        Drawable backIconDrawable = ContextCompat.getDrawable(CreateGroupStepTwoActivity.this, R.drawable.icon_back);
        backIconDrawable.setColorFilter(Color.parseColor("#25BAE7"), PorterDuff.Mode.SRC_ATOP);
        backicon.setImageDrawable(backIconDrawable);


        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so whitespace-only input such as "  " counts as empty
                // and shows the toast instead of being submitted.
                if(etGroupDomain.getText().toString().trim().equalsIgnoreCase("")){
                    Toast.makeText(CreateGroupStepTwoActivity.this, "Please enter domain for your group.", Toast.LENGTH_LONG).show();
                } else{
                    // The trimmed domain is sent, so " campus.edu " becomes "campus.edu". A new
                    // controller is created on each tap.
                    new GroupmentController(CreateGroupStepTwoActivity.this).createGroupStep2(etGroupDomain.getText().toString().trim());
                }

            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // getExtras() returns null when the intent has no extras, so both keys are checked only
        // inside this guard.
        if(getIntent().getExtras() != null){
            if(getIntent().getExtras().containsKey("message")){
                headertv.setText(getIntent().getExtras().getString("message"));
            }
            // The flag is tested first. For example, if the user edits a pre-filled "CSC" to
            // "csclub", leaves and returns, the flag is already true, so "csclub" stays in the
            // field.
            if(!acronymApplied && getIntent().getExtras().containsKey("acronym")){
                acronymApplied = true;
                etGroupDomain.setText(getIntent().getExtras().getString("acronym"));
            }
        }


        ImageView backiconiv = (ImageView) findViewById(R.id.backiconiv);

        Drawable backArrowDrawable = ContextCompat.getDrawable(CreateGroupStepTwoActivity.this, R.drawable.barrow);
        backArrowDrawable.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
        backiconiv.setImageDrawable(backArrowDrawable);
        AppUtility.changeStatusBarColor(CreateGroupStepTwoActivity.this, "#25BAE7");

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
        // postDelayed returns at once, so prepareViews below has bound the views long before this
        // 2000 ms runnable runs on the main thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtility.controlKeyboard(CreateGroupStepTwoActivity.this, true);
            }
        }, 2000);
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
        // editor also performs its own handling of the action.
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_NEXT) {



            if(etGroupDomain.getText().toString().trim().equalsIgnoreCase("")){
                Toast.makeText(CreateGroupStepTwoActivity.this, "Please enter domain for your group.", Toast.LENGTH_LONG).show();
            } else{
                new GroupmentController(CreateGroupStepTwoActivity.this).createGroupStep2(etGroupDomain.getText().toString().trim());
                // The keyboard is hidden only after a submit; on empty input it stays open next to
                // the toast so the user can type a domain.
                AppUtility.controlKeyboard(CreateGroupStepTwoActivity.this, false);

            }
        }
        return handled;
    }
}
