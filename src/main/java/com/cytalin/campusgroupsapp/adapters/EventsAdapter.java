/*
 * Binds a list of Event objects to ListView rows, where each row holds two alternative layouts:
 * one used when the event has a flyer image and a plain one used when it does not. getView
 * inflates event_list_item only for a fresh row and caches its children in a ViewHolder. It then
 * fills whichever layout matches the event and hides the other. The schedule icon on each row
 * reports taps to the hosting context through EventsFragment.OnEventDetailSelectedListener, after
 * first recording the row in the static EventsFragment.mSelectedSchedulePosition. Flyer images
 * come from the shared Universal Image Loader instance, using URLs built by UrlProvider.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.activity.EventsFragment;
import com.cytalin.campusgroupsapp.model.Event;
import com.cytalin.campusgroupsapp.utils.FontProvider;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.util.List;

public class EventsAdapter extends BaseAdapter {
	/**
	 * Kept by reference, not copied, so getCount and getView always read the caller's current list
	 * contents.
	 */
	private final List<Event> mEvents;
	private final Context mContext;
	private LayoutInflater inflater;
	int dummy = 1;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * Receives schedule-icon taps from every row; it is obtained by casting the constructor's
	 * context.
	 */
	private EventsFragment.OnEventDetailSelectedListener mCallback;

	private Typeface tfRegular;

	public EventsAdapter(Context context, List<Event> events) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		this.mEvents = events;
		imageLoader = ImageLoader.getInstance();
		// Flyers are cached in memory, and white_bg is shown for an empty URI or a failed load.
		// resetViewBeforeLoading clears a recycled ImageView first, so a previous row's flyer is
		// not left showing while the new one loads.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageOnFail(R.drawable.white_bg)
				.showImageForEmptyUri(R.drawable.white_bg)
				.displayer(new SimpleBitmapDisplayer()).resetViewBeforeLoading(true).build();
		
		// The context passed in must implement OnEventDetailSelectedListener; otherwise this cast
		// throws ClassCastException when the adapter is constructed.
		mCallback = (EventsFragment.OnEventDetailSelectedListener) context;
		// The tfRobotoLight typeface is applied below to the time, type, attendee, location and
		// end-time views of both layouts.
		tfRegular = FontProvider.getInstance().tfRobotoLight;
	    FontProvider.getInstance().init(mContext);


	}

	@Override
	public int getCount() {
		return mEvents.size();
	}

	@Override
	public Object getItem(int position) {
		return mEvents.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so the same event gets a different id whenever the list is
		// reordered or items are inserted before it.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// Any exception while binding is caught and printed, and whatever view exists at that
		// point is still returned, possibly only partly filled.
		try {
			final ViewHolder holder;
			// A new row is inflated and its children are looked up once; a recycled row reuses the
			// holder stored in its tag.
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.event_list_item, parent, false);
				holder.tvEventGroup = (TextView) view.findViewById(R.id.event_list_item_tv_group_name);
				holder.tvEventBlackGroup = (TextView) view.findViewById(R.id.event_list_item_tv_group_name_black);
				holder.tvEventTime = (TextView) view.findViewById(R.id.event_list_item_tv_time);
				holder.tvEventBlackTime = (TextView) view.findViewById(R.id.event_list_item_tv_time_black);
				holder.tvEventTimeEnd = (TextView) view.findViewById(R.id.event_list_item_tv_end_time);
				holder.tvEventBlackTimeEnd = (TextView) view.findViewById(R.id.event_list_item_tv_end_timeblack);
				holder.tvEventName = (TextView) view.findViewById(R.id.event_list_item_tv_event_name);
				holder.tvEventBlackName = (TextView) view.findViewById(R.id.event_list_item_tv_event_name_black);
				holder.tvEventType = (TextView) view.findViewById(R.id.event_list_item_tv_type);
				holder.tvEventBlackType = (TextView) view.findViewById(R.id.event_list_item_tv_type_black);
				holder.tvEventAttendees = (TextView) view.findViewById(R.id.event_list_item_tv_attendees);
				holder.tvEventBlackAttendees = (TextView) view.findViewById(R.id.event_list_item_tv_attendees_black);
				holder.tvEventTickets = (TextView) view.findViewById(R.id.event_list_item_tv_tickets);
				holder.tvEventBlackTickets = (TextView) view.findViewById(R.id.event_list_item_tv_tickets_black);
				holder.ivEventCover = (ImageView) view.findViewById(R.id.event_list_item_iv_event_image);
				holder.ivHasTickets = (ImageView) view.findViewById(R.id.event_list_item_iv_hasticket);
				holder.ivBlackHasTickets = (ImageView) view.findViewById(R.id.event_list_item_iv_hasticket_black);
				holder.ll_GroupName = (LinearLayout) view.findViewById(R.id.groupname_ll);
				holder.ll_BottomTickets = (LinearLayout) view.findViewById(R.id.bottomticketsll);
				holder.ll_EventDetail = (LinearLayout) view.findViewById(R.id.eventdetail_ll);
				holder.ll_GroupNameBlack = (LinearLayout) view.findViewById(R.id.groupname_llblack);
				holder.ll_BottomTicketsBlack = (LinearLayout) view.findViewById(R.id.bottomticketsllblack);
				holder.ll_EventDetailBlack = (LinearLayout) view.findViewById(R.id.eventdetail_llblack);
				
				holder.tvLocation = (TextView) view.findViewById(R.id.event_list_item_tv_location);
				holder.tvBlackLocation = (TextView) view.findViewById(R.id.event_list_item_tv_location_black);
				
				holder.ll_EventWithNoImage = (LinearLayout) view.findViewById(R.id.eventwithnoimage);
				holder.ll_EventWithImage = (LinearLayout) view.findViewById(R.id.eventwithimage);
				
				

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// The image load is started for every row, including rows without a flyer, whose cover
			// view sits inside the hidden image layout.
			imageLoader.displayImage(UrlProvider.getInstance().buildResourceUrl(mContext, mEvents.get(position).eventFlyer),
					holder.ivEventCover, options);
			
			// A non-empty eventFlyer selects the image layout; an empty string selects the plain
			// layout in the else branch.
			if(!mEvents.get(position).eventFlyer.equalsIgnoreCase("")){
				holder.ll_EventWithNoImage.setVisibility(View.GONE);
				holder.ll_EventWithImage.setVisibility(View.VISIBLE);
				// myschedule 1 shows the grey plus and any other value shows the black plus, the
				// same icon convention used by EventsFilterAdapter.
				holder.ivHasTickets.setImageResource(mEvents.get(position).myschedule == 1 ? R.drawable.plusgrey : R.drawable.plusblack);
						
						
				holder.tvEventGroup.setText(mEvents.get(position).groupName);
				holder.tvEventTime.setText(mEvents.get(position).startTime + " " + mEvents.get(position).timezone);
				holder.tvEventTime.setTypeface(tfRegular);
				holder.tvEventName.setText(mEvents.get(position).title);
				holder.tvEventType.setText(mEvents.get(position).eventType);
				holder.tvEventType.setTypeface(tfRegular);
				// Appending "" turns the int into a String; setText(int) would instead treat the
				// number as a string resource id.
				holder.tvEventAttendees.setText(mEvents.get(position).ticketsSold + "");
				holder.tvEventAttendees.setTypeface(tfRegular);
				
				if(mEvents.get(position).ticketsCount != 0) 
				{
					// For example, a ticketsCount of 15 displays "$15", while 0 takes the else
					// branch and hides the view.
					holder.tvEventTickets.setText("$" +mEvents.get(position).ticketsCount);
					
				}else{
					holder.tvEventTickets.setVisibility(View.GONE);
					
				}
				// The bottom tickets container is only made visible here, when at least one ticket
				// has been sold.
				if(mEvents.get(position).ticketsSold != 0){
					holder.tvEventAttendees.setVisibility(View.VISIBLE);
					holder.ll_BottomTickets.setVisibility(View.VISIBLE);
				}else{
					holder.tvEventAttendees.setVisibility(View.GONE);
				}
				
				holder.tvLocation.setTypeface(tfRegular);
				// A null or empty location hides the location view instead of showing blank text.
				if(mEvents.get(position).location != null && !(mEvents.get(position).location.equalsIgnoreCase(""))){
					holder.tvLocation.setText(mEvents.get(position).location);
					holder.tvLocation.setVisibility(View.VISIBLE);
					
				}else{
					holder.tvLocation.setVisibility(View.GONE);
					
				}
				
				// The timezone suffix is stripped from the end time, so "9:00 PM EST" becomes
				// "9:00 PM " with a trailing space. The start time above keeps the timezone
				// appended instead.
				holder.tvEventTimeEnd.setText(mEvents.get(position).endTime.replace("EST", "").replace("PST", ""));
				holder.tvEventTimeEnd.setTypeface(tfRegular);
				// A new listener is attached on every bind, so a recycled view's old listener is
				// replaced and clicks use this call's position.
				holder.ivHasTickets.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The static position is set before the callback, so the receiver can tell
						// which row was tapped.
						EventsFragment.mSelectedSchedulePosition = position;
						// The last argument is true when myschedule is 0 and false for any other
						// value.
						if(mEvents.get(position).myschedule == 0){
							mCallback.onTicketsSelected(mEvents.get(position).id,mEvents.get(position).rsvpLink, mEvents.get(position).tickets,mEvents.get(position).title, true);
						}else{
							mCallback.onTicketsSelected(mEvents.get(position).id,mEvents.get(position).rsvpLink, mEvents.get(position).tickets,mEvents.get(position).title, false);
						}
					}
				});
				// Whatever the checks above decided, these three views always end up hidden in the
				// image layout, although their text is still set.
				holder.tvEventType.setVisibility(View.GONE);
				holder.tvEventAttendees.setVisibility(View.GONE);
				holder.tvEventTickets.setVisibility(View.GONE);
			}else{
				// This branch mirrors the image branch, using the Black-suffixed views inside the
				// no-image layout.
				holder.ll_EventWithNoImage.setVisibility(View.VISIBLE);
				holder.ll_EventWithImage.setVisibility(View.GONE);
				
				holder.ivBlackHasTickets.setImageResource(mEvents.get(position).myschedule == 1 ? R.drawable.plusgrey : R.drawable.plusblack);
								
				holder.tvEventBlackGroup.setText(mEvents.get(position).groupName);
				holder.tvEventBlackTime.setText(mEvents.get(position).startTime + " " + mEvents.get(position).timezone);
				holder.tvEventBlackTime.setTypeface(tfRegular);
				holder.tvEventBlackName.setText(mEvents.get(position).title);
				holder.tvEventBlackType.setText(mEvents.get(position).eventType);
				holder.tvEventBlackType.setTypeface(tfRegular);
				holder.tvEventBlackAttendees.setText(mEvents.get(position).ticketsSold + "");
				holder.tvEventBlackAttendees.setTypeface(tfRegular);
				
				if(mEvents.get(position).ticketsCount != 0) 
				{
					holder.tvEventBlackTickets.setText("$" + mEvents.get(position).ticketsCount);
				}else{
					holder.tvEventBlackTickets.setVisibility(View.GONE);
				}
				if(mEvents.get(position).ticketsSold != 0){
					holder.tvEventBlackAttendees.setVisibility(View.VISIBLE);
					holder.ll_BottomTicketsBlack.setVisibility(View.VISIBLE);
				}else{
					holder.tvEventBlackAttendees.setVisibility(View.GONE);
				}
				
				// The typeface is set on tvBlackLocation, the location view this branch
				// shows.
				holder.tvBlackLocation.setTypeface(tfRegular);
				if(mEvents.get(position).location != null && !( mEvents.get(position).location.equalsIgnoreCase(""))){
					holder.tvBlackLocation.setText(mEvents.get(position).location);
					holder.tvBlackLocation.setVisibility(View.VISIBLE);
				}else{
					holder.tvBlackLocation.setVisibility(View.GONE);
				}
				
				// This is the same per-bind listener as in the image branch: it records the
				// position, then passes true only when myschedule is 0.
				holder.ivBlackHasTickets.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						EventsFragment.mSelectedSchedulePosition = position;
						if(mEvents.get(position).myschedule == 0){
							mCallback.onTicketsSelected(mEvents.get(position).id,mEvents.get(position).rsvpLink, mEvents.get(position).tickets,mEvents.get(position).title, true);
						}else{
							mCallback.onTicketsSelected(mEvents.get(position).id,mEvents.get(position).rsvpLink, mEvents.get(position).tickets,mEvents.get(position).title, false);
						}
					}
				});
				// The same EST/PST stripping as in the image branch is applied to this layout's
				// end-time view.
				holder.tvEventBlackTimeEnd.setText(mEvents.get(position).endTime.replace("EST", "").replace("PST", ""));
				holder.tvEventBlackTimeEnd.setTypeface(tfRegular);
				// As in the image branch, type, attendees and tickets always end up hidden,
				// overriding the visibility chosen above.
				holder.tvEventBlackType.setVisibility(View.GONE);
				holder.tvEventBlackAttendees.setVisibility(View.GONE);
				holder.tvEventBlackTickets.setVisibility(View.GONE);
			}
			
			
			

		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	/**
	 * Caches a row's child views so findViewById runs once per inflated row; getView stores it
	 * with setTag and recovers it with getTag.
	 */
	class ViewHolder {
		private ImageView ivEventCover;
		private TextView tvEventTime;
		private TextView tvEventName;
		private View sidedividerwhite;
		private ImageView ivHasTickets;
		private TextView tvEventGroup;
		private TextView tvEventType;
		private TextView tvEventAttendees;
		private TextView tvEventTickets;
		private View eventBg_View;
		private TextView  tvEventTimeEnd;
		private LinearLayout ll_GroupName;
		private LinearLayout ll_BottomTickets;
		private LinearLayout ll_EventDetail;
		
		private TextView  tvEventBlackTimeEnd;
		private TextView tvEventBlackGroup;
		private ImageView ivBlackEventCover;
		private TextView tvEventBlackTime;
		private TextView tvEventBlackName;
		private TextView tvEventBlackType;
		private TextView tvEventBlackAttendees;
		private TextView tvEventBlackTickets;
		private ImageView ivBlackHasTickets;
		private LinearLayout ll_GroupNameBlack;
		private LinearLayout ll_BottomTicketsBlack;
		private LinearLayout ll_EventDetailBlack;
		
		/**
		 * These two containers are the alternative row layouts; exactly one is set visible on each
		 * bind.
		 */
		private LinearLayout ll_EventWithImage;
		private LinearLayout ll_EventWithNoImage;
		private TextView tvLocation;
		private TextView tvBlackLocation;
		
	}

}
