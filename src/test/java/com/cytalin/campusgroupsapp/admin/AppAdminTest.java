/*
 * Opens App Admin entries as ADA or ALAN and checks what each entry changes. It covers the app
 * colour in the store, the preferences and the side menu's bar, then the logo upload, the
 * app-builder link, the plans page with the share intent, and the admin menu's section headers.
 * The colour is picked by synthetic touches on the picker views (touch), and the side menu is
 * searched row by row (row). Results are read back from the stub server's store records, shadow
 * dialogs and started intents.
 */
package com.cytalin.campusgroupsapp.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.activity.MenuWebviewFragment;
import com.cytalin.campusgroupsapp.activity.PhotoChooserActivity;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import campusstub.CampusStub;
import campusstub.Store;

/**
 * The app admin menu of an admin, from the side menu's Administration > App Admin: the app
 * colour, its logo, the app-builder link, plans and sharing; someone who is not an admin.
 */
@RunWith(RobolectricTestRunner.class)
public class AppAdminTest {
    private Store store;

    @Before
    public void setUp() {
        store = TestApp.stub().store();
    }

    @Test
    public void theNewAppColourIsTheHeaderColour() throws Exception {
        LandingPageActivity landing = Admin.open(TestApp.ADA, "App colour");
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // With fraction 1/3 the touch lands at two thirds of the hue view's width and one third of
        // its height; together with the square touched at its top-right corner (fraction 0), the
        // test expects #00FF00.
        touch(picker.findViewById(R.id.colorpicker_hue), 1f / 3);
        touch(picker.findViewById(R.id.colorpicker_satval), 0f);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        TestApp.settle();

        // The colour must be saved on the server's app 1 record and in the local header colour,
        // and both must give the same ARGB value.
        assertEquals("#00FF00", Store.str(store.first("apps", "app_id", 1), "top_bar_color"));
        assertEquals(0xff00ff00, Color.parseColor(AppSharedPreferences.getInstance(landing).getHeaderColor()));
        assertTrue(Admin.dialogTexts().contains("Your app's colour is now #00FF00."));
        // The confirmation dialog is closed first so the drawer can be opened and inspected.
        ShadowDialog.getLatestDialog().dismiss();
        landing.mDrawerLayout.openDrawer(Gravity.LEFT, false);
        TestApp.settle();
        // The entry chosen last (Home, at first) is marked by a bar in the app's colour.
        View bar = row(landing, "Home").findViewById(R.id.side_menu_header_bar_view_v);
        assertEquals(0xff00ff00, ((ColorDrawable) bar.getBackground()).getColor());
    }

    @Test
    public void aColourTheServerRefusesIsNotKept() throws Exception {
        LandingPageActivity landing = Admin.open(TestApp.ADA, "App colour");
        String before = AppSharedPreferences.getInstance(landing).getHeaderColor();
        // Removing app 1 from the store makes the server refuse the update; the header colour read
        // before must stay, and the picker must be closed.
        store.list("apps").remove(store.first("apps", "app_id", 1));
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        touch(picker.findViewById(R.id.colorpicker_hue), 1f / 3);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        TestApp.settle();
        assertEquals(before, AppSharedPreferences.getInstance(landing).getHeaderColor());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theLogoIsUploaded() throws Exception {
        LandingPageActivity landing = Admin.open(TestApp.ADA, "App logo");
        // Choosing a logo starts PhotoChooserActivity for a result; the test replies as that
        // activity would, with an ImagePath extra naming an image file under stubs.
        Intent chooser = shadowOf(landing).getNextStartedActivityForResult().intent;
        assertEquals(PhotoChooserActivity.class.getName(), chooser.getComponent().getClassName());
        shadowOf(landing).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("ImagePath", new File("stubs/server/img/logo.png").getAbsolutePath()));
        TestApp.settle();
        // The uploaded logo is stored as a URL under the stub server's /files/ path.
        assertTrue(Store.str(store.first("apps", "app_id", 1), "mobile_logo").startsWith(CampusStub.start().url() + "/files/"));
        assertTrue(Admin.dialogTexts().contains("Your app has its new logo."));
    }

    @Test
    public void theAppBuilderLinkIsSent() throws Exception {
        LandingPageActivity landing = Admin.open(TestApp.ADA, "App builder");
        // The dialog's send button posts the request, and the stored link carries the signed-in
        // admin's e-mail.
        ShadowDialog.getLatestDialog().findViewById(R.id.sendclickbtn).performClick();
        TestApp.settle();
        JsonObject link = store.list("app_builder_links").get(0);
        assertEquals("ada@northfield.edu", Store.str(link, "email"));
        assertTrue(Admin.dialogTexts().contains("We sent the app builder link to ada@northfield.edu."));
    }

    @Test
    public void plansOpenAndTheAppIsShared() throws Exception {
        LandingPageActivity landing = Admin.open(TestApp.ADA, "Plans");
        assertTrue(Admin.top(landing) instanceof MenuWebviewFragment);
        // Plans opens a web view fragment whose url argument is the stub's terms page with
        // view=plans; that page is then fetched to check that it is the plans text.
        assertEquals(CampusStub.start().url() + "/mobile_ws/v18/terms?view=plans", Admin.top(landing).getArguments().getString("url"));
        assertTrue(TestApp.read(Admin.top(landing).getArguments().getString("url")).contains("Free: up to 500 members."));

        // Back returns to the admin menu, where the share entry is pressed.
        landing.onBackPressed();
        TestApp.settle();
        Admin.press(landing, "Share the app");
        Intent chooser = shadowOf(landing).getNextStartedActivity();
        // What starts is a chooser, and the ACTION_SEND intent it offers travels in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Join Northfield Students on the campus app: " + CampusStub.start().url() + "/join",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void someoneWhoIsNotAnAdminHasNoAdminMenu() throws Exception {
        // Passing null opens App Admin without choosing an entry; a non-admin gets the no-menu
        // text and none of the entries.
        LandingPageActivity landing = Admin.open(TestApp.ALAN, null);
        assertTrue(TestApp.texts(landing).contains(landing.getString(R.string.admin_no_menu)));
        assertFalse(TestApp.texts(landing).contains("App colour"));
    }

    @Test
    public void sectionsThatStartAlikeKeepTheirOwnHeaders() throws Exception {
        // Two extra entries: one under a "Groups" separator, whose name starts with the same
        // letters as the "Grow" header also asserted, and one with no separator key at all.
        store.list("admin_menu").add(JsonParser.parseString("{\"name\": \"Group roles\", \"subtitle\": \"Who runs each group\","
                + " \"icon_url\": \"/img/icon.png\", \"separator\": \"Groups\", \"type\": \"group_roles\", \"url\": \"\"}").getAsJsonObject());
        store.list("admin_menu").add(JsonParser.parseString("{\"name\": \"Help\", \"subtitle\": \"How the admin menu works\","
                + " \"icon_url\": \"/img/icon.png\", \"type\": \"help\", \"url\": \"\"}").getAsJsonObject());
        LandingPageActivity landing = Admin.open(TestApp.ADA, null);
        ListView list = landing.findViewById(R.id.adminmenilistlv);
        // Selecting the last row makes the list bind its bottom rows, so their headers appear in
        // the texts.
        list.setSelection(list.getCount() - 1);
        TestApp.settle();

        List<String> texts = TestApp.texts(landing);
        assertTrue(texts.contains("Grow"));
        assertTrue(texts.contains("Groups"));
        assertTrue(texts.contains("Help"));
    }

    /**
     * A finger put down on a picker view at a fraction of its height (and of its width, for the
     * square the same fraction from the right).
     */
    private static void touch(View view, float fraction) {
        // Only an ACTION_DOWN is sent, with x measured from the right edge: fraction 0.25 on a 400
        // by 200 view lands at x 300, y 50.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                view.getWidth() * (1 - fraction), view.getHeight() * fraction, 0));
    }

    private static View row(LandingPageActivity landing, String name) {
        // Only rows the list has laid out are children, so an entry scrolled out of the drawer is
        // not found.
        ExpandableListView list = landing.findViewById(R.id.navigation_menu_lv_slidermenu);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.text_header_tv);
            if (text != null && name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        // Fails with the entry's name rather than a null reference later.
        throw new AssertionError(name + " is not in the side menu");
    }
}
