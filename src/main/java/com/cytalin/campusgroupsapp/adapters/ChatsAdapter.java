package com.cytalin.campusgroupsapp.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.model.CGMessage;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.util.List;

/**
 * Messages of one chat, oldest first. The user's own messages (chatIsMe 1) sit on the right, the
 * others' on the left with the sender's photo and name. A message of type "image" shows its
 * picture instead of text, and a date header is shown above the first message of each day. The
 * list is kept by reference, so messages the caller adds or removes show after
 * notifyDataSetChanged.
 */
public class ChatsAdapter extends BaseAdapter {

    private static final int TYPE_ME = 0;
    private static final int TYPE_OTHER = 1;
    private static final String CHAT_TYPE_IMAGE = "image";

    private FragmentActivity mActivity;
    private List<CGMessage> mMessages;
    /**
     * The person the chat was opened with; a message from them that carries no name of its own
     * shows this name.
     */
    private String mStudentId;
    private String mStudentName;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions photoOptions;

    public ChatsAdapter(FragmentActivity activity, List<CGMessage> messages, String studentId, String studentName) {
        mActivity = activity;
        mMessages = messages;
        mStudentId = studentId;
        mStudentName = studentName;
        mInflater = mActivity.getLayoutInflater();
        imageLoader = ImageLoader.getInstance();
        photoOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_user_avatar)
                .showImageOnFail(R.drawable.default_user_avatar)
                .cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer())
                .resetViewBeforeLoading(true)
                .build();
    }

    @Override
    public int getCount() {
        return mMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mMessages.get(position).chatIsMe == 1 ? TYPE_ME : TYPE_OTHER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        int type = getItemViewType(position);
        if (convertView == null) {
            convertView = mInflater.inflate(type == TYPE_ME ? R.layout.row_chat_message_me : R.layout.row_chat_message_other, parent, false);
            holder = new ViewHolder();
            holder.tvHeader = (TextView) convertView.findViewById(R.id.row_chat_message_tv_header);
            holder.tvMessage = (TextView) convertView.findViewById(R.id.row_chat_message_tv_message);
            holder.ivImage = (ImageView) convertView.findViewById(R.id.row_chat_message_iv_image);
            holder.tvTime = (TextView) convertView.findViewById(R.id.row_chat_message_tv_time);
            if (type == TYPE_OTHER) {
                holder.tvName = (TextView) convertView.findViewById(R.id.row_chat_message_tv_name);
                holder.ivPhoto = (ImageView) convertView.findViewById(R.id.row_chat_message_iv_photo);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CGMessage message = mMessages.get(position);

        // The header shows once per day: above the first message and wherever the day changes.
        String header = textOf(message.chatDateHeader);
        boolean newDay = position == 0 || !header.equals(textOf(mMessages.get(position - 1).chatDateHeader));
        holder.tvHeader.setText(header);
        holder.tvHeader.setVisibility(newDay && header.length() > 0 ? View.VISIBLE : View.GONE);

        if (CHAT_TYPE_IMAGE.equalsIgnoreCase(message.chatType)) {
            holder.tvMessage.setVisibility(View.GONE);
            holder.ivImage.setVisibility(View.VISIBLE);
            imageLoader.displayImage(UrlProvider.getInstance().buildResourceUrl(mActivity, message.chatImageUrl), holder.ivImage);
        } else {
            holder.ivImage.setVisibility(View.GONE);
            holder.tvMessage.setVisibility(View.VISIBLE);
            holder.tvMessage.setText(textOf(message.chatMessage));
        }
        holder.tvTime.setText(textOf(message.chatDateTime));

        if (type == TYPE_OTHER) {
            String name = textOf(message.chatName);
            if (name.length() == 0 && message.sid != null && message.sid.equals(mStudentId)) {
                name = textOf(mStudentName);
            }
            holder.tvName.setText(name);
            holder.tvName.setVisibility(name.length() > 0 ? View.VISIBLE : View.GONE);
            imageLoader.displayImage(UrlProvider.getInstance().buildResourceUrl(mActivity, message.chatUserPhotoUrl), holder.ivPhoto, photoOptions);
        }

        return convertView;
    }

    /**
     * A missing value shows as nothing rather than the text "null".
     */
    private static String textOf(String value) {
        return value == null ? "" : value;
    }

    private static class ViewHolder {
        private TextView tvHeader, tvName, tvMessage, tvTime;
        private ImageView ivImage, ivPhoto;
    }
}
