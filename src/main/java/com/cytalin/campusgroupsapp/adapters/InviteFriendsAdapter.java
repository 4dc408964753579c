/*
 * Lists device contacts for inviting, with a search filter over number, name and email and a
 * tap-to-toggle selection mark on each row. A row's photo is first looked up as a blob in the
 * contacts provider by the contact's photo data id. When no bitmap comes back, the loader fetches
 * a URL built from that id instead and falls back to the default avatar. Taps flip the model's
 * selected flag and report the contact, its new state and its row position to the host, which must
 * implement InviteCallback. Filtering swaps the shown list for a subset that shares its objects
 * with the full list kept in mStringFilterList.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.customview.CircularImageView;
import com.cytalin.campusgroupsapp.interfaces.InviteCallback;
import com.cytalin.campusgroupsapp.model.InviteContacts;
import com.cytalin.campusgroupsapp.utils.FontProvider;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendsAdapter extends BaseAdapter implements Filterable {
    private Context mContext;
    /**
     * The list currently shown. It starts as the same list object as mStringFilterList and is
     * replaced by each published filter result.
     */
    private List<InviteContacts> inviteContacts;
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    private final DisplayImageOptions mImageLoaderOptions;
    private Typeface tfRegular;
    private InviteCallback inviteCallback;
    /**
     * The full, unfiltered list. Every filter pass searches it, and an empty query restores it.
     */
    private List<InviteContacts> mStringFilterList;
    /**
     * Created lazily by getFilter and then reused.
     */
    private ValueFilter valueFilter;

    public InviteFriendsAdapter(Context mContext, List<InviteContacts> inviteItems) {
        this.mContext = mContext;
        this.inviteContacts = inviteItems;
        mImageLoader = ImageLoader.getInstance();
        // An empty URI and a failed load both show the default avatar.
        mImageLoaderOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_user_avatar)
                .showImageOnFail(R.drawable.default_user_avatar)
                .cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer()).build();
        mInflater = LayoutInflater.from(this.mContext);
        tfRegular = FontProvider.getInstance().tfRegular;
        // Throws ClassCastException if the context does not implement InviteCallback.
        inviteCallback = (InviteCallback) mContext;
        this.mStringFilterList = inviteItems;
    }

    @Override
    public int getCount() {
        return inviteContacts.size();
    }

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
        View view = convertView;
        ViewHolder holder;
        // A row is inflated only when no recycled view is given; otherwise the holder from the
        // view's tag is reused.
        if (view == null) {
            view = mInflater.inflate(R.layout.row_invite_friends, null);
            holder = new ViewHolder();
            holder.ivPeopleImage = (CircularImageView) view
                    .findViewById(R.id.people_list_item_iv_pic);
            holder.tvPeopleName = (TextView) view
                    .findViewById(R.id.people_list_item_tv_name);
            holder.tvPeoplePosition = (TextView) view
                    .findViewById(R.id.people_list_item_tv_position);
            holder.ivSelect = (ImageView) view
                    .findViewById(R.id.selectfriendiv);
            // The typeface is set once at inflation because it is the same for every row.
            holder.tvPeopleName.setTypeface(tfRegular);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A photo stored in the provider takes priority. The remote URL is tried only when the
        // blob lookup returns no bitmap.
        if (queryContactImage(inviteContacts.get(i).getPhoto_Id(), mContext) != null) {
            holder.ivPeopleImage.setImageBitmap(queryContactImage(inviteContacts.get(i).getPhoto_Id(), mContext));
        } else {
            // The photo id is turned into a string by concatenating it with an empty string, and
            // the UrlProvider builds the resource URL from that string.
            mImageLoader.displayImage(
                    UrlProvider.getInstance().buildResourceUrl(
                            mContext, inviteContacts.get(i).getPhoto_Id() + ""),
                    holder.ivPeopleImage, mImageLoaderOptions);
        }
        // Position i is the index in the list now displayed, which may be filtered, and that index
        // is what the callback receives.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the model flag changes on a tap. The select icon is set from that flag in
                // getView, so it updates when the row is next bound.
                if (!inviteContacts.get(i).isSelected()) {
                    inviteContacts.get(i).setSelected(true);
                    inviteCallback.onFriendSelected(inviteContacts.get(i), true, i);
                } else {
                    inviteContacts.get(i).setSelected(false);
                    inviteCallback.onFriendSelected(inviteContacts.get(i), false, i);
                }
            }
        });

        // Both branches set the icon so a recycled row does not keep another contact's mark.
        if (inviteContacts.get(i).isSelected()) {
            holder.ivSelect.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.select));
        } else {
            holder.ivSelect.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.unselect));
        }
        holder.tvPeopleName.setText(inviteContacts.get(i).getName());
        holder.tvPeoplePosition.setText(inviteContacts.get(i).getNumber() + "");
        return view;
    }

    /**
     * Queries the contacts Data table for the row whose _ID equals imageDataRow and decodes its
     * PHOTO blob. It returns null when the cursor is null, no row matches, the blob is null, or
     * the bytes fail to decode. The query runs synchronously during getView.
     */
    private Bitmap queryContactImage(int imageDataRow, Context context) {
        byte[] imageBytes;
        Bitmap img = null;
        // Look up the photo blob of the contact data row
        Cursor c = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{
                        ContactsContract.CommonDataKinds.Photo.PHOTO},
                ContactsContract.Data._ID + "=?",
                new String[]{Integer.toString(imageDataRow)}, null);
        imageBytes = null;

        if (c != null) {
            if (c.moveToFirst()) {
                imageBytes = c.getBlob(0);
            }
            // The cursor is closed whenever it was returned, whether or not a row was found.
            c.close();
        }
        if (imageBytes != null) {
            img = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        }
        return img;
    }

    @Override
    public Filter getFilter() {
        // A single filter instance is kept and reused across queries.
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    private static class ViewHolder {
        private CircularImageView ivPeopleImage;
        private ImageView ivSelect;
        private TextView tvPeopleName;
        private TextView tvPeoplePosition;
    }

    private class ValueFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // if the constraint is empty return the actual list
            if (constraint == null || constraint.length() == 0) {
                // A null or empty query returns the full list object itself rather than a copy.
                results.count = mStringFilterList.size();
                results.values = mStringFilterList;

            } else {
                // match the constraint against number, name and email
                List<InviteContacts> capturelist = new ArrayList<>();

                for (int i = 0; i < mStringFilterList.size(); i++) {
                    // The match is a case-insensitive substring test on number, name or email; for
                    // example, the query "an" matches the name "Dana". Each contact needs a
                    // non-null number, name and email here.
                    if ((mStringFilterList.get(i).getNumber().toUpperCase())
                            .contains(constraint.toString().toUpperCase()) || (mStringFilterList.get(i).getName().toUpperCase())
                            .contains(constraint.toString().toUpperCase()) ||  (mStringFilterList.get(i).getEmail().toUpperCase())
                            .contains(constraint.toString().toUpperCase())) {
                        // Matches share the objects of the full list, so selection changes on
                        // filtered rows reach the full list.
                        capturelist.add(mStringFilterList.get(i));
                    }
                }
                results.count = capturelist.size();
                results.values = capturelist;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {

            //set the results and notify
            if (results.values != null) {
                // This runs on the UI thread. Swapping the reference, rather than changing the
                // list's contents, leaves mStringFilterList intact for later searches.
                inviteContacts = (List<InviteContacts>) results.values;
                notifyDataSetChanged();
            }
        }
    }
}
