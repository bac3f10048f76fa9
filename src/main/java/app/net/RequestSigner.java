/*
 * Builds the encrypted request string. It adds common device and session fields to the caller's
 * map, URL-encodes every pair into a query string, and then encrypts that string with
 * AesEncryptor. Common fields are added after the caller's own, so a caller key with the same name
 * is overwritten.
 */
package app.net;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.tyk.base.AesEncryptor;

import config.UserManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import util.AppConfig;

public class RequestSigner {

    /**
     * Because HashMap iteration order is not fixed, the order of the pairs in the output varies.
     * Keys are written raw and only values are encoded.
     */
    private static String encodeQuery(HashMap<String, String> hashMap) {

        Iterator<Map.Entry<String, String>> it;

        StringBuilder query = new StringBuilder();

        it = hashMap.entrySet().iterator();

        while (it.hasNext()) {

            Map.Entry<String, String> entry = it.next();

            String key = entry.getKey();

            String value = entry.getValue();

            if (query.length() > 0) {
                query.append('&');
            }

            // For example, {page=2, q=a b} yields page=2&q=a%20b, with the pairs in either order.
            query.append(key).append('=').append(Uri.encode(value));
        }

        return query.toString();
    }

    /**
     * 加密
     */
    public static String encryptParams(final HashMap<String, String> params, final ResultCallback resultCallback) throws Throwable {

        // A null map is replaced by a new one, but a non-null map is changed in place by the next
        // step.
        HashMap<String, String> mParams = params != null ? params : new HashMap<String, String>();

        addCommonParams(mParams);

        String preEncryptParams = encodeQuery(mParams);

        try {

            // Encryption needs the full query string, so it runs only after addCommonParams and
            // encodeQuery.
            return AesEncryptor.encrypt(preEncryptParams);

        } catch (Throwable throwable) {

            if (resultCallback != null) {

                resultCallback.onException("encrypt params err", throwable);
            }

            // Rethrows after notifying the callback, so callers must still handle the exception.
            throw throwable;
        }
    }

    private static void addCommonParams(HashMap<String, String> paramsRaw) {

        // Converts milliseconds to whole seconds by integer division, so 12345678 becomes 12345.
        paramsRaw.put("current_time", String.valueOf(System.currentTimeMillis() / 1000));
        paramsRaw.put("token", UserManager.getInstance().getToken());
        paramsRaw.put("app_version", UserManager.getInstance().getAppVersion());
        paramsRaw.put("osv", android.os.Build.VERSION.RELEASE);
        paramsRaw.put("brand", android.os.Build.BRAND.toLowerCase());
        paramsRaw.put("model", android.os.Build.MODEL.toLowerCase());
        paramsRaw.put("device_name", android.os.Build.DEVICE);
        paramsRaw.put("google_id", UserManager.getInstance().getGoogleId());
        paramsRaw.put("android_id", UserManager.getInstance().getAndroidId());
        paramsRaw.put("mac", UserManager.getInstance().getMac());
        paramsRaw.put("osc", UserManager.getInstance().getOsc());
        paramsRaw.put("locale", UserManager.getInstance().getLocale());
        paramsRaw.put("screen_width", String.valueOf(UserManager.getInstance().getScreenWidth()));
        paramsRaw.put("screen_height", String.valueOf(UserManager.getInstance().getScreenHeight()));
        paramsRaw.put("network", UserManager.getInstance().getNetwork());
        // A null or empty UTM source falls back to "alpha".
        paramsRaw.put("utm_source", TextUtils.isEmpty(UserManager.getInstance().getUtmSource()) ? "alpha" : UserManager.getInstance().getUtmSource());
        paramsRaw.put("app_packagename", AppConfig.encode(UserManager.getInstance().getPackageName()));
    }
}
