package com.cytalin.campusgroupsapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.activity.SplashActivity;
import com.cytalin.campusgroupsapp.database.AppDatabase;
import com.cytalin.campusgroupsapp.model.MobileAppList;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.Navigator;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import campusstub.CampusStub;

/**
 * Drives the app the way a user would, against the stub campus web service: starts the stub
 * with fresh data, launches activities and follows the ones they start, lets the app's
 * requests and posted work finish, reads what the screens show and taps on it.
 */
public final class TestApp {
    /**
     * Seed users of stubs/server/data.json (e-mail, password, login token).
     */
    public static final String[] ADA = {"ada@northfield.edu", "engine42", "t1001-5f2c9a", "1001"};
    public static final String[] ALAN = {"alan@northfield.edu", "enigma42", "t1002-8b31d7", "1002"};

    private TestApp() {
    }

    /**
     * The stub, reset to its seed data; AsyncTasks run their work on the thread that starts
     * them, so a request is answered before its task returns. The app's preferences start
     * empty (AppSharedPreferences keeps the preferences object of the first test otherwise).
     */
    public static CampusStub stub() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The app's singletons outlive a test: drop the ones that keep its context and state.
        ReflectionHelpers.setStaticField(AppSharedPreferences.class, "instance", null);
        ReflectionHelpers.setStaticField(AppDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(LandingPageActivity.class, "instance", null);
        ReflectionHelpers.setStaticField(Navigator.class, "instance", null);
        // The app's crash handler (MyApplication) ends the process: a stray error on another
        // thread must not end the tests' JVM.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // The file provider keeps the folders of the first test's device (paths of that test).
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        return CampusStub.start().reset();
    }

    /**
     * Starts the manifest's launcher activity and follows the screens it opens.
     */
    public static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    /**
     * A returning user of app 1: the app's values as choosing it stores them, a saved login,
     * then the launcher; returns the landing page it opens.
     */
    public static LandingPageActivity signedIn(String[] user) throws Exception {
        return signedIn(user, 1);
    }

    /**
     * A returning user of the given app (app_id of the seed).
     */
    public static LandingPageActivity signedIn(String[] user, int app) throws Exception {
        remember(user, app);
        return (LandingPageActivity) launch();
    }

    /**
     * What the app keeps between runs for a returning user of app 1: the app's values as
     * choosing it stores them and a saved login.
     */
    public static void remember(String[] user) throws Exception {
        remember(user, 1);
    }

    private static void remember(String[] user, int app) throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).get();
        String json = read(CampusStub.start().url() + "/mobile_ws/v18/mobile_apps?app_code=yale&app_id=" + app);
        List<MobileAppList> apps = new Gson().fromJson(json, new TypeToken<List<MobileAppList>>() {
        }.getType());
        AppUtility.saveMobileAppValues(splash, apps, 0);
        AppSharedPreferences.getInstance(splash).setLandlingPage(apps.get(0).getLandingPage());
        AppSharedPreferences.getInstance(splash).setLoginToken(user[2]);
        AppSharedPreferences.getInstance(splash).setStudentId(user[3]);
        AppSharedPreferences.getInstance(splash).setIsAppSelected(true);
    }

    /**
     * Creates, starts and shows the activity of the intent, then follows what it starts.
     */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            return follow(activity);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens the activities started since the last look, in turn; returns the last one shown
     * (or the given one when none was started). What the system would show (a permission
     * request, a chooser, another app) is passed over.
     */
    public static Activity follow(Activity current) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null && next.getComponent() == null) {
            return follow(current);
        }
        return next == null ? current : start(next);
    }

    /**
     * A post by Grace in the stub's data, older than the seed's (it sorts after them).
     */
    public static void addPost(int id, String content) {
        JsonObject post = new JsonObject();
        post.addProperty("id", id);
        post.addProperty("writer", 1003);
        post.addProperty("date", "2001-01-01 10:00");
        post.addProperty("content", content);
        CampusStub.start().store().add("posts", post);
    }

    /**
     * Eight posts older than the seed's ("Old notice 0" to "Old notice 7"), so the home feed has a
     * second page.
     */
    public static void addOldPosts() {
        for (int i = 0; i < 8; i++) {
            addPost(600 + i, "Old notice " + i);
        }
    }

    /**
     * A user in the stub's data with only an id and a name.
     */
    public static JsonObject addUser(int id, String firstName, String lastName) {
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("first_name", firstName);
        user.addProperty("last_name", lastName);
        return CampusStub.start().store().add("users", user);
    }

    /**
     * The user's registration to the event for one ticket, not checked in.
     */
    public static void register(JsonObject event, int id, int studentId) {
        JsonObject registration = new JsonObject();
        registration.addProperty("id", id);
        registration.addProperty("student_id", studentId);
        registration.addProperty("ticket_id", 1);
        registration.addProperty("quantity", 1);
        registration.addProperty("checkin", 0);
        event.getAsJsonArray("registrations").add(registration);
    }

    /**
     * Scrolls the list to its last row and lets it come to rest, as a finger would: the list's
     * scroll listener (which pages) hears the idle state.
     */
    public static void scrollToEnd(AbsListView list) {
        list.setSelection(list.getCount() - 1);
        settle();
        ReflectionHelpers.<AbsListView.OnScrollListener>getField(list, "mOnScrollListener")
                .onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
    }

    /**
     * Pulls the swipe-to-refresh layout down: its listener hears the refresh.
     */
    public static void pullToRefresh(View layout) {
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
    }

    /**
     * Lets the app finish what it started: posted work (also delayed by up to a few seconds),
     * and the replies of requests on other threads (Volley, image loading).
     */
    public static void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        int quiet = 0;
        for (int round = 0; round < 400 && quiet < 4; round++) {
            boolean busy = !main.isIdle() || volleyBusy();
            main.idle();
            Duration next = main.getNextScheduledTaskTime();
            long wait = next.toMillis() - android.os.SystemClock.uptimeMillis();
            if (!next.isZero() && wait <= 3000) {
                main.idleFor(Duration.ofMillis(Math.max(wait, 1)));
                busy = true;
            }
            try {
                Thread.sleep(busy ? 2 : 15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            quiet = busy ? 0 : quiet + 1;
        }
    }

    /**
     * Whether a Volley dispatcher is at work (starting, or taking a request through the cache or
     * the network); an idle one waits for the next request.
     */
    private static boolean volleyBusy() {
        Thread[] threads = new Thread[Thread.activeCount() + 8];
        for (int i = Thread.enumerate(threads) - 1; i >= 0; i--) {
            if ((threads[i] instanceof NetworkDispatcher || threads[i] instanceof CacheDispatcher)
                    && threads[i].getState() != Thread.State.WAITING) {
                return true;
            }
        }
        return false;
    }

    /**
     * The texts the activity shows, in screen order.
     */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Taps the shown view that reads text exactly, as a finger would: the nearest clickable view
     * around it takes the tap, else the list row it is in. Then follows the activities it starts.
     */
    public static Activity tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("\"" + text + "\" is not on screen: " + texts(activity));
        }
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View
                && !(target.getParent() instanceof AdapterView)) {
            target = (View) target.getParent();
        }
        if (target.isClickable() || !(target.getParent() instanceof AdapterView)) {
            target.performClick();
        } else if (target.getParent() instanceof ExpandableListView) {
            ExpandableListView list = (ExpandableListView) target.getParent();
            list.performItemClick(target, list.getPositionForView(target), 0);
        } else {
            AdapterView<?> list = (AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
        }
        settle();
        return follow(activity);
    }

    /**
     * The shown view under view that reads text exactly, or null.
     */
    public static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Opens the side drawer's entry named name (a section is opened first when given).
     */
    public static void openMenu(LandingPageActivity landing, String... names) {
        landing.mDrawerLayout.openDrawer(android.view.Gravity.LEFT, false);
        settle();
        for (String name : names) {
            tap(landing, name);
        }
    }

    public static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
