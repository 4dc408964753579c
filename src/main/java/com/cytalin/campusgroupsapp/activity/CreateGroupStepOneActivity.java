/*
 * Collects a group name and passes the trimmed text to GroupmentController.createGroup, from
 * either the next row or the keyboard's Next action. onCreate binds and styles the views once,
 * then calls createGroupStep0 on a fresh controller. The activity is also a CreateGroupCallback,
 * whose groupResponse fills the header from a JSON reply. An input filter drops certain
 * punctuation as it is typed. onResume queues a delayed keyboard show, which onPause cancels.
 */
package com.cytalin.campusgroupsapp.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.controller.GroupmentController;
import com.cytalin.campusgroupsapp.interfaces.CreateGroupCallback;
import com.cytalin.campusgroupsapp.utils.AppUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateGroupStepOneActivity extends AppCompatActivity implements TextView.OnEditorActionListener, CreateGroupCallback {
    private EditText etGroupName;
    private TextView tvHeaderText;
    /**
     * Holds the delayed keyboard runnable from onResume so that onPause can remove it before it
     * fires.
     */
    private final Handler handler = new Handler();

    /**
     * The whole inserted chunk is tested as a substring of the blocked characters. Typing "#"
     * gives source "#", which is contained, so "" is returned and nothing is inserted; returning
     * null keeps the input as typed. A pasted "a#" is not a substring, so it passes unchanged.
     */
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source != null && "~#^|$%&*!?;()/'".contains("" + source)) {
                return "";
            }
            return null;
        }
    };

    /**
     * This activity takes input from the user to let the user create
     * groups
     */
    @SuppressWarnings({"RedundantCast"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupment_email);
        // prepareViews must run before fetchGroupsData so that tvHeaderText is already assigned
        // when groupResponse writes to it.
        prepareViews();
        fetchGroupsData();
    }

    /**
     * Starts the first step of group creation
     */
    private void fetchGroupsData() {
        new GroupmentController(this).createGroupStep0();

    }


    private void prepareViews(){
        etGroupName = (EditText) findViewById(R.id.activity_groupment_login_et_email);
        etGroupName.setOnEditorActionListener(this);
        // setFilters replaces any filters declared in the layout, such as one from
        // android:maxLength, with this single filter.
        etGroupName.setFilters(new InputFilter[]{filter});
        tvHeaderText = (TextView) findViewById(R.id.header_tv);
        final LinearLayout otploginbackgroundll = (LinearLayout) findViewById(R.id.otp_email_bg_ll);
        TextView nextbtn = (TextView) findViewById(R.id.nextbtn);

        ImageView nexticon = (ImageView) findViewById(R.id.nextarrow_iv_arrow);

        RelativeLayout nextLayout = (RelativeLayout) findViewById(R.id.nextlayoutrl);

        etGroupName.setTextColor(Color.parseColor("#ffffff"));
        etGroupName.setHint("Enter your group name");
        etGroupName.setTypeface(AppUtility.setProximaNovaTypeFace(CreateGroupStepOneActivity.this));
        etGroupName.setSelection(0);
        Drawable inputBackground = ContextCompat.getDrawable(CreateGroupStepOneActivity.this, R.drawable.text_boc_outline_mbat);
        inputBackground.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
        // An alpha of 105 out of 255 draws the white-tinted outline at about 41% opacity.
        inputBackground.setAlpha(105);

        etGroupName.setBackground(inputBackground);
        // The header starts blank; groupResponse later fills it with either the server message or
        // the default prompt.
        tvHeaderText.setText("");
        otploginbackgroundll.setBackgroundColor(Color.parseColor("#25BAE7"));
        tvHeaderText.setTextColor(Color.parseColor("#ffffff"));
        etGroupName.setTextColor(Color.parseColor("#ffffff"));
        AppUtility.changeStatusBarColor(CreateGroupStepOneActivity.this, "#25BAE7");
        nextbtn.setTextColor(Color.parseColor("#25BAE7"));
        Drawable nextArrowDrawable = ContextCompat.getDrawable(CreateGroupStepOneActivity.this, R.drawable.right_arrow);
        nextArrowDrawable.setColorFilter(Color.parseColor("#25BAE7"), PorterDuff.Mode.SRC_ATOP);
        nexticon.setImageDrawable(nextArrowDrawable);

        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty. Otherwise the trimmed text
                // is sent, so " Robotics " becomes "Robotics".
                if(etGroupName.getText().toString().trim().equalsIgnoreCase("")){
                    Toast.makeText(CreateGroupStepOneActivity.this, "Please enter group name.", Toast.LENGTH_LONG).show();
                } else{
                    new GroupmentController(CreateGroupStepOneActivity.this).createGroup(etGroupName.
                            getText().toString().trim());
                }

            }
        });



        ImageView backiconiv = (ImageView) findViewById(R.id.backiconiv);

        Drawable backArrowDrawable = ContextCompat.getDrawable(CreateGroupStepOneActivity.this, R.drawable.barrow);
        backArrowDrawable.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
        backiconiv.setImageDrawable(backArrowDrawable);
        AppUtility.changeStatusBarColor(CreateGroupStepOneActivity.this, "#25BAE7");

        backiconiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Views are prepared only once, in onCreate, so resuming only queues a keyboard show 1000
        // ms later. onPause removes it if the screen leaves the front first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtility.controlKeyboard(CreateGroupStepOneActivity.this, true);
            }
        }, 1000);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    /**
     * Editor action listener
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // This value stays false, so the method always returns false and the editor also applies
        // its own handling of the action.
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_NEXT) {



            if(etGroupName.getText().toString().trim().equalsIgnoreCase("")){
                Toast.makeText(CreateGroupStepOneActivity.this, "Please enter group name.", Toast.LENGTH_LONG).show();
            } else{
                new GroupmentController(CreateGroupStepOneActivity.this).createGroup(etGroupName.
                        getText().toString().trim());
                // The keyboard is hidden only after a submit; on empty input it stays open next to
                // the toast.
                AppUtility.controlKeyboard(CreateGroupStepOneActivity.this, false);

            }
        }
        return handled;
    }



    @Override
    public void groupResponse(String response) {
        // A null response leaves the header untouched, while an empty string resets it to the
        // default prompt.
        if(response != null){
            if(response.length() >0){
                try{
                    // The body must be an array, and only its first object is read. For example,
                    // [{"success":true,"message":"Pick a name"}] shows "Pick a name", while
                    // "success":false shows the default prompt. A missing key, a non-array body or
                    // an empty array throws JSONException, which is printed and leaves the header
                    // as it was.
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                    if(jsonObject.getBoolean("success")){
                        tvHeaderText.setText(jsonObject.getString("message"));
                    } else{
                        tvHeaderText.setText("Enter your group name");
                    }
                } catch (JSONException e){
                    e.printStackTrace();
                }
            } else{
                tvHeaderText.setText("Enter your group name");
            }
        }
    }
}
