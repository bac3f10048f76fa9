package permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Runtime permission checks and requests.
 */
public class PermissionUtil {

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Splits the permissions into the keys "granted" and "denied"; a key is present only when it
     * has at least one permission.
     */
    public static HashMap<String, String[]> checkPermissions(Context context, String... permissions) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (hasPermission(context, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        HashMap<String, String[]> result = new HashMap<>();
        if (!granted.isEmpty()) {
            result.put("granted", granted.toArray(new String[0]));
        }
        if (!denied.isEmpty()) {
            result.put("denied", denied.toArray(new String[0]));
        }
        return result;
    }

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Of the permissions just denied, those the system will no longer ask for ("don't ask again").
     */
    public static String[] getPermanentlyDeniedPermissions(Activity activity, String... deniedPermissions) {
        List<String> result = new ArrayList<>();
        for (String permission : deniedPermissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                result.add(permission);
            }
        }
        return result.toArray(new String[0]);
    }

    /**
     * Opens this app's page in the system settings, where the user can grant permissions.
     */
    public static void openAppSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }
}
