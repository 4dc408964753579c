/*
 * Builds an expandable list in which each GroupData is a headed section and its groups list
 * supplies the rows. Each row shows a group's name, type, member count and logo, plus a status
 * icon. The icon depends on the group's status, its memberships and whether its clubId is in
 * memberGroupsClubID on the GroupsJoinPageFragment instance. That collection is shared state read
 * on every bind, so the fragment instance and its collection must exist before rows are drawn, and
 * changes to the collection show only after the list redraws.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.activity.GroupsJoinPageFragment;
import com.cytalin.campusgroupsapp.model.GroupData;
import com.cytalin.campusgroupsapp.utils.FontProvider;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.util.List;

public class AdapterJoinGroupList extends BaseExpandableListAdapter
{
	Activity mActivity;
	List<GroupData> mGroupsHeading;
	LayoutInflater mInflater;
	/**
	 * Keeps the caller's list reference, so later edits to that list appear once the list view
	 * refreshes.
	 */
	public AdapterJoinGroupList(Activity activity,List<GroupData> module)
	{
		mActivity=activity;
		mGroupsHeading=module;
		
		mInflater=mActivity.getLayoutInflater();
		
	}

	public Object getChild(int groupPosition, int childPosition) 
	{
		return null;
	}

	public long getChildId(int groupPosition, int childPosition) 
	{
		return 0;
	}

	private static class childViewHolder
	{
		private TextView name;
		private TextView community;
		private TextView members;
		private ImageView logo;
		private ImageView arrow;
	}
	
	/**
	 * Row data is read as mGroupsHeading[group].groups[child], so both positions must fall within
	 * those lists and the section's groups list must be non-null.
	 */
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) 
	{
		childViewHolder holder;
		
		if(convertView==null)
		{
			convertView = mInflater.inflate(R.layout.group_list_row_layout, null);
			
			holder = new childViewHolder();
			
			holder.name=(TextView) convertView.findViewById(R.id.widget_campusgroups_tv_writername);
			holder.community=(TextView) convertView.findViewById(R.id.group_list_row_layout_tv_schooltype);
			holder.members=(TextView) convertView.findViewById(R.id.group_list_row_layout_tv_members);
			holder.logo=(ImageView) convertView.findViewById(R.id.widget_campusgroups_iv_writerpic);
			holder.arrow=(ImageView) convertView.findViewById(R.id.group_list_row_layout_iv_unpublished);
			
			convertView.setTag(holder);
		}
		else
		{
			holder=(childViewHolder) convertView.getTag();
		}
		
		holder.name.setText(mGroupsHeading.get(groupPosition).groups.get(childPosition).groupName);
		holder.community.setText(mGroupsHeading.get(groupPosition).groups.get(childPosition).groupType);
		// The count label is nbMembers followed by " Members"; for example, 25 gives "25 Members".
		holder.members.setText(mGroupsHeading.get(groupPosition).groups.get(childPosition).nbMembers+" Members");
	
		// Open groups with memberships show an arrow unless already joined; others show a checkbox
		if(mGroupsHeading.get(groupPosition) != null && mGroupsHeading.get(groupPosition).groups != null 
				&& mGroupsHeading.get(groupPosition).groups.get(childPosition) != null
				&& mGroupsHeading.get(groupPosition).groups.get(childPosition).status != null
				&& mGroupsHeading.get(groupPosition).groups.get(childPosition).status.equalsIgnoreCase("open") && mGroupsHeading.get(groupPosition) != null 
				&& mGroupsHeading.get(groupPosition).groups != null && mGroupsHeading.get(groupPosition).groups.get(childPosition) != null 
				&& mGroupsHeading.get(groupPosition).groups.get(childPosition).memberships != null && mGroupsHeading.get(groupPosition).groups.get(childPosition).memberships.size() > 0)
		{
			// The joined check comes first in both branches, so a group whose clubId is in
			// memberGroupsClubID always gets the checked icon. Example: status "OPEN" with two
			// memberships and a clubId not in the collection gives the grey arrow. Status "closed"
			// with the same clubId gives the unchecked icon.
			if(GroupsJoinPageFragment.getInstance().memberGroupsClubID.contains(mGroupsHeading.get(groupPosition).groups.get(childPosition).clubId))
				holder.arrow.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_checked));
			else
				holder.arrow.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_grey_arrow_right));
		}
		else
		{
			if(GroupsJoinPageFragment.getInstance().memberGroupsClubID.contains(mGroupsHeading.get(groupPosition).groups.get(childPosition).clubId))
				holder.arrow.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_checked));
			else
				holder.arrow.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_unchecked));
		}
		
		// No display options are passed, so the logo loads with the ImageLoader's default options.
		ImageLoader.getInstance().displayImage(UrlProvider.getInstance().buildResourceUrl(mActivity, mGroupsHeading.get(groupPosition).groups.get(childPosition).logoUrl), holder.logo);
		
		return convertView;
	}

	public int getChildrenCount(int groupPosition) 
	{
		// Child count is the size of that section's groups list.
		return mGroupsHeading.get(groupPosition).groups.size();
	}

	public Object getGroup(int groupPosition) 
	{
		
		return null;
	}

	public int getGroupCount() 
	{
		
		// One section per GroupData, in list order.
		return mGroupsHeading.size();
	}

	public long getGroupId(int groupPosition) 
	{
		
		return 0;
	}
	
	private static class groupViewHolder
	{
		TextView heading;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) 
	{
		groupViewHolder holder;
		
		if(convertView==null)
		{
			convertView=mInflater.inflate(R.layout.common_list_header, null);
			
			holder=new groupViewHolder();
			holder.heading=(TextView) convertView.findViewById(R.id.common_list_header_tv_heading);
			
			convertView.setTag(holder);
		}
		else
		{
			holder=(groupViewHolder) convertView.getTag();
		}
		// The semibold font is applied on every bind, so fresh and recycled headers look the same.
		holder.heading.setTypeface(FontProvider.getInstance().tfSemibold);
		holder.heading.setText(mGroupsHeading.get(groupPosition).heading);
		
		return convertView;
	}

	public boolean hasStableIds() 
	{
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) 
	{
		return true;
	}
}
