/*
 * Covers the home feed on the landing page. Each test signs in against the stub's data and reads
 * the screen through TestApp.texts, whose order follows the view tree. Order tests compare indexOf
 * positions in that list. Paging tests count the feed adapter's rows minus header and footer
 * views, so the sliders and any loading footer are left out. addOldPosts grows the store before
 * sign-in so the feed has more than its first page of ten.
 */
package com.cytalin.campusgroupsapp.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import campusstub.CampusStub;

/**
 * The home feed with the topic and my-groups sliders above it and the school's news page
 * beside it, filtered by a topic, pulled to refresh and paged as the user scrolls to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    private CampusStub stub;

    @Before
    public void setUp() {
        stub = TestApp.stub();
    }

    @Test
    public void theFeedShowsPostsNewestFirstUnderTheSliders() throws Exception {
        List<String> texts = TestApp.texts(TestApp.signedIn(TestApp.ALAN));
        // Position in the flattened text list gives the order: the topic slider (Sports), then the
        // groups slider (Chess Club), then the posts.
        assertTrue(texts.indexOf("Sports") < texts.indexOf("Chess Club"));
        assertTrue(texts.indexOf("Chess Club") < texts.indexOf("Who is up for a game at Chess Night? #chess"));
        // Between the posts, the newer one must come first.
        assertTrue(texts.indexOf("Who is up for a game at Chess Night? #chess")
                < texts.indexOf("Spring open mic: sign-up sheet at the cafe."));
    }

    @Test
    public void theNewsTabShowsTheSchoolsNewsPage() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ALAN);
        // Robolectric's TabHost lays the tab titles out without their tap handling: select it.
        ((TabHost) landing.findViewById(android.R.id.tabhost)).setCurrentTabByTag("NEWS");
        TestApp.settle();
        WebView news = landing.findViewById(R.id.fragment_home_wv_news_container);
        assertTrue(news.isShown());
        // The news tab loads the stub's /news address into its web view, and the feed's posts are
        // then out of view.
        assertEquals(stub.url() + "/news", shadowOf(news).getLastLoadedUrl());
        assertFalse(TestApp.texts(landing).contains("Spring open mic: sign-up sheet at the cafe."));
    }

    @Test
    public void aTopicShowsOnlyItsPosts() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ALAN);
        // Tapping a topic on the slider narrows the feed to that topic's posts.
        TestApp.tap(landing, "Arts");
        List<String> texts = TestApp.texts(landing);
        assertTrue(texts.contains("Spring open mic: sign-up sheet at the cafe."));
        assertFalse(texts.contains("The new sports hall opens on Monday."));
    }

    @Test
    public void pullingToRefreshShowsNewPosts() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ALAN);
        // Added after the feed's first load, so only the refresh can bring this post in.
        TestApp.addPost(600, "Lost keys at the library desk.");
        SwipeRefreshLayout refresh = landing.findViewById(R.id.fragment_home_srl_container);
        TestApp.pullToRefresh(refresh);
        TestApp.settle();
        assertTrue(TestApp.texts(landing).contains("Lost keys at the library desk."));
        // The refresh spinner must stop once the reply has been shown.
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        TestApp.addOldPosts();
        LandingPageActivity landing = TestApp.signedIn(TestApp.ALAN);
        ListView feed = landing.findViewById(R.id.fragment_home_lv_posts);
        // Before any scrolling, the first page holds ten posts.
        assertEquals(10, feed.getAdapter().getCount() - feed.getHeaderViewsCount() - feed.getFooterViewsCount());
        TestApp.scrollToEnd(feed);
        // Scrolling to the end pages in the rest, so the row count equals every post in the store.
        assertEquals(stub.store().list("posts").size(), feed.getAdapter().getCount() - feed.getHeaderViewsCount() - feed.getFooterViewsCount());
        // Selecting the last row brings the oldest notice into the shown views.
        feed.setSelection(feed.getAdapter().getCount() - 1);
        TestApp.settle();
        assertTrue(TestApp.texts(landing).contains("Old notice 0"));
    }

    @Test
    public void aSavedPostAfterPagingShowsTheFirstPageOnce() throws Exception {
        TestApp.addOldPosts();
        LandingPageActivity landing = TestApp.signedIn(TestApp.ALAN);
        ListView feed = landing.findViewById(R.id.fragment_home_lv_posts);
        TestApp.scrollToEnd(feed);
        // What FeedsController.postNewStatus calls once the server has saved a post.
        landing.statusProgress(false, "", "", false, false);
        TestApp.settle();
        // After the save, the feed reloads its first page and shows it once: ten rows, not the
        // earlier pages plus a copy.
        assertEquals(10, feed.getAdapter().getCount() - feed.getHeaderViewsCount() - feed.getFooterViewsCount());
    }

    /** The user's unread notifications are counted on the home page's bell. */
    @Test
    public void theBellCountsUnreadNotifications() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        TextView count = landing.findViewById(R.id.home_toolbar_notif_count_badger);
        assertTrue(count.isShown());
        // ADA has a single unread notification in the stub, so the badge reads 1.
        assertEquals("1", count.getText().toString());
    }

    @Test
    public void backFromAPushedScreenAfterPagingShowsThePosts() throws Exception {
        TestApp.addOldPosts();
        LandingPageActivity landing = TestApp.signedIn(TestApp.ALAN);
        ListView feed = landing.findViewById(R.id.fragment_home_lv_posts);
        TestApp.scrollToEnd(feed);
        // Tapping the author's name pushes a screen on the home tab, and back pops it again.
        TestApp.tap(landing, "Grace Hopper");
        landing.onBackPressed();
        TestApp.settle();
        // After paging and coming back, the feed must still show its newest post.
        assertTrue(TestApp.texts(landing).contains("Who is up for a game at Chess Night? #chess"));
    }
}
