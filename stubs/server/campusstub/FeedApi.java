// Stand-in for the campus web service (stubs/server): the home feed and the sliders above it,
// built from the "posts", "comments", "users", "groups", "events" and "topics" collections.
package campusstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * mobile_home and mobile_feed_top.
 *
 * A post record: id, writer (user id), date, content, subtype (feed, photo, video, link,
 * event), and optionally group_id (a group's post), event_id (an event's post), poll_id,
 * topics [topic ids], photos [{id, url, height}] (url a path on the stub: the app puts its base
 * URL before it), likes / views / bookmarks [user ids],
 * tags [{id, name}] (hashtags), users [{id, name}] (people tagged), attachments, title,
 * title_link, subtype_id, subtype_photo, uid (defaults to the id). Comments are records of
 * "comments": id, post_id, writer, date, content, likes [user ids], photo, photo_height.
 * A post with a send_date (a scheduled post) is listed from that date on.
 */
final class FeedApi {
    private FeedApi() {
    }

    static void register(CampusStub stub) {
        stub.route("mobile_home", FeedApi::home);
        stub.route("mobile_feed_top", FeedApi::feedTop);
    }

    /**
     * [FeedDetail], newest first, paged by range (offset) and limit. Filters: post_id (one
     * post), tag_id (a hashtag), feed_type + feed_type_id (topic, event, group/club).
     */
    private static Reply home(Request r) {
        String type = r.param("feed_type");
        String typeId = r.param("feed_type_id");
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject p : r.store().list("posts")) {
            if (r.has("post_id") && !Store.str(p, "id").equals(r.param("post_id"))) {
                continue;
            }
            if (r.has("tag_id") && !hasTag(p, r.param("tag_id"))) {
                continue;
            }
            if (!typeId.isEmpty() && !ofType(p, type, typeId)) {
                continue;
            }
            if (Store.str(p, "send_date").compareTo(Store.now()) > 0) {
                continue; // scheduled for later
            }
            posts.add(p);
        }
        posts.sort(Comparator.comparing((JsonObject p) -> Store.str(p, "date"))
                .thenComparing(p -> Store.num(p, "id")).reversed());
        int range = Math.max(0, r.intParam("range", 0));
        int limit = r.intParam("limit", 10);
        JsonArray feeds = new JsonArray();
        for (int i = range; i < posts.size() && i < range + limit; i++) {
            feeds.add(feed(r, posts.get(i)));
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("showPostIcon", r.user() != null ? "1" : "0");
        detail.add("feeds", feeds);
        JsonArray reply = new JsonArray();
        reply.add(detail);
        return Reply.json(reply);
    }

    private static boolean hasTag(JsonObject post, String tagId) {
        for (JsonElement t : Store.array(post, "tags")) {
            if (Store.str(t.getAsJsonObject(), "id").equals(tagId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean ofType(JsonObject post, String type, String id) {
        switch (type) {
            case "topic":
                return Store.contains(post, "topics", id);
            case "group":
            case "club":
                return Store.str(post, "group_id").equals(id);
            case "event":
                return Store.str(post, "event_id").equals(id);
            default:
                return true;
        }
    }

    /**
     * One post in the app's Feeds shape, as the logged-in user sees it.
     */
    static JsonObject feed(Request r, JsonObject p) {
        Store store = r.store();
        String me = r.userId();
        JsonObject user = r.user();
        JsonObject writer = store.byId("users", Store.str(p, "writer"));
        JsonObject group = store.byId("groups", Store.str(p, "group_id"));
        JsonObject event = store.byId("events", Store.str(p, "event_id"));
        String id = Store.str(p, "id");
        JsonObject f = new JsonObject();
        f.addProperty("id", id);
        f.addProperty("uid", p.has("uid") ? Store.str(p, "uid") : id);
        if (group != null) {
            f.addProperty("feedType", "club");
            f.addProperty("feedTypeName", Store.str(group, "name"));
            f.addProperty("feedTypeId", Store.str(group, "id"));
        } else if (event != null) {
            f.addProperty("feedType", "event");
            f.addProperty("feedTypeName", Store.str(event, "title"));
            f.addProperty("feedTypeId", Store.str(event, "id"));
        } else if (p.has("poll_id")) {
            f.addProperty("feedType", "poll");
            f.addProperty("feedTypeName", "");
            f.addProperty("feedTypeId", Store.str(p, "poll_id"));
        } else {
            f.addProperty("feedType", "feed");
            f.addProperty("feedTypeName", "");
            f.addProperty("feedTypeId", "");
        }
        f.addProperty("clubId", Store.str(p, "group_id"));
        f.addProperty("bookmarked", Store.contains(p, "bookmarks", me) ? 1 : 0);
        f.addProperty("title", Store.str(p, "title"));
        f.addProperty("title_link", Store.str(p, "title_link"));
        boolean mine = !me.isEmpty() && me.equals(Store.str(p, "writer"));
        f.addProperty("deleteButton", mine || Store.flag(user, "admin") ? "1" : "0");
        f.addProperty("writerId", Store.str(writer, "id"));
        f.addProperty("writerFirstName", Store.str(writer, "first_name"));
        f.addProperty("writerLastName", Store.str(writer, "last_name"));
        f.addProperty("writerPhoto", Store.str(writer, "photo"));
        f.addProperty("postDate", Store.str(p, "date"));
        f.addProperty("feedWhen", Store.when(Store.str(p, "date")));
        f.addProperty("content", Store.str(p, "content"));
        f.addProperty("description", Store.str(p, "description"));
        f.addProperty("postTarget", group != null ? Store.str(group, "name") : "");
        String subtype = p.has("subtype") ? Store.str(p, "subtype") : "feed";
        f.addProperty("subtype", subtype);
        f.addProperty("subtype_id", Store.str(p, "subtype_id"));
        f.addProperty("subtype_photo", Store.str(p, "subtype_photo"));
        addEventFields(f, subtype.equals("event") ? store.byId("events", Store.str(p, "subtype_id")) : null);

        JsonArray photos = new JsonArray();
        for (JsonElement e : Store.array(p, "photos")) {
            JsonObject photo = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("photo_id", Store.str(photo, "id"));
            o.addProperty("photo_url", Store.str(photo, "url"));
            o.addProperty("small_photo_url", Store.str(photo, "url"));
            o.addProperty("height", Store.num(photo, "height"));
            photos.add(o);
        }
        f.add("photos", photos);

        JsonArray likers = PostApi.people(r, p, "likes");
        f.addProperty("nbLikes", likers.size());
        f.addProperty("liked", Store.contains(p, "likes", me));
        f.add("people_who_liked", likers);

        JsonArray comments = new JsonArray();
        boolean commented = false;
        for (JsonObject c : store.where("comments", "post_id", id)) {
            comments.add(comment(r, c));
            commented |= !me.isEmpty() && me.equals(Store.str(c, "writer"));
        }
        f.addProperty("nbComments", comments.size());
        f.addProperty("Commented", commented);
        f.add("comments", comments);

        JsonArray attachments = Store.array(p, "attachments").deepCopy();
        f.addProperty("nbAttachments", attachments.size());
        f.add("attachments", attachments);
        f.addProperty("already_viewed", Store.contains(p, "views", me) ? 1 : 0);
        f.addProperty("number_of_views", Store.ids(p, "views").size());
        f.add("tags", Store.array(p, "tags").deepCopy());
        f.add("users", Store.array(p, "users").deepCopy());
        return f;
    }

    private static void addEventFields(JsonObject f, JsonObject event) {
        String start = Store.str(event, "start");
        String location = Store.str(event, "location");
        String date = "";
        String time = "";
        String month = "";
        int day = 0;
        if (start.length() >= 16) {
            LocalDateTime t = LocalDateTime.parse(start, Store.DATE);
            date = start.substring(0, 10);
            time = start.substring(11, 16);
            month = t.getMonth().getDisplayName(TextStyle.SHORT, Locale.US);
            day = t.getDayOfMonth();
        }
        String end = Store.str(event, "end");
        f.addProperty("event_location", location);
        f.addProperty("event_date", date);
        f.addProperty("event_time", time);
        f.addProperty("event_end_time", end.length() >= 16 ? end.substring(11, 16) : "");
        f.addProperty("event_month", month);
        f.addProperty("event_day", day);
    }

    /**
     * One comment in the app's Comments shape.
     */
    static JsonObject comment(Request r, JsonObject c) {
        JsonObject writer = r.store().byId("users", Store.str(c, "writer"));
        JsonObject o = new JsonObject();
        o.addProperty("commentId", Store.str(c, "id"));
        o.addProperty("content", Store.str(c, "content"));
        o.addProperty("photoUrl", Store.str(c, "photo"));
        o.addProperty("photoHeight", Store.num(c, "photo_height"));
        o.addProperty("commentDate", Store.str(c, "date"));
        o.addProperty("writeWhen", Store.when(Store.str(c, "date")));
        o.addProperty("writerFirstName", Store.str(writer, "first_name"));
        o.addProperty("writerLastName", Store.str(writer, "last_name"));
        o.addProperty("writerPhotoUrl", Store.str(writer, "photo"));
        o.addProperty("studentId", Store.str(writer, "id"));
        o.addProperty("numberLikes", String.valueOf(Store.ids(c, "likes").size()));
        o.addProperty("iLiked", Store.contains(c, "likes", r.userId()) ? 1 : 0);
        o.add("tags", Store.array(c, "tags").deepCopy());
        o.add("users", Store.array(c, "users").deepCopy());
        return o;
    }

    /**
     * [FeedTopDataItem]: the topics slider (title "") and, when the user is in groups, the
     * "My groups" slider.
     */
    private static Reply feedTop(Request r) {
        JsonArray topics = new JsonArray();
        for (JsonObject t : r.store().list("topics")) {
            topics.add(topButton(Store.num(t, "id"), Store.str(t, "name"), "topics", Store.str(t, "icon_url"), 1,
                    Store.str(t, "icon_bg_color")));
        }
        JsonArray groups = new JsonArray();
        String me = r.userId();
        for (JsonObject g : r.store().list("groups")) {
            if (!me.isEmpty() && Store.contains(g, "members", me)) {
                groups.add(topButton(Store.num(g, "id"), Store.str(g, "name"), "group", Store.str(g, "logo"), 0, ""));
            }
        }
        JsonArray reply = new JsonArray();
        reply.add(slider("", 1, topics));
        if (groups.size() > 0) {
            reply.add(slider("My groups", 0, groups));
        }
        return Reply.json(reply);
    }

    private static JsonObject slider(String title, int separator, JsonArray buttons) {
        JsonObject o = new JsonObject();
        o.addProperty("slider", title);
        o.addProperty("add_separator", separator);
        o.add("buttons", buttons);
        return o;
    }

    private static JsonObject topButton(int id, String name, String type, String iconUrl, int isIcon, String bgColor) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("type", type);
        o.addProperty("icon_url", iconUrl);
        o.addProperty("is_icon", isIcon);
        o.addProperty("icon_bg_color", bgColor);
        o.addProperty("selected", false);
        return o;
    }
}
