/*
 * Adds task-list callbacks for a result, an error code with counts, or an exception to the user
 * point callbacks.
 */
package com.android.gift.ui.point;

import exchange.model.PointTaskResult;

/**
 * 获取到积分信息
 */

public interface PointTaskView extends PointUserView {
    void getPointTaskList(PointTaskResult result);

    void getPointTaskListErr(int errorCode, int count, int status);

    void getPointTaskListException(int e, int totalPage, String message, Throwable throwable);
}
