// Stand-in for androidx.work's WorkerParameters (see ListenableWorker): what WorkManager hands a
// worker it makes, here only the background executor.
package androidx.work;

import java.util.concurrent.Executor;

public class WorkerParameters {

    private final Executor backgroundExecutor;

    public WorkerParameters(Executor backgroundExecutor) {
        this.backgroundExecutor = backgroundExecutor;
    }

    public Executor getBackgroundExecutor() {
        return backgroundExecutor;
    }
}
