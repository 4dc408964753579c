/*
 * Lets a user pick an app template for a group from a grid. onCreate wires the views first and
 * then asks GroupController for the template list. The controller's result comes back in
 * setTemplates, which fills the grid and title and stores the list. Tapping a tile calls
 * selectTemplate with the position in that same list and opens PreviewTemplate. Skip submits an
 * empty template id.
 */
package com.cytalin.campusgroupsapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.AppTemplateAdapter;
import com.cytalin.campusgroupsapp.controller.GroupController;
import com.cytalin.campusgroupsapp.interfaces.TemplateCallback;
import com.cytalin.campusgroupsapp.model.AppTemplatesModel;
import com.cytalin.campusgroupsapp.utils.AppUtility;

import java.util.List;

public class ChooseGroupTemplate extends  AppCompatActivity implements TemplateCallback {

    private GridView appTemplatesGrid;
    private List<AppTemplatesModel> appTemplatesList;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apptemplates_activity);
        prepareViews();
        // Views must exist before fetching, because setTemplates writes straight into the grid and
        // title.
        fetchTemplates();

    }

    private void fetchTemplates() {
          // "setTemplates" matches the public callback below that receives this controller as
          // Object.
          GroupController groupController=new  GroupController(this,"setTemplates");
        groupController.fetchTemplates();
    }

    public void setTemplates(Object templatesController) {
        GroupController groupController = (GroupController) templatesController;
        if (groupController != null) {
            // Cleared first, so a result without a template model leaves the list null and the
            // grid untouched.
            appTemplatesList=null;
            if(groupController.groupmentAppTemplatesModel!=null) {
                appTemplatesList=groupController.groupmentAppTemplatesModel.getApp_templates();

                AppTemplateAdapter appTemplateAdapter=new AppTemplateAdapter(this,appTemplatesList);
                appTemplatesGrid.setAdapter(appTemplateAdapter);
                // An empty list still gets an empty adapter, so the grid clears; the toast tells
                // the user why.
                if(appTemplatesList.size()==0)
                    Toast.makeText(this,R.string.notemplatesavailable,Toast.LENGTH_LONG).show();
                // The title shows the server-supplied message, not a fixed string.
                tvTitle.setText(groupController.groupmentAppTemplatesModel.getMessage());
            }


        }
    }

    private void prepareViews() {
        appTemplatesGrid=(GridView)findViewById(R.id.templategrid);

        tvTitle=(TextView)findViewById(R.id.titletv);

        ImageView backIconView=(ImageView)findViewById(R.id.backiconiv);

        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.barrow);
        // Tints the back arrow white, and the status bar is set to a fixed blue rather than a
        // colour from preferences.
        drawable.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
        backIconView.setImageDrawable(drawable);
        AppUtility.changeStatusBarColor(this, "#25BAE7");
        backIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
     TextView tvSkip=(TextView)findViewById(R.id.skiptv);
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               submitTemplate("");
            }
        });
    }

    /**
     * Submits the chosen template id; an empty id skips template selection.
     */
    private void submitTemplate(String s) {
        // An empty callback name is passed because this screen does not handle a response to the
        // submit.
        GroupController groupController=new  GroupController(this,"");
        groupController.submitTemplate(s);
    }

    @Override
    public void selectTemplate(int position) {
        Intent intent=new Intent(this, PreviewTemplate.class);
        // The position indexes appTemplatesList, the same list that backs the grid adapter, so
        // tile and data line up.
        intent.putExtra("imageurl",appTemplatesList.get(position).getApp_screenshot_url());
        intent.putExtra("appid",appTemplatesList.get(position).getApp_id());
        startActivity(intent);
    }
}
