/*
 * Declares a final class that has no fields or methods.
 */
package com.android.gift.ui.exchange.detail;

public final class ExchangeDetailUtils {
}
