/*
 * Drives a feed post's overflow menu under Robolectric against the stub server, and checks each
 * option's effect. Each test signs a user in through options(), opens the menu of the post showing
 * a given text and picks an entry with FeedKit.choose. It then checks the stub's store, the latest
 * toast, the download manager or the intent the app started.
 */
package com.cytalin.campusgroupsapp.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import campusstub.Store;

/**
 * A post's options -- share, save, delete, report.
 */
@RunWith(RobolectricTestRunner.class)
public class PostOptionsTest {
    /**
     * Runs before each test, ahead of any sign-in or store lookup the test makes.
     */
    @Before
    public void setUp() {
        TestApp.stub();
    }

    @Test
    public void aPostIsSavedWithItsPhotoThenUnsaved() throws Exception {
        LandingPageActivity landing = options(TestApp.ADA, "The new sports hall");
        FeedKit.choose("Save Post");
        // Saving adds the signed-in user's id 1001 to post 502's bookmarks list, and the toast
        // confirms it.
        assertTrue(Store.contains(FeedKit.record("posts", 502), "bookmarks", 1001));
        assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());
        // Robolectric's download manager shadow counts the requests queued with it; exactly one
        // means the post's photo was queued for download as well.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) landing.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());

        // The menu is opened again for the second choice, whose entry now reads Unsave Post and
        // takes 1001 back out of the bookmarks.
        FeedKit.tapIn(landing, "The new sports hall", R.id.ic_menu_moreoverflow);
        FeedKit.choose("Unsave Post");
        assertFalse(Store.contains(FeedKit.record("posts", 502), "bookmarks", 1001));
    }

    @Test
    public void myPostIsDeleted() throws Exception {
        // The extra old posts make the feed run past one page, and scrolling to the end loads the
        // next page. Selection 0 then brings the top post back into view so its menu can be
        // tapped.
        TestApp.addOldPosts();
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        ListView feed = landing.findViewById(R.id.fragment_home_lv_posts);
        TestApp.scrollToEnd(feed);
        feed.setSelection(0);
        TestApp.settle();
        FeedKit.tapIn(landing, "The new sports hall", R.id.ic_menu_moreoverflow);
        FeedKit.choose("Delete");
        // The positive button confirms the delete dialog; the store lookup below then finds no
        // record for post 502.
        FeedKit.press(DialogInterface.BUTTON_POSITIVE);
        assertNull(FeedKit.record("posts", 502));
        assertEquals("Post Deleted Successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(TestApp.texts(landing).contains("The new sports hall opens on Monday."));
        // The feed, paged before, shows its first page again.
        assertEquals(10, feed.getAdapter().getCount() - feed.getHeaderViewsCount() - feed.getFooterViewsCount());
    }

    @Test
    public void someoneElsesPostIsReported() throws Exception {
        // Alan opens the menu on a post that is not his own, and chooses Report Post from it.
        options(TestApp.ALAN, "The new sports hall");
        FeedKit.choose("Report Post");
        ((EditText) FeedKit.dialog().findViewById(R.id.edt_comment)).setText("Spam & fake #ad");
        // The report button sends the typed text; settle lets that request finish before the store
        // is read.
        FeedKit.dialog().findViewById(R.id.buttonReport).performClick();
        TestApp.settle();
        // The first stored report ties post 502 (type_id) to Alan's id 1002 and keeps the text's &
        // and # as typed.
        JsonObject report = FeedKit.store().list("reports").get(0);
        assertEquals("502", Store.str(report, "type_id"));
        assertEquals("Spam & fake #ad", Store.str(report, "text"));
        assertEquals("1002", Store.str(report, "student_id"));
        assertEquals("Post reported successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPostIsSharedAsText() throws Exception {
        // A post with text only is shared as one ACTION_SEND intent whose EXTRA_TEXT is the post's
        // full content.
        options(TestApp.ADA, "Spring open mic");
        FeedKit.choose("Share...");
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("Spring open mic: sign-up sheet at the cafe.", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aPhotoPostIsSharedThroughTheAppsFileProvider() throws Exception {
        // A post with a photo goes out as ACTION_SEND_MULTIPLE, carrying its one image as a Uri
        // under the app's FileProvider authority.
        options(TestApp.ADA, "The new sports hall");
        FeedKit.choose("Share...");
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        ArrayList<Uri> images = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, images.size());
        assertEquals("com.cytalin.yale.fileprovider", images.get(0).getAuthority());
    }

    /**
     * The options of the home feed's post that shows text, as user sees them.
     */
    private static LandingPageActivity options(String[] user, String text) throws Exception {
        // The overflow menu is left open, so a FeedKit.choose call can follow at once; the
        // activity is returned for later taps and lookups.
        LandingPageActivity landing = TestApp.signedIn(user);
        FeedKit.tapIn(landing, text, R.id.ic_menu_moreoverflow);
        return landing;
    }
}
