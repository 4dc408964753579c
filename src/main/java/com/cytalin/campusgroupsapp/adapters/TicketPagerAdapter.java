/*
 * Pages through event tickets in a ViewPager, one page per ticket. Each page shows the ticket's QR
 * code image, holder name, ticket name with amount, event name and event time. Each page is
 * inflated fresh in instantiateItem and returned as its own key object, which isViewFromObject
 * matches by identity and destroyItem removes from the pager. Left and right arrows on a page move
 * the pager one step, and their visibility follows the page's place in the list.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.model.Tickets;

import java.util.List;

public class TicketPagerAdapter extends PagerAdapter{

	private List<Tickets> mTicketList;
	private AppCompatActivity mActivity;

	public TicketPagerAdapter(AppCompatActivity appCompatActivity,
			List<Tickets> mTicketList) {
		this.mActivity = appCompatActivity;
		this.mTicketList = mTicketList;
	}

	@Override
	public int getCount() {	
		return this.mTicketList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {		
		// instantiateItem returns the inflated view itself, so a page matches its key only when
		// both are the same object.
		return view == ((View) obj);
	}

	@Override
	public Object instantiateItem(final ViewGroup container, int position) {		
		// Inflates without a parent; the pager adds the view itself further down.
		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(
				R.layout.event_ticketinfo_layout, null);
		ViewHolder holder = new ViewHolder();		

		holder.eventQRCode=(ImageView) itemView.findViewById(R.id.event_ticketinfo_layout_qrCode);
		holder.name=(TextView) itemView.findViewById(R.id.event_ticketinfo_layout_Name);
		holder.eventRSVP=(TextView) itemView.findViewById(R.id.event_ticketinfo_layout_rsvp);
		holder.eventName=(TextView) itemView.findViewById(R.id.event_ticketinfo_layout_EventName);
		holder.eventDate=(TextView) itemView.findViewById(R.id.event_ticketinfo_layout_EventTime);
		holder.ticket_right_arrow = (ImageView) itemView.findViewById(R.id.ticket_right_arrow);
		holder.ticket_left_arrow = (ImageView) itemView.findViewById(R.id.ticket_left_arrow);
		
		
		

		itemView.setTag(holder);

		// The ticket's qrCode value goes straight to the shared ImageLoader as the image URI, with
		// its default display options.
		ImageLoader.getInstance().displayImage(mTicketList.get(position).qrCode, holder.eventQRCode);
		
		// With more than one ticket both arrows are first made visible. The position checks below
		// then decide the final state, hiding the left arrow on page 0 and the right arrow on the
		// last page. With a single ticket, position 0 is both first and last, so both arrows end
		// up INVISIBLE.
		if(mTicketList.size()>1){
			holder.ticket_left_arrow.setVisibility(View.VISIBLE);
			holder.ticket_right_arrow.setVisibility(View.VISIBLE);
		}

		holder.name.setText(mTicketList.get(position).name);
		// The ticket name is followed by the amount in brackets, for example "General" and 2 give
		// "General(2)".
		holder.eventRSVP.setText(mTicketList.get(position).ticketName +"("+mTicketList.get(position).amount+")");
		holder.eventName.setText(mTicketList.get(position).eventName);
		holder.eventDate.setText(mTicketList.get(position).eventDateTime);
		
		// Each arrow steps from the pager's current item, not from this page's position. The two
		// agree when the arrow tapped is on the visible page.
		holder.ticket_left_arrow.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				((ViewPager)container).setCurrentItem(((ViewPager)container).getCurrentItem() - 1);				
			}
		});
		
		// INVISIBLE keeps the arrow's space in the layout, so page content does not shift between
		// first, middle and last pages.
		if(position==0){
			holder.ticket_left_arrow.setVisibility(View.INVISIBLE);
		}else{
			holder.ticket_left_arrow.setVisibility(View.VISIBLE);
		}
		
		if(position==mTicketList.size()-1){
			holder.ticket_right_arrow.setVisibility(View.INVISIBLE);
		}else{
			holder.ticket_right_arrow.setVisibility(View.VISIBLE);
		}
		
		holder.ticket_right_arrow.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				((ViewPager)container).setCurrentItem(((ViewPager)container).getCurrentItem() + 1);				
			}
		});

		((ViewPager) container).addView(itemView,0);
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {		
		((ViewPager) container).removeView((View) object);
	}


	/**
	 * Views of one ticket page. A new holder is filled for every page and stored in the page's
	 * tag.
	 */
	private static class ViewHolder {
		private ImageView eventQRCode;
		private TextView name;
		private TextView eventRSVP;
		private TextView eventName;
		private TextView eventDate;
		private ImageView ticket_right_arrow,ticket_left_arrow;
	}


}
