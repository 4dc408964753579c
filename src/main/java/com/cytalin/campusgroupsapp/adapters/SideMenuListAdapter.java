/*
 * Renders a two-level side menu for an ExpandableListView: group rows come from a list of
 * MobileMenuButtons, and each group's child rows come from a map keyed by that group's name. Both
 * row kinds fill recycled views through a ViewHolder and set or reset every visual state on each
 * bind (title style, counter badge, selection bar, background). Icons load asynchronously through
 * the Universal Image Loader singleton and are tinted with the header color from
 * AppSharedPreferences when an item is marked colorized. Group expansion arrows come from the
 * caller's selectionValues map, and resetListData swaps all three data sources at once.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.model.MenuSubButtons;
import com.cytalin.campusgroupsapp.model.MobileMenuButtons;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;

import java.util.HashMap;
import java.util.List;

public class SideMenuListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<MobileMenuButtons> menuHeaderList;
    /**
     * Child lists are found by header name, not by position, so two headers with the same name
     * share one child list.
     */
    private HashMap<String, List<MenuSubButtons>> menuListHashMap;
    /**
     * Maps a group position to its expanded state: true shows the down arrow, false the right
     * arrow; a position with no entry leaves the indicator image as it was.
     */
    private HashMap<Integer, Boolean> selectionValues;
    private LayoutInflater inflater;
    /**
     * A single holder field that getGroupView and getChildView reassign on every call, so it
     * refers to the row bound most recently.
     */
    private ViewHolder viewHolder;
    ImageLoaderConfiguration imageLoaderConfiguration;
    ImageLoader imageLoader;
    DisplayImageOptions displayImageOptions;
    /**
     * When false, header rows never show the selection bar; child rows ignore this flag.
     */
    private boolean showSelection=true;



    public SideMenuListAdapter(Context context, List<MobileMenuButtons> menuHeaderList, HashMap<String, List<MenuSubButtons>> menuListHashMap,HashMap<Integer, Boolean> selectionValues) {
        this.context = context;
        this.selectionValues=selectionValues;
        this.menuHeaderList = menuHeaderList;
        this.menuListHashMap = menuListHashMap;
        inflater= LayoutInflater.from(context);
        // Caps the loader's memory cache at 2097152 bytes, which is 2 MiB.
        imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(context).memoryCacheSize(2097152).build();
        // getInstance returns the process-wide loader, so this configuration is applied to a
        // loader shared with other screens.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(imageLoaderConfiguration);
        displayImageOptions = new DisplayImageOptions.Builder().build();
    }

    /**
     * Same setup as the first constructor, with the header selection bar switched on or off by
     * showSelection.
     */
    public SideMenuListAdapter(Context context, List<MobileMenuButtons> menuHeaderList, HashMap<String, List<MenuSubButtons>> menuListHashMap,HashMap<Integer, Boolean> selectionValues,boolean showSelection) {
        this.context = context;
        this.selectionValues=selectionValues;
        this.menuHeaderList = menuHeaderList;
        this.menuListHashMap = menuListHashMap;
        inflater= LayoutInflater.from(context);
        imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(context).memoryCacheSize(2097152).build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(imageLoaderConfiguration);
        displayImageOptions = new DisplayImageOptions.Builder().build();
        this.showSelection=showSelection;
    }

    @Override
    public int getGroupCount() {
        return menuHeaderList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A header whose name has no entry in the map reports zero children.
        if(menuListHashMap.get(menuHeaderList.get(groupPosition).getName())==null)
            return 0;
        else
        return menuListHashMap.get(menuHeaderList.get(groupPosition).getName()).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return menuHeaderList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Resolves the child list through the header's name and then indexes into it.
        return menuListHashMap.get(menuHeaderList.get(groupPosition).getName()).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as IDs, which matches hasStableIds returning false.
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

        // Stays empty when the header or its name is null, so setText never gets null.
        String headerTitle="";
        if(menuHeaderList!=null && menuHeaderList.get(groupPosition)!=null && menuHeaderList.get(groupPosition).getName()!=null )
            headerTitle=menuHeaderList.get(groupPosition).getName();
        String imageUrl="";
        // Icon paths are relative and are prefixed with the stored base URL; with no icon path the
        // URL stays empty.
        if(menuHeaderList!=null && menuHeaderList.get(groupPosition)!=null && menuHeaderList.get(groupPosition).getIconUrl()!=null)
        imageUrl= AppSharedPreferences.getInstance(context).getBaseUrl() + menuHeaderList.get(groupPosition).getIconUrl();

        // Inflates and looks up the views only for a new row; a recycled row gets its holder back
        // from the view tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.expandable_list_header_sidemenu, null);
            viewHolder.tvHeaderText = (TextView) convertView.findViewById(R.id.text_header_tv);
            viewHolder.ivHeaderIcon = (ImageView) convertView.findViewById(R.id.menu_icon_header_iv);
            viewHolder.vHeaderSideBar = convertView.findViewById(R.id.side_menu_header_bar_view_v);
            viewHolder.ivGroupIndicator=(ImageView)convertView.findViewById(R.id.groupindicatoriv);
            viewHolder.flCounterParent=(FrameLayout)convertView.findViewById(R.id.parentcounterfl);
            viewHolder.tvTagNum=(TextView)convertView.findViewById(R.id.item_navigation_menu_tv_tag_num);

            convertView.setTag(viewHolder);
        } else {
            viewHolder=(ViewHolder)convertView.getTag();
        }

        // Picks the arrow from the caller's expansion map.
        if(selectionValues.get(groupPosition)!=null){
            if(selectionValues.get(groupPosition)){
                viewHolder.ivGroupIndicator.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.downarrow, null));
            }else{
               viewHolder.ivGroupIndicator.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.right_arrow, null));
            }
        }


        if(menuHeaderList.get(groupPosition)!=null){
            // Rows of type "menu_section" act as section labels: grey, uppercase, 14 sp and
            // without an icon; other rows are black, 17 sp and show the icon.
            if(menuHeaderList.get(groupPosition).getType().equals("menu_section")){
                viewHolder.tvHeaderText.setTextColor(Color.parseColor("#888888"));
                viewHolder.tvHeaderText.setText(headerTitle.toUpperCase());
                viewHolder.tvHeaderText.setTextSize(14);
                viewHolder.ivHeaderIcon.setVisibility(View.GONE);
            }else{
                viewHolder.tvHeaderText.setTextColor(Color.parseColor("#000000"));
                viewHolder.tvHeaderText.setText(headerTitle);
                viewHolder.tvHeaderText.setTextSize(17);
                viewHolder.ivHeaderIcon.setVisibility(View.VISIBLE);
            }

        }

        // The expand arrow appears only for headers that ask for it, whatever their child count.
        if(menuHeaderList.get(groupPosition)!=null && menuHeaderList.get(groupPosition).isShowIndicator())
        viewHolder.ivGroupIndicator.setVisibility(View.VISIBLE);
        else
        viewHolder.ivGroupIndicator.setVisibility(View.GONE);

        // A null header entry still takes a position but its row is hidden.
        if(menuHeaderList.get(groupPosition)==null)
            convertView.setVisibility(View.GONE);
        else
            convertView.setVisibility(View.VISIBLE);

        // The badge shows only when the trimmed counter is non-empty and not "0"; for example " 3
        // " shows a badge, while "0" and "  " hide it and clear the text.
        if(menuHeaderList.get(groupPosition)!=null && menuHeaderList.get(groupPosition).getCounter()!=null && menuHeaderList.get(groupPosition).getCounter().trim().length()>0 && !menuHeaderList.get(groupPosition).getCounter().trim().equalsIgnoreCase("0") && !menuHeaderList.get(groupPosition).getCounter().trim().equalsIgnoreCase("")) {
            viewHolder.flCounterParent.setVisibility(View.VISIBLE);
            viewHolder.tvTagNum.setText(""+menuHeaderList.get(groupPosition).getCounter());
        }
        else {
            viewHolder.flCounterParent.setVisibility(View.GONE);
            viewHolder.tvTagNum.setText("");
        }


        // Highlights the group whose position equals the selected group stored in preferences,
        // painting the bar in the header color.
        if(groupPosition == AppSharedPreferences.getInstance(context).getSelectedGroup() && showSelection){
            viewHolder.vHeaderSideBar.setVisibility(View.VISIBLE);
            viewHolder.vHeaderSideBar.setBackgroundColor(Color.parseColor(AppSharedPreferences.getInstance(context).getHeaderColor()));
        }else{
            // Recycled rows must have the bar reset, or a highlight from another position would
            // remain.
            viewHolder.vHeaderSideBar.setBackgroundColor(Color.parseColor("#ffffff"));
            viewHolder.vHeaderSideBar.setVisibility(View.INVISIBLE);
        }
        // The plain icon is shown by the loader; the listener only replaces it when tinting is
        // needed.
        imageLoader.displayImage(imageUrl, viewHolder.ivHeaderIcon, displayImageOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                // Color.parseColor throws IllegalArgumentException for an unparsable stored header
                // color; the catch keeps that from escaping the callback.
                try {
                    if(menuHeaderList!=null && menuHeaderList.get(groupPosition)!=null) {
                        // SRC_ATOP paints the header color over every visible pixel of the icon
                        // while keeping its transparency, so the shape stays and only its color
                        // changes.
                        if (menuHeaderList.get(groupPosition).getColorized() == 1) {
                            PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
                            Drawable icon = new BitmapDrawable(context.getResources(), loadedImage);
                            icon.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(context).getHeaderColor()), mMode);
                            ((ImageView) view).setImageDrawable(icon);
                        }
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }

        });

        // Rows marked important (value 1) get the darker menu background; every other row is reset
        // to white because views are recycled.
        if(menuHeaderList!=null && menuHeaderList.get(groupPosition)!=null && menuHeaderList.get(groupPosition).getImportant()==1){
            convertView.setBackgroundColor(context.getResources().getColor(R.color.side_menu_bg_dark));
        }else{
            convertView.setBackgroundColor(Color.WHITE);
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean lastChild, View convertView, ViewGroup viewGroup) {
        // The chain checks each link from the header to the child's name and leaves the title
        // empty if any link is null.
        String childTitle="";
        if(menuListHashMap!=null && menuHeaderList!=null && menuHeaderList.get(groupPosition)!=null && menuHeaderList.get(groupPosition).getName()!=null && menuListHashMap.get(menuHeaderList.get(groupPosition).getName()).get(childPosition)!=null && menuListHashMap.get(menuHeaderList.get(groupPosition).getName()).get(childPosition).getName()!=null)
            childTitle=menuListHashMap.get(menuHeaderList.get(groupPosition).getName()).get(childPosition).getName();
        String imageUrl="";
        if(menuListHashMap!=null && menuHeaderList!=null && menuHeaderList.get(groupPosition)!=null && menuHeaderList.get(groupPosition).getName()!=null && menuListHashMap.get(menuHeaderList.get(groupPosition).getName()).get(childPosition)!=null  && menuListHashMap.get(menuHeaderList.get(groupPosition).getName()).get(childPosition).getIconUrl()!=null)
            imageUrl=AppSharedPreferences.getInstance(context).getBaseUrl() + menuListHashMap.get(menuHeaderList.get(groupPosition).getName()).get(childPosition).getIconUrl();

        // Child rows use their own layout but share the ViewHolder type, filling only the child
        // fields.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.expandable_list_child_sidemenu, null);
            viewHolder.tvChildText = (TextView) convertView.findViewById(R.id.text_child_tv);
            viewHolder.ivChildIcon = (ImageView) convertView.findViewById(R.id.menu_icon_child_iv);
            viewHolder.vChildSideBar = convertView.findViewById(R.id.side_menu_child_bar_view_v);
            viewHolder.flCounterChild=(FrameLayout)convertView.findViewById(R.id.childcounterfl);
            // The counter text view has the same ID in both layouts, so header and child holders
            // both use tvTagNum.
            viewHolder.tvTagNum=(TextView)convertView.findViewById(R.id.item_navigation_menu_tv_tag_num);

            convertView.setTag(viewHolder);

        } else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        viewHolder.tvChildText.setText(childTitle);
        if(menuListHashMap!=null && menuHeaderList!=null && menuHeaderList.get(groupPosition)!=null  && menuHeaderList.get(groupPosition).getName()!=null && menuListHashMap.get(menuHeaderList.get(groupPosition).getName()).get(childPosition)!=null && menuListHashMap.get(menuHeaderList.get(groupPosition).getName()).get(childPosition).getImportant()==1){
            convertView.setBackgroundColor(context.getResources().getColor(R.color.side_menu_bg_dark));
        }else{
            convertView.setBackgroundColor(Color.WHITE);
        }

        // Same badge rule as for headers: the trimmed counter must be non-empty and not "0".
        if(menuListHashMap!=null && menuHeaderList!=null && menuHeaderList.get(groupPosition)!=null && menuHeaderList.get(groupPosition).getName()!=null && menuListHashMap.get(menuHeaderList.get(groupPosition).getName()).get(childPosition)!=null && menuListHashMap.get(menuHeaderList.get(groupPosition).getName()).get(childPosition).getCounter()!=null && menuListHashMap.get(menuHeaderList.get(groupPosition).getName()).get(childPosition).getCounter().trim().length()>0 && !menuListHashMap.get(menuHeaderList.get(groupPosition).getName()).get(childPosition).getCounter().trim().equalsIgnoreCase("0") && !menuListHashMap.get(menuHeaderList.get(groupPosition).getName()).get(childPosition).getCounter().trim().equalsIgnoreCase("")) {
            viewHolder.flCounterChild.setVisibility(View.VISIBLE);
            viewHolder.tvTagNum.setText(""+menuListHashMap.get(menuHeaderList.get(groupPosition).getName()).get(childPosition).getCounter());
        }
        else {
            viewHolder.flCounterChild.setVisibility(View.GONE);
            viewHolder.tvTagNum.setText("");
        }



        // The child bar follows the static LandingPageActivity.selectedGroup, not the stored
        // selected group used for headers, and is shown for every child of that group.
        if (groupPosition == LandingPageActivity.selectedGroup) {
            viewHolder.vChildSideBar.setBackgroundColor(Color.parseColor(AppSharedPreferences.getInstance(context).getHeaderColor()));
            viewHolder.vChildSideBar.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vChildSideBar.setBackgroundColor(Color.parseColor("#ffffff"));
            viewHolder.vChildSideBar.setVisibility(View.INVISIBLE);
        }

        imageLoader.displayImage(imageUrl, viewHolder.ivChildIcon, displayImageOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                // Checks the child again when loading finishes, since the icon arrives after
                // binding.
                if(menuListHashMap!=null && menuHeaderList!=null && menuHeaderList.get(groupPosition)!=null && menuHeaderList.get(groupPosition).getName()!=null && menuListHashMap.get(menuHeaderList.get(groupPosition).getName()).get(childPosition)!=null && menuListHashMap.get(menuHeaderList.get(groupPosition).getName()).get(childPosition).getColorized() == 1) {
                    PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
                    Drawable icon = new BitmapDrawable(context.getResources(), loadedImage);
                    icon.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(context).getHeaderColor()), mMode);
                    ((ImageView) view).setImageDrawable(icon);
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
        // Every child row reports itself as clickable.
        return true;
    }

    /**
     * Replaces the data sources without notifying the list; the caller must call
     * notifyDataSetChanged for visible rows to redraw.
     */
    public void resetListData(List<MobileMenuButtons> menuHeaderList, HashMap<String, List<MenuSubButtons>> menuListHashMap,HashMap<Integer, Boolean> selectionValues) {
        this.menuHeaderList = menuHeaderList;
        this.menuListHashMap = menuListHashMap;
        this.selectionValues=selectionValues;
    }

    /**
     * Holds the views of either a header or a child row; only the fields for the inflated layout
     * are set, and the rest stay null.
     */
    public class ViewHolder {
        TextView tvHeaderText, tvChildText,tvTagNum;
        ImageView ivHeaderIcon, ivChildIcon,ivGroupIndicator;
        View vHeaderSideBar, vChildSideBar;
        FrameLayout flCounterParent,flCounterChild;

    }

}
