/*
 * Collects the user's email on a screen tinted with the stored header color. Once the address
 * passes the empty and format checks, it asks GroupmentController to send a confirmation code, and
 * the server reply comes back through emailResult. prepareViews wires every view from onCreate:
 * the terms text with two clickable links, a prefilled saved email, and the Next button and
 * keyboard Next action, which share the same validation. When the intent flag fromSwitchApp is
 * set, the send waits on a chain: logoutUser leads to appLogout, which clears stored login values
 * and cookies and calls createSession, and createAppsSession then saves the app list and sends the
 * code. An otp extra of 2 or 3 sends a code at once for an address built from the stored instance
 * ID.
 */
package com.cytalin.campusgroupsapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cytalin.campusgroupsapp.MyApplication;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.controller.GroupmentController;
import com.cytalin.campusgroupsapp.controller.UserController;
import com.cytalin.campusgroupsapp.database.AppDatabase;
import com.cytalin.campusgroupsapp.interfaces.EmailConfirmation;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.DialogProvider;

import org.json.JSONArray;

@SuppressLint("NewApi")
public class GroupmentEmailActivity extends AppCompatActivity implements OnEditorActionListener, EmailConfirmation {
    private FrameLayout emailbackgroundfl;
    private TextView tvHeaderText = null, tvTandC;
    private EditText etUserEmail;
    /**
     * Header pieces joined around the app name. For example, "Welcome to " + "Demo" + "!\nEnter
     * your email to continue." gives two lines of text. doTranslation swaps in translated text
     * when both translations exist.
     */
    private String stringWelcomeTo = "Welcome to ";
    private String stringEnterYourEmail = "!\nEnter your email to continue.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupment_email);
        prepareViews();
    }

    /**
     * Runs once from onCreate after setContentView, so every findViewById here resolves against
     * activity_groupment_email. Order matters at the end: doTranslation runs after setHeaderText
     * and overwrites the header whenever the intent has extras.
     */
    private void prepareViews() {
        AppUtility.changeStatusBarColor(GroupmentEmailActivity.this, AppSharedPreferences.getInstance(GroupmentEmailActivity.this).getHeaderColor());
        emailbackgroundfl = (FrameLayout) findViewById(R.id.emailbackgroundfl);
        etUserEmail = (EditText) findViewById(R.id.activity_groupment_login_et_email);
        etUserEmail.setOnEditorActionListener(this);
        tvTandC = (TextView) findViewById(R.id.txt_t_c);
        tvTandC.setTextColor(0xFFFFFFFF);
        tvTandC.setTypeface(AppUtility.setProximaNovaTypeFace(GroupmentEmailActivity.this));
        // LinkMovementMethod is what makes the ClickableSpans respond to taps, and the transparent
        // highlight hides the press color on the linked words.
        tvTandC.setMovementMethod(LinkMovementMethod.getInstance());
        tvTandC.setHighlightColor(Color.TRANSPARENT);
        // The span offsets below index into this exact text. The newline sits at 30, "Terms of
        // Service" covers 31 to 46 and "Privacy Policy" covers 52 to 65, so the end indexes 47 and
        // 66 are exclusive. Editing the wording means recomputing both ranges.
        SpannableString ss = new SpannableString("By logging on you agree to the\nTerms of Service and Privacy Policy");
        ClickableSpan termsSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // Opens the in-app web view at the stored base URL plus /terms?view=terms, passing
                // backToLanding as false to that screen.
                Intent i = new Intent(GroupmentEmailActivity.this, AnyWebViewActivity.class);
                i.putExtra("backToLanding", false);
                i.putExtra("webviewUrl", AppSharedPreferences.getInstance(GroupmentEmailActivity.this).getBaseUrl() + "/terms?view=terms");
                startActivity(i);
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                super.updateDrawState(ds);
                ds.setUnderlineText(true); // set to false to remove underline
            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // Same web view as the terms link, but the query selects the privacy view.
                Intent i = new Intent(GroupmentEmailActivity.this, AnyWebViewActivity.class);
                i.putExtra("backToLanding", false);
                i.putExtra("webviewUrl", AppSharedPreferences.getInstance(GroupmentEmailActivity.this).getBaseUrl() + "/terms?view=privacy");
                startActivity(i);
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                super.updateDrawState(ds);
                ds.setUnderlineText(true); // set to false to remove underline
            }
        };
        ss.setSpan(termsSpan, 31, 47, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(privacySpan, 52, 66, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvTandC.setText(ss);

        // Prefills a previously stored email, then moves the cursor to the end so typing appends
        // instead of inserting at position 0.
        if (!AppSharedPreferences.getInstance(this).getUserEmail().equalsIgnoreCase("")) {
            etUserEmail.setText(AppSharedPreferences.getInstance(this).getUserEmail());
            etUserEmail.setSelection(etUserEmail.getText().toString().length());
        }

        etUserEmail.setTypeface(AppUtility.setProximaNovaTypeFace(GroupmentEmailActivity.this));

        setEtUserEmailBackground();

        ImageView backiconiv = (ImageView) findViewById(R.id.backiconiv);
        backiconiv.setVisibility(View.GONE);
        tvHeaderText = (TextView) findViewById(R.id.header_tv);
        LinearLayout emailBgLL = (LinearLayout) findViewById(R.id.otp_email_bg_ll);
        TextView nextbtn = (TextView) findViewById(R.id.nextbtn);
        RelativeLayout nextlayoutrl = (RelativeLayout) findViewById(R.id.nextlayoutrl);
        tvHeaderText.setTextColor(0xFFFFFFFF);
        setHeaderText();
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse. The same
        // stored header color also tints the Next label, the arrow and the status bar.
        emailBgLL.setBackgroundColor(Color.parseColor(AppSharedPreferences.getInstance(GroupmentEmailActivity.this).getHeaderColor()));
        nextbtn.setTextColor(Color.parseColor(AppSharedPreferences.getInstance(GroupmentEmailActivity.this).getHeaderColor()));
        setNextArrowDrawable();

        nextlayoutrl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Validation order is blank-after-trim first, then AppUtility.isValidEmail. Only a
                // value passing both reaches the logout or send branch.
                if (etUserEmail.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(GroupmentEmailActivity.this, "Please enter email.", Toast.LENGTH_LONG).show();
                } else if (!AppUtility.isValidEmail(etUserEmail.getText().toString().trim())) {
                    Toast.makeText(GroupmentEmailActivity.this, "Enter a valid email.", Toast.LENGTH_LONG).show();
                } else {
                    // With fromSwitchApp set, nothing is sent here. The logout leads through
                    // appLogout and createSession to createAppsSession, which sends the code for
                    // the field's text at that time.
                    if (getIntent().getExtras().getBoolean("fromSwitchApp")) {
                        new UserController(GroupmentEmailActivity.this, "appLogout").logoutUser();
                    } else {
                        // Sends with otp 0 for the typed flow. The trimmed text is both what is
                        // sent and what is stored just below.
                        new GroupmentController(GroupmentEmailActivity.this).sendConfirmationCode(etUserEmail.getText().toString().trim(), true, getIntent().getExtras().getString("appname"), 0);
                        // The email is stored here and on the keyboard Next path in onEditorAction.
                        AppSharedPreferences.getInstance(GroupmentEmailActivity.this).setUserEmail(etUserEmail.getText().toString().trim());
                        // Hides the keyboard once the request has been started.
                        AppUtility.controlKeyboard(GroupmentEmailActivity.this, false);
                    }
                }
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Paint the status bar with the header color
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(AppSharedPreferences.getInstance(GroupmentEmailActivity.this).getHeaderColor()));
        }

        // An otp extra of 2 or 3 skips user input. The field is filled with the stored instance ID
        // plus "@instance.example", and the code is sent immediately with that same otp value. Any
        // other value, including the 0 that getInt returns when the key is absent, leaves the form
        // waiting for input.
        if (getIntent().getExtras() != null && (getIntent().getExtras().getInt("otp") == 2 || getIntent().getExtras().getInt("otp") == 3)) {
            etUserEmail.setText(AppSharedPreferences.getInstance(this).getInstanceID() + "@instance.example");
            new GroupmentController(GroupmentEmailActivity.this).sendConfirmationCode(etUserEmail.getText().toString().trim(), true, getIntent().getExtras().getString("appname"), getIntent().getExtras().getInt("otp"));
            AppUtility.controlKeyboard(GroupmentEmailActivity.this, false);
        }
        // Called last so that translated text replaces the header set earlier in this method.
        doTranslation();
    }

    /**
     * Tints the outline drawable white with SRC_ATOP, which keeps its shape but replaces its
     * color. It then sets alpha to 105 of 255, about 41% opacity, so the colored screen shows
     * through the frame around the email field.
     */
    @SuppressLint("NewApi")
    private void setEtUserEmailBackground() {
        Drawable mDrawable;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mDrawable = getResources().getDrawable(R.drawable.text_boc_outline_mbat, null);
        } else {
            mDrawable = getResources().getDrawable(R.drawable.text_boc_outline_mbat);
        }
        mDrawable.setColorFilter(0xffffffff, PorterDuff.Mode.SRC_ATOP);
        mDrawable.setAlpha(105);
        emailbackgroundfl.setBackground(mDrawable);
    }

    /**
     * Loads right_arrow, passing a null theme on Lollipop and above and using the single-argument
     * call below that. It then tints the arrow with the header color so it matches the Next label.
     */
    @SuppressLint("NewApi")
    private void setNextArrowDrawable() {
        ImageView nextarrow_iv = (ImageView) findViewById(R.id.nextarrow_iv_arrow);
        Drawable mDrawable;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mDrawable = getResources().getDrawable(R.drawable.right_arrow, null);
        } else {
            mDrawable = getResources().getDrawable(R.drawable.right_arrow);
        }
        mDrawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(GroupmentEmailActivity.this).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
        nextarrow_iv.setImageDrawable(mDrawable);
    }

    /**
     * Same loading pattern as the Next arrow, but tints barrow white and puts it into the
     * ImageView passed in.
     */
    @SuppressLint("NewApi")
    private void setBackArrowDrawable(ImageView backicon_iv) {
        Drawable mDrawable;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mDrawable = getResources().getDrawable(R.drawable.barrow, null);
        } else {
            mDrawable = getResources().getDrawable(R.drawable.barrow);
        }
        mDrawable.setColorFilter(0xffffffff, PorterDuff.Mode.SRC_ATOP);
        backicon_iv.setImageDrawable(mDrawable);
    }

    /**
     * Compares the fixed string "yale" with each listed name. It equals none of them, so the last
     * branch decides: the "appname" extra when the intent has extras, otherwise the "Example App"
     * text.
     */
    private void setHeaderText() {
        if ("yale".trim().equalsIgnoreCase("groupment")) {
            tvHeaderText.setText(Html.fromHtml(stringWelcomeTo + "Unity Portal" + stringEnterYourEmail));
        } else if ("yale".trim().equalsIgnoreCase("itc")) {
            tvHeaderText.setText(Html.fromHtml(stringWelcomeTo + "Sample Expo" + stringEnterYourEmail));
        } else if ("yale".trim().equalsIgnoreCase("coalition")) {
            tvHeaderText.setText(Html.fromHtml(stringWelcomeTo + "Sample Alliance" + stringEnterYourEmail));
        } else if ("yale".trim().equalsIgnoreCase("Johnson")) {
            tvHeaderText.setText(Html.fromHtml(stringWelcomeTo + "Northfield Academy" + stringEnterYourEmail));
        } else if ("yale".trim().equalsIgnoreCase("mbs")) {
            tvHeaderText.setText(Html.fromHtml(stringWelcomeTo + "Riverside Institute" + stringEnterYourEmail));
        } else if ("yale".trim().equalsIgnoreCase("ross")) {
            tvHeaderText.setText(Html.fromHtml(stringWelcomeTo + "Hillcrest" + stringEnterYourEmail));
        } else if ("yale".trim().equalsIgnoreCase("lemoyne")) {
            tvHeaderText.setText(Html.fromHtml(stringWelcomeTo + "Maple Institute" + stringEnterYourEmail));
        } else if ("yale".trim().equalsIgnoreCase("ccny")) {
            tvHeaderText.setText(Html.fromHtml(stringWelcomeTo + "Harbor University" + stringEnterYourEmail));
        } else if ("yale".trim().equalsIgnoreCase("stanfordgsbexeced")) {
            tvHeaderText.setText(Html.fromHtml(stringWelcomeTo + "Lakeside Academy" + stringEnterYourEmail));
        } else {
            if (getIntent().getExtras() != null) {
                tvHeaderText.setText(stringWelcomeTo + getIntent().getExtras().getString("appname") + stringEnterYourEmail);
            } else {
                tvHeaderText.setText(Html.fromHtml(stringWelcomeTo + "Example App" + stringEnterYourEmail));
            }
        }
    }

    /**
     * Takes the UserController that ran logoutUser. If isLoggedOut is set, it clears the login
     * values, drops cookies and starts a new session. Otherwise it shows the shared error dialog,
     * and no code is sent.
     */
    public void appLogout(Object caller) {
        UserController controller = (UserController) caller;
        if (controller.isLoggedOut) {
            clearAppPreferences();
            MyApplication.getInstance().clearCookies();
            createSession();
        } else {
            DialogProvider.getInstance().showErrorAlertDialog(GroupmentEmailActivity.this);
        }
    }

    /**
     * The name "createAppsSession" given to the controller matches the method below, which
     * finishes the switch-app path.
     */
    private void createSession() {
        new UserController(GroupmentEmailActivity.this, "createAppsSession").createAppsSession();
    }

    /**
     * Stores the controller's mobile app list through AppUtility.saveMobileAppValues. It then
     * sends the confirmation code for the trimmed field text with otp 0 and hides the keyboard.
     */
    @SuppressLint("NewApi")
    public void createAppsSession(Object caller) {
        UserController controller = (UserController) caller;
        AppUtility.saveMobileAppValues(GroupmentEmailActivity.this, controller.mobileAppList != null ? controller.mobileAppList : null, 0);
        new GroupmentController(GroupmentEmailActivity.this).sendConfirmationCode(etUserEmail.getText().toString().trim(), true, getIntent().getExtras().getString("appname"), 0);
        AppUtility.controlKeyboard(GroupmentEmailActivity.this, false);
    }

    /**
     * Resets the selected-app flag and blanks the login token, student ID, school code and user
     * name. The stored email is left in place, so the field is still prefilled next time.
     */
    private void clearAppPreferences() {
        AppSharedPreferences.getInstance(GroupmentEmailActivity.this).setIsAppSelected(false);
        AppSharedPreferences.getInstance(GroupmentEmailActivity.this).setLoginToken("");
        AppSharedPreferences.getInstance(GroupmentEmailActivity.this).setStudentId("");
        AppSharedPreferences.getInstance(GroupmentEmailActivity.this).setSchoolCode("");
        AppSharedPreferences.getInstance(GroupmentEmailActivity.this).setUserName("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the keyboard 100 ms later through a Handler on the current thread, so the request
        // runs after onResume has returned rather than during it.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtility.controlKeyboard(GroupmentEmailActivity.this, true);
            }
        }, 100);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (etUserEmail.getText().toString().trim().equalsIgnoreCase("")) {
                Toast.makeText(this, "Please enter email.", Toast.LENGTH_LONG).show();
            } else if (!AppUtility.isValidEmail(etUserEmail.getText().toString().trim())) {
                Toast.makeText(this, "Enter a valid email.", Toast.LENGTH_LONG).show();
            } else {
                if (getIntent().getExtras().getBoolean("fromSwitchApp")) {
                    new UserController(this, "appLogout").logoutUser();
                } else {
                    new GroupmentController(GroupmentEmailActivity.this).sendConfirmationCode(etUserEmail.getText().toString().trim(), true, getIntent().getExtras().getString("appname"), 0);
                    AppSharedPreferences.getInstance(GroupmentEmailActivity.this).setUserEmail(etUserEmail.getText().toString().trim());
                    AppUtility.controlKeyboard(GroupmentEmailActivity.this, false);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void emailResult(String result) {
        try {
            JSONArray resultArray = new JSONArray(result);
            if (resultArray.getJSONObject(0).has("button_name") && resultArray.getJSONObject(0).has("button_link")) {
                if (resultArray.getJSONObject(0).getString("button_name") != null && !resultArray.getJSONObject(0).getString("button_name").equalsIgnoreCase("") && resultArray.getJSONObject(0).getString("button_link") != null && !resultArray.getJSONObject(0).getString("button_link").equalsIgnoreCase("")) {
                    DialogProvider.getInstance().showEmailGroupmentDialog(GroupmentEmailActivity.this, resultArray.getJSONObject(0).getString("button_link"), resultArray.getJSONObject(0).getString("button_name"), resultArray.getJSONObject(0).getString("message"));
                } else {
                    DialogProvider.getInstance().showEmailGroupmentDialog(GroupmentEmailActivity.this, "", "", resultArray.getJSONObject(0).getString("message"));
                }
            } else {
                DialogProvider.getInstance().showEmailGroupmentDialog(GroupmentEmailActivity.this, "", "", resultArray.getJSONObject(0).getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up translations by the string resource keys. The header is rebuilt only when the
     * intent has extras. With both translated parts present it reads "<welcome>
     * Demo!\n<continue>"; if either is empty, the English strings are used instead. The hint
     * changes only when its own translation is non-empty.
     */
    private void doTranslation() {
        String tvTEnterEmailWElcome = AppDatabase.getInstance(this).getTranslationValue(getString(R.string.otpenteremail_welcometo));
        String tvTEnterEmailContinue = AppDatabase.getInstance(this).getTranslationValue(getString(R.string.otpenteremail_entercontinue));
        if (getIntent().getExtras() != null) {
            if (!tvTEnterEmailWElcome.isEmpty() && !tvTEnterEmailContinue.isEmpty()) {
                tvHeaderText.setText(tvTEnterEmailWElcome + " " + getIntent().getExtras().getString("appname") + "!\n" + tvTEnterEmailContinue);
            } else {
                tvHeaderText.setText(stringWelcomeTo + getIntent().getExtras().getString("appname") + stringEnterYourEmail);
            }
        }

        String tvEmail = AppDatabase.getInstance(this).getTranslationValue(getString(R.string.otpenteremail_email));
        if (!tvEmail.isEmpty()) {
            etUserEmail.setHint(tvEmail);
        }
    }
}
