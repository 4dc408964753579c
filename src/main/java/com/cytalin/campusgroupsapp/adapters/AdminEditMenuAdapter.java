/*
 * Feeds an expandable menu list. Headers come from menuHeaderList, and each header's children come
 * from menuListHashMap under the header's name. Header rows show the name, an icon and an optional
 * group indicator. An inactive header is drawn italic in the configured header color, and an
 * important header gets a dark background. Child rows show a name and an icon with the same
 * importance rule. Icons load asynchronously, from the preference base URL joined with each item's
 * icon path, and when the item's colorized flag is 1 they are tinted with the header color after
 * loading. The constructor configures the process-wide ImageLoader singleton before any row is
 * bound.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.model.MenuSubButtons;
import com.cytalin.campusgroupsapp.model.MobileMenuButtons;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;

import java.util.HashMap;
import java.util.List;

public class AdminEditMenuAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<MobileMenuButtons> menuHeaderList;
    /**
     * Keyed by header name, so headers with equal names share one child list. A header with no
     * entry has no children.
     */
    private HashMap<String, List<MenuSubButtons>> menuListHashMap;
    private HashMap<Integer, Boolean> selectionValues;
    /**
     * One holder field serves both row kinds. Each getGroupView or getChildView call reassigns it
     * from the row's tag before use, so it only describes the row currently being bound. On a
     * header holder the child fields stay null, and on a child holder the header fields stay null.
     */
    private ViewHolder viewHolder;
    private LayoutInflater inflater;
    ImageLoaderConfiguration imageLoaderConfiguration;
    ImageLoader imageLoader;
    DisplayImageOptions displayImageOptions;

    public AdminEditMenuAdapter(Context context,
                                List<MobileMenuButtons> menuHeaderList,
                                HashMap<String, List<MenuSubButtons>> menuListHashMap,
                                HashMap<Integer, Boolean> selectionValues) {

        this.context = context;
        this.selectionValues = selectionValues;
        this.menuHeaderList = menuHeaderList;
        this.menuListHashMap = menuListHashMap;
        inflater = LayoutInflater.from(context);
        // 2097152 bytes is a 2 MB memory cache. The configuration is applied to the shared
        // ImageLoader instance, not to a private one.
        imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(context).memoryCacheSize(2097152).build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(imageLoaderConfiguration);
        displayImageOptions = new DisplayImageOptions.Builder().build();


    }

    @Override
    public int getGroupCount() {
        return menuHeaderList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // A header without a map entry reports 0 children, so getChild and getChildView are not
        // asked about its rows.
        if (menuListHashMap.get(menuHeaderList.get(groupPosition).getName()) == null) {
            return 0;
        }

        return menuListHashMap.get(menuHeaderList.get(groupPosition).getName()).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return menuHeaderList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return menuListHashMap.get(menuHeaderList.get(groupPosition).getName()).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        String headerText = menuHeaderList.get(groupPosition).getName();
        // The icon URL is plain string concatenation of the stored base URL and the header's icon
        // path.
        String headerIcon = AppSharedPreferences.getInstance(this.context).getBaseUrl() + menuHeaderList.get(groupPosition).getIconUrl();

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.expandable_list_header_sidemenu, null);
            viewHolder.tvHeaderText = (TextView) convertView.findViewById(R.id.text_header_tv);
            viewHolder.ivHeaderIcon = (ImageView) convertView.findViewById(R.id.menu_icon_header_iv);
            viewHolder.vHeaderSideBar = convertView.findViewById(R.id.side_menu_header_bar_view_v);
            viewHolder.ivGroupIndicator = (ImageView) convertView.findViewById(R.id.groupindicatoriv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvHeaderText.setText(headerText);

        // An active value of "0" marks an inactive header. getActive must return non-null here, or
        // the call throws.
        if (menuHeaderList.get(groupPosition).getActive().equalsIgnoreCase("0")) {

            viewHolder.tvHeaderText.setTypeface(null, Typeface.ITALIC);
            viewHolder.tvHeaderText.setTextColor(Color.parseColor(AppSharedPreferences.getInstance(this.context).getHeaderColor()));

        } else {
            // Both the typeface and the color are reset here, so a recycled view that was once
            // italic is drawn normally.
            viewHolder.tvHeaderText.setTypeface(null, Typeface.NORMAL);
            viewHolder.tvHeaderText.setTextColor(Color.parseColor("#000000"));
        }

        viewHolder.ivGroupIndicator.setVisibility(View.VISIBLE);

        // isShowIndicator decides whether the expand arrow is visible, and both outcomes are set
        // explicitly for recycled rows.
        if (menuHeaderList.get(groupPosition).isShowIndicator()) {
            viewHolder.ivGroupIndicator.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivGroupIndicator.setVisibility(View.GONE);
        }


        // The side bar is hidden on every header row this adapter binds.
        viewHolder.vHeaderSideBar.setVisibility(View.GONE);


        imageLoader.displayImage(headerIcon, viewHolder.ivHeaderIcon, displayImageOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                try {
                    // groupPosition is captured when the row is bound, so the tint decision uses
                    // the item the load was started for. If the header color does not parse, the
                    // exception is caught and printed, and the untinted icon stays.
                    if (menuHeaderList.get(groupPosition).getColorized() == 1) {
                        PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
                        // SRC_ATOP paints the header color only over the icon's opaque pixels,
                        // keeping its shape on a transparent background.
                        Drawable resultDrawable = new BitmapDrawable(context.getResources(), loadedImage);
                        resultDrawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(context).getHeaderColor()), mode);
                        ((ImageView) view).setImageDrawable(resultDrawable);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        // Both branches set a background, so a recycled row never keeps the dark color of an
        // important item.
        if (menuHeaderList.get(groupPosition).getImportant() == 1) {
            convertView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.side_menu_bg_dark));
        } else {
            convertView.setBackgroundColor(Color.WHITE);
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Reads the child from the map entry of its header's name, then builds the icon URL the
        // same way as for headers.
        String childText = menuListHashMap.get(menuHeaderList.get(groupPosition).getName()).get(childPosition).getName();
        String childIcon = AppSharedPreferences.getInstance(this.context).getBaseUrl() + menuListHashMap.get(menuHeaderList.get(groupPosition).getName()).get(childPosition).getIconUrl();

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.expandable_list_child_sidemenu, null);
            viewHolder.tvChildText = (TextView) convertView.findViewById(R.id.text_child_tv);
            viewHolder.ivChildIcon = (ImageView) convertView.findViewById(R.id.menu_icon_child_iv);
            viewHolder.vChildSideBar = convertView.findViewById(R.id.side_menu_child_bar_view_v);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvChildText.setText(childText);

        // getImportant equal to 1 gives the dark menu background, and anything else gives white.
        if (menuListHashMap.get(menuHeaderList.get(groupPosition).getName()).get(childPosition).getImportant() == 1) {
            convertView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.side_menu_bg_dark));
        } else {
            convertView.setBackgroundColor(Color.WHITE);
        }
        // Child side bars are always hidden here, matching the header rows.
        viewHolder.vChildSideBar.setVisibility(View.GONE);

        imageLoader.displayImage(childIcon, viewHolder.ivChildIcon, displayImageOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // This tint is not inside a try block, so a header color that does not parse
                // throws from this callback.
                if (menuListHashMap.get(menuHeaderList.get(groupPosition).getName()).get(childPosition).getColorized() == 1) {
                    PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
                    Drawable resultDrawable = new BitmapDrawable(context.getResources(), loadedImage);
                    resultDrawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(context).getHeaderColor()), mode);

                    ((ImageView) view).setImageDrawable(resultDrawable);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected.
        return true;
    }

    public class ViewHolder {
        TextView tvHeaderText, tvChildText;
        View vHeaderSideBar, vChildSideBar;
        ImageView ivGroupIndicator, ivHeaderIcon, ivChildIcon;
    }
}
