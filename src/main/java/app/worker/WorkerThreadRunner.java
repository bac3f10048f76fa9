/*
 * Declares a runner that executes a WorkerTask on a worker thread and returns its result.
 */
package app.worker;

import androidx.annotation.WorkerThread;

@WorkerThread
public interface WorkerThreadRunner {

    <T> T runOnWorker(WorkerTask<T> task);

    interface WorkerTask<T> {
        T execute();
    }
}
