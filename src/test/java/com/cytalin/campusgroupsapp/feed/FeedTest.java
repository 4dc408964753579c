/*
 * Checks home-feed likes and likers, views and viewers, and polls. Each test signs in, acts on a
 * feed row through FeedKit, then checks the stub store's posts or polls record and the texts on
 * screen. GRACE is sign-in data in the same shape as TestApp.ADA, used for a user who has already
 * voted.
 */
package com.cytalin.campusgroupsapp.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import campusstub.Store;

/**
 * Likes and who liked, views and who viewed, polls, from the home feed.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    private static final String[] GRACE = {"grace@northfield.edu", "cobol42", "t1003-e4a610", "1003"};

    @Before
    public void setUp() {
        TestApp.stub();
    }

    @Test
    public void likingAPostCountsAndListsTheLiker() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        FeedKit.tapIn(landing, "Spring open mic", R.id.feed_list_item_iv_like_unlike);
        // The like icon toggles: post 504 has no like from 1001 in the seed, so tapping adds one,
        // while post 501 already holds one and tapping removes it.
        assertTrue(Store.contains(FeedKit.record("posts", 504), "likes", 1001));

        // The like count view opens the list of likers, where the new liker's name is shown.
        FeedKit.tapIn(landing, "Spring open mic", R.id.feed_list_item_tv_like);
        assertTrue(TestApp.texts(landing).contains("Ada Lovelace"));
    }

    @Test
    public void unlikingTakesTheLikeBack() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        FeedKit.tapIn(landing, "Who is up for a game", R.id.feed_list_item_iv_like_unlike);
        assertFalse(Store.contains(FeedKit.record("posts", 501), "likes", 1001));
    }

    @Test
    public void postsShownAreViewedAndTheWriterSeesTheViewers() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        // Signing in alone marks the shown posts as viewed, so 504 already holds 1001 in views
        // with no tap.
        assertTrue(Store.contains(FeedKit.record("posts", 504), "views", 1001));

        // The views counter opens the Viewers list, which names Alan Turing for this post.
        FeedKit.tapIn(landing, "The new sports hall", R.id.feed_list_item_number_of_views_container_ll);
        List<String> texts = TestApp.texts(landing);
        assertTrue(texts.contains("Viewers"));
        assertTrue(texts.contains("Alan Turing"));
    }

    @Test
    public void answeringAPollShowsItsResults() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        FeedKit.row(landing, "Which day suits you").performClick();
        TestApp.settle();
        TestApp.tap(landing, "Friday");

        // The new vote is the second entry in poll 601's votes, stored with answer_id 1 for
        // Friday; with the seeded vote the results then show 50% twice.
        assertEquals("1", Store.str(FeedKit.record("polls", 601).getAsJsonArray("votes").get(1).getAsJsonObject(), "answer_id"));
        assertEquals(2, java.util.Collections.frequency(TestApp.texts(landing), "50%"));
    }

    @Test
    public void anAnsweredPollShowsResultsAndTakesNoSecondAnswer() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(GRACE);
        FeedKit.row(landing, "Which day suits you").performClick();
        TestApp.settle();
        // A user who has already voted sees the 100% results at once; a second tap only brings a
        // toast, and votes keeps its single entry.
        assertTrue(TestApp.texts(landing).contains("100%"));
        TestApp.tap(landing, "Friday");
        assertEquals("You've already submitted your poll", ShadowToast.getTextOfLatestToast());
        assertEquals(1, FeedKit.record("polls", 601).getAsJsonArray("votes").size());
    }
}
