/*
 * Public front end to a shared engine core. The static init stores the Android context and the
 * server settings. The instance methods then hand call control to the core's signal manager and
 * connection: messages, audio and video toggles, speaker, view binding and teardown. Most of these
 * methods check that the object exists first, so calling them too early does nothing. applyOptions
 * copies a key/value map into the core's static call configuration. View binding runs as a task on
 * a shared executor. The nested types give the option keys and the enums for user type, codec and
 * resolution profile.
 */
package com.belraren.blink;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.belraren.blink.engine.binstack.util.BinstackLogger;
import com.belraren.blink.engine.binstack.util.TaskExecutor;
import com.belraren.blink.engine.core.EngineCore;
import com.belraren.blink.engine.signal.SignalConfig;
import com.belraren.blink.engine.signal.SignalTransferManager;
import com.belraren.blink.engine.view.BlinkVideoView;
import com.belraren.blink.engine.view.VideoViewManager;

import java.util.Iterator;
import java.util.Map;

public class BlinkEngine {

    /**
     * Shared by every caller. getInstance and init call its checkThread before doing anything, and
     * the view setters queue their binding work on it.
     */
    private static TaskExecutor taskQueue = new TaskExecutor();
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static BlinkEngine instance = null;
    private static String TAG = "BlinkEngine";

    /**
     * Only stored and returned here; nothing in this class calls it.
     */
    private EngineListener listener = null;

    private BlinkEngine(){

    }

    public static BlinkEngine getInstance() {
        taskQueue.checkThread();
        if (instance == null){
            instance = new BlinkEngine();
        }
        return instance;
    }

    /**
     * The context is set only while the core has none, so a later init keeps the first context.
     * The server URL and key are overwritten on every call.
     */
    public static synchronized BlinkEngine init(Context context, String serverUrl, String apiKey){
        taskQueue.checkThread();
        if (EngineCore.getInstance() == null
                || EngineCore.getInstance().context == null) {
            EngineCore.getInstance().setContext(context);
        }
        setConfig(serverUrl, apiKey);
        return BlinkEngine.getInstance();
    }

    /**
     * Writes straight into static fields of the signal classes without checking them, so the
     * values are shared by everything that reads those fields.
     */
    public static void setConfig(String url, String key){
        SignalTransferManager.serverUrl = url;
        SignalConfig.apiKey = key;
    }

    public void setListener(EngineListener listener){
        this.listener = listener;
    }

    public EngineListener getListener(){
        return listener;
    }

    /**
     * Each value is cast to the type its key expects. A wrong type, or a null where a boolean or
     * int is unboxed, throws inside the try. That entry is then skipped and the remaining entries
     * still apply. Unknown keys are ignored. Example: {IS_AUDIO_ONLY: true, VIDEO_PROFILE:
     * BLINK_VIDEO_PROFILE_480P_30f} sets audioOnly to true, width 480, height 640 and fps 30.
     */
    public void applyOptions(Map<String, Object> options){
        Iterator iterator = options.entrySet().iterator();
        while (iterator.hasNext()){
            try{
                Map.Entry config = (Map.Entry) iterator.next();
                if (ConfigKeys.AUDIO_ONLY_KEY.equals(config.getKey())) {
                    EngineCore.CallConfig.audioOnly = (boolean) config.getValue();
                } else if (ConfigKeys.VIDEO_PROFILE_KEY.equals(config.getKey())) {
                    BlinkVideoProfile profile = (BlinkVideoProfile) config.getValue();
                    EngineCore.CallConfig.videoWidth = profile.getVideoWidth();
                    EngineCore.CallConfig.videoHeight = profile.getVideoHeight();
                    EngineCore.CallConfig.videoFps = profile.getVideoFps();
                } else if (ConfigKeys.VIDEO_MAX_RATE_KEY.equals(config.getKey())){
                    EngineCore.CallConfig.videoMaxRate = (int) config.getValue();
                } else if (ConfigKeys.VIDEO_MIN_RATE_KEY.equals(config.getKey())){
                    EngineCore.CallConfig.videoMinRate = (int) config.getValue();
                } else if (ConfigKeys.USER_TYPE_KEY.equals(config.getKey())){
                    EngineCore.CallConfig.userType = (UserType) config.getValue();
                } else if (ConfigKeys.VIDEO_CODECS_KEY.equals(config.getKey())){
                    BlinkVideoCodecs videoCodecs = (BlinkVideoCodecs) config.getValue();
                    // Any value other than VP8, null included, selects "H264".
                    if (videoCodecs == BlinkVideoCodecs.VP8) {
                        EngineCore.CallConfig.videoCodec = "VP8";
                    } else {
                        EngineCore.CallConfig.videoCodec = "H264";
                    }
                } else if (ConfigKeys.MEDIA_ID_KEY.equals(config.getKey())){
                    EngineCore.CallConfig.mediaId = (boolean) config.getValue();
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    public String getVersion(){
        return "";
    }

    /**
     * The channel name is the configured media prefix followed by label. A non-empty destId is
     * also set as the signal manager's user id, and a manager is created first if there is none.
     * Without a connection the message is dropped silently.
     */
    public void sendMessage(final String destId, final String msg, final String label){
        String channel = EngineCore.CallConfig.mediaPrefix + label;
        if (!TextUtils.isEmpty(destId)){
            if (EngineCore.getInstance().getSignalManager() == null){
                EngineCore.getInstance().createSignalManager();
            }
            EngineCore.getInstance().getSignalManager().setUserId(destId);
        }
        if (EngineCore.getInstance().getConnection() != null) {
            EngineCore.getInstance().getConnection().sendMessage(destId, msg, channel);
        }
    }

    public void initialize(){
        EngineCore.getInstance().createSignalManager();
    }

    /**
     * Tears down outward to inward: disconnect the connection, release the views, release the
     * signal manager, then destroy the core itself.
     */
    public void destroy(){
        if (EngineCore.getInstance().getConnection() != null) {
            EngineCore.getInstance().getConnection().disconnect();
        }
        if (VideoViewManager.getInstance() != null) {
            VideoViewManager.getInstance().release();
        }
        if (EngineCore.getInstance().getSignalManager() != null){
            EngineCore.getInstance().getSignalManager().release();
        }
        EngineCore.getInstance().destroy();
    }

    public void pause(){
        if (EngineCore.getInstance().getSignalManager() != null){
            EngineCore.getInstance().getSignalManager().pause();
        }
    }

    /**
     * The flag is stored in the config even when no signal manager exists yet. The live media
     * state is refreshed only when both a manager and a connection are present.
     */
    public void setAudioOnly(boolean audioOnly){
        EngineCore.CallConfig.audioOnly = audioOnly;
        if (EngineCore.getInstance().getSignalManager() != null){
            EngineCore.getInstance().getSignalManager().setAudioOnly(audioOnly);
            if (EngineCore.getInstance().getConnection() != null) {
                EngineCore.getInstance().getConnection().updateMediaState();
            }
        }
    }

    public void setVideoMuted(boolean muted){
        if (EngineCore.getInstance().getSignalManager() != null){
            EngineCore.getInstance().getSignalManager().setVideoMuted(muted);
        }

    }

    /**
     * Views that are not BlinkVideoView instances are ignored. The binding runs on taskQueue
     * rather than on the calling thread.
     */
    public void setLocalView(final SurfaceView view){
        if (view instanceof BlinkVideoView){
            taskQueue.execute(new Runnable() {
                @Override
                public void run() {
                    VideoViewManager.getInstance().setLocalView((BlinkVideoView) view);
                }
            });
        }
    }

    /**
     * Same rules as setLocalView. remoteId tells the view manager which remote stream goes to this
     * view.
     */
    public void setRemoteView(final SurfaceView view, final String remoteId){
        if (view instanceof BlinkVideoView){
            taskQueue.execute(new Runnable() {
                @Override
                public void run() {
                    VideoViewManager.getInstance().setRemoteView((BlinkVideoView) view, remoteId);
                }
            });
        }
    }

    public void leave(){
        if (EngineCore.getInstance().getConnection() != null) {
            EngineCore.getInstance().getConnection().leave();
        }
    }

    public static BlinkVideoView createVideoView(Context context){
        return new BlinkVideoView(context);
    }

    public void startVideo(){
        if (EngineCore.getInstance().getSignalManager() != null){
            EngineCore.getInstance().getSignalManager().startVideo();
        }
    }

    public void stopVideo(){
        if (EngineCore.getInstance().getSignalManager() != null) {
            EngineCore.getInstance().getSignalManager().stopVideo();
        }
    }

    /**
     * Returns null until a context has been set on the core. setSpeakerphone then does nothing.
     */
    protected AudioManager getAudioManager(){
        if(EngineCore.getInstance().context == null)return null;
        return (AudioManager)EngineCore.getInstance().context.getSystemService(
                Context.AUDIO_SERVICE);
    }

    public void setSpeakerphone(boolean speakerphoneOn){
        AudioManager audio = getAudioManager();
        if(audio != null){
            audio.setSpeakerphoneOn(speakerphoneOn);
        }
    }

    /**
     * Only records the flag in the call config. Unlike setAudioOnly, it does not notify the signal
     * manager or the connection.
     */
    public void setMuted(boolean muted) {
        if(muted){
            EngineCore.CallConfig.muted = true;
        }else{
            EngineCore.CallConfig.muted = false;
        }
    }

    public void setDebugLogging(boolean enableDebug) {
        BinstackLogger.setEnabled(enableDebug);
    }

    /**
     * applyOptions matches keys by exact string equality, so callers should pass these constants
     * rather than typed literals.
     */
    public static class ConfigKeys {
        public static final String AUDIO_ONLY_KEY = "IS_AUDIO_ONLY";
        public static final String VIDEO_PROFILE_KEY = "VIDEO_PROFILE";
        public static final String VIDEO_MAX_RATE_KEY = "VIDEO_MAX_RATE";
        public static final String VIDEO_MIN_RATE_KEY = "VIDEO_MIN_RAT";
        public static final String USER_TYPE_KEY = "KEY_USER_TYPE";
        public static final String VIDEO_CODECS_KEY = "KEY_VIDEO_CODECS";
        public static final String MEDIA_ID_KEY = "KEY_MEDIA_ID";
    }

    public enum ConnectionState{
        CONNECTED,
        DISCONNECTED
    }

    public enum UserType{
        Blink_User_Normal,
        Blink_User_Observer
    }

    public enum BlinkVideoCodecs {
        VP8,
        H264
    }


    /**
     * Constructor arguments are width, height and fps, in that order. For example,
     * BLINK_VIDEO_PROFILE_720P_30f gives width 720, height 1280 and fps 30. INVALID holds all
     * zeros.
     */
    public enum BlinkVideoProfile {
        BLINK_VIDEO_PROFILE_INVALID(0,0,0),
        BLINK_VIDEO_PROFILE_288P_15f(288,352,15),
        BLINK_VIDEO_PROFILE_288P_24f(288,352,24),
        BLINK_VIDEO_PROFILE_288P_30f(288, 352, 30),
        BLINK_VIDEO_PROFILE_480P_15f(480, 640, 15),
        BLINK_VIDEO_PROFILE_480P_24f(480, 640, 24),
        BLINK_VIDEO_PROFILE_480P_30f(480, 640, 30),
        BLINK_VIDEO_PROFILE_720P_15f(720, 1280, 15),
        BLINK_VIDEO_PROFILE_720P_24f(720, 1280, 24),
        BLINK_VIDEO_PROFILE_720P_30f(720, 1280, 30);

        private int videoWidth = 0;
        private int videoHeight = 0;
        private int videoFps = 0;
        BlinkVideoProfile(int videoWidth, int videoHeight, int videoFps) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.videoFps = videoFps;
        }

        public int getVideoHeight() {
            return this.videoHeight;
        }

        public int getVideoFps() {
            return this.videoFps;
        }

        public int getVideoWidth() {
            return this.videoWidth;
        }
    }
}
