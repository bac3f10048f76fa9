/*
 * Declares an empty final class with no fields or methods.
 */
package com.android.gift.ui.task.detail;

public final class TaskDetailStubTwo {
}
