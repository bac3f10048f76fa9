package app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.gift.ui.login.LoginActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;

import app.net.ApiClient;
import app.net.ResultCallback;
import app.telephony.SimInfoCollector;
import app.util2.AnalyticsTracker;
import app.util2.Logger;
import app.util2.PreferenceStore;
import config.UserManager;
import tracking.ActivityTracker;

/**
 * Counts started activities to track foreground and background. On each start it checks login and
 * SIM state and refreshes the messaging token.
 */
public class SessionLifecycleCallbacks implements Application.ActivityLifecycleCallbacks
{
	/**
	 * Incremented on start and decremented on stop. It is 0 only when no activity is visible, and
	 * that is when the app is marked backgrounded.
	 */
	private int startedCount;

	/**
	 * Skips the fetch only when UserManager's token is non-empty and equals the stored one. A
	 * logged-in upload that fails leaves the two different, so the next activity start fetches and
	 * uploads again.
	 */
	private void checkFirebaseToken()
	{
		/* If the saved firebase msg token equals the current one, do nothing. Otherwise fetch the token and save it;
		 * when not logged in just keep it, when logged in upload it to the server with a token update request.*/
		String token = PreferenceStore.getInstance(UserManager.getInstance().getContext()).getString("firebaseMsgToken");
		if (!TextUtils.isEmpty(UserManager.getInstance().getFirebaseToken()) && UserManager.getInstance().getFirebaseToken().equals(token))
		{
			Logger.info("Firebase msg token exists and has not changed.");
			return;
		}

		FirebaseMessaging.getInstance().
				getToken().
				addOnCompleteListener(new OnCompleteListener<String>()
				{
					@Override
					public void onComplete(@NonNull Task<String> task)
					{
						if (!task.isSuccessful())
						{
							Bundle bundle = new Bundle();
							bundle.putString("module", "main");
							bundle.putString("event_type", "others");
							bundle.putString("action", "getfbtoken");
							bundle.putString("error_type", "others");
							bundle.putString("error_info", task.getException().getMessage());
							bundle.putString("ex_a", task.getException().getClass().getName());
							AnalyticsTracker.getInstance().logEvent("fbtoken_get_fail", bundle);

							Logger.errorThrowable("Failed to get firebase msg token.", task.getException());
							return;
						}

						String token = task.getResult();
						Logger.info("Successfully obtained firebase msg token: " + token);
						// Saved before the login branch, so the stored value is always the newest
						// fetched token, even when the upload later fails.
						PreferenceStore.getInstance(UserManager.getInstance().getContext()).putString("firebaseMsgToken", token);

						// 判断是否登录
						if (TextUtils.isEmpty(UserManager.getInstance().getToken()))
						{
							Bundle bundle = new Bundle();
							bundle.putString("module", "main");
							bundle.putString("action", "getfbtoken");
							bundle.putString("reference_way", "logout");
							bundle.putString("event_type", "others");
							bundle.putString("ex_a", token);
							AnalyticsTracker.getInstance().logEvent("fbtoken_get_success", bundle);

							Logger.info("Still not logged in, set firebase msg token.");
							// With no session there is nothing to upload. Setting it here makes
							// the next check match and skip the fetch.
							UserManager.getInstance().setFirebaseToken(token);
						}
						else
						{
							Bundle bundle = new Bundle();
							bundle.putString("module", "main");
							bundle.putString("action", "getfbtoken");
							bundle.putString("reference_way", "login");
							bundle.putString("ex_a", token);
							bundle.putString("event_type", "others");
							AnalyticsTracker.getInstance().logEvent("fbtoken_update", bundle);

							Logger.info("Already logged in, update firebase msg token.");
							HashMap<String, String> params = new HashMap<>();
							params.put("firebase_token", token);
							ApiClient.getInstance().updateFirebaseToken(params, new TokenUpdateCallback(token));
						}
					}
				});
	}

	/**
	 * The application context needs NEW_TASK, and CLEAR_TASK drops the existing stack. While
	 * jumpLoginActivity is true, onActivityStarted skips the login and SIM checks.
	 */
	private void redirectToLogin()
	{
		Logger.info("[Lifecycle]Ready to jump to the login activity.");
		Context context = UserManager.getInstance().getContext();
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.setClass(context, LoginActivity.class);
		context.startActivity(intent);
		PreferenceStore.getInstance(context).putBoolean("jumpLoginActivity", true);
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState)
	{
		// Holds the application context rather than the activity. The checks in onActivityStarted
		// read it.
		UserManager.getInstance().setContext(activity.getApplicationContext());
	}

	@Override
	public void onActivityStarted(Activity activity)
	{
		startedCount++;
		// 如果startedCount大于0且当前不是前台状态，则说明从后台切到前台了。
		if (startedCount>0 && !UserManager.getInstance().isForeground())
		{
			UserManager.getInstance().setForeground(true);
			// 埋点
			Bundle bundle = new Bundle();
			bundle.putString("module", "main");
			bundle.putString("event_type", "others");
			AnalyticsTracker.getInstance().logEvent("openapp_frombackstage", bundle);
			Logger.info("App foreground.");
		}

		// 检查是否已经登录, 如果没有登录, 则跳转到登录界面
		// 登录类型为1且有号码信息时, 如果没有SIM卡则退出登录
		if (PreferenceStore.getInstance(activity).getBoolean("jumpLoginActivity"))
		{
			checkFirebaseToken();
			ActivityTracker.getInstance().activityStarted(activity);
			return;
		}
		else if (TextUtils.isEmpty(UserManager.getInstance().getToken()))
		{
			// Returns before checkFirebaseToken and the tracker call, so no token refresh runs on
			// this start.
			redirectToLogin();
			Logger.info("On other activity and the token is null, jump to the login activity.");
			return;
		}
		else if (UserManager.getInstance().getLoginType() == 1
				&& !TextUtils.isEmpty(UserManager.getInstance().getCurPhone()))
		{
			// -1 stands for an unreadable count. Only an exact 0 logs out, so a read failure keeps
			// the session.
			int simCount = -1;
			try
			{
				simCount = SimInfoCollector.getInstance().getSimCount(activity);
			}
			catch (Exception e)
			{
				Logger.errorThrowable("Read the number of sim cards throwing an exception.", e);
			}
			if (simCount==0)
			{
				// Logout runs asynchronously. Every LogoutCallback outcome clears user data and
				// shows login, even a server failure.
				ApiClient.getInstance().logout(null, new LogoutCallback());
				Logger.info("There is no sim card at runtime, log out and jump to the login activity.");
				return;
			}
		}

		checkFirebaseToken();
		ActivityTracker.getInstance().activityStarted(activity);
	}

	@Override
	public void onActivityResumed(Activity activity)
	{
	}

	@Override
	public void onActivityPaused(Activity activity)
	{
	}

	@Override
	public void onActivityStopped(Activity activity)
	{
		startedCount--;
		// 如果startedCount等于0且当前是前台状态, 则说明app程序变为后台状态
		if (startedCount==0 && UserManager.getInstance().isForeground())
		{
			UserManager.getInstance().setForeground(false);
			Logger.info("App backgrounded.");
		}

		ActivityTracker.getInstance().activityStopped(activity);
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState)
	{
	}

	@Override
	public void onActivityDestroyed(Activity activity)
	{
	}

	/**
	 * Ends the local session whatever the server answers, then redirects to login.
	 */
	private class LogoutCallback implements ResultCallback
	{
		/**
		 * Clears each field from both PreferenceStore and UserManager. The notification setting is
		 * reset to 1 rather than removed. A new session field has to be cleared in both places.
		 */
		private void clearUserData()
		{
			Bundle bundle = new Bundle();
			bundle.putString("module", "login");
			bundle.putString("event_type", "others");
			bundle.putString("error_type", "pullout");
			bundle.putString("ex_a", "foreground");
			bundle.putString("ex_b", "0");
			bundle.putString("ex_c", "-2");
			AnalyticsTracker.getInstance().logEvent("autologout", bundle);

			Logger.info("[Lifecycle]Clear user data.");
			Context appContext = UserManager.getInstance().getContext();
			// 清空当前的SharedPreferences缓存数据
			PreferenceStore.getInstance(appContext).remove("token");
			PreferenceStore.getInstance(appContext).remove("loginType");
			PreferenceStore.getInstance(appContext).remove("userId");
			PreferenceStore.getInstance(appContext).remove("userName");
			PreferenceStore.getInstance(appContext).remove("curPhone");
			PreferenceStore.getInstance(appContext).remove("curImsi");
			PreferenceStore.getInstance(appContext).remove("curImei");
			PreferenceStore.getInstance(appContext).remove("verifyPhone");
			PreferenceStore.getInstance(appContext).remove("curIccid");
			PreferenceStore.getInstance(appContext).remove("avatar_url");
			PreferenceStore.getInstance(appContext).putInt("normal_notification_setting", 1);

			// 清空UserManager的缓存数据
			UserManager.getInstance().setToken(null);
			UserManager.getInstance().setLoginType(0);
			UserManager.getInstance().setUserId(null);
			UserManager.getInstance().setUserName(null);
			UserManager.getInstance().setCurPhone(null);
			UserManager.getInstance().setCurImsi(null);
			UserManager.getInstance().setCurImei(null);
			UserManager.getInstance().setVerifyPhone(null);
			UserManager.getInstance().setCurIccid(null);
			UserManager.getInstance().setNotificationSetting(1);
		}

		@Override
		public void onSuccess(int pos, Object data)
		{
			Logger.info("[Lifecycle]Successfully logged out.");
			clearUserData();
			redirectToLogin();
		}

		@Override
		public void onFailure2(int errorCode, Object data)
		{
			Logger.error("[Lifecycle]Logout failure, " + errorCode);
			clearUserData();
			redirectToLogin();
		}

		@Override
		public void onException(String pathUrl, Throwable t)
		{
			Logger.errorThrowable("[Lifecycle]Logout exception, " + pathUrl, t);
			clearUserData();
			redirectToLogin();
		}
	}

	/**
	 * Static, so it holds no reference to the lifecycle object. UserManager's token changes only
	 * on success, which leaves failures to be retried on a later start.
	 */
	private static class TokenUpdateCallback implements ResultCallback
	{
		private String token;

		public TokenUpdateCallback(String token)
		{
			this.token = token;
		}

		@Override
		public void onSuccess(int pos, Object data)
		{
			Bundle bundle = new Bundle();
			bundle.putString("module", "main");
			bundle.putString("action", "getfbtoken");
			bundle.putString("ex_a", token);
			bundle.putString("event_type", "others");
			AnalyticsTracker.getInstance().logEvent("fbtoken_update_success", bundle);
			Logger.info("Successfully updated firebase msg token: " + token);
			UserManager.getInstance().setFirebaseToken(token);
		}

		@Override
		public void onFailure2(int errorCode, Object data)
		{
			Bundle bundle = new Bundle();
			bundle.putString("module", "main");
			bundle.putString("action", "getfbtoken");
			bundle.putString("error_type", "networkerror");
			bundle.putString("error_code", String.valueOf(errorCode));
			bundle.putString("ex_a", token);
			bundle.putString("event_type", "others");
			AnalyticsTracker.getInstance().logEvent("fbtoken_update_fail", bundle);
			Logger.error("Update firebase msg token failed: " + token + ", " + errorCode);
		}

		@Override
		public void onException(String pathUrl, Throwable t)
		{
			Bundle bundle = new Bundle();
			bundle.putString("module", "main");
			bundle.putString("action", "getfbtoken");
			bundle.putString("error_type", "others");
			bundle.putString("error_info", pathUrl);
			bundle.putString("event_type", "others");
			bundle.putString("ex_a", t.getClass().getName());
			bundle.putString("ex_b", token);
			AnalyticsTracker.getInstance().logEvent("fbtoken_update_fail", bundle);
			Logger.errorThrowable("Update firebase msg token throw exception: " + token + ", " + pathUrl, t);
		}
	}
}
