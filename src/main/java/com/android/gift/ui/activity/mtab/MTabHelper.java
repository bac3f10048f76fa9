/*
 * Declares an empty final class with no fields or methods.
 */
package com.android.gift.ui.activity.mtab;

public final class MTabHelper {
}
