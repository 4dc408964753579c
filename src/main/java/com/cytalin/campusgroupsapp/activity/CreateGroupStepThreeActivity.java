/*
 * Shows a grid of app templates passed in through the intent and, when one is picked, sends that
 * template's app id to GroupmentController.createGroupStep3. prepareViews runs on each onResume,
 * re-reading the "apptemplate" and "title" extras and building a new adapter. The list it stores
 * in appTemplatesList is indexed by position in both the grid's item listener and the
 * TemplateCallback method selectTemplate.
 */
package com.cytalin.campusgroupsapp.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.AppTemplateAdapter;
import com.cytalin.campusgroupsapp.controller.GroupmentController;
import com.cytalin.campusgroupsapp.interfaces.TemplateCallback;
import com.cytalin.campusgroupsapp.model.AppTemplatesModel;
import com.cytalin.campusgroupsapp.utils.AppUtility;

import java.util.List;

public class CreateGroupStepThreeActivity extends AppCompatActivity implements TemplateCallback {
    /**
     * This is null whenever the intent lacks the "apptemplate" extra, so the grid's item listener
     * checks it before indexing.
     */
    private List<AppTemplatesModel> appTemplatesList;

    /**
     * This activity shows the app templates to choose from
     * for the new group
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is inflated here; the grid and the extras are read in onResume through
        // prepareViews.
        setContentView(R.layout.apptemplates_activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        prepareViews();
    }

    private void prepareViews(){
        GridView templategv = (GridView) findViewById(R.id.templategrid);
        TextView titlepage = (TextView) findViewById(R.id.titletv);

        appTemplatesList = null;
        if(getIntent().getExtras() != null){
            if(getIntent().getExtras().containsKey("apptemplate")){
                // The extra is cast to a List of AppTemplatesModel without a check. The same list
                // object backs the adapter, so a position from either click path maps to the
                // matching element.
                appTemplatesList = (List<AppTemplatesModel>) getIntent().getExtras().getSerializable("apptemplate");
                templategv.setAdapter(new AppTemplateAdapter(CreateGroupStepThreeActivity.this, appTemplatesList));
                // An empty list still gets an adapter, which shows an empty grid, plus a toast
                // saying no templates are available.
                if(appTemplatesList.size() == 0){
                    Toast.makeText(CreateGroupStepThreeActivity.this, R.string.notemplatesavailable, Toast.LENGTH_LONG).show();
                }
            }
            if(getIntent().getExtras().containsKey("title")){
                titlepage.setText(getIntent().getExtras().getString("title"));
            }
        }
        ImageView backiconiv = (ImageView) findViewById(R.id.backiconiv);

        Drawable backArrowDrawable = ContextCompat.getDrawable(CreateGroupStepThreeActivity.this, R.drawable.barrow);
        backArrowDrawable.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
        backiconiv.setImageDrawable(backArrowDrawable);
        AppUtility.changeStatusBarColor(CreateGroupStepThreeActivity.this, "#25BAE7");

        backiconiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        templategv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without the "apptemplate" extra the grid has no adapter, and this check prevents
                // a lookup in a null list.
                if(appTemplatesList != null){
                    new GroupmentController(CreateGroupStepThreeActivity.this).createGroupStep3(
                            appTemplatesList.get(position).getApp_id());
                }
            }
        });

    }

    /**
     * Called by AppTemplateAdapter when a tile is tapped (the tile takes the click, so the grid's
     * item listener above is not reached).
     */
    @Override
    public void selectTemplate(int position) {
        new GroupmentController(CreateGroupStepThreeActivity.this).createGroupStep3(
                appTemplatesList.get(position).getApp_id());
    }
}
