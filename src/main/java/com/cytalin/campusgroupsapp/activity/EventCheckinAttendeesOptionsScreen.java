/*
 * Presents three check-in choices for one event: manual list, card reader and QR code. Each choice
 * opens the attendee check-in screen in the matching mode. onCreate reads the event id and loader
 * URL from the arguments and builds the whole view and toolbar up front, so onCreateView only
 * returns it. Each choice builds a fresh Bundle holding a checkinOptions mode plus those two
 * values, and pushes the new screen onto the activity's current tab. On API 23 and above the card
 * and QR choices hand over to the activity's permission checks instead, and the two public open
 * methods let the activity finish that path.
 */
package com.cytalin.campusgroupsapp.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.constants.AppConstants;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.FontProvider;

public class EventCheckinAttendeesOptionsScreen extends BaseFragment implements View.OnClickListener {

	private View vRootView;
	private TextView tvManual, tvCardReader, tvQrCode, tvHeader;
	/**
	 * The manual and card paths store the new screen and its Bundle in these fields, while
	 * openCheckinAttendees uses locals of the same names instead.
	 */
	EventChekinAttendeesScreen eventChekinAttendeesScreen;
	Bundle args;
	private String mRsvpUrl = "", mEventId;
	private Typeface tfRegular;
	private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Both values must be present in the arguments here, and they are forwarded unchanged to
		// the check-in screen.
		mEventId = getArguments().getString("EventId");
		mRsvpUrl = getArguments().getString("LoaderUrl");
		// prepareViews must run before prepareToolBar, because the toolbar is looked up inside
		// vRootView.
		prepareViews();
		prepareToolBar();
		mActivity.googleAnalytics("EventCheckinAttendeesOptions Screen");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ViewTreeObserver vto = vRootView.getViewTreeObserver();
		mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				vRootView.getWindowVisibleDisplayFrame(r);
				// The root view's height minus the visible frame's height. Example: a 1920-pixel
				// root with a visible frame from 0 to 1100 gives 820, which passes the 500
				// threshold and shows the toast.
				int heightDiff = vRootView.getRootView().getHeight() - (r.bottom - r.top);
				if (heightDiff > 500) { // a large height difference means the soft keyboard is shown
					Toast.makeText(getActivity(), "KeyBoard opened",
							Toast.LENGTH_LONG).show();
				}
			}
		};
		vto.addOnGlobalLayoutListener(mLayoutListener);
	}

	@Override
	public void onDestroyView() {
		mActivity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
		super.onDestroyView();
	}

	private void prepareViews() {
		// Inflated with no parent, so the layout is built once here and attached only when
		// onCreateView hands it to the framework.
		vRootView = LayoutInflater.from(getActivity()).inflate(R.layout.event_checkin_attendees_option_layout, null);
		tvHeader = (TextView) vRootView.findViewById(R.id.event_checkin_options_layout_tv_header);
		tvManual = (TextView) vRootView.findViewById(R.id.event_checkin_options_layout_tv_manual);
		tvCardReader = (TextView) vRootView.findViewById(R.id.event_checkin_options_layout_tv_card_reader);
		tvQrCode = (TextView) vRootView.findViewById(R.id.event_checkin_options_layout_tv_qrcode);

		tfRegular = FontProvider.getInstance().tfRegular;

		tvHeader.setTypeface(tfRegular);
		tvManual.setTypeface(tfRegular);
		tvCardReader.setTypeface(tfRegular);
		tvQrCode.setTypeface(tfRegular);

		// The header also gets this listener, but onClick has no case for its id, so its taps fall
		// through to default and do nothing.
		tvHeader.setOnClickListener(this);
		tvManual.setOnClickListener(this);
		tvCardReader.setOnClickListener(this);
		tvQrCode.setOnClickListener(this);
		// The status bar and the navigation icon both take the header colour stored in shared
		// preferences.
		AppUtility.changeStatusBarColor(mActivity, AppSharedPreferences.getInstance(mActivity).getHeaderColor());
	}

	private void prepareToolBar() {
		Toolbar toolBar = (Toolbar) vRootView.findViewById(R.id.toolbar_top);
		TextView toolBarTitle = (TextView) toolBar.findViewById(R.id.simple_toolbar_tv_title);
		toolBarTitle.setText(R.string.title_checkin_attendees);
		mActivity.setSupportActionBar(toolBar);
		mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		ImageButton navigationIcon = AppUtility.getNavButtonView(toolBar);
		if (null != navigationIcon) {
			Drawable drawable = navigationIcon.getDrawable();
			// Color.parseColor throws IllegalArgumentException if the stored header colour is not
			// a parseable colour string. SRC_ATOP tints the icon's opaque pixels and keeps its
			// shape.
			drawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
			toolBar.setNavigationIcon(drawable);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		// The toolbar's up arrow arrives as android.R.id.home, because prepareToolBar enabled
		// setDisplayHomeAsUpEnabled.
		case android.R.id.home:
			mActivity.popFragments();
			return true;
		default:
			break;
		}

		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return vRootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.event_checkin_options_layout_tv_manual: {

			eventChekinAttendeesScreen = new EventChekinAttendeesScreen();		
			args = new Bundle();
			args.putString("checkinOptions", "List_Tab_Identifier");
			args.putString("EventId", mEventId);
			args.putString("LoaderUrl", mRsvpUrl);
			eventChekinAttendeesScreen.setArguments(args);
			// Passing the current tab stacks the check-in screen above this one within the same
			// tab.
			mActivity.pushFragments(mActivity.mCurrentTab, eventChekinAttendeesScreen, true, true);


			break;
		}
		case R.id.event_checkin_options_layout_tv_card_reader: {
			// From API 23 the card path stops here. The activity runs its audio permission check,
			// and the card screen opens only when openCheckInAttendeesWithCardTab is called.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				mActivity.audioPermissionCheck();
			} else {
				openCheckInAttendeesWithCardTab();
			}
			break;
		}
		case R.id.event_checkin_options_layout_tv_qrcode: {

			// Same split as the card reader: API 23 and above hand over to the activity's camera
			// permission check, while older versions open the QR mode at once.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				mActivity.cameraPermissionCheck();
			} else {
				openCheckinAttendees("QR_Tab_Identifier", mEventId, mRsvpUrl);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Public so the activity can call it after the audio permission check.
	 */
	public void openCheckInAttendeesWithCardTab() {
		eventChekinAttendeesScreen = new EventChekinAttendeesScreen();		
		args = new Bundle();
		args.putString("checkinOptions", AppConstants.CARD_TAB);
		args.putString("EventId", mEventId);
		args.putString("LoaderUrl", mRsvpUrl);
		eventChekinAttendeesScreen.setArguments(args);
		mActivity.pushFragments(mActivity.mCurrentTab, eventChekinAttendeesScreen, true, true);
	}

	/**
	 * Opens the QR mode with the stored event id and URL. It is public so it can be called from
	 * outside this fragment.
	 */
	public void openCheckInAttendees() {
		openCheckinAttendees(AppConstants.QR_TAB, mEventId, mRsvpUrl);
	}

	/**
	 * Shared builder for a check-in screen in mode FROM. The three values are copied into a new
	 * Bundle under checkinOptions, EventId and LoaderUrl.
	 */
	private void openCheckinAttendees(final String FROM, String eventId, String rsvpUrl) {
		EventChekinAttendeesScreen eventChekinAttendeesScreen = new EventChekinAttendeesScreen();
		Bundle args = new Bundle();
		args.putString("checkinOptions", FROM);
		args.putString("EventId", eventId);
		args.putString("LoaderUrl", rsvpUrl);
		eventChekinAttendeesScreen.setArguments(args);
		mActivity.pushFragments(mActivity.mCurrentTab, eventChekinAttendeesScreen, true, true);

	}
}
