/*
 * Shows one poll, picked by the "qid" argument, and either lets the user answer it or shows its
 * results. Each FeedsController is built with the name of the public method here that takes its
 * reply, and that method casts its argument back to the controller. setLivePoll gets the question
 * and answers: an unanswered poll is listed for voting, and an answered one triggers a results
 * request. Both that request and a tapped answer reply to fetchPollResults, which rebuilds the
 * list from the result data and sets mAnswered. The handlers share mPollAnswerList,
 * mPollResultModel and mAnswered.
 */
package com.cytalin.campusgroupsapp.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.PollListAnswerAdapter;
import com.cytalin.campusgroupsapp.controller.FeedsController;
import com.cytalin.campusgroupsapp.model.PollAnswerModel;
import com.cytalin.campusgroupsapp.model.PollResultModel;
import com.cytalin.campusgroupsapp.utils.FontProvider;

public class PollAnswerFragment extends BaseFragment {

    private TextView tvNoData;
    /**
     * Set once a result model arrives; from then on the click handler refuses further answers,
     * even if the server still reports the poll as unanswered.
     */
    private boolean mAnswered;
    private Button btnRetry;
    private TextView tv_Question;
    private ListView lv_Answers;
    private ImageView iv_PollQuestion;
    private RelativeLayout rlNoNetwork;
    private LinearLayout llLoadingPolls, llPollContainer;
    /**
     * Cleared before each poll request, so the voting adapter built in setLivePoll gets null; it
     * is filled only by a results reply.
     */
    private PollResultModel mPollResultModel;
    /**
     * The question, its answers and the server's "answered" flag, where "0" means not yet
     * answered. It is read by the click handler and reused by fetchPollResults for the question
     * text.
     */
    private PollAnswerModel mPollAnswerList;
    private PollListAnswerAdapter pollListAnswerAdapter;
    private Typeface tfRegular;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onOptionsItemSelected to receive the toolbar's up arrow.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater _layoutInflater, ViewGroup _viewGroup, Bundle _bundle) {
        return _layoutInflater.inflate(R.layout.fragment_poll, _viewGroup, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        prepareToolBar();
        // The request goes out before prepareViews binds the views, and setLivePoll uses those
        // views, so its reply must arrive after prepareViews has run.
        getLivePoll();
        prepareViews();
    }

    private void prepareViews() {

        tv_Question = (TextView) getView().findViewById(R.id.question_tv);
        rlNoNetwork = (RelativeLayout) getView().findViewById(R.id.nonetwork_rl);
        tvNoData = (TextView) getView().findViewById(R.id.fragment_groups_tv_no_groups);
        btnRetry = (Button) getView().findViewById(R.id.retry_btn);
        lv_Answers = (ListView) getView().findViewById(R.id.answers_lv);
        iv_PollQuestion = (ImageView) getView().findViewById(R.id.pollquestion_iv);
        llPollContainer = (LinearLayout) getView().findViewById(R.id.pollcontainerll);
        llLoadingPolls = (LinearLayout) getView().findViewById(R.id.fragment_events_ll_loading_polls);
        tfRegular = FontProvider.getInstance().tfRegular;
        tv_Question.setTypeface(tfRegular);
        lv_Answers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Two separate checks: the local flag set by a results reply, and the server's
                // flag on the loaded poll. Either one blocks a second answer.
                if (!mAnswered) { // Not Answered
                    if (mPollAnswerList.answered.equalsIgnoreCase("0")) {
                        // Sends the answer_id at the tapped position. The reply goes to
                        // fetchPollResults, which replaces the voting list with results.
                        new FeedsController(mActivity, "fetchPollResults").postPollAnswer(getArguments().getString("qid", ""), mPollAnswerList.answers.get(position).answer_id);
                    } else {
                        Toast.makeText(mActivity, "You've already submitted your poll", Toast.LENGTH_SHORT).show();
                    }
                } else { // Answered
                    Toast.makeText(mActivity, "You've already submitted your poll", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void getLivePoll() {
        // Refresh results
        mPollResultModel = null;
        new FeedsController(mActivity, "setLivePoll").fetchPolls(getArguments().getString("qid", ""));
    }

    public void fetchPollResults(Object resultsObject) {
        // The question text is set here because setLivePoll skips it when the poll was already
        // answered.
        if (mPollAnswerList != null && mPollAnswerList.question != null) {
            tv_Question.setText(mPollAnswerList.question);
        }
        iv_PollQuestion.setImageDrawable(getResources().getDrawable(R.drawable.pie_poll_android));
        mPollResultModel = ((FeedsController) resultsObject).mPollResultModel;
        // Any non-null result marks the poll answered, even one with no responses.
        if (mPollResultModel != null) {
            mAnswered = true;
        }
        // The results list and container appear only when there is at least one response;
        // otherwise the loading panel stays visible.
        if (mPollResultModel != null && mPollResultModel.responses != null && mPollResultModel.responses.size() > 0) {
            pollListAnswerAdapter = new PollListAnswerAdapter(mActivity, mPollAnswerList, mPollResultModel);
            lv_Answers.setAdapter(pollListAnswerAdapter);
            llPollContainer.setVisibility(View.VISIBLE);
            llLoadingPolls.setVisibility(View.GONE);
        }
    }

    public void setLivePoll(Object resultsObject) {
        mPollAnswerList = ((FeedsController) resultsObject).mPollAnswerList;
        if (mPollAnswerList != null) {
            rlNoNetwork.setVisibility(View.GONE);
            if (mPollAnswerList.answers != null && mPollAnswerList.answers.size() > 0) {
                // Any value other than "0", compared case-insensitively, counts as answered and
                // goes straight to the results request.
                if (mPollAnswerList.answered.equalsIgnoreCase("0")) {
                    tvNoData.setVisibility(View.GONE);
                    tv_Question.setTypeface(tfRegular);
                    tv_Question.setText(mPollAnswerList.question);
                    pollListAnswerAdapter = new PollListAnswerAdapter(mActivity, mPollAnswerList, mPollResultModel);
                    lv_Answers.setAdapter(pollListAnswerAdapter);
                    llPollContainer.setVisibility(View.VISIBLE);
                    llLoadingPolls.setVisibility(View.GONE);
                } else {
                    new FeedsController(mActivity, "fetchPollResults").fetchPollResults(getArguments().getString("qid", ""), true);
                }
            } else {
                // An empty answer list shows the no-data text; the loading panel is not hidden
                // here.
                tvNoData.setVisibility(View.VISIBLE);
            }
        } else {
            // A null poll model is treated as a network failure. Retry fetches again only while
            // internetAvailable is true; otherwise a tap does nothing.
            tvNoData.setVisibility(View.GONE);
            rlNoNetwork.setVisibility(View.VISIBLE);
            btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActivity.internetAvailable) {
                        getLivePoll();
                    }
                }
            });
        }
    }

    private void prepareToolBar() {
        Toolbar toolbarTop = (Toolbar) getView().findViewById(R.id.toolbar_top);
        TextView tvTitle = (TextView) getView().findViewById(R.id.groups_toolbar_tv_title);
        // The title comes from the "toolbartitle" argument.
        tvTitle.setText(getArguments().getString("toolbartitle"));
        mActivity.setSupportActionBar(toolbarTop);
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Up pops this fragment off the activity's stack; every other item goes to the
                // superclass.
                mActivity.popFragments();
                return  true;
        }
        return super.onOptionsItemSelected(item);
    }

}
