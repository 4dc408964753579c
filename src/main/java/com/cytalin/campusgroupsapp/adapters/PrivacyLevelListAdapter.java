/*
 * Lists privacy levels, one row per entry, each with its name, an icon loaded asynchronously by
 * Universal Image Loader, and an arrow when the level's redirect flag is set. Rows are recycled
 * through a ViewHolder stored in the view's tag.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.model.PrivacyLevels;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.util.List;

public class PrivacyLevelListAdapter extends BaseAdapter {


    private DisplayImageOptions options;
    ImageLoader mImageLoader;
    AppCompatActivity activity;

    List<PrivacyLevels> mPrivacyLevels;
    private LayoutInflater mInflater;

    public PrivacyLevelListAdapter(AppCompatActivity activity, List<PrivacyLevels> mPrivacyLevels) {
        this.activity = activity;
        this.mPrivacyLevels = mPrivacyLevels;
        mInflater = this.activity.getLayoutInflater();
        mImageLoader = ImageLoader.getInstance();
        // A failed load falls back to the school-wide icon, and loaded icons are cached in memory.
        // resetViewBeforeLoading clears a recycled row's icon so the previous level's image does
        // not stay visible while the new one loads.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.icon_school_wide)
                .cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer())
                .resetViewBeforeLoading(true).build();


    }


    @Override
    public int getCount() {
        return mPrivacyLevels.size();
    }

    /**
     * getItem and getItemId return a fixed null and 0; row content is read directly from the list
     * by position.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.post_privacy_list_row, null);
            holder = new ViewHolder();
            holder.ivArrow = (ImageView) convertView.findViewById(R.id.post_privacy_list_row_iv_arrow);
            holder.tvPrivacy = (TextView) convertView.findViewById(R.id.post_privacy_list_row_tv_filterstext);
            holder.ivCategory = (ImageView) convertView.findViewById(R.id.post_privacy_list_row_iv_category_icon);

            convertView.setTag(holder);


        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // INVISIBLE rather than GONE keeps the arrow's space in the layout whether or not the
        // arrow is shown.
        if (mPrivacyLevels.get(i).redirect) {
            holder.ivArrow.setVisibility(View.VISIBLE);
        } else {
            holder.ivArrow.setVisibility(View.INVISIBLE);
        }


        holder.tvPrivacy.setText(mPrivacyLevels.get(i).name);

        // icon_url is a relative path, resolved through UrlProvider before it is handed to the
        // loader.
        String url = UrlProvider.getInstance().buildResourceUrl(activity, mPrivacyLevels.get(i).icon_url);
        mImageLoader.displayImage(url, holder.ivCategory, options);

        return convertView;
    }


    private static class ViewHolder {
        private ImageView ivArrow, ivCategory;
        private TextView tvPrivacy;
    }

}
