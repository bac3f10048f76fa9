package update;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.gift.ui.account.entity.AppVerInfoEntity;
import com.id.jadiduit.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.dialog.UpdateAppDialog;
import app.net.ApiClient;
import app.net.ResultCallback;
import app.util2.Logger;
import config.UserManager;

/**
 * Asks the server (/v1/config/checkupdate) whether a newer app version exists. The automatic check
 * offers it in an UpdateAppDialog over the activity in front; an activity whose class is in
 * excludedActivities never shows that offer, which then waits for the next resumed activity that
 * may. Confirming opens the new version's download URL, or the store page when there is none. A
 * check the app asks for (after the user confirmed, or for a forced update) opens it at once.
 */
public class InAppUpdateHelper {
    /**
     * When true, the first activity that resumes starts a check.
     */
    public static boolean autoCheck = true;

    public static final List<Class<?>> excludedActivities = new ArrayList<>();

    private static WeakReference<Activity> sResumedActivity = new WeakReference<>(null);
    private static AppVerInfoEntity sPendingVersion;
    private static boolean sAutoCheckDone;

    static {
        // The application context is set by MyApp.onCreate, before this class is first used.
        Context context = UserManager.getInstance().getContext();
        if (context != null) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new ResumedActivityCallbacks());
        }
    }

    public static void checkForUpdate() {
        checkUpdate(true, false);
    }

    public static void startInAppUpdate() {
        checkUpdate(true, false);
    }

    public static void checkUpdate(final boolean isManual, final boolean isSilence) {
        checkUpdate(isManual, isSilence, false);
    }

    /**
     * @param isManual  the user asked for it: when nothing newer exists, a toast says so
     * @param isSilence only records the result (UserManager.hasNewVersion), shows nothing
     * @param isAuto    the automatic check: offers the version instead of opening its download
     */
    private static void checkUpdate(final boolean isManual, final boolean isSilence, final boolean isAuto) {
        Logger.info("[InAppUpdate] check, manual=" + isManual + ", silence=" + isSilence);
        ApiClient.getInstance().checkNewVersion(null, new ResultCallback<AppVerInfoEntity>() {
            @Override
            public void onSuccess(int code, AppVerInfoEntity data) {
                // Same rule as the account screen: an empty newest version, or one equal to the
                // current version, means there is nothing newer.
                if (data == null || TextUtils.isEmpty(data.getNewVersion()) || data.getNewVersion().equals(data.getCurVersion())) {
                    Logger.info("[InAppUpdate] no newer version");
                    if (isManual && !isSilence) {
                        Context context = UserManager.getInstance().getContext();
                        Toast.makeText(context, R.string.account_no_have_new_version, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                Logger.info("[InAppUpdate] newer version " + data.getNewVersion() + " (current " + data.getCurVersion() + ")");
                UserManager.getInstance().setHasNewVersion(true);
                if (!isSilence && !isAuto) {
                    openDownload(UserManager.getInstance().getContext(), data);
                } else if (!isSilence) {
                    sPendingVersion = data;
                    showPendingOffer(sResumedActivity.get());
                }
            }

            @Override
            public void onFailure2(int code, AppVerInfoEntity data) {
                Logger.error("[InAppUpdate] check failed, code " + code);
            }

            @Override
            public void onException(String message, Throwable throwable) {
                Logger.errorThrowable("[InAppUpdate] check failed: " + message, throwable);
            }
        });
    }

    private static void showPendingOffer(final Activity activity) {
        if (sPendingVersion == null || activity == null || activity.isFinishing()
                || excludedActivities.contains(activity.getClass())) {
            return;
        }
        final AppVerInfoEntity version = sPendingVersion;
        sPendingVersion = null;
        final UpdateAppDialog dialog = new UpdateAppDialog(activity);
        if (!TextUtils.isEmpty(version.getTitle())) {
            dialog.setTitleText(version.getTitle());
        }
        dialog.setContent(TextUtils.isEmpty(version.getChangeLog()) ? version.getNewContent() : version.getChangeLog());
        dialog.setCancelListener(v -> dialog.dismiss());
        dialog.setConfirmListener(v -> {
            dialog.dismiss();
            openDownload(activity, version);
        });
        dialog.show();
    }

    private static void openDownload(Context context, AppVerInfoEntity version) {
        String url = version.getApkUrl();
        if (TextUtils.isEmpty(url)) {
            url = "https://play.google.com/store/apps/details?id=" + context.getApplicationInfo().packageName;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Logger.errorThrowable("[InAppUpdate] no app opens " + url, e);
        }
    }

    private static class ResumedActivityCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            sResumedActivity = new WeakReference<>(activity);
            if (autoCheck && !sAutoCheckDone) {
                sAutoCheckDone = true;
                checkUpdate(false, false, true);
            }
            showPendingOffer(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (sResumedActivity.get() == activity) {
                sResumedActivity = new WeakReference<>(null);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
