/*
 * Declares an empty final class that has no fields or methods.
 */
package com.android.gift.ui.point.fragment;

public final class EmptyMarkerG {}
