/*
 * Feeds a RecyclerView with one members_list_item row per Member, where each row shows only the
 * member's picture. The picture field is turned into a full address by
 * UrlProvider.buildResourceUrl using the stored context, and Universal Image Loader loads it into
 * the holder's ivPic with shared display options.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.model.Member;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.util.List;

public class GroupMembersAdapter extends RecyclerView.Adapter<MembersViewHolder> {
    private Context mContext;

    private List<Member> mMembers;
    private DisplayImageOptions mImageLoaderOptions;

    public GroupMembersAdapter(Context context, List<Member> members) {
        mContext = context;
        mMembers = members;


        // Empty addresses and failed loads both show groups_sample_cover, and loaded bitmaps are
        // kept in the memory cache.
        mImageLoaderOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.groups_sample_cover)
                .showImageOnFail(R.drawable.groups_sample_cover)
                .cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    @Override
    public MembersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the row, while the parent
        // still supplies the layout params.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.members_list_item, parent, false);
        return new MembersViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MembersViewHolder holder, int position) {
        // The picture is fetched again on each bind, and ImageLoader replaces whatever the
        // recycled ImageView showed before.
        ImageLoader.getInstance().displayImage(UrlProvider.getInstance().buildResourceUrl(mContext, mMembers.get(position).pic),
                holder.ivPic, mImageLoaderOptions);
    }

    @Override
    public int getItemCount() {
        return mMembers.size();
    }
}
