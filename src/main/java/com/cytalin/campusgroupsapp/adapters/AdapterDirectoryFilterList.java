/*
 * Feeds an ExpandableListView with filter sections and their choices, read from one FiltersData
 * object. Each group is one entry of headersList, and that entry's key, compared without case,
 * picks which of four lists supplies its children: student_types, yogs, people_tags or my_groups.
 * getChildrenCount and getChildView use the same key-to-list mapping, so the row count and the
 * rows bound always come from the same list. Each child row shows a name, an optional subtitle and
 * a checked or unchecked icon taken from the item's selected flag. The adapter only reads
 * FiltersData and never changes it.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.model.FiltersData;

public class AdapterDirectoryFilterList extends BaseExpandableListAdapter {
    /**
     * The activity is used only in the constructor, to reach the layout inflater service.
     */
    AppCompatActivity mActivity;
    FiltersData mFiltersData;
    LayoutInflater mInflater;

    public AdapterDirectoryFilterList(AppCompatActivity activity, FiltersData filtersData) {
        this.mActivity = activity;
        this.mFiltersData = filtersData;
        // Fetched once and reused by both view methods, so no row looks up the service when it is
        // bound.
        this.mInflater = (LayoutInflater) this.mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns null, and getChildId returns 0; getChildView binds rows straight from FiltersData by
     * position, so no method in this class reads these lookups.
     */
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * Rows are recycled, so convertView may still show another row's text and icon. Each matched
     * branch therefore sets all three views, including an explicit empty subtitle. If the header
     * key matches none of the four lists, the view comes back as inflated or as last bound.
     * getChildrenCount gives 0 for such a key, though, so no child of that group is ever
     * requested.
     */
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        childViewHolder holder;
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.filter_list_row, parent, false);
            holder = new childViewHolder();
            holder.textViewFilterName = (TextView) convertView.findViewById(R.id.filter_list_row_tv_filterstext);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.filter_list_row_cb_checkbox);
            holder.tvSubTitle = (TextView) convertView.findViewById(R.id.filter_list_row_tv_subtilefilterstext);
            convertView.setTag(holder);
        } else {
            holder = (childViewHolder) convertView.getTag();
        }
        // The key picks the data list, not the display name. equalsIgnoreCase means a key written
        // as "Student_Types" also lands here.
        if (this.mFiltersData.headersList.get(groupPosition).key.equalsIgnoreCase("student_types")) {
            String head = this.mFiltersData.student_types.get(childPosition).name;
            // Only student_types names pass through Html.fromHtml, so markup in them shows as
            // styled text; the other three lists show their names verbatim.
            holder.textViewFilterName.setText(Html.fromHtml(head));
            // A null or empty subtitle clears the line, so a recycled row cannot keep the previous
            // item's subtitle.
            if (!(this.mFiltersData.student_types.get(childPosition).sub_title == null || this.mFiltersData.student_types.get(childPosition).sub_title.equalsIgnoreCase(""))) {
                holder.tvSubTitle.setText(this.mFiltersData.student_types.get(childPosition).sub_title);
            } else {
                holder.tvSubTitle.setText("");
            }
            // The icon mirrors the selected flag at bind time only. Once that flag changes, the
            // list has to be redrawn, for example through notifyDataSetChanged, before the icon
            // updates.
            if (this.mFiltersData.student_types.get(childPosition).selected) {
                holder.checkBox.setImageResource(R.drawable.icon_checked);
            } else {
                holder.checkBox.setImageResource(R.drawable.icon_unchecked);
            }
        } else if (this.mFiltersData.headersList.get(groupPosition).key.equalsIgnoreCase("yogs")) {
            holder.textViewFilterName.setText(this.mFiltersData.yogs.get(childPosition).name);
            if (!(this.mFiltersData.yogs.get(childPosition).sub_title == null || this.mFiltersData.yogs.get(childPosition).sub_title.equalsIgnoreCase(""))) {
                holder.tvSubTitle.setText(this.mFiltersData.yogs.get(childPosition).sub_title);
            } else {
                holder.tvSubTitle.setText("");
            }
            if (this.mFiltersData.yogs.get(childPosition).selected) {
                holder.checkBox.setImageResource(R.drawable.icon_checked);
            } else {
                holder.checkBox.setImageResource(R.drawable.icon_unchecked);
            }
        } else if (this.mFiltersData.headersList.get(groupPosition).key.equalsIgnoreCase("people_tags")) {
            holder.textViewFilterName.setText(this.mFiltersData.people_tags.get(childPosition).name);
            if (!(this.mFiltersData.people_tags.get(childPosition).sub_title == null || this.mFiltersData.people_tags.get(childPosition).sub_title.equalsIgnoreCase(""))) {
                holder.tvSubTitle.setText(this.mFiltersData.people_tags.get(childPosition).sub_title);
            } else {
                holder.tvSubTitle.setText("");
            }
            if (this.mFiltersData.people_tags.get(childPosition).selected) {
                holder.checkBox.setImageResource(R.drawable.icon_checked);
            } else {
                holder.checkBox.setImageResource(R.drawable.icon_unchecked);
            }
        } else if (this.mFiltersData.headersList.get(groupPosition).key.equalsIgnoreCase("my_groups")) {
            holder.textViewFilterName.setText(this.mFiltersData.my_groups.get(childPosition).name);
            if (!(this.mFiltersData.my_groups.get(childPosition).sub_title == null || this.mFiltersData.my_groups.get(childPosition).sub_title.equalsIgnoreCase(""))) {
                holder.tvSubTitle.setText(this.mFiltersData.my_groups.get(childPosition).sub_title);
            } else {
                holder.tvSubTitle.setText("");
            }
            if (this.mFiltersData.my_groups.get(childPosition).selected) {
                holder.checkBox.setImageResource(R.drawable.icon_checked);
            } else {
                holder.checkBox.setImageResource(R.drawable.icon_unchecked);
            }
        }
        return convertView;
    }

    /**
     * Keeps the same key order and mapping as getChildView. For example, a header keyed "yogs"
     * whose list holds three entries yields 3, while an unknown key yields 0 and leaves that
     * section empty.
     */
    public int getChildrenCount(int groupPosition) {
        if (this.mFiltersData.headersList.get(groupPosition).key.equalsIgnoreCase("student_types")) {
            return this.mFiltersData.student_types.size();
        }
        if (this.mFiltersData.headersList.get(groupPosition).key.equalsIgnoreCase("yogs")) {
            return this.mFiltersData.yogs.size();
        }
        if (this.mFiltersData.headersList.get(groupPosition).key.equalsIgnoreCase("people_tags")) {
            return this.mFiltersData.people_tags.size();
        }
        if (this.mFiltersData.headersList.get(groupPosition).key.equalsIgnoreCase("my_groups")) {
            return this.mFiltersData.my_groups.size();
        }
        return 0;
    }

    public Object getGroup(int groupPosition) {
        return null;
    }

    /**
     * One group per headersList entry, shown in list order.
     */
    public int getGroupCount() {
        return this.mFiltersData.headersList.size();
    }

    public long getGroupId(int groupPosition) {
        return 0;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        groupViewHolder holder;
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.common_list_header, parent, false);
            holder = new groupViewHolder();
            holder.textViewHeading = (TextView) convertView.findViewById(R.id.common_list_header_tv_heading);
            convertView.setTag(holder);
        } else {
            holder = (groupViewHolder) convertView.getTag();
        }
        // Shows the header's display name; its key matters only for choosing the children.
        holder.textViewHeading.setText(this.mFiltersData.headersList.get(groupPosition).name);
        return convertView;
    }

    public boolean hasStableIds() {
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Stored as the row's tag, so the three findViewById lookups run once per inflated row instead
     * of on every bind.
     */
    private static class childViewHolder {
        private ImageView checkBox;
        private TextView textViewFilterName;
        private TextView tvSubTitle;

        private childViewHolder() {
        }
    }

    private static class groupViewHolder {
        TextView textViewHeading;

        private groupViewHolder() {
        }
    }
}
