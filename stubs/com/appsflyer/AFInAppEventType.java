// Stand-in for the AppsFlyer attribution SDK's AFInAppEventType (not served here): event names only.
package com.appsflyer;

public class AFInAppEventType {
    public static final String COMPLETE_REGISTRATION = "af_complete_registration";
}
