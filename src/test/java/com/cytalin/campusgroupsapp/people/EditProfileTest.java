/*
 * Exercises the signed-in user's own profile options and another user's profile menu, checking
 * both what the app shows and what the stub store keeps. myProfileOptions goes from sign-in to the
 * user's own profile through the drawer and picks one entry of its settings dialog. editPage
 * asserts that the edit fragment is on top and returns the URL its WebView last loaded. The photo
 * test answers the chooser's intent with a result, the social networks test stores a Twitter token
 * before signing in, and the last test saves and reports another profile through dialogs.
 */
package com.cytalin.campusgroupsapp.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.EditProfileFragment;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.activity.PhotoChooserActivity;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import campusstub.CampusStub;
import campusstub.Store;

/**
 * My profile edited (its web form, from the profile or the menu's settings), my photo
 * replaced, my social network accounts; someone else's profile saved and reported.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
    private Store store;

    @Before
    public void setUp() {
        store = TestApp.stub().store();
    }

    /**
     * Both drawer calls pass false, so the drawer is already open when the profile entry is
     * clicked and already shut before settle runs; the chosen option is then picked from the
     * settings dialog.
     */
    private static LandingPageActivity myProfileOptions(String option) throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        landing.mDrawerLayout.openDrawer(android.view.Gravity.LEFT, false);
        landing.findViewById(R.id.navigation_menu_ll_profile_container).performClick();
        landing.closeNavigationDrawer(false);
        TestApp.settle();
        landing.findViewById(R.id.iv_settings).performClick();
        Screens.choose(option);
        return landing;
    }

    private static String editPage(LandingPageActivity landing) {
        // Fails here, rather than returning some other page's URL, when a different fragment is on
        // top.
        assertTrue(Screens.top(landing) instanceof EditProfileFragment);
        WebView page = Screens.top(landing).getView().findViewById(R.id.weblink_wv_page);
        // getLastLoadedUrl is Robolectric's record of the last URL passed to loadUrl; the page
        // itself is never rendered.
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void myProfileIsEditedOnItsPageFromTheProfileOrTheSettings() throws Exception {
        LandingPageActivity landing = myProfileOptions("Edit Profile");
        // Both routes must load the same page: the stub's base URL plus edit_profile with the
        // signed-in user's id, 1001.
        String page = CampusStub.start().url() + "/edit_profile?id=1001";
        assertEquals(page, editPage(landing));

        Screens.menu(landing, "Settings");
        Screens.choose("Edit Profile");
        assertEquals(page, editPage(landing));
    }

    @Test
    public void aNewPhotoIsUploadedAndShownInTheMenu() throws Exception {
        LandingPageActivity landing = myProfileOptions("Edit Photo");
        // Edit Photo starts PhotoChooserActivity, and that intent is kept so that a result can be
        // delivered for it below.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhotoChooserActivity.class.getName(), chooser.getComponent().getClassName());
        String before = Store.str(store.byId("users", 1001), "photo");

        // The result carries the chooser's "ImagePath" extra, an absolute path to a PNG resolved
        // from the directory the tests run in.
        Intent picked = new Intent().putExtra("ImagePath", new File("stubs/server/img/photo.png").getAbsolutePath());
        // receiveResult hands RESULT_OK and this intent to the activity as if the started chooser
        // had returned it.
        shadowOf(landing).receiveResult(chooser, Activity.RESULT_OK, picked);
        TestApp.settle();
        String photo = Store.str(store.byId("users", 1001), "photo");
        assertNotEquals(before, photo);
        // The upload counts only if the stored photo changed to a URL under the stub's /files/
        // path and the menu fragment's "imgpath" argument holds that same URL.
        assertTrue(photo.startsWith(CampusStub.start().url() + "/files/"));
        assertEquals(photo, landing.getSupportFragmentManager().findFragmentById(R.id.landing_navigation_fl)
                .getArguments().getString("imgpath"));
    }

    @Test
    public void mySocialNetworksShowAndDisconnect() throws Exception {
        // The token is written before sign-in, so the social networks screen shows Twitter as
        // connected while Facebook, which has no token, shows as not connected.
        AppSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).setTwitterAccessToken("tw-1");
        LandingPageActivity landing = myProfileOptions("Social Networks");
        assertEquals(R.drawable.social_twitter_active, Screens.image(landing.findViewById(R.id.edit_social_networks_iv_twitter)));
        assertEquals("Connected", ((android.widget.TextView) landing.findViewById(R.id.edit_social_networks_tv_twitter_status)).getText().toString());
        assertEquals("Not connected", ((android.widget.TextView) landing.findViewById(R.id.edit_social_networks_tv_facebook_status)).getText().toString());

        // Tapping a connected Twitter account disconnects it: the status text changes and the
        // stored token becomes the empty string.
        TestApp.tap(landing, "Twitter");
        assertEquals("Not connected", ((android.widget.TextView) landing.findViewById(R.id.edit_social_networks_tv_twitter_status)).getText().toString());
        assertEquals("", AppSharedPreferences.getInstance(landing).getTwitterAccessToken());
    }

    @Test
    public void someoneElsesProfileIsSavedAndReported() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        Screens.menu(landing, "People");
        TestApp.tap(landing, "Alan Turing");
        landing.findViewById(R.id.iv_more).performClick();
        Screens.choose("Save");
        assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());
        // The save is checked on record 1002, whose bookmarks must hold 1001, the signed-in user's
        // id.
        assertTrue(Store.contains(store.byId("users", 1002), "bookmarks", 1001));

        landing.findViewById(R.id.iv_more).performClick();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        // Once the profile is saved, the first option of the same menu reads "Unsave".
        assertEquals("Unsave", options.getListView().getAdapter().getItem(0));
        Screens.choose("Report");
        // The whole text is kept, "&" and "#" included.
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_comment)).setText("Spam & fake #ad");
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonReport).performClick();
        TestApp.settle();
        assertEquals("User reported successfully", ShadowToast.getTextOfLatestToast());
        // The report is looked up by type_id 1002 and must be of type "people", with its text
        // stored whole.
        JsonObject report = store.first("reports", "type_id", 1002);
        assertEquals("people", Store.str(report, "type"));
        assertEquals("Spam & fake #ad", Store.str(report, "text"));
    }
}
