// Stand-in for the campus web service (stubs/server): groups -- lists, search, detail, officers,
// members, joining, saving, adding a member or officer -- and the two creation wizards (a new
// community app, mobile_new_group; a group from a template, mobile_create_group).
package campusstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * mobile_groups, mobile_group_detail, mobile_group_officers, mobile_members, mobile_add_member,
 * mobile_join_groups (the web join page), mobile_create_group and mobile_new_group.
 *
 * A group record: id, name, logo, cover, type, privacy, status (open or closed: whether it takes
 * new members), mission, website, members / officers / bookmarks [user ids], positions
 * {user id: title}, memberships [{membership, caption, duration, price, enddate}]. A group's
 * events are the events with its group_id, its posts the posts with its group_id, its e-mails
 * the "emails" records with its group_id. Joining with a membership option is kept in
 * "group_joins" {group_id, student_id, membership, date}.
 *
 * The wizards keep the user's answers between steps in "app_drafts" and "group_drafts" (one per
 * user, "" for nobody logged in). Templates: "app_templates" and "group_templates".
 */
final class GroupsApi {
    private static final int PAGE = 20;

    private GroupsApi() {
    }

    static void register(CampusStub stub) {
        stub.route("mobile_groups", GroupsApi::groups);
        stub.route("mobile_group_detail", r -> {
            JsonObject g = group(r, r.param("id"));
            return one(g == null ? null : groupEntry(r, g));
        });
        stub.route("mobile_group_officers", GroupsApi::officers);
        stub.route("mobile_members", GroupsApi::members);
        stub.route("mobile_add_member", GroupsApi::addMember);
        stub.route("mobile_join_groups", GroupsApi::joinPage);
        stub.route("mobile_create_group", GroupsApi::createGroup);
        stub.route("mobile_new_group", GroupsApi::newApp);
    }

    private static JsonObject group(Request r, String id) {
        return r.store().byId("groups", id.trim());
    }

    /**
     * [GroupData]: a page (range = offset, 20 a page) of all groups, the most active ones (most
     * posts first) or the user's own (view=mygroups); or the groups whose name holds the search
     * text (spaces aside, as the app drops them); a person's (student_id) are PeopleApi's; or, with join=1, the groups the user can join
     * by heading (their type), only the club_id's when given.
     */
    private static Reply groups(Request r) {
        String me = r.userId();
        List<JsonObject> found = new ArrayList<>();
        if (r.has("join")) {
            return joinList(r, me);
        }
        if (r.has("student_id")) {
            return PeopleApi.studentGroups(r);
        }
        if (r.has("search")) {
            String text = r.param("search").replaceAll("\\s+", "").toLowerCase(Locale.US);
            for (JsonObject g : r.store().list("groups")) {
                if (Store.str(g, "name").replaceAll("\\s+", "").toLowerCase(Locale.US).contains(text)) {
                    found.add(g);
                }
            }
        } else if (r.param("view").equals("mygroups")) {
            found.addAll(memberOf(r, me));
        } else {
            found.addAll(r.store().list("groups"));
            if (r.param("view").equals("mostactive")) {
                found.sort((a, b) -> posts(r, b) - posts(r, a));
            }
        }
        boolean paged = !r.has("search");
        int from = paged ? Math.max(0, r.intParam("range", 0)) : 0;
        JsonArray groups = new JsonArray();
        for (int i = from; i < found.size() && (!paged || i < from + PAGE); i++) {
            groups.add(groupEntry(r, found.get(i)));
        }
        return one(groupData("Groups", "", groups));
    }

    private static List<JsonObject> memberOf(Request r, String userId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : r.store().list("groups")) {
            if (!userId.isEmpty() && Store.contains(g, "members", userId)) {
                found.add(g);
            }
        }
        return found;
    }

    private static Reply joinList(Request r, String me) {
        Map<String, JsonArray> byType = new LinkedHashMap<>();
        for (JsonObject g : r.store().list("groups")) {
            if (Store.contains(g, "members", me)
                    || (r.has("club_id") && !Store.str(g, "id").equals(r.param("club_id").trim()))) {
                continue;
            }
            byType.computeIfAbsent(Store.str(g, "type"), k -> new JsonArray()).add(groupEntry(r, g));
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byType.entrySet()) {
            out.add(groupData(e.getKey(), r.url("/mobile_ws/v18/mobile_join_groups?ids="), e.getValue()));
        }
        return Reply.json(out);
    }

    private static JsonObject groupData(String heading, String joinUrl, JsonArray groups) {
        JsonObject data = new JsonObject();
        data.addProperty("heading", heading);
        data.addProperty("join_url", joinUrl);
        data.addProperty("groups_level", 0);
        data.add("groups", groups);
        return data;
    }

    private static int posts(Request r, JsonObject g) {
        return r.store().where("posts", "group_id", Store.str(g, "id")).size();
    }

    /**
     * One group in the app's Group shape, as the logged-in user sees it.
     */
    static JsonObject groupEntry(Request r, JsonObject g) {
        String id = Store.str(g, "id");
        String me = r.userId();
        boolean officer = Store.contains(g, "officers", me);
        JsonObject o = new JsonObject();
        o.addProperty("clubId", id);
        o.addProperty("groupName", Store.str(g, "name"));
        o.addProperty("mission", Store.str(g, "mission"));
        o.addProperty("logoUrl", Store.str(g, "logo"));
        o.addProperty("coverURL", Store.str(g, "cover"));
        o.addProperty("groupType", Store.str(g, "type"));
        o.addProperty("websiteUrl", Store.str(g, "website"));
        o.addProperty("nbMembers", String.valueOf(Store.ids(g, "members").size()));
        o.addProperty("isOfficer", officer ? "1" : "0");
        o.addProperty("officer", officer);
        o.addProperty("nbOfficers", String.valueOf(Store.ids(g, "officers").size()));
        o.addProperty("inboxCount", String.valueOf(r.store().where("emails", "group_id", id).size()));
        o.addProperty("status", g.has("status") ? Store.str(g, "status") : "open");
        o.addProperty("bookmarked", Store.contains(g, "bookmarks", me) ? 1 : 0);
        o.addProperty("activityFeedCount", posts(r, g));
        o.addProperty("nbEvents", r.store().where("events", "group_id", id).size());
        o.addProperty("isMember", Store.contains(g, "members", me) ? 1 : 0);
        JsonArray members = new JsonArray();
        for (String m : Store.ids(g, "members")) {
            JsonObject member = new JsonObject();
            member.addProperty("studentId", m);
            member.addProperty("pic", Store.str(r.store().byId("users", m), "photo"));
            members.add(member);
        }
        o.add("GroupMembers", members);
        o.add("memberships", Store.array(g, "memberships").deepCopy());
        return o;
    }

    /**
     * A bare array of the group's officers.
     */
    private static Reply officers(Request r) {
        JsonObject g = group(r, r.param("id"));
        JsonArray out = new JsonArray();
        if (g != null) {
            JsonObject positions = g.has("positions") ? g.getAsJsonObject("positions") : new JsonObject();
            for (String id : Store.ids(g, "officers")) {
                JsonObject u = r.store().byId("users", id);
                if (u == null) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("id", Store.str(g, "id") + "-" + id);
                o.addProperty("clubId", Store.str(g, "id"));
                o.addProperty("clubName", Store.str(g, "name"));
                o.addProperty("studentId", id);
                o.addProperty("firstName", Store.str(u, "first_name"));
                o.addProperty("lastName", Store.str(u, "last_name"));
                o.addProperty("position", positions.has(id) ? Store.str(positions, id) : "Officer");
                o.addProperty("email", Store.str(u, "email"));
                o.addProperty("photoUrl", Store.str(u, "photo"));
                o.addProperty("bio", Store.str(u, "bio"));
                out.add(o);
            }
        }
        return Reply.json(out);
    }

    /**
     * [PeopleList] of the group's members.
     */
    private static Reply members(Request r) {
        JsonObject g = group(r, r.param("club_id"));
        JsonArray people = new JsonArray();
        for (String id : g == null ? new ArrayList<String>() : Store.ids(g, "members")) {
            JsonObject u = r.store().byId("users", id);
            if (u != null) {
                people.add(person(r, u));
            }
        }
        return peopleList(people, people.size());
    }

    private static Reply peopleList(JsonArray people, int total) {
        JsonObject list = new JsonObject();
        list.addProperty("defaultStudentType", "");
        list.addProperty("defaultYearOfGraduation", "");
        list.addProperty("total_count", String.valueOf(total));
        list.add("people", people);
        return one(list);
    }

    /**
     * One user in the app's CGPeople shape.
     */
    static JsonObject person(Request r, JsonObject u) {
        JsonObject me = r.user();
        JsonObject o = new JsonObject();
        o.addProperty("id", Store.str(u, "id"));
        o.addProperty("uid", Store.str(u, "id"));
        o.addProperty("firstName", Store.str(u, "first_name"));
        o.addProperty("lastName", Store.str(u, "last_name"));
        o.addProperty("photoUrl", Store.str(u, "photo"));
        o.addProperty("studentType", Store.str(u, "account_type"));
        o.addProperty("studentTypeLookup", Store.str(u, "account_type"));
        o.addProperty("studentYog", Store.str(u, "yog"));
        o.addProperty("connectionStatus", PeopleApi.connectionStatus(r.store(), Store.str(me, "id"), Store.str(u, "id")));
        o.addProperty("deviceType", "android");
        o.addProperty("favoriteLink", "");
        o.addProperty("editProfileUrl", "");
        o.addProperty("isAdmin", Store.flag(u, "admin") ? 1 : 0);
        return o;
    }

    /**
     * An officer of the group adds a user as a member (officer=0) or as an officer (officer=1,
     * a member too). Anyone else is refused.
     */
    private static Reply addMember(Request r) {
        JsonObject g = group(r, r.param("gid"));
        JsonObject u = r.store().byId("users", r.param("sid").trim());
        if (g == null || u == null || !Store.contains(g, "officers", r.userId())) {
            return Reply.success(false);
        }
        Store.toggle(g, "members", Store.str(u, "id"), true);
        if (r.param("officer").trim().equals("1")) {
            Store.toggle(g, "officers", Store.str(u, "id"), true);
        }
        return Reply.success(true);
    }

    /**
     * The join page the app opens in a web view: ids=ID,ID... and club_ID=MEMBERSHIP for the
     * groups joined with a membership option. Groups that are closed are not joined.
     */
    private static Reply joinPage(Request r) {
        StringBuilder joined = new StringBuilder();
        for (String id : r.param("ids").split(",")) {
            JsonObject g = group(r, id);
            if (g == null || r.userId().isEmpty() || Store.str(g, "status").equals("closed")) {
                continue;
            }
            Store.toggle(g, "members", r.userId(), true);
            if (r.has("club_" + Store.str(g, "id"))) {
                JsonObject join = new JsonObject();
                join.addProperty("group_id", Store.num(g, "id"));
                join.addProperty("student_id", Store.num(r.user(), "id"));
                join.addProperty("membership", r.param("club_" + Store.str(g, "id")));
                join.addProperty("date", Store.now());
                r.store().add("group_joins", join);
            }
            joined.append("<li>").append(Store.str(g, "name")).append("</li>");
        }
        String text = joined.length() == 0 ? "<p>No group was joined.</p>" : "<p>You joined:</p><ul>" + joined + "</ul>";
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Joining groups</title></head><body>"
                + text + "</body></html>");
    }

    /**
     * The group wizard: step=1 the templates, 2 the template chosen ("" skips), 3 the name,
     * 4 the privacy (private or public), which creates the group with the user as its officer.
     */
    private static Reply createGroup(Request r) {
        JsonObject draft = draft(r, "group_drafts");
        String value = r.param("value").trim();
        switch (r.param("step")) {
            case "1":
                JsonObject reply = step(true, "Choose a template for your group");
                reply.add("app_templates", templates(r, "group_templates"));
                return one(reply);
            case "2":
                if (!value.isEmpty() && r.store().first("group_templates", "app_id", value) == null) {
                    return one(step(false, "This template is not available"));
                }
                draft.addProperty("template", value);
                return one(step(true, "Name your group"));
            case "3":
                if (value.isEmpty() || r.store().first("groups", "name", value) != null) {
                    return one(step(false, value.isEmpty() ? "Please enter group name." : "A group named " + value + " already exists"));
                }
                draft.addProperty("name", value);
                return one(step(true, "Who can see " + value + "?"));
            case "4":
                if (!value.equals("private") && !value.equals("public")) {
                    return one(step(false, "Choose who can see your group"));
                }
                if (Store.str(draft, "name").isEmpty()) {
                    return one(step(false, "Name your group first"));
                }
                JsonObject template = r.store().first("group_templates", "app_id", Store.str(draft, "template"));
                JsonObject g = new JsonObject();
                g.addProperty("name", Store.str(draft, "name"));
                g.addProperty("logo", template != null ? Store.str(template, "app_screenshot_url") : r.url("/img/logo.png"));
                g.addProperty("type", template != null ? Store.str(template, "app_name") : "Group");
                g.addProperty("privacy", value);
                g.addProperty("status", "open");
                g.addProperty("mission", "");
                JsonArray people = new JsonArray();
                if (!r.userId().isEmpty()) {
                    people.add(Store.num(r.user(), "id"));
                }
                g.add("members", people.deepCopy());
                g.add("officers", people);
                r.store().add("groups", g);
                r.store().list("group_drafts").remove(draft);
                return one(step(true, Store.str(g, "name") + " is created"));
            default:
                return one(step(false, "Unknown step"));
        }
    }

    /**
     * The new-app wizard: step=0 the greeting, 1 the name (gives an acronym), 2 the domain (a
     * free one; gives the templates), 3 the template, which creates the community (its school
     * and app) with the user as a member, and answers how to log into it.
     */
    private static Reply newApp(Request r) {
        JsonObject draft = draft(r, "app_drafts");
        String value = r.param("value").trim();
        switch (r.param("step")) {
            case "0":
                return one(step(true, "Name your new community"));
            case "1": {
                if (value.isEmpty()) {
                    return one(step(false, "Please enter group name."));
                }
                StringBuilder acronym = new StringBuilder();
                for (String word : value.split("\\s+")) {
                    acronym.append(Character.toUpperCase(word.charAt(0)));
                }
                draft.addProperty("name", value);
                JsonObject reply = step(true, "Choose a domain for " + value);
                reply.addProperty("acronym", acronym.toString());
                return one(reply);
            }
            case "2": {
                String domain = value.toLowerCase(Locale.US);
                if (Store.str(draft, "name").isEmpty() || domain.isEmpty()) {
                    return one(step(false, "Name your community first"));
                }
                if (r.store().first("schools", "school_code", domain) != null || r.store().first("apps", "code", domain) != null) {
                    return one(step(false, "The domain " + domain + " is taken"));
                }
                draft.addProperty("domain", domain);
                JsonObject reply = step(true, "Choose a template for " + Store.str(draft, "name"));
                reply.add("app_templates", templates(r, "app_templates"));
                return one(reply);
            }
            case "3": {
                JsonObject template = r.store().first("app_templates", "app_id", value);
                if (template == null || Store.str(draft, "domain").isEmpty()) {
                    return one(step(false, "Choose a template"));
                }
                String domain = Store.str(draft, "domain");
                JsonObject school = new JsonObject();
                school.addProperty("school_code", domain);
                school.addProperty("school_name", Store.str(draft, "name"));
                school.addProperty("webservice_url", r.store().base());
                school.addProperty("logo_url", "/img/logo.png");
                school.addProperty("mobile_logo", "/img/logo.png");
                school.addProperty("login_photo_url", "/img/photo.png");
                school.addProperty("login_message", "Welcome to " + Store.str(draft, "name"));
                school.addProperty("top_bar_color", Store.str(template, "top_bar_color"));
                school.addProperty("ua", "");
                school.addProperty("forceUpdate", 0);
                r.store().add("schools", school);
                JsonObject app = new JsonObject();
                int appId = 0;
                for (JsonObject a : r.store().list("apps")) {
                    appId = Math.max(appId, Store.num(a, "app_id"));
                }
                app.addProperty("app_id", appId + 1);
                app.addProperty("school_code", domain);
                app.addProperty("network_name", Store.str(draft, "name"));
                app.addProperty("section", Store.str(template, "app_name"));
                app.addProperty("code", domain);
                app.addProperty("sub_title", Store.str(template, "app_name"));
                app.addProperty("template", Store.num(template, "app_id"));
                for (String key : new String[]{"otp", "sso_only", "light_topbar", "linkedin_login", "notif_count",
                        "display_group_name"}) {
                    app.addProperty(key, 0);
                }
                for (String key : new String[]{"sso_name", "redirect_url", "LandingTab", "event_id"}) {
                    app.addProperty(key, "");
                }
                app.addProperty("sso_state", "off");
                app.addProperty("landingPage", "home");
                app.addProperty("hide_bottom_menu", "0");
                app.addProperty("allow_connect", 1);
                app.addProperty("facebook_login", "0");
                r.store().add("apps", app);
                r.store().list("app_drafts").remove(draft);
                JsonObject user = r.user();
                if (user != null) {
                    Store.toggle(user, "apps", appId + 1, true);
                }
                JsonObject reply = new JsonObject();
                reply.addProperty("success", true);
                reply.addProperty("login_url", user == null ? "" : r.url("/mobile_ws/v18/student_login?mobile_token="
                        + Store.str(user, "mobile_token") + "&app_code=" + (appId + 1)));
                reply.addProperty("app_id", appId + 1);
                reply.addProperty("school_code", domain);
                reply.addProperty("base_url", r.store().base());
                return one(reply);
            }
            default:
                return one(step(false, "Unknown step"));
        }
    }

    /**
     * The user's answers so far in one of the wizards.
     */
    private static JsonObject draft(Request r, String collection) {
        JsonObject draft = r.store().first(collection, "owner", r.userId());
        if (draft == null) {
            draft = new JsonObject();
            draft.addProperty("owner", r.userId());
            r.store().add(collection, draft);
        }
        return draft;
    }

    private static JsonArray templates(Request r, String collection) {
        JsonArray out = new JsonArray();
        for (JsonObject t : r.store().list(collection)) {
            JsonObject o = new JsonObject();
            o.addProperty("app_id", Store.str(t, "app_id"));
            o.addProperty("app_name", Store.str(t, "app_name"));
            o.addProperty("app_screenshot_url", Store.str(t, "app_screenshot_url"));
            out.add(o);
        }
        return out;
    }

    private static JsonObject step(boolean success, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("message", message);
        return o;
    }

    /**
     * [o], or [] for no record.
     */
    private static Reply one(JsonElement o) {
        JsonArray a = new JsonArray();
        if (o != null) {
            a.add(o);
        }
        return Reply.json(a);
    }
}
