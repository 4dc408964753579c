/*
 * Renders each membership option of one group as a list row with a label, a price and a check icon
 * taken from the option's isSelected flag. The row count and each row's content are read from the
 * group's memberships list at every call, so changes to that list or to isSelected show once the
 * list redraws. Rows are recycled through a ViewHolder kept as the view's tag.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.model.Group;
import com.cytalin.campusgroupsapp.utils.FontProvider;

public class MembershipOptionListAdapter extends BaseAdapter {

    private Group mGroups;
    private AppCompatActivity mActivity;
    private LayoutInflater mInflater;

    private static class ViewHolder {
        private TextView groupName,price;
        private ImageView ivCheck;
    }

    public MembershipOptionListAdapter(AppCompatActivity activity, Group groups) {
        mActivity = activity;
        mGroups = groups;
        mInflater = mActivity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return mGroups.memberships.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            // A row is inflated and its children looked up only when the list offers no recycled
            // view; the holder stored as the tag lets later reuse skip the lookups.
            view = mInflater.inflate(R.layout.group_optionlist_row_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.groupName = (TextView) view.findViewById(R.id.group_optionlist_row_layout_name);
            viewHolder.price= (TextView) view.findViewById(R.id.group_optionlist_row_layout_price);
            viewHolder.ivCheck = (ImageView) view.findViewById(R.id.group_optionlist_row_layout_check);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The typeface is applied on every bind, for new and recycled rows alike.
        viewHolder.groupName.setTypeface(FontProvider.getInstance().tfSemibold);
        viewHolder.price.setTypeface(FontProvider.getInstance().tfSemibold);

        // Example: caption "Gold", duration "12 months" and enddate E give "Gold (12 months - E
        // )", with a space before the closing bracket.
        viewHolder.groupName.setText(mGroups.memberships.get(i).caption+" ("+mGroups.memberships.get(i).duration +" - "+mGroups.memberships.get(i).enddate+" )");
        viewHolder.price.setText("Price: "+mGroups.memberships.get(i).price);
        // The icon is set on every bind, so a recycled row never keeps the previous option's check
        // state.
        viewHolder.ivCheck.setImageResource(
                mGroups.memberships.get(i).isSelected ?
                        R.drawable.icon_checked : R.drawable.icon_unchecked
        );
        return view;
    }
}
