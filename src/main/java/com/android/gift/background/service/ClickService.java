package com.android.gift.background.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.gift.ui.main.MainActivity;

import app.notification.NotificationHelper;
import app.util2.Logger;

/**
 * Started when the user taps a push notification (see NotificationHelper.showNotification). It
 * opens what the message's action asks for and reports the click: "2" the task list (of
 * "task_category" when given), "3" the activity tab, "4" the "action_link" in a browser, and "1"
 * or any other action the app, through the intent in "clickIntent" or else the main screen.
 */
public class ClickService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String messageId = intent.getStringExtra("Id");
            String action = intent.getStringExtra("action");
            String actionLink = intent.getStringExtra("action_link");
            String taskCategory = intent.getStringExtra("task_category");
            String errorType = null;
            String errorInfo = null;
            try {
                if ("2".equals(action)) {
                    if (TextUtils.isEmpty(taskCategory)) {
                        MainActivity.ToTaskListPage(this);
                    } else {
                        MainActivity.ToTaskListPageWithCategory(this, taskCategory);
                    }
                } else if ("3".equals(action)) {
                    MainActivity.ToActivityPage(this);
                } else if ("4".equals(action)) {
                    Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(actionLink));
                    browser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(browser);
                } else {
                    Intent target = intent.getParcelableExtra("clickIntent");
                    if (target == null) {
                        target = new Intent(this, MainActivity.class);
                    }
                    target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(target);
                }
            } catch (Exception e) {
                errorType = "open_fail";
                errorInfo = e.getMessage();
                Logger.errorThrowable("[ClickService]Open failed for action " + action, e);
            }
            NotificationHelper.getInstance().reportMessageClicked(messageId, action,
                    errorType == null ? "success" : "fail", errorType, errorInfo, actionLink, taskCategory);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
