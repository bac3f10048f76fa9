/*
 * Declares, as a Retrofit interface, the HTTP endpoints the client calls. Nearly every method
 * takes one string that Retrofit sends as the parameter named s. That string goes in the query for
 * GET calls and for most POSTs, or as a multipart part where the method is marked @Multipart, so
 * request fields travel inside that single value rather than as separate parameters. Each method
 * returns a Call that wraps an ApiResponse of the expected payload type, using Object where the
 * payload is not parsed. Nothing is sent until the caller executes or enqueues the Call, and paths
 * starting with a slash resolve against the root of the base URL's host.
 */
package app.net;

import app.exchange.ExchangeDetailEntity;
import app.task.model.TaskCategories;
import app.task.model.TaskResponse;

import com.android.gift.ui.account.entity.AppVerInfoEntity;
import com.android.gift.ui.invite.mtab.entity.InviteEntity;
import com.android.gift.ui.invite.mtab.entity.InviteStatisticsEntity;
import com.android.gift.ui.invite.mtab.entity.InviteUserPointsEntity;
import com.android.gift.ui.login.entity.PhoneImsiEntity;

import config.AppGlobalConfigEntity;

import entity.InterstitialDetail;
import entity.InterstitialResult;
import entity.LocationEntity;
import entity.NoticeListResponse;
import entity.UserInfoEntity;

import exchange.model.ExchangeListResult;
import exchange.model.InvitePointListResult;
import exchange.model.PointTaskResult;

import exchange2.CategoryListResponse;
import exchange2.GoodsListResponse;
import exchange2.ScheduleEntity;
import exchange2.VersionEntity;

import feedbackdetail.FeedbackDetail;

import feedbackcategory.FeedbackCategory;

import feedbacklist.FeedbackListResult;

import login.LoginEntity;

import taskdetail.TaskDetailResult;

import mission.CompleteMissionData;
import mission.MissionEntity;

import qa.QaListResult;

import reward.RewardRecord;
import reward.RewardTask;

import task.ActivityEntity;
import task.MissionTaskModels;
import task.SignInfoEntity;
import task.UnfinishedTaskEntity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Retrofit generates the implementation, and each returned Call can run only once, so a request
 * must be cloned to be repeated.
 */
public interface ApiService {

    /**
     * 获取应用总配置
     */
    @GET("/v1/app/config")
    Call<ApiResponse<AppGlobalConfigEntity>> getAppConfig(@Query("s") String data);

    /**
     * 获取应用版本信息
     */
    @GET("/v1/config/checkupdate")
    Call<ApiResponse<AppVerInfoEntity>> checkAppUpdate(@Query("s") String data);

    /**
     * Sends s as a form part in the request body instead of the URL, and expects no typed payload
     * back.
     */
    @Multipart
    @POST("/v1/package/collect")
    Call<ApiResponse<Object>> uploadPackageCollect(@Part("s") String data);

    /**
     * The account calls from here through checkPhoneUsed all return ApiResponse<Object>, so
     * callers can read only the response envelope and get no typed payload.
     */
    @GET("/v1/user/bind_facebook")
    Call<ApiResponse<Object>> bindFacebook(@Query("s") String data);

    @GET("/v1/user/bind_pay_pal")
    Call<ApiResponse<Object>> bindPayPal(@Query("s") String data);

    /**
     * Shares the untyped result of the bind call above, so a check reports its outcome only
     * through the envelope.
     */
    @GET("/v1/user/check_pay_pal")
    Call<ApiResponse<Object>> checkPayPal(@Query("s") String data);

    @GET("/v1/user/check_gift_card_email")
    Call<ApiResponse<Object>> checkGiftCardEmail(@Query("s") String data);

    @GET("/v1/user/bind_gift_card_email")
    Call<ApiResponse<Object>> bindGiftCardEmail(@Query("s") String data);

    @GET("/v1/user/check")
    Call<ApiResponse<Object>> checkUser(@Query("s") String data);

    @GET("/v1/user/phone_used")
    Call<ApiResponse<Object>> checkPhoneUsed(@Query("s") String data);

    /**
     * Unlike the other calls, this one mixes a query s with a raw body: s stays in the URL, the
     * RequestBody is sent as given, and the header declares the body as UTF-8 JSON.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/ad/d_callback")
    Call<ApiResponse<Object>> reportPopupClick(@Query("s") String data, @Body RequestBody body);

    /**
     * 退出登录
     */
    @GET("/v1/user/logout")
    Call<ApiResponse<Object>> logout(@Query("s") String data);

    /**
     * 获取我的帐号信息
     */
    @GET("/v1/user/info")
    Call<ApiResponse<UserInfoEntity>> getUserInfo(@Query("s") String data);

    /**
     * 获取分类列表
     */
    @GET("/v1/exchange/category")
    Call<ApiResponse<CategoryListResponse>> getExchangeCategories(@Query("s") String data);

    /**
     * 获取商品列表
     */
    @GET("/v1/exchange/list")
    Call<ApiResponse<GoodsListResponse>> getExchangeList(@Query("s") String data);

    /**
     * 申请提现
     */
    @GET("/v1/exchange/apply")
    Call<ApiResponse<Object>> applyExchange(@Query("s") String data);

    /**
     * 获取可用版本列表
     */
    @GET("/v1/exchange/app_type")
    Call<ApiResponse<ArrayList<VersionEntity>>> getExchangeAppTypes(@Query("s") String data);

    /**
     * Untyped like applyExchange, unlike the listing calls around it.
     */
    @GET("/v1/exchange/share")
    Call<ApiResponse<Object>> shareExchange(@Query("s") String data);

    /**
     * 获取正在兑付订单列表
     */
    @GET("/v1/exchange/paid_orders")
    Call<ApiResponse<List<ScheduleEntity>>> getPaidOrders(@Query("s") String data);

    /**
     * Exchange records arrive as one ExchangeListResult object, while getPaidOrders returns a
     * plain list of ScheduleEntity.
     */
    @GET("/v1/exchange/record")
    Call<ApiResponse<ExchangeListResult>> getExchangeRecords(@Query("s") String data);

    /**
     * The payload itself is the list of PhoneImsiEntity, with no wrapper object around it.
     */
    @GET("/v1/user/ask_account")
    Call<ApiResponse<List<PhoneImsiEntity>>> askAccount(@Query("s") String data);

    /**
     * Untyped, so success or failure shows only in the envelope.
     */
    @GET("/v1/user/bind_username")
    Call<ApiResponse<Object>> bindUsername(@Query("s") String data);

    /**
     * login, requestLogin and loginUserInfo all hit the same path. The first two discard the
     * payload as Object, while loginUserInfo parses it as LoginEntity, so choose by whether the
     * login data is needed.
     */
    @GET("/v1/user/login")
    Call<ApiResponse<Object>> login(@Query("s") String data);

    /**
     * Sends the same request as login, and the two differ only in name.
     */
    @GET("/v1/user/login")
    Call<ApiResponse<Object>> requestLogin(@Query("s") String data);
    /**
     * 用户登录
     */
    @GET("/v1/user/login")
    Call<ApiResponse<LoginEntity>> loginUserInfo(@Query("s") String data);

    /**
     * checkSign and getSignInfo call different paths but both parse the payload into
     * SignInfoEntity.
     */
    @GET("/v1/sign/check")
    Call<ApiResponse<SignInfoEntity>> checkSign(@Query("s") String data);

    //获取任务分类
    @GET("/v1/tasks/categories")
    Call<ApiResponse<TaskCategories>> getTaskCategories(@Query("s")String data);

    //获取任务列表
    @GET("/v1/tasks/list")
    Call<ApiResponse<TaskResponse>> getTaskList(@Query("s")String data);

    //获取任务明细
    @GET("/v1/tasks/detail")
    Call<ApiResponse<TaskDetailResult>> getTaskDetail(@Query("s")String data);

    //晒图
    @Multipart
    @POST("/v1/tasks/steps/uploadimage")
    Call<ApiResponse<Object>> uploadTaskStepImage(@Query("s")String data , @Part MultipartBody.Part...parts);

    //任务动作
    @GET("/v1/tasks/action")
    Call<ApiResponse<Object>> doTaskAction(@Query("s")String data);

    //发送短信验证码
    @GET("/v1/user/sms_code")
    Call<ApiResponse<Object>> requestSmsCode(@Query("s") String data);

    /**
     * Untyped, so phone verification reports its outcome through the envelope only.
     */
    @GET("/v1/user/verify_phone")
    Call<ApiResponse<Object>> verifyPhone(@Query("s") String data);

    /**
     * Untyped, so only the envelope shows whether the token update was accepted.
     */
    @GET("/v1/user/update_firebase_token")
    Call<ApiResponse<Object>> updateFirebaseToken(@Query("s") String data);

    @GET("/v1/sign/info")
    Call<ApiResponse<SignInfoEntity>> getSignInfo(@Query("s") String data);

    /**
     * finishTaskStep and checkTaskStepStartable both return Object, so their answer is carried by
     * the envelope alone.
     */
    @GET("/v1/tasks/steps/finish")
    Call<ApiResponse<Object>> finishTaskStep(@Query("s") String data);

    @GET("/v1/tasks/steps/startable")
    Call<ApiResponse<Object>> checkTaskStepStartable(@Query("s") String data);

    /**
     * Parses the question list into a single QaListResult.
     */
    @GET("/v1/qa/list")
    Call<ApiResponse<QaListResult>> getQaList(@Query("s") String data);

    /**
     * The categories arrive as an ArrayList payload with no wrapper object.
     */
    @GET("/v1/feedback/category")
    Call<ApiResponse<ArrayList<FeedbackCategory>>> getFeedbackCategories(@Query("s") String data);

    /**
     * Unlike uploadTaskStepImage, which puts s in the query, this sends s as a body part next to
     * the images. With no images, only the s part is sent.
     */
    @Multipart
    @POST("/v1/feedback/reply")
    Call<ApiResponse<Object>> replyFeedback(@Part("s") String data, @Part MultipartBody.Part... images);

    /**
     * Returns a FeedbackListResult, while getFeedbackDetail returns a single FeedbackDetail.
     */
    @GET("/v1/feedback/list")
    Call<ApiResponse<FeedbackListResult>> getFeedbackList(@Query("s") String data);

    /**
     * Notices come back as a NoticeListResponse, and markNoticeRead returns nothing typed.
     */
    @GET("/v1/notice/list")
    Call<ApiResponse<NoticeListResponse>> getNoticeList(@Query("s") String data);

    /**
     * 获取插屏详情
     */
    @GET("/v1/interstitial/detail")
    Call<ApiResponse<InterstitialDetail>> getInterstitialDetail(@Query("s") String data);

    /**
     * 上报插屏点击
     */
    @GET("/v1/interstitial/click")
    Call<ApiResponse<InterstitialResult>> clickInterstitial(@Query("s") String data);

    /**
     * 上报插屏关闭
     */
    @GET("/v1/interstitial/close")
    Call<ApiResponse<Object>> closeInterstitial(@Query("s") String data);

    /**
     * getFenreVel reads the cash_prize path as a RewardTask, and getFenreVelReward reads its
     * reward subpath as a RewardRecord.
     */
    @GET("/v1/activity/cash_prize")
    Call<ApiResponse<RewardTask>> getFenreVel(@Query("s") String data);

    @GET("/v1/activity/cash_prize/reward")
    Call<ApiResponse<RewardRecord>> getFenreVelReward(@Query("s") String data);

    /**
     * Untyped, like the other click and mark calls in this group.
     */
    @GET("/v1/activity/done")
    Call<ApiResponse<Object>> markActivityDone(@Query("s") String data);

    /**
     * Parses unfinished tasks into one UnfinishedTaskEntity, and the matching click call is
     * untyped.
     */
    @GET("/v1/activity/unfinished_task_list")
    Call<ApiResponse<UnfinishedTaskEntity>> getUnfinishedTaskList(@Query("s") String data);

    @GET("/v1/activity/unfinished_task_click")
    Call<ApiResponse<Object>> clickUnfinishedTask(@Query("s") String data);

    /**
     * This is the only path here without a leading slash, so Retrofit resolves it against the base
     * URL's path. With a base URL whose path is /api/, it becomes /api/v1/activity/banner_list,
     * while the slash-led paths drop /api.
     */
    @GET("v1/activity/banner_list")
    Call<ApiResponse<ActivityEntity>> getBannerList(@Query("s") String data);

    /**
     * Parses the banner detail into a LocationEntity.
     */
    @GET("/v1/ad_banner/detail")
    Call<ApiResponse<LocationEntity>> getAdBannerDetail(@Query("s") String data);

    @GET("/v1/activity/banner/click")
    Call<ApiResponse<Object>> clickBanner(@Query("s") String data);

    /**
     * getMissionList returns MissionTaskModels and getMissionDetail returns MissionEntity, while
     * the task click below returns Object.
     */
    @GET("/v1/activity/mission/list")
    Call<ApiResponse<MissionTaskModels>> getMissionList(@Query("s") String data);

    @GET("/v1/activity/mission/detail")
    Call<ApiResponse<MissionEntity>> getMissionDetail(@Query("s") String data);

    @GET("/v1/activity/mission/task_click")
    Call<ApiResponse<Object>> clickMissionTask(@Query("s") String data);

    /**
     * 完成任务
     */
    @GET("/v1/activity/mission/finish")
    Call<ApiResponse<CompleteMissionData>> finishMission(@Query("s") String data);

    /**
     * Untyped, while getPointsDetail and getInvitationPoints below parse typed results.
     */
    @GET("/v1/user/points")
    Call<ApiResponse<Object>> getUserPoints(@Query("s") String data);

    /**
     * The invitation calls return InviteEntity, InviteStatisticsEntity and a bare list of
     * InviteUserPointsEntity in turn.
     */
    @GET("/v1/invitation/get_share_info")
    Call<ApiResponse<InviteEntity>> getInviteShareInfo(@Query("s") String data);

    @GET("/v1/invitation/statistics")
    Call<ApiResponse<InviteStatisticsEntity>> getInviteStatistics(@Query("s") String data);

    @GET("/v1/invitation/user_points_list")
    Call<ApiResponse<List<InviteUserPointsEntity>>> getInvitePointsList(@Query("s") String data);

    /**
     * Parses into PointTaskResult, and the invitation variant below parses into
     * InvitePointListResult.
     */
    @GET("/v1/user/points/detail")
    Call<ApiResponse<PointTaskResult>> getPointsDetail(@Query("s") String data);

    @GET("/v1/user/points/invitation")
    Call<ApiResponse<InvitePointListResult>> getInvitationPoints(@Query("s") String data);

    @GET("/v1/feedback/detail")
    Call<ApiResponse<FeedbackDetail>> getFeedbackDetail(@Query("s") String data);

    /**
     * Parses one exchange into an ExchangeDetailEntity.
     */
    @GET("/v1/exchange/detail")
    Call<ApiResponse<ExchangeDetailEntity>> getExchangeDetail(@Query("s") String data);

    /**
     * markNoticeRead and markFeedbackRead are untyped acknowledgements.
     */
    @GET("/v1/notice/read")
    Call<ApiResponse<Object>> markNoticeRead(@Query("s") String data);

    @GET("/v1/feedback/read")
    Call<ApiResponse<Object>> markFeedbackRead(@Query("s") String data);

    /**
     * This path sits outside /v1 and is untyped, unlike checkAppUpdate, which parses
     * AppVerInfoEntity from /v1/config/checkupdate.
     */
    @GET("/check_update")
    Call<ApiResponse<Object>> checkUpdate(@Query("s") String data);

    /**
     * The server's current time. Nothing reads the data yet, so it stays untyped.
     */
    @GET("/v1/server/time")
    Call<ApiResponse<Object>> getServerTime(@Query("s") String data);

    /**
     * The owner of an invitation code: user_name and phone.
     */
    @GET("/v1/invitation/inviter")
    Call<ApiResponse<Object>> getInviterInfo(@Query("s") String data);
}
