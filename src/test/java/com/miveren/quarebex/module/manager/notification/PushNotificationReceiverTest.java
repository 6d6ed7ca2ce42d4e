/*
 * Sends push broadcasts to the app's own package and checks how the receiver reacts. A clicked
 * push starts the login screen in a new task, marked as coming from a push, and stores the push
 * data in DataHolder. A push that only arrived starts nothing and leaves the stored data alone.
 * After each broadcast, send idles the main looper so the receiver has already run when the
 * asserts read the results.
 */
package com.miveren.quarebex.module.manager.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.miveren.rfutils.utils.DataHolder;
import com.miveren.ruixin.activity.RuixinLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.rong.push.notification.PushMessageReceiver;

/** Pushes as broadcasts to the manifest's PushNotificationReceiver. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void clickedPushOpensTheAppWithItsData() {
        // The extra is non-empty here but must not be stored, because a non-empty pushData takes
        // its place.
        send(PushMessageReceiver.ACTION_CLICKED, "{\"targetId\":\"lina\"}", "ignored");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RuixinLoginActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isFromPush", false));
        // The start comes from the application context rather than an activity, and such a start
        // needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("{\"targetId\":\"lina\"}", DataHolder.getInstance().get("pushData"));
    }

    @Test
    public void clickedPushWithoutDataKeepsItsExtraAndAnArrivedOneOpensNothing() {
        // With pushData empty, the test expects the extra's value to be stored under "pushData"
        // instead.
        send(PushMessageReceiver.ACTION_CLICKED, "", "from-extra");
        assertEquals("from-extra", DataHolder.getInstance().get("pushData"));
        // Clearing the click's started intent makes the null check below refer only to the arrival
        // broadcast.
        shadowOf(app).clearNextStartedActivities();
        send(PushMessageReceiver.ACTION_ARRIVED, "arrived-data", null);
        assertNull(shadowOf(app).getNextStartedActivity());
        // The arrival's own data must not overwrite the value stored by the earlier click.
        assertEquals("from-extra", DataHolder.getInstance().get("pushData"));
    }

    /** A push without a conversation type, as a message from the push service would come. */
    private void send(String action, String pushData, String extra) {
        // setPackage limits delivery to this app's own receivers.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra("pushId", "p1")
                .putExtra("senderId", "lina").putExtra("pushContent", "Hello")
                .putExtra("pushData", pushData).putExtra("extra", extra));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
