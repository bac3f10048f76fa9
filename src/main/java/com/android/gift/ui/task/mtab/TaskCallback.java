/*
 * Declares the callbacks that report results of four remote operations: loading the task list,
 * loading a banner, performing a task action, and checking for a forced update. Each operation
 * gets a success method, an error-code method and an exception method carrying a message and
 * cause.
 */
package com.android.gift.ui.task.mtab;

import entity.LocationEntity;
import app.task.model.TaskResponse;

public interface TaskCallback {

    void getTaskList(TaskResponse mTaskResponse);

    void getTaskListErr(final int code, final int status, final int tabId, final int page);

    void getTaskListException(final int code, final int status, final int tabId, final String error, final Throwable cause);

    void getTaskBanner(LocationEntity locationEntity);

    void getTaskBannerErr(final int errCode);

    void getTaskBannernException(final String error, final Throwable cause);

    void doTaskAction(final long taskId, final String message);

    void doTaskActionErr(final long taskId, final int code);

    void doTaskActionException(final long taskId, final String error, final Throwable cause);

    /**
     * The parameters line up with those of UpdateAppActivity.open: update type, image URL,
     * description, countdown seconds and download URL.
     */
    void forceUpdateNewVersion(final int code, final int updateType, final String imageUrl, final String description, final int seconds,
                               final String downloadUrl);

    void forceUpdateNewVersionErr(final int returnStatus);

    void forceUpdateNewVersionException(final String error, final Throwable cause);
}
