package api;

import app.net.ResultCallback;

/**
 * Loads the task categories; the result arrives only through the callback passed in.
 */
public interface TaskCategoryApi {

    void loadCategories(ResultCallback callback);
}
