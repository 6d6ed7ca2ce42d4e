package com.miveren.quarebex.module.manager.statistic;

import androidx.work.ListenableWorker;

import com.miveren.quarebex.storage.db.dao.PendingReportStore;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.util.List;

/**
 * Ends a SyncRXReportWorker run: once the server has stored the reports they leave the store and
 * the work succeeds; on an error they stay for the next run and the work fails.
 */
public class SyncReportCallback implements ResultCallback<Integer> {

    private final SyncRXReportWorker worker;

    private final PendingReportStore store;

    private final List<?> reports;

    public SyncReportCallback(SyncRXReportWorker worker, PendingReportStore store, List<?> reports) {
        this.worker = worker;
        this.store = store;
        this.reports = reports;
    }

    @Override
    public void onResult(Integer storedCount) {
        store.remove(reports);
        worker.workFuture.set(ListenableWorker.Result.success());
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        LogUtils.e("report upload failed: " + errorMsg);
        worker.workFuture.set(ListenableWorker.Result.failure());
    }
}
