/*
 * Checks the contacts tab after sign-in. It signs in through the login manager's callback API
 * rather than the login screen, then builds the main activity and clicks the contacts tab. It
 * reads the real-name column from every cursor the list adapter returns and compares the names
 * with the stub server's roster.
 */
package com.miveren.quarebex.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.widget.ListView;

import com.miveren.quarebex.R;
import com.miveren.quarebex.service.manager.ServiceManager;
import com.miveren.quarebex.storage.db.entity.UserInfo;
import com.miveren.quarebex.storage.provider.RosterProvider.RosterColumns;
import com.miveren.rfutils.utils.callback.ResultCallback;
import com.miveren.ruixin.activity.RuixinMainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class BaseContactsFragmentTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Test
    public void contactsTabListsTheContactsAfterSignIn() throws Exception {
        // A one-element array lets the anonymous callback store a value the await lambda can read.
        // Null means no answer has arrived yet.
        String[] signedIn = {null};
        ServiceManager.getInstance().getLoginManager().login("zhangwei", "zw123456", new ResultCallback<UserInfo>() {
            @Override
            public void onResult(UserInfo resultObj) {
                signedIn[0] = resultObj.getRealName();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Storing the error message also ends the wait, so a failed sign-in shows up as a
                // failed assert rather than a timeout.
                signedIn[0] = errorMsg;
            }
        });
        TestServer.await(() -> signedIn[0] != null);
        assertEquals("Zhang Wei", signedIn[0]);

        RuixinMainActivity activity = Robolectric.buildActivity(RuixinMainActivity.class).setup().get();
        activity.findViewById(R.id.main_tab_contacts).performClick();
        // The list view is polled for because it may not exist yet right after the tab click.
        TestServer.await(() -> activity.findViewById(R.id.contacts_list) != null);
        ListView list = (ListView) activity.findViewById(R.id.contacts_list);
        TestServer.await(() -> list.getAdapter().getCount() > 0);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is a cursor positioned on row i, so the column is read from that
            // row.
            Cursor cursor = (Cursor) list.getAdapter().getItem(i);
            names.add(cursor.getString(cursor.getColumnIndexOrThrow(RosterColumns.realName)));
        }
        // The expected names are in the adapter's order, which for this roster is alphabetical.
        assertEquals(Arrays.asList("Li Na", "Liu Yang", "Wang Fang"), names);
    }
}
