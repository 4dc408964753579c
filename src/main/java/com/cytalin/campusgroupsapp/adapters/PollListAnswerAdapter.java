/*
 * Fills a list with one row per poll answer. When results are present, each row also shows that
 * answer's percentage and animates a bar to the same share of the screen width. Rows are recycled
 * through a ViewHolder kept in the view's tag. Row i of answers is paired with response i of the
 * results by index, so both lists must be in the same order and responses must be at least as long
 * as answers.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.model.PollAnswerModel;
import com.cytalin.campusgroupsapp.model.PollResultModel;
import com.cytalin.campusgroupsapp.utils.FontProvider;
import com.cytalin.campusgroupsapp.utils.ResizeWidthAnimation;

/**
 * Poll Answer list adapter for listview
 */
public class PollListAnswerAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private PollAnswerModel pollAnswerModel;
    private PollResultModel pollResultModel;
    private Typeface tfRegular;

    public PollListAnswerAdapter(Context mapp, PollAnswerModel pollAnswerModel, PollResultModel pollResult) {
        this.mContext = mapp;
        this.pollAnswerModel = pollAnswerModel;
        mInflater = LayoutInflater.from(this.mContext);
        this.tfRegular = FontProvider.getInstance().tfRegular;
        this.pollResultModel = pollResult;

    }

    @Override
    public int getCount() {
        return pollAnswerModel.answers.size();
    }

    /**
     * getItem and getItemId return a fixed null and 0, so callers reach data only through the
     * models.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.poll_answers_list_item, null);

            holder = new ViewHolder();

            holder.tvAnswer = (TextView) convertView.findViewById(R.id.answer_tv);
            holder.tvPercentage = (TextView) convertView.findViewById(R.id.answerpercentage_tv);
            holder.iv_PollArrow = (ImageView) convertView.findViewById(R.id.pollarrow_iv);
            holder.lvProgress = (LinearLayout) convertView.findViewById(R.id.progresslv);
            holder.lvProgressParent = (LinearLayout) convertView.findViewById(R.id.progressparent_lv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvAnswer.setText(pollAnswerModel.answers.get(position).answer);


        // Results are drawn only when a result model with at least one response exists; otherwise
        // only the answer text is set.
        if (pollResultModel != null && pollResultModel.responses != null && pollResultModel.responses.size() > 0) {
            holder.lvProgressParent.setVisibility(View.VISIBLE);
            holder.tvPercentage.setVisibility(View.VISIBLE);
            holder.iv_PollArrow.setVisibility(View.GONE);

            holder.tvPercentage.setText(pollResultModel.responses.get(position).percentage + "%");
            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            int screenWidth = metrics.widthPixels;
            // The percentage is a string parsed with Integer.valueOf, so it must be a whole number
            // or a NumberFormatException is thrown. Example: a 1080-pixel-wide screen and "40"
            // gives 1080 * 40 / 100 = 432 pixels. Multiplying before dividing leaves the integer
            // truncation to the last step.
            int viewWidth = (screenWidth * Integer.valueOf(pollResultModel.responses.get(position).percentage)) / 100;
            ResizeWidthAnimation anim = new ResizeWidthAnimation(holder.lvProgress, viewWidth);
            // The bar grows to its target width over 500 ms each time the row is bound, including
            // when rows are recycled on scroll.
            anim.setDuration(500);
            holder.lvProgress.startAnimation(anim);
        }


        return convertView;
    }

    private static class ViewHolder {
        private TextView tvAnswer, tvPercentage;
        private ImageView iv_PollArrow;
        private LinearLayout lvProgress, lvProgressParent;
        private ProgressBar pb_PollPercentage;
    }
}
