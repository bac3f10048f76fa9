package lifecycle

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Which activity of the app is in front: the screens report their resume and pause here. The
 * activity is held weakly, so a finished one is not kept alive.
 */
class AppLifecycle private constructor() {

    private var resumedActivity: WeakReference<Activity>? = null

    fun onActivityResumed(activity: Activity) {
        resumedActivity = WeakReference(activity)
    }

    /** Only the activity in front clears the record; a late pause of another one is ignored. */
    fun onActivityPaused(activity: Activity) {
        if (resumedActivity?.get() === activity) {
            resumedActivity = null
        }
    }

    companion object {
        private val instance = AppLifecycle()

        fun getInstance(): AppLifecycle = instance
    }
}
