// Stand-in for the campus web service (stubs/server): one request as the app sends it, with its
// parameters decoded leniently and the user of its cg_uid session.
package campusstub;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * What a handler sees of a request. Parameters come from the query string (and from a
 * url-encoded form body); multipart bodies give fields and files. The method is not told apart.
 */
public final class Request {
    /**
     * One file of a multipart body.
     */
    public static final class Upload {
        public final String filename;
        public final String contentType;
        public final byte[] data;

        Upload(String filename, String contentType, byte[] data) {
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    /**
     * A cg_uid session: the app chosen (mobile_apps?app_id=) and the user logged in.
     */
    static final class Session {
        String appId = "";
        String userId = "";
    }

    public final String method;
    /** The raw path, e.g. /mobile_ws/v18/student_login.aspx */
    public final String path;
    /** The endpoint name: the last path segment without .aspx, e.g. student_login */
    public final String name;
    public final Map<String, String> params;
    public final Map<String, String> fields;
    public final Map<String, Upload> files;
    public final byte[] body;

    private final CampusStub stub;
    String sessionId;
    boolean sendCookie;

    Request(CampusStub stub, String method, String path, String query, String contentType, byte[] body,
            String sessionId) {
        this.stub = stub;
        this.method = method;
        this.path = path;
        this.name = endpoint(path);
        this.body = body;
        this.sessionId = sessionId;
        this.params = parseQuery(query);
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, Upload> files = new LinkedHashMap<>();
        String type = contentType == null ? "" : contentType.toLowerCase();
        if (body.length > 0 && type.startsWith("multipart/")) {
            parseMultipart(contentType, body, fields, files);
        } else if (body.length > 0 && type.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parseQuery(new String(body, StandardCharsets.ISO_8859_1)));
        }
        this.fields = Collections.unmodifiableMap(fields);
        this.files = Collections.unmodifiableMap(files);
    }

    /**
     * The same session asking for another path and query (mobile_cache's inner request).
     */
    Request inner(String path, String query) {
        return new Request(stub, method, path, query, null, new byte[0], sessionId);
    }

    public CampusStub stub() {
        return stub;
    }

    public Store store() {
        return stub.store();
    }

    /**
     * The stub's base URL followed by path.
     */
    public String url(String path) {
        return stub.url() + path;
    }

    /**
     * A parameter (or a multipart field), "" when absent.
     */
    public String param(String key) {
        String v = params.get(key);
        if (v == null) {
            v = fields.get(key);
        }
        return v == null ? "" : v;
    }

    public int intParam(String key, int otherwise) {
        try {
            return Integer.parseInt(param(key).trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    public boolean has(String key) {
        return params.containsKey(key) || fields.containsKey(key);
    }

    /**
     * The logged-in user of the cg_uid session, or null.
     */
    public JsonObject user() {
        Session s = stub.session(sessionId);
        return s == null ? null : store().byId("users", s.userId);
    }

    /**
     * The logged-in user's id, "" when nobody is logged in.
     */
    public String userId() {
        return Store.str(user(), "id");
    }

    /**
     * The app chosen in this session, "" when none.
     */
    public String appId() {
        Session s = stub.session(sessionId);
        return s == null ? "" : s.appId;
    }

    /**
     * Chooses the app for this session, starting a session (and its cookie) when there is none.
     */
    public void chooseApp(String appId) {
        session().appId = appId;
    }

    /**
     * Logs user in: this session (started if needed) is now answered for that user, and the
     * reply sets the cg_uid cookie.
     */
    public void login(JsonObject user) {
        session().userId = Store.str(user, "id");
        sendCookie = true;
    }

    /**
     * Ends the session; the reply clears the cookie.
     */
    public void logout() {
        stub.endSession(sessionId);
        sendCookie = true;
    }

    private Session session() {
        Session s = stub.session(sessionId);
        if (s == null) {
            sessionId = stub.newSession();
            s = stub.session(sessionId);
            sendCookie = true;
        }
        return s;
    }

    static String endpoint(String path) {
        String p = path.replaceAll("/+", "/").replace("/mobile_ws/v18", "/").replace("/mobile_ws/v17", "/");
        String name = p.substring(p.lastIndexOf('/') + 1);
        return name.endsWith(".aspx") ? name.substring(0, name.length() - 5) : name;
    }

    /**
     * Splits a query on '&' and the first '='. The app encodes its values in three ways
     * (URLEncoder, spaces only, or not at all), so a piece without '=' is taken as the rest of
     * the previous value (a raw '&' inside it), empty pieces ("&&") are skipped, '+' is a
     * space, and a '%' that starts no valid escape stays as it is.
     */
    static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        String last = null;
        for (String piece : query.split("&", -1)) {
            int eq = piece.indexOf('=');
            if (piece.isEmpty()) {
                continue;
            } else if (eq < 0 && last != null) {
                params.put(last, params.get(last) + "&" + decode(piece));
            } else if (eq < 0) {
                last = decode(piece);
                params.put(last, "");
            } else {
                last = decode(piece.substring(0, eq));
                params.put(last, decode(piece.substring(eq + 1)));
            }
        }
        return params;
    }

    static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') {
                out.write(' ');
            } else if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 2;
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(char c) {
        return Character.digit(c, 16);
    }

    private static void parseMultipart(String contentType, byte[] body, Map<String, String> fields,
                                       Map<String, Upload> files) {
        String boundary = attribute(contentType, "boundary");
        if (boundary == null) {
            return;
        }
        // ISO-8859-1 maps bytes to chars one to one, so the parts can be cut as text.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String marker = "--" + boundary;
        for (String part : all.split(Pattern.quote(marker))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = null;
            String filename = null;
            String type = "application/octet-stream";
            for (String line : head.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = attribute(line, "name");
                    filename = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            if (name == null) {
                continue;
            }
            byte[] data = content.getBytes(StandardCharsets.ISO_8859_1);
            if (filename != null) {
                files.put(name, new Upload(filename, type, data));
            } else {
                fields.put(name, new String(data, StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * The value of key=value or key="value" in a header line, or null.
     */
    private static String attribute(String header, String key) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            if (p.toLowerCase().startsWith(key + "=")) {
                String v = p.substring(key.length() + 1).trim();
                return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }
}
