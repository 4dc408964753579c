// Stand-in for the campus web service (stubs/server): the start chain's endpoints -- schools and
// apps, login and logout, password reset, the side and bottom menus, the terms pages.
package campusstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * mobile_apps, student_login, password, mobile_menu, logout, terms (and the news and social
 * pages the school points at).
 */
final class StartApi {
    private StartApi() {
    }

    static void register(CampusStub stub) {
        stub.route("mobile_apps", StartApi::apps);
        stub.route("student_login", StartApi::login);
        stub.route("password", StartApi::password);
        stub.route("mobile_menu", StartApi::menu);
        stub.route("logout", StartApi::logout);
        stub.route("terms", r -> page(r, r.param("view").isEmpty() ? "terms" : r.param("view")));
        stub.route("news", r -> page(r, "news"));
        stub.route("social", r -> page(r, "social"));
    }

    /**
     * The school list (app_code only), a school's apps (school=CODE), one app chosen for the
     * session (app_id=ID), the user's apps (view=myapps), a search (search=TEXT) or a school by
     * its QR code (qrcode=CODE). Schools and apps come as one object each that both CGSchool
     * and MobileAppList read: the school's fields with its (first) app's over them.
     */
    private static Reply apps(Request r) {
        Store store = r.store();
        JsonArray out = new JsonArray();
        if (r.has("qrcode")) {
            for (JsonObject school : store.where("schools", "qrcode", r.param("qrcode").trim())) {
                out.add(schoolEntry(r, school));
            }
        } else if (r.has("search")) {
            String text = r.param("search").trim().toLowerCase();
            for (JsonObject app : store.list("apps")) {
                JsonObject entry = appEntry(r, app);
                String words = (Store.str(entry, "school_name") + " " + Store.str(entry, "network_name") + " "
                        + Store.str(entry, "section") + " " + Store.str(entry, "school_code")).toLowerCase();
                if (words.contains(text)) {
                    out.add(entry);
                }
            }
        } else if (r.param("view").equals("myapps")) {
            JsonObject user = r.user();
            for (JsonObject app : store.list("apps")) {
                if (user != null && Store.contains(user, "apps", Store.str(app, "app_id"))) {
                    out.add(appEntry(r, app));
                }
            }
        } else if (r.has("app_id")) {
            JsonObject app = store.first("apps", "app_id", r.param("app_id").trim());
            if (app != null) {
                r.chooseApp(Store.str(app, "app_id"));
                out.add(appEntry(r, app));
            }
        } else if (r.has("school")) {
            for (JsonObject app : store.where("apps", "school_code", r.param("school").trim())) {
                out.add(appEntry(r, app));
            }
        } else {
            for (JsonObject school : store.list("schools")) {
                out.add(schoolEntry(r, school));
            }
        }
        return Reply.json(out);
    }

    private static JsonObject schoolEntry(Request r, JsonObject school) {
        JsonObject app = r.store().first("apps", "school_code", Store.str(school, "school_code"));
        return app != null ? appEntry(r, app) : publicFields(school);
    }

    /**
     * An app with its school's fields (not its passphrase); a member who is logged in gets an
     * auto_login_url (a path under /mobile_ws/v18 that logs in with the member's token).
     */
    private static JsonObject appEntry(Request r, JsonObject app) {
        JsonObject entry = publicFields(r.store().first("schools", "school_code", Store.str(app, "school_code")));
        for (Map.Entry<String, JsonElement> e : app.entrySet()) {
            if (!e.getKey().equals("passphrase")) {
                entry.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        JsonObject user = r.user();
        if (user != null && Store.contains(user, "apps", Store.str(app, "app_id"))) {
            entry.addProperty("auto_login_url", "/student_login?api=1&mobile_token=" + Store.str(user, "mobile_token")
                    + "&app_code=" + Store.str(app, "app_id"));
        }
        return entry;
    }

    private static JsonObject publicFields(JsonObject school) {
        JsonObject entry = new JsonObject();
        if (school != null) {
            for (Map.Entry<String, JsonElement> e : school.entrySet()) {
                if (!e.getKey().equals("pages") && !e.getKey().equals("qrcode")) {
                    entry.add(e.getKey(), e.getValue().deepCopy());
                }
            }
        }
        return entry;
    }

    /**
     * Login with e-mail and password (student_login.aspx, posted as a form body email=&password=,
     * which the URL's query does not stand for) or with the token a
     * login handed out (student_login?mobile_token=&app_code=APP_ID). A user who is not a member
     * of the app chosen (app_code, else the session's mobile_apps?app_id=) is refused.
     */
    private static Reply login(Request r) {
        Store store = r.store();
        JsonObject user = null;
        String appId = r.appId();
        boolean byToken = r.has("mobile_token");
        if (byToken) {
            user = store.first("users", "mobile_token", r.param("mobile_token").trim());
            if (store.first("apps", "app_id", r.param("app_code").trim()) != null) {
                appId = r.param("app_code").trim();
            }
        } else {
            Map<String, String> form = Request.parseQuery(new String(r.body, StandardCharsets.ISO_8859_1));
            for (JsonObject u : store.list("users")) {
                if (Store.str(u, "email").equalsIgnoreCase(form.getOrDefault("email", "").trim())
                        && Store.str(u, "password").equals(form.get("password"))) {
                    user = u;
                }
            }
        }
        if (user == null) {
            return loginFailed(byToken ? "Your session has ended, please log in again" : "Invalid e-mail or password");
        }
        if (!appId.isEmpty() && !Store.contains(user, "apps", appId)) {
            return loginFailed("You are not a member of this app");
        }
        if (!r.param("deviceToken").isEmpty()) {
            user.addProperty("device_token", r.param("deviceToken"));
        }
        r.login(user);
        if (!appId.isEmpty()) {
            r.chooseApp(appId);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("student_id", Store.str(user, "id"));
        reply.addProperty("mobile_token", Store.str(user, "mobile_token"));
        return Reply.json(reply);
    }

    private static Reply loginFailed(String reason) {
        JsonObject errors = new JsonObject();
        errors.addProperty("reason", reason);
        JsonObject reply = new JsonObject();
        reply.addProperty("success", false);
        reply.add("errors", errors);
        return Reply.json(reply);
    }

    /**
     * password?api=1&update=1&email=: a reset link for a known e-mail, kept in
     * "password_resets".
     */
    private static Reply password(Request r) {
        String email = r.param("email").trim();
        for (JsonObject u : r.store().list("users")) {
            if (!email.isEmpty() && Store.str(u, "email").equalsIgnoreCase(email)) {
                JsonObject reset = new JsonObject();
                reset.addProperty("student_id", Store.str(u, "id"));
                reset.addProperty("email", email);
                reset.addProperty("date", Store.now());
                r.store().add("password_resets", reset);
                return Reply.success(true);
            }
        }
        return Reply.success(false);
    }

    private static Reply logout(Request r) {
        r.logout();
        JsonObject reply = new JsonObject();
        reply.addProperty("logout", true);
        return Reply.json(reply);
    }

    /**
     * [MobileMenu] for the logged-in user: the profile header, the side menu ("menu") and the
     * bottom menu ("bottom_menu"). Buttons with "active":"0" are left out except in
     * mode=design. With nobody logged in: {"logout":true}.
     */
    private static Reply menu(Request r) {
        JsonObject user = r.user();
        if (user == null) {
            JsonObject reply = new JsonObject();
            reply.addProperty("logout", true);
            return Reply.json(reply);
        }
        boolean design = r.param("mode").equals("design");
        int unread = 0;
        for (JsonObject n : r.store().where("notifications", "student_id", Store.str(user, "id"))) {
            if (!Store.flag(n, "read")) {
                unread++;
            }
        }
        JsonObject menu = new JsonObject();
        menu.addProperty("id", Store.num(user, "id"));
        menu.addProperty("firstName", Store.str(user, "first_name"));
        menu.addProperty("lastName", Store.str(user, "last_name"));
        menu.addProperty("photoUrl", Store.str(user, "photo"));
        menu.addProperty("email", Store.str(user, "email"));
        menu.addProperty("accountType", Store.str(user, "account_type"));
        menu.addProperty("yearOfGraduation", Store.str(user, "yog"));
        menu.addProperty("adImage", "");
        menu.addProperty("defaultEventToggle", 0);
        menu.addProperty("notifCount", unread);
        menu.addProperty("editProfileUrl", "");
        menu.addProperty("open_webview", "");
        menu.addProperty("open_webview_icon_url", "");
        menu.addProperty("open_webview_message", "");
        menu.addProperty("open_webview_title", "");
        menu.add("buttons", buttons(r.store().list("menu"), design, unread));
        JsonArray bottom = new JsonArray();
        for (JsonObject b : r.store().list("bottom_menu")) {
            bottom.add(b.deepCopy());
        }
        menu.add("bottom_menu", bottom);
        JsonArray reply = new JsonArray();
        reply.add(menu);
        return Reply.json(reply);
    }

    private static JsonArray buttons(Iterable<JsonObject> records, boolean design, int unread) {
        JsonArray out = new JsonArray();
        for (JsonObject b : records) {
            if (!design && b.has("active") && !Store.flag(b, "active")) {
                continue;
            }
            JsonObject button = new JsonObject();
            button.addProperty("id", 0);
            button.addProperty("name", "");
            button.addProperty("type", "");
            button.addProperty("url", "");
            button.addProperty("tracking_code", "");
            button.addProperty("icon_name", "");
            button.addProperty("icon_url", "");
            button.addProperty("counter", "0");
            button.addProperty("show", 1);
            button.addProperty("colorized", 1);
            button.addProperty("imporant", 0);
            button.addProperty("active", "1");
            button.addProperty("subbutton_open", 0);
            button.add("deep_link_data", new JsonArray());
            for (Map.Entry<String, JsonElement> e : b.entrySet()) {
                if (!e.getKey().equals("subbuttons")) {
                    button.add(e.getKey(), e.getValue().deepCopy());
                }
            }
            if (Store.str(button, "type").equals("notifications")) {
                button.addProperty("counter", String.valueOf(unread));
            }
            JsonArray subs = b.has("subbuttons") ? buttons(jsonObjects(b.getAsJsonArray("subbuttons")), design, unread)
                    : new JsonArray();
            button.add("subbuttons", subs);
            button.addProperty("subbutton", subs.size() > 0 ? 1 : 0);
            out.add(button);
        }
        return out;
    }

    private static Iterable<JsonObject> jsonObjects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /**
     * An HTML page of the school's "pages" (terms, privacy, news, social).
     */
    private static Reply page(Request r, String name) {
        JsonObject school = r.store().list("schools").isEmpty() ? null : r.store().list("schools").get(0);
        JsonObject app = r.store().first("apps", "app_id", r.appId());
        if (app != null) {
            school = r.store().first("schools", "school_code", Store.str(app, "school_code"));
        }
        JsonObject pages = school != null && school.has("pages") ? school.getAsJsonObject("pages") : new JsonObject();
        JsonObject page = pages.has(name) ? pages.getAsJsonObject(name) : null;
        String title = page == null ? "Page not found" : escape(Store.str(page, "title"));
        String text = page == null ? "There is no page named " + escape(name) + "." : escape(Store.str(page, "text"));
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
