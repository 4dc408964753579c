package com.cytalin.campusgroupsapp.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.budiyev.android.codescanner.CodeScanner;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.AddFullNameGroupmentActivity;
import com.cytalin.campusgroupsapp.activity.GroupmentEmailActivity;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.activity.OtpConfirmationActivity;
import com.cytalin.campusgroupsapp.activity.SchoolMapActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import campusstub.CampusStub;
import campusstub.Store;

/**
 * Signing in other ways than with a password, from the app's start: the institution's single
 * sign-on, an e-mailed code or an app's passphrase (a name given the first time), a school's QR
 * code, and the schools' map.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private CampusStub stub;

    @Before
    public void setUp() {
        stub = TestApp.stub();
    }

    @Test
    public void ssoSignsInOnTheInstitutionsPage() throws Exception {
        Activity sso = TestApp.tap(openApp("Students"), "Northfield SSO");
        // The web view is the browser: it shows the sign-in page the app loaded, the user sends
        // the form, and the page goes on to the address with the access token.
        WebView web = sso.findViewById(R.id.ssologinwebiew);
        String page = read(shadowOf(web).getLastLoadedUrl() + "&email=alan%40northfield.edu&password=enigma42");
        Matcher next = Pattern.compile("url=([^\"]+)\"").matcher(page);
        assertTrue(page, next.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next.group(1));
        Activity landing = TestApp.follow(sso);
        // SsoLoginActivity asks for the app with Volley, on a thread of its own: wait for the reply.
        for (int i = 0; i < 200 && !(landing instanceof LandingPageActivity); i++) {
            Thread.sleep(20);
            TestApp.settle();
            landing = TestApp.follow(landing);
        }
        assertTrue(landing instanceof LandingPageActivity);
        assertEquals("Alan Turing", name(landing));
    }

    @Test
    public void emailedCodeSignsInAReturningUser() {
        Activity email = openApp("Alumni");
        Activity otp = sendEmail(email, "ada@northfield.edu");
        assertTrue(TestApp.texts(otp).contains("Great! We emailed you a code at ada@northfield.edu"));
        Activity landing = enterCode(otp, lastCode().get("code").getAsString());
        assertTrue(landing instanceof LandingPageActivity);
        assertEquals("Ada Lovelace", name(landing));
    }

    @Test
    public void emptyEmailAndWrongCodeAreRefused() {
        Activity email = openApp("Alumni");
        assertEquals(email, sendEmail(email, ""));
        assertEquals("Please enter email.", ShadowToast.getTextOfLatestToast());
        Activity otp = sendEmail(email, "ada@northfield.edu");
        String code = lastCode().get("code").getAsString();
        assertEquals(otp, enterCode(otp, code.equals("000000") ? "111111" : "000000"));
        assertEquals("invalid code", ShadowToast.getTextOfLatestToast());
        assertTrue(enterCode(otp, code) instanceof LandingPageActivity);
    }

    @Test
    public void schoolsQrCodeLeadsToPassphraseAndNameTheFirstTime() {
        Activity picker = TestApp.launch();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(picker.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        picker.findViewById(R.id.qrcodeiv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.qrcodescanbtn).performClick();
        CodeScanner.showCode("LAKEVIEW");
        TestApp.settle();
        Activity email = TestApp.follow(picker);
        assertTrue(email instanceof GroupmentEmailActivity);
        assertTrue(TestApp.texts(email).contains("Welcome to Lakeview College!\nEnter your email to continue."));
        Activity otp = sendEmail(email, "mary@lakeview.edu");
        assertTrue(TestApp.texts(otp).contains("Please enter the passphrase of Lakeview Community"));
        Activity fullName = enterCode(otp, "lighthouse");
        assertTrue(fullName instanceof AddFullNameGroupmentActivity);
        ((EditText) fullName.findViewById(R.id.activity_groupment_login_et_email)).setText("Mary Somerville");
        Activity landing = TestApp.tap(fullName, "Next");
        assertTrue(landing instanceof LandingPageActivity);
        assertEquals("Mary Somerville", name(landing));
        JsonObject mary = stub.store().first("users", "email", "mary@lakeview.edu");
        assertEquals("Somerville", Store.str(mary, "last_name"));
    }

    @Test
    public void schoolsMapOpensFromThePickerAndGoesBackToTheList() {
        Activity picker = TestApp.launch();
        // The picker keeps its toolbar (and the map button in it) hidden; the button's own
        // handler is what opens the map.
        picker.findViewById(R.id.school_toolbar_tv_map).performClick();
        Activity map = TestApp.follow(picker);
        assertTrue(map instanceof SchoolMapActivity);
        TestApp.tap(map, "LIST");
        assertTrue(map.isFinishing());
    }

    /**
     * The school picker's app whose row reads section, then the same app on the list of the
     * school's apps: the login screen or the e-mail screen.
     */
    static Activity openApp(String section) {
        return TestApp.tap(TestApp.tap(TestApp.launch(), section), section);
    }

    static Activity sendEmail(Activity email, String address) {
        ((EditText) email.findViewById(R.id.activity_groupment_login_et_email)).setText(address);
        return TestApp.tap(email, "Next");
    }

    static Activity enterCode(Activity otp, String code) {
        ((EditText) otp.findViewById(R.id.activity_groupment_confirmation_code)).setText(code);
        return TestApp.tap(otp, "Next");
    }

    static JsonObject lastCode() {
        List<JsonObject> codes = CampusStub.start().store().list("login_codes");
        return codes.get(codes.size() - 1);
    }

    /**
     * The user's name at the top of the side menu.
     */
    static String name(Activity landing) {
        return ((TextView) landing.findViewById(R.id.navigation_menu_tv_name)).getText().toString();
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
