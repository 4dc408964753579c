/*
 * Supplies the fixed pages of a walkthrough ViewPager. Each page shows one bundled image and the
 * message at the same index, with a black text shadow. The page count comes from the image array,
 * so both arrays have to stay the same length and in the same order.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cytalin.campusgroupsapp.R;

public class WalkthroughPagerAdapter extends PagerAdapter {
	/**
	 * Images and messages are paired by index. The first page has an empty message, so it shows
	 * the image alone.
	 */
	private int[] mImageArray = { R.drawable.cg_walkthrough,
			R.drawable.ny_walkthrough, R.drawable.post_walkthrough,
			R.drawable.share_walkthrough, R.drawable.conect_walkthrough };
	private String[] mImageMessage = { "",
			"Explore and join more\nactivities on your campus",
			"Follow your groups and receive\n the information you care about",
			"Share news, photos, documents\nwith classmates and groups",
			"Take part in campus activites.\nBecome a group leader." };
	private LayoutInflater inflater;

	public WalkthroughPagerAdapter(AppCompatActivity activity) {
		inflater = activity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return mImageArray.length;
	}

	@SuppressWarnings("deprecation")
	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		// A fresh view is inflated for every page and added to the pager directly; destroyItem
		// removes it when the pager drops the page.
		View imageLayout = inflater.inflate(R.layout.walkthrough_pager_item,
				null);
		ImageView imageView = (ImageView) imageLayout
				.findViewById(R.id.walkthrough_pager_item_iv_tour_image);
		TextView tv = (TextView) imageLayout
				.findViewById(R.id.walkthrough_pager_item_tv_desc);

		imageView.setImageResource(mImageArray[position]);
		tv.setText(mImageMessage[position]);		 
		// The shadow has radius 3 and is offset 2 pixels right and 2 down, keeping white-on-image
		// text readable.
		tv.setShadowLayer(3, 2, 2, Color.BLACK);

		((ViewPager) view).addView(imageLayout);

		return imageLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the inflated layout itself as the key, so identity is the match.
		return view == object;
	}	
}
