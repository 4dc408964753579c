/*
 * Shows a feed's photos as swipeable, zoomable pages, each with a close icon and an options icon.
 * instantiateItem inflates a page, starts an asynchronous image load and wires both icons; the
 * options icon opens moreOptionsDialog, which leads to sharing, a DownloadManager save, a delete
 * confirmation or a report form, depending on whether the current student wrote the feed. Sharing
 * loads every photo of the feed into the shared imageBitmap array. After the last load callback,
 * shareMultipleImage writes those bitmaps to JPEG files and sends one multi-item intent. The
 * activity passed in serves as context and dialog host, and it is the screen the close icon
 * finishes.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.controller.EventsController;
import com.cytalin.campusgroupsapp.controller.FeedsController;
import com.cytalin.campusgroupsapp.customview.ZoomableTouchImageView;
import com.cytalin.campusgroupsapp.model.FeedPhotos;
import com.cytalin.campusgroupsapp.model.Feeds;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    /**
     * The hosting activity; it supplies resources, system services and dialogs, and it is finished
     * when the close icon is tapped.
     */
    private AppCompatActivity mContext;
    private LayoutInflater mLayoutInflater;
    private List<FeedPhotos> photos;
    private Feeds mFeeds;
    private int feedPosition,pagerPosition;
    private Bitmap bitmap;
    /**
     * One slot per feed photo, filled by sharePost's load callbacks at the photo's index and read
     * by shareMultipleImage; a slot stays null if its load does not complete.
     */
    Bitmap[] imageBitmap;
    /**
     * Created when the first photo's load starts in sharePost and dismissed by the later load
     * callbacks.
     */
    private ProgressDialog mProgressDialog;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * The photos list is held by reference and drives the page count; feedPosition is passed on to
     * the options dialog as the feed's position.
     */
    public PhotoPagerAdapter(AppCompatActivity context, List<FeedPhotos> photos, Feeds feed, int feedPosition) {
        this.mContext = context;
        this.photos = photos;
        this.mFeeds = feed;
        this.feedPosition = feedPosition;
        this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        // A failed load shows the grey placeholder, and decoded bitmaps are kept in the memory
        // cache; resetViewBeforeLoading clears the view first, so a page never shows an earlier
        // image while its own one loads.
        options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.greybg).cacheInMemory(true).displayer(new SimpleBitmapDisplayer()).resetViewBeforeLoading(true).build();
    }



    @Override
    public int getCount() {
        // One page per photo; an empty list gives no pages.
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page object is the root view returned by instantiateItem, so this cast assumes the
        // root of photos_pager_item is a RelativeLayout.
        return view == ((RelativeLayout) o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Inflated without attaching because the view is added to the container explicitly below.
        final View itemView = mLayoutInflater.inflate(R.layout.photos_pager_item, container, false);

        final ZoomableTouchImageView photoIv = (ZoomableTouchImageView) itemView.findViewById(R.id.item_photo_gallery_iv_photo);
        final ProgressBar progress = (ProgressBar) itemView.findViewById(R.id.item_photo_gallery_pb_progress);
        final ImageView ivDownload = (ImageView)itemView.findViewById(R.id.downloadiv);
        ImageView cancel = (ImageView)itemView.findViewById(R.id.canceliv);

        pagerPosition = position;
                // The load runs asynchronously, with a URL that UrlProvider builds from the
                // photo's relative photo_url; every terminal callback hides the spinner and resets
                // the zoom to 1.
                imageLoader.displayImage(UrlProvider.getInstance().buildResourceUrl(mContext, photos.get(position).photo_url), photoIv, options, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        progress.setVisibility(View.GONE);
                        photoIv.setZoom(1f);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        progress.setVisibility(View.GONE);
                        // The options icon is made visible only here, on a successful load, so its
                        // menu is reached only for a photo that actually loaded.
                        ivDownload.setVisibility(View.VISIBLE);
                        photoIv.setZoom(1f);

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        progress.setVisibility(View.GONE);
                        photoIv.setZoom(1f);
                    }
                });

        container.addView(itemView);

        // Padding around the photo
        int mLeftDelta = mContext.getResources().getDimensionPixelSize(R.dimen.gallery_padding);
        int mTopDelta = mContext.getResources().getDimensionPixelSize(R.dimen.gallery_padding);
        int mHeightDelta = mContext.getResources().getDimensionPixelSize(R.dimen.gallery_padding);
        int mWidthDelta = mContext.getResources().getDimensionPixelSize(R.dimen.gallery_padding);

        // Allows zooming up to five times the fitted size; the padding gives an equal
        // gallery_padding inset on all four sides.
        photoIv.setMaxZoom(5);
        photoIv.setPadding(mLeftDelta, mTopDelta, mWidthDelta, mHeightDelta);

        /**Set image for the download & cancel icon*/
        PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
        Drawable downloadDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_menu_moreoverflow_normal_holo_light);
        downloadDrawable.setColorFilter(Color.parseColor("#0584C7"), mMode);
        ivDownload.setImageDrawable(downloadDrawable);
        Drawable cancelDrawable = ContextCompat.getDrawable(mContext, R.drawable.cross_icon);
        cancelDrawable.setColorFilter(Color.parseColor("#ffffff"), mMode);
        cancel.setImageDrawable(cancelDrawable);


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole hosting activity, not just this page.
                mContext.finish();
            }
        });


        /** Calling Dialog for download/share*/
        ivDownload.setOnClickListener(new View.OnClickListener() {
            // Uses the position captured for this page, not the pagerPosition field, so the menu
            // acts on the photo whose icon was tapped.
            @Override
            public void onClick(View v) {
                // Passes true as isOwnPost only when the stored student id matches the feed's
                // writer id (ignoring case); that flag switches the third menu entry between
                // Delete and Report Post.
                moreOptionsDialog(mContext, mFeeds.id, mFeeds.feedType, feedPosition, mFeeds.bookmarked, (AppSharedPreferences.getInstance(mContext).getStudentId().equalsIgnoreCase(mFeeds.writerId)), mFeeds, position);

            }
        });

        // Returned as the page key that isViewFromObject compares and destroyItem removes.
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem added; ViewPager calls this for pages that
        // leave the range it keeps.
        container.removeView((RelativeLayout) object);
    }


    /**
     * Method for dialog for the download & share
     */
    public void moreOptionsDialog(final AppCompatActivity activity, final String feedId, final String feedType, final int position, final int bookmark, boolean isOwnPost, final Feeds feeds,final int pagerPosition) {

        // Index 2 is Delete for the writer and Report Post for anyone else; index 3 is always
        // Cancel, which falls into the final else branch.
        final String[] items = isOwnPost ? new String[]{"Share...","Save Image","Delete", "Cancel"} : new String[]{"Share...","Save Image", "Report Post", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.MyDialogTheme);
        builder.setTitle("Choose an option")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int selected) {

                        if (selected == 0) {

                            // Videos are refused; any other post shares its text with all of the
                            // feed's photos, not only the current page.
                            if (!feeds.subtype.equalsIgnoreCase("video"))
                                sharePost(feeds.content, feeds.photos);
                            else
                                Toast.makeText(activity,"Cannot share a video",Toast.LENGTH_SHORT).show();

                        }
                        else if (selected == 1) {

                            new EventsController(mContext,"bookMarkPost").feedPosition = position;
                            // Names the file after the current time in whole seconds; for example,
                            // 1234567 ms / 1000 = 1234 gives 1234.jpg, so saves made in different
                            // seconds get different names.
                            String name = System.currentTimeMillis() / 1000 +".jpg";
                            // Uses the stored base URL plus the photo_url of the page the menu was
                            // opened from, rather than UrlProvider as the page display does.
                            String url = AppSharedPreferences.getInstance(mContext).getBaseUrl() + feeds.photos.get(pagerPosition).photo_url;

                            // Makes sure Pictures/CampusGroups exists before DownloadManager
                            // writes into it; mkdir creates only the last directory of the path.
                            File mediaStorage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()+"/CampusGroups/");
                            if(!mediaStorage.exists()){
                                mediaStorage.mkdir();
                            }

                            DownloadManager dm = (DownloadManager)mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                            Uri uri = Uri.parse(url.trim());
                            DownloadManager.Request request = new DownloadManager.Request(uri);
                            // The download may run on Wi-Fi or mobile data but not while roaming,
                            // and its notification stays visible while it runs and after it
                            // completes.
                            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                                    .setAllowedOverRoaming(false).setTitle(name).setMimeType("image/jpeg").setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, File.separator+"CampusGroups"+ File.separator + name);

                            // Queues the download with the system service, which runs it in the
                            // background; the toast only confirms that it was queued.
                            dm.enqueue(request);

                            Toast.makeText(mContext,"Download Started",Toast.LENGTH_SHORT).show();
                        }
                        else if (selected == 2) {
                            // isOwnPost is the same flag that chose the label at index 2, so the
                            // action always matches the text shown.
                            if (isOwnPost)
                                showDeleteFeedDialog(mContext, feedId);
                            else onSubmitReport(feedId, feedType);
                        } else {
                            dialog.cancel();
                        }
                    }
                });

        builder.create().show();

    }

    /**
     * method to share photos
     */
    public void sharePost(final String text, final List<FeedPhotos> feedPhotos) {

        // Starts one asynchronous load per photo and shares once the count of finished callbacks
        // equals the photo count.
        final ImageLoader imageLoader = ImageLoader.getInstance();
        AppUtility.createImageDirectory(mContext);

        if (feedPhotos != null && !feedPhotos.isEmpty()) {

            // A new array sized to this feed's photos replaces any array left from an earlier
            // share.
            imageBitmap = new Bitmap[feedPhotos.size()];
            // A one-element array lets the anonymous listeners increment a shared counter; with
            // three photos, sharing starts on whichever callback takes it to 3.
            final int[] finished = {0};

            for (int j = 0; j < feedPhotos.size(); j++) {
                final int position = j;

                imageLoader.loadImage(String.valueOf(Uri.parse(UrlProvider.getInstance().buildResourceUrl(mContext, feedPhotos.get(j).photo_url))), new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String s, View view) {

                        // Only the start of the first photo's load opens the progress dialog, so a
                        // share of several photos shows a single dialog.
                        if (position == 0) {
                            mProgressDialog = new ProgressDialog(mContext, R.style.DialogTheme);
                            mProgressDialog.setMessage("Loading...");
                            mProgressDialog.setCancelable(false);
                            mProgressDialog.show();
                        }
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                        // Each failure dismisses the dialog and shows a toast, but it still counts
                        // toward the total so the batch can reach its end.
                        mProgressDialog.dismiss();
                        Toast.makeText(mContext, "Failed to load image", Toast.LENGTH_SHORT).show();
                        if (++finished[0] == feedPhotos.size()) {
                            shareMultipleImage(feedPhotos, text);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                        // Stores the bitmap at the photo's own index, so the share keeps the
                        // feed's order even when loads finish out of order.
                        imageBitmap[position] = bitmap;

                        // Sharing fires once every photo has finished, whether it loaded or
                        // failed; a failed photo is left out of the share.
                        if (++finished[0] == feedPhotos.size()) {
                            mProgressDialog.dismiss();
                            shareMultipleImage(feedPhotos, text);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                        // A cancelled load dismisses the dialog but does not count toward the
                        // total.
                        mProgressDialog.dismiss();
                    }
                });
            }
        } else {
            // Without photos, only a non-empty text is sent, as plain text; a post with neither
            // sends nothing.
            if (!text.isEmpty()) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, text);
                intent.setType("text/plain");
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * method to submit reports
     */
    private void onSubmitReport(final String feedId, final String feedType) {
        // A bare dialog whose whole content is the custom_dialog layout, with its own Report and
        // Cancel buttons.
        final AlertDialog dialogBuilder = new AlertDialog.Builder(mContext).create();
        LayoutInflater inflater = mContext.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_dialog, null);

        final EditText editText = (EditText) dialogView.findViewById(R.id.edt_comment);
        TextView buttonReport = (TextView) dialogView.findViewById(R.id.buttonReport);
        TextView buttonCancel = (TextView) dialogView.findViewById(R.id.buttonCancel);

        buttonReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismisses the dialog before calling reportFeeds; the comment text is trimmed and
                // may be empty.
                dialogBuilder.dismiss();
                FeedsController feedsController = new FeedsController(mContext, "reportFeeds");
                feedsController.reportFeeds(mContext, feedId, feedType, editText.getText().toString().trim());
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogBuilder.dismiss();
            }
        });

        dialogBuilder.setView(dialogView);
        dialogBuilder.show();
    }

    /**
     * Writes each loaded bitmap to the image directory and collects content URIs for one
     * multi-item share.
     */
    private void shareMultipleImage(List<FeedPhotos> feedPhotos, String text) {

        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < imageBitmap.length; i++) {

            // The file name is the last path segment of photo_url; for example, uploads/x/cat.png
            // gives share_cat.png, and a later share with the same name overwrites the file.
            String[] temp = feedPhotos.get(i).photo_url.split("/");
            String fileName = temp[temp.length - 1];

            String path = AppSharedPreferences.getInstance(mContext).getImageDirectory() + "/share_" + fileName;

            File file = new File(path);

            try (FileOutputStream fos = new FileOutputStream(path)) {
                // Every image is re-encoded as JPEG at quality 100 whatever its extension, and its
                // URI is added only when compress reports success; the authority must match a
                // FileProvider declared as the package name plus .fileprovider.
                if (imageBitmap[i].compress(Bitmap.CompressFormat.JPEG, 100, fos))
                    uris.add(FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file));

                fos.flush();

            } catch (Exception e) {
                e.printStackTrace();
                file.delete();
            }
        }

        Intent shareIntent = new Intent();

        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        // Lets the receiving app read the content URIs in EXTRA_STREAM; the feed text goes along
        // as EXTRA_TEXT.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.setType("image/*");

        mContext.startActivity(shareIntent);
    }


    /**
     * Asks for confirmation before deleting; only Yes sends the delete request.
     */
    public void showDeleteFeedDialog(final AppCompatActivity context, final String feedId) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogTheme);
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {

                    case DialogInterface.BUTTON_POSITIVE:

                        // A new controller tagged refreshFeeds is asked to delete the feed by its
                        // id.
                        FeedsController controller = new FeedsController(context, "refreshFeeds");
                        controller.deleteFeeds(feedId);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:

                        dialog.dismiss();
                        break;
                }
            }
        };

        builder.setMessage("Are you sure?").setPositiveButton("Yes",
                dialogClickListener).setNegativeButton("No", dialogClickListener).show();
    }

}
