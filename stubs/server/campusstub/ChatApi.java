// Stand-in for the campus web service (stubs/server): chats and their messages, the
// notification list and the group e-mail inbox, built from the "chats", "messages",
// "notifications", "reports", "emails" and "email_comments" collections.
package campusstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Chat, inbox and notifications (but for the settings of the feed).
 *
 * A chat record: id, participants [user ids], name (set by a rename), hidden / muted / typing
 * [user ids], seen {user id: date}; a chat the user reported ("reports") is blocked for them.
 * A message: id, chat_id, writer, date, content, type (text or image), image_url, read_by /
 * hidden_for [user ids]. A notification: id, student_id (the receiver), from (a user id),
 * type, type_id, title, message, date, read. An e-mail: id, uid, group_id, from, subject,
 * content, date, read [user ids]; its comments are records of "email_comments": id, email_id,
 * writer, date, content.
 *
 * mobile_comments and mobile_comment_post are also the feed's endpoints (a post's comments):
 * isEmail tells the e-mail's requests apart, which emailComments and postEmailComment answer.
 */
final class ChatApi {
    private static final int CHAT_PAGE = 10;

    private ChatApi() {
    }

    static void register(CampusStub stub) {
        stub.route("mobile_chats", ChatApi::chats);
        stub.route("mobile_chat", ChatApi::chat);
        stub.route("mobile_chat_post", ChatApi::post);
        stub.route("mobile_chat_status2", ChatApi::status);
        stub.route("mobile_chat_update", ChatApi::update);
        stub.route("mobile_chat_update_participant", ChatApi::mute);
        stub.route("mobile_chat_upload2", ChatApi::upload);
        stub.route("mobile_message_delete", ChatApi::deleteMessage);
        stub.route("mobile_chat_add_participant", ChatApi::newChat);
        stub.route("mobile_chat_add_participants", ChatApi::addParticipants);
        stub.route("mobile_notifications", ChatApi::notifications);
        stub.route("mobile_notification_delete", ChatApi::deleteNotification);
        stub.route("mobile_inbox", ChatApi::inbox);
        stub.route("student_email_preview", ChatApi::emailPage);
    }

    // ------------------------------------------------------------------ chats

    /**
     * The user's chats that are neither archived nor blocked, latest message first, paged by
     * range and limit: bare array of CGChat.
     */
    private static Reply chats(Request r) {
        String me = r.userId();
        List<JsonObject> chats = new ArrayList<>();
        for (JsonObject c : r.store().list("chats")) {
            if (Store.contains(c, "participants", me) && !Store.contains(c, "hidden", me) && !blocked(r, c, me)) {
                chats.add(c);
            }
        }
        chats.sort(Comparator.comparing((JsonObject c) -> Store.str(last(r, c, me), "date")).reversed());
        int range = Math.max(0, r.intParam("range", 0));
        int limit = r.intParam("limit", 20);
        JsonArray out = new JsonArray();
        for (int i = range; i < chats.size() && i < range + limit; i++) {
            JsonObject c = chats.get(i);
            JsonObject last = last(r, c, me);
            List<String> others = others(c, me);
            JsonObject other = others.size() == 1 ? r.store().byId("users", others.get(0)) : null;
            JsonObject o = new JsonObject();
            o.addProperty("chat_id", Store.str(c, "id"));
            o.addProperty("sid", Store.str(other, "id"));
            boolean named = !Store.str(c, "name").isEmpty() || other == null;
            o.addProperty("firstName", named ? title(r, c, me) : Store.str(other, "first_name"));
            o.addProperty("lastName", named ? "" : Store.str(other, "last_name"));
            o.addProperty("dateTime", last == null ? "" : Store.when(Store.str(last, "date")));
            o.addProperty("lastMessage", last == null ? "" : text(last));
            o.addProperty("userPhotoUrl", other != null ? Store.str(other, "photo") : r.url("/img/user.png"));
            o.addProperty("isRead", last == null || Store.contains(last, "read_by", me) ? 1 : 0);
            o.addProperty("isOnline", other != null && online(c, Store.str(other, "id")) ? 1 : 0);
            out.add(o);
        }
        return Reply.json(out);
    }

    /**
     * [CGChatDetail] of the chat cid, or of the user's chat with sid (started when there is
     * none). With last_id: only the messages after it (and typing=0|1 is the user's typing
     * state); otherwise a page of ten, range messages back from the newest. The user has now
     * read the chat.
     */
    private static Reply chat(Request r) {
        String me = r.userId();
        JsonObject c = chatOf(r, r.param("cid"));
        if (c == null && r.param("cid").isEmpty() && !r.param("sid").isEmpty() && !me.equals(r.param("sid"))
                && r.store().byId("users", r.param("sid")) != null) {
            c = findOrStart(r, List.of(r.param("sid")));
        }
        if (c == null) {
            return Reply.json(new JsonArray());
        }
        List<JsonObject> messages = messages(r, c, me);
        List<JsonObject> page = new ArrayList<>();
        if (r.has("last_id")) {
            Store.toggle(c, "typing", me, r.param("typing").equals("1"));
            for (JsonObject m : messages) {
                if (Store.num(m, "id") > number(r.param("last_id"))) {
                    page.add(m);
                }
            }
        } else {
            int range = Math.max(0, r.intParam("range", 0));
            int end = Math.max(0, messages.size() - range);
            page.addAll(messages.subList(Math.max(0, end - CHAT_PAGE), end));
        }
        seen(c, me);
        JsonArray list = new JsonArray();
        for (JsonObject m : messages) {
            Store.toggle(m, "read_by", me, true);
        }
        for (JsonObject m : page) {
            list.add(message(r, m, me));
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("chat_id", Store.str(c, "id"));
        detail.addProperty("status", statusText(r, c, me));
        detail.addProperty("default_header", title(r, c, me));
        detail.addProperty("chatMessage", messages.isEmpty() ? "" : text(messages.get(messages.size() - 1)));
        detail.addProperty("last_online", "");
        detail.addProperty("typing", othersTyping(c, me) ? 1 : 0);
        detail.add("chats", list);
        JsonArray reply = new JsonArray();
        reply.add(detail);
        return Reply.json(reply);
    }

    /**
     * Sends a message (cid, content, chat_type), or with exising_message_id edits one of the
     * user's own. The other participants find it in their chat (an archived chat comes back)
     * and, unless they muted the chat, a notification.
     */
    private static Reply post(Request r) {
        String me = r.userId();
        JsonObject c = chatOf(r, r.param("cid"));
        String content = r.param("content").trim();
        if (c == null) {
            return Reply.failure("No such chat");
        }
        if (content.isEmpty()) {
            return Reply.failure("Please enter a message");
        }
        if (r.has("exising_message_id")) {
            JsonObject m = r.store().byId("messages", r.param("exising_message_id"));
            if (m == null || !Store.str(m, "chat_id").equals(Store.str(c, "id")) || !Store.str(m, "writer").equals(me)) {
                return Reply.failure("You can only edit your own messages");
            }
            m.addProperty("content", content);
            return Reply.success(true);
        }
        addMessage(r, c, content, r.param("chat_type").isEmpty() ? "text" : r.param("chat_type"), "");
        return Reply.success(true);
    }

    /**
     * mobile_chat_upload2 (multipart Files, Cid): a photo message.
     */
    private static Reply upload(Request r) {
        JsonObject c = chatOf(r, r.param("Cid"));
        Request.Upload file = r.files.get("Files");
        if (c == null || file == null) {
            return Reply.failure("No photo or no such chat");
        }
        addMessage(r, c, "", "image", r.stub().saveFile(file.data, file.contentType));
        return Reply.success(true);
    }

    private static void addMessage(Request r, JsonObject c, String content, String type, String imageUrl) {
        String me = r.userId();
        JsonObject m = new JsonObject();
        m.addProperty("chat_id", Store.num(c, "id"));
        m.addProperty("writer", Store.num(r.user(), "id"));
        m.addProperty("date", Store.now());
        m.addProperty("content", content);
        m.addProperty("type", type);
        m.addProperty("image_url", imageUrl);
        Store.toggle(m, "read_by", me, true);
        r.store().add("messages", m);
        c.add("hidden", new JsonArray());
        Store.toggle(c, "typing", me, false);
        for (String other : others(c, me)) {
            if (!Store.contains(c, "muted", other)) {
                JsonObject n = new JsonObject();
                n.addProperty("id", r.store().nextId("notifications"));
                n.addProperty("student_id", Long.parseLong(other));
                n.addProperty("from", Store.num(r.user(), "id"));
                n.addProperty("type", "chat");
                n.addProperty("type_id", Store.num(c, "id"));
                n.addProperty("message", Store.fullName(r.user()) + " sent you a message");
                n.addProperty("date", Store.now());
                n.addProperty("read", 0);
                r.store().add("notifications", n);
            }
        }
    }

    /**
     * mobile_chat_status2?cid=&status=typing|not_typing: keeps the user's typing state and
     * answers the chat's newest message id and its status line (ChatStatus).
     */
    private static Reply status(Request r) {
        String me = r.userId();
        JsonObject c = chatOf(r, r.param("cid"));
        if (c == null) {
            return chatStatus(false, "No such chat", "", "");
        }
        Store.toggle(c, "typing", me, r.param("status").equals("typing"));
        seen(c, me);
        List<JsonObject> messages = messages(r, c, me);
        String last = messages.isEmpty() ? "" : Store.str(messages.get(messages.size() - 1), "id");
        return chatStatus(true, "", last, statusText(r, c, me));
    }

    /**
     * task=hide archives the chat for the user; task=rename&name= names it for everyone.
     */
    private static Reply update(Request r) {
        JsonObject c = chatOf(r, r.param("chat_id"));
        if (c == null) {
            return chatStatus(false, "No such chat", "", "");
        }
        switch (r.param("task")) {
            case "hide":
                Store.toggle(c, "hidden", r.userId(), true);
                return chatStatus(true, "", "", "");
            case "rename":
                String name = r.param("name").trim();
                if (name.isEmpty()) {
                    return Reply.failure("Please enter a name for the chat");
                }
                c.addProperty("name", name);
                JsonObject reply = new JsonObject();
                reply.addProperty("success", true);
                reply.addProperty("message", "");
                return Reply.json(reply);
            default:
                return chatStatus(false, "Unknown task " + r.param("task"), "", "");
        }
    }

    /**
     * task=mute|unmute&chat_id=: the user's notifications of the chat off or on.
     */
    private static Reply mute(Request r) {
        JsonObject c = chatOf(r, r.param("chat_id"));
        String task = r.param("task");
        if (c == null || !(task.equals("mute") || task.equals("unmute"))) {
            return chatStatus(false, "The notifications of this chat could not be changed", "", "");
        }
        Store.toggle(c, "muted", r.userId(), task.equals("mute"));
        return chatStatus(true, "", "", "");
    }

    /**
     * A chat the user reported (blocked) leaves the user's chats list.
     */
    private static boolean blocked(Request r, JsonObject c, String me) {
        for (JsonObject report : r.store().where("reports", "student_id", me)) {
            if (Store.str(report, "type").equals("chat") && Store.str(report, "type_id").equals(Store.str(c, "id"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * mobile_message_delete?id=: the user's own message is deleted; another's is hidden from
     * the user only.
     */
    private static Reply deleteMessage(Request r) {
        String me = r.userId();
        JsonObject m = r.store().byId("messages", r.param("id"));
        if (m == null || chatOf(r, Store.str(m, "chat_id")) == null) {
            return Reply.failure("No such message");
        }
        if (Store.str(m, "writer").equals(me)) {
            r.store().list("messages").remove(m);
        } else {
            Store.toggle(m, "hidden_for", me, true);
        }
        return Reply.success(true);
    }

    /**
     * mobile_chat_add_participant?participant_ids=5,9&...: a chat of the user and those people
     * (with one person, the chat the two already have): {"chat_id","chat_name"}.
     */
    private static Reply newChat(Request r) {
        List<String> ids = participantIds(r);
        if (ids.isEmpty()) {
            return Reply.failure("Add at least one participant");
        }
        JsonObject c = findOrStart(r, ids);
        Store.toggle(c, "hidden", r.userId(), false);
        JsonObject reply = new JsonObject();
        reply.addProperty("chat_id", Store.str(c, "id"));
        reply.addProperty("chat_name", title(r, c, r.userId()));
        return Reply.json(reply);
    }

    /**
     * mobile_chat_add_participants?chat_id=&participant_ids=: more people in a chat.
     */
    private static Reply addParticipants(Request r) {
        JsonObject c = chatOf(r, r.param("chat_id"));
        List<String> ids = participantIds(r);
        if (c == null || ids.isEmpty()) {
            return Reply.failure("No such chat or nobody to add");
        }
        for (String id : ids) {
            Store.toggle(c, "participants", id, true);
        }
        return Reply.success(true);
    }

    /**
     * The known users of participant_ids, without the user.
     */
    private static List<String> participantIds(Request r) {
        List<String> ids = new ArrayList<>();
        for (String id : r.param("participant_ids").split(",")) {
            if (r.store().byId("users", id.trim()) != null && !id.trim().equals(r.userId()) && !ids.contains(id.trim())) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    /**
     * The chat of the user and exactly those people, started when there is none.
     */
    private static JsonObject findOrStart(Request r, List<String> others) {
        String me = r.userId();
        for (JsonObject c : r.store().list("chats")) {
            List<String> in = Store.ids(c, "participants");
            if (in.size() == others.size() + 1 && in.contains(me) && in.containsAll(others)) {
                return c;
            }
        }
        JsonObject c = new JsonObject();
        Store.toggle(c, "participants", me, true);
        for (String id : others) {
            Store.toggle(c, "participants", id, true);
        }
        return r.store().add("chats", c);
    }

    /**
     * The chat of that id when the user takes part in it, or null.
     */
    private static JsonObject chatOf(Request r, String id) {
        JsonObject c = id.isEmpty() ? null : r.store().byId("chats", id);
        return c != null && Store.contains(c, "participants", r.userId()) ? c : null;
    }

    private static List<String> others(JsonObject c, String me) {
        List<String> others = Store.ids(c, "participants");
        others.remove(me);
        return others;
    }

    /**
     * The messages of a chat the user sees, oldest first.
     */
    private static List<JsonObject> messages(Request r, JsonObject c, String me) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : r.store().where("messages", "chat_id", Store.str(c, "id"))) {
            if (!Store.contains(m, "hidden_for", me)) {
                list.add(m);
            }
        }
        list.sort(Comparator.comparing((JsonObject m) -> Store.num(m, "id")));
        return list;
    }

    private static JsonObject last(Request r, JsonObject c, String me) {
        List<JsonObject> messages = messages(r, c, me);
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    private static String text(JsonObject m) {
        return Store.str(m, "type").equals("image") ? "Photo" : Store.str(m, "content");
    }

    /**
     * The chat's name, or the names of the others in it.
     */
    private static String title(Request r, JsonObject c, String me) {
        if (!Store.str(c, "name").isEmpty()) {
            return Store.str(c, "name");
        }
        List<String> names = new ArrayList<>();
        for (String id : others(c, me)) {
            JsonObject u = r.store().byId("users", id);
            names.add(others(c, me).size() == 1 ? Store.fullName(u) : Store.str(u, "first_name"));
        }
        return String.join(", ", names);
    }

    /**
     * Under the title: a group chat lists everyone in it (the app tells a group by the commas);
     * with one other person, "typing...", "online" or when they were last seen.
     */
    private static String statusText(Request r, JsonObject c, String me) {
        List<String> others = others(c, me);
        if (others.size() != 1) {
            List<String> names = new ArrayList<>();
            for (String id : Store.ids(c, "participants")) {
                names.add(Store.str(r.store().byId("users", id), "first_name"));
            }
            return String.join(", ", names);
        }
        String other = others.get(0);
        if (Store.contains(c, "typing", other)) {
            return "typing...";
        }
        if (online(c, other)) {
            return "online";
        }
        String seen = c.has("seen") ? Store.str(c.getAsJsonObject("seen"), other) : "";
        return seen.isEmpty() ? "" : "last seen " + Store.when(seen);
    }

    private static boolean othersTyping(JsonObject c, String me) {
        for (String id : others(c, me)) {
            if (Store.contains(c, "typing", id)) {
                return true;
            }
        }
        return false;
    }

    private static void seen(JsonObject c, String me) {
        if (!c.has("seen")) {
            c.add("seen", new JsonObject());
        }
        c.getAsJsonObject("seen").addProperty(me, Store.now());
    }

    /**
     * Seen in the chat within the last two minutes.
     */
    private static boolean online(JsonObject c, String user) {
        String seen = c.has("seen") ? Store.str(c.getAsJsonObject("seen"), user) : "";
        try {
            return !seen.isEmpty() && LocalDateTime.parse(seen, Store.DATE).isAfter(LocalDateTime.now().minusMinutes(2));
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * One message in the app's CGMessage shape.
     */
    private static JsonObject message(Request r, JsonObject m, String me) {
        JsonObject writer = r.store().byId("users", Store.str(m, "writer"));
        String date = Store.str(m, "date");
        JsonObject o = new JsonObject();
        o.addProperty("chatMessageId", Store.str(m, "id"));
        o.addProperty("sid", Store.str(m, "writer"));
        o.addProperty("chatDateTime", date.length() >= 16 ? date.substring(11, 16) : date);
        o.addProperty("chatDateHeader", dayHeader(date));
        o.addProperty("chatMessage", Store.str(m, "content"));
        o.addProperty("chatName", Store.fullName(writer));
        o.addProperty("chatUserPhotoUrl", Store.str(writer, "photo"));
        o.addProperty("chatType", Store.str(m, "type").isEmpty() ? "text" : Store.str(m, "type"));
        o.addProperty("chatImageUrl", Store.str(m, "image_url"));
        o.addProperty("chatIsRead", Store.ids(m, "read_by").size() > 1 ? 1 : 0);
        o.addProperty("chatIsTyping", 0);
        o.addProperty("chatIsMe", me.equals(Store.str(m, "writer")) ? 1 : 0);
        return o;
    }

    private static String dayHeader(String date) {
        try {
            LocalDate day = LocalDateTime.parse(date, Store.DATE).toLocalDate();
            if (day.equals(LocalDate.now())) {
                return "Today";
            }
            return day.equals(LocalDate.now().minusDays(1)) ? "Yesterday"
                    : day.format(DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US));
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static Reply chatStatus(boolean success, String message, String lastId, String status) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("lastMessageId", lastId);
        o.addProperty("message", message);
        o.addProperty("status", status);
        return Reply.json(o);
    }

    private static long number(String s) {
        try {
            return (long) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ notifications

    /**
     * The user's notifications, newest first, paged by range and limit: bare array of
     * CGNotification.
     */
    private static Reply notifications(Request r) {
        List<JsonObject> list = new ArrayList<>(r.store().where("notifications", "student_id", r.userId()));
        list.sort(Comparator.comparing((JsonObject n) -> Store.str(n, "date"))
                .thenComparing(n -> Store.num(n, "id")).reversed());
        int range = Math.max(0, r.intParam("range", 0));
        int limit = r.intParam("limit", 20);
        JsonArray out = new JsonArray();
        for (int i = range; i < list.size() && i < range + limit; i++) {
            JsonObject n = list.get(i);
            JsonObject from = r.store().byId("users", Store.str(n, "from"));
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.num(n, "id"));
            o.addProperty("notifType", Store.str(n, "type"));
            o.addProperty("notifTypeId", Store.num(n, "type_id"));
            o.addProperty("notifName", n.has("title") ? Store.str(n, "title") : Store.fullName(from));
            o.addProperty("notifMessage", Store.str(n, "message"));
            o.addProperty("notifMessageHTML", Store.str(n, "message"));
            o.addProperty("notifPhotoUrl", Store.str(from, "photo"));
            o.addProperty("dateTime", Store.when(Store.str(n, "date")));
            o.addProperty("isOnline", 0);
            o.addProperty("isRead", Store.flag(n, "read") ? 1 : 0);
            out.add(o);
        }
        return Reply.json(out);
    }

    private static Reply deleteNotification(Request r) {
        JsonObject n = r.store().byId("notifications", r.param("id"));
        if (n == null || !Store.str(n, "student_id").equals(r.userId())) {
            return chatStatus(false, "No such notification", "", "");
        }
        r.store().list("notifications").remove(n);
        return chatStatus(true, "", "", "");
    }

    // ------------------------------------------------------------------ inbox

    /**
     * The e-mails of the user's groups, or of the group club_id, newest first: bare array of
     * Inbox.
     */
    private static Reply inbox(Request r) {
        String me = r.userId();
        List<JsonObject> emails = new ArrayList<>();
        for (JsonObject e : r.store().list("emails")) {
            JsonObject group = r.store().byId("groups", Store.str(e, "group_id"));
            if (r.param("club_id").isEmpty() ? Store.contains(group, "members", me)
                    : Store.str(group, "id").equals(r.param("club_id"))) {
                emails.add(e);
            }
        }
        emails.sort(Comparator.comparing((JsonObject e) -> Store.str(e, "date")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject e : emails) {
            JsonObject group = r.store().byId("groups", Store.str(e, "group_id"));
            String uid = Store.str(e, "uid");
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.str(e, "id"));
            o.addProperty("uid", uid);
            o.addProperty("isRead", Store.contains(e, "read", me) ? 1 : 0);
            o.addProperty("group_name", Store.str(group, "name"));
            o.addProperty("subject", Store.str(e, "subject"));
            o.addProperty("content", Store.str(e, "content"));
            o.addProperty("messageDate", Store.when(Store.str(e, "date")));
            o.addProperty("groupLogoUrl", Store.str(group, "logo"));
            o.addProperty("webViewUrl", r.url("/student_email_preview.aspx?mobile=1&email_uid=" + uid + "&member_uid=" + me));
            o.addProperty("mailingUid", uid);
            o.addProperty("commentsCount", String.valueOf(r.store().where("email_comments", "email_id", Store.str(e, "id")).size()));
            out.add(o);
        }
        return Reply.json(out);
    }

    /**
     * Whether a mobile_comments (uid=) or mobile_comment_post (to_uid=) request is about an
     * e-mail of the inbox.
     */
    static boolean isEmail(Request r) {
        return r.store().first("emails", "uid", r.has("to_uid") ? r.param("to_uid") : r.param("uid")) != null;
    }

    /**
     * mobile_comments.aspx?uid=<e-mail uid>: its comments, oldest first (bare array of
     * InboxComment); the user has now read the e-mail.
     */
    static Reply emailComments(Request r) {
        JsonObject e = r.store().first("emails", "uid", r.param("uid"));
        JsonArray out = new JsonArray();
        if (e == null) {
            return Reply.json(out);
        }
        Store.toggle(e, "read", r.userId(), true);
        for (JsonObject c : r.store().where("email_comments", "email_id", Store.str(e, "id"))) {
            JsonObject writer = r.store().byId("users", Store.str(c, "writer"));
            String date = Store.str(c, "date");
            JsonObject o = new JsonObject();
            o.addProperty("commentUid", "c" + Store.str(c, "id"));
            o.addProperty("commentId", Store.str(c, "id"));
            o.addProperty("commentDate", date.length() >= 10 ? date.substring(0, 10) : date);
            o.addProperty("commentHour", date.length() >= 16 ? date.substring(11, 16) : "");
            o.addProperty("content", Store.str(c, "content"));
            o.addProperty("numberLikes", "0");
            o.addProperty("writerFirstName", Store.str(writer, "first_name"));
            o.addProperty("writerLastName", Store.str(writer, "last_name"));
            o.addProperty("writerPhotoUrl", Store.str(writer, "photo"));
            o.addProperty("iLiked", "0");
            o.addProperty("writerUid", Store.str(writer, "id"));
            o.addProperty("studentId", Store.str(writer, "id"));
            o.addProperty("feedUid", Store.str(e, "uid"));
            o.addProperty("writeLikeButton", "0");
            o.addProperty("writeWhen", Store.when(date));
            out.add(o);
        }
        return Reply.json(out);
    }

    /**
     * mobile_comment_post.aspx?to_uid=<e-mail uid>&comment=&type=email: a comment on an
     * e-mail.
     */
    static Reply postEmailComment(Request r) {
        JsonObject e = r.store().first("emails", "uid", r.param("to_uid"));
        String text = r.param("comment").trim();
        if (e == null || !r.param("type").equals("email")) {
            return Reply.failure("No such e-mail");
        }
        if (text.isEmpty()) {
            return Reply.failure("Please write a comment");
        }
        JsonObject c = new JsonObject();
        c.addProperty("email_id", Store.num(e, "id"));
        c.addProperty("writer", Store.num(r.user(), "id"));
        c.addProperty("date", Store.now());
        c.addProperty("content", text);
        r.store().add("email_comments", c);
        return Reply.success(true);
    }

    /**
     * The full e-mail as a page (the inbox's webViewUrl).
     */
    private static Reply emailPage(Request r) {
        JsonObject e = r.store().first("emails", "uid", r.param("email_uid"));
        if (e == null) {
            return Reply.html("<!DOCTYPE html><html><body><p>This e-mail is no longer available.</p></body></html>");
        }
        JsonObject group = r.store().byId("groups", Store.str(e, "group_id"));
        JsonObject from = r.store().byId("users", Store.str(e, "from"));
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(Store.str(e, "subject"))
                + "</title></head><body><h1>" + escape(Store.str(e, "subject")) + "</h1><p>From " + escape(Store.fullName(from))
                + " to " + escape(Store.str(group, "name")) + ", " + escape(Store.str(e, "date")) + "</p><p>"
                + escape(Store.str(e, "content")) + "</p></body></html>");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
