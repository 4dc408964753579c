/*
 * Binds a list of Events into event_list_item rows for a ListView. Each row holds two alternative
 * layouts, one with a flyer image and one without, and every view exists twice; the no-image
 * copies carry "Black" in their names. getView picks one layout per event, fills only its views
 * and hides the other. The plus icon in either layout records the row position in the static
 * UserEventsFragment.mSelectedSchedulePosition and then reports the event to the hosting context
 * through OnGroupEventDetailSelectedListener. Any exception while binding a row is caught, and
 * that row is returned with both layouts hidden.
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
import com.cytalin.campusgroupsapp.activity.UserEventsFragment;
import com.cytalin.campusgroupsapp.model.Event;
import com.cytalin.campusgroupsapp.utils.FontProvider;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.util.List;

public class GroupsEventsAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Held by reference and read on every bind. getCount uses its size, so after a change to it
     * the list must be refreshed for new rows to appear.
     */
    private final List<Event> mEvents;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private UserEventsFragment.OnGroupEventDetailSelectedListener mCallback;
    /**
     * Built once from the context and reused for every inflated row.
     */
    private LayoutInflater inflater;
    private Typeface tfRegular;
    int dummy = 1;

    /**
     * The context is cast to UserEventsFragment.OnGroupEventDetailSelectedListener, so a context
     * that does not implement that interface makes this constructor throw a ClassCastException.
     */
    public GroupsEventsAdapter(Context context, List<Event> events) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        mEvents = events;

        // initializing image loading
        imageLoader = ImageLoader.getInstance();
        // resetViewBeforeLoading clears a recycled ImageView before the new flyer arrives, so an
        // old flyer does not flash on the wrong row. white_bg is shown for an empty address or a
        // failed load.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .showImageOnFail(R.drawable.white_bg)
                .showImageForEmptyUri(R.drawable.white_bg)
                .displayer(new SimpleBitmapDisplayer()).resetViewBeforeLoading(true)
                .build();
        // initializing GroupEventDetailFragment callbacks
        mCallback = (UserEventsFragment.OnGroupEventDetailSelectedListener) mContext;
        /**
         * Typeface for improvised texts
         */
        tfRegular = FontProvider.getInstance().tfRobotoLight;
        FontProvider.getInstance().init(mContext);
    }

    /**
     * Plain-named fields belong to the image layout and "Black" fields belong to the no-image
     * layout. Both sets are looked up for every inflated row because a recycled row can switch
     * layouts on its next bind.
     */
    class ViewHolder {
        private TextView tvEventGroup;
        private TextView tvEventTime;
        private TextView tvEventTimeEnd;
        private TextView tvEventName;
        private TextView tvEventType;
        private TextView tvEventAttendees;
        private TextView tvEventTickets;
        private ImageView ivEventCover;
        private ImageView ivHasTickets;
        private ImageView ivBlackHasTickets;

        private TextView tvEventBlackGroup;
        private TextView tvEventBlackTime;
        private TextView tvEventBlackTimeEnd;
        private TextView tvEventBlackName;
        private TextView tvEventBlackType;
        private TextView tvEventBlackAttendees;
        private TextView tvEventBlackTickets;
        private ImageView ivBlackEventCover;

        private View sidedividerwhite;
        private View eventBg_View;
        private TextView tvLive;
        private TextView tvBlackLive;
        private TextView tvLocation;
        private TextView tvBlackLocation;

        private LinearLayout ll_GroupName;
        private LinearLayout ll_GroupNameBlack;
        private LinearLayout ll_EventDetail;
        private LinearLayout ll_EventDetailBlack;
        private LinearLayout ll_BottomTickets;
        private LinearLayout ll_BottomTicketsBlack;

        private LinearLayout ll_EventWithImage;
        private LinearLayout ll_EventWithNoImage;
    }

    @Override
    public int getCount() {
        return mEvents.size();
    }

    /**
     * Unlike getItemId's position, this returns the actual Event, so it throws for a position
     * outside the list.
     */
    @Override
    public Object getItem(int position) {
        return mEvents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * convertView is reused when the ListView supplies one; otherwise a new row is inflated and
     * its holder is stored in the tag. Most state is set again on each bind, since a recycled row
     * carries the visibility and text of the event it showed before.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        try {
            if (convertView == null) {
                // The holder is created before inflation so the catch block can still reach it if
                // a later step fails.
                viewHolder = new ViewHolder();

                convertView = inflater.inflate(R.layout.event_list_item, parent, false);

                viewHolder.tvEventGroup = (TextView) convertView.findViewById(R.id.event_list_item_tv_group_name);
                viewHolder.tvEventBlackGroup = (TextView) convertView.findViewById(R.id.event_list_item_tv_group_name_black);
                viewHolder.tvEventTime = (TextView) convertView.findViewById(R.id.event_list_item_tv_time);
                viewHolder.tvEventBlackTime = (TextView) convertView.findViewById(R.id.event_list_item_tv_time_black);
                viewHolder.tvEventTimeEnd = (TextView) convertView.findViewById(R.id.event_list_item_tv_end_time);
                viewHolder.tvEventBlackTimeEnd = (TextView) convertView.findViewById(R.id.event_list_item_tv_end_timeblack);
                viewHolder.tvEventName = (TextView) convertView.findViewById(R.id.event_list_item_tv_event_name);
                viewHolder.tvEventBlackName = (TextView) convertView.findViewById(R.id.event_list_item_tv_event_name_black);
                viewHolder.tvEventType = (TextView) convertView.findViewById(R.id.event_list_item_tv_type);
                viewHolder.tvEventBlackType = (TextView) convertView.findViewById(R.id.event_list_item_tv_type_black);
                viewHolder.tvEventAttendees = (TextView) convertView.findViewById(R.id.event_list_item_tv_attendees);
                viewHolder.tvEventBlackAttendees = (TextView) convertView.findViewById(R.id.event_list_item_tv_attendees_black);
                viewHolder.tvEventTickets = (TextView) convertView.findViewById(R.id.event_list_item_tv_tickets);
                viewHolder.tvEventBlackTickets = (TextView) convertView.findViewById(R.id.event_list_item_tv_tickets_black);
                viewHolder.ivEventCover = (ImageView) convertView.findViewById(R.id.event_list_item_iv_event_image);

                viewHolder.ivHasTickets = (ImageView) convertView.findViewById(R.id.event_list_item_iv_hasticket);
                viewHolder.ivBlackHasTickets = (ImageView) convertView.findViewById(R.id.event_list_item_iv_hasticket_black);

                /**
                 * live indicators
                 */
                viewHolder.tvLive = (TextView) convertView.findViewById(R.id.event_list_item_live_tv);
                viewHolder.tvBlackLive = (TextView) convertView.findViewById(R.id.event_list_item_live_black_tv);

                viewHolder.ll_GroupName = (LinearLayout) convertView.findViewById(R.id.groupname_ll);
                viewHolder.ll_BottomTickets = (LinearLayout) convertView.findViewById(R.id.bottomticketsll);
                viewHolder.ll_EventDetail = (LinearLayout) convertView.findViewById(R.id.eventdetail_ll);

                viewHolder.ll_GroupNameBlack = (LinearLayout) convertView.findViewById(R.id.groupname_llblack);
                viewHolder.ll_BottomTicketsBlack = (LinearLayout) convertView.findViewById(R.id.bottomticketsllblack);
                viewHolder.ll_EventDetailBlack = (LinearLayout) convertView.findViewById(R.id.eventdetail_llblack);
                viewHolder.tvLocation = (TextView) convertView.findViewById(R.id.event_list_item_tv_location);
                viewHolder.tvBlackLocation = (TextView) convertView.findViewById(R.id.event_list_item_tv_location_black);

                /**
                 * Event with image and no image layout
                 */
                viewHolder.ll_EventWithNoImage = (LinearLayout) convertView.findViewById(R.id.eventwithnoimage);
                viewHolder.ll_EventWithImage = (LinearLayout) convertView.findViewById(R.id.eventwithimage);
                // The tag is the only link from a recycled view back to its holder; the else
                // branch relies on it being set here.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // An event with a flyer uses the image layout; an empty flyer uses the no-image
            // layout. Each branch fills only its own set of views. A null flyer throws here, and
            // the catch below hides both layouts.
            if (mEvents.get(position).eventFlyer.equalsIgnoreCase("") == false) {
                // Both layouts are switched on every bind because the previous event of a recycled
                // row may have used the other one.
                viewHolder.ll_EventWithNoImage.setVisibility(View.GONE);
                viewHolder.ll_EventWithImage.setVisibility(View.VISIBLE);
                // The flyer value is passed through UrlProvider.buildResourceUrl with the context
                // to form the address that gets loaded.
                imageLoader.displayImage(UrlProvider.getInstance().buildResourceUrl(mContext, mEvents.get(position).eventFlyer), viewHolder.ivEventCover, options);
                // A myschedule of 1 shows the grey plus, and any other value shows the black plus.
                // The click handler branches on 0 instead, so the icon and the click flag differ
                // for values other than 0 and 1.
                if (mEvents.get(position).myschedule == 1) {
                    viewHolder.ivHasTickets.setImageResource(R.drawable.plusgrey);
                } else {
                    viewHolder.ivHasTickets
                            .setImageResource(R.drawable.plusblack);
                }
                viewHolder.tvEventGroup.setText(mEvents.get(position).groupName);
                // The start time is shown as startTime, one space, then timezone, for example
                // "7:00 PM EST".
                viewHolder.tvEventTime.setText(mEvents.get(position).startTime + " " + mEvents.get(position).timezone);
                viewHolder.tvEventTime.setTypeface(tfRegular);
                viewHolder.tvEventName.setText(mEvents.get(position).title);
                viewHolder.tvEventType.setText(mEvents.get(position).eventType);
                viewHolder.tvEventType.setTypeface(tfRegular);
                // ticketsSold is shown as the attendee count. The "" turns it into text so setText
                // does not treat it as a resource id.
                viewHolder.tvEventAttendees.setText(mEvents.get(position).ticketsSold + "");
                viewHolder.tvEventAttendees.setTypeface(tfRegular);

                // A ticketsCount of 0 hides the price view. Any other value is shown after a "$",
                // as in 15 giving "$15".
                if (mEvents.get(position).ticketsCount !=0) {
                    viewHolder.tvEventTickets.setText("$" + mEvents.get(position).ticketsCount);
                }else {
                    viewHolder.tvEventTickets.setVisibility(View.GONE);
                }
                // A ticketsSold of 0 hides the attendee count. The bottom tickets bar is shown
                // when sold is non-zero and hidden otherwise.
                if(mEvents.get(position).ticketsSold != 0) {
                    viewHolder.tvEventAttendees.setVisibility(View.VISIBLE);
                    viewHolder.ll_BottomTickets.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.tvEventAttendees.setVisibility(View.GONE);
                    viewHolder.ll_BottomTickets.setVisibility(View.GONE);
                }
                viewHolder.tvLocation.setTypeface(tfRegular);
                // A null or empty location hides the view. The null check comes first so
                // equalsIgnoreCase is never called on null.
                if (mEvents.get(position).location != null && !mEvents.get(position).location.equalsIgnoreCase("")) {
                    viewHolder.tvLocation.setText(mEvents.get(position).location);
                    viewHolder.tvLocation.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tvLocation.setVisibility(View.GONE);
                }

                /**
                 * local event scheduler
                 */
                viewHolder.tvEventTimeEnd.setText(mEvents.get(position).endTime.replace("EST", "").replace("PST", ""));
                viewHolder.tvEventTimeEnd.setTypeface(tfRegular);
                // A new listener replaces the old one on each bind, so it always refers to the
                // position of the current bind.
                viewHolder.ivHasTickets.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is stored in the fragment's static field before the
                        // callback fires, so the receiver can read which row was tapped.
                        UserEventsFragment.mSelectedSchedulePosition = position;
                        // The last argument is true when myschedule is 0 and false for any other
                        // value. Id, rsvpLink, tickets and title are read from the list at click
                        // time, not when the row was bound.
                        if (mEvents.get(position).myschedule == 0) {
                            mCallback.onGroupEventScheduleSelected(mEvents
                                    .get(position).id, mEvents.get(position).rsvpLink,
                                    mEvents.get(position).tickets, mEvents
                                            .get(position).title, true);
                        } else {
                            mCallback.onGroupEventScheduleSelected(mEvents
                                    .get(position).id, mEvents.get(position).rsvpLink,
                                    mEvents.get(position).tickets, mEvents
                                            .get(position).title, false);
                        }
                    }
                });
                // Only an isLive value of 1 shows the live label; any other value hides it.
                if (mEvents.get(position).isLive == 1) {
                    viewHolder.tvLive.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tvLive.setVisibility(View.GONE);
                }
                // Type and price views in this layout end up hidden on every bind, whatever the
                // ticketsCount check above set.
                viewHolder.tvEventType.setVisibility(View.GONE);
                viewHolder.tvEventTickets.setVisibility(View.GONE);
            } else {
                // Mirrors the image branch but writes only the "Black" views and loads no image.
                viewHolder.ll_EventWithNoImage.setVisibility(View.VISIBLE);
                viewHolder.ll_EventWithImage.setVisibility(View.GONE);
                // Same icon rule as the image layout: grey for 1, black otherwise.
                if (mEvents.get(position).myschedule == 1) {
                    viewHolder.ivBlackHasTickets.setImageResource(R.drawable.plusgrey);
                } else {
                    viewHolder.ivBlackHasTickets.setImageResource(R.drawable.plusblack);
                }
                viewHolder.tvEventBlackGroup.setText(mEvents.get(position).groupName);
                viewHolder.tvEventBlackTime.setText(mEvents.get(position).startTime + " " + mEvents.get(position).timezone);
                viewHolder.tvEventBlackTime.setTypeface(tfRegular);
                viewHolder.tvEventBlackName.setText(mEvents.get(position).title);
                viewHolder.tvEventBlackType.setText(mEvents.get(position).eventType);
                viewHolder.tvEventBlackType.setTypeface(tfRegular);
                viewHolder.tvEventBlackAttendees.setText(mEvents.get(position).ticketsSold + "");
                viewHolder.tvEventBlackAttendees.setTypeface(tfRegular);
                // Same price rule as the image layout, applied to the no-image price view.
                if (mEvents.get(position).ticketsCount !=0) {
                    viewHolder.tvEventBlackTickets.setText("$" + mEvents.get(position).ticketsCount);
                }else {
                    viewHolder.tvEventBlackTickets.setVisibility(View.GONE);
                }
                if(mEvents.get(position).ticketsSold != 0) {
                    viewHolder.tvEventBlackAttendees.setVisibility(View.VISIBLE);
                    viewHolder.ll_BottomTicketsBlack.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.tvEventBlackAttendees.setVisibility(View.GONE);
                    viewHolder.ll_BottomTicketsBlack.setVisibility(View.GONE);
                }
                // This sets the typeface on the no-image layout's location view.
                viewHolder.tvBlackLocation.setTypeface(tfRegular);
                // Same null-then-empty location check as the image layout.
                if (mEvents.get(position).location != null
                        && !mEvents.get(position).location.equalsIgnoreCase("")) {
                    viewHolder.tvBlackLocation.setText(mEvents.get(position).location);
                    viewHolder.tvBlackLocation.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tvBlackLocation.setVisibility(View.GONE);
                }

                /**
                 * local event scheduler
                 */
                viewHolder.ivBlackHasTickets.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same click path as the image layout: store the position, then call the
                        // listener with true only when myschedule is 0.
                        UserEventsFragment.mSelectedSchedulePosition = position;
                        if (mEvents.get(position).myschedule == 0) {
                            mCallback.onGroupEventScheduleSelected(mEvents
                                    .get(position).id, mEvents.get(position).rsvpLink,
                                    mEvents.get(position).tickets, mEvents
                                            .get(position).title, true);
                        } else {
                            mCallback.onGroupEventScheduleSelected(mEvents
                                    .get(position).id, mEvents.get(position).rsvpLink,
                                    mEvents.get(position).tickets, mEvents
                                            .get(position).title, false);
                        }
                    }
                });
                // The live label follows the same isLive == 1 rule.
                if (mEvents.get(position).isLive == 1) {
                    viewHolder.tvBlackLive.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tvBlackLive.setVisibility(View.GONE);
                }
                // Every "EST" and "PST" substring is removed from the end time, since the start
                // time already shows the zone. For example, "9:00 PM EST" becomes "9:00 PM " with
                // its trailing space kept. Any other zone text stays in place.
                viewHolder.tvEventBlackTimeEnd.setText(mEvents.get(position).endTime.replace("EST", "").replace("PST", ""));
                viewHolder.tvEventBlackTimeEnd.setTypeface(tfRegular);
                // As in the image layout, type and price views end hidden regardless of the
                // earlier ticketsCount result.
                viewHolder.tvEventBlackType.setVisibility(View.GONE);
                viewHolder.tvEventBlackTickets.setVisibility(View.GONE);
            }
            return convertView;
        } catch (Exception e) {
            // Any exception thrown while binding ends up here, including one from a missing event
            // field.
            e.printStackTrace();
            // The holder is null only when convertView already existed and its tag could not be
            // read. In that case the row is returned as it was.
            if (viewHolder != null) {
                viewHolder.ll_EventWithNoImage.setVisibility(View.GONE);
                viewHolder.ll_EventWithImage.setVisibility(View.GONE);
            }
        }
        // Reached only after an exception. The view returned is the one being bound, with its
        // layouts hidden when a holder was available.
        return convertView;
    }
}
