// Stand-in for the vendor base library's NetworkTypeEnum (not available); written from its callers (netinfo.NetworkUtils and the screens).
package com.tyk.base.net;

/**
 * Kind of the active network connection; callers compare against NO_NETWORK.
 */
public enum NetworkTypeEnum {
    NO_NETWORK,
    WIFI,
    MOBILE,
    OTHER
}
