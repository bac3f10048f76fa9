/*
 * Opens another app for a task from a store, intent or web link and, depending on openType, saves
 * install and run-time records for later reporting. Both public entry points follow one pattern:
 * check the link's scheme, find the target package (from the pkg argument or by parsing the link
 * with extractPackageName), try to open it, then write to the install, record and run-time
 * reporter singletons. They differ in which schemes they accept and in how each openType is
 * handled. logOpenResult sends the analytics event for several of the open attempts and names it
 * by whether the call came from a WebView.
 */
package app.util2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.AppRecordHelper;
import app.ForegroundAppDetector;
import app.report.AppRunTimeReporter;
import app.report.InstalledPackageReporter;
import com.android.gift.ui.BaseActivity;
import com.id.jadiduit.R;
import com.tyk.base.AppUtil;
import config.UserManager;

public class AppOpenHelper {
    /**
     * Returns the package named in a Play Store, android-app or intent link, or null when the
     * scheme is none of these or the link has no package parameter. url must not be null, since
     * startsWith is called on it at once.
     */
    private static String extractPackageName(String url) {
        String key = "id=";
        String pkgName = null;
        if (url.startsWith("market://details?")){
            int startIndex = url.indexOf(key);
            if(startIndex == -1){
                return null;
            }
            String id = url.substring(startIndex);
            int paramIndex = id.indexOf("&");
            if (paramIndex == -1) {
                pkgName = id.substring(key.length(), id.length());
            } else {
                pkgName = id.substring(key.length(), paramIndex);
            }
        } else if (url.startsWith("https://play.google.com/store/apps/details?")) {
            int startIndex = url.indexOf(key);
            if(startIndex == -1){
                return null;
            }
            String id = url.substring(startIndex);
            int paramIndex = id.indexOf("&");
            if (paramIndex == -1) {
                pkgName = id.substring(key.length(), id.length());
            } else {
                pkgName = id.substring(key.length(), paramIndex);
            }
        } else if (url.startsWith("android-app://")) {
            pkgName = url.substring("android-app://".length(), url.length());
            int splitIndex = pkgName.indexOf("/");
            if (splitIndex != -1) {
                pkgName = pkgName.substring(0, splitIndex);
            }
        } else if (url.startsWith("intent://")) {
            key = ";package=";
            int pkgIndex = url.indexOf(key);
            if (pkgIndex == -1) {
                return null;
            }
            String value = url.substring(pkgIndex + key.length(), url.length());
            int splitIndex = value.indexOf(";");
            if (splitIndex == -1) {
                pkgName = value.substring(0, value.length());
            } else {
                pkgName = value.substring(0, splitIndex);
            }
        }

        return pkgName;
    }

    // 根据商店链接或intent链接打开app，并按openType记录安装和使用时间
    public static boolean openAppByTarget(Context context, String urlToOpen, String originUrl,
                                          long taskId, long taskProcessId, long taskBonusId,
                                          int sourceType, int openType, int timeout, String pkg, boolean fromWebView) {
        if (TextUtils.isEmpty(urlToOpen)) {
            return false;
        }

        // Only the four link forms that extractPackageName understands are accepted; any other
        // link returns false before anything is opened or recorded.
        if ((!urlToOpen.startsWith("market://details?")
                && !urlToOpen.startsWith("https://play.google.com/store/apps/details?")
                && !urlToOpen.startsWith("android-app://")
                && !urlToOpen.startsWith("intent://"))) {
            return false;
        }

        // A run-time step is measured by usage stats: without usage access the user is sent to
        // grant it first, and the app opens on the next try.
        if (openType == 2 && !ForegroundAppDetector.hasUsageStatsPermission(context)) {
            ForegroundAppDetector.openUsageAccessSettings(context);
            // Callers get true here although only the settings screen was opened.
            return true;
        }

        // An explicit pkg wins over the link. The parsed value is used only when pkg is empty, and
        // it may still be null or empty afterwards.
        String pkgName;
        if (TextUtils.isEmpty(pkg)) {
            pkgName = extractPackageName(urlToOpen);
        } else {
            pkgName = pkg;
        }
        Logger.info("Target pkg: " + pkgName + ", target url: " + urlToOpen);
        // Direct-launch links: the intent is tried first, then a launch by package, and for types
        // other than run-time a Play Store page as a last resort.
        if (urlToOpen.startsWith("android-app://")
                || urlToOpen.startsWith("intent://")) {
            boolean opened = false;

            // 直接调用Intent
            try {
                opened = AppUtil.openIntentUrl(context, urlToOpen);
            } catch (Exception e) {
                Logger.errorThrowable("Open app by intent fail: " + urlToOpen, e);
            }

            // 调用失败，通过包名打开
            if (!opened) {
                // The package fallback runs only for an installed package. logOpenResult is
                // reported only from this fallback, so a successful direct intent sends no event.
                if (!TextUtils.isEmpty(pkgName) && AppUtil.isInstalled(context, pkgName)) {
                    try {
                        opened = AppUtil.launchApp(context, pkgName);
                        logOpenResult(fromWebView, opened, taskId, pkgName, null, "others");
                    } catch (Exception e) {
                        Logger.errorThrowable("Open app by package: " + urlToOpen, e);
                        logOpenResult(fromWebView, false, taskId, pkgName, e, "others");
                    }
                } else if (!AppUtil.isInstalled(context, pkgName)) {
                    // An installed, named package never reaches this branch, so a "noapp" event
                    // here means isInstalled reported the package missing.
                    logOpenResult(fromWebView, false, taskId, pkgName, null, "noapp");
                }
            }

            // 如果是运行app，记录时间
            if (openType == 2) {
                if (!TextUtils.isEmpty(pkgName)) {
                    // The run-time entry is written whether or not the app opened. A missing app
                    // gets a placeholder install entry and record with empty URLs and zero ids,
                    // plus a run-time task that is saved but not flushed. An installed one gets
                    // its run-time task saved and flushed at once. timeout is multiplied by 1000,
                    // so 30 becomes 30000.
                    if (!AppUtil.isInstalled(context, pkgName)) {
                        // 如果app未安装，记录时长，但不要立刻发送前端
                        InstalledPackageReporter.getInstance().saveInstallTask(UserManager.getConfig().getUserId(),
                                pkgName, "", 0, 0, 0, 0);
                        // 记录中间表
                        AppRecordHelper.getInstance().saveRecord(UserManager.getConfig().getUserId(), pkgName,
                                "", "", 0, 0, 0, 0);
                        // 记录使用时间
                        AppRunTimeReporter.getInstance().saveRunTimeTask(UserManager.getConfig().getUserId(),
                                pkgName, 0, timeout * 1000,
                                originUrl, taskId, taskProcessId, taskBonusId, sourceType);
                    } else {
                        // 记录使用时间
                        AppRunTimeReporter.getInstance().saveRunTimeTaskAndFlush(UserManager.getConfig().getUserId(),
                                pkgName, 0, timeout * 1000,
                                originUrl, taskId, taskProcessId, taskBonusId, sourceType);
                    }
                }
            } else {
                // 其他任务，如果没有安装，打开GooglePlay
                if (!opened) {
                    if (!TextUtils.isEmpty(pkgName) && !AppUtil.isInstalled(context, pkgName)) {
                        String googleUrl = "https://play.google.com/store/apps/details?id=" + pkgName;
                        try {
                            opened = AppUtil.openGooglePlay(context, googleUrl);
                        } catch (Exception e) {
                            Logger.errorThrowable("Open app by custom google play fail: " + googleUrl, e);
                        }

                        if (opened) {
                            // openType 3 opens the store page but keeps no install or record
                            // entry. Other types store both with the full task ids and the link
                            // that was opened.
                            if (openType != 3) {
                                InstalledPackageReporter.getInstance().saveInstallTask(UserManager.getConfig().getUserId(),
                                        pkgName, originUrl,
                                        taskId, taskProcessId, taskBonusId, sourceType);
                                // 记录中间表
                                AppRecordHelper.getInstance().saveRecord(UserManager.getConfig().getUserId(),
                                        pkgName, urlToOpen, originUrl,
                                        taskId, taskProcessId, taskBonusId, sourceType);
                            }
                        }
                    }
                }

            }


            return opened;
        }

        if (urlToOpen.startsWith("market://details?")
                || urlToOpen.startsWith("https://play.google.com/store/apps/details?")) {
            boolean opened = false;
            if (urlToOpen.startsWith("market://details?")) {
                try {
                    opened = AppUtil.openMarket(context, "com.android.vending", urlToOpen);
                } catch (Exception e) {
                    Logger.errorThrowable("Open app by market fail: " + urlToOpen, e);
                }
            } else if (urlToOpen.startsWith("https://play.google.com/store/apps/details?")) {
                try {
                    opened = AppUtil.openGooglePlay(context, urlToOpen);
                } catch (Exception e) {
                    Logger.errorThrowable("Open app by google play fail: " + urlToOpen, e);
                }
            }

            // Entries are saved only when the store actually opened and the package is known and
            // still missing, so a store link for an installed app records nothing.
            if (opened) {
                if (!TextUtils.isEmpty(pkgName) && !AppUtil.isInstalled(context, pkgName)) {
                    if (openType != 3) {
                        InstalledPackageReporter.getInstance().saveInstallTask(UserManager.getConfig().getUserId(),
                                pkgName, originUrl,
                                taskId, taskProcessId, taskBonusId, sourceType);
                        // For a run-time task the record and run-time entries are saved unflushed,
                        // to wait for the app to be installed.
                        if (openType == 2) {
                            // 记录中间表
                            AppRecordHelper.getInstance().saveRecord(UserManager.getConfig().getUserId(), pkgName,
                                    "", "", 0, 0, 0, 0);
                            // 记录使用时间
                            AppRunTimeReporter.getInstance().saveRunTimeTask(UserManager.getConfig().getUserId(),
                                    pkgName, 0, timeout * 1000,
                                    originUrl, taskId, taskProcessId, taskBonusId, sourceType);
                        }
                    }
                }
            }

            // Unlike the intent path there is no fallback here: a store that fails to open returns
            // false.
            return opened;
        }

        return false;
    }

    // 根据http、https或android-app链接打开app，并按openType记录安装和使用时间
    public static boolean openAppByEvent(Context context, String urlToOpen, String originUrl,
                                         long taskId, long processId, long bonusId, int sourceType,
                                         int openType, int timeout, String pkg, boolean fromWebView) {
        if (TextUtils.isEmpty(urlToOpen)) {
            return false;
        }

        if ((!urlToOpen.startsWith("https://")
                && !urlToOpen.startsWith("http://")
                && !urlToOpen.startsWith("android-app://"))) {
            return false;
        }

        // The parsed name is used only for the intent fallback and its events. Install and
        // run-time records use the caller's pkg, and a web link that is not a Play details page
        // parses to null.
        String pkgName = extractPackageName(urlToOpen);
        Logger.info("Target pkg: " + pkg + ", target url: " + urlToOpen + ", url pkg:" + pkgName);

        boolean opened = false;
        // Each openType branch handles its own schemes. A type outside 1 to 5, or a scheme its
        // branch ignores, leaves opened false. Type 1 tracks installs only, type 2 tracks installs
        // and run time, and types 3, 4 and 5 only open.
        if (openType == 1) {
            // 如果是android-app协议，通过intent打开，如果是https协议，通过gp打开
            if (urlToOpen.startsWith("android-app://")) {
                // 直接调用Intent
                try {
                    // One try covers the intent, the package fallback and the success event. An
                    // exception from any of them is only logged, and the failure steps below still
                    // run when opened is false.
                    opened = AppUtil.openIntentUrl(context, urlToOpen);
                    if (!opened && !TextUtils.isEmpty(pkgName)) {
                        // 调用失败，通过包名打开
                        if (AppUtil.isInstalled(context, pkgName)) {
                            opened = AppUtil.launchApp(context, pkgName);
                        }
                    }

                    if (opened) {
                        logOpenResult(fromWebView, true, taskId, pkgName, null, "");
                    }
                } catch (Exception e) {
                    Logger.errorThrowable("Open app by intent fail: " + urlToOpen, e);
                }

                if (!opened) {
                    // The toast needs a BaseActivity context; with any other Context the failure
                    // is only logged.
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).toast(R.string.task_detail_no_install_app);
                    }

                    // This failure event names the caller's pkg, while the success event above
                    // names the package parsed from the link.
                    logOpenResult(fromWebView, false, taskId, pkg, null, "noapp");
                }

                // 如果去下载
                if (AppUtil.isInstalled(context, pkg)) {
                    // App已经安装掉到这里，不用记录包名，任务产生
                } else {
                    // The install entry is kept whatever the open result was, as long as pkg is
                    // named and not installed, so the app can be reported after the user installs
                    // it.
                    if (!TextUtils.isEmpty(pkg)) {
                        // 未安装，安装后要手动打开，这需要记录下这个包名,等待适当的时机上报
                        InstalledPackageReporter.getInstance().saveInstallTask(UserManager.getConfig().getUserId(),
                                pkg, originUrl, taskId, processId, bonusId, sourceType);
                    }
                }

            } else if (urlToOpen.startsWith("https://") || urlToOpen.startsWith("http://")) {
                // Only Play details pages are opened; any other http or https link opens nothing
                // and returns false.
                if (urlToOpen.startsWith("https://play.google.com/store/apps/details?")) {
                    try {
                        // 通过GooglePlay去下载
                        opened = AppUtil.openGooglePlay(context, urlToOpen);
                    } catch (Exception e) {
                        Logger.errorThrowable("Open app by google play fail: " + urlToOpen, e);
                    }
                }

                // App已经安装，不用处理；
                // App未安装，记录好包名
                if (opened
                        && !TextUtils.isEmpty(pkg)
                        && !AppUtil.isInstalled(context, pkg)) {
                    // App未安装，记录好包名，安装后要手动打开，这需要记录下包名等待一个适当的时机上报
                    InstalledPackageReporter.getInstance().saveInstallTask(UserManager.getConfig().getUserId(),
                            pkg, originUrl, taskId, processId, bonusId, sourceType);
                }
            }
        } else if (openType == 2) {
            // A missing pkg gets a placeholder install entry with an empty URL and zero ids before
            // any open attempt.
            if (!TextUtils.isEmpty(pkg) && !AppUtil.isInstalled(context, pkg)) {
                // 如果未安装，安装完打开，不需要上报
                InstalledPackageReporter.getInstance().saveInstallTask(UserManager.getConfig().getUserId(),
                        pkg, "", 0, 0, 0, 0);
            }

            // Installed apps are launched directly by pkg, which skips the link entirely. The
            // run-time task is flushed and success is logged only when the launch succeeds.
            if (AppUtil.isInstalled(context, pkg)) {
                try {
                    opened = AppUtil.launchApp(context, pkg);
                    if (opened) {
                        // 记录使用时间
                        AppRunTimeReporter.getInstance().saveRunTimeTaskAndFlush(UserManager.getConfig().getUserId(),
                                pkg, 0, timeout * 1000,
                                originUrl, taskId, processId, bonusId, sourceType);

                        logOpenResult(fromWebView, true, taskId, pkg, null, "");
                    }
                } catch (Exception e) {
                    Logger.errorThrowable("Open app by package: " + urlToOpen, e);
                    logOpenResult(fromWebView, false, taskId, pkg, e, "others");
                }
            } else if (urlToOpen.startsWith("android-app://")) {  // 处理android-app协议
                // 直接调用Intent
                try {
                    opened = AppUtil.openIntentUrl(context, urlToOpen);
                    if (!opened && !TextUtils.isEmpty(pkgName)) {
                        // 调用失败，通过包名打开
                        if (AppUtil.isInstalled(context, pkgName)) {
                            opened = AppUtil.launchApp(context, pkgName);
                        }
                    }
                    if (opened) {
                        logOpenResult(fromWebView, true, taskId, pkgName, null, "");
                    }
                } catch (Exception e) {
                    Logger.errorThrowable("Open app by intent fail: " + urlToOpen, e);
                }

                if (!opened) {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).toast(R.string.task_detail_no_install_app);
                    }

                    logOpenResult(fromWebView, false, taskId, pkgName, null, "noapp");
                }

                // Run-time tracking needs the caller's pkg: when it is empty the method stops here
                // with false, whatever the intent did.
                if (TextUtils.isEmpty(pkg)) {
                    return false;
                }

                // Reaching here means isInstalled reported pkg missing, because the installed case
                // took the earlier branch. An opened result therefore came from the intent or the
                // parsed-package fallback, and its run-time task is flushed at once. Otherwise the
                // task is saved unflushed together with a record entry.
                if (!opened) {
                    // App未安装，记录好包名，安装后要手动打开，这需要记录下包名等待一个适当的时机上报
                    AppRecordHelper.getInstance().saveRecord(UserManager.getConfig().getUserId(),
                            pkg, "", "", 0, 0, 0, 0);

                    AppRunTimeReporter.getInstance().saveRunTimeTask(UserManager.getConfig().getUserId(),
                            pkg, 0, timeout * 1000,
                            originUrl, taskId, processId, bonusId, sourceType);
                } else {
                    // App已经安装
                    AppRunTimeReporter.getInstance().saveRunTimeTaskAndFlush(UserManager.getConfig().getUserId(),
                            pkg, 0, timeout * 1000,
                            originUrl, taskId, processId, bonusId, sourceType);
                }
            } else if (urlToOpen.startsWith("https://") || urlToOpen.startsWith("http://")) {
                // 首先尝试打开GooglePlay页面
                if (urlToOpen.startsWith("https://play.google.com/store/apps/details?")) {
                    try {
                        // 通过GooglePlay去下载
                        opened = AppUtil.openGooglePlay(context, urlToOpen);
                    } catch (Exception e) {
                        Logger.errorThrowable("Open app by google play fail: " + urlToOpen, e);
                    }
                }

                // The record and run-time task are saved only after Play opened, both keyed by the
                // caller's pkg.
                if (opened) {
                    // 记录好包名，等待一个适当的时机上报
                    AppRecordHelper.getInstance().saveRecord(UserManager.getConfig().getUserId(),
                            pkg, "", "", 0, 0, 0, 0);

                    AppRunTimeReporter.getInstance().saveRunTimeTask(UserManager.getConfig().getUserId(),
                            pkg, 0, timeout * 1000,
                            originUrl, taskId, processId, bonusId, sourceType);
                }
            }
        } else if (openType == 3) {
            // openType 3 only opens Play details pages or android-app links, with no records or
            // events.
            if (urlToOpen.startsWith("https://") || urlToOpen.startsWith("http://")) {
                if (urlToOpen.startsWith("https://play.google.com/store/apps/details?")) {
                    try {
                        // 通过GooglePlay去下载
                        opened = AppUtil.openGooglePlay(context, urlToOpen);
                    } catch (Exception e) {
                        Logger.errorThrowable("Open app by google play fail: " + urlToOpen, e);
                    }
                }
            } else if (urlToOpen.startsWith("android-app://")) {
                // 直接调用Intent
                try {
                    opened = AppUtil.openIntentUrl(context, urlToOpen);
                    if (!opened && !TextUtils.isEmpty(pkgName)) {
                        // 调用失败，通过包名打开
                        if (AppUtil.isInstalled(context, pkgName)) {
                            opened = AppUtil.launchApp(context, pkgName);
                        }
                    }
                } catch (Exception e) {
                    Logger.errorThrowable("Open app by intent fail: " + urlToOpen, e);
                }

                if (!opened) {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).toast(R.string.task_detail_no_install_app);
                    }
                }
            }
        } else if (openType == 5) {
            // openType 5 and 4 run the same android-app open sequence with no records or events;
            // their web links are ignored.
            if (urlToOpen.startsWith("android-app://")) {
                // 直接调用Intent
                try {
                    opened = AppUtil.openIntentUrl(context, urlToOpen);
                    if (!opened && !TextUtils.isEmpty(pkgName)) {
                        // 调用失败，通过包名打开
                        if (AppUtil.isInstalled(context, pkgName)) {
                            opened = AppUtil.launchApp(context, pkgName);
                        }
                    }
                } catch (Exception e) {
                    Logger.errorThrowable("Open app by intent fail: " + urlToOpen, e);
                }

                if (!opened) {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).toast(R.string.task_detail_no_install_app);
                    }
                }
            }
        } else if (openType == 4) {
            if (urlToOpen.startsWith("android-app://")) {
                // 直接调用Intent
                try {
                    opened = AppUtil.openIntentUrl(context, urlToOpen);
                    if (!opened && !TextUtils.isEmpty(pkgName)) {
                        // 调用失败，通过包名打开
                        if (AppUtil.isInstalled(context, pkgName)) {
                            opened = AppUtil.launchApp(context, pkgName);
                        }
                    }
                } catch (Exception e) {
                    Logger.errorThrowable("Open app by intent fail: " + urlToOpen, e);
                }

                if (!opened) {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).toast(R.string.task_detail_no_install_app);
                    }
                }
            }
        }

        // True only when an open call in the branch taken reported success.
        return opened;
    }

    /**
     * Builds one analytics bundle for an open attempt, with taskId sent as text in "page_info" and
     * pkgName in "ex_a".
     */
    private static void logOpenResult(boolean fromWebView, boolean isSuccess, long taskId, String pkgName, Exception e, String errorType) {
        Bundle bundle = new Bundle();
        bundle.putString("module", "task");
        bundle.putString("page", "taskdetail");
        bundle.putString("action", "processtask");
        bundle.putString("event_type", "others");
        bundle.putString("page_info", String.valueOf(taskId));

        if (isSuccess) {
            bundle.putString("response_type", "success");
        } else {
            bundle.putString("response_type", "fail");
            // On failure the error type is added only when it is non-empty, and the exception
            // message only when an exception was passed.
            if (!TextUtils.isEmpty(errorType)) {
                bundle.putString("error_type", errorType);
            }
            if (e != null) {
                bundle.putString("error_info", e.getMessage());
            }
        }

        bundle.putString("ex_a", pkgName);
        // Opens from a WebView send "taskdetail_webview_jumpgp" with the package repeated in
        // "ex_b"; all others send "taskdetail_openotherapp".
        if (fromWebView) {
            bundle.putString("ex_b", pkgName);
            // TaskDetail_WebView_jumpgp
            AnalyticsTracker.getInstance().logEvent("taskdetail_webview_jumpgp", bundle);
        } else {
            // TaskDetail_openotherapp
            AnalyticsTracker.getInstance().logEvent("taskdetail_openotherapp", bundle);
        }
    }
}
