/*
 * Holds the picture view and the delete-button view for one row of post photos in a RecyclerView;
 * both are looked up once, when the holder is created.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytalin.campusgroupsapp.R;

public class PostPhotoViewHolder extends RecyclerView.ViewHolder {
    public ImageView ivPic;
    public ImageView ivDelete;

    public PostPhotoViewHolder(View view) {
        super(view);
        ivPic = (ImageView) view.findViewById(R.id.item_post_image_iv_post_image);
        ivDelete = (ImageView) view.findViewById(R.id.item_post_image_iv_post_image_delete);
    }
}
