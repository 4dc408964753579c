/*
 * Runs the school-specific sign-in screen. A MobileAppList passed in the starting intent sets the
 * colors, images and message, decides whether username/password login, SSO login or both are
 * offered, and supplies values written to AppSharedPreferences. Username/password login takes two
 * steps through UserController, each naming the method of this class that receives the controller:
 * attemptLogin leads to CreateAppSession, which starts the credential login that ends in
 * updateLoginStatus. The username and password fields carry the entered values between those
 * steps. SSO taps open WebviewSsoLogin instead, and a forgot-password panel replaces the login
 * panel and sends reset requests answered in updateResetStatus.
 */
package com.cytalin.campusgroupsapp.activity;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.google.android.gcm.GCMRegistrar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.WebviewSsoLogin;
import com.cytalin.campusgroupsapp.controller.UserController;
import com.cytalin.campusgroupsapp.model.LoginData;
import com.cytalin.campusgroupsapp.model.MobileAppList;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.DialogProvider;
import com.cytalin.campusgroupsapp.utils.Navigator;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LoginActivity extends AppCompatActivity implements TextView.OnEditorActionListener, View.OnClickListener {

    private EditText etUsername, etPassword;
    /**
     * Copied from the text fields in attemptLogin and read again in CreateAppSession, so they must
     * be set before the session step completes.
     */
    private String username, password;
    private ImageView ivSchoolImage, ivSchoolLogo;
    private View vOverlay;
    private Button btLogin, btForgotPassword;
    private Button btSsoLogin;
    private TextView tvTandC;
    private TextView tvMessage;
    private LinearLayout llForgotForm;
    private EditText etEmail;
    /**
     * The school record from the starting intent, read for the colors, texts, URLs and login
     * options below.
     */
    private MobileAppList mSchool;
    /**
     * False until the first tap on the login button reveals the username and password fields;
     * after that the same button submits.
     */
    private boolean formVisible = false;
    private LinearLayout llFormContainer;
    private LinearLayout llLoginForm;
    private ImageView ivLinkedInLogin;
    private Button btSecondSsoLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        // The starting intent must carry a MobileAppList under the key "School"; with no such
        // extra mSchool is null and the next line throws.
        mSchool = (MobileAppList) getIntent().getSerializableExtra("School");
        AppSharedPreferences.getInstance(this).setLandlingPage(mSchool.getLandingPage());
        AppSharedPreferences.getInstance(this).setBottomMenuStatus(Integer.valueOf(mSchool.getHide_bottom_menu()));

        // Views are wired only after the school is known, because prepareViews reads mSchool
        // throughout.
        prepareViews();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the forgot-password panel and returns to the login panel; only when
        // that panel is hidden does it leave the activity.
        if (llForgotForm.getVisibility() == View.VISIBLE) {
            openLoginForm(llForgotForm);
        } else
            super.onBackPressed();
    }

    private void prepareViews() {

        llLoginForm = (LinearLayout) findViewById(R.id.activity_login_ll_login_form);
        ivSchoolImage = (ImageView) findViewById(R.id.activity_login_iv_school_image);
        ivSchoolLogo = (ImageView) findViewById(R.id.activity_login_iv_school_logo);
        vOverlay = findViewById(R.id.activity_login_v_overlay);

        etUsername = (EditText) findViewById(R.id.activity_login_et_username);
        etPassword = (EditText) findViewById(R.id.activity_login_et_password);
        btSsoLogin = (Button) findViewById(R.id.activity_login_bt_sso_login);
        btLogin = (Button) findViewById(R.id.activity_login_bt_login);
        btSecondSsoLogin = (Button) findViewById(R.id.activity_login_second_bt_sso_login);
        ivLinkedInLogin = (ImageView) findViewById(R.id.activity_login_iv_linkedin_login);
        btForgotPassword = (Button) findViewById(R.id.activity_login_bt_forgot);
        tvMessage = (TextView) findViewById(R.id.activity_login_tv_message);

        llForgotForm = (LinearLayout) findViewById(R.id.activity_login_ll_forgot_form);
        etEmail = (EditText) findViewById(R.id.activity_login_et_email);

        llFormContainer = (LinearLayout) findViewById(R.id.activity_login_ll_form_container);

        // An empty or blank redirect URL hides the SSO button, since attemptSsoLogin builds its
        // target from that URL.
        if (mSchool.getRedirect_url().toString().trim().equalsIgnoreCase("")) {
            btSsoLogin.setVisibility(View.GONE);
        }if (mSchool.getSsoOnly() == 1) {
            findViewById(R.id.activity_login_normal_login_view_fl).setVisibility(View.GONE);
            findViewById(R.id.activity_login_sso_login_second_btnview_fl).setVisibility(View.VISIBLE);
            btSecondSsoLogin.setOnClickListener(LoginActivity.this);
        } else {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    AppUtility.controlKeyboard(LoginActivity.this, true);
                }
            }, 1000);

        }

        // Both buttons go to onClick, which tells them apart by view id; btSecondSsoLogin is wired
        // only in the SSO-only branch above.
        btLogin.setOnClickListener(this);
        btSsoLogin.setOnClickListener(this);

        tvTandC = (TextView) findViewById(R.id.tv_t_and_c);
        tvTandC.setTextColor(Color.WHITE);
        tvTandC.setTypeface(AppUtility.setProximaNovaTypeFace(this));
        tvTandC.setMovementMethod(LinkMovementMethod.getInstance()); // without LinkMovementMethod, link can not click
        tvTandC.setHighlightColor(Color.TRANSPARENT); // prevent TextView change background when highlight
        // The clickable ranges below are found by searching this text, so each link phrase must
        // appear in it word for word; otherwise indexOf returns -1 and setSpan rejects the range.
        String termsText = "By logging on you agree to the\nTerms of Service and Privacy Policy";
        SpannableString termsSpannable = new SpannableString(termsText);
        ClickableSpan spannableTerms = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent i = new Intent(LoginActivity.this, AnyWebViewActivity.class);
                i.putExtra("backToLanding", false);
                // The base URL is read when the link is tapped, so it reflects the value stored
                // further down in prepareViews from the school's web service URL.
                i.putExtra("webviewUrl", AppSharedPreferences.getInstance(LoginActivity.this).getBaseUrl() + "/terms?view=terms");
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
            public void onClick(View widget) {
                Intent i = new Intent(LoginActivity.this, AnyWebViewActivity.class);
                i.putExtra("backToLanding", false);
                i.putExtra("webviewUrl", AppSharedPreferences.getInstance(LoginActivity.this).getBaseUrl() + "/terms?view=privacy");
                startActivity(i);
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                super.updateDrawState(ds);
                ds.setUnderlineText(true); // set to false to remove underline
            }
        };

        // Worked example: the intro line plus its newline is 31 characters, so Terms of Service
        // spans 31 to 47, and Privacy Policy, after " and ", spans 52 to 66.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
        int startIndexOfLink = termsText.indexOf("Terms of Service");
        termsSpannable.setSpan(spannableTerms, startIndexOfLink, startIndexOfLink + "Terms of Service".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        startIndexOfLink = termsText.indexOf("Privacy Policy");

        termsSpannable.setSpan(privacySpan, startIndexOfLink, startIndexOfLink + "Privacy Policy".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTandC.setText(termsSpannable);

        // These writes happen every time this screen is built, before any login, so the terms
        // links and any later reader of these preferences see this school's values even if login
        // never succeeds.
        AppSharedPreferences.getInstance(this).setBaseUrl(mSchool.getWebservice_url());
        AppSharedPreferences.getInstance(this).setHeaderColor(mSchool.getTop_bar_color());
        AppSharedPreferences.getInstance(LoginActivity.this).setHeaderLogoUrl(mSchool.getMobile_logo());
        AppSharedPreferences.getInstance(LoginActivity.this).setNewsUrl(mSchool.getNews_url());
        AppSharedPreferences.getInstance(LoginActivity.this).setSocialUrl(mSchool.getSocial_url());
        AppSharedPreferences.getInstance(LoginActivity.this).setGoogleAnalyticsUA(mSchool.getUa());

        ImageLoader il = ImageLoader.getInstance();
        // For a six-digit #RRGGBB color, putting CC after the # adds an alpha byte and gives a
        // partly transparent overlay; #1A2B3C becomes #CC1A2B3C.
        vOverlay.setBackgroundColor(Color.parseColor(mSchool.getTop_bar_color().replace("#", "#CC")));
        il.displayImage(UrlProvider.getInstance().buildResourceUrl(this, mSchool.getLogin_photo_url()), ivSchoolImage);
        ivSchoolImage.setBackgroundColor(Color.parseColor(mSchool.getTop_bar_color()));

        // The school logo is loaded for every school code except "adu", compared without regard to
        // case.
        if (!mSchool.getSchool_code().equalsIgnoreCase("adu")) {
            il.displayImage(UrlProvider.getInstance().buildResourceUrl(this, mSchool.getMobile_logo()), ivSchoolLogo);
        }
        tvMessage.setText(mSchool.getLogin_message());

        GradientDrawable backgroundGradient = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{Color.parseColor(mSchool.getTop_bar_color()), Color.parseColor(mSchool.getTop_bar_color())});
        backgroundGradient.setShape(GradientDrawable.RECTANGLE);
        backgroundGradient.setCornerRadius(5f);

        // One tint built from the top bar color is shared by both SSO buttons and the
        // forgot-password button.
        ColorStateList colorBg = ColorStateList.valueOf(Color.parseColor(mSchool.getTop_bar_color()));

        btSsoLogin.setBackgroundTintList(colorBg);
        btSecondSsoLogin.setBackgroundTintList(colorBg);
        btForgotPassword.setBackgroundTintList(colorBg);


        // The plain login button starts grey and labelled Guest Login; makeFormVisible relabels it
        // Login when the fields appear.
        btLogin.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#888888")));
        btLogin.setText("Guest Login");

        btSsoLogin.setText(mSchool.getSso_name());
        btSecondSsoLogin.setText(mSchool.getSso_name());

        ivLinkedInLogin.setVisibility(mSchool.getLinkedin_login() == 1 ? View.VISIBLE : View.INVISIBLE);
        ivLinkedInLogin.setVisibility(View.INVISIBLE);

        // A tap is treated as a hit on the right compound drawable when its X falls within
        // that drawable's width of the field's right edge. This needs a drawable in slot 2 (end);
        // without one the array entry is null.
        etPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A finger-up on the end icon opens the forgot-password panel, and returning true
                // consumes it so the field does not also react to that tap. All other events fall
                // through to the normal EditText handling.
                if(event.getAction() == MotionEvent.ACTION_UP
                        && event.getX() >= (etPassword.getWidth() - etPassword.getCompoundDrawables()[2].getBounds().width())) {
                    openForgotForm();
                    return true;
                }
                return false;
            }
        });

        etUsername.setOnEditorActionListener(this);
        etPassword.setOnEditorActionListener(this);
        etEmail.setOnEditorActionListener(this);

        // A remembered email is filled into the username field and focus moves to the password;
        // with none stored, the username field takes focus.
        if (!AppSharedPreferences.getInstance(LoginActivity.this).getUserEmail().equalsIgnoreCase("")) {
            etUsername.setText(AppSharedPreferences.getInstance(LoginActivity.this).getUserEmail());
            etPassword.requestFocus();
        } else
            etUsername.requestFocus();

        // Uses the header color stored a few lines above from the school's top bar color.
        AppUtility.changeStatusBarColor(this, AppSharedPreferences.getInstance(this).getHeaderColor());
    }

    /**
     * GO starts a login and returns false; SEND asks for a reset link and returns true. Any other
     * action is left to the default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
                attemptLogin();
                break;
            case EditorInfo.IME_ACTION_SEND:
                sendPasswordResetLink(v);
                break;
            default:
                return false;
        }
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            return true;
        }
        return false;
    }

    /**
     * Blank checks use trimmed text, so whitespace-only input is refused, but the untrimmed
     * strings are what CreateAppSession later sends. Only the first missing field is reported.
     */
    public void attemptLogin() {
        username = etUsername.getText().toString();
        password = etPassword.getText().toString();

        if (username.trim().length() == 0) {
            DialogProvider.getInstance().showMessageDialog(this, getString(R.string.alert_enter_email));
        } else if (password.trim().length() == 0) {
            DialogProvider.getInstance().showMessageDialog(this, getString(R.string.alert_enter_password));
        } else {
            // The school's app id, school code and base URL are written to preferences before the
            // session request starts; the base URL repeats the write made in prepareViews.
            AppSharedPreferences.getInstance(LoginActivity.this).setApp_ID(mSchool.getApp_id());
            AppSharedPreferences.getInstance(LoginActivity.this).setSchoolCode(mSchool.getSchool_code());
            AppSharedPreferences.getInstance(LoginActivity.this).setBaseUrl(mSchool.getWebservice_url());

            AppSharedPreferences.getInstance(LoginActivity.this).getFCMId();
            // The string matches the name of CreateAppSession below, which takes the controller as
            // its argument and continues the login.
            new UserController(LoginActivity.this, "CreateAppSession").createAppsSession();
        }
    }

    public void attemptSsoLogin() {

        // The redirect URL is UTF-8 percent-encoded so it can sit inside the query string of the
        // mobile_sso_redirect path; for example a:b/c?d=e becomes a%3Ab%2Fc%3Fd%3De. The full URL
        // is passed to WebviewSsoLogin under the key url.
        String encoded = null;
        try {
            encoded = URLEncoder.encode(mSchool.getRedirect_url(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(LoginActivity.this, WebviewSsoLogin.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", UrlProvider.getInstance().buildWebServiceUrl(LoginActivity.this,
                "/mobile_sso_redirect?redirect=" + encoded));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onStop() {
        // GCM registration is dropped every time this screen stops, including when it opens
        // another activity.
        GCMRegistrar.unregister(getApplicationContext());
        super.onStop();
    }

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.activity_login_bt_login:

                // The first tap only reveals the fields, and a later tap submits them.
                // makeFormVisible is reached only while formVisible is false, so its toggle always
                // sets it to true.
                if (formVisible)
                    attemptLogin();
                else
                    makeFormVisible();

                break;

            case R.id.activity_login_bt_sso_login:

                attemptSsoLogin();

                break;

            // The second SSO button, shown only for SSO-only schools, starts the same SSO flow as
            // the first.
            case R.id.activity_login_second_bt_sso_login:

                attemptSsoLogin();

                break;
            default:
                break;
        }
    }

    /**
     * Receives the UserController from the session request, saves its mobile app list, then sends
     * the username and password kept from attemptLogin; the reply goes to updateLoginStatus.
     */
    public void CreateAppSession(Object object) {

        UserController controller = (UserController) object;
        Context mcontext = LoginActivity.this;
        AppUtility.saveMobileAppValues(this, controller.mobileAppList != null ? controller.mobileAppList : null, 0);

        new UserController(LoginActivity.this, "updateLoginStatus").
                loginWithCredentials(username, password);
    }

    public void updateLoginStatus(Object object) {

        LoginData mLoginData = ((UserController) object).mLoginData;
        // On success the mobile token, student id and app-selected flag are saved before
        // navigating. The landing screen is then also started directly with NEW_TASK and
        // CLEAR_TOP, this activity finishes, and so does the school picker if Navigator holds one.
        // On failure a dialog appears only when the reply carries an error reason; otherwise
        // nothing is shown.
        if (mLoginData.success) {

            AppSharedPreferences.getInstance(this).setLoginToken(mLoginData.mobile_token);
            AppSharedPreferences.getInstance(this).setStudentId(mLoginData.student_id);
            AppSharedPreferences.getInstance(this).setIsAppSelected(true);
            Navigator.getInstance().navigateToLandingScreen(this);

            Intent i = new Intent(this, LandingPageActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();

            if (Navigator.getInstance().mSchoolPickerActivity != null)
                Navigator.getInstance().mSchoolPickerActivity.finish();
        } else {
            if (mLoginData.errors != null) {
                if (mLoginData.errors.reason != null)
                    DialogProvider.getInstance().showMessageDialog(this, mLoginData.errors.reason);
            }
        }
    }

    /**
     * The view argument only supplies a Context for the animations, which lets onBackPressed pass
     * the forgot panel itself. The login panel slides in from the left while the forgot panel
     * slides out to the right.
     */
    public void openLoginForm(View view) {
        llLoginForm.setVisibility(View.VISIBLE);
        llLoginForm.setAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.slide_in_left));
        llForgotForm.setAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.slide_out_right));
        llForgotForm.setVisibility(View.GONE);
    }

    /**
     * Mirror of openLoginForm in the opposite direction, reached from a tap on the password
     * field's end icon.
     */
    public void openForgotForm() {
        llForgotForm.setVisibility(View.VISIBLE);
        llForgotForm.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
        llLoginForm.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_left));
        llLoginForm.setVisibility(View.GONE);
    }

    /**
     * Only the email field is read, whichever view is passed. A trimmed-empty email shows the same
     * prompt as the login form; otherwise the request's result arrives in updateResetStatus.
     */
    public void sendPasswordResetLink(View view) {
        String email = etEmail.getText().toString();
        if (email.trim().length() > 0) {
            new UserController(this, "updateResetStatus").sendPasswordResetLink(email);
        } else {
            DialogProvider.getInstance().showMessageDialog(this, getString(R.string.alert_enter_email));
        }
    }

    public void updateResetStatus(Object object) {

        boolean isResetLinkSent = ((UserController) object).isResetLinkSent;
        // A successful send clears the email field and shows a success alert; a failed send shows
        // the generic error dialog.
        if (isResetLinkSent) {
            etEmail.setText("");
            DialogProvider.getInstance().showSuccessAlertDialog(this, getString(R.string.alert_reset_link_sent));
        } else {
            DialogProvider.getInstance().showErrorAlertDialog(this);
        }
    }

    /**
     * A CHANGING layout transition animates the login panel's resizing, and a 600 ms fade on the
     * form container animates the fields appearing. beginDelayedTransition must run before the
     * visibility changes it is meant to capture.
     */
    private void makeFormVisible() {
        // animate form
        LayoutTransition transition = new LayoutTransition();
        transition.enableTransitionType(LayoutTransition.CHANGING);
        llLoginForm.setLayoutTransition(transition);
        btLogin.setText("Login");

        Transition fade = new Fade();
        fade.setInterpolator(new FastOutSlowInInterpolator());
        fade.setDuration(600);

        TransitionManager.beginDelayedTransition(llFormContainer, fade);

        formVisible = !formVisible;
        etUsername.setVisibility(formVisible ? View.VISIBLE : View.GONE);
        etPassword.setVisibility(formVisible ? View.VISIBLE : View.GONE);

        tvMessage.setVisibility(formVisible ? View.VISIBLE : View.GONE);
    }
}
