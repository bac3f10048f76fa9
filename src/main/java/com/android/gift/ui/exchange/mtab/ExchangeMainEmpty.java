/*
 * Declares an empty final class with no members or behavior.
 */
package com.android.gift.ui.exchange.mtab;

public final class ExchangeMainEmpty {
}
