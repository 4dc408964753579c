/*
 * Shows a list of picked images, passed in by the starting intent, in two views that stay in step:
 * a swipeable pager and a thumbnail grid. Both adapters share one list instance. Swiping marks the
 * visible entry as selected and redraws the grid, and tapping a thumbnail (through the gallery
 * callback) moves the pager. When the list holds fewer than ten entries it ends with an "add"
 * placeholder that has an empty path. Crop opens a cropping screen and puts the returned path back
 * at the current position. Delete removes the current entry and rebuilds the pager, and done
 * returns the list without placeholders.
 */
package com.cytalin.campusgroupsapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.ImageSelectedGalleryAdapter;
import com.cytalin.campusgroupsapp.adapters.ViewPagerGalleryAdapter;
import com.cytalin.campusgroupsapp.database.AppDatabase;
import com.cytalin.campusgroupsapp.interfaces.ImageGalleryCallback;
import com.cytalin.campusgroupsapp.model.ImageGalleryModel;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;

import java.util.ArrayList;

public class ImageViewerGalleryActivity extends AppCompatActivity implements
		ImageGalleryCallback, View.OnClickListener {

	private ImageSelectedGalleryAdapter mImageAdapter;
	private ViewPager viewPager;
	private ViewPagerGalleryAdapter viewPagerGalleryAdapter;
	private TextView tvCancel, tvDone;
	private ImageView ivDeleteIcon, ivCropIcon;
	/**
	 * Index into imageGalleryModels of the entry shown in the pager. Crop, delete and the crop
	 * result all act on this index, so it must follow every page change.
	 */
	private int currentImagePos;
	/**
	 * Mutated in place and shared by both adapters. After entries are added or removed, the grid
	 * adapter is notified and a new pager adapter is created.
	 */
	private ArrayList<ImageGalleryModel> imageGalleryModels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageviewer_scroller);
		// setUpViews must run first because setUpListeners attaches to the viewPager that it
		// finds.
		setUpViews();
		setUpListeners();
		//Added to handle the custom theme status bar color
		AppUtility.changeStatusBarColor(ImageViewerGalleryActivity.this, AppSharedPreferences.getInstance(this).getHeaderColor());
	}

	/**
	 * Method to initialize and setUp all the views required for the Imageviewer activity screen.
	 */
	private void setUpViews() {
		currentImagePos = 0;
		imageGalleryModels = new ArrayList<>();
		imageGalleryModels = (ArrayList<ImageGalleryModel>) getIntent()
				.getSerializableExtra("imageModelList");

		// Clears any selection flags carried in from the caller so that only the first entry,
		// which matches pager page 0, starts selected.
		if (imageGalleryModels != null && !imageGalleryModels.isEmpty()) {
			for (int i = 0; i < imageGalleryModels.size(); i++) {
				imageGalleryModels.get(i).setSelected(false);
			}
		}
		if (imageGalleryModels!=null && !imageGalleryModels.isEmpty() && imageGalleryModels.get(0)!=null)
			imageGalleryModels.get(0).setSelected(true);

		viewPager = (ViewPager) findViewById(R.id.galleryimageviewpager);

		// Appends the placeholder only while there is room. For example, 3 images passed in become
		// a list of 4 with the placeholder last, while 10 images get no placeholder.
		if(imageGalleryModels.size()<10){
			ImageGalleryModel galleryModel = new ImageGalleryModel();
			galleryModel.setSelected(false);
			galleryModel.setImgPath("");
			galleryModel.setAdd(true);
			imageGalleryModels.add(galleryModel);
		}

		// Both adapters receive the same list, so later changes to it show in both once each
		// adapter is refreshed.
		viewPagerGalleryAdapter = new ViewPagerGalleryAdapter(this,
				imageGalleryModels);
		viewPager.setAdapter(viewPagerGalleryAdapter);
		GridView mGridView = (GridView) findViewById(R.id.imagesgrid);
		mImageAdapter = new ImageSelectedGalleryAdapter(this, imageGalleryModels);
		mGridView.setAdapter(mImageAdapter);

		tvCancel = (TextView) findViewById(R.id.canceltv);
		tvDone = (TextView) findViewById(R.id.donetv);
		// Runs only after tvCancel and tvDone are found, because it sets their text.
		doTranslation();
		ivDeleteIcon = (ImageView) findViewById(R.id.deleteiconiv);
		ivCropIcon = (ImageView) findViewById(R.id.cropiconiv);

		tvCancel.setOnClickListener(this);
		tvDone.setOnClickListener(this);

		// SRC_ATOP paints the fixed colour over the icon's opaque pixels and keeps its transparent
		// areas, so the icon shape is preserved.
		PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
		Drawable deleteDrawable = ContextCompat.getDrawable(this,
				R.drawable.delete_icon);
        deleteDrawable.setColorFilter(Color.parseColor("#ffffff"), mMode);
		ivDeleteIcon.setImageDrawable(deleteDrawable);

		Drawable cropDrawable = ContextCompat.getDrawable(this,
				R.drawable.crop_icon);
        cropDrawable.setColorFilter(Color.parseColor("#ffffff"), mMode);
		ivCropIcon.setImageDrawable(cropDrawable);

		ivDeleteIcon.setOnClickListener(this);
		ivCropIcon.setOnClickListener(this);

	}

	private void setUpListeners() {
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int i) {

				// Mark the image of the selected page as selected and
				// reset the rest.

				resetValues();
				// After every flag is cleared, only page i is flagged, and the grid is redrawn so
				// its highlight follows the swipe.
				currentImagePos = i;
				imageGalleryModels.get(i).setSelected(true);
				mImageAdapter.notifyDataSetChanged();
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});

	}

	/**
	 * Clears the flag on every entry, including the placeholder.
	 */
	private void resetValues() {

		for (int i = 0; i < imageGalleryModels.size(); i++) {
			imageGalleryModels.get(i).setSelected(false);
		}
	}

	// CallBacks
	@Override
	public void onImageSelection(int x) {
		// Moving the pager to a different page also triggers onPageSelected, which updates the
		// selection flags and the grid.
		viewPager.setCurrentItem(x);
		currentImagePos = x;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.canceltv:
			//When clicked on cancel button and close the activity.
			finish();
			break;
			case R.id.cropiconiv:
			//To view imageCropper for the clicked image and pass currentImage path as argument.
			Intent cropIntent = new Intent(ImageViewerGalleryActivity.this,
					CropRectangleImageActivity.class);
			
			// The path of the entry at currentImagePos is sent. Request code 100 is matched again
			// in onActivityResult.
			cropIntent.putExtra("ImagePath", imageGalleryModels
					.get(currentImagePos).getImgPath());

			startActivityForResult(cropIntent,
					100);
			break;
		case R.id.deleteiconiv:
			//To delete selected image from the image list array. 
			imageGalleryModels.remove(currentImagePos);

				// True when the list is not empty and holds no "add" item.
				boolean isAddMissing = false;
					// Example: deleting A from [A,B,add] leaves [B,add], the loop finds the
					// placeholder, so the flag stays false and size-1 is 1, and the pager is
					// rebuilt. Deleting A from [A,add] leaves [add], size-1 is 0, and the screen
					// closes. A full list of ten has no placeholder, so the flag ends true and
					// resetViewPager appends one. An empty list skips the loop and rebuilds the
					// pager with no entries.
					for(int i=0 ;i < imageGalleryModels.size();i++){
						if(imageGalleryModels.get(i).isAdd()){
							isAddMissing = false;
							break;
						}
						isAddMissing = true;
					}
				if(!isAddMissing){
					if(imageGalleryModels.size()-1==0){
						finish();
						break;
					}
					resetViewPager(isAddMissing);
					break;
				}else{
					resetViewPager(isAddMissing);
					break;
				}

		case R.id.donetv:
			//To finish the activity on click of the done button and pass the list of selected images.
			Intent mainIntent = new Intent();
			Bundle bundle = new Bundle();
			// Placeholder entries are removed before the list is returned, so that the caller
			// receives image entries only.
			for(int i=0;i<imageGalleryModels.size();i++){
				if(imageGalleryModels.get(i).isAdd())
					imageGalleryModels.remove(i);
			}
			bundle.putSerializable("SelectedImageList",
					imageGalleryModels);
			bundle.putBoolean("isClear", true);
			mainIntent.putExtras(bundle);
			setResult(RESULT_OK, mainIntent);
			finish();
			break;
		}

	}

	/**
	 * Appends a placeholder only when the caller found none and the list has fewer than ten
	 * entries. A new pager adapter is set so the pages are rebuilt from the changed list.
	 * currentImagePos is kept, so after index 1 is deleted from [A,B,C,add], the pager shows C.
	 */
	private void resetViewPager(boolean isAdd) {
		if(imageGalleryModels.size()<10 && isAdd){
			ImageGalleryModel galleryModel = new ImageGalleryModel();
			galleryModel.setSelected(false);
			galleryModel.setImgPath("");
			galleryModel.setAdd(true);
			imageGalleryModels.add(galleryModel);
		}
		mImageAdapter.notifyDataSetChanged();
		viewPagerGalleryAdapter = new ViewPagerGalleryAdapter(
				ImageViewerGalleryActivity.this, imageGalleryModels);
		viewPager.setAdapter(viewPagerGalleryAdapter);
		viewPager.setCurrentItem(currentImagePos);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Acts only on a successful result from the crop screen launched with request code 100
		// that carries data.
		if (requestCode == 100
				&& resultCode == RESULT_OK && data != null) {
			Intent mainIntent = new Intent();

			String text = data.getExtras().getString("ImagePath");

			mainIntent.putExtra("ImagePath", text);
			// Removing the entry and inserting at the same index keeps the list order. The new
			// entry is marked selected and is never a placeholder, and other entries keep their
			// flags.
			imageGalleryModels.remove(currentImagePos);
			ImageGalleryModel galleryModel = new ImageGalleryModel();
			galleryModel.setSelected(true);
			galleryModel.setImgPath(data.getExtras().getString(
					"ImagePath"));
			galleryModel.setAdd(false);
			imageGalleryModels.add(currentImagePos, galleryModel);
			mImageAdapter.notifyDataSetChanged();
			viewPagerGalleryAdapter = new ViewPagerGalleryAdapter(
					ImageViewerGalleryActivity.this, imageGalleryModels);
			viewPager.setAdapter(viewPagerGalleryAdapter);
			viewPager.setCurrentItem(currentImagePos);

		}
	}

	/**
	 * The layout's own labels are kept unless both translated values are non-empty.
	 */
	private void doTranslation() {
		String mCancelTranslation = AppDatabase.getInstance(ImageViewerGalleryActivity.this).getTranslationValue(getString(R.string.photopicker_cancel));
		String mDoneTranslation = AppDatabase.getInstance(ImageViewerGalleryActivity.this).getTranslationValue(getString(R.string.photopicker_done));
		if(!mCancelTranslation.isEmpty() && !mDoneTranslation.isEmpty()) {
			tvCancel.setText(mCancelTranslation);
			tvDone.setText(mDoneTranslation);
		}
	}

}
