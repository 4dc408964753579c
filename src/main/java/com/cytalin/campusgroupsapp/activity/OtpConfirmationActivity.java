/*
 * Shows a code-entry screen where the user types an emailed one-time code or, when the launching
 * intent carries a non-empty "passphrase" extra, a passphrase of any length. prepareViews themes
 * the views from the stored header color. It wires an on-screen digit keypad whose touches append
 * to or trim the single EditText through setConfirmationCode and deleteNumber, and it uses intent
 * extras to choose between that keypad and the system keyboard. The check row hands the entered
 * text to GroupmentController.matchOtpCode, and the help dialog can resend the code or return to
 * GroupmentEmailActivity. Several methods read getIntent().getExtras() without a null check, so
 * the launcher is expected to supply a bundle.
 */
package com.cytalin.campusgroupsapp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.controller.GroupmentController;
import com.cytalin.campusgroupsapp.database.AppDatabase;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;

/**
 * Acts as its own click listener for the check row, the help row and button0; the other digit rows
 * and the delete row take input through the touch listeners set in textAnimations.
 */
public class OtpConfirmationActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tvHeaderText, tvBtn0, tvBtn1, tvBtn2, tvBtn3, tvBtn4, tvBtn5, tvBtn6, tvBtn7, tvBtn8, tvBtn9, tvBtnDel;
    /**
     * Working copy of the field's text; setConfirmationCode and deleteNumber reload it from
     * etConfirmationCode before each edit, so the EditText is what actually holds the entered
     * value.
     */
    private String confirmationCode = "";
    private EditText etConfirmationCode;
    private ImageView ivBack;
    /**
     * The value is white at alpha 0x80, i.e. 128 of 255 (about 50% opaque).
     */
    private static final String TRANSLUCENT_WHITE_COLOR_STRING = "#80FFFFFF";
    /**
     * Frame around the code field; its background is assigned twice in prepareViews, and the white
     * drawable assigned second is the one that stays.
     */
    FrameLayout optconfirmbackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupment_email_confirmation);
        // All view setup lives in prepareViews, which must run after setContentView because every
        // findViewById there resolves against that layout.
        prepareViews();
    }

    private void prepareViews() {

        optconfirmbackground = findViewById(R.id.optconfirmbackground);
        tvHeaderText = findViewById(R.id.activity_headertv);
        etConfirmationCode = findViewById(R.id.activity_groupment_confirmation_code);
        etConfirmationCode.setTypeface(AppUtility.setProximaNovaTypeFace(this));
        ivBack = findViewById(R.id.cnfrm_back);
        etConfirmationCode.setCursorVisible(true);
        etConfirmationCode.requestFocus();
        // Keeps the soft keyboard closed on focus so the on-screen keypad is the default input;
        // the full-keyboard branch further down opens the keyboard explicitly instead.
        etConfirmationCode.setShowSoftInputOnFocus(false);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OtpConfirmationActivity.this.finish();
            }
        });


        // These row layouts are locals because they are only needed while wiring listeners, while
        // the label TextViews are fields because onClick and the touch handlers reuse them later.
        final LinearLayout codesLayout, button1, button2, button3, button4, button5, button6, button7, button8, button9, button0, buttonDel, dividerLL;
        codesLayout = findViewById(R.id.codesrl);

        button1 = findViewById(R.id.button_1);
        button2 = findViewById(R.id.button_2);
        button3 = findViewById(R.id.button_3);
        button4 = findViewById(R.id.button_4);
        button5 = findViewById(R.id.button_5);
        button6 = findViewById(R.id.button_6);
        button7 = findViewById(R.id.button_7);
        button8 = findViewById(R.id.button_8);
        button9 = findViewById(R.id.button_9);
        button0 = findViewById(R.id.button_0);
        buttonDel = findViewById(R.id.button_del);
        dividerLL = findViewById(R.id.divider_ll);

        tvBtn0 = findViewById(R.id.btn_0_tv);
        tvBtn1 = findViewById(R.id.btn_01_tv);
        tvBtn2 = findViewById(R.id.btn_02_tv);
        tvBtn3 = findViewById(R.id.btn_03_tv);
        tvBtn4 = findViewById(R.id.btn_04_tv);
        tvBtn5 = findViewById(R.id.btn_05_tv);
        tvBtn6 = findViewById(R.id.btn_06_tv);
        tvBtn7 = findViewById(R.id.btn_07_tv);
        tvBtn8 = findViewById(R.id.btn_08_tv);
        tvBtn9 = findViewById(R.id.btn_09_tv);
        tvBtnDel = findViewById(R.id.btn_del_tv);
        TextView tvNext = findViewById(R.id.next_tv);
        TextView tvHelp = findViewById(R.id.help_tv);
        View divider_btn_1 = findViewById(R.id.divider_btn_1_view);
        View divider_btn_2 = findViewById(R.id.divider_btn_2_view);
        View divider_btn_3 = findViewById(R.id.divider_btn_3_view);
        View divider_btn_4 = findViewById(R.id.divider_btn_4_view);
        View divider_btn_5 = findViewById(R.id.divider_btn_5_view);
        View divider_btn_6 = findViewById(R.id.divider_btn_6_view);
        View divider_btn_7 = findViewById(R.id.divider_btn_7_view);
        View divider_btn_8 = findViewById(R.id.divider_btn_8_view);
        View divider_btn_9 = findViewById(R.id.divider_btn_9_view);
        LinearLayout otpcheackLL = findViewById(R.id.otpcheck_ll);
        LinearLayout helpbtnLL = findViewById(R.id.helpbtn_ll);

        button0.setOnClickListener(this);

        // Each digit row and the delete row get a touch listener that both animates its label and
        // performs the entry.
        textAnimations(button1, tvBtn1);
        textAnimations(button2, tvBtn2);
        textAnimations(button3, tvBtn3);
        textAnimations(button4, tvBtn4);
        textAnimations(button5, tvBtn5);
        textAnimations(button6, tvBtn6);
        textAnimations(button7, tvBtn7);
        textAnimations(button8, tvBtn8);
        textAnimations(button9, tvBtn9);
        textAnimations(button0, tvBtn0);
        textAnimations(buttonDel, tvBtnDel);
        otpcheackLL.setOnClickListener(this);
        helpbtnLL.setOnClickListener(this);

        RelativeLayout confirmationscreenll = findViewById(R.id.confirmation_screen_ll);
        ImageView nextArrow = findViewById(R.id.nextarrowimg);
        // Color.parseColor throws IllegalArgumentException on a string it cannot read, so the
        // stored header color must be in a form such as "#RRGGBB"; it is parsed again at each use
        // below.
        nextArrow.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(OtpConfirmationActivity.this).getHeaderColor()), android.graphics.PorterDuff.Mode.SRC_ATOP);
        // The getDrawable overload taking a Theme exists only from Lollipop (API 21), so older
        // devices use the deprecated single-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            nextArrow.setImageDrawable(getResources().getDrawable(R.drawable.next_arrow_mbat, null));
        } else {
            nextArrow.setImageDrawable(getResources().getDrawable(R.drawable.next_arrow_mbat));
        }

        tvBtn0.setTextColor(Color.WHITE);
        tvBtn1.setTextColor(Color.WHITE);
        tvBtn2.setTextColor(Color.WHITE);
        tvBtn3.setTextColor(Color.WHITE);
        tvBtn4.setTextColor(Color.WHITE);
        tvBtn5.setTextColor(Color.WHITE);
        tvBtn6.setTextColor(Color.WHITE);
        tvBtn7.setTextColor(Color.WHITE);
        tvBtn8.setTextColor(Color.WHITE);
        tvBtn9.setTextColor(Color.WHITE);
        tvBtnDel.setTextColor(Color.WHITE);

        // The header color tints the check text, the help text and the keypad divider, while the
        // keypad labels themselves stay white against the header-colored screen background.
        tvNext.setTextColor(Color.parseColor(AppSharedPreferences.getInstance(OtpConfirmationActivity.this).getHeaderColor()));
        tvHelp.setTextColor(Color.parseColor(AppSharedPreferences.getInstance(OtpConfirmationActivity.this).getHeaderColor()));
        dividerLL.setBackgroundColor(Color.parseColor(AppSharedPreferences.getInstance(OtpConfirmationActivity.this).getHeaderColor()));

        PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
        Drawable drawable = getResources().getDrawable(R.drawable.text_boc_outline_mbat);
        drawable.setColorFilter(
                Color.parseColor(AppSharedPreferences.getInstance(OtpConfirmationActivity.this).getHeaderColor()), mMode);
        optconfirmbackground.setBackground(drawable);
        confirmationscreenll.setBackgroundColor(Color.parseColor(AppSharedPreferences.getInstance(OtpConfirmationActivity.this).getHeaderColor()));
        // Replaces the header-tinted outline just assigned: the field frame ends up with a white
        // outline at alpha 105 of 255, roughly 41% opaque.
        Drawable d = getResources().getDrawable(R.drawable.text_boc_outline_mbat);
        d.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_ATOP);
        d.setAlpha(105);
        optconfirmbackground.setBackground(d);
        etConfirmationCode.setTextColor(Color.WHITE);
        tvHeaderText.setTextColor(Color.WHITE);
        Drawable dividerotp = ContextCompat.getDrawable(this, R.drawable.dividerotp);
        dividerotp.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);
        dividerotp.setAlpha(105);
        // The nine keypad divider views all share the half-opaque white from the constant.
        divider_btn_1.setBackgroundColor(Color.parseColor(TRANSLUCENT_WHITE_COLOR_STRING));
        divider_btn_2.setBackgroundColor(Color.parseColor(TRANSLUCENT_WHITE_COLOR_STRING));
        divider_btn_3.setBackgroundColor(Color.parseColor(TRANSLUCENT_WHITE_COLOR_STRING));
        divider_btn_4.setBackgroundColor(Color.parseColor(TRANSLUCENT_WHITE_COLOR_STRING));
        divider_btn_5.setBackgroundColor(Color.parseColor(TRANSLUCENT_WHITE_COLOR_STRING));
        divider_btn_6.setBackgroundColor(Color.parseColor(TRANSLUCENT_WHITE_COLOR_STRING));
        divider_btn_7.setBackgroundColor(Color.parseColor(TRANSLUCENT_WHITE_COLOR_STRING));
        divider_btn_8.setBackgroundColor(Color.parseColor(TRANSLUCENT_WHITE_COLOR_STRING));
        divider_btn_9.setBackgroundColor(Color.parseColor(TRANSLUCENT_WHITE_COLOR_STRING));

        // setStatusBarColor exists from Lollipop, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be
        // set for the window to paint the status bar in that color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(AppSharedPreferences.getInstance(OtpConfirmationActivity.this).getHeaderColor()));
        }

        // Call method to do app translation
        doTranslation();

        // A missing "otp_full_keyboard" value also counts as full keyboard, since
        // "0".equalsIgnoreCase(null) is false; only an explicit "0", or no extras at all, keeps
        // the digit keypad. In full-keyboard mode the keypad is hidden and the soft keyboard is
        // opened after a 1000 ms delay, once the field has been given focus.
        if (getIntent().getExtras() != null && !"0".equalsIgnoreCase(getIntent().getExtras().getString("otp_full_keyboard"))) {
            codesLayout.setVisibility(View.GONE);
            etConfirmationCode.setFocusable(true);
            etConfirmationCode.requestFocus();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUtility.controlKeyboard(OtpConfirmationActivity.this, true);
                }
            }, 1000);
        } else {
            codesLayout.setVisibility(View.VISIBLE);
        }

        // Passphrase mode is chosen when extras exist and "passphrase" is anything but the empty
        // string, including absent, because "".equalsIgnoreCase(null) is false. This block runs
        // after doTranslation, so in passphrase mode its hint and header replace what
        // doTranslation set. The help row, whose dialog offers resend and email edit, is hidden
        // here.
        if (getIntent().getExtras() != null && !"".equalsIgnoreCase(getIntent().getExtras().getString("passphrase"))) {
            etConfirmationCode.setGravity(Gravity.LEFT);
            if (getIntent() != null && getIntent().getExtras().containsKey("otp_textbox_label") && getIntent().getExtras().getString("otp_textbox_label") != null)
                etConfirmationCode.setHint(getIntent().getExtras().getString("otp_textbox_label"));
            else
                etConfirmationCode.setHint("Passphrase");

            if (getIntent() != null && getIntent().getExtras().containsKey("otp_top_message") && getIntent().getExtras().getString("otp_top_message") != null)
                tvHeaderText.setText(getIntent().getExtras().getString("otp_top_message"));
            else
                tvHeaderText.setText("Please enter passphrase for this app");

            helpbtnLL.setVisibility(View.GONE);
        } else
            helpbtnLL.setVisibility(View.VISIBLE);

        etConfirmationCode.setFocusable(true);
        etConfirmationCode.requestFocus();
        // Whenever the text is non-empty after a change, the selection is moved past the last
        // character, so each keypad setText leaves the caret at the end; an empty text is skipped.
        etConfirmationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    etConfirmationCode.setSelection(s.toString().length());
                }
            }
        });
        PorterDuff.Mode mMode1 = PorterDuff.Mode.SRC_ATOP;
        // The back-arrow tint is wrapped so a failure loading or tinting barrow only prints a
        // stack trace and leaves the arrow as it is instead of aborting setup.
        try {
            Drawable upArrow = getResources().getDrawable(R.drawable.barrow);
            upArrow.setColorFilter(Color.parseColor("#FFFFFF"), mMode1);
            ivBack.setImageDrawable(upArrow);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a keypad row through raw touch events. ACTION_DOWN enlarges the label to 36sp.
     * ACTION_UP or ACTION_CANCEL posts a return to 18sp after 100 ms and then performs the row's
     * action by matching the layout id, so a cancelled touch also enters the row's value.
     * Returning true consumes every event, so these rows act on touch-up rather than through
     * onClick.
     */
    private void textAnimations(final LinearLayout layout, final TextView textView) {
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        textView.setTextSize(36);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                textView.setTextSize(18);
                            }
                        }, 100);

                        // Example: a touch lifted on button_7 appends "7" through
                        // setConfirmationCode, while button_del removes the last character; any id
                        // not listed here only gets its text size reset.
                        if (layout.getId() == R.id.button_1)
                            setConfirmationCode("1");
                        else if (layout.getId() == R.id.button_2)
                            setConfirmationCode("2");
                        else if (layout.getId() == R.id.button_3)
                            setConfirmationCode("3");
                        else if (layout.getId() == R.id.button_4)
                            setConfirmationCode("4");
                        else if (layout.getId() == R.id.button_5)
                            setConfirmationCode("5");
                        else if (layout.getId() == R.id.button_6)
                            setConfirmationCode("6");
                        else if (layout.getId() == R.id.button_7)
                            setConfirmationCode("7");
                        else if (layout.getId() == R.id.button_8)
                            setConfirmationCode("8");
                        else if (layout.getId() == R.id.button_9)
                            setConfirmationCode("9");
                        else if (layout.getId() == R.id.button_0)
                            setConfirmationCode("0");
                        else if (layout.getId() == R.id.button_del)
                            deleteNumber();
                        break;
                    case MotionEvent.ACTION_BUTTON_PRESS:
                        textView.setTextSize(36);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Each digit case pairs a 200 ms label pulse with the same entry logic as the touch path. The
     * check row submits the text only when it is non-empty and otherwise shows a toast, and the
     * help row opens showHelpDialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_1:
                animateButton(tvBtn1);
                setConfirmationCode("1");
                break;
            case R.id.button_2:
                animateButton(tvBtn2);
                setConfirmationCode("2");
                break;
            case R.id.button_3:
                animateButton(tvBtn3);
                setConfirmationCode("3");
                break;
            case R.id.button_4:
                animateButton(tvBtn4);
                setConfirmationCode("4");
                break;
            case R.id.button_5:
                animateButton(tvBtn5);
                setConfirmationCode("5");
                break;
            case R.id.button_6:
                animateButton(tvBtn6);
                setConfirmationCode("6");
                break;
            case R.id.button_7:
                animateButton(tvBtn7);
                setConfirmationCode("7");
                break;
            case R.id.button_8:
                animateButton(tvBtn8);
                setConfirmationCode("8");
                break;
            case R.id.button_9:
                animateButton(tvBtn9);
                setConfirmationCode("9");
                break;
            case R.id.button_0:
                animateButton(tvBtn0);
                setConfirmationCode("0");
                break;
            case R.id.button_del:
                animateButton(tvBtnDel);
                deleteNumber();
                break;
            case R.id.otpcheck_ll:
                // A new GroupmentController is built for each submit, with this activity as its
                // context.
                if (!etConfirmationCode.getText().toString().equalsIgnoreCase(""))
                    new GroupmentController(OtpConfirmationActivity.this).matchOtpCode(etConfirmationCode.getText().toString());
                else
                    Toast.makeText(OtpConfirmationActivity.this, "Please enter confirmation code", Toast.LENGTH_SHORT).show();
                break;
            case R.id.helpbtn_ll:
                showHelpDialog();
                break;
        }
    }

    /**
     * Pulses a label to 36sp and posts a reset to 18sp 200 ms later. The no-argument Handler binds
     * to the calling thread's Looper, so this must be called from a thread that has one, such as
     * the UI thread.
     */
    void animateButton(final TextView btnTv) {
        btnTv.setTextSize(36);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                btnTv.setTextSize(18);
            }
        }, 200);
    }

    /**
     * Appends one character to the field's current text. In code mode, where the "passphrase"
     * extra is exactly "", the append happens only while the length is not 6: "12345" plus "6"
     * gives "123456", and the next press leaves it unchanged. In passphrase mode there is no
     * limit. getExtras() is dereferenced without a check, so the launching intent must carry a
     * bundle.
     */
    private void setConfirmationCode(String input) {
        confirmationCode = etConfirmationCode.getText().toString();
        if ("".equalsIgnoreCase(getIntent().getExtras().getString("passphrase"))) {
            if (confirmationCode.length() != 6) {
                etConfirmationCode.setText(confirmationCode + input);
            }
        } else
            etConfirmationCode.setText(confirmationCode + input);
    }

    /**
     * For "otp_code" 2 or 3 the default back behaviour closes this screen. Any other value,
     * including 0 when the key is absent since getInt defaults to 0, opens GroupmentEmailActivity
     * with the same "appname" and finishes this activity so it does not stay on the back stack.
     */
    @Override
    public void onBackPressed() {
        if (getIntent().getExtras().getInt("otp_code") == 2 || getIntent().getExtras().getInt("otp_code") == 3) {
            super.onBackPressed();
        } else {
            Intent otpIntent = new Intent(OtpConfirmationActivity.this, GroupmentEmailActivity.class);
            otpIntent.putExtra("appname",getIntent().getExtras().getString("appname"));
            startActivity(otpIntent);
            finish();
        }
    }

    /**
     * Drops the last character of the field, so "123" becomes "12". On an empty field nothing
     * changes, which also keeps substring from being called with an end index of -1.
     */
    public void deleteNumber() {
        confirmationCode = etConfirmationCode.getText().toString();
        if (confirmationCode.length() > 0) {
            confirmationCode = confirmationCode.substring(0, confirmationCode.length() - 1);
            etConfirmationCode.setText(confirmationCode);
        }
    }

    /**
     * Builds a three-item help list from translated labels and falls back to all three English
     * defaults if any one translation is empty, so the list never mixes languages. Item 0 resends
     * the code to the email stored in AppSharedPreferences with the current "appname". Item 1
     * reopens GroupmentEmailActivity with "appname" and finishes this screen. The third item, or
     * any other index, only dismisses.
     */
    public void showHelpDialog() {
        String[] helpOptions;
        String resendCodeTranslationValue = AppDatabase.getInstance(this).getTranslationValue(getString(R.string.otpenterotp_resendcode));
        String enterEmailAddressTranslationValue = AppDatabase.getInstance(this).getTranslationValue(getString(R.string.otpenterotp_editemailaddress));
        String cancelTranslationValue = AppDatabase.getInstance(this).getTranslationValue(getString(R.string.general_cancel));

        if (resendCodeTranslationValue.isEmpty() || enterEmailAddressTranslationValue.isEmpty() || cancelTranslationValue.isEmpty())
            helpOptions = new String[]{"Resend code", "Edit email address", "Cancel"};
        else
            helpOptions = new String[]{resendCodeTranslationValue, enterEmailAddressTranslationValue, cancelTranslationValue};

            AlertDialog.Builder builder = new AlertDialog.Builder(OtpConfirmationActivity.this);
            builder.setTitle("Help").setItems(helpOptions, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {

                        new GroupmentController(OtpConfirmationActivity.this).sendConfirmationCode(AppSharedPreferences.getInstance(OtpConfirmationActivity.this).getGroupmentEmail(), false, getIntent().getExtras().getString("appname"), 0);

                        dialog.dismiss();
                    } else if (which == 1) {
                        Intent intent = new Intent(OtpConfirmationActivity.this, GroupmentEmailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("appname",getIntent().getExtras().getString("appname"));
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            builder.create().show();
    }

    //***************************************************//
    //*************App Translation Work here*************//
    //***************************************************//
    private void doTranslation()
    {
        // Across application translation values
        String translationValue = "";

        // Set the translation value for the emailed code message to header text view
        translationValue = AppDatabase.getInstance(this).getTranslationValue("OtpEnterOtp-Great!WeEmailedYouACodeAt");
        // The translated prefix and the "email" extra are joined with no separator, so any space
        // between them must come from the translation. This is used only when both are present.
        // Otherwise "otp_top_message" is used if given, and with neither the layout's header text
        // stays.
        if(getIntent().getExtras() != null && getIntent().getExtras().getString("email") != null && !translationValue.isEmpty())
        {
            tvHeaderText.setText(translationValue + getIntent().getExtras().getString("email"));
        }
        else if(getIntent().getExtras() != null && getIntent().getExtras().getString("otp_top_message") != null)
            tvHeaderText.setText(getIntent().getExtras().getString("otp_top_message"));

        // Set the translation value for Confirmation Code to the code field hint
        translationValue = AppDatabase.getInstance(this).getTranslationValue("OtpEnterOtp-ConfirmationCode");
        // A stored translation takes precedence over the "otp_textbox_label" extra for the hint;
        // that fallback reads getExtras() without a null check. In passphrase mode prepareViews
        // later overwrites whichever hint is set here.
        if(!translationValue.isEmpty())
        {
            etConfirmationCode.setHint(translationValue);
        }
        else if(getIntent().getExtras().getString("otp_textbox_label") != null)
            etConfirmationCode.setHint(getIntent().getExtras().getString("otp_textbox_label"));

    }
}
