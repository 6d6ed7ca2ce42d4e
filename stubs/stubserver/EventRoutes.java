// Stub server standing in for the event library's server: the endpoints of one event (create and
// edit, detail, sign-in, the nine-grid home, agenda, minutes and guide), answered from Data.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.util.Map;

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
    }

    /**
     * eventId, userId: the event as every detail screen reads it. {result:1, id, title, beginTime,
     * endTime, address, model, videoType, summary, agenda, isCreate (1 = the user created it),
     * xyMeetingRoomNumber, xyLiveUrl, eventNum (its code), userCount, userList:[{id, realname,
     * headimage}]}; an unknown event gives {result:0, msg}.
     */
    JSONObject detail(Map<String, String> p) throws Exception {
        Data.Event event = data.eventById(EhuiRoutes.param(p, "eventId"));
        if (event == null) {
            return new JSONObject().put("result", 0).put("msg", "no such event");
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
                .put("isCreate", event.creatorId.equals(EhuiRoutes.param(p, "userId")) ? 1 : 0)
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
        Data.Event event = data.eventById(EhuiRoutes.param(p, "eventId"));
        String userId = EhuiRoutes.param(p, "userId");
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
}
