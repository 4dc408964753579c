// Stand-in for the campus web service (stubs/server): app administration -- the admin menu, the
// app's colour and logo, the app-builder link, managing users, invitations, the side menu editor
// and its icons, the administration page.
package campusstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * mobile_admin (the admin menu; with task=color, the app colour), mobile_upload_app_photo,
 * mobile_send_link, mobile_administration, mobile_user_delete, mobile_user_make_admin,
 * mobile_admin_upload_photo, mobile_invite_participants, mobile_menu_update and
 * mobile_menu_icons (a user added or edited is CheckinApi's mobile_add_user and
 * mobile_update_user, with its lookups).
 *
 * Only a user with "admin" gets the admin menu and may change anything here. The admin menu
 * is "admin_menu" {name, subtitle, icon_url, separator, type, url}; the row of type admin_user
 * counts the app's users. The colour and logo are kept on the session's app (top_bar_color,
 * mobile_logo), which mobile_apps then serves. A deactivated user is moved from "users" to
 * "deactivated_users", so no list has them any more. Invitations are kept in "invites"
 * {student_id, type} or {name, number, email, type} for phone contacts, with by and date;
 * app-builder links sent in "app_builder_links". Icons are "icon_categories" {name, folder} and
 * "icons" {folder, name}, served from /img/.
 * The side menu's buttons ("menu") are edited in place.
 */
final class AdminApi {
    private AdminApi() {
    }

    static void register(CampusStub stub) {
        stub.route("mobile_admin", r -> r.param("task").equals("color") ? color(r) : adminMenu(r));
        stub.route("mobile_upload_app_photo", AdminApi::logo);
        stub.route("mobile_send_link", AdminApi::sendLink);
        stub.route("mobile_administration", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("usersRow", admin(r) ? 1 : 0);
            return array(o);
        });
        stub.route("mobile_user_delete", AdminApi::deactivate);
        stub.route("mobile_user_make_admin", AdminApi::makeAdmin);
        stub.route("mobile_admin_upload_photo", AdminApi::userPhoto);
        stub.route("mobile_invite_participants", AdminApi::invite);
        stub.route("mobile_menu_update", AdminApi::menuUpdate);
        stub.route("mobile_menu_icons", AdminApi::icons);
    }

    private static boolean admin(Request r) {
        return Store.flag(r.user(), "admin");
    }

    private static Reply array(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return Reply.json(a);
    }

    /**
     * The popup the app shows after an admin action: title, message, button label and icon.
     */
    private static JsonObject popup(boolean success, String title, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("popup", success ? 1 : 0);
        o.addProperty("title", title);
        o.addProperty("message", message);
        o.addProperty("buttonLabel", "OK");
        o.addProperty("iconUrl", "/img/icon.png");
        return o;
    }

    private static List<JsonObject> appUsers(Request r) {
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject u : r.store().list("users")) {
            if (r.appId().isEmpty() || Store.contains(u, "apps", r.appId())) {
                users.add(u);
            }
        }
        return users;
    }

    private static Reply adminMenu(Request r) {
        JsonArray out = new JsonArray();
        for (JsonObject item : admin(r) ? r.store().list("admin_menu") : List.<JsonObject>of()) {
            JsonObject o = item.deepCopy();
            o.addProperty("counter", Store.str(item, "type").equals("admin_user") ? String.valueOf(appUsers(r).size()) : "0");
            out.add(o);
        }
        return Reply.json(out);
    }

    /**
     * task=color&value=#AARRGGBB (or #RRGGBB): the app's top bar colour becomes #RRGGBB.
     */
    private static Reply color(Request r) {
        String hex = r.param("value").trim().replace("#", "");
        JsonObject app = r.store().first("apps", "app_id", r.appId());
        if (!admin(r) || app == null || !hex.matches("[0-9a-fA-F]{6}([0-9a-fA-F]{2})?")) {
            return array(popup(false, "Colour not changed", "The colour could not be changed."));
        }
        String color = "#" + hex.substring(hex.length() - 6).toUpperCase();
        app.addProperty("top_bar_color", color);
        return array(popup(true, "App colour changed", "Your app's colour is now " + color + "."));
    }

    private static Reply logo(Request r) {
        Request.Upload file = r.files.get("files");
        JsonObject app = r.store().first("apps", "app_id", r.appId());
        if (!admin(r) || app == null || file == null) {
            return array(popup(false, "Logo not changed", "The logo could not be uploaded."));
        }
        app.addProperty("mobile_logo", r.stub().saveFile(file.data, file.contentType));
        return array(popup(true, "Logo changed", "Your app has its new logo."));
    }

    private static Reply sendLink(Request r) {
        JsonObject user = r.user();
        if (user == null) {
            return array(popup(false, "Link not sent", "Sign in to get the app builder link."));
        }
        JsonObject link = new JsonObject();
        link.addProperty("student_id", Store.str(user, "id"));
        link.addProperty("email", Store.str(user, "email"));
        link.addProperty("date", Store.now());
        r.store().add("app_builder_links", link);
        return array(popup(true, "Link sent", "We sent the app builder link to " + Store.str(user, "email") + "."));
    }

    private static Reply deactivate(Request r) {
        JsonObject u = r.store().byId("users", r.param("id").trim());
        if (!admin(r) || u == null) {
            return Reply.success(false);
        }
        r.store().list("users").remove(u);
        r.store().add("deactivated_users", u);
        return Reply.success(true);
    }

    private static Reply makeAdmin(Request r) {
        JsonObject u = r.store().byId("users", r.param("id").trim());
        if (!admin(r) || u == null) {
            return Reply.success(false);
        }
        u.addProperty("admin", r.param("admin").trim().equals("1"));
        return Reply.success(true);
    }

    private static Reply userPhoto(Request r) {
        JsonObject u = r.store().byId("users", r.param("student_id").trim());
        Request.Upload photo = r.files.get("photo");
        if (!admin(r) || u == null || photo == null) {
            return Reply.failure("The photo could not be changed");
        }
        String url = r.stub().saveFile(photo.data, photo.contentType);
        u.addProperty("photo", url);
        JsonObject o = new JsonObject();
        o.addProperty("file_path", url);
        return Reply.json(o);
    }

    /**
     * json=[{"users":[{"student_id":"12,13","type":"User|Admin"}]}]; a phone contact comes as
     * {"name","number","email"} in place of student_id.
     */
    private static Reply invite(Request r) {
        int sent = 0;
        if (admin(r)) {
            JsonElement json = JsonParser.parseString(r.param("json").isEmpty() ? "[]" : r.param("json"));
            for (JsonElement group : json.getAsJsonArray()) {
                for (JsonElement e : Store.array(group.getAsJsonObject(), "users")) {
                    JsonObject entry = e.getAsJsonObject();
                    if (entry.has("student_id")) {
                        for (String id : Store.str(entry, "student_id").split(",")) {
                            if (r.store().byId("users", id.trim()) != null) {
                                JsonObject invite = new JsonObject();
                                invite.addProperty("student_id", id.trim());
                                keep(r, invite, entry);
                                sent++;
                            }
                        }
                    } else if (!Store.str(entry, "number").isEmpty() || !Store.str(entry, "email").isEmpty()) {
                        JsonObject invite = new JsonObject();
                        invite.addProperty("name", Store.str(entry, "name"));
                        invite.addProperty("number", Store.str(entry, "number"));
                        invite.addProperty("email", Store.str(entry, "email"));
                        keep(r, invite, entry);
                        sent++;
                    }
                }
            }
        }
        JsonObject o = sent > 0 ? popup(true, "Invitation sent", sent == 1 ? "1 invitation was sent." : sent + " invitations were sent.")
                : popup(false, "No invitation sent", "Nobody was invited.");
        return array(o);
    }

    private static void keep(Request r, JsonObject invite, JsonObject entry) {
        invite.addProperty("type", Store.str(entry, "type").isEmpty() ? "User" : Store.str(entry, "type"));
        invite.addProperty("by", r.userId());
        invite.addProperty("date", Store.now());
        r.store().add("invites", invite);
    }

    /**
     * task=editname|delete|activate|deactivate|grey|white|moveup|movedown|editicon&id=[&value=]
     * on a button of the side menu (the editor edits the buttons without subbuttons):
     * [{"success":true}], or [{"error":...}] for a button that isn't there.
     */
    private static Reply menuUpdate(Request r) {
        List<JsonObject> menu = r.store().list("menu");
        JsonObject button = r.store().byId("menu", r.param("id").trim());
        JsonObject reply = new JsonObject();
        if (!admin(r) || button == null) {
            reply.addProperty("error", "No menu item " + r.param("id"));
            return array(reply);
        }
        int at = menu.indexOf(button);
        switch (r.param("task")) {
            case "editname":
                button.addProperty("name", r.param("value").replace("[amp]", "&").trim());
                break;
            case "delete":
                menu.remove(at);
                break;
            case "activate":
            case "deactivate":
                button.addProperty("active", r.param("task").equals("activate") ? "1" : "0");
                break;
            case "grey":
            case "white":
                button.addProperty("imporant", r.param("task").equals("grey") ? 1 : 0);
                break;
            case "moveup":
            case "movedown":
                int to = r.param("task").equals("moveup") ? at - 1 : at + 1;
                if (to >= 0 && to < menu.size()) {
                    menu.set(at, menu.get(to));
                    menu.set(to, button);
                }
                break;
            case "editicon":
                String value = r.param("value").trim();
                button.addProperty("icon_name", value);
                button.addProperty("icon_url", r.url("/img/" + value.substring(value.lastIndexOf('/') + 1)));
                break;
            default:
                reply.addProperty("error", "No task " + r.param("task"));
                return array(reply);
        }
        reply.addProperty("success", true);
        return array(reply);
    }

    /**
     * view=categories: [{name, folder}]; folder=NAME: that category's icons [{name, url,
     * selected:false}].
     */
    private static Reply icons(Request r) {
        JsonArray out = new JsonArray();
        if (r.param("view").equals("categories")) {
            for (JsonObject c : r.store().list("icon_categories")) {
                out.add(c.deepCopy());
            }
        } else {
            for (JsonObject i : r.store().where("icons", "folder", r.param("folder").trim())) {
                JsonObject o = new JsonObject();
                o.addProperty("name", Store.str(i, "name"));
                o.addProperty("url", r.url("/img/" + Store.str(i, "name")));
                o.addProperty("selected", false);
                out.add(o);
            }
        }
        return Reply.json(out);
    }
}
