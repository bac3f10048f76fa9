// Stand-in for the Appnext ad SDK's NativeAdRequest (not served here): the options of one ad request.
package com.appnext.nativeads;

public class NativeAdRequest {
    public NativeAdRequest setCachingPolicy(CachingPolicy cachingPolicy) {
        return this;
    }

    public enum CachingPolicy {
        ALL
    }
}
