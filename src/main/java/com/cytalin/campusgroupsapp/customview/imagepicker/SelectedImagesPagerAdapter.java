/*
 * Supplies the full-size pages of the preview screen from the list shared with
 * SelectedImagesActivity and the grid adapter. Each page is inflated fresh and loaded through the
 * Universal Image Loader singleton from a file URI. getItemPosition always answers POSITION_NONE,
 * so each notifyDataSetChanged after a delete or crop makes ViewPager destroy and rebuild its
 * pages from the current list. destroyItem drops the image reference before removing the page
 * view.
 */
package com.cytalin.campusgroupsapp.customview.imagepicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elsatix.model.Image;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cytalin.campusgroupsapp.R;

import java.io.File;
import java.util.List;

public class SelectedImagesPagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Image> selectedImagesList;
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;

    public SelectedImagesPagerAdapter(Context context, List<Image> selectedImagesList) {
        this.context = context;
        this.selectedImagesList = selectedImagesList;
        inflater = LayoutInflater.from(context);

        // The loader is a process-wide singleton, and it is configured here with defaults before
        // any displayImage call.
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(context));

        // Decoded bitmaps are cached in memory. EXIF orientation is applied so that rotated photos
        // display upright.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer())
                .resetViewBeforeLoading(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getCount() {
        return selectedImagesList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The inflated view itself is the page key, which isViewFromObject checks by identity.
        View itemView = inflater.inflate(R.layout.layout_item_pager_selected_images, container, false);

        ImageView imageView = itemView.findViewById(R.id.item_pager_image_iv);

        // The loader takes URI strings, so the stored file path is turned into a file URI.
        Uri uri = Uri.fromFile(new File(selectedImagesList.get(position).getPath()));
        String imageUri = uri.toString();

        mImageLoader.displayImage(imageUri, imageView, options);

        container.addView(itemView);

        return itemView;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE here forces every page to be rebuilt after a change to the list.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View itemView = (View) object;
        ImageView imageView = (ImageView) itemView.findViewById(R.id.item_pager_image_iv);

        Drawable drawable = imageView.getDrawable();

        // check if it is a BitmapDrawable
        if (drawable instanceof BitmapDrawable) {

            // cast it to BitmapDrawable
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;

            // make sure its not null
            if (bitmapDrawable != null) {

                // free the memory
                Bitmap bitmap = bitmapDrawable.getBitmap();
                // The bitmap is not recycled when its page is destroyed. Because cacheInMemory is
                // on, the image loader's memory cache may still hold the same bitmap, so only the
                // view's reference is dropped.
                if (bitmap != null && !bitmap.isRecycled()) {
                    imageView.setImageDrawable(null);
                }
            }
        }
        ((ViewPager) container).removeView((View) object);
    }

    /**
     * Changes the Image in the shared list, so the grid adapter sees the new path as well.
     */
    public void updateList(int position, String path) {
        selectedImagesList.get(position).setPath(path);
        notifyDataSetChanged();
    }

    /**
     * The activity checks for an empty list after this call and refreshes the grid itself.
     */
    public void deleteItem(int position) {
        selectedImagesList.remove(position);
        notifyDataSetChanged();
    }
}
