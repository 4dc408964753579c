/*
 * Shows a flat list of Group objects, one row each, with a round logo, a cover image, the group
 * name and a member-count label. Both images load asynchronously through the shared Universal
 * Image Loader instance, using display options built once in the constructor. Each image URL first
 * passes through UrlProvider.buildResourceUrl. Rows are recycled through a ViewHolder kept as the
 * row's tag.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.customview.RoundedImageView;
import com.cytalin.campusgroupsapp.model.Group;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.util.List;

public class AdapterGroupList extends BaseAdapter {
    AppCompatActivity mActivity;
    List<Group> mGroups;
    LayoutInflater mInflater;
    ImageLoader mImageLoader;

    /**
     * Built once and shared by every image request. A failed load shows the walkthrough drawable
     * and loaded bitmaps stay in the memory cache. resetViewBeforeLoading blanks a recycled
     * ImageView, so the previous row's picture does not stay visible while the new one loads.
     */
    private final DisplayImageOptions options;

    public AdapterGroupList(AppCompatActivity activity, List<Group> groups)
    {
        mActivity = activity;
        mGroups = groups;
        mImageLoader = ImageLoader.getInstance();

        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.cg_walkthrough)
                .cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer())
                .resetViewBeforeLoading(true)
                .build();

        mInflater = mActivity.getLayoutInflater();
    }

    @Override
    public int getCount()
    {
        return mGroups.size();
    }

    @Override
    public Object getItem(int i)
    {
        return null;
    }

    @Override
    public long getItemId(int i)
    {
        return 0;
    }

    /**
     * Holds the four views found once per inflated row.
     */
    private class ViewHolder
    {
        private RoundedImageView ivLogo;
        private ImageView ivCover;
        private TextView tvGroupName;
        private TextView tvGroupMembers;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        if (convertView == null)
        {

            convertView = mInflater.inflate(R.layout.group_list_item, parent, false);

            holder = new ViewHolder();
            holder.ivLogo = (RoundedImageView) convertView.findViewById(R.id.group_list_item_iv_group_logo);
            holder.ivCover = (ImageView) convertView.findViewById(R.id.group_list_item_iv_cover);
            holder.tvGroupName = (TextView) convertView.findViewById(R.id.group_list_item_tv_groupname);
            holder.tvGroupMembers = (TextView) convertView.findViewById(R.id.group_list_item_tv_members);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // displayImage returns before the bitmap arrives, so getView finishes binding text while
        // both images are still loading.
        mImageLoader.displayImage(UrlProvider.getInstance().buildResourceUrl(mActivity, mGroups.get(position).logoUrl), holder.ivLogo, options);
        mImageLoader.displayImage(UrlProvider.getInstance().buildResourceUrl(mActivity, mGroups.get(position).coverURL), holder.ivCover, options);
        holder.tvGroupName.setText(mGroups.get(position).groupName);

        // nbMembers is a string and must be non-null. "1" gives "1 Member", "12" gives "12
        // Members", and "" clears the label so a recycled row shows nothing.
        String memberString = mGroups.get(position).nbMembers;
        if(!memberString.equalsIgnoreCase(""))
        {
            if(memberString.equalsIgnoreCase("1"))
            {
                holder.tvGroupMembers.setText(memberString + " Member");
            }
            else
                holder.tvGroupMembers.setText(memberString + " Members");
        }
        else
            holder.tvGroupMembers.setText("");

        return convertView;
    }
}
