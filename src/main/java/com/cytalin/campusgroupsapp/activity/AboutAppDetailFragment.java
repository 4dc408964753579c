/*
 * Shows a demo request form whose heading and button text come from the server. onCreate inflates
 * the layout, sets up the toolbar and asks MoreController for the about-detail data. That data
 * arrives in updateAboutDetailFragment, which fills the form from the first demo entry or hides
 * the form when there is none. Tapping the request button sends name, phone and email through
 * MoreController once name and email are filled, and updateRequestResult then clears the fields.
 * The toolbar home button pops this fragment.
 */
package com.cytalin.campusgroupsapp.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.controller.MoreController;
import com.cytalin.campusgroupsapp.model.AboutApp;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;

public class AboutAppDetailFragment extends BaseFragment implements View.OnClickListener {

	private TextView tvHeader;
	private EditText etName, etEmail, etPhone;
	private Button btnRequest;
	private LinearLayout lvFormView;
	private MoreController moreContoller;
	private View vRootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// prepareViews must run first, because the toolbar setup and the data callback both use
		// vRootView and the fields it fills.
		prepareViews();
		prepareToolBar();
		fetchRedquestData();
		mActivity.googleAnalytics("About App Screen");

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returns the view built in onCreate, which the framework calls before onCreateView; no
		// layout is inflated here.
		return vRootView;
	}

	private void prepareToolBar() {
		Toolbar toolbar = vRootView.findViewById(R.id.toolbar_top);
		mActivity.setSupportActionBar(toolbar);
		TextView snackBar_tv_title = vRootView.findViewById(R.id.simple_toolbar_tv_title);
		snackBar_tv_title.setText("Demo Request");

		mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		ImageButton navButtonView = AppUtility.getNavButtonView(toolbar);
		if (navButtonView != null) {
			Drawable drawable = navButtonView.getDrawable();
			PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
			drawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), mMode);
			toolbar.setNavigationIcon(drawable);
		}
	}
	private void prepareViews() {

		// Inflated without a parent so the finished view can be returned later from onCreateView.
		vRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_aboutappdetail, null);
		/************************ Prepare Nested Views ***********************************/
		tvHeader = vRootView.findViewById(R.id.headertv);
		btnRequest = vRootView.findViewById(R.id.requestdemobtn);
		etEmail = vRootView.findViewById(R.id.emailet);
		etPhone = vRootView.findViewById(R.id.phoneet);
		etName = vRootView.findViewById(R.id.nameet);
		lvFormView = vRootView.findViewById(R.id.formviewlv);

		/***************Setting Up onClickListeners on views ***********************/
		btnRequest.setOnClickListener(this);

	}

	public void fetchRedquestData() {

		MoreController mController = new MoreController(mActivity, "updateAboutDetailFragment");
		mController.retrieveAboutDetailInfo(true,
				mActivity.internetAvailable);
	}

	public void updateAboutDetailFragment(Object moreContoller) {

		this.moreContoller = (MoreController) moreContoller;

		// Does nothing when the controller or its about data is null, leaving the form as
		// inflated.
		if (this.moreContoller != null && this.moreContoller.mAboutData != null) {

			AboutApp mAboutAppData = this.moreContoller.mAboutData;

			// Only the first demo entry is used; an empty list hides the whole form.
			if (this.moreContoller.mAboutData.demo.size() > 0) {

				lvFormView.setVisibility(View.VISIBLE);
				btnRequest.setText(mAboutAppData.demo.get(0).btnName);
				tvHeader.setText(mAboutAppData.demo.get(0).sentence);

			}
			else
			{
				lvFormView.setVisibility(View.GONE);
			}
		}
	}

	private void resetViews() {
		etEmail.setText("");
		etName.setText("");
		etPhone.setText("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.requestdemobtn:
			// Name and email are required, while phone is optional. A field holding only spaces
			// counts as filled, since the text is not trimmed.
			if (!etName.getText().toString().equalsIgnoreCase("")
					&& !etEmail.getText().toString().equalsIgnoreCase(""))
				sendRequestData();
			else
				Toast.makeText(mActivity,
						"Please enter mandatory fields first",
						Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}

	}

	private void sendRequestData() {
		MoreController mController = new MoreController(mActivity, "updateRequestResult");
		mController.SendDemoRequest(true,
				mActivity.internetAvailable,
				etName.getText().toString(),etPhone.getText().toString(),
				etEmail.getText().toString());
	}

	public void updateRequestResult(Object mResult) {

		Log.e("object", mResult.toString());

		// The fields are cleared whatever the result object holds.
		resetViews();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

			case android.R.id.home:
				// Pops this fragment and returns true, so the superclass does not handle the event
				// again.
				mActivity.popFragments();
				return true;

			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}

}
