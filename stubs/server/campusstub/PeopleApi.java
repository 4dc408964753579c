// Stand-in for the campus web service (stubs/server): the people directory, profiles and resumes,
// connections, the profile photo, the people map and location sharing, built from the "users",
// "profiles", "languages", "nationalities" and "connections" collections.
package campusstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * mobile_people, mobile_search, mobile_profile, mobile_resume_work, mobile_resume_academic,
 * mobile_connect, mobile_accept_connection, upload_files, edit_profile (the profile's web form),
 * mobile_google_maps, mobile_location_settings, mobile_loc, and the save and report of a
 * profile (mobile_bookmark, mobile_report).
 *
 * A profile record (collection "profiles", id = the user's id): bio, phone, city, country,
 * skills [{skill, counter}], languages [language ids], nationalities [nationality ids],
 * interests [text], badges [Badges], jobs [Job] (the first is the current one), education
 * [Education], location_more ("1" hidden, "2" city, "3" exact), duration, change_notif, lat,
 * lon, located_on. A connection record: from, to (user ids), accepted (false while the request
 * waits). Saved profiles are kept in a user's "bookmarks" (user ids), reports in "reports".
 *
 * mobile_bookmark and mobile_report (the feed's, events' and chat's screens call them too) and
 * mobile_events?student_id= and mobile_groups?student_id= (a profile's activity tab, answered
 * from the events a student goes to and the groups they are a member of) belong to other areas
 * as well: CampusStub registers this class first, so the handlers those areas register replace
 * these.
 */
final class PeopleApi {
    private PeopleApi() {
    }

    static void register(CampusStub stub) {
        stub.route("mobile_people", PeopleApi::people);
        stub.route("mobile_search", PeopleApi::search);
        stub.route("mobile_profile", PeopleApi::profile);
        stub.route("mobile_resume_work", r -> Reply.json(profileArray(r, "student_id", "jobs")));
        stub.route("mobile_resume_academic", r -> Reply.json(profileArray(r, "student_id", "education")));
        stub.route("mobile_connect", PeopleApi::connect);
        stub.route("mobile_accept_connection", PeopleApi::accept);
        stub.route("upload_files", PeopleApi::upload);
        stub.route("edit_profile", PeopleApi::editProfile);
        stub.route("mobile_google_maps", PeopleApi::map);
        stub.route("mobile_location_settings", PeopleApi::locationSettings);
        stub.route("mobile_loc", PeopleApi::location);
        stub.route("mobile_events", PeopleApi::studentEvents);
    }

    /**
     * A page of people holds at most 10: the app's people lists move on by 10 people a page
     * (PeopleFragment, AdminFragment), whatever larger limit they send.
     */
    private static final int PAGE = 10;

    /**
     * [PeopleList]: everybody (order1 ""), the most active first (order1 mostactive: posts and
     * comments written), or my connections (order1 starred); language_id / nationality_id keep
     * the people who speak that language or have that nationality. Paged by range and limit.
     */
    private static Reply people(Request r) {
        Store store = r.store();
        List<JsonObject> people = new ArrayList<>();
        for (JsonObject u : store.list("users")) {
            JsonObject p = profileOf(store, u);
            if (r.param("order1").equals("starred") && connectionStatus(store, r.userId(), Store.str(u, "id")) != 1) {
                continue;
            }
            if (!r.param("language_id").isEmpty() && !Store.contains(p, "languages", r.param("language_id"))) {
                continue;
            }
            if (!r.param("nationality_id").isEmpty() && !Store.contains(p, "nationalities", r.param("nationality_id"))) {
                continue;
            }
            people.add(u);
        }
        people.sort(Comparator.comparing(Store::fullName));
        if (r.param("order1").equals("mostactive")) {
            people.sort(Comparator.comparing((JsonObject u) -> -activity(store, Store.str(u, "id"))));
        }
        return peopleList(r, people, r.intParam("range", 0), Math.min(r.intParam("limit", PAGE), PAGE));
    }

    /**
     * [PeopleList] of the people whose name holds the search text (any case); with event_id=, the
     * check-in's search (CheckinApi).
     */
    private static Reply search(Request r) {
        if (r.has("event_id")) {
            return CheckinApi.search(r);
        }
        String text = r.param("search").trim().toLowerCase();
        List<JsonObject> people = new ArrayList<>();
        for (JsonObject u : r.store().list("users")) {
            if (!text.isEmpty() && Store.fullName(u).toLowerCase().contains(text)) {
                people.add(u);
            }
        }
        people.sort(Comparator.comparing(Store::fullName));
        return peopleList(r, people, 0, people.size());
    }

    private static int activity(Store store, String userId) {
        return store.where("posts", "writer", userId).size() + store.where("comments", "writer", userId).size();
    }

    private static Reply peopleList(Request r, List<JsonObject> people, int range, int limit) {
        JsonArray rows = new JsonArray();
        for (int i = Math.max(0, range); i < people.size() && i < range + limit; i++) {
            JsonObject u = people.get(i);
            String id = Store.str(u, "id");
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("uid", id);
            o.addProperty("firstName", Store.str(u, "first_name"));
            o.addProperty("lastName", Store.str(u, "last_name"));
            o.addProperty("photoUrl", Store.str(u, "photo"));
            o.addProperty("studentType", Store.str(u, "account_type"));
            o.addProperty("studentTypeLookup", Store.str(u, "account_type"));
            o.addProperty("studentYog", Store.str(u, "yog"));
            o.addProperty("favoriteLink", "");
            o.addProperty("editProfileUrl", id.equals(r.userId()) ? editUrl(r, id) : "");
            o.addProperty("deviceType", "");
            o.addProperty("connectionStatus", connectionStatus(r.store(), r.userId(), id));
            o.addProperty("isAdmin", Store.flag(u, "admin") ? 1 : 0);
            rows.add(o);
        }
        JsonObject list = new JsonObject();
        list.addProperty("defaultStudentType", "");
        list.addProperty("defaultYearOfGraduation", "");
        list.addProperty("total_count", String.valueOf(people.size()));
        list.add("people", rows);
        JsonArray reply = new JsonArray();
        reply.add(list);
        return Reply.json(reply);
    }

    /**
     * The connection between me and someone as the app reads it: 0 none (connect), 1 connected,
     * 2 my request waits, 3 their request waits for me (accept).
     */
    static int connectionStatus(Store store, String me, String other) {
        for (JsonObject c : store.list("connections")) {
            boolean mine = Store.str(c, "from").equals(me) && Store.str(c, "to").equals(other);
            boolean theirs = Store.str(c, "from").equals(other) && Store.str(c, "to").equals(me);
            if (mine || theirs) {
                return Store.flag(c, "accepted") ? 1 : mine ? 2 : 3;
            }
        }
        return 0;
    }

    /**
     * A user's profile record (an empty one when the data has none, kept from then on).
     */
    private static JsonObject profileOf(Store store, JsonObject user) {
        JsonObject p = store.byId("profiles", Store.str(user, "id"));
        if (p == null) {
            p = new JsonObject();
            p.addProperty("id", Store.str(user, "id"));
            store.add("profiles", p);
        }
        return p;
    }

    private static String editUrl(Request r, String id) {
        return r.url("/edit_profile?id=" + id);
    }

    /**
     * [ProfileDetail] of view=studentprofile&id=, or of me with view=myprofile; [] for nobody.
     */
    private static Reply profile(Request r) {
        Store store = r.store();
        String me = r.userId();
        JsonObject u = store.byId("users", r.param("view").equals("myprofile") ? me : r.param("id"));
        JsonArray reply = new JsonArray();
        if (u == null) {
            return Reply.json(reply);
        }
        JsonObject p = profileOf(store, u);
        String id = Store.str(u, "id");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("firstName", Store.str(u, "first_name"));
        o.addProperty("lastName", Store.str(u, "last_name"));
        o.addProperty("photoUrl", Store.str(u, "photo"));
        o.addProperty("largePhotoUrl", Store.str(u, "photo"));
        o.addProperty("email", Store.str(u, "email"));
        o.addProperty("accountType", Store.str(u, "account_type"));
        o.addProperty("yearOfGraduation", Store.str(u, "yog"));
        o.addProperty("school", store.list("schools").isEmpty() ? "" : Store.str(store.list("schools").get(0), "school_name"));
        o.addProperty("bio", Store.str(p, "bio"));
        o.addProperty("number", Store.str(p, "phone"));
        // The app shows the address block (and its map) only when the city is there.
        if (p.has("city")) {
            o.addProperty("currentCity", Store.str(p, "city"));
            o.addProperty("currentCountry", Store.str(p, "country"));
            o.addProperty("currentAddress", Store.str(p, "city") + ", " + Store.str(p, "country"));
        }
        o.addProperty("editProfileUrl", id.equals(me) ? editUrl(r, id) : "");
        o.addProperty("allowChat", id.equals(me) ? 0 : 1);
        o.addProperty("connectionStatus", connectionStatus(store, me, id));
        o.addProperty("bookmarked", Store.contains(u, "bookmarks", me) ? 1 : 0);
        o.addProperty("photoEditable", id.equals(me) ? 1 : 0);
        o.add("skills", Store.array(p, "skills").deepCopy());
        o.add("badges", Store.array(p, "badges").deepCopy());
        o.add("languages", named(store, p, "languages", "language"));
        o.add("nationalities", named(store, p, "nationalities", "nationality"));
        JsonArray interests = new JsonArray();
        for (String interest : Store.ids(p, "interests")) {
            JsonObject i = new JsonObject();
            i.addProperty("interest", interest);
            interests.add(i);
        }
        o.add("interests", interests);
        o.add("jobs", Store.array(p, "jobs").deepCopy());
        reply.add(o);
        return Reply.json(reply);
    }

    /**
     * A profile's languages or nationalities: [{id, language|nationality, iconUrl, counter}],
     * counter = how many profiles share it.
     */
    private static JsonArray named(Store store, JsonObject profile, String collection, String key) {
        JsonArray out = new JsonArray();
        for (String id : Store.ids(profile, collection)) {
            JsonObject entry = store.byId(collection, id);
            int counter = 0;
            for (JsonObject p : store.list("profiles")) {
                counter += Store.contains(p, collection, id) ? 1 : 0;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty(key, Store.str(entry, "name"));
            o.addProperty("iconUrl", "");
            o.addProperty("counter", String.valueOf(counter));
            out.add(o);
        }
        return out;
    }

    /**
     * The bare array under key of the profile named by the parameter (a resume's work or
     * education).
     */
    private static JsonArray profileArray(Request r, String param, String key) {
        JsonObject u = r.store().byId("users", r.param(param));
        return u == null ? new JsonArray() : Store.array(profileOf(r.store(), u), key).deepCopy();
    }

    /**
     * mobile_connect?student_id= sends my request (or, with disconnect=1, withdraws it or ends
     * the connection); [{"success":"true","connectionStatus":n}].
     */
    private static Reply connect(Request r) {
        Store store = r.store();
        String me = r.userId();
        String other = r.param("student_id");
        if (me.isEmpty() || store.byId("users", other) == null) {
            return connectReply(false, 0);
        }
        removeConnection(store, me, other);
        if (!r.param("disconnect").equals("1")) {
            JsonObject c = new JsonObject();
            c.addProperty("from", Long.parseLong(me));
            c.addProperty("to", Long.parseLong(other));
            c.addProperty("accepted", false);
            store.add("connections", c);
        }
        return connectReply(true, connectionStatus(store, me, other));
    }

    /**
     * mobile_accept_connection?update=2&connectStudentId=: accepts the request that person sent
     * me.
     */
    private static Reply accept(Request r) {
        Store store = r.store();
        String me = r.userId();
        String other = r.param("connectStudentId");
        for (JsonObject c : store.list("connections")) {
            if (Store.str(c, "from").equals(other) && Store.str(c, "to").equals(me)) {
                c.addProperty("accepted", true);
                return connectReply(true, 1);
            }
        }
        return connectReply(false, connectionStatus(store, me, other));
    }

    private static void removeConnection(Store store, String a, String b) {
        store.list("connections").removeIf(c -> Store.str(c, "from").equals(a) && Store.str(c, "to").equals(b)
                || Store.str(c, "from").equals(b) && Store.str(c, "to").equals(a));
    }

    private static Reply connectReply(boolean success, int status) {
        JsonObject o = new JsonObject();
        o.addProperty("success", String.valueOf(success));
        o.addProperty("connectionStatus", status);
        JsonArray reply = new JsonArray();
        reply.add(o);
        return Reply.json(reply);
    }

    /**
     * upload_files (multipart): keeps the "photo" part; for table=students and
     * field=profile_photo_id it becomes the student's photo. [{"fileName": its URL}].
     */
    private static Reply upload(Request r) {
        Request.Upload photo = r.files.get("photo");
        if (photo == null) {
            return Reply.failure("no photo");
        }
        String url = r.stub().saveFile(photo.data, photo.contentType);
        JsonObject user = r.store().byId("users", r.param("student_id"));
        if (user != null && r.param("table").equals("students") && r.param("field").equals("profile_photo_id")) {
            user.addProperty("photo", url);
        }
        JsonObject o = new JsonObject();
        o.addProperty("fileName", url);
        JsonArray reply = new JsonArray();
        reply.add(o);
        return Reply.json(reply);
    }

    /**
     * The profile's edit form (the profile's editProfileUrl), which saves the bio and phone of
     * the signed-in user when sent (task=save).
     */
    private static Reply editProfile(Request r) {
        JsonObject u = r.user();
        if (u == null || !Store.str(u, "id").equals(r.param("id"))) {
            return Reply.html("<!DOCTYPE html><html><body><p>Sign in to edit your profile.</p></body></html>");
        }
        JsonObject p = profileOf(r.store(), u);
        String saved = "";
        if (r.param("task").equals("save")) {
            p.addProperty("bio", r.param("bio"));
            p.addProperty("phone", r.param("phone"));
            saved = "<p>Profile saved.</p>";
        }
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Edit profile</title></head><body>"
                + "<h1>" + escape(Store.fullName(u)) + "</h1>" + saved
                + "<form method=\"get\"><input type=\"hidden\" name=\"id\" value=\"" + escape(Store.str(u, "id")) + "\">"
                + "<input type=\"hidden\" name=\"task\" value=\"save\">"
                + "<p>Bio<br><textarea name=\"bio\">" + escape(Store.str(p, "bio")) + "</textarea></p>"
                + "<p>Phone<br><input name=\"phone\" value=\"" + escape(Store.str(p, "phone")) + "\"></p>"
                + "<p><button type=\"submit\">Save</button></p></form></body></html>");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static final String[] SHARING = {"Not sharing my location", "Sharing my city", "Sharing my exact location"};

    /**
     * The people map: my sharing status, the school as the centre, and a marker for each person
     * who shares an exact location the app has sent (mobile_loc).
     */
    private static Reply map(Request r) {
        Store store = r.store();
        JsonObject me = r.user();
        String mode = me == null ? "1" : locationMore(profileOf(store, me));
        JsonObject status = new JsonObject();
        status.addProperty("icon", "");
        status.addProperty("colorCode", mode.equals("1") ? "#9E9E9E" : "#4CAF50");
        status.addProperty("message", SHARING[Integer.parseInt(mode) - 1]);
        JsonObject school = store.list("schools").isEmpty() ? new JsonObject() : store.list("schools").get(0);
        JsonObject centre = new JsonObject();
        centre.addProperty("lastUpdate", Store.now());
        centre.addProperty("centerLat", Double.parseDouble(Store.str(school, "latitude").isEmpty() ? "0" : Store.str(school, "latitude")));
        centre.addProperty("centerLon", Double.parseDouble(Store.str(school, "longitude").isEmpty() ? "0" : Store.str(school, "longitude")));
        centre.addProperty("centerMarkerAddress", "");
        centre.addProperty("centerMarkerName", Store.str(school, "school_name"));
        JsonArray markers = new JsonArray();
        for (JsonObject u : store.list("users")) {
            JsonObject p = profileOf(store, u);
            if (locationMore(p).equals("3") && p.has("lat")) {
                JsonObject m = new JsonObject();
                m.addProperty("sid", Store.num(u, "id"));
                m.addProperty("updatedOn", Store.str(p, "located_on"));
                m.addProperty("locationLat", p.get("lat").getAsDouble());
                m.addProperty("locationLon", p.get("lon").getAsDouble());
                m.addProperty("oldLocationLat", p.get("lat").getAsDouble());
                m.addProperty("oldLocationLon", p.get("lon").getAsDouble());
                m.addProperty("firstName", Store.str(u, "first_name"));
                m.addProperty("lastName", Store.str(u, "last_name"));
                m.addProperty("photoUrl", Store.str(u, "photo"));
                m.addProperty("address", p.has("city") ? Store.str(p, "city") + ", " + Store.str(p, "country") : "");
                markers.add(m);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("myLocationStatus", status);
        reply.add("map", centre);
        reply.add("markers", markers);
        return Reply.json(reply);
    }

    private static String locationMore(JsonObject profile) {
        String mode = Store.str(profile, "location_more");
        return mode.equals("2") || mode.equals("3") ? mode : "1";
    }

    /**
     * mobile_location_settings?id=: {"change_notif","duration","location_more"}; with task=save
     * the three values given are kept first.
     */
    private static Reply locationSettings(Request r) {
        JsonObject u = r.store().byId("users", r.param("id"));
        if (u == null) {
            return Reply.failure("no user " + r.param("id"));
        }
        JsonObject p = profileOf(r.store(), u);
        if (r.param("task").equals("save")) {
            p.addProperty("location_more", r.param("location_more"));
            p.addProperty("duration", r.param("duration"));
            p.addProperty("change_notif", r.param("change_notif"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("change_notif", p.has("change_notif") ? Store.str(p, "change_notif") : "0");
        o.addProperty("duration", p.has("duration") ? Store.str(p, "duration") : "0");
        o.addProperty("location_more", locationMore(p));
        return Reply.json(o);
    }

    /**
     * mobile_loc?lat=&lon=: the signed-in user's device location.
     */
    private static Reply location(Request r) {
        JsonObject u = r.user();
        if (u == null) {
            return Reply.success(false);
        }
        JsonObject p = profileOf(r.store(), u);
        p.addProperty("lat", Double.parseDouble(r.param("lat")));
        p.addProperty("lon", Double.parseDouble(r.param("lon")));
        p.addProperty("located_on", Store.now());
        return Reply.success(true);
    }

    /**
     * [EventsData] of the events a student goes to (mobile_events?student_id=).
     */
    private static Reply studentEvents(Request r) {
        Store store = r.store();
        JsonArray events = new JsonArray();
        for (JsonObject e : store.list("events")) {
            if (!Store.contains(e, "going", r.param("student_id"))) {
                continue;
            }
            JsonObject group = store.byId("groups", Store.str(e, "group_id"));
            String start = Store.str(e, "start");
            String end = Store.str(e, "end");
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.str(e, "id"));
            o.addProperty("club_id", Store.str(e, "group_id"));
            o.addProperty("groupName", Store.str(group, "name"));
            o.addProperty("title", Store.str(e, "title"));
            o.addProperty("eventFlyer", Store.str(e, "flyer"));
            o.addProperty("eventDate", start.length() >= 10 ? start.substring(0, 10) : "");
            o.addProperty("startTime", start.length() >= 16 ? start.substring(11, 16) : "");
            o.addProperty("endTime", end.length() >= 16 ? end.substring(11, 16) : "");
            o.addProperty("timezone", "");
            o.addProperty("location", Store.str(e, "location"));
            o.addProperty("eventType", "");
            o.addProperty("rsvpLink", "");
            o.addProperty("myschedule", Store.contains(e, "going", r.userId()) ? 1 : 0);
            o.add("tickets", new JsonArray());
            events.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("events", events);
        JsonArray reply = new JsonArray();
        reply.add(data);
        return Reply.json(reply);
    }

    /**
     * [GroupData] of the groups a student is a member of (mobile_groups?student_id=).
     */
    static Reply studentGroups(Request r) {
        JsonArray groups = new JsonArray();
        for (JsonObject g : r.store().list("groups")) {
            if (Store.contains(g, "members", r.param("student_id"))) {
                JsonObject o = new JsonObject();
                o.addProperty("clubId", Store.str(g, "id"));
                o.addProperty("groupName", Store.str(g, "name"));
                o.addProperty("logoUrl", Store.str(g, "logo"));
                o.addProperty("coverURL", Store.str(g, "logo"));
                o.addProperty("nbMembers", String.valueOf(Store.ids(g, "members").size()));
                groups.add(o);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("heading", "");
        data.add("groups", groups);
        JsonArray reply = new JsonArray();
        reply.add(data);
        return Reply.json(reply);
    }
}
