/*
 * Callbacks that deliver a user's point totals, an error code, or an exception with its
 * description.
 */
package com.android.gift.ui.point;

/**
 * 获取到积分信息
 */

public interface PointUserView {
    void getUserPoints(int totalPoint, int allRecords, int onceTotal);

    void getUserPointsErr(int errCode);

    void getUserPointsException(String errDesc, Throwable throwable);
}
