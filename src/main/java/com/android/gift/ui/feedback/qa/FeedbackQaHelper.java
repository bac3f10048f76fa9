/*
 * Declares an empty final class with no fields, methods or state.
 */
package com.android.gift.ui.feedback.qa;

public final class FeedbackQaHelper {
}
