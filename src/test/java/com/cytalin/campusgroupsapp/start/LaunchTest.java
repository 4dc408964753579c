/*
 * Covers where launch lands, depending on the stub's list of apps and the saved login.
 * TestApp.launch starts the app and returns the screen it settles on. remember saves a login array
 * before launch, with the token as its third entry. start runs a given intent.
 */
package com.cytalin.campusgroupsapp.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.activity.LoginActivity;
import com.cytalin.campusgroupsapp.activity.PostsFragment;
import com.cytalin.campusgroupsapp.activity.SchoolPickerActivity;
import com.cytalin.campusgroupsapp.activity.SplashActivity;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import campusstub.CampusStub;

/**
 * The launcher routes a new user to the school's entries (the picker for several, the login
 * screen for one), a returning user to the landing page, and a tapped notification to its post.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private CampusStub stub;

    @Before
    public void setUp() {
        stub = TestApp.stub();
    }

    @Test
    public void newUserPicksAmongTheSchoolsEntries() {
        Activity screen = TestApp.launch();
        assertTrue(screen instanceof SchoolPickerActivity);
        assertTrue(TestApp.texts(screen).containsAll(Arrays.asList("Students", "Alumni")));
    }

    @Test
    public void aPickerResumedAfterASearchPicksFromItsFullList() {
        // Built with a Robolectric controller from the launch intent, so the test can pause and
        // resume the picker.
        ActivityController<SchoolPickerActivity> picker = Robolectric.buildActivity(
                SchoolPickerActivity.class, TestApp.launch().getIntent()).setup();
        ((EditText) picker.get().findViewById(R.id.searchet)).setText("alum");
        TestApp.settle();
        // After pause and resume, tapping Students must save app 1, so the tap is taken from the
        // full list and not the filtered one.
        picker.pause().resume();
        TestApp.settle();
        TestApp.tap(picker.get(), "Students");
        assertEquals(1, AppSharedPreferences.getInstance(picker.get()).getApp_ID());
    }

    @Test
    public void aSchoolWithOneEntryOpensItsLoginScreen() {
        // With the second app removed, the school has one entry, and launch goes straight to that
        // entry's login screen.
        stub.store().list("apps").remove(1);
        Activity screen = TestApp.launch();
        assertTrue(screen instanceof LoginActivity);
        assertTrue(TestApp.texts(screen).contains("Guest Login"));
    }

    @Test
    public void aSavedLoginOpensTheLandingPage() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        // With a saved login, the drawer shows the signed-in user's name.
        TestApp.openMenu(landing);
        assertTrue(TestApp.texts(landing).contains("Ada Lovelace"));
    }

    @Test
    public void aLoginTheServerNoLongerKnowsStartsAfresh() throws Exception {
        // A token the stub does not know: launch clears it and falls back to the picker.
        TestApp.remember(new String[]{"ada@northfield.edu", "", "t-expired", "1001"});
        Activity screen = TestApp.launch();
        assertTrue(screen instanceof SchoolPickerActivity);
        assertEquals("", AppSharedPreferences.getInstance(screen).getLoginToken());
    }

    @Test
    public void aTappedNotificationOpensWhatItTellsOf() throws Exception {
        TestApp.remember(TestApp.ADA);
        // The intent that a tapped notification sends to SplashActivity: action
        // CampusNotification, type feed and the post's id as typeId.
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .setAction("CampusNotification")
                .putExtra("message", "Alan Turing wrote in Chess Club")
                .putExtra("type", "feed")
                .putExtra("typeId", "501");
        LandingPageActivity landing = (LandingPageActivity) TestApp.start(tap);
        TestApp.settle();
        // The post opens as a PostsFragment on top of the current tab's stack.
        assertTrue(landing.mFragmentStacks.get(landing.mCurrentTab).lastElement() instanceof PostsFragment);
        assertTrue(TestApp.texts(landing).contains("Who is up for a game at Chess Night? #chess"));
        // Handling the tap clears the notification flag in the preferences.
        assertFalse(AppSharedPreferences.getInstance(landing).getNotification());
    }
}
