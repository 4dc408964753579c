/*
 * Shows a list of image file paths as full-screen-sized photos in a RecyclerView, each with a
 * delete button that removes its path from the list. The adapter works directly on the list it is
 * given, so removals also change the caller's list.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cytalin.campusgroupsapp.R;

import java.io.File;
import java.util.List;

public class StatusPhotosAdapter extends RecyclerView.Adapter<PostPhotoViewHolder> {

    private List<String> mImages;
    private Context mContext;

    public StatusPhotosAdapter(Context context, List<String> images) {
        mContext = context;
        mImages = images;
    }

    @Override
    public PostPhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_post_image, parent, false);

        return new PostPhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PostPhotoViewHolder holder, final int position) {
        File imageFile = new File(mImages.get(position));

        // A path to a missing file skips decoding, and the image view keeps whatever it showed
        // before.
        if (imageFile.exists()) {

            DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;

            Bitmap bitmapIn = BitmapFactory.decodeFile(imageFile.getAbsolutePath());

            // Stretches to the screen width and to the screen height minus 40 px without keeping
            // the aspect ratio; on a 1080x1920 screen every photo becomes 1080x1880.
            Bitmap bitmapOut = Bitmap.createScaledBitmap(bitmapIn, width, height - 40, true);
            holder.ivPic.setImageBitmap(bitmapOut);
        }


        // The delete button removes only the image at this position.
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full notifyDataSetChanged rebinds every row, so the positions shown match
                // the shorter list.
                mImages.remove(position);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mImages.size();
    }
}
