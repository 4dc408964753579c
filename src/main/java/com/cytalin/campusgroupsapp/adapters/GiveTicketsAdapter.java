/*
 * Shows one row per EventTicket with its name, price, available quantity, optional privacy note
 * and the currently chosen count, plus minus and plus buttons to change that count. The buttons do
 * not edit the list themselves: they call updateTicketNumber on the GiveTicketsFragment singleton
 * with the row position and a direction flag. That fragment is expected to change ticketNumber in
 * the same list the adapter holds and then refresh the list, which rebinds the rows and re-enables
 * the buttons.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.activity.GiveTicketsFragment;
import com.cytalin.campusgroupsapp.model.EventTicket;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is Adapter for the GiveTicket fragment.
 * 
 */
public class GiveTicketsAdapter extends BaseAdapter {
    private AppCompatActivity mActivity;
	private LayoutInflater mInflater;
	/**
	 * The empty list is replaced in the constructor by the caller's list, with no copy, so the
	 * caller's later changes to that list are what getView reads.
	 */
	private List<EventTicket> mTicketsList = new ArrayList<EventTicket>();

	/**
	 * Constructor for the GiveTicketsAdapter.
	 * 
	 * @param activity
	 *            Current Activity
	 * @param ticketsList
	 *            List of tickets to be added
	 */
	public GiveTicketsAdapter(AppCompatActivity activity, List<EventTicket> ticketsList) {
		mActivity = activity;
		mTicketsList = ticketsList;
		// The inflater comes from the activity, so the constructor needs a non-null activity.
		mInflater = mActivity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return mTicketsList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Holds the row's views so a recycled row skips the findViewById lookups; it is stored in the
	 * row's tag.
	 */
	private static class ViewHolder {
		private TextView tvTicketName;
		private TextView tvPrice;
		private TextView tvQuantity;
		private TextView tvNumber;
		private TextView tvPrivacy;
		private Button btMinus;
		private Button btPlus;
	}

	/**
	 * Inflates a row only when there is no recycled view, then rebinds every field from the ticket
	 * at position. Each visibility and enabled state is set on every path because a recycled row
	 * keeps the state of its previous ticket.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// With a null parent the inflated root's layout_ attributes are not applied, and the
			// ListView supplies default layout params instead.
			convertView = mInflater.inflate(R.layout.item_get_ticket, null);
			holder = new ViewHolder();
			holder.tvTicketName = (TextView) convertView
					.findViewById(R.id.item_get_ticket_tv_ticketname);
			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.item_get_ticket_tv_ticketprice);
			holder.tvQuantity = (TextView) convertView
					.findViewById(R.id.item_get_ticket_tv_ticketquantity);
			holder.tvNumber = (TextView) convertView
					.findViewById(R.id.item_get_ticket_tv_tickets);
			holder.tvPrivacy = (TextView) convertView
					.findViewById(R.id.item_get_ticket_tv_ticketprivacy);
			holder.btMinus = (Button) convertView
					.findViewById(R.id.item_get_ticket_bt_minus);
			holder.btPlus = (Button) convertView
					.findViewById(R.id.item_get_ticket_bt_plus);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvTicketName.setText(mTicketsList.get(position).ticketName);
		holder.tvPrice.setText("$ " + mTicketsList.get(position).ticketPrice);
		holder.tvQuantity.setText(mTicketsList.get(position).ticketQuantity
				+ " Available");
		// A null privacy text or one that is blank after trim, such as "  ", hides the view.
		// Otherwise the view is shown with the untrimmed text.
		if (mTicketsList.get(position).ticketPrivacy != null) {
			if (mTicketsList.get(position).ticketPrivacy.trim().length() > 0) {
				holder.tvPrivacy.setVisibility(View.VISIBLE);
				holder.tvPrivacy
						.setText(mTicketsList.get(position).ticketPrivacy);
			} else {
				holder.tvPrivacy.setVisibility(View.GONE);
			}
		} else {
			holder.tvPrivacy.setVisibility(View.GONE);
		}

		// Concatenating with "" passes text rather than a number to setText, which would treat an
		// int as a string resource id.
		holder.tvNumber.setText("" + mTicketsList.get(position).ticketNumber);
		// The count cannot go below 0 from this row: at 0 the minus button is disabled, and a
		// disabled button does not fire the listener left over from earlier binds.
		if (mTicketsList.get(position).ticketNumber > 0) {
			holder.btMinus.setEnabled(true);
			holder.btMinus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GiveTicketsFragment.getInstance().updateTicketNumber(false,
							position);
				}
			});
		} else {
			holder.btMinus.setEnabled(false);
		}
		// The count is capped at the available quantity. For example, with ticketQuantity 3 and
		// ticketNumber 3, plus is disabled and minus is enabled.
		if (mTicketsList.get(position).ticketNumber < mTicketsList
				.get(position).ticketQuantity) {
			holder.btPlus.setEnabled(true);
			holder.btPlus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GiveTicketsFragment.getInstance().updateTicketNumber(true,
							position);
				}
			});
		} else {
			holder.btPlus.setEnabled(false);
		}
		return convertView;
	}
}
