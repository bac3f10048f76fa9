/*
 * A final class with no members, holding nothing for the main package.
 */
package com.android.gift.ui.main;

public final class MainConstants {
}
