/*
 * Covers LandingPageActivity's menus, its first page and its per-tab fragment stacks. App settings
 * are changed in the stub's store before sign-in, so they take effect on that sign-in. top reads
 * the last fragment on the stack of mCurrentTab. The tests read stack sizes and the current tab
 * straight from the activity's fields.
 */
package com.cytalin.campusgroupsapp.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.AboutAppFragment;
import com.cytalin.campusgroupsapp.activity.HomeFragment;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.activity.ProfileDetailFragment;
import com.cytalin.campusgroupsapp.activity.SchoolPickerActivity;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import campusstub.CampusStub;

/**
 * The landing page: the side drawer and bottom menu from the user's menu, the first page from
 * the saved landing page, a fragment stack per tab, and logging out from the drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class LandingTest {
    private CampusStub stub;

    @Before
    public void setUp() {
        stub = TestApp.stub();
    }

    @Test
    public void theDrawerAndBottomMenuComeFromTheUsersMenu() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ALAN);
        // The bottom menu shows these four labels.
        assertTrue(TestApp.texts(landing).containsAll(Arrays.asList("Home", "Events", "Messages", "People")));
        TestApp.openMenu(landing);
        // Opening the drawer adds the user's name and the menu's entries.
        assertTrue(TestApp.texts(landing).containsAll(Arrays.asList("Alan Turing", "CAMPUS", "Settings")));
        TestApp.openMenu(landing, "CAMPUS");
        // Opening the CAMPUS group in the drawer shows its sub-entries.
        assertTrue(TestApp.texts(landing).containsAll(Arrays.asList("Inbox", "Wallet")));
    }

    @Test
    public void anAppWithoutBottomMenuShowsNone() throws Exception {
        // Set on the first app in the store before sign-in, with the value 1 hiding the bottom
        // menu.
        stub.store().list("apps").get(0).addProperty("hide_bottom_menu", "1");
        LandingPageActivity landing = TestApp.signedIn(TestApp.ALAN);
        assertFalse(landing.findViewById(R.id.landing_bottom_menu_ll).isShown());
        assertFalse(TestApp.texts(landing).contains("Messages"));
    }

    @Test
    public void theFirstPageIsTheSavedLandingPage() throws Exception {
        stub.store().list("apps").get(0).addProperty("landingPage", "about");
        LandingPageActivity landing = TestApp.signedIn(TestApp.ALAN);
        // A saved landing page of about makes about_Tab_Identifier the current tab.
        assertEquals("about_Tab_Identifier", landing.mCurrentTab);
        assertTrue(top(landing) instanceof AboutAppFragment);
    }

    @Test
    public void pushPopAndBackWalkTheTabsStacks() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ALAN);
        TestApp.tap(landing, "Alan Turing");
        assertTrue(top(landing) instanceof ProfileDetailFragment);
        // The profile is pushed onto the home stack above HomeFragment, so the stack holds two
        // fragments.
        assertEquals(2, landing.mFragmentStacks.get(LandingPageActivity.HOME_TAB).size());
        landing.onBackPressed();
        TestApp.settle();
        assertTrue(top(landing) instanceof HomeFragment);

        TestApp.tap(landing, "People");
        assertEquals("people_Tab_Identifier", landing.mCurrentTab);
        // Back at the root of another tab returns to the home tab instead of closing the activity.
        landing.onBackPressed();
        TestApp.settle();
        assertEquals(LandingPageActivity.HOME_TAB, landing.mCurrentTab);
        assertTrue(top(landing) instanceof HomeFragment);
        // Back at the root of the home tab finishes the activity.
        landing.onBackPressed();
        assertTrue(landing.isFinishing());
    }

    @Test
    public void loggingOutFromTheSettingsStartsAfresh() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ALAN);
        String menu = stub.url() + "/mobile_ws/v18/mobile_menu";
        // Before logout, the session's menu reply names the user.
        assertTrue(TestApp.read(menu).contains("Alan"));
        TestApp.openMenu(landing, "Settings");
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = options.getListView();
        // The fourth item of the settings dialog, index 3, is the one that logs out.
        items.performItemClick(items.getChildAt(3), 3, 3);
        TestApp.settle();
        Activity screen = TestApp.follow(landing);
        // Logout leads back to the school picker with an empty saved token.
        assertTrue(screen instanceof SchoolPickerActivity);
        assertEquals("", AppSharedPreferences.getInstance(screen).getLoginToken());
        // The app's session (its cookie, which this read sends too) has ended on the server.
        assertTrue(TestApp.read(menu).contains("logout"));
    }

    private static Fragment top(LandingPageActivity landing) {
        // Expects the current tab's stack to hold at least one fragment, since lastElement throws
        // on an empty stack.
        return landing.mFragmentStacks.get(landing.mCurrentTab).lastElement();
    }
}
