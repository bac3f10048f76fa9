/*
 * Declares the startup requests: app config, forced-update check and phone list.
 */
package app.gift.api;

public interface StartupApi {
    void fetchAppConfig();

    void checkForceUpdate();

    void fetchPhones(String string, String string2, String string3, String string4);
}
