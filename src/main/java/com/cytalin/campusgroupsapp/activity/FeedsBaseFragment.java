/*
 * Base fragment for feed screens, supplying shared post actions: an options dialog (share, save or
 * unsave, delete or report), text or photo sharing through ACTION_SEND intents, a delete
 * confirmation, hashtag navigation, and routing of picked media back into WritePostFragment. Photo
 * sharing is two-stage. sharePost loads every photo asynchronously into the imageBitmap field
 * while counting finished loads, then shareMultipleImage writes the bitmaps to JPEG files and
 * shares their FileProvider URIs. Server work is handed to FeedsController or EventsController,
 * each given the name of the method to call back.
 */
package com.cytalin.campusgroupsapp.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.elsatix.model.Image;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.controller.EventsController;
import com.cytalin.campusgroupsapp.controller.FeedsController;
import com.cytalin.campusgroupsapp.model.FeedDetail;
import com.cytalin.campusgroupsapp.model.FeedPhotos;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.Navigator;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class FeedsBaseFragment extends BaseFragment {
	/**
	 * One slot per photo of the post being shared, indexed like its photo list. Loader callbacks
	 * fill it and shareMultipleImage reads it; each new share replaces the array.
	 */
	Bitmap[] imageBitmap;
	/**
	 * Opened when the first photo starts loading and dismissed by a failure, a cancel or the final
	 * completion.
	 */
	private ProgressDialog mProgressDialog;
	
	
	/**
	 * position indexes feedDetail.feeds, bookmarked is 0 for an unsaved post, and isDeletable
	 * selects whether slot 2 is Delete or Report Post.
	 */
	public void moreOptionsDialog(final LandingPageActivity activity,final String feedId,final String feedType,final int position,final int bookmarked,final boolean isDeletable, final FeedDetail feedDetail ){

		final Context dialogActivity = activity;

		// The click handler relies on fixed indices: 0 share, 1 save toggle, 2 delete or report, 3
		// cancel.
		String[] items = null;
		if(isDeletable)
			items = new String[] {"Share...", "Save Post", "Delete", "Cancel"};
		else
			items = new String[] {"Share...", "Save Post", "Report Post", "Cancel"};

		// For example, bookmarked = 1 turns slot 1 into "Unsave Post"; any non-zero value counts
		// as saved.
		if(bookmarked==0)
			items[1] = "Save Post";
		else
			items[1] = "Unsave Post";

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Choose an option").setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {

				if(arg1==0)
				{
					//Share post
					if(!feedDetail.feeds.get(position).subtype.equalsIgnoreCase("video")){
						// Posts whose subtype is "video", in any letter case, are refused; all
						// others share their text and photos.
						sharePost(feedDetail.feeds.get(position).content, feedDetail.feeds.get(position).photos);
					}
					else
					{
						Toast.makeText(dialogActivity, "Cannot share a video", Toast.LENGTH_SHORT).show();
					}
				}
				else if(arg1 == 1)
				{
					//Save post
					EventsController ec=new EventsController(mActivity,"bookMarkPost");
					// true requests a save and false an unsave, matching the label shown in slot
					// 1.
					if(bookmarked==0){
						ec.retrieveBookmarkEvents("post",feedId, true);
					}
					else{
						ec.retrieveBookmarkEvents("post",feedId, false);
					}

					// Carries the post's index in the feed along with the bookmark request.
					ec.feedPosition = position;

					List<FeedPhotos> photos = feedDetail.feeds.get(position).photos;
					if(bookmarked != 0 || photos == null || photos.isEmpty()){
						// Unsaving, or a post without photos, only changes its bookmark; nothing is downloaded.
						return;
					}

					//Download image.
					String path = AppSharedPreferences.getInstance(mActivity).getBaseUrl() + photos.get(0).photo_url;

					// mkdir creates only the last folder level, so the public Pictures directory
					// must already exist.
					File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/CampusGroups/");

					if(!file.exists()) {

						file.mkdir();

					}
					DownloadManager downloadManager = null;
					downloadManager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);

					// trim strips surrounding whitespace before the URL is parsed.
					Uri downloadUri = Uri.parse(path.trim());

					DownloadManager.Request request = new DownloadManager.Request(downloadUri);

					// The download may use Wi-Fi or mobile data but not roaming, and lands in
					// Pictures/CampusGroups/filename.jpg with a notification on completion.
					request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
							.setAllowedOverRoaming(false).setTitle("filename.jpg").setMimeType("image/jpeg")
							.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
							.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, File.separator + "CampusGroups" + File.separator + "filename.jpg");
					downloadManager.enqueue(request);

				}
				else if(arg1 == 2)
				{
					//Delete or report post
					if(isDeletable){
						showDeleteFeedDialog(mActivity,feedId);
					}
					else{

						onSubmitReport(feedId,feedType);
					}
				}
				else{
					// Index 3 (Cancel) and any other index just close the dialog.
					arg0.cancel();
				}
			}
		});
		builder.create().show();
	}
	
	private void onSubmitReport(final String feedId,final String feedType){
		// The custom layout's two text views serve as Report and Cancel buttons.
		final AlertDialog dialogBuilder = new AlertDialog.Builder(mActivity).create();
		LayoutInflater inflater = mActivity.getLayoutInflater();
	    View dialogView = inflater.inflate(R.layout.custom_dialog, null);
	    final EditText comment=(EditText)dialogView.findViewById(R.id.edt_comment);
	    TextView buttonReport = (TextView) dialogView.findViewById(R.id.buttonReport);
	    TextView buttonCancel = (TextView) dialogView.findViewById(R.id.buttonCancel);
	    buttonReport.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The dialog closes before the report, with its trimmed comment text, goes to the
				// controller.
				dialogBuilder.dismiss();
				FeedsController controller = new FeedsController(mActivity, "reportFeeds");
				controller.reportFeeds(mActivity, feedId,feedType,comment.getText().toString().trim());
				
			}
		});
	    buttonCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialogBuilder.dismiss();
			}
		});
	    dialogBuilder.setView(dialogView);
	    dialogBuilder.show();
		
		
	}
	
	/**
	 * With photos, each one is loaded asynchronously and the share is sent later. Without photos,
	 * only non-empty text is shared, and with neither nothing happens.
	 */
	public void sharePost(final String content,final List<FeedPhotos> feedPhotosList){
		final ImageLoader imageLoader = ImageLoader.getInstance();
		AppUtility.createImageDirectory(mActivity);

		//Load images and store them in the bitmap array.
		if(feedPhotosList!=null && !feedPhotosList.isEmpty()){


			imageBitmap = new Bitmap[feedPhotosList.size()];
			// A one-element array lets the anonymous listeners share a counter they can increment.
			// With 3 photos, the callback that brings it to 3 triggers the share.
			final int[] finished = {0};
			for(int i=0;i<feedPhotosList.size();i++){

				final Uri uri = Uri.parse(UrlProvider.getInstance().buildResourceUrl(mActivity, feedPhotosList.get(i).photo_url));
				// A per-iteration copy of i, so that each listener stores its bitmap in its own
				// slot.
				final int position = i;

				imageLoader.loadImage(String.valueOf(uri), new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View v) {
						// Only the first photo opens the dialog, so a single dialog covers the
						// whole batch.
						if(position == 0){
							mProgressDialog = new ProgressDialog(mActivity, R.style.DialogTheme);
							mProgressDialog.setMessage("Loading...");
							mProgressDialog.setCancelable(false);
							mProgressDialog.show();
						}

					}

					@Override
					public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
						mProgressDialog.dismiss();
						Toast.makeText(mActivity, "Failed to load image", Toast.LENGTH_SHORT).show();
						// A failed photo still counts as finished, so the share goes ahead with
						// the photos that did load.
						if(++finished[0] == feedPhotosList.size()){
							shareMultipleImage(feedPhotosList,content);
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
						imageBitmap[position] = loadedImage;

						// The share fires once every photo has finished, loaded or failed; a
						// failed photo's empty slot is left out of the share.
						if(++finished[0] == feedPhotosList.size())
						{
							mProgressDialog.dismiss();
							shareMultipleImage(feedPhotosList,content);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						mProgressDialog.dismiss();
					}
				}); 
			}
		}
		else if(!content.isEmpty()){
			//Share only post without image

			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_TEXT,content);
			shareIntent.setType("text/plain");
			startActivity(shareIntent);
			
		}
	}
	
	/**
	 * Each bitmap is written at JPEG quality 100 into the app's image directory, named "share_"
	 * plus the last segment of photo_url. For example, "files/7/pic.jpg" becomes
	 * ".../share_pic.jpg".
	 */
	private void shareMultipleImage(List<FeedPhotos> feedPhotosList, String content){

		ArrayList<Uri> imageUris = new ArrayList<Uri>();

		for(int i=0;i<imageBitmap.length;i++){
			String[] photoPathArray = feedPhotosList.get(i).photo_url.split("/");

			String photoPath = AppSharedPreferences.getInstance(mActivity).getImageDirectory()+"/share_"+photoPathArray[photoPathArray.length-1];
			
			File file = new File(photoPath);
			FileOutputStream fout = null;
			try {
				fout = new FileOutputStream(photoPath);
				// A URI is added only when compress reports success; any exception is printed and
				// that photo is skipped.
				if(imageBitmap[i].compress(Bitmap.CompressFormat.JPEG, 100, fout)){

					//Create File URI and add to imageUri List
					String authority=mActivity.getPackageName()+".fileprovider";
					// The authority must match a FileProvider declared for this package, or
					// getUriForFile throws.
					imageUris.add(FileProvider.getUriForFile(mActivity,authority, file));
				}

				fout.flush();

			}catch (Exception e) {
				e.printStackTrace();
			}finally {
				// The stream is closed whether writing succeeded or not; a close error is only
				// printed.
				if(fout != null){
					try {
						fout.close();
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		// The read grant lets the receiving app open the content URIs.
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		shareIntent.putExtra(Intent.EXTRA_TEXT, content);
		shareIntent.setType("image/*");
		startActivity(shareIntent);
	}
	
	/**
	 * Asks for confirmation. Yes sends the delete, with "refreshFeeds" as the callback, and No
	 * only closes the dialog.
	 */
	public void showDeleteFeedDialog(final AppCompatActivity context, final String feedId){
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogTheme);
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which){
				case DialogInterface.BUTTON_POSITIVE:
					FeedsController fc = new FeedsController(context, "refreshFeeds");
					fc.deleteFeeds(feedId);
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					//No button clicked
					dialog.dismiss();
					break;
				}
			}
		};
		builder.setMessage("Are you sure?")
		.setPositiveButton("Yes", dialogClickListener)
		.setNegativeButton("No", dialogClickListener).show();

	}
	
	/**
	 * isContent selects the post's own tags; otherwise the tags of every comment are searched. The
	 * first tag whose name matches, ignoring case, opens that tag's feed with type "event". With
	 * no match, nothing happens.
	 */
	public void onHashTagClicked(CharSequence hashTag,int position,boolean isContent, FeedDetail feedDetail){
		
		// The inner break leaves only the tag loop, so this flag also ends the comment loop, which
		// limits the method to one navigation.
		boolean shouldStop = false;
		if(!isContent){

			for(int i=0;i<feedDetail.feeds.get(position).commentsList.size();i++){
				for(int j=0; j<feedDetail.feeds.get(position).commentsList.get(i).tags.size();j++){
					if(hashTag.toString()
							.equalsIgnoreCase(feedDetail.feeds.get(position).commentsList.get(i).tags.get(j).name)){
						//Navigate to HashTagFeeds
						Navigator.getInstance().navigateToHashTagFeeds(mActivity, "event",feedDetail.feeds.get(position).commentsList.get(i).tags.get(j).id);
						shouldStop = true;
						break;
					}
				}
				if(shouldStop){
					break;
				}
			}

		}else
		{
			for(int j=0; j<feedDetail.feeds.get(position).tags.size();j++){

				if(hashTag.toString()
						.equalsIgnoreCase(feedDetail.feeds.get(position).tags.get(j).name)){
					//Navigate to HashTagFeeds
					Navigator.getInstance().navigateToHashTagFeeds(mActivity, "event",feedDetail.feeds.get(position).tags.get(j).id);
					break;
				}
			}
		}
	}

	
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent returningIntent) {
		// Only request code 1, with RESULT_OK and a non-null intent, is handled.
		if(requestCode == 1&&resultCode == Activity.RESULT_OK&&returningIntent!=null){
			// Checked first, the "SelectedImageList" key takes no action even if other extras are
			// present.
			if((returningIntent.getExtras()).containsKey("SelectedImageList")){

			}else if(returningIntent.hasExtra("selectedImagesList")){
				ArrayList<Image> mImageList= returningIntent.getParcelableArrayListExtra("selectedImagesList");
				WritePostFragment writePostFragment = new WritePostFragment();
				Bundle intent = new Bundle();
				// A single image is passed as a plain "ImagePath" string and several as a
				// parcelable list. This push does not set "IsNormal".
				if(mImageList.size()==1)
				{
					intent.putString("ImagePath", mImageList.get(0).getPath());
				}
				else
				{
					intent.putParcelableArrayList("selectedImagesList", mImageList);
				}
				writePostFragment.setArguments(intent);
				mActivity.pushFragments(mActivity.mCurrentTab, writePostFragment, true,true);

			}
			else if(returningIntent.hasExtra("ImagePath") && returningIntent.getStringExtra("ImagePath") != null){
				String imagePath = returningIntent.getStringExtra("ImagePath");

				if(imagePath!=null){
					navigateToWriteNewPostScreen(imagePath,null);
				}

			}else if(returningIntent.hasExtra("EXTRA_PLACEHOLDER_PATH")
				     && !returningIntent.getStringExtra("EXTRA_PLACEHOLDER_PATH").isEmpty()
				     && returningIntent.hasExtra("EXTRA_FINAL_VIDEO_PATH")
				     && !returningIntent.getStringExtra("EXTRA_FINAL_VIDEO_PATH").isEmpty()){

			    // The video branch needs both paths present and non-empty; the placeholder image
			    // is then passed as ImagePath.
			    String placeHolderPath = returningIntent.getStringExtra("EXTRA_PLACEHOLDER_PATH");
			    String videoPath = returningIntent.getStringExtra("EXTRA_FINAL_VIDEO_PATH");

				if(!placeHolderPath.isEmpty() && !videoPath.isEmpty()){

					navigateToWriteNewPostScreen(placeHolderPath,videoPath);
				}
			 }
		}

	}
	
	/**
	 * "IsNormal" is always set to true, and each path is added only when non-null, so a photo-only
	 * post carries no video key.
	 */
	public void navigateToWriteNewPostScreen(String imagePath, String videoPath){
		WritePostFragment writePostFragment = new WritePostFragment();
		Bundle args = new Bundle();
		args.putBoolean("IsNormal", true);
		if(imagePath != null){
		    args.putString("ImagePath", imagePath);
		}
		if(videoPath != null){
		    args.putString("EXTRA_FINAL_VIDEO_PATH", videoPath);
		}
		writePostFragment.setArguments(args);
		// The new fragment is pushed onto the activity's current tab.
		mActivity.pushFragments(mActivity.mCurrentTab, writePostFragment, true,true);
	}

}
