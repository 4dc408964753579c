/*
 * Shows a grid of admin icons from a list of models, one cell per entry. Each cell's icon is
 * loaded from the model's URL through the shared image loader. When the load completes, the icon
 * is recoloured with the stored header colour. A check-mark overlay is shown only when the model
 * is flagged as selected. Cells are recycled through a tag-held ViewHolder, so every visible
 * property is set again on each bind.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.model.AdminIconGridModel;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.util.List;

public class AdminMenuIconGridAdapter extends BaseAdapter {

    LayoutInflater mInflater;
    AppCompatActivity mActivity;
    List<AdminIconGridModel> iconCategoryList;
    ImageLoader mImageLoader;
    /**
     * Built once and reused for every cell. It keeps bitmaps in memory and clears the target view
     * before each load, so a recycled cell does not briefly show the previous row's icon.
     */
    private final DisplayImageOptions options;

    public AdminMenuIconGridAdapter(AppCompatActivity mActivity, List<AdminIconGridModel> iconCategoryList) {
        this.mActivity = mActivity;
        this.iconCategoryList = iconCategoryList;

        mInflater = this.mActivity.getLayoutInflater();
        mImageLoader = ImageLoader.getInstance();

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer())
                .resetViewBeforeLoading(true)
                .build();
    }

    @Override
    public int getCount() {
        return iconCategoryList.size();
    }

    /**
     * Returns null, and getItemId returns 0, so callers must read the backing list by position
     * instead of relying on these.
     */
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
        ViewHolder holder;
        // A null convertView means a new cell, so it is inflated and its two ImageViews are
        // cached. A recycled cell gets its holder back from the tag instead of searching the views
        // again.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_admin_icon_grid, null);
            holder = new ViewHolder();
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iconiv);
            holder.ivSelectedIcon = (ImageView) convertView.findViewById(R.id.selectedIconiv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The model's URL is turned into a full resource URL first. The listener only acts on
        // completion; start, failure and cancel are left as no-ops.
        mImageLoader.displayImage(UrlProvider.getInstance().buildResourceUrl(mActivity, iconCategoryList.get(position).getUrl()), holder.ivIcon, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                try {
                    // SRC_ATOP paints the colour only where the bitmap has opaque pixels. The icon
                    // keeps its shape and transparency but becomes a single flat colour.
                    final PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
                    Drawable myIcon =
                            new BitmapDrawable(mActivity.getResources(), loadedImage);
                    // The header colour is a string from shared preferences. Color.parseColor
                    // throws on a value it cannot parse, which the catch below absorbs. In that
                    // case the view keeps whatever the loader already put there.
                    myIcon.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()),
                            mode);


                    ((ImageView) view).setImageDrawable(myIcon);
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        // Both branches are needed because cells are recycled: without the GONE case, a reused
        // cell would keep a check mark from an earlier selected row.
        if (iconCategoryList.get(position).isSelected()) {
            holder.ivSelectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.ivSelectedIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView ivIcon, ivSelectedIcon;
    }

}
