package util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * App facts that go out with requests in encoded form.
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
}
