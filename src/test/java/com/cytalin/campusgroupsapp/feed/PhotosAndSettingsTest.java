/*
 * Checks the campus photo grid reached from the side menu, the photo viewer's like and report
 * actions, and the per-group feed notification switches. Each test signs in, drives views by id,
 * checks the stub store's photos, reports and users records, and then the texts or toggle states
 * on screen.
 */
package com.cytalin.campusgroupsapp.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.FeedsNotificationSettings;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import campusstub.Store;

/**
 * The campus photo feed and its viewer, the feed notification settings.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotosAndSettingsTest {
    @Before
    public void setUp() {
        TestApp.stub();
    }

    @Test
    public void aCampusPhotoIsLikedAndReported() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        TestApp.openMenu(landing, "CAMPUS", "Campus Photos");
        GridView grid = landing.findViewById(R.id.fragment_photos_feed_grid_view_gv);
        // The seed holds two photos; opening the first shows its single existing like as "1 Like".
        assertEquals(2, grid.getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        TestApp.settle();
        assertTrue(TestApp.texts(landing).contains("1 Like"));

        landing.findViewById(R.id.photos_feed_image_viewer_item_like_iv).performClick();
        TestApp.settle();
        // Photo 77 is the first grid item, and after the like the label turns plural as "2 Likes".
        assertTrue(Store.contains(FeedKit.record("photos", 77), "likes", 1001));
        assertTrue(TestApp.texts(landing).contains("2 Likes"));

        // The options icon opens a dialog whose report entry leads to a report dialog with a text
        // field and a report button, each read from the latest dialog.
        landing.findViewById(R.id.photos_feed_image_viewer_options_iv).performClick();
        FeedKit.dialog().findViewById(R.id.photos_feed_image_viewer_options_report_tv).performClick();
        ((EditText) FeedKit.dialog().findViewById(R.id.photos_feed_report_dialog_text_et)).setText("Not from our campus");
        FeedKit.dialog().findViewById(R.id.photos_feed_report_dialog_report_btn).performClick();
        TestApp.settle();
        // The report is stored with type photo, a type_id of p followed by the photo id (p77 here)
        // and the typed text, and a thank-you message dialog follows.
        JsonObject report = FeedKit.store().list("reports").get(0);
        assertEquals("photo", Store.str(report, "type"));
        assertEquals("p77", Store.str(report, "type_id"));
        assertEquals("Not from our campus", Store.str(report, "text"));
        TextView thanks = FeedKit.dialog().findViewById(android.R.id.message);
        assertTrue(thanks.getText().toString().startsWith("Thank you"));
    }

    @Test
    public void aGroupFeedsNotificationsAreSwitchedOff() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        TestApp.openMenu(landing, "Notifications");
        // On the notifications screen, the iv_locationsettings icon opens
        // FeedsNotificationSettings, listing Sports and a Group feeds section with Chess Club.
        landing.findViewById(R.id.iv_locationsettings).performClick();
        TestApp.settle();
        List<String> texts = TestApp.texts(landing);
        assertTrue(texts.contains("Sports"));
        assertTrue(texts.contains("Group feeds"));
        assertTrue(texts.contains("Chess Club"));

        // Toggles are found by numeric view id; 42 is the same number that ends up in feeds_off,
        // and Done saves and closes the settings screen.
        landing.findViewById(42).performClick();
        FeedKit.tapText(landing, "Done");
        // feeds_off keeps ids as strings, so one switched-off group is stored as ["42"].
        assertEquals("[\"42\"]", FeedKit.record("users", 1001).get("feeds_off").toString());
        assertFalse(FeedKit.top(landing) instanceof FeedsNotificationSettings);

        // Reopening the settings rebuilds the toggles from the saved state: 42 is off and 1 is
        // still on.
        landing.findViewById(R.id.iv_locationsettings).performClick();
        TestApp.settle();
        assertFalse(((ToggleButton) landing.findViewById(42)).isChecked());
        assertTrue(((ToggleButton) landing.findViewById(1)).isChecked());
    }
}
