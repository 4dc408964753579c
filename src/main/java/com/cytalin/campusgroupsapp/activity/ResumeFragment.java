/*
 * Shows a person's resume as an optional bio, a list of education entries and a list of jobs, with
 * each entry inflated as its own row and appended to a container. All input comes from the
 * fragment arguments academicDetail, workdetail, studentname and bio. onActivityCreated reads
 * them, then finds the views, sets up the toolbar and fills the two sections, in that order.
 * Missing data hides the matching section, and an empty or absent job list shows a no-resume
 * message instead. The toolbar's up button is tinted with the stored header color and pops this
 * fragment.
 */
package com.cytalin.campusgroupsapp.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.model.AcademicDetail;
import com.cytalin.campusgroupsapp.model.Education;
import com.cytalin.campusgroupsapp.model.Job;
import com.cytalin.campusgroupsapp.model.WorkDetail;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;

public class ResumeFragment extends BaseFragment {

    /**
     * Education rows are appended here; the outer container holding the whole section is the one
     * that gets hidden when there is no education data.
     */
    private LinearLayout llEducationListContainer;
    private LinearLayout llEducationContainer;

    /**
     * Job rows are appended here; the outer container is hidden when there are no jobs.
     */
    private LinearLayout llWorkListContainer;
    private LinearLayout llWorkContainer;
    /**
     * Shown together with tvNoResume only when there are no jobs to list; hidden when at least one
     * job exists.
     */
    private LinearLayout llNoResume;

    private TextView tvNoResume;

    /**
     * Built from mActivity in onActivityCreated and used to inflate every education and work row.
     */
    private LayoutInflater mLayoutInflater;

    private AcademicDetail academicDetail;
    private String studentName;

    private WorkDetail mWorkDetail;

    private LinearLayout llBioContainter;
    private TextView tvBio;
    /**
     * Read from the arguments before prepareViews runs, because prepareViews decides the bio's
     * visibility from it.
     */
    private String strBio;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so this fragment receives onOptionsItemSelected, where the up item is handled.
        setHasOptionsMenu(true);
        // Colors the status bar with the header color stored in preferences, the same value later
        // used to tint the back arrow.
        AppUtility.changeStatusBarColor(mActivity, AppSharedPreferences.getInstance(mActivity).getHeaderColor());
        mActivity.googleAnalytics("Resume Screen");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_people_resume, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow set up in prepareToolBar arrives as android.R.id.home; it pops this
            // fragment and reports the event as handled.
            case android.R.id.home:
                mActivity.popFragments();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without arguments nothing is looked up or populated, so the layout keeps its default
        // state.
        if (getArguments() != null) {

            academicDetail = (AcademicDetail) getArguments().getSerializable("academicDetail");

            mWorkDetail = (WorkDetail) getArguments().getSerializable("workdetail");

            studentName = getArguments().getString("studentname");

            strBio = getArguments().getString("bio");

            mLayoutInflater = LayoutInflater.from(mActivity);

            // Order matters: prepareViews reads strBio and finds the containers that the two
            // populate methods fill, so it must run before them.
            prepareViews();
            prepareToolBar();
            populateAcademicDetail(academicDetail);
            populateWorkDetail(mWorkDetail);
        }

    }

    private void prepareViews() {

        llEducationListContainer = (LinearLayout) getView().findViewById(R.id.fragment_people_resume_ll_education_list_container);
        llEducationContainer = getView().findViewById(R.id.fragment_people_resume_ll_education_container);

        llWorkContainer = getView().findViewById(R.id.fragment_people_resume_ll_work_container);
        llWorkListContainer = getView().findViewById(R.id.fragment_people_resume_ll_work_list_container);

        tvNoResume = getView().findViewById(R.id.fragment_people_resume_tv_no_label_work);
        llNoResume = getView().findViewById(R.id.fragment_people_resume_tv_no_label_work_ll);


        llBioContainter = getView().findViewById(R.id.fragment_people_information_cl_bio_container);
        tvBio = getView().findViewById(R.id.fragment_people_information_tv_bio);
        // The bio is shown only for a non-null, non-empty string; both null and "" hide the
        // container.
        if (strBio != null) {
            if (!strBio.equalsIgnoreCase("")) {
                llBioContainter.setVisibility(View.VISIBLE);
                tvBio.setText(strBio);
            } else {
                llBioContainter.setVisibility(View.GONE);
            }
        }
        else
        {
            llBioContainter.setVisibility(View.GONE);
        }

    }

    private void prepareToolBar() {

        Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar_top);
        TextView tvToolbarTitle;

        if (getView() != null) {

            tvToolbarTitle = (TextView) getView().findViewById(R.id.simple_toolbar_tv_title);
            tvToolbarTitle.setText("Resume");

            // Makes this layout's toolbar the activity's action bar, so the up item is delivered
            // to onOptionsItemSelected above.
            mActivity.setSupportActionBar(toolbar);

            if (mActivity.getSupportActionBar() != null) {
                mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                // The built-in title is turned off because the title text is set on the toolbar's
                // own TextView instead.
                mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }

        // Looked up after home-as-up is enabled; if no navigation button is found, the arrow keeps
        // its default color.
        ImageButton btnBack = AppUtility.getNavButtonView(toolbar);
        if (btnBack != null) {
            // Tint the back arrow with the header color
            Drawable upArrow = btnBack.getDrawable();
            // SRC_ATOP paints the header color over only the arrow's opaque pixels, keeping its
            // shape; the stored value must be a string Color.parseColor accepts, such as #RRGGBB,
            // or it throws IllegalArgumentException.
            upArrow.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(upArrow);
        }
    }

    /**
     * Adds one row per Education entry; a null detail or an empty list hides the whole education
     * section instead, so no empty section is shown.
     */
    private void populateAcademicDetail(AcademicDetail academicDetail) {

        if (academicDetail != null) {

            View itemView;

            if (academicDetail.academicDetails.size() > 0) {

                for (Education eduction : academicDetail.academicDetails) {

                    // Inflated with no parent and attached by addView only after its fields are
                    // filled.
                    itemView = mLayoutInflater.inflate(R.layout.list_item_education, null);

                    TextView tvUniversity = itemView.findViewById(R.id.list_item_education_tv_university);
                    TextView tvDegree = itemView.findViewById(R.id.list_item_education_tv_degree);
                    TextView tvDate = itemView.findViewById(R.id.list_item_education_tv_period);

                    // A field that is null or holds the text "null" in any case hides its line
                    // instead of printing it. Html.fromHtml turns markup such as &amp; into text,
                    // and the "" + concatenation turns the Spanned into a plain String, so any
                    // styling is dropped.
                    if (eduction.university != null && !eduction.university.equalsIgnoreCase("null")) {
                        tvUniversity.setText("" + Html.fromHtml(eduction.university));
                    } else {
                        tvUniversity.setVisibility(View.GONE);
                    }
                    if (eduction.degree != null && !eduction.degree.equalsIgnoreCase("null")) {
                        tvDegree.setText("" + Html.fromHtml(eduction.degree));
                    } else {
                        tvDegree.setVisibility(View.GONE);
                    }
                    if (eduction.period != null && !eduction.period.equalsIgnoreCase("null")) {
                        tvDate.setText("" + Html.fromHtml(eduction.period));
                    } else {
                        tvDate.setVisibility(View.GONE);
                    }


                    llEducationListContainer.addView(itemView);
                }


            } else {
                llEducationContainer.setVisibility(View.GONE);
            }
        } else {
            llEducationContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Works like populateAcademicDetail for jobs, but shows job text as is, without Html.fromHtml.
     * Rows are added before the emptiness check, so an empty list adds none and falls to the
     * no-resume branch.
     */
    private void populateWorkDetail(WorkDetail mWorkDetail) {

        if (mWorkDetail != null) {

            TextView tvPosition;
            TextView tvEmployer;
            TextView tvPeriod;
            TextView tvWorkDescription;
            View itemView;

            for (Job mJob : mWorkDetail.workDetails) {

                itemView = mLayoutInflater.inflate(R.layout.list_item_work, null);

                tvPosition = itemView.findViewById(R.id.list_item_work_tv_job_position);
                tvEmployer = itemView.findViewById(R.id.list_item_work_tv_job_company);
                tvPeriod = itemView.findViewById(R.id.list_item_work_tv_job_period);
                tvWorkDescription = itemView.findViewById(R.id.list_item_work_tv_work_description);

                // Same rule as for education: a field that is null or holds the text "null" hides
                // its line.
                if (mJob.title != null && !mJob.title.equalsIgnoreCase("null")) {
                    tvPosition.setText("" + mJob.title);
                } else {
                    tvPosition.setVisibility(View.GONE);
                }
                if (mJob.company != null && !mJob.company.equalsIgnoreCase("null")) {
                    tvEmployer.setText("" + mJob.company);
                } else {
                    tvEmployer.setVisibility(View.GONE);
                }
                if (mJob.period != null && !mJob.period.equalsIgnoreCase("null")) {
                    tvPeriod.setText("" + mJob.period);
                } else {
                    tvPeriod.setVisibility(View.GONE);
                }
                if (mJob.workDescription != null && !mJob.workDescription.equalsIgnoreCase("null")) {
                    tvWorkDescription.setText("" + mJob.workDescription);
                } else {
                    tvWorkDescription.setVisibility(View.GONE);
                }

                llWorkListContainer.addView(itemView);

            }

//          FOR Resume view

            if (mWorkDetail.workDetails.size() > 0) {
                // At least one job exists, so the no-resume message and its wrapper stay hidden.
                tvNoResume.setVisibility(View.GONE);
                llNoResume.setVisibility(View.GONE);
            } else {

                llNoResume.setVisibility(View.VISIBLE);
                tvNoResume.setVisibility(View.VISIBLE);
                // The name is used only when it is not null and not exactly "null" or "null null",
                // compared ignoring case. For example, "null null" gives "Resume not available.",
                // while any other name gives "<name> did not upload a resume.".
                if (studentName != null && !studentName.equalsIgnoreCase("null null") && !studentName.equalsIgnoreCase("null"))
                    tvNoResume.setText(studentName + " did not upload a resume.");
                else
                    tvNoResume.setText("Resume not available.");

                // The empty work section is hidden so only the message shows.
                llWorkContainer.setVisibility(View.GONE);
            }
        } else {
            // A null WorkDetail hides the work section and shows the message built from
            // studentName by the same rule as above, together with llNoResume.
            llWorkContainer.setVisibility(View.GONE);
            llNoResume.setVisibility(View.VISIBLE);
            tvNoResume.setVisibility(View.VISIBLE);
            if (studentName != null && !studentName.equalsIgnoreCase("null null") && !studentName.equalsIgnoreCase("null"))
                tvNoResume.setText(studentName + " did not upload a resume.");
            else
                tvNoResume.setText("Resume not available.");
        }
    }
}
