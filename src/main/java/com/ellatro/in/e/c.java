package com.ellatro.in.e;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ainemo.sdk.otf.ConnectNemoCallback;
import com.ainemo.sdk.otf.NemoSDK;
import com.ellatro.in.AppManager;
import com.ellatro.in.R;
import com.ellatro.in.VideoPlayActivity;
import com.ellatro.in.bean.UserSession;
import com.ellatro.in.http.HttpCallback;
import com.ellatro.in.http.RequestParams;
import com.ellatro.in.util.ApiUrls;
import com.ellatro.in.util.LoadingUtils;
import com.ellatro.in.util.ToastUtils;
import com.ellatro.in.xiaoyu.CallActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The event library's entry for a host app (kept in BrowserActivity.EHUI_EVENT_UTILS): takes a
 * user (SAP code as sipId, display name) into an event's video meeting or its live video.
 */
public class c {

    private final Context context;

    public c(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * meetId is the event's id. isOnline "1" plays the event's live video (VideoPlayActivity);
     * otherwise the user is registered, the event's meeting room is looked up, and the user logs
     * in to the meeting SDK, calls the room and gets the call screen, as the event screens do.
     * videoType says nothing more to either screen.
     */
    public void a(final String meetId, final String sipId, final String displayName, String videoType, String isOnline) {
        if ("1".equals(isOnline)) {
            Intent intent = new Intent(context, VideoPlayActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("event_id", meetId);
            intent.putExtra("display_name", displayName);
            intent.putExtra("djySap", sipId);
            intent.putExtra("isOnline", isOnline);
            context.startActivity(intent);
            return;
        }
        RequestParams params = new RequestParams();
        params.put("djySap", sipId);
        params.put("realname", displayName);
        AppManager.HttpManager.post(ApiUrls.registerUrl, params, new Reply() {
            @Override
            void onReply(JSONObject obj) throws JSONException {
                UserSession.userId = obj.getString("userId");
                UserSession.loginName = displayName;
                LoadingUtils.savePreference(context, "user_id", UserSession.userId);
                LoadingUtils.savePreference(context, "login_name", UserSession.loginName);
                loadMeeting(meetId, displayName);
            }
        });
    }

    private void loadMeeting(final String eventId, final String displayName) {
        RequestParams params = new RequestParams();
        params.put("euserId", UserSession.euserId);
        params.put("userId", UserSession.userId);
        params.put("eventId", eventId);
        AppManager.HttpManager.post(ApiUrls.eventDetailUrl, params, new Reply() {
            @Override
            void onReply(JSONObject obj) throws JSONException {
                String room = obj.getString("xyMeetingRoomNumber");
                int isCreate = obj.getInt("isCreate");
                if (TextUtils.isEmpty(room) || "null".equals(room)) {
                    failed();
                } else {
                    call(eventId, room, isCreate, displayName);
                }
            }
        });
    }

    private void call(final String eventId, final String room, final int isCreate, String displayName) {
        NemoSDK.getInstance().loginExternalAccount(displayName, UserSession.userId, new ConnectNemoCallback() {
            @Override
            public void onSuccess(String sessionId) {
                NemoSDK.getInstance().makeCall(room, "");
                Intent intent = new Intent(context, CallActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("room_id", room);
                intent.putExtra("isCreate", String.valueOf(isCreate));
                intent.putExtra("event_id", eventId);
                context.startActivity(intent);
            }

            @Override
            public void onFailed(int errorCode) {
                Log.e("data", "on connect failed, errorCode is " + errorCode);
                failed();
            }
        });
    }

    /** A reply's JSON goes to onReply; a failed request or a bad reply shows the failure. */
    private abstract class Reply extends HttpCallback {

        abstract void onReply(JSONObject obj) throws JSONException;

        @Override
        public void onSuccess(String body) {
            try {
                onReply(new JSONObject(body));
            } catch (JSONException e) {
                failed();
            }
        }

        @Override
        public void onFailure(Throwable t, String strMsg) {
            failed();
        }
    }

    private void failed() {
        ToastUtils.show(context, context.getString(R.string.text_event_fiald));
    }
}
