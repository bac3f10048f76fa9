/*
 * Builds, posts and tracks push notifications, and also supplies the notification a service needs
 * to run in the foreground. showNotification turns a NotificationData into a notification through
 * buildNotification, attaches tap and delete PendingIntents keyed by the message's notification
 * id, posts it and then logs whether it was shown. isNotificationValid screens a message on expiry
 * and the push switch, and nextNotificationId hands out ids persisted in PreferenceStore. Each
 * report method tags an AnalyticsTracker common-parameter bundle with module push and action
 * pushmessage, then logs one push_* event.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.android.gift.background.service.ClickService;
import com.android.gift.background.service.DeleteService;
import com.android.gift.ui.feedback.list.FeedbackActivity;
import com.android.gift.ui.main.MainActivity;
import com.android.gift.ui.point.PointActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.id.jadiduit.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util2.AnalyticsTracker;
import app.util2.Logger;
import app.util2.PreferenceStore;

public class NotificationHelper {
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * object.
     */
    private static volatile NotificationHelper instance;
    private final ExecutorService executor;
    /**
     * The last id handed out by nextNotificationId; 0 means it has not yet been loaded from
     * PreferenceStore in this process.
     */
    private int notificationCounter;

    private NotificationHelper() {
        this.executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Whenever iconUrl is non-empty, this blocks the calling thread while the large icon loads.
     * From API 26 it also creates or updates the message's channel as a side effect.
     * showNotification inherits both behaviours.
     */
    private Notification buildNotification(Context context, NotificationData notificationData) {
        int priority;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notificationData.getChannelId());
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 21) {
            builder.setSmallIcon(R.mipmap.ic_launcher_alpha);
        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }
        builder.setContentTitle(notificationData.getTitle());
        builder.setContentText(notificationData.getContent());
        builder.setShowWhen(true);
        // Below API 26 the notification's own priority sets its importance; e.g. a message
        // priority of 3 gives 0, while 0 or 5 reach the last branch and give 1. From API 26 the
        // channel decides and this block is skipped.
        if (sdkInt < 26) {
            if (notificationData.getPriority() == 1) {
                priority = -2;
            } else if (notificationData.getPriority() == 2) {
                priority = -1;
            } else if (notificationData.getPriority() == 3) {
                priority = 0;
            } else if (notificationData.getPriority() == 4) {
                priority = 1;
            } else {
                priority = 1;
            }
            builder.setPriority(priority);
        }
        if (notificationData.getSound() != null) {
            builder.setSound(notificationData.getSound());
        }
        if (sdkInt >= 26) {
            // Creating a channel whose id already exists only refreshes its name and description;
            // the sound and importance set when it was first created stay. A new sound on a reused
            // channel id therefore has no effect from API 26.
            NotificationChannel channel = new NotificationChannel(notificationData.getChannelId(), notificationData.getChannelName(), 4);
            channel.setDescription(notificationData.getChannelDescription());
            if (notificationData.getSound() != null) {
                channel.setSound(notificationData.getSound(), Notification.AUDIO_ATTRIBUTES_DEFAULT);
            }
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }

        if (sdkInt >= 21) {
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }

        if (!TextUtils.isEmpty(notificationData.getIconUrl())) {
            Bitmap bitmap = null;
            FutureTarget<Bitmap> futureTarget = null;
            try {
                // Loads the large icon synchronously
                futureTarget = Glide.with(context).asBitmap().load(notificationData.getIconUrl()).submit();
                // get() waits until Glide has loaded and decoded the image or failed; any failure
                // is caught below and the notification is built without a large icon.
                bitmap = futureTarget.get();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.log("show Notification Icon Exception:" + e.getMessage() + "," + e.getCause());

            } finally {
                if (futureTarget != null) {
                    // Runs on success and on failure, so the request Glide holds for this target
                    // is released either way.
                    Glide.with(context).clear(futureTarget);
                }
            }
            if (bitmap != null) {
                builder.setLargeIcon(bitmap);
            }
        }

        // With a custom sound, DEFAULT_SOUND is masked out of DEFAULT_ALL so the system tone does
        // not play in its place, while the other defaults stay; auto-cancel removes the
        // notification once it is tapped.
        builder.setAutoCancel(true)
                .setDefaults(notificationData.getSound() != null
                        ? Notification.DEFAULT_ALL & ~Notification.DEFAULT_SOUND
                        : Notification.DEFAULT_ALL);
        return builder.build();
    }

    public static NotificationHelper getInstance() {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper();
                }
            }
        }
        return instance;
    }

    private boolean isOppoOrVivo() {
        String brand = Build.BRAND;
        return brand.toLowerCase().equals("oppo") || brand.toLowerCase().equals("vivo");
    }

    /**
     * Puts the message id under response_info, whereas the other push events in this class put it
     * under reference_info.
     */
    public void reportMessageReceived(NotificationData data) {

        Bundle params = AnalyticsTracker.getInstance().addCommonParams(null);

        params.putString("module", "push");
        params.putString("action", "pushmessage");
        params.putString("event_type", "others");
        params.putString("response_info", data.getMessageId());
        AnalyticsTracker.getInstance().logEvent("push_getmessage", params);

    }

    /**
     * Logs push_clearmessage as a click event, through the object from getAnalytics rather than
     * through AnalyticsTracker.logEvent.
     */
    public void reportMessageCleared(String messageId) {

        Bundle params = AnalyticsTracker.getInstance().addCommonParams(null);

        params.putString("module", "push");
        params.putString("action", "pushmessage");
        params.putString("event_type", "click");
        params.putString("reference_info", messageId);
        AnalyticsTracker.getInstance().getAnalytics().logEvent("push_clearmessage", params);

    }

    /**
     * Under response_info, action "1" maps to openapp, "2" to opentasklist, "3" to openactivity
     * and "4" to openbrower; any other action, null included, leaves response_info out. ex_a gets
     * the task category for "2" only when it is non-empty, and the link for "4" even when the link
     * is null. The other arguments are copied as given.
     */
    public void reportMessageClicked(String messageId, String action, String responseType, String errorType, String errorInfo, String actionLink, String taskCategory) {

        Bundle params = AnalyticsTracker.getInstance().addCommonParams(null);

        params.putString("module", "push");
        params.putString("action", "pushmessage");
        params.putString("event_type", "click");
        params.putString("reference_info", messageId);
        params.putString("response_type", responseType);
        if ("1".equals(action)) {
            params.putString("response_info", "openapp");
        } else if ("2".equals(action)) {
            params.putString("response_info", "opentasklist");
            if (!TextUtils.isEmpty(taskCategory)) {
                params.putString("ex_a", taskCategory);
            }
        } else if ("3".equals(action)) {
            params.putString("response_info", "openactivity");
        } else if ("4".equals(action)) {
            params.putString("response_info", "openbrower");
            params.putString("ex_a", actionLink);
        }
        params.putString("error_type", errorType);
        params.putString("error_info", errorInfo);
        AnalyticsTracker.getInstance().logEvent("push_clickmessage", params);
    }

    /**
     * Hands out the next id and stores it under notificationId, so ids keep rising across
     * restarts; e.g. with 41 stored, the first call loads 41 and returns 42.
     */
    public int nextNotificationId(Context context) {
        if (notificationCounter == 0) {
            notificationCounter = PreferenceStore.getInstance(context).getInt("notificationId");
            // Nothing saved yet: start at 1, so the first id is 2.
            if (notificationCounter == 0) {
                notificationCounter = 1;
            }
        }

        // The reset happens before the increment, so the counter never passes Integer.MAX_VALUE
        // into negative ids: at MAX_VALUE it becomes 2 and 3 is returned.
        if (notificationCounter == Integer.MAX_VALUE) {
            notificationCounter = 2;
        }
        notificationCounter = notificationCounter + 1;
        PreferenceStore.getInstance(context).putInt("notificationId",notificationCounter);
        return notificationCounter;
    }

    /**
     * expireTime is in epoch seconds, or "0" for no expiry. It is multiplied by 1000 to compare
     * with currentTimeMillis, so "100" means 100000 ms and is long past. A null or non-numeric
     * value other than "0" makes parseLong throw NumberFormatException out of this method. When a
     * stored token is non-empty, the message also needs pushSwitch 1; with no token, the switch is
     * ignored. Each rejection logs push_noshowmessage with its reason.
     */
    public boolean isNotificationValid(Context context, int pushSwitch, String expireTime, int priority, String messageId) {
        if (!"0".equals(expireTime) && (Long.parseLong(expireTime) * 1000) < System.currentTimeMillis()) {
            getInstance().reportMessageNotShown(messageId, "system_expired");
            return false;
        }
        if (!TextUtils.isEmpty(PreferenceStore.getInstance(context).getString("token"))) {
            if (pushSwitch == 1) {
                return true;
            }
            getInstance().reportMessageNotShown(messageId, "app_shutdown");
            return false;
        }
        return true;
    }

    public boolean areNotificationsEnabled2(@NonNull Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public void reportMessageNotShown(@NonNull String messageId, String errorType) {

        Bundle params = AnalyticsTracker.getInstance().addCommonParams(null);

        params.putString("module", "push");
        params.putString("action", "pushmessage");
        params.putString("event_type", "others");
        params.putString("reference_info", messageId);
        params.putString("response_type", errorType);
        AnalyticsTracker.getInstance().logEvent("push_noshowmessage", params);
    }

    /**
     * Puts the service in the foreground with a notification on its own jadiduit-bg-work channel;
     * tapping it opens this app's system details settings page. The id is 1 from API 26 and on
     * OPPO or vivo devices, and 0 on other devices below API 26. The same value is used as the
     * PendingIntent request code.
     */
    public void startForegroundNotification(Service service) {
        boolean useNonZeroId = true;
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < 26) {
            if (!isOppoOrVivo()) {
                useNonZeroId = false;
            }
        }
        int id = useNonZeroId ? 1 : 0;
        Intent intent = new Intent();
        intent.addFlags(268435456);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", service.getPackageName(), null));
        PendingIntent activity = PendingIntent.getActivity(service, id, intent, 268435456);
        String channelId = String.format("%s-bg-work", "jadiduit");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, channelId);
        builder.setSmallIcon(R.drawable.ic_launcher_alpha);
        builder.setContentTitle(String.format("%s Background Work", "JadiDuit"));
        builder.setContentIntent(activity);
        if (sdkInt >= 26) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "Bg Work", 2);
            ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);
        }
        Notification notification = builder.build();
        notification.flags = 64;
        service.startForeground(id, notification);

    }

    public void showNotification(Context context, NotificationData notificationData, Intent intent) {
        Intent targetIntent;
        Notification notification = buildNotification(context, notificationData);

        // Action types "6" and "7" open their activity with MainActivity beneath it in the back
        // stack, so Back from that page returns to the main screen; the points page also gets
        // TO__PAGE 2.
        if ("6".equals(notificationData.getActionType()) || "7".equals(notificationData.getActionType())) {
            Intent mainIntent = new Intent(context, MainActivity.class);
            if ("6".equals(notificationData.getActionType())) {
                targetIntent = new Intent(context, PointActivity.class);
                targetIntent.putExtra("TO__PAGE", 2);
            } else if ("7".equals(notificationData.getActionType())) {
                targetIntent = new Intent(context, FeedbackActivity.class);
            } else {
                targetIntent = null;
            }
            notification.contentIntent = PendingIntent.getActivities(context, notificationData.getNotificationId(), new Intent[]{mainIntent, targetIntent}, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            // Every other tap goes through ClickService, which receives the caller's intent with
            // the message id, action and link. task_category is added only when it is non-empty,
            // and action_task_details with task_id only when actionType is non-empty.
            Intent clickIntent = new Intent(context, ClickService.class);
            clickIntent.putExtra("clickIntent", intent);
            clickIntent.putExtra("Id", notificationData.getMessageId());
            clickIntent.putExtra("action", notificationData.getAction());
            clickIntent.putExtra("action_link", notificationData.getActionLink());
            if (!TextUtils.isEmpty(notificationData.getTaskCategory())) {
                clickIntent.putExtra("task_category", notificationData.getTaskCategory());
            }
            if (!TextUtils.isEmpty(notificationData.getActionType())) {
                clickIntent.putExtra("action_task_details", notificationData.getActionType());
                clickIntent.putExtra("task_id", notificationData.getTaskId());
            }
            notification.contentIntent = PendingIntent.getService(context, notificationData.getNotificationId(), clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        Intent deleteIntent = new Intent(context, DeleteService.class);
        deleteIntent.putExtra("Id", notificationData.getMessageId());
        deleteIntent.putExtra("visibility", notificationData.getVisibility());
        // The notification id doubles as the request code, and FLAG_UPDATE_CURRENT rewrites the
        // extras of any live PendingIntent with the same id and target. Two notifications sharing
        // an id would therefore share tap and delete data.
        notification.deleteIntent = PendingIntent.getService(context, notificationData.getNotificationId(), deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationData.getNotificationId(), notification);
        // This check comes after notify, so the notification is posted even when notifications are
        // off; the event only records which case held.
        if (areNotificationsEnabled2(context)) {
            reportMessageShown(notificationData);
        } else {
            reportMessageNotShown(notificationData.getMessageId(), "system_shutdown");
        }

    }

    public void reportMessageShown(NotificationData notificationData) {

        Bundle params = AnalyticsTracker.getInstance().addCommonParams(null);

        params.putString("module", "push");
        params.putString("action", "pushmessage");
        params.putString("event_type", "others");
        params.putString("reference_info", notificationData.getMessageId());
        AnalyticsTracker.getInstance().logEvent("push_showmessage", params);

    }
}
