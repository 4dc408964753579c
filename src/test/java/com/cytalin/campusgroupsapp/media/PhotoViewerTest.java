/*
 * Drives the photo viewers from a signed-in feed using the Media helpers. Each test opens a
 * viewer, waits for its menu icon to show, and picks entries from the list dialog by their text.
 * It then checks the stub server's store, the requests sent to Android's download manager and the
 * activities left open. setUp reads the stub's store and empties the media store before each test,
 * so the assertions read what the server itself changed.
 */
package com.cytalin.campusgroupsapp.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.activity.PhotoViewerActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import campusstub.CampusStub;
import campusstub.Store;

/**
 * A post's photos full screen (an album in ImageGallery, one photo in FeedsViewActivity, a
 * profile photo in PhotoViewerActivity); a photo shared or saved, the post saved or deleted from
 * there.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    private Store store;

    @Before
    public void setUp() {
        store = TestApp.stub().store();
        // Media.start also forgets the activities created earlier, so helpers that look for an
        // opener search only this test's activities.
        Media.start();
    }

    @Test
    public void anAlbumsPhotosAreSharedSavedAndTheirPostDeleted() throws Exception {
        // A second photo on post 502 turns it into an album of two, which is why the share intent
        // below carries two stream Uris.
        JsonObject second = new JsonObject();
        second.addProperty("id", 78);
        second.addProperty("url", "/img/logo.png");
        store.byId("posts", 502).getAsJsonArray("photos").add(second);
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        Activity gallery = Media.tap(landing, R.id.feed_list_item_image_iv_image1);

        // Media.shows polls up to 100 times at 50 ms, settling the app each time, until the menu
        // icon is shown; the icon depends on the album image having loaded.
        Media.shows(gallery, R.id.downloadiv).performClick();
        Media.choose("Share...");
        // Media.started waits the same way for the app to start the share intent, which can happen
        // only after the app has loaded what it sends.
        Intent shared = Media.started();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, shared.getAction());
        ArrayList<Uri> photos = shared.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, photos.size());

        Media.view(gallery, R.id.downloadiv).performClick();
        Media.choose("Save Image");
        DownloadManager downloads = (DownloadManager) landing.getSystemService(Context.DOWNLOAD_SERVICE);
        // Only one download request is checked, and it is for /img/photo.png on the stub's address
        // rather than the added /img/logo.png, so Save Image saves a single photo of the album.
        assertEquals(Uri.parse(CampusStub.start().url() + "/img/photo.png"), shadowOf(shadowOf(downloads).getRequest(0)).getUri());

        Media.view(gallery, R.id.downloadiv).performClick();
        Media.choose("Delete");
        Media.press(DialogInterface.BUTTON_POSITIVE);
        // The store no longer holds post 502 once the positive button confirms the delete.
        assertEquals(null, store.byId("posts", 502));
        assertTrue(gallery.isFinishing());
        assertEquals("Post Deleted Successfully", ShadowToast.getTextOfLatestToast());
        // The landing activity is read after the gallery finishes, so the post must also be gone
        // from the feed the user returns to.
        assertFalse(TestApp.texts(landing).contains("The new sports hall opens on Monday."));
    }

    @Test
    public void aPhotosPostIsSavedFromTheViewerThenDeleted() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        Activity viewer = Media.tap(landing, R.id.feed_list_item_image_iv_image);
        // Save Post adds user 1001 to the post's bookmarks, and Unsave Post below takes the same
        // user out again, so the menu entry toggles between the two labels.
        Media.shows(viewer, R.id.downloadiv).performClick();
        Media.choose("Save Post");
        assertTrue(Store.contains(store.byId("posts", 502), "bookmarks", 1001));

        Media.view(viewer, R.id.downloadiv).performClick();
        Media.choose("Unsave Post");
        assertFalse(Store.contains(store.byId("posts", 502), "bookmarks", 1001));

        Media.view(viewer, R.id.downloadiv).performClick();
        Media.choose("Delete");
        Media.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(null, store.byId("posts", 502));
        assertTrue(viewer.isFinishing());
        assertFalse(TestApp.texts(landing).contains("The new sports hall opens on Monday."));
    }

    @Test
    public void aProfilePhotoIsSeenFullScreen() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        // The drawer opens and closes without animation (false), and settle then runs the work
        // these calls queued before the profile logo is tapped.
        landing.mDrawerLayout.openDrawer(android.view.Gravity.LEFT, false);
        landing.findViewById(R.id.navigation_menu_ll_profile_container).performClick();
        landing.closeNavigationDrawer(false);
        TestApp.settle();
        Media.tap(landing, R.id.activity_group_detail_iv_logo);
        Media.choose("View Photo");
        // The viewer is started by the dialog choice, not by the tap on the logo, so it is
        // followed from landing again after choose.
        Activity viewer = TestApp.follow(landing);
        ImageView photo = (ImageView) Media.view(viewer, R.id.item_photo_gallery_iv_photo);
        // The photo loads asynchronously; if it never arrives within the wait, the assertNotNull
        // below fails.
        Media.await(() -> photo.getDrawable() != null);
        assertTrue(viewer instanceof PhotoViewerActivity);
        assertNotNull(photo.getDrawable());
    }
}
