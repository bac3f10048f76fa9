/*
 * An empty final class with no fields or methods.
 */
package com.android.gift.ui.exchange.category.details;

public final class ExchangeGoodsPlaceholder {
}
