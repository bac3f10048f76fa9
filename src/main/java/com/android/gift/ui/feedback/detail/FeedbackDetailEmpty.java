package com.android.gift.ui.feedback.detail;

/**
 * Final and without members; it declares nothing for callers to use.
 */
public final class FeedbackDetailEmpty {
}
