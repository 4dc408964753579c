/*
 * Walks the two creation wizards. One is the new-community flow from a user's About page, the
 * other the new-group flow from the app switcher's create icon. Each wizard step is an Activity,
 * and TestApp.tap returns the activity a tap leads to, so tests move through the steps by
 * reassigning step. domainStep and privacyStep leave a test on the domain and privacy steps.
 * Results are checked in the stub's store through CampusStub.start(), in the app's shared
 * preferences, in toasts, and once by fetching the stub's groups list over HTTP.
 */
package com.cytalin.campusgroupsapp.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.CreateGroupStepTwoActivity;
import com.cytalin.campusgroupsapp.activity.GroupPrivacySettingsActivity;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.activity.SwitchSchoolAppGroupmentActivity;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import campusstub.CampusStub;
import campusstub.Store;

/**
 * The creation wizards: a new community app (from the about page's create button) and a
 * group from a template (from the app switcher's "+" icon).
 */
@RunWith(RobolectricTestRunner.class)
public class CreateTest {
    @Before
    public void setUp() {
        TestApp.stub();
    }

    @Test
    public void createACommunityAppAndLogIntoIt() throws Exception {
        // The domain field comes prefilled, here with HRC for Harbor Rowing Club, and the typed
        // harbor replaces it.
        Activity step = domainStep("Harbor Rowing Club");
        assertEquals("HRC", ((EditText) step.findViewById(R.id.activity_groupment_login_et_email)).getText().toString());
        type(step, "harbor");
        step = TestApp.tap(step, "Next");
        assertTrue(TestApp.texts(step).contains("Choose a template for Harbor Rowing Club"));

        // Choosing the Community template ends the wizard and lands in the new app.
        Activity landing = TestApp.tap(step, "Community");
        assertTrue(landing instanceof LandingPageActivity);
        // The new app is found by its network_name. Its app_id must be the id held in preferences
        // and also appear in user 1001's apps list, so the user is both signed into and a member
        // of it.
        JsonObject app = CampusStub.start().store().first("apps", "network_name", "Harbor Rowing Club");
        assertEquals(Store.num(app, "app_id"), AppSharedPreferences.getInstance(landing).getApp_ID());
        assertTrue(Store.contains(CampusStub.start().store().byId("users", 1001), "apps", Store.num(app, "app_id")));
    }

    @Test
    public void theAppWizardRefusesAnEmptyNameAndATakenDomain() throws Exception {
        // With an empty name, Next shows a toast and stays on the name step, so step is still the
        // name screen when the name is typed below.
        Activity step = domainStep("");
        assertEquals("Please enter group name.", ShadowToast.getTextOfLatestToast());

        type(step, "Harbor Rowing Club");
        step = TestApp.tap(step, "Next");
        // Typing yale gets the toast that the domain is taken, and Next leaves the wizard on
        // CreateGroupStepTwoActivity.
        type(step, "yale");
        assertTrue(TestApp.tap(step, "Next") instanceof CreateGroupStepTwoActivity);
        assertEquals("The domain yale is taken", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void createAGroupFromATemplate() throws Exception {
        Activity step = privacyStep("Sailing Club");
        // Private sets the group's stored privacy; Finish then opens GroupPrivacySettingsActivity
        // with the created message.
        TestApp.tap(step, "Private");
        step = TestApp.tap(step, "Finish");
        assertTrue(step instanceof GroupPrivacySettingsActivity);
        assertTrue(TestApp.texts(step).contains("Sailing Club is created"));

        JsonObject group = CampusStub.start().store().first("groups", "name", "Sailing Club");
        assertEquals("private", Store.str(group, "privacy"));
        // The creator, user 1001, is stored among the new group's officers.
        assertTrue(Store.contains(group, "officers", 1001));
        // The stub's groups list is fetched directly, and the response body is the assertion
        // message, so a failure shows what came back.
        String list = read("/mobile_ws/v18/mobile_groups?range=0&view=all&version=2");
        assertTrue(list, list.contains("Sailing Club"));
    }

    @Test
    public void aGroupNameIsKeptWhole() throws Exception {
        // The name C++ Club must keep its plus signs when stored, which the lookup by the full
        // name checks.
        Activity step = privacyStep("C++ Club");
        TestApp.tap(step, "Public");
        TestApp.tap(step, "Finish");
        assertEquals("public", Store.str(CampusStub.start().store().first("groups", "name", "C++ Club"), "privacy"));
    }

    @Test
    public void aGroupNeedsItsPrivacy() throws Exception {
        Activity step = privacyStep("Sailing Club");
        // Finish with no privacy chosen gives a toast and creates no group record.
        TestApp.tap(step, "Finish");
        assertEquals("Choose who can see your group", ShadowToast.getTextOfLatestToast());
        assertEquals(null, CampusStub.start().store().first("groups", "name", "Sailing Club"));
    }

    /**
     * The about page's create button (the Alumni app's) opens the new-app wizard; the name is
     * typed and sent.
     */
    private static Activity domainStep(String name) throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA, 2);
        TestApp.openMenu(landing, "About");
        // The drawer is closed without animation so the About page's create button can be tapped.
        landing.mDrawerLayout.closeDrawer(Gravity.LEFT, false);
        Activity step = TestApp.tap(landing, "Create your app");
        // Confirms the wizard's first step opened before the name is typed.
        assertTrue(TestApp.texts(step).contains("Name your new community"));
        type(step, name);
        // Returns the step that Next leads to, which is the name step again when the name was
        // refused.
        return TestApp.tap(step, "Next");
    }

    /**
     * A user signed in (a live session) with no app chosen starts on the app switcher, whose "+"
     * icon (which the screen hides) opens the group wizard: the first template is taken and a name given. Storage
     * access, which the switcher asks for, is granted.
     */
    private static Activity privacyStep(String name) throws Exception {
        TestApp.signedIn(TestApp.ADA);
        // Clearing the app-selected flag makes the launch below open the switcher rather than the
        // landing page.
        AppSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).setIsAppSelected(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity switcher = TestApp.launch();
        assertTrue(switcher instanceof SwitchSchoolAppGroupmentActivity);
        // performClick fires the icon's listener even though the screen hides it. TestApp.follow
        // then returns the activity the click led to.
        switcher.findViewById(R.id.creategroupsiv).performClick();
        Activity step = TestApp.follow(switcher);
        TestApp.settle();
        // Picks the Club template tile; Next on the following screen then leads to the name step.
        click(step, "Club");
        step = TestApp.tap(TestApp.follow(step), "Next");
        assertTrue(TestApp.texts(step).contains("Name your group"));
        type(step, name);
        // The privacy step's question repeats the typed name, showing that the name reached this
        // step.
        step = TestApp.tap(step, "Next");
        assertTrue(TestApp.texts(step).contains("Who can see " + name + "?"));
        return step;
    }

    /**
     * The name, domain and group-name steps each use this field id, so one helper types into all
     * three.
     */
    private static void type(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.activity_groupment_login_et_email)).setText(text);
    }

    /**
     * Taps a grid tile that takes its own clicks (the templates' tiles), by its text.
     */
    private static void click(Activity activity, String text) {
        // findViewsWithText finds the tile's label, which has no click listener of its own. The
        // loop climbs the parents from the first match until it reaches the view that has one.
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View tile = found.get(0);
        while (!tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        TestApp.settle();
    }

    private static String read(String path) throws Exception {
        // Joins the stub's base url with the path and reads the whole body as UTF-8.
        try (InputStream in = new URL(CampusStub.start().url() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
