/*
 * Shows a forced-update screen with an image and a description, then sends the user to a new app
 * version by one of four routes. open checks its arguments and starts the activity in a fresh
 * task. init reads the extras into fields, and runMainLogic picks the route. For the browser and
 * store routes, a CountdownTask runs; when it completes, or when the update button is tapped,
 * updateApplicationByUpdateType opens the target and finishes. The Play in-app route hands off to
 * AppUpdateManager and reacts in onActivityResult, and the other in-app route calls
 * InAppUpdateHelper.
 */
package com.android.gift.ui.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.gift.ui.BaseActivity;
import com.android.gift.widget.SuggestionEditText;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.gyf.immersionbar.ImmersionBar;
import com.id.jadiduit.R;
import com.tyk.base.AppUtil;

import update.InAppUpdateHelper;
import app.util2.AnalyticsTracker;
import app.util2.Logger;

public class UpdateAppActivity extends BaseActivity {

	/**
	 * Used when the launching intent or the saved state has no countdown value.
	 */
	private static final int DEFAULT_COUNTDOWN_TIME_IN_SECONDS = 5;

	/**
	 * Matched in onActivityResult to recognise the result of the Play in-app update flow.
	 */
	private static final int REQUEST_CODE_GP_IN_APP_UPDATES = 1;

	/**
	 * The four update types form the range 1 to 4 that open accepts; open rejects any other value.
	 */
	public static final int UPDATE_TYPE_GOOGLE_PLAY_IN_APP_UPDATES = 1;

	public static final int UPDATE_TYPE_IN_APP_UPDATES = 2;

	public static final int UPDATE_TYPE_BROWSER = 3;

	public static final int UPDATE_TYPE_GOOGLE_PLAY_APP = 4;

	private static final String KEY_UPDATE_TYPE = "update_type";

	public static final String KEY_IMAGE_URL = "imageUrl";

	public static final String KEY_DESCRIPTION = "description";

	private static final String KEY_COUNTDOWN_TIME = "countdown_time";

	private static final String KEY_APK_DOWNLOAD_URL = "apk_download_url";

	private ImageView mImgAd;

	private SuggestionEditText mEdtDescription;

	private Button mBtnUpdate;

	private TextView mTxtTimer;

	/**
	 * The countdown currently running, if any. Each start replaces it, and onDestroy and
	 * onRestoreInstanceState cancel it.
	 */
	private CountdownTask mUpdateApplicationTask;

	/**
	 * Chooses the route in runMainLogic and the final action in updateApplicationByUpdateType.
	 */
	private int mUpdateType;

	private String mImageUrl;

	private String mDescription;

	private int mCountdownTimeInSeconds;

	private String mApkDownloadUrl;

	/**
	 * Throws before starting anything, so no screen opens with a type outside 1 to 4 or with a
	 * browser route lacking a URL. The other types accept a null or empty URL.
	 */
	public static void open(final Context context, int updateType, final String imageUrl, final String description, final int countdownTime,
			final String apkDownloadUrl) throws IllegalArgumentException {
		if (context == null) {
			throw new IllegalArgumentException("Context must not be null");
		}
		if (updateType < UpdateAppActivity.UPDATE_TYPE_GOOGLE_PLAY_IN_APP_UPDATES || updateType > UpdateAppActivity.UPDATE_TYPE_GOOGLE_PLAY_APP) {
			throw new IllegalArgumentException("UpdateType is invalid");
		}
		if (updateType == UpdateAppActivity.UPDATE_TYPE_BROWSER) {
			if (TextUtils.isEmpty(apkDownloadUrl)) {
				throw new IllegalArgumentException("ApkDownloadUrl must not be empty");
			}
		}
		Intent intent = new Intent(context, UpdateAppActivity.class);
		// NEW_TASK lets a non-activity context start the screen. CLEAR_TASK removes the activities
		// already in that task, so Back cannot return to them.
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		intent.addFlags(flags);
		intent.putExtra(KEY_UPDATE_TYPE, updateType);
		intent.putExtra(KEY_IMAGE_URL, imageUrl);
		intent.putExtra(KEY_DESCRIPTION, description);
		intent.putExtra(KEY_COUNTDOWN_TIME, countdownTime);
		intent.putExtra(KEY_APK_DOWNLOAD_URL, apkDownloadUrl);
		context.startActivity(intent);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_update_app;
	}

	@Override
	protected void initImmersionBar() {
		ImmersionBar.with(this).init();
	}

	@Override
	protected void findView() {
		mImgAd = findViewById(R.id.img_ad);
		mEdtDescription = findViewById(R.id.edt_description);
		mBtnUpdate = findViewById(R.id.btn_update);
		mTxtTimer = findViewById(R.id.txt_timer);
	}

	@Override
	protected void registerListener() {
		mBtnUpdate.setOnClickListener(new ButtonClickListener());
	}

	private void runMainLogic() {
		Logger.debug("runMainLogic:");
		Logger.debug("mUpdateType: " + mUpdateType);
		Logger.debug("mImageUrl: " + mImageUrl);
		Logger.debug("mDescription: " + mDescription);
		Logger.debug("mCountdownTimeInSeconds: " + mCountdownTimeInSeconds);
		Logger.debug("mApkDownloadUrl: " + mApkDownloadUrl);
		Glide.with(this).load(mImageUrl).into(mImgAd);
		mEdtDescription.setText(mDescription);
		// Types 3 and 4, and type 1 before Lollipop, count down with the button visible so the
		// user can act early. Type 2, and type 1 on Lollipop or later, hide the button and leave
		// the update to another mechanism. An unknown type only shows the image and text.
		switch (mUpdateType) {
		case UPDATE_TYPE_GOOGLE_PLAY_IN_APP_UPDATES:
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				updateByGooglePlay();
			}
			else {
				if (mBtnUpdate != null) {
					mBtnUpdate.setVisibility(View.GONE);
				}
				updateByGooglePlayInAppUpdates();
			}
			break;
		case UPDATE_TYPE_IN_APP_UPDATES:
			if (mBtnUpdate != null) {
				mBtnUpdate.setVisibility(View.GONE);
			}
			updateByInAppUpdates();
			break;
		case UPDATE_TYPE_BROWSER:
			updateByBrowser();
			break;
		case UPDATE_TYPE_GOOGLE_PLAY_APP:
			updateByGooglePlay();
			break;
		}
	}

	@Override
	protected void init() {
		Intent intent = getIntent();
		mImageUrl = intent.getStringExtra(KEY_IMAGE_URL);
		mDescription = intent.getStringExtra(KEY_DESCRIPTION);
		mCountdownTimeInSeconds = intent.getIntExtra(KEY_COUNTDOWN_TIME, DEFAULT_COUNTDOWN_TIME_IN_SECONDS);
		mApkDownloadUrl = intent.getStringExtra(KEY_APK_DOWNLOAD_URL);
		// Example: with no type extra and a non-empty URL the type is 3 (browser); with neither,
		// it is 2. An explicit type extra always wins.
		int defaultUpdateType = UPDATE_TYPE_IN_APP_UPDATES;
		if (!TextUtils.isEmpty(mApkDownloadUrl)) {
			defaultUpdateType = UPDATE_TYPE_BROWSER;
		}
		mUpdateType = intent.getIntExtra(KEY_UPDATE_TYPE, defaultUpdateType);
		runMainLogic();
		Bundle params = new Bundle();
		params.putString("module", "login");
		params.putString("event_type", "others");
		AnalyticsTracker.getInstance().logEvent("check_forcedupdate", params);
	}

	/**
	 * Starts a countdown whose end opens the store listing, because updateApplicationByUpdateType
	 * maps type 4, and type 1 before Lollipop, to openGooglePlay.
	 */
	private void updateByGooglePlay() {
		mUpdateApplicationTask = new CountdownTask(mUpdateType, mCountdownTimeInSeconds);
		mUpdateApplicationTask.execute();
	}

	/**
	 * Same countdown as for the store; for type 3 its end opens mApkDownloadUrl in a browser.
	 */
	private void updateByBrowser() {
		mUpdateApplicationTask = new CountdownTask(mUpdateType, mCountdownTimeInSeconds);
		mUpdateApplicationTask.execute();
	}

	private void updateByGooglePlayInAppUpdates() {
		final AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);
		// If the info request fails, or the update is not both available and allowed as immediate,
		// no flow is started.
		appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {

			@Override
			public void onSuccess(AppUpdateInfo appUpdateInfo) {
				// 2: an update is available, 1: immediate update type
				if (appUpdateInfo.updateAvailability() == 2 && appUpdateInfo.isUpdateTypeAllowed(1)) {
					try {
						appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 1, UpdateAppActivity.this, REQUEST_CODE_GP_IN_APP_UPDATES);
					}
					catch (IntentSender.SendIntentException e) {
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
							updateByGooglePlay();
						}
						else {
							updateByGooglePlayInAppUpdates();
						}
					}
				}
			}
		});
	}

	private void updateByInAppUpdates() {
		// The screen takes no further action for this type; the update is left to the helper.
		InAppUpdateHelper.checkUpdate(false, false);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with other request codes go only to the superclass.
		if (requestCode == REQUEST_CODE_GP_IN_APP_UPDATES) {
			switch (resultCode) {
			// On OK the only effect is a log line, and the screen stays open.
			case Activity.RESULT_OK:
				Logger.info("User agrees to update application using google play in-app updates");
				break;
			case Activity.RESULT_CANCELED:
				Logger.info("User cancels to update application using google play in-app updates, so exit the application");
				finish();
				break;
			// In-app update flow failed
			case 1:
				// A failed flow is retried with the same rule used when the flow cannot be
				// launched.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					updateByGooglePlay();
				}
				else {
					updateByGooglePlayInAppUpdates();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the background loop at its next check. A cancelled AsyncTask skips
		// onPostExecute, so no update action or finish runs after destruction.
		if (mUpdateApplicationTask != null && !mUpdateApplicationTask.isCancelled()) {
			mUpdateApplicationTask.cancel(true);
		}
	}

	@Override
	protected void onRestoreInstanceState(@NonNull final Bundle savedInstanceState) {
		// Uses the same defaults as init. A countdown started by init is cancelled and runMainLogic
		// reruns, so the countdown restarts from its full length. An update check is not repeated.
		mImageUrl = savedInstanceState.getString(KEY_IMAGE_URL);
		mDescription = savedInstanceState.getString(KEY_DESCRIPTION);
		mCountdownTimeInSeconds = savedInstanceState.getInt(KEY_COUNTDOWN_TIME, DEFAULT_COUNTDOWN_TIME_IN_SECONDS);
		mApkDownloadUrl = savedInstanceState.getString(KEY_APK_DOWNLOAD_URL);
		int defaultUpdateType = UPDATE_TYPE_IN_APP_UPDATES;
		if (!TextUtils.isEmpty(mApkDownloadUrl)) {
			defaultUpdateType = UPDATE_TYPE_BROWSER;
		}
		mUpdateType = savedInstanceState.getInt(KEY_UPDATE_TYPE, defaultUpdateType);
		if (mUpdateApplicationTask != null) {
			mUpdateApplicationTask.cancel(true);
			runMainLogic();
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved under the same keys as the extras, so onRestoreInstanceState can read them back
		// with the defaults init uses.
		outState.putInt(KEY_UPDATE_TYPE, mUpdateType);
		outState.putString(KEY_IMAGE_URL, mImageUrl);
		outState.putString(KEY_DESCRIPTION, mDescription);
		outState.putInt(KEY_COUNTDOWN_TIME, mCountdownTimeInSeconds);
		outState.putString(KEY_APK_DOWNLOAD_URL, mApkDownloadUrl);
		super.onSaveInstanceState(outState);
	}

	private void openGooglePlay() {
		// Errors are logged and swallowed so that updateApplicationByUpdateType still reaches
		// finish.
		try {
			String playStoreAppUrl = String.format("https://play.google.com/store/apps/details?id=%s", "com.id.jadiduit");
			AppUtil.openPlayStore(this, playStoreAppUrl);
		}
		catch (Exception cause) {
			Logger.errorThrowable("Open play store app failed", cause);
		}
	}

	private void openBrowser() {
		// Tries Chrome first. A false return or an exception falls back to the default browser,
		// and a failure of that is only logged.
		boolean isOpened = false;
		try {
			isOpened = AppUtil.openInChrome(this, mApkDownloadUrl);
		}
		catch (Exception cause) {
			Logger.errorThrowable("Open chrome browser failed, url: " + mApkDownloadUrl, cause);
		}
		if (!isOpened) {
			try {
				AppUtil.openBrowser(this, mApkDownloadUrl);
			}
			catch (Exception cause) {
				Logger.errorThrowable("Open browser failed, url: " + mApkDownloadUrl, cause);
			}
		}
	}

	/**
	 * Counts whole seconds on a background thread and updates mTxtTimer on the UI thread. It
	 * triggers the update only when the full count completes without cancellation. Example: with
	 * countdownSeconds 5 the timer shows 5s, then 4s, 3s, 2s, 1s and 0s one second apart, and then
	 * onPostExecute runs the update. With zero or fewer seconds the loop never runs and the update
	 * fires at once.
	 */
	private class CountdownTask extends AsyncTask<Void, Integer, Boolean> {

		private int updateType;

		private int countdownSeconds;

		/**
		 * Counts up from 0; written on the background thread and read by onProgressUpdate.
		 */
		private int elapsedSeconds;

		CountdownTask(int updateType, int countdownSeconds) {
			this.updateType = updateType;
			this.countdownSeconds = countdownSeconds;
		}

		@Override
		protected void onPreExecute() {
			mTxtTimer.setText(this.countdownSeconds + "s");
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Reads the field instead of the published value; remaining time is countdown minus
			// elapsed.
			mTxtTimer.setText((this.countdownSeconds - this.elapsedSeconds) + "s");
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			while (this.elapsedSeconds < this.countdownSeconds) {
				// Checked both before and after sleeping because cancel(true) interrupts the
				// sleep. The swallowed exception alone would not stop the loop.
				if (isCancelled()) {
					return false;
				}
				try {
					Thread.sleep(1000);
				}
				catch (Exception ignored) {
					// ignore
				}
				if (isCancelled()) {
					return false;
				}
				this.elapsedSeconds += 1;
				publishProgress(this.elapsedSeconds);
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// False means the task was cancelled, so no update runs.
			if (result) {
				updateApplicationByUpdateType(updateType);
			}
		}
	}

	/**
	 * Every call ends in finish(), even for types that do nothing here: type 2, and type 1 from
	 * Lollipop on.
	 */
	private void updateApplicationByUpdateType(int updateType) {
		switch (updateType) {
		case UpdateAppActivity.UPDATE_TYPE_GOOGLE_PLAY_IN_APP_UPDATES:
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				openGooglePlay();
			}
			break;
		case UpdateAppActivity.UPDATE_TYPE_BROWSER:
			openBrowser();
			break;
		case UpdateAppActivity.UPDATE_TYPE_GOOGLE_PLAY_APP:
			openGooglePlay();
			break;
		}
		finish();
	}

	private class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Runs the countdown's final action at once; the countdown still running is cancelled
			// when onDestroy runs.
			if (v != null) {
				int id = v.getId();
				if (id == R.id.btn_update) {
					updateApplicationByUpdateType(mUpdateType);
				}
			}
		}
	}
}
