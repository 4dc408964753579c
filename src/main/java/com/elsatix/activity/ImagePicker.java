package com.elsatix.activity;

import android.app.Activity;
import android.content.Intent;

import com.elsatix.model.Image;

import java.util.ArrayList;

/**
 * Fluent builder for the image picking screen (ImagePickerActivity): each call sets one option of
 * the screen, and start opens it for a result. The chosen images come back under
 * EXTRA_SELECTED_IMAGES as an ArrayList of Image.
 */
public class ImagePicker {

    public static final String EXTRA_SELECTED_IMAGES = "selectedImages";
    static final String EXTRA_FOLDER_MODE = "folderMode";
    static final String EXTRA_FOLDER_TITLE = "folderTitle";
    static final String EXTRA_IMAGE_TITLE = "imageTitle";
    static final String EXTRA_MULTI = "multi";
    static final String EXTRA_LIMIT = "limit";
    static final String EXTRA_SHOW_CAMERA = "showCamera";
    static final String EXTRA_IMAGE_DIRECTORY = "imageDirectory";

    private final Activity activity;
    private final Intent intent;

    private ImagePicker(Activity activity) {
        this.activity = activity;
        this.intent = new Intent(activity, ImagePickerActivity.class);
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity);
    }

    /**
     * With folder mode the screen lists the image folders first, and a tap on one lists its
     * images.
     */
    public ImagePicker folderMode(boolean folderMode) {
        intent.putExtra(EXTRA_FOLDER_MODE, folderMode);
        return this;
    }

    public ImagePicker folderTitle(String folderTitle) {
        intent.putExtra(EXTRA_FOLDER_TITLE, folderTitle);
        return this;
    }

    public ImagePicker imageTitle(String imageTitle) {
        intent.putExtra(EXTRA_IMAGE_TITLE, imageTitle);
        return this;
    }

    /**
     * Taps choose or drop images until Done; without it the first tap returns that image.
     */
    public ImagePicker multi() {
        intent.putExtra(EXTRA_MULTI, true);
        return this;
    }

    public ImagePicker limit(int limit) {
        intent.putExtra(EXTRA_LIMIT, limit);
        return this;
    }

    public ImagePicker showCamera(boolean showCamera) {
        intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
        return this;
    }

    /**
     * Name of the folder, inside the app's image directory, where a photo taken with the camera
     * is saved.
     */
    public ImagePicker imageDirectory(String imageDirectory) {
        intent.putExtra(EXTRA_IMAGE_DIRECTORY, imageDirectory);
        return this;
    }

    /**
     * Images chosen before, shown as chosen when the screen opens.
     */
    public ImagePicker origin(ArrayList<Image> images) {
        intent.putParcelableArrayListExtra(EXTRA_SELECTED_IMAGES, images);
        return this;
    }

    public void start(int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
