package com.cytalin.campusgroupsapp.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cytalin.campusgroupsapp.MyGcmListenerService;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.ChatDetailFragment;
import com.cytalin.campusgroupsapp.activity.EventDetailFragment;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.activity.MessagesFragment;
import com.cytalin.campusgroupsapp.activity.NotificationDetailFragment;
import com.cytalin.campusgroupsapp.activity.ProfileDetailFragment;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;

import campusstub.Store;

/**
 * The notification list and push notifications, as Ada (user 1001).
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private Store store;
    private LandingPageActivity landing;

    @Before
    public void setUp() throws Exception {
        store = TestApp.stub().store();
        landing = TestApp.signedIn(TestApp.ADA);
    }

    /** The list, a text notification opened in full, and one deleted. */
    @Test
    public void notificationsListedOpenedAndDeleted() {
        TestApp.openMenu(landing, "Notifications");
        assertTrue(TestApp.texts(landing).contains("Grace Hopper viewed your profile"));
        TestApp.tap(landing, "Library hours");
        assertTrue(top() instanceof NotificationDetailFragment);
        assertTrue(TestApp.texts(landing).contains("The library stays open until midnight during exam weeks."));
        landing.findViewById(R.id.fragment_notification_detail_toolbar_back_iv).performClick();
        TestApp.settle();

        row("Grace Hopper viewed your profile").findViewById(R.id.delete).performClick();
        TestApp.settle();
        assertNull(store.byId("notifications", 904));
        assertFalse(TestApp.texts(landing).contains("Grace Hopper viewed your profile"));
        assertTrue(TestApp.texts(landing).contains("Library hours"));
    }

    /** A chat, a person and an event open their own screens. */
    @Test
    public void notificationsOpenTheirTargets() {
        TestApp.openMenu(landing, "Notifications");
        TestApp.tap(landing, "Alan Turing sent you a message");
        assertTrue(top() instanceof MessagesFragment);
        landing.popFragments();
        TestApp.settle();
        TestApp.tap(landing, "Grace Hopper viewed your profile");
        assertTrue(top() instanceof ProfileDetailFragment);
        assertEquals("1003", top().getArguments().getString("StudentId"));
        landing.popFragments();
        TestApp.settle();
        TestApp.tap(landing, "Chess Night");
        assertTrue(top() instanceof EventDetailFragment);
    }

    /** A pull to refresh shows what came since; scrolling to the end loads the next page;
     * a refresh after that starts again from the first page and pages on; so does a delete. */
    @Test
    public void listRefreshesAndPages() throws Exception {
        openOnAPageOfReminders();
        notification("Your ticket is ready", Store.now());
        refresh();
        TestApp.settle();
        ListView list = landing.findViewById(R.id.fragment_messages_lv_notifications);
        assertEquals(20, list.getAdapter().getCount());
        assertTrue(TestApp.texts(landing).contains("Your ticket is ready"));

        pageOn(list);
        TestApp.settle();
        assertEquals(26, list.getAdapter().getCount() - list.getFooterViewsCount());
        refresh();
        TestApp.settle();
        assertEquals(20, list.getAdapter().getCount() - list.getFooterViewsCount());
        pageOn(list);
        TestApp.settle();
        assertEquals(26, list.getAdapter().getCount() - list.getFooterViewsCount());
        // A delete after paging lists the first page again, without the deleted one.
        list.setSelection(0);
        TestApp.settle();
        row("Your ticket is ready").findViewById(R.id.delete).performClick();
        TestApp.settle();
        assertEquals(20, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertFalse(TestApp.texts(landing).contains("Your ticket is ready"));
    }

    /** A refresh while the next page is still loading shows the first page, without the footer. */
    @Test
    public void refreshWhileAPageLoadsShowsTheFirstPage() throws Exception {
        openOnAPageOfReminders();
        ListView list = landing.findViewById(R.id.fragment_messages_lv_notifications);
        pageOn(list);
        refresh();
        TestApp.settle();
        assertEquals(20, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals(0, list.getFooterViewsCount());
    }

    /** Back from a notification after paging shows the list again. */
    @Test
    public void backAfterPagingShowsTheList() throws Exception {
        openOnAPageOfReminders();
        ListView list = landing.findViewById(R.id.fragment_messages_lv_notifications);
        pageOn(list);
        TestApp.settle();
        TestApp.tap(landing, "Library hours");
        landing.findViewById(R.id.fragment_notification_detail_toolbar_back_iv).performClick();
        TestApp.settle();
        assertTrue(TestApp.texts(landing).contains("Library hours"));

        list = landing.findViewById(R.id.fragment_messages_lv_notifications);
        pageOn(list);
        TestApp.settle();
        assertEquals(25, list.getAdapter().getCount() - list.getFooterViewsCount());
    }

    /** A push while the app is open shows a banner; a tap on it opens the chat. */
    @Test
    public void pushWhileOpenShowsABannerThatOpensTheChat() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(landing, LandingPageActivity.class);
        shadowOf((ActivityManager) landing.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        push();
        shadowOf(Looper.getMainLooper()).idle();

        View banner = landing.findViewById(R.id.landing_notification_ll);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Alan Turing", ((TextView) banner.findViewById(R.id.landing_notification_tv_name)).getText().toString());
        banner.performClick();
        TestApp.settle();
        assertTrue(top() instanceof ChatDetailFragment);
        assertTrue(TestApp.texts(landing).contains("Yes, see you there!"));
    }

    /** A push while the app is closed posts a notification; tapping it opens the chat. */
    @Test
    public void pushWhileClosedPostsANotificationThatOpensTheChat() {
        push();
        NotificationManager manager = (NotificationManager) landing.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Are you coming?", shadowOf(notification).getContentText().toString());

        landing = (LandingPageActivity) TestApp.start(shadowOf(notification.contentIntent).getSavedIntent());
        TestApp.settle();
        assertTrue(top() instanceof ChatDetailFragment);
        assertTrue(TestApp.texts(landing).contains("Yes, see you there!"));
    }

    private Fragment top() {
        return landing.mFragmentStacks.get(landing.mCurrentTab).lastElement();
    }

    /** Firebase hands the service a data message from Alan about chat 601. */
    private void push() {
        MyGcmListenerService service = Robolectric.setupService(MyGcmListenerService.class);
        service.onMessageReceived(new RemoteMessage.Builder("campus@fcm.googleapis.com")
                .addData("message", "Are you coming?").addData("type", "chat").addData("typeId", "601")
                .addData("sender_name", "Alan Turing").addData("sender_photo_url", "").build());
    }

    private void notification(String title, String date) {
        JsonObject n = new JsonObject();
        n.addProperty("student_id", 1001);
        n.addProperty("type", "text");
        n.addProperty("title", title);
        n.addProperty("message", title);
        n.addProperty("date", date.replace("{day-9}", java.time.LocalDate.now().minusDays(9).toString()));
        store.add("notifications", n);
    }

    private View row(String text) {
        ListView list = landing.findViewById(R.id.fragment_messages_lv_notifications);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView message = list.getChildAt(i).findViewById(R.id.notification_list_item_tv_message);
            if (message != null && message.getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " is not listed: " + TestApp.texts(landing));
    }

    /** Twenty reminders, a first page's worth, with the Notifications screen open on them. */
    private void openOnAPageOfReminders() {
        for (int i = 0; i < 20; i++) {
            notification("Reminder " + i, "{day-9} 08:00");
        }
        TestApp.openMenu(landing, "Notifications");
    }

    /** What a pull to refresh calls. */
    private void refresh() throws Exception {
        TestApp.pullToRefresh(landing.findViewById(R.id.fragment_chat_srl_container));
    }

    /** What a scroll to the end of the first page's 20 rows calls: the list asks for the next page. */
    private static void pageOn(ListView list) throws Exception {
        AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) field(list, AbsListView.class, "mOnScrollListener");
        scroll.onScroll(list, 0, 20, 20);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The listener a swipe or a scroll would call (the views keep it to themselves). */
    private static Object field(Object view, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(view);
    }
}
