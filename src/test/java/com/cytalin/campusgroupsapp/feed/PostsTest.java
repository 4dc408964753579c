/*
 * Checks PostsFragment, the screen that lists only a hashtag's posts, opened by tapping a #tag
 * link in a post. It covers which posts appear, that a second tag tap pushes a new screen, and
 * that save, unsave and delete work from it. It also checks that the list pages and keeps paging
 * after a refresh during a page load. Tests add records to the stub's store before signing in, so
 * the fragment's first load already includes them.
 */
package com.cytalin.campusgroupsapp.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.activity.PostsFragment;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import campusstub.Store;

/**
 * The posts of a hashtag (or a person, an event, a group, one post) on their own screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PostsTest {
    @Before
    public void setUp() {
        TestApp.stub();
    }

    @Test
    public void aHashtagOpensItsPosts() throws Exception {
        // A comment shorter than its writer's full name still lets its post show.
        FeedKit.store().add("comments", JsonParser.parseString("{\"id\": 802, \"post_id\": 501, \"writer\": 1001,"
                + " \"date\": \"2001-01-01 10:00\", \"content\": \"Yes!\"}").getAsJsonObject());
        // Tapping #chess pushes a PostsFragment that still shows the Activity Feed title but lists
        // only tagged posts, so the sports hall post is absent.
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        FeedKit.tapLink(landing, "#chess");

        assertTrue(FeedKit.top(landing) instanceof PostsFragment);
        List<String> texts = TestApp.texts(landing);
        assertTrue(texts.contains("Activity Feed"));
        assertTrue(texts.contains("Who is up for a game at Chess Night? #chess"));
        assertFalse(texts.contains("The new sports hall opens on Monday."));
    }

    @Test
    public void aHashtagOnAPostsScreenOpensItsPosts() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        FeedKit.tapLink(landing, "#chess");
        Fragment posts = FeedKit.top(landing);
        // Tapping the same tag on the posts screen pushes a fresh fragment rather than keeping the
        // one on top, as assertNotSame checks.
        FeedKit.tapLink(landing, "#chess");

        assertNotSame(posts, FeedKit.top(landing));
        assertTrue(FeedKit.top(landing) instanceof PostsFragment);
        assertTrue(TestApp.texts(landing).contains("Who is up for a game at Chess Night? #chess"));
    }

    @Test
    public void aPostIsSavedFromAPostsScreen() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        FeedKit.tapLink(landing, "#chess");
        // Post 501 is the #chess post; saving and unsaving it here edits its bookmarks just as on
        // the home feed.
        FeedKit.tapIn(landing, "Who is up for a game", R.id.ic_menu_moreoverflow);
        FeedKit.choose("Save Post");
        assertTrue(Store.contains(FeedKit.record("posts", 501), "bookmarks", 1001));

        FeedKit.tapIn(landing, "Who is up for a game", R.id.ic_menu_moreoverflow);
        FeedKit.choose("Unsave Post");
        assertFalse(Store.contains(FeedKit.record("posts", 501), "bookmarks", 1001));
    }

    @Test
    public void theOnlyPostDeletedFromAPostsScreenLeavesNoRow() throws Exception {
        // Post 600 is the only post tagged weather, so deleting it leaves the hashtag screen with
        // nothing to list.
        FeedKit.store().add("posts", JsonParser.parseString("{\"id\": 600, \"writer\": 1001, \"date\": \"2001-01-01 10:00\","
                + " \"content\": \"Rain all week #weather\", \"tags\": [{\"id\": \"12\", \"name\": \"weather\"}]}").getAsJsonObject());
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        FeedKit.tapLink(landing, "#weather");
        FeedKit.tapIn(landing, "Rain all week", R.id.ic_menu_moreoverflow);
        FeedKit.choose("Delete");
        FeedKit.press(DialogInterface.BUTTON_POSITIVE);

        assertNull(FeedKit.record("posts", 600));
        // With its last row gone, the list shows the empty text No posts yet instead of the
        // deleted post.
        assertTrue(TestApp.texts(landing).contains("No posts yet"));
        assertFalse(TestApp.texts(landing).contains("Rain all week #weather"));
    }

    @Test
    public void aHashtagsPostsLoadTheNextPageAtTheEnd() throws Exception {
        // The eleven extra notices push the chess list past its first page, so it needs a
        // next-page load to show them all.
        LandingPageActivity landing = chessWithOldNotices();
        ListView list = landing.findViewById(R.id.fragment_posts_lv_posts);
        TestApp.scrollToEnd(list);

        // 12 rows besides the footer: the seeded chess post plus Old notice 0 to Old notice 10.
        assertEquals(12, list.getCount() - list.getFooterViewsCount());
        // Moving the selection to the last row brings the end of the list on screen, where Old
        // notice 0 must then appear.
        list.setSelection(list.getCount() - 1);
        TestApp.settle();
        assertTrue(TestApp.texts(landing).contains("Old notice 0"));
    }

    @Test
    public void aRefreshDuringANextPageLoadLeavesPagingWorking() throws Exception {
        LandingPageActivity landing = chessWithOldNotices();
        ListView list = landing.findViewById(R.id.fragment_posts_lv_posts);
        // Selecting the last row asks for the next page. The private scroll listener is then
        // fetched by reflection and called with SCROLL_STATE_IDLE, standing in for a scroll that
        // has come to rest.
        list.setSelection(list.getCount() - 1);
        TestApp.settle();
        // The list comes to rest at its end, and is pulled to refresh before the next page is in.
        ReflectionHelpers.<AbsListView.OnScrollListener>getField(list, "mOnScrollListener")
                .onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The pull to refresh starts while that page load is still outstanding.
        TestApp.pullToRefresh(landing.findViewById(R.id.fragment_posts_srl_container));
        TestApp.settle();

        // Scrolling to the end after the refresh must again reach all 12 rows, so paging has kept
        // working.
        TestApp.scrollToEnd(list);
        assertEquals(12, list.getCount() - list.getFooterViewsCount());
    }

    /** Eleven more #chess posts than the seed, so the hashtag's posts run to a second page. */
    private static LandingPageActivity chessWithOldNotices() throws Exception {
        // Adds posts with ids 600 to 610 by writer 1003, each tagged chess with tag id 11, and
        // content Old notice 0 to Old notice 10.
        for (int i = 0; i < 11; i++) {
            FeedKit.store().add("posts", JsonParser.parseString("{\"id\": " + (600 + i) + ", \"writer\": 1003,"
                    + " \"date\": \"2001-01-01 10:00\", \"content\": \"Old notice " + i + "\","
                    + " \"tags\": [{\"id\": \"11\", \"name\": \"chess\"}]}").getAsJsonObject());
        }
        // Signs Ada in and opens #chess from the home feed, so the returned activity shows the
        // hashtag's screen.
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        FeedKit.tapLink(landing, "#chess");
        return landing;
    }
}
