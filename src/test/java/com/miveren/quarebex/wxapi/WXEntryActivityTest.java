/*
 * Builds each of the two entry activities sharing the simple name WXEntryActivity, one from this
 * package and one from quarebex.wxapi. It checks that each sets exactly one FrameLayout as its
 * content.
 */
package com.miveren.quarebex.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Both WeChat callback entries (this package's and quarebex.wxapi's). */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void eachEntryOpensWithItsLayout() {
        // The explicit type argument lets asList hold both classes as Activity subclasses.
        for (Class<? extends Activity> entry : java.util.Arrays.<Class<? extends Activity>>asList(
                WXEntryActivity.class, quarebex.wxapi.WXEntryActivity.class)) {
            Activity activity = Robolectric.buildActivity(entry).setup().get();
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            assertEquals(1, content.getChildCount());
            assertTrue(content.getChildAt(0) instanceof FrameLayout);
        }
    }
}
