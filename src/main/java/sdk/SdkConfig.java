/*
 * Plain mutable holder of three strings. Each stays null until its setter is called.
 */
package sdk;

/**
 * What the crash reporter records about the app and its user.
 */
public class SdkConfig {
    /**
     * SdkInitializer.init logs all three values through their getters.
     */
    private String userId;
    private String appVersion;
    private String packageName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
