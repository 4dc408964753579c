/*
 * Checks the speakers list, reached from the side menu's CAMPUS section or from an event's detail
 * page, and a speaker's page with its phone row and sessions. Each test starts from Screens.reset,
 * drives the landing page through TestApp taps, and checks the top fragment of the current tab and
 * the texts on screen.
 */
package com.cytalin.campusgroupsapp.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.EventDetailFragment;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.activity.SpeakersDetailFragment;
import com.cytalin.campusgroupsapp.activity.SpeakersFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Speakers, from the side menu or an event, and a speaker's page.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakersTest {
    @Before
    public void setUp() {
        // Without this, store edits and the static selected-day fields left by an earlier test
        // would carry into this one.
        Screens.reset();
    }

    @Test
    public void browsesSpeakersAndASpeakersPage() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        TestApp.openMenu(landing, "CAMPUS", "Speakers");
        assertTrue(Screens.top(landing) instanceof SpeakersFragment);
        assertTrue(TestApp.texts(landing).contains("Chess Club officer"));

        TestApp.tap(landing, "Ada Lovelace");
        assertTrue(Screens.top(landing) instanceof SpeakersDetailFragment);
        assertTrue(TestApp.texts(landing).containsAll(List.of("Opens Chess Night with a talk on endgames.",
                "ada@northfield.edu", "Sessions", "Chess Night")));
        ((View) TestApp.find(landing.getWindow().getDecorView(), "555-0101").getParent()).performClick();
        // Clicking the phone number's parent view should start a dial intent; Robolectric records
        // started activities instead of launching them, so the test reads the next one from the
        // application's shadow.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-0101", dial.getDataString());

        // A session title on the speaker's page leads to that event's detail fragment.
        TestApp.tap(landing, "Chess Night");
        assertTrue(Screens.top(landing) instanceof EventDetailFragment);
    }

    @Test
    public void listsTheSpeakersOfAnEvent() throws Exception {
        LandingPageActivity landing = Screens.events(TestApp.ADA);
        TestApp.tap(landing, "Robot Demo Day");
        // Robot Demo Day is the event with no Speakers entry on its detail page.
        assertFalse(TestApp.texts(landing).contains("Speakers"));
        landing.onBackPressed();
        // The settle lets the fragment pop finish before the next tap searches the screen for
        // text.
        TestApp.settle();
        TestApp.tap(landing, "Chess Night");
        TestApp.tap(landing, "Speakers");
        assertTrue(Screens.top(landing) instanceof SpeakersFragment);
        assertTrue(TestApp.texts(landing).contains("Ada Lovelace"));
    }
}
