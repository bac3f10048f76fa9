/*
 * Reads the device's SIM cards through SimInfoCollector and filters them for two uses: cards on a
 * known Indonesian carrier, and cards with a subscriber id. Both methods require READ_PHONE_STATE
 * on Android 6.0 and later. Each refreshes the collector, stores the total card count in the user
 * config and hands the unfiltered list to AnalyticsTracker before filtering. A null result means
 * no permission, a failed refresh or no cards; an empty list means cards were found but every one
 * was removed.
 */
package app.util2;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import app.telephony.SimInfo;
import app.telephony.SimInfoCollector;
import config.UserManager;
import permission.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

public class SimCardUtil {
    /**
     * Keeps cards whose mobile country code is 510 and whose MCC/MNC pair CarrierUtils recognises,
     * sending a "deviceinfo_fail" event with its own error type at each failing step.
     */
    public static List<SimInfo> getValidSimCards(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !PermissionUtil.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            Logger.info("Did not get READ_PHONE_STATE permission.");
            return null;
        }
        // The collector must be refreshed before getSimInfos is read; any exception here ends the
        // call with null.
        try {
            SimInfoCollector.getInstance().refresh(context);
        } catch (Exception e) {
            Bundle bundle = new Bundle();
            bundle.putString("module", "login");
            bundle.putString("event_type", "error");
            bundle.putString("error_type", "error");
            AnalyticsTracker.getInstance().logEvent("deviceinfo_fail", bundle);

            Logger.errorThrowable("Get sim card information throw exception.", e);
            UserManager.getConfig().setSimCardCount(0);
            AnalyticsTracker.getInstance().saveSimInfo(null);
            return null;
        }

        List<SimInfo> simInfoList = SimInfoCollector.getInstance().getSimInfos();
        if (simInfoList == null || simInfoList.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putString("module", "login");
            bundle.putString("event_type", "error");
            bundle.putString("error_type", "nosimcard");
            AnalyticsTracker.getInstance().logEvent("deviceinfo_fail", bundle);

            Logger.info("Can't get information about sim card.");
            UserManager.getConfig().setSimCardCount(0);
            AnalyticsTracker.getInstance().saveSimInfo(simInfoList);
            return null;
        }

        AnalyticsTracker.getInstance().saveSimInfo(simInfoList);
        // The stored count is the number of cards seen before filtering, so it can exceed the size
        // of the list returned.
        UserManager.getConfig().setSimCardCount(simInfoList.size());

        // Rejected cards are gathered and removed after the loop, because removing from the list
        // inside a for-each over it would throw ConcurrentModificationException.
        List<SimInfo> removed = new ArrayList<>(simInfoList.size());
        for (SimInfo simInfo : simInfoList) {
            // check country code first
            if (simInfo.getMcc() != 510) {
                Bundle bundle = new Bundle();
                bundle.putString("module", "login");
                bundle.putString("event_type", "error");
                bundle.putString("error_type", "noindosimcard");
                bundle.putString("ex_a", simInfo.getSubscriberId());
                AnalyticsTracker.getInstance().logEvent("deviceinfo_fail", bundle);

                Logger.info("This sim card is not Indonesian: " + simInfo.getMcc() + ", " + simInfo.getSubscriberId());
                removed.add(simInfo);
                continue;
            }

            // check carrier
            if (CarrierUtils.getCarrierIndex(simInfo.getMcc(), simInfo.getMnc()) == -1) {
                Bundle bundle = new Bundle();
                bundle.putString("module", "login");
                bundle.putString("event_type", "error");
                bundle.putString("error_type", "failgetcarrier");
                bundle.putString("ex_a", simInfo.getSubscriberId());
                bundle.putString("ex_b", String.valueOf(simInfo.getMcc()));
                bundle.putString("ex_c", String.valueOf(simInfo.getMnc()));
                AnalyticsTracker.getInstance().logEvent("deviceinfo_fail", bundle);

                Logger.info("The country code for this sim card is unknown: " + simInfo.getMcc() +
                        ", " + simInfo.getMnc() + ", " + simInfo.getSubscriberId());
                removed.add(simInfo);
            }
        }

        // remove illegal ones
        for (SimInfo simInfo : removed) {
            // The list from getSimInfos is filtered in place by equals and then returned; no copy
            // is made here.
            simInfoList.remove(simInfo);
        }

        // An empty result is still returned, not null, after the "invalidsimcard" event.
        if (simInfoList.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putString("module", "login");
            bundle.putString("event_type", "error");
            bundle.putString("error_type", "invalidsimcard");
            AnalyticsTracker.getInstance().logEvent("deviceinfo_fail", bundle);

            Logger.info("No legal sim card.");
        }

        return simInfoList;
    }

    /**
     * Runs the same steps as getValidSimCards without analytics events, but keeps any card with a
     * non-empty subscriber id, whatever its country or carrier.
     */
    public static List<SimInfo> getSimCardsForSms(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !PermissionUtil.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            Logger.info("Did not get READ_PHONE_STATE permission.");
            return null;
        }

        try {
            SimInfoCollector.getInstance().refresh(context);
        } catch (Exception e) {
            Logger.errorThrowable("Get sim card information throw exception.", e);
            UserManager.getConfig().setSimCardCount(0);
            AnalyticsTracker.getInstance().saveSimInfo(null);
            return null;
        }

        List<SimInfo> simInfoList = SimInfoCollector.getInstance().getSimInfos();
        if (simInfoList == null || simInfoList.isEmpty()) {
            Logger.info("Can't get information about sim card.");
            UserManager.getConfig().setSimCardCount(0);
            AnalyticsTracker.getInstance().saveSimInfo(simInfoList);
            return null;
        }

        AnalyticsTracker.getInstance().saveSimInfo(simInfoList);
        UserManager.getConfig().setSimCardCount(simInfoList.size());

        List<SimInfo> removed = new ArrayList<>(simInfoList.size());
        for (SimInfo simInfo : simInfoList) {
            // check imsi
            if (TextUtils.isEmpty(simInfo.getSubscriberId())) {
                Logger.error("Illegal sim data, imsi is null.");
                removed.add(simInfo);
            }
        }

        for (SimInfo simInfo : removed) {
            simInfoList.remove(simInfo);
        }

        // As above, an empty list rather than null means cards existed but none had a subscriber
        // id.
        if (simInfoList.isEmpty()) {
            Logger.info("No legal sim card.");
        }

        return simInfoList;
    }
}
