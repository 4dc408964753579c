// Stand-in for the campus web service (stubs/server): the UI dictionary, crash reports and app
// ratings, built from the "dictionary", "support" and "ratings" collections.
package campusstub;

import com.google.gson.JsonObject;

/**
 * mobile_get_dict, mobile_support, mobile_rate (the app-wide jobs).
 *
 * A dictionary entry: lang, key (the app's own text), text (what the app shows instead). A
 * crash report: student_id, description, date. A rating: student_id, stars, date.
 */
final class AppWideApi {
    private AppWideApi() {
    }

    static void register(CampusStub stub) {
        stub.route("mobile_get_dict", AppWideApi::dictionary);
        stub.route("mobile_support", AppWideApi::support);
        stub.route("mobile_rate", AppWideApi::rate);
    }

    /**
     * The dictionary of one language (lang=en-US), as one flat object {key: text}.
     */
    private static Reply dictionary(Request r) {
        JsonObject out = new JsonObject();
        for (JsonObject entry : r.store().where("dictionary", "lang", r.param("lang"))) {
            out.addProperty(Store.str(entry, "key"), Store.str(entry, "text"));
        }
        return Reply.json(out);
    }

    /**
     * A crash report (student_id, description), kept.
     */
    private static Reply support(Request r) {
        JsonObject report = new JsonObject();
        report.addProperty("student_id", r.param("student_id"));
        report.addProperty("description", r.param("description"));
        report.addProperty("date", Store.now());
        r.store().add("support", report);
        return Reply.success(true);
    }

    /**
     * The signed-in user's rating of the app (stars=N), kept.
     */
    private static Reply rate(Request r) {
        JsonObject rating = new JsonObject();
        rating.addProperty("student_id", r.userId());
        rating.addProperty("stars", r.intParam("stars", 0));
        rating.addProperty("date", Store.now());
        r.store().add("ratings", rating);
        return Reply.success(true);
    }
}
