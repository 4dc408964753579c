/*
 * Shows a template preview image from the "imageurl" intent extra and, when "next" is tapped,
 * submits the "appid" extra through a GroupController whose replies go to "submitTemplates". The
 * back arrow closes the screen. The view setup runs in onResume rather than onCreate, so views,
 * listeners and the image are set up again on every resume.
 */
package com.cytalin.campusgroupsapp.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.controller.GroupController;
import com.cytalin.campusgroupsapp.model.AppTemplatesModel;
import com.cytalin.campusgroupsapp.utils.AppUtility;

import java.util.List;

public class PreviewTemplate extends AppCompatActivity implements View.OnClickListener {

    private ImageView ivTemplate;
    private List<AppTemplatesModel> appTemplatesList;
    private TextView tvNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_template_activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume finds the views again, reattaches the listeners and reloads the image.
        prepareViews();
    }

    private void submitTemplate(String templateId) {
        new GroupController(this, "submitTemplates").submitTemplate(templateId);
    }

    private void prepareViews() {
        ivTemplate = (ImageView) findViewById(R.id.templateiv);
        tvNext = (TextView) findViewById(R.id.nexttv);
        tvNext.setOnClickListener(this);
        ImageView ivBackArrow = (ImageView) findViewById(R.id.backiconiv);
        Drawable wrappedNavDrawable = ContextCompat.getDrawable(PreviewTemplate.this, R.drawable.barrow);
        // The back arrow is tinted white, and the status bar gets a fixed color instead of the
        // app's header color.
        wrappedNavDrawable.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
        ivBackArrow.setImageDrawable(wrappedNavDrawable);
        AppUtility.changeStatusBarColor(this, "#25BAE7");
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both extras are read through getExtras(), so this screen expects to be started with an
        // intent that has extras.
        ImageLoader.getInstance().displayImage(getIntent().getExtras().getString("imageurl"), ivTemplate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nexttv:
                // The "appid" extra is sent as the template id.
                submitTemplate(getIntent().getExtras().getString("appid"));
                break;
        }
    }
}
