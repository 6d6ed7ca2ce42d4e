// Stand-in for the IM server behind the io.rong stand-in (stubs/io/rong/imlib/RongIMClient.java):
// the "app/im/..." endpoints of the stub server. It gives a seed account a token, connects a token,
// keeps each user's messages until that user's client fetches them, and lets a message be sent to a
// user by hand (app/im/send with from, to and text).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

import static stubserver.StubServer.refusal;

/**
 * The IM relay. Every reply has "result" 1, or 0 with a "msg" when refused. Accounts are those of
 * stubs/stubserver/app-seed.json; tokens and messages are kept in memory.
 */
public class ImRelay implements StubServer.Routes {

    /** objectName and content of a chat text message as the app's message body encodes it. */
    static final String TEXT_OBJECT_NAME = "RX:Body";

    /** Seed passwords by user name. */
    private final JSONObject passwords = new JSONObject();

    /** User names by token. */
    private final JSONObject tokens = new JSONObject();

    /** Messages not yet fetched, by the user name of their target. */
    private final JSONObject inboxes = new JSONObject();

    private long lastSentTime;

    @Override
    public void register(StubServer server) {
        try {
            JSONArray accounts = StubServer.readSeed("app-seed.json").getJSONArray("accounts");
            for (int i = 0; i < accounts.length(); i++) {
                JSONObject account = accounts.getJSONObject(i);
                passwords.put(account.getString("userName"), account.getString("password"));
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the app seed file: " + e.getMessage(), e);
        }
        server.handle("app/im/token", this::token);
        server.handle("app/im/connect", this::connect);
        server.handle("app/im/send", this::send);
        server.handle("app/im/receive", this::receive);
        server.handle("app/im/messages", this::messages);
    }

    /** userName, password: token, a new one for each call; refused unless a seed account's. */
    private Object token(Map<String, String> params) throws Exception {
        String userName = String.valueOf(params.get("userName"));
        if (!passwords.has(userName) || !passwords.getString(userName).equals(params.get("password"))) {
            return refusal("Wrong user name or password");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, userName);
        return new JSONObject().put("result", 1).put("token", token);
    }

    /** token: userId, the user the token was given to; refused for an unknown token. */
    private Object connect(Map<String, String> params) throws Exception {
        String userName = tokens.optString(String.valueOf(params.get("token")), null);
        if (userName == null) {
            return refusal("Token incorrect");
        }
        return new JSONObject().put("result", 1).put("userId", userName);
    }

    /**
     * to and either token, objectName and content (a client's message) or from and text (a chat
     * text message sent by hand): message {uid, senderUserId, targetId, objectName, content,
     * sentTime}, kept for the target until fetched. Refused for an unknown token, sender or target.
     */
    private Object send(Map<String, String> params) throws Exception {
        String sender = params.containsKey("token") ? tokens.optString(params.get("token"), null) : params.get("from");
        String target = params.get("to");
        if (sender == null || !passwords.has(sender)) {
            return refusal(params.containsKey("token") ? "Token incorrect" : "No such sender: " + sender);
        }
        if (target == null || !passwords.has(target)) {
            return refusal("No such user: " + target);
        }
        String objectName = params.get("objectName");
        String content = params.get("content");
        if (params.containsKey("text")) {
            objectName = TEXT_OBJECT_NAME;
            content = new JSONObject().put("domain", "chat").put("event", "text").put("data", params.get("text")).toString();
        }
        if (objectName == null || content == null) {
            return refusal("No message");
        }
        lastSentTime = Math.max(lastSentTime + 1, System.currentTimeMillis());
        JSONObject message = new JSONObject().put("uid", UUID.randomUUID().toString()).put("senderUserId", sender)
                .put("targetId", target).put("objectName", objectName).put("content", content).put("sentTime", lastSentTime);
        inbox(target).put(message);
        return new JSONObject().put("result", 1).put("message", message);
    }

    /** token: messages, those kept for the token's user, which the relay then forgets. */
    private Object receive(Map<String, String> params) throws Exception {
        String userName = tokens.optString(String.valueOf(params.get("token")), null);
        if (userName == null) {
            return refusal("Token incorrect");
        }
        JSONArray messages = inbox(userName);
        inboxes.put(userName, new JSONArray());
        return new JSONObject().put("result", 1).put("messages", messages);
    }

    /** userName: messages, those kept for the user (not yet fetched by the user's client). */
    private Object messages(Map<String, String> params) throws Exception {
        String userName = String.valueOf(params.get("userName"));
        if (!passwords.has(userName)) {
            return refusal("No such user: " + userName);
        }
        return new JSONObject().put("result", 1).put("messages", inbox(userName));
    }

    private JSONArray inbox(String userName) throws Exception {
        JSONArray inbox = inboxes.optJSONArray(userName);
        if (inbox == null) {
            inbox = new JSONArray();
            inboxes.put(userName, inbox);
        }
        return inbox;
    }
}
