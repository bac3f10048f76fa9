/*
 * Task requests whose results come back through a ResultCallback.
 */
package app.task.api;

import app.net.ResultCallback;

public interface TaskApi {

    void fetchTasks(int count, int offset, int priority, ResultCallback callback);

    void loadDefault(ResultCallback callback);
}
