/*
 * Shows one exchange category's goods in a two-column grid and pages through them with a
 * presenter. Each response carries an offset and priority cursor, which the next load-more sends
 * back. The base class's refresh flag decides the path: 0 replaces the shared list, 1 appends to
 * it, and the adapter is then notified. Tapping an item opens a detail screen chosen by the item's
 * exchange type. A detail screen that returns RESULT_OK triggers a reload. On resume, a stored
 * preference flag decides whether to fetch an interstitial popup, whose click and close callbacks
 * clear that flag again.
 */
package com.android.gift.ui.exchange.category.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import exchange2.GoodsListResponse;
import exchange2.GoodsEntity;
import app.task.model.TaskPage;

import com.android.gift.ui.BaseListActivity;
import com.android.gift.ui.exchange.detail.ExchangeCashActivity;
import com.android.gift.ui.exchange.detail.ExchangeCashWithOptionPayPalActivity;
import com.android.gift.ui.exchange.detail.ExchangeGameCoinsActivity;
import com.android.gift.ui.exchange.detail.ExchangeGiftCardActivity;
import com.android.gift.ui.exchange.detail.ExchangeIndiaCashActivity;
import com.android.gift.ui.exchange.detail.ExchangeIndonesiaCashActivity;
import com.android.gift.ui.exchange.detail.ExchangePhilippinesCashActivity;
import com.android.gift.ui.exchange.detail.ExchangeRechargeActivity;
import com.android.gift.ui.exchange.detail.ExchangeTrafficActivity;
import com.android.gift.ui.exchange.detail.ExchangeWebActivity;
import com.android.gift.ui.login.BindPhoneActivity;
import com.android.gift.ui.mission.detail.MissionDetailActivity;
import com.android.gift.ui.task.detail.TaskDetailsActivity;
import com.id.jadiduit.R;
import com.tyk.base.net.NetworkTypeEnum;

import config.UserManager;
import netinfo.NetworkUtils;
import app.dialog.IncompleteTaskDialog;
import app.util2.AnalyticsTracker;
import app.util2.DisplayUtil;
import app.util2.Logger;
import app.util2.PreferenceStore;
import entity.InterstitialDetail;
import entity.InterstitialResult;
import exchange.presenter.ExchangeGoodsPresenter;
import exchange.presenter.ExchangeGoodsPresenterImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the ExchangeGoodsView for its presenter, so the goods-list and interstitial callbacks
 * below are where network results land. Every callback first checks mIsDestroyed and drops late
 * results.
 */
public class ExchangeGoodsListActivity extends BaseListActivity implements ExchangeGoodsView {

    /**
     * 兑换分类的type
     */
    public static final String EXCHANGE_TYPE = "EXCHANGE_TYPE";

    /**
     * 兑换分类的名称
     */
    public static final String CATEGORY_TITLE = "CATEGORY_TITLE";

    private static final String TAG = ExchangeGoodsListActivity.class.getName();

    /**
     * Request code for the detail screens opened from the grid. onActivityResult reloads the list
     * only for this code with RESULT_OK, so screens opened with startActivity or another code
     * never cause a reload.
     */
    private static final int REQUEST_CODE_EXCHANGE = 0x11;

    /**
     * Extra key whose int value is stored in mCurrentCountryType (default 0) and sent with every
     * list request.
     */
    public static final String APP_TYPE = "APP_TYPE";


    /**
     * The only view the back listener is attached to.
     */
    private LinearLayout mLlayoutBack;

    //分页offset
    private int mOffset;

    //分页priority
    private int mPriority;

    //分类标题
    private String mCategoryTitle;

    //当前兑换分类标签的type
    private int mExchangeType = 0;

    //用户当前账号来源国家
    private int mCurrentCountryType;

    /**
     * The adapter is built on this list instance, and every update below clears or appends to it
     * in place before calling notifyDataSetChanged.
     */
    private List<GoodsEntity> mDataList;

    private ExchangeGoodsPresenter mPresenter;

    private ExchangeGoodsListAdapter mExchangeGoodsListAdapter;

    @Override
    protected int getContentView() {
        return R.layout.activity_exchange_classify_details;
    }

    @Override
    protected void findView() {
        mLlayoutBack = (LinearLayout) findViewById(R.id.llayout_back);
    }

    /**
     * getData runs before the network check, so the category type, title and country fields sent
     * by refreshList and loadMore are set before any loading is started.
     */
    @Override
    protected void init() {
        // -666 marks "no cursor yet"; the same pair is sent on every refresh and restored when a
        // refresh gets the -6001 error.
        mOffset = -666;
        mPriority = -666;
        mPresenter = new ExchangeGoodsPresenterImpl(this);
        mDataList = new ArrayList<>();
        mExchangeGoodsListAdapter = new ExchangeGoodsListAdapter(ExchangeGoodsListActivity.this, mDataList);

        // Casts the RecyclerView's layout params to LinearLayout.LayoutParams, so the layout must
        // keep it inside a LinearLayout or this throws ClassCastException.
        setRecyclerViewMargin();

        // Two items per row; the page size of 10 therefore fills five rows.
        mRecyclerView.setLayoutManager(new GridLayoutManager(ExchangeGoodsListActivity.this, 2));
        mRecyclerView.setAdapter(mExchangeGoodsListAdapter);

        getData();

        if (NetworkUtils.getNetworkType(ExchangeGoodsListActivity.this)
                == NetworkTypeEnum.NO_NETWORK) {
            //无网络
            showNoNetworkLayout();
        } else {
            //首次加载数据
            firstInitList();
        }
    }

    private void setRecyclerViewMargin() {
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
        // Adds 6dp of horizontal margin on both sides; top and bottom are set to 0.
        layout.setMargins(DisplayUtil.dpToPx(6.0F), 0, DisplayUtil.dpToPx(6.0F), 0);
        mRecyclerView.setLayoutParams(layout);
    }

    @Override
    protected void registerListener() {
        mLlayoutBack.setOnClickListener(new BackClickListener());
        // The activity is handed over as the context used for preferences, the phone-binding
        // screen and the cash screens' intents.
        mExchangeGoodsListAdapter.setOnItemClickListener(new ItemClickListener(this));
    }

    /**
     * Offline with an empty list, the full-page no-network view is shown. Offline with items
     * already shown, only an error dialog appears and the items stay. Either way the refresh
     * indicator is stopped with a failure result.
     */
    @Override
    protected void refreshList() {
        if (Logger.isEnabled()) {
            Logger.debugTagged(TAG, "refreshList");
        }
        if (NetworkUtils.getNetworkType(ExchangeGoodsListActivity.this)
                == NetworkTypeEnum.NO_NETWORK) {
            //无网络
            if (mDataList.isEmpty()) {
                //当前显示无网络界面
                showNoNetworkLayout();
            } else {
                //当前无网络不显示no net work layout
                showNetErrDialog();
            }
            //关闭刷新控件
            finishRefreshOrLoad(false);
        } else {
            // Hidden before the request, so a retry from the no-network page reveals the grid
            // again.
            hideNoNetworkLayout();
            // A refresh restarts from the first page, so offset and priority are both sent as -666
            // (no cursor). The 10 here is the page size that getPageNumber divides by.
            mPresenter.requestExchangeGoodsList(10, -666, -666, mExchangeType, mCurrentCountryType);

            //上報
            Bundle bundle = new Bundle();
            bundle.putString("module", "exchange");
            bundle.putString("page", "itemlist");
            bundle.putString("action", "loaditemlist");
            bundle.putString("event_type", "others");
            bundle.putString("page_info", mCategoryTitle);
            AnalyticsTracker.getInstance().logEvent("itemlist_request", bundle);
        }

        //上報
        Bundle bundle = new Bundle();
        bundle.putString("module", "exchange");
        bundle.putString("page", "itemlist");
        bundle.putString("action", "loaditemlist");
        bundle.putString("event_type", "others");
        bundle.putString("page_info", mCategoryTitle);
        AnalyticsTracker.getInstance().logEvent("itemlist_dropdown", bundle);
    }

    /**
     * Sends the cursor saved from the last response. The dropup event is logged before the network
     * check, so offline attempts are counted too.
     */
    @Override
    protected void loadMore() {
        if (mIsDestroyed) {
            return;
        }

        //上報
        Bundle bundle = new Bundle();
        bundle.putString("module", "exchange");
        bundle.putString("page", "itemlist");
        bundle.putString("action", "loaditemlist");
        bundle.putString("event_type", "others");
        bundle.putString("page_info", mCategoryTitle);
        AnalyticsTracker.getInstance().logEvent("itemlist_dropup", bundle);

        if (NetworkUtils.getNetworkType(ExchangeGoodsListActivity.this)
                != NetworkTypeEnum.NO_NETWORK) {
            // mOffset and mPriority come from the previous response's meta, or are still -666 if
            // no response has arrived yet.
            mPresenter.requestExchangeGoodsList(10, mOffset, mPriority,
                    mExchangeType, mCurrentCountryType);

            //上報
            Bundle bundle1 = new Bundle();
            bundle1.putString("module", "exchange");
            bundle1.putString("page", "itemlist");
            bundle1.putString("action", "loaditemlist");
            bundle1.putString("event_type", "others");
            bundle1.putString("page_info", mCategoryTitle);
            AnalyticsTracker.getInstance().logEvent("itemlist_request", bundle1);
        } else {
            //无网络，结束加载
            finishRefreshOrLoad(false);
        }
    }

    /**
     * Missing int extras default to 0 (type and country), and a missing title leaves
     * mCategoryTitle null, which is then shown and logged as such. This is the only place that
     * logs the pageview event.
     */
    private void getData() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            mExchangeType = bundle.getInt(EXCHANGE_TYPE, 0);
            mCategoryTitle = bundle.getString(CATEGORY_TITLE);
            mCurrentCountryType = bundle.getInt(APP_TYPE, 0);
            showTitleLayout(mCategoryTitle);

            Bundle bundle1 = new Bundle();
            bundle1.putString("module", "exchange");
            bundle1.putString("page", "itemlist");
            bundle1.putString("action", "loaditemlist");
            bundle1.putString("event_type", "pageview");
            bundle1.putString("page_info", mCategoryTitle);
            AnalyticsTracker.getInstance().logEvent("itemlist_enter", bundle1);
        }
    }

    /**
     * Pages currently held, rounding up with a page size of 10: 0 items gives 1, 20 gives 20/10 =
     * 2, and 25 gives 25%10 = 5 > 0, so 25/10 + 1 = 3. It is called after the list is updated, so
     * it counts the pages just received.
     */
    private int getPageNumber() {
        return mDataList.isEmpty() ? 1 : mDataList.size() % 10 > 0 ? (mDataList.size() / 10 + 1) : (mDataList.size() / 10);
    }

    /**
     * Success callback for both refresh and load-more. Any exception in handling is caught, logged
     * and ends the indicator with a failure result. This includes a null response or a null meta,
     * which would throw at getList or getOffset. If the throw happens at the meta step, the list
     * has already changed but the cursor keeps its old value.
     */
    @Override
    public void getExchangeGoodsList(GoodsListResponse data) {
        if (Logger.isEnabled()) {
            Logger.debugTagged(TAG, "getExchangeGoodsList: " + mIsDestroyed);
        }
        if (mIsDestroyed) {
            return;
        }
        try {

            ArrayList<GoodsEntity> goodsList = data.getList();
            // Null and empty lists are treated alike as "no data".
            boolean hasData = goodsList != null && !goodsList.isEmpty();
            //刷新
            if (mRefreshFlag == 0) {
                // Cleared before checking hasData, so an empty refresh response empties the grid
                // instead of keeping stale items.
                mDataList.clear();
                if (hasData) {
                    //有兑换数据
                    mDataList.addAll(goodsList);
                    mExchangeGoodsListAdapter.notifyDataSetChanged();
                    hideNoDataLayout();
                } else {
                    //没有兑换数据
                    hasData = false;
                    mExchangeGoodsListAdapter.notifyDataSetChanged();
                    showNoDataLayout(R.string.mtab_exchange_list_no_data);

                    //上報
                    Bundle bundle = new Bundle();
                    bundle.putString("module", "exchange");
                    bundle.putString("page", "itemlist");
                    bundle.putString("action", "loaditemlist");
                    bundle.putString("event_type", "others");
                    bundle.putString("page_info", mCategoryTitle);
                    // The list was just cleared, so this always reports page 1.
                    bundle.putString("request_info", String.valueOf(getPageNumber()));
                    bundle.putString("response_type", "noresult");
                    AnalyticsTracker.getInstance().logEvent("itemlist_response", bundle);
                }
                //完成刷新
                finishRefreshOrLoad(true);

            } else if (mRefreshFlag == 1) {
                //加载更多
                if (hasData) {
                    //有兑换数据
                    mDataList.addAll(goodsList);
                    mExchangeGoodsListAdapter.notifyDataSetChanged();
                    //结束加载
                    finishRefreshOrLoad(true);
                } else {
                    //设置无数据
                    hasData = false;
                    // The items already loaded stay, and only the footer is told there is nothing
                    // more to load.
                    finishLoadMoreWithNoMoreData();

                    //上報
                    Bundle bundle = new Bundle();
                    bundle.putString("module", "exchange");
                    bundle.putString("page", "itemlist");
                    bundle.putString("action", "loaditemlist");
                    bundle.putString("event_type", "others");
                    bundle.putString("page_info", mCategoryTitle);
                    bundle.putString("request_info", String.valueOf(getPageNumber()));
                    bundle.putString("response_type", "noresult");
                    AnalyticsTracker.getInstance().logEvent("itemlist_response", bundle);
                }
            } else {
                //其他状态同样上报成功
                hasData = true;
            }

            // The cursor is stored even when the page was empty, so the next load-more continues
            // from what the server returned.
            TaskPage metaEntity = data.getMeta();
            mOffset = metaEntity.getOffset();
            mPriority = metaEntity.getPriority();

            // One success event per response with items, or per response with a flag other than 0
            // or 1. Example: 10 items held plus 7 appended gives 17, reported as page 2.
            if (hasData) {
                //上報
                Bundle bundle = new Bundle();
                bundle.putString("module", "exchange");
                bundle.putString("page", "itemlist");
                bundle.putString("action", "loaditemlist");
                bundle.putString("event_type", "others");
                bundle.putString("page_info", mCategoryTitle);
                bundle.putString("request_info", String.valueOf(getPageNumber()));
                bundle.putString("response_type", "success");
                AnalyticsTracker.getInstance().logEvent("itemlist_response", bundle);
            }
        } catch (Exception e) {
            Logger.errorThrowable("getExchangeGoodsList happen a exception.", e);
            finishRefreshOrLoad(false);
        }
    }

    /**
     * throwableCode -6001 is handled like an empty result rather than a failure. On refresh it
     * resets the cursor, clears the grid and ends the refresh as successful. On load-more it only
     * marks "no more data" and keeps the list and cursor. With any other flag value this code
     * changes nothing and does not stop the indicator. Every other code is logged as an error and
     * ends loading with a failure result.
     */
    @Override
    public void getExchangeGoodsListErr(int requestType,
                                        int throwableType, int clientCode, int throwableCode) {

        if (mIsDestroyed) {
            return;
        }

        if (throwableCode == -6001) {

            if (mRefreshFlag == 0) {
                //没有新数据
                mOffset = -666;
                mPriority = -666;
                // Cleared before showing the no-data view, so getPageNumber below reports 1.
                mDataList.clear();

                //显示没有数据控件
                showNoDataLayout(R.string.mtab_exchange_list_no_data);
                mExchangeGoodsListAdapter.notifyDataSetChanged();
                finishRefreshOrLoad(true);

                //上報
                Bundle bundle = new Bundle();
                bundle.putString("module", "exchange");
                bundle.putString("page", "itemlist");
                bundle.putString("action", "loaditemlist");
                bundle.putString("event_type", "others");
                bundle.putString("page_info", mCategoryTitle);
                bundle.putString("request_info", String.valueOf(getPageNumber()));
                bundle.putString("response_type", "noresult");
                AnalyticsTracker.getInstance().logEvent("itemlist_response", bundle);

            } else if (mRefreshFlag == 1) {
                //无更多数据
                finishLoadMoreWithNoMoreData();

                //上報
                Bundle bundle = new Bundle();
                bundle.putString("module", "exchange");
                bundle.putString("page", "itemlist");
                bundle.putString("action", "loaditemlist");
                bundle.putString("event_type", "others");
                bundle.putString("page_info", mCategoryTitle);
                bundle.putString("request_info", String.valueOf(getPageNumber()));
                bundle.putString("response_type", "noresult");
                AnalyticsTracker.getInstance().logEvent("itemlist_response", bundle);

            }

        } else {
            //上報
            Bundle bundle = new Bundle();
            bundle.putString("module", "exchange");
            bundle.putString("page", "itemlist");
            bundle.putString("action", "loaditemlist");
            bundle.putString("event_type", "others");
            bundle.putString("page_info", mCategoryTitle);
            // A refresh always asks for the first page, and the list has not been replaced yet, so
            // "1" is hard-coded instead of counting the old items.
            if (mRefreshFlag == 0) {
                bundle.putString("request_info", "1");
            } else {
                bundle.putString("request_info", String.valueOf(getPageNumber()));
            }
            bundle.putString("response_type", "error");
            bundle.putString("error_code", String.valueOf(throwableCode));
            AnalyticsTracker.getInstance().logEvent("itemlist_response", bundle);

            finishRefreshOrLoad(false);
        }
    }

    @Override
    public void getExchangeGoodsListException(int requestType, int throwableType,
                                              int clientCode, String methodName,
                                              Throwable throwable) {

        // Unlike getExchangeGoodsListErr, there is no special code here: every exception is
        // reported with its message as error_info and ends loading with a failure result.
        if (mIsDestroyed) {
            return;
        }
        //上報
        Bundle bundle = new Bundle();
        bundle.putString("module", "exchange");
        bundle.putString("page", "itemlist");
        bundle.putString("action", "loaditemlist");
        bundle.putString("event_type", "others");
        bundle.putString("page_info", mCategoryTitle);
        if (mRefreshFlag == 0) {
            bundle.putString("request_info", "1");
        } else {
            bundle.putString("request_info", String.valueOf(getPageNumber()));
        }
        bundle.putString("response_type", "error");
        bundle.putString("error_info", throwable.getMessage());
        AnalyticsTracker.getInstance().logEvent("itemlist_response", bundle);

        finishRefreshOrLoad(false);
    }

    /*<<<<<<<<<< 点击弹窗 回调 Star >>>>>>>>>>*/
    @Override
    public void clickInterstitialSuccess(InterstitialDetail i, InterstitialResult info) {
        // Stops the loading spinner shown by onFinishTaskClicked and drops the incomplete-task
        // dialog reference so it is not reused. The flag is then cleared so onResume does not
        // fetch the popup again. On code 1, jump type 3 opens the mission detail with request code
        // 19, which onActivityResult ignores; any other jump type opens the task detail. Either is
        // skipped when its mission or task is null. Any other code shows the server message.
        if (mIsDestroyed) {
            return;
        }

        dismissLoadingDialog();

        if (null != mInterstitialIncompleteTaskDialog) {
            if (mInterstitialIncompleteTaskDialog.isShowing()) {
                mInterstitialIncompleteTaskDialog.dismiss();
            }
            mInterstitialIncompleteTaskDialog = null;
        }

        // Cleared before navigating, so returning from the mission or task screen does not request
        // the popup again.
        PreferenceStore.getInstance(mContext).putBoolean("key_is_show_interstitial", false);

        if (info.getCode() == 1) {
            if (i.getInfo().getJumpType() == 3) {
                if (null != i.getMission()) {
                    Intent intent = new Intent(ExchangeGoodsListActivity.this, MissionDetailActivity.class);
                    intent.putExtra("missionId", i.getMission().getMissionId());
                    startActivityForResult(intent, 19);
                }
            } else {
                if (null != i.getTask()) {
                    TaskDetailsActivity.toTaskDetail(mContext, i.getTask().getTaskId());
                }
            }
        } else {
            showToastDialog(info.getMessage());
        }
    }

    /**
     * Both click failures do the same cleanup as the success path and show the same generic
     * offline message. The code or message is only written to the log.
     */
    @Override
    public void clickInterstitialErr(int code) {
        if (mIsDestroyed) {
            return;
        }

        dismissLoadingDialog();

        if (null != mInterstitialIncompleteTaskDialog) {
            if (mInterstitialIncompleteTaskDialog.isShowing()) {
                mInterstitialIncompleteTaskDialog.dismiss();
            }
            mInterstitialIncompleteTaskDialog = null;
        }

        showToastDialog(getString(R.string.activity_mission_detail_events_offline));

        PreferenceStore.getInstance(mContext).putBoolean("key_is_show_interstitial", false);

        Logger.error("[MainActivity][clickInterstitialErr]" + mIsDestroyed + ", " + code);
    }

    @Override
    public void clickInterstitialException(String message, Throwable e) {
        if (mIsDestroyed) {
            return;
        }

        dismissLoadingDialog();

        if (null != mInterstitialIncompleteTaskDialog) {
            if (mInterstitialIncompleteTaskDialog.isShowing()) {
                mInterstitialIncompleteTaskDialog.dismiss();
            }
            mInterstitialIncompleteTaskDialog = null;
        }

        showToastDialog(getString(R.string.activity_mission_detail_events_offline));

        PreferenceStore.getInstance(mContext).putBoolean("key_is_show_interstitial", false);

        Logger.errorThrowable("[MainActivity][clickInterstitialErr]" + mIsDestroyed + ", " + message, e);
    }
    /*<<<<<<<<<< 点击弹窗 回调 End >>>>>>>>>>*/


    /*<<<<<<<<<< 关闭弹窗 回调 Star >>>>>>>>>>*/
    @Override
    public void closeInterstitialSuccess() {
        // All three close outcomes clear the flag, so a failed close also stops the popup from
        // reappearing on the next resume.
        if (mIsDestroyed) {
            return;
        }

        PreferenceStore.getInstance(mContext).putBoolean("key_is_show_interstitial", false);
    }

    @Override
    public void closeInterstitialErr(int code) {
        if (mIsDestroyed) {
            return;
        }

        PreferenceStore.getInstance(mContext).putBoolean("key_is_show_interstitial", false);

        Logger.error("[MainActivity][closeInterstitialErr]" + mIsDestroyed + ", " + code);
    }

    @Override
    public void closeInterstitialException(String message, Throwable e) {
        if (mIsDestroyed) {
            return;
        }

        PreferenceStore.getInstance(mContext).putBoolean("key_is_show_interstitial", false);

        Logger.errorThrowable("[MainActivity][closeInterstitialException]" + mIsDestroyed + ", " + message, e);
    }
    /*<<<<<<<<<< 关闭弹窗 回调 End >>>>>>>>>>*/


    /*<<<<<<<<<< 获取弹窗 回调 Star >>>>>>>>>>*/
    @Override
    public void getInterstitialDetailSuccess(InterstitialDetail data) {
        // A popup whose completeStatus is 1 is clicked straight away, with no dialog and no
        // loading spinner. Any other status shows the incomplete-task dialog, whose two actions
        // lead to closeInterstitial or clickInterstitial. Their callbacks above then clear the
        // preference flag.
        if (mIsDestroyed) {
            return;
        }

        if (data.getInfo().getCompleteStatus() == 1) {
            mPresenter.clickInterstitial(data);
        } else {
            showInterstitialIncompleteTaskDialog(this, data, new IncompleteTaskDialog.OnTaskActionListener() {
                @Override
                public void onTaskIdClicked(String taskId) {
                    // Only this activity's reference to the dialog is dropped here; it is not
                    // dismissed in this method.
                    ExchangeGoodsListActivity.this.mPresenter.closeInterstitial(taskId);
                    if(mInterstitialIncompleteTaskDialog != null ) {
                        mInterstitialIncompleteTaskDialog = null;
                    }
                }

                @Override
                public void onFinishTaskClicked(InterstitialDetail data) {
                    // The spinner is dismissed by whichever clickInterstitial callback arrives.
                    ExchangeGoodsListActivity.this.showLoadingDialog(false);
                    ExchangeGoodsListActivity.this.mPresenter.clickInterstitial(data);
                }
            });
        }
    }

    @Override
    public void getInterstitialDetailErr(int code) {
        if (mIsDestroyed) {
            return;
        }

        // The fetch failures below only log and leave the preference flag set, so the next
        // onResume requests the popup again.
        Logger.error("[MainActivity][getInterstitialDetailErr]" + mIsDestroyed + ", " + code);
    }

    @Override
    public void getInterstitialDetailException(String message, Throwable e) {
        if (mIsDestroyed) {
            return;
        }

        Logger.errorThrowable("[MainActivity][getInterstitialDetailErr]" + mIsDestroyed + ", " + message, e);
    }
    /*<<<<<<<<<< 获取弹窗 回调 End >>>>>>>>>>*/


    @Override
    protected void onResume() {
        // The popup is requested only when the stored flag is true and a login token is present.
        // It is re-requested on every resume until one of the click or close callbacks clears the
        // flag.
        super.onResume();
        boolean isShowInterstitial = PreferenceStore.getInstance(mContext).getBoolean("key_is_show_interstitial");

        if (isShowInterstitial && !TextUtils.isEmpty(UserManager.getInstance().getToken())) {
            mPresenter.requestInterstitialDetail();
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first and may finish the activity, but the event is still logged afterwards.
        // page_action "click_systemcontrol" tells the system back key apart from the on-screen
        // button's "click_backbtn".
        super.onBackPressed();

        //上報
        Bundle bundle = new Bundle();
        bundle.putString("module", "exchange");
        bundle.putString("page", "itemlist");
        bundle.putString("action", "loaditemlist");
        bundle.putString("event_type", "click");
        bundle.putString("page_info", mCategoryTitle);
        bundle.putString("page_action", "click_systemcontrol");
        AnalyticsTracker.getInstance().logEvent("itemlist_backlist", bundle);

    }

    //返回按钮点击监听
    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The listener is only attached to llayout_back, so the default case is never reached
            // from this screen.
            switch (v.getId()) {
                case R.id.llayout_back:
                    // finish does not return early, so the back event below is still logged.
                    ExchangeGoodsListActivity.this.finish();

                    //上報
                    Bundle bundle = new Bundle();
                    bundle.putString("module", "exchange");
                    bundle.putString("page", "itemlist");
                    bundle.putString("action", "loaditemlist");
                    bundle.putString("event_type", "click");
                    bundle.putString("page_info", mCategoryTitle);
                    bundle.putString("page_action", "click_backbtn");
                    AnalyticsTracker.getInstance().logEvent("itemlist_backlist", bundle);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 兑换列表item点击事件
     */
    private class ItemClickListener implements ExchangeGoodsListAdapter.OnItemClickListener {
        /**
         * The activity passed in registerListener; used for preferences, the phone-binding screen
         * and the cash screens' intents.
         */
        private Context context;


        public ItemClickListener(Context context) {
            this.context = context;
        }

        /**
         * Logged under page "exchangelist" rather than "itemlist". response_type is "bindinfo"
         * when the tap was redirected to phone binding. Otherwise it depends on allowStatus: 1
         * gives "allowed", and any other value gives "notallowed". ex_a carries the raw exchange
         * type.
         */
        private void reportItemClick(GoodsEntity goods, boolean isBindInfo) {
            //上報
            Bundle bundle = new Bundle();
            bundle.putString("module", "exchange");
            bundle.putString("page", "exchangelist");
            bundle.putString("action", "exchangeitem");
            bundle.putString("event_type", "click");
            bundle.putString("reference_way", "exchangelist");
            bundle.putString("page_info", String.valueOf(goods.getGoodsId()));
            if (isBindInfo) {
                bundle.putString("response_type", "bindinfo");
            } else {
                if (goods.getAllowStatus() == 1) {
                    bundle.putString("response_type", "allowed");
                } else {
                    bundle.putString("response_type", "notallowed");
                }
            }
            bundle.putString("ex_a", String.valueOf(goods.getExchangeType()));
            AnalyticsTracker.getInstance().logEvent("click_item", bundle);
        }

        /**
         * The order of the checks decides which types need a bound phone. Types 4 and 5 open
         * before the phone check, and types 1 and 3 are excluded from it. Any other type (0, 2 or
         * an unknown value) goes to phone binding unless the "verifyPhone" preference is true or a
         * phone number is stored. Example: type 2 with no phone and verifyPhone false opens
         * BindPhoneActivity and is reported as "bindinfo". An unknown type that passes the check
         * opens nothing but is still reported.
         */
        private void openExchangeDetail(GoodsEntity goods) {

            if (goods.getExchangeType() == 4) {
                Intent intent = new Intent(ExchangeGoodsListActivity.this, ExchangeGameCoinsActivity.class);
                intent.putExtra("goodsId", goods.getGoodsId());
                ExchangeGoodsListActivity.this.startActivityForResult(intent, REQUEST_CODE_EXCHANGE);

                reportItemClick(goods, false);

                return;
            }

            if (goods.getExchangeType() == 5) {
                Intent intent = new Intent(ExchangeGoodsListActivity.this, ExchangeGiftCardActivity.class);
                intent.putExtra("goodsId", goods.getGoodsId());
                intent.putExtra("platform", goods.getPlatform());
                ExchangeGoodsListActivity.this.startActivityForResult(intent, REQUEST_CODE_EXCHANGE);

                reportItemClick(goods, false);

                return;
            }

            // Returns after redirecting, so no detail screen is opened behind the phone-binding
            // screen.
            if (goods.getExchangeType() != 1 && goods.getExchangeType() != 3
                    && !PreferenceStore.getInstance(context).getBoolean("verifyPhone")
                    && TextUtils.isEmpty(UserManager.getInstance().getPhone())) {
                //未绑定手机
                BindPhoneActivity.Companion.start(context);

                reportItemClick(goods, true);
                return;
            }

            if (goods.getExchangeType() == 0) {
                //链接兑换
                Intent intent = new Intent(ExchangeGoodsListActivity.this, ExchangeWebActivity.class);
                intent.putExtra("goodsId", goods.getGoodsId());
                intent.putExtra("webLink", goods.getWebLink());
                // Opened with startActivity, so returning from the web screen never triggers the
                // reload in onActivityResult.
                startActivity(intent);
            } else if (goods.getExchangeType() == 1) {
                //现金类
                Intent intent = null;
                // Account type 6 picks the PayPal screen whatever the country. Otherwise countries
                // 1, 2 and 4 have their own screens, and 0 or any other value falls back to the
                // generic cash screen.
                if (goods.getAccountType() == 6) {
                    //paypal
                    intent = new Intent(context, ExchangeCashWithOptionPayPalActivity.class);
                } else {
                    switch (goods.getCountryType()) {
                        case 1:
                            intent = new Intent(context, ExchangeIndonesiaCashActivity.class);
                            break;

                        case 2:
                            intent = new Intent(context, ExchangeIndiaCashActivity.class);
                            break;
                        case 4:
                            intent = new Intent(context, ExchangePhilippinesCashActivity.class);
                            break;
                        case 0:
                        default:
                            intent = new Intent(context, ExchangeCashActivity.class);
                            break;
                    }
                }
                intent.putExtra("goodsId", goods.getGoodsId());
                // Every cash screen, the PayPal one included, receives the account type along with
                // the goods id.
                intent.putExtra("account_type", goods.getAccountType());
                ExchangeGoodsListActivity.this.startActivityForResult(intent, REQUEST_CODE_EXCHANGE);

            } else if (goods.getExchangeType() == 2) {
                //流量
                Intent intent = new Intent(ExchangeGoodsListActivity.this, ExchangeTrafficActivity.class);
                intent.putExtra("goodsId", goods.getGoodsId());
                ExchangeGoodsListActivity.this.startActivityForResult(intent, REQUEST_CODE_EXCHANGE);
            } else if (goods.getExchangeType() == 3) {
                //充值
                Intent intent = new Intent(ExchangeGoodsListActivity.this, ExchangeRechargeActivity.class);
                intent.putExtra("goodsId", goods.getGoodsId());
                ExchangeGoodsListActivity.this.startActivityForResult(intent, REQUEST_CODE_EXCHANGE);
            }

            reportItemClick(goods, false);
        }

        @Override
        public void onItemClick(View v, int position) {
            // The adapter position indexes mDataList directly, so the adapter must show exactly
            // this list in order.
            GoodsEntity goods = mDataList.get(position);

            openExchangeDetail(goods);
        }
    }

    /**
     * Only a detail screen opened with REQUEST_CODE_EXCHANGE that returns RESULT_OK makes the
     * refresh layout refresh automatically and reload the grid. Other request codes, such as the
     * mission detail's 19, are passed to super and otherwise ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_EXCHANGE
                && resultCode == RESULT_OK) {
            mRefreshLayout.autoRefresh();
        }
    }

}
