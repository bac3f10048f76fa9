package app.suggested;

import android.app.Activity;

import androidx.annotation.RestrictTo;

import com.facebook.FacebookSdk;
import com.facebook.internal.FetchedAppSettings;
import com.facebook.internal.AttributionIdentifiers;
import com.facebook.internal.FetchedAppSettingsManager;
import com.facebook.internal.Utility;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Class that maintains all operations performed by suggested events processor. This include
 * loading the suggested events rules and initialize view observers.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class SuggestedEventsManager {

    private static final String logTag = "c3.a";
    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Setup runs on the executor from FacebookSdk.getExecutor(), so rule parsing stays off the
     * caller's thread. An exception while scheduling goes to Utility.logd instead of to the caller.
     */
    public static void initializeAsync() {
        try {
            Executor executor = FacebookSdk.getExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The flag is set only when ad tracking is not limited, and it is set before the
                    // rules load. A resume in between finds an empty rule list and returns.
                    if (!AttributionIdentifiers.isTrackingLimited(FacebookSdk.getApplicationContext())) {
                        initialized.set(true);
                        loadRulesFromSettings();
                    }
                }
            });

        } catch (Exception e) {
            Utility.logd(logTag, e);
        }
    }

    /**
     * Does nothing until the flag is set or while no rules are loaded. All exceptions are
     * swallowed, so a resume never fails here.
     */
    public static void onActivityResumed(Activity activity) {
        try {
            if (!initialized.get()) {
                return;
            }

            List<SuggestedEventRule> rules = SuggestedEventRule.getRules();
            if (rules.isEmpty()) {
                return;
            }

            FocusListener.startFor(activity);

        } catch (Exception e) {
            // ignore all exceptions
        }
    }

    /**
     * A null settings object or a null rules string leaves the current rules untouched.
     */
    private static void loadRulesFromSettings() {
        FetchedAppSettings appSettings =
                FetchedAppSettingsManager.queryAppSettings(FacebookSdk.getApplicationId(), false);
        if (appSettings == null) {
            return;
        }
        String rulesFromSetting = appSettings.getRawAamRules();
        if (rulesFromSetting == null) {
            return;
        }
        SuggestedEventRule.loadRules(rulesFromSetting);
    }
}
