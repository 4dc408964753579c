/*
 * Builds posts, a comment and a profile photo by driving the chooser, the picker, the preview, the
 * croppers and the video trimmer with the Media helpers. Each test then reads the stub server's
 * store for the subtype, the text, or the stored size of what was uploaded. Media.photo puts each
 * new photo at the front of the media store's list, so picker item 0 is the last photo created:
 * IMG_2 (80x60) when there are two, IMG_1 (64x48) when there is one. The helper picked opens the
 * picker, selects items and returns the preview, and done carries the preview's photos back
 * through three finished activities to the post being written.
 */
package com.cytalin.campusgroupsapp.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.AdapterView;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import campusstub.CampusStub;
import campusstub.Store;

/**
 * A photo, an album or a video added to a post through the photo chooser, uploaded
 * and shown in the feed; a photo on a comment, and a profile photo, through the same chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class PostMediaTest {
    private Store store;

    @Before
    public void setUp() {
        store = TestApp.stub().store();
        Media.start();
    }

    @Test
    public void aPhotoIsPostedAndShownInTheFeed() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        Media.photo("IMG_1.jpg", 64, 48);
        done(picked(landing, 0));
        Media.type(landing, R.id.fragment_write_post_et_status, "Sunset over the quad");
        TestApp.tap(landing, "Post");

        List<JsonObject> posts = store.list("posts");
        JsonObject post = posts.get(posts.size() - 1);
        assertEquals("photo", Store.str(post, "subtype"));
        String url = Store.str(post.getAsJsonArray("photos").get(0).getAsJsonObject(), "url");
        // The stored height of 48 is the height Media.photo gave IMG_1, which shows the picture
        // reached the server without being scaled.
        assertEquals(48, Store.num(store.first("photos", "url", url), "height"));
        assertTrue(TestApp.texts(landing).contains("Sunset over the quad"));
    }

    @Test
    public void aRemovedPhotoLeavesATextPost() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        Media.photo("IMG_1.jpg", 64, 48);
        done(picked(landing, 0));
        Media.tap(landing, R.id.item_post_image_iv_post_image_delete);
        Media.type(landing, R.id.fragment_write_post_et_status, "Words only");
        TestApp.tap(landing, "Post");

        List<JsonObject> posts = store.list("posts");
        assertEquals("Words only", Store.str(posts.get(posts.size() - 1), "content"));
        // With the photo removed before posting, the server records a plain feed post holding only
        // the text.
        assertEquals("feed", Store.str(posts.get(posts.size() - 1), "subtype"));
    }

    @Test
    public void aSecondPhotoPickedReplacesTheFirst() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        Media.photo("IMG_1.jpg", 64, 48);
        Media.photo("IMG_2.jpg", 80, 60);
        done(picked(landing, 0));
        // The second pick goes through the post's own camera icon and selects item 1, which is
        // IMG_1 (64x48). The asserted height of 48 therefore shows that this pick replaced the
        // 80x60 one.
        done(picked(R.id.fragment_write_post_iv_camera, landing, 1));
        Media.type(landing, R.id.fragment_write_post_et_status, "The other one");
        TestApp.tap(landing, "Post");

        List<JsonObject> posts = store.list("posts");
        JsonObject photo = posts.get(posts.size() - 1).getAsJsonArray("photos").get(0).getAsJsonObject();
        assertEquals(48, Store.num(photo, "height"));
    }

    @Test
    public void severalPhotosArePickedPreviewedCroppedAndPostedAsAnAlbum() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        Media.photo("IMG_1.jpg", 64, 48);
        Media.photo("IMG_2.jpg", 80, 60);
        // Items 0 and 1 select both photos, with IMG_2 (80x60) first, and the picker returns the
        // preview that shows them.
        Activity preview = picked(landing, 0, 1);
        Activity cropper = Media.tap(preview, R.id.activity_selected_crop_icon_iv);
        // Media.crop drags the frame's bottom right corner to half the image's width and height.
        // For IMG_2 that gives a height of 60 × 0.5 = 30, the height asserted for the first photo
        // below.
        Media.crop(Media.view(cropper, com.theartofdev.edmodo.cropper.CropImageView.class), 0.5f);
        TestApp.tap(cropper, "Crop");
        // The cropper's result is handed back to the preview before done carries both photos on to
        // the post.
        Media.back(cropper);
        done(preview);
        Media.type(landing, R.id.fragment_write_post_et_status, "Club fair");
        TestApp.tap(landing, "Post");

        List<JsonObject> posts = store.list("posts");
        JsonObject post = posts.get(posts.size() - 1);
        assertEquals(2, post.getAsJsonArray("photos").size());
        assertEquals(30, Store.num(post.getAsJsonArray("photos").get(0).getAsJsonObject(), "height"));
        assertTrue(TestApp.texts(landing).contains("Club fair"));
    }

    @Test
    public void anAlbumWithoutTextIsPostedWhole() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        Media.photo("IMG_1.jpg", 64, 48);
        Media.photo("IMG_2.jpg", 80, 60);
        done(picked(landing, 0));
        // With no text typed, both photos still reach the server as one post with two photos.
        done(picked(R.id.fragment_write_post_iv_camera, landing, 0, 1));
        TestApp.tap(landing, "Post");

        List<JsonObject> posts = store.list("posts");
        assertEquals(2, posts.get(posts.size() - 1).getAsJsonArray("photos").size());
    }

    @Test
    public void aPhotoPickedOverAnAlbumIsPosted() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        Media.photo("IMG_1.jpg", 64, 48);
        Media.photo("IMG_2.jpg", 80, 60);
        done(picked(landing, 0, 1));
        // A single pick of item 1 made after an album replaces the whole album, so the post holds
        // only IMG_1, which is 48 high.
        done(picked(R.id.fragment_write_post_iv_camera, landing, 1));
        Media.type(landing, R.id.fragment_write_post_et_status, "Just this one");
        TestApp.tap(landing, "Post");

        List<JsonObject> posts = store.list("posts");
        JsonObject post = posts.get(posts.size() - 1);
        assertEquals(1, post.getAsJsonArray("photos").size());
        assertEquals(48, Store.num(post.getAsJsonArray("photos").get(0).getAsJsonObject(), "height"));
    }

    @Test
    public void thePreviewAddsAPhotoAndDropsOne() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        Media.photo("IMG_1.jpg", 64, 48);
        Media.photo("IMG_2.jpg", 80, 60);
        Activity preview = picked(landing, 0);
        // Tapping item 1 of the preview grid opens the picker again, and the picker is reached by
        // handing the preview's result back.
        Media.item(preview, R.id.activity_selected_grid_gv, 1);
        Activity picker = Media.back(preview);
        TestApp.tap(picker, "Camera");
        Media.item(picker, R.id.image_picker_grid_gv, 1);
        TestApp.tap(picker, "Done");
        preview = Media.back(picker);
        // After the second pick, the preview grid's adapter counts 3 entries.
        assertEquals(3, ((AdapterView<?>) Media.view(preview, R.id.activity_selected_grid_gv)).getCount());
        // After the delete icon drops a photo, the first photo posted is 48 high, which is IMG_1's
        // height.
        Media.tap(preview, R.id.activity_selected_delete_icon_iv);
        done(preview);

        Media.type(landing, R.id.fragment_write_post_et_status, "Quad");
        TestApp.tap(landing, "Post");
        List<JsonObject> posts = store.list("posts");
        JsonObject photo = posts.get(posts.size() - 1).getAsJsonArray("photos").get(0).getAsJsonObject();
        assertEquals(48, Store.num(photo, "height"));
    }

    @Test
    public void aPhotoTheServerRefusesIsNotPosted() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        Media.photo("IMG_1.jpg", 64, 48);
        done(picked(landing, 0));
        // The post count is taken from the reset store, so the assertion below compares against
        // what the server holds after the reset.
        int posts = CampusStub.start().reset().store().list("posts").size(); // the server forgot the session
        TestApp.tap(landing, "Post");
        assertEquals("An Error occurred while uploading photo.", ShadowToast.getTextOfLatestToast());
        assertEquals(posts, CampusStub.start().store().list("posts").size());
    }

    @Test
    public void aCancelledPickLeavesTheChooserOpen() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        Activity chooser = Media.tap(landing, R.id.fragment_home_iv_write_postiv);
        Activity picker = TestApp.tap(chooser, "Choose Photos");
        TestApp.tap(picker, "Done");
        // Media.back asserts that each activity it receives is finishing, so the activity returned
        // by the first hand-back must have finished too. Two hand-backs lead from a picker closed
        // with nothing selected back to the chooser.
        assertEquals(chooser, Media.back(Media.back(picker)));
        // The gallery's answer carries the content Uri that Media.video registered, so the trimmer
        // reads the twelve bytes written to VID_1.mp4.
        Activity trimmer = Media.answer(TestApp.tap(chooser, "Choose Video"), new Intent().setData(Media.video("VID_1.mp4")));
        TestApp.tap(trimmer, "Cancel");
        // Cancel in the trimmer returns to the same chooser, and the chooser stays open.
        assertEquals(chooser, Media.back(trimmer));
        assertFalse(chooser.isFinishing());
    }

    @Test
    public void aVideoIsTrimmedCompressedAndPosted() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        Uri video = Media.video("VID_1.mp4");
        Activity chooser = TestApp.tap(Media.tap(landing, R.id.fragment_home_iv_write_postiv), "Choose Video");
        Activity trimmer = Media.answer(chooser, new Intent().setData(video));
        // saveVideo clicks Save and gives Robolectric a first frame of the compressed file, which
        // is needed before the result is taken in. Two hand-backs then return to the post being
        // written.
        Media.saveVideo(trimmer);
        Media.back(Media.back(trimmer));
        Media.type(landing, R.id.fragment_write_post_et_status, "Robot demo");
        TestApp.tap(landing, "Post");

        List<JsonObject> posts = store.list("posts");
        JsonObject post = posts.get(posts.size() - 1);
        assertEquals("video", Store.str(post, "subtype"));
        String clip = Store.str(post.getAsJsonArray("photos").get(0).getAsJsonObject(), "url");
        // The uploaded clip is 12 characters long, the same count as the bytes Media.video wrote
        // into VID_1.mp4.
        assertEquals(12, TestApp.read(CampusStub.start().url() + clip).length());
        assertTrue(TestApp.texts(landing).containsAll(Arrays.asList("Robot demo", "Play")));
    }

    @Test
    public void aVideoTheServerRefusesEndsTheUploadWithAMessage() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        Activity chooser = TestApp.tap(Media.tap(landing, R.id.fragment_home_iv_write_postiv), "Choose Video");
        Activity trimmer = Media.answer(chooser, new Intent().setData(Media.video("VID_1.mp4")));
        Media.saveVideo(trimmer);
        Media.back(Media.back(trimmer));
        Media.type(landing, R.id.fragment_write_post_et_status, "Robot demo");
        CampusStub.start().reset(); // the server forgot the session
        TestApp.tap(landing, "Post");

        // After the refusal, the progress dialog is no longer showing and a toast reports the
        // failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Oops! Something went wrong.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRemovedVideoIsNotPostedWithALaterPhoto() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        Media.photo("IMG_1.jpg", 64, 48);
        Activity chooser = TestApp.tap(Media.tap(landing, R.id.fragment_home_iv_write_postiv), "Choose Video");
        Activity trimmer = Media.answer(chooser, new Intent().setData(Media.video("VID_1.mp4")));
        Media.saveVideo(trimmer);
        Media.back(Media.back(trimmer));
        // Removing the video before picking a photo means only the photo is posted, so the subtype
        // is photo and not video.
        Media.tap(landing, R.id.item_post_image_iv_post_image_delete);
        done(picked(R.id.fragment_write_post_iv_camera, landing, 0));
        Media.type(landing, R.id.fragment_write_post_et_status, "A photo after all");
        TestApp.tap(landing, "Post");

        List<JsonObject> posts = store.list("posts");
        assertEquals("photo", Store.str(posts.get(posts.size() - 1), "subtype"));
    }

    @Test
    public void aCommentGetsAPhotoChosenFromTheGalleryAndCropped() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        Media.photo("IMG_1.jpg", 64, 48);
        Media.tap(landing, R.id.feed_list_item_tv_comment);
        Activity gallery = TestApp.tap(TestApp.tap(landing, "Photo"), "Choose Photos");
        // Item 0 is IMG_1, the only photo in the media store. The cropper halves it, giving the
        // stored comment photo a height of 48 × 0.5 = 24.
        Media.item(gallery, R.id.imagesgrid, 0);
        Activity viewer = TestApp.tap(gallery, "Done");
        Activity cropper = Media.tap(viewer, R.id.cropiconiv);
        Media.crop(Media.view(cropper, com.isseiaoki.simplecropview.CropImageView.class), 0.5f);
        TestApp.tap(cropper, "Done");
        Media.back(cropper);
        TestApp.tap(viewer, "Done");
        // Three hand-backs carry the cropped photo from the viewer through the galleries to the
        // comment, which is then sent.
        Media.back(Media.back(Media.back(viewer)));

        List<JsonObject> comments = store.where("comments", "post_id", 501);
        JsonObject comment = comments.get(comments.size() - 1);
        assertEquals(24, Store.num(comment, "photo_height"));
        // Media.view fails unless a comment image view is shown on the landing screen.
        Media.view(landing, R.id.commentiv);
    }

    @Test
    public void aProfilePhotoIsTakenWithTheCamera() throws Exception {
        LandingPageActivity landing = TestApp.signedIn(TestApp.ADA);
        landing.mDrawerLayout.openDrawer(android.view.Gravity.LEFT, false);
        landing.findViewById(R.id.navigation_menu_ll_profile_container).performClick();
        landing.closeNavigationDrawer(false);
        TestApp.settle();
        Media.tap(landing, R.id.activity_group_detail_iv_logo);
        Media.choose("Change Photo");
        Activity chooser = TestApp.follow(landing);
        TestApp.tap(chooser, "Take Photo");
        // Media.camera writes a 30x40 JPEG to the file named by the request's output Uri inside
        // the app's image directory. It then answers RESULT_OK with no intent, and the activity
        // started next is the cropper.
        Activity cropper = Media.camera(chooser, 30, 40);
        TestApp.tap(cropper, "Done");
        Media.back(Media.back(cropper));

        String photo = Store.str(store.byId("users", 1001), "photo");
        // The stored photo address points into the stub's /files/ path, and reading it back gives
        // the 40-pixel height of the camera shot, so the image was uploaded uncropped in height.
        assertTrue(photo.startsWith(CampusStub.start().url() + "/files/"));
        assertEquals(40, ImageIO.read(new URL(photo)).getHeight());
    }

    /**
     * Home's camera, Choose Photos, the camera folder's photos at items, Done: the preview.
     */
    private static Activity picked(LandingPageActivity landing, int... items) {
        // Home's write-post icon is the entry point used when the post has no photo yet.
        return picked(R.id.fragment_home_iv_write_postiv, landing, items);
    }

    /**
     * The same through the camera icon of that id (the post's own).
     */
    private static Activity picked(int icon, LandingPageActivity landing, int... items) {
        Activity picker = TestApp.tap(Media.tap(landing, icon), "Choose Photos");
        // Camera is the name of the folder Media.file writes into, which the media store reports
        // as the bucket name, so tapping it lists the test's photos.
        TestApp.tap(picker, "Camera");
        for (int item : items) {
            // Items are selected in the order given, and Media.item falls back to an item click on
            // the grid when the cell itself does not take the tap.
            Media.item(picker, R.id.image_picker_grid_gv, item);
        }
        TestApp.tap(picker, "Done");
        // The picker's result is handed to the activity that opened it, which then opens or
        // returns the preview.
        return Media.back(picker);
    }

    /**
     * Done on the preview: the photos go through the chooser to the post being written.
     */
    private static void done(Activity preview) {
        TestApp.tap(preview, "Done");
        // Three hand-backs, each asserting that its activity has finished, take the preview's
        // photos back to the landing screen's post.
        Media.back(Media.back(Media.back(preview)));
    }
}
