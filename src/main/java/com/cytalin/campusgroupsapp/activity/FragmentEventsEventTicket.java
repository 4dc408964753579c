/*
 * Shows an event's tickets, one per pager page, with buttons to cancel tickets or open the RSVP
 * page for more. updateTicketDetail supplies the tickets, so it must be called before
 * onActivityCreated builds the pager. Cancelling goes button, then an options activity if there
 * are several tickets, then a confirm dialog, then cancelTickets, and updateCancelStatus removes
 * the cancelled tickets and rebuilds the pager. mCancelledTicket carries the choice from the
 * request to its result, with null meaning all tickets.
 */
package com.cytalin.campusgroupsapp.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.TicketPagerAdapter;
import com.cytalin.campusgroupsapp.constants.AppConstants;
import com.cytalin.campusgroupsapp.controller.EventsController;
import com.cytalin.campusgroupsapp.model.Tickets;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.FontProvider;
import com.cytalin.campusgroupsapp.utils.Navigator;

import java.net.URLEncoder;
import java.util.List;

/**
 * Fragment showing the tickets of an event.
 */
public class FragmentEventsEventTicket extends BaseFragment implements View.OnClickListener {

	/**
	 * Stored by reference in updateTicketDetail, so cancellations also remove tickets from the
	 * list the caller passed.
	 */
	private List<Tickets> mTicketList;
	private String eventId;
	private String mRSVPLink;
	private Toolbar mToolbar;
	private View vRootView;
	private ViewPager ticketViewPager;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private ImageLoaderConfiguration configuration;
	private Button btCancel;
	private Button btMoreTickets;
	private String mEventName;
	private LinearLayout llButtonContainer;
	/**
	 * Ticket being cancelled, or null when all are cancelled; set before the request and read when
	 * it completes.
	 */
	private Tickets mCancelledTicket;
	public int currentPage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = ImageLoader.getInstance();
		configuration = ImageLoaderConfiguration.createDefault(mActivity);
		imageLoader.init(configuration);
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(
				R.drawable.default_event_avatar).showImageOnFail(
				R.drawable.default_event_avatar).cacheInMemory(true)
				.displayer(new SimpleBitmapDisplayer()).build();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Needed so the toolbar's up button reaches onOptionsItemSelected.
		setHasOptionsMenu(true);
		vRootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.viewpager_layout, null);
		return vRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		llButtonContainer = (LinearLayout) vRootView
				.findViewById(R.id.button_container);
		ticketViewPager = (ViewPager) vRootView.findViewById(R.id.viewpager);
		btCancel = (Button) vRootView.findViewById(R.id.cancel_button);
		btMoreTickets = (Button) vRootView
				.findViewById(R.id.more_tickets_button);

		llButtonContainer.setVisibility(View.VISIBLE);
		btCancel.setOnClickListener(this);
		btMoreTickets.setOnClickListener(this);

		// With no tickets the pager and cancel button are hidden; the more-tickets button stays.
		if (mTicketList != null && !mTicketList.isEmpty()) {
			ticketViewPager.setAdapter(new TicketPagerAdapter(mActivity,
					mTicketList));
		} else {
			ticketViewPager.setVisibility(View.GONE);
			btCancel.setVisibility(View.GONE);
		}
		prepareToolBar();
		mActivity.googleAnalytics("Events_EventTicket Screen");

		AppUtility.changeStatusBarColor(mActivity,
				AppSharedPreferences.getInstance(mActivity).getHeaderColor());
	}

	private void prepareToolBar() {
		mToolbar = (Toolbar) vRootView.findViewById(R.id.toolbar_top);

		TextView tvToolbarTitle = (TextView) vRootView
				.findViewById(R.id.simple_toolbar_tv_title);
		tvToolbarTitle.setText("Tickets");
		tvToolbarTitle.setTypeface(FontProvider.getInstance().tfSemibold);
		// The toolbar becomes the action bar with an up arrow; its title is hidden because the
		// custom title view shows "Tickets".
		mActivity.setSupportActionBar(mToolbar);
		mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		ImageButton navButtonView = AppUtility.getNavButtonView(mToolbar);
		// The nav button may not be found, and then the icon keeps its default color.
		if (navButtonView != null) {
			Drawable drawable = navButtonView.getDrawable();
			drawable.setColorFilter(
					Color.parseColor(AppSharedPreferences.getInstance(
							mActivity).getHeaderColor()),
					PorterDuff.Mode.SRC_ATOP);
			mToolbar.setNavigationIcon(drawable);
		}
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result carrying a CancelOption opens the dialog; a cancelled result or a
		// missing extra does nothing.
		if (resultCode == Activity.RESULT_OK) {
			String cancelOption = data.getStringExtra("CancelOption");
			if (cancelOption != null) {
				showCancelTicketDialog(cancelOption);
			}
		}
	}

	public void showCancelTicketDialog(final String cancelOption) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				mActivity, R.style.MyAlertDialogStyle);
		alertDialogBuilder.setTitle("Alert");
		// The option is compared ignoring case; with 3 tickets, "AllTickets" gives "Are you sure
		// you want to cancel all 3 tickets?".
		String message = cancelOption.equalsIgnoreCase("AllTickets") ? "Are you sure you want to cancel all "
				+ mTicketList.size() + " tickets?"
				: "Are you sure you want to cancel this ticket?";
		alertDialogBuilder.setMessage(message);
		alertDialogBuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		alertDialogBuilder.setPositiveButton("Confirm",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only Confirm sends the request; Cancel just dismisses the dialog.
						cancelTickets(cancelOption);
					}
				});
		alertDialogBuilder.create().show();
	}

	/**
	 * To call api for all and single ticket cancellation.
	 * 
	 * @param cancelOption
	 */
	protected void cancelTickets(final String cancelOption) {
		EventsController controller = new EventsController(mActivity,
				"updateCancelStatus");
		// Any option other than "AllTickets", such as "ThisTicket", cancels the ticket on the
		// current page.
		if (cancelOption.equalsIgnoreCase("AllTickets")) {
			mCancelledTicket = null;
			controller.cancelAllTickets(eventId);
		} else {
			// The page shown when Confirm is tapped decides the ticket, which the request names by
			// its paypalUid.
			mCancelledTicket = mTicketList.get(ticketViewPager.getCurrentItem());
			controller.cancelSingleTicket(eventId, mCancelledTicket.paypalUid);
		}
	}

	/**
	 * The cancellation went through: the cancelled ticket, or all of them, leave the pager.
	 */
	public void updateCancelStatus(Object controller) {
		// A null ticket means all were cancelled, so the whole list is cleared.
		if (mCancelledTicket == null) {
			mTicketList.clear();
		} else {
			mTicketList.remove(mCancelledTicket);
		}
		// A new adapter replaces the old one, so the pager shows only the remaining tickets.
		ticketViewPager.setAdapter(new TicketPagerAdapter(mActivity,
				mTicketList));
		// When the last ticket goes, the empty pager and cancel button are hidden, as on an empty
		// first load.
		if (mTicketList.isEmpty()) {
			ticketViewPager.setVisibility(View.GONE);
			btCancel.setVisibility(View.GONE);
		}
		Toast.makeText(mActivity, mCancelledTicket == null ? "Tickets cancelled"
				: "Ticket cancelled", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Only stores the data; call before onActivityCreated so the pager is built from these
	 * tickets.
	 */
	public void updateTicketDetail(String eventId, String RSVPLink,
			List<Tickets> arrTickets, String eventName) {
		this.eventId = eventId;
		this.mTicketList = arrTickets;
		this.mRSVPLink = RSVPLink;
		this.mEventName = eventName;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_button:
			initiateCancellationProcess();
			break;
		case R.id.more_tickets_button:
			Navigator
					.getInstance()
					.navigateToWebLinkEvent(mActivity,
							mRSVPLink + URLEncoder.encode("&mobile=1"),
							mEventName);
			break;
		}
	}

	/**
	 * To initiate cancellation process.
	 */
	private void initiateCancellationProcess() {
		// More than one ticket opens the options activity to choose all or one; a single ticket
		// goes straight to the confirm dialog.
		if (mTicketList.size() > 1) {
			Intent i = new Intent(mActivity, CancelTicketsOptionsActivity.class);
			mActivity.startActivityForResult(i, AppConstants.REQUEST_TICKET_CANCEL);
			mActivity.overridePendingTransition(R.anim.fade_in,
					R.anim.fade_out);
		} else {
			showCancelTicketDialog("ThisTicket");
		}

	}
}
