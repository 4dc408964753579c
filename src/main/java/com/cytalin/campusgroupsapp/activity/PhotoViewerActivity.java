/*
 * Builds a swipeable full-screen gallery: onCreate reads the list of photo paths and hands it to
 * an inner PagerAdapter, which the ViewPager asks for pages as the user swipes. Each page inflates
 * its own layout, turns its path into a full URL through UrlProvider and loads it with Universal
 * Image Loader, hiding that page's progress view from the load callbacks. The adapter and the
 * activity share mPhotoUrls, so the list must be set before the adapter is attached.
 */
package com.cytalin.campusgroupsapp.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.utils.UrlProvider;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * Full-screen pager over photos given by their server paths (extra "PhotosFeed", an ArrayList of
 * String), opened at "SelectedPosition": a profile photo, a comment's photo, a post's photo from
 * the feed. The pages only show the photos; they carry no post options.
 */
public class PhotoViewerActivity extends AppCompatActivity {

    private ArrayList<String> mPhotoUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_viewer);
        // The adapter's page count is this list's size, and each page looks up its path here by
        // position.
        mPhotoUrls = (ArrayList<String>) getIntent().getSerializableExtra("PhotosFeed");
        ViewPager photoViewPager = (ViewPager) findViewById(R.id.activity_photo_viewer_vp_photos);
        photoViewPager.setAdapter(new PhotoUrlAdapter());
        // Called after setAdapter so the pager knows its page count; ViewPager clamps an
        // out-of-range index, so with 3 photos a SelectedPosition of 5 opens page 2.
        photoViewPager.setCurrentItem(getIntent().getIntExtra("SelectedPosition", 0));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super has finished the activity, so the fade replaces the default exit
        // animation.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * One page per photo path: the photo, loaded from the server, with a progress wheel until it
     * has loaded or failed (failing shows the grey background).
     */
    private class PhotoUrlAdapter extends PagerAdapter {
        /**
         * One options object serves every page; the memory cache lets a page swiped back into view
         * reuse its bitmap instead of reloading it.
         */
        private final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.greybg)
                .cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        @Override
        public int getCount() {
            return mPhotoUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = getLayoutInflater().inflate(R.layout.item_photo_gallery, container, false);
            ImageView photo = (ImageView) itemView.findViewById(R.id.item_photo_gallery_iv_photo);
            final View progress = itemView.findViewById(R.id.item_photo_gallery_pb_progress);
            ImageLoader.getInstance().displayImage(
                    UrlProvider.getInstance().buildResourceUrl(PhotoViewerActivity.this, mPhotoUrls.get(position)),
                    photo, options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            progress.setVisibility(View.GONE);
                        }
                    });
            // The page must be attached to the container before it is returned, or the pager shows
            // nothing for it.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Called for pages that move beyond the pager's offscreen limit; the page is rebuilt
            // if the user swipes back.
            container.removeView((View) object);
        }
    }
}
