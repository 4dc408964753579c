// Stand-in for the campus web service (stubs/server): signing in with an e-mailed code or an
// app's passphrase, and the institution's single sign-on page (a plain stand-in of its own).
package campusstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * mobile_login_email, mobile_check_otp, mobile_otp_name, mobile_sso_redirect and the page the
 * single sign-on returns to (sso_done).
 *
 * Every code sent is kept in "login_codes": token (handed to the app), email, app_id, code (six
 * digits, or the app's "passphrase" when it has one), date, used. A code accepted makes the
 * e-mail's user (a new user without a name the first time) a member of the app and hands out
 * a login URL: the token login (student_login) of that user.
 */
final class SignInApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    private SignInApi() {
    }

    static void register(CampusStub stub) {
        stub.route("mobile_login_email", SignInApi::sendCode);
        stub.route("mobile_check_otp", SignInApi::checkCode);
        stub.route("mobile_otp_name", SignInApi::fullName);
        stub.route("mobile_sso_redirect", SignInApi::ssoPage);
        stub.route("sso_done", r -> page("Signed in", "<p>You are signed in. Back to the app...</p>"));
    }

    /**
     * mobile_login_email?email=&app_id=: [{token, passphrase, otp_top_message,
     * otp_textbox_label, otp_full_keyboard}]; a refusal has an empty token and a message.
     */
    private static Reply sendCode(Request r) {
        String email = r.param("email").trim();
        JsonObject app = r.store().first("apps", "app_id", r.param("app_id").trim());
        JsonObject reply = new JsonObject();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || app == null) {
            reply.addProperty("token", "");
            reply.addProperty("message", app == null ? "This app can't be found." : "Please enter a valid e-mail address.");
            reply.addProperty("button_name", "");
            reply.addProperty("button_link", "");
            return array(reply);
        }
        String passphrase = Store.str(app, "passphrase");
        JsonObject sent = new JsonObject();
        sent.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        sent.addProperty("email", email);
        sent.addProperty("app_id", Store.str(app, "app_id"));
        sent.addProperty("code", passphrase.isEmpty() ? String.format("%06d", RANDOM.nextInt(1000000)) : passphrase);
        sent.addProperty("date", Store.now());
        sent.addProperty("used", false);
        r.store().add("login_codes", sent);
        reply.addProperty("token", Store.str(sent, "token"));
        reply.addProperty("passphrase", passphrase.isEmpty() ? "" : "1");
        reply.addProperty("otp_top_message", passphrase.isEmpty() ? "Great! We emailed you a code at " + email
                : "Please enter the passphrase of " + Store.str(app, "network_name"));
        reply.addProperty("otp_textbox_label", passphrase.isEmpty() ? "Confirmation code" : "Passphrase");
        reply.addProperty("otp_full_keyboard", passphrase.isEmpty() ? "0" : "1");
        return array(reply);
    }

    /**
     * mobile_check_otp?token=&otp=: [{success, first_time, login_url}] for the code sent with
     * that token (once), else [{success:false}]. first_time is "1" for a user without a name.
     */
    private static Reply checkCode(Request r) {
        Store store = r.store();
        JsonObject sent = store.first("login_codes", "token", r.param("token").trim());
        JsonObject reply = new JsonObject();
        if (sent == null || Store.flag(sent, "used") || !Store.str(sent, "code").equals(r.param("otp").trim())) {
            reply.addProperty("success", false);
            return array(reply);
        }
        sent.addProperty("used", true);
        JsonObject user = null;
        for (JsonObject u : store.list("users")) {
            if (Store.str(u, "email").equalsIgnoreCase(Store.str(sent, "email"))) {
                user = u;
            }
        }
        if (user == null) {
            user = new JsonObject();
            int id = store.nextId("users");
            user.addProperty("id", id);
            user.addProperty("first_name", "");
            user.addProperty("last_name", "");
            user.addProperty("email", Store.str(sent, "email"));
            user.addProperty("password", "");
            user.addProperty("mobile_token", "t" + id + "-" + UUID.randomUUID().toString().substring(0, 6));
            user.addProperty("admin", false);
            user.addProperty("account_type", "Student");
            user.addProperty("yog", "");
            user.addProperty("photo", r.url("/img/user.png"));
            store.add("users", user);
        }
        Store.toggle(user, "apps", Store.str(sent, "app_id"), true);
        reply.addProperty("success", true);
        reply.addProperty("first_time", Store.fullName(user).isEmpty() ? "1" : "0");
        reply.addProperty("login_url", r.url("/mobile_ws/v18/student_login?api=1&mobile_token=" + Store.str(user, "mobile_token")
                + "&app_code=" + Store.str(sent, "app_id") + "&deviceToken="));
        return array(reply);
    }

    /**
     * mobile_otp_name.aspx?full_name=First Last: the logged-in user's name.
     */
    private static Reply fullName(Request r) {
        JsonObject user = r.user();
        String name = r.param("full_name").trim();
        if (user == null || name.isEmpty()) {
            return Reply.success(false);
        }
        int space = name.indexOf(' ');
        user.addProperty("first_name", space < 0 ? name : name.substring(0, space));
        user.addProperty("last_name", space < 0 ? "" : name.substring(space + 1).trim());
        return Reply.success(true);
    }

    /**
     * mobile_sso_redirect?redirect=URL: the institution's sign-in form (e-mail and password of
     * the data's users); signed in, a page that goes on to URL?access_token=TOKEN (the user's
     * login token).
     */
    private static Reply ssoPage(Request r) {
        String redirect = r.param("redirect");
        String message = "";
        if (r.has("email")) {
            for (JsonObject u : r.store().list("users")) {
                if (Store.str(u, "email").equalsIgnoreCase(r.param("email").trim()) && !Store.str(u, "password").isEmpty()
                        && Store.str(u, "password").equals(r.param("password"))) {
                    String target = escape(redirect + (redirect.contains("?") ? "&" : "?") + "access_token="
                            + Store.str(u, "mobile_token"));
                    return page("Signing in", "<meta http-equiv=\"refresh\" content=\"0; url=" + target + "\">"
                            + "<p><a href=\"" + target + "\">Continue</a></p>");
                }
            }
            message = "<p>Invalid e-mail or password</p>";
        }
        return page("Sign in", message + "<form method=\"get\" action=\"mobile_sso_redirect\">"
                + "<input type=\"hidden\" name=\"redirect\" value=\"" + escape(redirect) + "\">"
                + "<p><input type=\"email\" name=\"email\" placeholder=\"E-mail\"></p>"
                + "<p><input type=\"password\" name=\"password\" placeholder=\"Password\"></p>"
                + "<p><button type=\"submit\">Sign in</button></p></form>");
    }

    private static Reply array(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return Reply.json(a);
    }

    private static Reply page(String title, String body) {
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
