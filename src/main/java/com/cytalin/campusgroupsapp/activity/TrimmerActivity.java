/*
 * Lets the user trim a picked video, compresses the trimmed clip, and returns the final video path
 * and a thumbnail image path to the caller. onCreate gives the source path to a K4LVideoTrimmer
 * and registers this activity as its listener. onTrimStarted shows a blocking dialog, and
 * getResult stores the trimmed path and starts VideoCompressor. On success, sendFilePathsAndFinish
 * grabs a frame, sets RESULT_OK with both extras and closes. Cancel returns RESULT_CANCELED, and
 * errors are shown as a toast.
 */
package com.cytalin.campusgroupsapp.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.video_compression_library.MediaController;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class TrimmerActivity extends AppCompatActivity implements OnTrimVideoListener, OnK4LVideoListener {

    private K4LVideoTrimmer mVideoTrimmer;
    private ProgressDialog mProgressDialog;
    private String trimmedVideoPath;
    private String videoPlaceholderPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer);

        // setStatusBarColor only takes effect when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and
        // FLAG_TRANSLUCENT_STATUS is cleared, which needs API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.setStatusBarColor(getResources().getColor(android.R.color.black));
        }

        // Starts as "" so that, without an intent, no video URI is set.
        String path = "";
        Intent extraIntent = getIntent();
        if (extraIntent != null) {
            path = extraIntent.getStringExtra("EXTRA_ORIGINAL_VIDEO_PATH");
        }

        mVideoTrimmer = ((K4LVideoTrimmer) findViewById(R.id.timeLine));

        if (mVideoTrimmer != null) {
            // Clips are capped at 180 by the trimmer. The trailing slash is added to the directory
            // because the destination is given as a prefix.
            mVideoTrimmer.setMaxDuration(180);
            mVideoTrimmer.setOnTrimVideoListener(this);
            mVideoTrimmer.setOnK4LVideoListener(this);
            mVideoTrimmer.setDestinationPath(AppSharedPreferences.getInstance(this).getVideoDirectory() + "/");
            if (!path.isEmpty()) {
                mVideoTrimmer.setVideoURI(Uri.parse(path));
            }
            mVideoTrimmer.setVideoInformationVisibility(true);
        }
    }

    @Override
    public void onTrimStarted() {
        // Keeps the screen on through trimming and compression. The flag is cleared only in
        // sendFilePathsAndFinish.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mProgressDialog = new ProgressDialog(this, R.style.DialogTheme);
        mProgressDialog.setMessage("Compressing your video. Please wait...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    public void getResult(final Uri uri) {

        // Both the dialog and AsyncTask.execute are done on the main thread. An existing dialog is
        // shown again if hidden; otherwise a new one is built.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) {
                    if (!mProgressDialog.isShowing()) {
                        mProgressDialog.show();
                    }
                } else {
                    mProgressDialog = new ProgressDialog(TrimmerActivity.this, R.style.ProgressBarTheme);
                    mProgressDialog.setMessage("Compressing your video. Please wait...");
                    mProgressDialog.setIndeterminate(true);
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.show();
                }
                // Compression starts only when the URI has a non-empty path; otherwise the dialog
                // just stays up.
                if (uri.getPath() != null && !uri.getPath().isEmpty()) {
                    trimmedVideoPath = uri.getPath();
                    new VideoCompressor().execute();
                }

            }
        });
    }

    @Override
    public void cancelAction() {
        // Releases the trimmer before finishing, so the caller gets RESULT_CANCELED with no
        // extras.
        if(mProgressDialog!=null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
        mVideoTrimmer.destroy();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onError(final String message) {

        // The dialog is dismissed on the calling thread; only the toast is posted to the UI
        // thread.
        if(mProgressDialog!=null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Toast.makeText(TrimmerActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onVideoPrepared() {
    }

    public void sendFilePathsAndFinish(String uri) {

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //Fetch Placeholder image
        fetchPlaceholderImage(uri);
        Intent returnIntent = new Intent();
        // The placeholder path is whatever fetchPlaceholderImage left in the field.
        returnIntent.putExtra("EXTRA_PLACEHOLDER_PATH", videoPlaceholderPath);
        returnIntent.putExtra("EXTRA_FINAL_VIDEO_PATH", uri);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    private void fetchPlaceholderImage(String finalPath) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        FileOutputStream fOut = null;
        try {
            mediaMetadataRetriever.setDataSource(this, Uri.parse(finalPath));
            // Get a frame at 100 microseconds
            Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(100);
            // The US locale keeps the timestamp digits ASCII, so names follow
            // placeholder_yyyy_MM_dd_HHmmss.png under the image directory.
            videoPlaceholderPath = AppSharedPreferences.getInstance(this).getImageDirectory() + "/placeholder_" + new SimpleDateFormat("yyyy_MM_dd_HHmmss", Locale.US).format(new Date()) + ".png";
            fOut = new FileOutputStream(videoPlaceholderPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (Exception ignored) {
                }
            }
            try {
                mediaMetadataRetriever.release();
            } catch (Exception ignored) {
            }
        }

    }

    private class VideoCompressor extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Runs off the main thread and returns whether convertVideo succeeded for the trimmed
            // file.
            return MediaController.getInstance().convertVideo(trimmedVideoPath);
        }

        @Override
        protected void onPostExecute(Boolean compressed) {
            super.onPostExecute(compressed);
            // The intermediate trimmed file is deleted whatever the outcome. On success, the
            // result is read from MediaController.cachedFile.
            AppUtility.deleteFile(trimmedVideoPath);
            if(mProgressDialog!=null && mProgressDialog.isShowing()){
                mProgressDialog.dismiss();
            }
            if(compressed){
                sendFilePathsAndFinish(MediaController.cachedFile.getPath());

            }else {
                Toast.makeText(TrimmerActivity.this,"An error occurred while compression",Toast.LENGTH_SHORT).show();
            }

        }
    }
}
