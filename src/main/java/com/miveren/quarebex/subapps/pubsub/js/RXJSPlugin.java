package com.miveren.quarebex.subapps.pubsub.js;

import android.webkit.WebView;

import com.miveren.quarebex.subapps.backlog.umapp.plugin.PluginAnnotation;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A JS bridge plugin: its methods marked with PluginAnnotation are the commands a page may call;
 * each replies to the page by calling its rxjsCallback({callbackId, success, result}).
 */
public class RXJSPlugin {

    protected final WebView mWebView;

    protected final RXJSHandler mHandler;

    public RXJSPlugin(WebView webView, RXJSHandler handler) {
        mWebView = webView;
        mHandler = handler;
    }

    /**
     * Calls this plugin's marked method that the command names; a method that throws fails the
     * command with the reason. False if the plugin has no such method.
     */
    public boolean execute(RXJSCommand command) {
        for (Method method : getClass().getMethods()) {
            if (method.getName().equals(command.getAction()) && method.isAnnotationPresent(PluginAnnotation.class)) {
                try {
                    method.invoke(this, command);
                } catch (InvocationTargetException e) {
                    sendFailResult(command, String.valueOf(e.getCause()));
                } catch (IllegalAccessException e) {
                    sendFailResult(command, String.valueOf(e));
                }
                return true;
            }
        }
        return false;
    }

    public void sendSuccessResoult(RXJSCommand command, JSONObject result) {
        reply(command, true, result);
    }

    public void sendFailResult(RXJSCommand command, String message) {
        reply(command, false, message);
    }

    private void reply(RXJSCommand command, boolean success, Object result) {
        try {
            JSONObject reply = new JSONObject().put("callbackId", command.getCallbackId())
                    .put("success", success).put("result", result);
            mWebView.evaluateJavascript("rxjsCallback(" + reply + ")", null);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
