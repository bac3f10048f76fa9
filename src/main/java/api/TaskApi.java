package api;

import app.net.ResultCallback;

/**
 * Requests of the task list page. Each result arrives only through the callback passed in.
 */
public interface TaskApi {

    void checkUpdate(ResultCallback callback);

    void loadBanner(int location, ResultCallback callback);

    /**
     * offset and priority of -666 are left out of the request, which asks for the first page.
     */
    void loadList(int limit, int offset, int priority, int categoryId, ResultCallback callback);

    void doAction(long taskId, ResultCallback callback);
}
