/*
 * Lays out photo feed items as square grid cells, each half the screen width, with the photo
 * loaded by Picasso, a heart icon and a like count. Tapping the heart first sends the opposite
 * like state through a FeedsController. It then flips the local item's flag and count and redraws
 * the grid without waiting for a reply. updatePhotosFeedList only swaps the list reference, and
 * redrawing is left to the caller.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.controller.FeedsController;
import com.cytalin.campusgroupsapp.model.PhotosFeed;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.List;

public class PhotosFeedGridAdapter extends BaseAdapter {

    private Context context;
    private List<PhotosFeed> photosFeedList;
    private LayoutInflater inflater;
    private ViewHolder viewHolder;
    private int screenWidthHalf;

    public PhotosFeedGridAdapter(Context context, List<PhotosFeed> photosFeedList) {
        this.context = context;
        this.photosFeedList = photosFeedList;
        inflater = LayoutInflater.from(context);

        // The context must be an AppCompatActivity or this cast throws. Example: a 1080-pixel
        // screen gives 540-pixel cells.
        screenWidthHalf = AppUtility.getScreenWidth((AppCompatActivity) context) / 2;
    }

    @Override
    public int getCount() {
        return photosFeedList.size();
    }

    @Override
    public Object getItem(int i) {
        return photosFeedList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // A new cell is inflated only when no recycled view is given. A recycled view brings its
        // holder through the tag, so the lookups and square sizing run once per view.
        if (view == null) {
            view = inflater.inflate(R.layout.photos_feed_grid_item_layout, null);
            viewHolder = new ViewHolder();

            viewHolder.flItemContainer = (FrameLayout) view.findViewById(R.id.photos_feed_item_container_fl);
            // Fixing both dimensions to half the screen width makes each cell square.
            viewHolder.flItemContainer.setLayoutParams(new FrameLayout.LayoutParams(screenWidthHalf, screenWidthHalf));

            viewHolder.ivFeedPhoto = (ImageView) view.findViewById(R.id.photos_feed_feed_photo_iv);
            viewHolder.ivLike = (ImageView) view.findViewById(R.id.photos_feed_like_iv);
            viewHolder.tvLikeCount = (TextView) view.findViewById(R.id.photos_feed_like_count_tv);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)view.getTag();
        }

        // The image is resized to the cell's square and center-cropped so it fills the cell
        // without distortion.
        Picasso.with(context)
                .load(UrlProvider.getInstance().buildResourceUrl(context,photosFeedList.get(position).getUrl()))
                .resize(screenWidthHalf, screenWidthHalf)
                .centerCrop()
                .into(viewHolder.ivFeedPhoto);

        viewHolder.ivLike.setImageResource((photosFeedList.get(position).getIsLiked() == 1) ? R.drawable.heart_filled
                : R.drawable.heart_outline);
        // The count is hidden at zero likes or fewer.
        if(photosFeedList.get(position).getNumberOfLikes() > 0){
             viewHolder.tvLikeCount.setText(String.valueOf(photosFeedList.get(position).getNumberOfLikes()));
             viewHolder.tvLikeCount.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tvLikeCount.setVisibility(View.GONE);
        }


        viewHolder.ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the opposite of the current state, so a liked item (1) sends 0. This must
                // run before updateLikeImage flips the local flag; reversing the two calls would
                // send the unchanged state.
                likeUnlikePhotoFeed(photosFeedList.get(position).getUid(),(photosFeedList.get(position).getIsLiked() == 1 ? 0 : 1));
                updateLikeImage(position);
            }
        });

        return view;
    }

    private void likeUnlikePhotoFeed(String uid, int isLiked) {
        FeedsController controller = new FeedsController(context,"");
        controller.updatePhotoFeedLike(uid, isLiked);
    }

    private void updateLikeImage(int position) {
        // Example: liked 0 with 4 likes becomes liked 1 with 5 likes, and tapping again returns to
        // 0 and 4.
        photosFeedList.get(position).setIsLiked(photosFeedList.get(position).getIsLiked() == 1 ? 0 : 1);

        if(photosFeedList.get(position).getIsLiked() == 1){
            photosFeedList.get(position).setNumberOfLikes(photosFeedList.get(position).getNumberOfLikes() + 1);
        }else{
            photosFeedList.get(position).setNumberOfLikes(photosFeedList.get(position).getNumberOfLikes() - 1);
        }
        // Redraws all cells so the icon and count reflect the changed item.
        notifyDataSetChanged();
    }

    private class ViewHolder {
        private FrameLayout flItemContainer;
        private ImageView ivFeedPhoto;
        private ImageView ivLike;
        private TextView tvLikeCount;

    }

    /**
     * Only replaces the list reference; the grid shows the new list once notifyDataSetChanged is
     * called or the cells are redrawn.
     */
    public void updatePhotosFeedList(List<PhotosFeed> photosFeedList) {
        this.photosFeedList = photosFeedList;
    }

}
