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
    private int userType;
    private int phoneBindState;
    private int unreadFeedbackCount;
    private boolean hasNewVersion;
    private boolean foreground;
    private AppGlobalConfigEntity localeConfig;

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

    public void setNotificationSetting(int notificationSetting) {
        this.notificationSetting = notificationSetting;
    }

    public int getUserType() {
        return userType;
    }

    public int getPhoneBindState() {
        return phoneBindState;
    }

    public int getUnreadFeedbackCount() {
        return unreadFeedbackCount;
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
        return TextUtils.isEmpty(iso) ? Locale.getDefault().getCountry().toLowerCase(Locale.ROOT) : iso;
    }

    /** The SIM operator's name. */
    public String getOsc() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getSimOperatorName();
    }

    public String getNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "none" : info.getTypeName().toLowerCase(Locale.ROOT);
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
}
