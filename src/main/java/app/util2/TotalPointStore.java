package app.util2;

import android.content.Context;

/**
 * The user's total points as last shown, kept in the preferences so the next load can count up
 * from it. Empty until the first total is stored.
 */
public class TotalPointStore {
    private static final String KEY_TOTAL_POINT = "key_total_point";

    public static String getTotalPoint(Context context) {
        return PreferenceStore.getInstance(context).getString(KEY_TOTAL_POINT);
    }

    public static void setTotalPoint(Context context, String totalPoint) {
        PreferenceStore.getInstance(context).putString(KEY_TOTAL_POINT, totalPoint);
    }
}
