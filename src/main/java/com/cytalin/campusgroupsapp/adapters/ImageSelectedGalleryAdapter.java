/*
 * Backs a row of chosen images in which, after any tap, only the tapped image is highlighted, plus
 * an optional entry marked by the model's isAdd flag. Tapping a normal image clears every item's
 * selected flag, marks the tapped one, tells the host through ImageGalleryCallback and redraws.
 * Tapping the add entry removes add entries from the list, returns the list as a serializable
 * extra under "SelectedImageList" with RESULT_OK, and finishes the activity. The host must both
 * implement ImageGalleryCallback and be an ImageViewerGalleryActivity, because the code casts it
 * to both types.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.activity.ImageViewerGalleryActivity;
import com.cytalin.campusgroupsapp.interfaces.ImageGalleryCallback;
import com.cytalin.campusgroupsapp.model.ImageGalleryModel;

import java.io.File;
import java.util.ArrayList;

public class ImageSelectedGalleryAdapter extends BaseAdapter {
    /**
     * The same list object is put into the result intent, so its ImageGalleryModel elements must
     * be serializable for the bundle to carry it.
     */
    private ArrayList<ImageGalleryModel> images;
    private AppCompatActivity mActivity;
    private ImageLoader mImageLoader;
    private final DisplayImageOptions options;
    private LayoutInflater mInflater;
    private ImageGalleryCallback mCallback;

    public ImageSelectedGalleryAdapter(AppCompatActivity activity, ArrayList<ImageGalleryModel> images) {
        this.mActivity = activity;
        this.images = images;
        mImageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.greybg)
                .cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer())
                .resetViewBeforeLoading(true).build();
        mInflater = mActivity.getLayoutInflater();
        // Throws ClassCastException if the activity does not implement ImageGalleryCallback.
        mCallback = (ImageGalleryCallback) activity;
    }

    public int getCount() {
        return images.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;

        if (view == null) {
            view = mInflater.inflate(R.layout.row_image_scroller, null);
            holder = new ViewHolder();
            holder.ivItem = (ImageView) view.findViewById(R.id.imgitemiv);
            holder.ivSelected = (RelativeLayout) view.findViewById(R.id.selectedimageiv);
            holder.tvAddmore = (TextView) view.findViewById(R.id.addmoretv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The add entry gets its own background and a visible label. Normal entries hide the label
        // and get either the highlight drawable or a plain black frame, so a recycled view never
        // keeps the look of another row.
        if(images.get(position).isAdd()){
            holder.ivSelected.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.addmoreimagesbg));
            holder.tvAddmore.setVisibility(View.VISIBLE);
        }else{
            holder.tvAddmore.setVisibility(View.GONE);
            holder.ivSelected.setVisibility(View.VISIBLE);
            if(images.get(position).isSelected()){
                holder.ivSelected.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.selected_image));
            }else{
                // An unselected image gets a black background instead of the highlight drawable.
                holder.ivSelected.setBackgroundColor(Color.parseColor("#000000"));
            }
        }

        // The add entry also has its image path loaded through the same loader.
        final String uri = Uri.fromFile(new File(images.get(position).getImgPath())).toString();
        mImageLoader.displayImage(uri, holder.ivItem, options);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(images.get(position).isAdd()){
                    Intent returnIntent = new Intent();
                    Bundle mBundle = new Bundle();
                    // Add entries are dropped before the list leaves the activity, so the caller
                    // reads back only real images.
                    for(int i=0;i<images.size();i++){
                        if(images.get(i).isAdd())
                            images.remove(i);
                    }
                    mBundle.putSerializable("SelectedImageList", images);
                    returnIntent.putExtras(mBundle);
                    // The launching screen receives RESULT_OK and can read the list from the
                    // extras under the "SelectedImageList" key.
                    mActivity.setResult(Activity.RESULT_OK, returnIntent);
                    ((ImageViewerGalleryActivity)mActivity).finish();
                }else{
                    // Every flag is cleared first so that only the tapped image stays highlighted.
                    // For example, tapping item 2 after item 0 leaves only item 2 selected.
                    for(int i=0;i<images.size();i++){
                        images.get(i).setSelected(false);
                    }
                    images.get(position).setSelected(true);
                    mCallback.onImageSelection(position);
                    // A full redraw is needed because the frame of the previously highlighted row
                    // changes too, not only the tapped one.
                    notifyDataSetChanged();
                }

            }
        });

        return view;
    }

    private class ViewHolder {
        private ImageView ivItem;
        private RelativeLayout ivSelected;
        private TextView tvAddmore;
    }
}
