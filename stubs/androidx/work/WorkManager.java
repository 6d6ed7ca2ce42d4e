// Stand-in for androidx.work's WorkManager (see ListenableWorker), a plain one: no scheduling,
// constraints, retries or stored work. enqueue makes the worker at once, calls its startWork on the
// main thread, gives it one background thread as its background executor, and logs the result
// under the tag "WorkManager" when the work completes.
package androidx.work;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WorkManager {

    private static WorkManager instance;

    private final Context context;

    private final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "WorkManager");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private WorkManager(Context context) {
        this.context = context;
    }

    public static synchronized WorkManager getInstance(Context context) {
        if (instance == null) {
            instance = new WorkManager(context.getApplicationContext());
        }
        return instance;
    }

    public void enqueue(OneTimeWorkRequest request) {
        String name = request.workerClass.getSimpleName();
        mainHandler.post(() -> {
            try {
                ListenableWorker worker = request.workerClass.getConstructor(Context.class, WorkerParameters.class)
                        .newInstance(context, new WorkerParameters(backgroundExecutor));
                ListenableFuture<ListenableWorker.Result> future = worker.startWork();
                future.addListener(() -> {
                    try {
                        Log.i("WorkManager", name + ": " + future.get());
                    } catch (Exception e) {
                        Log.e("WorkManager", name + " failed", e);
                    }
                }, MoreExecutors.directExecutor());
            } catch (ReflectiveOperationException e) {
                Log.e("WorkManager", "cannot make " + name, e);
            }
        });
    }
}
