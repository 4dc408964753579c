/*
 * Shows a swipeable set of feed photos, one page per PhotosFeed, with the poster's name, the date
 * and the like and comment counts, and lets the user like a photo, open its likers or comments,
 * save it or share it. instantiateItem builds each page and loads the image with Picasso. A
 * successful load stores the bitmap on the PhotosFeed, and savePhoto and sharePhoto later read it,
 * so they only have an image once that page has loaded. A like tap sends the toggled value through
 * FeedsController, then flips the model's like state and count and calls notifyDataSetChanged.
 * Because getItemPosition returns POSITION_NONE, every page is then rebuilt from the updated list.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.activity.UserLikeFragment;
import com.cytalin.campusgroupsapp.activity.WriteCommentFragment;
import com.cytalin.campusgroupsapp.controller.FeedsController;
import com.cytalin.campusgroupsapp.customview.ZoomableTouchImageView;
import com.cytalin.campusgroupsapp.model.PhotosFeed;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import it.sephiroth.android.library.picasso.Callback;
import it.sephiroth.android.library.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class PhotosFeedImageViewerPagerAdapter extends PagerAdapter {

    private List<PhotosFeed> photosFeedList;
    Context context;
    LayoutInflater inflater;
    private LandingPageActivity landingContext;

    /**
     * The context must be a LandingPageActivity or the cast throws; it is kept so the likers and
     * comment fragments can be pushed onto its current tab.
     */
    public PhotosFeedImageViewerPagerAdapter(Context context, List<PhotosFeed> photosFeedList) {
        landingContext = ((LandingPageActivity) context);
        this.context = context;
        this.photosFeedList = photosFeedList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return photosFeedList.size();
    }

    /**
     * Returning POSITION_NONE for every page forces a full rebuild on each notifyDataSetChanged,
     * giving up page reuse so labels always match the list.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = inflater.inflate(R.layout.item_photos_feed_image_viewer_layout, container, false);

        final ZoomableTouchImageView ivImage = (ZoomableTouchImageView) itemView.findViewById(R.id.photos_feed_image_viewer_item_image_iv);

        int padding = context.getResources().getDimensionPixelSize(R.dimen.gallery_padding);
        ivImage.setMaxZoom(5f);
        ivImage.setPadding(padding, padding, padding, padding);

        TextView tvName = (TextView) itemView.findViewById(R.id.photos_feed_image_viewer_item_name_tv);
        TextView tvPhotoDate = (TextView) itemView.findViewById(R.id.photos_feed_image_viewer_item_photo_date_tv);

        final ImageView ivLike = (ImageView) itemView.findViewById(R.id.photos_feed_image_viewer_item_like_iv);
        final TextView tvLikeCount = (TextView) itemView.findViewById(R.id.photos_feed_image_viewer_item_like_count_tv);
        TextView tvCommentCount = (TextView) itemView.findViewById(R.id.photos_feed_image_viewer_item_comment_count_tv);

        LinearLayout commentContainerLL = (LinearLayout) itemView.findViewById(R.id.photos_feed_image_viewer_item_comment_container_ll);

        final PhotosFeed photosFeed = photosFeedList.get(position);

        // The image URL is built by UrlProvider from the feed's relative url. Both callbacks reset
        // zoom to 1, so a page starts unzoomed whether or not the image arrived.
        Picasso.with(context)
                .load(UrlProvider.getInstance().buildResourceUrl(context, photosFeed.getUrl()))
                .into(ivImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Caches the decoded bitmap on the model for save and share; the cast
                        // assumes Picasso set a BitmapDrawable.
                        photosFeed.setImageBitmap(((BitmapDrawable) ivImage.getDrawable()).getBitmap());
                        ivImage.setZoom(1f);
                    }

                    @Override
                    public void onError() {
                        ivImage.setZoom(1f);
                    }
                });

        tvName.setText(photosFeed.getFirstName() + " " + photosFeed.getLastName());
        tvPhotoDate.setText(photosFeed.getPhotoDate());

        ivLike.setImageResource(photosFeed.getIsLiked() == 1 ? R.drawable.heart_filled : R.drawable.heart_outline);
        ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value sent is the opposite of the current state: liked (1) sends 0, anything
                // else sends 1. It is computed before updateLikeImage flips the model, so the
                // request and the local change agree.
                likeUnlikePhotoFeed(photosFeed.getUid(), photosFeed.getIsLiked() == 1 ? 0 : 1);
                updateLikeImage(position);
            }
        });

        // Example: 1 gives "1 Like", 4 gives "4 Likes", and 0 or any negative count gives the bare
        // word "Like".
        if (photosFeed.getNumberOfLikes() == 1) {
            tvLikeCount.setText(photosFeed.getNumberOfLikes() + " Like");
        } else if (photosFeed.getNumberOfLikes() > 1) {
            tvLikeCount.setText(photosFeed.getNumberOfLikes() + " Likes");
        } else {
            tvLikeCount.setText("Like");
        }

        // Same singular and plural rule for comments: 1 gives "1 Comment", 2 gives "2 Comments",
        // and anything else gives "Comment".
        if (photosFeed.getNumberOfComments() == 1) {
            tvCommentCount.setText(photosFeed.getNumberOfComments() + " Comment");
        } else if (photosFeed.getNumberOfComments() > 1) {
            tvCommentCount.setText(photosFeed.getNumberOfComments() + " Comments");
        } else {
            tvCommentCount.setText("Comment");
        }

        // Tapping the count opens the likers list for this photo, keyed by getId with feed type
        // photo, while the comment screen below is keyed by getUid.
        tvLikeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserLikeFragment ul = new UserLikeFragment();
                Bundle args = new Bundle();
                args.putString("feedid", photosFeed.getId());
                args.putString("feedtype", "photo");
                ul.setArguments(args);

                landingContext.pushFragments(landingContext.mCurrentTab, ul, false, true);
            }
        });

        // The whole comment area, not only the count, opens WriteCommentFragment for this photo's
        // uid.
        commentContainerLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WriteCommentFragment writeCommentsFragment = new WriteCommentFragment();
                Bundle args = new Bundle();
                args.putString("FeedUid", photosFeed.getUid());
                args.putString("commentsType", "photo");
                writeCommentsFragment.setArguments(args);

                landingContext.pushFragments(landingContext.mCurrentTab, writeCommentsFragment, true, true);
            }
        });


        // ViewPager needs the page added to the container here; the same view is returned as the
        // key that isViewFromObject compares by identity.
        container.addView(itemView);
        return itemView;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Builds a new FeedsController on each tap, with an empty second argument, and sends the uid
     * with 1 for like or 0 for unlike.
     */
    private void likeUnlikePhotoFeed(String uid, int isLike) {
        FeedsController feedsController = new FeedsController(context, "");
        feedsController.updatePhotoFeedLike(uid, isLike);
    }

    /**
     * Flips the model's like flag and moves the count by one in the same direction. For example,
     * unliked with 3 likes becomes liked with 4, and liked with 4 becomes unliked with 3. This
     * runs right after the request call returns, with no check of its outcome.
     */
    private void updateLikeImage(int position) {
        photosFeedList.get(position).setIsLiked(photosFeedList.get(position).getIsLiked() == 1 ? 0 : 1);
        if (photosFeedList.get(position).getIsLiked() == 1) {
            photosFeedList.get(position).setNumberOfLikes(photosFeedList.get(position).getNumberOfLikes() + 1);
        } else {
            photosFeedList.get(position).setNumberOfLikes(photosFeedList.get(position).getNumberOfLikes() - 1);
        }
        notifyDataSetChanged();
    }

    /**
     * Writes the stored bitmap as a quality-100 JPEG under CampusGroups/Downloads on external
     * storage, named Image plus the current time in milliseconds so that repeated saves get
     * distinct files. If the page never loaded, the bitmap is null, compress throws, and the catch
     * reports the failure.
     */
    public void savePhoto(int position) {

        Bitmap bitmap = photosFeedList.get(position).getImageBitmap();


        String filename = Environment.getExternalStorageDirectory() + "/CampusGroups/Downloads" + "/Image" + System.currentTimeMillis() + ".jpg";

        File path = new File(Environment.getExternalStorageDirectory() + "/CampusGroups/Downloads");
        // mkdirs creates every missing parent folder in one call.
        if (!path.exists()) {
            path.mkdirs();
        }

        File file = new File(filename);
        try {

            file.createNewFile();
            try (FileOutputStream ostream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
            }
            Toast.makeText(context, "Image saved", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            Toast.makeText(context, "Unable to save image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike savePhoto, stops early with a toast when the page has not yet stored its bitmap.
     * Otherwise it writes a JPEG built from that bitmap under CampusGroups/Sent, with the same
     * timestamp naming, and then sends the file.
     */
    public void sharePhoto(int position) {

        if (photosFeedList.get(position).getImageBitmap() == null) {
            Toast.makeText(context, "Image not loaded yet", Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(photosFeedList.get(position).getImageBitmap());

        String filename = Environment.getExternalStorageDirectory() + "/CampusGroups/Sent" + "/Image" + System.currentTimeMillis() + ".jpg";

        File path = new File(Environment.getExternalStorageDirectory() + "/CampusGroups/Sent");
        if (!path.exists()) {
            path.mkdirs();
        }

        File file = new File(filename);
        try {

            file.createNewFile();
            try (FileOutputStream ostream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
            }
        } catch (Exception e) {
            // Deletes any partial file before reporting the failure.
            e.printStackTrace();
            file.delete();
            Toast.makeText(context, "Unable to share image", Toast.LENGTH_SHORT).show();
            return;
        }

        // The share intent is started only when the file was written.
        Uri uri = Uri.parse("file://" + filename);

        // Puts the file Uri in EXTRA_STREAM with a generic image MIME type, so any app that
        // accepts images can receive it.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sharingIntent.setType("image/*");
        context.startActivity(sharingIntent);
    }
}
