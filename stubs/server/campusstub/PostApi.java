// Stand-in for the campus web service (stubs/server): writing to the feed -- posts, likes,
// comments, views, bookmarks, reports, polls, the campus photo feed and the feed notification
// settings, kept in the "posts", "comments", "photos", "polls", "reports" and "users" collections.
package campusstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * mobile_feed_post, mobile_feed_delete, mobile_feed_privacy, update_likes, mobile_feed_likes,
 * mobile_feed_view(s), mobile_comments, mobile_comment_post, mobile_comment_like,
 * mobile_feed_comment_delete, mobile_bookmark, mobile_report, mobile_poll, mobile_poll_post,
 * mobile_poll_result, mobile_photos_feed, mobile_notification_settings. The people looked up
 * when tagging someone with @ (mobile_search) are PeopleApi's.
 *
 * A photo record: id, uid, url, height, writer, date, likes [user ids]; its comments are
 * comment records with photo_id instead of post_id. A poll record: id, question, answers
 * [{id, answer}], votes [{student_id, answer_id}]. A post or comment is reached by its uid
 * (a post's uid defaults to its id), as the app sends it.
 */
final class PostApi {
    private static final Pattern HASHTAG = Pattern.compile("#(\\w+)");
    private static final DateTimeFormatter SEND_DATE = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm");

    private PostApi() {
    }

    static void register(CampusStub stub) {
        stub.route("mobile_feed_post", PostApi::post);
        stub.route("mobile_feed_delete", PostApi::deletePost);
        stub.route("mobile_feed_privacy", PostApi::privacy);
        stub.route("update_likes", PostApi::like);
        stub.route("mobile_feed_likes", PostApi::likers);
        stub.route("mobile_feed_view", PostApi::view);
        stub.route("mobile_feed_views", r -> Reply.json(people(r, post(r, r.param("id")), "views")));
        // an inbox e-mail's comments come through the same endpoints (ChatApi)
        stub.route("mobile_comments", r -> ChatApi.isEmail(r) ? ChatApi.emailComments(r) : comments(r));
        stub.route("mobile_comment_post", r -> ChatApi.isEmail(r) ? ChatApi.postEmailComment(r) : comment(r));
        stub.route("mobile_comment_like", PostApi::likeComment);
        stub.route("mobile_feed_comment_delete", PostApi::deleteComment);
        stub.route("mobile_bookmark", PostApi::bookmark);
        stub.route("mobile_report", PostApi::report);
        stub.route("mobile_poll", PostApi::poll);
        stub.route("mobile_poll_post", PostApi::vote);
        stub.route("mobile_poll_result", PostApi::pollResult);
        stub.route("mobile_photos_feed", PostApi::photos);
        stub.route("mobile_notification_settings", PostApi::notificationSettings);
    }

    /**
     * A new post by the user: its text (hashtags become tags), the people tagged (tag_ids),
     * the photos uploaded before (photo_id, comma separated for an album), its privacy level
     * and ids -- a post to "my_groups" is that group's post -- and a
     * send_date (yyyy/MM/dd HH:mm) that holds it back from the feed until then.
     */
    private static Reply post(Request r) {
        Store store = r.store();
        String content = r.param("content").trim();
        JsonArray photos = new JsonArray();
        for (String id : list(r.param("photo_id"))) {
            JsonObject photo = store.byId("photos", id);
            if (photo != null) {
                photos.add(photo.deepCopy());
            }
        }
        if (r.user() == null || (content.isEmpty() && photos.size() == 0)) {
            return Reply.success(false);
        }
        JsonObject p = new JsonObject();
        p.addProperty("writer", r.userId());
        String date = Store.now();
        if (!r.param("send_date").trim().isEmpty()) {
            date = LocalDateTime.parse(r.param("send_date").trim(), SEND_DATE).format(Store.DATE);
            p.addProperty("send_date", date);
        }
        p.addProperty("date", date);
        p.addProperty("content", content);
        p.addProperty("subtype", photos.size() > 0 ? "photo" : "feed");
        p.add("photos", photos);
        p.add("tags", hashtags(store, content));
        p.add("users", tagged(store, r.param("tag_ids")));
        String level = r.param("privacy_level");
        List<String> ids = list(r.param("privacy_ids"));
        p.addProperty("privacy_level", level);
        p.addProperty("privacy_ids", String.join(",", ids));
        if (level.equals("my_groups") && !ids.isEmpty()) {
            p.addProperty("group_id", ids.get(0));
        }
        store.add("posts", p);
        return Reply.success(true);
    }

    /**
     * Removes a post (the writer's own, or any for an admin) with its comments.
     */
    private static Reply deletePost(Request r) {
        JsonObject p = r.store().byId("posts", r.param("id"));
        if (p == null || !mayChange(r, p)) {
            return Reply.success(false);
        }
        r.store().list("posts").remove(p);
        r.store().list("comments").removeAll(r.store().where("comments", "post_id", Store.str(p, "id")));
        return Reply.success(true);
    }

    /**
     * The privacy levels a post can take (no privacy_level), or the choices a level leads to:
     * student types and years of graduation (some_people) or the user's groups (my_groups).
     */
    private static Reply privacy(Request r) {
        Store store = r.store();
        String level = r.param("privacy_level");
        if (level.isEmpty()) {
            JsonObject first = store.list("privacy_levels").isEmpty() ? new JsonObject() : store.list("privacy_levels").get(0);
            JsonObject o = new JsonObject();
            o.addProperty("show_iam_at", 1);
            o.addProperty("default_notification", "1");
            o.addProperty("default_privacy_ids", "");
            o.addProperty("default_privacy_level", Store.str(first, "privacy_level"));
            o.addProperty("default_privacy_label", Store.str(first, "name"));
            JsonArray levels = new JsonArray();
            for (JsonObject l : store.list("privacy_levels")) {
                levels.add(l.deepCopy());
            }
            o.add("privacy_levels", levels);
            return Reply.json(o);
        }
        JsonObject o = new JsonObject();
        JsonArray headers = new JsonArray();
        JsonArray types = new JsonArray();
        JsonArray yogs = new JsonArray();
        JsonArray groups = new JsonArray();
        if (level.equals("some_people")) {
            for (JsonObject u : store.list("users")) {
                addChoice(types, Store.str(u, "account_type"), Store.str(u, "account_type"));
                addChoice(yogs, Store.str(u, "yog"), Store.str(u, "yog"));
            }
            headers.add(header("Student types", "student_types"));
            headers.add(header("Year of graduation", "yogs"));
        } else if (level.equals("my_groups")) {
            for (JsonObject g : store.list("groups")) {
                if (Store.contains(g, "members", r.userId())) {
                    addChoice(groups, Store.str(g, "id"), Store.str(g, "name"));
                }
            }
            headers.add(header("My groups", "my_groups"));
        }
        o.add("student_types", types);
        o.add("yogs", yogs);
        o.add("my_groups", groups);
        o.add("people_tags", new JsonArray());
        o.add("headers", headers);
        return Reply.json(o);
    }

    private static void addChoice(JsonArray choices, String id, String name) {
        for (JsonElement e : choices) {
            if (Store.str(e.getAsJsonObject(), "id").equals(id)) {
                return;
            }
        }
        if (!id.isEmpty()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("name", name);
            o.addProperty("sub_title", "");
            o.addProperty("selected", false);
            choices.add(o);
        }
    }

    private static JsonObject header(String name, String key) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("key", key);
        return o;
    }

    /**
     * like=1 likes, like=0 unlikes a post (type=feed) or a photo (type=photo), named by uid.
     */
    private static Reply like(Request r) {
        JsonObject target = r.param("type").equals("photo")
                ? r.store().first("photos", "uid", r.param("uid")) : post(r, r.param("uid"));
        if (target == null || r.user() == null) {
            return Reply.success(false);
        }
        Store.toggle(target, "likes", r.userId(), r.param("like").equals("1"));
        return Reply.success(true);
    }

    /**
     * Who liked a post (type=feed), a photo (type=photo) or a comment (type=comment), by id.
     */
    private static Reply likers(Request r) {
        String collection = r.param("type").equals("photo") ? "photos"
                : r.param("type").equals("comment") ? "comments" : "posts";
        return Reply.json(people(r, r.store().byId(collection, r.param("id")), "likes"));
    }

    /**
     * The user has seen a post (by id).
     */
    private static Reply view(Request r) {
        JsonObject p = post(r, r.param("id"));
        if (p == null || r.user() == null) {
            return Reply.success(false);
        }
        Store.toggle(p, "views", r.userId(), true);
        return Reply.success(true);
    }

    /**
     * The comments on a post or a photo (uid), oldest first.
     */
    private static Reply comments(Request r) {
        JsonArray out = new JsonArray();
        for (JsonObject c : commentsOf(r, r.param("uid"))) {
            out.add(FeedApi.comment(r, c));
        }
        return Reply.json(out);
    }

    /**
     * A new comment by the user on the post or photo to_uid (people tagged: tag_ids), or, with
     * existing_id, the user's comment of that id with its new text.
     */
    private static Reply comment(Request r) {
        Store store = r.store();
        String text = r.param("comment").trim();
        if (r.user() == null || text.isEmpty()) {
            return Reply.success(false);
        }
        if (r.has("existing_id")) {
            JsonObject c = store.byId("comments", r.param("existing_id"));
            if (c == null || !Store.str(c, "writer").equals(r.userId())) {
                return Reply.success(false);
            }
            c.addProperty("content", text);
            c.add("tags", hashtags(store, text));
            c.add("users", tagged(store, r.param("tag_ids")));
            return Reply.success(true);
        }
        JsonObject target = target(r, r.param("to_uid"));
        if (target == null) {
            return Reply.success(false);
        }
        JsonObject c = new JsonObject();
        c.addProperty(store.list("posts").contains(target) ? "post_id" : "photo_id", Store.str(target, "id"));
        c.addProperty("writer", r.userId());
        c.addProperty("date", Store.now());
        c.addProperty("content", text);
        c.add("tags", hashtags(store, text));
        c.add("users", tagged(store, r.param("tag_ids")));
        store.add("comments", c);
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("id", Store.str(c, "id"));
        return Reply.json(o);
    }

    private static Reply likeComment(Request r) {
        JsonObject c = r.store().byId("comments", r.param("id"));
        if (c == null || r.user() == null) {
            return Reply.success(false);
        }
        Store.toggle(c, "likes", r.userId(), r.param("like").equals("1"));
        return Reply.success(true);
    }

    /**
     * Removes the user's own comment (any comment for an admin).
     */
    private static Reply deleteComment(Request r) {
        JsonObject c = r.store().byId("comments", r.param("id"));
        if (c == null || !mayChange(r, c)) {
            return Reply.success(false);
        }
        r.store().list("comments").remove(c);
        return Reply.success(true);
    }

    /**
     * Saves (or, with like=0, unsaves) a post, an event, a group or a profile for the user.
     */
    private static Reply bookmark(Request r) {
        String type = r.param("type");
        String collection = type.equals("post") ? "posts" : type.equals("event") ? "events"
                : type.equals("group") ? "groups" : type.equals("profile") ? "users" : type;
        JsonObject target = r.store().byId(collection, r.param("id"));
        JsonObject o = new JsonObject();
        o.addProperty("success", String.valueOf(target != null && r.user() != null));
        if (target != null && r.user() != null) {
            Store.toggle(target, "bookmarks", r.userId(), !r.param("like").equals("0"));
        }
        return Reply.json(o);
    }

    /**
     * Keeps a report (type, type_id, text) from the user; the app reads [{"success":"true"}].
     */
    private static Reply report(Request r) {
        JsonObject report = new JsonObject();
        report.addProperty("type", r.param("type"));
        report.addProperty("type_id", r.param("type_id"));
        report.addProperty("text", r.param("text"));
        report.addProperty("student_id", r.userId());
        report.addProperty("date", Store.now());
        r.store().add("reports", report);
        JsonObject o = new JsonObject();
        o.addProperty("success", "true");
        JsonArray out = new JsonArray();
        out.add(o);
        return Reply.json(out);
    }

    /**
     * A poll's question and answers, and whether the user has answered it ("0" or "1").
     */
    private static Reply poll(Request r) {
        JsonObject poll = r.store().byId("polls", r.param("id"));
        JsonObject o = new JsonObject();
        o.addProperty("question", Store.str(poll, "question"));
        o.addProperty("answered", vote(r, poll) == null ? "0" : "1");
        JsonArray answers = new JsonArray();
        for (JsonElement e : poll == null ? new JsonArray() : Store.array(poll, "answers")) {
            JsonObject a = new JsonObject();
            a.addProperty("answer_id", Store.str(e.getAsJsonObject(), "id"));
            a.addProperty("answer", Store.str(e.getAsJsonObject(), "answer"));
            answers.add(a);
        }
        o.add("answers", answers);
        return Reply.json(o);
    }

    /**
     * The user's answer to a poll; one answer per user.
     */
    private static Reply vote(Request r) {
        JsonObject poll = r.store().byId("polls", r.param("id"));
        if (poll == null || r.user() == null || vote(r, poll) != null) {
            return Reply.success(false);
        }
        JsonObject v = new JsonObject();
        v.addProperty("student_id", r.userId());
        v.addProperty("answer_id", r.param("answer_id"));
        Store.array(poll, "votes").add(v);
        return Reply.success(true);
    }

    private static JsonObject vote(Request r, JsonObject poll) {
        for (JsonElement e : poll == null ? new JsonArray() : Store.array(poll, "votes")) {
            if (Store.str(e.getAsJsonObject(), "student_id").equals(r.userId())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The share of the votes each answer has, in whole percent, in the order of the answers.
     */
    private static Reply pollResult(Request r) {
        JsonObject poll = r.store().byId("polls", r.param("id"));
        JsonArray votes = poll == null ? new JsonArray() : Store.array(poll, "votes");
        JsonObject o = new JsonObject();
        o.addProperty("question", Store.str(poll, "question"));
        JsonArray responses = new JsonArray();
        for (JsonElement e : poll == null ? new JsonArray() : Store.array(poll, "answers")) {
            int count = 0;
            for (JsonElement v : votes) {
                count += Store.str(v.getAsJsonObject(), "answer_id").equals(Store.str(e.getAsJsonObject(), "id")) ? 1 : 0;
            }
            JsonObject a = new JsonObject();
            a.addProperty("answer", Store.str(e.getAsJsonObject(), "answer"));
            a.addProperty("percentage", String.valueOf(votes.size() == 0 ? 0 : Math.round(100f * count / votes.size())));
            responses.add(a);
        }
        o.add("responses", responses);
        return Reply.json(o);
    }

    /**
     * The campus photos, newest first, paged by range and limit.
     */
    private static Reply photos(Request r) {
        List<JsonObject> photos = new ArrayList<>(r.store().list("photos"));
        photos.sort(Comparator.comparing((JsonObject p) -> Store.str(p, "date")).reversed());
        int range = Math.max(0, r.intParam("range", 0));
        int limit = r.intParam("limit", 50);
        JsonArray out = new JsonArray();
        for (int i = range; i < photos.size() && i < range + limit; i++) {
            JsonObject p = photos.get(i);
            JsonObject writer = r.store().byId("users", Store.str(p, "writer"));
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.str(p, "id"));
            o.addProperty("uid", Store.str(p, "uid"));
            o.addProperty("url", Store.str(p, "url"));
            o.addProperty("firstName", Store.str(writer, "first_name"));
            o.addProperty("lastName", Store.str(writer, "last_name"));
            o.addProperty("photoDate", Store.when(Store.str(p, "date")));
            o.addProperty("isLiked", Store.contains(p, "likes", r.userId()) ? 1 : 0);
            o.addProperty("numberOfLikes", Store.ids(p, "likes").size());
            o.addProperty("numberOfComments", r.store().where("comments", "photo_id", Store.str(p, "id")).size());
            out.add(o);
        }
        return Reply.json(out);
    }

    /**
     * Which feeds notify the user: the campus topics and the user's groups, each on unless the
     * user switched it off. task=save keeps the ones switched off (inactive_ids).
     */
    private static Reply notificationSettings(Request r) {
        JsonObject user = r.user();
        if (user == null) {
            return Reply.success(false);
        }
        if (r.param("task").equals("save")) {
            JsonArray off = new JsonArray();
            for (String id : list(r.param("inactive_ids"))) {
                off.add(id);
            }
            user.add("feeds_off", off);
            return Reply.success(true);
        }
        JsonArray campus = new JsonArray();
        for (JsonObject t : r.store().list("topics")) {
            campus.add(feedSetting(user, Store.str(t, "id"), Store.str(t, "name")));
        }
        JsonArray groups = new JsonArray();
        for (JsonObject g : r.store().list("groups")) {
            if (Store.contains(g, "members", r.userId())) {
                groups.add(feedSetting(user, Store.str(g, "id"), Store.str(g, "name")));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("campus_feeds_label", "Campus feeds");
        o.addProperty("group_feeds_label", "Group feeds");
        o.add("campus_feeds", campus);
        o.add("group_feeds", groups);
        JsonArray out = new JsonArray();
        out.add(o);
        return Reply.json(out);
    }

    private static JsonObject feedSetting(JsonObject user, String id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("active", Store.contains(user, "feeds_off", id) ? 0 : 1);
        return o;
    }

    /**
     * The post whose uid (or id) is uid, or null.
     */
    private static JsonObject post(Request r, String uid) {
        for (JsonObject p : r.store().list("posts")) {
            if ((p.has("uid") ? Store.str(p, "uid") : Store.str(p, "id")).equals(uid)) {
                return p;
            }
        }
        return null;
    }

    /**
     * The post or photo a uid names, or null.
     */
    private static JsonObject target(Request r, String uid) {
        JsonObject post = post(r, uid);
        return post != null || uid.isEmpty() ? post : r.store().first("photos", "uid", uid);
    }

    private static List<JsonObject> commentsOf(Request r, String uid) {
        Store store = r.store();
        JsonObject target = target(r, uid);
        if (target == null) {
            return new ArrayList<>();
        }
        String key = store.list("posts").contains(target) ? "post_id" : "photo_id";
        return store.where("comments", key, Store.str(target, "id"));
    }

    /**
     * Whether the user may change (delete) a record: it is theirs, or they are an admin.
     */
    private static boolean mayChange(Request r, JsonObject record) {
        return r.user() != null && (Store.str(record, "writer").equals(r.userId()) || Store.flag(r.user(), "admin"));
    }

    /**
     * The users listed under key of a record (its likes, its views) as the app's UserLikes:
     * [{studentId, FirstName, LastName, PhotoUrl, accountType}]; [] when there is no record.
     */
    static JsonArray people(Request r, JsonObject record, String key) {
        JsonArray out = new JsonArray();
        for (String id : record == null ? new ArrayList<String>() : Store.ids(record, key)) {
            JsonObject u = r.store().byId("users", id);
            if (u != null) {
                JsonObject o = new JsonObject();
                o.addProperty("studentId", Store.str(u, "id"));
                o.addProperty("FirstName", Store.str(u, "first_name"));
                o.addProperty("LastName", Store.str(u, "last_name"));
                o.addProperty("PhotoUrl", Store.str(u, "photo"));
                o.addProperty("accountType", Store.str(u, "account_type"));
                out.add(o);
            }
        }
        return out;
    }

    /**
     * The #hashtags of a text as [{id, name}], each kept once in "hashtags" (new ones added).
     */
    private static JsonArray hashtags(Store store, String text) {
        JsonArray tags = new JsonArray();
        Matcher m = HASHTAG.matcher(text);
        while (m.find()) {
            JsonObject tag = store.first("hashtags", "name", m.group(1).toLowerCase());
            if (tag == null) {
                tag = new JsonObject();
                tag.addProperty("name", m.group(1).toLowerCase());
                store.add("hashtags", tag);
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.str(tag, "id"));
            o.addProperty("name", m.group(1));
            tags.add(o);
        }
        return tags;
    }

    /**
     * The people of a comma separated id list as the app's mentions: [{id, name: "@First Last"}].
     */
    private static JsonArray tagged(Store store, String ids) {
        JsonArray users = new JsonArray();
        for (String id : list(ids)) {
            JsonObject u = store.byId("users", id);
            if (u != null) {
                JsonObject o = new JsonObject();
                o.addProperty("id", Store.str(u, "id"));
                o.addProperty("name", "@" + Store.fullName(u));
                users.add(o);
            }
        }
        return users;
    }

    /**
     * The items of a comma separated list, blanks (and the app's "null") left out.
     */
    private static List<String> list(String csv) {
        List<String> items = new ArrayList<>();
        for (String s : csv.split(",")) {
            if (!s.trim().isEmpty() && !s.trim().equals("null")) {
                items.add(s.trim());
            }
        }
        return items;
    }
}
