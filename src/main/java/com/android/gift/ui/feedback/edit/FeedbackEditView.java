/*
 * Callback contract for the feedback editor's two requests, category loading and submitting. Each
 * request has one success method, one for a server error code and one for a thrown failure.
 */
package com.android.gift.ui.feedback.edit;

import java.util.ArrayList;

import feedbackcategory.FeedbackCategory;

/**
 * Results of the feedback editor's requests (presenter.FeedbackPresenter).
 */
public interface FeedbackEditView {

    void getFeedbackCategory(ArrayList<FeedbackCategory> categoryList);

    void getFeedbackCategoryErr(int errCode);

    void getFeedbackCategoryException(String message, Throwable e);

    void submitFeedback();

    void submitFeedbackErr(int errCode);

    void submitFeedbackException(String message, Throwable e);
}
