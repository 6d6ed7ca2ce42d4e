// Stub server standing in for the event library's server: the "ehui/..." endpoints, one per
// ApiUrls constant name, answered from the in-memory Data.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.StubServer.page;
import static stubserver.StubServer.param;
import static stubserver.StubServer.refusal;

/** The event library's endpoints. */
public class EhuiRoutes implements StubServer.Routes {

    private Data data;

    @Override
    public void register(StubServer server) {
        data = server.data();
        server.handle("ehui/SAP_LOGIN", this::login);
        server.handle("ehui/realNameLoginUrl", this::login);
        server.handle("ehui/registerUrl", this::login);
        server.handle("ehui/CHECK_EVENT", this::checkEvent);
        server.handle("ehui/EVENT_LIST_URL", this::eventList);
        server.handle("ehui/RECORD_EVENT_URL", this::recordEvent);
        server.handle("ehui/EVENT_DATE_LIST_URL", this::eventDateList);
        server.handle("ehui/EVENT_LIST_BY_DATE_URL", this::eventListByDate);
    }

    /** djySap, realname: finds or creates the user. {result:1, userId}; no userId without djySap. */
    JSONObject login(Map<String, String> p) throws Exception {
        String djySap = param(p, "djySap");
        if (djySap.isEmpty()) {
            return refusal("djySap is required");
        }
        Data.User user = data.findOrCreateUser(djySap, param(p, "realname"));
        return new JSONObject().put("result", 1).put("userId", user.id);
    }

    /**
     * userId, eventId (an event id, or a whole event code): the user joins the event.
     * {result:1, model, msg}; an unknown event is refused (result 0).
     */
    JSONObject checkEvent(Map<String, String> p) throws Exception {
        String eventId = param(p, "eventId");
        Data.Event event = data.eventById(eventId);
        if (event == null) {
            event = data.eventByCode(eventId);
        }
        if (event == null) {
            return refusal("no event with this code");
        }
        String userId = param(p, "userId");
        String msg = "already joined";
        if (data.userById(userId) != null && !event.involves(userId)) {
            event.participants.add(userId);
            msg = "joined";
        }
        return new JSONObject().put("result", 1).put("model", event.model).put("msg", msg);
    }

    /**
     * userId, pageIndex (from 0), search: the user's events whose title or address holds the
     * search text, latest first, 10 per page. {result:1, eventList}.
     */
    JSONObject eventList(Map<String, String> p) throws Exception {
        String search = param(p, "search").toLowerCase(Locale.ROOT);
        List<Data.Event> found = new ArrayList<Data.Event>();
        for (Data.Event event : byBegin(data.eventsOf(param(p, "userId")), true)) {
            if (search.isEmpty() || event.title.toLowerCase(Locale.ROOT).contains(search)
                    || event.address.toLowerCase(Locale.ROOT).contains(search)) {
                found.add(event);
            }
        }
        JSONArray list = new JSONArray();
        for (Data.Event event : page(found, p)) {
            list.put(new JSONObject()
                    .put("id", event.id)
                    .put("title", event.title)
                    .put("model", event.model)
                    .put("county", event.county)
                    .put("city", event.city)
                    .put("address", event.address)
                    .put("beginTime", event.begin.format(Data.DATE_TIME))
                    .put("endTime", event.end.format(Data.DATE_TIME))
                    .put("type", event.type));
        }
        return new JSONObject().put("result", 1).put("eventList", list);
    }

    /** userId, eventId: records that the user viewed the event. {result:1}; unknown event 0. */
    JSONObject recordEvent(Map<String, String> p) throws Exception {
        String eventId = param(p, "eventId");
        if (data.eventById(eventId) == null) {
            return refusal("no such event");
        }
        Data.Visit visit = new Data.Visit();
        visit.userId = param(p, "userId");
        visit.eventId = eventId;
        visit.time = System.currentTimeMillis();
        data.visits.add(visit);
        return new JSONObject().put("result", 1);
    }

    /** userId: the day span of each of the user's events. {result:1, dateList:[{beginDate,endDate}]}. */
    JSONObject eventDateList(Map<String, String> p) throws Exception {
        JSONArray list = new JSONArray();
        for (Data.Event event : data.eventsOf(param(p, "userId"))) {
            list.put(new JSONObject()
                    .put("beginDate", event.begin.format(Data.DATE))
                    .put("endDate", event.end.format(Data.DATE)));
        }
        return new JSONObject().put("result", 1).put("dateList", list);
    }

    /**
     * userId, currentDate ("yyyy-MM-dd"): the user's events that cover the day, by begin time.
     * {result:1, dateList:[{beginDate,endDate,title,id,model,type}]}; a bad date gives result 0.
     */
    JSONObject eventListByDate(Map<String, String> p) throws Exception {
        LocalDate day;
        try {
            day = LocalDate.parse(param(p, "currentDate"), Data.DATE);
        } catch (DateTimeParseException e) {
            return refusal("currentDate must be yyyy-MM-dd");
        }
        JSONArray list = new JSONArray();
        for (Data.Event event : byBegin(data.eventsOf(param(p, "userId")), false)) {
            if (event.covers(day)) {
                list.put(new JSONObject()
                        .put("beginDate", event.begin.format(Data.DATE))
                        .put("endDate", event.end.format(Data.DATE))
                        .put("title", event.title)
                        .put("id", event.id)
                        .put("model", event.model)
                        .put("type", event.type));
            }
        }
        return new JSONObject().put("result", 1).put("dateList", list);
    }

    /** The events sorted by begin time, latest or earliest first (a new list). */
    private static List<Data.Event> byBegin(List<Data.Event> events, final boolean latestFirst) {
        List<Data.Event> sorted = new ArrayList<Data.Event>(events);
        Collections.sort(sorted, new Comparator<Data.Event>() {
            @Override
            public int compare(Data.Event a, Data.Event b) {
                return latestFirst ? b.begin.compareTo(a.begin) : a.begin.compareTo(b.begin);
            }
        });
        return sorted;
    }
}
