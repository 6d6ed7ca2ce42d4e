// Stand-in for the video-meeting SDK's (com.ainemo.sdk.otf) call listener: not served by any registry.
package com.ainemo.sdk.otf;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Call events of NemoSDK. In this stand-in they are delivered on the main thread.
 */
public interface NemoSDKListener {

    enum CallState {
        CONNECTING, CONNECTED, DISCONNECTED
    }

    enum ContentState {
        ON_START, ON_STOP
    }

    void onContentStateChanged(ContentState state);

    void onNewContentReceive(Bitmap contentBitmap);

    void onCallFailed(int errorCode);

    /** reason is "" while connecting/connected, and e.g. "CANCEL" on a local hang-up. */
    void onCallStateChange(CallState state, String reason);

    void onVideoDataSourceChange(List<VideoInfo> videoInfoList);

    void onRosterChange(RosterWrapper rosterWrapper);

    void onConfMgmtStateChanged(int callIndex, String operation, boolean isMuteDisabled);

    void onRecordStatusNotification(int callIndex, boolean isStart, String operatorName);

    void onKickOut(int code, int reason);
}
