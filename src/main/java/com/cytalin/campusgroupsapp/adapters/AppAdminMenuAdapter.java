/*
 * Fills a list of admin menu rows, each with an icon, a title and a subtitle taken from
 * AppAdminModel entries. Icons come through the shared image loader, which falls back to a bundled
 * drawable when loading fails. Rows are recycled through a tag-held ViewHolder. The regular font
 * is applied once, when a row is first inflated.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.graphics.Typeface;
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
import com.cytalin.campusgroupsapp.model.AppAdminModel;
import com.cytalin.campusgroupsapp.utils.FontProvider;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.util.List;

public class AppAdminMenuAdapter extends BaseAdapter {

    AppCompatActivity mActivity;
    List<AppAdminModel> mAppAdminList;
    ImageLoader mImageLoader;
    private final DisplayImageOptions options;
    LayoutInflater mInflater;
    private Typeface tfRegular;

    public AppAdminMenuAdapter(AppCompatActivity mActivity, List<AppAdminModel> mAppAdminList) {
        this.mActivity = mActivity;
        this.mAppAdminList = mAppAdminList;

        mImageLoader = ImageLoader.getInstance();

        // showImageOnFail puts the bundled drawable in place when a URL cannot be loaded.
        // resetViewBeforeLoading clears a recycled row's old icon before the new request starts.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.cg_walkthrough)
                .cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer())
                .resetViewBeforeLoading(true)
                .build();

        mInflater = this.mActivity.getLayoutInflater();
        tfRegular = FontProvider.getInstance().tfRegular;
    }

    @Override
    public int getCount() {
        return mAppAdminList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null, and getItemId returns 0; item data is only reachable through the backing
        // list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent but attachToRoot false applies the row layout's own
            // parameters without adding the view twice.
            convertView = mInflater.inflate(R.layout.row_admin_menu, parent, false);
            holder = new ViewHolder();
            holder.ivMenuImage = (ImageView) convertView.findViewById(R.id.menuiconiv);
            holder.tvMenuTitle = (TextView) convertView.findViewById(R.id.menunametv);
            holder.tvMenuDesc = (TextView) convertView.findViewById(R.id.menudesctv);
            // The typeface is set only on new rows. Recycled rows keep it, so it need not be
            // reapplied on every bind.
            holder.tvMenuTitle.setTypeface(tfRegular);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        mImageLoader.displayImage(UrlProvider.getInstance().buildResourceUrl(mActivity, mAppAdminList.get(position).getIconUrl()),
                holder.ivMenuImage, options);

        // Both a null name and the literal text "null" in any case are shown as empty. For
        // example, a name of "NULL" yields a blank title rather than that word.
        if (mAppAdminList.get(position).getName() != null &&
                !mAppAdminList.get(position).getName().equalsIgnoreCase("null"))
            holder.tvMenuTitle.setText(mAppAdminList.get(position).getName());
        else
            holder.tvMenuTitle.setText("");

        // The subtitle uses the same rule as the title; the else branch also clears text left over
        // from a recycled row.
        if (mAppAdminList.get(position).getSubtitle() != null &&
                !mAppAdminList.get(position).getSubtitle().equalsIgnoreCase("null"))
            holder.tvMenuDesc.setText(mAppAdminList.get(position).getSubtitle());
        else
            holder.tvMenuDesc.setText("");

        return convertView;
    }

    private static class ViewHolder {
        private ImageView ivMenuImage;
        private TextView tvMenuTitle, tvMenuDesc;
    }

}
