/*
 * Declares an empty final class with no fields or methods.
 */
package com.android.gift.ui.login;

public final class OneClickLoginMarker {}
