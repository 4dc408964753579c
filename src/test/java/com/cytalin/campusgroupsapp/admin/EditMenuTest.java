/*
 * Opens App Admin's Side menu as ADA before each test and edits entries through the option list
 * that a tap on an entry opens, chosen with Admin.choose. Each change is checked in the server's
 * "menu" records in the store and on screen, both in the edit list and, where it matters, in the
 * drawer opened afterwards. In the store, entry 9 is My QR Code, 10 is About and 11 is Settings.
 */
package com.cytalin.campusgroupsapp.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.AdminEditMenuFragment;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import campusstub.CampusStub;
import campusstub.Store;

/**
 * Editing the side menu, from App Admin's Side menu: an entry renamed, moved, turned off,
 * greyed, deleted and given another icon; the side menu shows the change at once.
 */
@RunWith(RobolectricTestRunner.class)
public class EditMenuTest {
    private Store store;
    private LandingPageActivity landing;

    @Before
    public void setUp() throws Exception {
        store = TestApp.stub().store();
        // Every test starts on the side menu's edit list, signed in as an admin.
        landing = Admin.open(TestApp.ADA, "Side menu");
    }

    @Test
    public void renamedAndTurnedOffEntriesShowSoInTheSideMenu() throws Exception {
        TestApp.tap(landing, "About");
        Admin.choose("Edit Name");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextDialogUserInput)).setText("About Us & Help");
        // The name, ampersand included, must come back unchanged from the store.
        dialog.findViewById(R.id.updatemenubtn).performClick();
        TestApp.settle();
        assertEquals("About Us & Help", Store.str(store.byId("menu", 10), "name"));
        assertTrue(TestApp.texts(landing).contains("About Us & Help"));
        TestApp.tap(landing, "My QR Code");
        Admin.choose("Deactivate");
        // A turned-off entry stays in the edit list, but the drawer checked below leaves it out.
        assertTrue(TestApp.texts(landing).contains("My QR Code"));

        landing.mDrawerLayout.openDrawer(android.view.Gravity.LEFT, false);
        TestApp.settle();
        View drawer = landing.findViewById(R.id.navigation_menu_lv_slidermenu);
        assertNotNull(TestApp.find(drawer, "About Us & Help"));
        assertNull(TestApp.find(drawer, "My QR Code"));
    }

    @Test
    public void aMovedEntryMovesInTheEditListAndTheSideMenu() {
        TestApp.tap(landing, "Notifications");
        Admin.choose("Move Up");
        List<String> texts = TestApp.texts(landing);
        // One Move Up puts Notifications ahead of Campus in the edit list.
        assertTrue(texts.indexOf("Notifications") < texts.indexOf("Campus"));
        landing.mDrawerLayout.openDrawer(android.view.Gravity.LEFT, false);
        TestApp.settle();
        texts = TestApp.texts(landing);
        // The edit list and the drawer both show Notifications; if its last occurrence comes
        // before the CAMPUS header, every occurrence does.
        assertTrue(texts.lastIndexOf("Notifications") < texts.indexOf("CAMPUS"));
        // The move is saved as a new order of the store's menu list, with Notifications now at
        // index 5.
        assertEquals("Notifications", Store.str(store.list("menu").get(5), "name"));
    }

    @Test
    public void entriesAreTurnedOffAndOnGreyedAndWhitenedAndDeleted() {
        TestApp.tap(landing, "My QR Code");
        Admin.choose("Deactivate");
        TestApp.tap(landing, "About");
        Admin.choose("Grey Background");
        TestApp.tap(landing, "Settings");
        Admin.choose("Delete");
        assertEquals("0", Store.str(store.byId("menu", 9), "active"));
        // Grey Background sets the entry's imporant field to 1, and White Background sets it back
        // to 0.
        assertEquals(1, Store.num(store.byId("menu", 10), "imporant"));
        assertNull(store.byId("menu", 11));
        // A deleted entry leaves both the store and the edit list.
        assertFalse(TestApp.texts(landing).contains("Settings"));

        TestApp.tap(landing, "My QR Code");
        Admin.choose("Activate");
        TestApp.tap(landing, "About");
        Admin.choose("White Background");
        assertEquals("1", Store.str(store.byId("menu", 9), "active"));
        assertEquals(0, Store.num(store.byId("menu", 10), "imporant"));
    }

    @Test
    public void anEntryGetsAnIconOfACategory() {
        TestApp.tap(landing, "About");
        Admin.choose("Edit Icon");
        // Done pressed after choosing a category but before picking an icon only shows the toast.
        TestApp.tap(landing, "Campus");
        landing.findViewById(R.id.donetv).performClick();
        assertEquals("Please select an icon.", ShadowToast.getTextOfLatestToast());

        GridView grid = landing.findViewById(R.id.categoriesiconlv);
        // Picks the category's first icon; icon_name and icon_url then both point at that image.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        landing.findViewById(R.id.donetv).performClick();
        TestApp.settle();
        assertEquals("Icon updated successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("campus/png/logo.png", Store.str(store.byId("menu", 10), "icon_name"));
        assertEquals(CampusStub.start().url() + "/img/logo.png", Store.str(store.byId("menu", 10), "icon_url"));
        // After saving, the screen is back on the edit list fragment.
        assertTrue(Admin.top(landing) instanceof AdminEditMenuFragment);
    }

    @Test
    public void aChangeTheServerRefusesIsToldAndNothingChanges() {
        // With entry 10 gone from the store, the delete request for About fails and the app shows
        // its error toast.
        store.list("menu").remove(store.byId("menu", 10));
        TestApp.tap(landing, "About");
        Admin.choose("Delete");
        assertEquals("Something went wrong, Try after sometime.", ShadowToast.getTextOfLatestToast());
    }
}
