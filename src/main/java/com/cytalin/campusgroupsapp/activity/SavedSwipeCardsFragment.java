/*
 * Lists the swiped card numbers kept in preferences under the keys card_0 through card_(n-1),
 * where n comes from getCardCount, and lets the user copy them all or delete them all.
 * prepareViews reads the keys in order into mCardNoList, which the list adapter displays. The menu
 * actions and the dialog buttons all work on that same list, so each list position equals its key
 * index. Copying joins the numbers with newlines into one plain-text clip; deleting removes each
 * card key and the cardcount key, then empties the list and refreshes the adapter.
 */
package com.cytalin.campusgroupsapp.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.SavedSwipedCardsAdapter;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;

import java.util.ArrayList;

public class SavedSwipeCardsFragment extends BaseFragment{

    private ListView lv_SwipedCards;
    private SavedSwipedCardsAdapter mSavedSwipedCardsAdapter;

    /**
     * Backs the adapter and drives both copy and delete; kept in the same order as the card_ keys.
     */
    private ArrayList<String> mCardNoList;

    /**
     * Created anew on each launchHelpDialog call; its button listeners close it through this
     * field.
     */
    private Dialog mDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_savedswipedcards, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        prepareViews();
        prepareToolBar();
    }

    private void prepareViews() {

        lv_SwipedCards = (ListView) getView().findViewById(R.id.lv_savedswipedCards);

        mCardNoList = new ArrayList<>();

        // Keys are read from card_0 up to count minus one; with a count of 3 the list holds
        // card_0, card_1 and card_2, in that order.
        for (int i = 0; i < AppSharedPreferences.getInstance(getActivity()).getCardCount(); i++) {

            mCardNoList.add(AppSharedPreferences.getInstance(getActivity()).getCardNo("card_" + i));

        }
        // An empty list only raises a toast; the adapter is still attached to the empty list so
        // later changes can refresh it.
        if (mCardNoList.size() <= 0) {
            Toast.makeText(getActivity(), "No swiped cards yet", Toast.LENGTH_SHORT).show();
        }

        mSavedSwipedCardsAdapter = new SavedSwipedCardsAdapter(getActivity(), mCardNoList);

        lv_SwipedCards.setAdapter(mSavedSwipedCardsAdapter);

        // The status bar takes the stored header color, matching the back arrow tint in
        // prepareToolBar.
        AppUtility.changeStatusBarColor(mActivity, AppSharedPreferences.getInstance(mActivity).getHeaderColor());

    }

    private void prepareToolBar() {

        Toolbar toolbar;

        toolbar = (Toolbar) getView().findViewById(R.id.toolbar_top);

        mActivity.setSupportActionBar(toolbar);

        // Enabling home-as-up shows the back arrow, which onOptionsItemSelected handles as
        // android.R.id.home.
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ImageButton btnBack = AppUtility.getNavButtonView(toolbar);
        if (btnBack != null) {
            // Tint the back arrow with the header color
            Drawable upArrow = btnBack.getDrawable();
            upArrow.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(upArrow);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Adds the copy and delete items handled in onOptionsItemSelected.
        inflater.inflate(R.menu.savedswipecardsmenu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                mActivity.popFragments();
                return true;

            case R.id.copy_clipboard:
                // Joins with newlines and no trailing newline: [A, B, C] becomes "A\nB\nC", and an
                // empty list copies an empty string.
                String cardListString = "";

                for (int i = 0; i < mCardNoList.size(); i++) {
                    if (i == 0) {
                        cardListString = mCardNoList.get(i);
                    } else {
                        cardListString = cardListString + "\n" + mCardNoList.get(i);
                    }
                }
                copyCardTextToClipBoard(cardListString);
                Toast.makeText(getActivity(), "Copied", Toast.LENGTH_SHORT).show();
                break;

            case R.id.delete_all:
                // Card keys are indexed by list position, so removing card_0 through card_(size-1)
                // removes every key read in prepareViews; the list is cleared only after the loop
                // because the loop bound uses its size.
                for (int i = 0; i < mCardNoList.size(); i++) {
                    AppSharedPreferences.getInstance(getActivity()).removePreferences("card_" + i);
                }
                mCardNoList.clear();
                mSavedSwipedCardsAdapter.notifyDataSetChanged();
                // The cardcount key is removed along with the card keys, so preferences keep no
                // cards and no count.
                AppSharedPreferences.getInstance(getActivity()).removePreferences("cardcount");
                break;
        }

        // Copy and delete break out of the switch and return the superclass result rather than
        // true.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Offers the same copy and delete actions as the menu, in a full-width dialog with a cancel
     * button.
     */
    private void launchHelpDialog() {
        mDialog = new Dialog(getActivity(), R.style.DialogStyle_Base);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_cardslist);

        mDialog.setCanceledOnTouchOutside(true);

        TextView tvCopyClpBrd = (TextView) mDialog.findViewById(R.id.copyclpbrd_tv);
        TextView tvDelete = (TextView) mDialog.findViewById(R.id.delete_tv);
        TextView tvCancel = (TextView) mDialog.findViewById(R.id.cancel_tv);

        tvCopyClpBrd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();

                String cardListString = "";

                for (int i = 0; i < mCardNoList.size(); i++) {
                    if (i == 0) {
                        cardListString = mCardNoList.get(i);
                    } else {
                        cardListString = cardListString + "\n" + mCardNoList.get(i);
                    }
                }
                copyCardTextToClipBoard(cardListString);
            }
        });

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Same deletion as the delete_all menu item: remove the card keys by index, clear
                // the list, refresh the adapter, then remove cardcount.
                for (int i = 0; i < mCardNoList.size(); i++) {
                    AppSharedPreferences.getInstance(getActivity()).removePreferences("card_" + i);
                }
                mCardNoList.clear();
                mSavedSwipedCardsAdapter.notifyDataSetChanged();
                AppSharedPreferences.getInstance(getActivity()).removePreferences("cardcount");
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        // Replaces the true set earlier, so touching outside no longer closes the dialog; only its
        // buttons or the back key do.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.show();
    }

    private void copyCardTextToClipBoard(String cardText) {
        // The clip is labelled cardnumbers, and its text replaces whatever is on the system
        // clipboard.
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("cardnumbers", cardText);
        clipboard.setPrimaryClip(clip);
    }
}
