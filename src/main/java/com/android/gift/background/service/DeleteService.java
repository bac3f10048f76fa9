package com.android.gift.background.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.notification.NotificationHelper;

/**
 * Started when the user clears a push notification: reports the clear for the message id (extra
 * "Id") and stops.
 */
public class DeleteService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            NotificationHelper.getInstance().reportMessageCleared(intent.getStringExtra("Id"));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
