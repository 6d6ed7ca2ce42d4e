/*
 * Runs one video-conference call screen on top of NemoSDK. onCreate reads the room, event and
 * creator extras, wires the toolbar buttons to SDK calls, and sets up two WebViews: one loads a
 * meeting-control page and the other an interaction page. It then registers a single
 * NemoSDKListener whose callbacks hop to the main thread and drive visibility, mute, recording and
 * teardown. The toggle flags (micMuted, videoMuted, audioOnly, notRecording) are shared between
 * the click handlers, the listener and the reset methods. The recording timer and the icon blink
 * are Runnables that repost themselves until removeCallbacks stops them.
 */
package com.ellatro.in.xiaoyu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.log.L;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ainemo.sdk.otf.NemoSDK;
import com.ainemo.sdk.otf.NemoSDKListener;
import com.ainemo.sdk.otf.RosterWrapper;
import com.ainemo.sdk.otf.VideoInfo;
import com.ellatro.in.AppManager;
import com.ellatro.in.R;
import com.ellatro.in.http.HttpCallback;
import com.ellatro.in.http.RequestParams;
import com.ellatro.in.bean.UserSession;
import com.ellatro.in.util.ApiUrls;
import com.ellatro.in.util.LoadingUtils;
import com.ellatro.in.view.ToastHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that holds all per-call UI state in fields. The SDK listener registered in onCreate is
 * cleared only in onDestroy.
 */
public class CallActivity extends Activity {

    /**
     * Tick of recordingTimerTask, and also the amount added to recordingElapsedMs on each tick, so
     * the shown time advances one second per tick.
     */
    private static final int TIMER_INTERVAL_MS = 1000;
    /**
     * Delay between visibility flips of the recording icon, so one full on/off blink cycle takes
     * 1000 ms.
     */
    private static final int BLINK_INTERVAL_MS = 500;
    private static final String TAG = "CallActivity";
    private VideoGroupView remoteVideoView;

    private ImageButton cancelCallButton;
    private RelativeLayout outgoingCallContainer;
    private RelativeLayout videoContainer;
    private ImageView sharedContentView;
    private LinearLayout toolbarLayout;
    /**
     * Paired with cameraIndex: true gives index 1 and false gives index 0 when the switch-camera
     * button is pressed.
     */
    private boolean useFrontCamera = true;
    private ImageButton micMuteButton;
    private boolean micMuted = false;
    private boolean audioOnly = false;
    private ImageButton audioOnlyButton;
    private TextView audioOnlyText;
    private ImageButton closeVideoButton;
    private boolean videoMuted = false;
    private TextView recordingTimerText;
    private TextView videoMuteText;
    private TextView recordVideoText;
    private ImageView recordingIcon;
    private ImageButton startRecordButton;
    private LinearLayout recordingLayout;
    /**
     * Taken from the intent extras room_id, event_id and isCreate; any of them may be null, and
     * string concatenation then puts "null" into the URLs.
     */
    private String roomId;
    private String createFlag;
    private String eventId;
    /**
     * Marker the control page uses in a navigation URL to ask for a forced layout; the text after
     * it must be an integer.
     */
    private static final String FORCE_LAYOUT_PREFIX = "xylink:forcelayout?pid=";
    private WebView controlWebView;
    private int cameraIndex = 1;
    private WebView interactionWebView;
    /**
     * True while no local recording started by toggleRecording is running; the record click flips
     * it.
     */
    private boolean notRecording = true;


    /**
     * Lookups and listener wiring must all finish here before the SDK listener is set at the end,
     * because every callback touches the views found above.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_fragment_layout);
        roomId = getIntent().getStringExtra("room_id");
        eventId = getIntent().getStringExtra("event_id");
        createFlag = getIntent().getStringExtra("isCreate");
        // Keeps the screen on for as long as this window is shown, so the display does not sleep
        // during a call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        remoteVideoView = (VideoGroupView) findViewById(R.id.remote_video_view);
        // Rendering starts before any call state arrives; resetCallState, resetAfterDisconnect and
        // onDestroy each stop and release it.
        remoteVideoView.startRender();
        cancelCallButton = (ImageButton) findViewById(R.id.conn_mt_cancelcall_btn);
        cancelCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NemoSDK.getInstance().hangup();
                finish();
            }
        });

        sharedContentView = (ImageView) findViewById(R.id.shared_content);
        videoContainer = (RelativeLayout) findViewById(R.id.video_container);

        outgoingCallContainer = (RelativeLayout) findViewById(R.id.outgoing_call_container);
        toolbarLayout = (LinearLayout) findViewById(R.id.toolbar_layout);
        findViewById(R.id.switch_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                useFrontCamera = !useFrontCamera;
                // Front camera maps to index 1 and rear to 0, and the SDK is told the new index on
                // every press.
                cameraIndex = useFrontCamera ? 1 : 0;
                NemoSDK.getInstance().switchCamera(cameraIndex);
            }
        });

        micMuteButton = (ImageButton) findViewById(R.id.switch_mic_mute);
        micMuteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips first, then the icon and the SDK are updated from it, so the UI
                // and the enableMic argument always match the new value.
                micMuted = !micMuted;
                setMicMuteUi(micMuted);
                NemoSDK.getInstance().enableMic(micMuted, true);
            }
        });

        controlWebView = (WebView) findViewById(R.id.conf_control_webview);
        interactionWebView = (WebView) findViewById(R.id.conf_interaction_webview);
        WebSettings controlSettings = controlWebView.getSettings();
        WebSettings interactionSettings = interactionWebView.getSettings();
        // Both pages need JavaScript; their WebViewClients are only installed later, on the first
        // button click.
        controlSettings.setJavaScriptEnabled(true);
        interactionSettings.setJavaScriptEnabled(true);
        Random random = new Random();
        // Random value in 0 to 999 appended as the r query parameter of the control URL.
        int r = random.nextInt(1000);
        // Both URLs are built once per onCreate, so a later onNewIntent does not change them; the
        // interaction URL always carries sign=0.
        final String interactionUrl = XYLinkDJYConfig.getNewWebUrl()+"?eventId=" + eventId + "&userId=" + UserSession.userId + "&sign=" + 0; //互动地址
        final String controlUrl = XYLinkDJYConfig.getCustomHostUrl() + "?cloudNo=" + roomId + "&extId=" + XYLinkDJYConfig.getAppKey() + "&r=" + r;  //会控地址
        Log.i("data", "会控地址---"+controlUrl+"？="+interactionUrl);

        final LinearLayout confWebviewContainer = (LinearLayout) findViewById(R.id.conf_webview_container);
        final LinearLayout interactionContainer = (LinearLayout) findViewById(R.id.conf_webview_interaction);
        ImageButton controlConfButton = (ImageButton) findViewById(R.id.contol_conf);
        ImageButton interactionConfButton = (ImageButton) findViewById(R.id.interaction_conf);
        LinearLayout linearConf = (LinearLayout) findViewById(R.id.linear_conf);
        LinearLayout linearInteraction = (LinearLayout) findViewById(R.id.linear_interaction);
        RelativeLayout relativeRecord = (RelativeLayout)findViewById(R.id.relative_record);
        controlConfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first click shows the container and loads the URL; a second click only hides
                // it. Every show reloads the page and installs a new client.
                if (confWebviewContainer.getVisibility() == View.GONE) {
                    confWebviewContainer.setVisibility(View.VISIBLE);

                    // controlWebView becomes null after resetCallState or onDestroy, so a click
                    // after a disconnect shows the container without loading anything.
                    if (!TextUtils.isEmpty(controlUrl) && controlWebView != null) {
                        controlWebView.loadUrl(controlUrl);
                        controlWebView.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                // Returning true for every URL keeps each navigation inside this
                                // WebView: a force-layout URL goes to the SDK and anything else is
                                // reloaded here.
                                if (url != null) {
                                    if (url.contains(FORCE_LAYOUT_PREFIX)) {
                                        // xylink:forcelayout?pid=10
                                        String forceLayoutPid = url.substring(url.indexOf(FORCE_LAYOUT_PREFIX) + FORCE_LAYOUT_PREFIX.length(), url.length());
                                        // For a URL ending in pid=10 the substring is "10" and
                                        // forceLayout gets 10; a non-numeric tail makes
                                        // Integer.parseInt throw NumberFormatException.
                                        NemoSDK.getInstance().forceLayout(Integer.parseInt(forceLayoutPid));
                                    } else {
                                        view.loadUrl(url);
                                    }
                                }

                                return true;
                            }

                            @Override
                            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                                // Any SSL error cancels the load instead of proceeding, for both
                                // this page and the interaction page.
                                handler.cancel();
                            }
                        });
                    }
                } else {
                    confWebviewContainer.setVisibility(View.GONE);
                }
            }
        });

        interactionConfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Loads and installs the client on every click, including the click that hides the
                // container. interactionWebView is null after resetCallState, so a click after a
                // disconnect only toggles the empty container.
                if (interactionWebView != null) {
                    interactionWebView.loadUrl(interactionUrl);
                    interactionWebView.setWebViewClient( new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            view.loadUrl(url);
                            return true;
                        }

                        @Override
                        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                            handler.cancel();
                        }
                    });

                    interactionWebView.setWebChromeClient(new WebChromeClient());
                }

                // The visibility toggle runs whether or not the WebView still exists.
                if (interactionContainer.getVisibility() == View.GONE){
                    interactionContainer.setVisibility(View.VISIBLE);
                }else {
                    interactionContainer.setVisibility(View.GONE);
                }

            }
        });

        // Downloads started from the interaction page are handed to DownloadOpener, which opens
        // the link in another app.
        interactionWebView.setDownloadListener(new DownloadOpener());

        // Tapping the area outside a panel only hides it; the page stays loaded in the WebView.
        findViewById(R.id.view_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confWebviewContainer.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.view_interaction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interactionContainer.setVisibility(View.GONE);
            }
        });

        closeVideoButton = (ImageButton) findViewById(R.id.close_video);
        videoMuteText = (TextView) findViewById(R.id.video_mute_text);
        closeVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the mic toggle, the flag flips before the UI and SDK calls that read it.
                videoMuted = !videoMuted;
                setVideoMuteUi(videoMuted);
                NemoSDK.getInstance().setVideoMute(videoMuted);
            }
        });

        findViewById(R.id.drop_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NemoSDK.getInstance().hangup();
                finish();
            }
        });

        remoteVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the video toggles the toolbar between VISIBLE and INVISIBLE, so it keeps
                // its layout space while hidden.
                if (toolbarLayout.getVisibility() == View.VISIBLE) {
                    toolbarLayout.setVisibility(View.INVISIBLE);
                } else {
                    toolbarLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        audioOnlyButton = (ImageButton) findViewById(R.id.audio_only_btn);
        audioOnlyText = (TextView) findViewById(R.id.audio_only_text);
        audioOnlyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Audio-only mode and video mute each disable the other's button in their UI
                // methods, so only one of them can be switched on at a time.
                audioOnly = !audioOnly;
                setAudioOnlyUi(audioOnly);
                NemoSDK.getInstance().switchCallMode(audioOnly);
            }
        });

        recordingTimerText = (TextView) findViewById(R.id.video_recording_timer);
        recordingIcon = (ImageView) findViewById(R.id.video_recording_icon);
        startRecordButton = (ImageButton)findViewById(R.id.start_record_video);
        recordVideoText = (TextView)findViewById(R.id.record_video_text);
        recordingLayout = (LinearLayout)findViewById(R.id.conversation_recording_layout);
        startRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recording is toggled only when the SDK reports both authorization and
                // availability; otherwise a two-second toast names the reason and nothing changes.
                if (NemoSDK.getInstance().isAuthorize()){
                    if (NemoSDK.getInstance().isAvailable()){
                        toggleRecording();
                    }else {
                        String recordNoSpace = getString(R.string.recording_text_stopped_nemo_no_space);
                        ToastHelper.makeText(CallActivity.this,recordNoSpace,2000).show();
                    }
                }else {
                    String noAuth = getString(R.string.recording_text_stopped_nemo_no_right);
                    ToastHelper.makeText(CallActivity.this,noAuth,2000).show();
                }
            }

            // Helper of the click listener that starts or stops a locally initiated recording and
            // keeps the label, icon, timer and blink in step with notRecording.
            private void toggleRecording() {
                // On start, the timer text shows the preparing string until the first timer tick
                // replaces it one second later.
                if(notRecording) {
                    notRecording = false;
                    recordVideoText.setText(R.string.button_text_stop);
                    recordingLayout.setVisibility(View.VISIBLE);
                    recordingIcon.postDelayed(iconBlinkTask,BLINK_INTERVAL_MS);
                    startRecordButton.setImageResource(R.drawable.ic_toolbar_recording_ing);
                    recordingTimerText.setText(R.string.recording_text_preparing);
                    NemoSDK.getInstance().startRecord(roomId);
                    // The counter is reset before the first tick is posted, so each new recording
                    // counts from 00:00:00.
                    recordingElapsedMs = 0;
                    recordingTimerText.postDelayed(recordingTimerTask,TIMER_INTERVAL_MS);
                }else {
                    recordVideoText.setText(R.string.start_record_video);
                    startRecordButton.setImageResource(R.drawable.ic_toolbar_recording);
                    NemoSDK.getInstance().stopRecord();
                    // In this branch notRecording is false, so this sets it back to true.
                    notRecording = notRecording ? false : true;
                    recordingTimerText.removeCallbacks(recordingTimerTask);
                    recordingIcon.removeCallbacks(iconBlinkTask);
                    String recordStopNotice = getString(R.string.third_conf_record_notice);
                    ToastHelper.makeText(CallActivity.this,recordStopNotice,2000).show();
                    recordingLayout.setVisibility(View.GONE);
                }
            }
        });

        // An incoming call delivered with the launching intent gets the same accept/refuse dialog
        // as one delivered later through onNewIntent.
        Intent intent = getIntent();
        boolean isIncomingCall = intent.getBooleanExtra("isIncomingCall", false);
        if (isIncomingCall) {
            int callIndex = intent.getIntExtra("callIndex", -1);
            String callerName = intent.getStringExtra("callerName");
            String callerNumber = intent.getStringExtra("callerNumber");
            showIncomingCallDialog(callIndex, callerNumber, callerName);
        }
        Log.i("data","isCreate--call--"+createFlag);
        // Only the meeting's creator (isCreate "1") gets the control button and recording
        // controls; a null or any other value hides them.
        if ("1".equals(createFlag)){
            linearConf.setVisibility(View.VISIBLE);
            relativeRecord.setVisibility(View.VISIBLE);
        }else {
            linearConf.setVisibility(View.GONE);
            relativeRecord.setVisibility(View.GONE);
        }


        // Every callback except onNewContentReceive and onContentStateChanged moves its work to
        // the main thread, through RxJava or runOnUiThread, before touching views.
        NemoSDK.getInstance().setNemoSDKListener(new NemoSDKListener() {
            @Override
            public void onContentStateChanged(ContentState state) {
                // Only ON_START shows the shared-content image; every other state hides it.
                if (ContentState.ON_START == state) {
                    sharedContentView.setVisibility(View.VISIBLE);
                } else {
                    sharedContentView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNewContentReceive(Bitmap contentBitmap) {
                sharedContentView.setImageBitmap(contentBitmap);
            }

            @Override
            public void onCallFailed(int errorCode) {
                // The error code is boxed and observed on the main thread so showCallError can
                // show a toast and finish the activity.
                Observable.just(Integer.valueOf(errorCode)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        showCallError((Integer) o);
                    }

                    public void showCallError(Integer errorCode) {
                        L.e(TAG, "error code is " + errorCode);
                        // Codes 1 to 4 each map to their own message resource; any other code gets
                        // the generic failure text. Every path then finishes the activity.
                        if (3 == errorCode) {
                            ToastHelper.makeText(CallActivity.this,getString(R.string.call_pwd_error), 2000).show();
                        }else if(1 == errorCode){
                            ToastHelper.makeText(CallActivity.this,getString(R.string.call_wrong_param), 2000).show();
                        }else if(2 == errorCode){
                            ToastHelper.makeText(CallActivity.this,getString(R.string.call_net_work_unavailable), 2000).show();
                        }else if(4 == errorCode){
                            ToastHelper.makeText(CallActivity.this,getString(R.string.call_host_error), 2000).show();
                        }else{
                            ToastHelper.makeText(CallActivity.this,getString(R.string.text_event_fiald), 2000).show();
                        }
                        finish();
                    }
                });

            }

            @Override
            public void onCallStateChange(CallState state, String reason) {
                // Observed on the main thread before touching views, in the order the SDK reported
                // the states. Note that reason is captured from the callback, not carried through
                // the stream.
                Observable.just(state).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleCallState((CallState) o);
                    }

                    public void handleCallState(CallState state) {

                        // Only CONNECTING, CONNECTED and DISCONNECTED are handled. CONNECTED also
                        // starts the event-info request, so it is sent once per successful
                        // connection.
                        switch (state) {
                            case CONNECTING:
                                //正在呼叫
                                showOutgoingCall();
                                hideVideoContainer();
                                break;
                            case CONNECTED:
                                //呼叫成功
                                showVideoContainer();
                                hideOutgoingCall();
                                requestEventInfo();
                                break;
                            case DISCONNECTED:
                                //通话终端或者通话失败
                                if (reason.equals("CANCEL")) {
                                    ToastHelper.makeText(CallActivity.this, getString(R.string.call_cancel),
                                            Toast.LENGTH_SHORT).show();

                                }
                                // The reason checks are separate ifs, but each compares against a
                                // different exact string, so at most one toast is shown.
                                if (reason.equals("BUSY")) {
                                    ToastHelper.makeText(CallActivity.this, getString(R.string.MuteByUser),
                                            Toast.LENGTH_SHORT).show();

                                }
                                if(reason.equals("CONFMGMT_KICKOUT")){
                                    ToastHelper.makeText(CallActivity.this, getString(R.string.text_callout),
                                            Toast.LENGTH_SHORT).show();
                                }

                                if(reason.equals("CONFMGMT_CONFOVER")){
                                    ToastHelper.makeText(CallActivity.this, getString(R.string.text_over),
                                            Toast.LENGTH_SHORT).show();
                                }
                                if (reason.equals("SIGNAL_TIMEOUT")){
                                    Log.i("data","呼叫超时");
                                    ToastHelper.makeText(CallActivity.this, getString(R.string.call_timeout),
                                            Toast.LENGTH_SHORT).show();
                                }
                                // Both reset methods run on disconnect. Together they stop and
                                // release the renderer twice, clear audio-only, mic and video
                                // mute, and null both WebViews.
                                resetAfterDisconnect();
                                resetCallState();
                                break;
                            default:
                                break;
                        }
                    }
                });

            }

            @Override
            public void onVideoDataSourceChange(List<VideoInfo> videoInfoList) {
                // The list is cast to Object to pass through the untyped Consumer and cast back in
                // accept.
                Observable.just((Object) videoInfoList).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        applyLayoutInfos((List<VideoInfo>) o);
                    }

                    // Skips the update if the renderer reference is null.
                    public void applyLayoutInfos(List<VideoInfo> data) throws Exception {
                        if (remoteVideoView != null) {
                            remoteVideoView.setLayoutInfos(data);
                        }
                    }
                });

            }

            @Override
            public void onRosterChange(RosterWrapper rosterWrapper) {

            }

            @Override
            public void onConfMgmtStateChanged(final int callIndex, final String operation, final boolean isMuteDisabled) {

                // A "mute" from meeting control forces the mic off and locks the button; "unmute"
                // unlocks it. The micMuted field is left unchanged by either path.
                CallActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Log.i("data", "静音--i--" + callIndex + "opearation----" + operation+"b----"+isMuteDisabled);
                        // Matching ignores case; any other operation string does nothing.
                        if (operation.equalsIgnoreCase("mute")){
                            setMicMuteUi(true);
                            micMuteButton.setEnabled(false);
                            NemoSDK.getInstance().enableMic(true, true);
                        }else if (operation.equalsIgnoreCase("unmute")){
                            setMicMuteUi(false);
                            micMuteButton.setEnabled(true);
                            NemoSDK.getInstance().enableMic(false, true);
                        }
                    }
                });

            }

            @Override
            public void onRecordStatusNotification(final int callIndex, final boolean isStart, final String name) {
                CallActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // isStart true means someone is recording: the local record button is disabled
                        // and the blink task is posted. A running blink task is removed first, so
                        // only one blink chain runs.
                        if (isStart) {
                            startRecordButton.setEnabled(false);
                            recordingTimerText.setText(name + "录制中");
                            recordingLayout.setVisibility(View.VISIBLE);
                            recordingIcon.removeCallbacks(CallActivity.this.iconBlinkTask);
                            recordingIcon.postDelayed(CallActivity.this.iconBlinkTask, CallActivity.BLINK_INTERVAL_MS);
                        } else {
                            // The stop branch does not touch notRecording or the local timer, so a
                            // recording started from this device keeps its own state.
                            startRecordButton.setEnabled(true);
                            recordingIcon.removeCallbacks(CallActivity.this.iconBlinkTask);
                            recordingLayout.setVisibility(View.GONE);
                        }
                    }
                });

            }

            @Override
            public void onKickOut(final int code, final int reason) {

                // A kick-out always shows a long toast and finishes the activity; code and reason
                // are only logged.
                CallActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        L.i(TAG, "code:" + code + ":reason:" + reason);
                        ToastHelper.makeText(CallActivity.this,getString(R.string.text_account_syn),Toast.LENGTH_LONG).show();
                        finish();
                    }
                });


            }
        });
    }

    /**
     * Milliseconds counted by recordingTimerTask since the last start; it is reset only in
     * toggleRecording.
     */
    long recordingElapsedMs = 0;
    /**
     * Adds one interval and redraws the label each tick; after 65 ticks recordingElapsedMs is
     * 65000 and the text ends in 00:01:05. The chain ends only at the removeCallbacks in
     * toggleRecording's stop branch.
     */
    private Runnable recordingTimerTask = new Runnable() {
        @Override
        public void run() {
            recordingElapsedMs += TIMER_INTERVAL_MS;
            recordingTimerText.setText(getResources().getString(R.string.recording_text)+" "+formatDuration(recordingElapsedMs));
            recordingTimerText.postDelayed(recordingTimerTask, TIMER_INTERVAL_MS);
        }
    };

    // 录制文件闪烁
    private Runnable iconBlinkTask = new Runnable() {
        // Flips the icon between VISIBLE and INVISIBLE and reposts itself. It is stopped in
        // toggleRecording's stop branch and in onRecordStatusNotification.
        @Override
        public void run() {
            recordingIcon.setVisibility(recordingIcon.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            recordingIcon.postDelayed(iconBlinkTask,BLINK_INTERVAL_MS);
        }
    };
    /**
     * Formats a duration as hh:mm:ss.
     *
     * @param msec duration in milliseconds
     * @return formatted duration
     */
    public static  String formatDuration(long msec) {
        // Whole seconds by integer division. For 3725000 ms: 3725 s, 62 minutes, 1 hour, 5
        // seconds, so minutes become 62 % 60 = 2 and the result is "01:02:05".
        int secondsNormal = Long.valueOf(msec).intValue()/1000;
        int minutes = secondsNormal /60;
        int hours = minutes / 60;
        int seconds = secondsNormal % 60;
        StringBuffer sb = new StringBuffer();
        // When hours is 0, minutes is already below 60, so the remainder is needed only when hours
        // is positive.
        if(hours > 0) {
            minutes %= 60;
        }
        // Each part is zero-padded to two digits; hours of 100 or more print with three or more
        // digits.
        sb.append(hours < 10 ? "0" + hours : hours);
        sb.append(":");
        sb.append(minutes < 10 ? "0"+ minutes : minutes);
        sb.append(":");
        sb.append(seconds < 10 ? "0" + seconds: seconds);
        L.i(TAG, "formatDuration=" + sb.toString());
        return sb.toString();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the incoming-call extras are read from the new intent; the room, event and creator
        // fields keep their onCreate values.
        super.onNewIntent(intent);
        boolean isIncomingCall = intent.getBooleanExtra("isIncomingCall", false);
        if (isIncomingCall) {
            int callIndex = intent.getIntExtra("callIndex", -1);
            String callerName = intent.getStringExtra("callerName");
            String callerNumber = intent.getStringExtra("callerNumber");
            showIncomingCallDialog(callIndex, callerNumber, callerName);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Reads the videoMuted field rather than the parameter; every caller sets the field first and
     * passes it, so the two agree.
     */
    private void setVideoMuteUi(boolean isMuted) {
        remoteVideoView.setVideoMute(isMuted);
        // While video is muted the audio-only button is disabled, and the button shows the camera
        // icon with the open-video label.
        if (videoMuted) {
            audioOnlyButton.setEnabled(false);
            closeVideoButton.setImageResource(R.drawable.ic_toolbar_camera);
            getString(R.string.close_video);
            videoMuteText.setText(getResources().getString(R.string.open_video));
        } else {
            audioOnlyButton.setEnabled(true);
            closeVideoButton.setImageResource(R.drawable.ic_toolbar_camera_muted);
            videoMuteText.setText(getResources().getString(R.string.close_video));
        }
    }

    
    /**
     * Updates the renderer and the toolbar for audio-only mode; while it is on, the close-video
     * button is disabled.
     */
    private void setAudioOnlyUi(boolean isAudioOnly) {
        remoteVideoView.setSwitchCallMode(isAudioOnly);
        // Reads the field audioOnly rather than the parameter; every caller sets the field first
        // and passes it.
        if (audioOnly) {
            closeVideoButton.setEnabled(false);
            audioOnlyText.setText(R.string.close_switch_call_module);
        } else {
            closeVideoButton.setEnabled(true);
            audioOnlyText.setText(R.string.switch_call_module);
        }
    }

    /**
     * Drops both WebView references so the panel click handlers stop loading pages, releases the
     * renderer, and clears mic and video mute in the UI. The mute resets change only the UI and
     * the renderer, not the SDK.
     */
    public void resetCallState() {
        controlWebView = null;
        interactionWebView = null;
        remoteVideoView.stopRender();
        remoteVideoView.release();
        // The UI is reset only when a flag is set, so an unmuted state is left untouched.
        if (micMuted) {
            micMuted = false;
            setMicMuteUi(micMuted);
        }
        if (videoMuted) {
            videoMuted = false;
            setVideoMuteUi(videoMuted);
        }
    }

    /**
     * Releases the renderer and turns audio-only mode off in the UI when it is on; the SDK call
     * mode is not changed here.
     */
    public void resetAfterDisconnect() {
        remoteVideoView.stopRender();
        remoteVideoView.release();
        if (audioOnly) {
            audioOnly = false;
            setAudioOnlyUi(audioOnly);
        }

    }

    @Override
    protected void onDestroy() {
        // Detaches the listener before releasing the renderer and logging out of the SDK.
        NemoSDK.getInstance().setNemoSDKListener(null);
        remoteVideoView.stopRender();
        remoteVideoView.release();
        controlWebView = null;
        interactionWebView = null;
        NemoSDK.getInstance().logout();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACK returns false without calling the superclass, so the activity's default key-down
        // handling for back is skipped; every other key goes to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return false;
            default:


                return super.onKeyDown(keyCode, event);
        }
    }

    private void hideSoftKeyboard() {
        // With no focused view there is no window token to pass, so nothing is done.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

        }
    }

    private void showIncomingCallDialog(final int callIndex, String number, String name) {
        // The negative button is labelled accept and the positive one refuse; each answers the
        // same callIndex, which is -1 when the extra is missing.
        new AlertDialog.Builder(this)
                .setTitle("RECEIVE CALL")
                .setMessage("caller name : " + name + "\ncaller number " + number)
                .setNegativeButton("accept", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NemoSDK.getInstance().answerCall(callIndex, true);
                        dialog.dismiss();
                    }
                }).setPositiveButton("refuse", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NemoSDK.getInstance().answerCall(callIndex, false);
                dialog.dismiss();
            }
        }).show();

    }

    @Override
    protected void onResume() {
        // Forces landscape on each resume when another orientation is requested.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }

    public void hideOutgoingCall() {
        outgoingCallContainer.setVisibility(View.GONE);
    }

    public void showOutgoingCall() {
        outgoingCallContainer.setVisibility(View.VISIBLE);
    }

    public void hideVideoContainer() {
        videoContainer.setVisibility(View.GONE);
    }

    public void showVideoContainer() {
        videoContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when the renderer is null; otherwise it sets the renderer mute and picks the
     * muted or normal mic icon.
     */
    public void setMicMuteUi(boolean micMute) {
        if (remoteVideoView != null) {
            remoteVideoView.setMicMute(micMute);
            if (micMute) {
                micMuteButton.setImageResource(R.drawable.ic_toolbar_mic_muted);
            } else {
                micMuteButton.setImageResource(R.drawable.ic_toolbar_mic);
            }
        }
    }
    /**
     * Turns every WebView download into an ACTION_VIEW intent for the URL; startActivity throws
     * ActivityNotFoundException when no app can handle it.
     */
    private class DownloadOpener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            Uri uri = Uri.parse(url);
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(viewIntent);
        }
    }
    /**
     * Posts the eventId to the event-info endpoint after a call connects; the parsed result stays
     * inside the callback.
     */
    public void requestEventInfo() {
        String eventInfoUrl = ApiUrls.EVENT_INFO;
        RequestParams params = new RequestParams();
        params.put("eventId", eventId);
        AppManager.HttpManager.post(eventInfoUrl, params, new HttpCallback() {
            private int result = -1;

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String body) {
                super.onSuccess(body);
                Log.i("data","content----"+body.toString());
                // Reads the integer "result" field from a non-empty JSON body; a parse error is
                // only printed and result stays -1.
                if (!TextUtils.isEmpty(body)){
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        result = jsonObject.getInt("result");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                LoadingUtils.dismissLoading();
            }

            @Override
            public void onFinish() {
                // The loading indicator is dismissed on finish, and also on failure, so it is
                // dismissed whatever the outcome.
                LoadingUtils.dismissLoading();
                super.onFinish();
            }
        });
    }
}
