/*
 * Shows an event's dress code details as a list. On the first onCreate the view is built and an
 * EventsController fetch is started with the callback name updateEventDressDetails. That method
 * receives the controller, reads its mEventDressCodes list and shows the list, an empty-state
 * text, or a no-network panel with retry.
 */
package com.cytalin.campusgroupsapp.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.EventDetailsAdapter;
import com.cytalin.campusgroupsapp.controller.EventsController;
import com.cytalin.campusgroupsapp.model.EventDressCode;

import java.util.ArrayList;

public class EventDressDetailsFragment extends BaseFragment {

	private View vRootView;
	private ListView lvDetails;
	private LinearLayout llLoading;
	private ArrayList<EventDressCode> mEventDressCodes;
	private String mEventId;
	private TextView tvNoDetails, tvTitle;
	/**
	 * Set after the first prepareViews, so a repeated onCreate on the same instance reuses the
	 * view and does not fetch again. The toolbar is still set up every time.
	 */
	private boolean isInitialized;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		if (!isInitialized) {
			prepareViews();
			isInitialized = true;
		}
		prepareToolBar();

		mActivity.googleAnalytics("EventDressDetailsFragment Screen");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return vRootView;
	}

	private void prepareViews() {
		vRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_dress_detail, null);
		lvDetails = (ListView) vRootView.findViewById(R.id.fragment_dress_detail_lv_details);
		llLoading = (LinearLayout) vRootView.findViewById(R.id.fragment_dress_detail_ll_loading_details);
		tvNoDetails = (TextView) vRootView.findViewById(R.id.fragment_dress_detail_tv_no_details);

		// Read only inside prepareViews, so it is taken once and must be in the arguments.
		mEventId = getArguments().getString("EventId");

		retrieveEventDressDetails();

	}

	private void prepareToolBar() {
		Toolbar toolBar = (Toolbar) vRootView.findViewById(R.id.toolbar_top);
		TextView toolBarTitle = (TextView) toolBar.findViewById(R.id.simple_toolbar_tv_title);
		toolBarTitle.setText(R.string.title_event_detail);
		mActivity.setSupportActionBar(toolBar);
		mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
			case android.R.id.home:
				mActivity.popFragments();
				return true;
			default:
				break;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	private void retrieveEventDressDetails() {
		// mActivity.internetAvailable is passed as it stands at each call, including calls made by
		// retry.
		new EventsController(mActivity, "updateEventDressDetails").retrieveEventDressDetails(mEventId, mActivity.internetAvailable);
	}

	public void updateEventDressDetails(Object response) {

		EventsController controller = (EventsController) response;
		mEventDressCodes = controller.mEventDressCodes;
		// The loading view is hidden first, because all three outcomes below replace it.
		llLoading.setVisibility(View.GONE);
		// A null list means no data came back, so the no-network panel and retry button show. A
		// non-null but empty list shows the no-details text instead.
		if (mEventDressCodes != null) {
			((RelativeLayout) vRootView.findViewById(R.id.nonetwork_rl)).setVisibility(View.GONE);
			if (mEventDressCodes.size() > 0) {
				tvNoDetails.setVisibility(View.GONE);
				populateEventDressDetails();
			} else
				tvNoDetails.setVisibility(View.VISIBLE);
		} else {
			((RelativeLayout) vRootView.findViewById(R.id.nonetwork_rl)).setVisibility(View.VISIBLE);
			tvNoDetails.setVisibility(View.GONE);
			((Button) vRootView.findViewById(R.id.retry_btn)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Retry runs the same fetch, so its result comes back through this method
					// again.
					retrieveEventDressDetails();
				}
			});
		}
	}

	private void populateEventDressDetails() {
		// A new adapter is built on each successful update, wrapping the list just received.
		EventDetailsAdapter adapter = new EventDetailsAdapter(mActivity, mEventDressCodes);
		lvDetails.setAdapter(adapter);
	}
}
