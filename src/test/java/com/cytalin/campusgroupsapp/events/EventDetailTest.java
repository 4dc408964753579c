/*
 * Opens events from the events list as ADA or ALAN and drives their detail page: its text, the
 * dress-code and attendees screens, RSVP, bookmarks, the calendar, sharing and the officer's
 * forms. Each test changes or reads records in the campus stub's store through Screens.record and
 * checks both the screen and the stored record. Screens.reset runs before each test, and open taps
 * an event's title on the list that Screens.events shows, so an event must be on that list to be
 * opened. One calendar test plugs in Calendars as the content provider the app queries, and menu
 * finds the toolbar whose items a screen shows.
 */
package com.cytalin.campusgroupsapp.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.cytalin.campusgroupsapp.QueryProvider;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.AttendeesFragment;
import com.cytalin.campusgroupsapp.activity.EditProfileFragment;
import com.cytalin.campusgroupsapp.activity.EventDressDetailsFragment;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.activity.MenuWebviewFragment;
import com.cytalin.campusgroupsapp.activity.WebLinkFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import campusstub.CampusStub;
import campusstub.Store;

/**
 * An event's page: its details, RSVP, saving, the phone's calendar, sharing and editing.
 */
@RunWith(RobolectricTestRunner.class)
public class EventDetailTest {
    @Before
    public void setUp() {
        Screens.reset();
    }

    /**
     * Taps by title, so the title must be visible on the events list shown for that user.
     */
    private static LandingPageActivity open(String[] user, String title) throws Exception {
        LandingPageActivity landing = Screens.events(user);
        TestApp.tap(landing, title);
        return landing;
    }

    /**
     * Reads the URL that the web view on the top screen last loaded; the id differs by screen,
     * weblink_wv_page or menuwebview.
     */
    private static String loaded(LandingPageActivity landing, int webViewId) {
        return shadowOf((WebView) Screens.top(landing).getView().findViewById(webViewId)).getLastLoadedUrl();
    }

    /** Details, food and dress code, attendees and the event's recent posts. */
    @Test
    public void showsAnEventsDetailsDressCodeAttendeesAndPosts() throws Exception {
        // A post by user 1003 tied to event 301 is added to the store before the page opens, so it
        // shows among the recent posts.
        JsonObject post = new JsonObject();
        post.addProperty("writer", 1003);
        post.addProperty("date", "2026-01-01 10:00");
        post.addProperty("content", "Boards are set up!");
        post.addProperty("event_id", 301);
        CampusStub.start().store().add("posts", post);
        LandingPageActivity landing = open(TestApp.ADA, "Chess Night");
        List<String> texts = TestApp.texts(landing);
        assertTrue(texts.containsAll(List.of("Chess Night", "Student Center, room 2", "06:00PM - 09:00PM",
                "Pizza and lemonade", "2 Attending", "Open games for all levels.", "Recent posts", "Boards are set up!")));

        TestApp.tap(landing, "Tickets");
        assertTrue(Screens.top(landing) instanceof EventDressDetailsFragment);
        assertTrue(TestApp.texts(landing).containsAll(List.of("Food", "Dress code", "Casual")));
        // Back returns to the event page so the attendees row can be tapped.
        landing.onBackPressed();
        TestApp.settle();

        TestApp.tap(landing, "2 Attending");
        assertTrue(Screens.top(landing) instanceof AttendeesFragment);
        assertTrue(TestApp.texts(landing).contains("Alan Turing"));
        // A search opened and closed lists each attendee once.
        ListView attendees = landing.findViewById(R.id.fragment_officers_lv_officers);
        // The count before the search is kept to compare against after the search item is pressed
        // twice.
        int count = attendees.getCount();
        shadowOf(landing).clickMenuItem(R.id.menu_search);
        shadowOf(landing).clickMenuItem(R.id.menu_search);
        TestApp.settle();
        assertEquals(count, attendees.getCount());
    }

    /** Clearing a search lists the attendees of the pages loaded during it too. */
    @Test
    public void aClearedSearchKeepsTheAttendeesPagedInDuringIt() throws Exception {
        // Registers 23 extra users, 1100 to 1122, for event 301; with the two already attending,
        // this gives the "25 Attending" tapped below.
        for (int i = 0; i < 23; i++) {
            TestApp.addUser(1100 + i, "Extra", "Guest " + i);
            TestApp.register(Screens.record("events", 301), 10 + i, 1100 + i);
        }
        LandingPageActivity landing = open(TestApp.ADA, "Chess Night");
        TestApp.tap(landing, "25 Attending");
        View screen = Screens.top(landing).getView();
        ListView attendees = screen.findViewById(R.id.fragment_officers_lv_officers);
        shadowOf(landing).clickMenuItem(R.id.menu_search);
        ((EditText) screen.findViewById(R.id.common_searchview_et_search)).setText("a");
        TestApp.settle();
        TestApp.scrollToEnd(attendees);
        screen.findViewById(R.id.common_searchview_iv_delete).performClick();
        TestApp.settle();
        // Clearing must show all 25, including those paged in during the search, not just the
        // first page.
        assertEquals(25, attendees.getCount());
    }

    /** A page whose event is gone offers to try again. */
    @Test
    public void aMissingEventShowsTheRetryView() throws Exception {
        LandingPageActivity landing = Screens.events(TestApp.ADA);
        // Event 302 is removed from the store after the list has loaded, so its row is still there
        // to tap but its details cannot be found.
        CampusStub.start().store().list("events").remove(Screens.record("events", 302));
        TestApp.tap(landing, "Robot Demo Day");
        assertTrue(Screens.top(landing).getView().findViewById(R.id.nonetwork_rl).isShown());
    }

    /** "No" answers at once; "Yes" opens the event's registration page. */
    @Test
    public void answersNoThenYesThroughTheRegistrationPage() throws Exception {
        LandingPageActivity landing = open(TestApp.ADA, "Robot Demo Day");
        TestApp.tap(landing, "No");
        // 1001 is ADA's id; "No" is stored at once in the event's declined list, and the No button
        // shows as selected.
        assertEquals("[1001]", Screens.record("events", 302).get("declined").toString());
        assertTrue(Screens.top(landing).getView().findViewById(R.id.fragment_event_detail_tv_no).isSelected());

        TestApp.tap(landing, "Yes");
        assertTrue(Screens.top(landing) instanceof WebLinkFragment);
        // In the expected URL the "&mobile=1" part is percent-encoded as %26mobile%3D1, so it is
        // compared exactly as the web view loaded it.
        assertEquals(CampusStub.start().url() + "/event_register?event_id=302%26mobile%3D1", loaded(landing, R.id.weblink_wv_page));
    }

    /** Going back on a "Yes" asks first, then gives the tickets back. */
    @Test
    public void cancellingARegistrationAsksFirst() throws Exception {
        // ALAN is registered for Chess Night, so "No" opens a confirmation instead of answering at
        // once.
        LandingPageActivity landing = open(TestApp.ALAN, "Chess Night");
        TestApp.tap(landing, "No");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(ask).contains("Are you sure that you want to cancel your registration?"));
        Screens.press(ask, DialogInterface.BUTTON_POSITIVE);
        JsonObject event = Screens.record("events", 301);
        // After confirming, no one is left in going, and ALAN's registration as student 1002 is
        // gone.
        assertEquals("[]", event.get("going").toString());
        assertFalse(event.get("registrations").toString().contains("\"student_id\":1002"));
    }

    /** The menu saves the event for the user and unsaves it. */
    @Test
    public void savesAndUnsavesAnEvent() throws Exception {
        LandingPageActivity landing = open(TestApp.ADA, "Chess Night");
        shadowOf(landing).clickMenuItem(R.id.event_option_action_bookmark);
        TestApp.settle();
        assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("[1001]", Screens.record("events", 301).get("bookmarks").toString());

        shadowOf(landing).clickMenuItem(R.id.event_option_action_bookmark);
        TestApp.settle();
        assertEquals("Unsaved successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", Screens.record("events", 301).get("bookmarks").toString());
    }

    /** The calendar button adds the event to the phone's own calendar once the user agrees. */
    @Test
    public void addsAnEventToThePhonesCalendar() throws Exception {
        // The calendar provider must be set up before the tap, so the app's calendar queries reach
        // Calendars.
        Robolectric.setupContentProvider(Calendars.class, CalendarContract.AUTHORITY);
        LandingPageActivity landing = open(TestApp.ADA, "Chess Night");
        shadowOf(landing).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        Screens.top(landing).getView().findViewById(R.id.fragment_event_detail_iv_download_to_calendar).performClick();
        TestApp.settle();
        // The positive button of the dialog that follows is the user's agreement; the insert is
        // checked after it.
        Screens.press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);

        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(landing.getContentResolver()).getInsertStatements();
        assertEquals(CalendarContract.Events.CONTENT_URI, inserts.get(0).getUri());
        assertEquals("Chess Night", inserts.get(0).getContentValues().getAsString(CalendarContract.Events.TITLE));
        // The milliseconds between end and start, divided by 3,600,000, give hours: 06:00PM to
        // 09:00PM is 3.
        long hours = (inserts.get(0).getContentValues().getAsLong(CalendarContract.Events.DTEND)
                - inserts.get(0).getContentValues().getAsLong(CalendarContract.Events.DTSTART)) / 3600000;
        assertEquals(3, hours);
        // 7 is the single calendar row that Calendars returns, so the event is written to it.
        assertEquals(7L, (long) inserts.get(0).getContentValues().getAsLong(CalendarContract.Events.CALENDAR_ID));
    }

    /** Without the calendar permission the app asks for it and adds nothing yet. */
    @Test
    public void theCalendarWaitsForPermission() throws Exception {
        LandingPageActivity landing = open(TestApp.ADA, "Chess Night");
        Screens.top(landing).getView().findViewById(R.id.fragment_event_detail_iv_download_to_calendar).performClick();
        TestApp.settle();
        // With no permission granted, the first permission requested is WRITE_CALENDAR, and
        // nothing has been inserted.
        assertEquals(Manifest.permission.WRITE_CALENDAR, shadowOf(landing).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(shadowOf(landing.getContentResolver()).getInsertStatements().isEmpty());
    }

    /** Sharing hands the event's name, time and link to an app that sends text. */
    @Test
    public void sharesAnEvent() throws Exception {
        // A mail app is registered for ACTION_SEND of text/plain so the share has an activity to
        // resolve to; the started intent is then read back for its text.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "org.example.mail";
        mail.activityInfo.name = "org.example.mail.Compose";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
        LandingPageActivity landing = open(TestApp.ADA, "Chess Night");
        shadowOf(landing).clickMenuItem(R.id.event_option_action_share);
        TestApp.settle();
        String text = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        // The text opens with the title and start time and carries the event's registration link
        // on the stub's URL.
        assertTrue(text, text.startsWith("Chess Night ( 06:00PM on "));
        assertTrue(text, text.contains(CampusStub.start().url() + "/event_register?event_id=301"));
    }

    /** An officer edits the event and adds one, in the server's forms. */
    @Test
    public void anOfficerEditsAndAddsEvents() throws Exception {
        LandingPageActivity landing = Screens.events(TestApp.ADA);
        // ADA sees the add item on the events list toolbar; it opens the new-event form.
        assertTrue(menu(landing).findItem(R.id.menu_add).isVisible());
        shadowOf(landing).clickMenuItem(R.id.menu_add);
        TestApp.settle();
        assertTrue(Screens.top(landing) instanceof EditProfileFragment);
        assertTrue(TestApp.texts(landing).contains("Add Event"));
        assertEquals(CampusStub.start().url() + "/event_form?id=new", loaded(landing, R.id.weblink_wv_page));
        landing.onBackPressed();
        TestApp.settle();

        TestApp.tap(landing, "Chess Night");
        shadowOf(landing).clickMenuItem(R.id.event_option_action_edit);
        TestApp.settle();
        assertTrue(Screens.top(landing) instanceof MenuWebviewFragment);
        // Editing opens a different fragment whose web view has its own id, so loaded is given
        // menuwebview.
        assertEquals(CampusStub.start().url() + "/event_form?id=301", loaded(landing, R.id.menuwebview));
    }

    /** Who leads no group sees neither the add nor the edit item. */
    @Test
    public void othersCannotEditOrAdd() throws Exception {
        // ALAN is taken off the officers of group 44, so he leads no group here.
        Store.toggle(Screens.record("groups", 44), "officers", 1002, false);
        LandingPageActivity landing = Screens.events(TestApp.ALAN);
        assertFalse(menu(landing).findItem(R.id.menu_add).isVisible());
        TestApp.tap(landing, "Chess Night");
        assertFalse(menu(landing).findItem(R.id.event_option_action_edit).isVisible());
        // Besides the hidden menu item, no view anywhere in the window may carry the text "Edit
        // Event".
        assertNull(TestApp.find(landing.getWindow().getDecorView(), "Edit Event"));
    }

    /** The phone's calendars: one, the user's own, numbered 7; no events yet. */
    public static class Calendars extends QueryProvider {
        /**
         * Only a query on the calendars URI gets a row, holding 7 in the first column; any other
         * URI, events included, gets an empty cursor with the requested columns.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            if (uri.equals(CalendarContract.Calendars.CONTENT_URI)) {
                c.addRow(new Object[]{7L});
            }
            return c;
        }
    }

    /**
     * toolbar_top is used when the top screen has one, else eventdetailtoolbar; the menu-item
     * checks read visibility from it.
     */
    private static android.view.Menu menu(LandingPageActivity landing) {
        View view = Screens.top(landing).getView();
        Toolbar toolbar = view.findViewById(R.id.toolbar_top);
        return (toolbar != null ? toolbar : (Toolbar) view.findViewById(R.id.eventdetailtoolbar)).getMenu();
    }
}
