/*
 * Drives a signed-in user's write-post screen through its three share toggles under Robolectric.
 * It checks which sign-in activity each toggle starts, which icon it then shows, and that the post
 * still reaches the stub server's store. setUp starts the stub before each test and sends
 * Twitter's request-token call to a dead port, and tearDown clears that property again. The
 * private helpers click a view and let queued work run, and read the drawable resource an image
 * view was built from.
 */
package com.cytalin.campusgroupsapp.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import campusstub.CampusStub;
import campusstub.Store;

/**
 * A post shared to Facebook, Twitter or Instagram, up to the point where the
 * network's sign-in would answer (the networks can't be reached here).
 */
@RunWith(RobolectricTestRunner.class)
public class SocialShareTest {
    @Before
    public void setUp() {
        TestApp.stub();
        // Twitter can't be reached here: its sign-in is asked at a closed local port.
        System.setProperty("twitter4j.oauth.requestTokenURL", "http://127.0.0.1:1/oauth/request_token");
    }

    @After
    public void tearDown() {
        // System properties are shared by the whole JVM, so clearing this keeps the dead Twitter
        // address from reaching other test classes run in the same process.
        System.clearProperty("twitter4j.oauth.requestTokenURL");
    }

    @Test
    public void aPostIsSharedToFacebookTwitterAndInstagram() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        TestApp.tap(landing, "Write a new post");
        tap(landing, R.id.facebookimg);
        // With no Facebook token stored, the tap starts the Facebook SDK's own sign-in activity;
        // the test only checks that it was started, since it cannot run here.
        Intent signIn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", signIn.getComponent().getClassName());
        assertEquals(R.drawable.social_facebook_active, icon(landing, R.id.facebookimg));

        tap(landing, R.id.writepost_twitter);
        assertEquals(R.drawable.social_twitter_active, icon(landing, R.id.writepost_twitter));
        // Twitter's sign-in request goes to the closed port set in setUp, and no activity is
        // started for it, yet the toggle already shows as active.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        tap(landing, R.id.writepost_insta);
        assertEquals(R.drawable.social_instagram_active, icon(landing, R.id.writepost_insta));
        Media.type(landing, R.id.fragment_write_post_et_status, "Open day on Saturday");
        TestApp.tap(landing, "Post");
        // The last entry of the store's "posts" list is taken as the post just written.
        List<JsonObject> posts = CampusStub.start().store().list("posts");
        assertEquals("Open day on Saturday", Store.str(posts.get(posts.size() - 1), "content"));
    }

    @Test
    public void aLinkedNetworkIsSwitchedOnAndOffWithoutSigningIn() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        // A stored Facebook token makes the account count as linked, so the first tap below
        // switches sharing on without starting any sign-in, and the second tap switches it off.
        AppSharedPreferences.getInstance(landing).setFacebookAccessToken("fb-1");
        TestApp.tap(landing, "Write a new post");
        tap(landing, R.id.facebookimg);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(R.drawable.social_facebook_active, icon(landing, R.id.facebookimg));
        tap(landing, R.id.facebookimg);
        assertEquals(R.drawable.social_facebook_off, icon(landing, R.id.facebookimg));
    }

    private static void tap(LandingPageActivity landing, int id) {
        // performClick calls the listener directly; settle then lets the work it posted finish
        // before an icon or intent is read.
        Media.view(landing, id).performClick();
        TestApp.settle();
    }

    private static int icon(LandingPageActivity landing, int id) {
        // getCreatedFromResId is Robolectric's record of the resource a drawable was loaded from,
        // so icons are compared by resource id rather than by pixels.
        return shadowOf(((ImageView) Media.view(landing, id)).getDrawable()).getCreatedFromResId();
    }
}
