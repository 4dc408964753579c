/*
 * Walks from the People list to Alan Turing's profile and on to his badges. It checks that the
 * badges screen comes to the front and shows his name and a badge with its text.
 */
package com.cytalin.campusgroupsapp.events;

import static org.junit.Assert.assertTrue;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.BadgesListDetailFragment;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A person's badges, opened from their profile.
 */
@RunWith(RobolectricTestRunner.class)
public class BadgesTest {
    @Before
    public void setUp() {
        Screens.reset();
    }

    @Test
    public void showsAPersonsBadges() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        TestApp.tap(landing, "People");
        TestApp.tap(landing, "Alan Turing");
        // The badges row is clicked through the view of the fragment on top, then settled so the
        // badges screen is pushed before it is checked.
        Screens.top(landing).getView().findViewById(R.id.fragment_people_information_ll_badges_container).performClick();
        TestApp.settle();
        assertTrue(Screens.top(landing) instanceof BadgesListDetailFragment);
        assertTrue(TestApp.texts(landing).toString(),
                TestApp.texts(landing).containsAll(List.of("Alan Turing", "Early bird", "Came to five morning events.")));
    }
}
