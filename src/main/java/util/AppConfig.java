package util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import config.UserManager;

/**
 * App facts that go out with requests (some in encoded form) and that the login screens read.
 */
public class AppConfig {

    /**
     * Base64 of the UTF-8 bytes, on one line; null stays null.
     */
    public static String encode(String value) {
        if (value == null) {
            return null;
        }
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * The distribution channel the app was installed from (the utm_source install referrer),
     * "alpha" when none was recorded.
     */
    public static String getAppChannel() {
        String source = UserManager.getInstance().getUtmSource();
        return TextUtils.isEmpty(source) ? "alpha" : source;
    }

    /**
     * The app's version name, e.g. "5.9.5".
     */
    public static String getAppVersion() {
        return UserManager.getInstance().getAppVersion();
    }

    /**
     * Lower-case ISO code of the SIM's country, else of the locale's country; never null.
     */
    public static String getCountryCode() {
        return UserManager.getInstance().getCountryCode().toLowerCase(java.util.Locale.ROOT);
    }

    /**
     * This device's id (the Android ID); empty when the system has none.
     */
    public static String getDeviceId() {
        String androidId = UserManager.getInstance().getAndroidId();
        return androidId == null ? "" : androidId;
    }

    /** The device locale's language code, e.g. "in". */
    public static String getLanguage() {
        return java.util.Locale.getDefault().getLanguage();
    }

    /** The device locale's country code, e.g. "ID". */
    public static String getCountry() {
        return java.util.Locale.getDefault().getCountry();
    }

    /** The device's time zone, for calendar days while the user's own is not known yet. */
    public static String getDefaultTimeZone() {
        return java.util.TimeZone.getDefault().getID();
    }
}
