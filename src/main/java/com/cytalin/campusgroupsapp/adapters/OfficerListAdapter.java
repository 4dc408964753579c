/*
 * Fills a list with one row per officer, showing a photo, the full name and the position. Photos
 * load asynchronously through the shared Universal Image Loader instance, using one options object
 * built in the constructor that shows the default avatar for an empty URI or a failed load and
 * caches bitmaps in memory. Each photo address comes from UrlProvider, built from the officer's
 * photoUrl. Rows are reused through a ViewHolder stored as the view's tag, so work that never
 * varies per row is done only when a row is first inflated.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.customview.RoundedImageView;
import com.cytalin.campusgroupsapp.model.Officer;
import com.cytalin.campusgroupsapp.utils.FontProvider;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.util.List;

public class OfficerListAdapter extends BaseAdapter {

    private Context mContext;
    private ImageLoader mImageLoader;
    private final DisplayImageOptions mImageLoaderOptions;
    private LayoutInflater mInflater;
    private List<Officer> mOfficers;
    private Typeface tfRegular;

    private static class ViewHolder {
        private RoundedImageView ivPeopleImage;
        private TextView tvPeopleName;
        private TextView tvPeoplePosition;
    }

    public OfficerListAdapter(Context context, List<Officer> officers) {
        mContext = context;
        mOfficers = officers;
        mImageLoader = ImageLoader.getInstance();
        // Built once and reused for every row, so all photos share the same fallback and caching
        // rules.
        mImageLoaderOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_user_avatar)
                .showImageOnFail(R.drawable.default_user_avatar)
                .cacheInMemory(true).displayer(new SimpleBitmapDisplayer())
                .build();
        mInflater = LayoutInflater.from(mContext);
        // Read once here; only the name view gets this typeface.
        tfRegular = FontProvider.getInstance().tfRegular;
    }

    public int getCount() {
        return mOfficers.size();
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = mInflater.inflate(R.layout.people_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.ivPeopleImage = (RoundedImageView) view.findViewById(R.id.people_list_item_iv_pic);
            viewHolder.tvPeopleName = (TextView) view.findViewById(R.id.people_list_item_tv_name);
            viewHolder.tvPeoplePosition = (TextView) view.findViewById(R.id.people_list_item_tv_position);
            // Set only on a newly inflated row, because a recycled row keeps its typeface.
            viewHolder.tvPeopleName.setTypeface(tfRegular);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // A load is requested on every bind, including for a recycled row.
        mImageLoader.displayImage(UrlProvider.getInstance().buildResourceUrl(mContext,
                mOfficers.get(i).photoUrl),
                viewHolder.ivPeopleImage, mImageLoaderOptions);
        // Example: firstName "Ana" and lastName "Li" show as "Ana Li".
        viewHolder.tvPeopleName.setText(mOfficers.get(i).firstName+ " " + mOfficers.get(i).lastName);
        // A null position becomes empty text, and the text is set on every bind so a recycled row
        // drops the previous officer's position.
        String position = "";
        if(mOfficers.get(i).position != null)
            position = mOfficers.get(i).position;
        viewHolder.tvPeoplePosition.setText(position);
        return view;
    }
}
