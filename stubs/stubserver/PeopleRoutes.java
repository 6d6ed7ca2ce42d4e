// Stub server standing in for the event library's server: the organisation, participants, files,
// notices, surveys and support contacts ("ehui/..." endpoints), seeded from people-seed.json beside
// this file and kept in memory.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.escape;
import static stubserver.StubServer.page;
import static stubserver.StubServer.param;
import static stubserver.StubServer.refusal;

/** The event library's endpoints for people, files, notices, surveys and support contacts. */
public class PeopleRoutes implements StubServer.Routes {

    private StubServer server;
    private Data data;
    /** Departments by id, in seed order. */
    private final Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
    /** Members (id, realname, groupId, mobile, email) by user id, in seed order. */
    private final Map<String, JSONObject> members = new LinkedHashMap<String, JSONObject>();
    private final List<JSONObject> fileGroups = new ArrayList<JSONObject>();
    /** Documents: id, eventId, groupId, uploaderId, title, content. */
    private final List<JSONObject> files = new ArrayList<JSONObject>();
    private final List<JSONObject> notices = new ArrayList<JSONObject>();
    /** Surveys: id, eventId, code, title, questions, or the page an upload gave ("html"). */
    private final List<JSONObject> surveys = new ArrayList<JSONObject>();
    private final List<JSONObject> linkers = new ArrayList<JSONObject>();
    private int nextId = 1000;

    @Override
    public void register(StubServer server) {
        this.server = server;
        data = server.data();
        JSONObject seed = StubServer.readSeed("people-seed.json");
        for (JSONObject group : list(seed, "groups")) {
            groups.put(group.optString("id"), group);
        }
        for (JSONObject member : list(seed, "members")) {
            members.put(member.optString("id"), member);
            if (data.userById(member.optString("id")) == null) {
                Data.User user = new Data.User();
                user.id = member.optString("id");
                user.djySap = "";
                user.realname = member.optString("realname");
                data.users.add(user);
            }
        }
        fileGroups.addAll(list(seed, "fileGroups"));
        files.addAll(list(seed, "files"));
        notices.addAll(list(seed, "notices"));
        surveys.addAll(list(seed, "surveys"));
        linkers.addAll(list(seed, "linkers"));
        server.handle("ehui/GROUP_LIST_URL", this::groupList);
        server.handle("ehui/groupUsers", this::groupUsers);
        server.handle("ehui/contactsUrl", this::contacts);
        server.handle("ehui/userDetailUrl", this::userDetail);
        server.handle("ehui/addParticipantsUrl", this::addParticipants);
        server.handle("ehui/eventParticipants", this::eventParticipants);
        server.handle("ehui/fileGroupsUrl", this::fileGroups);
        server.handle("ehui/groupFilesUrl", this::groupFiles);
        server.handle("ehui/userFilesUrl", this::userFiles);
        server.handle("ehui/sendFileToEmailUrl", this::sendFileToEmail);
        server.handle("ehui/uploadFileUrl", this::uploadFile);
        server.handle("ehui/file/", this::fileContent);
        server.handle("ehui/messageListUrl", this::messageList);
        server.handle("ehui/surveyListUrl", this::surveyList);
        server.handle("ehui/survey/", this::surveyPage);
        server.handle("ehui/linkerListUrl", this::linkerList);
        server.handle("ehui/saveLinkerUrl", this::saveLinker);
        server.handle("ehui/deleteLinkerUrl", this::deleteLinker);
    }

    /**
     * userId, pId ("" = top level): the departments under pId. {result:1, groupList:[{id, title,
     * sonGroup (1 = has departments below), groupCount (members, all levels)}]}; unknown pId 0.
     */
    JSONObject groupList(Map<String, String> p) throws Exception {
        String pId = param(p, "pId");
        if (!pId.isEmpty() && !groups.containsKey(pId)) {
            return refusal("no such department");
        }
        JSONArray list = new JSONArray();
        for (JSONObject group : groups.values()) {
            if (group.optString("pId").equals(pId)) {
                String id = group.optString("id");
                list.put(new JSONObject().put("id", id).put("title", group.optString("title"))
                        .put("sonGroup", children(id).isEmpty() ? 0 : 1)
                        .put("groupCount", membersUnder(id, "").size()));
            }
        }
        return new JSONObject().put("result", 1).put("groupList", list);
    }

    /**
     * userId, groupId, search: with a search, the members of the whole organisation whose name
     * holds it; else the members of groupId, or of the user's own department without groupId.
     * {result (1, or -1 when the user is in no department), groupId, groupTitle (the user's own
     * department), userList:[{id, realname, headimage}]}.
     */
    JSONObject groupUsers(Map<String, String> p) throws Exception {
        JSONObject me = members.get(param(p, "userId"));
        String ownGroup = me == null ? "" : me.optString("groupId");
        JSONObject reply = new JSONObject().put("groupId", ownGroup)
                .put("groupTitle", groups.containsKey(ownGroup) ? groups.get(ownGroup).optString("title") : "");
        String search = param(p, "search");
        String groupId = search.isEmpty() ? param(p, "groupId") : "";
        if (search.isEmpty() && groupId.isEmpty()) {
            groupId = ownGroup;
        }
        if (search.isEmpty() && groupId.isEmpty()) {
            return reply.put("result", -1).put("userList", new JSONArray());
        }
        return reply.put("result", 1).put("userList", users(membersUnder(groupId, search)));
    }

    /** userId, search, groupId: members of the department whose name holds search. {result: 1, or -1 if none, userList}. */
    JSONObject contacts(Map<String, String> p) throws Exception {
        List<JSONObject> found = membersUnder(param(p, "groupId"), param(p, "search"));
        return new JSONObject().put("result", found.isEmpty() ? -1 : 1).put("userList", users(found));
    }

    /** userId: {result:1, id, realname, headimage, mobile, email}; unknown user 0. */
    JSONObject userDetail(Map<String, String> p) throws Exception {
        String userId = param(p, "userId");
        Data.User user = data.userById(userId);
        if (user == null) {
            return refusal("no such user");
        }
        JSONObject member = members.containsKey(userId) ? members.get(userId) : new JSONObject();
        return new JSONObject().put("result", 1).put("id", userId).put("realname", user.realname)
                .put("headimage", "").put("mobile", member.optString("mobile"))
                .put("email", member.optString("email"));
    }

    /**
     * userId, eventId, userIds ("3,7,12,"): the known users not yet in the event join its
     * participants. {result:1, added}; unknown event 0.
     */
    JSONObject addParticipants(Map<String, String> p) throws Exception {
        Data.Event event = data.eventById(param(p, "eventId"));
        if (event == null) {
            return refusal("no such event");
        }
        int added = 0;
        for (String id : param(p, "userIds").split(",")) {
            id = id.trim();
            if (data.userById(id) != null && !event.involves(id)) {
                event.participants.add(id);
                added++;
            }
        }
        return new JSONObject().put("result", 1).put("added", added);
    }

    /**
     * euserId, eventId, search, pageIndex (from 0): the creator and participants whose name holds
     * search, 10 per page. {result:1, userList:[{id, realname, headimage}]}; unknown event 0.
     */
    JSONObject eventParticipants(Map<String, String> p) throws Exception {
        Data.Event event = data.eventById(param(p, "eventId"));
        if (event == null) {
            return refusal("no such event");
        }
        Set<String> ids = new LinkedHashSet<String>();
        if (!event.creatorId.isEmpty()) {
            ids.add(event.creatorId);
        }
        ids.addAll(event.participants);
        String search = param(p, "search").toLowerCase(Locale.ROOT);
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (String id : ids) {
            Data.User user = data.userById(id);
            if (user != null && user.realname.toLowerCase(Locale.ROOT).contains(search)) {
                found.add(new JSONObject().put("id", id).put("realname", user.realname));
            }
        }
        return new JSONObject().put("result", 1).put("userList", users(page(found, p)));
    }

    /** eventId: {result:1, groupList:[{id, title}]}. */
    JSONObject fileGroups(Map<String, String> p) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject group : fileGroups) {
            if (group.optString("eventId").equals(param(p, "eventId"))) {
                list.put(new JSONObject().put("id", group.optString("id")).put("title", group.optString("title")));
            }
        }
        return new JSONObject().put("result", 1).put("groupList", list);
    }

    /** eventId, groupId: {result:1, docList:[{id, groupId, title, url}]}. */
    JSONObject groupFiles(Map<String, String> p) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject file : files) {
            if (file.optString("eventId").equals(param(p, "eventId"))
                    && file.optString("groupId").equals(param(p, "groupId"))) {
                list.put(doc(file).put("groupId", file.optString("groupId")));
            }
        }
        return new JSONObject().put("result", 1).put("docList", list);
    }

    /** userId: the files the user uploaded. {result:1, docList:[{id, title, url}]}. */
    JSONObject userFiles(Map<String, String> p) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject file : files) {
            if (file.optString("uploaderId").equals(param(p, "userId"))) {
                list.put(doc(file));
            }
        }
        return new JSONObject().put("result", 1).put("docList", list);
    }

    /**
     * docId, email, userId: mails the file to email, or to the user's own address when email is
     * empty (kept in the sent list). {result:1} sent; -2 with no address or no such file.
     */
    JSONObject sendFileToEmail(Map<String, String> p) throws Exception {
        String email = param(p, "email");
        if (email.isEmpty() && members.containsKey(param(p, "userId"))) {
            email = members.get(param(p, "userId")).optString("email");
        }
        JSONObject file = find(files, "id", param(p, "docId"));
        if (file == null || !email.contains("@")) {
            return new JSONObject().put("result", -2).put("msg", "not sent");
        }
        file.append("sentTo", email);
        return new JSONObject().put("result", 1);
    }

    /**
     * userId, type ("file" or "wenjuan"), title, file (Base64), eventId, groupId: a survey page
     * of the event for "wenjuan", else a file of the user (and of the event's group when given).
     * {result:1, id}; no content or no user 0.
     */
    JSONObject uploadFile(Map<String, String> p) throws Exception {
        byte[] content;
        try {
            content = Base64.getDecoder().decode(param(p, "file"));
        } catch (IllegalArgumentException e) {
            content = new byte[0];
        }
        if (content.length == 0 || data.userById(param(p, "userId")) == null) {
            return refusal("no file or no user");
        }
        String id = String.valueOf(nextId++);
        String text = new String(content, StandardCharsets.UTF_8);
        if ("wenjuan".equals(param(p, "type"))) {
            surveys.add(new JSONObject().put("id", id).put("eventId", param(p, "eventId"))
                    .put("code", "s" + id).put("title", param(p, "title")).put("html", text));
        } else {
            files.add(new JSONObject().put("id", id).put("eventId", param(p, "eventId"))
                    .put("groupId", param(p, "groupId")).put("uploaderId", param(p, "userId"))
                    .put("title", param(p, "title")).put("content", text));
        }
        return new JSONObject().put("result", 1).put("id", id);
    }

    /** Path "ehui/file/<id>/<title>": the file's content. */
    String fileContent(Map<String, String> p) throws Exception {
        String[] parts = p.get(StubServer.PATH_PARAM).split("/");
        JSONObject file = find(files, "id", parts.length > 2 ? parts[2] : "");
        if (file == null) {
            throw new IllegalArgumentException("no such file");
        }
        return file.optString("content");
    }

    /**
     * userId, eventId, pageIndex (from 0): the event's notices, latest first, 10 per page.
     * {result:1, messageList:[{title, content, createtime, type}]}.
     */
    JSONObject messageList(Map<String, String> p) throws Exception {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = notices.size() - 1; i >= 0; i--) {
            if (notices.get(i).optString("eventId").equals(param(p, "eventId"))) {
                found.add(notices.get(i));
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject notice : page(found, p)) {
            list.put(new JSONObject().put("title", notice.optString("title")).put("content", notice.optString("content"))
                    .put("createtime", notice.optString("createtime")).put("type", notice.optString("type")));
        }
        return new JSONObject().put("result", 1).put("messageList", list);
    }

    /** eventId: {result:1, surveyList:[{id, code, picture, title}]}. */
    JSONObject surveyList(Map<String, String> p) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject survey : surveys) {
            if (survey.optString("eventId").equals(param(p, "eventId"))) {
                list.put(new JSONObject().put("id", survey.optString("id")).put("code", survey.optString("code"))
                        .put("picture", "").put("title", survey.optString("title")));
            }
        }
        return new JSONObject().put("result", 1).put("surveyList", list);
    }

    /** Path "ehui/survey/<code>.html", userId: the survey's page (HTML). */
    String surveyPage(Map<String, String> p) throws Exception {
        String name = p.get(StubServer.PATH_PARAM).substring("ehui/survey/".length());
        JSONObject survey = find(surveys, "code", name.endsWith(".html") ? name.substring(0, name.length() - 5) : name);
        if (survey == null) {
            throw new IllegalArgumentException("no such survey");
        }
        if (survey.has("html")) {
            return survey.optString("html");
        }
        Data.User user = data.userById(param(p, "userId"));
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(escape(survey.optString("title"))).append("</title></head><body><h1>")
                .append(escape(survey.optString("title"))).append("</h1>");
        if (user != null) {
            html.append("<p>").append(escape(user.realname)).append("</p>");
        }
        html.append("<ol>");
        JSONArray questions = survey.optJSONArray("questions");
        for (int i = 0; questions != null && i < questions.length(); i++) {
            html.append("<li>").append(escape(questions.optString(i))).append("<br><textarea></textarea></li>");
        }
        return html.append("</ol></body></html>").toString();
    }

    /** eventId: {result:1, linkerList:[{id, eventId, realname, mobile, email}]}. */
    JSONObject linkerList(Map<String, String> p) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject linker : linkers) {
            if (linker.optString("eventId").equals(param(p, "eventId"))) {
                list.put(new JSONObject(linker.toString()));
            }
        }
        return new JSONObject().put("result", 1).put("linkerList", list);
    }

    /**
     * eventId, realname, mobile, email, linkerId ("" = new): {result: 1 created, 2 updated};
     * 0 for an unknown event or linker or an empty field.
     */
    JSONObject saveLinker(Map<String, String> p) throws Exception {
        String linkerId = param(p, "linkerId");
        JSONObject linker = linkerId.isEmpty() ? new JSONObject() : find(linkers, "id", linkerId);
        if (data.eventById(param(p, "eventId")) == null || linker == null || param(p, "realname").isEmpty()
                || param(p, "mobile").isEmpty() || param(p, "email").isEmpty()) {
            return refusal("not saved");
        }
        linker.put("eventId", param(p, "eventId")).put("realname", param(p, "realname"))
                .put("mobile", param(p, "mobile")).put("email", param(p, "email"));
        if (linkerId.isEmpty()) {
            linkers.add(linker.put("id", String.valueOf(nextId++)));
            return new JSONObject().put("result", 1).put("linkerId", linker.optString("id"));
        }
        return new JSONObject().put("result", 2).put("linkerId", linkerId);
    }

    /** linkerId: {result:1} deleted; unknown linker 0. */
    JSONObject deleteLinker(Map<String, String> p) throws Exception {
        JSONObject linker = find(linkers, "id", param(p, "linkerId"));
        if (linker == null) {
            return refusal("no such linker");
        }
        linkers.remove(linker);
        return new JSONObject().put("result", 1);
    }

    /** The ids of the departments right below this one. */
    private List<String> children(String groupId) {
        List<String> ids = new ArrayList<String>();
        for (JSONObject group : groups.values()) {
            if (group.optString("pId").equals(groupId)) {
                ids.add(group.optString("id"));
            }
        }
        return ids;
    }

    /** Members of the department or any below it whose name holds search; all members for groupId "". */
    private List<JSONObject> membersUnder(String groupId, String search) {
        Set<String> ids = new LinkedHashSet<String>();
        if (!groupId.isEmpty()) {
            ids.add(groupId);
            for (int i = 0; i < ids.size(); i++) {
                ids.addAll(children(new ArrayList<String>(ids).get(i)));
            }
        }
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject member : members.values()) {
            if ((groupId.isEmpty() || ids.contains(member.optString("groupId")))
                    && member.optString("realname").toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT))) {
                found.add(member);
            }
        }
        return found;
    }

    private static JSONArray users(List<JSONObject> people) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject person : people) {
            list.put(new JSONObject().put("id", person.optString("id"))
                    .put("realname", person.optString("realname")).put("headimage", ""));
        }
        return list;
    }

    /** A file's {id, title, url}; the url is served under "ehui/file/". */
    private JSONObject doc(JSONObject file) throws Exception {
        return new JSONObject().put("id", file.optString("id")).put("title", file.optString("title"))
                .put("url", server.getBaseUrl() + "ehui/file/" + file.optString("id") + "/"
                        + URLEncoder.encode(file.optString("title"), "UTF-8").replace("+", "%20"));
    }

    private static JSONObject find(List<JSONObject> items, String key, String value) {
        for (JSONObject item : items) {
            if (item.optString(key).equals(value)) {
                return item;
            }
        }
        return null;
    }

    private static List<JSONObject> list(JSONObject seed, String key) {
        List<JSONObject> items = new ArrayList<JSONObject>();
        JSONArray array = seed.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(array.optJSONObject(i));
        }
        return items;
    }
}
