/*
 * Gives pages in the in-app browser two commands that start a video meeting. Each command reads
 * its JSON parameters, fills gaps with defaults from the signed-in user, and passes five values to
 * the helper held in BrowserActivity.EHUI_EVENT_UTILS. That helper is captured once when the
 * plugin is built. The page then gets a success reply after the call, or a failure message when no
 * helper was present.
 */
package com.miveren.quarebex.subapps.ehui;

import android.webkit.WebView;

import com.ellatro.in.e.c;
import com.miveren.quarebex.service.manager.ServiceManager;
import com.miveren.quarebex.subapps.backlog.umapp.plugin.PluginAnnotation;
import com.miveren.quarebex.subapps.pubsub.js.RXJSCommand;
import com.miveren.quarebex.subapps.pubsub.js.RXJSHandler;
import com.miveren.quarebex.subapps.pubsub.js.RXJSPlugin;
import com.miveren.quarebex.ui.activity.BrowserActivity;

import org.json.JSONException;

public class EhuiPlugin extends RXJSPlugin {
    private static final String TAG = "EHUI-PLUGIN";
    private c eventUtils;


    public EhuiPlugin(WebView view, RXJSHandler handler) {
        super(view, handler);
        // The field is read only here. If the static field is still null at construction, this
        // plugin fails every command, even after the field is set later.
        eventUtils = BrowserActivity.EHUI_EVENT_UTILS;
    }

    @PluginAnnotation
    public void toEhuiMeet(final RXJSCommand rxjsCommand) throws JSONException {
        // There is no default, so a missing meetId is passed on as null. sipId and displayName
        // fall back to the account user name, and the two flags fall back to "0".
        String meetId = rxjsCommand.getParam().optString("meetId",null);
        String sipId = rxjsCommand.getParam().optString("sipId", ServiceManager.getInstance().getAccountManager().getUserName());
        String displayName = rxjsCommand.getParam().optString("displayName", ServiceManager.getInstance().getAccountManager().getUserName());
        String videoType = rxjsCommand.getParam().optString("videoType","0");
        String isOnline = rxjsCommand.getParam().optString("isOnline","0");
        if(eventUtils!=null){
            eventUtils.a(meetId,sipId,displayName,videoType,isOnline);
            // Success carries no payload and is sent right after the call returns.
            super.sendSuccessResoult(rxjsCommand,null);
        }else{
            super.sendFailResult(rxjsCommand,"没有初始化易会SDK");
        }
    }


    /**
     * Uses the login user's user name as the default instead of the account's user name, and passes
     * the password where toEhuiMeet passes the video type, with an empty string last.
     */
    @PluginAnnotation
    public void toXYLinkMeet(final RXJSCommand rxjsCommand) throws JSONException {
        String meetId = rxjsCommand.getParam().optString("meetId",null);
        String sipId = rxjsCommand.getParam().optString("sipId",ServiceManager.getInstance().getLoginManager().getLoginUser().getUserName());
        String displayName = rxjsCommand.getParam().optString("displayName", ServiceManager.getInstance().getLoginManager().getLoginUser().getUserName());
        // The one-argument optString returns an empty string when the key is missing.
        String password = rxjsCommand.getParam().optString("password");
        if(eventUtils!=null){
            eventUtils.a(meetId,sipId,displayName,password,"");
            super.sendSuccessResoult(rxjsCommand,null);
        }else{
            super.sendFailResult(rxjsCommand,"没有初始化小鱼SDK");
        }
    }


}
