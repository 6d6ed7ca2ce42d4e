package com.miveren.quarebex.subapps.pubsub.js;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONObject;

import billing.PayService;

/**
 * The JS bridge's handler on the main thread: runs the page's commands and the messages plugins
 * send. CCB_MORE_PAY carries ccbMorePay's params with its OpenAPICallback under
 * "ccbMorePayCallBack"; the order goes to the payment service and the outcome to the callback.
 */
public class RXJSHandler extends Handler {

    public static final int CCB_MORE_PAY = 21248;

    public RXJSHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == CCB_MORE_PAY) {
            JSONObject param = (JSONObject) msg.obj;
            RXOpenAPIPlugin.OpenAPICallback callback = (RXOpenAPIPlugin.OpenAPICallback) param.opt("ccbMorePayCallBack");
            JSONObject paid = PayService.pay(param.optString("params"));
            if (paid != null) {
                callback.successCallback(paid);
            } else {
                callback.failCallback();
            }
        }
    }
}
