// Stand-in for the video-meeting SDK (com.ainemo.sdk.otf.NemoSDK): not served by any registry. There
// is no meeting service behind it: a login opens a local session, a call to a room number goes
// CONNECTING -> CONNECTED with the local user as its only participant, and hangup disconnects.
package com.ainemo.sdk.otf;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Meeting client singleton. Every callback is posted to the main thread. A listener set while a
 * call is up is told the current call state and layout at once.
 */
public class NemoSDK {

    /** Error code of makeCall without a login, or with an empty number. */
    public static final int ERROR_WRONG_PARAM = 1;

    private static NemoSDK instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private NemoSDKListener listener;
    private String sessionId;
    private String displayName;
    private String externalId;
    private String callNumber;
    private NemoSDKListener.CallState callState = NemoSDKListener.CallState.DISCONNECTED;
    private final List<VideoInfo> videoInfos = new ArrayList<VideoInfo>();
    private boolean micMuted;
    private boolean videoMuted;
    private boolean audioOnly;

    public static synchronized NemoSDK getInstance() {
        if (instance == null) {
            instance = new NemoSDK();
        }
        return instance;
    }

    public void loginExternalAccount(String displayName, String externalId, final ConnectNemoCallback callback) {
        if (externalId == null || externalId.length() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFailed(ERROR_WRONG_PARAM);
                    }
                }
            });
            return;
        }
        this.displayName = displayName;
        this.externalId = externalId;
        this.sessionId = UUID.randomUUID().toString();
        final String session = sessionId;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(session);
                }
            }
        });
    }

    public void logout() {
        if (callState != NemoSDKListener.CallState.DISCONNECTED) {
            endCall("CANCEL");
        }
        sessionId = null;
        micMuted = false;
        videoMuted = false;
        audioOnly = false;
    }

    public void makeCall(String number, String password) {
        if (sessionId == null || number == null || number.length() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onCallFailed(ERROR_WRONG_PARAM);
                    }
                }
            });
            return;
        }
        callNumber = number;
        setCallState(NemoSDKListener.CallState.CONNECTING, "");
        videoInfos.clear();
        VideoInfo self = new VideoInfo(1, displayName != null ? displayName : externalId);
        videoInfos.add(self);
        applyLocalMediaState();
        setCallState(NemoSDKListener.CallState.CONNECTED, "");
        notifyLayout();
    }

    /** Incoming calls: accepting joins the call that was offered, refusing ends it. */
    public void answerCall(int callIndex, boolean accept) {
        if (accept && callNumber != null) {
            makeCall(callNumber, "");
        } else {
            endCall("CANCEL");
        }
    }

    public void hangup() {
        endCall("CANCEL");
    }

    public void setNemoSDKListener(NemoSDKListener listener) {
        this.listener = listener;
        if (listener != null && callState != NemoSDKListener.CallState.DISCONNECTED) {
            final NemoSDKListener.CallState state = callState;
            post(new Runnable() {
                @Override
                public void run() {
                    if (NemoSDK.this.listener != null) {
                        NemoSDK.this.listener.onCallStateChange(state, "");
                    }
                }
            });
            notifyLayout();
        }
    }

    /**
     * The listener the call screen set. No meeting service stands behind this stand-in, so a host
     * or a test reports the service's own events (a failed call, a kick-out, a remote mute) to it.
     */
    public NemoSDKListener getNemoSDKListener() {
        return listener;
    }

    /** No camera behind this stand-in: nothing to switch. */
    public void switchCamera(int cameraId) {
    }

    /** mute true turns the local microphone off. */
    public void enableMic(boolean mute, boolean force) {
        micMuted = mute;
        if (applyLocalMediaState()) {
            notifyLayout();
        }
    }

    public void setVideoMute(boolean mute) {
        videoMuted = mute;
        if (applyLocalMediaState()) {
            notifyLayout();
        }
    }

    public void switchCallMode(boolean audioOnly) {
        this.audioOnly = audioOnly;
        if (applyLocalMediaState()) {
            notifyLayout();
        }
    }

    /** Puts the participant with this id first in the layout. */
    public void forceLayout(int participantId) {
        for (int i = 0; i < videoInfos.size(); i++) {
            if (videoInfos.get(i).getParticipantId() == participantId) {
                videoInfos.add(0, videoInfos.remove(i));
                notifyLayout();
                return;
            }
        }
    }

    /** Recording is allowed while logged in. */
    public boolean isAuthorize() {
        return sessionId != null;
    }

    /** True while a call is up: this stand-in stores no recording, so it never runs out of room. */
    public boolean isAvailable() {
        return callState == NemoSDKListener.CallState.CONNECTED;
    }

    /** No recording service behind this stand-in: nothing is recorded. */
    public void startRecord(String number) {
    }

    public void stopRecord() {
    }

    private boolean applyLocalMediaState() {
        if (videoInfos.isEmpty()) {
            return false;
        }
        VideoInfo self = videoInfos.get(0);
        self.setAudioMute(micMuted);
        self.setVideoMute(videoMuted || audioOnly);
        return true;
    }

    private void endCall(String reason) {
        if (callState == NemoSDKListener.CallState.DISCONNECTED) {
            return;
        }
        videoInfos.clear();
        setCallState(NemoSDKListener.CallState.DISCONNECTED, reason);
    }

    private void setCallState(final NemoSDKListener.CallState state, final String reason) {
        callState = state;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCallStateChange(state, reason);
                }
            }
        });
    }

    private void notifyLayout() {
        final List<VideoInfo> copy = new ArrayList<VideoInfo>(videoInfos);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoDataSourceChange(copy);
                    listener.onRosterChange(new RosterWrapper());
                }
            }
        });
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }
}
