package com.cytalin.campusgroupsapp.activity;

import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.customview.imagepicker.ImagePickerHandlerActivity;
import com.cytalin.campusgroupsapp.model.ImageGalleryModel;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.elsatix.model.Image;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Chooser for the photo or video of a post, a comment, a chat message or a profile, opened for a
 * result by Navigator (request code 1; extra "singleImage" when one image only is wanted).
 * Take photo: the camera writes into the image directory and CropRectangleImageActivity crops
 * the photo ("ImagePath"). Choose photos: several through ImagePickerHandlerActivity
 * ("selectedImagesList", and "ImagePath" when one is picked); for a single image, the gallery
 * grid ImageGalleryActivity ("SelectedImageList", plus "ImagePath" of the first image). Choose
 * video (not offered for a single image): a video of the device goes to TrimmerActivity
 * ("EXTRA_PLACEHOLDER_PATH", "EXTRA_FINAL_VIDEO_PATH"). The result of the last step is handed
 * back to the caller; a cancelled step leaves the chooser open.
 */
public class PhotoChooserActivity extends AppCompatActivity implements View.OnClickListener {

    private static final int CAMERA_REQUEST_CODE = 10;
    private static final int CROP_REQUEST_CODE = 11;
    private static final int PICK_IMAGES_REQUEST_CODE = 12;
    private static final int GALLERY_REQUEST_CODE = 13;
    private static final int PICK_VIDEO_REQUEST_CODE = 14;
    private static final int TRIM_REQUEST_CODE = 15;

    private boolean singleImage;
    /** File the camera writes the photo to. */
    private String cameraImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photochooser_layout);
        singleImage = getIntent().getBooleanExtra("singleImage", false);
        if (savedInstanceState != null) {
            cameraImagePath = savedInstanceState.getString("cameraImagePath");
        }
        // The camera, the crop screen and the trimmer write into these folders.
        AppUtility.createImageDirectory(this);
        AppUtility.createVideoDirectory(this);

        findViewById(R.id.activity_photochooser_layout_bt_takePhotoButton).setOnClickListener(this);
        findViewById(R.id.activity_photochooser_layout_bt_choose_photos_Button).setOnClickListener(this);
        View chooseVideo = findViewById(R.id.activity_photochooser_layout_bt_choose_video_Button);
        chooseVideo.setOnClickListener(this);
        chooseVideo.setVisibility(singleImage ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraImagePath", cameraImagePath);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_photochooser_layout_bt_takePhotoButton:
                takePhoto();
                break;
            case R.id.activity_photochooser_layout_bt_choose_photos_Button:
                if (singleImage) {
                    startActivityForResult(new Intent(this, ImageGalleryActivity.class), GALLERY_REQUEST_CODE);
                } else {
                    startActivityForResult(new Intent(this, ImagePickerHandlerActivity.class), PICK_IMAGES_REQUEST_CODE);
                }
                break;
            case R.id.activity_photochooser_layout_bt_choose_video_Button:
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI),
                        PICK_VIDEO_REQUEST_CODE);
                break;
        }
    }

    private void takePhoto() {
        File photo = new File(AppSharedPreferences.getInstance(this).getImageDirectory(),
                "cg_" + System.currentTimeMillis() + ".jpg");
        cameraImagePath = photo.getPath();
        Uri output = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo);
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, output);
        capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(capture, CAMERA_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case CAMERA_REQUEST_CODE:
                // The crop screen turns the photo upright from the orientation the camera wrote.
                Intent crop = new Intent(this, CropRectangleImageActivity.class);
                crop.putExtra("ImagePath", cameraImagePath);
                crop.putExtra("orientation", String.valueOf(readOrientation(cameraImagePath)));
                startActivityForResult(crop, CROP_REQUEST_CODE);
                break;
            case GALLERY_REQUEST_CODE:
                ArrayList<ImageGalleryModel> images = (ArrayList<ImageGalleryModel>) data.getSerializableExtra("SelectedImageList");
                if (images != null && !images.isEmpty()) {
                    data.putExtra("ImagePath", images.get(0).getImgPath());
                }
                handBack(data);
                break;
            case PICK_VIDEO_REQUEST_CODE:
                if (data != null && data.getData() != null) {
                    Intent trim = new Intent(this, TrimmerActivity.class);
                    trim.putExtra("EXTRA_ORIGINAL_VIDEO_PATH", data.getData().toString());
                    startActivityForResult(trim, TRIM_REQUEST_CODE);
                }
                break;
            case PICK_IMAGES_REQUEST_CODE:
                // One image picked is also given as "ImagePath", which the callers that take a
                // single photo (a profile, an admin's logo) read.
                ArrayList<Image> picked = data.getParcelableArrayListExtra(ImagePickerHandlerActivity.KEY_SELECTED_IMAGES_LIST);
                if (picked != null && picked.size() == 1) {
                    data.putExtra("ImagePath", picked.get(0).getPath());
                }
                handBack(data);
                break;
            case CROP_REQUEST_CODE:
            case TRIM_REQUEST_CODE:
                handBack(data);
                break;
        }
    }

    private static int readOrientation(String path) {
        try {
            return new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    private void handBack(Intent data) {
        setResult(RESULT_OK, data);
        finishChooser(null);
    }

    /**
     * Closes the chooser with a fade; also the click handler of its cancel button and backdrop.
     */
    public void finishChooser(View view) {
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
