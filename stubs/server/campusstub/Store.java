// Stand-in for the campus web service (stubs/server): its in-memory data, seeded from
// stubs/server/data.json, with small helpers for reading and changing the JSON records.
package campusstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stub's data: named collections of JSON objects (schools, apps, users, groups, events,
 * posts, comments, menu, ...), as data.json lists them. Every top-level key of data.json is a
 * collection (an array of objects); a collection that data.json lacks starts empty.
 *
 * In data.json, {server} stands for the stub's base URL and {day+N} / {day-N} for the date N
 * days from today (yyyy-MM-dd), so links point back at the stub and dates stay near today.
 * Ids are compared as text, so 1001 and "1001" name the same record.
 */
public final class Store {
    public static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final Pattern DAY = Pattern.compile("\\{day([+-]\\d+)\\}");

    private final String base;
    private final Map<String, List<JsonObject>> collections = new LinkedHashMap<>();

    Store(String base, Path file) throws IOException {
        this.base = base;
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace("{server}", base);
        Matcher m = DAY.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            m.appendReplacement(sb, LocalDate.now().plusDays(Integer.parseInt(m.group(1))).toString());
        }
        m.appendTail(sb);
        JsonObject root = JsonParser.parseString(sb.toString()).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            List<JsonObject> list = list(e.getKey());
            for (JsonElement item : e.getValue().getAsJsonArray()) {
                list.add(item.getAsJsonObject());
            }
        }
    }

    /**
     * The stub's base URL, e.g. http://127.0.0.1:41234 (no trailing slash).
     */
    public String base() {
        return base;
    }

    /**
     * The live list of a collection; adding to it or removing from it changes the data.
     */
    public List<JsonObject> list(String collection) {
        return collections.computeIfAbsent(collection, k -> new ArrayList<>());
    }

    /**
     * The record of a collection whose "id" is id, or null.
     */
    public JsonObject byId(String collection, Object id) {
        return first(collection, "id", id);
    }

    /**
     * The first record whose key holds value (compared as text, case-sensitive), or null.
     */
    public JsonObject first(String collection, String key, Object value) {
        List<JsonObject> found = where(collection, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The records whose key holds value (compared as text).
     */
    public List<JsonObject> where(String collection, String key, Object value) {
        List<JsonObject> found = new ArrayList<>();
        if (value == null) {
            return found;
        }
        for (JsonObject o : list(collection)) {
            if (o.has(key) && !o.get(key).isJsonNull() && str(o, key).equals(String.valueOf(value))) {
                found.add(o);
            }
        }
        return found;
    }

    /**
     * Adds a record to a collection; when it has no "id", gives it the next free number.
     */
    public JsonObject add(String collection, JsonObject record) {
        if (!record.has("id")) {
            record.addProperty("id", nextId(collection));
        }
        list(collection).add(record);
        return record;
    }

    /**
     * One more than the largest numeric id of the collection (1 when there is none).
     */
    public int nextId(String collection) {
        int max = 0;
        for (JsonObject o : list(collection)) {
            try {
                max = Math.max(max, Integer.parseInt(str(o, "id")));
            } catch (NumberFormatException e) {
                // ids that are not numbers don't count
            }
        }
        return max + 1;
    }

    /**
     * The logged-in user's full name, "First Last".
     */
    public static String fullName(JsonObject user) {
        return (str(user, "first_name") + " " + str(user, "last_name")).trim();
    }

    /**
     * The value of key as text; "" when it is missing or null.
     */
    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /**
     * The value of key as a number; 0 when it is missing or not a number.
     */
    public static int num(JsonObject o, String key) {
        try {
            return Integer.parseInt(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * true for true, 1, "1" and "true".
     */
    public static boolean flag(JsonObject o, String key) {
        String s = str(o, key);
        return s.equals("1") || s.equalsIgnoreCase("true");
    }

    /**
     * The array under key (created empty when missing), e.g. a post's "likes".
     */
    public static JsonArray array(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    /**
     * The members of the array under key, as text.
     */
    public static List<String> ids(JsonObject o, String key) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : array(o, key)) {
            ids.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
        }
        return ids;
    }

    /**
     * Whether the array under key holds id (compared as text).
     */
    public static boolean contains(JsonObject o, String key, Object id) {
        return ids(o, key).contains(String.valueOf(id));
    }

    /**
     * Puts id in or takes it out of the array under key (a like, a membership, an RSVP...).
     * Numeric ids are stored as numbers.
     */
    public static void toggle(JsonObject o, String key, Object id, boolean on) {
        JsonArray a = array(o, key);
        String s = String.valueOf(id);
        for (int i = a.size() - 1; i >= 0; i--) {
            if (a.get(i).getAsString().equals(s)) {
                a.remove(i);
            }
        }
        if (on) {
            a.add(s.matches("-?\\d+") ? new JsonPrimitive(Long.parseLong(s)) : new JsonPrimitive(s));
        }
    }

    /**
     * Now, in the data's date format (yyyy-MM-dd HH:mm).
     */
    public static String now() {
        return LocalDateTime.now().format(DATE);
    }

    /**
     * How long ago a date of the data's format was: "now", "5m", "3h", "2d", or the date.
     */
    public static String when(String date) {
        try {
            LocalDateTime then = LocalDateTime.parse(date, DATE);
            long minutes = Duration.between(then, LocalDateTime.now()).toMinutes();
            if (minutes < 1) {
                return "now";
            } else if (minutes < 60) {
                return minutes + "m";
            } else if (minutes < 24 * 60) {
                return minutes / 60 + "h";
            } else if (minutes < 7 * 24 * 60) {
                return minutes / (24 * 60) + "d";
            }
            return then.format(DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US));
        } catch (RuntimeException e) {
            return date;
        }
    }
}
