/*
 * Feeds a RecyclerView with one photo_list_item per Member, loading each member's picture into the
 * holder's ivPic. The address comes from UrlProvider.buildResourceUrl, and no display options are
 * passed, so ImageLoader uses its configured defaults with no fallback image set here.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.model.Member;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.util.List;

public class GroupPhotosAdapter extends RecyclerView.Adapter<PhotoViewHolder> {
    private Context mContext;

    private List<Member> mMembers;

    public GroupPhotosAdapter(Context context, List<Member> members) {
        mContext = context;
        mMembers = members;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.photo_list_item, parent, false);
        return new PhotoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        // This call sets no empty-address or failure image, unlike the members adapter.
        ImageLoader.getInstance().displayImage(UrlProvider.getInstance().buildResourceUrl(mContext, mMembers.get(position).pic),
                holder.ivPic);
    }

    @Override
    public int getItemCount() {
        return mMembers.size();
    }
}
