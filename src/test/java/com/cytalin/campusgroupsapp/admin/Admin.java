package com.cytalin.campusgroupsapp.admin;

import android.app.Dialog;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * What the admin tests do beyond TestApp: open an entry of App Admin, the screen on top, the
 * dialog on top and its entries.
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
     * Taps the list row that reads text, without opening what it starts (TestApp.tap).
     */
    static void press(LandingPageActivity landing, String text) {
        android.view.View row = find(landing.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof android.widget.AdapterView)) {
            row = (android.view.View) row.getParent();
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        TestApp.settle();
    }

    private static android.view.View find(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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

    private static void collect(android.view.View view, List<String> texts) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
