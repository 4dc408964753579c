/*
 * Backs a grid of local image files, loading each one through the shared image loader and letting
 * the user toggle selection on tapped cells, with at most ten selected at once. The constructor
 * counts items already flagged selected, so the cap also holds for a list that arrives partly
 * selected. Each tap flips the model's flag, shows or hides the tick overlay, reports the change
 * to the host activity and moves the running count. The host activity must implement
 * ImageSelectionCallback, since the constructor casts it to that type.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.interfaces.ImageSelectionCallback;
import com.cytalin.campusgroupsapp.model.ImageGalleryModel;

import java.io.File;
import java.util.ArrayList;

public class ImageGalleryAdapter extends BaseAdapter {
    /**
     * The caller's list is kept by reference, so the selection flags set by taps are written into
     * the caller's own model objects.
     */
    private ArrayList<ImageGalleryModel> images;
    private AppCompatActivity mActivity;
    private ImageLoader mImageLoader;
    private final DisplayImageOptions options;
    private LayoutInflater mInflater;
    private ImageSelectionCallback imageSelectionCallback;
    /**
     * Number of items now flagged selected. The constructor seeds it, each tap moves it by one,
     * and it is checked against 10 before any new selection.
     */
    private int selectionCount;

    public ImageGalleryAdapter(AppCompatActivity activity, ArrayList<ImageGalleryModel> images) {
        this.mActivity = activity;
        this.images = images;
        mImageLoader = ImageLoader.getInstance();
        // Failed loads show the grey placeholder. Resetting the view before loading clears a
        // recycled cell's old bitmap so the previous image does not show while the new one loads.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.greybg)
                .cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer())
                .resetViewBeforeLoading(true).build();
        mInflater = mActivity.getLayoutInflater();
        // Throws ClassCastException if the activity does not implement ImageSelectionCallback.
        imageSelectionCallback = (ImageSelectionCallback) activity;
        // For example, a list of 12 with 3 preselected starts selectionCount at 3, which leaves
        // room for 7 more selections.
        for(int i=0;i<images.size();i++) {
            if(images.get(i).isSelected()){
                selectionCount++;
            }
        }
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

        // A new row is inflated only when no recycled view is passed in; otherwise the holder
        // stored in its tag is reused, which avoids repeating findViewById.
        if (view == null) {
            view = mInflater.inflate(R.layout.row_image_gallery, null);
            holder = new ViewHolder();
            holder.ivItem = (ImageView) view.findViewById(R.id.imgitemiv);
            holder.rlBlurTickView = (RelativeLayout) view.findViewById(R.id.gallery_grid_view_item_blur_layout_rl);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Image paths are local files, so they are turned into file URIs for the loader.
        final String uri = Uri.fromFile(new File(images.get(position).getImgPath())).toString();
        mImageLoader.displayImage(uri, holder.ivItem, options);
        // Both branches set the overlay because a recycled view may still show the previous row's
        // tick.
        if(images.get(position).isSelected()){
            holder.rlBlurTickView.setVisibility(View.VISIBLE);
        }else{
            holder.rlBlurTickView.setVisibility(View.GONE);
        }

        final ViewHolder finalHolder = holder;
        // Each bind installs a new listener, so the captured position always matches the row now
        // shown.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(images.get(position).isSelected()){
                    images.get(position).setSelected(false);
                    finalHolder.rlBlurTickView.setVisibility(View.GONE);
                    imageSelectionCallback.onImageSelected(position, false);
                    selectionCount--;
                }else{
                    // Deselecting is always allowed. Selecting an eleventh image only shows a
                    // toast and leaves the flags and the count unchanged.
                    if(selectionCount<10){
                        images.get(position).setSelected(true);
                        finalHolder.rlBlurTickView.setVisibility(View.VISIBLE);
                        imageSelectionCallback.onImageSelected(position, true);
                        selectionCount++;
                    }else{
                        Toast.makeText(mActivity, "You can select up to 10 images.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        return view;
    }


    private class ViewHolder {
        private ImageView ivItem;
        private RelativeLayout rlBlurTickView;

    }
}
