/*
 * Exposes a ccbMorePay command that JavaScript in a WebView can call. The command checks the
 * "params" string, attaches a callback to the command's parameter object and posts that object to
 * the shared JS handler as a CCB_MORE_PAY message. The handler's use of the callback then answers
 * the command.
 */
package com.miveren.quarebex.plugin;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.baidu.location.BDLocation;
import com.miveren.quarebex.subapps.backlog.umapp.plugin.PluginAnnotation;
import com.miveren.quarebex.subapps.pubsub.js.RXJSCommand;
import com.miveren.quarebex.subapps.pubsub.js.RXJSHandler;
import com.miveren.quarebex.subapps.pubsub.js.RXJSPlugin;
import com.miveren.quarebex.subapps.pubsub.js.RXOpenAPIPlugin;

import org.json.JSONException;
import org.json.JSONObject;

public class PPOpenApiPlugin extends RXJSPlugin {

    private Activity currentActivity;

    public PPOpenApiPlugin(WebView webView, RXJSHandler jsHandler) {
        super(webView, jsHandler);
    }

    @PluginAnnotation
    public void ccbMorePay(RXJSCommand command) {
        try {
            // getString throws JSONException when "params" is absent, and the catch below turns
            // that into a failure carrying the exception message. An empty string fails
            // separately, without posting anything.
            String params = command.getParam().getString("params");
            // 支付结果回调，随参数一起交给处理器
            RXOpenAPIPlugin.OpenAPICallback callBack = new RXOpenAPIPlugin.OpenAPICallback() {
                @Override
                public void successcCallback(String msg) {

                }

                @Override
                public void successcCallback(BDLocation location) {

                }

                @Override
                public void successCallback(JSONObject result) {
                    // Only this JSONObject success path and failCallback send a result back to the
                    // JavaScript caller.
                    sendSuccessResoult(command, result);
                }

                @Override
                public void failCallback() {
                    sendFailResult(command, null);
                }
            };
            // The callback rides inside the param object so the handler that receives message
            // CCB_MORE_PAY can report back to this command.
            command.getParam().put("ccbMorePayCallBack", callBack);
            if (TextUtils.isEmpty(params)) {
                sendFailResult(command, "参数不全面");
            } else {
                Message msg = new Message();
                msg.what = RXJSHandler.CCB_MORE_PAY;
                msg.obj = command.getParam();
                // sendMessage queues the work on the handler's thread, so ccbMorePay returns
                // before any result exists. The outcome arrives later through the callback.
                mHandler.sendMessage(msg);
            }
        } catch (JSONException e) {
            sendFailResult(command, e.getMessage());
        }
    }
}
