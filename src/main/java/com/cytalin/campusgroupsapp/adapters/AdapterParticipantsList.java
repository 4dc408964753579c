/*
 * Binds a list of CGPeople to participant_list_item rows, each showing a round avatar loaded
 * through the shared Universal Image Loader instance, a display name and a designation line.
 * getView reuses row views through a ViewHolder kept in the view's tag, then fills that holder
 * from the person at the given position. Tapping a row hands that person to the listItemOnClick
 * given to the constructor. The list is kept by reference, so after the caller changes it, rows
 * update only once notifyDataSetChanged is called.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.activity.listItemOnClick;
import com.cytalin.campusgroupsapp.customview.RoundedImageView;
import com.cytalin.campusgroupsapp.model.CGPeople;
import com.cytalin.campusgroupsapp.utils.FontProvider;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.util.List;

public class AdapterParticipantsList extends BaseAdapter {
    AppCompatActivity mActivity;
    listItemOnClick mListItemOnClick;
    ImageLoader mImageLoader;
    List<CGPeople> mCGPeople;
    LayoutInflater mInflater;
    private final DisplayImageOptions options;
    private Typeface tfRegular;


    public AdapterParticipantsList(AppCompatActivity act, List<CGPeople> cgPeople, listItemOnClick lic) {
        this.mActivity = act;
        this.mCGPeople = cgPeople;
        mListItemOnClick=lic;
        mImageLoader = ImageLoader.getInstance();
        // Failed loads show the default avatar, and resetViewBeforeLoading clears a reused image
        // view first, so a recycled row does not keep showing the previous person's photo while
        // the new one loads.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.default_user_avatar)
                .cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer())
                .resetViewBeforeLoading(true)
                .build();
        mInflater = mActivity.getLayoutInflater();
        // Read once from the FontProvider singleton and applied only when a row is first inflated,
        // because a reused row already carries the typeface.
        tfRegular = FontProvider.getInstance().tfRegular;
    }


    public int getCount() {
        return mCGPeople.size();
    }


    public Object getItem(int position) {
        return mCGPeople.get(position);
    }


    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow a person if the list is reordered
        // or changed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.participant_list_item, parent, false);
            holder = new ViewHolder();
            holder.ivPeopleImage = (RoundedImageView) convertView.findViewById(R.id.participant_list_item_iv_pic);
            holder.tvPeopleName = (TextView) convertView.findViewById(R.id.participant_list_item_tv_name);
            holder.tvPeoplePosition = (TextView) convertView.findViewById(R.id.participant_list_item_tv_position);
            holder.tvPeopleName.setTypeface(tfRegular);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // The stored photoUrl is turned into a full address by UrlProvider before it is loaded.
        mImageLoader.displayImage(UrlProvider.getInstance().buildResourceUrl(mActivity, mCGPeople.get(position).photoUrl), holder.ivPeopleImage, options);

        // A name part that is null, or the text "null" in any case, counts as missing. For
        // example, firstName "Ana" with lastName "NULL" gives "Ana", and two missing parts give an
        // empty string.
        String name = "";
        String designation = "";
        if (mCGPeople.get(position).firstName != null && !mCGPeople.get(position).firstName.equalsIgnoreCase("null")) {
            if (mCGPeople.get(position).lastName != null && !mCGPeople.get(position).lastName.equalsIgnoreCase("null")) {
                name = mCGPeople.get(position).firstName + " " + mCGPeople.get(position).lastName;
            } else {
                name = mCGPeople.get(position).firstName;
            }
        } else if (mCGPeople.get(position).lastName != null && !mCGPeople.get(position).lastName.equalsIgnoreCase("null")) {
            name = mCGPeople.get(position).lastName;
        }
        // Designation follows the same rule. Type "A" with studentYog "B" gives "A B", either one
        // alone gives just that value, and neither gives an empty string.
        if (mCGPeople.get(position).studentType != null && !mCGPeople.get(position).studentType.equalsIgnoreCase("null")) {
            if (mCGPeople.get(position).studentYog != null && !mCGPeople.get(position).studentYog.equalsIgnoreCase("null")) {
                designation = mCGPeople.get(position).studentType + " " + mCGPeople.get(position).studentYog;
            } else {
                designation = mCGPeople.get(position).studentType;
            }
        } else if (mCGPeople.get(position).studentYog != null && !mCGPeople.get(position).studentYog.equalsIgnoreCase("null")) {
            designation = mCGPeople.get(position).studentYog;
        }


        holder.tvPeopleName.setText(name);
        holder.tvPeoplePosition.setText(designation);


        // A new listener is set on every bind so that a reused row reports its current position,
        // and the person is read from the list at the moment of the tap.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListItemOnClick.onClick(mCGPeople.get(position));
            }
        });

        return convertView;
    }





    private static class ViewHolder {
        private TextView tvPeopleName, tvPeoplePosition;
        private RoundedImageView ivPeopleImage;
    }
}
