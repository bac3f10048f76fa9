package settings;

import android.content.Context;

/**
 * Marks whether this device is a development device, for the crash reporter (sdk.SdkInitializer).
 */
public class SettingsFlag {
    private static boolean sDevelopmentDevice;

    public static void apply(Context context, boolean isDevelopmentDevice) {
        sDevelopmentDevice = isDevelopmentDevice;
    }

    public static boolean isDevelopmentDevice() {
        return sDevelopmentDevice;
    }
}
