/*
 * Declares a final class with no members.
 */
package com.android.gift.ui.task.mtab;

public final class TaskListRequest {
}
