/*
 * UI tests of the group e-mail inbox, run as Ada against the stub's store. They check which
 * e-mails the all-groups inbox and a single group's inbox list, and that comments are read and
 * posted. They also check the full e-mail page. openEmail reaches the Chess Club e-mail through
 * the CAMPUS menu, and comment types into the comment field and taps the post label.
 */
package com.cytalin.campusgroupsapp.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.EmailPreviewFragment;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import campusstub.Store;

/**
 * The group e-mails inbox, as Ada (user 1001, a member of the Chess Club).
 */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {
    private Store store;
    private LandingPageActivity landing;

    @Before
    public void setUp() throws Exception {
        store = TestApp.stub().store();
        landing = TestApp.signedIn(TestApp.ADA);
    }

    /** The menu's inbox holds the e-mails of the user's groups; a group's inbox its own. */
    @Test
    public void inboxOfAllGroupsAndOfOneGroup() {
        TestApp.openMenu(landing, "CAMPUS", "Inbox");
        List<String> texts = TestApp.texts(landing);
        assertTrue(texts.toString(), texts.contains("Bring your boards, we start at six."));
        // The Robotics Society e-mail must stay out of the all-groups inbox, while the group's own
        // inbox below must list it.
        assertFalse(texts.contains("We need four helpers for the demo stands."));

        TestApp.openMenu(landing, "Groups");
        // The drawer is closed without animation so that the group list underneath can be tapped.
        landing.mDrawerLayout.closeDrawer(android.view.Gravity.LEFT, false);
        TestApp.tap(landing, "Robotics Society");
        TestApp.tap(landing, "Inbox");
        texts = TestApp.texts(landing);
        assertTrue(texts.toString(), texts.contains("We need four helpers for the demo stands."));
        assertFalse(texts.contains("Bring your boards, we start at six."));
    }

    /** An e-mail's comments, a comment posted and then listed; an empty one is not sent. */
    @Test
    public void commentsReadAndPosted() {
        openEmail();
        assertTrue(TestApp.texts(landing).contains("I will bring two boards."));

        // A whitespace-only comment is refused with a toast, and the store keeps its single seeded
        // comment.
        comment("   ");
        assertEquals(landing.getString(R.string.emptycommentmessage), ShadowToast.getTextOfLatestToast());
        assertEquals(1, store.list("email_comments").size());

        // The ampersand checks that the text is shown and stored exactly as typed.
        comment("Count me in & I will bring a clock");
        assertTrue(TestApp.texts(landing).contains("Count me in & I will bring a clock"));
        // Index 1 is the comment just posted, after the seeded one at index 0. It must point to
        // e-mail 7001 and writer 1001.
        JsonObject posted = store.list("email_comments").get(1);
        assertEquals("7001 1001", Store.str(posted, "email_id") + " " + Store.str(posted, "writer"));
    }

    /** The e-mail's header opens the full e-mail, the page the inbox names. */
    @Test
    public void fullEmailOpens() throws Exception {
        openEmail();
        // TestApp.tap returns the activity that the tap started, and here it must be the e-mail
        // preview.
        Activity preview = TestApp.tap(landing, "Bring your boards, we start at six.");
        assertTrue(preview instanceof EmailPreviewFragment);
        assertTrue(TestApp.texts(preview).contains("Chess Club"));

        // The web view draws nothing here: the page it loads is read instead.
        String url = shadowOf((WebView) preview.findViewById(R.id.activity_email_preview_wv)).getLastLoadedUrl();
        // Fetches the web view's URL directly and reads it as UTF-8, so the check is on the page's
        // contents.
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("Chess Night this Friday") && page.contains("Bring your boards"));
        }
    }

    private void openEmail() {
        TestApp.openMenu(landing, "CAMPUS", "Inbox");
        TestApp.tap(landing, "Chess Club");
    }

    private void comment(String text) {
        ((EditText) landing.findViewById(R.id.fragment_write_comment_et_comment)).setText(text);
        TestApp.tap(landing, landing.getString(R.string.feed_post));
    }
}
