/*
 * Exercises the compose screen, WritePostFragment, against the stub: typing text, completing an
 * @-mention and picking a privacy level with a group. It also covers scheduling through the date
 * and time dialogs, and refusing blank text. Each test reads the last record in the store's posts
 * list and checks its stored fields or whether the feed shows the text.
 */
package com.cytalin.campusgroupsapp.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.activity.WritePostFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

import campusstub.Store;

/**
 * Writing a post -- text, people tagged with @, a privacy level and its filters, a date
 * to send it on.
 */
@RunWith(RobolectricTestRunner.class)
public class WritePostTest {
    @Before
    public void setUp() {
        TestApp.stub();
    }

    @Test
    public void aPostWithATagAndAGroupPrivacyIsSavedAndListed() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        FeedKit.tapText(landing, "Write a new post");
        FeedKit.type(landing, R.id.fragment_write_post_et_status, "Board games with @Al");
        // Typing @Al offers matching people; tapping Alan Turing completes the mention to his full
        // name and stores his id 1002 in the post's users.
        TestApp.tap(landing, "Alan Turing");
        // Text typed after the mention follows the completed name, giving one sentence in the
        // stored content.
        FeedKit.type(landing, R.id.fragment_write_post_et_status, "tonight #games");
        // Campus opens the privacy choices. My groups then Chess Club sets privacy_level to
        // my_groups and group 42 as both privacy_ids and group_id.
        TestApp.tap(landing, "Campus");
        TestApp.tap(landing, "My groups");
        TestApp.tap(landing, "Chess Club");
        TestApp.tap(landing, "Done");
        TestApp.tap(landing, "Post");

        List<JsonObject> posts = FeedKit.store().list("posts");
        // The post just sent is taken as the last entry in the store's posts list.
        JsonObject post = posts.get(posts.size() - 1);
        assertEquals("Board games with @Alan Turing tonight #games", Store.str(post, "content"));
        assertEquals("1002", Store.str(post.getAsJsonArray("users").get(0).getAsJsonObject(), "id"));
        assertEquals("my_groups", Store.str(post, "privacy_level"));
        assertEquals("42", Store.str(post, "privacy_ids"));
        assertEquals("42", Store.str(post, "group_id"));
        // Unlike the scheduled post below, this one appears in the feed once sent.
        assertTrue(TestApp.texts(landing).contains("Board games with @Alan Turing tonight #games"));
    }

    @Test
    public void aPostScreenOpenedWithoutArgumentsPostsText() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        // The compose fragment is pushed straight onto the current tab's stack with no arguments,
        // and must still post the typed text.
        landing.pushFragments(landing.mCurrentTab, new WritePostFragment(), true, true);
        TestApp.settle();
        FeedKit.type(landing, R.id.fragment_write_post_et_status, "Library open late");
        TestApp.tap(landing, "Post");

        List<JsonObject> posts = FeedKit.store().list("posts");
        assertEquals("Library open late", Store.str(posts.get(posts.size() - 1), "content"));
    }

    @Test
    public void aScheduledPostWaitsForItsDate() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        FeedKit.tapText(landing, "Write a new post");
        FeedKit.type(landing, R.id.fragment_write_post_et_status, "Exam timetable is out");
        FeedKit.tapText(landing, "Schedule your post");
        // DatePickerDialog takes a zero-based month, hence getMonthValue() - 1; for example, a
        // date in March passes 2.
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        ((DatePickerDialog) FeedKit.dialog()).updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
        FeedKit.press(DialogInterface.BUTTON_POSITIVE);
        ((TimePickerDialog) FeedKit.dialog()).updateTime(9, 30);
        FeedKit.press(DialogInterface.BUTTON_POSITIVE);
        TestApp.tap(landing, "Post");

        List<JsonObject> posts = FeedKit.store().list("posts");
        // The stored date is LocalDate's ISO form, a space and the time, in the pattern yyyy-MM-dd
        // 09:30. The post stays out of the feed until that date.
        assertEquals(tomorrow + " 09:30", Store.str(posts.get(posts.size() - 1), "date"));
        assertFalse(TestApp.texts(landing).contains("Exam timetable is out"));
    }

    @Test
    public void anEmptyPostCannotBeSent() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        int posts = FeedKit.store().list("posts").size();
        FeedKit.tapText(landing, "Write a new post");
        // A single space counts as empty: no post is added and the compose screen stays on top.
        FeedKit.type(landing, R.id.fragment_write_post_et_status, " ");
        TestApp.tap(landing, "Post");
        assertEquals(posts, FeedKit.store().list("posts").size());
        assertTrue(FeedKit.top(landing) instanceof WritePostFragment);
    }
}
