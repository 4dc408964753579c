/*
 * Drives the event check-in screen for event 301 through Robolectric against the campus stub,
 * whose stored data each test first shapes and then reads back. setUp signs Ada in and registers
 * the media for the scan sound. Each test opens check-in, acts through taps, fake swipes, fake QR
 * codes or menu items, and checks the outcome through event, registration and checkin, which read
 * the stub's registrations by student id. Helpers keep the order the app needs: a mode choice or
 * tab tap that asks for a device is followed by grant, which answers exactly that last request.
 * The top of the landing activity's fragment stack tells which screen a step led to.
 */
package com.cytalin.campusgroupsapp.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.fragment.app.Fragment;

import com.budiyev.android.codescanner.CodeScanner;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.ActivityRSVPAtDoor;
import com.cytalin.campusgroupsapp.activity.EventChekinAttendeesScreen;
import com.cytalin.campusgroupsapp.activity.GiveTicketsFragment;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import IDTech.MSR.uniMag.uniMagReader;
import campusstub.CampusStub;

/**
 * Check-in at the door of Chess Night (event 301, the side menu's "Event Check-in"): the modes,
 * the attendee list, QR codes and card swipes, saved cards, RSVP at the door, walk-in users and
 * tickets given at the door.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.yanzhenjie.zbar", shadows = {CheckinTest.RealTabHost.class, CheckinTest.RealTabSpec.class})
public class CheckinTest {
    // A card track as the reader passes it on. Swiping it checks in student 1002, Alan Turing.
    // When the swipe is made offline, the number part between "%B" and the first "^" is what Saved
    // Cards shows.
    private static final String ALAN_CARD = "%B6011000990139424^TURING/ALAN^2712101?";

    /**
     * Robolectric's own TabHost shadows fake the tabs (no tab widget, no content switching); these
     * let the real TabHost run. The zbar camera view's native library is Android's, so its
     * classes are instrumented (their library is then not loaded).
     */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    // The stub the app talks to in this test. Its store is changed directly to set up cases and
    // read directly to check them.
    private CampusStub stub;
    // The signed-in activity that every helper works through. It is created anew in setUp for each
    // test.
    private LandingPageActivity landing;

    @Before
    public void setUp() throws Exception {
        stub = TestApp.stub();
        landing = TestApp.signedIn(TestApp.ADA);
        // The scan's "success" sound: its media, as a device would have it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + landing.getPackageName() + "/" + R.raw.success), new ShadowMediaPlayer.MediaInfo());
    }

    // The fragment on top of the current tab's stack is the screen in view. Tests compare its
    // class to see where a tap led.
    private Fragment top() {
        return landing.mFragmentStacks.get(landing.mCurrentTab).peek();
    }

    // List mode needs no permission, so no grant follows. Card and QR modes are reached through
    // tab, or through the mode choice followed by grant.
    private void openCheckin() {
        TestApp.openMenu(landing, "ADMINISTRATION", "Event Check-in");
        TestApp.tap(landing, "From the attendee list");
    }

    /**
     * With tickets given at the door, check-in finds Ada and opens her tickets.
     */
    private void giveTicketsToAda() {
        // The flag is set on the stored event before the screen opens, so check-in loads with RSVP
        // at the door on. Ada is not among the two registered attendees, yet the search finds her,
        // and tapping her opens her tickets instead of checking her in.
        event().addProperty("rsvp_at_door", 1);
        openCheckin();
        ((EditText) landing.findViewById(R.id.event_checkin_attendees_layout_et_searchtext)).setText("Lovelace");
        TestApp.settle();
        TestApp.tap(landing, "Ada Lovelace");
    }

    /**
     * The system grants the permission the app asked for last.
     */
    private void grant(String permission) {
        // Fails here, and not in some later step, if the app's last request did not name this
        // permission first.
        assertEquals(permission, shadowOf(landing).getLastRequestedPermission().requestedPermissions[0]);
        // The permission is granted in the shadow before the callback, so a check made while
        // handling the answer finds it granted. The answer reuses the app's own request code so it
        // matches the request the app made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        landing.onRequestPermissionsResult(shadowOf(landing).getLastRequestedPermission().requestCode,
                new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
        TestApp.settle();
    }

    /**
     * Taps a tab of the check-in screen (0 list, 1 card, 2 QR code); the card and QR tabs ask
     * for the microphone (the reader plugs into the audio jack) and the camera.
     */
    private void tab(int index, String permission) {
        ((TabWidget) landing.findViewById(android.R.id.tabs)).getChildTabViewAt(index).performClick();
        TestApp.settle();
        // Must come after the click, because grant asserts on the request that the click caused.
        grant(permission);
    }

    private void swipe(String track) throws InterruptedException {
        // Retries while swipeCard returns false, for up to 200 × 10 ms = 2 s. If the swipe is
        // never accepted, the loop just ends and the test's later asserts fail.
        for (int i = 0; i < 200 && !uniMagReader.swipeCard(track); i++) {
            Thread.sleep(10);
        }
        TestApp.settle();
    }

    /**
     * Fills the add-user form: names, e-mail and the account type at that spinner position.
     */
    private void fillUser(String first, String last, String email, int accountType) {
        ((EditText) landing.findViewById(R.id.firstnametv)).setText(first);
        ((EditText) landing.findViewById(R.id.lastnametv)).setText(last);
        ((EditText) landing.findViewById(R.id.emailtv)).setText(email);
        ((Spinner) landing.findViewById(R.id.accounttype)).setSelection(accountType);
        // Settles after the spinner change so the chosen account type is in place before Save is
        // tapped.
        TestApp.settle();
    }

    // Tests both change the event through this method (adding flags, removing it) and read it
    // back.
    private JsonObject event() {
        return stub.store().byId("events", 301);
    }

    // Linear search of the event's registrations, comparing student_id as a string. It returns
    // null when nothing matches, so checkin on an unregistered id throws a NullPointerException.
    private JsonObject registration(String studentId) {
        for (JsonElement e : event().getAsJsonArray("registrations")) {
            if (e.getAsJsonObject().get("student_id").getAsString().equals(studentId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // In these tests the value is 0 before check-in, 1 once checked in, and 2 after a check-out
    // (Grace Hopper after the confirm dialog).
    private int checkin(String studentId) {
        return registration(studentId).get("checkin").getAsInt();
    }

    @Test
    public void checkInModeIsChosenAndItsDeviceAskedFor() throws Exception {
        // Opens the entry without picking a mode, so the mode choice is what shows.
        TestApp.openMenu(landing, "ADMINISTRATION", "Event Check-in");
        assertTrue(TestApp.texts(landing).containsAll(List.of("How do you want to check attendees in?",
                "From the attendee list", "With a card reader", "By scanning QR codes")));

        TestApp.tap(landing, "With a card reader");
        grant(Manifest.permission.RECORD_AUDIO);
        assertTrue(top() instanceof EventChekinAttendeesScreen);
        // Card mode lands on tab 1 of the real tab host, the one RealTabHost lets run.
        assertEquals(1, ((TabHost) top().getView().findViewById(android.R.id.tabhost)).getCurrentTab());
        swipe(ALAN_CARD);
        assertEquals(1, checkin("1002"));

        // The drawer is closed first, so back leaves check-in for the mode choice.
        landing.closeNavigationDrawer(false);
        landing.onBackPressed();
        TestApp.settle();
        TestApp.tap(landing, "By scanning QR codes");
        grant(Manifest.permission.CAMERA);
        assertTrue(top() instanceof EventChekinAttendeesScreen);
        assertEquals(2, ((TabHost) top().getView().findViewById(android.R.id.tabhost)).getCurrentTab());
        // 301-1 is Alan's code, as attendeeIsCheckedInByQrCode shows. The swipe above already
        // checked him in, so the scan reports him as already checked in.
        CodeScanner.showCode("301-1");
        TestApp.settle();
        assertTrue(TestApp.texts(landing).contains("Already checked in"));
    }

    @Test
    public void attendeesAreCheckedInAndOutFromTheList() {
        openCheckin();
        // Counts appear as "count\nlabel" texts. Attendees are grouped under the initial of their
        // last name: H for Hopper, T for Turing.
        assertTrue(TestApp.texts(landing).containsAll(List.of("2\nAll", "1\nChecked-In", "1\nNot Checked-In",
                "H", "Grace Hopper", "Supporter ($5.00)", "Checked-in", "T", "Alan Turing", "General admission ($0.00)",
                "Not Checked-in")));

        TestApp.tap(landing, "Alan Turing");
        assertEquals(1, checkin("1002"));
        assertTrue(TestApp.texts(landing).containsAll(List.of("2\nChecked-In", "0\nNot Checked-In")));

        // Filtering on Checked-In first puts Grace on screen. Tapping someone already checked in
        // opens a confirmation, and button1 is its positive button.
        TestApp.tap(landing, "2\nChecked-In");
        TestApp.tap(landing, "Grace Hopper");
        shadowOf(ShadowAlertDialog.getLatestDialog()).clickOn(android.R.id.button1);
        TestApp.settle();
        // Accepting checks Grace out (state 2). That drops her from the Checked-In filter and
        // moves her under Not Checked-In as "Checked-out".
        assertEquals(2, checkin("1003"));
        assertFalse(TestApp.texts(landing).contains("Grace Hopper"));
        TestApp.tap(landing, "1\nNot Checked-In");
        assertTrue(TestApp.texts(landing).containsAll(List.of("Grace Hopper", "Checked-out")));
        assertFalse(TestApp.texts(landing).contains("Alan Turing"));

        TestApp.tap(landing, "2\nAll");
        ((EditText) landing.findViewById(R.id.event_checkin_attendees_layout_et_searchtext)).setText("Tur");
        TestApp.settle();
        assertTrue(TestApp.texts(landing).contains("Alan Turing"));
        assertFalse(TestApp.texts(landing).contains("Grace Hopper"));
    }

    @Test
    public void attendeesOfALetterStayWhenTheNextPageHasMoreOfIt() {
        // Guests named "Hall 11" to "Hall 35" all sort under H next to Grace Hopper. The H group
        // has to keep growing as later pages load: 25 + 1 = 26 children in group 0, since H comes
        // before T.
        for (int i = 1; i <= 25; i++) {
            TestApp.addUser(1100 + i, "Guest", "Hall " + (10 + i));
            TestApp.register(event(), 10 + i, 1100 + i);
        }
        openCheckin();
        ExpandableListView list = landing.findViewById(R.id.event_checkin_attendees_layout_el_listview);
        TestApp.scrollToEnd(list);
        assertEquals(26, list.getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void attendeeIsCheckedInByQrCode() {
        openCheckin();
        tab(2, Manifest.permission.CAMERA);
        CodeScanner.showCode("301-1");
        TestApp.settle();
        assertEquals(1, checkin("1002"));
        assertTrue(TestApp.texts(landing).contains("Checked in"));

        CodeScanner.showCode("301-1");
        TestApp.settle();
        assertTrue(TestApp.texts(landing).contains("Already checked in"));
    }

    @Test
    public void qrCodeOfSomeoneWithoutTicketIsBookedOnTheOptionChosen() {
        openCheckin();
        tab(2, Manifest.permission.CAMERA);
        // "NOBODY" matches no ticket. This opens the path of choosing a registration option before
        // scanning.
        CodeScanner.showCode("NOBODY");
        TestApp.settle();
        assertTrue(TestApp.texts(landing).contains("No ticket for this code"));

        TestApp.tap(landing, "Select a registration option");
        // Item 1 of the option list is the Supporter option, ticket id 2 in the asserts below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TestApp.settle();
        // The next scan books student 1001 on the chosen option and checks them in, in one step.
        CodeScanner.showCode("NF-1001-A");
        TestApp.settle();
        assertEquals("2", registration("1001").get("ticket_id").getAsString());
        assertEquals(1, checkin("1001"));
        assertTrue(TestApp.texts(landing).containsAll(List.of("Supporter", "Checked in")));
    }

    @Test
    public void attendeeIsCheckedInByCardSwipe() throws Exception {
        openCheckin();
        tab(1, Manifest.permission.RECORD_AUDIO);
        swipe(ALAN_CARD);
        assertEquals(1, checkin("1002"));
        // The card's match shows name, year, check-in state and club membership together.
        assertTrue(TestApp.texts(landing).containsAll(List.of("Alan Turing", "2027", "Checked in",
                "Member of Chess Club")));

        // A card whose name is not in the directory produces no match.
        swipe("%B4000000000000002^UNKNOWN/WALK IN^2712101?");
        assertTrue(TestApp.texts(landing).containsAll(List.of("Unknown card", "Not in the directory")));
    }

    @Test
    public void cardsSwipedOfflineAreSavedThenCopiedAndDeleted() throws Exception {
        openCheckin();
        tab(1, Manifest.permission.RECORD_AUDIO);
        ConnectivityManager network = (ConnectivityManager) landing.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the swipe is kept on the device as a toast reports, and Alan's
        // registration stays at 0.
        shadowOf(network).setActiveNetworkInfo(null);
        swipe(ALAN_CARD);
        assertEquals("card number saved", ShadowToast.getTextOfLatestToast());
        assertEquals(0, checkin("1002"));

        TestApp.openMenu(landing, "Saved Cards");
        assertTrue(TestApp.texts(landing).contains("6011000990139424"));
        // The menu items act on the saved list: copy puts the number on the clipboard, and
        // delete_all empties the screen.
        shadowOf(landing).clickMenuItem(R.id.copy_clipboard);
        ClipboardManager clipboard = (ClipboardManager) landing.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("6011000990139424", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        shadowOf(landing).clickMenuItem(R.id.delete_all);
        TestApp.settle();
        assertFalse(TestApp.texts(landing).contains("6011000990139424"));
    }

    @Test
    public void rsvpAtTheDoorIsTurnedOnAndOff() {
        openCheckin();
        shadowOf(landing).clickMenuItem(R.id.action_settings);
        // The settings item starts a separate activity. follow returns it so it can be tapped.
        Activity door = TestApp.follow(landing);
        assertTrue(door instanceof ActivityRSVPAtDoor);
        TestApp.tap(door, "Enable RSVP at the door");
        assertTrue(door.isFinishing());
        // The first round hands the finished activity's result code and intent back to landing,
        // the way the system would. Only then is the stored flag checked.
        shadowOf(landing).receiveResult(door.getIntent(), shadowOf(door).getResultCode(),
                shadowOf(door).getResultIntent());
        assertEquals(1, event().get("rsvp_at_door").getAsInt());

        shadowOf(landing).clickMenuItem(R.id.action_settings);
        door = TestApp.follow(landing);
        TestApp.tap(door, "Disable RSVP at the door");
        // The second round checks the stored flag right after the tap, without handing a result
        // back.
        assertEquals(0, event().get("rsvp_at_door").getAsInt());
    }

    @Test
    public void walkInUserIsAddedThenGivenTickets() {
        openCheckin();
        shadowOf(landing).clickMenuItem(R.id.adduser);
        TestApp.settle();
        ((EditText) landing.findViewById(R.id.firstnametv)).setText("Edsger");
        ((EditText) landing.findViewById(R.id.lastnametv)).setText("Dijkstra");
        TestApp.tap(landing, "Save");
        // Names alone are refused. The e-mail and the account type are still missing.
        assertEquals("Please fill in all fields", ShadowToast.getTextOfLatestToast());

        ((EditText) landing.findViewById(R.id.emailtv)).setText("edsger@northfield.edu");
        ((Spinner) landing.findViewById(R.id.accounttype)).setSelection(3);
        TestApp.settle();
        TestApp.tap(landing, "SAVE");
        JsonObject user = stub.store().first("users", "email", "edsger@northfield.edu");
        assertNotNull(user);
        assertEquals("Guest", user.get("account_type").getAsString());
        // Saving a walk-in goes straight to giving tickets for this event, with both options
        // listed.
        assertTrue(top() instanceof GiveTicketsFragment);
        assertTrue(TestApp.texts(landing).containsAll(List.of("Chess Night", "General admission", "Supporter")));
    }

    @Test
    public void unknownCardAtTheDoorOpensTheAddUserForm() throws Exception {
        // With RSVP at the door on, an unknown card offers Add user instead of only "Unknown
        // card".
        event().addProperty("rsvp_at_door", 1);
        openCheckin();
        tab(1, Manifest.permission.RECORD_AUDIO);
        swipe("%B4000000000000002^UNKNOWN/WALK IN^2712101?");
        TestApp.tap(landing, "Add user");
        fillUser("Grace", "Walkin", "walkin@northfield.edu", 3);
        TestApp.tap(landing, "SAVE");
        assertNotNull(stub.store().first("users", "email", "walkin@northfield.edu"));
    }

    @Test
    public void walkInWithAnEmailAlreadyInTheDirectoryIsNotAdded() {
        openCheckin();
        shadowOf(landing).clickMenuItem(R.id.adduser);
        TestApp.settle();
        // The count is taken once the form is open, so only the save could change it.
        int users = stub.store().list("users").size();
        fillUser("Alan", "Turing", "alan@northfield.edu", 1);
        TestApp.tap(landing, "Save");
        // Alan's address is already in the directory. The save is refused, and the users count is
        // unchanged.
        assertEquals("Unable to add user.", ShadowToast.getTextOfLatestToast());
        assertEquals(users, stub.store().list("users").size());
    }

    @Test
    public void ticketsAreGivenAtTheDoorToSomeoneFound() {
        giveTicketsToAda();
        assertTrue(top() instanceof GiveTicketsFragment);
        assertTrue(TestApp.texts(landing).containsAll(List.of("Chess Night", "18:00 - 21:00", "General admission",
                "39 Available", "Supporter", "$ 5", "9 Available")));
        // Register starts disabled while no ticket is chosen.
        assertFalse(landing.findViewById(R.id.fragment_give_tickets_bt_register).isEnabled());

        // Two taps on "+" choose 2 tickets. The registration made is quantity 2 of ticket id 1,
        // General admission.
        TestApp.tap(landing, "+");
        TestApp.tap(landing, "+");
        TestApp.tap(landing, "Register");
        assertEquals("Registered Succesfully", ShadowToast.getTextOfLatestToast());
        assertEquals(2, registration("1001").get("quantity").getAsInt());
        assertEquals("1", registration("1001").get("ticket_id").getAsString());
        // A successful registration returns to the check-in screen.
        assertTrue(top() instanceof EventChekinAttendeesScreen);
    }

    @Test
    public void ticketsRefusedAtTheDoorAreNotReportedAsRegistered() {
        giveTicketsToAda();
        TestApp.tap(landing, "+");
        // The event is gone from the server: it registers nothing.
        stub.store().list("events").remove(event());
        TestApp.tap(landing, "Register");
        // A refused registration reports failure, not the success toast, and leaves the tickets
        // screen open to retry.
        assertEquals("Registration failed", ShadowToast.getTextOfLatestToast());
        assertTrue(top() instanceof GiveTicketsFragment);
    }
}
