package com.android.gift.ui.feedback.detail;

import feedbackdetail.FeedbackDetail;

/**
 * 反馈详情 view .<br>
 *
 */
public interface FeedbackDetailView {

    /**
     * get feedback detail success .
     * @param fbDetail the feedback detail .
     */
    void getFeedbackDetail(FeedbackDetail fbDetail);

    /**
     * get feedback error .
     * @param fid feedback id .
     * @param errCode error code .
     */
    void getFeedbackDetailErr(long fid, int errCode);

    /**
     * get feedback exception .
     * @param fid feedback id .
     * @param msg the exception msg .
     * @param t throwable .
     */
    void getFeedbackDetailException(long fid, String msg, Throwable t);

    /**
     * 清除未读标记 success .
     * @param fid feedback id .
     */
    void cleanUnreadMark(long fid);

    /**
     * 清除未读标记 error .
     * @param fid feedback id .
     * @param errCode error code .
     */
    void cleanUnreadMarkErr(long fid, int errCode);

    /**
     * 清除未读标记 exception .
     * @param fid feedback id .
     * @param msg the exception msg .
     * @param t throwable .
     */
    void cleanUnreadMarkException(long fid, String msg, Throwable t);
}
