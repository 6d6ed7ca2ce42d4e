/*
 * Drives the IM manager's sendMessage after a real sign-in on the stub server and records the
 * callback's result. Slot 0 of the outcome array holds the sent message or the error code, and
 * slot 1 holds the error text. One test holds the server's data lock so the first attempt fails,
 * then checks that exactly one copy reached the recipient's queue. The other sends to an unknown
 * user and expects an error code no sooner than two seconds after the send. The server starts once
 * per class, and each test begins signed out.
 */
package com.miveren.quarebex.service.manager.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.miveren.ruixin.activity.RuixinLoginActivityTest.signIn;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.miveren.quarebex.module.manager.message.MessageManager;
import com.miveren.quarebex.service.im.RuixinMessage;
import com.miveren.quarebex.service.im.engine.impl.RongMessageBody;
import com.miveren.quarebex.service.manager.ServiceManager;
import com.miveren.rfutils.utils.callback.ResultCallback;
import com.miveren.ruixin.activity.RuixinLoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import stubserver.TestServer;

/** RongImManager.sendMessage through the IM relay of the stub server, signed in as zhangwei. */
@RunWith(RobolectricTestRunner.class)
public class RongImManagerTest {

    /**
     * JUnit creates a new instance for each test, so the outcome array starts with both slots null
     * every time; slot 1 stays null when the send succeeds.
     */
    private final Object[] outcome = new Object[2];

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Before
    public void signOut() {
        ServiceManager.getInstance().getLoginManager().logout(true);
    }

    @Test
    public void sendMessageDeliversToTheTargetRetryingOnceAfterAFailure() throws Exception {
        RuixinLoginActivity login = signIn("zhangwei", "zw123456");
        // Waits until the account manager holds an account before the test takes the server lock
        // below.
        TestServer.awaitOffLooper(() -> ServiceManager.getInstance().getAccountManager().getAccount() != null);
        String text = "Minutes attached " + UUID.randomUUID();
        // While the test holds the stub server's data lock the server answers nothing: the IM client
        // is still connecting, so the first send fails.
        synchronized (TestServer.server().data()) {
            // Both the wait for the login screen and the send happen while the lock is held.
            TestServer.await(login::isFinishing);
            send(text, "lina");
            shadowOf(Looper.getMainLooper()).idle();
            // Even after the main looper is idled, no callback has set a result while the server
            // is blocked.
            assertEquals(null, outcome[0]);
        }
        // Once the lock is released, the test expects the retried send to deliver and call
        // onResult.
        TestServer.await(() -> outcome[0] != null);
        // If an error code arrived instead, the assertion message shows the error text from slot
        // 1.
        assertTrue(String.valueOf(outcome[1]), outcome[0] instanceof RuixinMessage);
        assertNotNull(((RuixinMessage) outcome[0]).getUid());
        JSONArray waiting = get("app/im/messages?userName=lina").getJSONArray("messages");
        // Because the text carries a random UUID, any message whose content contains it comes from
        // this test; exactly one copy means the failed attempt left no duplicate on the server.
        int copies = 0;
        for (int i = 0; i < waiting.length(); i++) {
            if (waiting.getJSONObject(i).getString("content").contains(text)) {
                assertEquals("zhangwei", waiting.getJSONObject(i).getString("senderUserId"));
                copies++;
            }
        }
        assertEquals(1, copies);
    }

    @Test
    public void sendMessageToAnUnknownUserReportsAnErrorCodeAfterItsRetry() throws Exception {
        RuixinLoginActivity login = signIn("zhangwei", "zw123456");
        TestServer.await(login::isFinishing);
        // Waiting for the IM connection makes the error come from the server's reply rather than
        // from a connection still being set up.
        TestServer.await(() -> ServiceManager.getInstance().isConnected());
        long start = System.currentTimeMillis();
        send("Anyone there?", "nobody");
        TestServer.await(() -> outcome[0] != null);
        // The error code was boxed into the Object slot, so this compares two Integer objects with
        // equals.
        assertEquals(-1, outcome[0]);
        assertEquals("The IM server refused the message (30003)", outcome[1]);
        // At least 2000 ms must pass between the send and the error callback.
        assertTrue(System.currentTimeMillis() - start >= 2000);
    }

    /** A chat text message from the IM client; outcome gets the sent message or the error code and message. */
    private void send(String text, String targetId) {
        // The message body uses the chat domain and the "text" type, with the given text as its
        // content.
        RuixinMessage message = new RuixinMessage(new RongMessageBody(MessageManager.DOMAIN_CHAT, "text", text));
        ServiceManager.getInstance().getIm().sendMessage(message, targetId, text, RuixinMessage.RuixinConversationType.PRIVATE,
                new ResultCallback<RuixinMessage>() {
                    @Override
                    public void onResult(RuixinMessage resultObj) {
                        outcome[0] = resultObj;
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        outcome[0] = errorCode;
                        outcome[1] = errorMsg;
                    }
                });
    }

    private static JSONObject get(String path) throws Exception {
        // The path is resolved against the base URL returned by TestServer.start().
        return new JSONObject(TestServer.fetch(TestServer.start() + path));
    }
}
