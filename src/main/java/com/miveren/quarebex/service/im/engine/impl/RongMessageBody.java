package com.miveren.quarebex.service.im.engine.impl;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * The app's message body on the Rong engine: a domain (which part of the app it is for), an event
 * and the event's data, sent as JSON.
 */
@MessageTag("RX:Body")
public class RongMessageBody extends MessageContent {

    private String domain;

    private String event;

    private String data;

    public RongMessageBody(String domain, String event, String data) {
        this.domain = domain;
        this.event = event;
        this.data = data;
    }

    /** Decodes what encode made; a body that is not such JSON has no domain, event or data. */
    public RongMessageBody(byte[] bytes) {
        try {
            JSONObject json = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            domain = json.optString("domain", null);
            event = json.optString("event", null);
            data = json.optString("data", null);
        } catch (JSONException e) {
            // Not the app's body: it stays without a domain, event and data.
        }
    }

    @Override
    public byte[] encode() {
        try {
            return new JSONObject().put("domain", domain).put("event", event).put("data", data)
                    .toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getDomain() {
        return domain;
    }

    public String getEvent() {
        return event;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return domain + "/" + event + ": " + data;
    }
}
