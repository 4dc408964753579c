/*
 * Checks comments on home-feed posts: posting one, the empty and refused cases, liking one,
 * editing through the long-press menu or deleting after a swipe, keeping tagged people through an
 * edit, and the emoji keyboard typing into the field. Each test opens a post's comment screen
 * through comments, acts with FeedKit and TestApp, then checks the stub store's records and the
 * texts on screen.
 */
package com.cytalin.campusgroupsapp.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.activity.WriteCommentFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import campusstub.Store;

/**
 * Commenting on a post, editing and deleting my comment, liking a comment.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    @Before
    public void setUp() {
        // Restores seed data before each test, since tests add, edit and delete records.
        TestApp.stub();
    }

    @Test
    public void aCommentIsPostedAndListed() throws Exception {
        LandingPageActivity landing = comments("Spring open mic");
        FeedKit.type(landing, R.id.fragment_write_comment_et_comment, "See you there");
        TestApp.tap(landing, "Post");

        // Post 504 has no seeded comments (anEmptyCommentIsNotSent relies on that), so get(0) is
        // the one just posted; its writer is kept as the string "1001".
        List<JsonObject> comments = FeedKit.store().where("comments", "post_id", 504);
        assertEquals("See you there", Store.str(comments.get(0), "content"));
        assertEquals("1001", Store.str(comments.get(0), "writer"));
        assertTrue(TestApp.texts(landing).contains("See you there"));
    }

    @Test
    public void aCommentIsLiked() throws Exception {
        LandingPageActivity landing = comments("Who is up for a game");
        FeedKit.tapIn(landing, "Count me in!", R.id.feed_list_item_iv_like_unlike);
        assertTrue(Store.contains(FeedKit.record("comments", 801), "likes", 1001));
        // After the like, the comment row is expected to show the count 2.
        assertTrue(TestApp.texts(landing).contains("2"));
    }

    @Test
    public void myCommentIsEditedThenDeleted() throws Exception {
        LandingPageActivity landing = comments("Who is up for a game");
        // A long press on the user's own comment opens an options list; Edit leads to a second
        // dialog holding the messagetv field.
        FeedKit.text(landing, "Count me in!").performLongClick();
        FeedKit.choose("Edit");
        EditText field = FeedKit.dialog().findViewById(R.id.messagetv);
        field.setText("Count me in twice!");
        FeedKit.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Count me in twice!", Store.str(FeedKit.record("comments", 801), "content"));
        assertTrue(TestApp.texts(landing).contains("Count me in twice!"));

        FeedKit.text(landing, "Count me in twice!").performLongClick();
        FeedKit.choose("Delete");
        // Delete acts straight from the options list, and record 801 is gone from the store.
        assertNull(FeedKit.record("comments", 801));
        assertFalse(TestApp.texts(landing).contains("Count me in twice!"));
    }

    @Test
    public void myEditedCommentKeepsItsTaggedPeople() throws Exception {
        JsonObject comment = FeedKit.record("comments", 801);
        // Seeds comment 801 with two @names in its text and a matching users array before the
        // screen opens, so the edit dialog starts with those tags.
        comment.addProperty("content", "Count me in! @Alan Turing @Grace Hopper");
        comment.add("users", JsonParser.parseString("[{\"id\": \"1002\", \"name\": \"@Alan Turing\"},"
                + " {\"id\": \"1003\", \"name\": \"@Grace Hopper\"}]"));
        LandingPageActivity landing = comments("Who is up for a game");
        FeedKit.text(landing, "Count me in!").performLongClick();
        FeedKit.choose("Edit");
        ((EditText) FeedKit.dialog().findViewById(R.id.messagetv)).setText("Count me in twice! @Alan Turing @Grace Hopper");
        FeedKit.press(DialogInterface.BUTTON_POSITIVE);
        // An edit that keeps both @names must keep both tagged users, so users still has two
        // entries.
        assertEquals(2, Store.array(FeedKit.record("comments", 801), "users").size());
    }

    @Test
    public void mySwipedCommentIsDeleted() throws Exception {
        LandingPageActivity landing = comments("Who is up for a game");
        View row = FeedKit.row(landing, "Count me in!");
        ListView list = (ListView) row.getParent();
        // Simulates a right-to-left swipe at the row's vertical middle: down 10 px inside the
        // list's right edge, moves of 50 and then 300 px to the left, and an up, at event times 0,
        // 10, 20 and 30 ms.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x - 50, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x - 300, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, x - 300, y, 0));
        // The swipe exposes the row's first child as a menu; its first view is clicked, and Delete
        // is then picked from the dialog that follows.
        ViewGroup menu = (ViewGroup) ((ViewGroup) row).getChildAt(0);
        menu.getChildAt(0).performClick();
        FeedKit.choose("Delete");
        assertNull(FeedKit.record("comments", 801));
    }

    @Test
    public void theEmojiKeyboardTypesIntoTheComment() throws Exception {
        LandingPageActivity landing = comments("Spring open mic");
        // The emoticon icon shows the emoji panel, and grid finds the first GridView in it that is
        // actually shown.
        landing.findViewById(R.id.emoticaniv).performClick();
        TestApp.settle();
        GridView emojis = grid(landing.findViewById(R.id.emojicons));
        emojis.performItemClick(emojis.getChildAt(0), 0, 0);
        EditText field = landing.findViewById(R.id.fragment_write_comment_et_comment);
        assertFalse(field.getText().toString().isEmpty());
        View backspace = landing.findViewById(com.rockerhieu.emojicon.R.id.emojis_backspace);
        // The backspace key is driven by touch events rather than a click, so a down and up pair
        // is dispatched; one emoji typed and one erased leaves the field empty.
        backspace.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        backspace.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("", field.getText().toString());
    }

    /**
     * Depth-first search returning the first GridView whose isShown is true, which needs it and
     * every ancestor visible, or null if view holds none.
     */
    private static GridView grid(View view) {
        if (view instanceof GridView && view.isShown()) {
            return (GridView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridView found = grid(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void anEmptyCommentIsNotSent() throws Exception {
        LandingPageActivity landing = comments("Spring open mic");
        TestApp.tap(landing, "Post");
        // An empty field gets a toast, and no comment reaches the store.
        assertEquals("Please enter comment to post.", ShadowToast.getTextOfLatestToast());
        assertTrue(FeedKit.store().where("comments", "post_id", 504).isEmpty());
    }

    @Test
    public void aRefusedCommentIsKeptToTryAgain() throws Exception {
        LandingPageActivity landing = comments("Spring open mic");
        // With post 504 taken out of the store, the comment is refused, the error toast shows and
        // the typed text stays in the field for another try.
        FeedKit.store().list("posts").remove(FeedKit.record("posts", 504));
        FeedKit.type(landing, R.id.fragment_write_comment_et_comment, "See you there");
        TestApp.tap(landing, "Post");
        assertEquals("Some error occurred while posting comment. Please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals("See you there", ((EditText) landing.findViewById(R.id.fragment_write_comment_et_comment)).getText().toString());
    }

    /**
     * The comments of the home feed's post that shows text.
     */
    private static LandingPageActivity comments(String text) throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        // Taps the comment view in the feed row that shows text; WriteCommentFragment is where
        // every comment test starts.
        FeedKit.tapIn(landing, text, R.id.feed_list_item_tv_comment);
        assertTrue(FeedKit.top(landing) instanceof WriteCommentFragment);
        return landing;
    }
}
