/*
 * Shows one row_icon_categories row per IconCategoryModel, with the model's getName() text in the
 * row's single TextView. Rows are recycled through a ViewHolder stored in the view's tag, and only
 * the name text is rebound on each call.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.model.IconCategoryModel;

import java.util.List;

public class IconCategoriesAdapter extends BaseAdapter {

	AppCompatActivity mActivity;
	LayoutInflater mInflater;

	/**
	 * Held by reference to the caller's list, so getCount and getView always read its current
	 * contents.
	 */
	List<IconCategoryModel> iconCategoryList;

	public IconCategoriesAdapter(AppCompatActivity mActivity, List<IconCategoryModel> iconCategoryList) {
		this.mActivity = mActivity;
		this.iconCategoryList = iconCategoryList;
		mInflater = this.mActivity.getLayoutInflater();

	}

	/**
	 * Holds the row's single TextView so a recycled row does not search for it again.
	 */
	private class ViewHolder {

		private TextView tvIconCategory;

	}

	@Override
	public int getCount() {
		return iconCategoryList.size();
	}

	/**
	 * Returns null for every position and getItemId returns 0, so callers read categories from
	 * their own list by position.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Reuses convertView and its tagged holder when one is supplied, and inflates a new row
	 * otherwise. Then it writes the category name for position into the text view.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			// Inflated without a parent, so the row root's layout_ attributes are not applied.
			convertView = mInflater.inflate(R.layout.row_icon_categories, null);
			holder = new ViewHolder();
			holder.tvIconCategory = (TextView) convertView
					.findViewById(R.id.categorytv);
			
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// A position outside the list makes get throw, and a null name clears the text view.
		holder.tvIconCategory.setText(iconCategoryList.get(position)
				.getName());

		return convertView;
	}

}
