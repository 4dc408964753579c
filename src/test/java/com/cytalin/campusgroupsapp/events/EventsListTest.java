package com.cytalin.campusgroupsapp.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.activity.UserEventsFragment;
import com.cytalin.campusgroupsapp.utils.Navigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The events lists: the week strip and tabs, search, the group filter, My Events, and a group's
 * or a person's events of a day.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsListTest {
    @Before
    public void setUp() {
        Screens.reset();
    }

    /** The Filter tab lists what is coming, All Events one day of the week strip, My Events the user's. */
    @Test
    public void browsesEventsByDayOnTheWeekStrip() throws Exception {
        LandingPageActivity landing = Screens.events(TestApp.ADA);
        assertTrue(TestApp.texts(landing).containsAll(List.of("Study Jam", "Chess Night", "Robot Demo Day")));

        Screens.tab(landing, 1);
        assertTrue(TestApp.texts(landing).contains("Study Jam"));
        assertFalse(TestApp.texts(landing).contains("Chess Night"));

        // The strip holds three weeks at a time, so a day's number names one day.
        LocalDate day = LocalDate.now().plusDays(2);
        ((View) dayNumber(landing, String.valueOf(day.getDayOfMonth())).getParent()).performClick();
        TestApp.settle();
        List<String> texts = TestApp.texts(landing);
        assertTrue(texts.contains(day.format(DateTimeFormatter.ofPattern("EEE, dd MMM yyyy", Locale.US))));
        assertTrue(texts.contains("Chess Night"));
        assertFalse(texts.contains("Study Jam"));

        Screens.tab(landing, 2);
        assertTrue(TestApp.texts(landing).contains("Study Jam"));
        assertFalse(TestApp.texts(landing).contains("Chess Night"));
    }

    private static View dayNumber(LandingPageActivity landing, String number) {
        ArrayList<View> found = new ArrayList<>();
        landing.getWindow().getDecorView().findViewsWithText(found, number, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> v.getId() != R.id.week_day_item_tv_number || !number.contentEquals(((TextView) v).getText()));
        return found.get(0);
    }

    /** An empty day tells the next one with events, and the link goes there. */
    @Test
    public void anEmptyDayLeadsToTheNextEvent() throws Exception {
        LandingPageActivity landing = Screens.events(TestApp.ADA);
        Screens.tab(landing, 1);
        Screens.top(landing).getView().findViewById(R.id.dateright_iv).performClick();
        TestApp.settle();
        DateTimeFormatter header = DateTimeFormatter.ofPattern("EEEE, MMMM d", Locale.US);
        assertTrue(TestApp.texts(landing).contains("No events on " + LocalDate.now().plusDays(1).format(header)));
        assertTrue(TestApp.texts(landing).contains("Next: Chess Night on " + LocalDate.now().plusDays(2).format(header)));

        TestApp.tap(landing, "Go to upcoming events");
        assertTrue(TestApp.texts(landing).contains("Chess Night"));
    }

    /** Searching lists the events whose words match, or says there are none. */
    @Test
    public void searchesEvents() throws Exception {
        LandingPageActivity landing = Screens.events(TestApp.ADA);
        shadowOf(landing).clickMenuItem(R.id.menu_events_search);
        EditText search = Screens.top(landing).getView().findViewById(R.id.common_searchview_et_search);
        search.setText("robot");
        TestApp.settle();
        assertTrue(TestApp.texts(landing).contains("Robot Demo Day"));
        assertFalse(TestApp.texts(landing).contains("Chess Night"));

        search.setText("juggling");
        TestApp.settle();
        assertTrue(TestApp.texts(landing).contains("No events found"));
        assertFalse(TestApp.texts(landing).contains("Robot Demo Day"));
    }

    /** The filter dialog keeps the groups chosen; the Filter tab then lists only their events. */
    @Test
    public void filtersEventsByGroup() throws Exception {
        LandingPageActivity landing = Screens.events(TestApp.ADA);
        TestApp.tap(landing, "Filter by Groups/Event Types.");
        Dialog dialog = ShadowDialog.getLatestDialog();
        Screens.inRow(dialog.getWindow().getDecorView(), "Robotics Society", R.id.selectgroupcb).performClick();
        dialog.findViewById(R.id.donebtn).performClick();
        TestApp.settle();

        assertEquals("[\"43\"]", Screens.record("users", 1001).get("event_filter").toString());
        List<String> texts = TestApp.texts(landing);
        assertTrue(texts.contains("Robotics Society"));
        assertTrue(texts.contains("Robot Demo Day"));
        assertFalse(texts.contains("Chess Night"));
    }

    /** A row's button puts the event in My Events with a reminder, offers to register, and takes it out again. */
    @Test
    public void addsAnEventToMyEventsWithAReminderAndRemovesIt() throws Exception {
        LandingPageActivity landing = Screens.events(TestApp.ADA);
        View root = landing.getWindow().getDecorView();
        Screens.inRow(root, "Chess Night", R.id.event_list_item_iv_hasticket).performClick();
        TestApp.settle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TestApp.settle();
        assertTrue(Screens.record("events", 301).get("schedule").toString().contains("1001"));
        assertEquals("[{\"student_id\":\"1001\",\"minutes\":\"15\"}]", Screens.record("events", 301).get("reminders").toString());

        Dialog register = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(register).contains("This event requires registration.Do you want to register?"));
        Screens.press(register, DialogInterface.BUTTON_NEGATIVE);
        Screens.tab(landing, 2);
        assertTrue(TestApp.texts(landing).contains("Chess Night"));

        Screens.inRow(root, "Chess Night", R.id.event_list_item_iv_hasticket).performClick();
        TestApp.settle();
        assertFalse(Screens.record("events", 301).get("schedule").toString().contains("1001"));
    }

    /** A group's events of the day (as its page opens them), taken out of My Events from there. */
    @Test
    public void showsAGroupsEventsForADay() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        Navigator.getInstance().navigateToUserEvents(landing, "", "42", "group", true);
        TestApp.settle();
        List<String> texts = TestApp.texts(landing);
        assertTrue(texts.contains("Group events"));
        assertTrue(texts.contains("Study Jam"));
        assertFalse(texts.contains("Chess Night"));

        Screens.inRow(landing.getWindow().getDecorView(), "Study Jam", R.id.event_list_item_iv_hasticket_black).performClick();
        TestApp.settle();
        assertEquals("[]", Screens.record("events", 303).get("schedule").toString());
    }

    /** A person's empty day moves on to the next day they go out. */
    @Test
    public void aPersonsEmptyDayJumpsToTheirNextEvent() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        Navigator.getInstance().navigateToUserEvents(landing, "1002", "", "", false);
        TestApp.settle();
        assertTrue(Screens.top(landing) instanceof UserEventsFragment);
        assertTrue(TestApp.texts(landing).contains("Chess Night"));
        assertTrue(TestApp.texts(landing).contains(
                LocalDate.now().plusDays(2).format(DateTimeFormatter.ofPattern("EEE, dd MMM yyyy", Locale.US))));
    }
}
