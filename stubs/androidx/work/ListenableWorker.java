// Stand-in for androidx.work's ListenableWorker, not served by any registry: a worker that
// WorkManager (the stand-in beside it) makes and starts once.
package androidx.work;

import android.content.Context;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;

public abstract class ListenableWorker {

    private final Context appContext;

    private final WorkerParameters workerParams;

    public ListenableWorker(Context appContext, WorkerParameters workerParams) {
        this.appContext = appContext;
        this.workerParams = workerParams;
    }

    public final Context getApplicationContext() {
        return appContext;
    }

    /** The executor for the worker's background work. */
    public Executor getBackgroundExecutor() {
        return workerParams.getBackgroundExecutor();
    }

    /** Called on the main thread; the future completes with the work's result. */
    public abstract ListenableFuture<Result> startWork();

    /** How a run of the work ended. */
    public abstract static class Result {

        public static Result success() {
            return new Success();
        }

        public static Result failure() {
            return new Failure();
        }

        static final class Success extends Result {
            @Override
            public String toString() {
                return "Success";
            }
        }

        static final class Failure extends Result {
            @Override
            public String toString() {
                return "Failure";
            }
        }
    }
}
