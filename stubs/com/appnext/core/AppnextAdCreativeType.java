// Stand-in for the Appnext ad SDK's AppnextAdCreativeType (not served here): the kind of creative a loaded ad has.
package com.appnext.core;

public enum AppnextAdCreativeType {
    STATIC,
    VIDEO
}
