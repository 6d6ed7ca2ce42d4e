/*
 * Tests the call screen, the live video screen and the entry object c under Robolectric, with the
 * stub server and the video SDK singleton. The SDK keeps its login and listener across tests, so
 * each test ends with a logout. The call tests get the listener the SDK holds and call its
 * callbacks directly to stand in for call states, meeting control, recording, failures and
 * kick-outs, then check views, toasts and whether the screen finishes. The entry and live video
 * tests create users and events on the server first and then check the started intents, loaded
 * URLs and server records.
 */
package com.ellatro.in;

import static com.ellatro.in.EventCreateActivityTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.Screens.start;
import static stubserver.Screens.text;
import static stubserver.TestServer.await;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ainemo.sdk.otf.NemoSDK;
import com.ainemo.sdk.otf.NemoSDKListener;
import com.ainemo.sdk.otf.NemoSDKListener.CallState;
import com.ellatro.in.bean.UserSession;
import com.ellatro.in.e.c;
import com.ellatro.in.util.ApiUrls;
import com.ellatro.in.video.MyJZVideoPlayerStandard;
import com.ellatro.in.xiaoyu.CallActivity;
import com.ellatro.in.xiaoyu.XYLinkDJYConfig;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;
import stubserver.TestServer;

/** Issue 11: the call screen, the live video screen and the library's entry c. */
@RunWith(RobolectricTestRunner.class)
public class VideoMeetingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @After
    public void endCall() {
        // Logging out resets the SDK singleton, so the next test does not start inside this test's
        // call.
        NemoSDK.getInstance().logout();
    }

    @Test
    public void detailJoinsTheMeetingAndTheCallScreenDrivesTheSdk() {
        String guest = login("Qian Hui", "DJY21101");
        String me = login("Sun Bo", "DJY21102");
        // The event's creator is the user signed in last, so the detail screen opens the meeting
        // as its creator.
        Data.Event event = EventDetailActivityTest.event(me, 1, 2, -30, 60, guest);
        EventDetailActivity detail = start(EventDetailActivity.class, new Intent().putExtra("event_id", event.id));
        await(() -> text(detail, R.id.text_event_detail_title).equals(event.title));
        detail.findViewById(R.id.relative_video).performClick();
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(event.id, intent.getStringExtra("event_id"));
        // isCreate "1" marks the caller as the event's creator; that is what shows the conference
        // and record controls checked below.
        assertEquals("1", intent.getStringExtra("isCreate"));

        CallActivity call = start(CallActivity.class, intent);
        ViewGroup video = (ViewGroup) call.findViewById(R.id.remote_video_view);
        // Two cells in the remote view mean the call is up: cell 0 is the local user and cell 1
        // the creator.
        await(() -> call.findViewById(R.id.video_container).getVisibility() == View.VISIBLE && video.getChildCount() == 2);
        assertEquals(View.GONE, call.findViewById(R.id.outgoing_call_container).getVisibility());
        assertEquals("Sun Bo", cell(video, 1));
        assertEquals(View.VISIBLE, call.findViewById(R.id.linear_conf).getVisibility());
        assertEquals(View.VISIBLE, call.findViewById(R.id.relative_record).getVisibility());

        call.findViewById(R.id.switch_mic_mute).performClick();
        call.findViewById(R.id.close_video).performClick();
        // Muting the mic and closing the video each add a line to the cell text, for the remote
        // cell as well as the local one.
        await(() -> cell(video, 1).equals("Sun Bo\nmic off\nvideo off"));
        assertEquals("me\nmic off\nvideo off", cell(video, 0));
        // Audio-only stays disabled while the video is closed; the video is reopened first, and
        // then audio-only in turn disables the close-video button.
        assertFalse(call.findViewById(R.id.audio_only_btn).isEnabled());
        call.findViewById(R.id.close_video).performClick();
        call.findViewById(R.id.audio_only_btn).performClick();
        await(() -> cell(video, 1).equals("Sun Bo\nmic off\nvideo off") && cell(video, 0).endsWith("audio only"));
        assertFalse(call.findViewById(R.id.close_video).isEnabled());

        call.findViewById(R.id.start_record_video).performClick();
        assertEquals(View.VISIBLE, call.findViewById(R.id.conversation_recording_layout).getVisibility());
        assertEquals(call.getString(R.string.button_text_stop), text(call, R.id.record_video_text));
        call.findViewById(R.id.start_record_video).performClick();
        // A second tap stops the recording, shows the notice toast and hides the recording bar.
        assertEquals(call.getString(R.string.third_conf_record_notice), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, call.findViewById(R.id.conversation_recording_layout).getVisibility());

        call.findViewById(R.id.contol_conf).performClick();
        WebView control = (WebView) call.findViewById(R.id.conf_control_webview);
        assertEquals(View.VISIBLE, call.findViewById(R.id.conf_webview_container).getVisibility());
        assertTrue(shadowOf(control).getLastLoadedUrl().startsWith(ApiUrls.BASE_URL
                + "ehui/xylink/confControl?cloudNo=" + event.xyMeetingRoomNumber + "&extId=" + XYLinkDJYConfig.getAppKey() + "&r="));
        // The WebViewClient returns true for this custom-scheme link, so the page handles it
        // instead of the WebView loading it.
        assertTrue(shadowOf(control).getWebViewClient().shouldOverrideUrlLoading(control, "xylink:forcelayout?pid=1"));
        call.findViewById(R.id.interaction_conf).performClick();
        assertEquals(View.VISIBLE, call.findViewById(R.id.conf_webview_interaction).getVisibility());
        assertEquals(XYLinkDJYConfig.getNewWebUrl() + "?eventId=" + event.id + "&userId=" + me + "&sign=0",
                shadowOf((WebView) call.findViewById(R.id.conf_interaction_webview)).getLastLoadedUrl());

        call.findViewById(R.id.drop_call).performClick();
        assertTrue(call.isFinishing());
    }

    @Test
    public void callScreenReportsEachStateAndErrorOfTheSdk() {
        // With isCreate "0" the conference and record controls stay hidden.
        ActivityController<CallActivity> controller = placeCall("0");
        CallActivity call = controller.get();
        assertEquals(View.GONE, call.findViewById(R.id.linear_conf).getVisibility());
        assertEquals(View.GONE, call.findViewById(R.id.relative_record).getVisibility());
        NemoSDKListener sdk = NemoSDK.getInstance().getNemoSDKListener();

        sdk.onCallStateChange(CallState.CONNECTING, "");
        await(() -> call.findViewById(R.id.outgoing_call_container).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, call.findViewById(R.id.video_container).getVisibility());

        // The meeting-control mute disables the mic switch, so the user cannot unmute while muted
        // by the host; unmute enables it again.
        sdk.onConfMgmtStateChanged(0, "mute", true);
        await(() -> !call.findViewById(R.id.switch_mic_mute).isEnabled());
        sdk.onConfMgmtStateChanged(0, "unmute", false);
        await(() -> call.findViewById(R.id.switch_mic_mute).isEnabled());
        sdk.onRecordStatusNotification(0, true, "Host");
        await(() -> call.findViewById(R.id.conversation_recording_layout).getVisibility() == View.VISIBLE);
        // While someone else records, the timer text starts with their name and the local record
        // button is disabled.
        assertTrue(text(call, R.id.video_recording_timer).startsWith("Host"));
        assertFalse(call.findViewById(R.id.start_record_video).isEnabled());
        sdk.onRecordStatusNotification(0, false, "Host");
        await(() -> call.findViewById(R.id.start_record_video).isEnabled());

        call.findViewById(R.id.audio_only_btn).performClick();
        // Reasons and toast texts line up by index, for example BUSY is expected to give the
        // MuteByUser toast.
        String[] reasons = {"BUSY", "CONFMGMT_KICKOUT", "CONFMGMT_CONFOVER", "SIGNAL_TIMEOUT"};
        int[] toasts = {R.string.MuteByUser, R.string.text_callout, R.string.text_over, R.string.call_timeout};
        for (int i = 0; i < reasons.length; i++) {
            String toast = call.getString(toasts[i]);
            sdk.onCallStateChange(CallState.DISCONNECTED, reasons[i]);
            await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        }
        // After the disconnects the audio-only mode set above is cleared: close-video is enabled
        // again and the button's text is back to its switch label.
        assertTrue(call.findViewById(R.id.close_video).isEnabled());
        assertEquals(call.getString(R.string.switch_call_module), text(call, R.id.audio_only_text));
        call.findViewById(R.id.interaction_conf).performClick();
        assertFalse(call.isFinishing());

        // An incoming call reaches the running screen through newIntent and is shown as a dialog
        // naming the caller.
        controller.newIntent(new Intent().putExtra("isIncomingCall", true).putExtra("callIndex", 3)
                .putExtra("callerName", "Host").putExtra("callerNumber", "9100"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Host"));
        // The negative button leaves the video container showing; on a second incoming call the
        // positive button ends in the call_cancel toast.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> call.findViewById(R.id.video_container).getVisibility() == View.VISIBLE);
        controller.newIntent(new Intent().putExtra("isIncomingCall", true).putExtra("callIndex", 4));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> call.getString(R.string.call_cancel).equals(ShadowToast.getTextOfLatestToast()));

        // Codes and failure texts also line up by index; each failure finishes its own new call
        // screen.
        int[] codes = {1, 2, 3, 4, 40};
        int[] failures = {R.string.call_wrong_param, R.string.call_net_work_unavailable, R.string.call_pwd_error,
                R.string.call_host_error, R.string.text_event_fiald};
        for (int i = 0; i < codes.length; i++) {
            CallActivity failed = placeCall("1").get();
            NemoSDK.getInstance().getNemoSDKListener().onCallFailed(codes[i]);
            await(failed::isFinishing);
            assertEquals(failed.getString(failures[i]), ShadowToast.getTextOfLatestToast());
        }
        CallActivity kicked = placeCall("1").get();
        // A logout during the call gives the call_cancel toast, and recording is refused after it.
        NemoSDK.getInstance().logout();
        await(() -> kicked.getString(R.string.call_cancel).equals(ShadowToast.getTextOfLatestToast()));
        kicked.findViewById(R.id.start_record_video).performClick();
        assertEquals(kicked.getString(R.string.recording_text_stopped_nemo_no_right), ShadowToast.getTextOfLatestToast());
        NemoSDK.getInstance().getNemoSDKListener().onKickOut(1, 2);
        await(kicked::isFinishing);
        // A kick-out finishes the screen with the account message.
        assertEquals(kicked.getString(R.string.text_account_syn), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void entryJoinsTheMeeting() {
        String creator = login("Zhao Li", "DJY21103");
        Data.Event event = EventDetailActivityTest.event(creator, 1, 2, -30, 60);
        Data.Event noRoom = EventDetailActivityTest.event(creator, 1, 1, -30, 60);
        c entry = new c(app);
        // The started-activity queue is drained first, so the checks below see only what the entry
        // starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }

        entry.a(event.id, "DJY21104", "Feng Yu", "0", "0");
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(event.xyMeetingRoomNumber, call.getStringExtra("room_id"));
        assertEquals("0", call.getStringExtra("isCreate"));
        assertEquals(event.id, call.getStringExtra("event_id"));
        // Afterwards the session user must be the server user with the given code, and the SDK
        // must be authorized.
        assertEquals(TestServer.server().data().userBySap("DJY21104").id, UserSession.userId);
        assertTrue(NemoSDK.getInstance().isAuthorize());

        String failed = app.getString(R.string.text_event_fiald);
        for (String id : new String[] {noRoom.id, "no-such-event"}) {
            // Toasts are reset each round so a toast left from an earlier round cannot satisfy the
            // wait.
            ShadowToast.reset();
            entry.a(id, "DJY21104", "Feng Yu", "0", "0");
            await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
            // The event without a room and the unknown id both end in the failure toast without
            // starting any screen.
            assertEquals(null, shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void entryOpensTheLiveVideoThatPlaysTheStreamShowsTheEventPageAndSignsIn() {
        String creator = login("Yang Jing", "DJY21105");
        Data.Event event = EventDetailActivityTest.event(creator, 1, 2, -30, 60);
        // The stream path is relative; the player is expected to play it under the server's base
        // URL.
        event.xyLiveUrl = "live/" + event.id + ".m3u8";
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        new c(app).a(event.id, "DJY21106", "Cao Lin", "2", "1");
        Intent live = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(event.id, live.getStringExtra("event_id"));
        assertEquals("Cao Lin", live.getStringExtra("display_name"));
        assertEquals("DJY21106", live.getStringExtra("djySap"));
        // With these arguments the entry starts the live video screen instead of a call, passing
        // the event, name and code along with isOnline "1".
        assertEquals("1", live.getStringExtra("isOnline"));
        VideoPlayActivity play = start(VideoPlayActivity.class, live);
        MyJZVideoPlayerStandard player = (MyJZVideoPlayerStandard) play.findViewById(R.id.jz_video);
        // The player's data source is set only once the event reply is in.
        await(() -> player.dataSourceObjects != null);
        assertEquals(TestServer.server().getBaseUrl() + event.xyLiveUrl, player.getCurrentUrl());
        String user = TestServer.server().data().userBySap("DJY21106").id;
        assertEquals(XYLinkDJYConfig.getEventPageUrl() + "?eventId=" + event.id + "&userId=" + user,
                shadowOf((WebView) play.findViewById(R.id.webview_content)).getLastLoadedUrl());

        play.findViewById(R.id.text_top_right).performClick();
        // Signing in is checked both by the toast and by the user's id being on the event's
        // sign-in list on the server.
        await(() -> ("Signed in to " + event.title).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(event.signedIn.contains(user));
    }

    @Test
    public void liveVideoWithoutAStreamSaysSoAndSignInErrorsAreShown() {
        String creator = login("Deng Kai", "DJY21107");
        Data.Event later = EventDetailActivityTest.event(creator, 1, 1, 60, 120);
        VideoPlayActivity play = start(VideoPlayActivity.class, new Intent().putExtra("event_id", later.id)
                .putExtra("display_name", "Deng Kai").putExtra("djySap", "DJY21107").putExtra("isOnline", "1"));
        WebView page = (WebView) play.findViewById(R.id.webview_content);
        await(() -> shadowOf(page).getLastLoadedUrl() != null);
        // Once the event page has loaded, the missing stream shows the not_online toast and the
        // player gets no data source.
        assertEquals(play.getString(R.string.not_online), ShadowToast.getTextOfLatestToast());
        assertEquals(null, ((MyJZVideoPlayerStandard) play.findViewById(R.id.jz_video)).dataSourceObjects);
        play.findViewById(R.id.text_top_right).performClick();
        // The sign-in error text comes from the server and is shown as it is.
        await(() -> "Sign-in failed: the event has not started".equals(ShadowToast.getTextOfLatestToast()));

        VideoPlayActivity noUser = start(VideoPlayActivity.class, new Intent().putExtra("event_id", later.id));
        shadowOf(Looper.getMainLooper()).idle();
        // Without a name and code no event page is loaded, even after the looper has run.
        assertEquals(null, shadowOf((WebView) noUser.findViewById(R.id.webview_content)).getLastLoadedUrl());
    }

    /** Logs in to the SDK and calls a room as the event screens do, then opens the call screen. */
    private ActivityController<CallActivity> placeCall(String isCreate) {
        NemoSDK.getInstance().loginExternalAccount("Tester", "1001", null);
        // The call is made on the SDK before the screen opens, so the screen finds a call already
        // in progress.
        NemoSDK.getInstance().makeCall("9100101", "");
        Intent intent = new Intent(app, CallActivity.class).putExtra("room_id", "9100101")
                .putExtra("isCreate", isCreate).putExtra("event_id", "101");
        ActivityController<CallActivity> controller = Robolectric.buildActivity(CallActivity.class, intent).setup();
        // The visible video container marks the call as connected before the controller is handed
        // back.
        await(() -> controller.get().findViewById(R.id.video_container).getVisibility() == View.VISIBLE);
        return controller;
    }

    private static String cell(ViewGroup video, int index) {
        // A missing cell reads as "", so waits can poll before the cells exist without an index
        // error.
        return video.getChildCount() > index ? ((TextView) video.getChildAt(index)).getText().toString() : "";
    }
}
