// Stub server standing in for the event library's server: the endpoints of one event (create and
// edit, detail, sign-in, the nine-grid home, agenda, minutes and guide), answered from Data.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.param;
import static stubserver.StubServer.refusal;

/** The endpoints of one event. */
public class EventRoutes implements StubServer.Routes {

    private StubServer server;
    private Data data;

    @Override
    public void register(StubServer server) {
        this.server = server;
        data = server.data();
        server.handle("ehui/eventDetailUrl", this::detail);
        server.handle("ehui/EVENT_DETAIL", this::detail);
        server.handle("ehui/eventDetail", this::detail);
        server.handle("ehui/signInUrl", this::signIn);
        server.handle("ehui/eventSignUrl", this::signIn);
        server.handle("ehui/EVENT_SIGN", this::signIn);
        server.handle("ehui/saveEvent", this::saveEvent);
        server.handle("ehui/EVENT_HOME", this::homeList);
        server.handle("ehui/homeListUrl", this::homeList);
        server.handle("ehui/eventInfo", this::info);
        server.handle("ehui/eventSummaryUrl", this::info);
        server.handle("ehui/agendaDetailUrl", this::info);
        server.handle("ehui/saveEventSummaryUrl", this::saveSummary);
        server.handle("ehui/editAgendaUrl", this::saveAgenda);
        server.handle("ehui/eventGuide", this::guide);
        server.handle("ehui/guideUrl", this::guide);
        server.handle("ehui/saveUrl", p -> saveGuide(p, false));
        server.handle("ehui/submitGuide", p -> saveGuide(p, true));
        server.handle("ehui/guidePicture", this::guidePicture);
        server.handle("ehui/eventUserIds", this::userIds);
    }

    /**
     * userId (the creator), eventId (edit only), title, beginTime, endTime ("yyyy-MM-dd HH:mm"),
     * address, model (1 normal, 2 nine-grid), videoType (1, 2), userIds ("me,a,b"): creates the
     * event (the creator and the listed users take part) or, with eventId, its creator updates it;
     * an event with video gets the meeting room "9100" + its id, kept on edit.
     * {result:1 created / 2 updated, eventId, eventCode}; {result:0, msg} for a missing field, a
     * bad time, an unknown event or user, or an edit by another user.
     */
    JSONObject saveEvent(Map<String, String> p) throws Exception {
        String userId = param(p, "userId");
        String eventId = param(p, "eventId");
        String title = param(p, "title");
        String address = param(p, "address");
        LocalDateTime begin;
        LocalDateTime end;
        try {
            begin = LocalDateTime.parse(param(p, "beginTime"), Data.DATE_TIME);
            end = LocalDateTime.parse(param(p, "endTime"), Data.DATE_TIME);
        } catch (DateTimeParseException e) {
            return refusal("beginTime and endTime must be yyyy-MM-dd HH:mm");
        }
        if (title.isEmpty() || address.isEmpty() || end.isBefore(begin)) {
            return refusal("title and address are required, the end may not be before the begin");
        }
        if (data.userById(userId) == null) {
            return refusal("no such user");
        }
        Data.Event event;
        int result;
        if (eventId.isEmpty()) {
            event = new Data.Event();
            event.id = newEventId();
            event.eventCode = String.format("%06d", (long) (Math.random() * 1000000)) + event.id;
            event.creatorId = userId;
            event.city = "";
            event.county = "";
            data.events.add(event);
            result = 1;
        } else {
            event = data.eventById(eventId);
            if (event == null || !event.creatorId.equals(userId)) {
                return refusal("only the creator can edit this event");
            }
            result = 2;
        }
        event.title = title;
        event.address = address;
        event.begin = begin;
        event.end = end;
        event.model = "2".equals(param(p, "model")) ? 2 : 1;
        event.videoType = "2".equals(param(p, "videoType")) ? 2 : 1;
        if (event.videoType == 2 && event.xyMeetingRoomNumber.isEmpty()) {
            event.xyMeetingRoomNumber = "9100" + event.id;
        }
        Set<String> ids = new LinkedHashSet<String>();
        ids.add(userId);
        for (String id : param(p, "userIds").split(",")) {
            if (data.userById(id.trim()) != null) {
                ids.add(id.trim());
            }
        }
        event.participants.clear();
        event.participants.addAll(ids);
        return new JSONObject().put("result", result).put("eventId", event.id).put("eventCode", event.eventCode);
    }

    /**
     * userId, eventId: the cells of a nine-grid event's home, {result:1, homeList:[{title, type}]}
     * (type 1 agenda, 2 guide, 3 files, 4 minutes, 5 surveys, 6 support, 7 video meeting, only
     * for videoType 2, 8 sign-in, 0 notices); an unknown event gives result 0.
     */
    JSONObject homeList(Map<String, String> p) throws Exception {
        Data.Event event = data.eventById(param(p, "eventId"));
        if (event == null) {
            return refusal("no such event");
        }
        String[] titles = {"Notices", "Agenda", "Guide", "Files", "Minutes", "Surveys", "Support",
                "Video meeting", "Sign in"};
        int[] types = {1, 2, 3, 4, 5, 6, 7, 8, 0};
        JSONArray list = new JSONArray();
        for (int type : types) {
            if (type != 7 || event.videoType == 2) {
                list.put(new JSONObject().put("title", titles[type]).put("type", type));
            }
        }
        return new JSONObject().put("result", 1).put("homeList", list);
    }

    /**
     * eventId: the event's title, agenda and minutes, {result:1, title, agenda, summary}; an
     * agenda or minutes not written yet is JSON null. An unknown event gives result 0.
     */
    JSONObject info(Map<String, String> p) throws Exception {
        Data.Event event = data.eventById(param(p, "eventId"));
        if (event == null) {
            return refusal("no such event");
        }
        return new JSONObject().put("result", 1).put("title", event.title)
                .put("agenda", orNull(event.agenda)).put("summary", orNull(event.summary));
    }

    /** eventId, agenda: saves the agenda. {result:3}; empty text or an unknown event gives 0. */
    JSONObject saveAgenda(Map<String, String> p) throws Exception {
        Data.Event event = data.eventById(param(p, "eventId"));
        String agenda = param(p, "agenda");
        if (event == null || agenda.isEmpty()) {
            return refusal("an event and the agenda are required");
        }
        event.agenda = agenda;
        return new JSONObject().put("result", 3);
    }

    /** eventId, eventSummary: saves the minutes. {result:4}; empty text or an unknown event gives 0. */
    JSONObject saveSummary(Map<String, String> p) throws Exception {
        Data.Event event = data.eventById(param(p, "eventId"));
        String summary = param(p, "eventSummary");
        if (event == null || summary.isEmpty()) {
            return refusal("an event and the minutes are required");
        }
        event.summary = summary;
        return new JSONObject().put("result", 4);
    }

    /**
     * eventId: the visit guide, {result:1, address (the event's until a guide is saved),
     * guideList:[{picture (a URL, or null), summary (or null)}], linkers:{id, mobile, email}};
     * an unknown event gives {result:0, address:""}.
     */
    JSONObject guide(Map<String, String> p) throws Exception {
        Data.Event event = data.eventById(param(p, "eventId"));
        if (event == null) {
            return refusal("no such event").put("address", "");
        }
        Object picture = event.guidePicture.isEmpty() ? JSONObject.NULL
                : server.getBaseUrl() + "ehui/guidePicture?eventId=" + event.id + "&v=" + event.guidePicture.hashCode();
        JSONArray guides = new JSONArray().put(new JSONObject().put("picture", picture)
                .put("summary", orNull(event.guideSummary)));
        return new JSONObject().put("result", 1)
                .put("address", event.guideAddress.isEmpty() ? event.address : event.guideAddress)
                .put("guideList", guides)
                .put("linkers", new JSONObject().put("id", event.id).put("mobile", event.guideMobile)
                        .put("email", event.guideEmail));
    }

    /**
     * eventId, address, mobile, email, summary, picture (base64 JPEG, optional; none keeps the
     * old one): saves the guide. saveUrl answers {result:1} for the first guide and 2 for an
     * update, submitGuide 1 for both; an empty field or an unknown event gives 0.
     */
    JSONObject saveGuide(Map<String, String> p, boolean alwaysOne) throws Exception {
        Data.Event event = data.eventById(param(p, "eventId"));
        String address = param(p, "address");
        String mobile = param(p, "mobile");
        String email = param(p, "email");
        String summary = param(p, "summary");
        if (event == null || address.isEmpty() || mobile.isEmpty() || email.isEmpty() || summary.isEmpty()) {
            return refusal("an event, address, mobile, email and summary are required");
        }
        String picture = param(p, "picture");
        if (!picture.isEmpty()) {
            Base64.getDecoder().decode(picture);
            event.guidePicture = picture;
        }
        int result = alwaysOne || event.guideSummary.isEmpty() ? 1 : 2;
        event.guideAddress = address;
        event.guideMobile = mobile;
        event.guideEmail = email;
        event.guideSummary = summary;
        return new JSONObject().put("result", result);
    }

    /** eventId: the guide's picture (the JPEG saved); 404 when there is none. */
    Object guidePicture(Map<String, String> p) throws Exception {
        Data.Event event = data.eventById(param(p, "eventId"));
        if (event == null || event.guidePicture.isEmpty()) {
            return null;
        }
        return Base64.getDecoder().decode(event.guidePicture);
    }

    /** eventId: the ids of the event's participants, {result:1, userList:[{id}]}; unknown event 0. */
    JSONObject userIds(Map<String, String> p) throws Exception {
        Data.Event event = data.eventById(param(p, "eventId"));
        if (event == null) {
            return refusal("no such event");
        }
        JSONArray list = new JSONArray();
        for (String id : event.participants) {
            list.put(new JSONObject().put("id", id));
        }
        return new JSONObject().put("result", 1).put("userList", list);
    }

    /**
     * eventId, userId: the event as every detail screen reads it. {result:1, id, title, beginTime,
     * endTime, address, model, videoType, summary, agenda, isCreate (1 = the user created it),
     * xyMeetingRoomNumber, xyLiveUrl, eventNum (its code), userCount, userList:[{id, realname,
     * headimage}]}; an unknown event gives {result:0, msg}.
     */
    JSONObject detail(Map<String, String> p) throws Exception {
        Data.Event event = data.eventById(param(p, "eventId"));
        if (event == null) {
            return refusal("no such event");
        }
        JSONArray users = new JSONArray();
        for (String id : event.participants) {
            Data.User user = data.userById(id);
            users.put(new JSONObject().put("id", id).put("realname", user == null ? "" : user.realname)
                    .put("headimage", ""));
        }
        String liveUrl = event.xyLiveUrl;
        if (!liveUrl.isEmpty() && !liveUrl.contains("://")) {
            liveUrl = server.getBaseUrl() + liveUrl;
        }
        return new JSONObject().put("result", 1)
                .put("id", event.id)
                .put("title", event.title)
                .put("beginTime", event.begin.format(Data.DATE_TIME))
                .put("endTime", event.end.format(Data.DATE_TIME))
                .put("address", event.address)
                .put("model", event.model)
                .put("videoType", event.videoType)
                .put("summary", event.summary)
                .put("agenda", event.agenda)
                .put("isCreate", event.creatorId.equals(param(p, "userId")) ? 1 : 0)
                .put("xyMeetingRoomNumber", event.xyMeetingRoomNumber)
                .put("xyLiveUrl", liveUrl)
                .put("eventNum", event.eventCode)
                .put("userCount", String.valueOf(event.participants.size()))
                .put("userList", users);
    }

    /**
     * userId, eventId: signs the user in, from the begin to the end time. {result, resultDec}:
     * 1 signed in, 2 already signed in, 0 refused (unknown event or user, not started, over).
     */
    JSONObject signIn(Map<String, String> p) throws Exception {
        Data.Event event = data.eventById(param(p, "eventId"));
        String userId = param(p, "userId");
        LocalDateTime now = LocalDateTime.now();
        int result = 0;
        String dec;
        if (event == null || data.userById(userId) == null) {
            dec = "Sign-in failed: unknown event or user";
        } else if (now.isBefore(event.begin)) {
            dec = "Sign-in failed: the event has not started";
        } else if (now.isAfter(event.end)) {
            dec = "Sign-in failed: the event is over";
        } else if (event.signedIn.contains(userId)) {
            result = 2;
            dec = "Already signed in";
        } else {
            event.signedIn.add(userId);
            result = 1;
            dec = "Signed in to " + event.title;
        }
        return new JSONObject().put("result", result).put("resultDec", dec);
    }

    /** One more than the largest numeric event id. */
    private String newEventId() {
        long next = 1;
        for (Data.Event event : data.events) {
            next = Math.max(next, Data.parseId(event.id) + 1);
        }
        return String.valueOf(next);
    }

    private static Object orNull(String text) {
        return text.isEmpty() ? JSONObject.NULL : text;
    }
}
