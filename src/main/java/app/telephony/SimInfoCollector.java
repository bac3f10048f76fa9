/*
 * Collects details for each SIM into a singleton's list of SimInfo, using a path chosen by SDK
 * level. From level 22 it uses SubscriptionManager, at 21 it calls hidden SubscriptionManager
 * methods by reflection, and below that it uses the single-SIM TelephonyManager getters. refresh
 * clears the list, returns with it empty without READ_PHONE_STATE, and otherwise adds one SimInfo
 * per active subscription. getSimInfos returns the live list, so callers see later refreshes. The
 * reflective helpers print and swallow their exceptions and return null, and getSimCount counts
 * SIMs along the same three paths.
 */
package app.telephony;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import permission.PermissionUtil;

/**
 * 获取SIM卡信息<br>
 * 使用了单例<br>
 * 
 * <pre>
 * TelephonyManager中的一些接口被标记为hide，并不向开发者开放，但通过放射（Reflect）可以调用<br>
 * 需与SubscriptionManager配合使用<br>
 * 需要权限：<br>
 * android.permission.READ_PHONE_STATE<br>
 * 至于运行时权限，需要开发者申请
 * </pre>
 * 
 */
public class SimInfoCollector {

	/**
	 * Owned by the singleton and reused by every refresh; callers holding it see it cleared and
	 * refilled.
	 */
	private List<SimInfo> simInfos;

	private SimInfoCollector() {
		simInfos = new ArrayList<SimInfo>();
	}

	/**
	 * volatile so that the double-checked creation in getInstance publishes a fully built instance
	 * to other threads.
	 */
	private static volatile SimInfoCollector instance = null;

	public static SimInfoCollector getInstance() {
		// 两次验证，提升效率
		if (instance == null) {
			// The lock is taken only while no instance exists; the inner check stops two threads
			// that both passed the outer check from building two instances.
			synchronized (SimInfoCollector.class) {
				if (instance == null)
					instance = new SimInfoCollector();
			}
		}

		return instance;
	}

	/**
	 * 获取卡槽对应deviceId(IMEI on CDMA)<br>
	 * 通过反射调用<br>
	 * 需要权限：<br>
	 * android.permission.READ_PHONE_STATE<br>
	 */
	private static String getDeviceIdForSlot(Context context, int slot) {
		String returnValue = null;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			// Resolves the runtime class of the service object, which is what getClass() already
			// returns, and looks up getDeviceId(int) on it by name.
			Class<?> telephonyClass = Class.forName(telephonyManager.getClass()
					.getName());
			Method getSimIMEI = telephonyClass.getMethod("getDeviceId",
					new Class[] { int.class });
			// Any failure (method missing, access denied, non-String result) is printed and the
			// method returns null.
			Object result = getSimIMEI.invoke(telephonyManager, slot);

			if (result != null) {
				returnValue = (String) result;
			}
		} catch (Exception e) {
			// 捕获异常

			e.printStackTrace();
		}
		return returnValue;
	}

	/**
	 * Same reflective pattern for any String-returning TelephonyManager method taking an int; used
	 * with subscription ids from level 22 up.
	 */
	private static String invokeStringMethod(Context context, String methodName,
			int param) {
		String returnValue = null;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			Class<?> telephonyClass = Class.forName(telephonyManager.getClass()
					.getName());
			Method getSimId = telephonyClass.getMethod(methodName,
					new Class[] { int.class });
			Object result = getSimId.invoke(telephonyManager, param);

			if (result != null) {
				returnValue = (String) result;
			}
		} catch (Exception e) {
			// 捕获异常

			e.printStackTrace();
		}
		return returnValue;
	}

	/**
	 * Variant for methods taking a long, as the level 21 subscription ids are long values.
	 */
	private static String invokeStringMethodLong(Context context,
			String methodName, long param) {
		String returnValue = null;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			Class<?> telephonyClass = Class.forName(telephonyManager.getClass()
					.getName());
			Method getSimId = telephonyClass.getMethod(methodName,
					new Class[] { long.class });
			Object result = getSimId.invoke(telephonyManager, param);

			if (result != null) {
				returnValue = (String) result;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return returnValue;
	}

	/**
	 * 权限判定
	 */
	private static boolean hasPermissions(Context context,
			String... permissions) {
		// Stays true below level 23, where permissions are granted at install, and when no
		// permission names are passed.
		boolean hasAllPermissions = true;

		if (permissions != null && permissions.length != 0) {
			if (Build.VERSION.SDK_INT >= 23) {
				if (permissions.length == 1) {
					hasAllPermissions = PermissionUtil.hasPermission(context,
							permissions[0]);
				} else {
					// The helper's result map is only checked for a "denied" key; any denied
					// permission makes the result false.
					if (PermissionUtil.checkPermissions(context,
							permissions).containsKey("denied")) {
						hasAllPermissions = false; // 有一个未授权，即为false
					}
				}
			}
		}

		return hasAllPermissions;
	}

	/**
	 * 获取SIM卡个数 如果返回-1就只有权限问题 <br>
	 * 需要权限：android.permission.READ_PHONE_STATE
	 */
	public int getSimCount(Context context) throws Exception {

		// -1 is returned only for a missing permission; every other outcome is a count of zero or
		// more.
		if (!hasPermissions(context, "android.permission.READ_PHONE_STATE")) {
			return -1;
		}

		try {
			// 5.1及以上
			if (Build.VERSION.SDK_INT >= 22) {

				SubscriptionManager sm = (SubscriptionManager) context
						.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
				List<SubscriptionInfo> list = sm.getActiveSubscriptionInfoList();

				// A null or empty subscription list counts as zero SIMs.
				if (list == null || list.isEmpty()) {
					return 0;
				}

				return list.size();
			}
			if (Build.VERSION.SDK_INT == 21) {

				Class<?> telephonyClass = Class
						.forName("android.telephony.SubscriptionManager");

				Method getSimId = telephonyClass.getMethod("getActiveSubIdList");
				// Invoked with a null target because getActiveSubIdList is static; it returns a
				// long array of subscription ids.
				Object result = getSimId.invoke(null);

				if (result == null) {
					return 0;
				}

				long[] subids = (long[]) result;
				return subids.length;
			}

			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			int state = telephonyManager.getSimState();
			// Below level 21 at most one SIM can be reported, and only when its state is ready.
			if (state == TelephonyManager.SIM_STATE_READY) {

				return 1;
			}
			return 0;
		} catch (Exception e) {
			// Failures in any branch reach the caller unchanged.
			throw e;
		}
	}

	/**
	 * 获取SIM卡信息
	 */
	public List<SimInfo> getSimInfos() {
		return simInfos;
	}

	/**
	 * 重新初始化SIM信息 需要的权限：android.permission.READ_PHONE_STATE
	 */
	public void refresh(Context context) throws Exception {
		// Cleared before the permission check, so a missing permission leaves an empty list rather
		// than stale entries.
		simInfos.clear();

		if (!hasPermissions(context, "android.permission.READ_PHONE_STATE")) {
			return;
		}

		// 5.1及以上，使用新的获取信息的API
		if (Build.VERSION.SDK_INT >= 22) {

			SubscriptionManager sm = (SubscriptionManager) context
					.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
			List<SubscriptionInfo> list = sm.getActiveSubscriptionInfoList();

			if (list == null || list.isEmpty()) {
				return;
			}

			for (SubscriptionInfo info : list) {

				SimInfo simInfo = new SimInfo();

				simInfo.setSlotIndex(info.getSimSlotIndex());
				simInfo.setSubscriptionId(info.getSubscriptionId());

				simInfo.setMcc(info.getMcc());
				simInfo.setMnc(info.getMnc());

				simInfo.setNetworkCountry(info.getCountryIso());

				// A null or empty carrier name becomes "".
				simInfo.setCarrier(TextUtils.isEmpty(info.getCarrierName())
						? "" : info.getCarrierName().toString());

				simInfo.setIccId(info.getIccId());
				// Only a 20-character ICCID gets a short form of its first 19 characters; any
				// other length keeps the default "".
				if (!TextUtils.isEmpty(info.getIccId())) {
					// 取前19位
					if (info.getIccId().length() == 20) {
						simInfo.setShortIccId(info.getIccId().substring(0, 19));
					}
				}

				// The device id is looked up by slot index, while subscriber id and serial are
				// looked up by subscription id.
				String deviceId = getDeviceIdForSlot(context,
						info.getSimSlotIndex());
				String subscriberId = invokeStringMethod(context,
						"getSubscriberId", info.getSubscriptionId());
				String simSerialNumber = invokeStringMethod(context,
						"getSimSerialNumber", info.getSubscriptionId());

				// Used only when the platform reports both codes as 0. Example: a subscriber id
				// starting "31026" gives MCC 310 and MNC 26. A shorter or non-numeric prefix
				// throws out of refresh, with earlier SIMs already in the list.
				if (info.getMcc() == 0 && info.getMnc() == 0) {
					if (!TextUtils.isEmpty(subscriberId)) {
						int mcc = Integer
								.valueOf(subscriberId.substring(0, 3));
						int mnc = Integer
								.valueOf(subscriberId.substring(3, 5));
						simInfo.setMcc(mcc);
						simInfo.setMnc(mnc);
					}
				}

				simInfo.setDeviceId(deviceId);
				simInfo.setSubscriberId(subscriberId);
				simInfo.setSerialNumber(simSerialNumber);

				simInfos.add(simInfo);
			}

		} else if (Build.VERSION.SDK_INT == 21) {

			try {
				Class<?> telephonyClass = Class
						.forName("android.telephony.SubscriptionManager");

				Method getActiveSubIdList = telephonyClass
						.getMethod("getActiveSubIdList");
				// A null id list returns with the list still empty.
				Object ooSimId = getActiveSubIdList.invoke(null);

				if (ooSimId == null) {
					return;
				}

				long[] subids = (long[]) ooSimId;

				if (subids != null && subids.length > 0) {
					for (int i = 0; i < subids.length; i++) {

						// Failures are caught per subscription, so one bad id skips just that SIM.
						try {
							SimInfo simInfo = new SimInfo();

							Method getSlotId = telephonyClass.getMethod(
									"getSlotId", new Class[] { long.class });
							ooSimId = getSlotId.invoke(null, subids[i]);

							// getSlotId returns a boxed Integer; a null result throws here and is
							// caught by the per-SIM handler.
							int slotId = (Integer) ooSimId;

							String deviceId = getDeviceIdForSlot(context,
									slotId);

							String subscriberId = invokeStringMethodLong(
									context, "getSubscriberId", subids[i]);
							String simSerialNumber = invokeStringMethodLong(
									context, "getSimSerialNumber", subids[i]);
							String networkCountryIso = invokeStringMethodLong(
									context, "getNetworkCountryIso", subids[i]);
							String networkOperatorName = invokeStringMethodLong(
									context, "getNetworkOperatorName", subids[i]);

							int mcc = 0;
							int mnc = 0;
							// At level 21 MCC and MNC always come from the subscriber id and stay
							// 0 when it is empty.
							if (!TextUtils.isEmpty(subscriberId)) {
								mcc = Integer
										.valueOf(subscriberId.substring(0, 3));
								mnc = Integer
										.valueOf(subscriberId.substring(3, 5));
							}

							simInfo.setSlotIndex(slotId);
							simInfo.setSubscriptionId(subids[i]);

							simInfo.setDeviceId(deviceId);
							simInfo.setSubscriberId(subscriberId);
							simInfo.setSerialNumber(simSerialNumber);

							simInfo.setMcc(mcc);
							simInfo.setMnc(mnc);
							simInfo.setNetworkCountry(networkCountryIso);
							simInfo.setCarrier(networkOperatorName);

							// The ICCID comes from the iccId field of the hidden SubInfoRecord; if
							// that fails, the SIM is still added with a null ICCID.
							try {
								Method getSubInfoForSubscriber = telephonyClass
										.getMethod("getSubInfoForSubscriber",
												new Class[] { long.class });
								Object b = getSubInfoForSubscriber.invoke(null,
										subids[i]);
								Class<?> subInfoRecordClass = Class
										.forName("android.telephony.SubInfoRecord");
								Field iccIdField = subInfoRecordClass
										.getField("iccId");
								String iccId = (String) iccIdField.get(b);
								simInfo.setIccId(iccId);
							} catch (Exception e) {
								e.printStackTrace();
							}

							simInfos.add(simInfo);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			} catch (Exception e) {
				// Errors in looking up or calling getActiveSubIdList reach the caller.
				throw e;
			}

		} else { // < 5.0

			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			// A SIM that is not ready adds nothing, leaving the list empty.
			if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {

				String deviceId = telephonyManager.getDeviceId();
				String subscriberId = telephonyManager.getSubscriberId();
				String simSerialNumber = telephonyManager.getSimSerialNumber();
				String networkCountryIso = telephonyManager.getNetworkCountryIso();
				String networkOperatorName = telephonyManager.getNetworkOperatorName();

				int mcc = 0;
				int mnc = 0;
				if (!TextUtils.isEmpty(subscriberId)) {
					// Unlike at level 21, a short or non-numeric subscriber id throws out of
					// refresh here.
					mcc = Integer.valueOf(subscriberId.substring(0, 3));
					mnc = Integer.valueOf(subscriberId.substring(3, 5));
				}

				SimInfo simInfo = new SimInfo();

				simInfo.setDeviceId(deviceId);
				simInfo.setSubscriberId(subscriberId);

				simInfo.setSerialNumber(simSerialNumber);
				simInfo.setNetworkCountry(networkCountryIso);
				simInfo.setCarrier(networkOperatorName);

				simInfo.setMcc(mcc);
				simInfo.setMnc(mnc);

				simInfo.setSlotIndex(0); // 0（第一张卡），1等
				simInfo.setSubscriptionId(0);

				simInfo.setIccId(null);
				simInfos.add(simInfo);
			}

		}
	}
}
