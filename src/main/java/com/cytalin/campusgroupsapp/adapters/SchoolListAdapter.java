/*
 * Lists schools for picking; each row shows the name, a subtitle and a logo loaded from mUrl
 * joined to the school's login photo path. filter narrows the list by name. mSchools is the
 * caller's own list and is shown directly. filter clears and refills it from allSchools and calls
 * notifyDataSetChanged, so the caller's list changes too.
 */
package com.cytalin.campusgroupsapp.adapters;

import com.cytalin.campusgroupsapp.utils.UrlProvider;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.model.CGSchool;
import com.cytalin.campusgroupsapp.utils.FontProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * School picker list; mSchools is what is shown, allSchools a copy of the full list taken at
 * construction for filtering.
 */
public class SchoolListAdapter extends BaseAdapter {

	private Context mContext;
    private ArrayList<CGSchool> allSchools;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private LayoutInflater mInflater;
    private List<CGSchool> mSchools;
    private Typeface tfSemibold;
    private String mUrl;
	
	public SchoolListAdapter(Context context, List<CGSchool> schools) {
		this.mContext = context;
		mInflater = LayoutInflater.from(this.mContext);
		this.mSchools = schools;

        // The copy must be taken here, before any filter call clears mSchools; later changes the
        // caller makes to its list do not reach it.
        allSchools = new ArrayList<CGSchool>();
        allSchools.addAll(mSchools);
        
        tfSemibold = FontProvider.getInstance().tfSemibold;
        
        imageLoader = ImageLoader.getInstance();
        mUrl = UrlProvider.host("https://www.schools.example");
        // The app logo is shown while a school logo loads and when the load fails.
        // resetViewBeforeLoading stops a recycled row from showing the previous school's logo.
        options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
        .showImageOnLoading(R.drawable.applogoicon)
		.showImageOnFail(R.drawable.applogoicon)
		.displayer(new SimpleBitmapDisplayer())
		.resetViewBeforeLoading(true).build();
        
	}

	@Override
	public int getCount() {
		return mSchools.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_school_selector, null);
			holder = new ViewHolder();

			holder.tvSchoolName = (TextView) convertView.findViewById(R.id.item_school_selector_tv_school_name);
			holder.tvSchoolLoginType = (TextView) convertView.findViewById(R.id.item_school_selector_tv_school_section);
            holder.ivSchoolImage = (ImageView) convertView.findViewById(R.id.item_school_image_iv);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(mSchools.get(position) != null) {

			holder.tvSchoolName.setTypeface(tfSemibold);
			holder.tvSchoolLoginType.setText(mSchools.get(position).sub_title);
			// The logo URL is a plain concatenation of mUrl and login_photo_url, so the path must
			// carry any separator it needs.
			imageLoader.displayImage(mUrl+mSchools.get(position).login_photo_url, holder.ivSchoolImage, options);
			holder.tvSchoolName.setText(mSchools.get(position).school_name);
		}

		return convertView;
	}
	
	private class ViewHolder {
		private TextView tvSchoolName, tvSchoolLoginType;
        private ImageView ivSchoolImage;
	}

    /**
     * The query is lower-cased in the default locale and matched as a substring of the lower-cased
     * school name, so "Tech" matches "North Tech Institute". An empty query restores every school.
     * A non-empty query skips entries that are null, have a null school_code, or have the text
     * "null" as their code in any letter case.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        mSchools.clear();
        if (charText.length() == 0) {
            mSchools.addAll(allSchools);
        }
        else
        {
            for (CGSchool cgSchool : allSchools) {
                if(cgSchool != null && cgSchool.school_code != null && !cgSchool.school_code.equalsIgnoreCase("null")) {
                    if (cgSchool.school_name.toLowerCase(Locale.getDefault()).contains(charText)) {
                        mSchools.add(cgSchool);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }
}
