/*
 * A chooser screen whose close and back actions finish it with a fade animation. Its social
 * network action only shows a toast.
 */
package com.cytalin.campusgroupsapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cytalin.campusgroupsapp.R;

public class SocialChooserActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_social_chooser);
	}

	public void finishChooser(View view) {
		finish();
		// Replaces the default exit animation with the fade pair, the same as onBackPressed does.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	public void openSocialNetworkScreens(View view) {
		Toast.makeText(view.getContext(), "Social Network Opening...", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
