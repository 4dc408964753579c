/*
 * Shows the images picked for a post as thumbnails in a list or grid view. Each row turns the
 * image's file path into a file URI and hands it to the shared Universal Image Loader instance.
 * Tapping any row reopens the image picker activity with the whole current selection. The adapter
 * keeps the caller's list by reference, so row count and content follow that list.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.elsatix.model.Image;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.customview.imagepicker.ImagePickerHandlerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WritePostGalleryAdapter extends BaseAdapter {
    private AppCompatActivity mActivity;
    private ImageLoader mImageLoader;
    /**
     * Failed loads show the grey drawable, and bitmaps are cached in memory. The view is reset
     * before loading so a recycled row does not keep showing its previous image while the new one
     * loads.
     */
    private final DisplayImageOptions options;
    private int selectionCount;
    private List<Image> selectedImagesList;
    private LayoutInflater mInflater;

    public WritePostGalleryAdapter(AppCompatActivity mActivity, List<Image> selectedImageList) {
        this.mActivity = mActivity;
        this.selectedImagesList = selectedImageList;
        this.mImageLoader = ImageLoader.getInstance();
        this.options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.greybg)
                .cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer())
                .resetViewBeforeLoading(true)
                .build();
        this.mInflater = mActivity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        // The count follows the list given to the constructor, so a null list throws here.
        return this.selectedImagesList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A row is inflated only when there is no view to recycle; the holder kept in the tag
        // saves a findViewById call on each rebind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_image_gallery, null);
            holder = new ViewHolder();
            holder.ivItem = (ImageView)convertView.findViewById(R.id.imgitemiv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String imgPath = selectedImagesList.get(position).getPath();

        //load the image
        Uri imagePath = Uri.fromFile(new File(imgPath));
        // The loader takes URI strings, so the path is wrapped as a file URI; the load runs
        // asynchronously into the holder's ImageView.
        mImageLoader.displayImage(imagePath.toString(), holder.ivItem, options);

        // The listener is replaced on every bind and ignores position, so tapping any thumbnail
        // opens the picker with the full selection.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ImagePickerHandlerActivity.class);
                // This cast only works if the list passed in is an ArrayList of Parcelable items;
                // any other List type throws ClassCastException at click time.
                intent.putParcelableArrayListExtra("selectedImagesFromWritePost", (ArrayList<? extends Parcelable>) selectedImagesList);
                intent.putExtra("isReset", true);
                // The picker result comes back to the activity's onActivityResult with request
                // code 1.
                mActivity.startActivityForResult(intent, 1);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private ImageView ivItem;
    }
}
