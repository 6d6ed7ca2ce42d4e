/*
 * Checks the upload of pending reports. Rows written straight into the PendingReportStore table
 * should reach the stub server and disappear from the store once a sync runs after sign-in. When
 * the base URL points at an unreachable address, the rows should stay. The outcome of each sync is
 * read, in order, from the messages logged under the "WorkManager" tag. Each test starts signed
 * out, with an empty store and the server started.
 */
package com.miveren.quarebex.module.manager.statistic;

import static com.miveren.ruixin.activity.RuixinLoginActivityTest.signIn;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import com.miveren.quarebex.service.manager.ServiceManager;
import com.miveren.quarebex.storage.DatabaseHelper;
import com.miveren.quarebex.storage.db.dao.PendingReportStore;
import com.miveren.ruixin.activity.RuixinLoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import stubserver.TestServer;

/** The report sync that the app's start enqueues after sign-in, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SyncRXReportWorkerTest {

    private final PendingReportStore store = PendingReportStore.getInstance(RuntimeEnvironment.getApplication());

    /** Signed out, the server reachable and no pending reports. */
    @Before
    public void reset() {
        TestServer.start();
        ServiceManager.getInstance().getLoginManager().logout(true);
        // Passing the full list from getAll() to remove empties the store, so each test sees only
        // the reports it adds.
        store.remove(store.getAll());
    }

    @Test
    public void pendingReportsReachTheServerAfterSignIn() throws Exception {
        // The reports are added before sign-in, so the sync enqueued by sign-in finds them.
        List<String> reports = addReports();
        TestServer.await(signIn("zhangwei", "zw123456")::isFinishing);
        TestServer.await(() -> workResults().contains("SyncRXReportWorker: Success"));
        // An empty list here means every uploaded row was removed from the store.
        assertEquals(Arrays.asList(), store.getAll());
        // The value returned by TestServer.start() serves as the server's base URL for the list
        // request.
        JSONArray stored = new JSONObject(TestServer.fetch(TestServer.start() + "app/reportList?userName=zhangwei"))
                .getJSONArray("reports");
        // Only the last two entries of the server's list are compared with the two added reports,
        // in order, so older entries in the list don't affect the result.
        assertEquals(reports, Arrays.asList(stored.getString(stored.length() - 2), stored.getString(stored.length() - 1)));
    }

    @Test
    public void reportsStayWhenTheServerIsUnreachable() throws Exception {
        // The first sync after sign-in has to log its result before the reports are added, so the
        // new rows are left for the second run only.
        TestServer.await(signIn("zhangwei", "zw123456")::isFinishing);
        TestServer.await(() -> workResults().size() == 1);
        List<String> reports = addReports();
        // The test expects the next sync to take this base URL; port 1 on the loopback address
        // normally has no listener, so the upload cannot connect.
        System.setProperty("app.base.url", "http://127.0.0.1:1/");
        // Signed in already: the launcher goes straight on and enqueues the sync again.
        Robolectric.buildActivity(RuixinLoginActivity.class).setup();
        TestServer.await(() -> workResults().size() == 2);
        // Index 1 is the second logged result, the one from the sync run against the unreachable
        // address.
        assertEquals("SyncRXReportWorker: Failure", workResults().get(1));
        // The rows are still present, in the order they were inserted, after the failed upload.
        assertEquals(reports, store.getAll());
    }

    private List<String> addReports() {
        // Random UUID suffixes keep each run's report texts unique, so the server-side check
        // matches only this run's entries.
        List<String> reports = Arrays.asList("open:contacts " + UUID.randomUUID(), "open:event " + UUID.randomUUID());
        for (String report : reports) {
            ContentValues values = new ContentValues();
            values.put(PendingReportStore.REPORT, report);
            // The rows are inserted through the shared database helper, using the store's table
            // and column names, so the store's own getAll sees them.
            DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                    .insert(PendingReportStore.TABLE_NAME, null, values);
        }
        return reports;
    }

    /** The results WorkManager logged, in order. */
    private static List<String> workResults() {
        List<String> results = new java.util.ArrayList<String>();
        // ShadowLog keeps every log call; filtering by tag yields the WorkManager messages in the
        // order they were logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WorkManager")) {
            results.add(item.msg);
        }
        return results;
    }
}
