/*
 * Checks connection requests between the signed-in user and others, each UI step followed by a
 * check of the toast, the visible button text and the matching "connections" record in the stub
 * store. setUp keeps a fresh stub's store in a field that the tests read, and that one test writes
 * to before signing in. Records are found by their "to" or "from" user id, and a record whose
 * accepted flag is false is a request still waiting.
 */
package com.cytalin.campusgroupsapp.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import campusstub.Store;

/**
 * A connection asked for from a profile or a people row, withdrawn while it waits, and a
 * request of someone else accepted; the server keeps each step.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    private Store store;

    @Before
    public void setUp() {
        store = TestApp.stub().store();
    }

    @Test
    public void aRequestIsSentKeptWithdrawnOrAccepted() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        Screens.menu(landing, "People");
        TestApp.tap(landing, "Alan Turing");
        TestApp.tap(landing, "CONNECT");
        assertEquals("Connection request sent.", ShadowToast.getTextOfLatestToast());
        assertTrue(TestApp.texts(landing).contains("PENDING"));
        // The request is stored with accepted false; 1002 is the id of the user whose profile was
        // tapped.
        assertFalse(Store.flag(store.first("connections", "to", 1002), "accepted"));

        // Back returns to the people list, and settle lets the fragment change finish before the
        // next tap.
        landing.onBackPressed();
        TestApp.settle();
        TestApp.tap(landing, "Alan Turing");
        TestApp.tap(landing, "PENDING");
        // Confirming the withdrawal deletes the record outright rather than flagging it, so no
        // connection to 1002 is left in the store.
        Screens.choose("Yes");
        assertEquals("Request cancelled.", ShadowToast.getTextOfLatestToast());
        assertTrue(TestApp.texts(landing).contains("CONNECT"));
        assertTrue(store.where("connections", "to", 1002).isEmpty());

        landing.onBackPressed();
        TestApp.settle();
        TestApp.tap(landing, "Grace Hopper");
        // The test adds no request from 1003, so it comes with the stub's data; accepting it sets
        // its accepted flag and removes the ACCEPT button.
        TestApp.tap(landing, "ACCEPT");
        assertFalse(TestApp.texts(landing).contains("ACCEPT"));
        assertTrue(Store.flag(store.first("connections", "from", 1003), "accepted"));
    }

    @Test
    public void aPeopleRowAsksForTheConnection() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        Screens.menu(landing, "People");
        ListView all = landing.findViewById(R.id.fragment_people_lv_all_people);
        View alan = null;
        // getChildCount counts only rows the ListView has laid out, so the row must be within the
        // first screenful; if none reads the name, alan stays null and the check below fails with
        // a NullPointerException.
        for (int i = 0; i < all.getChildCount(); i++) {
            TextView name = all.getChildAt(i).findViewById(R.id.people_list_item_tv_name);
            if (name.getText().toString().equals("Alan Turing")) {
                alan = all.getChildAt(i);
            }
        }
        // The row icon is plusblack while there is no connection and pendingicon once a request
        // has been sent.
        assertEquals(R.drawable.plusblack, Screens.image(alan.findViewById(R.id.join_people_icon)));
        alan.findViewById(R.id.join_people_icon).performClick();
        TestApp.settle();
        assertFalse(Store.flag(store.first("connections", "to", 1002), "accepted"));
        assertEquals(R.drawable.pendingicon, Screens.image(alan.findViewById(R.id.join_people_icon)));
    }

    @Test
    public void aGroupMembersRowKeepsAnAcceptedConnection() throws Exception {
        // An accepted connection from 1002 to 1001 is put in the store before sign-in, so the
        // screens opened afterwards already see it.
        JsonObject connection = new JsonObject();
        connection.addProperty("from", 1002);
        connection.addProperty("to", 1001);
        connection.addProperty("accepted", true);
        store.add("connections", connection);
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        Screens.menu(landing, "Groups");
        TestApp.tap(landing, "Chess Club");
        landing.findViewById(R.id.group_members_rl).performClick();
        TestApp.settle();
        ListView members = landing.findViewById(R.id.fragment_members_lv_people);
        // Child 1 is the second laid-out row of the members list; its icon is tapped on a
        // connection that is already accepted.
        members.getChildAt(1).findViewById(R.id.join_people_icon).performClick();
        TestApp.settle();
        // The same record is still listed and still accepted, so the tap neither removed nor
        // withdrew it.
        assertTrue(store.list("connections").contains(connection));
        assertTrue(Store.flag(connection, "accepted"));
    }
}

