/*
 * Shows every image the device's MediaStore reports in a grid, in reverse query order, and tracks
 * which ones the user selects. When started with "isReset" true, paths in the passed
 * "imageModelList" are preselected. The grid adapter reports taps through onImageSelected, which
 * keeps mSelectedImages in step with the models' selected flags. Done sends the selection to
 * ImageViewerGalleryActivity with request code 300. Its result either rebuilds the selection and
 * redraws the grid, or, when it carries "isClear", is passed straight back to this activity's
 * caller.
 */
package com.cytalin.campusgroupsapp.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.ImageGalleryAdapter;
import com.cytalin.campusgroupsapp.database.AppDatabase;
import com.cytalin.campusgroupsapp.interfaces.ImageSelectionCallback;
import com.cytalin.campusgroupsapp.model.ImageGalleryModel;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;

import java.util.ArrayList;
import java.util.Collections;

public class ImageGalleryActivity extends AppCompatActivity implements View.OnClickListener, ImageSelectionCallback {
    /**
     * Every image row in grid order; positions from the adapter index this list.
     */
    private ArrayList<ImageGalleryModel> imageGalleryModels;
    private ImageGalleryAdapter imageGalleryAdapter;
    private GridView gridView;
    private TextView tvCancel, tvDone;
    private boolean isReset = false;
    /**
     * Holds the same model objects that sit in imageGalleryModels, so selected flags and this list
     * describe one selection.
     */
    private ArrayList<ImageGalleryModel> mSelectedImages;

    /**
     * Static reference to the latest created instance, cleared when that instance is
     * destroyed.
     */
    public static ImageGalleryActivity context;

    /**
     * Views are set up before the media query so the grid exists when its adapter is attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.image_galleryview);
        context = this;
        setUpViews();
        setUpImageMedia();
        AppUtility.changeStatusBarColor(this, AppSharedPreferences.getInstance(ImageGalleryActivity.this).getHeaderColor());
    }

    @Override
    protected void onDestroy() {
        // Clears the static only when it still points at this instance, so a newer instance's
        // reference survives an older one being destroyed.
        if (context == this) {
            context = null;
        }
        super.onDestroy();
    }

    private void setUpViews() {
        tvCancel = (TextView) findViewById(R.id.canceltv);
        tvDone = (TextView) findViewById(R.id.donetv);
        doTranslation();
        tvCancel.setTextColor(Color.parseColor(AppSharedPreferences.getInstance(ImageGalleryActivity.this).getHeaderColor()));
        tvDone.setTextColor(Color.parseColor(AppSharedPreferences.getInstance(ImageGalleryActivity.this).getHeaderColor()));
        tvCancel.setOnClickListener(this);
        tvDone.setOnClickListener(this);
    }

    private void setUpImageMedia() {
        gridView = (GridView) findViewById(R.id.imagesgrid);
        //Get all images path from external storage
        getAllShownImagesPath(this);
        // getAllShownImagesPath fills the imageGalleryModels field; its return value is not needed
        // here.
        imageGalleryAdapter = new ImageGalleryAdapter(this, imageGalleryModels);
        gridView.setAdapter(imageGalleryAdapter);
    }

    /**
     * Rebinds the grid to the current models without querying storage again.
     */
    private void resetImageMedia() {
        gridView = (GridView) findViewById(R.id.imagesgrid);
        imageGalleryAdapter = new ImageGalleryAdapter(this, imageGalleryModels);
        gridView.setAdapter(imageGalleryAdapter);
    }

    /**
     * Rebuilds imageGalleryModels from a fresh MediaStore query and returns that list. Each row
     * becomes an unselected model unless its path is in the previous selection.
     */
    private ArrayList<ImageGalleryModel> getAllShownImagesPath(AppCompatActivity activity) {

        imageGalleryModels = new ArrayList<>();

        String absolutePathOfImage = null;

        boolean isSelection = false;
        ArrayList<ImageGalleryModel> previousSelection = null;
        Uri uri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        };

        String col1 = android.provider.MediaStore.Images.Media.DATA;

        Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
        int column_index_data = cursor.getColumnIndexOrThrow(col1);
        // The result is not kept; the call only makes the query fail fast if the bucket column is
        // absent.
        cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

        // Only an intent whose "isReset" is true restores a previous selection; otherwise every
        // row starts unselected.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("isReset")) {
                if (getIntent().getExtras().getBoolean("isReset") == true) {
                    previousSelection = (ArrayList<ImageGalleryModel>) getIntent().getExtras().getSerializable("imageModelList");
                    isSelection = true;

                    if (mSelectedImages == null) {
                        mSelectedImages = new ArrayList<>();
                    }
                }
            }
        }

        while (cursor.moveToNext()) {
            absolutePathOfImage = cursor.getString(column_index_data);

            ImageGalleryModel model = new ImageGalleryModel();
            model.setSelected(false);
            model.setImgPath(absolutePathOfImage);
            model.setAdd(false);

            // Paths are compared ignoring case. For example, if the previous list holds one path
            // and the cursor yields that path, its model is marked selected and added to
            // mSelectedImages.
            if (isSelection && previousSelection != null && previousSelection.size() > 0) {
                for (int i = 0; i < previousSelection.size(); i++) {
                    if(absolutePathOfImage.equalsIgnoreCase(previousSelection.get(i).getImgPath())) {
                        model.setSelected(true);
                        mSelectedImages.add(model);
                        break;
                    }
                }
            }
            imageGalleryModels.add(model);
        }

        cursor.close();

        //Reverse the order to show latest of top
        Collections.reverse(imageGalleryModels);

        return imageGalleryModels;

    }

    @Override
    public void onClick(View view) {
        // Cancel finishes with no result set. Done needs at least one selected image, and
        // otherwise only shows a toast.
        switch (view.getId()) {
            case R.id.canceltv:
                finish();
                break;
            case R.id.donetv:
                if (mSelectedImages != null) {
                    if (mSelectedImages.size() > 0) {
                        // send to main gallery
                        Intent mainGridGallery = new Intent(this, ImageViewerGalleryActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("imageModelList", mSelectedImages);
                        mainGridGallery.putExtras(bundle);
                        // Request code 300 is the one onActivityResult checks for.
                        startActivityForResult(mainGridGallery, 300);
                    } else {
                        Toast.makeText(this, "You can select upto 10 images.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, "You can select upto 10 images.", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onImageSelected(int position, boolean value) {
        if (mSelectedImages == null) {
            mSelectedImages = new ArrayList<>();
        }

        imageGalleryModels.get(position).setSelected(value);
        if (value) {
            mSelectedImages.add(imageGalleryModels.get(position));
        } else {
            mSelectedImages.remove(imageGalleryModels.get(position));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only an OK result for request 300 with data is reconciled; every other result falls to
        // the final branch.
        if (requestCode == 300 && resultCode == RESULT_OK && data != null) {
            if (data.getExtras() != null) {

                ArrayList<ImageGalleryModel> imageGalleryModels;
                imageGalleryModels = (ArrayList<ImageGalleryModel>) data.getExtras().getSerializable("SelectedImageList");
                if (imageGalleryModels.size() > 0) {
                    if (mSelectedImages != null) {
                        mSelectedImages.clear();
                    } else {
                        mSelectedImages = new ArrayList<>();
                    }
                    // Each row is reselected exactly when its path matches, ignoring case, any
                    // path returned by the viewer. mSelectedImages is rebuilt in grid order. For
                    // example, rows [a, b, c] with returned [c, a] give the selection [a, c].
                    for (int i = 0; i < this.imageGalleryModels.size(); i++) {
                        this.imageGalleryModels.get(i).setSelected(false);

                        for (int k = 0; k < imageGalleryModels.size(); k++) {
                            if (this.imageGalleryModels.get(i).getImgPath().equalsIgnoreCase(imageGalleryModels.get(k).getImgPath())) {
                                this.imageGalleryModels.get(i).setSelected(true);
                            }
                        }
                        if (this.imageGalleryModels.get(i).isSelected() == true) {
                            mSelectedImages.add(this.imageGalleryModels.get(i));
                        }
                    }
                    // With "isClear" present, the returned list is passed back to this activity's
                    // caller and the picker closes; otherwise the grid is redrawn with the new
                    // flags.
                    if (data.getExtras().containsKey("isClear")) {
                        Intent refresh = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("SelectedImageList", imageGalleryModels);
                        refresh.putExtras(bundle);
                        setResult(RESULT_OK, refresh);
                        finish();
                    } else {

                        imageGalleryAdapter = new ImageGalleryAdapter(this, this.imageGalleryModels);
                        gridView.setAdapter(imageGalleryAdapter);
                    }
                } else { //Cancel pressed.. show the last used state of selection
                    // An empty returned list makes the query run again, which reapplies any
                    // "isReset" preselection from the launching intent.
                    imageGalleryAdapter = new ImageGalleryAdapter(this, getAllShownImagesPath(this));
                    gridView.setAdapter(imageGalleryAdapter);
                }
            }
        } else {//Cancel pressed.. show the last used state of selection
            // Any other result clears the selection and queries storage again.
            mSelectedImages.clear();
            imageGalleryAdapter = new ImageGalleryAdapter(this, getAllShownImagesPath(this));
            gridView.setAdapter(imageGalleryAdapter);
        }

    }

    private void doTranslation() {
        String cancel =
                AppDatabase.getInstance(ImageGalleryActivity.this).getTranslationValue(getString(R.string.photopicker_cancel));
        String done =
                AppDatabase.getInstance(ImageGalleryActivity.this).getTranslationValue(getString(R.string.photopicker_done));
        // The layout's own texts stay unless both translations are non-empty.
        if (!cancel.isEmpty() && !done.isEmpty()) {
            tvCancel.setText(cancel);
            tvDone.setText(done);
        }
    }


}
