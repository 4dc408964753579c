/*
 * Holds the rounded picture view of a member row, looked up once when the holder is created so
 * binding code can reach it directly.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.customview.RoundedImageView;

public class MembersViewHolder extends RecyclerView.ViewHolder {

    public RoundedImageView ivPic;

    public MembersViewHolder(View convertView) {
        super(convertView);
        ivPic = (RoundedImageView) convertView.findViewById(R.id.members_list_item_iv_pic);
    }
}
