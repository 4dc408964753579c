/*
 * Walks the side menu's campus content screens through Robolectric against the campus stub. Each
 * test opens an entry with TestApp.openMenu, acts through taps, menu items, fake QR codes and
 * permission answers, and then checks the top fragment, texts on screen, started intents or what
 * the stub stored. Pages shown in WebViews are fetched and fed to the WebView's client by Device.
 * The parsed Document that Device returns is what the titles are read from. hasSessionCookie
 * checks that the app has put the stub's session cookie in the shared CookieManager before a page
 * opens. Camera grants come in two ways: directly through onRequestPermissionsResult, or through
 * the activity's own dispatch path in grantCamera.
 */
package com.cytalin.campusgroupsapp.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.budiyev.android.codescanner.CodeScanner;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.AboutAppFragment;
import com.cytalin.campusgroupsapp.activity.EventDetailFragment;
import com.cytalin.campusgroupsapp.activity.GroupDetailFragment;
import com.cytalin.campusgroupsapp.activity.HomeFragment;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.activity.MenuWebviewFragment;
import com.cytalin.campusgroupsapp.activity.PollAnswerFragment;
import com.cytalin.campusgroupsapp.activity.ProfileDetailFragment;
import com.cytalin.campusgroupsapp.activity.QrScannerFragment;
import com.cytalin.campusgroupsapp.activity.WebLinkFragment;
import com.google.gson.JsonObject;

import org.jsoup.nodes.Document;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import campusstub.CampusStub;

/**
 * Campus content from the side menu: maps, custom lists, web pages and PDFs, in-app web links,
 * about the app and demo requests, my QR code and the QR scanner.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {
    /**
     * The stub for this test. Tests add list items to it and read demo requests back from it.
     */
    private CampusStub stub;
    /**
     * The signed-in activity, created anew for each test.
     */
    private LandingPageActivity landing;

    @Before
    public void setUp() throws Exception {
        stub = TestApp.stub();
        landing = TestApp.signedIn(TestApp.ADA);
    }

    private Fragment top() {
        return landing.mFragmentStacks.get(landing.mCurrentTab).peek();
    }

    /**
     * Looks in the top fragment's view, not the whole activity, so the WebView found belongs to
     * the screen just opened.
     */
    private WebView webView(int id) {
        return top().getView().findViewById(id);
    }

    private boolean hasSessionCookie() {
        // null means no cookie at all is set for the stub's URL. Otherwise the cookie string must
        // hold the stub's cookie name followed by "=".
        String cookies = CookieManager.getInstance().getCookie(stub.url());
        return cookies != null && cookies.contains(CampusStub.COOKIE + "=");
    }

    @Test
    public void mapsOpenTheirImageOrTheirWebMap() throws Exception {
        TestApp.openMenu(landing, "CAMPUS", "Maps");
        assertTrue(TestApp.texts(landing).containsAll(List.of("Main campus", "Halls, library and parking", "Campus web map")));

        TestApp.tap(landing, "Main campus");
        assertTrue(TestApp.texts(landing).contains("Main campus"));
        // Device.shows allows time for the map image to arrive before deciding it is missing.
        assertTrue(Device.shows(landing.findViewById(R.id.fragment_map_details_iv_map)));

        Device.back(landing);
        TestApp.tap(landing, "Campus web map");
        assertTrue(top() instanceof MenuWebviewFragment);
        // The web map entry opens in the menu web view, and the title read is the loaded page's
        // own.
        assertEquals("Campus web map", Device.show(webView(R.id.menuwebview)).title());
    }

    @Test
    public void customListIsSearchedAndItsItemsOpen() throws Exception {
        TestApp.openMenu(landing, "CAMPUS", "Exhibitors");
        assertTrue(TestApp.texts(landing).containsAll(List.of("Northfield Bookshop", "Robotics Lab", "Visitor survey")));

        shadowOf(landing).clickMenuItem(R.id.menu_search);
        EditText search = landing.findViewById(R.id.common_searchview_et_search);
        // "zzz" matches nothing and brings up the empty-list text.
        search.setText("zzz");
        TestApp.settle();
        assertTrue(TestApp.texts(landing).contains("No entries yet"));
        // "robot" finds "Robotics Lab", so matching ignores case and accepts part of a word.
        search.setText("robot");
        TestApp.settle();
        assertTrue(TestApp.texts(landing).contains("Robotics Lab"));
        assertFalse(TestApp.texts(landing).contains("Northfield Bookshop"));

        TestApp.tap(landing, "Robotics Lab");
        assertTrue(TestApp.texts(landing).containsAll(List.of("Robotics Lab", "Stand 12, Hall B", "Robots at work all day.")));
    }

    @Test
    public void customListItemsOpenTheirProfileEventGroupOrPoll() throws Exception {
        // Each row is {type, id, name}, added to menu 65, the list shown as Exhibitors.
        String[][] items = {{"profile", "1002", "Alan Turing"}, {"event", "301", "Chess Night"},
                {"group", "42", "Chess Club"}, {"poll", "7", "Best stand"}};
        for (String[] item : items) {
            JsonObject o = new JsonObject();
            o.addProperty("menu_id", 65);
            o.addProperty("type", item[0]);
            o.addProperty("id", item[1]);
            o.addProperty("name", item[2]);
            stub.store().add("list_items", o);
        }
        TestApp.openMenu(landing, "CAMPUS", "Exhibitors");
        // Kept in the same order as items: tapping item i must open screens[i].
        Class<?>[] screens = {ProfileDetailFragment.class, EventDetailFragment.class, GroupDetailFragment.class,
                PollAnswerFragment.class};
        for (int i = 0; i < items.length; i++) {
            TestApp.tap(landing, items[i][2]);
            assertEquals(screens[i], top().getClass());
            // Back returns to the list before the next item is tapped.
            Device.back(landing);
        }
    }

    @Test
    public void customListLoadsItsNextPageAtTheEnd() throws Exception {
        addStands();
        TestApp.openMenu(landing, "CAMPUS", "Exhibitors");
        ListView list = landing.findViewById(R.id.custom_list_lv);
        // The first page holds 20 items.
        assertEquals(20, list.getAdapter().getCount());

        list.setSelection(19);
        TestApp.settle();
        // setSelection by itself signals no scroll state, so the app's listener is fetched by
        // reflection and told the list is idle at its last row. That makes it load the next page.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestApp.settle();
        // Footers are not counted: 20 shown plus 5 more = 25, the 21 stands and the list's 4 own
        // items.
        assertEquals(25, list.getAdapter().getCount() - list.getFooterViewsCount());
    }

    @Test
    public void searchResultsLoadTheirOwnNextPage() throws Exception {
        addStands();
        TestApp.openMenu(landing, "CAMPUS", "Exhibitors");
        // The search is typed before scrolling, so every page loaded afterwards belongs to the
        // search.
        shadowOf(landing).clickMenuItem(R.id.menu_search);
        ((EditText) landing.findViewById(R.id.common_searchview_et_search)).setText("stand");
        TestApp.settle();
        ListView list = landing.findViewById(R.id.custom_list_lv);
        TestApp.scrollToEnd(list);
        // The 24 that mention a stand (all but "Visitor survey"), none of the unfiltered list's next page.
        assertEquals(24, list.getAdapter().getCount() - list.getFooterViewsCount());
    }

    @Test
    public void menuWebPageHasTheSessionAndItsPdfLinkIsDownloadedToTheViewer() throws Exception {
        TestApp.openMenu(landing, "CAMPUS", "Campus Website");
        WebView web = webView(R.id.menuwebview);
        Document page = Device.show(web);
        assertEquals("Exhibitor guide", page.title());
        // The session cookie is already set when the page is shown.
        assertTrue(hasSessionCookie());

        // The link leads to a non-HTML file, so the tap goes to the download listener, and the app
        // then starts the PDF viewer.
        Device.tap(web, page, "Download the guide (PDF)");
        Activity viewer = TestApp.follow(landing);
        // The viewer holds the download id in "downloadID". A missing extra would give 0, and then
        // no request would be found.
        File file = Device.download(viewer.getIntent().getLongExtra("downloadID", 0));
        // ISO-8859-1 turns each byte into one char, so the binary PDF becomes a string without
        // loss. Both its header and its text can then be searched.
        String pdf = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("Hall A: stands 1 to 20."));
        // The viewer hides its progress once the completion broadcast from Device.download has
        // been handled.
        assertEquals(View.GONE, viewer.findViewById(R.id.pdf_view_progress).getVisibility());
    }

    @Test
    public void surveyOfACustomListOpensAsAWebLinkWithTheSession() throws Exception {
        TestApp.openMenu(landing, "CAMPUS", "Exhibitors");
        TestApp.tap(landing, "Visitor survey");
        // A survey item opens as an in-app web link, not as a detail screen.
        assertTrue(top() instanceof WebLinkFragment);
        assertTrue(TestApp.texts(landing).contains("Visitor survey"));
        assertTrue(hasSessionCookie());
        assertEquals("Visitor survey", Device.show(webView(R.id.weblink_wv_page)).title());
    }

    @Test
    public void aboutTheAppWritesAnEmailAndRequestsADemo() throws Exception {
        TestApp.openMenu(landing, "About");
        assertTrue(TestApp.texts(landing).containsAll(List.of("Groups, events and people of your campus in one app.",
                "+1 203 555 0142", "demo@northfield.edu")));
        landing.findViewById(R.id.contacttv).performClick();
        // getNextStartedActivity hands out started intents in order, so the dial intent must be
        // read before the e-mail is tapped.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
        assertEquals("+1 203 555 0142", dial.getData().getSchemeSpecificPart());
        landing.findViewById(R.id.emailtv).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The e-mail tap starts a chooser, and the mail intent inside it carries the address.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("demo@northfield.edu", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        TestApp.tap(landing, "Request a demo");
        ((EditText) landing.findViewById(R.id.nameet)).setText("Kim Lee");
        ((EditText) landing.findViewById(R.id.emailet)).setText("kim@college.edu");
        ((EditText) landing.findViewById(R.id.phoneet)).setText("+44 20 7946 0311");
        TestApp.tap(landing, "Send request");
        // Demo requests start empty in a fresh stub, so index 0 is the one just sent.
        JsonObject request = stub.store().list("demo_requests").get(0);
        assertEquals("kim@college.edu", request.get("email").getAsString());
        assertEquals("+44 20 7946 0311", request.get("phone").getAsString());
        Dialog sent = ShadowDialog.getLatestDialog();
        // The dialog greets the sender by the name typed.
        assertEquals("Thank you, Kim Lee!", ((TextView) sent.findViewById(R.id.requestsenttv)).getText().toString());
        sent.findViewById(R.id.backbtn).performClick();
        TestApp.settle();
        // The dialog's back button leads to the home screen, not back to About.
        assertTrue(top() instanceof HomeFragment);
    }

    @Test
    public void demoRequestNeedsANameAndAnEmail() throws Exception {
        TestApp.openMenu(landing, "About");
        TestApp.tap(landing, "Request a demo");
        ((EditText) landing.findViewById(R.id.emailet)).setText("kim@college.edu");
        TestApp.tap(landing, "Send request");
        assertEquals("Please enter mandatory fields first", ShadowToast.getTextOfLatestToast());
        assertTrue(stub.store().list("demo_requests").isEmpty());

        Device.back(landing);
        // Back from the refused form returns to About.
        assertTrue(top() instanceof AboutAppFragment);
    }

    @Test
    public void myQrCodeIsShownAndAScannedLinkOpensItsPage() throws Exception {
        TestApp.openMenu(landing, "My QR Code");
        assertTrue(Device.shows(landing.findViewById(R.id.qrcodeimageview)));

        TestApp.tap(landing, "Scan QR code");
        // The scanner's camera request uses code 2, and that code is answered directly below.
        assertEquals(2, shadowOf(landing).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        landing.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        TestApp.settle();
        assertTrue(top() instanceof QrScannerFragment);

        CodeScanner.showCode("NF-1001-A");
        TestApp.settle();
        // A code that is no link finds nothing, and the scanner stays open for another try.
        assertEquals("No Results Found", ShadowToast.getTextOfLatestToast());
        assertTrue(top() instanceof QrScannerFragment);

        Device.back(landing);
        TestApp.tap(landing, "Scan QR code");
        // A link to the stub's campus page opens in the menu web view with the page's own title.
        CodeScanner.showCode(stub.url() + "/campus_page?id=welcome");
        TestApp.settle();
        assertTrue(top() instanceof MenuWebviewFragment);
        assertEquals("Welcome desk", Device.show(webView(R.id.menuwebview)).title());
    }

    @Test
    public void scannerAskingForTheCameraScansOnceItIsGranted() throws Exception {
        TestApp.openMenu(landing, "My QR Code");
        TestApp.tap(landing, "Scan QR code");
        // grantCamera answers the request the Scan QR code tap made.
        grantCamera();
        CodeScanner.showCode(stub.url() + "/campus_page?id=welcome");
        TestApp.settle();
        assertTrue(top() instanceof MenuWebviewFragment);

        // The camera is taken back while the page is read; the scanner, shown again, asks for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Device.back(landing);
        assertTrue(top() instanceof QrScannerFragment);
        // The system's dialog covers the screen until the camera is granted.
        ReflectionHelpers.callInstanceMethod(Activity.class, landing, "performPause");
        grantCamera();
        // The resume comes after the grant, in the order a device gives them when the system
        // dialog closes.
        ReflectionHelpers.callInstanceMethod(Activity.class, landing, "performResume",
                ReflectionHelpers.ClassParameter.from(boolean.class, false),
                ReflectionHelpers.ClassParameter.from(String.class, "permission granted"));
        TestApp.settle();

        // A second scan after resuming shows the scanner works again.
        CodeScanner.showCode(stub.url() + "/campus_page?id=welcome");
        TestApp.settle();
        assertTrue(top() instanceof MenuWebviewFragment);
    }

    /** The system's answer to the app's last permission request: the camera granted. */
    private void grantCamera() {
        // The shadow grant comes first, so any check made while the answer is handled finds the
        // camera allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED});
        // Unlike the direct call in myQrCodeIsShownAndAScannedLinkOpensItsPage, this answer goes
        // through Activity's own dispatch with the system's result-intent keys. It takes the same
        // route as a real answer. It needs a request made before it, since the request code is
        // read from the last one.
        ReflectionHelpers.callInstanceMethod(Activity.class, landing, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, shadowOf(landing).getLastRequestedPermission().requestCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, answer));
        TestApp.settle();
    }

    /** 21 exhibitors' stands ("Stand 101" to "Stand 121") in the custom list, a page more than 20. */
    private void addStands() {
        for (int i = 1; i <= 21; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("menu_id", 65);
            // Every name holds "Stand". A search for "stand" matches all 21 stands plus the list's
            // 3 own items that mention one, 24 in all.
            item.addProperty("name", "Stand " + (100 + i));
            item.addProperty("type", "customlist");
            stub.store().add("list_items", item);
        }
    }
}
