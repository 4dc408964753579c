/*
 * Lets the user pick cash or credit card to pay an amount for a student. onCreate inflates the
 * view once, reads the isAdmin, StudentId and Amount arguments, and binds the click listeners. A
 * credit card tap pushes a PaymentGatewayFragment on the current tab with a built URL. A cash tap
 * opens a confirmation dialog whose buttons are routed back to the same onClick. Confirming sends
 * the payment through UserController, which reports back through updateAddMoneyStatus, and that
 * method pops the screen.
 */
package com.cytalin.campusgroupsapp.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.controller.UserController;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

public class PaymentMethodFragment extends BaseFragment implements
		View.OnClickListener {
	View mainView;
	private ImageView ivCash, ivCreditCard;
	private String isAdmin;
	private String studentId, amount;
	private Dialog mConfirmationDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is kept in mainView, so each onCreateView call returns this same view.
		mainView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_payment_method, null);
		ivCash = (ImageView) mainView
				.findViewById(R.id.fragment_payment_method_iv_cash);
		ivCreditCard = (ImageView) mainView
				.findViewById(R.id.fragment_payment_method_iv_credit_card);

		Bundle bundle = getArguments();
		// onCreateView calls equalsIgnoreCase on isAdmin, so callers must supply an "isAdmin"
		// argument.
		if (bundle != null) {
			isAdmin = bundle.getString("isAdmin");
			studentId = bundle.getString("StudentId");
			amount = bundle.getString("Amount");
		}

		ivCash.setOnClickListener(this);
		ivCreditCard.setOnClickListener(this);
		mActivity.googleAnalytics("PaymentMethod Screen");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// cash payment is hidden for non-admin users
		if (isAdmin.equalsIgnoreCase("0")) {
			// Any other value, case-insensitive, keeps the cash option visible.
			ivCash.setVisibility(View.GONE);
		}

		return mainView;
	}

	@Override
	public void onClick(View v) {
		// One handler covers both payment images and both dialog buttons, because
		// showConfirmationDialog registers this fragment on the buttons as well.
		switch (v.getId()) {
		case R.id.fragment_payment_method_iv_cash:
			showConfirmationDialog();
			break;
		case R.id.fragment_payment_method_iv_credit_card:
			redirectUserToPaymentGatewayScreen();
			break;
		case R.id.dialog_cash_confirmation_tv_confirm:
			mConfirmationDialog.dismiss();
			addMoney();
			break;
		case R.id.dialog_cash_confirmation_tv_cancel:
			mConfirmationDialog.dismiss();
			break;
		default:
			break;
		}
	}

	private void redirectUserToPaymentGatewayScreen() {
		PaymentGatewayFragment paymentGatewayFragment = new PaymentGatewayFragment();
		Bundle mBundle = new Bundle();
		// With studentId "42" and amount "10" the path is
		// "/mobile_credit_card.aspx?student_id=42&amount=10", inserted without URL encoding.
		mBundle.putString("LoaderUrl", UrlProvider.getInstance()
				.buildWebServiceUrl(
						mActivity,
						String.format(
								"/mobile_credit_card.aspx?student_id=%s&amount=%s",
								studentId, amount)));
		paymentGatewayFragment.setArguments(mBundle);
		mActivity.pushFragments(mActivity.mCurrentTab,
				paymentGatewayFragment, true, true);
	}

	private void showConfirmationDialog() {
		// A new dialog is made on each cash tap, and the field keeps the latest one so the button
		// cases can dismiss it.
		mConfirmationDialog = new Dialog(mActivity);
		mConfirmationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mConfirmationDialog.setContentView(R.layout.dialog_cash_confirmation);
		TextView tvAmount = (TextView) mConfirmationDialog
				.findViewById(R.id.dialog_cash_confirmation_tv_amount);
		TextView tvConfirm = (TextView) mConfirmationDialog
				.findViewById(R.id.dialog_cash_confirmation_tv_confirm);
		TextView tvCancel = (TextView) mConfirmationDialog
				.findViewById(R.id.dialog_cash_confirmation_tv_cancel);
		// With amount "25" the dialog shows "$25".
		tvAmount.setText("$"+amount);
		tvConfirm.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		mConfirmationDialog.show();
	}

	private void addMoney() {
		// the controller calls back updateAddMoneyStatus by name
		UserController mUserController = new UserController(mActivity,
				"updateAddMoneyStatus");
		mUserController.addMoney(studentId, amount);
	}

	/**
	 * Public so the controller can reach it by name; the result object is ignored and the screen
	 * is popped whatever it holds.
	 */
	public void updateAddMoneyStatus(Object object) {
		mActivity.popFragments();
	}
}
