package com.miveren.quarebex.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ellatro.in.e.c;
import com.miveren.quarebex.plugin.PPOpenApiPlugin;
import com.miveren.quarebex.subapps.ehui.EhuiPlugin;
import com.miveren.quarebex.subapps.pubsub.js.RXJSCommand;
import com.miveren.quarebex.subapps.pubsub.js.RXJSHandler;
import com.miveren.quarebex.subapps.pubsub.js.RXJSPlugin;
import com.miveren.rfutils.utils.LogUtils;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the web page of the extra "url" with the JS bridge: the page calls rxjs.exec(command JSON,
 * see RXJSCommand); the registered plugins' marked methods answer through its rxjsCallback.
 */
public class BrowserActivity extends Activity {

    private static final String TAG = "BrowserActivity";

    /** The event library's entry, set up by the app's start; EhuiPlugin takes it when made. */
    public static c EHUI_EVENT_UTILS;

    private final List<RXJSPlugin> plugins = new ArrayList<>();

    private RXJSHandler handler;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        handler = new RXJSHandler();
        plugins.add(new EhuiPlugin(webView, handler));
        plugins.add(new PPOpenApiPlugin(webView, handler));
        webView.addJavascriptInterface(new JSBridge(), "rxjs");
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    /** What the page reaches as rxjs; its calls come on a bridge thread and run on the main one. */
    public class JSBridge {

        @JavascriptInterface
        public void exec(String json) {
            handler.post(() -> execute(json));
        }
    }

    private void execute(String json) {
        try {
            RXJSCommand command = new RXJSCommand(json);
            for (RXJSPlugin plugin : plugins) {
                if (plugin.execute(command)) {
                    return;
                }
            }
            LogUtils.error(TAG, "no plugin method " + command.getAction());
        } catch (JSONException e) {
            LogUtils.error(TAG, "bad command " + json);
        }
    }
}
