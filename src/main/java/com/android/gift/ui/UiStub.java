/*
 * Declares an empty final class with no fields or methods.
 */
package com.android.gift.ui;

public final class UiStub {
}
