// Stand-in for androidx.work's OneTimeWorkRequest (see ListenableWorker): a request to run a worker
// class once.
package androidx.work;

public class OneTimeWorkRequest {

    final Class<? extends ListenableWorker> workerClass;

    private OneTimeWorkRequest(Class<? extends ListenableWorker> workerClass) {
        this.workerClass = workerClass;
    }

    public static OneTimeWorkRequest from(Class<? extends ListenableWorker> workerClass) {
        return new OneTimeWorkRequest(workerClass);
    }
}
