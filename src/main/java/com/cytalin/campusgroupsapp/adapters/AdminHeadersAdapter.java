/*
 * Backs a sticky-header list of admin menu entries. Each row shows an icon tinted with the
 * configured header color, a title, a subtitle and a counter badge. Rows are grouped under a
 * shared header by their separator text: getHeaderId turns the separator into an id, and
 * getHeaderView shows that same text. The constructor configures the process-wide ImageLoader
 * singleton with a 2 MB memory cache and default display options before icons are loaded in
 * getView.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.model.AppAdminModel;
import com.cytalin.campusgroupsapp.stickyheaderlist.StickyListHeadersAdapter;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.util.List;
import java.util.Objects;

public class AdminHeadersAdapter extends BaseAdapter implements
        StickyListHeadersAdapter {

    /**
     * Backing list, used by reference. getItem returns its entries, and getItemId returns the
     * position.
     */
    List<AppAdminModel> mAppAdminList;
    LayoutInflater mInflater;
    AppCompatActivity mContext;

    private Typeface tfRegular;
    ImageLoader mImageLoader;
    ImageLoaderConfiguration imageLoaderConfiguration;
    ImageLoader imageLoader;
    DisplayImageOptions displayImageOptions;


    public AdminHeadersAdapter(AppCompatActivity context, List<AppAdminModel> appAdminList) {
        super();

        this.mContext = context;
        this.mAppAdminList = appAdminList;
        // 2097152 bytes is a 2 MB memory cache, applied to the shared ImageLoader instance.
        this.imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(this.mContext).memoryCacheSize(2097152).build();
        this.imageLoader = ImageLoader.getInstance();
        this.imageLoader.init(imageLoaderConfiguration);
        this.displayImageOptions = new DisplayImageOptions.Builder().build();

        mInflater = LayoutInflater.from(mContext);

    }

    @Override
    public int getCount() {
        return mAppAdminList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAppAdminList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.row_admin_menu, parent, false);
            holder = new ViewHolder();
            holder.ivMenuImage = (ImageView) convertView
                    .findViewById(R.id.menuiconiv);
            holder.tvMenuTitle = (TextView) convertView
                    .findViewById(R.id.menunametv);
            holder.tvMenuDesc = (TextView) convertView
                    .findViewById(R.id.menudesctv);
            holder.tvCounter = (TextView) convertView
                    .findViewById(R.id.admincounttv);

            holder.tvMenuTitle.setTypeface(tfRegular);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every loaded icon is tinted, with no per-item colorized check. SRC_ATOP colors only the
        // opaque pixels, and a header color that fails to parse is caught and printed, leaving the
        // icon untinted.
        this.imageLoader.displayImage(UrlProvider.getInstance().buildResourceUrl(mContext,mAppAdminList.get(position).getIconUrl()), holder.ivMenuImage,
                displayImageOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        try {
                            PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;

                            Drawable resultDrawable = new BitmapDrawable(mContext.getResources(), loadedImage);
                            resultDrawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mContext).getHeaderColor()), mode);

                            ((ImageView) view).setImageDrawable(resultDrawable);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
        // A title or subtitle that is missing or the text "null" is cleared, so a recycled row
        // does not keep its previous text.
        if(mAppAdminList.get(position).getName()!=null && !mAppAdminList.get(position).getName().equalsIgnoreCase("null")){
            holder.tvMenuTitle.setText(mAppAdminList.get(position).getName());
        } else {
            holder.tvMenuTitle.setText("");
        }

        if(mAppAdminList.get(position).getSubtitle()!=null && !mAppAdminList.get(position).getSubtitle().equalsIgnoreCase("null")){
            holder.tvMenuDesc.setText(mAppAdminList.get(position).getSubtitle());
        } else {
            holder.tvMenuDesc.setText("");
        }
        // The badge is shown only for a non-null counter whose trimmed text is neither empty nor
        // "0". For example, " 0 " hides it and "3" shows "3". Hiding it in the else branch keeps a
        // recycled row from showing an old count.
        if (mAppAdminList.get(position).getCounter() != null && !mAppAdminList.get(position).getCounter().toString().trim().equalsIgnoreCase("") && !mAppAdminList.get(position).getCounter().toString().trim().equalsIgnoreCase("0")) {
            holder.tvCounter.setText(mAppAdminList.get(position).getCounter());
            holder.tvCounter.setVisibility(View.VISIBLE);
        } else {
            holder.tvCounter.setVisibility(View.GONE);
        }

        // The badge background is fetched and tinted with the header color on every bind, so a
        // color change in preferences shows when rows are redrawn.
        Drawable background = ContextCompat.getDrawable(this.mContext, R.drawable.item_menui_tag_bg);
        background.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mContext).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
        holder.tvCounter.setBackground(background);

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        // Header rows use their own holder type and layout, separate from item rows.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.event_list_header_item,
                    parent, false);
            holder.tvSectionTitle = (TextView) convertView
                    .findViewById(R.id.event_list_header_item_tv_date);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // The header title is the item's full separator, the same text getHeaderId groups by.
        if (mAppAdminList.get(position) != null) {
            holder.tvSectionTitle.setText(mAppAdminList.get(position).getSeparator());
        }

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows with the same separator get the same id and so fall under one sticky header; a
        // missing separator gives 0.
        if (mAppAdminList.get(position) != null) {
            // Sections are grouped by the whole separator, the text their header shows
            return Objects.hashCode(mAppAdminList.get(position).getSeparator());

        } else {
            return 0;
        }

    }

    /**
     * Holds the lookups for one item row, stored as the row's tag.
     */
    private static class ViewHolder {
        private ImageView ivMenuImage;

        private TextView tvMenuTitle;
        private TextView tvMenuDesc,tvCounter;

    }

    /**
     * Holds the single title view of a sticky header row.
     */
    class HeaderViewHolder {
        private TextView tvSectionTitle;

    }

}
