/*
 * Checks the ticket screen that an event opens after the user answers its RSVP with Yes. The tests
 * cover the list of the user's tickets, cancelling one or all of them through a chooser activity
 * and a confirmation dialog, and the link to get more. Assertions read both the screen and the
 * stub store's event 302, whose registrations and going arrays the cancel changes.
 */
package com.cytalin.campusgroupsapp.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.CancelTicketsOptionsActivity;
import com.cytalin.campusgroupsapp.activity.FragmentEventsEventTicket;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.activity.WebLinkFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import campusstub.CampusStub;

/**
 * The user's tickets for an event, reached through its RSVP "Yes"; cancelling one or all,
 * and getting more.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketsTest {
    @Before
    public void setUp() {
        Screens.reset();
    }

    private static LandingPageActivity tickets() throws Exception {
        // Signs in TestApp.ALAN, opens Robot Demo Day and taps Yes, which for this user's two
        // seeded registrations lands on FragmentEventsEventTicket.
        LandingPageActivity landing = Screens.events(TestApp.ALAN);
        TestApp.tap(landing, "Robot Demo Day");
        TestApp.tap(landing, "Yes");
        return landing;
    }

    /** Chooses in the chooser the cancel asks with, hands the choice back and confirms. */
    private static void cancel(LandingPageActivity landing, String option, String question) {
        // TestApp.tap returns the activity now in front; with more than one ticket that is the
        // CancelTicketsOptionsActivity chooser, not the landing page.
        Activity chooser = TestApp.tap(landing, "Cancel ticket");
        assertTrue(chooser instanceof CancelTicketsOptionsActivity);
        TestApp.tap(chooser, option);
        // Robolectric does not route a finished activity's result back by itself, so the chooser's
        // result intent is handed to the landing page as RESULT_OK, with the chooser's own intent
        // as the request; the settle lets the confirmation dialog appear.
        shadowOf(landing).receiveResult(chooser.getIntent(), Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        TestApp.settle();
        confirm(question);
    }

    private static void confirm(String question) {
        // Takes the most recent dialog, checks that it asks the given question, and presses its
        // positive button to send the cancel.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(dialog).contains(question));
        Screens.press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void seesTicketsCancelsOneAndGetsMore() throws Exception {
        LandingPageActivity landing = tickets();
        assertTrue(Screens.top(landing) instanceof FragmentEventsEventTicket);
        assertTrue(TestApp.texts(landing).containsAll(java.util.List.of("Visitor($0.00)", "Builder pass($10.00)", "Alan Turing")));

        cancel(landing, "This Ticket Only", "Are you sure you want to cancel this ticket?");
        JsonObject event = Screens.record("events", 302);
        // After the Visitor ticket is cancelled only registration 2 is left, and going still holds
        // 1002, so a partial cancel keeps the user on the going list.
        assertEquals(1, event.getAsJsonArray("registrations").size());
        assertEquals(2, event.getAsJsonArray("registrations").get(0).getAsJsonObject().get("id").getAsInt());
        assertEquals("[1002]", event.get("going").toString());
        assertEquals("Ticket cancelled", ShadowToast.getTextOfLatestToast());
        assertFalse(TestApp.texts(landing).contains("Visitor($0.00)"));
        assertTrue(TestApp.texts(landing).contains("Builder pass($10.00)"));

        TestApp.tap(landing, "Get more tickets");
        assertTrue(Screens.top(landing) instanceof WebLinkFragment);
        // The register link is expected with mobile=1 encoded inside the event_id value as
        // %26mobile%3D1, appended to the stub's base URL.
        assertEquals(CampusStub.start().url() + "/event_register?event_id=302%26mobile%3D1",
                shadowOf((WebView) Screens.top(landing).getView().findViewById(R.id.weblink_wv_page)).getLastLoadedUrl());
    }

    @Test
    public void cancellingAllTicketsEndsTheRegistration() throws Exception {
        LandingPageActivity landing = tickets();
        // With two registrations the question counts them, and afterwards both registrations and
        // going are empty.
        cancel(landing, "All Tickets", "Are you sure you want to cancel all 2 tickets?");
        JsonObject event = Screens.record("events", 302);
        assertEquals("[]", event.get("registrations").toString());
        assertEquals("[]", event.get("going").toString());
        assertFalse(TestApp.texts(landing).contains("Alan Turing"));
        assertFalse(TestApp.texts(landing).contains("Cancel ticket"));

        // Going to the web page and back rebuilds the ticket fragment, and Cancel ticket must stay
        // hidden there when nothing is left to cancel.
        TestApp.tap(landing, "Get more tickets");
        landing.onBackPressed();
        TestApp.settle();
        assertTrue(Screens.top(landing) instanceof FragmentEventsEventTicket);
        assertFalse(TestApp.texts(landing).contains("Cancel ticket"));
    }

    @Test
    public void aSingleTicketIsCancelledWithoutTheChooser() throws Exception {
        // Dropping the second seeded registration leaves one ticket, so Cancel ticket asks at
        // once: tap returns the landing page itself, with no chooser.
        Screens.record("events", 302).getAsJsonArray("registrations").remove(1);
        LandingPageActivity landing = tickets();
        assertEquals(landing, TestApp.tap(landing, "Cancel ticket"));
        confirm("Are you sure you want to cancel this ticket?");
        assertEquals("[]", Screens.record("events", 302).get("registrations").toString());
    }
}
