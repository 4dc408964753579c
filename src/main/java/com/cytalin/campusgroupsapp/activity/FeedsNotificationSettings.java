/*
 * Shows feed notification settings as one toggle row per campus feed and group feed, and saves the
 * user's choices. onCreate builds the views and toolbar, then asks a FeedsController for the
 * settings, and notificationSettings builds the rows from the controller it is handed. The
 * activeIds and inActiveIds lists are the shared state: rows and toggle listeners add and remove
 * feed ids, and updateSettingsIds turns both lists into comma-separated strings. Tapping Done
 * sends those two strings to saveNotiSettings.
 */
package com.cytalin.campusgroupsapp.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.controller.FeedsController;
import com.cytalin.campusgroupsapp.customview.ProgressWheel;
import com.cytalin.campusgroupsapp.database.AppDatabase;
import com.cytalin.campusgroupsapp.model.FeedsSettings;
import com.cytalin.campusgroupsapp.model.NotificationSettings;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;

import java.util.ArrayList;

public class FeedsNotificationSettings extends BaseFragment {

	/**
	 * Loading row, hidden once settings arrive; it stays visible if they never do.
	 */
	private LinearLayout llLoadingNotfications;
	private View vRootView;
	/**
	 * Ids of switched-off feeds; each listener moves an id between this list and activeIds.
	 */
	private ArrayList<String> inActiveIds;
	private ArrayList<String> activeIds;
	/**
	 * Comma-joined forms of the two id lists, sent when Done is tapped; they are rebuilt by
	 * updateSettingsIds.
	 */
	private String activeValues;
	private String inActiveValues;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		mActivity.setStatusBarColor(Color.TRANSPARENT);
		// Must run first: prepareToolBar and notificationSettings read vRootView and the id lists
		// that this call creates.
		prepareViews();
		prepareToolBar();
		AppUtility.changeStatusBarColor(mActivity,
				AppSharedPreferences.getInstance(mActivity).getHeaderColor());
		AppUtility.controlKeyboard(mActivity, false);
		fetchNotificationsSettings();
		mActivity.googleAnalytics("Notification settings Screen");	}

	/**
	 * To Fetch Notifications Settings.
	 */
	private void fetchNotificationsSettings() {
		// The name passed matches the notificationSettings method below, and
		// saveNotificationSettings matches the save call on Done.
		FeedsController controller = new FeedsController(mActivity, "notificationSettings");
		controller.getNotiSettings();
	}
	
	/**
	 * To populate NotificationSettings
	 * 
	 * @param input controller holding the fetched settings
	 * 
	 */
	public void notificationSettings(Object input){
		// The input must be a FeedsController, or the cast throws ClassCastException.
		FeedsController controller = (FeedsController) input;
		final NotificationSettings mNotificationSettings= controller.mNotificationSettings;
		LinearLayout notficationslayout=(LinearLayout)vRootView.findViewById(R.id.notficationslayout);
		// With null settings the loading row stays up and no rows are added.
		if (mNotificationSettings != null) {
			llLoadingNotfications.setVisibility(View.GONE);
			LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if(mNotificationSettings.getCampus_feeds()!=null){
			for (int i = 0; i <mNotificationSettings.getCampus_feeds().size(); i++) {
				View view = inflater.inflate(R.layout.row_feedssettingsview, null);
				TextView notfiheadertv=(TextView)view.findViewById(R.id.notfiheadertv);
				TextView itemnametv=(TextView)view.findViewById(R.id.itemnametv);
				ToggleButton togglesetting=(ToggleButton)view.findViewById(R.id.togglesetting);
				LinearLayout childviewll=(LinearLayout)view.findViewById(R.id.childviewll);
				// Only the first row of a section shows its label: with three campus feeds, row 0
				// shows it and rows 1 and 2 hide it.
				if(i==0){
					notfiheadertv.setText(mNotificationSettings.getCampus_feeds_label());
				}else{
					notfiheadertv.setVisibility(View.GONE);
				}
				// The feed id becomes the toggle's view id, so the listener can read the feed back
				// from getId(); a non-numeric id throws NumberFormatException.
				togglesetting.setId(Integer.parseInt(mNotificationSettings.getCampus_feeds().get(i).getId()));
				itemnametv.setText(mNotificationSettings.getCampus_feeds().get(i).getName());
				// Only a value of 1 counts as on; any other value puts the id in the inactive
				// list.
				if((mNotificationSettings.getCampus_feeds().get(i).getActive())==1){
					togglesetting.setChecked(true);
					activeIds.add(mNotificationSettings.getCampus_feeds().get(i).getId());
				}else{
					togglesetting.setChecked(false);
					inActiveIds.add(mNotificationSettings.getCampus_feeds().get(i).getId());
				}
				// Rebuilt after every row, so the strings cover all rows added so far even if the
				// user changes nothing.
				updateSettingsIds();
				// The listener is attached after setChecked, so setting the first state does not
				// fire it or add the id twice.
				togglesetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(isChecked){
							activeIds.add(String.valueOf(buttonView.getId()));
							// remove(Object) drops only the first matching string; the id may not
							// be in the list.
							inActiveIds.remove(String.valueOf(buttonView.getId()));
						}else{
							if(activeIds.contains(String.valueOf(buttonView.getId()))){
								activeIds.remove(String.valueOf(buttonView.getId()));
							}
							inActiveIds.add(String.valueOf(buttonView.getId()));
						}
						updateSettingsIds();
					}
				});
				// Rows are appended in list order, after any rows already in the layout.
				notficationslayout.addView(view);
			   }
			}
			// Like campus feeds, group feeds are shown only when their list is present.
			if(mNotificationSettings.getGroup_feeds()!=null){
			for (int i = 0; i <mNotificationSettings.getGroup_feeds().size(); i++) {
				View view = inflater.inflate(R.layout.row_feedssettingsview, null);
				TextView notfiheadertv=(TextView)view.findViewById(R.id.notfiheadertv);
				TextView itemnametv=(TextView)view.findViewById(R.id.itemnametv);
				ToggleButton togglesetting=(ToggleButton)view.findViewById(R.id.togglesetting);
				LinearLayout childviewll=(LinearLayout)view.findViewById(R.id.childviewll);
				if(i==0){
					notfiheadertv.setText(mNotificationSettings.getGroup_feeds_label());
				}else{	
					notfiheadertv.setVisibility(View.GONE);
				}
				itemnametv.setText(mNotificationSettings.getGroup_feeds().get(i).getName());
				// Same as the campus rows: the group feed id becomes the toggle's view id, and the
				// listener reads it back.
				togglesetting.setId(Integer.parseInt(mNotificationSettings.getGroup_feeds().get(i).getId()));
				if((mNotificationSettings.getGroup_feeds().get(i).getActive())==1){
					togglesetting.setChecked(true);
					activeIds.add(mNotificationSettings.getGroup_feeds().get(i).getId());
				}else{
					togglesetting.setChecked(false);
					inActiveIds.add(mNotificationSettings.getGroup_feeds().get(i).getId());
				}
				updateSettingsIds();
				togglesetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(isChecked){
							activeIds.add(String.valueOf(buttonView.getId()));
							inActiveIds.remove(String.valueOf(buttonView.getId()));
						}else{
							if(activeIds.contains(String.valueOf(buttonView.getId()))){
								activeIds.remove(String.valueOf(buttonView.getId()));
							}
							inActiveIds.add(String.valueOf(buttonView.getId()));
						}
						updateSettingsIds();
					}
				});
				notficationslayout.addView(view);
			   }
		  }
		}
	}
	
	/**
	 * Rebuilds the comma-separated active and inactive id values.
	 */
	private void updateSettingsIds(){
		// The strings are reset first, so an empty list gives "", and ["4","9"] gives "4,9".
		inActiveValues="";
		for(int i=0;i<inActiveIds.size();i++){
			if(i==0){
				inActiveValues=inActiveIds.get(0);
			}else{
				inActiveValues+=","+inActiveIds.get(i);
			}
		}
		// Logged at error level on every rebuild.
		Log.e("InActive IDs",inActiveValues);
		activeValues="";
		for(int i=0;i<activeIds.size();i++){
			if(i==0){
				activeValues=activeIds.get(0);
			}else{
				activeValues+=","+activeIds.get(i);
			}
		}
		Log.e("activeValues IDs",activeValues);
		
	}
	
	/**
	 * Called once the settings are saved; closes this screen.
	 */
	public void saveNotificationSettings(){
		mActivity.popFragments();		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returns the view built in onCreate; the container and inflater passed in are not used.
		return vRootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			mActivity.popFragments();
			return true;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * 
	 * To prepare layout of various controls
	 * 
	 */
	private void prepareViews() {
		
	// Inflated in onCreate with no parent, before onCreateView returns it.
	vRootView = LayoutInflater.from(getActivity()).inflate(R.layout.feed_notificationsfragment, null);
	llLoadingNotfications = (LinearLayout) vRootView.findViewById(R.id.fragment_events_ll_loading_events);
	ProgressWheel pwsearchloader = (ProgressWheel) vRootView.findViewById(R.id.progresswheel);
	// parseColor throws IllegalArgumentException if the stored header color is not a valid color
	// string.
	pwsearchloader.setBarColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));
	activeIds=new ArrayList<String>();
	inActiveIds=new ArrayList<String>();
	}

	private void prepareToolBar() {
		LinearLayout llBackNavigationRoot=(LinearLayout)vRootView.findViewById(R.id.toolbarheaderlayout);
		ImageView ivBackNavigation=(ImageView)vRootView.findViewById(R.id.backnavigationiv);
		ivBackNavigation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.popFragments();
				
			}
		});
		Drawable backDrawable = ivBackNavigation.getDrawable();
		// SRC_ATOP tints the back icon's visible pixels with the header color and keeps its shape.
		backDrawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
		ivBackNavigation.setImageDrawable(backDrawable);	
		TextView tvDone = (TextView) vRootView.findViewById(R.id.simple_toolbar_tv_done);
		tvDone.setTextColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));
		TextView activityNametv = (TextView) vRootView.findViewById(R.id.simple_toolbar_tv_title);
		// An empty translation keeps the title from the layout.
		String activityName=AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.notificationsettings_notifsettings));
		if(!activityName.isEmpty()){
			activityNametv.setText(activityName);
		}
		String strDone=AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.notificationsettings_done));
		if(!strDone.isEmpty()){
			tvDone.setText(strDone);
		}
		tvDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FeedsController controller = new FeedsController(mActivity, "saveNotificationSettings");
				// Sends the strings as they stand at the tap; they are null if no row was ever
				// built.
				controller.saveNotiSettings(activeValues,inActiveValues);
				
			}
		});
	
	}
	
	
	
	}
