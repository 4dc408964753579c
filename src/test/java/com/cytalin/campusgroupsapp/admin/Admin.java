package com.cytalin.campusgroupsapp.admin;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * What the admin tests do beyond TestApp: open an entry of App Admin, tap a list row whose
 * screen starts another app, the screen on top, the dialog on top and its entries.
 */
final class Admin {
    private Admin() {
    }

    /**
     * The user's landing page with Administration > App Admin open, then its entry (when given)
     * tapped.
     */
    static LandingPageActivity open(String[] user, String entry) throws Exception {
        LandingPageActivity landing = TestApp.signedIn(user);
        menu(landing, "ADMINISTRATION", "App Admin");
        if (entry != null) {
            TestApp.tap(landing, entry);
        }
        return landing;
    }

    /**
     * Opens side menu entries; the drawer is closed at once after (Robolectric draws no frames
     * for its closing slide).
     */
    static void menu(LandingPageActivity landing, String... names) {
        TestApp.openMenu(landing, names);
        landing.closeNavigationDrawer(false);
        TestApp.settle();
    }

    /**
     * Taps the list row that reads text, leaving what it starts (another app) to be looked at.
     */
    static void press(LandingPageActivity landing, String text) {
        View row = TestApp.find(landing.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        TestApp.settle();
    }

    static Fragment top(LandingPageActivity landing) {
        return landing.mFragmentStacks.get(landing.mCurrentTab).peek();
    }

    /**
     * Taps the entry of the list dialog on top that reads text.
     */
    static void choose(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getListView()
                : ((androidx.appcompat.app.AlertDialog) dialog).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                TestApp.settle();
                return;
            }
        }
        throw new AssertionError("\"" + text + "\" is not in the dialog");
    }

    /**
     * The texts of the dialog on top.
     */
    static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
