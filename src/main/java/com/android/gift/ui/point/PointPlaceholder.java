/*
 * An empty final class with no fields or methods.
 */
package com.android.gift.ui.point;

public final class PointPlaceholder {
}
