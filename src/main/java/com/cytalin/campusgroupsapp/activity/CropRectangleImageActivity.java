/*
 * Shows the image file named in the "ImagePath" extra in a free-form crop view and returns a
 * result path to the caller. onCreate reads the extras, decodes the file, applies the orientation
 * rotation and wires the buttons. The rotate controls turn the in-memory bitmap a further 90
 * degrees each press. Done takes the cropped bitmap from the view and hands it to
 * CropImageProgress, which writes a JPEG off the UI thread and then finishes with RESULT_OK and
 * the new path, or RESULT_CANCELED when the file can't be written; cancel finishes with
 * RESULT_CANCELED. The remaining helpers scale, cut or
 * subsample bitmaps and share no state with the crop flow.
 */
package com.cytalin.campusgroupsapp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.isseiaoki.simplecropview.CropImageView;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.database.AppDatabase;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * This class is used for Crop the selected  image.
 */
public class CropRectangleImageActivity extends AppCompatActivity {

    /**
     * Holds the bitmap on screen and supplies the region inside its frame when Done is pressed.
     */
    private CropImageView cropImageView;
    /**
     * Null whenever no dialog is showing; showProgressDialog and progressBarDismiss both rely on
     * this null check.
     */
    private ProgressDialog customProgressDialog;
    /**
     * Compared with the ExifInterface ORIENTATION_ROTATE_* constants in rotateImageIfRequired; it
     * stays 0 if reading the extra throws.
     */
    private int orientation;
    /**
     * Holds the bitmap shown in the crop view, with setImage's orientation rotation applied;
     * rotateImage replaces it with a turned copy, so repeated presses add up.
     */
    private Bitmap userProfileBitmap;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        android.content.Intent intent = getIntent();


        setContentView(R.layout.crop_activity);

        String imagePath = intent.getStringExtra("ImagePath");

        try {
            // If getExtras() returns null, or the extra is not numeric, the exception is caught
            // below and orientation keeps its default of 0.
            if (intent.getExtras().containsKey("orientation")) {
                orientation = Integer.parseInt(intent.getStringExtra("orientation"));
            } else {
                orientation = 90;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cropImageView = (CropImageView) findViewById(R.id.activity_crop_image_crop_iv);


        // A null or empty path leaves the crop view without an image, but every button is still
        // wired.
        if (imagePath != null && !imagePath.equalsIgnoreCase("")) {


            // This shows the unrotated decode first; setImage below decodes the same file again
            // and replaces it with the oriented copy.
            userProfileBitmap = BitmapFactory.decodeFile(imagePath);
            if (userProfileBitmap != null) {
                cropImageView.setImageBitmap(userProfileBitmap);
            }

        }

        cropImageView.setCropMode(CropImageView.CropMode.FREE);

        // Color.parseColor throws IllegalArgumentException if the stored header colour string is
        // not in a format it accepts.
        cropImageView.setFrameColor(Color.parseColor(AppSharedPreferences.getInstance(this).getHeaderColor()));
        cropImageView.setHandleColor(Color.parseColor(AppSharedPreferences.getInstance(this).getHeaderColor()));
        cropImageView.setGuideColor(Color.parseColor(AppSharedPreferences.getInstance(this).getHeaderColor()));

        // Load the image, rotated according to its orientation
        setImage(imagePath);
        // This button only shows the progress dialog; the crop itself is done by the ok_btn
        // handler.
        findViewById(R.id.activity_crop_image_crop_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showProgressDialog();

            }
        });

        doTranslation();


        findViewById(R.id.activity_crop_image_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                android.content.Intent returnIntent = new Intent();
                CropRectangleImageActivity.this.setResult(Activity.RESULT_CANCELED, returnIntent);
                CropRectangleImageActivity.this.finish();
            }
        });

        findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bitmap cropedBitMap = cropImageView.getCroppedBitmap();

                if (cropedBitMap != null) {
                    CropImageProgress cropSaveTask = new CropImageProgress(cropedBitMap);
                    cropSaveTask.execute();
                } else {
                    android.content.Intent returnIntent = new Intent();
                    returnIntent.putExtra("ImagePath",
                            imagePath);
                    CropRectangleImageActivity.this.setResult(Activity.RESULT_OK, returnIntent);
                    CropRectangleImageActivity.this.finish();
                }
            }
        });

        findViewById(R.id.activity_crop_image_rotate_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Rotation works on the bitmap already in memory; the file at imagePath is not
                // read again.
                rotateImage(imagePath, CropRectangleImageActivity.this);
            }
        });


        findViewById(R.id.rotateiv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                rotateImage(imagePath, CropRectangleImageActivity.this);
            }
        });


        ImageView rotate = (ImageView) findViewById(R.id.rotateiv);

        Drawable drawableRrotate = rotate.getDrawable();
        // SRC_ATOP paints white only where the icon has pixels, so its shape stays the same while
        // its colour changes.
        drawableRrotate.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
        rotate.setImageDrawable(drawableRrotate);

    }

    /**
     * Decodes the file, turns it by rotateImageIfRequired, and keeps the turned copy in the field
     * and the view.
     */
    private void setImage(String imagePath) {
        if (imagePath != null && !imagePath.equalsIgnoreCase("")) {

            userProfileBitmap = BitmapFactory.decodeFile(imagePath);
            if (userProfileBitmap != null) {

                userProfileBitmap = rotateImageIfRequired(userProfileBitmap);
                setCropImage(userProfileBitmap);
            }
        }

    }


    //set the image into the crop view
    private void setCropImage(Bitmap cropImage) {
        cropImageView.setImageBitmap(cropImage);

    }


    /**
     * The dialog is created only when none exists, so repeated taps do not stack dialogs;
     * getWindow is used after show so the window is in place.
     */
    private void showProgressDialog() {
        if (customProgressDialog == null) {
            customProgressDialog = new ProgressDialog(this);

            customProgressDialog.show();
            customProgressDialog.getWindow().setGravity(Gravity.CENTER);

        }

    }

    /**
     * Safe to call when no dialog is showing; clearing the field lets showProgressDialog create a
     * new one later.
     */
    private void progressBarDismiss() {
        if (customProgressDialog != null) {
            customProgressDialog.dismiss();
            customProgressDialog = null;

        }
    }

    /**
     * Raw AsyncTask: the constructor chooses the output file on the UI thread, doInBackground
     * writes it, and onPostExecute returns its path when the write succeeded.
     */
    private class CropImageProgress extends AsyncTask {
        private final File file;
        private final Bitmap cropImage;

        public CropImageProgress(Bitmap cropImage) {
            this.cropImage = cropImage;
            String imageDirectoryPath = AppSharedPreferences.getInstance(CropRectangleImageActivity.this).getImageDirectory();

            // The name is "cg_", the current time in milliseconds, and ".jpg", so crops saved at
            // different moments get different files in the configured image directory.
            String imageName = "cg_" + System.currentTimeMillis() + ".jpg";

            String finalcaptureImageFilePath = imageDirectoryPath + "/" + imageName;

            file = new File(finalcaptureImageFilePath);
        }

        @Override
        protected Object doInBackground(Object[] objects) {


            FileOutputStream fileOutputStream = null;
            BufferedOutputStream bos = null;
            try {
                if (file != null) {

                    fileOutputStream = new FileOutputStream(file);

                    bos = new BufferedOutputStream(fileOutputStream, 512);

                    // Quality 100 is the highest JPEG setting the compress call accepts.
                    return cropImage.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                }
            } catch (FileNotFoundException fe) {
                fe.printStackTrace();
            } finally {
                // Errors while flushing or closing are caught and printed, so the task always
                // reaches onPostExecute.
                try {
                    if (bos != null) {
                        bos.flush();
                        bos.close();
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {

            android.content.Intent returnIntent = new Intent();
            // The path is returned only when doInBackground reports that the write succeeded.
            if (Boolean.TRUE.equals(o)) {
                returnIntent.putExtra("ImagePath", file.getPath());
                CropRectangleImageActivity.this.setResult(Activity.RESULT_OK, returnIntent);
            } else {
                CropRectangleImageActivity.this.setResult(Activity.RESULT_CANCELED, returnIntent);
            }
            CropRectangleImageActivity.this.finish();
            // finish only schedules the activity's teardown, so the dialog can still be dismissed
            // after it.
            CropRectangleImageActivity.this.progressBarDismiss();
            super.onPostExecute(o);

        }

    }

    /**
     * Scales the longer side to the given bound and keeps the aspect ratio; for example, 4000x3000
     * with width 1000 gives maxWidth 1000 and maxHeight 3000*1000/4000 = 750.
     */
    private static Bitmap compressBitmap(Bitmap bitmap, int width,
                                         int height) {
        int maxHeight = 0;
        int maxWidth = 0;
        try {
            if (bitmap.getWidth() > bitmap.getHeight()) {
                maxWidth = width;
                maxHeight = (bitmap.getHeight() * width)
                        / bitmap.getWidth();
            } else {
                maxHeight = height;
                maxWidth = (bitmap.getWidth() * height)
                        / bitmap.getHeight();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, true);
    }

    /**
     * Rotates only when orientation equals one of the three ExifInterface rotation constants; any
     * other value returns the input bitmap unchanged.
     */
    private Bitmap rotateImageIfRequired(Bitmap bitmap) {


        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix = new Matrix();
                matrix.postRotate(180);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix = new Matrix();
                matrix.postRotate(270);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                break;
        }
        return bitmap;

    }

    /**
     * Each call builds a new bitmap turned 90 degrees from the current one; a failure is printed
     * and leaves the view as it was.
     */
    private void rotateImage(String imagePath, Context ctx) {

        try {
            Matrix matrix = new Matrix();

            matrix.postRotate(90);

            userProfileBitmap = Bitmap.createBitmap(userProfileBitmap, 0, 0, userProfileBitmap.getWidth(), userProfileBitmap.getHeight(), matrix, true);
            cropImageView.setImageBitmap(userProfileBitmap);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * createBitmap here takes the top-left width x height region of bm and applies the matrix; for
     * example, 400x200 with requestedSize 100 gives ratio 2 and a 100x50 region, which must fit
     * inside bm or createBitmap throws.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int requestedSize,Matrix matrix) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float bitmapRatio = (float)width / (float) height;
        if (bitmapRatio > 1) {
            width = Math.min(requestedSize, width);
            height = (int) (width / bitmapRatio);
        } else {
            height = Math.min(requestedSize, height);
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    /**
     * The first decode reads only the bounds; the target height follows from the aspect ratio, so
     * 4000x3000 with requestedSize 1000 gives reqHeight 1000/1.333 = 750 before the real decode.
     */
    public Bitmap decodeSampledBitmap(String pathName, int requestedSize) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        float bmWidth = (float) options.outWidth;
        float bmHeight = (float) options.outHeight;
        float ratio = bmWidth/bmHeight;

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, requestedSize, (int) (requestedSize/ratio));

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * Doubles the factor while half the image still exceeds both targets; for example, 4000x3000
     * against 1000x750 gives halves 2000x1500, then 2 passes, and 2000/2 = 1000 is not above 1000,
     * so the result is 2.
     */
    private int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }


    /**
     * Button labels change only when both translations are non-empty; otherwise the layout's own
     * text stays.
     */
    private void doTranslation() {
        String cancel = AppDatabase.getInstance(this).getTranslationValue(getString(R.string.general_cancel));
        String done = AppDatabase.getInstance(this).getTranslationValue(getString(R.string.general_done));

        if (!cancel.isEmpty() && !done.isEmpty()) {
            ((TextView) findViewById(R.id.activity_crop_image_cancel_btn)).setText(cancel);
            ((TextView) findViewById(R.id.ok_btn)).setText(done);

        }
    }
}
