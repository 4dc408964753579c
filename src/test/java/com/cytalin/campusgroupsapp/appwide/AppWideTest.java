/*
 * Starts the app as a whole under Robolectric to check jobs that run outside any one screen. These
 * are the UI dictionary fetched at each start and applied to the home page, the crash handler that
 * asks for a log report and ends the process, and the rating prompt shown after sign-in. Tests
 * stage data in the stub store, start or sign in through TestApp, and then read the store's
 * "support" and "ratings" records, the started intents and the shown dialogs. The crash test
 * reinstalls the app handler saved in setUp and blocks System.exit with a security manager.
 */
package com.cytalin.campusgroupsapp.appwide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.activity.ReviewRatingActivity;
import com.cytalin.campusgroupsapp.activity.SendLogs;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import campusstub.CampusStub;
import campusstub.Store;

/**
 * The app-wide jobs: the UI dictionary fetched at the start, the crash report, the
 * app-rating prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class AppWideTest {
    private Thread.UncaughtExceptionHandler appCrashHandler;
    /**
     * Reassigned whenever a test calls TestApp.stub() again, so the assertions read the store of
     * the latest start.
     */
    private CampusStub stub;

    @Before
    public void setUp() {
        // Installed by the app's start (MyApplication), before TestApp takes it away.
        appCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        stub = TestApp.stub();
    }

    /**
     * The server's dictionary gives the home page's write-a-post prompt other wording.
     */
    private void translate(String text) {
        // One en-US entry, keyed by the English text it replaces.
        JsonObject entry = new JsonObject();
        entry.addProperty("lang", "en-US");
        entry.addProperty("key", "Write a new post");
        entry.addProperty("text", text);
        stub.store().add("dictionary", entry);
    }

    @Test
    public void theHomePageShowsTheDictionarysWording() throws Exception {
        translate("Share something with Northfield");
        List<String> texts = TestApp.texts(TestApp.signedIn(TestApp.ADA));
        assertTrue(texts.contains("Share something with Northfield"));
        // The default wording must be replaced, not shown alongside the new one.
        assertFalse(texts.contains("Write a new post"));
    }

    @Test
    public void eachStartReplacesTheDictionaryUnlessItsHostIsUnreachable() throws Exception {
        translate("Share something with Northfield");
        TestApp.signedIn(TestApp.ADA);
        // New wording staged for the next launch; seeing it proves each start fetches the
        // dictionary again.
        stub = TestApp.stub();
        translate("Tell Northfield");
        assertTrue(TestApp.texts(TestApp.launch()).contains("Tell Northfield"));

        stub = TestApp.stub();
        // Points the stub setting at a host that does not answer, so the fetch fails and the
        // wording saved by the previous start must still show.
        System.setProperty(CampusStub.SETTING, "http://127.0.0.1:9");
        try {
            assertTrue(TestApp.texts(TestApp.launch()).contains("Tell Northfield"));
        } finally {
            // Starts the stub again even when the assertion fails.
            CampusStub.start();
        }
    }

    @Test
    public void aCrashIsReportedAndTheAppStartsAgain() throws Exception {
        TestApp.signedIn(TestApp.ADA);
        // An array so the anonymous security manager can record the exit status.
        final int[] exit = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exit[0] = status;
                // Throwing stops the exit, so the handler's System.exit call ends the worker
                // thread and not the test JVM.
                throw new SecurityException("the process ends here");
            }

            // Every other permission check passes, so the rest of the test runs as it would
            // without a manager.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
        // The app's handler must be in place so that the worker thread's exception goes through
        // it.
        Thread.setDefaultUncaughtExceptionHandler(appCrashHandler);
        try {
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            worker.start();
            // join waits until the handler has run and tried to exit.
            worker.join();
        } finally {
            // Both are cleared even on failure, so later tests run without them.
            Thread.setDefaultUncaughtExceptionHandler(null);
            System.setSecurityManager(null);
        }
        // The handler must have asked to exit with status 1.
        assertEquals(1, exit[0]);

        // The next process opens what the crash asked for.
        Application app = RuntimeEnvironment.getApplication();
        Intent sendLog = shadowOf(app).getNextStartedActivity();
        assertEquals("com.mydomain.SEND_LOG", sendLog.getAction());
        // Resolving the action to the activity that handles it makes the intent explicit, so
        // TestApp.start can launch it after the new stub.
        sendLog.setClassName(app, app.getPackageManager().resolveActivity(sendLog, 0).activityInfo.name);
        stub = TestApp.stub();
        Activity screen = TestApp.start(sendLog);

        // The report's description must include the app version line.
        assertReportedOnce(screen, "App version: 207");
    }

    @Test
    public void aLogFileThatCannotBeWrittenIsStillReportedAndTheAppStartsAgain() throws Exception {
        TestApp.remember(TestApp.ADA);
        // A folder stands where the log file goes, so the file can't be written.
        new File(Environment.getExternalStorageDirectory(), "AppData/Logfile.txt").mkdirs();
        Activity screen = TestApp.start(new Intent(RuntimeEnvironment.getApplication(), SendLogs.class));

        // Even with the write failing, one report must arrive carrying the FileNotFoundException
        // text, and the app must start on its landing page.
        assertReportedOnce(screen, "FileNotFoundException");
    }

    /**
     * Ada's one crash report holds the text, and the app has started again on its landing page.
     */
    private void assertReportedOnce(Activity screen, String inDescription) {
        // Exactly one support record, from the user with id 1001, so the crash was reported only
        // once.
        List<JsonObject> reports = stub.store().list("support");
        assertEquals(1, reports.size());
        assertEquals("1001", Store.str(reports.get(0), "student_id"));
        assertTrue(Store.str(reports.get(0), "description").contains(inDescription));
        assertTrue(screen instanceof LandingPageActivity);
    }

    @Test
    public void theRatingPromptSendsTheStarsAndIsNotShownAgain() throws Exception {
        TestApp.signedIn(TestApp.ADA);
        Dialog prompt = prompts().get(0);
        ((RatingBar) prompt.findViewById(R.id.simpleRatingBar)).setRating(4);
        ((EditText) prompt.findViewById(R.id.reviewedit)).setText("Handy for club news");
        // The title follows the rating with one decimal, so 4 stars gives "4.0" in it.
        assertEquals("4.0 Stars to CampusGroups", ((TextView) prompt.findViewById(R.id.titleedit)).getText().toString());
        prompt.findViewById(R.id.sendreviewtv).performClick();
        TestApp.settle();

        JsonObject rating = stub.store().list("ratings").get(0);
        assertEquals("1001", Store.str(rating, "student_id"));
        assertEquals(4, Store.num(rating, "stars"));
        // Sending also starts a chooser wrapping a mail intent whose data holds the support
        // address and whose text is the review.
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@feedback.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Handy for club news", mail.getStringExtra(Intent.EXTRA_TEXT));

        // After a sent rating, a new start must not show the prompt again.
        TestApp.stub();
        TestApp.launch();
        assertTrue(prompts().isEmpty());
    }

    @Test
    public void aCancelledPromptSendsNothingAndComesBackAtTheNextStart() throws Exception {
        TestApp.signedIn(TestApp.ADA);
        // Cancelling closes the prompt and stores no rating; the next start shows it once more.
        prompts().get(0).findViewById(R.id.cancelreviewtv).performClick();
        TestApp.settle();
        assertTrue(prompts().isEmpty());
        assertTrue(stub.store().list("ratings").isEmpty());

        TestApp.stub();
        TestApp.launch();
        assertEquals(1, prompts().size());
    }

    /**
     * The rating prompts on screen.
     */
    private static List<Dialog> prompts() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also lists dialogs shown earlier and since dismissed, so isShowing
            // keeps only those still open.
            if (dialog instanceof ReviewRatingActivity && dialog.isShowing()) {
                shown.add(dialog);
            }
        }
        return shown;
    }
}
