// Stub server standing in for the event library's server: its in-memory data, loaded from the seed
// file seed.json beside this file.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Users, events and event views, seeded from stubs/stubserver/seed.json. Event days in the seed
 * are given as "monthDay" (day of the current month) or "dayOffset" (days from today), and "days"
 * long.
 */
public class Data {

    public static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    public static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    public static class User {
        public String id;
        public String djySap;
        public String realname;
    }

    public static class Event {
        public String id;
        public String title;
        public int model;
        public int type;
        public LocalDateTime begin;
        public LocalDateTime end;
        public String address;
        public String city;
        public String county;
        public String eventCode;
        public String creatorId;
        public final List<String> participants = new ArrayList<String>();
        /** 1 no recording, 2 recorded video meeting (the detail screen's video row). */
        public int videoType = 1;
        public String xyMeetingRoomNumber = "";
        public String xyLiveUrl = "";
        public String agenda = "";
        public String summary = "";
        /** The users who signed in (EVENT_SIGN, eventSignUrl, signInUrl). */
        public final List<String> signedIn = new ArrayList<String>();
        /** The visit guide (guideUrl, saveUrl): address, how-to, picture and contact. */
        public String guideAddress = "";
        public String guideSummary = "";
        public String guidePicture = "";
        public String guideMobile = "";
        public String guideEmail = "";

        /** True if the user created the event or takes part in it. */
        public boolean involves(String userId) {
            return userId != null && (userId.equals(creatorId) || participants.contains(userId));
        }

        /** True if the day lies between the begin and end days, both included. */
        public boolean covers(LocalDate day) {
            return !day.isBefore(begin.toLocalDate()) && !day.isAfter(end.toLocalDate());
        }
    }

    /** One view of an event by a user (RECORD_EVENT_URL). */
    public static class Visit {
        public String userId;
        public String eventId;
        public long time;
    }

    public final List<User> users = new ArrayList<User>();
    public final List<Event> events = new ArrayList<Event>();
    public final List<Visit> visits = new ArrayList<Visit>();

    public Data(JSONObject seed) {
        LocalDate today = LocalDate.now();
        JSONArray userArray = seed.optJSONArray("users");
        for (int i = 0; userArray != null && i < userArray.length(); i++) {
            JSONObject jo = userArray.optJSONObject(i);
            User user = new User();
            user.id = jo.optString("id");
            user.djySap = jo.optString("djySap");
            user.realname = jo.optString("realname");
            users.add(user);
        }
        JSONArray eventArray = seed.optJSONArray("events");
        for (int i = 0; eventArray != null && i < eventArray.length(); i++) {
            JSONObject jo = eventArray.optJSONObject(i);
            Event event = new Event();
            event.id = jo.optString("id");
            event.title = jo.optString("title");
            event.model = jo.optInt("model", 1);
            event.type = jo.optInt("type", 1);
            LocalDate day;
            if (jo.has("monthDay")) {
                day = today.withDayOfMonth(Math.min(jo.optInt("monthDay"), today.lengthOfMonth()));
            } else {
                day = today.plusDays(jo.optInt("dayOffset"));
            }
            event.begin = LocalDateTime.of(day, LocalTime.parse(jo.optString("begin", "09:00")));
            event.end = LocalDateTime.of(day.plusDays(Math.max(jo.optInt("days", 1), 1) - 1),
                    LocalTime.parse(jo.optString("end", "18:00")));
            event.address = jo.optString("address");
            event.city = jo.optString("city");
            event.county = jo.optString("county");
            event.eventCode = jo.optString("eventCode");
            event.creatorId = jo.optString("creatorId");
            JSONArray ids = jo.optJSONArray("participants");
            for (int k = 0; ids != null && k < ids.length(); k++) {
                event.participants.add(ids.optString(k));
            }
            event.videoType = jo.optInt("videoType", 1);
            event.xyMeetingRoomNumber = jo.optString("xyMeetingRoomNumber");
            event.xyLiveUrl = jo.optString("xyLiveUrl");
            event.agenda = jo.optString("agenda");
            event.summary = jo.optString("summary");
            events.add(event);
        }
    }

    /** Reads the seed file seed.json. */
    public static Data load() {
        return new Data(StubServer.readSeed("seed.json"));
    }

    public User userById(String id) {
        return first(users, user -> user.id.equals(id));
    }

    public User userBySap(String djySap) {
        return first(users, user -> user.djySap.equals(djySap));
    }

    /** The user with this SAP code; a new user with the name if there is none. */
    public User findOrCreateUser(String djySap, String realname) {
        User user = userBySap(djySap);
        if (user == null) {
            user = new User();
            user.id = newUserId();
            user.djySap = djySap;
            user.realname = realname == null ? "" : realname;
            users.add(user);
        } else if (user.realname.isEmpty() && realname != null) {
            user.realname = realname;
        }
        return user;
    }

    public Event eventById(String id) {
        return first(events, event -> event.id.equals(id));
    }

    public Event eventByCode(String code) {
        return first(events, event -> !event.eventCode.isEmpty() && event.eventCode.equals(code));
    }

    /** The first of the items that passes the test; null if none does. */
    private static <T> T first(List<T> items, Predicate<T> test) {
        for (T item : items) {
            if (test.test(item)) {
                return item;
            }
        }
        return null;
    }

    /** The events the user created or takes part in, in seed (creation) order. */
    public List<Event> eventsOf(String userId) {
        List<Event> list = new ArrayList<Event>();
        for (Event event : events) {
            if (event.involves(userId)) {
                list.add(event);
            }
        }
        return list;
    }

    /** One more than the largest numeric user id (1001 for the first). */
    public String newUserId() {
        long next = 1001;
        for (User user : users) {
            next = Math.max(next, parseId(user.id) + 1);
        }
        return String.valueOf(next);
    }

    /** The id as a number; 0 if it is not numeric. */
    static long parseId(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
