/*
 * Reports the user's non-system installed apps to the server. It keeps, per server id, a JSON list
 * of what has been reported, so later passes send only new or changed packages.
 * reportAllInstalledPackages and reportInstalledPackage build PackageEntry lists and post them
 * through ApiClient. Each response reaches an InstalledPackagesCallback, which queues an analytics
 * event and then merges the posted list into InstalledPackageStore, deleting the matching install
 * tasks. Install tasks are written beforehand by saveInstallTask and supply the install id sent
 * with a package and the task data in the analytics event. All store and DAO access runs on one
 * worker thread, and the callback's two tasks must stay in that order.
 */
package app.report;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.gift.taskdb.InstallTaskDao;
import app.gift.taskdb.InstalledPackageStore;
import app.gift.taskmodel.InstallTaskEntity;
import app.net.ApiClient;
import app.net.ResultCallback;
import app.util2.AnalyticsTracker;
import app.util2.Logger;
import app.util2.PreferenceStore;
import config.UserManager;
import model.InstalledPackage;
import model.PackageEntry;

public class InstalledPackageReporter {
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static InstalledPackageReporter instance = new InstalledPackageReporter();

    /**
     * One worker thread, so store reads, merges and install-task deletes never interleave and run
     * in submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * One Gson instance parses and writes every PackageEntry list, always through the
     * ArrayList<PackageEntry> type token.
     */
    private final Gson gson = new Gson();

    private InstalledPackageReporter() {
    }

    /**
     * Returns null when there is no server id or the package manager lists nothing. Otherwise it
     * returns a list that is empty if every package is a system package. Each entry gets the
     * report id of the install task saved for (serverId, package name) as its install id, or null
     * when no such task exists.
     */
    private ArrayList<PackageEntry> collectUserPackages() {
        String serverId = UserManager.getInstance().getServerId();
        if (TextUtils.isEmpty(serverId)) {
            return null;
        }

        Context context = UserManager.getInstance().getContext();
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);

        if (packages == null || packages.isEmpty()) {
            return null;
        }

        InstallTaskDao installTaskDao = new InstallTaskDao();
        ArrayList<PackageEntry> packageEntries = new ArrayList<>(packages.size());
        for (PackageInfo info : packages) {
            // ignore system packages.
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                InstallTaskEntity installTask = installTaskDao.queryInstallTask(serverId, info.packageName);
                String installId = installTask != null ? installTask.getReportId() : null;

                PackageEntry packageEntry = new PackageEntry();
                packageEntry.setPackageName(info.packageName);
                packageEntry.setVersionName(info.versionName);
                packageEntry.setInstallId(installId);

                packageEntries.add(packageEntry);
            }
        }

        return packageEntries;
    }

    public static InstalledPackageReporter getInstance() {
        return instance;
    }

    /**
     * Prepares a posted list for storage: it deletes the install task of each entry and clears
     * each install id, so stored JSON never carries one. It returns null for an empty server id or
     * empty JSON.
     */
    private String toPackagesJson(String serverId, String packagesJson) {
        if (TextUtils.isEmpty(serverId) || TextUtils.isEmpty(packagesJson)) {
            return null;
        }

        InstallTaskDao installTaskDao = new InstallTaskDao();
        // delete install task
        ArrayList<PackageEntry> packages = gson.fromJson(packagesJson, new TypeToken<ArrayList<PackageEntry>>() {
        }.getType());
        for (PackageEntry packageEntry : packages) {
            installTaskDao.deleteInstallTask(serverId, packageEntry.getPackageName());
            packageEntry.setInstallId(null);
        }

        return gson.toJson(packages);
    }

    /**
     * Matches on package name only; the version is ignored. JSON that parses to null counts as not
     * saved.
     */
    private boolean isPackageSaved(String savedPackages, String packageName) {
        ArrayList<PackageEntry> deserializedPackages = gson.fromJson(savedPackages, new TypeToken<ArrayList<PackageEntry>>() {
        }.getType());
        if (deserializedPackages == null) {
            return false;
        }
        for (PackageEntry packageEntry : deserializedPackages) {
            if (packageName.equals(packageEntry.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The whole list goes as one JSON string under "packages". The callback keeps that same
     * string, so a retry resends an identical body and savePackages stores exactly what was
     * posted.
     */
    private void postPackages(String serverId, String packagesJson, int retryCount) {
        HashMap<String, String> params = new HashMap<>();
        params.put("packages", packagesJson);
        ApiClient.getInstance().reportInstalledPackages(params, new InstalledPackagesCallback(serverId, packagesJson, retryCount));
    }

    /**
     * A null or empty list is never posted, so no callback and no save follow.
     */
    private void reportPackages(String serverId, ArrayList<PackageEntry> packages) {
        if (packages != null && !packages.isEmpty()) {
            postPackages(serverId, gson.toJson(packages), 0);
        }
    }

    /**
     * Merges a posted list into the stored one: a saved entry is dropped when a posted entry has
     * the same name, and then all posted entries are appended. Example: saved [a 1.0, b 1.0] and
     * posted [b 2.0, c 1.0] give [a 1.0, b 2.0, c 1.0].
     */
    private void savePackages(String serverId, String packagesJson) {
        if (TextUtils.isEmpty(serverId) || TextUtils.isEmpty(packagesJson)) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.info("Save reported packages.");

                    String packages = toPackagesJson(serverId, packagesJson);
                    if (TextUtils.isEmpty(packages)) {
                        return;
                    }

                    InstalledPackageStore store = new InstalledPackageStore();
                    String savedPackages = store.getPackages(serverId);
                    // With no stored list for this server id a new row is inserted; otherwise the
                    // existing row is replaced by the merged list through update.
                    if (TextUtils.isEmpty(savedPackages)) {
                        InstalledPackage installedPackage = new InstalledPackage();
                        installedPackage.setUserId(serverId);
                        installedPackage.setPackages(packages);
                        store.insert(installedPackage);
                    } else {
                        ArrayList<PackageEntry> deserializedPackages = gson.fromJson(savedPackages, new TypeToken<ArrayList<PackageEntry>>() {
                        }.getType());
                        ArrayList<PackageEntry> currentPackages = gson.fromJson(packages, new TypeToken<ArrayList<PackageEntry>>() {
                        }.getType());
                        for (PackageEntry currentPackage : currentPackages) {
                            // Walks backward so removing index i does not shift the entries still
                            // to be checked, and every duplicate of the name is removed, not just
                            // the first.
                            for (int i = deserializedPackages.size() - 1; i >= 0; i--) {
                                if (TextUtils.equals(deserializedPackages.get(i).getPackageName(), currentPackage.getPackageName())) {
                                    deserializedPackages.remove(i);
                                }
                            }
                        }
                        // Posted entries go to the end, so an updated package moves from its old
                        // position to the tail of the stored list.
                        deserializedPackages.addAll(currentPackages);
                        String newPackages = gson.toJson(deserializedPackages);

                        InstalledPackage installedPackage = new InstalledPackage();
                        installedPackage.setUserId(serverId);
                        installedPackage.setPackages(newPackages);
                        store.update(installedPackage);
                    }
                } catch (Exception e) {
                    Logger.errorThrowable("Save reported packages throw exception.", e);
                }
            }
        });
    }

    /**
     * Builds one analytics event from a posted list, using the install tasks still stored for its
     * packages. It must run before savePackages deletes those tasks.
     */
    private void reportPackagesToAnalytics(String serverId, String packagesJson, boolean success, int errorCode) {
        if (TextUtils.isEmpty(serverId) || TextUtils.isEmpty(packagesJson)) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InstallTaskDao installTaskDao = new InstallTaskDao();
                    ArrayList<PackageEntry> packages = gson.fromJson(packagesJson, new TypeToken<ArrayList<PackageEntry>>() {
                    }.getType());
                    StringBuilder pageInfo = new StringBuilder();
                    StringBuilder requestInfo = new StringBuilder();
                    StringBuilder exInfo = new StringBuilder();
                    for (PackageEntry packageEntry : packages) {
                        if (TextUtils.isEmpty(packageEntry.getPackageName())) {
                            continue;
                        }

                        InstallTaskEntity installTask = installTaskDao.queryInstallTask(serverId, packageEntry.getPackageName());
                        // Packages without an install task add nothing to any of the three lists.
                        if (installTask != null) {
                            requestInfo.append(installTask.getPackageName());
                            requestInfo.append(",");

                            // pageInfo and exInfo are appended together only when a version name
                            // exists, so they stay position-aligned while requestInfo may be
                            // longer. Example: x with version 1.0 and task 7, plus y with no
                            // version and task 9, give request_info "x,y", page_info "1.0" and
                            // ex_a "7".
                            if (!TextUtils.isEmpty(packageEntry.getVersionName())) {
                                pageInfo.append(packageEntry.getVersionName());
                                pageInfo.append(",");

                                exInfo.append(installTask.getTaskId());
                                exInfo.append(",");
                            }
                        }
                    }

                    // Removes the trailing comma left by the append loop; an empty builder is left
                    // as the empty string.
                    if (pageInfo.length() > 0) {
                        pageInfo.deleteCharAt(pageInfo.length() - 1);
                    }

                    if (requestInfo.length() > 0) {
                        requestInfo.deleteCharAt(requestInfo.length() - 1);
                    }

                    if (exInfo.length() > 0) {
                        exInfo.deleteCharAt(exInfo.length() - 1);
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("module", "task");
                    bundle.putString("page", "taskdetail");
                    bundle.putString("action", "processtask");
                    bundle.putString("event_type", "others");
                    bundle.putString("page_info", pageInfo.toString());
                    bundle.putString("request_info", requestInfo.toString());
                    bundle.putString("ex_a", exInfo.toString());

                    if (success) {
                        bundle.putString("response_type", "success");
                    } else {
                        bundle.putString("response_type", "fail");
                        bundle.putString("error_type", "networkerror");
                        bundle.putString("error_code", String.valueOf(errorCode));
                    }

                    // The server id is passed to the tracker as the user id.
                    AnalyticsTracker.getInstance().logEventWithUserId("taskdetail_install", bundle, serverId);
                } catch (Exception e) {
                    Logger.errorThrowable("Firebase analytics report packages throw exception.", e);
                }
            }
        });
    }

    /**
     * Reports a single package, but only when a user token and server id exist and an install task
     * was saved for this package; otherwise nothing is sent.
     */
    public void reportInstalledPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.info("Report installed package name: " + packageName);

                    PreferenceStore preferenceStore = PreferenceStore.getInstance(UserManager.getInstance().getContext());
                    String userToken = preferenceStore.getString("token");
                    if (!TextUtils.isEmpty(userToken)) {
                        String serverId = UserManager.getInstance().getServerId();
                        if (TextUtils.isEmpty(serverId)) {
                            return;
                        }

                        InstallTaskDao installTaskDao = new InstallTaskDao();
                        InstallTaskEntity installTask = installTaskDao.queryInstallTask(serverId, packageName);
                        if (installTask == null) {
                            return;
                        }

                        String installId = installTask.getReportId();
                        InstalledPackageStore store = new InstalledPackageStore();
                        String savedPackages = store.getPackages(serverId);
                        // A package already in the stored list is not posted again; only its
                        // install task is removed.
                        if (!TextUtils.isEmpty(savedPackages) && isPackageSaved(savedPackages, packageName)) {
                            installTaskDao.deleteInstallTask(serverId, packageName);
                            return;
                        }

                        // The entry carries no version name, so once saved its stored version is
                        // null. A later reportAllInstalledPackages compares versions with
                        // TextUtils.equals and posts it again when the installed version name is
                        // not null.
                        ArrayList<PackageEntry> packages = new ArrayList<>(1);
                        PackageEntry packageEntry = new PackageEntry();
                        packageEntry.setPackageName(packageName);
                        if (!TextUtils.isEmpty(installId)) {
                            packageEntry.setInstallId(installId);
                        }
                        packages.add(packageEntry);

                        reportPackages(serverId, packages);
                    }
                } catch (Exception e) {
                    Logger.errorThrowable("Report installed package name throw exception: " + packageName, e);
                }
            }
        });
    }

    /**
     * Full pass on the worker: it needs a user token, a server id and a non-empty package list,
     * and posts only packages that are missing from the stored list or whose version differs.
     */
    public void reportAllInstalledPackages() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.info("Report all installed package names.");
                    PreferenceStore preferenceStore = PreferenceStore.getInstance(UserManager.getInstance().getContext());
                    String token = preferenceStore.getString("token");
                    if (!TextUtils.isEmpty(token)) {
                        String serverId = UserManager.getInstance().getServerId();
                        if (TextUtils.isEmpty(serverId)) {
                            return;
                        }

                        ArrayList<PackageEntry> currentPackages = collectUserPackages();
                        if (currentPackages == null || currentPackages.isEmpty()) {
                            return;
                        }

                        InstalledPackageStore store = new InstalledPackageStore();
                        String savedPackages = store.getPackages(serverId);
                        if (!TextUtils.isEmpty(savedPackages)) {
                            ArrayList<PackageEntry> deserializedPackages = gson.fromJson(savedPackages, new TypeToken<ArrayList<PackageEntry>>() {
                            }.getType());
                            ArrayList<PackageEntry> newPackages = new ArrayList<>();
                            for (PackageEntry currPackage : currentPackages) {
                                boolean found = false;
                                for (PackageEntry savePackage : deserializedPackages) {
                                    String packageName = currPackage.getPackageName();
                                    String version = currPackage.getVersionName();
                                    // A package counts as already reported only when both name and
                                    // version match one stored entry; the same name with a
                                    // different version is posted again.
                                    if (packageName.equals(savePackage.getPackageName()) && TextUtils.equals(version, savePackage.getVersionName())) {
                                        found = true;
                                        break;
                                    }
                                }

                                if (!found) {
                                    newPackages.add(currPackage);
                                }
                            }

                            if (!newPackages.isEmpty()) {
                                reportPackages(serverId, newPackages);
                            }
                        } else {
                            // With nothing stored yet for this server id, every collected package
                            // is posted.
                            reportPackages(serverId, currentPackages);
                        }
                    }
                } catch (Exception e) {
                    Logger.errorThrowable("Report all installed package names throw exception.", e);
                }
            }
        });
    }

    /**
     * Inserts or overwrites the install task keyed by (serverId, packageName). installId is stored
     * as its report id, installTime as task id, duration as ad id, token as step id and retryCount
     * as step. Empty serverId or packageName queues nothing.
     */
    public void saveInstallTask(String serverId, String packageName, String installId, long installTime,
                                long duration, long token, int retryCount) {
        if (TextUtils.isEmpty(serverId) || TextUtils.isEmpty(packageName)) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.info("Save install task: " + serverId + ", " + packageName + ", " + installTime);
                    InstallTaskDao installTaskDao = new InstallTaskDao();
                    InstallTaskEntity installTask = installTaskDao.queryInstallTask(serverId, packageName);
                    if (installTask != null) {
                        installTask.setReportId(installId);
                        installTask.setTaskId(installTime);
                        installTask.setAdId(duration);
                        installTask.setStepId(token);
                        installTask.setStep(retryCount);
                        installTaskDao.updateInstallTask(installTask);
                    } else {
                        installTask = new InstallTaskEntity();
                        installTask.setUserId(serverId);
                        installTask.setPackageName(packageName);
                        installTask.setReportId(installId);
                        installTask.setTaskId(installTime);
                        installTask.setAdId(duration);
                        installTask.setStepId(token);
                        installTask.setStep(retryCount);
                        installTaskDao.insertInstallTask(installTask);
                    }
                } catch (Exception e) {
                    Logger.errorThrowable("Save install task throw exception: "
                            + serverId + ", " + packageName + ", " + installTime, e);
                }
            }
        });
    }

    /**
     * Drops an uninstalled package from the stored list and deletes its install task. When the
     * package is not in the stored list its install task is left alone.
     */
    public void removeUninstalledPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.info("Remove uninstalled package name: " + packageName);
                    String serverId = UserManager.getInstance().getServerId();
                    if (TextUtils.isEmpty(serverId)) {
                        return;
                    }

                    InstalledPackageStore store = new InstalledPackageStore();
                    String savedPackages = store.getPackages(serverId);
                    if (TextUtils.isEmpty(savedPackages)) {
                        return;
                    }

                    // A plain substring test filters out lists that cannot contain the name before
                    // any parsing. A longer name that contains it still passes, and the exact
                    // equals loop below decides.
                    if (savedPackages.indexOf(packageName) != -1) {
                        ArrayList<PackageEntry> deserializedPackages = gson.fromJson(savedPackages, new TypeToken<ArrayList<PackageEntry>>() {
                        }.getType());
                        PackageEntry tempPackageEntry = null;
                        for (PackageEntry packageEntry : deserializedPackages) {
                            if (packageEntry.getPackageName().equals(packageName)) {
                                tempPackageEntry = packageEntry;
                                break;
                            }
                        }

                        // Only the first entry with an exact name match is removed before the list
                        // is written back.
                        if (tempPackageEntry != null) {
                            deserializedPackages.remove(tempPackageEntry);

                            String newPackages = gson.toJson(deserializedPackages);
                            InstalledPackage installedPackage = new InstalledPackage();
                            installedPackage.setUserId(serverId);
                            installedPackage.setPackages(newPackages);
                            store.update(installedPackage);
                            InstallTaskDao installTaskDao = new InstallTaskDao();
                            installTaskDao.deleteInstallTask(serverId, packageName);
                        }
                    }
                } catch (Exception e) {
                    Logger.errorThrowable("Remove uninstalled package name throw exception: " + packageName, e);
                }
            }
        });
    }

    /**
     * One instance per request; it carries the posted JSON so every outcome can send analytics,
     * save or retry with the same list.
     */
    private class InstalledPackagesCallback implements ResultCallback {
        private String serverId;
        private String packagesJson;
        private int retryCount;

        public InstalledPackagesCallback(String serverId, String packagesJson, int retryCount) {
            this.serverId = serverId;
            this.packagesJson = packagesJson;
            this.retryCount = retryCount;
        }

        @Override
        public void onSuccess(int code, Object data) {
            Logger.info("Report installed packages success: " + packagesJson);
            // Both tasks go to the single worker in this order, so the analytics task reads the
            // install tasks before savePackages, through toPackagesJson, deletes them.
            reportPackagesToAnalytics(serverId, packagesJson, true, 0);
            savePackages(serverId, packagesJson);
        }

        @Override
        public void onFailure2(int code, Object data) {
            Logger.error("Report installed packages error: " + code);
            // On -1002 nothing is logged to analytics or saved, so the next full pass posts these
            // packages again.
            if (code == -1002) {
                return;
            }

            // Any other failure code still saves the list, so a full pass will not post these
            // packages again.
            reportPackagesToAnalytics(serverId, packagesJson, false, code);
            savePackages(serverId, packagesJson);
        }

        @Override
        public void onException(String exMessage, Throwable exThrowable) {
            Logger.errorThrowable("Report installed packages exception: " + exMessage, exThrowable);
            // Example: a first timeout raises the count from 0 to 1, and 1 < 2 posts the same JSON
            // once more; a second timeout makes it 2 and stops, so at most two attempts are made.
            if (exThrowable instanceof SocketTimeoutException) {
                retryCount++;
                if (retryCount < 2) {
                    postPackages(serverId, packagesJson, retryCount);
                }
            }
        }
    }
}
