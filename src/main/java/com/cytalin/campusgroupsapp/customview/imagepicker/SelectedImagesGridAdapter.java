/*
 * Backs the thumbnail grid of the preview screen with the list it shares with
 * SelectedImagesActivity and the pager adapter. While the list holds fewer than 10 images it
 * appends one extra cell, the add tile. It draws a border around the cell at selectedPosition, and
 * the activity moves that position as the pager changes. Edits made through updateList change the
 * shared Image objects directly.
 */
package com.cytalin.campusgroupsapp.customview.imagepicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elsatix.model.Image;
import com.cytalin.campusgroupsapp.R;

import it.sephiroth.android.library.picasso.Picasso;

import java.io.File;
import java.util.List;

public class SelectedImagesGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<Image> selectedImagesList;
    /**
     * Index of the bordered thumbnail; it is not tied to the list size.
     */
    private int selectedPosition;

    public SelectedImagesGridAdapter(Context context, List<Image> selectedImagesList, int selectedPosition) {
        this.context = context;
        this.selectedImagesList = selectedImagesList;
        this.selectedPosition = selectedPosition;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Example: 9 images give 10 cells, the last being the add tile, while 10 images give
        // exactly 10 thumbnails.
        if(selectedImagesList.size() < 10) {
            return selectedImagesList.size() + 1;
        } else {
            return selectedImagesList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // The activity's click handler works from the position alone, so it never calls getItem or
        // getItemId.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        View rowView;

        //Recycler view setup
        if (convertView == null) {
            mHolder = new ViewHolder();
            rowView = inflater
                    .inflate(R.layout.layout_item_grid_selected_images,
                            parent, false);

            mHolder.ivGridImage = (ImageView) rowView
                    .findViewById(R.id.selected_grid_view_image_iv);
            mHolder.vImageBorder = rowView
                    .findViewById(R.id.selected_grid_view_border_view_v);

            mHolder.rlAddView = (RelativeLayout) rowView
                    .findViewById(R.id.selected_grid_view_add_layout_rl);

            rowView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
            rowView = convertView;
        }

        // A reused cell may have been the add tile or the selected one, so both overlays are
        // hidden before deciding.
        mHolder.vImageBorder
                .setVisibility(View.GONE);

        mHolder.rlAddView
                .setVisibility(View.GONE);

        if (selectedImagesList.size() < 10
                && position == selectedImagesList.size()) {
            mHolder.rlAddView
                    .setVisibility(View.VISIBLE);
            // Clearing the drawable stops a reused cell from showing an old thumbnail behind the
            // add tile.
            mHolder.ivGridImage
                    .setImageDrawable(null);
        } else {
            // Thumbnails are decoded from the file path at 200 by 200 with centre crop.
            Picasso
                    .with(context)
                    .load(new File(selectedImagesList.get(position).getPath()))
                    .resize(200, 200)
                    .centerCrop()
                    .into(mHolder.ivGridImage);
            if (selectedPosition == position) {
                mHolder.vImageBorder
                        .setVisibility(View.VISIBLE);
            } else {
                mHolder.vImageBorder
                        .setVisibility(View.GONE);
            }
        }
        return rowView;
    }

    /**
     * Redraws all cells so that the old border disappears and the new one shows.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Mutates the shared Image, so the pager sees the new path too.
     */
    public void updateList(int position, String imagePath) {
        selectedImagesList.get(position).setPath(imagePath);
        notifyDataSetChanged();
    }

    public class ViewHolder {
        ImageView ivGridImage;
        View vImageBorder;
        RelativeLayout rlAddView;
    }
}
