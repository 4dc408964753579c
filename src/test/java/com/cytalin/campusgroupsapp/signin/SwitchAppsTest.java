/*
 * Covers switching apps from the landing page's toolbar popup and from the hub that launch opens
 * for a saved login. On the landing page, a row in the popup opens that app's e-mail screen, and
 * the popup also offers search and logout. The popup helpers click a header, settle, and read
 * landing.popupWindow's content view. The helpers texts, find and tap walk shown views only, so a
 * hidden view is neither counted nor tapped. tap turns a text inside a list row into an item click
 * on its AdapterView, so the list's own item listener runs rather than a click on the text.
 */
package com.cytalin.campusgroupsapp.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.GroupmentEmailActivity;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.activity.SchoolPickerActivity;
import com.cytalin.campusgroupsapp.activity.SwitchSchoolAppGroupmentActivity;
import com.cytalin.campusgroupsapp.controller.EventsController;
import com.cytalin.campusgroupsapp.model.EventsData;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import campusstub.CampusStub;

/**
 * Switching apps from inside the app (the toolbar popup of Home, Events, Messages and People)
 * and the "my apps" hub the start opens for a signed-in user who has not chosen an app.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchAppsTest {
    @Before
    public void setUp() {
        // Called for its effect alone: the tests here reach the stub through CampusStub.start()
        // and TestApp instead of a kept field.
        TestApp.stub();
    }

    @Test
    public void homePopupSwitchesToAnotherAppWithAnEmailedCode() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        View popup = openPopup(landing, R.id.home_toolbar_iv_logo);
        // The popup opens under its heading with every app of the user, the current one included.
        assertTrue(texts(popup).containsAll(Arrays.asList("Switch school or app", "Students", "Alumni")));
        tap(popup, "Alumni");
        // A tap on a popup row starts the e-mail screen from the landing page; follow returns that
        // started screen.
        Activity email = TestApp.follow(landing);
        assertTrue(email instanceof GroupmentEmailActivity);
        Activity otp = SignInTest.sendEmail(email, "ada@northfield.edu");
        // The code was requested for the chosen app: the newest login_codes record carries app_id
        // 2 before any code is entered.
        assertEquals("2", SignInTest.lastCode().get("app_id").getAsString());
        Activity alumni = SignInTest.enterCode(otp, SignInTest.lastCode().get("code").getAsString());
        assertTrue(alumni instanceof LandingPageActivity);
        // Entering the code finishes the switch, and the preferences now hold app 2.
        assertEquals(2, AppSharedPreferences.getInstance(alumni).getApp_ID());
    }

    @Test
    public void popupOfEveryTabSearchesAndLogsOut() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        // Each of these tabs opens the popup from groupheadercontainerrl, while Home opens it from
        // its logo, as in the test above.
        for (String tab : new String[]{"Messages", "People", "Events"}) {
            TestApp.tap(landing, tab);
            View popup = openPopup(landing, R.id.groupheadercontainerrl);
            assertTrue(tab, texts(popup).contains("Alumni"));
            if (tab.equals("People")) {
                landing.popupWindow.dismiss(); // People's popup also closes on a touch outside it
            } else {
                // On the other tabs the header toggles, so a second click closes the popup.
                closePopup(landing, R.id.groupheadercontainerrl);
            }
            // However it was closed, a closed popup is detached from the window.
            assertFalse(tab, popup.isAttachedToWindow());
        }
        // Closed, the popup no longer takes the Events screen's replies.
        EventsController events = new EventsController(landing, "updateSearchedEvents");
        // An empty events list, built by hand, with the text the Events screen shows when nothing
        // matches.
        events.mEventsData = new EventsData();
        events.mEventsData.events = new ArrayList<>();
        events.mEventsData.noEventText = "No events match";
        landing.updateSearchedEvents(events);
        TestApp.settle();
        assertTrue(TestApp.texts(landing).contains("No events match"));

        // Events is still the current tab, so this opens the popup again from that tab.
        View popup = openPopup(landing, R.id.groupheadercontainerrl);
        // The search icon shows the search field, and typed text filters the popup's rows, so
        // Students drops out and Alumni stays.
        popup.findViewById(R.id.searchiv).performClick();
        ((EditText) popup.findViewById(R.id.common_searchview_et_search)).setText("alumni");
        TestApp.settle();
        assertTrue(texts(popup).contains("Alumni"));
        assertFalse(texts(popup).contains("Students"));
        // Logout leads back to the school picker and leaves the saved token as an empty string.
        tap(popup, "Logout");
        Activity start = TestApp.follow(landing);
        assertTrue(start instanceof SchoolPickerActivity);
        assertEquals("", AppSharedPreferences.getInstance(start).getLoginToken());
    }

    @Test
    public void aSearchedAppOpensItselfFromTheAppListAndThePopup() throws Exception {
        // From the picker, Students opens the list of the school's apps. A filtered row there must
        // still open its own app's e-mail screen.
        Activity apps = TestApp.tap(TestApp.launch(), "Students");
        apps.findViewById(R.id.searchiv).performClick();
        ((EditText) apps.findViewById(R.id.common_searchview_et_search)).setText("alumni");
        TestApp.settle();
        assertTrue(TestApp.tap(apps, "Alumni") instanceof GroupmentEmailActivity);

        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        View popup = openPopup(landing, R.id.home_toolbar_iv_logo);
        popup.findViewById(R.id.searchiv).performClick();
        ((EditText) popup.findViewById(R.id.common_searchview_et_search)).setText("alumni");
        TestApp.settle();
        tap(popup, "Alumni");
        assertTrue(TestApp.follow(landing) instanceof GroupmentEmailActivity);
        // The app id is saved when the row is tapped, before any code for that app is entered.
        assertEquals(2, AppSharedPreferences.getInstance(landing).getApp_ID());
    }

    @Test
    public void hubListsSearchesAndOpensMyAppsWithAutoLogin() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A saved token and no chosen app make launch open the hub instead of the picker.
        AppSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).setLoginToken(TestApp.ADA[2]);
        Activity hub = TestApp.launch();
        assertTrue(hub instanceof SwitchSchoolAppGroupmentActivity);
        assertTrue(TestApp.texts(hub).containsAll(Arrays.asList("Students", "Alumni")));
        // The hub's search field is searchet, not the common_searchview_et_search used by the
        // popup and the app list.
        hub.findViewById(R.id.searchiv).performClick();
        ((EditText) hub.findViewById(R.id.searchet)).setText("alumni");
        TestApp.settle();
        assertFalse(TestApp.texts(hub).contains("Students"));
        // With the saved token, the tap signs in directly, with no e-mail or code step, and the
        // landing page shows the user's name.
        Activity landing = TestApp.tap(hub, "Alumni");
        assertTrue(landing instanceof LandingPageActivity);
        assertEquals(2, AppSharedPreferences.getInstance(landing).getApp_ID());
        assertEquals("Ada Lovelace", SignInTest.name(landing));

        // Once the search is closed, a tap opens the full list's app.
        hub = TestApp.start(new Intent(landing, SwitchSchoolAppGroupmentActivity.class));
        // The partial text umni still matches Alumni, so Students stays hidden while the search is
        // open.
        hub.findViewById(R.id.searchiv).performClick();
        ((EditText) hub.findViewById(R.id.searchet)).setText("umni");
        TestApp.settle();
        // A second click on the search icon closes the search and restores the full list, so
        // Students can be tapped and saves app 1.
        hub.findViewById(R.id.searchiv).performClick();
        TestApp.settle();
        assertEquals(1, AppSharedPreferences.getInstance(TestApp.tap(hub, "Students")).getApp_ID());
    }

    @Test
    public void hubLogsOut() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // ALAN's token: his hub holds the Students app alone.
        AppSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).setLoginToken(TestApp.ALAN[2]);
        Activity hub = TestApp.launch();
        // rows reads the adapter's items, so rows not yet laid out on screen are counted too.
        assertEquals(Arrays.asList("Students"), rows(hub));
        Activity start = TestApp.tap(hub, "Logout");
        assertTrue(start instanceof SchoolPickerActivity);
        assertEquals("", AppSharedPreferences.getInstance(start).getLoginToken());
    }

    @Test
    public void hubHeadsAShortSection() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The second app's section is set to a two-letter value before launch, and the hub must
        // show it among its texts.
        CampusStub.start().store().list("apps").get(1).addProperty("section", "QA");
        AppSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).setLoginToken(TestApp.ADA[2]);
        assertTrue(TestApp.texts(TestApp.launch()).contains("QA"));
    }

    /**
     * Reads popupWindow after the click, so the caller gets the popup that this click opened,
     * already laid out by settle.
     */
    private static View openPopup(LandingPageActivity landing, int header) {
        landing.findViewById(header).performClick();
        TestApp.settle();
        return landing.popupWindow.getContentView();
    }

    /**
     * The header toggles the popup, so the click that opened it also closes it.
     */
    private static void closePopup(LandingPageActivity landing, int header) {
        landing.findViewById(header).performClick();
        TestApp.settle();
    }

    /**
     * The sub titles of the hub's rows.
     */
    private static List<String> rows(Activity hub) {
        // Each adapter item is cast to MobileAppList and its sub title taken, in adapter order.
        // For example, Alan's hub gives [Students].
        List<String> rows = new ArrayList<>();
        AdapterView<?> list = hub.findViewById(R.id.applist);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((com.cytalin.campusgroupsapp.model.MobileAppList) list.getAdapter().getItem(i)).getSub_title());
        }
        return rows;
    }

    /**
     * Depth-first in child order. A hidden view drops its whole subtree, because isShown is false
     * below any hidden ancestor, and empty texts are skipped.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Taps the shown view under root that reads text (a list row as its row).
     */
    static void tap(View root, String text) {
        // Fails with the list of shown texts when no shown TextView reads exactly text.
        View view = find(root, text);
        assertTrue("\"" + text + "\" is not shown: " + texts(root), view != null);
        View row = view;
        // Climbs to the child of the nearest AdapterView ancestor. Without such an ancestor, the
        // climb ends at the root of the hierarchy.
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            // An item click at the row's own position and id, so the list's item listener runs as
            // for a real tap on that row.
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        // Lets posted work finish, so the caller's assertions see the screen that the tap led to.
        TestApp.settle();
    }

    private static View find(View view, String text) {
        // contentEquals compares only the characters, so a styled text still matches a plain
        // string.
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
