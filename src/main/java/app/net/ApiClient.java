/*
 * Turns each app request into an asynchronous HTTP call and routes the outcome back to a
 * ResultCallback. Most public methods first check for a saved login token through
 * rejectWithoutToken. Each then passes its parameter map through RequestSigner.encryptParams,
 * hands the returned string to one ApiService call and queues it with enqueueCall. enqueueCall
 * sorts replies into onSuccess, onFailure2 or onException on the main thread. Certain failure
 * codes make handleNetworkError log the user out through LogoutCallback, which wipes stored login
 * data and opens the login screen. The preference flag jumpLoginActivity, set when that screen
 * opens, stops rejectWithoutToken and handleNetworkError from opening it again.
 */
package app.net;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.gift.ui.login.LoginActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.exchange.ExchangeDetailEntity;
import app.task.model.TaskCategories;
import app.task.model.TaskResponse;
import app.util2.AnalyticsTracker;
import app.util2.Logger;
import app.util2.PreferenceStore;

import com.android.gift.ui.account.entity.AppVerInfoEntity;
import com.android.gift.ui.invite.mtab.entity.InviteEntity;
import com.android.gift.ui.invite.mtab.entity.InviteStatisticsEntity;
import com.android.gift.ui.invite.mtab.entity.InviteUserPointsEntity;
import com.android.gift.ui.login.entity.PhoneImsiEntity;

import config.AppGlobalConfigEntity;
import config.UserManager;

import entity.InterstitialDetail;
import entity.InterstitialResult;
import entity.LocationEntity;
import entity.UserInfoEntity;

import exchange.model.ExchangeListResult;
import exchange.model.InvitePointListResult;
import exchange.model.PointTaskResult;

import exchange2.CategoryListResponse;
import exchange2.GoodsListResponse;
import exchange2.ScheduleEntity;
import exchange2.VersionEntity;

import feedbackcategory.FeedbackCategory;
import feedbackdetail.FeedbackDetail;
import feedbacklist.FeedbackListResult;

import login.LoginEntity;

import mission.CompleteMissionData;
import mission.MissionEntity;

import qa.QaListResult;

import reward.RewardRecord;
import reward.RewardTask;

import task.ActivityEntity;
import task.MissionTaskModels;
import task.SignInfoEntity;
import task.UnfinishedTaskEntity;

import taskdetail.TaskDetailResult;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * Sole instance, created lazily by getInstance; volatile so that a thread which sees it
     * non-null also sees the fully built client.
     */
    private static volatile ApiClient instance;
    /**
     * Retrofit proxy for ApiService, built once in the constructor; every request method below
     * sends through it.
     */
    private ApiService apiService;

    /**
     * Private so that getInstance is the only way to get a client; wires OkHttp logging and time
     * limits into Retrofit.
     */
    private ApiClient() {
        // Routes OkHttp's log lines into the app's Logger at info level instead of the
        // interceptor's default output.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(@NonNull String message) {
                Logger.info(message);
            }
        });

        // BODY level logs headers and full request and response bodies of every call, including
        // the signed parameter strings.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY); // 设置日志级别

        // Connect, read and write each wait at most 20 seconds; a timeout reaches the caller as
        // onException through enqueueCall's onFailure branch.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)  // 设置连接超时
                .readTimeout(20, TimeUnit.SECONDS)     // 设置读取超时
                .writeTimeout(20, TimeUnit.SECONDS)    // 设置写入超时
                .addInterceptor(interceptor)
                .build();

        // The system property api.base.url points the client at another server (a local one for
        // runs and tests); without it the production host is used.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("api.base.url", "https://api.example"))
                .client(okHttpClient)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // The proxy is made once, so all calls share this OkHttpClient, its connection pool, its
        // logging and its 20-second limits.
        apiService = retrofit.create(ApiService.class);
    }

    /**
     * Double-checked locking: the first, unsynchronized check keeps later calls lock-free, and the
     * second check inside the lock stops two threads that both saw null from building two clients.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true, and the caller must return at once, when UserManager holds no token (null or
     * empty). The callback, if given, then gets onFailure2(-1005, null) synchronously on the
     * calling thread rather than on the main thread. When login is required and jumpLoginActivity
     * is unset, the login screen is opened. The tag only feeds the debug log.
     */
    private boolean rejectWithoutToken(String tag, ResultCallback callback) {
        if (TextUtils.isEmpty(UserManager.getInstance().getToken())) {
            Logger.debug("[http]" + tag);
            if (callback != null) {
                callback.onFailure2(-1005, null);   // 自行构造一个错误码
            }

            // The callback runs before this check, so a callback that opens the login screen
            // itself (LogoutCallback) sets the flag first, and this branch then does nothing.
            if (UserManager.getInstance().isLoginRequired()) {
                String key = "jumpLoginActivity";
                if (!PreferenceStore.getInstance(UserManager.getInstance().getContext()).getBoolean(key)) {
                    startLoginActivity();
                    Logger.info("Token is null, jump login activity.");
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Opens LoginActivity from the context kept by UserManager, then sets jumpLoginActivity so
     * that rejectWithoutToken and handleNetworkError skip their own jumps afterwards.
     */
    private void startLoginActivity() {
        Logger.info("[Net]Ready to jump to the login activity.");

        Context context = UserManager.getInstance().getContext();
        Intent intent = new Intent();
        // NEW_TASK is needed because the context may not be an Activity; together with CLEAR_TASK
        // it drops every screen on the back stack, so the login screen starts alone.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
        // The flag is written only after the start is requested, so if startActivity throws it
        // stays unset and a later check can try the jump again.
        PreferenceStore.getInstance(context).putBoolean("jumpLoginActivity", true);
    }

    /**
     * Callback that handleNetworkError hands to logout: whether the server accepts the logout,
     * rejects it or cannot be reached, the local session is cleared and the login screen is
     * opened.
     */
    private class LogoutCallback implements ResultCallback{
        /**
         * The failure code that triggered the logout; used only in the analytics event.
         */
        private int errorCode;

        public LogoutCallback(int code) {
            this.errorCode = code;
        }

        /**
         * Logs an autologout analytics event carrying errorCode. It then erases the saved session
         * from preferences and resets the in-memory fields of UserManager, so later
         * rejectWithoutToken checks find no token.
         */
        private void clearUserData() {
            Bundle bundle = new Bundle();
            bundle.putString("module", "login");
            bundle.putString("event_type", "others");
            bundle.putString("error_type", "changed");
            bundle.putString("error_code", String.valueOf(errorCode));
            AnalyticsTracker.getInstance().logEvent("autologout", bundle);

            Logger.info("[Net]Clear user data.");

            // 清空所有的已登录的用户信息
            Context context = UserManager.getInstance().getContext();
            // Each stored login key is removed one by one; a newly stored session field has to be
            // added to this list too, or it remains after logout.
            PreferenceStore.getInstance(context).remove("token");
            PreferenceStore.getInstance(context).remove("loginType");
            PreferenceStore.getInstance(context).remove("userId");
            PreferenceStore.getInstance(context).remove("userName");
            PreferenceStore.getInstance(context).remove("curPhone");
            PreferenceStore.getInstance(context).remove("curImsi");
            PreferenceStore.getInstance(context).remove("curImei");
            PreferenceStore.getInstance(context).remove("verifyPhone");
            PreferenceStore.getInstance(context).remove("curIccid");
            PreferenceStore.getInstance(context).remove("avatar_url");
            // The notification setting is reset to 1 rather than removed, matching
            // setNotificationSetting(1) on UserManager below.
            PreferenceStore.getInstance(context).putInt("normal_notification_setting", 1);

            // Clearing the in-memory token matters as much as the stored one, since
            // rejectWithoutToken reads UserManager, not preferences.
            UserManager.getInstance().setToken(null);
            UserManager.getInstance().setUserId(null);
            UserManager.getInstance().setLoginType(0);
            UserManager.getInstance().setUserName(null);
            UserManager.getInstance().setPhone(null);
            UserManager.getInstance().setAvatarUrl(null);
            UserManager.getInstance().setEmail(null);
            UserManager.getInstance().setNickname(null);
            UserManager.getInstance().setSessionId(null);
            UserManager.getInstance().setRegion(null);
            UserManager.getInstance().setNotificationSetting(1);
        }

        @Override
        public void onSuccess(int code, Object data) {
            Logger.info("[Net]Successfully logged out.");

            // Data is cleared before the jump, so the login screen starts with no token left.
            clearUserData();
            startLoginActivity();
        }

        /**
         * Reached for server error codes and also, synchronously from rejectWithoutToken, with
         * -1005 when no token was saved; either way the session is dropped.
         */
        @Override
        public void onFailure2(int code, Object data) {
            // 如果状态码表示登录状态无效，清空之前已保存数据，进入登录页面
            Logger.error("[Net]Logout failure, " + code);

            clearUserData();
            startLoginActivity();
        }

        @Override
        public void onException(String errorMessage, Throwable throwable) {
            Logger.errorThrowable("[Net]Logout exception, " + errorMessage, throwable);

            // Transport errors such as a timeout or no network also end in clearing data and
            // opening the login screen.
            clearUserData();
            startLoginActivity();
        }
    }

    // 为避免重复代码，定义一个统一的处理方法
    private <T> void enqueueCall(Call<ApiResponse<T>> call, ResultCallback callback) {
        // Queues the call on OkHttp's threads and sorts the reply. Because Retrofit's callback
        // executor posts to the main looper, each callback method here runs on the main thread.
        // With a null callback the reply is dropped and handleNetworkError is not reached either.
        call.enqueue(new Callback<ApiResponse<T>>() {
            @Override
            public void onResponse(Call<ApiResponse<T>> call, Response<ApiResponse<T>> response) {
                if (callback != null) {
                    // Retrofit fills body() only for 2xx replies that parsed; error statuses such
                    // as 404 or 500 leave it null and go to onException below.
                    ApiResponse<T> apiResponse = response.body();

                    if (apiResponse != null) {
                        // A 2xx status other than 200 that still parsed skips the success check
                        // and is treated as a failure carrying the envelope code.
                        if (response.code() == 200) {
                            // Only envelope codes 0 and -3020 count as success. -3020 reaches
                            // onSuccess with that code, so callers that need to tell the two apart
                            // must check it. For example, HTTP 200 with code 0 gives onSuccess(0,
                            // data).
                            if (apiResponse.getCode() == 0 ||
                                    apiResponse.getCode() == -3020) {
                                callback.onSuccess(apiResponse.getCode(), apiResponse.getData());
                            } else {

                                // Both arms pass the same values, since null data is passed as
                                // null either way. handleNetworkError runs after the callback, so
                                // the caller's own failure handling happens before any forced
                                // logout.
                                if (apiResponse.getData() != null) {
                                    callback.onFailure2(apiResponse.getCode(), apiResponse.getData());
                                } else {
                                    callback.onFailure2(apiResponse.getCode(), null);
                                }

                                // 处理网络错误码，如果需要的话
                                handleNetworkError(apiResponse.getCode());
                            }
                        } else {
                            // Same failure path as above, including the follow-up
                            // handleNetworkError check.
                            if (apiResponse.getData() != null) {
                                callback.onFailure2(apiResponse.getCode(), apiResponse.getData());
                            } else {
                                callback.onFailure2(apiResponse.getCode(), null);
                            }

                            // 处理网络错误码，如果需要的话
                            handleNetworkError(apiResponse.getCode());
                        }
                    } else {
                        // A null body (non-2xx status or empty reply) becomes onException with the
                        // HTTP status in the message; a 500 gives "response code is 500".
                        // handleNetworkError is not consulted here.
                        callback.onException("response code is " + response.code(),
                                new Exception("response code is " + response.code()));
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<T>> call, Throwable t) {
                // Network failures, timeouts, cancellations and conversion errors land here. The
                // message is empty, so callers must read the Throwable for details.
                if (callback != null) {
                    callback.onException("", t);
                }
            }
        });
    }

    /**
     * Forces a logout for the four listed envelope codes, but only while UserManager says login is
     * required and jumpLoginActivity is unset; other codes are ignored. Exceptions are caught and
     * logged so they cannot escape into the Retrofit callback.
     */
    private void handleNetworkError(int code) {
        try {
            if (code == -1005 || code == -1011 || code == -6002 || code == -1004) {
                // 检测是否已经登出过，如果登出过，则不需要再登出
                if (UserManager.getInstance().isLoginRequired()) {
                    String key = "jumpLoginActivity";
                    if (!PreferenceStore.getInstance(UserManager.getInstance().getContext()).getBoolean(key)) {
                        // With a saved token, logout sends a request and LogoutCallback clears
                        // data and opens login when it answers. Without one, rejectWithoutToken
                        // calls LogoutCallback.onFailure2(-1005) at once; that clears data, opens
                        // login and sets the flag, so rejectWithoutToken's own jump is skipped.
                        // The map passed is null.
                        getInstance().logout(null, new LogoutCallback(code));
                        Logger.info("The network error code is " + code + ", logout and jump login activity.");
                    }
                }
            }
        } catch (Exception e) {
            Logger.errorThrowable("Throw an exception when handling error code " + code, e);
        }
    }

    // 以下为各个接口的请求方法
    public void getExchangeCategoryList(HashMap<String, String > body, ResultCallback callback) {
        // Pattern shared by the request methods below: reject without a token, sign the map, build
        // one ApiService call, queue it. Here the call is getExchangeAppTypes and onSuccess
        // receives an ArrayList of VersionEntity.
        try {
            if (rejectWithoutToken("get exchange category list: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<ArrayList<VersionEntity>>> call = apiService.getExchangeAppTypes(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Token required; calls getExchangeCategories and the success data is a CategoryListResponse.
     * Its log tag matches getExchangeCategoryList's, so debug lines from the two read the same.
     */
    public void getExchangeCategories(HashMap<String, String > body, ResultCallback callback) {
        try {
            if (rejectWithoutToken("get exchange category list: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<CategoryListResponse>> call = apiService.getExchangeCategories(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Token required; calls getExchangeDetail, with an ExchangeDetailEntity as the success data.
     */
    public void getExchangeGoodsDetail(HashMap<String, String > body, ResultCallback callback) {
        try {
            if (rejectWithoutToken("get exchange goods detail: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<ExchangeDetailEntity>> call = apiService.getExchangeDetail(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Token required; calls getExchangeList for a GoodsListResponse. A throwable while preparing
     * the call is printed to the stack trace.
     */
    public void getExchangeGoodsList(HashMap<String, String > body, ResultCallback callback) {
        try {
            if (rejectWithoutToken("get exchange goods list: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<GoodsListResponse>> call = apiService.getExchangeList(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Token required; the log tag mentions the category list, while the call made is getPaidOrders
     * and the success data is a List of ScheduleEntity.
     */
    public void getExchangeCategoryInfo(HashMap<String, String > body, ResultCallback callback) {
        try {
            if (rejectWithoutToken("get exchange category list: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<List<ScheduleEntity>>> call = apiService.getPaidOrders(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Token required; calls getFeedbackCategories, success data an ArrayList of FeedbackCategory.
     */
    public void getFeedbackCategory(HashMap<String, String > body, ResultCallback callback) {
        try {
            if (rejectWithoutToken("get feedback category: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<ArrayList<FeedbackCategory>>> call = apiService.getFeedbackCategories(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Token required; calls getFeedbackDetail for a FeedbackDetail.
     */
    public void getFeedbackDetail(HashMap<String, String > body, ResultCallback callback) {
        try {
            if (rejectWithoutToken("get feedback detail: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<FeedbackDetail>> call = apiService.getFeedbackDetail(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Token required; calls getFeedbackList for a FeedbackListResult.
     */
    public void getFeedbackList(HashMap<String, String > body, ResultCallback callback) {
        try {
            if (rejectWithoutToken("get feedback list: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<FeedbackListResult>> call = apiService.getFeedbackList(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Token required; calls getQaList for a QaListResult.
     */
    public void getFeedbackQaList(HashMap<String, String > body, ResultCallback callback) {
        try {
            if (rejectWithoutToken("get feedback qa list: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<QaListResult>> call = apiService.getQaList(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * No token check, so it runs before login too; calls getInterstitialDetail and the success
     * data is an InterstitialDetail.
     */
    public void getConfig(HashMap<String, String > body, ResultCallback callback) {
        try {
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<InterstitialDetail>> call = apiService.getInterstitialDetail(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Token required; calls getInviteShareInfo for an InviteEntity.
     */
    public void getInviteContent(HashMap<String, String> body, ResultCallback callback) {
        try {
            if (rejectWithoutToken("get invite content: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<InviteEntity>> call = apiService.getInviteShareInfo(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * No token check; the call made is getInviteStatistics and the success data is an
     * InviteStatisticsEntity.
     */
    public void getAdConfig(HashMap<String, String > body, ResultCallback callback) {
        try {
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<InviteStatisticsEntity>> call = apiService.getInviteStatistics(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * No token check; calls getInvitePointsList, success data a List of InviteUserPointsEntity.
     */
    public void getHomeData(HashMap<String, String > body, ResultCallback callback) {
        try {
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<List<InviteUserPointsEntity>>> call = apiService.getInvitePointsList(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * No token check, so requestLogin can be sent before any token exists; the success data is
     * untyped (Object).
     */
    public void getInitData(HashMap<String, String > body, ResultCallback callback) {
        try {
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<Object>> call = apiService.requestLogin(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Token required; calls getMissionDetail, success data a MissionEntity.
     */
    public void getMissionList(HashMap<String, String > body, ResultCallback callback) {
        try {
            if (rejectWithoutToken("getMissionList: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<MissionEntity>> call = apiService.getMissionDetail(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Token required; calls getMissionList for MissionTaskModels, and shares its log tag with
     * getMissionList above.
     */
    public void getMissionDetailList(HashMap<String, String > body, ResultCallback callback) {
        try {
            if (rejectWithoutToken("getMissionList: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<MissionTaskModels>> call = apiService.getMissionList(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Token required; the call's result type comes from getNoticeList's declared return, so none
     * is named here.
     */
    public void getNoticeList(HashMap<String, String > body, ResultCallback callback) {
        try {
            if (rejectWithoutToken("get notice list: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(body, callback);
            enqueueCall(apiService.getNoticeList(body1), callback);
        } catch (Throwable e) {

        }
    }

    /**
     * No token check; calls getServerTime, success data untyped.
     */
    public void getServerTime(HashMap<String, String > body, ResultCallback callback) {
        try {
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<Object>> call = apiService.getServerTime(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Token required; calls getExchangeRecords for an ExchangeListResult.
     */
    public void getPointExchangeList(HashMap<String, String > body, ResultCallback callback) {
        try {
            if (rejectWithoutToken("get point exchange list: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<ExchangeListResult>> call = apiService.getExchangeRecords(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Token required; calls getInvitationPoints for an InvitePointListResult.
     */
    public void getPointInviteList(HashMap<String, String > body, ResultCallback callback) {
        try {
            if (rejectWithoutToken("get point invite list: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<InvitePointListResult>> call = apiService.getInvitationPoints(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Token required; calls getPointsDetail for a PointTaskResult.
     */
    public void getPointTaskList(HashMap<String, String > body, ResultCallback callback) {
        try {
            if (rejectWithoutToken("get point task list: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<PointTaskResult>> call = apiService.getPointsDetail(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Token required; calls getTaskCategories for TaskCategories.
     */
    public void getTaskCategories(HashMap<String, String > body, ResultCallback callback) {
        try {
            if (rejectWithoutToken("get task categories: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<TaskCategories>> call = apiService.getTaskCategories(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Token required; calls getTaskDetail for a TaskDetailResult.
     */
    public void getTaskDetail(HashMap<String, String > body, ResultCallback callback) {
        try {
            if (rejectWithoutToken("get task detail: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<TaskDetailResult>> call = apiService.getTaskDetail(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Token required; calls getTaskList for a TaskResponse.
     */
    public void getTaskList(HashMap<String, String > body, ResultCallback callback) {
        try {
            if (rejectWithoutToken("get task list: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<TaskResponse>> call = apiService.getTaskList(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Token required; calls checkTaskStepStartable, success data untyped.
     */
    public void getTaskStepOpenTime(HashMap<String, String > body, ResultCallback callback) {
        try {
            if (rejectWithoutToken("get task step open time: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<Object>> call = apiService.checkTaskStepStartable(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Token required; calls getUnfinishedTaskList for an UnfinishedTaskEntity. The "game info" log
     * tag is shared with several other methods.
     */
    public void getGameInfo(HashMap<String, String > body, ResultCallback callback) {
        try {
            if (rejectWithoutToken("game info: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<UnfinishedTaskEntity>> call = apiService.getUnfinishedTaskList(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Token required; calls getUserInfo for a UserInfoEntity.
     */
    public void getUserInfos(HashMap<String, String > body, ResultCallback callback) {
        try {
            if (rejectWithoutToken("get user infos: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<UserInfoEntity>> call = apiService.getUserInfo(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * No token check; calls bindGiftCardEmail, success data untyped.
     */
    public void getShareConfig(HashMap<String, String > body, ResultCallback callback) {
        try {
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<Object>> call = apiService.bindGiftCardEmail(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * No token check; calls checkGiftCardEmail, success data untyped.
     */
    public void checkGiftCardEmail(HashMap<String, String > body, ResultCallback callback) {
        try {
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<Object>> call = apiService.checkGiftCardEmail(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Token required; calls getUserPoints, success data untyped.
     */
    public void getUserPoints(HashMap<String, String > body, ResultCallback callback) {
        try {
            if (rejectWithoutToken("get user points: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<Object>> call = apiService.getUserPoints(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * No token check; success data untyped.
     */
    public void getLoginOptions(HashMap<String, String > body, ResultCallback callback) {
        try {
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<Object>> call = apiService.bindFacebook(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * verify_type "1" skips the token check; any other value, or no such key, needs a token. So
     * {verify_type=1} is sent while logged out, but {verify_type=2} without a token is rejected
     * with -1005. The map is read before signing, so it must not be null. The call is
     * requestSmsCode.
     */
    public void getVerifyCode(HashMap<String, String > body, ResultCallback callback) {
        try {
            if (!"1".equals(body.get("verify_type"))) {
                if (rejectWithoutToken("get verify code: token is null", callback)) {
                    return;
                }
            }

            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<Object>> call = apiService.requestSmsCode(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * No token check; success data untyped.
     */
    public void getWelcomeInfo(HashMap<String, String > body, ResultCallback callback) {
        try {
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<Object>> call = apiService.bindPayPal(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Token required; calls verifyPhone, success data untyped. A throwable while preparing the
     * call is printed to the stack trace.
     */
    public void bindPhone(HashMap<String, String> body, ResultCallback callback) {
        try {
            if (rejectWithoutToken("bind phone: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<Object>> call = apiService.verifyPhone(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Token required; calls bindUsername, success data untyped.
     */
    public void bindUserName(HashMap<String, String > body, ResultCallback callback) {
        try {
            if (rejectWithoutToken("bind user name: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<Object>> call = apiService.bindUsername(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * No token check, as the call is login; success data untyped.
     */
    public void getShareList(HashMap<String, String > body, ResultCallback callback) {
        try {
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<Object>> call = apiService.login(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * No token check; calls loginUserInfo and the success data is a LoginEntity.
     */
    public void getRankList(HashMap<String, String > body, ResultCallback callback) {
        try {
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<LoginEntity>> call = apiService.loginUserInfo(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Same loginUserInfo call as getRankList, with the result type taken from its declared return.
     */
    public void getUpdateInfo(HashMap<String, String > body, ResultCallback callback) {
        try {
            String body1 = RequestSigner.encryptParams(body, callback);
            enqueueCall(apiService.loginUserInfo(body1), callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Token required; calls checkSign for a SignInfoEntity.
     */
    public void checkIn(HashMap<String, String > body, ResultCallback callback) {
        try {
            if (rejectWithoutToken("check in: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<SignInfoEntity>> call = apiService.checkSign(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Token required. With no saved token the callback gets onFailure2(-1005) right away and no
     * request is sent, which is how handleNetworkError's LogoutCallback still clears data in that
     * case. handleNetworkError calls this with a null map.
     */
    public void logout(HashMap<String, String> body, ResultCallback callback) {
        try {
            if (rejectWithoutToken("logout: token is null", callback)) {
                return;
            }

            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<Object>> call = apiService.logout(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Token required; calls checkAppUpdate for an AppVerInfoEntity.
     */
    public void checkNewVersion(HashMap<String, String > body, ResultCallback callback) {
        try {
            if (rejectWithoutToken("check new version: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<AppVerInfoEntity>> call = apiService.checkAppUpdate(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Token required; calls clickMissionTask, success data untyped.
     */
    public void getGameDetail(HashMap<String, String > body, ResultCallback callback) {
        try {
            if (rejectWithoutToken("game info: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<Object>> call = apiService.clickMissionTask(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * No token check; success data untyped.
     */
    public void getPointHistory(HashMap<String, String > body, ResultCallback callback) {
        try {
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<Object>> call = apiService.checkPayPal(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Token required; calls markNoticeRead, success data untyped.
     */
    public void readNotice(HashMap<String, String > body, ResultCallback callback) {
        try {
            if (rejectWithoutToken("read one notice: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<Object>> call = apiService.markNoticeRead(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Token required; calls checkPhoneUsed, success data untyped.
     */
    public void checkPhoneUsed(HashMap<String, String > body, ResultCallback callback) {
        try {
            if (rejectWithoutToken("check phone used: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<Object>> call = apiService.checkPhoneUsed(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Token required; calls finishTaskStep, success data untyped.
     */
    public void reportAppRunTime (HashMap<String, String > body, ResultCallback callback) {
        try {
            if (rejectWithoutToken("report app run time: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<Object>> call = apiService.finishTaskStep((body1));
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * No token check; calls checkUser, success data untyped.
     */
    public void getSplashAd(HashMap<String, String > body, ResultCallback callback) {
        try {
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<Object>> call = apiService.checkUser(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Token required; calls uploadPackageCollect, success data untyped.
     */
    public void reportInstalledPackages (HashMap<String, String > body, ResultCallback callback) {
        try {
            if (rejectWithoutToken("report installed packages: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<Object>> call = apiService.uploadPackageCollect(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Token required; calls markFeedbackRead, success data untyped.
     */
    public void cleanUnreadMark(HashMap<String, String > body, ResultCallback callback) {
        try {
            if (rejectWithoutToken("clean unread mark: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<Object>> call = apiService.markFeedbackRead(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * No token check; calls clickBanner, success data untyped.
     */
    public void getLoginState(HashMap<String, String > body, ResultCallback callback) {
        try {
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<Object>> call = apiService.clickBanner(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Token required; calls shareExchange, success data untyped.
     */
    public void reportShareSuccess(HashMap<String, String > body, ResultCallback callback) {
        try {
            if (rejectWithoutToken("share success: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<Object>> call = apiService.shareExchange(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * No token check; calls clickInterstitial for an InterstitialResult.
     */
    public void getNotifications (HashMap<String, String > body, ResultCallback callback) {
        try {
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<InterstitialResult>> call = apiService.clickInterstitial(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * No token check; calls closeInterstitial, success data untyped.
     */
    public void getDeviceConfig(HashMap<String, String > body, ResultCallback callback) {
        try {
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<Object>> call = apiService.closeInterstitial(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Token required; calls applyExchange, success data untyped.
     */
    public void submitExchangeGoods(HashMap<String, String > body, ResultCallback callback) {
        try {
            if (rejectWithoutToken("submit exchange goods: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<Object>> call = apiService.applyExchange(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Token required; calls finishMission for CompleteMissionData.
     */
    public void getGameStatus(HashMap<String, String > body, ResultCallback callback) {
        try {
            if (rejectWithoutToken("game info: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<CompleteMissionData>> call = apiService.finishMission(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Token required; sends the signed map plus the file parts to replyFeedback.
     */
    public void submitFeedback(HashMap<String, String > body, ArrayList<File> files, ResultCallback callback) {
        try {
            if (rejectWithoutToken("submit feedback: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(body, callback);
            MultipartBody.Part[] multipartBody = null;
            // A null or empty list sends a null parts array. Otherwise there is one part per file,
            // in list order, each under the form field "file" with the file's own name: a.png and
            // b.png become parts 0 and 1.
            if (files != null && !files.isEmpty()) {
                multipartBody = new MultipartBody.Part[files.size()];
                for (int i = 0; i < files.size(); ++i) {
                    // Every part is labelled multipart/form-data whatever the file type; OkHttp
                    // reads the file's bytes when the request is written, not here.
                    RequestBody file = RequestBody.create(
                            okhttp3.MediaType.parse("multipart/form-data"),
                            files.get(i)
                    );
                    multipartBody[i] = MultipartBody.Part.createFormData("file", files.get(i).getName(), file);
                }
            }
            Call<ApiResponse<Object>> call = apiService.replyFeedback(body1, multipartBody);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Token required; calls doTaskAction, success data untyped.
     */
    public void doTaskAction(HashMap<String, String > body, ResultCallback callback) {
        try {
            if (rejectWithoutToken("do task action: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<Object>> call = apiService.doTaskAction(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Token required; calls markActivityDone, success data untyped.
     */
    public void submitInmobiAdPoint(HashMap<String, String > body, ResultCallback callback) {
        try {
            if (rejectWithoutToken("submit inmobi ad point: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<Object>> call = apiService.markActivityDone(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * No token check; calls checkUpdate, success data untyped.
     */
    public void getRecentTasks(HashMap<String, String > body, ResultCallback callback) {
        try {
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<Object>> call = apiService.checkUpdate(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Token required; builds file parts the same way as submitFeedback and sends them with the
     * signed map to uploadTaskStepImage. A throwable while preparing is printed to the stack
     * trace.
     */
    public void submitTaskImage(HashMap<String, String> body, ArrayList<File> files, ResultCallback callback) {
        try {
            if (rejectWithoutToken("submit task image: token is null", callback)) {
                return;
            }

            String body1 = RequestSigner.encryptParams(body, callback);
            MultipartBody.Part[] multipartBody = null;
            // Null or empty list gives a null parts array; each file otherwise becomes one "file"
            // part named after it.
            if (files != null && !files.isEmpty()) {
                multipartBody = new MultipartBody.Part[files.size()];
                for (int i = 0; i < files.size(); ++i) {
                    RequestBody file = RequestBody.create(
                            okhttp3.MediaType.parse("multipart/form-data"),
                            files.get(i)
                    );
                    multipartBody[i] = MultipartBody.Part.createFormData("file", files.get(i).getName(), file);
                }
            }

            Call<ApiResponse<Object>> call = apiService.uploadTaskStepImage(body1, multipartBody);
            enqueueCall(call, callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * No token check; calls getAppConfig for an AppGlobalConfigEntity.
     */
    public void getOfferWall(HashMap<String, String > body, ResultCallback callback) {
        try {
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<AppGlobalConfigEntity>> call = apiService.getAppConfig(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Token required; calls clickUnfinishedTask, success data untyped.
     */
    public void getGameOptions(HashMap<String, String > body, ResultCallback callback) {
        try {
            if (rejectWithoutToken("game info: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<Object>> call = apiService.clickUnfinishedTask(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Token required; calls getAdBannerDetail for a LocationEntity.
     */
    public void getBannerAd(HashMap<String, String > body, ResultCallback callback) {
        try {
            if (rejectWithoutToken("get banner ad: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<LocationEntity>> call = apiService.getAdBannerDetail(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Token required; success data untyped.
     */
    public void updateFirebaseToken(HashMap<String, String > body, ResultCallback callback) {
        try {
            if (rejectWithoutToken("update firebase msg token: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<Object>> call = apiService.updateFirebaseToken(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Token required; calls getBannerList for an ActivityEntity.
     */
    public void getGameRankInfo(HashMap<String, String > body, ResultCallback callback) {
        try {
            if (rejectWithoutToken("game info: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<ActivityEntity>> call = apiService.getBannerList(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Only the header map is signed; the RequestBody goes to reportPopupClick as given, so the
     * caller sets its content and media type.
     */
    public void uploadLinkResult(HashMap<String , String > header, RequestBody body, ResultCallback callback) {
        try {
            if (rejectWithoutToken("upload link result: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(header, callback);
            Call<ApiResponse<Object>> call = apiService.reportPopupClick(body1, body);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * No token check; calls getFenreVel for a RewardTask.
     */
    public void getFenreVel(HashMap<String, String > body, ResultCallback callback) {
        try {
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<RewardTask>> call = apiService.getFenreVel(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * No token check; calls getFenreVelReward for a RewardRecord.
     */
    public void getCoinRules(HashMap<String, String > body, ResultCallback callback) {
        try {
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<RewardRecord>> call = apiService.getFenreVelReward(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Token required; calls getSignInfo for a SignInfoEntity.
     */
    public void getCheckInInfo(HashMap<String, String > body, ResultCallback callback) {
        try {
            if (rejectWithoutToken("get check in info: token is null", callback)){
                return;
            }
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<SignInfoEntity>> call = apiService.getSignInfo(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * The accounts last signed in with this device's SIM cards (/v1/user/ask_account); asked
     * before login, so no token is needed.
     */
    public void askAccount(HashMap<String, String > body, ResultCallback callback) {
        // The success data is a List of PhoneImsiEntity.
        try {
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<List<PhoneImsiEntity>>> call = apiService.askAccount(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }

    /**
     * Who owns an invitation code (/v1/invitation/inviter); asked before login, so no token is
     * needed.
     */
    public void getInviterInfo(HashMap<String, String > body, ResultCallback callback) {
        // The success data is untyped (Object).
        try {
            String body1 = RequestSigner.encryptParams(body, callback);
            Call<ApiResponse<Object>> call = apiService.getInviterInfo(body1);
            enqueueCall(call, callback);
        } catch (Throwable e) {

        }
    }
}
