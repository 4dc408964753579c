/*
 * Lets the user pick a school, either from a list passed in the "Schools" intent extra, by a
 * remote name search, or by scanning a QR code. It then writes that school's settings to
 * AppSharedPreferences and moves on to app switching, email confirmation or login. Remote work
 * goes through UserController objects built with the name of the public method here that receives
 * the finished controller, such as updateSearchedApps, mobileApps or qrCodeScanResult. The
 * isSearch flag and the two school lists it picks between are the state shared by search and item
 * selection. Camera access is checked before the scanner dialog opens.
 */
package com.cytalin.campusgroupsapp.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.zxing.Result;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.SchoolListAdapter;
import com.cytalin.campusgroupsapp.controller.GroupmentController;
import com.cytalin.campusgroupsapp.controller.UserController;
import com.cytalin.campusgroupsapp.model.CGSchool;
import com.cytalin.campusgroupsapp.model.CGSchoolData;
import com.cytalin.campusgroupsapp.model.MobileAppList;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.FontProvider;
import com.cytalin.campusgroupsapp.utils.Navigator;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

/**
 * A single onClick serves the main screen and three dialogs, told apart by view id. The same
 * onItemClick serves the main list and the chooser dialog's list.
 */
public class SchoolPickerActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, QRCodeReaderView.OnQRCodeReadListener {

    /**
     * The value only has to match the case in onRequestPermissionsResult and differ from any other
     * request code this activity uses.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 2;

    /**
     * Re-read from the intent on every resume. List positions index into it while isSearch is
     * false, and it is also handed on to the map screen.
     */
    private CGSchoolData mSchoolData;
    private ListView lvSchoolsList;
    private EditText etSearch;
    /**
     * Adapter over the full list, kept so that clearing the search box can put it back after a
     * search result has replaced it.
     */
    private SchoolListAdapter mSchoolAdapter;
    private Dialog mDialog;
    /**
     * Filled only by updateSchools, which takes the first school from mUnivSchoolData.
     */
    private CGSchool mSchool;
    private CGSchoolData mUnivSchoolData;
    private ImageView ivQrCode;
    private CodeScanner mCodeScanner;

    private Dialog mQrDialog;
    private Dialog mMapDialog;
    private ImageView ivAppLogo;
    private TextView tvMap;
    private List<MobileAppList> mobileAppList;
    private QRCodeReaderView qrcrView;
    /**
     * True from the first search result until the box is emptied or prepareViews runs again. It
     * decides which list onItemClick reads.
     */
    private boolean isSearch;
    /**
     * Latest remote search result; positions index into it while isSearch is true.
     */
    private CGSchoolData mSearchedSchoolData;
    private Dialog downloadAppDialog;
    private Vibrator mVibrator;
    private TextView btnStartScanning;
    private LinearLayout llSearch;
    private TextView tvNoPeople;
    private LinearLayout llLoading;
    /**
     * Set by onItemClick. fetchAppDataAndLogin does nothing while it is null, so "skip" before any
     * selection has no effect.
     */
    private CGSchool mSelectedSchool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView; requesting it after
        // content is set throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_schoolpicker);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Views are rebuilt on each resume, so coming back from another screen shows the full list
        // again with isSearch reset to false.
        prepareViews();

    }

    @Override
    public void onClick(View v) {
        // etSearch and llSearch can point at the chooser dialog's views once it has been shown, so
        // the search and close cases act on whichever views were bound last.
        switch (v.getId()) {
            case R.id.dialog_school_selector_iv_search:
                llSearch.setVisibility(View.VISIBLE);
                break;
            case R.id.dialog_school_selector_bt_cancel:
                mDialog.dismiss();
                break;
            case R.id.activity_school_picker_ib_select:
                showSchoolChooserDialog();
                break;

            case R.id.school_toolbar_tv_map:
                showSchoolMapDialog();
                break;
            case R.id.qrcodeiv:
                // Runtime permission prompts exist only from API 23 (M). Below that, camera access
                // is granted at install and the dialog opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkCameraPermission();
                } else
                    launchQrCodeDialog();
                break;
            case R.id.dialog_school_picker_skip_tv:
                // Saves the selected school and fetches its apps before closing the dialog. With
                // no selected school only the dismissal happens.
                fetchAppDataAndLogin();
                if (downloadAppDialog.isShowing()) {
                    downloadAppDialog.dismiss();
                }
                break;
            case R.id.dialog_school_selector_iv_close:
                // Clearing the text first runs any text watcher with an empty string, for example
                // the chooser dialog's filter, which then shows every school.
                etSearch.setText("");
                llSearch.setVisibility(View.GONE);
                break;
            case R.id.school_picker_dialog_cross_icon_iv:
                downloadAppDialog.dismiss();
                break;

        }

    }

    /**
     * Opens the scanner at once if the camera is already granted. Otherwise it asks for the
     * permission, and if the user has denied it before, it shows an explanation dialog first. The
     * scanner then opens from onRequestPermissionsResult.
     */
    public void checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(SchoolPickerActivity.this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            // Returns true after an earlier denial where the user did not choose not to be asked
            // again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(SchoolPickerActivity.this, Manifest.permission.CAMERA)) {
                new AlertDialog.Builder(SchoolPickerActivity.this, R.style.datepicker)
                        .setTitle("Permission Required")
                        .setMessage("This permission was denied earlier by you. This permission is required to scan QR codes.")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(SchoolPickerActivity.this,
                                        new String[]{Manifest.permission.CAMERA},
                                        CAMERA_PERMISSION_REQUEST_CODE);
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();


            } else {
                // First request, or a later one after "don't ask again"; in that last case the
                // system answers with a denial without showing a prompt.
                ActivityCompat.requestPermissions(SchoolPickerActivity.this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
            }

        } else {
            launchQrCodeDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case CAMERA_PERMISSION_REQUEST_CODE: {
                // grantResults can be empty if the request was interrupted, so its length is
                // checked before index 0 is read.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchQrCodeDialog();

                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    if (permissions.length > 0) {
                        // After a denial, a false rationale means the prompt will not be shown
                        // again, so the toast sends the user to the system settings instead.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]))
                            Toast.makeText(SchoolPickerActivity.this, "" + "Camera Permission Denied .Please manually enable the permission and re-start the app to use this feature.", Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(SchoolPickerActivity.this, "" + "Camera Permission Denied", Toast.LENGTH_LONG).show();
                    }
                }
            }
            break;

        }
    }


    private void prepareViews() {
        // Assumes the extra is a CGSchoolData with a non-null schoolsList; the adapter below reads
        // schoolsList directly.
        mSchoolData = (CGSchoolData) getIntent().getSerializableExtra("Schools");
        lvSchoolsList = findViewById(R.id.schoolpickerlv);
        etSearch = findViewById(R.id.searchet);
        llLoading = findViewById(R.id.fragment_people_ll_loading);
        ivAppLogo = findViewById(R.id.applogo);
        tvNoPeople = findViewById(R.id.fragment_people_tv_no_people);

        tvMap = findViewById(R.id.school_toolbar_tv_map);
        FrameLayout schoolToolBar = findViewById(R.id.schooltoolbar);
        tvMap.setOnClickListener(this);
        // On this screen the school toolbar, and with it the map link, stays hidden while the app
        // logo is shown.
        schoolToolBar.setVisibility(View.GONE);
        ivAppLogo.setVisibility(View.VISIBLE);
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        ivQrCode = findViewById(R.id.qrcodeiv);
        ivQrCode.setOnClickListener(this);
        mSchoolAdapter = new SchoolListAdapter(this, mSchoolData.schoolsList);
        lvSchoolsList.setAdapter(mSchoolAdapter);
        isSearch = false;
        lvSchoolsList.setOnItemClickListener(this);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A remote search starts only once the text passes two characters: "ab" does
                // nothing and "abc" searches. Deleting back to one or two characters leaves the
                // last result on screen until the box is empty.
                if (s.toString().length() > 2) {

                    triggerSearch();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cleared search restores the full school list
                if (s.toString().length() == 0 && mSchoolAdapter != null) {
                    // updateSearchedApps swaps in its own adapter, so the full-list adapter has to
                    // be attached again here.
                    lvSchoolsList.setAdapter(mSchoolAdapter);
                    mSchoolAdapter.notifyDataSetChanged();
                    lvSchoolsList.setVisibility(View.VISIBLE);
                    tvNoPeople.setVisibility(View.GONE);
                    isSearch = false;
                }
            }
        });
        // Focus goes to the list.
        lvSchoolsList.requestFocus();
    }

    private void triggerSearch() {
        // Reads the field rather than the watcher's text. After the chooser dialog has been shown,
        // etSearch refers to the dialog's field.
        String searchText = etSearch.getText().toString();
        // Three spaces pass the length test in onTextChanged but are stopped here by trim, so no
        // request is sent.
        if (searchText.trim().length() > 0) {
            // The list stays hidden behind the loading view until updateSearchedApps receives the
            // result.
            lvSchoolsList.setVisibility(View.GONE);
            llLoading.setVisibility(View.VISIBLE);
            tvNoPeople.setVisibility(View.GONE);
            new UserController(this, "updateSearchedApps").retrieveSearchedSchools(searchText);
        }
    }

    /**
     * Receives the finished UserController. A null result, a null list or an empty list shows the
     * no-results view. isSearch becomes true either way.
     */
    public void updateSearchedApps(Object result) {
        isSearch = true;
        llLoading.setVisibility(View.GONE);
        tvNoPeople.setVisibility(View.GONE);
        boolean isSchoolFound = false;
        mSearchedSchoolData = ((UserController) result).mSearchedSchoolData;
        if (mSearchedSchoolData != null && mSearchedSchoolData.schoolsList != null && !mSearchedSchoolData.schoolsList.isEmpty()) {
            isSchoolFound = true;
            lvSchoolsList.setVisibility(View.VISIBLE);
            // A fresh adapter is made for each result; the full-list adapter is left untouched for
            // later restoring.
            SchoolListAdapter adapter = new SchoolListAdapter(this, mSearchedSchoolData.schoolsList);
            lvSchoolsList.setAdapter(adapter);
        }
        if (!isSchoolFound) {
            tvNoPeople.setVisibility(View.VISIBLE);
            lvSchoolsList.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Frees the camera when the screen leaves the foreground. The CodeScanner is released only
        // if its preview is running.
        if (qrcrView != null)
            qrcrView.stopCamera();
        if (mCodeScanner != null && mCodeScanner.isPreviewActive())
            mCodeScanner.releaseResources();
    }

    /**
     * Builds a new chooser dialog on each call. Unlike the main screen's remote search, it filters
     * the full list locally through the adapter. It rebinds the etSearch and llSearch fields to
     * the dialog's own views.
     */
    private void showSchoolChooserDialog() {
        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_school_selector);
        ListView lvSchools = mDialog.findViewById(R.id.dialog_school_selector_lv_schools);
        Button btCancel = mDialog.findViewById(R.id.dialog_school_selector_bt_cancel);
        ImageView searchIcon = mDialog.findViewById(R.id.dialog_school_selector_iv_search);
        ImageView closeIcon = mDialog.findViewById(R.id.dialog_school_selector_iv_close);
        // Overwrites the field that pointed at the main screen's search box.
        etSearch = mDialog.findViewById(R.id.dialog_school_selector_et_search);
        llSearch = mDialog.findViewById(R.id.dialog_school_selector_ll_search_container);
        final SchoolListAdapter mAdapter = new SchoolListAdapter(this, mSchoolData.schoolsList);
        lvSchools.setAdapter(mAdapter);
        lvSchools.setOnItemClickListener(this);
        btCancel.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Lowercased with the default locale before being passed to the adapter's filter.
                String text = etSearch.getText().toString()
                        .toLowerCase(Locale.getDefault());
                mAdapter.filter(text);
            }
        });


        mDialog.show();
        // Clearing the text on dismiss runs the filter watcher above with an empty string.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                etSearch.setText("");
            }
        });

        String colorFilterCode;
        PorterDuff.Mode mode;
        // SRC_ATOP tints only the icon's opaque pixels, so the icon keeps its outline.
        mode = PorterDuff.Mode.SRC_ATOP;
        // A missing drawable or a bad color string is only logged, and the icon keeps its untinted
        // image.
        try {
            colorFilterCode = "#" + "1665A7";
            Drawable searchIconDrawable = getResources().getDrawable(R.drawable.searchbar_icon);
            searchIconDrawable.setColorFilter(Color.parseColor(colorFilterCode), mode);
            searchIcon.setImageDrawable(searchIconDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSchoolMapDialog() {
        // The full list goes to the map screen under the same "Schools" key this screen reads.
        Intent intent = new Intent(this, SchoolMapActivity.class);
        intent.putExtra("Schools", mSchoolData);
        startActivity(intent);

    }


    /**
     * Position i indexes the search result or the full list, depending on isSearch. An index out
     * of range, or a null result list, throws inside the try and is only logged.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            if (isSearch)
                mSelectedSchool = mSearchedSchoolData.schoolsList.get(i);
            else
                mSelectedSchool = mSchoolData.schoolsList.get(i);
            // A null entry gives a "choose your school" toast instead of proceeding.
            if (mSelectedSchool != null) {
                fetchAppDataAndLogin();

            } else
                Toast.makeText(SchoolPickerActivity.this, getString(R.string.activity_pick_your_school_text_choose), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes ten school fields to preferences, then requests the school's apps by school_code. The
     * reply arrives in mobileApps.
     */
    private void fetchAppDataAndLogin() {
        if (mSelectedSchool != null) {
            AppSharedPreferences.getInstance(SchoolPickerActivity.this).setSchoolCode(mSelectedSchool.school_code);
            AppSharedPreferences.getInstance(SchoolPickerActivity.this).setBaseUrl(mSelectedSchool.webservice_url);
            AppSharedPreferences.getInstance(SchoolPickerActivity.this).setHeaderColor(mSelectedSchool.top_bar_color);
            AppSharedPreferences.getInstance(SchoolPickerActivity.this).setHeaderLogoUrl(mSelectedSchool.logo_url);
            AppSharedPreferences.getInstance(SchoolPickerActivity.this).setLogo_Url(mSelectedSchool.mobile_logo);
            AppSharedPreferences.getInstance(SchoolPickerActivity.this).setNewsUrl(mSelectedSchool.news_url);
            AppSharedPreferences.getInstance(SchoolPickerActivity.this).setSocialUrl(mSelectedSchool.social_url);
            AppSharedPreferences.getInstance(SchoolPickerActivity.this).setSchoolName(mSelectedSchool.school_name);
            AppSharedPreferences.getInstance(SchoolPickerActivity.this).setDisplay_Group_Name(mSelectedSchool.display_group_name);
            AppSharedPreferences.getInstance(SchoolPickerActivity.this).setApp_ID(mSelectedSchool.app_id);

            fetchAppsData(String.valueOf(mSelectedSchool.school_code));
        }
    }

    /**
     * Result handler for a university lookup. It takes the first school only and stores its
     * settings, using mobile_logo as the header logo where fetchAppDataAndLogin uses logo_url. It
     * then requests apps by app_id instead of school_code.
     */
    public void updateSchools(Object obj) {
        mUnivSchoolData = ((UserController) obj).mUnivSchoolData;
        if (mUnivSchoolData != null && mUnivSchoolData.schoolsList != null) {
            // Reads index 0 straight away, so the call assumes the list has at least one school.
            mSchool = mUnivSchoolData.schoolsList.get(0);
            if (mSchool != null) {
                AppSharedPreferences.getInstance(this).setBaseUrl(mSchool.webservice_url);
                AppSharedPreferences.getInstance(this).setHeaderColor(mSchool.top_bar_color);
                AppSharedPreferences.getInstance(this).setHeaderLogoUrl(mSchool.mobile_logo);
                AppSharedPreferences.getInstance(this).setNewsUrl(mSchool.news_url);
                AppSharedPreferences.getInstance(this).setSocialUrl(mSchool.social_url);
                AppSharedPreferences.getInstance(this).setSchoolName(mSchool.school_name);
                AppSharedPreferences.getInstance(this).setDisplay_Group_Name(mSchool.display_group_name);
                fetchAppsData(String.valueOf(mSchool.app_id));
            }
        }
    }

    private void fetchAppsData(String query) {
        // The reply goes to mobileApps.
        new UserController(this, "mobileApps").fetchSwitchAppsList(query, true, false);
    }

    /**
     * Opens SwitchAppActivity only when the returned app list is non-empty. A null or empty list
     * leaves the user on this screen with nothing shown.
     */
    public void mobileApps(Object obj) {
        UserController controller = (UserController) obj;
        if (controller.mobileAppList != null) {
            mobileAppList = controller.mobileAppList;
            if (mobileAppList != null) {
                boolean isMoreAppAvail = !mobileAppList.isEmpty();
                if (isMoreAppAvail) {
                    Intent intent = new Intent(this, SwitchAppActivity.class);
                    Bundle bundle = new Bundle();
                    // The cast needs the runtime list to be Serializable, such as an ArrayList, or
                    // it throws ClassCastException.
                    bundle.putSerializable("mobileapplist", (Serializable) mobileAppList);
                    bundle.putBoolean("FromMenu", false);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        }
    }

    private void callMobileCgAppsWS() {
        // The reply goes to createAppsSession.
        new UserController(this, "createAppsSession").createAppsSession();
    }

    /**
     * Saves the app list with index 0. If a login token is already stored, it logs in with it.
     * Otherwise the first app's otp decides the next screen: 1 or 2 opens the email screen, and
     * any other value goes to the login screen. With no token and an empty list, nothing happens.
     */
    public void createAppsSession(Object obj) {
        UserController controller = (UserController) obj;
        List<MobileAppList> mobileAppList = null;
        if (controller.mobileAppList != null)
            mobileAppList = controller.mobileAppList;
        AppUtility.saveMobileAppValues(this, mobileAppList, 0);
        // getLoginToken is trimmed before the length test, so a token made only of spaces counts
        // as absent.
        if (AppSharedPreferences.getInstance(this).getLoginToken().trim().length() > 0) {
            new UserController(this, "updateLoginStatus").loginWithToken(true);
        } else {
            if (mobileAppList != null && !mobileAppList.isEmpty())
                if (mobileAppList.get(0).getOtp() == 2 || mobileAppList.get(0).getOtp() == 1) {
                    Intent intent = new Intent(this, GroupmentEmailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("appname", mobileAppList.get(0).getSchool_name());
                    bundle.putInt("otp", mobileAppList.get(0).getOtp());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {

                    Navigator.getInstance().navigateToLoginScreen(this, mobileAppList.get(0), true);
                }
        }
    }


    /**
     * Creates a new scanner dialog on each call. The CodeScanner does the decoding, while the
     * QRCodeReaderView is hidden but still wired to onQRCodeRead. The camera preview starts only
     * when the button is tapped.
     */
    private void launchQrCodeDialog() {

        mQrDialog = new Dialog(this, R.style.DialogStyle_Base);
        mQrDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mQrDialog.setContentView(R.layout.dialog_qrcodescanner);
        mQrDialog.setCanceledOnTouchOutside(true);
        qrcrView = mQrDialog.findViewById(R.id.qrdecoderview);
        qrcrView.setKeepScreenOn(true);

        qrcrView.setOnQRCodeReadListener(this);
        qrcrView.setVisibility(View.GONE);
        btnStartScanning = mQrDialog.findViewById(R.id.qrcodescanbtn);
        CodeScannerView scannerView = mQrDialog.findViewById(R.id.scanner_view);
        mCodeScanner = new CodeScanner(this, scannerView);
        mCodeScanner.setDecodeCallback(new DecodeCallback() {
            @Override
            public void onDecoded(final Result result) {

                // The decode callback may arrive off the main thread, and views and dialogs can
                // only be touched on it, so all handling is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mVibrator.vibrate(300);
                        btnStartScanning.setText("Scanning Completed");
                        btnStartScanning.setBackgroundColor(Color.GREEN);
                        if (mQrDialog != null) {
                            mQrDialog.dismiss();
                            // The preview is stopped and the camera released before the network
                            // lookup, so the camera is freed as soon as one code has been read.
                            mCodeScanner.stopPreview();
                            mCodeScanner.releaseResources();
                        }
                        // Spaces are encoded for use in the request URL
                        String code = result.getText().replace(" ", "%20");
                        // The reply goes to qrCodeScanResult, which also resets this button.
                        new UserController(SchoolPickerActivity.this, "qrCodeScanResult").fetchQrCodeSchoolList(code);
                    }
                });
            }
        });


        btnStartScanning.setTypeface(FontProvider.getInstance().tfRegular);
        btnStartScanning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnStartScanning.setText("Scanning QrCode...");
                // Scanning begins only here. Before the tap, the dialog shows the scanner view
                // without a running preview.
                mCodeScanner.startPreview();
            }
        });
        // This call replaces the earlier setting, so a touch outside the dialog does not close it.
        mQrDialog.setCanceledOnTouchOutside(false);
        mQrDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal frees the camera, whether it comes from a decode or from the back
                // button.
                mCodeScanner.releaseResources();
            }
        });
        Window window = mQrDialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // Full width, and as tall as the content needs.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mQrDialog.show();

    }

    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        mVibrator.vibrate(300);
        btnStartScanning.setText("Scanning Completed");
        btnStartScanning.setBackgroundColor(Color.GREEN);
        if (mQrDialog != null) {
            mQrDialog.dismiss();
        }
        // Only spaces are escaped: "My School" becomes "My%20School". Other characters are sent
        // unchanged.
        String code = text.replace(" ", "%20");
        new UserController(this, "qrCodeScanResult").fetchQrCodeSchoolList(code);
    }

    /**
     * Empty handler for frames in which no code is found.
     */
    public void QRCodeNotFoundOnCamImage() {

    }

    /**
     * Resets the scan button, then stores the first returned school's settings. If otp is 1, it
     * marks an app as selected and opens the email screen. If otp is 2 or 3, it sends a
     * confirmation code. Other otp values only save the settings.
     */
    public void qrCodeScanResult(Object obj) {
        btnStartScanning.setText("Start Scanning QR Code");
        btnStartScanning.setBackgroundColor(getResources().getColor(R.color.scan_color_grey));
        UserController controller = (UserController) obj;
        if (controller.mSchoolData != null) {
            // A non-null mSchoolData is assumed to hold at least one school; an empty list would
            // throw here.
            CGSchool school = controller.mSchoolData.schoolsList.get(0);
            if (school != null) {
                AppSharedPreferences.getInstance(this).setApp_ID(school.app_id);
                AppSharedPreferences.getInstance(this).setSchoolCode(school.school_code);
                AppSharedPreferences.getInstance(this).setBaseUrl(school.webservice_url);
                AppSharedPreferences.getInstance(this).setHeaderColor(school.top_bar_color);
                AppSharedPreferences.getInstance(this).setHeaderLogoUrl(school.mobile_logo);
                AppSharedPreferences.getInstance(this).setNewsUrl(school.news_url);
                AppSharedPreferences.getInstance(this).setSocialUrl(school.social_url);
                AppSharedPreferences.getInstance(this).setSchoolName(school.school_name);
                AppSharedPreferences.getInstance(this).setDisplay_Group_Name(school.display_group_name);
                if (school.otp == 1) {
                    Intent intent = new Intent(this, GroupmentEmailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("appname", school.school_name);
                    bundle.putInt("otp", school.otp);
                    bundle.putBoolean("fromSwitchApp", false);
                    intent.putExtras(bundle);
                    AppSharedPreferences.getInstance(this).setIsAppSelected(true);
                    startActivity(intent);
                } else if (school.otp == 2 || school.otp == 3) {
                    // The address is built from the stored instance ID plus a fixed domain suffix,
                    // and the school's otp mode is passed along.
                    new GroupmentController(this).sendConfirmationCode((AppSharedPreferences.getInstance(SchoolPickerActivity.this).getInstanceID() + "@users.example"), true, school.school_name, school.otp);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the reader view's camera on stop too, covering a stop that does not go through
        // onPause first.
        if (qrcrView != null)
            qrcrView.stopCamera();
    }

    /**
     * Shows a short toast when the device has no camera.
     */
    public void cameraNotFound() {
        Toast.makeText(this, "Sorry! No Camera available in this device.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a full-width dialog with a transparent background and routes its three buttons to
     * onClick. There, the cross closes the dialog and "skip" continues with the selected school.
     */
    private void showDownloadAppDialog() {
        downloadAppDialog = new Dialog(this);
        downloadAppDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        downloadAppDialog.setContentView(R.layout.dialog_school_picker_download_dedicated_app);
        downloadAppDialog.setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = downloadAppDialog.getWindow();
        if (window != null) {
            // Copying the current attributes keeps everything but the width and height unchanged.
            lp.copyFrom(window.getAttributes());
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        downloadAppDialog.findViewById(R.id.school_picker_dialog_cross_icon_iv).setOnClickListener(this);
        downloadAppDialog.findViewById(R.id.dialog_school_picker_download_btn).setOnClickListener(this);
        downloadAppDialog.findViewById(R.id.dialog_school_picker_skip_tv).setOnClickListener(this);
        downloadAppDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        downloadAppDialog.show();
    }

    /**
     * A static nested class does not hold an implicit reference to the activity, so it takes one
     * in its constructor and finishes that activity on click.
     */
    static class CloseClickListener implements View.OnClickListener {
        final SchoolPickerActivity activity;

        CloseClickListener(SchoolPickerActivity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            this.activity.finish();
        }
    }

    /**
     * Starts the first group-creation step from whichever activity was passed in.
     */
    static class CreateGroupClickListener implements View.OnClickListener {
        final SchoolPickerActivity activity;

        CreateGroupClickListener(SchoolPickerActivity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            activity.startActivity(new Intent(activity, CreateGroupStepOneActivity.class));
        }
    }
}
