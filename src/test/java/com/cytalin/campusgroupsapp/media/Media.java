package com.cytalin.campusgroupsapp.media;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.cytalin.campusgroupsapp.QueryProvider;
import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.video_compression_library.MediaController;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the media tests need of the device: photos and videos in its media store (the gallery
 * the pickers read), the camera, the system handing an activity's result back to the one that
 * opened it, a finger on a crop frame, and time for images to arrive; views found by id or
 * type, items of grids and dialogs tapped.
 */
final class Media {
    private static final List<File> images = new ArrayList<>();
    private static final List<File> videos = new ArrayList<>();
    private static final List<Activity> created = new ArrayList<>();

    private Media() {
    }

    /**
     * An empty media store; the activities created from now on are kept in order.
     */
    static void start() {
        images.clear();
        videos.clear();
        created.clear();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Created());
    }

    /**
     * A photo of width x height in the camera folder and the media store.
     */
    static void photo(String name, int width, int height) throws IOException {
        File file = file(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        images.add(0, file);
    }

    /**
     * A (tiny) video in the camera folder and the media store; its content Uri.
     */
    static Uri video(String name) throws IOException {
        File file = file(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        videos.add(file);
        Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videos.size());
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new FileInputStream(file));
        return uri;
    }

    private static File file(String name) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        folder.mkdirs();
        return new File(folder, name);
    }

    /**
     * The system handing the result of the finished activity back to the one that opened it
     * (the last one opened before it that is still open); returns the activity that one then
     * starts, or that one.
     */
    static Activity back(Activity finished) {
        assertTrue(finished.isFinishing());
        Activity opener = null;
        for (Activity a : created.subList(0, created.indexOf(finished))) {
            opener = a.isFinishing() ? opener : a;
        }
        Intent result = shadowOf(finished).getResultIntent();
        Parcel parcel = Parcel.obtain();
        if (result != null) {
            // The result crosses in a parcel, as on a device, so the opener gets its own copy.
            result.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            result = Intent.CREATOR.createFromParcel(parcel);
        }
        parcel.recycle();
        shadowOf(opener).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), result);
        TestApp.settle();
        return TestApp.follow(opener);
    }

    /**
     * What another app (a gallery, the camera) answers to the request opener made last for a
     * result; returns the activity opener then starts, or opener.
     */
    /**
     * The trimmer's Save: the clip is compressed at once (AsyncTask work runs as it starts), and
     * a phone's codecs would give the compressed clip the first frame that becomes the post's
     * placeholder; Robolectric has none, so the test gives one before the result is taken in.
     */
    static void saveVideo(Activity trimmer) {
        TestApp.find(trimmer.getWindow().getDecorView(), "Save").performClick();
        ShadowMediaMetadataRetriever.addFrame(trimmer, Uri.parse(MediaController.cachedFile.getPath()), 100,
                Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        TestApp.settle();
    }

    static Activity answer(Activity opener, Intent result) {
        shadowOf(opener).receiveResult(shadowOf(opener).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        TestApp.settle();
        return TestApp.follow(opener);
    }

    /**
     * The camera taking a width x height photo for the request opener made last: written to the
     * file of the request's output Uri (a file of the app's image directory).
     */
    static Activity camera(Activity opener, int width, int height) throws IOException {
        Uri output = shadowOf(opener).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(AppSharedPreferences.getInstance(opener).getImageDirectory(), output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return answer(opener, null);
    }

    /**
     * The shown view of that id.
     */
    static View view(Activity activity, int id) {
        View view = shown(activity.getWindow().getDecorView(), id);
        assertTrue("no view " + activity.getResources().getResourceEntryName(id), view != null);
        return view;
    }

    private static View shown(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The shown view of that type.
     */
    static <T extends View> T view(Activity activity, Class<T> type) {
        List<View> views = new ArrayList<>();
        views.add(activity.getWindow().getDecorView());
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (type.isInstance(view) && view.isShown()) {
                return type.cast(view);
            }
            for (int k = 0; view instanceof ViewGroup && k < ((ViewGroup) view).getChildCount(); k++) {
                views.add(((ViewGroup) view).getChildAt(k));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on screen");
    }

    /**
     * Drags the bottom right corner of a crop frame over the whole image to part of the image's
     * width and height, as a finger does.
     */
    static void crop(ImageView view, float part) {
        Drawable image = view.getDrawable();
        float[] at = {image.getIntrinsicWidth(), image.getIntrinsicHeight(),
                image.getIntrinsicWidth() * part, image.getIntrinsicHeight() * part};
        view.getImageMatrix().mapPoints(at);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            MotionEvent event = MotionEvent.obtain(0, 0, actions[i], at[i == 0 ? 0 : 2] + view.getPaddingLeft(),
                    at[i == 0 ? 1 : 3] + view.getPaddingTop(), 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * Waits (up to 5 s) until done, letting the app take in what arrives meanwhile (images).
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            TestApp.settle();
        }
    }

    /**
     * The view of that id once it shows (waiting for the image that makes it show).
     */
    static View shows(Activity activity, int id) throws InterruptedException {
        await(() -> shown(activity.getWindow().getDecorView(), id) != null);
        return view(activity, id);
    }

    /**
     * The next activity (of another app) the app starts, once it has loaded what it sends.
     */
    static Intent started() throws InterruptedException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        await(() -> app.peekNextStartedActivity() != null);
        return app.getNextStartedActivity();
    }

    /**
     * Picks item of the list dialog on screen.
     */
    static void choose(String item) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView()
                : ((android.app.AlertDialog) dialog).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                TestApp.settle();
                return;
            }
        }
        throw new AssertionError("no " + item + " in the dialog");
    }

    /**
     * Presses the button (DialogInterface.BUTTON_POSITIVE...) of the dialog on screen.
     */
    static void press(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(button)
                : ((android.app.AlertDialog) dialog).getButton(button)).performClick();
        TestApp.settle();
    }

    /**
     * Taps the shown view of that id, then follows what it starts.
     */
    static Activity tap(Activity activity, int id) {
        view(activity, id).performClick();
        TestApp.settle();
        return TestApp.follow(activity);
    }

    /**
     * Types text at the end of the field of that id.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) view(activity, id)).getText().append(text);
        TestApp.settle();
    }

    /**
     * Taps the item at position of the grid (or list) of that id (the item itself when it takes
     * taps), then follows what it starts.
     */
    static Activity item(Activity activity, int id, int position) {
        AdapterView<?> grid = (AdapterView<?>) view(activity, id);
        View item = grid.getChildAt(position - grid.getFirstVisiblePosition());
        if (!item.performClick()) {
            grid.performItemClick(item, position, position);
        }
        TestApp.settle();
        return TestApp.follow(activity);
    }

    private static class Created implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
            created.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * The device's media store: the images and videos of the test (path, folder); the bytes of
     * a video are read through its content Uri.
     */
    public static class MediaStoreProvider extends QueryProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            boolean video = uri.getPath().contains("/video/");
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File file : video ? videos : images) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = projection[i].equals(MediaStore.MediaColumns.DATA) ? file.getPath()
                            : projection[i].equals(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME) ? file.getParentFile().getName() : null;
                }
                cursor.addRow(row);
            }
            return cursor;
        }
    }
}
