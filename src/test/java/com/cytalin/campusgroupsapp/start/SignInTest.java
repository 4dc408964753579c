/*
 * Drives the sign-in screens end to end through the TestApp helpers: launch() opens the start
 * screen, tap() presses a view by its text and returns the activity now showing, texts() lists the
 * visible texts, and settle() is called before reading results. The CampusStub held in the stub
 * field plays the server. Tests seed its store and read it back to check what the app sent, and
 * build expected addresses from its url(). The two private helpers chain these calls:
 * loginScreen() reaches the password sign-in, and login() fills it in and submits.
 */
package com.cytalin.campusgroupsapp.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.AnyWebViewActivity;
import com.cytalin.campusgroupsapp.activity.GroupmentEmailActivity;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.activity.LoginActivity;
import com.cytalin.campusgroupsapp.activity.SwitchAppActivity;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import campusstub.CampusStub;

/**
 * A new user picks the school and one of its apps, logs in with e-mail and password,
 * asks for a password reset and reads the terms.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * The server the app talks to in these tests; aForgottenPasswordGetsAResetLink edits its store
     * beforehand, and the assertions read store() and url() from it.
     */
    private CampusStub stub;

    @Before
    public void setUp() {
        stub = TestApp.stub();
    }

    @Test
    public void pickingASchoolListsItsApps() {
        // "Students" is tapped here as a school entry; on the next screen the same text also names
        // one of that school's apps.
        Activity screen = TestApp.tap(TestApp.launch(), "Students");
        assertTrue(screen instanceof SwitchAppActivity);
        assertTrue(TestApp.texts(screen).containsAll(Arrays.asList("Students", "Alumni")));
    }

    @Test
    public void searchingSchoolsShowsTheMatchesOrSaysNone() {
        Activity picker = TestApp.launch();
        EditText search = picker.findViewById(R.id.searchet);
        // "alum" should keep the Alumni entry and drop the Students one, so the filter matches
        // part of a name.
        search.setText("alum");
        TestApp.settle();
        assertTrue(TestApp.texts(picker).contains("Alumni"));
        assertFalse(TestApp.texts(picker).contains("Students"));

        search.setText("nowhere");
        TestApp.settle();
        assertTrue(TestApp.texts(picker).contains("No schools found"));
    }

    @Test
    public void choosingAnAppOpensItsSignIn() {
        Activity apps = TestApp.tap(TestApp.launch(), "Students");
        // Two taps on "Students": the first picks the school, the second picks its app of the same
        // name.
        assertTrue(TestApp.tap(apps, "Students") instanceof LoginActivity);
        // The alumni app signs in with a code sent by e-mail.
        apps = TestApp.tap(TestApp.launch(), "Alumni");
        assertTrue(TestApp.tap(apps, "Alumni") instanceof GroupmentEmailActivity);
    }

    @Test
    public void loggingInWithEmailAndPasswordOpensTheLandingPage() {
        // TestApp.ALAN is used by position: 0 is the e-mail, 1 the password and 3 the expected
        // student id; 2 is not read here.
        Activity screen = login(loginScreen(), TestApp.ALAN[0], TestApp.ALAN[1]);
        assertTrue(screen instanceof LandingPageActivity);
        assertEquals(TestApp.ALAN[3], AppSharedPreferences.getInstance(screen).getStudentId());
        // This post comes from the stub's data and shows that the landing page loaded content
        // after login.
        assertTrue(TestApp.texts(screen).contains("Who is up for a game at Chess Night? #chess"));
    }

    @Test
    public void aPasswordLoginOpensTheLandingPageAtTheNextStart() {
        login(loginScreen(), TestApp.ALAN[0], TestApp.ALAN[1]);
        // A fresh launch goes straight to the landing page, so the successful login must have been
        // kept across starts.
        assertTrue(TestApp.launch() instanceof LandingPageActivity);
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldIsRefused() {
        Activity screen = login(loginScreen(), TestApp.ALAN[0], "wrong");
        assertTrue(screen instanceof LoginActivity);
        assertEquals("Invalid e-mail or password", ShadowToast.getTextOfLatestToast());
        // A refused login leaves the stored token as an empty string rather than setting one.
        assertEquals("", AppSharedPreferences.getInstance(screen).getLoginToken());

        // The same LoginActivity is reused; login() taps "Guest Login" only while that text shows,
        // so these calls go straight to the fields.
        screen = login(screen, "", "enigma42");
        assertEquals("Please enter your email", ShadowToast.getTextOfLatestToast());
        // A password of one space is refused as empty, so whitespace alone does not count as a
        // password.
        screen = login(screen, TestApp.ALAN[0], " ");
        assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());
        assertTrue(screen instanceof LoginActivity);
    }

    @Test
    public void aForgottenPasswordGetsAResetLink() {
        // An address with a "+" is sent as it is.
        stub.store().first("users", "email", "grace@northfield.edu").addProperty("email", "grace+cg@northfield.edu");
        Activity screen = loginScreen();
        EditText password = screen.findViewById(R.id.activity_login_et_password);
        // Shows the e-mail and password fields, as login() does before filling them.
        TestApp.tap(screen, "Guest Login");
        long now = SystemClock.uptimeMillis();
        // An up event 2 px inside the password field's right edge, at half its height, stands in
        // for a tap on that spot; after it the test expects a "Send reset link" button.
        password.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
                password.getRight() - 2, password.getHeight() / 2f, 0));
        TestApp.settle();
        ((EditText) screen.findViewById(R.id.activity_login_et_email)).setText("grace+cg@northfield.edu");
        TestApp.tap(screen, "Send reset link");
        assertEquals("A link to reset your password has been sent to your email", ShadowToast.getTextOfLatestToast());
        // The stub recorded the reset under the address exactly as typed, with the "+" kept.
        assertEquals("grace+cg@northfield.edu", stub.store().list("password_resets").get(0).get("email").getAsString());

        ((EditText) screen.findViewById(R.id.activity_login_et_email)).setText("nobody@northfield.edu");
        TestApp.tap(screen, "Send reset link");
        // An unknown address gets the generic error toast.
        assertEquals("Oops! Something went wrong", ShadowToast.getTextOfLatestToast());
        // No second reset is recorded for the unknown address, so the count stays at one.
        assertEquals(1, stub.store().list("password_resets").size());
    }

    @Test
    public void theTermsOpenInAWebPage() throws Exception {
        Activity screen = loginScreen();
        TextView terms = screen.findViewById(R.id.tv_t_and_c);
        Spanned text = (Spanned) terms.getText();
        // The loop clicks only the span whose covered text reads "Terms of Service"; any other
        // links in the text are skipped.
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString().equals("Terms of Service")) {
                link.onClick(terms);
            }
        }
        TestApp.settle();
        // follow() gives the activity that the click started from the login screen.
        Activity page = TestApp.follow(screen);
        assertTrue(page instanceof AnyWebViewActivity);
        String url = shadowOf((WebView) page.findViewById(R.id.any_web_view)).getLastLoadedUrl();
        // The expected address is built from the stub's base url, so it holds whatever address the
        // stub runs at.
        assertEquals(stub.url() + "/terms?view=terms", url);
        assertTrue(TestApp.read(url).contains("Terms of use"));
    }

    /**
     * Launch, pick the Students school, then its Students app; choosingAnAppOpensItsSignIn shows
     * this ends on LoginActivity.
     */
    private static Activity loginScreen() {
        return TestApp.tap(TestApp.tap(TestApp.launch(), "Students"), "Students");
    }

    /**
     * Returns whatever activity the Login tap leads to: LandingPageActivity on success, and the
     * same LoginActivity when the input is refused.
     */
    private static Activity login(Activity screen, String email, String password) {
        if (TestApp.texts(screen).contains("Guest Login")) {
            TestApp.tap(screen, "Guest Login");
        }
        ((EditText) screen.findViewById(R.id.activity_login_et_username)).setText(email);
        ((EditText) screen.findViewById(R.id.activity_login_et_password)).setText(password);
        return TestApp.tap(screen, "Login");
    }
}
