/*
 * Coordinates image selection for a caller: it has no layout of its own and only switches between
 * the external image picker and SelectedImagesActivity, passing the current list between them. The
 * caller may seed the selection through the "selectedImagesFromWritePost" extra. A picker result
 * opens the preview screen. The preview screen's DONE result is sent back to the caller with
 * RESULT_OK. Its ADD or BACK result reopens the picker with the returned list. The state shared
 * across these round trips, imagesList and isFromAdd, is saved in the instance state so that
 * results arriving after recreation are routed the same way.
 */
package com.cytalin.campusgroupsapp.customview.imagepicker;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elsatix.activity.ImagePicker;
import com.elsatix.model.Image;

import java.util.ArrayList;

public class ImagePickerHandlerActivity extends AppCompatActivity {

    /**
     * The two request codes tell onActivityResult whether a result came from the picker or from
     * the preview screen.
     */
    public static final int IMAGE_PICKER_REQUEST_CODE = 201;
    public static final int SELECTED_IMAGES_ACTIVITY_REQUEST_CODE = 1002;
    /**
     * The same key names the list in the saved state, in the intent to the preview screen, in the
     * preview's result and in the result sent to the caller.
     */
    public static final String KEY_SELECTED_IMAGES_LIST = "selectedImagesList";

    /**
     * Holds the current selection and is replaced wholesale by each list a screen returns.
     */
    private ArrayList<Image> imagesList = new ArrayList<>();

    /**
     * True only after the preview screen returned RESULT_CODE_ADD, and it decides what cancelling
     * the picker does.
     */
    private boolean isFromAdd;

    ArrayList<Image> pathList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the picker or preview screen is still on top, so restore state only.
        if (savedInstanceState != null) {
            this.imagesList = savedInstanceState.getParcelableArrayList(KEY_SELECTED_IMAGES_LIST);
            // This literal key must match the one written in onSaveInstanceState.
            this.isFromAdd = savedInstanceState.getBoolean("isFromAdd");
            return;
        }

        // The seed list is read only on first creation; without it the picker starts from the
        // empty list.
        if ((getIntent() != null
                && getIntent().hasExtra("selectedImagesFromWritePost"))
                && getIntent().getParcelableArrayListExtra("selectedImagesFromWritePost") != null) {
            this.imagesList = getIntent().getParcelableArrayListExtra("selectedImagesFromWritePost");
        }

        openImagePicker();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(KEY_SELECTED_IMAGES_LIST, this.imagesList);
        outState.putBoolean("isFromAdd", this.isFromAdd);
    }

    private void openImagePicker(){
        // Multi-select is capped at 10, the same limit at which the preview grid stops offering
        // its add tile. The current list is handed to the picker through origin().
        ImagePicker.create(this)
                .folderMode(true)
                .folderTitle("Folder")
                .imageTitle("Tap to select")
                .multi()
                .limit(10)
                .showCamera(false)
                .imageDirectory("Camera")
                .origin(imagesList)
                .start(IMAGE_PICKER_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //Result from the custom image picker
        if (requestCode == IMAGE_PICKER_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The picker returns its list under "selectedImages", which then replaces the
                    // stored selection.
                    this.imagesList = data.getParcelableArrayListExtra("selectedImages");
                    //Open Selected Images View
                    Intent intent = new Intent(ImagePickerHandlerActivity.this, SelectedImagesActivity.class);
                    intent.putParcelableArrayListExtra(KEY_SELECTED_IMAGES_LIST, this.imagesList);
                    startActivityForResult(intent, SELECTED_IMAGES_ACTIVITY_REQUEST_CODE);
                }
            } else if (resultCode == RESULT_CANCELED){
                // After an add request, cancelling goes back to the preview with the unchanged
                // list. On first launch or after BACK, it ends the flow without calling setResult,
                // so the caller receives the default RESULT_CANCELED.
                if (isFromAdd) {
                    Intent intent = new Intent(ImagePickerHandlerActivity.this, SelectedImagesActivity.class);
                    intent.putParcelableArrayListExtra(KEY_SELECTED_IMAGES_LIST, this.imagesList);
                    startActivityForResult(intent, SELECTED_IMAGES_ACTIVITY_REQUEST_CODE);
                } else {
                    finish();
                }
            }
        //Selected Images View Request Code
        } else if (requestCode == SELECTED_IMAGES_ACTIVITY_REQUEST_CODE) {
            switch (resultCode) {
                //Return the selected images to the caller
                case SelectedImagesActivity.RESULT_CODE_DONE:
                    if (data != null) {
                        Intent resultIntent = new Intent();
                        resultIntent.putParcelableArrayListExtra(
                                KEY_SELECTED_IMAGES_LIST,
                                data.getParcelableArrayListExtra(KEY_SELECTED_IMAGES_LIST));
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }
                    break;
                //Open Image Picker View
                case SelectedImagesActivity.RESULT_CODE_ADD:
                case SelectedImagesActivity.RESULT_CODE_BACK:
                    // ADD and BACK share this path and differ only in the flag. Example: the
                    // preview holds 3 images and the user taps the add tile; isFromAdd becomes
                    // true and the picker opens with those 3, so cancelling returns to the preview
                    // with the same 3.
                    imagesList = data.getParcelableArrayListExtra(KEY_SELECTED_IMAGES_LIST);
                    isFromAdd = false;
                    if (resultCode == SelectedImagesActivity.RESULT_CODE_ADD) {
                        isFromAdd = true;
                    }
                    openImagePicker();
                    break;
            }
        }
    }
}
