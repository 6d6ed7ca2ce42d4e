/*
 * Runs two UI scenarios on the stub server and, for each screen reached, prints its visible texts
 * and saves a PNG of its window. show first collects texts through texts(), which idles the main
 * looper before collect walks the window's view tree depth-first and skips hidden subtrees. It
 * then draws the decor view into a bitmap and writes it to a file named after the screen. Native
 * graphics mode lets the drawing produce real pixels for the PNG.
 */
package com.miveren.quarebex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ellatro.in.MainEventActivity;
import com.miveren.ruixin.activity.RuixinLoginActivity;
import com.miveren.ruixin.activity.RuixinMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.TestServer;

/**
 * README's start example: starts the event library and the app on the stub server, prints the
 * texts each screen shows and writes a PNG of it to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowScreensTest {

    @Test
    public void eventLibraryStart() throws Exception {
        // The stub server is started before the activity is built, because setup() runs the
        // activity's create, start and resume steps in one call.
        TestServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainEventActivity.class)
                .putExtra("display_name", "Zhang Wei").putExtra("djySap", "DJY10001");
        Activity activity = Robolectric.buildActivity(MainEventActivity.class, intent).setup().get();
        // Each check of this condition goes through texts(), which idles the main looper, so work
        // posted by the screen runs between checks until more than 12 visible texts appear.
        TestServer.await(() -> texts(activity).size() > 12);
        show("event-library", activity);
    }

    @Test
    public void appSignInAndMainScreen() throws Exception {
        TestServer.start();
        // The credentials are typed before show, so the saved login screenshot includes them.
        Activity login = Robolectric.buildActivity(RuixinLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_user_name)).setText("zhangwei");
        ((EditText) login.findViewById(R.id.login_password)).setText("zw123456");
        show("app-login", login);
        login.findViewById(R.id.login_button).performClick();
        // The login screen finishing is the signal that sign-in went through and the next screen
        // was started.
        TestServer.await(login::isFinishing);
        // The main screen is built from the intent the login screen started, so it gets the same
        // extras the real app flow would pass.
        Intent next = shadowOf(login).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(RuixinMainActivity.class, next).setup().get();
        // The contacts tab is opened first so the wait below can look for a contact name among the
        // visible texts.
        main.findViewById(R.id.main_tab_contacts).performClick();
        TestServer.await(() -> texts(main).contains("Wang Fang"));
        show("app-main", main);
    }

    private static void show(String name, Activity activity) throws Exception {
        List<String> texts = texts(activity);
        System.out.println("== " + name + ": " + texts);
        // A screen with no visible non-empty text fails the test here, before any image is
        // written.
        assertTrue(texts.size() > 0);
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; Bitmap.createBitmap throws if either
        // size is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs returns false when the folder already exists; the result is ignored because only
        // the folder's presence matters.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static List<String> texts(Activity activity) {
        // Idling runs pending main-looper tasks, so the tree walked below reflects results already
        // posted back to the UI.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is not visible, so a hidden container
        // drops its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // EditText extends TextView, so typed field values are collected too, while views with
        // empty text are skipped.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order, so texts come out in depth-first layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
