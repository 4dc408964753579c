/*
 * Shows a post's photos as swipeable pages in a ViewPager, one zoomable image per page, loaded
 * through the shared Universal Image Loader instance with a white overflow button on top. The
 * button opens one options dialog for the post held in the feeds field. It can share the post,
 * toggle its bookmark, or delete or report it. Sharing loads every photo into the imageBitmap
 * array, writes each bitmap to a JPEG file and sends FileProvider URIs. Saving the post also
 * queues a DownloadManager download of its first photo. The feeds and lcPosition fields are fixed
 * at construction and used by every page, so all pages act on the same post. shareMultipleImage
 * reads imageBitmap, so sharePost calls it only once its load counter reaches the photo count.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.controller.EventsController;
import com.cytalin.campusgroupsapp.controller.FeedsController;
import com.cytalin.campusgroupsapp.customview.ZoomableTouchImageView;
import com.cytalin.campusgroupsapp.interfaces.DeleteFeeds;
import com.cytalin.campusgroupsapp.model.FeedPhotos;
import com.cytalin.campusgroupsapp.model.Feeds;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoViewerAdapter extends PagerAdapter {

    private AppCompatActivity mActivity;
    private ArrayList<String> mImageUrl;
    private LayoutInflater inflater;
    private DeleteFeeds mDeleteFeedsCallback;
    private ImageLoader imageLoader;
    private Feeds feeds;
    /**
     * Feed position given by the caller; it is passed to the bookmark request as feedPosition.
     */
    int lcPosition;
    private DisplayImageOptions options;
    private Bitmap bitmap;
    private ProgressDialog mProgressDialog;
    /**
     * One slot per photo of the post being shared, indexed like the photos list. The sharePost
     * load callbacks fill it and shareMultipleImage reads it.
     */
    Bitmap[] imageBitmap;

    public PhotoViewerAdapter(AppCompatActivity activity, ArrayList<String> imageUrl, Feeds feeds, int postion) {
        this.mActivity = activity;
        this.mImageUrl = imageUrl;
        inflater = mActivity.getLayoutInflater();
        this.feeds = feeds;
        lcPosition = postion;
        mDeleteFeedsCallback = LandingPageActivity.getInstance();

        imageLoader = ImageLoader.getInstance();
        // Failed loads show the grey placeholder, and each loaded bitmap is cached in memory.
        // resetViewBeforeLoading clears the image view before a new load starts.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.greybg)
                .cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer())
                .resetViewBeforeLoading(true)
                .build();
    }

    @Override
    public int getCount() {
        return mImageUrl.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as its key, so the identity check is
        // enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        // Inflated without a parent because the view is added to the pager by hand further down.
        View itemView = inflater.inflate(R.layout.item_photo_gallery, null);

        final ZoomableTouchImageView imageView = (ZoomableTouchImageView) itemView.findViewById(R.id.item_photo_gallery_iv_photo);
        final ImageView ivDownload = (ImageView) itemView.findViewById(R.id.downloadiv);
        final ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.item_photo_gallery_pb_progress);

        int padding = mActivity.getResources().getDimensionPixelSize(R.dimen.gallery_padding);
        // Users can zoom in up to five times the fitted size.
        imageView.setMaxZoom(5);
        imageView.setPadding(padding, padding, padding, padding);

        PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
        Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.ic_menu_moreoverflow_normal_holo_light);
        int color = Color.parseColor("#ffffff");
        // SRC_ATOP tints every opaque pixel of the overflow icon white and keeps its shape and
        // transparency.
        drawable.setColorFilter(color, mode);
        ivDownload.setImageDrawable(drawable);
        ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete flag is true only when the stored student id equals the feed's
                // writerId, ignoring case. This uses the feeds and lcPosition fields, not the page
                // position, so every page opens the menu for the same post.
                moreOptionsDialog(mActivity, feeds.id, feeds.feedType, lcPosition, feeds.bookmarked, AppSharedPreferences.getInstance(mActivity).getStudentId().equalsIgnoreCase(feeds.writerId), feeds);
            }
        });

        // The stored entry is turned into a full URL first. Every outcome hides the spinner and
        // resets zoom to 1, but the overflow button is made visible only on success.
        imageLoader.displayImage(UrlProvider.getInstance().buildResourceUrl(mActivity,mImageUrl.get(position)), imageView, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
                ivDownload.setVisibility(View.VISIBLE);
                imageView.setZoom(1);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progressBar.setVisibility(View.GONE);
                imageView.setZoom(1);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                progressBar.setVisibility(View.GONE);
                imageView.setZoom(1);
            }
        });

        ((ViewPager) container).addView(itemView);

        // The returned view becomes the page key checked by isViewFromObject.
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    /**
     * Builds a four-item menu and dispatches on the tapped index. Share goes to sharePost and Save
     * toggles the bookmark. Index 2 deletes after a confirmation when isDeleteFeed is true, and
     * otherwise opens the report dialog.
     */
    public void moreOptionsDialog(final AppCompatActivity context, final String feedId, final String feedType, final int position, final int bookmarked,
                                  final boolean isDeleteFeed, final Feeds feeds) {

        // The order must stay Share, Save, Delete or Report, Cancel, because the click handler
        // picks the action by index 0 to 3.
        final String[] options;

        if (isDeleteFeed) {
            options = new String[]{
                    "Share...",
                    "Save Post",
                    "Delete",
                    "Cancel"
            };

        } else {
            options = new String[]{
                    "Share...",
                    "Save Post",
                    "Report Post",
                    "Cancel"
            };

        }

        // A bookmarked value of 0 means not saved; any other value offers Unsave.
        if (bookmarked == 0) {
            options[1] = "Save Post";
        } else {
            options[1] = "Unsave Post";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
        builder.setTitle("Choose an option")
                .setItems(options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if (which == 0) {
                            // Posts whose subtype is "video", ignoring case, only get a toast. Any
                            // other post is shared with its text and photo list.
                            if (!feeds.subtype.equalsIgnoreCase("video")) {
                                sharePost(feeds.content, feeds.photos);
                            } else {
                                Toast.makeText(context, "Cannot share a video", Toast.LENGTH_SHORT).show();
                            }
                        } else if (which == 1) {
                            EventsController eventsController = new EventsController(mActivity,"bookMarkPost");

                            // Passes true to add the bookmark and false to remove it.
                            if (bookmarked == 0) {
                                eventsController.retrieveBookmarkEvents("post", feedId, true);
                            } else {
                                eventsController.retrieveBookmarkEvents("post", feedId, false);
                            }

                            eventsController.feedPosition=position;

                            // Only the first photo is downloaded, and only when saving a post
                            // that has photos.
                            if (bookmarked != 0 || feeds.photos == null || feeds.photos.isEmpty()) {
                                return;
                            }
                            // Joins the stored base URL with the first photo's photo_url. This
                            // differs from buildResourceUrl, which the page images use.
                            String url = AppSharedPreferences.getInstance(mActivity).getBaseUrl()+ feeds.photos.get(0).photo_url;
                            File dir = new File(Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/CampusGroups/");
                            // mkdir creates only the last directory level, so it relies on the
                            // public Pictures directory already existing.
                            if (!dir.exists()) {
                                dir.mkdir();
                            }
                            DownloadManager mgr = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
                            Uri downloadUri = Uri.parse(url.trim());
                            DownloadManager.Request request = new DownloadManager.Request(downloadUri);

                            // The download runs over Wi-Fi or mobile data but not while roaming.
                            // It shows a notification and goes to a fixed file name in the public
                            // Pictures subfolder.
                            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                                    .setAllowedOverRoaming(false).setTitle("filename.jpg")
                                    .setMimeType("image/jpeg")
                                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, File.separator + "CampusGroups" + File.separator + "filename.jpg");
                            mgr.enqueue(request);


                        } else if (which == 2) {
                            // Index 2 reads the same flag that chose between the Delete and Report
                            // labels, so the action matches what was shown.
                            if (isDeleteFeed) {
                                showDeleteFeedDialog(mActivity, feedId);

                            } else {
                                onSubmitReport(feedId, feedType);
                            }
                        } else { // Cancel
                            dialog.cancel();
                        }

                    }
                })
                .create()
                .show();

    }

    /**
     * With photos, each one is loaded asynchronously and counted as it succeeds or fails, and the
     * multi-image share starts when the count equals the list size. Without photos, a non-empty
     * message is shared as plain text. Empty text with no photos does nothing.
     */
    public void sharePost(String postMessage, List<FeedPhotos> photos) {

        final ImageLoader imageLoader = ImageLoader.getInstance();
        AppUtility.createImageDirectory(mActivity);

        //check if post contains multiple photos
        if ((photos != null) && !photos.isEmpty()) {

            // Sized to the photo count so slot i matches photos.get(i) in shareMultipleImage.
            imageBitmap = new Bitmap[photos.size()];
            // A one-element array serves as a counter the anonymous listeners can change, since
            // captured locals must be effectively final.
            final int[] finished = {0};

            for (int i = 0; i < photos.size(); i++) {

                final int position = i;

                imageLoader.loadImage(String.valueOf(Uri.parse(UrlProvider.getInstance().buildResourceUrl(mActivity,photos.get(i).photo_url))),
                        new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                // Only the first photo's start opens the progress dialog, so one
                                // dialog covers the whole batch. It cannot be cancelled, so the
                                // user waits for the share.
                                if (position == 0) {
                                    mProgressDialog = new ProgressDialog(mActivity, R.style.DialogTheme);
                                    mProgressDialog.setMessage("Loading...");
                                    mProgressDialog.setCancelable(false);
                                    mProgressDialog.show();
                                }
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                mProgressDialog.dismiss();
                                Toast.makeText(mActivity, "Failed to load image", Toast.LENGTH_SHORT).show();
                                // A failure still counts toward the total. Example: with three
                                // photos where the second fails, the counter goes 1, 2, 3 and the
                                // share starts on the third callback.
                                finished[0]++;
                                if (finished[0] == photos.size()) {
                                    shareMultipleImage(photos, postMessage);
                                }
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                imageBitmap[position] = loadedImage;
                                // Callbacks can finish in any order; whichever brings the count to
                                // photos.size() starts the share.
                                finished[0]++;

                                // The share starts once every photo has finished, whether it
                                // loaded or failed.
                                if (finished[0] == photos.size()) {
                                    mProgressDialog.dismiss();
                                    shareMultipleImage(photos, postMessage);
                                }

                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                // A cancellation only closes the dialog and is not added to
                                // finished.
                                mProgressDialog.dismiss();
                            }
                        });
            }

        } else {
            //check if post contains text based message
            if (!postMessage.isEmpty()) {
                // For a text-only post, ACTION_SEND with EXTRA_TEXT lets the user pick any app
                // that accepts plain text.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, postMessage);
                intent.setType("text/plain");
                mActivity.startActivity(intent);
            }
        }
    }

    /**
     * Shows a custom dialog with a comment box. Report closes it and sends the feed id, the type
     * and the trimmed comment through a FeedsController tagged "reportFeeds". Cancel only closes
     * it.
     */
    private void onSubmitReport(final String feedId, final String feedType) {

        final AlertDialog dialogBuilder = new AlertDialog.Builder(mActivity, R.style.DialogTheme).create();
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_dialog, null);
        final EditText editText = (EditText) dialogView.findViewById(R.id.edt_comment);
        final TextView reportButton = (TextView) dialogView.findViewById(R.id.buttonReport);
        final TextView cancelButton = (TextView) dialogView.findViewById(R.id.buttonCancel);

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogBuilder.dismiss();
                FeedsController feedsController = new FeedsController(mActivity,"reportFeeds");
                // The comment is trimmed and may be empty; it is sent as typed.
                feedsController.reportFeeds(mActivity,feedId,feedType,editText.getText().toString().trim());

            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        });

        dialogBuilder.setView(dialogView);
        dialogBuilder.show();
    }

    /**
     * Writes each bitmap as a quality-100 JPEG into the stored image directory. The file name is
     * "share_" plus the last path segment of the photo URL, so "a/b/pic.jpg" becomes
     * "share_pic.jpg". A photo is added to the share only if compress succeeds; an exception is
     * printed and that photo is skipped.
     */
    private void shareMultipleImage(List<FeedPhotos> photos, String postMessage) {
        ArrayList<Uri> imageUris = new ArrayList<>();

        for (int i = 0; i < imageBitmap.length; i++) {
            String[] strs = photos.get(i).photo_url.split("/");
            String imageName = strs[strs.length - 1];
            String imagePath = AppSharedPreferences.getInstance(mActivity).getImageDirectory()
                    + "/share_" + imageName;
            File f = new File(imagePath);
            try (FileOutputStream fo = new FileOutputStream(imagePath)) {
                if (imageBitmap[i].compress(Bitmap.CompressFormat.JPEG, 100, fo)) {
                    // The authority is the package name plus ".fileprovider". FileProvider throws
                    // if no provider with that authority covers the path, and the catch below
                    // skips such a file.
                    imageUris.add(FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", f));
                }
                fo.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // Grants the receiving app read access to the content URIs, which it could not open
        // otherwise.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        shareIntent.putExtra(Intent.EXTRA_TEXT, postMessage);
        // The wildcard image type lets apps that take any image format receive the files.
        shareIntent.setType("image/*");
        mActivity.startActivity(shareIntent);

    }

    /**
     * Asks "Are you sure?". Yes deletes the feed through a FeedsController tagged "refreshFeeds",
     * and No closes the dialog.
     */
    public void showDeleteFeedDialog(final AppCompatActivity context, final String feedId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogTheme);

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        new FeedsController(context,"refreshFeeds").deleteFeeds(feedId);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:

                        dialog.dismiss();
                        break;
                }
            }
        };

        builder.setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }
}
