package com.cytalin.campusgroupsapp.adapters;

import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.activity.NotificationFragment;
import com.cytalin.campusgroupsapp.customview.ProximaNovaTextView;
import com.cytalin.campusgroupsapp.customview.RoundedImageView;
import com.cytalin.campusgroupsapp.model.CGNotification;
import com.cytalin.campusgroupsapp.utils.FontProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe-to-delete list of notifications; deletion is passed to the hosting activity rather than
 * done here.
 */
public class NotificationListAdapter extends BaseSwipeAdapter {
    private AppCompatActivity mActivity;
    private LayoutInflater mInflater;
    private NotificationFragment.onDeleteNotificationsListener mCallback;
    private List<CGNotification> mNotificationList = new ArrayList<CGNotification>();
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private Typeface tfRegular;

    public NotificationListAdapter(AppCompatActivity activity, List<CGNotification> cgNotification) {
        mActivity = activity;
        mNotificationList = cgNotification;
        mInflater = LayoutInflater.from(mActivity);
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_user_avatar)
                .showImageOnFail(R.drawable.greybg).cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer())
                .resetViewBeforeLoading(true)
                .build();

        // The activity must implement onDeleteNotificationsListener, or this cast throws
        // ClassCastException when the adapter is built.
        mCallback = (NotificationFragment.onDeleteNotificationsListener) mActivity;
        tfRegular = FontProvider.getInstance().tfRegular;
    }

    public int getCount() {
        return mNotificationList.size();
    }

    public Object getItem(int i) {
        return mNotificationList.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    private class ViewHolder {
        private TextView tvName, tvDate;
        private ProximaNovaTextView tvMessage;
        private ImageView ivRead;
        private RoundedImageView ivPic;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        // A new row is inflated on every call and never recycled, so every bind runs here and
        // fillValues is left empty.
        View convertView = mInflater.inflate(R.layout.notification_list_item, null);
        SwipeLayout swipeLayout = (SwipeLayout) convertView
                .findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {

            @Override
            public void onOpen(SwipeLayout layout) {
                YoYo.with(Techniques.Tada).duration(500).delay(100).playOn(layout.findViewById(R.id.trash));
            }
        });
        convertView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is captured when the row is created; if the list shrinks before the
                // click, this may pick the wrong notification or go out of bounds.
                mCallback.onDeleteNotifications(String.valueOf(mNotificationList.get(position).id));
            }
        });
        ViewHolder viewHolder = new ViewHolder();

        viewHolder.ivPic = (RoundedImageView) convertView
                .findViewById(R.id.notification_list_item_iv_profile);
        viewHolder.tvName = (TextView) convertView
                .findViewById(R.id.notification_list_item_tv_name);
        viewHolder.tvMessage = (ProximaNovaTextView) convertView
                .findViewById(R.id.notification_list_item_tv_message);
        viewHolder.tvDate = (TextView) convertView
                .findViewById(R.id.notification_list_item_tv_date);
        viewHolder.ivRead = (ImageView) convertView
                .findViewById(R.id.notification_list_item_iv_read);
        viewHolder.tvName.setTypeface(FontProvider.getInstance().tfSemibold);
        convertView.setTag(viewHolder);
        // An isRead value of 0 shows the unread marker; any other value hides it but keeps its
        // space (INVISIBLE, not GONE).
        if (mNotificationList.get(position).isRead == 0)
            viewHolder.ivRead.setVisibility(View.VISIBLE);
        else
            viewHolder.ivRead.setVisibility(View.INVISIBLE);
        // A null name hides the name view entirely; a non-null name is rendered as HTML.
        if (mNotificationList.get(position).notifName != null)
            viewHolder.tvName.setText(Html.fromHtml("" + mNotificationList.get(position).notifName));
        else
            viewHolder.tvName.setVisibility(View.GONE);
        // Prepending "" turns a null message or date into the text "null" instead of failing.
        viewHolder.tvMessage.setText(Html.fromHtml("" + mNotificationList.get(position).notifMessage));
        viewHolder.tvDate.setText(Html.fromHtml("" + mNotificationList.get(position).dateTime));

        // Null or empty photo URLs skip loading, so the avatar view keeps whatever the layout
        // shows by default.
        if (mNotificationList.get(position).notifPhotoUrl != null && !mNotificationList.get(position).notifPhotoUrl.equalsIgnoreCase(""))
                imageLoader.displayImage(mNotificationList.get(position).notifPhotoUrl, viewHolder.ivPic, options);
        return convertView;
    }

    @Override
    public void fillValues(int position, View convertView) {
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        return R.id.swipe;
    }

    /**
     * Each position gets its own view type, bounded by getViewTypeCount; more than 1000 rows would
     * return a type outside the declared range.
     */
    @Override
    public int getItemViewType(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 1000;
    }


}
