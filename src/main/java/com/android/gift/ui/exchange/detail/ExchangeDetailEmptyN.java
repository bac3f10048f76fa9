/*
 * Declares an empty final class with no members and no behavior at all.
 */
package com.android.gift.ui.exchange.detail;

public final class ExchangeDetailEmptyN {
}
