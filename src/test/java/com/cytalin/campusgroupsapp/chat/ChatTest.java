/*
 * Robolectric UI tests that drive the landing activity signed in as Ada and check both the texts
 * on screen and the records in the stub's store afterwards. setUp runs before each test and
 * fetches the store, then signs in again through TestApp, so each test begins on the landing page.
 * The helpers open a chat by its title, send a message, pick a participant row, long-press a
 * message row and rename a chat through its dialog fragment. Each helper ends with TestApp.settle
 * so that the assertions see finished work. top() reads the current tab's fragment stack to tell
 * which screen is in front.
 */
package com.cytalin.campusgroupsapp.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.AddParticipantsFragment;
import com.cytalin.campusgroupsapp.activity.ChatDetailFragment;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.activity.PhotoChooserActivity;
import com.cytalin.campusgroupsapp.model.CGPeople;
import com.cytalin.campusgroupsapp.utils.Navigator;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rockerhieu.emojicon.emoji.Emojicon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import campusstub.CampusStub;
import campusstub.Store;

/**
 * Chats: the chats list, a new chat, reading and sending messages, managing
 * a chat, as Ada (user 1001) on the stub's seed data.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * The stub's store. The tests read it to check what the app sent, and write to it to seed data
     * the app will fetch.
     */
    private Store store;
    private LandingPageActivity landing;

    @Before
    public void setUp() throws Exception {
        store = TestApp.stub().store();
        landing = TestApp.signedIn(TestApp.ADA);
    }

    /** The chats list, newest first, and a chat opened from it. */
    @Test
    public void chatsAreListedAndOneOpens() {
        TestApp.openMenu(landing, "Messages");
        List<String> texts = TestApp.texts(landing);
        // Newest first: the group chat "Alan, Grace" must come before the one-to-one chat "Alan
        // Turing". The whole text list is the failure message, so a failure shows the order.
        assertTrue(texts.toString(), texts.indexOf("Alan, Grace") < texts.indexOf("Alan Turing"));
        assertTrue(texts.contains("Robot demo prep at noon"));

        TestApp.tap(landing, "Alan Turing");
        assertTrue(top() instanceof ChatDetailFragment);
        texts = TestApp.texts(landing);
        assertTrue(texts.toString(), texts.contains("Are you coming to Chess Night?"));
        assertTrue(texts.contains("Yes, see you there!"));
    }

    /** "New message", a person picked as a chip, Start: the chat with that person opens. */
    @Test
    public void newChatWithAPickedPerson() {
        TestApp.openMenu(landing, "Messages");
        // The toolbar item is clicked through the activity's shadow, which calls the menu handler
        // directly.
        shadowOf(landing).clickMenuItem(R.id.write_new_message);
        TestApp.settle();
        assertTrue(top() instanceof AddParticipantsFragment);
        pick("Grace Hopper");
        TestApp.tap(landing, "Start");

        assertTrue(top() instanceof ChatDetailFragment);
        assertTrue(TestApp.texts(landing).contains("Grace Hopper"));
        // The chat that Start created is the last one in the store's list. Its participants must
        // be Ada (1001) and Grace (1003), in that order.
        JsonObject chat = store.list("chats").get(store.list("chats").size() - 1);
        assertEquals("[1001, 1003]", Store.ids(chat, "participants").toString());
    }

    /** A name typed quickly lists only the people of the whole name, not those of its first letters. */
    @Test
    public void newChatPeopleTypedQuicklyListOnlyTheLastSearch() {
        TestApp.openMenu(landing, "Messages");
        shadowOf(landing).clickMenuItem(R.id.write_new_message);
        TestApp.settle();
        EditText search = landing.findViewById(R.id.fragment_add_participants_search_participant);
        // Three appends come before a single settle, so three searches are pending at once. Only
        // the one for "Gra" may fill the list, which leaves exactly one person, Grace.
        search.append("G");
        search.append("r");
        search.append("a");
        TestApp.settle();

        ListView list = landing.findViewById(R.id.fragment_add_participants_people_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Grace", ((CGPeople) list.getAdapter().getItem(0)).firstName);
    }

    /** Scrolling the "New message" people to the end loads the next page, from the 21st person on. */
    @Test
    public void newChatPeopleLoadTheNextPage() {
        // Adds 45 users with ids 2001 to 2045, named Aaron 01 to Aaron 45. The %02d format keeps
        // the last names two digits wide, for example 7 becomes "07".
        for (int i = 1; i <= 45; i++) {
            TestApp.addUser(2000 + i, "Aaron", String.format("%02d", i));
        }
        TestApp.openMenu(landing, "Messages");
        shadowOf(landing).clickMenuItem(R.id.write_new_message);
        TestApp.settle();
        ListView list = landing.findViewById(R.id.fragment_add_participants_people_list);
        TestApp.scrollToEnd(list);
        // After the scroll, the row at position 10 must be Aaron 21, a person that only the next
        // page brings.
        CGPeople next = (CGPeople) list.getAdapter().getItem(10);
        assertEquals("Aaron 21", next.firstName + " " + next.lastName);
    }

    /** The chat menu's "Add participants" adds the people picked to the open chat. */
    @Test
    public void participantsAddedToAChat() {
        openChat("Alan Turing");
        shadowOf(landing).clickMenuItem(R.id.chat_single_participant_mi_add_participants);
        TestApp.settle();
        pick("Grace Hopper");
        TestApp.tap(landing, "Add");

        assertTrue(top() instanceof ChatDetailFragment);
        // Chat 601 is the Ada and Alan chat that was opened, and it must now hold Grace (1003).
        assertTrue(Store.contains(store.byId("chats", 601), "participants", 1003));
    }

    /** A pull to refresh after the second page lists the first page again, once. */
    @Test
    public void refreshAfterPagingListsTheFirstPageOnce() {
        // Adds 23 chats with ids 3000 to 3022, each between Ada and Alan. Together with the seed's
        // two chats that makes the 25 rows expected after scrolling.
        for (int i = 0; i < 23; i++) {
            JsonObject chat = new JsonObject();
            chat.addProperty("id", 3000 + i);
            chat.add("participants", JsonParser.parseString("[1001, 1002]"));
            store.add("chats", chat);
        }
        TestApp.openMenu(landing, "Messages");
        ListView list = landing.findViewById(R.id.fragment_messages_lv_chats);
        TestApp.scrollToEnd(list);
        assertEquals(25, list.getAdapter().getCount());
        TestApp.pullToRefresh(landing.findViewById(R.id.fragment_chat_srl_container));
        TestApp.settle();
        // 20 rather than 25 or 45: the refresh replaces the paged rows with a single first page
        // instead of appending to them.
        assertEquals(20, list.getAdapter().getCount());
    }

    /** A message sent shows in the chat and is delivered to the other participant. */
    @Test
    public void messageSentReachesTheOtherParticipant() {
        openChat("Alan Turing");
        // A whitespace-only message must not be sent, so the store still holds its 3 seeded
        // messages.
        send("   ");
        assertEquals(3, store.list("messages").size());
        send("Hello Alan");

        assertTrue(TestApp.texts(landing).contains("Hello Alan"));
        // The store keeps insertion order, so the last message of chat 601 is the one just sent.
        // Its writer must be Ada.
        List<JsonObject> messages = store.where("messages", "chat_id", 601);
        assertEquals("Hello Alan", Store.str(messages.get(messages.size() - 1), "content"));
        assertEquals("1001", Store.str(messages.get(messages.size() - 1), "writer"));
        // assertFalse over noneMatch means at least one notification for Alan (1002) must carry
        // type_id 601.
        assertFalse(store.where("notifications", "student_id", 1002).stream()
                .noneMatch(n -> Store.str(n, "type_id").equals("601")));
    }

    /** A chat opened from a person (no chat id yet) is found by the server, then used;
     * the message sent into it (empty until then) shows. */
    @Test
    public void chatWithAPersonStartsFromTheirId() {
        // The chat is opened with a null chat id and only Grace's student id "1003", as happens
        // when a chat is started from a person.
        Navigator.getInstance().navigateToChatDetailFragment(landing, null, "1003", "Grace Hopper", "");
        TestApp.settle();
        send("Hi Grace");
        // The message must show exactly once, not again after the chat id arrives from the server.
        assertEquals(1, java.util.Collections.frequency(TestApp.texts(landing), "Hi Grace"));
        JsonObject chat = store.list("chats").get(store.list("chats").size() - 1);
        assertEquals("[1001, 1003]", Store.ids(chat, "participants").toString());
        // The sent message must belong to the chat created last, whose participants were just
        // checked.
        assertEquals(Store.str(chat, "id"), Store.str(store.first("messages", "content", "Hi Grace"), "chat_id"));
    }

    /** While the chat is open, the other's new message and typing show (the status poll). */
    @Test
    public void liveRefreshShowsNewMessagesAndTyping() {
        openChat("Alan Turing");
        // Alan's message and his typing flag are written straight into the store, bypassing the
        // app. Nothing on screen changes until the open chat next asks the server, and the send
        // and its settle come before the checks.
        JsonObject m = new JsonObject();
        m.addProperty("chat_id", 601);
        m.addProperty("writer", 1002);
        m.addProperty("date", Store.now());
        m.addProperty("content", "Bring a clock too");
        store.add("messages", m);
        // The final argument true adds Alan (1002) to chat 601's typing list.
        Store.toggle(store.byId("chats", 601), "typing", 1002, true);
        send("Sure");

        List<String> texts = TestApp.texts(landing);
        assertTrue(texts.toString(), texts.contains("Bring a clock too"));
        assertTrue(texts.contains("typing..."));
    }

    /** An emoji picked on the emoji keyboard goes into the message; backspace takes it out. */
    @Test
    public void emojiKeyboardTypesIntoTheMessage() {
        openChat("Alan Turing");
        landing.findViewById(R.id.emoticaniv).performClick();
        TestApp.settle();
        assertEquals(View.VISIBLE, landing.findViewById(R.id.emojicons).getVisibility());
        EditText message = landing.findViewById(R.id.activity_chat_detail_et_message);
        // Searches the keyboard's view tree for the first grid that has items, because a page of
        // the keyboard can be empty.
        GridView grid = grid(landing.findViewById(R.id.emojicons));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The field was empty, so after the pick it must hold exactly the first emoji's text.
        assertEquals(((Emojicon) grid.getItemAtPosition(0)).getEmoji(), message.getText().toString());
        View backspace = landing.findViewById(com.rockerhieu.emojicon.R.id.emojis_backspace);
        // The backspace key is driven by touch events, so a press is sent as a down followed by an
        // up rather than as a click.
        backspace.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        backspace.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("", message.getText().toString());
    }

    /** A photo chosen with the camera button is uploaded and shows as an image message. */
    @Test
    public void photoIsSent() throws Exception {
        openChat("Alan Turing");
        landing.findViewById(R.id.activity_chat_detail_iv_camera).performClick();
        // The camera button starts PhotoChooserActivity for a result. The test takes that intent
        // instead of running the chooser.
        Intent chooser = shadowOf(landing).getNextStartedActivityForResult().intent;
        assertEquals(PhotoChooserActivity.class.getName(), chooser.getComponent().getClassName());

        // Writes a real 40×30 JPEG to a temporary file so that the upload has a file it can
        // decode.
        File photo = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers the chooser's result with the file path under "ImagePath", the key the chat
        // reads.
        shadowOf(landing).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("ImagePath", photo.getPath()));
        TestApp.settle();

        List<JsonObject> messages = store.where("messages", "chat_id", 601);
        JsonObject last = messages.get(messages.size() - 1);
        assertEquals("image", Store.str(last, "type"));
        ListView list = landing.findViewById(R.id.activity_chat_detail_lv_chats);
        // Chat 601's list must hold three rows once the image message is added.
        assertEquals(3, list.getAdapter().getCount());
    }

    /** The user's own message edited and deleted through its long-press options. */
    @Test
    public void ownMessageIsEditedThenDeleted() {
        openChat("Alan Turing");
        // Row 1 is Ada's own message, "Yes, see you there!", which is message 702 in the store.
        longPress(1);
        // Option 0 of the long-press dialog opens the edit dialog, and option 2 (used below)
        // deletes.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) edit.findViewById(R.id.messagetv)).setText("Yes, see you at six!");
        edit.getButton(Dialog.BUTTON_POSITIVE).performClick();
        TestApp.settle();
        assertEquals("Yes, see you at six!", Store.str(store.byId("messages", 702), "content"));
        assertTrue(TestApp.texts(landing).contains("Yes, see you at six!"));

        longPress(1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        TestApp.settle();
        // byId returns null once the message has been deleted from the store.
        assertEquals(null, store.byId("messages", 702));
        assertFalse(TestApp.texts(landing).contains("Yes, see you at six!"));
    }

    /** A group chat renamed keeps its new name; an empty name is refused by the server. */
    @Test
    public void groupChatIsRenamed() {
        openChat("Alan, Grace");
        // An empty name must produce the toast and leave the name unchanged. The second rename
        // then has to succeed.
        rename("");
        assertEquals("Please enter a name for the chat", ShadowToast.getTextOfLatestToast());
        rename("Robot crew");

        assertTrue(TestApp.texts(landing).contains("Robot crew"));
        // Chat 602 is the group chat "Alan, Grace".
        assertEquals("Robot crew", Store.str(store.byId("chats", 602), "name"));
    }

    /** Mute, archive and block from the chat menu. */
    @Test
    public void chatIsMutedArchivedAndBlocked() {
        openChat("Alan Turing");
        shadowOf(landing).clickMenuItem(R.id.chat_single_participant_mi_turn_notifications_off);
        TestApp.settle();
        assertTrue(Store.contains(store.byId("chats", 601), "muted", 1001));

        shadowOf(landing).clickMenuItem(R.id.chat_single_participant_mi_archive_chat);
        TestApp.settle();
        assertTrue(Store.contains(store.byId("chats", 601), "hidden", 1001));

        shadowOf(landing).clickMenuItem(R.id.chat_single_participant_mi_block_chat);
        // Blocking asks twice. The first dialog is answered with its negative button and the one
        // that follows with its positive button, and only then is the report stored.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_NEGATIVE).performClick();
        TestApp.settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        TestApp.settle();
        JsonObject report = store.list("reports").get(0);
        // Joins type, type_id and student_id into one string so that one assert checks "chat", 601
        // and Ada together.
        assertEquals("chat 601 1001", Store.str(report, "type") + " " + Store.str(report, "type_id") + " "
                + Store.str(report, "student_id"));
    }

    /** A change the server refuses shows its message. */
    @Test
    public void refusedArchiveShowsTheServersMessage() {
        openChat("Alan Turing");
        // Removing Ada from chat 601's participants makes the archive request fail. The alert must
        // show the server's own text, "No such chat".
        Store.toggle(store.byId("chats", 601), "participants", 1001, false);
        shadowOf(landing).clickMenuItem(R.id.chat_single_participant_mi_archive_chat);
        TestApp.settle();
        assertEquals("No such chat", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private Fragment top() {
        // Each tab keeps its own fragment stack, and the last element of the current tab's stack
        // is the fragment in front.
        return landing.mFragmentStacks.get(landing.mCurrentTab).lastElement();
    }

    private void openChat(String name) {
        TestApp.openMenu(landing, "Messages");
        TestApp.tap(landing, name);
    }

    private void send(String text) {
        ((EditText) landing.findViewById(R.id.activity_chat_detail_et_message)).setText(text);
        landing.findViewById(R.id.activity_chat_detail_iv_send).performClick();
        TestApp.settle();
    }

    /** A participants row takes its taps itself (not through the list). */
    private void pick(String name) {
        ListView list = landing.findViewById(R.id.fragment_add_participants_people_list);
        // Only rows that have been laid out are children of the list, so the name must be on one
        // of them.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestApp.texts(landing).contains(name) && ((android.widget.TextView) list.getChildAt(i)
                    .findViewById(R.id.participant_list_item_tv_name)).getText().toString().equals(name)) {
                // The row's own click handler is called, not the list's item click, because the
                // rows take their taps themselves.
                list.getChildAt(i).performClick();
                return;
            }
        }
        // Fails with the on-screen texts listed when no row carries the name.
        throw new AssertionError(name + " is not in the list: " + TestApp.texts(landing));
    }

    /** The emoji keyboard's first page that has emojis. */
    private static GridView grid(View view) {
        // Depth-first search: it returns the first non-empty grid found, or null when there is
        // none. Views that are not groups end the loop at once.
        if (view instanceof GridView && ((GridView) view).getCount() > 0) {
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

    private void longPress(int position) {
        ListView list = landing.findViewById(R.id.activity_chat_detail_lv_chats);
        // Calls the long-press listener directly, with the position doubling as the row id.
        // getChildAt(position) matches only while the list is scrolled to its top.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
    }

    private void rename(String name) {
        shadowOf(landing).clickMenuItem(R.id.chat_single_participant_mi_rename_chat);
        TestApp.settle();
        // The rename dialog is a child fragment of the chat screen, found by its "RenameDialog"
        // tag. Its button is clicked on the AlertDialog it shows.
        DialogFragment dialog = (DialogFragment) top().getChildFragmentManager().findFragmentByTag("RenameDialog");
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        ((EditText) alert.findViewById(R.id.dialog_rename_chat_et_new_name)).setText(name);
        alert.getButton(Dialog.BUTTON_POSITIVE).performClick();
        TestApp.settle();
    }
}
