/*
 * Holds the single image view of a photo list row, looked up once when the holder is created so
 * binding code can reuse it.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytalin.campusgroupsapp.R;

public class PhotoViewHolder extends RecyclerView.ViewHolder {

    public ImageView ivPic;

    public PhotoViewHolder(View itemView) {

        super(itemView);
        ivPic = (ImageView) itemView.findViewById(R.id.photo_list_item_iv_pic);
    }

}
