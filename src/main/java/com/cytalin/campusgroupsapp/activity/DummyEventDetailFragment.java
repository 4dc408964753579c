/*
 * Inflates a fixed layout and, once the activity exists, asks an EventsController to load the
 * details of one hard-coded event id, passing the callback name "updateEventDetail".
 */
package com.cytalin.campusgroupsapp.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.controller.EventsController;

public class DummyEventDetailFragment extends BaseFragment{
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_login, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		EventsController controller	=	new EventsController(mActivity,"updateEventDetail");
		controller.retrieveEventDetail("300000964");
	}
	
	
}
