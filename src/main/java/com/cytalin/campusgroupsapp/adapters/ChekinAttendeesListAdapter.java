/*
 * Backs an expandable list of event attendees grouped under heading strings. mAlphabetList gives
 * the group order and mGroupedList maps each heading to its attendees. Rows in the "more results"
 * group show student type and year with a tinted add icon and cannot be swiped; other rows show a
 * check-in icon, ticket text and a status label. Each row's swipe-open state lives on its Attendee
 * through setSlideOptionOpen, so recycled views are reopened or closed to match the model, and
 * opening one row clears the flag on every attendee first. Taps on the row or on the revealed
 * option go to CheckinAttendeesCallback with the group and child positions.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.interfaces.CheckinAttendeesCallback;
import com.cytalin.campusgroupsapp.model.Attendee;
import com.cytalin.campusgroupsapp.utils.FontProvider;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.util.LinkedHashMap;
import java.util.List;

public class ChekinAttendeesListAdapter extends BaseExpandableListAdapter {
    private AppCompatActivity activity;
    /**
     * Every heading in mAlphabetList is expected as a key here: the constructor and the swipe and
     * click handlers call size() on each looked-up list with no null check, while getChildrenCount
     * treats a missing key as an empty group.
     */
    private LinkedHashMap<String, List<Attendee>> mGroupedList;
    /**
     * Group position n is the heading at mAlphabetList.get(n), which is then the key into
     * mGroupedList.
     */
    private List<String> mAlphabetList;
    private LayoutInflater inflater;
    private Typeface tfBold;
    private Typeface tfRegular;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Chooses which Attendee field supplies the photo: photoUrl when true, pic when false.
     */
    private boolean isSearch;
    private CheckinAttendeesCallback checkinAttendeesCallback;

    /**
     * The maps and lists are kept by reference, so later changes the caller makes to them show up
     * here after the next notifyDataSetChanged.
     */
    public ChekinAttendeesListAdapter(AppCompatActivity activity, LinkedHashMap<String, List<Attendee>> groupedList, List<String> alphabetList, boolean isSearch, CheckinAttendeesCallback checkinAttendeesCallback) {
        this.activity = activity;
        this.isSearch = isSearch;
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        // Clears the slide flag on every attendee so that no row starts swiped open. This changes
        // the caller's Attendee objects.
        for (String s : alphabetList) {
            for (int j = 0; j < groupedList.get(s).size(); j++) {
                groupedList.get(s).get(j).setSlideOptionOpen(false);
            }
        }
        mGroupedList = groupedList;
        mAlphabetList = alphabetList;
        this.checkinAttendeesCallback = checkinAttendeesCallback;
        // The inflater comes from the activity's system service and is reused for both group and
        // child rows.
        inflater = (LayoutInflater) this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        tfBold = FontProvider.getInstance().tfBold;
        tfRegular = FontProvider.getInstance().tfRegular;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * Reuses the ChildViewHolder stored as the view tag and binds the attendee at
     * mGroupedList.get(mAlphabetList.get(groupPosition)).get(childPosition). It then sets the
     * swipe lock and open state and rebinds all listeners. Any exception is printed and the view
     * is still returned.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        final ChildViewHolder holder;
        try {
            if (view == null) {
                view = inflater.inflate(R.layout.event_attendees_chekin_list_row_layout, null);
                holder = new ChildViewHolder();
                holder.attendeeName = (TextView) view.findViewById(R.id.event_attendees_chekin_list_row_layout_tv_name);
                holder.attendeePosition = (TextView) view.findViewById(R.id.event_attendees_chekin_list_row_layout_tv_position);
                holder.attendeePic = (ImageView) view.findViewById(R.id.event_attendees_chekin_list_row_layout_logo);
                holder.ivCheckedIn = (ImageView) view.findViewById(R.id.event_attendees_chekin_list_row_layout_checked);
                holder.ivArrow = (ImageView) view.findViewById(R.id.event_attendees_chekin_list_row_layout_iv_arrow);
                holder.tvTicketNamePrice = (TextView) view.findViewById(R.id.event_attendees_chekin_list_row_ticket_name_price_tv);
                holder.tvCheckinStatus = (TextView) view.findViewById(R.id.event_attendees_chekin_list_row_checkin_status_tv);
                holder.tvSlidingOptionText = (TextView) view.findViewById(R.id.event_attendees_chekin_list_row_sliding_option_text_tv);
                holder.swipeRevealLayout = (SwipeRevealLayout) view.findViewById(R.id.event_attendees_chekin_list_row_swipe_reveal_layout);
                holder.rlRowContainer = (RelativeLayout) view.findViewById(R.id.event_attendees_chekin_list_row_layout_container_rl);
                view.setTag(holder);
            } else {
                holder = (ChildViewHolder) view.getTag();
            }

            holder.attendeeName.setTypeface(tfBold);
            // For the name, the literal text "null" counts as missing, the same as null or empty.
            // For example, "Ana" and "Lee" give "Ana Lee", a missing first name with "Lee" gives "
            // Lee", and both missing give "".
            String fName = mGroupedList.get(mAlphabetList.get(groupPosition)).get(childPosition).firstName;
            String lName = mGroupedList.get(mAlphabetList.get(groupPosition)).get(childPosition).lastName;
            if (fName != null && !fName.equalsIgnoreCase("null") && !fName.equalsIgnoreCase("")) {
            } else {
                fName = "";
            }
            if (lName != null && !lName.equalsIgnoreCase("null") && !lName.equalsIgnoreCase("")) {
                fName += " " + lName;
            }
            holder.attendeeName.setText(fName);

            // The "more results" group is found by a case-insensitive match against the string
            // resource text_more_results, so its rows are told apart only by their heading text.
            if (mAlphabetList.get(groupPosition).equalsIgnoreCase(activity.getString(R.string.text_more_results))) {
                String yog = mGroupedList.get(mAlphabetList.get(groupPosition)).get(childPosition).yog;
                String sType = mGroupedList.get(mAlphabetList.get(groupPosition)).get(childPosition).studentType;
                // Builds the position line as student type, then a space, then yog, using the same
                // missing-value rule as the name.
                if (sType != null && !sType.equalsIgnoreCase("null") && !sType.equalsIgnoreCase("")) {
                } else {
                    sType = "";
                }
                if (yog != null && !yog.equalsIgnoreCase("null") && !yog.equalsIgnoreCase("")) {
                    sType += " " + yog;
                }
                holder.attendeePosition.setText(sType);

                // Both photo fields go through UrlProvider.buildResourceUrl before being loaded
                // with the shared in-memory-cached options.
                if (isSearch) {
                    imageLoader.displayImage(UrlProvider.getInstance().buildResourceUrl(activity, mGroupedList.get(mAlphabetList.get(groupPosition)).get(childPosition).photoUrl), holder.attendeePic, options);
                } else {
                    imageLoader.displayImage(UrlProvider.getInstance().buildResourceUrl(activity, mGroupedList.get(mAlphabetList.get(groupPosition)).get(childPosition).pic), holder.attendeePic, options);
                }
                // SRC_ATOP tints the add icon to notifications_subtext_color while keeping its
                // shape.
                Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.add_rounded_border);
                drawable.setColorFilter(activity.getResources().getColor(R.color.notifications_subtext_color),
                        PorterDuff.Mode.SRC_ATOP);
                holder.ivCheckedIn.setImageDrawable(drawable);
                // This lock is set again after the check-in test below, because that test would
                // otherwise unlock rows that are not checked in.
                holder.swipeRevealLayout.setLockDrag(true);
                holder.tvTicketNamePrice.setVisibility(View.GONE);
                holder.tvCheckinStatus.setVisibility(View.GONE);
                holder.attendeePosition.setVisibility(View.VISIBLE);
                holder.ivArrow.setVisibility(View.VISIBLE);
            } else {

                String yog = mGroupedList.get(mAlphabetList.get(groupPosition)).get(childPosition).yog;
                String sType = mGroupedList.get(mAlphabetList.get(groupPosition)).get(childPosition).studentType;
                if (sType != null && !sType.equalsIgnoreCase("null") && !sType.equalsIgnoreCase("")) {
                } else {
                    sType = "";
                }
                if (yog != null && !yog.equalsIgnoreCase("null") && !yog.equalsIgnoreCase("")) {
                    sType += " " + yog;
                }

                if (isSearch) {
                    imageLoader.displayImage(UrlProvider.getInstance().buildResourceUrl(activity, mGroupedList.get(mAlphabetList.get(groupPosition)).get(childPosition).photoUrl), holder.attendeePic, options);
                } else {
                    imageLoader.displayImage(UrlProvider.getInstance().buildResourceUrl(activity, mGroupedList.get(mAlphabetList.get(groupPosition)).get(childPosition).pic), holder.attendeePic, options);
                }
                // checkedIn codes 0 to 3 map to unchecked, checked, leaving and no-show icons, and
                // to matching labels below. Any other value leaves the recycled row's previous
                // icon and label in place.
                if (mGroupedList.get(mAlphabetList.get(groupPosition)).get(childPosition).checkedIn == 0) {
                    holder.ivCheckedIn.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_unchecked));
                } else if (mGroupedList.get(mAlphabetList.get(groupPosition)).get(childPosition).checkedIn == 1) {
                    holder.ivCheckedIn.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_checked));
                } else if (mGroupedList.get(mAlphabetList.get(groupPosition)).get(childPosition).checkedIn == 2) {
                    holder.ivCheckedIn.setImageDrawable(activity.getResources().getDrawable(R.drawable.leaving));
                } else if (mGroupedList.get(mAlphabetList.get(groupPosition)).get(childPosition).checkedIn == 3) {
                    holder.ivCheckedIn.setImageDrawable(activity.getResources().getDrawable(R.drawable.no_show));
                }
                // Shown as name then price in brackets. For example, "General" with price 5 gives
                // "General (5)".
                holder.tvTicketNamePrice.setText(mGroupedList.get(mAlphabetList.get(groupPosition)).get(childPosition).ticketName
                        + " (" + mGroupedList.get(mAlphabetList.get(groupPosition)).get(childPosition).ticketPrice + ")");
                int checkedIn = mGroupedList.get(mAlphabetList.get(groupPosition)).get(childPosition).checkedIn;
                if (checkedIn == 0) {
                    holder.tvCheckinStatus.setText("Not Checked-in");
                } else if (checkedIn == 1) {
                    holder.tvCheckinStatus.setText("Checked-in");
                } else if (checkedIn == 2) {
                    holder.tvCheckinStatus.setText("Checked-out");
                } else if (checkedIn == 3) {
                    holder.tvCheckinStatus.setText("No Show");
                }
                holder.tvTicketNamePrice.setVisibility(View.VISIBLE);
                holder.tvCheckinStatus.setVisibility(View.VISIBLE);
                // INVISIBLE, not GONE, so the arrow still takes its space in the layout.
                holder.ivArrow.setVisibility(View.INVISIBLE);
                holder.attendeePosition.setVisibility(View.GONE);
            }

            // Only checked-in attendees (code 1) are locked against swiping. This must run before
            // the "more results" check, which has to win.
            if (mGroupedList.get(mAlphabetList.get(groupPosition)).get(childPosition).checkedIn == 1) {
                holder.swipeRevealLayout.setLockDrag(true);
            } else {
                holder.swipeRevealLayout.setLockDrag(false);
            }

            if (mAlphabetList.get(groupPosition).equalsIgnoreCase(activity.getString(R.string.text_more_results))) {
                holder.swipeRevealLayout.setLockDrag(true);
            }
            // Recycled views carry the last row's swipe position, so the state is restored from
            // the model on every bind.
            if (mGroupedList.get(mAlphabetList.get(groupPosition)).get(childPosition).isSlideOptionOpen()) {
                holder.swipeRevealLayout.open(true);
            } else {
                holder.swipeRevealLayout.close(true);
            }

            // A new listener is set on each bind, capturing this bind's positions, so a recycled
            // view reports for its current row.
            holder.swipeRevealLayout.setSwipeListener(new SwipeRevealLayout.SwipeListener() {
                @Override
                public void onClosed(SwipeRevealLayout view) {
                    mGroupedList.get(mAlphabetList.get(groupPosition)).get(childPosition).setSlideOptionOpen(false);
                }

                @Override
                public void onOpened(SwipeRevealLayout view) {
                    // Clears every attendee's flag, marks only this one open, and refreshes so
                    // that other visible rows rebind and close.
                    for (String s : mAlphabetList) {
                        for (int i = 0; i < mGroupedList.get(s).size(); i++) {
                            mGroupedList.get(s).get(i).setSlideOptionOpen(false);
                        }
                    }
                    mGroupedList.get(mAlphabetList.get(groupPosition)).get(childPosition).setSlideOptionOpen(true);
                    notifyDataSetChanged();
                }

                @Override
                public void onSlide(SwipeRevealLayout view, float slideOffset) {

                }
            });

            // A row tap closes every swiped row in the model, reports with false, then refreshes.
            holder.rlRowContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (mGroupedList != null & !mGroupedList.isEmpty()) {
                            for (String s : mAlphabetList) {
                                for (int i = 0; i < mGroupedList.get(s).size(); i++) {
                                    mGroupedList.get(s).get(i).setSlideOptionOpen(false);
                                }
                            }
                        }
                        checkinAttendeesCallback.onCheckinAttendeeClick(groupPosition, childPosition, false);
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        Log.e("", e.getMessage());
                    }
                }
            });

            // A tap on the revealed option reports with true, marking that the option was chosen
            // rather than the row itself.
            holder.tvSlidingOptionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mGroupedList.get(mAlphabetList.get(groupPosition)).get(childPosition).setSlideOptionOpen(false);
                    checkinAttendeesCallback.onCheckinAttendeeClick(groupPosition, childPosition, true);
                    notifyDataSetChanged();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * A heading without a list in mGroupedList is shown as an empty group rather than failing.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (mGroupedList.get(mAlphabetList.get(groupPosition)) != null)
            return mGroupedList.get(mAlphabetList.get(groupPosition)).size();
        else
            return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return mAlphabetList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    /**
     * A group header shows the heading text on a white background for "more results" and on light
     * grey otherwise. Positions past the end of mAlphabetList leave the recycled text unchanged.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        GroupViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.common_list_header, null);
            holder = new GroupViewHolder();
            holder.heading = (TextView) view.findViewById(R.id.common_list_header_tv_heading);
            view.setTag(holder);
        } else
            holder = (GroupViewHolder) view.getTag();

        holder.heading.setTypeface(tfRegular);

        if (mAlphabetList.size() > groupPosition) {
            holder.heading.setText(mAlphabetList.get(groupPosition));
            if (mAlphabetList.get(groupPosition).equalsIgnoreCase(activity.getString(R.string.text_more_results))) {
                holder.heading.setBackgroundColor(Color.WHITE);
            } else {
                holder.heading.setBackgroundColor(Color.parseColor("#E9ECED"));
            }
        }
        return view;
    }

    /**
     * Ids are not stable: getGroupId and getChildId return 0 for every position.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    private class GroupViewHolder {
        TextView heading;
    }

    private class ChildViewHolder {
        private TextView attendeeName;
        private TextView attendeePosition;
        private ImageView attendeePic;
        private ImageView ivCheckedIn;
        private ImageView ivArrow;
        private TextView tvTicketNamePrice;
        private TextView tvCheckinStatus;
        private TextView tvSlidingOptionText;
        private SwipeRevealLayout swipeRevealLayout;
        private RelativeLayout rlRowContainer;
    }

    /**
     * Swaps in new data and refreshes. Unlike the constructor, it does not reset slide flags, so
     * any flags already set on the new attendees are honored on the next bind.
     */
    public void updateList(LinkedHashMap<String, List<Attendee>> groupedList, List<String> alphabetList, boolean isSearch) {
        mGroupedList = groupedList;
        mAlphabetList = alphabetList;
        this.isSearch = isSearch;
        notifyDataSetChanged();
    }
}
