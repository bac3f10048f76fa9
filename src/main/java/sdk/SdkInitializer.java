package sdk;

import android.content.Context;

import app.util2.Logger;
import settings.SettingsFlag;

/**
 * Sets up crash reporting. There is no reporting service here: the settings are kept and logged,
 * nothing is sent anywhere.
 */
public class SdkInitializer {
    private static String sAppId;
    private static boolean sDebug;
    private static SdkConfig sConfig;

    public static void init(Context context, String appId, boolean debug, SdkConfig config) {
        sAppId = appId;
        sDebug = debug;
        sConfig = config;
        Logger.info("[crash report] init appId=" + sAppId + ", debug=" + sDebug
                + ", developmentDevice=" + SettingsFlag.isDevelopmentDevice()
                + ", package=" + sConfig.getPackageName() + ", version=" + sConfig.getAppVersion()
                + ", user=" + sConfig.getUserId());
    }
}
