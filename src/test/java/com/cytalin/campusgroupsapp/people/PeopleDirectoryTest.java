/*
 * Tests the People list against the stub data. The first test adds users and posts so that one
 * added user has written more than anyone in the seed data. It then checks the first page, the
 * next page after a scroll to the end, and the MOST ACTIVE tab. The other tests type into the
 * search field to check matches or the empty message, and open the people list for a language or
 * nationality shown on a profile.
 */
package com.cytalin.campusgroupsapp.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.activity.PeopleFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import campusstub.Store;

/**
 * The people directory of the menu's People button: everyone in pages of ten, the most
 * active first, a search by name, and the people of a language or nationality a profile shows.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleDirectoryTest {
    private Store store;

    @Before
    public void setUp() {
        store = TestApp.stub().store();
    }

    @Test
    public void everyonePagesInAndTheMostActiveComeFirst() throws Exception {
        // Twelve users are added, with ids 2001 to 2012 and the surnames "01" to "12".
        for (int i = 1; i <= 12; i++) {
            TestApp.addUser(2000 + i, "Student", String.format("%02d", i));
        }
        // More than anyone of the seed data has written.
        int written = store.list("posts").size() + store.list("comments").size() + 1;
        // Each post is written by 2012; for example, with 5 posts and 3 comments already in the
        // seed data, 9 posts are added, one more than all seed writing together.
        for (int i = 0; i < written; i++) {
            JsonObject post = new JsonObject();
            post.addProperty("writer", 2012);
            post.addProperty("date", Store.now());
            store.add("posts", post);
        }
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        Screens.menu(landing, "People");
        ListView all = landing.findViewById(R.id.fragment_people_lv_all_people);
        // Only the first page of ten rows is loaded at first.
        assertEquals(10, all.getAdapter().getCount());
        assertTrue(TestApp.texts(landing).containsAll(List.of("Ada Lovelace", "Staff ", "Alan Turing", "Student 2027")));

        Screens.scrollToEnd(all);
        // Scrolling to the end loads the next page, which brings the count to 15.
        assertEquals(15, all.getAdapter().getCount());
        assertTrue(TestApp.texts(landing).contains("Student 12"));

        Screens.tab(landing, "MOST ACTIVE");
        ListView active = landing.findViewById(R.id.fragment_people_lv_most_active_people);
        assertTrue(active.isShown());
        // Student 12, the writer of all the added posts, heads the most active list.
        assertEquals("Student 12", ((android.widget.TextView) active.getChildAt(0)
                .findViewById(R.id.people_list_item_tv_name)).getText().toString());
    }

    @Test
    public void searchFindsPeopleByNameOrSaysNobody() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        Screens.menu(landing, "People");
        // clickMenuItem fires the search item of the options menu so that the search field
        // appears.
        shadowOf(landing).clickMenuItem(R.id.menu_search);
        EditText search = landing.findViewById(R.id.common_searchview_et_search);
        search.setText("hop");
        TestApp.settle();
        List<String> texts = TestApp.texts(landing);
        assertTrue(texts.contains("Grace Hopper"));
        assertFalse(texts.contains("Alan Turing"));

        search.setText("nobody");
        TestApp.settle();
        // "nobody" matches no name, so the empty message is shown and no earlier match stays
        // listed.
        assertTrue(TestApp.texts(landing).contains("No people found"));
        assertFalse(TestApp.texts(landing).contains("Grace Hopper"));
    }

    @Test
    public void aProfileLanguageOrNationalityListsItsPeople() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        Screens.menu(landing, "People");
        TestApp.tap(landing, "Ada Lovelace");
        TestApp.tap(landing, "French");
        assertTrue(Screens.top(landing) instanceof PeopleFragment);
        List<String> texts = TestApp.texts(landing);
        assertTrue(texts.contains("Ada Lovelace"));
        assertFalse(texts.contains("Alan Turing"));
        // Counting her exactly once checks that the language list does not show her twice.
        assertEquals(1, Collections.frequency(texts, "Ada Lovelace"));

        landing.onBackPressed();
        TestApp.settle();
        // Back returns to the profile, where the nationality lists Ada and Alan but not Grace.
        TestApp.tap(landing, "British");
        texts = TestApp.texts(landing);
        assertTrue(texts.containsAll(List.of("Ada Lovelace", "Alan Turing")));
        assertFalse(texts.contains("Grace Hopper"));
    }
}
