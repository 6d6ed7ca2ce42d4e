package com.miveren.quarebex.subapps.pubsub.js;

import com.baidu.location.BDLocation;

import org.json.JSONObject;

/**
 * The open-API plugins' answer: a plugin hands an OpenAPICallback with its request to the bridge's
 * handler, which reports the outcome through it.
 */
public class RXOpenAPIPlugin {

    public interface OpenAPICallback {

        void successcCallback(String msg);

        void successcCallback(BDLocation location);

        void successCallback(JSONObject result);

        void failCallback();
    }
}
