/*
 * Uploads every stored pending report in the background, returning a future that WorkManager waits
 * on until a callback or a caught exception completes it.
 */
package com.miveren.quarebex.module.manager.statistic;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.miveren.quarebex.storage.db.dao.PendingReportStore;
import com.miveren.quarebex.service.manager.ServiceManager;

import java.util.List;

public class SyncRXReportWorker extends ListenableWorker {

    /**
     * Shared with SyncReportCallback, which is given this worker and completes the future after
     * the upload.
     */
    androidx.work.impl.utils.futures.SettableFuture<ListenableWorker.Result> workFuture;

    public SyncRXReportWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @SuppressLint("RestrictedApi")
    @NonNull
    @Override
    public com.google.common.util.concurrent.ListenableFuture<ListenableWorker.Result> startWork() {
        // A new future is made on each start, before the background task is queued, so the task
        // always sees it.
        workFuture = androidx.work.impl.utils.futures.SettableFuture.create();

        getBackgroundExecutor().execute(() -> {
            try {
                PendingReportStore store = PendingReportStore.getInstance(getApplicationContext());
                List reports = store.getAll();
                // The callback completes workFuture once the upload finishes.
                ServiceManager.getInstance().getReportManager().uploadReports(reports, new SyncReportCallback(this, store, reports));

            } catch (Exception e) {
                // Any exception while loading reports or starting the upload ends the work as
                // failed rather than retried.
                workFuture.set(ListenableWorker.Result.failure());
            }
        });
        // Returned while still pending, since the upload completes it later.
        return workFuture;
    }
}
