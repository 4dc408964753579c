/*
 * Binds CGPeople to people_list_item rows showing an avatar, a cleaned name, a designation and an
 * optional connect button, and filters them by typed text. Two list references are kept:
 * mStringFilterList is the list given to the constructor and is the source every filter pass
 * searches, while mCGPeople is what the rows show and is swapped for the filter's result on the UI
 * thread. The host activity must implement ResetSearchView, because the constructors cast it. Row
 * taps also cast it to LandingPageActivity. A connect tap records the row position in
 * PeopleFragment.connectPosition and sends the request through a PeopleController.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.activity.PeopleFragment;
import com.cytalin.campusgroupsapp.controller.PeopleController;
import com.cytalin.campusgroupsapp.customview.RoundedImageView;
import com.cytalin.campusgroupsapp.interfaces.ResetSearchView;
import com.cytalin.campusgroupsapp.model.CGPeople;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.FontProvider;
import com.cytalin.campusgroupsapp.utils.Navigator;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.util.ArrayList;
import java.util.List;

public class AdapterPeopleList extends BaseAdapter implements Filterable {
    AppCompatActivity mActivity;
    ImageLoader mImageLoader;
    List<CGPeople> mCGPeople;
    LayoutInflater mInflater;
    private final DisplayImageOptions options;
    private Typeface tfRegular;
    /**
     * Built lazily by getFilter and reused afterwards, so all filter requests go through one
     * ValueFilter.
     */
    ValueFilter valueFilter;
    /**
     * The unfiltered list. It is the same object the constructor received, and filtering never
     * replaces this field.
     */
    List<CGPeople> mStringFilterList;
    /**
     * Left false by the first constructor. When true, the connect button is hidden on every row
     * regardless of status or settings.
     */
    boolean connectPeople;
    ResetSearchView mCallback;
    private boolean IsAdmin;


    public AdapterPeopleList(AppCompatActivity mActivity, List<CGPeople> mCGPeople,boolean IsAdmin) {
        this.mActivity = mActivity;
        this.IsAdmin=IsAdmin;
        this.mCGPeople = mCGPeople;
        mStringFilterList = mCGPeople;

        mImageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.default_user_avatar)
                .cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer())
                .resetViewBeforeLoading(true)
                .build();
        mInflater = mActivity.getLayoutInflater();
        tfRegular = FontProvider.getInstance().tfRegular;
        // Throws ClassCastException at construction if the activity does not implement
        // ResetSearchView.
        mCallback = (ResetSearchView) mActivity;
    }
    /**
     * Same setup as the other constructor, plus the connectPeople flag that suppresses the connect
     * button.
     */
    public AdapterPeopleList(boolean connectPeople,AppCompatActivity mActivity, List<CGPeople> mCGPeople,boolean IsAdmin) {
        this.mActivity = mActivity;
        this.connectPeople=connectPeople;
        this.IsAdmin=IsAdmin;
        this.mCGPeople = mCGPeople;
        mStringFilterList = mCGPeople;

        mImageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.default_user_avatar)
                .cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer())
                .resetViewBeforeLoading(true)
                .build();
        mInflater = mActivity.getLayoutInflater();
        tfRegular = FontProvider.getInstance().tfRegular;
        mCallback = (ResetSearchView) mActivity;
    }


    public int getCount() {
        return mCGPeople.size();
    }


    public Object getItem(int position) {
        return null;
    }


    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.people_list_item, parent, false);
            holder = new ViewHolder();
            holder.ivPeopleImage = (RoundedImageView) convertView.findViewById(R.id.people_list_item_iv_pic);
            holder.tvPeopleName = (TextView) convertView.findViewById(R.id.people_list_item_tv_name);
            holder.tvPeoplePosition = (TextView) convertView.findViewById(R.id.people_list_item_tv_position);
            holder.ivConnectPeople = (ImageView) convertView.findViewById(R.id.join_people_icon);

            holder.tvPeopleName.setTypeface(tfRegular);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // The photo path is expanded by UrlProvider. A failed load falls back to the default
        // avatar, and the reset option blanks a recycled image view before loading.
        mImageLoader.displayImage(UrlProvider.getInstance().buildResourceUrl(mActivity, mCGPeople.get(position).photoUrl), holder.ivPeopleImage, options);

        // Status 0 shows the plus icon and 2 the pending icon; whether the button shows at all is
        // decided further down.
        if (mCGPeople.get(position).connectionStatus == 0) {
            holder.ivConnectPeople.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.plusblack));
        } else if (mCGPeople.get(position).connectionStatus == 2) {
            holder.ivConnectPeople.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.pendingicon));
        }


        // The listener is replaced on each bind, so it captures this row's position. That position
        // indexes the list currently shown, which after filtering holds copies rather than the
        // original entries.
        holder.ivConnectPeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PeopleFragment.connectPosition = position;
                // Sends the person's id together with the current connectionStatus, leaving it to
                // PeopleController to act according to that status.
                new PeopleController(mActivity, "connectAllPeople").connectPeople(mCGPeople.get(position).id, mCGPeople.get(position).connectionStatus);
            }
        });

        // The title passed on a row tap is this same string, so it must be computed before the
        // click listener captures it.
        String name = displayName(mCGPeople.get(position));
        // Same rule as names: with type "A" and studentYog "B" the line reads "A B". A value that
        // is null or "null" is dropped, and with neither present the line is empty.
        String designation = "";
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


        // A row takes its own taps only in a list whose screen does not handle them (the
        // speakers); a clickable row would keep them from PeopleFragment's and MembersFragment's.
        if (((AdapterView<?>) parent).getOnItemClickListener() == null)
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search views are cleared first, and only then does the app leave the list.
                mCallback.resetSearchViews();
                // A person with no speaker_detail opens the profile screen. A speaker opens the
                // speaker screen only when the list is non-empty and its first entry is non-null;
                // otherwise the tap does nothing beyond clearing search.
                if (mCGPeople.get(position).speaker_detail == null) {
                    // The cast means this adapter must be hosted by LandingPageActivity; the title
                    // is the same cleaned name shown in the row.
                    Navigator.getInstance().navigateToProfileDetail((LandingPageActivity) mActivity, name, mCGPeople.get(position).id);
                } else if (mCGPeople.get(position).speaker_detail.size() > 0 && mCGPeople.get(position).speaker_detail.get(0) != null) {
                    Navigator.getInstance().navigateToSpeakersDetail((LandingPageActivity) mActivity, mCGPeople.get(position).speaker_detail);
                }

            }
        });

        // Visibility is set last: with connect allowed, the button is shown only on rows of
        // status 0 or 2 other than the user's own (the signed-in student never gets one);
        // connectPeople hides it on every row.
        if(AppSharedPreferences.getInstance(mActivity).getAllowConnect()==0){
            holder.ivConnectPeople.setVisibility(View.GONE);
        }else if((mCGPeople.get(position).connectionStatus == 0 || mCGPeople.get(position).connectionStatus == 2)
                && !mCGPeople.get(position).id.equalsIgnoreCase(AppSharedPreferences.getInstance(mActivity).getStudentId())){
            holder.ivConnectPeople.setVisibility(View.VISIBLE);
        }else{
            holder.ivConnectPeople.setVisibility(View.GONE);
        }
        // This check runs after the status checks, so it overrides any VISIBLE they set.
        if(connectPeople){
            holder.ivConnectPeople.setVisibility(View.GONE);
        }

        return convertView;
    }


    @Override
    public Filter getFilter() {
        // Lazy creation means the filter exists only once a caller asks for it, such as a search
        // box wiring.
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    private class ValueFilter extends Filter {

        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Matching is a case-insensitive substring test on first name, last name or student
            // type; a null field simply does not match.
            if (constraint != null && constraint.length() > 0) {
                List<CGPeople> filterList = new ArrayList<CGPeople>();
                // The search always scans the full unfiltered list, so narrowing "a" to "an" and
                // widening back both start from every person rather than the previous result.
                for (int i = 0; i < mStringFilterList.size(); i++) {
                    // Both sides are upper-cased before the contains test. For example, the
                    // constraint "li" matches firstName "Lisa" and lastName "Colin".
                    if ((mStringFilterList.get(i).firstName != null && (mStringFilterList.get(i).firstName.toUpperCase()).contains(constraint.toString().toUpperCase())) || (mStringFilterList.get(i).lastName != null && (mStringFilterList.get(i).lastName.toUpperCase()).contains(constraint.toString().toUpperCase())) || (mStringFilterList.get(i).studentType != null && (mStringFilterList.get(i).studentType.toUpperCase()).contains(constraint.toString().toUpperCase()))) {
                        // Matches are copies holding the listed fields, including connectionStatus
                        // and speaker_detail, so filtered rows keep their icon and tap target.
                        CGPeople cpf = new CGPeople();
                        cpf.firstName = mStringFilterList.get(i).firstName;
                        cpf.lastName = mStringFilterList.get(i).lastName;
                        cpf.id = mStringFilterList.get(i).id;
                        cpf.favoriteLink = mStringFilterList.get(i).favoriteLink;
                        cpf.photoUrl = mStringFilterList.get(i).photoUrl;
                        cpf.studentType = mStringFilterList.get(i).studentType;
                        cpf.studentTypeLookup = mStringFilterList.get(i).studentTypeLookup;
                        cpf.studentYog = mStringFilterList.get(i).studentYog;
                        cpf.uid = mStringFilterList.get(i).uid;
                        cpf.connectionStatus = mStringFilterList.get(i).connectionStatus;
                        cpf.speaker_detail = mStringFilterList.get(i).speaker_detail;
                        filterList.add(cpf);
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = mStringFilterList.size();
                results.values = mStringFilterList;
            }
            return results;
        }

        //Invoked in the UI thread to publish the filtering results in the user interface.
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            if (results.values != null) {
                // Both branches of performFiltering store a List of CGPeople, which makes this
                // unchecked cast hold. notifyDataSetChanged then makes getCount and getView read
                // the new list.
                mCGPeople = (List<CGPeople>) results.values;
                notifyDataSetChanged();
            }
        }
    }


    /**
     * Holds one row's views so a reused row skips the findViewById lookups.
     */
    private static class ViewHolder {
        private TextView tvPeopleName, tvPeoplePosition;
        private RoundedImageView ivPeopleImage;
        private ImageView ivConnectPeople;
    }

    /**
     * First and last name as a row shows them: a part that is null or "null" is left out.
     */
    public static String displayName(CGPeople person) {
        String name = "";
        // For example, "Ana" with "Lee" gives "Ana Lee", null with "Lee" gives "Lee", and "null"
        // with null gives an empty string.
        if (person.firstName != null && !person.firstName.equalsIgnoreCase("null")) {
            if (person.lastName != null && !person.lastName.equalsIgnoreCase("null")) {
                name = person.firstName + " " + person.lastName;
            } else {
                name = person.firstName;
            }
        } else if (person.lastName != null && !person.lastName.equalsIgnoreCase("null")) {
            name = person.lastName;
        }
        return name;
    }
}
