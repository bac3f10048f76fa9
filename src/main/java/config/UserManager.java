package config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;

import app.util2.PreferenceStore;

/**
 * The app's session (token, user, login type) and the device facts that every request carries.
 * init() restores the session that the login screens saved in the preferences.
 */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();

    private Context context;
    private String token;
    private String userId;
    private String userName;
    private int loginType;
    private String avatarUrl;
    private String phone;
    private String curPhone;
    private String curImsi;
    private String curImei;
    private String curIccid;
    private String curSimCarrier;
    private String curSimCountryCode;
    private int curMcc;
    private int curMnc;
    private String registerCountry;
    private String verifyPhone;
    private String email;
    private String nickname;
    private String payPalEmail;
    private String giftCardEmail;
    private String region;
    private String sessionId;
    private String userTimeZone;
    private String firebaseToken;
    private String facebookName;
    private String facebookIcon;
    private int facebookBindStatus;
    private int notificationSetting;
    private int normalNotificationSetting;
    private int checkInNotificationType;
    private int checkInPushStatus;
    private int interceptBackSetting;
    private int userType;
    private int phoneBindState;
    private int unreadFeedbackCount;
    private boolean hasNewVersion;
    private boolean mainPageShown;
    private boolean foreground;
    private AppGlobalConfigEntity localeConfig;
    private Country country;
    private int simCardCount;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        PreferenceStore prefs = PreferenceStore.getInstance(this.context);
        token = prefs.getString("token");
        userId = prefs.getString("userId");
        userName = prefs.getString("userName");
        avatarUrl = prefs.getString("avatar_url");
        curPhone = prefs.getString("curPhone");
        loginType = prefs.getInt("loginType");
        notificationSetting = prefs.getInt("checkInNotificationSetting");
        normalNotificationSetting = prefs.getInt("normal_notification_setting");
        checkInNotificationType = prefs.getInt("checkInNotificationType");
        Locale locale = Locale.getDefault();
        localeConfig = new AppGlobalConfigEntity(0, locale.getLanguage(), locale.getCountry(), false, false);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** Screens outside the login flow need a signed-in user. */
    public boolean isLoginRequired() {
        return true;
    }

    public boolean isForeground() {
        return foreground;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** The user's id on the server; the task-record tables (app/gift/taskdb) key their rows by it. */
    public String getServerId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCurPhone() {
        return curPhone;
    }

    public void setCurPhone(String curPhone) {
        this.curPhone = curPhone;
    }

    public void setCurImsi(String curImsi) {
        this.curImsi = curImsi;
    }

    public void setCurImei(String curImei) {
        this.curImei = curImei;
    }

    public void setCurIccid(String curIccid) {
        this.curIccid = curIccid;
    }

    /** Same as phone: the number bound to the account. */
    public String getPhoneNumber() {
        return phone;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phone = phoneNumber;
    }

    // The SIM the bound phone belongs to (stored as the cur* preferences as well).

    public void setImsi(String imsi) {
        this.curImsi = imsi;
    }

    public void setImei(String imei) {
        this.curImei = imei;
    }

    public void setIccId(String iccId) {
        this.curIccid = iccId;
    }

    public void setSimCarrier(String simCarrier) {
        this.curSimCarrier = simCarrier;
    }

    public void setSimCountryCode(String simCountryCode) {
        this.curSimCountryCode = simCountryCode;
    }

    public void setMcc(int mcc) {
        this.curMcc = mcc;
    }

    public void setMnc(int mnc) {
        this.curMnc = mnc;
    }

    public void setRegisterCountry(String registerCountry) {
        this.registerCountry = registerCountry;
    }

    public void setVerifyPhone(String verifyPhone) {
        this.verifyPhone = verifyPhone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPayPalEmail(String payPalEmail) {
        this.payPalEmail = payPalEmail;
    }

    public void setGiftCardEmail(String giftCardEmail) {
        this.giftCardEmail = giftCardEmail;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUserTimeZone(String userTimeZone) {
        this.userTimeZone = userTimeZone;
    }

    public String getFirebaseToken() {
        return firebaseToken;
    }

    public void setFirebaseToken(String firebaseToken) {
        this.firebaseToken = firebaseToken;
    }

    public void setFacebookName(String facebookName) {
        this.facebookName = facebookName;
    }

    public void setFacebookIcon(String facebookIcon) {
        this.facebookIcon = facebookIcon;
    }

    public void setFacebookBindStatus(int facebookBindStatus) {
        this.facebookBindStatus = facebookBindStatus;
    }

    /** The check-in reminder switch of the activity tab (pref checkInNotificationSetting): 1 on, 0 off. */
    public int getNotificationSetting() {
        return notificationSetting;
    }

    public void setNotificationSetting(int notificationSetting) {
        this.notificationSetting = notificationSetting;
    }

    /** The app's normal notification switch (pref normal_notification_setting): 1 on, 0 off. */
    public int getNormalNotificationSetting() {
        return normalNotificationSetting;
    }

    public void setNormalNotificationSetting(int normalNotificationSetting) {
        this.normalNotificationSetting = normalNotificationSetting;
    }

    /**
     * The notification setting the check-in reminder depends on: the reminder can only be turned
     * on while normal notifications are on, so this is the normal notification switch.
     */
    public int getCheckInNotificationSetting() {
        return normalNotificationSetting;
    }

    public void setCheckInNotificationSetting(int checkInNotificationSetting) {
        this.normalNotificationSetting = checkInNotificationSetting;
    }

    /** How the check-in reminder is delivered, from the last check-in info (pref checkInNotificationType). */
    public void setCheckInNotificationType(int checkInNotificationType) {
        this.checkInNotificationType = checkInNotificationType;
    }

    /** 1 when the server offers the check-in reminder (push_status of the last check-in info). */
    public int getCheckInPushStatus() {
        return checkInPushStatus;
    }

    public void setCheckInPushStatus(int checkInPushStatus) {
        this.checkInPushStatus = checkInPushStatus;
    }

    /**
     * 1 when leaving the notification settings with normal notifications off must first ask about
     * the check-in reminder. A server flag; nothing sets it yet, so it stays 0.
     */
    public int getInterceptBackSetting() {
        return interceptBackSetting;
    }

    public int getUserType() {
        return userType;
    }

    public int getPhoneBindState() {
        return phoneBindState;
    }

    public void setPhoneBindState(int phoneBindState) {
        this.phoneBindState = phoneBindState;
    }

    public int getUnreadFeedbackCount() {
        return unreadFeedbackCount;
    }

    public void setUnreadFeedbackCount(int unreadFeedbackCount) {
        this.unreadFeedbackCount = unreadFeedbackCount;
    }

    public boolean hasNewVersion() {
        return hasNewVersion;
    }

    public void setHasNewVersion(boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }

    public AppGlobalConfigEntity getLocaleConfig() {
        return localeConfig;
    }

    public String getLanguage() {
        return localeConfig.getLanguage();
    }

    public void setLanguage(String language) {
        localeConfig.setLanguage(language);
    }

    // Device facts sent with every request (RequestSigner).

    public String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getGoogleId() {
        return "";
    }

    public String getMac() {
        return "";
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public String getAppVersion() {
        return getVersionName();
    }

    public String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public String getLocale() {
        return Locale.getDefault().toString();
    }

    /** The SIM operator's country (ISO code), else the locale's. */
    public String getCountryCode() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm == null ? null : tm.getSimCountryIso();
        return TextUtils.isEmpty(iso) ? Locale.getDefault().getCountry() : iso.toUpperCase(Locale.ROOT);
    }

    /** The SIM operator's name. */
    public String getOsc() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getSimOperatorName();
    }

    public String getNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "none" : String.valueOf(info.getTypeName()).toLowerCase(Locale.ROOT);
    }

    public int getScreenWidth() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public int getScreenHeight() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public String getUtmSource() {
        return PreferenceStore.getInstance(context).getString("utm_source");
    }

    public String getExtraInfo() {
        return Build.BRAND + "/" + Build.MODEL + "/" + Build.VERSION.RELEASE;
    }

    public Context getAppContext() {
        return context;
    }

    /** The user's time zone id from the server; null until the user info has arrived. */
    public String getTimeZone() {
        return userTimeZone;
    }

    public int getAppVersionCode() {
        try {
            return (int) androidx.core.content.pm.PackageInfoCompat.getLongVersionCode(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (Exception e) {
            return 0;
        }
    }

    /** Unread feedback replies, as the user info last reported them (the red dot on the avatar). */
    public int getFeedbackUnread() {
        return unreadFeedbackCount;
    }

    public void setFeedbackUnread(int feedbackUnread) {
        this.unreadFeedbackCount = feedbackUnread;
    }

    /** Set once the main screen has been shown in this process. */
    public void setMainPageShown(boolean mainPageShown) {
        this.mainPageShown = mainPageShown;
    }

    /** The user info's facebook_bound flag: the Facebook bind status (1 bound). */
    public void setFacebookBound(int facebookBound) {
        this.facebookBindStatus = facebookBound;
    }

    public String getUserTimeZone() {
        return userTimeZone;
    }

    /**
     * The signed-in user this session holds (id, name, avatar and the rest of these fields), or
     * null when no one is signed in.
     */
    public UserManager getUserInfo() {
        return TextUtils.isEmpty(token) ? null : this;
    }

    // Login screen: the app config, the country and the SIM count.

    /** Same as getInstance(): where the session facts are kept. */
    public static UserManager getConfig() {
        return INSTANCE;
    }

    /** The server's app config (/v1/app/config) once it has arrived, else the locale's. */
    public AppGlobalConfigEntity getAppGlobalConfig() {
        return localeConfig;
    }

    public void setAppGlobalConfig(AppGlobalConfigEntity appGlobalConfig) {
        this.localeConfig = appGlobalConfig;
    }

    /** Null until a country code has been set. */
    public Country getCountry() {
        return country;
    }

    /** The lower-case ISO code of the country the app serves, e.g. "id". */
    public void setCountry(String countryCode) {
        this.country = countryCode == null ? null : new Country(countryCode);
    }

    /** How many SIM cards the device reported at the last read. */
    public void setSimCardCount(int simCardCount) {
        this.simCardCount = simCardCount;
    }

    /**
     * A country the app serves: its ISO code and its app id (the ids of
     * AppGlobalConfigEntity.getCountryName: 1 Indonesia, 4 Philippines, 3 global).
     */
    public static class Country {
        private final String code;

        Country(String code) {
            this.code = code;
        }

        public int getId() {
            switch (code) {
                case "id":
                    return 1;
                case "ph":
                    return 4;
                default:
                    return 3;
            }
        }

        @Override
        public String toString() {
            return code;
        }
    }

    /** The PayPal account cash is paid to: the PayPal email stored from the user info. */
    public String getPayPalAccount() {
        return payPalEmail;
    }

    /** The e-wallet account cash is paid to: the phone number bound to the account. */
    public String getWalletNumber() {
        return phone;
    }

    /**
     * True once the first-run guide of the task list (whose last page points at the exchange tab)
     * has been shown.
     */
    public boolean isGuideEnabled() {
        return context != null && PreferenceStore.getInstance(context).getBoolean("guide_task_list");
    }

    /** True when the given id is that of the signed-in user. */
    public boolean isCurrentLoginUser(String id) {
        return !TextUtils.isEmpty(id) && id.equals(userId);
    }
}
