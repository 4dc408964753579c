/*
 * A ListView adapter over the caller's list of Badges. getView inflates row_badge only for a new
 * row, keeps its four views in a ViewHolder stored as the view's tag, and on every call fills them
 * from the badge at that position. Each picture loads asynchronously through the shared
 * ImageLoader, using options built once in the constructor, at the address that
 * UrlProvider.buildResourceUrl gives for the badge's photoUrl.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.content.Context;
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
import com.cytalin.campusgroupsapp.model.Badges;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.util.List;

/**
 * Rows of a person's badges list: the badge's picture, name and description, how many times it
 * was won and when.
 */
public class BadgeAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Held by reference, not copied, so changes the caller makes show after notifyDataSetChanged.
     */
    private final List<Badges> mBadges;
    private final LayoutInflater mInflater;
    private final DisplayImageOptions mImageLoaderOptions;

    public BadgeAdapter(Context context, List<Badges> badges) {
        mContext = context;
        mBadges = badges;
        mInflater = LayoutInflater.from(context);
        // Built once and shared by every row: an empty or failing address shows
        // default_event_avatar, and loaded pictures stay cached in memory.
        mImageLoaderOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_event_avatar)
                .showImageOnFail(R.drawable.default_event_avatar)
                .cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    @Override
    public int getCount() {
        return mBadges.size();
    }

    @Override
    public Object getItem(int position) {
        return mBadges.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when badges are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as tag, so the view lookups run only when
        // a row is first inflated.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_badge, parent, false);
            holder = new ViewHolder();
            holder.ivPhoto = convertView.findViewById(R.id.row_badge_iv_photo);
            holder.tvName = convertView.findViewById(R.id.row_badge_tv_name);
            holder.tvDescription = convertView.findViewById(R.id.row_badge_tv_description);
            holder.tvWins = convertView.findViewById(R.id.row_badge_tv_wins);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Badges badge = mBadges.get(position);
        // Runs on every bind, recycled rows included, so the picture follows the current badge and
        // not the one the row showed before.
        ImageLoader.getInstance().displayImage(UrlProvider.getInstance().buildResourceUrl(mContext, badge.photoUrl),
                holder.ivPhoto, mImageLoaderOptions);
        holder.tvName.setText(badge.name);
        holder.tvDescription.setText(badge.description);
        // The badge_wins format string takes the win count first and the win date second.
        holder.tvWins.setText(mContext.getString(R.string.badge_wins, badge.numberWins, badge.winDate));
        return convertView;
    }

    private static class ViewHolder {
        private ImageView ivPhoto;
        private TextView tvName, tvDescription, tvWins;
    }
}
