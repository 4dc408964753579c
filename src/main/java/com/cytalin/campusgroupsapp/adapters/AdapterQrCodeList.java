/*
 * Shows the items of a QrCodeListItem as qrcode_list_row rows, each with a product image, a bold
 * name, a bold dollar price and a date. Row views are reused through a ViewHolder stored in the
 * view's tag. Each image is loaded through the shared Universal Image Loader instance with a
 * listener that hides the row's progress bar when the load ends. removeItem deletes an entry from
 * the held list and triggers a redraw.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.model.QrCodeListItem;
import com.cytalin.campusgroupsapp.utils.FontProvider;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.util.ArrayList;

public class AdapterQrCodeList extends BaseAdapter {
    AppCompatActivity mActivity;
    /**
     * The constructor overwrites this initial list with whatever getItems returns, which may be
     * null. getCount guards against that case.
     */
    ArrayList<QrCodeListItem.QrCodeItem> mQrCodeListItems = new ArrayList<>();
    ImageLoader mImageLoader;
    DisplayImageOptions mImageLoaderOptions;


    public AdapterQrCodeList(AppCompatActivity activity, QrCodeListItem qrCodeListItem) {
        this.mActivity = activity;
        mQrCodeListItems = qrCodeListItem.getItems();

        mImageLoader = ImageLoader.getInstance();
        // Only memory caching and a plain displayer are configured. No failure image is set.
        mImageLoaderOptions = new DisplayImageOptions.Builder()

                .cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }


    public int getCount() {
        // A null item list shows as an empty list instead of throwing.
        if (mQrCodeListItems == null)
            return 0;
        return mQrCodeListItems.size();
    }


    public Object getItem(int i) {
        return mQrCodeListItems.get(i);
    }


    /**
     * The position must be within the list, or ArrayList.remove throws IndexOutOfBoundsException.
     * Notifying afterwards makes the list view drop the row.
     */
    public void removeItem(int position) {
        mQrCodeListItems.remove(position);
        notifyDataSetChanged();
    }

    public long getItemId(int position) {
        // The position serves as the id, so ids shift after removeItem.
        return position;
    }


    public View getView(int i, View convertView, ViewGroup parent) {

        // The item is fetched before any view work, so an out-of-range index fails before a row is
        // inflated.
        final QrCodeListItem.QrCodeItem qrCodeItem = mQrCodeListItems.get(i);
        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.qrcode_list_row, null);

            holder = new ViewHolder();

            holder.progressBarImage = (ProgressBar) convertView.findViewById(R.id.qrcode_list_row_progress_bar);
            holder.ivProductImage = (ImageView) convertView.findViewById(R.id.qrcode_list_row_iv_product_icon);
            holder.tvProductName = (TextView) convertView.findViewById(R.id.qrcode_list_row_tv_product_name);
            holder.tvProductDate = (TextView) convertView.findViewById(R.id.qrcode_list_row_tv_product_date);
            holder.tvAmount = (TextView) convertView.findViewById(R.id.qrcode_list_row_dollar_amount);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Hide the progress bar once the image load ends, whatever the outcome.
        final ViewHolder finalHolder = holder;
        // The photo path is expanded by UrlProvider. Each of the failed, complete and cancelled
        // callbacks hides the bar.
        mImageLoader.displayImage(UrlProvider.getInstance().buildResourceUrl(mActivity, qrCodeItem.getPhoto()), holder.ivProductImage, mImageLoaderOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                finalHolder.progressBarImage.setVisibility(View.GONE);

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                finalHolder.progressBarImage.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                finalHolder.progressBarImage.setVisibility(View.GONE);
            }
        });

        holder.tvProductName.setTypeface(FontProvider.getInstance().tfRegular);
        // Wrapping the name in <b> and parsing it as HTML renders it bold.
        holder.tvProductName.setText(Html.fromHtml("<b>" + qrCodeItem.getName() + "</b>"));

        holder.tvAmount.setTypeface(FontProvider.getInstance().tfRegular);
        // The price is prefixed with "$" and bolded, so a price of 5 shows as "$5".
        holder.tvAmount.setText(Html.fromHtml("<b>$" + qrCodeItem.getPrice() + "</b>"));

        holder.tvProductDate.setTypeface(FontProvider.getInstance().tfRegular);
        // The date is parsed as HTML, so entities and tags are resolved. Appending "" then turns
        // the result into a plain String, dropping any styling.
        holder.tvProductDate.setText(Html.fromHtml(qrCodeItem.getDate()) + "");

        return convertView;
    }

    /**
     * Caches the row's views, including the progress bar hidden by the image listener.
     */
    private static class ViewHolder {
        ImageView ivProductImage;
        TextView tvProductName, tvProductDate, tvAmount;
        ProgressBar progressBarImage;
    }

}
