// Stand-in for the campus web service (stubs/server): check-in at an event's door -- the attendee
// lists, check-in from the list, by QR code and by card swipe, registration options and tickets
// given at the door, RSVP at the door, and walk-in users added or updated with the form's lookups.
// Registrations live in each event's "registrations"; a user's card number is its "swipe_id".
package campusstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * mobile_event_attendees, mobile_search?event_id= (through PeopleApi), mobile_event_checkin,
 * mobile_swiping, mobile_list_tickets, mobile_rsvp, mobile_rsvp_at_the_door, mobile_lookup,
 * mobile_add_user and mobile_update_user.
 *
 * A registration's check-in state is 0 not checked in, 1 checked in, 2 checked out, 3 no show.
 * Its uid (the attendee list's paypalUid, what a ticket's QR code holds) is EVENT-REGISTRATION;
 * a person's own QR code (their wallet's card) names them too.
 */
final class CheckinApi {
    private static final int PAGE = 20;
    private static final String[] STATUS = {"Not checked in", "Checked in", "Checked out", "No show"};

    private CheckinApi() {
    }

    static void register(CampusStub stub) {
        stub.route("mobile_event_attendees", CheckinApi::attendees);
        stub.route("mobile_event_checkin", CheckinApi::checkin);
        stub.route("mobile_swiping", CheckinApi::swiping);
        stub.route("mobile_list_tickets", CheckinApi::tickets);
        stub.route("mobile_rsvp", CheckinApi::rsvp);
        stub.route("mobile_rsvp_at_the_door", r -> {
            JsonObject event = event(r);
            if (event == null) {
                return Reply.success(false);
            }
            event.addProperty("rsvp_at_door", Store.flag(event, "rsvp_at_door") ? 0 : 1);
            return Reply.success(true);
        });
        stub.route("mobile_lookup", CheckinApi::lookup);
        stub.route("mobile_add_user", CheckinApi::addUser);
        stub.route("mobile_update_user", CheckinApi::updateUser);
    }

    private static JsonObject event(Request r) {
        return r.store().byId("events", r.param("event_id").trim());
    }

    private static String uid(JsonObject event, JsonObject registration) {
        return Store.str(event, "id") + "-" + Store.str(registration, "id");
    }

    private static JsonObject ticket(JsonObject event, String ticketId) {
        for (JsonElement t : Store.array(event, "tickets")) {
            if (Store.str(t.getAsJsonObject(), "id").equals(ticketId)) {
                return t.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The student's (first) registration for the event, or null.
     */
    private static JsonObject registrationOf(JsonObject event, String studentId) {
        for (JsonElement e : Store.array(event, "registrations")) {
            if (Store.str(e.getAsJsonObject(), "student_id").equals(studentId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject register(JsonObject event, String studentId, String ticketId, int quantity) {
        JsonArray regs = Store.array(event, "registrations");
        int id = 0;
        for (JsonElement e : regs) {
            id = Math.max(id, Store.num(e.getAsJsonObject(), "id"));
        }
        JsonObject reg = new JsonObject();
        reg.addProperty("id", id + 1);
        reg.addProperty("student_id", Long.parseLong(studentId));
        reg.addProperty("ticket_id", Long.parseLong(ticketId));
        reg.addProperty("quantity", quantity);
        reg.addProperty("checkin", 0);
        reg.addProperty("date", Store.now());
        regs.add(reg);
        Store.toggle(event, "going", studentId, true);
        return reg;
    }

    /**
     * Registrations counted: all, checked in, not checked in.
     */
    private static int[] counts(JsonObject event) {
        int[] counts = new int[3];
        for (JsonElement e : Store.array(event, "registrations")) {
            counts[0]++;
            counts[Store.num(e.getAsJsonObject(), "checkin") == 1 ? 1 : 2]++;
        }
        return counts;
    }

    private static String price(JsonObject ticket) {
        return "$" + Store.str(ticket, "price");
    }

    /**
     * An Attendee row of a user, with the registration's ticket and state when there is one.
     */
    private static JsonObject person(JsonObject user, JsonObject event, JsonObject reg, int[] counts) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Store.str(user, "id"));
        o.addProperty("firstName", Store.str(user, "first_name"));
        o.addProperty("lastName", Store.str(user, "last_name"));
        o.addProperty("photoUrl", Store.str(user, "photo"));
        o.addProperty("pic", Store.str(user, "photo"));
        o.addProperty("studentType", Store.str(user, "account_type"));
        o.addProperty("yog", Store.str(user, "yog"));
        o.addProperty("rsvpAtTheDoor", Store.flag(event, "rsvp_at_door") ? 1 : 0);
        if (reg != null) {
            JsonObject ticket = ticket(event, Store.str(reg, "ticket_id"));
            o.addProperty("checkedIn", Store.num(reg, "checkin"));
            o.addProperty("ticketName", Store.str(ticket, "name"));
            o.addProperty("ticketPrice", price(ticket));
            o.addProperty("paypalUid", uid(event, reg));
            o.addProperty("nbTicketsSold", counts[0]);
            o.addProperty("nbCheckedIn", counts[1]);
            o.addProperty("nbNotCheckedIn", counts[2]);
        }
        return o;
    }

    private static JsonObject attendeesDetail(JsonObject event, List<JsonObject> attendees, List<JsonObject> people) {
        JsonObject o = new JsonObject();
        o.addProperty("rsvpAtTheDoor", Store.flag(event, "rsvp_at_door") ? 1 : 0);
        JsonArray a = new JsonArray();
        attendees.forEach(a::add);
        o.add("attendees", a);
        JsonArray p = new JsonArray();
        people.forEach(p::add);
        o.add("people", p);
        return o;
    }

    private static boolean named(JsonObject user, String search) {
        return search.isEmpty() || Store.fullName(user).toLowerCase().contains(search.toLowerCase());
    }

    /**
     * The event's registrations as attendees, by last name: view=all|checkedIn|notCheckedIn,
     * search= on the name, 20 from range=.
     */
    private static Reply attendees(Request r) {
        Store store = r.store();
        JsonObject event = event(r);
        if (event == null) {
            return Reply.failure("There is no such event");
        }
        int[] counts = counts(event);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : Store.array(event, "registrations")) {
            JsonObject reg = e.getAsJsonObject();
            JsonObject user = store.byId("users", Store.str(reg, "student_id"));
            boolean in = Store.num(reg, "checkin") == 1;
            if (user != null && named(user, r.param("search").trim())
                    && !(r.param("view").equals("checkedIn") && !in) && !(r.param("view").equals("notCheckedIn") && in)) {
                rows.add(person(user, event, reg, counts));
            }
        }
        rows.sort(Comparator.comparing((JsonObject o) -> Store.str(o, "lastName")).thenComparing(o -> Store.str(o, "firstName")));
        int from = Math.min(rows.size(), Math.max(0, r.intParam("range", 0)));
        return Reply.json(attendeesDetail(event, rows.subList(from, Math.min(rows.size(), from + PAGE)), new ArrayList<>()));
    }

    /**
     * mobile_search?event_id=&search=: [AttendeesDetail] whose people are the users of that name
     * who have no registration for the event yet (tickets can be given to them at the door).
     */
    static Reply search(Request r) {
        JsonObject event = event(r);
        JsonArray reply = new JsonArray();
        if (event == null) {
            return Reply.json(reply);
        }
        List<JsonObject> people = new ArrayList<>();
        String text = r.param("search").trim();
        for (JsonObject u : r.store().list("users")) {
            if (!text.isEmpty() && named(u, text) && registrationOf(event, Store.str(u, "id")) == null) {
                people.add(person(u, event, null, null));
            }
        }
        reply.add(attendeesDetail(event, new ArrayList<>(), people));
        return Reply.json(reply);
    }

    private static Reply checkinReply(boolean success, String status, String color) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("message", status);
        o.addProperty("checkinStatus", status);
        o.addProperty("checkinColor", color);
        JsonArray reply = new JsonArray();
        reply.add(o);
        return Reply.json(reply);
    }

    /**
     * checkin=<state>&uid=&event_id=&ticket_id=: uid is a registration's or a person's QR code.
     * A person with no registration is registered with ticket_id (the registration option
     * chosen), when one is given.
     */
    private static Reply checkin(Request r) {
        Store store = r.store();
        JsonObject event = event(r);
        if (event == null) {
            return checkinReply(false, "There is no such event", "red");
        }
        String uid = r.param("uid").trim();
        String ticketId = r.param("ticket_id").trim().replace("null", "");
        JsonObject reg = null;
        for (JsonElement e : Store.array(event, "registrations")) {
            if (uid(event, e.getAsJsonObject()).equals(uid)) {
                reg = e.getAsJsonObject();
            }
        }
        JsonObject wallet = uid.isEmpty() ? null : store.first("wallets", "qrcode", uid);
        if (reg == null && wallet != null) {
            String studentId = Store.str(wallet, "student_id");
            reg = registrationOf(event, studentId);
            if (reg == null && ticket(event, ticketId) != null) {
                reg = register(event, studentId, ticketId, 1);
            }
        }
        if (reg == null) {
            return checkinReply(false, "No ticket for this code", "red");
        }
        int state = Math.max(0, Math.min(3, r.intParam("checkin", 1)));
        if (state == 1 && Store.num(reg, "checkin") == 1) {
            return checkinReply(true, "Already checked in", "orange");
        }
        reg.addProperty("checkin", state);
        return checkinReply(true, STATUS[state], state == 1 ? "green" : "orange");
    }

    /**
     * card_number=: the card's owner is checked in when registered; one who is not can be given
     * tickets at the door when the event allows RSVP at the door; an unknown card can be added.
     */
    private static Reply swiping(Request r) {
        Store store = r.store();
        JsonObject event = event(r);
        if (event == null) {
            return Reply.failure("There is no such event");
        }
        boolean atDoor = Store.flag(event, "rsvp_at_door");
        String card = r.param("card_number").trim();
        JsonObject user = card.isEmpty() ? null : store.first("users", "swipe_id", card);
        JsonObject o = new JsonObject();
        o.addProperty("eventId", Store.str(event, "id"));
        o.addProperty("eventName", Store.str(event, "title"));
        o.addProperty("eventPhotoUrl", Store.str(event, "flyer"));
        o.addProperty("eventDate", Store.str(event, "start"));
        o.addProperty("allowAtTheDoor", atDoor ? 1 : 0);
        if (user == null) {
            o.addProperty("checkinStatus", "Unknown card");
            o.addProperty("checkinColor", "red");
            o.addProperty("memberStatus", "Not in the directory");
            o.addProperty("memberColor", "red");
            o.addProperty("addUserBtn", 1);
        } else {
            JsonObject reg = registrationOf(event, Store.str(user, "id"));
            o.addProperty("firstName", Store.str(user, "first_name"));
            o.addProperty("lastName", Store.str(user, "last_name"));
            o.addProperty("pictureUrl", Store.str(user, "photo"));
            o.addProperty("accountType", Store.str(user, "account_type"));
            o.addProperty("yog", Store.str(user, "yog"));
            if (reg == null) {
                o.addProperty("checkinStatus", atDoor ? "Give ticket(s)" : "No ticket");
                o.addProperty("checkinColor", atDoor ? "" : "red");
            } else if (Store.num(reg, "checkin") == 1) {
                o.addProperty("checkinStatus", "Already checked in");
                o.addProperty("checkinColor", "orange");
            } else {
                reg.addProperty("checkin", 1);
                o.addProperty("checkinStatus", "Checked in");
                o.addProperty("checkinColor", "green");
            }
            if (reg != null) {
                JsonObject ticket = ticket(event, Store.str(reg, "ticket_id"));
                o.addProperty("ticketName", Store.str(ticket, "name"));
                o.addProperty("ticketPrice", price(ticket));
            }
            JsonObject group = store.byId("groups", Store.str(event, "group_id"));
            boolean member = group != null && Store.contains(group, "members", Store.str(user, "id"));
            o.addProperty("memberStatus", member ? "Member of " + Store.str(group, "name") : "Contact");
            o.addProperty("memberColor", member ? "green" : "grey");
        }
        int[] counts = counts(event);
        o.addProperty("nbTicketsSold", counts[0]);
        o.addProperty("nbCheckedIn", counts[1]);
        o.addProperty("nbNotCheckedIn", counts[2]);
        JsonArray reply = new JsonArray();
        reply.add(o);
        return Reply.json(reply);
    }

    /**
     * GetTicketsData of the event: its tickets with the number still available.
     */
    private static JsonObject ticketsData(JsonObject event) {
        JsonObject o = new JsonObject();
        String start = Store.str(event, "start");
        String end = Store.str(event, "end");
        o.addProperty("eventName", Store.str(event, "title"));
        o.addProperty("eventDate", start.length() >= 10 ? start.substring(0, 10) : start);
        o.addProperty("eventTime", start.length() >= 16 && end.length() >= 16
                ? start.substring(11, 16) + " - " + end.substring(11, 16) : "");
        JsonArray tickets = new JsonArray();
        for (JsonElement e : Store.array(event, "tickets")) {
            JsonObject t = e.getAsJsonObject();
            int sold = 0;
            for (JsonElement reg : Store.array(event, "registrations")) {
                if (Store.str(reg.getAsJsonObject(), "ticket_id").equals(Store.str(t, "id"))) {
                    sold += Math.max(1, Store.num(reg.getAsJsonObject(), "quantity"));
                }
            }
            JsonObject ticket = new JsonObject();
            ticket.addProperty("ticketId", Store.str(t, "id"));
            ticket.addProperty("ticketName", Store.str(t, "name"));
            ticket.addProperty("ticketPrice", new BigDecimal(Store.str(t, "price")).longValue());
            ticket.addProperty("ticketQuantity", Math.max(0, Store.num(t, "quantity") - sold));
            ticket.addProperty("ticketPrivacy", Store.str(t, "privacy"));
            ticket.addProperty("ticketNumber", 0);
            tickets.add(ticket);
        }
        o.add("tickets", tickets);
        return o;
    }

    private static Reply tickets(Request r) {
        JsonObject event = event(r);
        return event == null ? Reply.failure("There is no such event") : Reply.json(ticketsData(event));
    }

    /**
     * With status=yes|maybe|no, the user's RSVP (kept in the event's "going"). Otherwise tickets
     * given at the door: ticket_<id>=<count> for student_id= (or the owner of the card swipe_id=,
     * whose card it becomes); replies [GetTicketsData].
     */
    private static Reply rsvp(Request r) {
        Store store = r.store();
        JsonObject event = event(r);
        if (event == null) {
            return Reply.json(new JsonArray());
        }
        if (r.has("status")) {
            Store.toggle(event, "going", r.userId(), !r.param("status").equals("no"));
            return Reply.success(true);
        }
        String swipeId = r.param("swipe_id").trim();
        String studentId = r.param("student_id").trim();
        JsonObject student = !studentId.isEmpty() ? store.byId("users", studentId)
                : swipeId.isEmpty() ? null : store.first("users", "swipe_id", swipeId);
        JsonArray reply = new JsonArray();
        if (student == null) {
            return Reply.json(reply);
        }
        if (!swipeId.isEmpty()) {
            student.addProperty("swipe_id", swipeId);
        }
        for (Map.Entry<String, String> p : r.params.entrySet()) {
            String ticketId = p.getKey().startsWith("ticket_") ? p.getKey().substring(7) : "";
            int count = r.intParam(p.getKey(), 0);
            if (ticket(event, ticketId) != null && count > 0) {
                register(event, Store.str(student, "id"), ticketId, count);
            }
        }
        reply.add(ticketsData(event));
        return Reply.json(reply);
    }

    /**
     * lookup_name=student_type|year_of_graduation: [{"lookupId","value","selected"}] of "lookups".
     */
    private static Reply lookup(Request r) {
        JsonArray reply = new JsonArray();
        for (JsonObject l : r.store().where("lookups", "name", r.param("lookup_name").trim())) {
            JsonObject o = new JsonObject();
            o.addProperty("lookupId", Store.num(l, "id"));
            o.addProperty("value", Store.str(l, "value"));
            o.addProperty("selected", 0);
            reply.add(o);
        }
        return Reply.json(reply);
    }

    private static String lookupValue(Store store, String name, String id) {
        for (JsonObject l : store.where("lookups", "name", name)) {
            if (Store.str(l, "id").equals(id)) {
                return Store.str(l, "value");
            }
        }
        return "";
    }

    /**
     * The form's fields on a user: names, e-mail, account type and year (lookup ids), card
     * (swipe_id), company and bio.
     */
    private static void fill(Request r, JsonObject user) {
        Store store = r.store();
        user.addProperty("first_name", r.param("first_name").trim());
        user.addProperty("last_name", r.param("last_name").trim());
        user.addProperty("email", r.param("email").trim());
        user.addProperty("account_type", lookupValue(store, "student_type", r.param("account_type").trim()));
        user.addProperty("yog", lookupValue(store, "year_of_graduation", r.param("yog").trim()));
        if (!r.param("swipe_id").trim().isEmpty()) {
            user.addProperty("swipe_id", r.param("swipe_id").trim());
        }
        user.addProperty("company", r.param("company_name").trim());
        JsonObject profile = store.byId("profiles", Store.str(user, "id"));
        if (profile == null) {
            profile = new JsonObject();
            profile.addProperty("id", Store.num(user, "id"));
            store.add("profiles", profile);
        }
        profile.addProperty("bio", r.param("bio").trim());
    }

    private static boolean emailTaken(Store store, String email, String otherThan) {
        for (JsonObject u : store.list("users")) {
            if (Store.str(u, "email").equalsIgnoreCase(email.trim()) && !Store.str(u, "id").equals(otherThan)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A new user (a walk-in at an event): {"student_id","message"}, or only a message when the
     * e-mail is missing or someone has it already.
     */
    private static Reply addUser(Request r) {
        Store store = r.store();
        JsonObject o = new JsonObject();
        if (r.param("email").trim().isEmpty() || emailTaken(store, r.param("email"), "")) {
            o.addProperty("message", "This e-mail is already in the directory");
            return Reply.json(o);
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", store.nextId("users"));
        user.addProperty("photo", r.url("/img/user.png"));
        Store.toggle(user, "apps", r.appId().isEmpty() ? "1" : r.appId(), true);
        fill(r, user);
        store.add("users", user);
        o.addProperty("student_id", Store.str(user, "id"));
        o.addProperty("message", "User added");
        return Reply.json(o);
    }

    private static Reply updateUser(Request r) {
        Store store = r.store();
        JsonObject user = store.byId("users", r.param("id").trim());
        if (user == null || emailTaken(store, r.param("email"), Store.str(user, "id"))) {
            return Reply.success(false);
        }
        fill(r, user);
        return Reply.success(true);
    }
}
