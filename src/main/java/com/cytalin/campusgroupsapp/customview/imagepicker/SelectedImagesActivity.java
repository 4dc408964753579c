/*
 * Shows the chosen images as a swipeable full-size pager above a thumbnail grid. Both views draw
 * from a single list instance, so any adapter that edits an item or removes one changes what the
 * other adapter and the returned result see. Swiping the pager moves the grid highlight, and
 * tapping a thumbnail moves the pager. The user can crop the current image through CropImage,
 * delete it, add more, finish, or go back. Each exit reports one of three custom result codes with
 * the current list to ImagePickerHandlerActivity.
 */
package com.cytalin.campusgroupsapp.customview.imagepicker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.elsatix.model.Image;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.ArrayList;

@SuppressWarnings("ALL")
public class SelectedImagesActivity extends AppCompatActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * These values are read by ImagePickerHandlerActivity: DONE ends the flow, while ADD and BACK
     * reopen the picker.
     */
    public static final int RESULT_CODE_DONE = 101;
    public static final int RESULT_CODE_ADD = 103;
    public static final int RESULT_CODE_BACK = 102;

    private ViewPager vpSelectedViewPager;
    private GridView gvSelectedImagesGrid;
    private SelectedImagesPagerAdapter selectedImagesPagerAdapter;
    private SelectedImagesGridAdapter selectedImagesGridAdapter;
    /**
     * This is the same object passed to both adapters and put into the result intent.
     */
    private ArrayList<Image> selectedImagesList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_images);

        this.initViews();

        selectedImagesList = getIntent().getParcelableArrayListExtra(ImagePickerHandlerActivity.KEY_SELECTED_IMAGES_LIST);

        selectedImagesPagerAdapter = new SelectedImagesPagerAdapter(
                this, selectedImagesList);
        vpSelectedViewPager.setAdapter(selectedImagesPagerAdapter);
        vpSelectedViewPager.addOnPageChangeListener(this);

        // Highlighting starts at 0 to match the pager's first page.
        selectedImagesGridAdapter = new SelectedImagesGridAdapter(this, selectedImagesList, 0);
        gvSelectedImagesGrid.setAdapter(selectedImagesGridAdapter);
    }

    private void initViews() {
        //Initialize view pager
        vpSelectedViewPager = (ViewPager) findViewById(R.id.activity_selected_view_pager_vp);
        //Initialize grid view
        gvSelectedImagesGrid = (GridView) findViewById(R.id.activity_selected_grid_gv);
        //Set On click Listener to back, delete, crop and done icons
        findViewById(R.id.activity_selected_back_icon_iv).setOnClickListener(this);
        findViewById(R.id.activity_selected_delete_icon_iv).setOnClickListener(this);
        findViewById(R.id.activity_selected_crop_icon_iv).setOnClickListener(this);
        findViewById(R.id.activity_selected_done_tv).setOnClickListener(this);
        //Set black as the status bar color for the Selected images view
        AppUtility.changeStatusBarColor(SelectedImagesActivity.this, "#000000");

        //Set on click listener for item on grid view
        gvSelectedImagesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While fewer than 10 images are shown, the grid has a trailing add tile at index
                // size(). Example: with 4 images, positions 0 to 3 are thumbnails and position 4
                // is the tile, so tapping it returns ADD with the 4 images.
                if (selectedImagesList.size() < 10
                        && position == selectedImagesList.size()) {
                    setResult(RESULT_CODE_ADD, setResultData());
                    finish();
                } else {
                    // The grid is highlighted directly, and onPageSelected also sets it when the
                    // pager settles.
                    selectedImagesGridAdapter.setSelectedPosition(position);
                    vpSelectedViewPager.setCurrentItem(position, true);
                }
            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the grid border in step when the user swipes instead of tapping.
        selectedImagesGridAdapter.setSelectedPosition(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_selected_back_icon_iv:
                onBackPressed();
                break;

            case R.id.activity_selected_delete_icon_iv:
                onDeleteClick();
                break;

            case R.id.activity_selected_crop_icon_iv:
                // Crops the file behind the current pager page; the outcome arrives in
                // onActivityResult under CropImage's request code.
                CropImage
                        .activity(Uri.fromFile(
                                new File(selectedImagesList.get(vpSelectedViewPager.getCurrentItem()).getPath())
                        ))
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(this);
                break;

            case R.id.activity_selected_done_tv:
                setResult(RESULT_CODE_DONE, setResultData());
                finish();
                break;

            default:
                Log.d("default case", "default");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                if (result != null) {
                    Uri resultUri = result.getUri();
                    String imagePath = resultUri.getPath();
                    // The pager's current item identifies which image was cropped. Its path is
                    // replaced with the cropped file's path and both views redraw.
                    selectedImagesPagerAdapter.updateList(vpSelectedViewPager.getCurrentItem(), imagePath);
                    selectedImagesGridAdapter.updateList(vpSelectedViewPager.getCurrentItem(), imagePath);

                    Log.d("Cropped Image Uri", resultUri.toString());
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // Errors are shown as a toast; any other result leaves the list unchanged.
                if (result != null) {
                    Exception error = result.getError();
                    Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void onDeleteClick() {
        int currentSelectedImagePosition = vpSelectedViewPager.getCurrentItem();
        // The removal happens in the shared list, so the emptiness check below and the grid both
        // see it. Example: deleting the only image leaves the list empty and returns BACK, which
        // reopens the picker.
        selectedImagesPagerAdapter.deleteItem(currentSelectedImagePosition);

        if(selectedImagesList.isEmpty()){
            setResult(RESULT_CODE_BACK, setResultData());
            finish();
        } else {
            selectedImagesGridAdapter.notifyDataSetChanged();
            selectedImagesPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Packs the current shared list under the handler's key for every result this screen returns.
     */
    private Intent setResultData() {
        return new Intent().putParcelableArrayListExtra(
                ImagePickerHandlerActivity.KEY_SELECTED_IMAGES_LIST, selectedImagesList);
    }

    @Override
    public void onBackPressed() {
        // Back is reported as RESULT_CODE_BACK with the current list, so the handler reopens the
        // picker instead of ending the flow.
        setResult(RESULT_CODE_BACK, setResultData());
        finish();
        super.onBackPressed();
    }
}
