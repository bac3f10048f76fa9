/*
 * A final class with no members and no helper methods yet.
 */
package com.android.gift.ui.notice;

public final class NoticeHelper {
}
