/*
 * Receives a category load's outcome: the category data, an error code, or a failure message with
 * its throwable.
 */
package com.android.gift.ui.task.mtab;

import app.task.model.TaskCategories;

public interface TaskCategoryCallback {
    void getTaskCategory(TaskCategories data);

    void getTaskCategoryErr(int code);

    void getTaskCategoryxception(String msg, Throwable e);
}
