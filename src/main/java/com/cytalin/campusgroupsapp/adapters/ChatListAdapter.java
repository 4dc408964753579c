/*
 * A ListView adapter over the caller's list of CGChat. getView inflates row_chat_list only for a
 * new row, keeps its six views in a ViewHolder stored as the tag, and sets the semibold name
 * typeface once. On every call it then fills them from the chat at that position. Null strings
 * pass through textOf before they are shown, and the last message and its time are rendered as
 * HTML through Html.fromHtml. Photos load asynchronously through the shared ImageLoader, with
 * options built once in the constructor.
 */
package com.cytalin.campusgroupsapp.adapters;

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
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.model.CGChat;
import com.cytalin.campusgroupsapp.utils.FontProvider;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.util.List;

/**
 * List of the user's chats: each row shows the other person's photo and name, the last message
 * and its time, an unread marker (isRead 0) and an online marker (isOnline 1). The list is kept by
 * reference, so rows appended by the caller show after notifyDataSetChanged.
 */
public class ChatListAdapter extends BaseAdapter {

    private AppCompatActivity mActivity;
    private List<CGChat> mChats;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public ChatListAdapter(AppCompatActivity activity, List<CGChat> chats) {
        mActivity = activity;
        mChats = chats;
        mInflater = mActivity.getLayoutInflater();
        imageLoader = ImageLoader.getInstance();
        // The view is reset and default_user_avatar shown while loading and on failure, so a
        // recycled row does not keep the previous chat's photo while the new one loads.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_user_avatar)
                .showImageOnFail(R.drawable.default_user_avatar)
                .cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer())
                .resetViewBeforeLoading(true)
                .build();
    }

    public int getCount() {
        return mChats.size();
    }

    public Object getItem(int position) {
        return mChats.get(position);
    }

    public long getItemId(int position) {
        // The id is just the position, so it is not stable when chats are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_chat_list, parent, false);
            holder = new ViewHolder();
            holder.ivPhoto = (ImageView) convertView.findViewById(R.id.row_chat_list_iv_photo);
            holder.ivOnline = (ImageView) convertView.findViewById(R.id.row_chat_list_iv_online);
            holder.ivRead = (ImageView) convertView.findViewById(R.id.row_chat_list_iv_read);
            holder.tvName = (TextView) convertView.findViewById(R.id.row_chat_list_tv_name);
            holder.tvMessage = (TextView) convertView.findViewById(R.id.row_chat_list_tv_message);
            holder.tvDate = (TextView) convertView.findViewById(R.id.row_chat_list_tv_date);
            // Set only when the row is inflated; a recycled row keeps the typeface it already has.
            holder.tvName.setTypeface(FontProvider.getInstance().tfSemibold);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CGChat chat = mChats.get(position);
        // First and last name are joined by a space, and trim drops that space when one is
        // missing: a null first name and "Smith" give "Smith".
        holder.tvName.setText((textOf(chat.firstName) + " " + textOf(chat.lastName)).trim());
        holder.tvMessage.setText(Html.fromHtml(textOf(chat.lastMessage)));
        holder.tvDate.setText(Html.fromHtml(textOf(chat.dateTime)));
        // INVISIBLE rather than GONE keeps the unread marker's space, so the row does not shift;
        // any isRead other than 0 hides it, while the online marker uses GONE and frees its space.
        holder.ivRead.setVisibility(chat.isRead == 0 ? View.VISIBLE : View.INVISIBLE);
        holder.ivOnline.setVisibility(chat.isOnline == 1 ? View.VISIBLE : View.GONE);
        // Runs on every bind, recycled rows included, so the photo follows the current chat.
        imageLoader.displayImage(UrlProvider.getInstance().buildResourceUrl(mActivity, chat.userPhotoUrl), holder.ivPhoto, options);

        return convertView;
    }

    /**
     * A missing value shows as nothing rather than the text "null".
     */
    private static String textOf(String value) {
        return value == null ? "" : value;
    }

    private static class ViewHolder {
        private ImageView ivPhoto, ivOnline, ivRead;
        private TextView tvName, tvMessage, tvDate;
    }
}
