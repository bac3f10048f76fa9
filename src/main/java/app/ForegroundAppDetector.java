package app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

import app.util2.Logger;

/**
 * Finds the foreground app with the method the API level allows. Returns null when none is found.
 */
public class ForegroundAppDetector
{
	private static final String TAG = "i.d";

	/**
	 * Below API 21 it reads running processes. From 21 it needs usage access and looks back over a
	 * window. Without access, and with cannotPerformSafely true, it opens the usage-access
	 * settings screen and returns null.
	 */
	public static String getForegroundPackage(Context context, boolean cannotPerformSafely)
	{
		if (Build.VERSION.SDK_INT<21)
		{
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();

			int i = 0;
			while (processInfoList!=null && i<processInfoList.size())
			{
				ActivityManager.RunningAppProcessInfo processInfo = processInfoList.get(i);
				if (processInfo.importance==100)
				{
					// A process name can carry a ':' suffix for a secondary process, so it may not
					// equal the package name.
					return processInfo.processName;
				}
				i++;
			}
		}
		else if (hasUsageStatsPermission(context))
		{
			UsageStatsManager usageStatsManager =
					(UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
			long currentTime = System.currentTimeMillis();
			// 1000 * 60 * 10 = 600,000 ms, a ten-minute window. An app brought forward earlier
			// than that is not found.
			long beginTime = currentTime - 1000 * 60 * 10;
			if (Build.VERSION.SDK_INT<29)
			{
				List<UsageStats> usageStatsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST,
						beginTime, currentTime);
				// Newest first, so the first entry that matches wins.
				Collections.sort(usageStatsList, new UsageStatsComparator());
				try
				{
					// getField sees only public fields. If mLastEvent is not public, this branch
					// yields null.
					Field field = UsageStats.class.getField("mLastEvent");
					if (field!=null)
					{
						for (UsageStats usageStats : usageStatsList)
						{
							try
							{
								int event = field.getInt(usageStats);
								if (event==1)
								{
									return usageStats.getPackageName();
								}
							}
							catch (IllegalAccessException ignored)
							{
							}
						}
					}
				}
				catch (NoSuchFieldException ignored)
				{
				}
			}
			else
			{
				UsageEvents usageEvents = usageStatsManager.queryEvents(beginTime, currentTime);
				TreeMap<Long, UsageEvents.Event> sortedMap = new TreeMap<Long, UsageEvents.Event>();
				if (usageEvents!=null)
				{
					while (usageEvents.hasNextEvent())
					{
						UsageEvents.Event event = new UsageEvents.Event();
						if (usageEvents.getNextEvent(event))
						{
							// Keyed by timestamp, so of several events with the same time only the
							// last one read is kept.
							sortedMap.put(event.getTimeStamp(), event);
						}
					}
				}
				else
				{
					Logger.error("usageEvents is null");
				}
				if (!sortedMap.isEmpty())
				{
					// Walks from newest to oldest and returns the latest foreground move in the
					// window.
					for (Long timeStamp : sortedMap.navigableKeySet().descendingSet())
					{
						UsageEvents.Event event = sortedMap.get(timeStamp);
						if (event!=null && event.getEventType()==UsageEvents.Event.MOVE_TO_FOREGROUND)
						{
							return event.getPackageName();
						}
					}
				}
			}
		}
		else if (cannotPerformSafely)
		{
			openUsageAccessSettings(context);
		}

		return null;
	}

	public static boolean hasUsageStatsPermission(Context context)
	{
		if (Build.VERSION.SDK_INT<21)
		{
			// The process-list path used below 21 needs no usage access.
			return true;
		}
		AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
		int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
				Process.myUid(), context.getPackageName());
		boolean granted = mode==AppOpsManager.MODE_ALLOWED;
		// MODE_DEFAULT defers to the manifest permission. Any other mode besides allowed counts as
		// denied.
		if (mode==AppOpsManager.MODE_DEFAULT)
		{
			granted = context.checkCallingOrSelfPermission(android.Manifest.permission.PACKAGE_USAGE_STATS)==
					PackageManager.PERMISSION_GRANTED;
		}
		return granted;
	}

	public static void openUsageAccessSettings(Context context)
	{
		try
		{
			Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
			// An activity gets a result callback. Any other context needs NEW_TASK to start an
			// activity.
			if (context instanceof Activity)
			{
				((Activity) context).startActivityForResult(intent, 0x199);
			}
			else
			{
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
		catch (ActivityNotFoundException e)
		{
			Logger.errorWithThrowable(TAG, "Start usage access settings activity fail.", e);
		}
	}

	private static class UsageStatsComparator implements Comparator<UsageStats>
	{
		@Override
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		public int compare(UsageStats lhsStats, UsageStats rhsStats)
		{
			long lastTimeUsed = lhsStats.getLastTimeStamp();
			long andLastTimeUsed = rhsStats.getLastTimeStamp();

			// Descending by last timestamp, so newer stats sort first.
			return lastTimeUsed>andLastTimeUsed ? -1 : (lastTimeUsed<andLastTimeUsed ? 1 : 0);
		}
	}
}
