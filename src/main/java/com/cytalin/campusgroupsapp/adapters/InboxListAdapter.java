package com.cytalin.campusgroupsapp.adapters;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.customview.CircularImageView;
import com.cytalin.campusgroupsapp.customview.RoundedImageView;
import com.cytalin.campusgroupsapp.model.Inbox;
import com.cytalin.campusgroupsapp.utils.FontProvider;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * List of inbox threads showing group name, last message, date, unread marker and comment count.
 */
public class InboxListAdapter extends BaseAdapter {


    private List<Inbox> mInbox = new ArrayList<Inbox>();
    private AppCompatActivity mActivity;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private Typeface tfRegular;

    public InboxListAdapter(AppCompatActivity context, List<Inbox> entityList) {
        this.mActivity = context;
        this.mInbox = entityList;
        mInflater = mActivity.getLayoutInflater();
        imageLoader = ImageLoader.getInstance();
        tfRegular = FontProvider.getInstance().tfRegular;
    }

    public int getCount() {
        return mInbox.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.row_inbox_messages, null);
            holder = new ViewHolder();
            holder.ivPic = (RoundedImageView) view.findViewById(R.id.list_item_iv_profile);
            holder.tvName = (TextView) view.findViewById(R.id.list_item_tv_name);
            holder.tvMessage = (TextView) view.findViewById(R.id.list_item_tv_message);
            holder.tvDate = (TextView) view.findViewById(R.id.list_item_tv_date);
            holder.ivRead = (ImageView) view.findViewById(R.id.list_item_iv_read);
            holder.tvName.setTypeface(tfRegular);
            holder.tvCommentsCount = (TextView) view.findViewById(R.id.list_item_iv_comments_count);
            holder.ivItem_menu_iv_tag = (CircularImageView) view.findViewById(R.id.item_menu_iv_tag);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // isRead of 0 means unread: the name is tinted and the unread marker shown; any other
        // value counts as read.
        if (mInbox.get(position).isRead == 0) {
            holder.tvName.setTextColor(mActivity.getResources().getColor(R.color.inbox_unread_message_color));
            holder.ivRead.setVisibility(View.VISIBLE);
        } else {
            holder.tvName.setTextColor(Color.BLACK);
            holder.ivRead.setVisibility(View.INVISIBLE);
        }

        // commentsCount is held as a string and parsed here, so a non-numeric value throws
        // NumberFormatException.
        if (Integer.parseInt(mInbox.get(position).commentsCount) == 0) {
            holder.tvCommentsCount.setVisibility(View.GONE);
        } else {
            // The count badge only appears on read threads; on unread ones the unread marker takes
            // its place.
            if (holder.ivRead.getVisibility() != View.VISIBLE) {
                holder.tvCommentsCount.setVisibility(View.VISIBLE);
                // A count of one digit, such as "7", uses the circle tag image; two or more
                // digits, such as "12", use the oval background so the wider text fits.
                if ((Integer.parseInt(mInbox.get(position).commentsCount) != 0) && (mInbox.get(position).commentsCount.length() < 2)) {
                    holder.ivItem_menu_iv_tag.setVisibility(View.VISIBLE);
                    holder.ivItem_menu_iv_tag.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.emailcircle));
                } else {
                    holder.ivItem_menu_iv_tag.setVisibility(View.GONE);
                    holder.tvCommentsCount.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.ovalshape));
                }

                holder.tvCommentsCount.setText(mInbox.get(position).commentsCount);
            }
        }

        // Concatenating with "" turns a null field into the text "null" rather than failing in
        // Html.fromHtml.
        holder.tvName.setText(Html.fromHtml("" + mInbox.get(position).group_name));
        holder.tvMessage.setText(Html.fromHtml("" + mInbox.get(position).content));
        holder.tvDate.setText(Html.fromHtml("" + mInbox.get(position).messageDate));
        // The logo is only loaded for a non-empty URL, so a recycled row with no logo keeps the
        // previous image.
        if (mInbox.get(position).groupLogoUrl != null && !mInbox.get(position).groupLogoUrl.equalsIgnoreCase("")) {
            imageLoader.displayImage(UrlProvider.getInstance().buildResourceUrl(mActivity, mInbox.get(position).groupLogoUrl), holder.ivPic, options);
        }


        return view;
    }

    private class ViewHolder {
        private RoundedImageView ivPic;
        private ImageView ivRead;
        private TextView tvName, tvMessage, tvDate, tvCommentsCount;
        private CircularImageView ivItem_menu_iv_tag;
    }

}
