/*
 * Declares an empty final class with no fields or methods.
 */
package com.android.gift.ui.account;

public final class AccountHelper {
}
