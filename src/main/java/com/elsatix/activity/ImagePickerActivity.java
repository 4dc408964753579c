/*
 * Reads the picker options from the launching intent, then fills allImages and folders from a
 * single media store query before anything is shown. showFolders and showImages each install a
 * fresh adapter and click listener on the one grid, and shownImages records which of the two is
 * up; back and the image adapter both read it. Taps, Done and the camera result all edit
 * selectedImages and end in returnSelection. The camera path runs takePhoto, then
 * onActivityResult, with cameraFile carried between them.
 */
package com.elsatix.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.cytalin.campusgroupsapp.R;
import com.elsatix.AppSharedPreferencesImagePicker;
import com.elsatix.model.Image;

import it.sephiroth.android.library.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The picking screen that ImagePicker opens: the device's images from the media store, newest
 * first, grouped by folder when folder mode is on (back from a folder's images returns to the
 * folders). In multi mode a tap chooses or drops an image, up to the limit, and Done returns the
 * chosen ones; otherwise a tap returns that image at once. With the camera shown, a photo taken is
 * saved in the image directory's sub-folder and returned among the chosen ones. Nothing chosen
 * counts as cancelled.
 */
public class ImagePickerActivity extends AppCompatActivity {

    /**
     * Tells the camera's result apart in onActivityResult; it is the only request this screen
     * starts.
     */
    private static final int CAMERA_REQUEST_CODE = 2001;

    private boolean folderMode;
    private boolean multi;
    /**
     * Upper bound on selectedImages in multi mode; it is also applied to the camera photo.
     */
    private int limit;
    private String folderTitle;
    private String imageTitle;
    private String imageDirectory;

    /** Image paths per folder name, in media store order. */
    private final LinkedHashMap<String, ArrayList<String>> folders = new LinkedHashMap<>();
    private final ArrayList<String> allImages = new ArrayList<>();
    /**
     * Starts as the caller's earlier choice and is changed in place; ImageAdapter reads it to draw
     * the tick overlays.
     */
    private ArrayList<Image> selectedImages;
    /** The images listed now; null while the folders are listed. */
    private ArrayList<String> shownImages;
    /**
     * File the camera app writes into; it lives in the saved state because this activity may be
     * recreated while the camera app is in front.
     */
    private File cameraFile;

    private TextView tvTitle;
    private GridView gvImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        // Restores the pending camera file so onActivityResult can still find the photo after a
        // recreation.
        if (savedInstanceState != null && savedInstanceState.getString("cameraFile") != null) {
            cameraFile = new File(savedInstanceState.getString("cameraFile"));
        }

        Intent intent = getIntent();
        folderMode = intent.getBooleanExtra(ImagePicker.EXTRA_FOLDER_MODE, false);
        multi = intent.getBooleanExtra(ImagePicker.EXTRA_MULTI, false);
        // Without a limit extra the cap is Integer.MAX_VALUE, which no list reaches in practice.
        limit = intent.getIntExtra(ImagePicker.EXTRA_LIMIT, Integer.MAX_VALUE);
        folderTitle = intent.getStringExtra(ImagePicker.EXTRA_FOLDER_TITLE);
        imageTitle = intent.getStringExtra(ImagePicker.EXTRA_IMAGE_TITLE);
        imageDirectory = intent.getStringExtra(ImagePicker.EXTRA_IMAGE_DIRECTORY);
        selectedImages = intent.getParcelableArrayListExtra(ImagePicker.EXTRA_SELECTED_IMAGES);
        // origin was not called, so nothing starts chosen.
        if (selectedImages == null) {
            selectedImages = new ArrayList<>();
        }

        tvTitle = (TextView) findViewById(R.id.image_picker_title_tv);
        gvImages = (GridView) findViewById(R.id.image_picker_grid_gv);
        View tvDone = findViewById(R.id.image_picker_done_tv);
        // Only multi mode needs Done; in single mode the first tap already returns.
        tvDone.setVisibility(multi ? View.VISIBLE : View.GONE);
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelection();
            }
        });
        View tvCamera = findViewById(R.id.image_picker_camera_tv);
        tvCamera.setVisibility(intent.getBooleanExtra(ImagePicker.EXTRA_SHOW_CAMERA, false) ? View.VISIBLE : View.GONE);
        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });

        // Must run before either view is shown, because both read the lists it fills.
        loadImages();
        if (folderMode) {
            showFolders();
        } else {
            showImages(allImages);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString("cameraFile", cameraFile.getPath());
        }
    }

    private void loadImages() {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // Sorting by DATE_ADDED descending keeps allImages and each folder's list newest first, so
        // a folder's first path is its newest image.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // With no cursor both lists stay empty and the grid shows nothing.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            String folder = cursor.getString(1);
            allImages.add(path);
            // A folder's list is created on its first image, so every list holds at least one
            // path, and the map keeps folders in the order their newest images appear.
            ArrayList<String> folderImages = folders.get(folder);
            if (folderImages == null) {
                folderImages = new ArrayList<>();
                folders.put(folder, folderImages);
            }
            folderImages.add(path);
        }
        cursor.close();
    }

    private void showFolders() {
        // null here is what onBackPressed reads as "folders are listed".
        shownImages = null;
        tvTitle.setText(folderTitle);
        final ArrayList<String> names = new ArrayList<>(folders.keySet());
        gvImages.setAdapter(new FolderAdapter(names));
        gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The folder's own list becomes shownImages, so positions in the grid index
                // straight into it.
                showImages(folders.get(names.get(position)));
            }
        });
    }

    private void showImages(ArrayList<String> images) {
        shownImages = images;
        tvTitle.setText(imageTitle);
        final ImageAdapter adapter = new ImageAdapter();
        gvImages.setAdapter(adapter);
        gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Redraws the grid so the tick overlays match the changed selection; in single
                // mode the activity is already finishing.
                onImageTapped(shownImages.get(position));
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Example with multi and a limit of 3: with three chosen, tapping a chosen image drops it to
     * two; tapping an unchosen image only shows the toast.
     */
    private void onImageTapped(String path) {
        int index = indexOfSelected(path);
        if (!multi) {
            selectedImages.clear();
            selectedImages.add(newImage(path));
            returnSelection();
        } else if (index >= 0) {
            selectedImages.remove(index);
        } else if (selectedImages.size() < limit) {
            selectedImages.add(newImage(path));
        } else {
            Toast.makeText(this, "You can select up to " + limit + " images.", Toast.LENGTH_SHORT).show();
        }
    }

    private int indexOfSelected(String path) {
        for (int i = 0; i < selectedImages.size(); i++) {
            // Images match by path alone, so an image passed in through origin counts as chosen
            // when its path appears here.
            if (path.equals(selectedImages.get(i).getPath())) {
                return i;
            }
        }
        return -1;
    }

    private static Image newImage(String path) {
        Image image = new Image();
        image.setPath(path);
        return image;
    }

    private void returnSelection() {
        // Done with nothing chosen (or a camera photo refused by the limit with an empty list)
        // reports a cancel rather than an empty list.
        if (selectedImages.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(ImagePicker.EXTRA_SELECTED_IMAGES, selectedImages));
        }
        finish();
    }

    private void takePhoto() {
        File directory = new File(AppSharedPreferencesImagePicker.getInstance(this).getImageDirectory(), imageDirectory);
        directory.mkdirs();
        // The millisecond timestamp in the name keeps each photo in a new file.
        cameraFile = new File(directory, "IMG_" + System.currentTimeMillis() + ".jpg");
        // The camera app receives a content URI for the file, with write access granted by the
        // flag added below.
        Uri output = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cameraFile);
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, output);
        capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(capture, CAMERA_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The file check keeps the result from pointing at a photo that was never written.
        if (requestCode == CAMERA_REQUEST_CODE && resultCode == RESULT_OK && cameraFile.exists()) {
            if (!multi) {
                // In single mode the photo replaces any earlier choice, so exactly one image is
                // returned.
                selectedImages.clear();
            }
            // Example in multi mode with a limit of 2 and two chosen: the photo stays saved on
            // disk but is not added, and the two earlier images are returned.
            if (selectedImages.size() < limit) {
                selectedImages.add(newImage(cameraFile.getPath()));
            }
            returnSelection();
        }
    }

    @Override
    public void onBackPressed() {
        // In folder mode, back from a folder's images shows the folders again instead of closing
        // the screen.
        if (folderMode && shownImages != null) {
            showFolders();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Grid of folders: the newest image of each, its name and how many images it holds.
     */
    private class FolderAdapter extends BaseAdapter {
        private final ArrayList<String> names;

        FolderAdapter(ArrayList<String> names) {
            this.names = names;
        }

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public Object getItem(int position) {
            return names.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(ImagePickerActivity.this).inflate(R.layout.row_image_picker_folder, parent, false);
            // images is never empty, because loadImages creates a folder's list only when it adds
            // a path to it.
            ArrayList<String> images = folders.get(names.get(position));
            ((TextView) view.findViewById(R.id.image_picker_folder_name_tv)).setText(names.get(position));
            ((TextView) view.findViewById(R.id.image_picker_folder_count_tv)).setText(String.valueOf(images.size()));
            // The first path is the folder's newest image, given the query's descending order.
            Picasso.with(ImagePickerActivity.this).load(new File(images.get(0))).resize(200, 200).centerCrop()
                    .into((ImageView) view.findViewById(R.id.image_picker_folder_iv));
            return view;
        }
    }

    /**
     * Grid of the listed images; a chosen one is covered by the tick overlay.
     */
    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // shownImages is always set when this adapter is in use, because showImages assigns it
            // before installing the adapter.
            return shownImages.size();
        }

        @Override
        public Object getItem(int position) {
            return shownImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(ImagePickerActivity.this).inflate(R.layout.row_image_gallery, parent, false);
            String path = shownImages.get(position);
            Picasso.with(ImagePickerActivity.this).load(new File(path)).resize(200, 200).centerCrop()
                    .into((ImageView) view.findViewById(R.id.imgitemiv));
            // The overlay is set on every call in both directions, because a recycled view may
            // still carry the previous image's state.
            view.findViewById(R.id.gallery_grid_view_item_blur_layout_rl)
                    .setVisibility(indexOfSelected(path) >= 0 ? View.VISIBLE : View.GONE);
            return view;
        }
    }
}
