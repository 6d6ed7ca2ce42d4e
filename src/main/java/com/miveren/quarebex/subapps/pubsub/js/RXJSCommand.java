package com.miveren.quarebex.subapps.pubsub.js;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A web page's call through the JS bridge, sent as JSON: action, the plugin method's name; param,
 * its JSON params; callbackId, handed back with the reply.
 */
public class RXJSCommand {

    private final String action;

    private final JSONObject param;

    private final String callbackId;

    public RXJSCommand(String json) throws JSONException {
        JSONObject command = new JSONObject(json);
        action = command.getString("action");
        JSONObject param = command.optJSONObject("param");
        this.param = param != null ? param : new JSONObject();
        callbackId = command.optString("callbackId");
    }

    public String getAction() {
        return action;
    }

    public JSONObject getParam() {
        return param;
    }

    public String getCallbackId() {
        return callbackId;
    }
}
