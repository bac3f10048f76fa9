// Stand-in for the Facebook SDK's FetchedAppSettings (not served here): holds only the raw automatic-advanced-matching rules.
package com.facebook.internal;

public class FetchedAppSettings {
    private final String rawAamRules;

    FetchedAppSettings(String rawAamRules) {
        this.rawAamRules = rawAamRules;
    }

    /**
     * The rules as JSON text ({event: {"k": keywords, "v": regex}}), or null when there are none.
     */
    public String getRawAamRules() {
        return rawAamRules;
    }
}
