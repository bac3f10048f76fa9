/*
 * Converts dp to pixels with the system display density and reads the width of an activity's
 * default display.
 */
package app.util2;

import android.app.Activity;
import android.content.res.Resources;

public class DisplayUtil {

    public static int dpToPx(float dp) {
        //px = dp * density(dpi/160)
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5,
        // so 28 px.
        return ((int)(dp*density+0.5f));
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getWidth();
    }

}
