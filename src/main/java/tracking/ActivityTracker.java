package tracking;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that are started and not yet stopped, in start order.
 */
public class ActivityTracker {
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    private final List<Activity> startedActivities = new ArrayList<>();

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public void activityStarted(Activity activity) {
        startedActivities.add(activity);
    }

    public void activityStopped(Activity activity) {
        startedActivities.remove(activity);
    }
}
