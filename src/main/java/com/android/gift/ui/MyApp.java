/*
 * Application subclass that sets process-wide defaults as the app starts. The static block
 * registers pull-to-refresh header and footer factories, attachBaseContext installs MultiDex, and
 * onCreate sets up the user manager, startup helper, activity lifecycle callbacks, screen-size
 * scaling, a preference flag and the Facebook SDK. onCreate then queues the ad and attribution SDK
 * setup to run once the main looper first goes idle. Low-memory and trim callbacks are forwarded
 * to Glide's cache. getPackageName returns a different value when the caller is one particular
 * Chromium class.
 */
package com.android.gift.ui;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.multidex.MultiDex;

import app.SessionLifecycleCallbacks;
import settings.SettingsFlag;
import app.util2.PreferenceStore;
import com.android.gift.ui.account.AccountActivity;
import com.android.gift.ui.update.UpdateAppActivity;
import com.android.gift.widget.CustomRefreshFooter;
import com.android.gift.widget.CustomRefreshHeader;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.id.jadiduit.R;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import config.UserManager;
import sdk.SdkConfig;
import sdk.SdkInitializer;
import update.InAppUpdateHelper;
import startup.StartupHelper;

import java.util.Map;
import java.util.Objects;

import me.jessyan.autosize.AutoSizeConfig;

public class MyApp extends Application {
    /**
     * Passed to AppsFlyerLib.init in initAppsFlyer; AF_STATUS is the key read from the conversion
     * data, and AF_STATUS_ORGANIC is the value it is compared against.
     */
    private static final String APPS_FLYER_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
    private static final String AF_STATUS_ORGANIC = "Organic";
    private static final String AF_STATUS = "af_status";
    private static final String TAG = "AppsFlyerConversion";

    /**
     * Public handler bound to the main looper. Its handleMessage only calls the default, so a
     * message posted with a Runnable runs that Runnable on the main thread, and a plain message
     * does nothing.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
        }
    };

    static {
        // The static initializer runs once, when the class loads and before any layout is
        // inflated, so every SmartRefreshLayout that does not set its own header or footer gets
        // these.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> createRefreshHeader(context, layout));

        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> createRefreshFooter(context, layout));
    }

    private static RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
        // Sets the layout's primary colors as a side effect of building the header, so each layout
        // that uses the default header is recoloured.
        layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white);
        return new CustomRefreshHeader(context);
    }

    private static RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
        return new CustomRefreshFooter(context);
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before any class from a secondary dex file is loaded.
        MultiDex.install(this);
    }

    @Override
    public String getPackageName() {
        // Above API 27, walks the current thread's stack from the innermost frame outward. The
        // break stops at the first org.chromium.base.BuildInfo frame. If that frame's method is
        // getAll or getPackageName, the method returns the literal string "null". Otherwise, and
        // if reading the stack throws, it returns the real package name.
        if (Build.VERSION.SDK_INT > 27) {
            try {
                for (StackTraceElement s : Thread.currentThread().getStackTrace()) {
                    if ("org.chromium.base.BuildInfo".equalsIgnoreCase(s.getClassName())) {
                        if ("getAll".equalsIgnoreCase(s.getMethodName()) || "getPackageName".equalsIgnoreCase(s.getMethodName())) {
                            return "null";
                        }
                        break;
                    }
                }
            } catch (Exception ignored) {
            }
            return super.getPackageName();
        }
        return super.getPackageName();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first because initThirdPartySdk later reads the token from this manager.
        UserManager.getInstance().init(getApplicationContext());
        StartupHelper.prepare();
        StartupHelper.start();

        registerActivityLifecycleCallbacks(new SessionLifecycleCallbacks());

        // AutoSize config
        AutoSizeConfig.getInstance().setDesignWidthInDp(360);
        // AutoSize scales layouts against a 360 x 640 dp design frame, so dimensions in layouts
        // are drawn relative to that size.
        AutoSizeConfig.getInstance().setDesignHeightInDp(640);

        // Writes true on every process start, so any earlier value of this flag is overwritten.
        PreferenceStore.getInstance(this).putBoolean("key_is_show_interstitial", true);
        FacebookSdk.sdkInitialize(this);

        // Moves the SDK setup out of onCreate; it runs once the main queue has no pending
        // messages.
        postInitOnIdle();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // At TRIM_MEMORY_UI_HIDDEN the whole Glide memory cache is cleared. Every level, including
        // that one, is also passed to trimMemory, which frees cache according to the level.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(this).clearMemory();
        }
        Glide.get(this).trimMemory(level);
    }

    /**
     * Runs the ad/analytics SDK init once the main looper is idle.
     */
    private void postInitOnIdle() {
        // Looper.myQueue() is the main thread's queue here, because this is called from onCreate.
        Looper.myQueue().addIdleHandler(this::initAdsAndAttribution);
    }

    private boolean initAdsAndAttribution() {
        initThirdPartySdk();
        initMobvistaAndMre();
        initAppsFlyer();
        // Returning false removes the idle handler after its first run, so the three SDK inits
        // happen once per process. Returning true would repeat them at every idle moment.
        return false;
    }

    private void initThirdPartySdk() {
        SettingsFlag.apply(this, false);
        // Turns off the update helper's automatic check and excludes the account and update
        // screens from its handling before the SDK is initialised.
        InAppUpdateHelper.autoCheck = false;
        InAppUpdateHelper.excludedActivities.add(AccountActivity.class);
        InAppUpdateHelper.excludedActivities.add(UpdateAppActivity.class);
        SdkConfig config = new SdkConfig();
        // The user id comes from the token held by UserManager. That token was loaded in onCreate
        // before this idle task was queued.
        config.setUserId(UserManager.getInstance().getToken());
        config.setAppVersion("5.9.5");
        config.setPackageName("com.id.jadiduit");
        SdkInitializer.init(this, "YOUR_APP_ID", false, config);
    }

    /**
     * MBridge SDK 初始化
     */
    private void initMobvistaAndMre() {
        MBridgeSDK sdkMobvista = MBridgeSDKFactory.getMBridgeSDK();
        // Builds the MBridge configuration map from an app id and key. The listener only logs the
        // result, so a failed init has no other effect on the app.
        Map<String, String> mvMap = sdkMobvista.getMBConfigurationMap("YOUR_MBRIDGE_APP_ID", "YOUR_MBRIDGE_APP_KEY");
        sdkMobvista.init(mvMap, this, new SDKInitStatusListener() {
            @Override
            public void onInitFail(String errorMsg) {
                Log.e("SDKInitStatusFail", errorMsg);
            }

            @Override
            public void onInitSuccess() {
                Log.v("SDKInitStatus", "onInitSuccess");
            }
        });

    }

    private void initAppsFlyer() {

        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    Log.v(TAG, "Conversion attribute: " + attrName + " = " + conversionData.get(attrName));
                }

                // requireNonNull throws NullPointerException if the map has no af_status entry,
                // and that exception leaves the callback.
                String status = Objects.requireNonNull(conversionData.get(AF_STATUS)).toString();
                if (status.equals(AF_STATUS_ORGANIC)) {
                    Log.v(TAG, AF_STATUS + ": " + status);
                } else {
                    Log.v(TAG, AF_STATUS + ": " + status);
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.e(TAG, "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                Log.v(TAG, "onAppOpen_attribute: " + "key:" + conversionData.keySet() + " value:" + conversionData);
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.e(TAG, "error onAttributionFailure : " + errorMessage);
            }
        };


        // Registers the conversion listener with the dev key. Conversion and attribution results
        // arrive only through the listener's four callbacks, each of which just logs.
        AppsFlyerLib.getInstance().init(APPS_FLYER_DEV_KEY, conversionListener, this);
    }

}
