/*
 * Declares a final class with no members.
 */
package com.android.gift.ui.update;

public final class UpdateConstants {
}
