/*
 * The launcher screen, also opened by a tapped push notification, after logging out and after a
 * crash report. A tapped notification (action CampusNotification) is stored the way
 * GlobalNotificationClickedReciever stores it, so HomeFragment routes it once the feed shows.
 * Routing: a saved login token logs in; then a hub user who has not chosen an app goes to the
 * "my apps" hub (which lists the apps of the session the login opened), otherwise the side menu
 * loads and UserController opens LandingPageActivity. Without a login, the configured school's
 * entries are fetched: several open the school picker, a single one opens its login screen (or
 * its e-mailed code screen).
 */
package com.cytalin.campusgroupsapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.RegistrationIntentService;
import com.cytalin.campusgroupsapp.constants.ConfigConstants;
import com.cytalin.campusgroupsapp.controller.UserController;
import com.cytalin.campusgroupsapp.model.CGSchoolData;
import com.cytalin.campusgroupsapp.model.MobileAppList;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.Navigator;

import java.util.List;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        AppSharedPreferences preferences = AppSharedPreferences.getInstance(this);
        Intent intent = getIntent();
        if ("CampusNotification".equals(intent.getAction()) && intent.getExtras() != null) {
            preferences.setNotification(true);
            preferences.setNotificationType(intent.getExtras().getString("type"));
            preferences.setNotificationTypeId(intent.getExtras().getString("typeId"));
            preferences.setNotificationHomeUrl(intent.getExtras().getString("typeId"));
            preferences.setNotificationMessage(intent.getExtras().getString("message"));
        }
        // Brought forward over a running app (GlobalNotificationClickedReciever): the app's own
        // screens are already there.
        if (LandingPageActivity.getInstance() != null && !isTaskRoot()) {
            finish();
            return;
        }
        startService(new Intent(this, RegistrationIntentService.class));
        // The UI dictionary first (the screens read it through AppDatabase.getTranslationValue);
        // its callback goes on, whether it came or not.
        new UserController(this, "updateTranslations").getTranslationData(preferences.getLocale());
    }

    public void updateTranslations(Object controller) {
        AppSharedPreferences preferences = AppSharedPreferences.getInstance(this);
        if (preferences.getLoginToken().length() > 0) {
            new UserController(this, "updateLoginStatus").loginWithToken(false);
        } else {
            fetchSchools();
        }
    }

    private void fetchSchools() {
        new UserController(this, "updateSchools").getAllSchools(ConfigConstants.SCHOOL_CODE, false);
    }

    public void updateLoginStatus(Object controller) {
        UserController userController = (UserController) controller;
        if (userController.responseSuccess && userController.mLoginData != null
                && userController.mLoginData.success) {
            if (!AppSharedPreferences.getInstance(this).getIsAppSelected()) {
                startActivity(new Intent(this, SwitchSchoolAppGroupmentActivity.class));
                finish();
                return;
            }
            new UserController(this, "updateSideMenu")
                    .retrieveSideMenuConfiguration(false, true, true, true);
        } else {
            // The saved login no longer holds: start as a new user.
            AppSharedPreferences.getInstance(this).setLoginToken("");
            fetchSchools();
        }
    }

    /**
     * Runs after the menu request whatever its outcome; on success UserController has already
     * opened LandingPageActivity and finished this screen. Otherwise LandingPageActivity opens
     * with the saved menu.
     */
    public void updateSideMenu(Object controller) {
        if (!isFinishing()) {
            startActivity(new Intent(this, LandingPageActivity.class));
            finish();
        }
    }

    public void updateSchools(Object controller) {
        UserController userController = (UserController) controller;
        CGSchoolData schools = userController.mUnivSchoolData;
        if (!userController.responseSuccess || schools == null || schools.schoolsList == null
                || schools.schoolsList.isEmpty()) {
            Toast.makeText(this, R.string.servererrormessage, Toast.LENGTH_LONG).show();
        } else if (schools.schoolsList.size() > 1) {
            Navigator.getInstance().navigateToSchoolPickerScreen(this, schools);
            finish();
        } else {
            AppSharedPreferences.getInstance(this).setBaseUrl(schools.schoolsList.get(0).webservice_url);
            new UserController(this, "mobileApps").getSchool(false, ConfigConstants.Config_Url);
        }
    }

    public void mobileApps(Object controller) {
        List<MobileAppList> apps = ((UserController) controller).mobileAppList;
        if (apps == null || apps.isEmpty()) {
            Toast.makeText(this, R.string.servererrormessage, Toast.LENGTH_LONG).show();
            return;
        }
        MobileAppList app = apps.get(0);
        AppSharedPreferences.getInstance(this).setIsAppSelected(true);
        if (app.getOtp() == 1 || app.getOtp() == 2) {
            Intent intent = new Intent(this, GroupmentEmailActivity.class);
            intent.putExtra("appname", app.getSchool_name());
            intent.putExtra("otp", app.getOtp());
            startActivity(intent);
        } else {
            Navigator.getInstance().navigateToLoginScreen(this, app, true);
        }
        finish();
    }
}
