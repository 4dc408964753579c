package com.cytalin.campusgroupsapp.feed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.activity.PostsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * C2: the posts of a hashtag (or a person, an event, a group, one post) on their own screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PostsTest {
    @Before
    public void setUp() {
        TestApp.stub();
    }

    @Test
    public void aHashtagOpensItsPosts() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        FeedKit.tapLink(landing, "#chess");

        assertTrue(FeedKit.top(landing) instanceof PostsFragment);
        List<String> texts = TestApp.texts(landing);
        assertTrue(texts.contains("Activity Feed"));
        assertTrue(texts.contains("Who is up for a game at Chess Night? #chess"));
        assertFalse(texts.contains("The new sports hall opens on Monday."));
    }
}
