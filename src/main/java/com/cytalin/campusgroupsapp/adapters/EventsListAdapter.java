/*
 * Binds a list of events to rows grouped under sticky date headers, one row per event in the list
 * passed in. Each row layout holds two alternative sub-layouts: one for events with a flyer image,
 * and one for events without, whose views are named with Black. getView shows one of them and
 * fills only that one's views. Header text comes from each event's eventHeader, while header
 * grouping comes from the separate dates list, so both lists must be indexed by the same
 * positions. Tapping a row's plus icon records the row position in EventsFragment and passes the
 * event's details to the hosting context's listener.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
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
import com.cytalin.campusgroupsapp.stickyheaderlist.StickyListHeadersAdapter;
import com.cytalin.campusgroupsapp.utils.FontProvider;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.util.ArrayList;
import java.util.List;

public class EventsListAdapter extends BaseAdapter implements StickyListHeadersAdapter
{

	private final Context mContext;
	private LayoutInflater inflater;
	/**
	 * Date strings indexed like mEvents; getHeaderId hashes them to decide which rows share a
	 * header.
	 */
	private final ArrayList<String> mEventDates;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private final List<Event> mEvents;
	/**
	 * Receives plus-icon taps; it is the constructor's context, cast to the listener type.
	 */
	private EventsFragment.OnEventDetailSelectedListener mCallback;
	private Typeface  tfRegular;
	public EventsListAdapter(final Context context, final List<Event> events, final ArrayList<String> dates)
	{
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		mEventDates = dates;
		mEvents = events;
		imageLoader = ImageLoader.getInstance();
		// Failed loads and empty URIs show the white background drawable, and
		// resetViewBeforeLoading clears a reused row's old flyer before the new one arrives.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showImageOnFail(R.drawable.white_bg)
				.showImageForEmptyUri(R.drawable.white_bg)
				.displayer(new SimpleBitmapDisplayer())
				.resetViewBeforeLoading(true)
				.build();
		// The cast requires the context to implement OnEventDetailSelectedListener; any other
		// context makes the constructor throw ClassCastException.
		mCallback = (EventsFragment.OnEventDetailSelectedListener) context;
		tfRegular = FontProvider.getInstance().tfRobotoLight;

	}

	@Override
	public int getCount()
	{
		return mEvents.size();
	}

	@Override
	public Object getItem(final int arg0)
	{
		return mEvents.get(arg0);
	}

	@Override
	public long getItemId(final int arg0)
	{
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup arg2)
	{
		// The whole bind is wrapped in a catch. A failure midway hides the row's content instead of
		// leaving it half-filled from the view it reuses, and the list does not crash.
		ViewHolder holder = null;
		try
		{

			// A reused row already carries the ViewHolder set as its tag below, so the
			// findViewById lookups run only once per inflated row.
			if (convertView!=null)
			{
				holder = (ViewHolder)convertView.getTag();
			}
			else
			{

				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.event_list_item, arg2, false);

				holder.tvEventGroup = (TextView)convertView.findViewById(R.id.event_list_item_tv_group_name);
				holder.tvEventBlackGroup = (TextView) convertView.findViewById(R.id.event_list_item_tv_group_name_black);
				holder.tvEventTime = (TextView)convertView.findViewById(R.id.event_list_item_tv_time);
				holder.tvEventBlackTime = (TextView)convertView.findViewById(R.id.event_list_item_tv_time_black);
				holder.tvEventTimeEnd = (TextView)convertView.findViewById(R.id.event_list_item_tv_end_time);
				holder.tvEventBlackTimeEnd = (TextView) convertView.findViewById(R.id.event_list_item_tv_end_timeblack);
				holder.tvEventName = (TextView)convertView.findViewById(R.id.event_list_item_tv_event_name);
				holder.tvEventBlackName = (TextView) convertView.findViewById(R.id.event_list_item_tv_event_name_black);
				holder.tvEventType = (TextView)convertView.findViewById(R.id.event_list_item_tv_type);
				holder.tvEventBlackType = (TextView) convertView.findViewById(R.id.event_list_item_tv_type_black);
				holder.tvEventAttendees = (TextView)convertView.findViewById(R.id.event_list_item_tv_attendees);
				holder.tvEventBlackAttendees = (TextView) convertView.findViewById(R.id.event_list_item_tv_attendees_black);
				holder.tvEventTickets = (TextView)convertView.findViewById(R.id.event_list_item_tv_tickets);
				holder.tvEventBlackTickets = (TextView)convertView.findViewById(R.id.event_list_item_tv_tickets_black);
				holder.ivEventCover = (ImageView)convertView.findViewById(R.id.event_list_item_iv_event_image);
				holder.ivHasTickets = (ImageView)convertView.findViewById(R.id.event_list_item_iv_hasticket);
				holder.ivBlackHasTickets = (ImageView) convertView.findViewById(R.id.event_list_item_iv_hasticket_black);
				holder.tvLive = (TextView) convertView.findViewById(R.id.event_list_item_live_tv);
				holder.tvBlackLive = (TextView) convertView.findViewById(R.id.event_list_item_live_black_tv);
				holder.ll_GroupName = (LinearLayout) convertView.findViewById(R.id.groupname_ll);
				holder.ll_BottomTickets = (LinearLayout) convertView.findViewById(R.id.bottomticketsll);
				holder.ll_EventDetail = (LinearLayout) convertView.findViewById(R.id.eventdetail_ll);
				holder.ll_GroupNameBlack = (LinearLayout) convertView.findViewById(R.id.groupname_llblack);
				holder.ll_BottomTicketsBlack = (LinearLayout) convertView.findViewById(R.id.bottomticketsllblack);
				holder.ll_EventDetailBlack = (LinearLayout) convertView.findViewById(R.id.eventdetail_llblack);
				holder.tvLocation=(TextView)convertView.findViewById(R.id.event_list_item_tv_location);
				holder.tvBlackLocation = (TextView) convertView.findViewById(R.id.event_list_item_tv_location_black);
				holder.ll_EventWithNoImage = (LinearLayout) convertView.findViewById(R.id.eventwithnoimage);
				holder.ll_EventWithImage = (LinearLayout) convertView.findViewById(R.id.eventwithimage);
				convertView.setTag(holder);
			}

			// The load is started before the branch, so it is requested for rows with and without
			// a flyer alike.
			imageLoader.displayImage(UrlProvider.getInstance().buildResourceUrl(mContext, mEvents.get(position).eventFlyer), holder.ivEventCover, options);
			// An empty flyer string selects the no-image layout. A null flyer makes this call
			// throw, which sends the row to the catch below.
			if (mEvents.get(position).eventFlyer.equalsIgnoreCase("")) {

				holder.ll_EventWithNoImage.setVisibility(View.VISIBLE);
				holder.ll_EventWithImage.setVisibility(View.GONE);

				// myschedule 1 shows the grey plus, and any other value shows the black one.
				holder.ivBlackHasTickets.setImageResource(mEvents.get(position).myschedule == 1 ? R.drawable.plusgrey : R.drawable.plusblack);
				holder.ivBlackHasTickets.setContentDescription("Schedule Events");

				holder.tvEventBlackGroup.setText(mEvents.get(position).groupName);
				// Start time and timezone are joined with no separator, so any spacing must
				// already be in the data.
				holder.tvEventBlackTime.setText(mEvents.get(position).startTime + mEvents.get(position).timezone);
				holder.tvEventBlackTime.setTypeface(tfRegular);
				holder.tvEventBlackName.setText(mEvents.get(position).title);
				holder.tvEventBlackType.setText(mEvents.get(position).eventType);
				holder.tvEventBlackType.setTypeface(tfRegular);
				// Appending "" turns the count into text; a bare int would pick the setText
				// overload that treats its argument as a string resource id.
				holder.tvEventBlackAttendees.setText(mEvents.get(position).ticketsSold + "");
				holder.tvEventBlackAttendees.setTypeface(tfRegular);

				// A zero count hides the price view; otherwise the view gets the count prefixed
				// with a dollar sign.
				if (mEvents.get(position).ticketsCount != 0) {
					holder.tvEventBlackTickets.setText("$" + mEvents.get(position).ticketsCount);
				} else {
					holder.tvEventBlackTickets.setVisibility(View.GONE);
				}
				// The bottom tickets row is shown when ticketsSold is nonzero and hidden otherwise.
				if (mEvents.get(position).ticketsSold != 0) {
					holder.tvEventBlackAttendees.setVisibility(View.VISIBLE);
					holder.ll_BottomTicketsBlack.setVisibility(View.VISIBLE);
				} else {
					holder.tvEventBlackAttendees.setVisibility(View.GONE);
					holder.ll_BottomTicketsBlack.setVisibility(View.GONE);
				}

				// This sets the font on the no-image layout location view.
				holder.tvBlackLocation.setTypeface(tfRegular);
				if (mEvents.get(position).location != null && !mEvents.get(position).location.equalsIgnoreCase(""))
				{
					holder.tvBlackLocation.setText(mEvents.get(position).location);
					holder.tvBlackLocation.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.tvBlackLocation.setVisibility(View.GONE);
				}

				// The listener is replaced on every bind, so a reused row reports the position it
				// now shows and not the one it was inflated for.
				holder.ivBlackHasTickets.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View view) {
						// The static field is set before the listener is called, so it already
						// holds this row when the listener runs.
						EventsFragment.mSelectedSchedulePosition =position;
						// The last argument is true when myschedule is 0 and false for any other
						// value; the other arguments are the same in both calls.
						if (mEvents.get(position).myschedule == 0) {
							mCallback.onTicketsSelected(mEvents.get(position).id,
									mEvents.get(position).rsvpLink,mEvents.get(position).tickets,mEvents.get(position).title,true);
						} else {
							mCallback.onTicketsSelected(mEvents.get(position).id,
									mEvents.get(position).rsvpLink,mEvents.get(position).tickets,mEvents.get(position).title,false);
						}
					}
				});

				if (mEvents.get(position).isLive == 1) {
					holder.tvBlackLive.setVisibility(View.VISIBLE);
				} else {
					holder.tvBlackLive.setVisibility(View.GONE);
				}

				// Example: "5:00 pm EST" loses "EST" and becomes "5:00 pm ", then "m " becomes
				// "m", which gives "5:00 pm". Only the EST and PST labels are stripped; other zone
				// labels stay in the text.
				holder.tvEventBlackTimeEnd.setText(mEvents.get(position).endTime.replace("EST","").replace("PST","").replace("m ","m"));
				holder.tvEventBlackTimeEnd.setTypeface(tfRegular);

				// Type and price end up hidden for every no-image row, which overrides any
				// visibility set for them above.
				holder.tvEventBlackType.setVisibility(View.GONE);
				holder.tvEventBlackTickets.setVisibility(View.GONE);
			}else
			{
				// Each branch sets the visibility of both sub-layouts, so a reused row that an
				// earlier failed bind hid is shown again.
				holder.ll_EventWithNoImage.setVisibility(View.GONE);
				holder.ll_EventWithImage.setVisibility(View.VISIBLE);

				// This is the same binding as the no-image branch, applied to the with-image
				// views; the two branches mirror each other field by field.
				holder.ivHasTickets.setImageResource(mEvents.get(position).myschedule == 1 ? R.drawable.plusgrey : R.drawable.plusblack);
				holder.tvEventGroup.setText(mEvents.get(position).groupName);
				holder.tvEventTime.setText(mEvents.get(position).startTime + mEvents.get(position).timezone);
				holder.tvEventTime.setTypeface(tfRegular);
				holder.tvEventName.setText(mEvents.get(position).title);
				holder.tvEventType.setText(mEvents.get(position).eventType);
				holder.tvEventType.setTypeface(tfRegular);
				holder.tvEventAttendees.setText(mEvents.get(position).ticketsSold + "");
				holder.tvEventAttendees.setTypeface(tfRegular);
				if (mEvents.get(position).ticketsCount != 0)
				{
					holder.tvEventTickets.setText("$"+mEvents.get(position).ticketsCount);
				}else
				{
					holder.tvEventTickets.setVisibility(View.GONE);
				}

				if (mEvents.get(position).ticketsSold != 0)
				{
					holder.tvEventAttendees.setVisibility(View.VISIBLE);
					holder.ll_BottomTickets.setVisibility(View.VISIBLE);
				} else
				{
					holder.tvEventAttendees.setVisibility(View.GONE);
					holder.ll_BottomTickets.setVisibility(View.GONE);
				}

				holder.tvLocation.setTypeface(tfRegular);
				if (mEvents.get(position).location != null && !mEvents.get(position).location.equalsIgnoreCase(""))
				{
					holder.tvLocation.setText(mEvents.get(position).location);
					holder.tvLocation.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.tvLocation.setVisibility(View.GONE);
				}

				holder.tvEventTimeEnd.setText(mEvents.get(position).endTime.replace("EST","").replace("PST","").replace("m ","m"));
				holder.tvEventTimeEnd.setTypeface(tfRegular);
				holder.ivHasTickets.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View view) {
						EventsFragment.mSelectedSchedulePosition =position;
						if (mEvents.get(position).myschedule == 0) {
							mCallback.onTicketsSelected(mEvents.get(position).id,
									mEvents.get(position).rsvpLink,mEvents.get(position).tickets,mEvents.get(position).title,true);
						} else {
							mCallback.onTicketsSelected(mEvents.get(position).id,
									mEvents.get(position).rsvpLink,mEvents.get(position).tickets,mEvents.get(position).title,false);
						}
					}
				});

				if (mEvents.get(position).isLive == 1) {
					holder.tvLive.setVisibility(View.VISIBLE);
				} else {
					holder.tvLive.setVisibility(View.GONE);
				}
				// As in the other branch, type and price end up hidden for every row with a flyer.
				holder.tvEventType.setVisibility(View.GONE);
				holder.tvEventTickets.setVisibility(View.GONE);

			}

		}catch(final Exception e)
		{
			e.printStackTrace();
			if (holder != null)
			{
				holder.ll_EventWithNoImage.setVisibility(View.GONE);
				holder.ll_EventWithImage.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	@Override
	public View getHeaderView(final int position, View convertView, final ViewGroup parent)
	{
		HeaderViewHolder holder;
		// Headers reuse their view through a tag-held holder in the same way rows do.
		if (convertView == null)
		{
			holder = new HeaderViewHolder();
			convertView = inflater.inflate(R.layout.event_list_header_item, parent, false);
			holder.tvDate = (TextView)convertView.findViewById(R.id.event_list_header_item_tv_date);
			holder.viewDivider = convertView.findViewById(R.id.dividerview);
			convertView.setTag(holder);
		}
		else
		{
			holder = (HeaderViewHolder)convertView.getTag();
		}
		String date="";
		// A header is shown only when eventHeader is non-null, non-empty and not "No_Header"
		// (compared ignoring case); the divider is hidden in both cases.
		if (mEvents.get(position).eventHeader != null && !mEvents.get(position).eventHeader.equalsIgnoreCase("") && !mEvents.get(position).eventHeader.equalsIgnoreCase("No_Header"))
		{
			date = date+mEvents.get(position).eventHeader;
			holder.tvDate.setVisibility(View.VISIBLE);
			holder.viewDivider.setVisibility(View.GONE);
		}
		else
		{
			holder.tvDate.setVisibility(View.GONE);
			holder.viewDivider.setVisibility(View.GONE);
		}
		holder.tvDate.setTypeface(FontProvider.getInstance().tfSemibold);
		// fromHtml lets eventHeader carry markup; a hidden header gets empty text.
		holder.tvDate.setText(Html.fromHtml(date));


		return convertView;
	}

	@Override
	public long getHeaderId(int position)
	{
		// Rows inside the dates list share a header when their date strings are equal, because
		// equal strings have equal hash codes. For example, dates ["Mon", "Mon", "Tue"] put rows 0
		// and 1 under one header and row 2 under another. Every row past the end of the list gets
		// id 0, so all of those rows form a single group.
		if(position < mEventDates.size())
		{
			return mEventDates.get(position).hashCode();
		}
		else
		{
			return 0L;
		}
	}

	/**
	 * Holds the views of both sub-layouts, found once per inflated row; fields with Black in their
	 * name are the ones filled when the flyer is empty.
	 */
	class ViewHolder
	{
		private TextView tvEventGroup, tvEventName, tvEventTime, tvEventType, tvEventAttendees, tvEventTickets, tvEventTimeEnd, tvLive, tvBlackLive, tvLocation
				,tvEventBlackGroup, tvEventBlackName, tvEventBlackTime, tvEventBlackType, tvEventBlackAttendees, tvEventBlackTickets, tvEventBlackTimeEnd, tvBlackLocation;
		private ImageView ivEventCover, ivHasTickets, ivBlackEventCover, ivBlackHasTickets;
		private LinearLayout ll_GroupName, ll_BottomTickets, ll_EventDetail, ll_GroupNameBlack, ll_BottomTicketsBlack, ll_EventDetailBlack, ll_EventWithNoImage, ll_EventWithImage;

		private View eventBg_View, sidedividerwhite;
	}

	/**
	 * Holds a header's date text and divider, found once per inflated header.
	 */
	class HeaderViewHolder
	{
		private TextView tvDate;
		private View viewDivider;
	}

}
