/*
 * Empty final class with no members.
 */
package com.android.gift.widget;

public final class Placeholder {}
