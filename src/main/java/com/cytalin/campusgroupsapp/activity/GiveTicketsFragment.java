/*
 * Shows one event's ticket types so that a count can be picked for each, then registers those
 * tickets for a student. onCreate reads the event, card and student ids from the arguments, builds
 * the whole view and asks an EventsController for the tickets. updateTickets takes that
 * controller, fills the header and the list, and updateTicketNumber moves each count within 0 to
 * its quantity. Each count change rebuilds ticketsInfo and the register button state. A register
 * click sends ticketsInfo with the ids, and the reply is handled by updateGiveTicketsStatus.
 */
package com.cytalin.campusgroupsapp.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.GiveTicketsAdapter;
import com.cytalin.campusgroupsapp.controller.EventsController;
import com.cytalin.campusgroupsapp.model.AddUserOption;
import com.cytalin.campusgroupsapp.model.EventTicket;
import com.cytalin.campusgroupsapp.model.GetTicketsData;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;

public class GiveTicketsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in onCreate, so getInstance returns whichever fragment last ran onCreate, or null before
     * any has.
     */
    private static GiveTicketsFragment instance;
    private Button btRegister;
    private TextView tvEventName;
    private TextView tvEventDate;
    private TextView tvEventTime;
    private TextView tvNoTickets;
    private ListView lvTicketList;
    private View vRootView;
    /**
     * These "" defaults are replaced in onCreate; Bundle.getString returns null for a missing key,
     * so these can end up null.
     */
    private String mEventId = "";
    private GiveTicketsAdapter mAdapter;
    private GetTicketsData mTicketsData;
    private String ticketsInfo = "";
    private String mSwipeId = "";
    private String mStudentId = "";

    public static GiveTicketsFragment getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // getArguments() must be non-null here; the keys "EventId", "cardData" and "StudentId"
        // fill mEventId, mSwipeId and mStudentId.
        mEventId = getArguments().getString("EventId");
        mSwipeId = getArguments().getString("cardData");
        mStudentId = getArguments().getString("StudentId");
        // The view tree is built in onCreate rather than onCreateView, so the view lookups and the
        // ticket request start before the fragment has a view.
        prepareViews();
        mActivity.googleAnalytics("GiveTickets Screen");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returns the view already inflated in prepareViews; the inflater and container passed in
        // are not used.
        return vRootView;
    }

    private void prepareViews() {
        // Inflated with a null parent, because no container exists yet at onCreate time.
        vRootView = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_give_tickets, null);
        tvEventName = vRootView
                .findViewById(R.id.fragment_give_tickets_tv_event_name);
        tvEventDate = vRootView
                .findViewById(R.id.fragment_give_tickets_tv_date);
        tvEventTime = vRootView
                .findViewById(R.id.fragment_give_tickets_tv_time);
        tvNoTickets = vRootView
                .findViewById(R.id.fragment_give_tickets_tv_no_tickets);
        lvTicketList = vRootView
                .findViewById(R.id.fragment_give_tickets_lv_listView);
        btRegister = vRootView
                .findViewById(R.id.fragment_give_tickets_bt_register);

        btRegister.getCompoundDrawables();

        Drawable right = ContextCompat.getDrawable(mActivity,
                R.drawable.right_arrow);
        // SRC_ATOP paints white only where the arrow has pixels, so its shape is kept.
        right.setColorFilter(Color.parseColor("#ffffff"),
                PorterDuff.Mode.SRC_ATOP);
        btRegister.setCompoundDrawablesWithIntrinsicBounds(null, null, right,
                null);
        btRegister.setBackgroundColor(Color.parseColor("#008000"));
        ImageView backiv = vRootView.findViewById(R.id.backiv);
        Drawable backDrawable = null;
        // If the stored header color cannot be parsed or the drawable is missing, the exception is
        // swallowed and the back icon keeps whatever the layout gave it.
        try {
            backDrawable = getResources().getDrawable(R.drawable.barrow);

            backDrawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()),
                    PorterDuff.Mode.SRC_ATOP);
            backiv.setImageDrawable(backDrawable);
        } catch (Exception e) {
        }
        backiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.popFragments();
            }
        });
        prepareActionBar();
        // The tickets are requested before the status bar color and the click listener are set.
        retrieveTickets();

        AppUtility.changeStatusBarColor(mActivity,
                AppSharedPreferences.getInstance(mActivity).getHeaderColor());
        btRegister.setOnClickListener(this);
    }

    private void prepareActionBar() {
    }

    private void retrieveTickets() {
        // The second argument matches the name of the public updateTickets(Object) method, which
        // expects this controller back as its argument.
        EventsController mEventsController = new EventsController(mActivity,
                "updateTickets");
        mEventsController.getTickets(mEventId);
    }

    public void updateTickets(Object obj) {
        // obj must be an EventsController, or the cast throws ClassCastException.
        EventsController mEventsController = (EventsController) obj;
        mTicketsData = mEventsController.mTicketsData;
        // When no data came back, nothing is filled in and the register button keeps the green,
        // enabled state set in prepareViews.
        if (mTicketsData != null) {
            populateTicketsData();
        }

    }

    private void populateTicketsData() {
        tvEventName.setText(mTicketsData.eventName);
        // eventDate is rendered as HTML markup, not as plain text.
        tvEventDate.setText(Html.fromHtml(mTicketsData.eventDate));
        tvEventTime.setText(mTicketsData.eventTime);
        // The adapter gets mTicketsData.tickets, the same list whose entries updateTicketNumber
        // changes before calling notifyDataSetChanged.
        mAdapter = new GiveTicketsAdapter(mActivity, mTicketsData.tickets);
        lvTicketList.setAdapter(mAdapter);
        enableDisableRegisterButton();
    }

    public interface OnAddUserOptionSelectedListener {
        void onOptionSelected(AddUserOption addUserOption,
                              boolean isMemberSelected);
    }

    /**
     * Needs mTicketsData loaded and a valid position. Example: quantity 2 and count 2 with isPlus
     * gives the "No More Tickets Available" toast, and count 0 with a minus gives "Minimum tickets
     * reached".
     */
    public void updateTicketNumber(boolean isPlus, int position) {
        if (isPlus) {
            if (mTicketsData.tickets.get(position).ticketNumber < mTicketsData.tickets.get(position).ticketQuantity) {
                mTicketsData.tickets.get(position).ticketNumber += 1;
                mAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(mActivity, "No More Tickets Available",
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            if (mTicketsData.tickets.get(position).ticketNumber > 0) {
                mTicketsData.tickets.get(position).ticketNumber -= 1;
                mAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(mActivity, "Minimum tickets reached",
                        Toast.LENGTH_SHORT).show();
            }
        }
        // Runs even when the count did not change, so ticketsInfo and the button always match the
        // current counts.
        enableDisableRegisterButton();
    }

    // Builds the "ticket_<id>=<count>" query string and toggles the register button
    private void enableDisableRegisterButton() {
        // Rebuilt from scratch on each call. Example: ids 5, 7 and 9 with counts 2, 0 and 1 give
        // "ticket_5=2&ticket_9=1" and a total of 3.
        ticketsInfo = "";
        long numberOfTickets = 0;
        for (EventTicket ticket : mTicketsData.tickets) {
            numberOfTickets = numberOfTickets + ticket.ticketNumber;
            if (ticket.ticketNumber > 0) {
                // Only entries after the first one get a leading "&".
                if (ticketsInfo.trim().length() > 0) {
                    ticketsInfo += "&ticket_" + ticket.ticketId + "="
                            + ticket.ticketNumber;
                } else {
                    ticketsInfo += "ticket_" + ticket.ticketId + "="
                            + ticket.ticketNumber;
                }
            }
        }
        // The button is enabled only when at least one ticket is picked in any type.
        if (numberOfTickets > 0) {
            btRegister.setBackgroundResource(R.drawable.green_button_background);
            btRegister.setEnabled(true);
        } else {
            btRegister.setBackgroundResource(R.drawable.plus_minus_button_disabled);
            btRegister.setEnabled(false);
        }
    }

    private void registerForTickets() {
        EventsController mEventsController = new EventsController(mActivity,
                "updateGiveTicketsStatus");
        // ticketsInfo holds the value built by the last enableDisableRegisterButton call.
        mEventsController.getRSVPTickets(ticketsInfo, mEventId, mStudentId,
                mSwipeId);
    }

    /**
     * Reports success and closes the screen when the reply carries the event's tickets; an empty
     * reply (nothing registered) is reported as a failure and the screen stays.
     */
    public void updateGiveTicketsStatus(Object obj) {
        // A null mTicketsData on the returned controller counts as failure, and the screen stays
        // open so the user can try again.
        if (((EventsController) obj).mTicketsData == null) {
            Toast.makeText(mActivity, "Registration failed", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(mActivity, "Registered Succesfully", Toast.LENGTH_SHORT)
                .show();
        // On success the screen is popped, returning to the previous fragment.
        mActivity.popFragments();
    }

    @Override
    public void onClick(View v) {
        // Only the register button is given this listener in the shown code.
        switch (v.getId()) {
            case R.id.fragment_give_tickets_bt_register:
                Toast.makeText(mActivity, "Registering....", Toast.LENGTH_SHORT)
                        .show();
                registerForTickets();
                break;
        }
    }
}
