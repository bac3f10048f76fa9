package netinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.tyk.base.net.NetworkTypeEnum;

/**
 * Reads the state of the active network connection.
 */
public class NetworkUtils {

    /**
     * NO_NETWORK when nothing is connected, else the kind of the active connection.
     */
    public static NetworkTypeEnum getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return NetworkTypeEnum.NO_NETWORK;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkTypeEnum.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkTypeEnum.MOBILE;
            default:
                return NetworkTypeEnum.OTHER;
        }
    }

    /**
     * True when the active connection is mobile data.
     */
    public static boolean isMobileNetworkConnected(Context context) {
        return getNetworkType(context) == NetworkTypeEnum.MOBILE;
    }

    /**
     * True when an HTTP proxy is set for the device.
     */
    public static boolean isProxyEnabled(Context context) {
        return !TextUtils.isEmpty(System.getProperty("http.proxyHost"));
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
