// Stand-in for the campus web service (stubs/server): events, RSVPs, My Events and reminders,
// tickets, speakers, the event filter and badges, from the "events", "speakers", "groups",
// "users" and "profiles" collections.
package campusstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * mobile_events, mobile_event_details, mobile_speakers, mobile_event_filter,
 * mobile_cancel_registration, mobile_badges, the user's RSVP (mobile_rsvp?status=, which
 * CheckinApi's mobile_rsvp hands here), My Events (mobile_bookmark?type=myschedule, which
 * PostApi's mobile_bookmark hands here),
 * and the server's pages the app shows in a web view: event_register (an event's registration,
 * its rsvpLink), event_form (edit or add an event) and ticket_qr (a ticket's QR code image).
 *
 * An event record: id, group_id, title, description, location, address, start and end
 * (yyyy-MM-dd HH:mm), flyer, type, registration (true: it has a registration page), food, dress,
 * track, parent_id (a session of that event), going / declined / schedule / bookmarks [user ids],
 * reminders [{student_id, minutes}], tickets [{id, name, price, quantity}] (the kinds on sale)
 * and registrations [{id, student_id, ticket_id, quantity, checkin, date}] (tickets bought).
 * A speaker: id, profile_id (a user id or ""), name, email, phone, linkedin, photo, subtitle,
 * description, events [event ids]. A user's event_filter [group ids].
 */
final class EventsApi {
    private static final int PAGE = 20;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    private static final DateTimeFormatter HEADER = DateTimeFormatter.ofPattern("EEEE, MMMM d", Locale.US);

    private EventsApi() {
    }

    static void register(CampusStub stub) {
        stub.route("mobile_events", EventsApi::events);
        stub.route("mobile_event_details", EventsApi::details);
        stub.route("mobile_speakers", EventsApi::speakers);
        stub.route("mobile_event_filter", EventsApi::filter);
        stub.route("mobile_cancel_registration", EventsApi::cancel);
        stub.route("mobile_badges", EventsApi::badges);
        stub.route("event_register", EventsApi::registerPage);
        stub.route("event_form", EventsApi::formPage);
        stub.route("ticket_qr", EventsApi::qr);
    }

    /**
     * [EventsData] of a list (paged by range), or [{"events":[Event]}] for view=detail&id=.
     * The lists: a day's events (date=MM/dd/yyyy, the default view), a group's (club_id) or a
     * person's (student_id) events of the day, a search (search=), and the views myschedule,
     * mygroups, filter (the user's saved groups), track (type_id), agenda (sessions of ids) and
     * pastevents. A day with no events tells the next day that has some.
     */
    private static Reply events(Request r) {
        Store store = r.store();
        String me = r.userId();
        String view = r.param("view");
        if (view.equals("detail")) {
            JsonObject e = store.byId("events", r.param("id"));
            JsonObject detail = new JsonObject();
            JsonArray list = new JsonArray();
            if (e != null) {
                list.add(event(r, e));
            }
            detail.add("events", list);
            return wrap(detail);
        }
        LocalDate day = day(r.param("date"));
        JsonObject user = r.user();
        List<String> filter = Store.ids(user == null ? new JsonObject() : user, "event_filter");
        String student = r.param("student_id");
        boolean byDay = !r.has("search") && !view.equals("myschedule") && !view.equals("filter")
                && !view.equals("track") && !view.equals("mygroups") && !view.equals("pastevents")
                && (student.isEmpty() || !r.param("date").isEmpty());
        List<JsonObject> base = new ArrayList<>();
        for (JsonObject e : store.list("events")) {
            boolean in;
            if (r.has("search")) {
                String q = r.param("search").trim().toLowerCase();
                in = (Store.str(e, "title") + " " + Store.str(e, "description") + " "
                        + Store.str(e, "location")).toLowerCase().contains(q);
            } else if (view.equals("myschedule")) {
                in = Store.contains(e, "schedule", me) && !start(e).toLocalDate().isBefore(LocalDate.now());
            } else if (view.equals("mygroups")) {
                JsonObject group = store.byId("groups", Store.str(e, "group_id"));
                in = group != null && Store.contains(group, "members", me) && !start(e).toLocalDate().isBefore(day);
            } else if (view.equals("filter")) {
                in = (filter.isEmpty() || filter.contains(Store.str(e, "group_id")))
                        && !start(e).toLocalDate().isBefore(LocalDate.now());
            } else if (view.equals("track")) {
                in = Store.str(e, "track").equals(r.param("type_id"));
            } else if (view.equals("agenda")) {
                in = Store.str(e, "parent_id").equals(r.param("ids"));
            } else if (view.equals("pastevents")) {
                in = start(e).toLocalDate().isBefore(day);
            } else if (!student.isEmpty()) {
                in = Store.contains(e, "going", student) || Store.contains(e, "schedule", student);
            } else if (!r.param("club_id").isEmpty()) {
                in = Store.str(e, "group_id").equals(r.param("club_id"));
            } else {
                in = true;
            }
            if (in && (view.equals("agenda") || !e.has("parent_id"))) {
                base.add(e);
            }
        }
        Comparator<JsonObject> order = Comparator.comparing(EventsApi::start);
        base.sort(view.equals("pastevents") ? order.reversed() : order);
        List<JsonObject> shown = new ArrayList<>();
        JsonObject next = null;
        for (JsonObject e : base) {
            LocalDate on = start(e).toLocalDate();
            if (!byDay || on.equals(day)) {
                shown.add(e);
            } else if (on.isAfter(day) && next == null) {
                next = e;
            }
        }
        JsonObject data = new JsonObject();
        JsonArray events = new JsonArray();
        int range = Math.max(0, r.intParam("range", 0));
        for (int i = range; i < shown.size() && i < range + PAGE; i++) {
            events.add(event(r, shown.get(i)));
        }
        data.add("events", events);
        data.addProperty("noEventText", byDay ? "No events on " + day.format(HEADER)
                : view.equals("myschedule") ? "No events in My Events yet" : "No events found");
        data.addProperty("upcomingEventDate", next == null ? ""
                : start(next).toLocalDate().format(DateTimeFormatter.ofPattern("yyyy/MM/dd")));
        data.addProperty("upcomingEventText", next == null ? "" : "Next: " + Store.str(next, "title") + " on "
                + start(next).format(HEADER));
        data.addProperty("upcomingEventButtonText", next == null ? "" : "Go to upcoming events");
        int going = 0;
        int live = 0;
        for (JsonObject e : store.list("events")) {
            going += Store.contains(e, "schedule", me) && !start(e).toLocalDate().isBefore(LocalDate.now()) ? 1 : 0;
            live += isLive(e) ? 1 : 0;
        }
        data.addProperty("going_count", String.valueOf(going));
        data.addProperty("live_count", String.valueOf(live));
        data.addProperty("invite_count", "0");
        data.addProperty("create_event_url", Store.flag(user, "admin") || officer(store, me) ? r.url("/event_form?id=new") : "");
        List<String> names = new ArrayList<>();
        for (String id : filter) {
            names.add(Store.str(store.byId("groups", id), "name"));
        }
        data.addProperty("filter_groups", String.join(", ", names));
        data.addProperty("roomsUrl", "");
        return wrap(data);
    }

    private static boolean officer(Store store, String me) {
        for (JsonObject g : store.list("groups")) {
            if (Store.contains(g, "officers", me)) {
                return true;
            }
        }
        return false;
    }

    /**
     * One event as the logged-in user sees it (the app's Event shape).
     */
    static JsonObject event(Request r, JsonObject e) {
        Store store = r.store();
        String me = r.userId();
        String id = Store.str(e, "id");
        JsonObject group = store.byId("groups", Store.str(e, "group_id"));
        LocalDateTime start = start(e);
        LocalDateTime end = e.has("end") ? LocalDateTime.parse(Store.str(e, "end"), Store.DATE) : start;
        DateTimeFormatter time = DateTimeFormatter.ofPattern("hh:mma", Locale.US);
        DateTimeFormatter calendar = DateTimeFormatter.ofPattern("yyyy-MM-dd dd MMM", Locale.US);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("club_id", Store.str(e, "group_id"));
        o.addProperty("groupName", Store.str(group, "name"));
        o.addProperty("groupLogoUrl", Store.str(group, "logo"));
        o.addProperty("title", Store.str(e, "title"));
        o.addProperty("eventHeader", start.format(HEADER));
        o.addProperty("eventFlyer", Store.str(e, "flyer"));
        o.addProperty("eventDate", start.toLocalDate().toString());
        o.addProperty("startTime", start.format(time));
        o.addProperty("endTime", end.format(time));
        o.addProperty("eventDateStr", start.format(calendar));
        o.addProperty("eventEndDateStr", end.format(calendar));
        o.addProperty("calendarDate", start.format(DateTimeFormatter.ofPattern("EEEE, MMMM d, yyyy", Locale.US)));
        o.addProperty("location", Store.str(e, "location"));
        o.addProperty("event_location", e.has("address") ? Store.str(e, "address") : Store.str(e, "location"));
        o.addProperty("eventDescription", Store.str(e, "description"));
        o.addProperty("eventDetailedDescription", "");
        o.addProperty("eventType", Store.str(e, "type"));
        o.addProperty("timezone", "");
        o.addProperty("rsvpLink", Store.flag(e, "registration") ? r.url("/event_register?event_id=" + id) : "");
        o.addProperty("rsvpStatus", Store.contains(e, "going", me) ? "yes" : Store.contains(e, "declined", me) ? "no" : "");
        o.addProperty("shortLink", r.url("/event_register?event_id=" + id));
        o.addProperty("event_more_details_description", "");
        o.addProperty("event_food_provided", e.has("food") ? "1" : "0");
        o.addProperty("event_food_description", Store.str(e, "food"));
        JsonArray kinds = Store.array(e, "tickets");
        o.addProperty("event_ticket_title", kinds.size() > 0 ? "Tickets" : "");
        o.addProperty("event_ticket_description", ticketKinds(kinds));
        boolean officer = Store.flag(r.user(), "admin") || group != null && Store.contains(group, "officers", me);
        o.addProperty("editEventUrl", officer ? r.url("/event_form?id=" + id) : "");
        o.addProperty("isOfficer", officer ? 1 : 0);
        o.addProperty("isLive", isLive(e) ? 1 : 0);
        o.addProperty("activityFeedCount", store.where("posts", "event_id", id).size());
        o.addProperty("agendaEventsCount", store.where("events", "parent_id", id).size());
        int speakers = 0;
        for (JsonObject s : store.list("speakers")) {
            speakers += Store.contains(s, "events", id) ? 1 : 0;
        }
        o.addProperty("speakersCount", speakers);
        o.addProperty("hasTickets", kinds.size() > 0 ? 1 : 0);
        List<String> going = Store.ids(e, "going");
        for (JsonElement reg : Store.array(e, "registrations")) {
            if (!going.contains(Store.str(reg.getAsJsonObject(), "student_id"))) {
                going.add(Store.str(reg.getAsJsonObject(), "student_id"));
            }
        }
        o.addProperty("ticketsSold", going.size());
        JsonArray six = new JsonArray();
        for (int i = 0; i < going.size() && i < 6; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("studentId", going.get(i));
            m.addProperty("pic", Store.str(store.byId("users", going.get(i)), "photo"));
            six.add(m);
        }
        o.add("sixAttendees", six);
        JsonArray tickets = new JsonArray();
        int count = 0;
        JsonObject user = r.user();
        for (JsonElement el : Store.array(e, "registrations")) {
            JsonObject reg = el.getAsJsonObject();
            if (!Store.str(reg, "student_id").equals(me)) {
                continue;
            }
            JsonObject kind = kind(e, Store.str(reg, "ticket_id"));
            JsonObject t = new JsonObject();
            t.addProperty("eventName", Store.str(e, "title"));
            t.addProperty("eventDateTime", start.format(DateTimeFormatter.ofPattern("MMM d, yyyy h:mma", Locale.US)));
            t.addProperty("ticketName", kind == null ? "Registration" : Store.str(kind, "name"));
            t.addProperty("name", Store.fullName(user));
            t.addProperty("quantity", Store.str(reg, "quantity"));
            t.addProperty("amount", "$" + (kind == null ? "0.00" : Store.str(kind, "price")));
            t.addProperty("qrCode", r.url("/ticket_qr?uid=" + uid(e, reg)));
            t.addProperty("checkin", Store.str(reg, "checkin"));
            t.addProperty("purchaseDate", Store.str(reg, "date"));
            t.addProperty("paypalUid", uid(e, reg));
            tickets.add(t);
            count += Math.max(1, Store.num(reg, "quantity"));
        }
        o.add("tickets", tickets);
        o.addProperty("ticketsCount", count);
        o.addProperty("myschedule", Store.contains(e, "schedule", me) ? 1 : 0);
        o.addProperty("bookmarked", Store.contains(e, "bookmarks", me) ? 1 : 0);
        return o;
    }

    /**
     * A ticket's code (its QR code, its paypalUid), as the check-in reads it: EVENT-REGISTRATION.
     */
    private static String uid(JsonObject event, JsonObject registration) {
        return Store.str(event, "id") + "-" + Store.str(registration, "id");
    }

    private static JsonObject kind(JsonObject event, String ticketId) {
        for (JsonElement k : Store.array(event, "tickets")) {
            if (Store.str(k.getAsJsonObject(), "id").equals(ticketId)) {
                return k.getAsJsonObject();
            }
        }
        return null;
    }

    private static String ticketKinds(JsonArray kinds) {
        List<String> parts = new ArrayList<>();
        for (JsonElement k : kinds) {
            parts.add(Store.str(k.getAsJsonObject(), "name") + " $" + Store.str(k.getAsJsonObject(), "price"));
        }
        return String.join(", ", parts);
    }

    static LocalDateTime start(JsonObject e) {
        return LocalDateTime.parse(Store.str(e, "start"), Store.DATE);
    }

    private static boolean isLive(JsonObject e) {
        LocalDateTime now = LocalDateTime.now();
        return !now.isBefore(start(e)) && e.has("end") && now.isBefore(LocalDateTime.parse(Store.str(e, "end"), Store.DATE));
    }

    private static LocalDate day(String date) {
        try {
            return LocalDate.parse(date.trim(), DAY);
        } catch (RuntimeException ex) {
            return LocalDate.now();
        }
    }

    private static Reply wrap(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return Reply.json(a);
    }

    /**
     * [{title, type, Notes}]: the event's tickets on sale, food and dress code.
     */
    private static Reply details(Request r) {
        JsonObject e = r.store().byId("events", r.param("id"));
        JsonArray rows = new JsonArray();
        if (e != null && Store.array(e, "tickets").size() > 0) {
            rows.add(detail("Tickets", "tickets", ticketKinds(Store.array(e, "tickets"))));
        }
        if (e != null && e.has("food")) {
            rows.add(detail("Food", "food", Store.str(e, "food")));
        }
        if (e != null && e.has("dress")) {
            rows.add(detail("Dress code", "dresscode", Store.str(e, "dress")));
        }
        return Reply.json(rows);
    }

    private static JsonObject detail(String title, String type, String notes) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("type", type);
        o.addProperty("Notes", notes);
        return o;
    }

    /**
     * [PeopleList] of the speakers of event_id (all speakers when it names no event), each
     * with its speaker_detail.
     */
    private static Reply speakers(Request r) {
        Store store = r.store();
        String eventId = r.param("event_id");
        JsonArray people = new JsonArray();
        for (JsonObject s : store.list("speakers")) {
            if (store.byId("events", eventId) != null && !Store.contains(s, "events", eventId)) {
                continue;
            }
            JsonObject detail = new JsonObject();
            for (String key : new String[]{"profile_id", "name", "email", "phone", "description", "linkedin", "photo", "subtitle"}) {
                detail.addProperty(key, Store.str(s, key));
            }
            detail.addProperty("event_heading", "Sessions");
            JsonArray sessions = new JsonArray();
            for (String id : Store.ids(s, "events")) {
                JsonObject e = store.byId("events", id);
                if (e != null) {
                    JsonObject session = new JsonObject();
                    session.addProperty("event_name", Store.str(e, "title"));
                    session.addProperty("event_date_time", start(e).format(DateTimeFormatter.ofPattern("MMM d, h:mma", Locale.US)));
                    session.addProperty("event_id", id);
                    sessions.add(session);
                }
            }
            detail.add("events", sessions);
            JsonObject p = new JsonObject();
            p.addProperty("id", Store.str(s, "id"));
            String name = Store.str(s, "name");
            p.addProperty("firstName", name.contains(" ") ? name.substring(0, name.indexOf(' ')) : name);
            p.addProperty("lastName", name.contains(" ") ? name.substring(name.indexOf(' ') + 1) : "");
            p.addProperty("photoUrl", Store.str(s, "photo"));
            p.addProperty("studentType", Store.str(s, "subtitle"));
            p.addProperty("connectionStatus", 1);
            JsonArray details = new JsonArray();
            details.add(detail);
            p.add("speaker_detail", details);
            people.add(p);
        }
        JsonObject list = new JsonObject();
        list.addProperty("total_count", String.valueOf(people.size()));
        list.add("people", people);
        return wrap(list);
    }

    /**
     * Without group_ids: [EventFilter] of the groups, those the user filters by selected. With
     * group_ids (comma separated, maybe empty): keeps them as the user's filter.
     */
    private static Reply filter(Request r) {
        JsonObject user = r.user();
        if (user == null) {
            return Reply.failure("not logged in");
        }
        if (r.has("group_ids")) {
            JsonArray ids = new JsonArray();
            for (String id : r.param("group_ids").split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
            user.add("event_filter", ids);
            return Reply.success(true);
        }
        JsonArray values = new JsonArray();
        for (JsonObject g : r.store().list("groups")) {
            JsonObject v = new JsonObject();
            v.addProperty("id", Store.str(g, "id"));
            v.addProperty("name", Store.str(g, "name"));
            v.addProperty("selected", Store.contains(user, "event_filter", Store.str(g, "id")) ? 1 : 0);
            values.add(v);
        }
        JsonObject f = new JsonObject();
        f.addProperty("parameter_name", "group_ids");
        f.addProperty("filter_name", "Groups");
        f.addProperty("counter", String.valueOf(Store.ids(user, "event_filter").size()));
        f.add("values", values);
        JsonArray reply = new JsonArray();
        reply.add(f);
        return Reply.json(reply);
    }

    /**
     * mobile_rsvp?event_id=&status=yes|maybe|no (CheckinApi's mobile_rsvp hands it here): the
     * user's answer; "no" also gives back their tickets.
     */
    static Reply rsvp(Request r) {
        JsonObject e = r.store().byId("events", r.param("event_id"));
        String me = r.userId();
        String status = r.param("status");
        if (e == null || me.isEmpty() || status.isEmpty()) {
            return Reply.failure("no such event or answer");
        }
        Store.toggle(e, "going", me, status.equals("yes"));
        Store.toggle(e, "declined", me, status.equals("no"));
        if (status.equals("no")) {
            dropRegistrations(e, me, null);
        }
        return Reply.success(true);
    }

    /**
     * action=one_ticket&event_id=&uid= (one of the user's tickets) or action=all_tickets&event_id=.
     * A user left with no ticket is no longer going.
     */
    private static Reply cancel(Request r) {
        JsonObject e = r.store().byId("events", r.param("event_id"));
        String me = r.userId();
        if (e == null || me.isEmpty()) {
            return Reply.failure("no such event");
        }
        dropRegistrations(e, me, r.param("action").equals("one_ticket") ? r.param("uid") : null);
        boolean left = false;
        for (JsonElement el : Store.array(e, "registrations")) {
            left |= Store.str(el.getAsJsonObject(), "student_id").equals(me);
        }
        Store.toggle(e, "going", me, left);
        return Reply.success(true);
    }

    private static void dropRegistrations(JsonObject e, String me, String uid) {
        JsonArray regs = Store.array(e, "registrations");
        for (int i = regs.size() - 1; i >= 0; i--) {
            JsonObject reg = regs.get(i).getAsJsonObject();
            if (Store.str(reg, "student_id").equals(me) && (uid == null || uid(e, reg).equals(uid))) {
                regs.remove(i);
            }
        }
    }

    /**
     * mobile_bookmark?type=myschedule&id= (PostApi hands it here): puts an event in the user's
     * My Events with a reminder (minutes=10|15|30|60|none), or takes it out (like=0). Answers
     * {"success":"true"}.
     */
    static Reply schedule(Request r) {
        String me = r.userId();
        JsonObject event = r.store().byId("events", r.param("id"));
        if (event == null || me.isEmpty()) {
            return Reply.failure("no such event");
        }
        boolean on = !r.param("like").equals("0");
        Store.toggle(event, "schedule", me, on);
        JsonArray reminders = Store.array(event, "reminders");
        for (int i = reminders.size() - 1; i >= 0; i--) {
            if (Store.str(reminders.get(i).getAsJsonObject(), "student_id").equals(me)) {
                reminders.remove(i);
            }
        }
        if (on && r.has("minutes")) {
            JsonObject reminder = new JsonObject();
            reminder.addProperty("student_id", me);
            reminder.addProperty("minutes", r.param("minutes"));
            reminders.add(reminder);
        }
        JsonObject o = new JsonObject();
        o.addProperty("success", "true");
        return Reply.json(o);
    }

    /**
     * [{"badges":[Badges]}] of student_id: the badges of their profile record (PeopleApi's).
     */
    private static Reply badges(Request r) {
        JsonObject profile = r.store().byId("profiles", r.param("student_id"));
        JsonObject o = new JsonObject();
        o.add("badges", profile == null ? new JsonArray() : Store.array(profile, "badges").deepCopy());
        return wrap(o);
    }

    /**
     * An event's registration page (its rsvpLink): the tickets on sale, each a link that
     * registers the user (ticket_id=, quantity=); registering puts the user among those going.
     */
    private static Reply registerPage(Request r) {
        // The app appends "&mobile=1" encoded, so the id comes first in a longer value.
        JsonObject e = r.store().byId("events", r.param("event_id").split("[^0-9]")[0]);
        if (e == null) {
            return Reply.html("<html><body><p>No such event.</p></body></html>");
        }
        String me = r.userId();
        String id = Store.str(e, "id");
        StringBuilder page = new StringBuilder("<html><body><h2>" + Store.str(e, "title") + "</h2>");
        if (r.has("ticket_id") && !me.isEmpty()) {
            JsonObject reg = new JsonObject();
            JsonArray regs = Store.array(e, "registrations");
            int next = 1;
            for (JsonElement el : regs) {
                next = Math.max(next, Store.num(el.getAsJsonObject(), "id") + 1);
            }
            reg.addProperty("id", next);
            reg.addProperty("student_id", Long.parseLong(me));
            reg.addProperty("ticket_id", r.param("ticket_id"));
            reg.addProperty("quantity", Math.max(1, r.intParam("quantity", 1)));
            reg.addProperty("checkin", 0);
            reg.addProperty("date", Store.now());
            regs.add(reg);
            Store.toggle(e, "going", me, true);
            Store.toggle(e, "declined", me, false);
            page.append("<p>You are registered.</p>");
        }
        JsonArray kinds = Store.array(e, "tickets");
        if (kinds.size() == 0) {
            page.append("<p><a href=\"event_register?event_id=").append(id).append("&ticket_id=0\">Register</a></p>");
        }
        for (JsonElement k : kinds) {
            JsonObject kind = k.getAsJsonObject();
            page.append("<p><a href=\"event_register?event_id=").append(id).append("&ticket_id=")
                    .append(Store.str(kind, "id")).append("&quantity=1\">").append(Store.str(kind, "name"))
                    .append(" $").append(Store.str(kind, "price")).append("</a></p>");
        }
        return Reply.html(page.append("</body></html>").toString());
    }

    /**
     * The form that edits an event (id=) or adds one (id=new); submitted (title= present) it
     * keeps the event's title, location, description, day (yyyy-MM-dd), time (HH:mm) and group.
     */
    private static Reply formPage(Request r) {
        Store store = r.store();
        JsonObject e = store.byId("events", r.param("id"));
        if (r.has("title") && !r.param("title").trim().isEmpty()) {
            if (e == null) {
                e = new JsonObject();
                e.addProperty("group_id", r.param("group_id"));
                e.addProperty("start", Store.now());
                store.add("events", e);
            }
            for (String key : new String[]{"title", "location", "description"}) {
                e.addProperty(key, r.param(key).trim());
            }
            if (!r.param("day").isEmpty() && !r.param("time").isEmpty()) {
                e.addProperty("start", r.param("day") + " " + r.param("time"));
                e.addProperty("end", r.param("day") + " " + r.param("time"));
            }
            return Reply.html("<html><body><p>Saved: " + Store.str(e, "title") + "</p></body></html>");
        }
        String start = e == null ? "" : Store.str(e, "start");
        return Reply.html("<html><body><form action=\"event_form\"><input type=\"hidden\" name=\"id\" value=\""
                + (e == null ? "new" : Store.str(e, "id")) + "\">"
                + "<p>Title <input name=\"title\" value=\"" + Store.str(e, "title") + "\"></p>"
                + "<p>Location <input name=\"location\" value=\"" + Store.str(e, "location") + "\"></p>"
                + "<p>Day <input name=\"day\" value=\"" + (start.length() >= 16 ? start.substring(0, 10) : "") + "\">"
                + " Time <input name=\"time\" value=\"" + (start.length() >= 16 ? start.substring(11) : "") + "\"></p>"
                + "<p>Group <input name=\"group_id\" value=\"" + Store.str(e, "group_id") + "\"></p>"
                + "<p><textarea name=\"description\">" + Store.str(e, "description") + "</textarea></p>"
                + "<p><input type=\"submit\" value=\"Save\"></p></form></body></html>");
    }

    /**
     * A PNG of the QR code of a ticket's uid.
     */
    private static Reply qr(Request r) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(r.param("uid"), BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Reply.bytes(out.toByteArray(), "image/png");
    }
}
