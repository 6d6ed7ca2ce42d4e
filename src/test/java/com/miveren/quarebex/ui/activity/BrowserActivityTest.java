/*
 * Tests BrowserActivity's JavaScript bridge. Each test opens the activity on a local page URL and
 * takes the bridge object registered under "rxjs" from the shadow WebView. It calls exec with a
 * command written as an object literal and reads back the script the activity evaluated in reply.
 * The stub server starts once per class, and every test first logs out and signs in through the
 * login screen, so plugin commands see a signed-in user whose name appears in the intents they
 * launch. Each reply echoes the command's callbackId and a success flag, plus a result text on
 * most failures.
 */
package com.miveren.quarebex.ui.activity;

import static com.miveren.ruixin.activity.RuixinLoginActivityTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ellatro.in.VideoPlayActivity;
import com.ellatro.in.xiaoyu.CallActivity;
import com.miveren.quarebex.service.manager.ServiceManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import stubserver.TestServer;

/** A web page calls the app's plugins through BrowserActivity's JS bridge, signed in as lina. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    /**
     * The shadow of this application queues activities started by any screen, so it also sees
     * launches made by the bridge.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Before
    public void signInAsLina() {
        // Logging out first keeps an account left in the shared database by another test from
        // deciding who is signed in.
        ServiceManager.getInstance().getLoginManager().logout(true);
        // The login screen finishing is the signal that sign-in succeeded; await polls that method
        // reference.
        TestServer.await(signIn("lina", "ln123456")::isFinishing);
        // Sign-in starts the main screen, and clearing the queue keeps that intent from being read
        // as one started by a page command.
        shadowOf(app).clearNextStartedActivities();
    }

    /** Runs the page's command through rxjs and returns the page's reply. */
    private static String exec(ShadowWebView page, String command) {
        ((BrowserActivity.JSBridge) page.getJavascriptInterface("rxjs")).exec(command);
        // The reply is delivered through the main looper, so idling it makes
        // getLastEvaluatedJavascript hold this command's reply and not the previous one.
        shadowOf(Looper.getMainLooper()).idle();
        return page.getLastEvaluatedJavascript();
    }

    private static ShadowWebView open() {
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                new Intent().putExtra("url", "http://localhost/page.html")).setup().get();
        // The first child of the content view is taken to be the page's WebView.
        ShadowWebView page = shadowOf((WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals("http://localhost/page.html", page.getLastLoadedUrl());
        return page;
    }

    @Test
    public void pageOpensAnEventsLiveVideoAndJoinsItsMeetingThroughTheLibrarysEntry() {
        ShadowWebView page = open();
        // The callbackId '1' sent in the command comes back unchanged in the reply.
        assertEquals("rxjsCallback({\"callbackId\":\"1\",\"success\":true})",
                exec(page, "{action: 'toEhuiMeet', param: {meetId: '102', isOnline: '1'}, callbackId: '1'}"));
        // The live video screen is already queued when exec returns. It carries meetId as event_id
        // and the signed-in user name under two keys.
        Intent live = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("102", live.getStringExtra("event_id"));
        assertEquals("lina", live.getStringExtra("djySap"));
        assertEquals("lina", live.getStringExtra("display_name"));

        assertEquals("rxjsCallback({\"callbackId\":\"2\",\"success\":true})",
                exec(page, "{action: 'toXYLinkMeet', param: {meetId: '101'}, callbackId: '2'}"));
        // This launch is polled for because it may not be queued yet when exec returns.
        TestServer.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("9100101", call.getStringExtra("room_id"));
        // event_id still carries meetId '101', while room_id is a different value.
        assertEquals("101", call.getStringExtra("event_id"));
    }

    @Test
    public void meetingsFailWithoutTheEntryAndPaymentFailsUnpaidOrWithoutParams() {
        // With this static field cleared before the page opens, both meeting commands reply
        // success false and no activity is started.
        BrowserActivity.EHUI_EVENT_UTILS = null;
        ShadowWebView page = open();
        assertEquals("rxjsCallback({\"callbackId\":\"1\",\"success\":false,\"result\":\"没有初始化易会SDK\"})",
                exec(page, "{action: 'toEhuiMeet', param: {meetId: '102'}, callbackId: '1'}"));
        assertEquals("rxjsCallback({\"callbackId\":\"2\",\"success\":false,\"result\":\"没有初始化小鱼SDK\"})",
                exec(page, "{action: 'toXYLinkMeet', param: {meetId: '101'}, callbackId: '2'}"));
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // A param without a params key fails with the JSON library's missing-key message, and an
        // empty params string fails with the activity's own text. Well-formed params still fail,
        // but with no result field.
        assertEquals("rxjsCallback({\"callbackId\":\"3\",\"success\":false,\"result\":\"No value for params\"})",
                exec(page, "{action: 'ccbMorePay', param: {}, callbackId: '3'}"));
        assertEquals("rxjsCallback({\"callbackId\":\"4\",\"success\":false,\"result\":\"参数不全面\"})",
                exec(page, "{action: 'ccbMorePay', param: {params: ''}, callbackId: '4'}"));
        assertEquals("rxjsCallback({\"callbackId\":\"5\",\"success\":false})",
                exec(page, "{action: 'ccbMorePay', param: {params: 'order=7&amount=12.00'}, callbackId: '5'}"));
    }
}
