// Stand-in for the AppsFlyer attribution SDK's AFInAppEventParameterName (not served here): parameter names only.
package com.appsflyer;

public class AFInAppEventParameterName {
    public static final String DESCRIPTION = "af_description";
    public static final String CUSTOMER_USER_ID = "af_customer_user_id";
}
