/*
 * Covers the groups screens reached from the side menu. It tests the grid with its tabs and
 * search, a group's page with its links and toolbar menu, joining, saving, and adding members and
 * officers. It also checks how paging in the grid works with back navigation and search. groups()
 * signs a user in and opens the list, and the helpers read the per-tab fragment stacks, the group
 * page's toolbar menu and the web view showing join and website pages. Outcomes are read from
 * on-screen texts, toasts, fragment arguments, the web view's last URL and records in the stub's
 * store.
 */
package com.cytalin.campusgroupsapp.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TabHost;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.InboxFragment;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.activity.ProfileDetailFragment;
import com.cytalin.campusgroupsapp.activity.WritePostFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;

import campusstub.CampusStub;
import campusstub.Store;

/**
 * The groups jobs, from the side menu's Groups entry, on the stub.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
    /**
     * The option's label carries an end date 365 days from today in LocalDate's ISO form, so it is
     * built at run time to match the membership page's text.
     */
    private static final String SUPPORTER = "Supporter (1 year - " + LocalDate.now().plusDays(365) + " )";

    @Before
    public void setUp() {
        TestApp.stub();
    }

    @Test
    public void browseAndSearchGroups() throws Exception {
        LandingPageActivity landing = groups(TestApp.ADA);
        assertTrue(TestApp.texts(landing).containsAll(List.of("Chess Club", "Robotics Society", "Debate Team")));

        // The ALL tab keeps Chess Club but leaves Robotics Society out.
        tab(landing, "ALL");
        assertTrue(TestApp.texts(landing).contains("Chess Club"));
        assertFalse(TestApp.texts(landing).contains("Robotics Society"));

        // Search filters the shown groups as text is set. robot matches Robotics Society whatever
        // the case, while tennis matches nothing and brings up the empty text.
        landing.findViewById(R.id.group_search).performClick();
        ((EditText) landing.findViewById(R.id.common_searchview_et_search)).setText("robot");
        TestApp.settle();
        assertTrue(TestApp.texts(landing).contains("Robotics Society"));
        assertFalse(TestApp.texts(landing).contains("Chess Club"));

        ((EditText) landing.findViewById(R.id.common_searchview_et_search)).setText("tennis");
        TestApp.settle();
        assertTrue(TestApp.texts(landing).contains("No groups to show"));
    }

    @Test
    public void seeAGroup() throws Exception {
        LandingPageActivity landing = groups(TestApp.ADA);
        TestApp.tap(landing, "Chess Club");
        assertTrue(TestApp.texts(landing).containsAll(List.of("Friendly games every Friday night.",
                "Who is up for a game at Chess Night? #chess", "Website")));

        // Inbox on the group's page opens InboxFragment with the group's id 42 as its ViewId
        // argument.
        TestApp.tap(landing, "Inbox");
        assertTrue(top(landing) instanceof InboxFragment);
        assertEquals("42", top(landing).getArguments().getString("ViewId"));
        back(landing);

        TestApp.tap(landing, "Website");
        // Website loads the group's site in the web view, at the stub's base url plus /news.
        assertEquals(CampusStub.start().url() + "/news", loadedUrl(landing));
        back(landing);
        // Each back returns to the group page, so Write a post is tapped there.
        TestApp.tap(landing, "Write a post");
        assertTrue(top(landing) instanceof WritePostFragment);
    }

    @Test
    public void joinGroupsFromTheList() throws Exception {
        LandingPageActivity landing = groups(TestApp.ADA);
        // Join on the list switches to choosing groups; tapping Robotics Society then opens its
        // membership choice.
        TestApp.tap(landing, "Join");
        TestApp.tap(landing, "Robotics Society");
        assertTrue(TestApp.texts(landing).contains("Select a membership option for Robotics Society"));
        TestApp.tap(landing, SUPPORTER);
        TestApp.tap(landing, "Finish");

        // Finish loads the join page with the chosen ids and each group's option: here group 43
        // with option 2, giving ids=43&club_43=2.
        String page = loadedUrl(landing);
        assertTrue(page, page.endsWith("mobile_join_groups?ids=43&club_43=2"));
        // Fetching the same URL directly returns a page naming the group. The stub then holds 1001
        // among group 43's members and a group_joins row with membership 2.
        assertTrue(read(page).contains("Robotics Society"));
        Store store = CampusStub.start().store();
        assertTrue(Store.contains(store.byId("groups", 43), "members", 1001));
        assertEquals("2", Store.str(store.first("group_joins", "group_id", 43), "membership"));
    }

    @Test
    public void joinAGroupFromItsPage() throws Exception {
        LandingPageActivity landing = groups(TestApp.ADA);
        TestApp.tap(landing, "Robotics Society");
        // Join from a group's page opens the group picker without Debate Team, and the same
        // membership steps give the same join URL.
        TestApp.tap(landing, "Join");
        assertFalse(TestApp.texts(landing).contains("Debate Team"));
        TestApp.tap(landing, "Robotics Society");
        TestApp.tap(landing, SUPPORTER);
        TestApp.tap(landing, "Finish");
        assertTrue(loadedUrl(landing).endsWith("mobile_join_groups?ids=43&club_43=2"));
    }

    @Test
    public void aClosedGroupCannotBeChosen() throws Exception {
        LandingPageActivity landing = groups(TestApp.ADA);
        TestApp.tap(landing, "Join");
        // Debate Team is closed: tapping it shows a toast and its join button stays unclickable.
        TestApp.tap(landing, "Debate Team");
        assertEquals("This group is currently closed and does not accept new members.", ShadowToast.getTextOfLatestToast());
        assertFalse(landing.findViewById(R.id.groups_grouplistpage_layout_bt_joinbutton).isClickable());
    }

    @Test
    public void saveAndUnsaveAGroup() throws Exception {
        LandingPageActivity landing = groups(TestApp.ADA);
        TestApp.tap(landing, "Chess Club");
        // clickMenuItem runs the toolbar item's handler without opening the menu; settle lets the
        // save finish before the store is read.
        shadowOf(landing).clickMenuItem(R.id.event_option_action_bookmark);
        TestApp.settle();
        JsonObject chess = CampusStub.start().store().byId("groups", 42);
        assertTrue(Store.contains(chess, "bookmarks", 1001));
        // Reopening the group builds its menu again, and the bookmark item now reads Unsave.
        back(landing);
        TestApp.tap(landing, "Chess Club");
        assertEquals("Unsave", menuTitle(landing, R.id.event_option_action_bookmark));

        shadowOf(landing).clickMenuItem(R.id.event_option_action_bookmark);
        TestApp.settle();
        assertFalse(Store.contains(chess, "bookmarks", 1001));
        assertEquals("Save", menuTitle(landing, R.id.event_option_action_bookmark));
    }

    @Test
    public void addAMemberAndAnOfficer() throws Exception {
        LandingPageActivity landing = groups(TestApp.ADA);
        TestApp.tap(landing, "Chess Club");
        // The add member item opens a people picker, and tapping Grace Hopper adds her with a
        // toast. The add officer item then does the same for Alan Turing, whose id 1002 must
        // appear in group 42's officers.
        shadowOf(landing).clickMenuItem(R.id.event_option_action_add_member);
        TestApp.settle();
        TestApp.tap(landing, "Grace Hopper");
        assertEquals("Member added successfully", ShadowToast.getTextOfLatestToast());

        shadowOf(landing).clickMenuItem(R.id.event_option_action_add_officer);
        TestApp.settle();
        TestApp.tap(landing, "Alan Turing");
        assertEquals("Officer added successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(Store.contains(CampusStub.start().store().byId("groups", 42), "officers", 1002));
        // The members row opens the member list, which must now include Grace Hopper.
        landing.findViewById(R.id.group_members_rl).performClick();
        TestApp.settle();
        assertTrue(TestApp.texts(landing).contains("Grace Hopper"));
    }

    @Test
    public void onlyOfficersMayAddPeople() throws Exception {
        // Signed in as Alan, the group's toolbar hides the add member item while the bookmark item
        // stays visible.
        LandingPageActivity landing = groups(TestApp.ALAN);
        TestApp.tap(landing, "Chess Club");
        Toolbar toolbar = landing.findViewById(R.id.eventdetailtoolbar);
        assertFalse(toolbar.getMenu().findItem(R.id.event_option_action_add_member).isVisible());
        assertTrue(toolbar.getMenu().findItem(R.id.event_option_action_bookmark).isVisible());
    }

    @Test
    public void officersAndMembersOpenProfiles() throws Exception {
        LandingPageActivity landing = groups(TestApp.ADA);
        TestApp.tap(landing, "Chess Club");
        // The officers list shows Ada with her title President; tapping her opens a profile whose
        // StudentId is 1001.
        TestApp.tap(landing, "Officers");
        assertTrue(TestApp.texts(landing).containsAll(List.of("Ada Lovelace", "President")));
        TestApp.tap(landing, "Ada Lovelace");
        assertEquals("1001", top(landing).getArguments().getString("StudentId"));

        // Two backs leave the profile and the officers list, returning to the group page with its
        // members row.
        back(landing);
        back(landing);
        landing.findViewById(R.id.group_members_rl).performClick();
        TestApp.settle();
        assertTrue(TestApp.texts(landing).containsAll(List.of("Ada Lovelace", "Alan Turing")));
        TestApp.tap(landing, "Alan Turing");
        assertTrue(top(landing) instanceof ProfileDetailFragment);
        assertEquals("1002", top(landing).getArguments().getString("StudentId"));
    }

    @Test
    public void backFromAGroupAfterPagingShowsTheGroups() throws Exception {
        addClubs();
        LandingPageActivity landing = groups(TestApp.ADA);
        GridView grid = landing.findViewById(R.id.fragment_groups_gv_groups);
        // The 18 added clubs plus the 3 seeded groups give 21 tiles once scrolling to the end has
        // loaded the second page.
        TestApp.scrollToEnd(grid);
        assertEquals(21, grid.getCount());
        // Opening a group after paging and coming back must still show the groups, including the
        // seeded Chess Club.
        TestApp.tap(landing, "Club 17");
        back(landing);
        assertTrue(TestApp.texts(landing).contains("Chess Club"));
    }

    @Test
    public void aSearchAfterPagingShowsOnlyWhatItFinds() throws Exception {
        addClubs();
        LandingPageActivity landing = groups(TestApp.ADA);
        tab(landing, "MY GROUPS");
        GridView grid = landing.findViewById(R.id.fragment_groups_gv_groups);
        // After paging in MY GROUPS, searching robot must leave only its one match in the grid,
        // with no paged rows left over.
        TestApp.scrollToEnd(grid);
        landing.findViewById(R.id.group_search).performClick();
        ((EditText) landing.findViewById(R.id.common_searchview_et_search)).setText("robot");
        TestApp.settle();
        assertEquals(1, grid.getCount());
    }

    /**
     * The user's landing page with the groups list opened from the side menu. The drawer's
     * animated close does not run under Robolectric, so it is closed at once.
     */
    static LandingPageActivity groups(String[] user) throws Exception {
        LandingPageActivity landing = TestApp.signedIn(user);
        TestApp.openMenu(landing, "Groups");
        landing.mDrawerLayout.closeDrawer(Gravity.LEFT, false);
        return landing;
    }

    /**
     * Robolectric's TabHost keeps its tab indicators unwired, so a tab is chosen on the host.
     */
    private static void tab(LandingPageActivity landing, String tag) {
        ((TabHost) landing.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        TestApp.settle();
    }

    private static Fragment top(LandingPageActivity landing) {
        // Each tab keeps its own fragment stack in mFragmentStacks; peek reads the one on screen
        // without removing it.
        return landing.mFragmentStacks.get(landing.mCurrentTab).peek();
    }

    private static void back(LandingPageActivity landing) {
        // settle lets the fragment change from the back press finish before the next lookup.
        landing.onBackPressed();
        TestApp.settle();
    }

    private static String loadedUrl(LandingPageActivity landing) {
        // Robolectric's WebView shadow records the last URL passed to it, so the pages the app
        // opens are checked by their address.
        return shadowOf((WebView) landing.findViewById(R.id.weblink_wv_page)).getLastLoadedUrl();
    }

    private static String menuTitle(LandingPageActivity landing, int id) {
        // Reads the current title of a group-page toolbar item, such as the bookmark item that
        // switches between Save and Unsave.
        return ((Toolbar) landing.findViewById(R.id.eventdetailtoolbar)).getMenu().findItem(id).getTitle().toString();
    }

    /**
     * A page as the web view would get it (with the app's session cookie).
     */
    private static String read(String url) throws Exception {
        // Reads the whole body as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** 18 groups ("Club 0" to "Club 17"), so the groups list has a second page. */
    private static void addClubs() {
        // Adds ids 900 to 917, named Club 0 to Club 17 and setting only id and name. They go into
        // the store before sign-in, so the first load of the list counts them.
        for (int i = 0; i < 18; i++) {
            JsonObject group = new JsonObject();
            group.addProperty("id", 900 + i);
            group.addProperty("name", "Club " + i);
            CampusStub.start().store().add("groups", group);
        }
    }
}
