package com.cytalin.campusgroupsapp.people;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/**
 * What the people tests do on screen beyond TestApp: the screen on top of the current tab, its
 * tabs, the dialog on top, and a list scrolled to its end.
 */
final class Screens {
    private Screens() {
    }

    /**
     * Opens a side menu entry (TestApp.openMenu); the drawer's closing slide only moves as frames
     * are drawn, which Robolectric doesn't draw, so it is closed at once after.
     */
    static void menu(LandingPageActivity landing, String... names) {
        TestApp.openMenu(landing, names);
        landing.closeNavigationDrawer(false);
        TestApp.settle();
    }

    static Fragment top(LandingPageActivity landing) {
        return landing.mFragmentStacks.get(landing.mCurrentTab).peek();
    }

    /**
     * Picks a tab of the screen on top (Robolectric's TabHost keeps its tabs but not their
     * clicks).
     */
    static void tab(LandingPageActivity landing, String tag) {
        ((TabHost) top(landing).getView().findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        TestApp.settle();
    }

    /**
     * Taps the entry (of a list dialog) or the button of the dialog on top that reads text.
     */
    static void choose(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getListView()
                : dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView() : null;
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                TestApp.settle();
                return;
            }
        }
        View view = TestApp.find(dialog.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("\"" + text + "\" is not in the dialog");
        }
        view.performClick();
        TestApp.settle();
    }

    /**
     * A fling that ends with the list's last row in view.
     */
    static void scrollToEnd(AbsListView list) throws Exception {
        list.setSelection(list.getCount() - 1);
        TestApp.settle();
        Method report = AbsListView.class.getDeclaredMethod("reportScrollStateChange", int.class);
        report.setAccessible(true);
        report.invoke(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        report.invoke(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestApp.settle();
    }

    /**
     * The drawable resource an image view shows.
     */
    static int image(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }
}
