/*
 * Drives the signed-in landing screen through Robolectric to check the admin's Users and Wallets
 * page and the invitation of phone contacts. Each test starts from the store returned by
 * TestApp.stub(), signs in as ADA or ALAN, and reaches a page through the Admin helpers. It then
 * asserts on the visible texts, the top fragment and its arguments, and the records the app wrote
 * to the store. The invite test registers the Contacts provider below before the page opens,
 * because the app reads contacts through ContactsContract.
 */
package com.cytalin.campusgroupsapp.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.QueryProvider;
import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.InviteFriendsFragment;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.activity.WalletFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import campusstub.Store;

/**
 * The administration page and a user's wallet, and inviting the phone's contacts from App
 * Admin.
 */
@RunWith(RobolectricTestRunner.class)
public class AdministrationTest {
    private Store store;

    @Before
    public void setUp() {
        // Kept so the invite test can read the "invites" records the app writes.
        store = TestApp.stub().store();
    }

    @Test
    public void anAdminOpensAUsersWallet() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        Admin.menu(landing, "ADMINISTRATION", "Users and Wallets");
        TestApp.tap(landing, landing.getString(R.string.administration_users));
        TestApp.tap(landing, "Alan Turing");
        assertTrue(Admin.top(landing) instanceof WalletFragment);
        // The wallet fragment must receive the tapped user's id in its arguments, here 1002.
        assertEquals("1002", Admin.top(landing).getArguments().getString("StudentId"));
        assertTrue(TestApp.texts(landing).contains("Balance: $8.50"));
    }

    @Test
    public void theUsersAreNotOfferedToSomeoneWhoIsNotAnAdmin() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ALAN);
        Admin.menu(landing, "ADMINISTRATION", "Users and Wallets");
        // ALAN reaches the same section but must not be offered the users entry.
        assertFalse(TestApp.texts(landing).contains(landing.getString(R.string.administration_users)));
    }

    @Test
    public void phoneContactsAreInvited() throws Exception {
        // Registered before the page opens, so the contact queries made after the grant reach this
        // provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        LandingPageActivity landing = Admin.open(TestApp.ADA, "Invite contacts");
        // Opening the page first asks for READ_CONTACTS; the contact list is only loaded after the
        // result below.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(landing).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Grants the permission in the shadow application, then delivers the result with the
        // activity's own request code so its handler matches the request.
        landing.onRequestPermissionsResult(shadowOf(landing).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        TestApp.settle();
        assertTrue(Admin.top(landing) instanceof InviteFriendsFragment);
        assertTrue(TestApp.texts(landing).containsAll(List.of("Invite contacts", "Dorothy Vaughan", "555-0101", "Mary Jackson")));

        TestApp.tap(landing, "Invite");
        // Pressing Invite with nothing selected only shows this toast.
        assertEquals(landing.getString(R.string.invite_friends_select), ShadowToast.getTextOfLatestToast());

        ((EditText) landing.findViewById(R.id.invite_friends_et_search)).setText("mary@");
        // The search text is matched against e-mail addresses, so the contact with no e-mail row
        // drops out.
        TestApp.settle();
        assertFalse(TestApp.texts(landing).contains("Dorothy Vaughan"));
        TestApp.tap(landing, "Mary Jackson");
        TestApp.tap(landing, "Invite");
        // The single invite combines the number and the e-mail of contact id 2, which the provider
        // returns from two separate queries.
        JsonObject invite = store.list("invites").get(0);
        assertEquals("555-0102", Store.str(invite, "number"));
        assertEquals("mary@example.org", Store.str(invite, "email"));
        assertEquals(1, store.list("invites").size());
        assertTrue(Admin.dialogTexts().contains("1 invitation was sent."));
    }

    /**
     * The phone's contacts: two people with a number, one with an e-mail; no photos.
     */
    public static class Contacts extends QueryProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The columns come from the app's projection, and MatrixCursor.addRow throws when a
            // row's length differs, so the phone query must ask for four columns and the e-mail
            // query for two.
            MatrixCursor c = new MatrixCursor(projection);
            if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
                // The e-mail row below reuses contact id "2", which is what ties the e-mail to the
                // second phone contact.
                c.addRow(new Object[]{"1", "Dorothy Vaughan", "555-0101", 0});
                c.addRow(new Object[]{"2", "Mary Jackson", "555-0102", 0});
            } else if (uri.equals(ContactsContract.CommonDataKinds.Email.CONTENT_URI)) {
                c.addRow(new Object[]{"2", "mary@example.org"});
            }
            // Any other URI gets an empty cursor with the requested columns.
            return c;
        }
    }
}
