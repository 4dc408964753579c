/*
 * Asks the user for a full name on a reused email-entry layout, colours the screen from the header
 * colour in AppSharedPreferences, and passes the typed text to GroupmentController.loginWithToken.
 * The name is submitted either by a tap on the next layout or by the keyboard's Next action. Both
 * paths reject text that is empty after trimming and show a toast instead. The back icon closes
 * the screen, and onResume calls controlKeyboard shortly after the screen returns.
 */
package com.cytalin.campusgroupsapp.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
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
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;

public class AddFullNameGroupmentActivity extends AppCompatActivity implements TextView.OnEditorActionListener {

    private EditText etFullName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupment_email);


        prepareViews();
    }

    private void prepareViews() {
        etFullName = findViewById(R.id.activity_groupment_login_et_email);
        etFullName.setHint("Full Name");
        // Plain text that capitalises the start of sentences, so the keyboard capitalises the
        // first name.
        etFullName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        etFullName.setOnEditorActionListener(this);
        TextView next_btn = (TextView) findViewById(R.id.nextbtn);
        TextView header_tv = (TextView) findViewById(R.id.header_tv);
        header_tv.setText("Please enter your first and last name.");

        etFullName.setTypeface(AppUtility.setProximaNovaTypeFace(AddFullNameGroupmentActivity.this));
        LinearLayout otp_email_bg_ll = (LinearLayout) findViewById(R.id.otp_email_bg_ll);


        /*cursor and header color change according to theme*/

        if ("sampleschool".trim().equalsIgnoreCase("groupment")) {
            AppUtility.setCursorDrawableColor(etFullName, Color.WHITE);

        } else {
            header_tv.setTextColor(Color.parseColor(AppSharedPreferences.getInstance(AddFullNameGroupmentActivity.this).getHeaderColor()));

            AppUtility.setCursorDrawableColor(etFullName, Color.parseColor(AppSharedPreferences.getInstance(AddFullNameGroupmentActivity.this).getHeaderColor()));

        }


        // getHeaderColor must return a string that Color.parseColor accepts, such as #RRGGBB, or
        // every themed call here throws IllegalArgumentException.
        otp_email_bg_ll.setBackgroundColor(Color.parseColor(AppSharedPreferences.getInstance(AddFullNameGroupmentActivity.this).getHeaderColor()));
        Drawable background = ContextCompat.getDrawable(AddFullNameGroupmentActivity.this, R.drawable.text_boc_outline_mbat);
        background.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(AddFullNameGroupmentActivity.this).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
        etFullName.setBackground(background);
        next_btn.setTextColor(Color.parseColor(AppSharedPreferences.getInstance(AddFullNameGroupmentActivity.this).getHeaderColor()));


        // This replaces the outline set just above. The field ends with a white-tinted outline at
        // alpha 105 of 255, about 41% opaque, under white text.
        background = getResources().getDrawable(R.drawable.text_boc_outline_mbat);
        etFullName.setTextColor(Color.WHITE);
        background.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
        background.setAlpha(105);
        etFullName.setBackground(background);
        ImageView nextarrow_iv_arrow = findViewById(R.id.nextarrow_iv_arrow);
        RelativeLayout nextlayoutrl = findViewById(R.id.nextlayoutrl);


        // The next arrow is tinted with the header colour, matching the next label.
        Drawable drawable = getResources().getDrawable(R.drawable.right_arrow);
        drawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(AddFullNameGroupmentActivity.this).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
        // Set after the earlier header-colour call, so the header text ends up white.
        header_tv.setTextColor(Color.WHITE);
        nextarrow_iv_arrow.setImageDrawable(drawable);

        nextlayoutrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because of the trim, whitespace-only input counts as empty. The untrimmed text
                // is what goes to loginWithToken, so '  Ann Lee ' is sent with its spaces.
                if (etFullName.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(AddFullNameGroupmentActivity.this, "Please enter name.", Toast.LENGTH_LONG).show();
                } else {
                    new GroupmentController(AddFullNameGroupmentActivity.this).loginWithToken(etFullName.getText().toString());
                    AppUtility.controlKeyboard(AddFullNameGroupmentActivity.this, false);

                }
            }
        });
        // The back arrow is drawn white and simply finishes, discarding the typed name.
        final ImageView backiconiv = findViewById(R.id.backiconiv);
        Drawable drawable1 = getResources().getDrawable(R.drawable.barrow);
        backiconiv.setVisibility(View.VISIBLE);
        drawable1.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        backiconiv.setImageDrawable(drawable1);
        backiconiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The status bar colour also follows the header colour.
        AppUtility.changeStatusBarColor(AddFullNameGroupmentActivity.this, AppSharedPreferences.getInstance(AddFullNameGroupmentActivity.this).getHeaderColor());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A Handler created on the main thread runs the call 100 ms later on that thread, after
        // the screen has resumed.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                AppUtility.controlKeyboard(AddFullNameGroupmentActivity.this, true);
            }
        }, 100);
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Next action is handled, and it is consumed even when the name is blank. Any
        // other action returns false, so default handling applies. Unlike the tap path, this path
        // leaves controlKeyboard uncalled.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (etFullName.getText().toString().trim().equalsIgnoreCase("")) {
                Toast.makeText(this, "Please enter full name.", Toast.LENGTH_LONG).show();
            } else {
                new GroupmentController(AddFullNameGroupmentActivity.this).loginWithToken(etFullName.getText().toString());
            }
            return true;
        }
        return false;
    }


}
