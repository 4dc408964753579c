/*
 * Shows gallery images from local files in a ViewPager. Each page is a freshly inflated row layout
 * whose image is loaded by the shared ImageLoader from a file URI built from the model's image
 * path. getCount decides how many of the models become pages, in some cases leaving out the last
 * one. Each inflated view serves as its own page key.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.model.ImageGalleryModel;

import java.io.File;
import java.util.ArrayList;

public class ViewPagerGalleryAdapter extends PagerAdapter {
	Context mContext;
	LayoutInflater mLayoutInflater;
	private ArrayList<ImageGalleryModel> imageGalleryModels;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;

	public ViewPagerGalleryAdapter(Context context,
			ArrayList<ImageGalleryModel> imageGalleryModels) {
		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.greybg).cacheInMemory(true)
				.displayer(new SimpleBitmapDisplayer())
				.resetViewBeforeLoading(true).build();
		this.imageGalleryModels = imageGalleryModels;
	}

	@Override
	public int getCount() {
		// With fewer than ten models the last one is not shown as a page, so 4 models give 3
		// pages. With exactly ten, the tenth (index 9) is left out only when its isAdd() is true,
		// giving 9 pages instead of 10. Above ten, every model becomes a page.
		if (imageGalleryModels.size() < 10) {
			return imageGalleryModels.size() - 1;
		} else {
			if (imageGalleryModels.size() == 10) {
				if (imageGalleryModels.get(9).isAdd()) {
					return imageGalleryModels.size() - 1;
				} else {
					return imageGalleryModels.size();
				}
			} else {
				return imageGalleryModels.size();
			}

		}

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the inflated view cast to LinearLayout, so the row layout's root has to
		// be a LinearLayout or the cast throws.
		return view == ((LinearLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View itemView = mLayoutInflater.inflate(R.layout.row_viewpager_gallery,
				container, false);
		ImageView imageView = (ImageView) itemView
				.findViewById(R.id.imageView);
		// The stored image path is a filesystem path. Uri.fromFile turns it into a file-scheme
		// URI, which is the form ImageLoader uses to read local files.
		String uri = Uri.fromFile(
				new File(imageGalleryModels.get(position).getImgPath()))
				.toString();
		mImageLoader.displayImage(uri, imageView, options);

		container.addView(itemView);
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Uses the same LinearLayout cast as isViewFromObject to detach the page.
		container.removeView((LinearLayout) object);
	}
}
