/*
 * Shows app templates as a grid of screenshots with names, and tracks a single selected template.
 * Tapping a cell clears the flag on the previously selected model and sets it on the tapped one.
 * It then reports the position to the hosting activity through TemplateCallback and redraws the
 * grid. Each bind then shows or hides the check overlay from the model's flag. The activity passed
 * in must implement TemplateCallback, or the constructor's cast throws ClassCastException.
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
import com.cytalin.campusgroupsapp.customview.RoundedImageView;
import com.cytalin.campusgroupsapp.interfaces.TemplateCallback;
import com.cytalin.campusgroupsapp.model.AppTemplatesModel;

import java.util.List;

public class AppTemplateAdapter extends BaseAdapter {

    LayoutInflater mInflater;
    AppCompatActivity mActivity;
    List<AppTemplatesModel> appTemplatesList;
    ImageLoader mImageLoader;
    private final DisplayImageOptions options;
    TemplateCallback mCallback;
    /**
     * Index of the model last marked selected. As an int field it starts at 0, not -1, so the
     * first tap clears item 0's flag before marking the tapped one.
     */
    private int selectedPos;

    public AppTemplateAdapter(AppCompatActivity mActivity, List<AppTemplatesModel> appTemplatesList) {
        this.mActivity = mActivity;
        this.appTemplatesList = appTemplatesList;

        mImageLoader = ImageLoader.getInstance();

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer())
                .resetViewBeforeLoading(true)
                .build();

        mInflater = this.mActivity.getLayoutInflater();
        // The constructor casts the activity to TemplateCallback, so a host without that interface
        // fails here, at construction.
        mCallback = (TemplateCallback) mActivity;
    }

    @Override
    public int getCount() {
        return appTemplatesList.size();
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_app_template_grid, null);
            holder = new ViewHolder();
            holder.ivTemplateIcon = (RoundedImageView) convertView.findViewById(R.id.templateiconiv);
            holder.ivSelectedTemplate = (ImageView) convertView.findViewById(R.id.selectedIconiv);
            holder.tvTemplateTitle = (TextView) convertView.findViewById(R.id.templatetitletv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The screenshot URL is passed to the loader as is, unlike the other adapters, which build
        // it through UrlProvider.
        mImageLoader.displayImage(appTemplatesList.get(position).getApp_screenshot_url(), holder.ivTemplateIcon, options);

        holder.tvTemplateTitle.setText(appTemplatesList.get(position).getApp_name());

        // A new listener is attached on every bind so that it captures this row's position. This
        // matters because a recycled view would otherwise report the row it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedPos!=-1) {
                    appTemplatesList.get(selectedPos).setSelected(false);
                }
                selectedPos = position;
                appTemplatesList.get(position).setSelected(true);

                // The callback runs before notifyDataSetChanged. The activity therefore learns of
                // the choice first, and then the grid rebinds so only the new cell shows its
                // overlay.
                mCallback.selectTemplate(position);
                notifyDataSetChanged();
            }
        });

        // Recomputed on every bind from the model flag, so selection survives recycling and
        // scrolling.
        if(appTemplatesList.get(position).isSelected()) {
            holder.ivSelectedTemplate.setVisibility(View.VISIBLE);
        } else {
            holder.ivSelectedTemplate.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        private RoundedImageView ivTemplateIcon;
        private ImageView ivSelectedTemplate;
        private TextView tvTemplateTitle;
    }

}
