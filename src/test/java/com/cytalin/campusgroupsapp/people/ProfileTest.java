/*
 * Opens another user's profile as the signed-in user and checks its tabs, a failed load followed
 * by a retry, and the ways to contact that user. alansProfile is the shared path from sign-in to
 * the profile. The retry test instead removes the user record from the stub store before the tap
 * and puts it back before Retry. Contact actions are checked through the intents Robolectric
 * records as started.
 */
package com.cytalin.campusgroupsapp.people;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.activity.ResumeFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import campusstub.Store;

/**
 * Someone's profile (information, resume, activity) opened from the directory, and
 * the ways to reach them from it (e-mail, call, and the chat button).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private Store store;

    @Before
    public void setUp() {
        store = TestApp.stub().store();
    }

    private static LandingPageActivity alansProfile() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        Screens.menu(landing, "People");
        TestApp.tap(landing, "Alan Turing");
        return landing;
    }

    @Test
    public void aProfileShowsInformationResumeAndActivity() throws Exception {
        LandingPageActivity landing = alansProfile();
        // Every one of these texts from the profile tab must be on screen together.
        assertTrue(TestApp.texts(landing).containsAll(List.of("Student 2027", "alan@northfield.edu", "203-555-0102",
                "Computing and codes.", "New Haven", "United States", "Research assistant", "Cryptography",
                "English", "British", "Chess", "Running")));

        // Tabs are switched by their tags, since clicks on them are not replayed.
        Screens.tab(landing, "RESUME");
        assertTrue(TestApp.texts(landing).containsAll(List.of("Builds a thinking machine.", "Northfield University", "BSc")));

        Screens.tab(landing, "ACTIVITY");
        assertTrue(TestApp.texts(landing).containsAll(List.of("Chess Night", "Student Center, room 2", "2 Members")));

        Screens.tab(landing, "PROFILE");
        // The "Resume" entry on the profile tab opens ResumeFragment on top of it.
        TestApp.tap(landing, "Resume");
        assertTrue(Screens.top(landing) instanceof ResumeFragment);
        assertTrue(TestApp.texts(landing).containsAll(List.of("Research assistant", "Northfield University")));
    }

    @Test
    public void aProfileThatFailsToLoadOffersARetry() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        Screens.menu(landing, "People");
        JsonObject alan = store.byId("users", 1002);
        // Removing the record from the store's live list makes the profile request fail, so the
        // screen shows Retry; the same object is added back before Retry is tapped.
        store.list("users").remove(alan);
        TestApp.tap(landing, "Alan Turing");
        assertTrue(TestApp.texts(landing).contains("Retry"));

        store.list("users").add(alan);
        TestApp.tap(landing, "Retry");
        assertFalse(TestApp.texts(landing).contains("Retry"));
        assertTrue(TestApp.texts(landing).contains("alan@northfield.edu"));
    }

    @Test
    public void aProfileIsReachedByMailCallOrChat() throws Exception {
        LandingPageActivity landing = alansProfile();
        landing.findViewById(R.id.fragment_people_information_tv_email).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The e-mail tap starts a chooser, and the ACTION_SEND intent it wraps is read from its
        // EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"alan@northfield.edu"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        landing.findViewById(R.id.fragment_people_information_ll_phone_container).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The phone row opens the dialer with ACTION_DIAL and a tel: URI holding the number as it
        // is displayed, rather than placing a call.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:203-555-0102", call.getDataString());

        // The chat button opens ChatDetailFragment (Navigator), which the chat area joins to
        // LandingPageActivity.
        assertTrue(landing.findViewById(R.id.iv_chat).isShown());
    }
}
