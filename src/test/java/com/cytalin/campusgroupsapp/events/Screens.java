package com.cytalin.campusgroupsapp.events;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.calendar.fragment.WeekFragment;
import com.cytalin.campusgroupsapp.constants.AppConstants;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import campusstub.CampusStub;

/**
 * What the events tests share: the events screen opened from the bottom menu, the fragment on
 * top, a list row's buttons, and the texts and buttons of a dialog.
 */
final class Screens {
    private Screens() {
    }

    /**
     * Fresh seed data, and the selected day of a newly started app (the week strip keeps it in
     * static fields, which outlive a test).
     */
    static void reset() {
        TestApp.stub();
        AppConstants.EVENTDATE = null;
        AppConstants.goToDateTime = null;
        AppConstants.pos = -1;
        WeekFragment.selectedDateTime = null;
    }

    /**
     * The user's landing page with the bottom menu's Events screen open.
     */
    static LandingPageActivity events(String[] user) throws Exception {
        LandingPageActivity landing = TestApp.signedIn(user);
        TestApp.tap(landing, "Events");
        return landing;
    }

    static Fragment top(LandingPageActivity landing) {
        return landing.mFragmentStacks.get(landing.mCurrentTab).peek();
    }

    static JsonObject record(String collection, Object id) {
        return CampusStub.start().store().byId(collection, id);
    }

    /**
     * Selects a tab of the screen on top (Robolectric's TabHost does not pass taps on its tabs).
     */
    static void tab(LandingPageActivity landing, int index) {
        ((TabHost) top(landing).getView().findViewById(android.R.id.tabhost)).setCurrentTab(index);
        TestApp.settle();
    }

    /**
     * The view of the given id in the list row that shows text.
     */
    static View inRow(View root, String text, int id) {
        View row = TestApp.find(root, text);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        return row.findViewById(id);
    }

    static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /**
     * Presses a button (DialogInterface.BUTTON_...) of an alert dialog of either kind.
     */
    static void press(Dialog dialog, int which) {
        if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        }
        TestApp.settle();
    }
}
