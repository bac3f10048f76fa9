/*
 * Robolectric test that drives the task-list guide on a bare activity. It clicks next and then
 * skip, checks that the views disappear and the dismiss listener fires, checks that the seen flag
 * is stored, and then checks that a second show does nothing.
 */
package app.dorvolix;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.id.jadiduit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import app.util2.PreferenceStore;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The task-list guide is shown over the activity, moves on by its buttons and is shown only once.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideManagerTest {

    @Test
    public void nextShowsTheFollowingPageAndSkipClosesTheGuideForGood() {
        // setup() takes the activity through create, start and resume, so the decor view is
        // attached.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        AtomicBoolean dismissed = new AtomicBoolean();
        // The flag records whether dismissal reached the listener.
        GuideManager.getInstance().setDismissListener(() -> dismissed.set(true));
        // The store is process-wide, so a guide seen in an earlier test would stay marked.
        PreferenceStore.getInstance(activity).putBoolean("guide_task_list", false);

        GuideManager.getInstance().showTaskGuide(activity);
        // After next, the following page no longer has a next button.
        window.findViewById(R.id.img_task_next).performClick();
        assertNull(window.findViewById(R.id.img_task_next));
        window.findViewById(R.id.img_activity_skip).performClick();
        // This runs main-thread work posted or delayed by up to one second, so the dismissal
        // finishes before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertNull(window.findViewById(R.id.img_activity_skip));
        assertTrue(dismissed.get());
        // Skipping stores the seen flag as true.
        assertTrue(PreferenceStore.getInstance(activity).getBoolean("guide_task_list"));
        GuideManager.getInstance().showTaskGuide(activity);
        // Because the guide is marked seen, this show adds no views.
        assertNull(window.findViewById(R.id.img_task_skip));
    }
}
