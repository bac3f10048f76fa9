/*
 * An empty final class with no fields or methods.
 */
package com.android.gift.ui.notification;

public final class NotificationSettingsHelper {
}
