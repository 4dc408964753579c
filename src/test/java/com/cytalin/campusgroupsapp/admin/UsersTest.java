/*
 * Opens App Admin's Users as ADA before each test and works the user list: search, the options a
 * tapped user gets, adding a user, editing a profile or photo, and reloading after paging. Rows
 * show the name with a subtitle such as "Student 2027", which gains "(Admin)" for an admin. Every
 * action is checked against the stub store's "users" and "invites" records and against what the
 * list shows afterwards. In the store, 1002 is the user listed as Alan Turing and 1003 the one
 * listed as Grace Hopper.
 */
package com.cytalin.campusgroupsapp.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.activity.PhotoChooserActivity;
import com.cytalin.campusgroupsapp.activity.ProfileDetailFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import campusstub.CampusStub;
import campusstub.Store;

/**
 * Managing the app's users, from App Admin's Users: the list and its search, a user's
 * options, adding and editing a user.
 */
@RunWith(RobolectricTestRunner.class)
public class UsersTest {
    private Store store;
    private LandingPageActivity landing;

    @Before
    public void setUp() throws Exception {
        store = TestApp.stub().store();
        landing = Admin.open(TestApp.ADA, "Users");
    }

    @Test
    public void aUserFoundBySearchIsMadeAnAdmin() {
        assertTrue(TestApp.texts(landing).containsAll(java.util.List.of("Alan Turing", "Student 2027", "Ada Lovelace", "Grace Hopper")));
        // The search icon opens the search box; typing "gra" keeps only the matching user.
        landing.findViewById(R.id.searchpeopleiv).performClick();
        ((EditText) landing.findViewById(R.id.common_searchview_et_search)).setText("gra");
        TestApp.settle();
        assertTrue(TestApp.texts(landing).contains("Grace Hopper"));
        assertFalse(TestApp.texts(landing).contains("Alan Turing"));

        TestApp.tap(landing, "Grace Hopper");
        Admin.choose("Make Admin");
        // Make Admin sets the admin flag of record 1003, and the row's subtitle gains "(Admin)".
        assertTrue(Store.flag(store.byId("users", 1003), "admin"));
        assertTrue(TestApp.texts(landing).contains("Student 2026 (Admin)"));
    }

    @Test
    public void aDeactivatedUserIsGoneFromTheList() {
        TestApp.tap(landing, "Alan Turing");
        Admin.choose("Deactivate user");
        assertEquals("User deactivated", ShadowToast.getTextOfLatestToast());
        // Deactivation removes the user's record and its row and leaves the other rows listed.
        assertNull(store.byId("users", 1002));
        assertFalse(TestApp.texts(landing).contains("Alan Turing"));
        assertTrue(TestApp.texts(landing).contains("Grace Hopper"));
    }

    /** A refresh, closing the search, a new admin or a deactivated user after paging lists the first page again. */
    @Test
    public void reloadsAfterPagingStartFromTheFirstPage() {
        // Twelve extra students in app 1 make the list longer than one page: with the three users
        // already there it holds 15 rows.
        for (int i = 0; i < 12; i++) {
            JsonObject user = TestApp.addUser(1100 + i, "Extra", "User " + i);
            user.addProperty("account_type", "Student");
            user.add("apps", JsonParser.parseString("[1]"));
        }
        ListView list = landing.findViewById(R.id.adminlv);
        View refresh = landing.findViewById(R.id.activity_main_swipe_refresh_layout_allpeople);
        // The first refresh makes the list pick up the users just added to the store.
        TestApp.pullToRefresh(refresh);
        TestApp.settle();
        TestApp.scrollToEnd(list);
        // Footer views are left out of the count; scrolled to the end, the list holds all 15 rows.
        assertEquals(15, list.getCount() - list.getFooterViewsCount());
        TestApp.pullToRefresh(refresh);
        TestApp.settle();
        // A refresh after paging must start again from the first page, which holds 10 rows.
        assertEquals(10, list.getCount() - list.getFooterViewsCount());
        TestApp.scrollToEnd(list);
        landing.findViewById(R.id.searchpeopleiv).performClick();
        // The second click closes the search again, which reloads the list.
        landing.findViewById(R.id.searchpeopleiv).performClick();
        TestApp.settle();
        assertEquals(10, list.getCount() - list.getFooterViewsCount());

        // For each option the list is paged to its end first, then setSelection(0) brings the
        // tapped row back on screen before the option reloads the list.
        for (String option : new String[]{"Make Admin", "Deactivate user"}) {
            TestApp.scrollToEnd(list);
            list.setSelection(0);
            TestApp.settle();
            TestApp.tap(landing, "Alan Turing");
            Admin.choose(option);
            // The option is the assertion message, so a failure names the action whose reload kept
            // the extra page.
            assertEquals(option, 10, list.getCount() - list.getFooterViewsCount());
        }
    }

    @Test
    public void anInviteIsSent() {
        TestApp.tap(landing, "Grace Hopper");
        Admin.choose("Send Invite");
        JsonObject invite = store.list("invites").get(0);
        // The invite is stored with the chosen user's id and the type "User".
        assertEquals("1003", Store.str(invite, "student_id"));
        assertEquals("User", Store.str(invite, "type"));
        assertTrue(Admin.dialogTexts().contains("1 invitation was sent."));
    }

    @Test
    public void aUserIsAddedOnlyWithAllFields() {
        landing.findViewById(R.id.adduser).performClick();
        // Saving the add form with only the first name filled shows the all-fields toast and adds
        // no user.
        TestApp.settle();
        ((EditText) landing.findViewById(R.id.firstnametv)).setText("Katherine");
        landing.findViewById(R.id.savebtn).performClick();
        assertEquals(landing.getString(R.string.enterallfields), ShadowToast.getTextOfLatestToast());

        ((EditText) landing.findViewById(R.id.lastnametv)).setText("Johnson");
        ((EditText) landing.findViewById(R.id.emailtv)).setText("katherine@northfield.edu");
        ((Spinner) landing.findViewById(R.id.accounttype)).setSelection(2);
        ((Spinner) landing.findViewById(R.id.yearofgrdsp)).setSelection(1);
        // Per the stored record, position 2 of the account type spinner is Staff and position 1 of
        // the year spinner is 2026.
        TestApp.settle();
        landing.findViewById(R.id.savebtn).performClick();
        TestApp.settle();
        // The new user is looked up by e-mail because its id is assigned by the store.
        JsonObject user = store.first("users", "email", "katherine@northfield.edu");
        assertEquals("Johnson", Store.str(user, "last_name"));
        assertEquals("Staff", Store.str(user, "account_type"));
        assertEquals("2026", Store.str(user, "yog"));
        assertTrue(TestApp.texts(landing).contains("Katherine Johnson"));
    }

    @Test
    public void aUserIsEdited() {
        TestApp.tap(landing, "Alan Turing");
        Admin.choose("Edit profile");
        // The edit form opens filled from the user's record.
        assertEquals("Alan", ((EditText) landing.findViewById(R.id.firstnametv)).getText().toString());
        ((EditText) landing.findViewById(R.id.lastnametv)).setText("Mathison Turing");
        landing.findViewById(R.id.savebtn).performClick();
        TestApp.settle();
        assertEquals("Mathison Turing", Store.str(store.byId("users", 1002), "last_name"));
        // Fields the form left untouched keep their values after the save.
        assertEquals("Student", Store.str(store.byId("users", 1002), "account_type"));
        assertEquals("2027", Store.str(store.byId("users", 1002), "yog"));
        assertTrue(TestApp.texts(landing).contains("Alan Mathison Turing"));
    }

    @Test
    public void aUsersPhotoIsChangedAndTheirProfileOpens() {
        TestApp.tap(landing, "Grace Hopper");
        Admin.choose("Edit photo");
        // Edit photo starts PhotoChooserActivity for a result; the reply's ImagePath names the
        // image to upload.
        Intent chooser = shadowOf(landing).getNextStartedActivityForResult().intent;
        assertEquals(PhotoChooserActivity.class.getName(), chooser.getComponent().getClassName());
        shadowOf(landing).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("ImagePath", new File("stubs/server/img/photo.png").getAbsolutePath()));
        TestApp.settle();
        // The uploaded photo is stored as a URL under the stub server's /files/ path.
        assertTrue(Store.str(store.byId("users", 1003), "photo").startsWith(CampusStub.start().url() + "/files/"));

        TestApp.tap(landing, "Grace Hopper");
        Admin.choose("View profile");
        assertTrue(Admin.top(landing) instanceof ProfileDetailFragment);
        assertTrue(TestApp.texts(landing).contains("Grace Hopper"));
    }
}
