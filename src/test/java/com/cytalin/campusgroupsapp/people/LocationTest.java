/*
 * Covers location features for the signed-in user against the stub store. One test opens the
 * people map from a profile's city and checks its text and the map fragment slot without running
 * the map. Two tests drive the Location Settings screen and check the values saved to profile
 * 1001. The last grants the location permission and feeds GPS fixes through move, checking which
 * of them reach the stored latitude.
 */
package com.cytalin.campusgroupsapp.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.activity.LocationSettings;
import com.cytalin.campusgroupsapp.activity.PeopleMapFragment;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import campusstub.Store;

/**
 * The people map (up to the map itself, which needs Google Play services), the
 * location sharing settings, and the device location sent while sharing is on.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    private Store store;

    @Before
    public void setUp() {
        store = TestApp.stub().store();
    }

    @Test
    public void thePeopleMapListsWhoSharesAndMySharing() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        Screens.menu(landing, "People");
        TestApp.tap(landing, "Alan Turing");
        // Tapping the city shown on the profile opens the people map.
        TestApp.tap(landing, "New Haven");
        assertTrue(Screens.top(landing) instanceof PeopleMapFragment);
        assertTrue(TestApp.texts(landing).contains("Sharing my exact location"));
        // Only the fragment's class is checked, because the map inside it needs Google Play
        // services.
        assertTrue(Screens.top(landing).getChildFragmentManager().findFragmentById(R.id.people_map_container)
                instanceof SupportMapFragment);

        // The list opened by the search icon must hold Ada Lovelace but not Alan Turing.
        landing.findViewById(R.id.people_map_search_icon_iv).performClick();
        TestApp.settle();
        List<String> texts = TestApp.texts(landing);
        assertTrue(texts.contains("Ada Lovelace"));
        assertFalse(texts.contains("Alan Turing"));
    }

    @Test
    public void sharingSettingsAreReadAndSaved() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        Screens.menu(landing, "Settings");
        Screens.choose("Location Settings");
        assertTrue(Screens.top(landing) instanceof LocationSettings);
        // The stored settings show exact location and always as checked when the screen opens.
        assertEquals(R.drawable.icon_checked, Screens.image(landing.findViewById(R.id.exactloc_optionlist_row_layout_check)));
        assertEquals(R.drawable.icon_checked, Screens.image(landing.findViewById(R.id.always_optionlist_row_layout_check)));

        // Picking city display and profile updates, then Done, saves location_more "2", duration
        // "0" and change_notif "0"; all of them are stored as strings.
        TestApp.tap(landing, "Display my city");
        TestApp.tap(landing, "Update my profile");
        TestApp.tap(landing, "Done");
        assertFalse(Screens.top(landing) instanceof LocationSettings);
        assertEquals("2", Store.str(store.byId("profiles", 1001), "location_more"));
        assertEquals("0", Store.str(store.byId("profiles", 1001), "duration"));
        assertEquals("0", Store.str(store.byId("profiles", 1001), "change_notif"));

        Screens.menu(landing, "Settings");
        Screens.choose("Location Settings");
        // Reopening the screen reads the saved values back, so the city row is checked and the
        // exact-location row is not.
        assertEquals(R.drawable.icon_checked, Screens.image(landing.findViewById(R.id.city_country_optionlist_row_layout_check)));
        assertEquals(R.drawable.icon_unchecked, Screens.image(landing.findViewById(R.id.exactloc_optionlist_row_layout_check)));
    }

    @Test
    public void doneWithoutAPickKeepsTheSavedSharing() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        Screens.menu(landing, "Settings");
        Screens.choose("Location Settings");
        // Done with nothing picked leaves the stored values as they were: "3", "1 Always" and "0".
        TestApp.tap(landing, "Done");
        assertFalse(Screens.top(landing) instanceof LocationSettings);
        assertEquals("3", Store.str(store.byId("profiles", 1001), "location_more"));
        assertEquals("1 Always", Store.str(store.byId("profiles", 1001), "duration"));
        assertEquals("0", Store.str(store.byId("profiles", 1001), "change_notif"));
    }

    @Test
    public void theDeviceLocationIsSentOnlyWhileSharing() throws Exception {
        // The permission is granted before sign-in, so it is already in place when the landing
        // activity starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        // The first fix, 41.25, becomes the profile's latitude; the 1e-9 tolerance is for
        // comparing doubles.
        move(41.25, -72.5);
        assertEquals(41.25, store.byId("profiles", 1001).get("lat").getAsDouble(), 1e-9);

        Screens.menu(landing, "Settings");
        Screens.choose("Location Settings");
        // While the settings screen is open, the fix at 41.5 does not reach the store, and the
        // latitude stays 41.25.
        move(41.5, -72.5);
        assertEquals(41.25, store.byId("profiles", 1001).get("lat").getAsDouble(), 1e-9);

        TestApp.tap(landing, "Don't display my location");
        TestApp.tap(landing, "Done");
        // After location display is switched off, the fix at 41.75 does not reach the store
        // either.
        move(41.75, -72.5);
        assertEquals(41.25, store.byId("profiles", 1001).get("lat").getAsDouble(), 1e-9);
    }

    private static void move(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // The fix is given the current time; a new Location's time is otherwise 0.
        location.setTime(System.currentTimeMillis());
        // simulateLocation hands the fix to the listeners registered with the shadowed
        // LocationManager, and settle lets the app's resulting work run.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
        TestApp.settle();
    }
}
