/*
 * Adds invite-list callbacks for a result, an error code with counts, or an exception to the user
 * point callbacks.
 */
package com.android.gift.ui.point;

import exchange.model.InvitePointListResult;

/**
 * 获取到积分信息
 */

public interface PointInviteView extends PointUserView {
    void getPointInviteList(InvitePointListResult result);

    void getPointInviteListErr(int errorCode, int count, int status);

    void getPointInviteListException(int e, int totalPage, String message, Throwable throwable);
}
