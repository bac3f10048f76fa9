/*
 * Checks in Robolectric that the normal-notification switch stores 0 or 1 in the preferences as
 * soon as it is clicked, that a new screen built after the session is read again shows the stored
 * value, and which result code each way of leaving sets.
 */
package com.android.gift.ui.notification;

import android.app.Activity;
import android.widget.Switch;

import com.id.jadiduit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.util2.PreferenceStore;
import config.UserManager;
import testsupport.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationSettingTest {

    @Test
    public void theSwitchIsKeptAcrossRestartsAndBackLeavesWithoutAsking() throws Exception {
        TestBackend.reset();
        TestBackend.signIn("tact-notify");
        PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        // Starting from 0 makes the first screen open with the switch off, whatever an earlier run
        // stored.
        prefs.putInt("normal_notification_setting", 0);
        // init comes after the write, so the session it reads already holds the 0.
        UserManager.getInstance().init(RuntimeEnvironment.getApplication());

        NotificationSettingActivity screen = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        Switch normal = screen.findViewById(R.id.switch_normal_notification);
        assertFalse(normal.isChecked());
        normal.performClick();
        // The click alone writes the 1; nothing else has to save it.
        assertEquals(1, prefs.getInt("normal_notification_setting"));

        // After a restart (the session is read back from the preferences) the switch is still on.
        UserManager.getInstance().init(RuntimeEnvironment.getApplication());
        NotificationSettingActivity again = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        Switch kept = again.findViewById(R.id.switch_normal_notification);
        assertTrue(kept.isChecked());

        // Turning it off asks nothing (the server sets no back interception) and is kept too.
        kept.performClick();
        assertEquals(0, prefs.getInt("normal_notification_setting"));
        // Both the stored preference and UserManager's value are checked, so the session in memory
        // follows the switch too.
        assertEquals(0, UserManager.getInstance().getNormalNotificationSetting());
        assertNull(ShadowDialog.getLatestDialog());

        // The screen's back button reports the change to the caller; the system back key does not.
        again.findViewById(R.id.llayout_back).performClick();
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        // The first screen leaves by the system back path, which sets no result, so it keeps the
        // default RESULT_CANCELED.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
