package com.cytalin.campusgroupsapp.feed;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

import campusstub.CampusStub;
import campusstub.Store;

/**
 * What the feed tests do on screen beyond TestApp: find a list row by its text and tap a view
 * in it, tap a #tag or a name inside a text, type into a field, pick from a dialog.
 */
final class FeedKit {
    private FeedKit() {
    }

    /**
     * The shown text view whose text contains text.
     */
    static TextView text(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TextView text(Activity activity, String text) {
        TextView view = text(activity.getWindow().getDecorView(), text);
        assertNotNull("\"" + text + "\" is not on screen: " + TestApp.texts(activity), view);
        return view;
    }

    /**
     * Taps the shown text (or the clickable view around it), also inside a list header.
     */
    static void tapText(Activity activity, String text) {
        View view = text(activity, text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        TestApp.settle();
    }

    /**
     * The list row that shows text.
     */
    static View row(Activity activity, String text) {
        View row = text(activity, text);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /**
     * Taps the view id of the list row that shows text.
     */
    static void tapIn(Activity activity, String text, int id) {
        row(activity, text).findViewById(id).performClick();
        TestApp.settle();
    }

    /**
     * Taps the link (a #tag, a name) word inside the shown text that contains it.
     */
    static void tapLink(Activity activity, String word) {
        TextView view = text(activity, word);
        Spanned text = (Spanned) view.getText();
        int at = text.toString().indexOf(word);
        ClickableSpan[] spans = text.getSpans(at, at + word.length(), ClickableSpan.class);
        spans[spans.length - 1].onClick(view);
        TestApp.settle();
    }

    /**
     * Types text into the field id, a key at a time at the cursor, as a keyboard does.
     */
    static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        for (char c : text.toCharArray()) {
            field.getText().insert(Math.max(field.getSelectionStart(), 0), String.valueOf(c));
        }
        TestApp.settle();
    }

    /**
     * Picks item of the dialog list on screen (an options menu).
     */
    static void choose(String item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (item.contentEquals((CharSequence) list.getItemAtPosition(i))) {
                list.performItemClick(list.getChildAt(i), i, i);
                TestApp.settle();
                return;
            }
        }
        throw new AssertionError("no " + item + " in the dialog");
    }

    /**
     * Taps the dialog's button (DialogInterface.BUTTON_POSITIVE...).
     */
    static void press(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(button)
                : ((android.app.AlertDialog) dialog).getButton(button)).performClick();
        TestApp.settle();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static Fragment top(LandingPageActivity landing) {
        return landing.mFragmentStacks.get(landing.mCurrentTab).lastElement();
    }

    /**
     * A record of the stub's data.
     */
    static JsonObject record(String collection, Object id) {
        return CampusStub.start().store().byId(collection, id);
    }

    static Store store() {
        return CampusStub.start().store();
    }
}
