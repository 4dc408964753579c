// Stand-in for the campus web service (stubs/server): the photos and videos the app uploads for
// posts and comments, kept in the "photos" and "videos" collections (their bytes served under
// /files/N), and the social network accounts a user links for sharing posts ("social" of a user).
package campusstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * mobile_upload, mobile_upload_video, mobile_upload_comment_photo, mobile_social,
 * mobile_save_social; video posts (mobile_feed_post with video_id) through addVideo.
 *
 * A photo record is PostApi's (id, uid, url, height, writer, date, likes), its url a path on the
 * stub; a video record: id, url, title, writer, date. A user's social accounts: social
 * {type: {userid, token, secretkey}}.
 */
final class MediaApi {
    private MediaApi() {
    }

    static void register(CampusStub stub) {
        stub.route("mobile_upload", MediaApi::upload);
        stub.route("mobile_upload_video", MediaApi::uploadVideo);
        stub.route("mobile_upload_comment_photo", MediaApi::commentPhoto);
        stub.route("mobile_social", MediaApi::social);
        stub.route("mobile_save_social", MediaApi::saveSocial);
    }

    /**
     * A photo for a post ("photo" part) or a video's placeholder ("files"), kept as a photo:
     * {success, file_id, file_path, event_id, tags}.
     */
    private static Reply upload(Request r) {
        Request.Upload file = r.files.containsKey("photo") ? r.files.get("photo") : r.files.get("files");
        if (r.user() == null || file == null) {
            return Reply.failure("No photo");
        }
        JsonObject photo = photo(r, file);
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("file_id", Store.str(photo, "id"));
        o.addProperty("file_path", r.url(Store.str(photo, "url")));
        o.addProperty("event_id", "");
        o.add("tags", new JsonArray());
        return Reply.json(o);
    }

    /**
     * A video for a post ("files" part, "title"): {success, file_id, video_url}.
     */
    private static Reply uploadVideo(Request r) {
        Request.Upload file = r.files.get("files");
        if (r.user() == null || file == null || file.data.length == 0) {
            return Reply.failure("No video");
        }
        JsonObject video = new JsonObject();
        video.addProperty("url", relative(r, r.stub().saveFile(file.data, "video/mp4")));
        video.addProperty("title", r.param("title"));
        video.addProperty("writer", r.userId());
        video.addProperty("date", Store.now());
        r.store().add("videos", video);
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("file_id", Store.str(video, "id"));
        o.addProperty("video_url", Store.str(video, "url"));
        return Reply.json(o);
    }

    /**
     * A photo commented on a post or a photo (feed_uid): a new comment of the user that shows it.
     */
    private static Reply commentPhoto(Request r) {
        Request.Upload file = r.files.get("files");
        JsonObject target = PostApi.target(r, r.param("feed_uid"));
        if (r.user() == null || file == null || target == null) {
            return Reply.failure("No photo or no such post");
        }
        JsonObject photo = photo(r, file);
        JsonObject c = new JsonObject();
        c.addProperty(r.store().list("posts").contains(target) ? "post_id" : "photo_id", Store.str(target, "id"));
        c.addProperty("writer", r.userId());
        c.addProperty("date", Store.now());
        c.addProperty("content", "");
        c.addProperty("photo", Store.str(photo, "url"));
        c.addProperty("photo_height", Store.num(photo, "height"));
        r.store().add("comments", c);
        return Reply.success(true);
    }

    /**
     * The user's account on a social network (type), as linked before: {success, type, userid,
     * token}, empty when none is linked.
     */
    private static Reply social(Request r) {
        JsonObject account = r.user() == null || !r.user().has("social") ? null
                : r.user().getAsJsonObject("social").getAsJsonObject(r.param("type"));
        JsonObject o = new JsonObject();
        o.addProperty("success", r.user() != null);
        o.addProperty("type", r.param("type"));
        o.addProperty("userid", Store.str(account, "userid"));
        o.addProperty("token", Store.str(account, "token"));
        return Reply.json(o);
    }

    /**
     * Links the user's account on a social network: type, userid, token, secretkey.
     */
    private static Reply saveSocial(Request r) {
        if (r.user() == null || r.param("type").isEmpty() || r.param("token").isEmpty()) {
            return Reply.success(false);
        }
        if (!r.user().has("social")) {
            r.user().add("social", new JsonObject());
        }
        JsonObject account = new JsonObject();
        account.addProperty("userid", r.param("userid"));
        account.addProperty("token", r.param("token"));
        account.addProperty("secretkey", r.param("secretkey"));
        r.user().getAsJsonObject("social").add(r.param("type"), account);
        return Reply.success(true);
    }

    /**
     * For a post with a video (video_id): its photo, the video's placeholder, now plays the
     * video (url) and shows the placeholder (small_url) until it does. True when it is one.
     */
    static boolean addVideo(Request r, JsonArray photos) {
        JsonObject video = r.store().byId("videos", r.param("video_id"));
        if (video == null || photos.size() == 0) {
            return false;
        }
        JsonObject placeholder = photos.get(0).getAsJsonObject();
        placeholder.addProperty("small_url", Store.str(placeholder, "url"));
        placeholder.addProperty("url", Store.str(video, "url"));
        return true;
    }

    /**
     * Keeps an uploaded image as a photo of the user (its height read from the image).
     */
    private static JsonObject photo(Request r, Request.Upload file) {
        int height = 0;
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(file.data));
            height = image == null ? 0 : image.getHeight();
        } catch (IOException e) {
            // not an image the JDK reads: no height
        }
        JsonObject photo = new JsonObject();
        int id = r.store().nextId("photos");
        photo.addProperty("id", id);
        photo.addProperty("uid", "p" + id);
        photo.addProperty("url", relative(r, r.stub().saveFile(file.data, "image/jpeg")));
        photo.addProperty("height", height);
        photo.addProperty("writer", r.userId());
        photo.addProperty("date", Store.now());
        photo.add("likes", new JsonArray());
        return r.store().add("photos", photo);
    }

    private static String relative(Request r, String url) {
        return url.substring(r.stub().url().length());
    }
}
