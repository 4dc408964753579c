/*
 * Shows the apps the signed-in user can switch to, lets them search the list or scan a QR code,
 * and turns a choice into a stored app session before moving to another screen. Each request goes
 * through a UserController built with a name that matches a public handler here, such as
 * "mobileApps" and mobileApps(Object), and each handler casts its argument back to UserController
 * to read the results. A list tap stores baseUrl, appid, selectedAppPos and isFromSearch, and
 * later handlers read these, so those handlers depend on a tap having happened first. Auto-login
 * rows lead through autoLogin and createAppsSession to the landing page, and other rows lead
 * through qrMobileApps.
 */
package com.cytalin.campusgroupsapp.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.SwitchListAdapter;
import com.cytalin.campusgroupsapp.controller.UserController;
import com.cytalin.campusgroupsapp.customview.ProgressWheel;
import com.cytalin.campusgroupsapp.database.AppDatabase;
import com.cytalin.campusgroupsapp.model.CGSchool;
import com.cytalin.campusgroupsapp.model.LoginData;
import com.cytalin.campusgroupsapp.model.MobileAppList;
import com.cytalin.campusgroupsapp.model.MobileMenu;
import com.cytalin.campusgroupsapp.stickyheaderlist.StickyListHeadersListView;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.FontProvider;
import com.cytalin.campusgroupsapp.utils.Navigator;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * Implements OnQRCodeReadListener so the scanner view built in launchQrCodeDialog reports decoded
 * text to onQRCodeRead.
 */
public class SwitchSchoolAppGroupmentActivity extends AppCompatActivity implements QRCodeReaderView.OnQRCodeReadListener {

    /**
     * Scanner dialog from the latest launchQrCodeDialog call. onQRCodeRead dismisses it only when
     * it is non-null.
     */
    private Dialog mDialog;
    /**
     * Shows either the full app list or the search results, depending on which adapter was set
     * last. The click handler set in mobileApps stays on it across adapter swaps.
     */
    private StickyListHeadersListView lvAppsData;
    private TextView tvHeader, tvLogout;
    /**
     * Full list from the last mobileApps response. A tap reads rows from it whenever no search
     * results are held, and updateSchools can extend or replace it.
     */
    private List<MobileAppList> mobileAppList;
    private RelativeLayout rlActivityContainer;
    private TextView tvNoData;
    private EditText etSearchView;
    private ImageView ivCreateNewgroup;
    private SwitchListAdapter switchAppListAdapter;
    /**
     * loadingPage covers the first list fetch, while lvProgressBar covers a running search.
     */
    private LinearLayout loadingPage, lvProgressBar;
    private QRCodeReaderView qrcrView;
    private TextView btnStartScanning;
    private Vibrator mVibrator;
    private ImageView ivQrCode;
    /**
     * Side menu received in updateSideMenu and handed to LandingPageActivity as a serializable
     * extra. It stays null if that handler gets a null object before any menu was stored.
     */
    public List<MobileMenu> mSideMenuData;
    int selectedPos;
    /**
     * Results of the last search. When this is null or empty, taps index mobileAppList instead.
     * fetchAppsData and the hiding of the search bar both reset it to null.
     */
    private List<MobileAppList> mSearchMobileList;
    /**
     * baseUrl and appid hold the web service URL and app id of the last tapped row. autoLogin
     * later passes them to the session request.
     */
    String baseUrl;
    int appid;
    /**
     * Index read by qrMobileApps when the server returns no apps. It is set to the tapped row's
     * position on each list tap.
     */
    int selectedAppPos;

    /**
     * Tells qrMobileApps which list selectedAppPos indexes. Each tap sets it, and qrMobileApps
     * resets it to false when it finishes.
     */
    private boolean isFromSearch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before prepareViews, because every findViewById there reads from
        // it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.switchschoolapp_fragment);

        prepareViews();

        // The permission request runs after the first list fetch has started, so the list loads
        // whether or not storage access is granted.
        checkWriteExternalPermission();
    }

    /**
     * Asks for storage write access with request code 1. After an earlier denial, a dialog comes
     * first and the request is repeated from its positive button. onRequestPermissionsResult acts
     * only on code 2, so the result of this request leads to no further step here.
     */
    private void checkWriteExternalPermission() {
        int permission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                new AlertDialog.Builder(this, R.style.datepicker)
                        .setTitle("Permission Required")
                        .setMessage("This permission was denied earlier by you.")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // This second request runs only when the positive button is
                                // pressed. Closing the dialog any other way asks nothing.
                                ActivityCompat.requestPermissions(SwitchSchoolAppGroupmentActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }
        }
    }

    /**
     * Live search on the search box. Each change that leaves more than two characters calls
     * triggerSearch, and an emptied box reloads the full list from the server.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Example: typing "abc" calls triggerSearch at the third character and again on each
            // later character. "ab" calls nothing.
            if (s.toString().length() > 2) {
                triggerSearch();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // This also fires when toggleSearchBar clears the text, so hiding the bar reloads the
            // full list from the server.
            if (s.toString().length() == 0) {
                fetchAppsData(AppSharedPreferences.getInstance(SwitchSchoolAppGroupmentActivity.this).getSchoolCode());
            }
        }
    };


    /**
     * Shows the loading panel, clears any held search results and asks for the app list. The reply
     * arrives in mobileApps. The request sends an empty string with both flags false.
     */
    private void fetchAppsData(String mSchoolCode) {
        loadingPage.setVisibility(View.VISIBLE);
        tvNoData.setVisibility(View.GONE);
        // With the search results cleared, the next tap indexes mobileAppList.
        mSearchMobileList = null;
        new UserController(SwitchSchoolAppGroupmentActivity.this, "mobileApps").fetchSwitchAppsList("", false, false);
    }

    /**
     * Handler for fetchAppsData. It installs a fresh adapter over the returned list and a click
     * handler that reads search results when any are held, and otherwise the full list. A null
     * list leaves the previous adapter and handler in place but still hides the loading panel.
     */
    public void mobileApps(Object object) {
        loadingPage.setVisibility(View.GONE);
        tvNoData.setVisibility(View.GONE);
        UserController controller = (UserController) object;
        if (controller.mobileAppList != null) {
            lvAppsData.setVisibility(View.VISIBLE);
            mobileAppList = controller.mobileAppList;
            switchAppListAdapter = new SwitchListAdapter(SwitchSchoolAppGroupmentActivity.this, mobileAppList);
            lvAppsData.setAdapter(switchAppListAdapter);
            lvAppsData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, final int position, long id) {
                    // The same ListView shows search results after updateSearchedEvents swaps
                    // adapters, so position then indexes mSearchMobileList.
                    if (mSearchMobileList != null && !mSearchMobileList.isEmpty()) {
                        isFromSearch = true;
                        selectedAppPos = position;
                        // Rows with an auto-login URL log in directly, and the reply goes to
                        // autoLogin. Other rows ask for the school's apps, and the reply goes to
                        // qrMobileApps.
                        if (mSearchMobileList.get(position).getAuto_login_url() != null) {
                            baseUrl = mSearchMobileList.get(position).getWebservice_url();
                            appid = mSearchMobileList.get(position).getApp_id();
                            new UserController(SwitchSchoolAppGroupmentActivity.this, "autoLogin").autoLoginWithUrl(mSearchMobileList.get(position).getAuto_login_url(), baseUrl);
                        } else {
                            baseUrl = mSearchMobileList.get(position).getWebservice_url();
                            appid = mSearchMobileList.get(position).getApp_id();
                            new UserController(SwitchSchoolAppGroupmentActivity.this, "qrMobileApps").switchAppsList(mSearchMobileList.get(position).getSchool_code(), true, baseUrl);
                        }
                    } else {
                        isFromSearch = false;
                        selectedAppPos = position;
                        // A null row shows a toast and makes no request, though selectedAppPos and
                        // isFromSearch are already updated.
                        if (mobileAppList.get(position) != null) {
                            if (mobileAppList.get(position).getAuto_login_url() != null) {
                                baseUrl = mobileAppList.get(position).getWebservice_url();
                                appid = mobileAppList.get(position).getApp_id();
                                new UserController(SwitchSchoolAppGroupmentActivity.this, "autoLogin").autoLoginWithUrl(mobileAppList.get(position).getAuto_login_url(), baseUrl);
                            } else {
                                baseUrl = mobileAppList.get(position).getWebservice_url();
                                appid = mobileAppList.get(position).getApp_id();
                                new UserController(SwitchSchoolAppGroupmentActivity.this, "qrMobileApps").switchAppsList(mobileAppList.get(position).getSchool_code(), true, baseUrl);
                            }
                        } else {
                            Toast.makeText(SwitchSchoolAppGroupmentActivity.this, "Not able to login", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
        // Putting a stored deep-link code in the box fires the watcher, which searches when the
        // code is longer than two characters. Clearing the stored code afterwards means later list
        // responses do not put it in the box again.
        if (!AppSharedPreferences.getInstance(this).getDeepLinkAppCode().equalsIgnoreCase("")) {
            etSearchView.setText(AppSharedPreferences.getInstance(this).getDeepLinkAppCode());
            AppSharedPreferences.getInstance(this).setDeepLinkAppCode("");
        }

    }

    /**
     * Handler for the session request made after autoLogin. From the first returned app it stores
     * the school code, URL, header colour, logo, news and social URLs, names and app id. It then
     * drops the stored side menu rows and requests a new menu, which is handled in updateSideMenu.
     * A null or empty list does nothing and leaves the user on this screen.
     */
    public void createAppsSession(Object object) {
        UserController controller = (UserController) object;
        if (controller.mobileAppList != null) {
            List<MobileAppList> mobileAppList = controller.mobileAppList;
            if (mobileAppList != null && !mobileAppList.isEmpty()) {
                AppSharedPreferences.getInstance(SwitchSchoolAppGroupmentActivity.this).setSchoolCode(mobileAppList.get(0).getSchool_code());
                AppSharedPreferences.getInstance(SwitchSchoolAppGroupmentActivity.this).setBaseUrl(mobileAppList.get(0).getWebservice_url());
                // A '#' is added only when the colour has none anywhere. For example, "1A2B3C" is
                // stored as "#1A2B3C", and "#1A2B3C" is kept as it is. prepareViews passes the
                // stored value to Color.parseColor.
                if (!mobileAppList.get(0).getTop_bar_color().contains("#")) {
                    AppSharedPreferences.getInstance(SwitchSchoolAppGroupmentActivity.this).setHeaderColor("#" + mobileAppList.get(0).getTop_bar_color());
                } else {
                    AppSharedPreferences.getInstance(SwitchSchoolAppGroupmentActivity.this).setHeaderColor(mobileAppList.get(0).getTop_bar_color());
                }
                AppSharedPreferences.getInstance(SwitchSchoolAppGroupmentActivity.this).setHeaderLogoUrl(mobileAppList.get(0).getMobile_logo());
                AppSharedPreferences.getInstance(SwitchSchoolAppGroupmentActivity.this).setNewsUrl(mobileAppList.get(0).getNews_url());
                AppSharedPreferences.getInstance(SwitchSchoolAppGroupmentActivity.this).setSocialUrl(mobileAppList.get(0).getSocial_url());
                AppSharedPreferences.getInstance(SwitchSchoolAppGroupmentActivity.this).setSchoolName(mobileAppList.get(0).getSchool_name());
                AppSharedPreferences.getInstance(SwitchSchoolAppGroupmentActivity.this).setDisplay_Group_Name(mobileAppList.get(0).getDisplay_group_name());
                // The old side menu rows are removed before the new app's menu is fetched below.
                new AppDatabase(SwitchSchoolAppGroupmentActivity.this).deleteValues("sidemenu");
                AppSharedPreferences.getInstance(SwitchSchoolAppGroupmentActivity.this).setApp_ID(mobileAppList.get(0).getApp_id());
                new UserController(SwitchSchoolAppGroupmentActivity.this, "updateSideMenu").retrieveSideMenuConfiguration(false, true, false, false);
            }
        }
    }

    /**
     * Opens LandingPageActivity with the side menu and finishes this screen. A null object still
     * navigates, using whatever mSideMenuData already held.
     */
    public void updateSideMenu(Object object) {
        if (object != null) {
            UserController controller = (UserController) object;
            mSideMenuData = controller.mSideMenuData;
        }
        Intent intent = new Intent(SwitchSchoolAppGroupmentActivity.this, LandingPageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("sideMenuData", (Serializable) mSideMenuData);
        intent.putExtras(mBundle);
        // setFlags replaces the CLEAR_TOP flag added above, so only NEW_TASK and CLEAR_TASK apply,
        // and the landing page starts a fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // This flag is set after startActivity, and clearAppPreferences sets it back to false on
        // logout.
        AppSharedPreferences.getInstance(SwitchSchoolAppGroupmentActivity.this).setIsAppSelected(true);
        finish();
    }

    /**
     * Handler for callMobileAppCgAppsWS. It saves the returned values through
     * AppUtility.saveMobileAppValues and then routes on the first app's otp value.
     */
    public void createAppSession(Object object) {
        UserController controller = (UserController) object;
        List<MobileAppList> mobileAppList = null;
        if (controller.mobileAppList != null) {
            mobileAppList = controller.mobileAppList;
        }
        AppUtility.saveMobileAppValues(SwitchSchoolAppGroupmentActivity.this, mobileAppList, 0);
        if (mobileAppList != null && !mobileAppList.isEmpty()) {
            // Only index 0 is read.
            if (mobileAppList.get(0).getOtp() == 1 || mobileAppList.get(0).getOtp() == 2) {
                AppSharedPreferences.getInstance(SwitchSchoolAppGroupmentActivity.this).setIsAppSelected(true);
                Intent emailIntent = new Intent(SwitchSchoolAppGroupmentActivity.this, GroupmentEmailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("appname", mobileAppList.get(0).getSchool_name());
                bundle.putInt("otp", mobileAppList.get(0).getOtp());
                emailIntent.putExtras(bundle);
                emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(emailIntent);
                finish();
            } else {
                Navigator.getInstance().navigateToLoginScreen(SwitchSchoolAppGroupmentActivity.this, mobileAppList.get(0), true);
            }
        }
    }

    /**
     * Handler for callMobileSessionAppsWS. It stores the first app's school settings the same way
     * as createAppsSession, but does not store the school name or app id, and it drops no side
     * menu. It then auto-logs in, and the reply goes to autoLogin.
     */
    public void createMyAppsSession(Object object) {
        UserController controller = (UserController) object;
        if (controller.mobileAppList != null) {
            List<MobileAppList> mobileAppList = controller.mobileAppList;
            if (!mobileAppList.isEmpty()) {
                AppSharedPreferences.getInstance(SwitchSchoolAppGroupmentActivity.this).setSchoolCode(mobileAppList.get(0).getSchool_code());
                AppSharedPreferences.getInstance(SwitchSchoolAppGroupmentActivity.this).setBaseUrl(mobileAppList.get(0).getWebservice_url());
                if (!mobileAppList.get(0).getTop_bar_color().contains("#")) {
                    AppSharedPreferences.getInstance(SwitchSchoolAppGroupmentActivity.this).setHeaderColor("#" + mobileAppList.get(0).getTop_bar_color());
                } else {
                    AppSharedPreferences.getInstance(SwitchSchoolAppGroupmentActivity.this).setHeaderColor(mobileAppList.get(0).getTop_bar_color());
                }
                AppSharedPreferences.getInstance(SwitchSchoolAppGroupmentActivity.this).setHeaderLogoUrl(mobileAppList.get(0).getMobile_logo());
                AppSharedPreferences.getInstance(SwitchSchoolAppGroupmentActivity.this).setNewsUrl(mobileAppList.get(0).getNews_url());
                AppSharedPreferences.getInstance(SwitchSchoolAppGroupmentActivity.this).setSocialUrl(mobileAppList.get(0).getSocial_url());
                AppSharedPreferences.getInstance(SwitchSchoolAppGroupmentActivity.this).setDisplay_Group_Name(mobileAppList.get(0).getDisplay_group_name());
                // The base URL passed here is the value read back from preferences, which was just
                // set from this same app.
                new UserController(SwitchSchoolAppGroupmentActivity.this, "autoLogin").autoLoginWithUrl(mobileAppList.get(0).getAuto_login_url(), AppSharedPreferences.getInstance(SwitchSchoolAppGroupmentActivity.this).getBaseUrl());
            }
        }
    }

    public void cameraNotFound() {
        Toast.makeText(this, "Sorry! No Camera available in this device.", Toast.LENGTH_SHORT).show();
    }

    public void QRCodeNotFoundOnCamImage() {

    }

    /**
     * With camera access granted, the scanner opens at once. After an earlier denial there is only
     * a toast. Otherwise the request uses code 2, and a grant reaches cameraPermissionGranted
     * through onRequestPermissionsResult.
     */
    public void checkQrCodeCameraPermission() {
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                Toast.makeText(SwitchSchoolAppGroupmentActivity.this, "This permission was denied earlier by you. This permission is required to scan QR codes.", Toast.LENGTH_LONG).show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2);
            }
        } else {
            cameraPermissionGranted();
        }
    }

    /**
     * Shared entry to the scanner for the permission check and the permission result.
     */
    public void cameraPermissionGranted() {
        launchQrCodeDialog();
    }

    /**
     * Handler for a school's app list. Several apps open SwitchAppActivity so the user can choose.
     * A single app stores its id and flags and opens a session for it. A null or empty list falls
     * back to the row tapped earlier.
     */
    public void qrMobileApps(Object object) {
        UserController controller = (UserController) object;
        if (controller.mobileAppList != null) {
            if (controller.mobileAppList.size() > 0) {
                List<MobileAppList> mobileAppList = controller.mobileAppList;
                // Example: three apps go to SwitchAppActivity with FromMenu false, and one app
                // goes straight to callMobileAppCgAppsWS with its own id and URL.
                if (mobileAppList.size() > 1) {
                    Intent intent = new Intent(SwitchSchoolAppGroupmentActivity.this, SwitchAppActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("mobileapplist", (Serializable) mobileAppList);
                    mBundle.putBoolean("FromMenu", false);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                } else {
                    if (mobileAppList.size() == 1) {
                        AppSharedPreferences.getInstance(SwitchSchoolAppGroupmentActivity.this).setApp_ID(mobileAppList.get(0).getApp_id());
                    }
                    AppSharedPreferences.getInstance(SwitchSchoolAppGroupmentActivity.this).setAllowConnect(mobileAppList.get(0).getAllow_connect());
                    AppSharedPreferences.getInstance(SwitchSchoolAppGroupmentActivity.this).setLightTopbar(mobileAppList.get(0).getLight_topbar());
                    AppSharedPreferences.getInstance(SwitchSchoolAppGroupmentActivity.this).setDisplay_Group_Name(mobileAppList.get(0).getDisplay_group_name());
                    // The reply to this session request is handled in createAppSession.
                    callMobileAppCgAppsWS(mobileAppList.get(0).getApp_id(), mobileAppList.get(0).getWebservice_url());
                }
            } else {
                // selectedAppPos indexes whichever list was on screen at tap time, and
                // isFromSearch picks that same list.
                if (isFromSearch) {
                    callMobileAppCgAppsWS(mSearchMobileList.get(selectedAppPos).getApp_id(), mSearchMobileList.get(selectedAppPos).getWebservice_url());
                } else {
                    callMobileAppCgAppsWS(mobileAppList.get(selectedAppPos).getApp_id(), mobileAppList.get(selectedAppPos).getWebservice_url());
                }
            }
        } else {
            if (isFromSearch) {
                callMobileAppCgAppsWS(mSearchMobileList.get(selectedAppPos).getApp_id(), mSearchMobileList.get(selectedAppPos).getWebservice_url());
            } else {
                callMobileAppCgAppsWS(mobileAppList.get(selectedAppPos).getApp_id(), mobileAppList.get(selectedAppPos).getWebservice_url());
            }
        }
        // The reset means a later response reads the full list unless another tap on a search
        // result sets the flag again.
        isFromSearch = false;
    }

    /**
     * Handler for auto-login. The login counts only when both mobile_token and student_id are
     * non-empty. It saves them and opens a session for the app held in appid and baseUrl, and the
     * reply is handled in createAppsSession. A null mLoginData gives no message.
     */
    public void autoLogin(Object object) {
        UserController controller = (UserController) object;
        if (controller.mLoginData != null) {
            LoginData mLoginData = controller.mLoginData;
            if (mLoginData.mobile_token != null && !mLoginData.mobile_token.isEmpty() && mLoginData.student_id != null && !mLoginData.student_id.isEmpty()) {
                AppSharedPreferences.getInstance(SwitchSchoolAppGroupmentActivity.this).setLoginToken(mLoginData.mobile_token);
                AppSharedPreferences.getInstance(SwitchSchoolAppGroupmentActivity.this).setStudentId(mLoginData.student_id);
                callMobileCgAppsWS(appid, baseUrl, true);
            } else {
                Toast.makeText(SwitchSchoolAppGroupmentActivity.this, "Server error! Try again later", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Session request answered in createAppsSession. The flag is passed through from the caller,
     * and autoLogin passes true.
     */
    private void callMobileCgAppsWS(int mId, String baseUrl, boolean isFromSchoolAPP) {
        new UserController(SwitchSchoolAppGroupmentActivity.this, "createAppsSession").createSessionAppsWS(mId, baseUrl, isFromSchoolAPP);
    }

    /**
     * The same session request with the flag fixed to true, answered in createAppSession.
     */
    private void callMobileAppCgAppsWS(int mId, String baseUrl) {
        new UserController(SwitchSchoolAppGroupmentActivity.this, "createAppSession").createSessionAppsWS(mId, baseUrl, true);
    }

    /**
     * The same session request with the flag false, answered in createMyAppsSession.
     */
    private void callMobileSessionAppsWS(int mId, String baseUrl) {
        new UserController(SwitchSchoolAppGroupmentActivity.this, "createMyAppsSession").createSessionAppsWS(mId, baseUrl, false);
    }

    /**
     * Binds the views and wires the QR, logout, search and new-group buttons. It tints icons and
     * progress wheels with the stored header colour and starts the first list fetch.
     */
    private void prepareViews() {
        rlActivityContainer = (RelativeLayout) findViewById(R.id.activity_switch_school_groupment_container_rl);
        tvHeader = (TextView) findViewById(R.id.headertv);
        tvLogout = (TextView) findViewById(R.id.logouttv);
        tvLogout.setTextColor(Color.parseColor("#27BAE7"));
        lvAppsData = (StickyListHeadersListView) findViewById(R.id.applist);
        loadingPage = (LinearLayout) findViewById(R.id.fragment_home_ll_loading_posts);
        ivQrCode = (ImageView) findViewById(R.id.qrcodeiv);
        ivQrCode.setVisibility(View.VISIBLE);
        ivQrCode.setVisibility(View.VISIBLE);
        ivQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime camera permission exists from Android 6.0 (M). Older versions grant it
                // at install, so the scanner opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkQrCodeCameraPermission();
                } else {
                    launchQrCodeDialog();
                }
            }
        });
        tvLogout.setVisibility(View.VISIBLE);
        tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply goes to updateLogoutStatus, which clears the local login state.
                new UserController(SwitchSchoolAppGroupmentActivity.this, "updateLogoutStatus").logoutUser();
            }
        });
        final ImageView searchIcon = (ImageView) findViewById(R.id.searchiv);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSearchBar();
            }
        });
        // SRC_ATOP paints the colour only over the icon's opaque pixels, so the icon keeps its
        // shape.
        PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
        ivCreateNewgroup = (ImageView) findViewById(R.id.creategroupsiv);
        // If the stored header colour cannot be parsed, the exception is printed and both icons
        // keep the images from the layout.
        try {
            Drawable mDrawable = getResources().getDrawable(R.drawable.searchbar_icon);
            mDrawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(this).getHeaderColor()), mMode);
            searchIcon.setImageDrawable(mDrawable);

            Drawable addUserIcon = getResources().getDrawable(R.drawable.addusericon);
            addUserIcon.setColorFilter(Color.parseColor("#27BAE7"), mMode);
            ivCreateNewgroup.setImageDrawable(addUserIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ivCreateNewgroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SwitchSchoolAppGroupmentActivity.this, ChooseGroupTemplate.class));
            }
        });
        etSearchView = (EditText) findViewById(R.id.searchet);
        // Moving focus away from the search box and closing the keyboard keeps the keyboard from
        // opening when the screen appears.
        etSearchView.clearFocus();
        ivCreateNewgroup.requestFocus();
        AppUtility.controlKeyboard(SwitchSchoolAppGroupmentActivity.this, false);

        lvProgressBar = (LinearLayout) findViewById(R.id.fragment_events_ll_loading_events);
        tvNoData = (TextView) findViewById(R.id.nodatatv);
        ProgressWheel loadingPageProgressWheel = (ProgressWheel) findViewById(R.id.customprogresswheel);
        // Both progress wheels take the stored header colour, so that value must be a colour
        // Color.parseColor accepts.
        loadingPageProgressWheel.setBarColor(Color.parseColor(AppSharedPreferences.getInstance(SwitchSchoolAppGroupmentActivity.this).getHeaderColor()));
        ProgressWheel progressWheel = (ProgressWheel) findViewById(R.id.progresswheel);
        progressWheel.setBarColor(Color.parseColor(AppSharedPreferences.getInstance(SwitchSchoolAppGroupmentActivity.this).getHeaderColor()));

        // The keyboard's search key runs the same search as typing and closes the keyboard.
        // Returning true marks the action as consumed.
        etSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    triggerSearch();
                    AppUtility.controlKeyboard(SwitchSchoolAppGroupmentActivity.this, false);
                    handled = true;
                }
                return handled;
            }
        });
        etSearchView.addTextChangedListener(textWatcher);

        // The list request starts here, and its reply fills the ListView in mobileApps.
        fetchAppsData(AppSharedPreferences.getInstance(SwitchSchoolAppGroupmentActivity.this).getSchoolCode());
        AppUtility.changeStatusBarColor(this, "#56B7E4");
        // Once the icon is GONE it cannot be tapped, even though its click listener is set.
        ivCreateNewgroup.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etSearchView.getWindowToken(), 0);
    }

    /**
     * Runs after the logout request whatever object it receives. It clears local login state,
     * cache and cookies, then returns to SplashActivity.
     */
    public void updateLogoutStatus(Object mObject) {
        clearAppPreferences();
        startActivity(new Intent(SwitchSchoolAppGroupmentActivity.this, SplashActivity.class));
        finish();
    }

    /**
     * Resets the selected flag, token, student id, school code and user name. Base URL, header
     * colour and app id are not touched here.
     */
    private void clearAppPreferences() {
        AppSharedPreferences.getInstance(SwitchSchoolAppGroupmentActivity.this).setIsAppSelected(false);
        AppSharedPreferences.getInstance(SwitchSchoolAppGroupmentActivity.this).setLoginToken("");
        AppSharedPreferences.getInstance(SwitchSchoolAppGroupmentActivity.this).setStudentId("");
        AppSharedPreferences.getInstance(SwitchSchoolAppGroupmentActivity.this).setSchoolCode("");
        AppSharedPreferences.getInstance(SwitchSchoolAppGroupmentActivity.this).setUserName("");
        deleteCache(SwitchSchoolAppGroupmentActivity.this);
        clearCookies(SwitchSchoolAppGroupmentActivity.this);
    }

    /**
     * From API 22 (LOLLIPOP_MR1), CookieManager removes the cookies and flush writes the change to
     * storage. Older versions wrap the removal in CookieSyncManager and call sync so the change is
     * saved.
     */
    @SuppressWarnings("deprecation")
    public static void clearCookies(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }


    /**
     * Deletes the app's cache directory recursively. Any exception is printed and ignored.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works depth-first, because File.delete fails on a non-empty directory. It stops at the first
     * child that fails and returns false, and a null path or one that is neither a file nor a
     * directory also gives false. Example: cache/a/b.txt removes b.txt, then a, then cache.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Handler that merges more apps into the list. When the current list has rows, the new ones
     * are appended and the adapter is refreshed. When it is empty, the reply replaces it.
     */
    public void updateSchools(Object obj) {
        UserController controller = (UserController) obj;
        if (controller.mobileAppList != null) {
            if (!mobileAppList.isEmpty()) {
                mobileAppList.addAll(controller.mobileAppList);
                // An existing adapter keeps the click handler set in mobileApps. Only a newly
                // built adapter gets the handler below, which sends every tap to auto-login.
                if (switchAppListAdapter != null) {
                    switchAppListAdapter.notifyDataSetChanged();
                } else {
                    switchAppListAdapter = new SwitchListAdapter(SwitchSchoolAppGroupmentActivity.this, mobileAppList);
                    lvAppsData.setAdapter(switchAppListAdapter);
                    lvAppsData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View itemView, final int position, long id) {
                            baseUrl = mobileAppList.get(position).getWebservice_url();
                            appid = mobileAppList.get(position).getApp_id();
                            new UserController(SwitchSchoolAppGroupmentActivity.this, "autoLogin").autoLoginWithUrl(mobileAppList.get(position).getAuto_login_url(), baseUrl);
                        }
                    });

                }
            } else {
                mobileAppList = controller.mobileAppList;
                switchAppListAdapter = new SwitchListAdapter(SwitchSchoolAppGroupmentActivity.this, mobileAppList);
                lvAppsData.setAdapter(switchAppListAdapter);
                lvAppsData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, final int position, long id) {
                        baseUrl = mobileAppList.get(position).getWebservice_url();
                        appid = mobileAppList.get(position).getApp_id();
                        new UserController(SwitchSchoolAppGroupmentActivity.this, "autoLogin").autoLoginWithUrl(mobileAppList.get(position).getAuto_login_url(), baseUrl);
                    }
                });
            }
        }
    }

    /**
     * Strips all whitespace before the length check. Example: "a b" passes the watcher's length
     * test at three characters, but it becomes "ab" here and no request is made. "abc def" is sent
     * as "abcdef".
     */
    private void triggerSearch() {
        String searchText = etSearchView.getText().toString();
        searchText = searchText.replaceAll("\\s+", "");
        if (searchText.trim().length() > 2) {
            // The list is hidden while the search runs, and updateSearchedEvents then shows either
            // the results or the no-data label.
            lvProgressBar.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            lvAppsData.setVisibility(View.GONE);
            new UserController(SwitchSchoolAppGroupmentActivity.this, "updateSearchedEvents").getAppSearchList(searchText.trim());
        }
    }

    /**
     * Handler for a search. It stores the results so that taps index them, and shows them through
     * a new adapter. An empty list is still stored, and taps treat it the same as having no search
     * results.
     */
    public void updateSearchedEvents(Object object) {
        UserController controller = (UserController) object;
        mSearchMobileList = controller.searchMobileAppsList;
        if (mSearchMobileList != null) {
            if (!mSearchMobileList.isEmpty()) {
                lvProgressBar.setVisibility(View.GONE);
                tvNoData.setVisibility(View.GONE);
                lvAppsData.setVisibility(View.VISIBLE);
                SwitchListAdapter searchAdapter = new SwitchListAdapter(SwitchSchoolAppGroupmentActivity.this, mSearchMobileList);
                // No new click handler is set. The one from mobileApps stays and reads
                // mSearchMobileList by position.
                lvAppsData.setAdapter(searchAdapter);
            } else {
                lvProgressBar.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
                lvAppsData.setVisibility(View.GONE);
            }
        } else {
            lvProgressBar.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
            lvAppsData.setVisibility(View.GONE);
        }
    }

    /**
     * Hiding the search bar clears its text and search results and puts back the full list.
     * Showing it focuses the box and opens the keyboard.
     */
    private void toggleSearchBar() {
        // The search spinner is hidden in both directions, so a search still running at toggle
        // time leaves no spinner behind.
        lvProgressBar.setVisibility(View.GONE);
        if (etSearchView.getVisibility() == View.VISIBLE) {
            etSearchView.setVisibility(View.GONE);
            lvAppsData.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            // Clearing the text fires the watcher, which reloads the full list.
            etSearchView.setText("");
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etSearchView.getWindowToken(), 0);
            // Cleared after the text is emptied, so taps index the full list again.
            mSearchMobileList = null;
            // The full list is shown right away, before the reload that the watcher started
            // returns.
            if (mobileAppList != null) {
                SwitchListAdapter adapter = new SwitchListAdapter(SwitchSchoolAppGroupmentActivity.this, mobileAppList);
                lvAppsData.setAdapter(adapter);
            }
        } else {
            etSearchView.setVisibility(View.VISIBLE);
            // The box must be focusable before requestFocus, or showSoftInput has nothing to
            // attach the keyboard to.
            etSearchView.setFocusable(true);
            tvNoData.setVisibility(View.GONE);
            etSearchView.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(etSearchView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Session request by app code, answered in createAppsSessionForOtp.
     */
    private void callMobileAppsWS(String baseUrl, String appCode, String appId) {
        new UserController(SwitchSchoolAppGroupmentActivity.this, "createAppsSessionForOtp").callSessionAppsWS(baseUrl, appCode, appId, true);
    }

    /**
     * Routes the same way as createAppSession, but GroupmentEmailActivity starts without clearing
     * the task, so this screen stays underneath. The app is not marked as selected, and
     * navigateToLoginScreen gets the flag false.
     */
    public void createAppsSessionForOtp(Object object) {
        UserController controller = (UserController) object;
        List<MobileAppList> mobileAppList = null;
        if (controller.mobileAppList != null) {
            mobileAppList = controller.mobileAppList;
        }
        AppUtility.saveMobileAppValues(SwitchSchoolAppGroupmentActivity.this, mobileAppList, 0);
        if (mobileAppList != null) {
            if (mobileAppList.get(0).getOtp() == 1 || mobileAppList.get(0).getOtp() == 2) {
                Intent emailIntent = new Intent(SwitchSchoolAppGroupmentActivity.this, GroupmentEmailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("appname", mobileAppList.get(0).getSchool_name());
                bundle.putInt("otp", mobileAppList.get(0).getOtp());
                emailIntent.putExtras(bundle);
                startActivity(emailIntent);
            } else {
                Navigator.getInstance().navigateToLoginScreen(SwitchSchoolAppGroupmentActivity.this, mobileAppList.get(0), false);
            }
        }
    }

    /**
     * Builds a full-width scanner dialog and starts the camera. Decoded text reaches onQRCodeRead
     * because this activity is the listener. The dialog's button restarts the camera and closes
     * the dialog.
     */
    private void launchQrCodeDialog() {
        mDialog = new Dialog(SwitchSchoolAppGroupmentActivity.this, R.style.DialogStyle_Base);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_qrcodescanner);
        mDialog.setCanceledOnTouchOutside(true);
        // Stored in a field because onQRCodeRead vibrates with it.
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        qrcrView = (QRCodeReaderView) mDialog.findViewById(R.id.qrdecoderview);
        qrcrView.setOnQRCodeReadListener(this);
        btnStartScanning = (TextView) mDialog.findViewById(R.id.qrcodescanbtn);
        qrcrView.startCamera();
        btnStartScanning.setTypeface(FontProvider.getInstance().tfRegular);
        btnStartScanning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnStartScanning.setText("Scanning QrCode...");
                qrcrView.startCamera();
                mDialog.dismiss();

            }
        });
        // This overrides the earlier setCanceledOnTouchOutside(true), so a tap outside does not
        // close the dialog.
        mDialog.setCanceledOnTouchOutside(false);
        // The keyboard stays hidden while the camera preview is shown.
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.show();
    }

    /**
     * Vibrates for 300 ms, marks the button as finished and closes the dialog. It then sends the
     * decoded text for a school lookup, which is answered in qrCodeScanResult.
     */
    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        mVibrator.vibrate(300);
        btnStartScanning.setText("Scanning Completed");
        btnStartScanning.setBackgroundColor(Color.GREEN);
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // The text is passed on as decoded, with no check here.
        new UserController(this, "qrCodeScanResult").fetchQrCodeSchoolList(text);
    }

    /**
     * Looks up apps by the scanned text with the flags true and false, and the reply is handled by
     * qrMobileApps.
     */
    private void fetchQrCodeApp(final String text) {
        new UserController(this, "qrMobileApps").fetchSwitchAppsList(text, true, false);
    }

    /**
     * Callback for "qrCodeScanResult". It saves the first scanned school's settings and loads its
     * apps. The colour gets the same '#' step used elsewhere.
     */
    public void qrCodeScanResult(Object mObject) {
        // The button goes back to its idle text and grey colour before the result is read, so it
        // resets whether or not a school was found.
        btnStartScanning.setText("Start Scanning QR Code");
        btnStartScanning.setBackgroundColor(getResources().getColor(R.color.scan_color_grey));
        UserController controller = (UserController) mObject;
        // A null school list data or an empty schools list leaves all stored settings unchanged.
        if (controller.mSchoolData != null && !controller.mSchoolData.schoolsList.isEmpty()) {
            // Only the first school is used.
            CGSchool school = controller.mSchoolData.schoolsList.get(0);
            if (school != null) {
                AppSharedPreferences.getInstance(this).setSchoolCode(school.school_code);
                AppSharedPreferences.getInstance(this).setBaseUrl(school.webservice_url);
                if (!school.top_bar_color.contains("#")) {
                    AppSharedPreferences.getInstance(this).setHeaderColor("#" + school.top_bar_color);
                } else {
                    AppSharedPreferences.getInstance(this).setHeaderColor(school.top_bar_color);
                }
                AppSharedPreferences.getInstance(this).setHeaderLogoUrl(school.mobile_logo);
                AppSharedPreferences.getInstance(this).setNewsUrl(school.news_url);
                AppSharedPreferences.getInstance(this).setSocialUrl(school.social_url);
                AppSharedPreferences.getInstance(this).setDisplay_Group_Name(school.display_group_name);
                // Passes the scanned school's URL that was just saved.
                new UserController(SwitchSchoolAppGroupmentActivity.this, "qrMobileApps").switchAppsList(controller.mSchoolData.schoolsList.get(0).school_code, true, school.webservice_url);
            }
        }
    }

    /**
     * Only request code 2 (camera) is handled. A grant opens the scanner, and a denial does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cameraPermissionGranted();
            }
        }
    }


    @Override
    protected void onStop() {
        // The superclass call runs first, then a screenshot of the root container is taken through
        // AppUtility.takeScreenshot each time this screen stops.
        super.onStop();
        AppUtility.takeScreenshot(SwitchSchoolAppGroupmentActivity.this, rlActivityContainer);
    }
}
