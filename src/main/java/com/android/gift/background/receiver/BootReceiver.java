/*
 * Logs the action of each broadcast it receives at debug level and does nothing else.
 */
package com.android.gift.background.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util2.Logger;

/**
 * 监听开机广播
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("Boot onReceive: " + intent.getAction());
    }
}
