/*
 * Tests the login screen against the stub server. The signIn helper fills both fields and clicks
 * the button, and each test then checks the outcome. A correct password finishes the screen,
 * starts the main screen and stores the user name. An empty field is refused at once, and a wrong
 * password is refused after the server answers; in both cases the screen stays open and no user
 * name is stored. Other test classes import signIn.
 */
package com.miveren.ruixin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.miveren.quarebex.R;
import com.miveren.quarebex.service.manager.ServiceManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class RuixinLoginActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    /** The database outlives a test: each starts signed out. */
    @Before
    public void signOut() {
        // logout(true) clears the account stored by a previous sign-in, so getUserName starts out
        // empty.
        ServiceManager.getInstance().getLoginManager().logout(true);
    }

    @Test
    public void seedAccountOpensTheMainScreen() throws Exception {
        RuixinLoginActivity activity = signIn("zhangwei", "zw123456");
        // The screen finishing is the success signal, and await polls it.
        TestServer.await(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RuixinMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("zhangwei", ServiceManager.getInstance().getAccountManager().getUserName());
    }

    @Test
    public void emptyFieldOrWrongPasswordIsRefusedWithAMessage() throws Exception {
        RuixinLoginActivity activity = signIn("zhangwei", "");
        TextView error = (TextView) activity.findViewById(R.id.login_error);
        // The empty-field message is already set when the click returns, so it needs no wait.
        assertEquals(activity.getString(R.string.app_login_empty), error.getText().toString());
        ((EditText) activity.findViewById(R.id.login_password)).setText("wrong");
        activity.findViewById(R.id.login_button).performClick();
        // The wrong-password message only appears after the server's answer, so the test polls
        // until the error view has text.
        TestServer.await(() -> error.length() > 0);
        assertEquals("Wrong user name or password", error.getText().toString());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // With no one signed in, the account manager reports an empty string rather than null.
        assertEquals("", ServiceManager.getInstance().getAccountManager().getUserName());
    }

    /** Starts the launcher, types the user name and password and taps sign in. */
    public static RuixinLoginActivity signIn(String userName, String password) {
        // setup runs the activity up to resumed, so the fields and button exist. The helper does
        // not wait for the result; callers choose what to wait on.
        RuixinLoginActivity activity = Robolectric.buildActivity(RuixinLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_user_name)).setText(userName);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
        return activity;
    }
}
