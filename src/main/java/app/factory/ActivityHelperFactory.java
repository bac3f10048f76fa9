/*
 * Builds an ActivityHelper from either an Activity or a Fragment; each static method passes its
 * argument straight to the matching ActivityHelper constructor.
 */
package app.factory;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import app.helper.ActivityHelper;

public class ActivityHelperFactory {
    public static ActivityHelper createForActivity(Activity activity) {
        return new ActivityHelper(activity);
    }

    public static ActivityHelper createForFragment(Fragment fragment) {
        return new ActivityHelper(fragment);
    }
}
