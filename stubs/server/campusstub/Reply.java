// Stand-in for the campus web service (stubs/server): the body of one reply and its content type.
// Every reply goes out with HTTP status 200, as the app expects.
package campusstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * A reply body: JSON text, an HTML page, or bytes of any type.
 */
public final class Reply {
    public final byte[] body;
    public final String type;

    private Reply(byte[] body, String type) {
        this.body = body;
        this.type = type;
    }

    public static Reply json(JsonElement json) {
        return json(json.toString());
    }

    public static Reply json(String json) {
        return new Reply(json.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    public static Reply html(String html) {
        return new Reply(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    public static Reply bytes(byte[] data, String type) {
        return new Reply(data, type);
    }

    /**
     * {"success":true} or {"success":false}.
     */
    public static Reply success(boolean success) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        return json(o);
    }

    /**
     * {"success":false,"message":message}, the app's way of hearing of a failure.
     */
    public static Reply failure(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("message", message);
        return json(o);
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }
}
