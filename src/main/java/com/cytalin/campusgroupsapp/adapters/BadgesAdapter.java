/*
 * A RecyclerView adapter that shows one picture per badge. onCreateViewHolder inflates
 * row_badge_icon and keeps its ImageView in a BadgeViewHolder. onBindViewHolder sets the badge's
 * name as that picture's content description and loads its picture through the shared ImageLoader,
 * at the address UrlProvider.buildResourceUrl gives.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.model.Badges;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.util.List;

/**
 * The row of badge pictures on a profile.
 */
public class BadgesAdapter extends RecyclerView.Adapter<BadgesAdapter.BadgeViewHolder> {

    private final Context mContext;
    private final List<Badges> mBadges;
    private final DisplayImageOptions mImageLoaderOptions;

    public BadgesAdapter(Context context, List<Badges> badges) {
        mContext = context;
        mBadges = badges;
        // An empty or failing address shows default_event_avatar, and loaded pictures are cached
        // in memory.
        mImageLoaderOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_event_avatar)
                .showImageOnFail(R.drawable.default_event_avatar)
                .cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    @Override
    public BadgeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_badge_icon, parent, false);
        return new BadgeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BadgeViewHolder holder, int position) {
        Badges badge = mBadges.get(position);
        // The badge's name reaches this row only as the picture's content description, which
        // accessibility services read.
        holder.ivPhoto.setContentDescription(badge.name);
        ImageLoader.getInstance().displayImage(UrlProvider.getInstance().buildResourceUrl(mContext, badge.photoUrl),
                holder.ivPhoto, mImageLoaderOptions);
    }

    @Override
    public int getItemCount() {
        // The list is read by reference on each call, so the caller's later changes are counted.
        return mBadges.size();
    }

    static class BadgeViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivPhoto;

        BadgeViewHolder(View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.row_badge_icon_iv_photo);
        }
    }
}
