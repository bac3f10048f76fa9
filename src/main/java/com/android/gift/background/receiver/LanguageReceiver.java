/*
 * Logs every broadcast it receives. For a locale-change action, it copies the current language and
 * country from AppConfig into the UserManager singleton, then logs the stored values back. Any
 * other action is only logged.
 */
package com.android.gift.background.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util2.Logger;

import config.UserManager;

import util.AppConfig;

/**
 * 监听语言发生变化时的广播
 */
public class LanguageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info("Language onReceive: " + intent.getAction());
        // 检测语言变化
        if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
            //更新国家语言缓存
            UserManager.getInstance().setLanguage(AppConfig.getLanguage());
            // The country is lower-cased before it is stored, so a value such as "ID" is kept as
            // "id".
            UserManager.getInstance().setCountry(AppConfig.getCountry().toLowerCase());
            Logger.info("Current language is " + UserManager.getInstance().getLanguage());
            Logger.info("Current country is " + UserManager.getInstance().getCountry());
        }
    }
}
