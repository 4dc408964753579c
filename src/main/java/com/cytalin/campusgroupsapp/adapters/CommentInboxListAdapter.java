/*
 * Shows inbox comments in a plain list, one row per InboxComment, with the writer's name, the
 * comment text, a date line and the writer's photo. The photo is loaded by ImageLoader from a URL
 * built by UrlProvider. Rows are reused through a ViewHolder stored as the view tag.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.customview.CircularImageView;
import com.cytalin.campusgroupsapp.model.InboxComment;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.util.List;

public class CommentInboxListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private AppCompatActivity mActivity;
    private List<InboxComment> mComments;
    private ImageLoader imageLoader;

    public CommentInboxListAdapter(AppCompatActivity context, List<InboxComment> comments) {
        mActivity = context;
        mComments = comments;
        mInflater = mActivity.getLayoutInflater();
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return mComments.size();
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
    public int getItemViewType(int position) {
        // Returns 0 when the comment's studentId matches the stored student id (ignoring case) and
        // 1 otherwise. A null studentId would throw here.
        return (mComments.get(position).studentId.equalsIgnoreCase(AppSharedPreferences
                .getInstance(mActivity).getStudentId())) ? 0 : 1;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.comment_list_item, null);
            holder = new ViewHolder();
            holder.ivPic = (CircularImageView) view.findViewById(R.id.comment_list_item_iv_pic);
            holder.tvName = (TextView) view.findViewById(R.id.comment_list_item_tv_writername);
            holder.tvMessage = (TextView) view.findViewById(R.id.comment_list_item_tv_comment);
            holder.tvDate = (TextView) view.findViewById(R.id.comment_list_item_tv_date);
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();


        // The "" + concatenation renders null fields as the text "null". For example, "Ana" with a
        // null last name shows "Ana null".
        holder.tvName.setText("" + mComments.get(position).writerFirstName + " " + mComments.get(position).writerLastName);
        holder.tvMessage.setText("" + mComments.get(position).content);
        // The date comes from writeWhen first, then from commentDate with &nbsp; entities turned
        // into spaces. When both are null it reads "Just now".
        if (mComments.get(position).writeWhen != null)
            holder.tvDate.setText("" + mComments.get(position).writeWhen);
        else if (mComments.get(position).commentDate != null)
            holder.tvDate.setText("" + mComments.get(position).commentDate.replace("&nbsp;", " "));
        else
            holder.tvDate.setText("Just now");
        // No display options are passed, so the loader's defaults decide caching and display.
        imageLoader.displayImage(UrlProvider.getInstance().buildResourceUrl(mActivity, mComments.get(position).writerPhotoUrl), holder.ivPic);
        return view;
    }

    private class ViewHolder {
        private CircularImageView ivPic;
        private TextView tvName;
        private TextView tvMessage;
        private TextView tvDate;
    }
}
