/*
 * Declares callbacks for two requests, the Q&A list and the feedback list, each with a success
 * method, an error-code method and an exception method.
 */
package com.android.gift.ui.feedback.qa;

import java.util.ArrayList;

import feedbacklist.FeedbackListResult;
import qa.FeedbackQaItem;

/**
 * QA 数据回调接口
 */
public interface FeedbackQaView {
    void getFeedbackQaList(ArrayList<FeedbackQaItem> list);
    void getFeedbackQaListErr(int errCode);
    void getFeedbackQaListException(String method, Throwable t);

    void getFeedbackList(FeedbackListResult result);
    /**
     * The feedback-list failure callbacks also carry start, page and type values.
     */
    void getFeedbackListErr(int errCode, int start, int page, int type);
    void getFeedbackListException(int start, int page, int type, String method, Throwable t);
}
