// Stub server standing in for the event library's server: the calls of the video meeting and live
// video screens (the sign status, the meeting's event info) and the web pages shown around them
// (XYLinkDJYConfig's event, interaction and meeting-control pages), answered from Data.
package stubserver;

import org.json.JSONObject;

import java.util.Map;

import static stubserver.StubServer.escape;
import static stubserver.StubServer.param;
import static stubserver.StubServer.refusal;

/** The video meeting's and live video's endpoints and pages. */
public class MeetingRoutes implements StubServer.Routes {

    private Data data;

    @Override
    public void register(StubServer server) {
        data = server.data();
        server.handle("ehui/signStatusUrl", this::signStatus);
        server.handle("ehui/EVENT_INFO", this::eventInfo);
        server.handle("ehui/xylink/eventPage", this::eventPage);
        server.handle("ehui/xylink/interaction", this::interactionPage);
        server.handle("ehui/xylink/confControl", this::controlPage);
    }

    /** userId, eventId: {result: 1 signed in, 0 not yet, -1 unknown event}. */
    JSONObject signStatus(Map<String, String> p) throws Exception {
        Data.Event event = data.eventById(param(p, "eventId"));
        int result = event == null ? -1 : event.signedIn.contains(param(p, "userId")) ? 1 : 0;
        return new JSONObject().put("result", result);
    }

    /** eventId: {result:1, title, xyMeetingRoomNumber, signCount}; an unknown event gives {result:0, msg}. */
    JSONObject eventInfo(Map<String, String> p) throws Exception {
        Data.Event event = data.eventById(param(p, "eventId"));
        if (event == null) {
            return refusal("no such event");
        }
        return new JSONObject().put("result", 1).put("title", event.title)
                .put("xyMeetingRoomNumber", event.xyMeetingRoomNumber).put("signCount", event.signedIn.size());
    }

    /** eventId, userId: the event's title, time, address and whether the user signed in. */
    String eventPage(Map<String, String> p) {
        Data.Event event = data.eventById(param(p, "eventId"));
        if (event == null) {
            return page("No such event", "");
        }
        String signed = event.signedIn.contains(param(p, "userId")) ? "Signed in" : "Not signed in";
        return page(event.title, "<p>" + event.begin.format(Data.DATE_TIME) + " - " + event.end.format(Data.DATE_TIME)
                + "</p><p>" + escape(event.address) + "</p><p>" + signed + "</p>");
    }

    /** eventId, userId, sign: the meeting's people and who of them signed in. */
    String interactionPage(Map<String, String> p) {
        Data.Event event = data.eventById(param(p, "eventId"));
        if (event == null) {
            return page("No such event", "");
        }
        return page(event.title, "<ul>" + people(event, false) + "</ul>");
    }

    /** cloudNo (room number), extId, r: the room's people, each a link that puts them first in the layout. */
    String controlPage(Map<String, String> p) {
        String room = param(p, "cloudNo");
        for (Data.Event event : data.events) {
            if (!room.isEmpty() && room.equals(event.xyMeetingRoomNumber)) {
                return page(event.title + " (" + room + ")", "<ul>" + people(event, true) + "</ul>");
            }
        }
        return page("No such meeting room", "");
    }

    private String people(Data.Event event, boolean layoutLinks) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < event.participants.size(); i++) {
            String id = event.participants.get(i);
            Data.User user = data.userById(id);
            String name = escape(user == null ? id : user.realname);
            if (layoutLinks) {
                name = "<a href=\"xylink:forcelayout?pid=" + (i + 1) + "\">" + name + "</a>";
            }
            items.append("<li>").append(name).append(event.signedIn.contains(id) ? " (signed in)" : "").append("</li>");
        }
        return items.toString();
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h3>"
                + escape(title) + "</h3>" + body + "</body></html>";
    }
}
