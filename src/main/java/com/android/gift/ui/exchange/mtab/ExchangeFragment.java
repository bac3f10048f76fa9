/*
 * Runs the exchange screen: a refreshable list of goods categories in which each row loads its own
 * small grid of goods, plus a flipping banner of recent paid orders. On refresh the country type
 * is fetched first if it is still unknown, and its callback stores it and loads the categories.
 * The category callback refills the shared mGoodsCategoryDataList and installs a per-row loader.
 * The goods callback builds or updates that row's grid and wires item clicks into
 * exchangeItemClick, which opens a detail screen chosen by the goods' detail type. Screens started
 * with REQUEST_CODE_EXCHANGE that finish with RESULT_OK trigger an automatic refresh.
 */
package com.android.gift.ui.exchange.mtab;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.AnalyticsTracker;
import app.util2.Logger;
import app.util2.PreferenceStore;

import config.UserManager;

import entity.UserInfoEntity;

import exchange2.CategoryListResponse;
import exchange2.ExchangeGoodsCategoryEntity;
import exchange2.GoodsEntity;
import exchange2.GoodsListResponse;
import app.task.model.TaskPage;
import exchange2.ScheduleEntity;
import exchange2.VersionEntity;

import netinfo.NetworkUtils;

import com.android.gift.ui.BaseListFragment;
import com.android.gift.ui.exchange.category.details.ExchangeGoodsListActivity;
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
import com.android.gift.ui.main.MainActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.id.jadiduit.R;
import com.tyk.base.net.NetworkTypeEnum;

import exchange.presenter.ExchangePresenter;
import exchange.presenter.ExchangeView;

import main.MainPresenter;
import main.MainView;

import java.util.ArrayList;
import java.util.List;

public class ExchangeFragment extends BaseListFragment implements ExchangeMainCallback {

    private static final String TAG = ExchangeFragment.class.getName();
    /**
     * Request code for every detail screen started for a result; onActivityResult only refreshes
     * when a result carries this code.
     */
    private static final int REQUEST_CODE_EXCHANGE = 0x11;

    private ImageView mExchangeTipIcon;
    private LinearLayout mLlayoutList;
    private LinearLayout mLlNoticeContainer;
    private ViewFlipper mVFNoticeContent;

    private ExchangeView mPresenter;
    private MainView mMainPresenter;
    /**
     * Set to true in init so that the first refreshList call after creation loads only the
     * category list; that call clears the flag, and later refreshes also reload points, user info,
     * version, notices and paid orders.
     */
    private boolean mFirstInitIgnoreUserInfos;
    private ExchangeCategoryListAdapter mExchangeCategoryListAdapter;
    /**
     * Category rows backing the category adapter; it is handed to the adapter in init and
     * afterwards only cleared and refilled in place, never reassigned.
     */
    private List<ExchangeGoodsCategoryEntity> mGoodsCategoryDataList;
    /**
     * Country version type; 0 means not known yet, which makes refreshList ask for the country
     * config first. It is also passed to every goods load and to the category detail screen.
     */
    private int mCurrentCountryType;
    /**
     * Created lazily on the first showTipsAnimator call and reused, so the isRunning check can
     * stop a second start.
     */
    private ObjectAnimator mObjectAnimator;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both checks are needed: cancelled results, and results from screens started with another
        // code, leave the list as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_EXCHANGE) {
            mRefreshLayout.autoRefresh();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_mtab_exchange;
    }

    @Override
    protected void findView(View rootView) {
        mLlayoutList = rootView.findViewById(R.id.llayout_list);
        mExchangeTipIcon = rootView.findViewById(R.id.fragment_mtab_exchange_tip_icon);
        mLlNoticeContainer = rootView.findViewById(R.id.llayout_notice_container);
        mVFNoticeContent = rootView.findViewById(R.id.vf_notice_content);
    }

    @Override
    protected void init() {
        // Must be set before the first refresh so that refresh skips the user-related requests.
        mFirstInitIgnoreUserInfos = true;
        mPresenter = new ExchangePresenter(this);
        mMainPresenter = new MainPresenter((MainActivity) getActivity());
        mGoodsCategoryDataList = new ArrayList<>();

        mExchangeCategoryListAdapter = new ExchangeCategoryListAdapter(getActivity(), mGoodsCategoryDataList);
        mExchangeCategoryListAdapter.setHasStableIds(true);

        // With no item animator, the whole-list notifyDataSetChanged calls used on every reload
        // redraw rows without change animations.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setAdapter(mExchangeCategoryListAdapter);
        // Asks for 10 categories from offset 0; mCurrentCountryType still holds its default 0 here
        // unless it was set earlier.
        mPresenter.loadGoodsCategory(10, 0, -666,
                mCurrentCountryType);
        mPresenter.loadPaidOrders();
    }

    @Override
    protected void refreshList() {
        if (Logger.isEnabled()) {
            Logger.debugTagged(TAG, "refreshList");
        }

        // Offline: no request is sent, and the refresh is ended as failed in both branches.
        if (NetworkUtils.getNetworkType(getActivity()) == NetworkTypeEnum.NO_NETWORK) {
            if (mGoodsCategoryDataList.isEmpty()) { // 主页面没有数据的时候，才展示无法访问的提示页面
                showNoNetworkLayout();
            } else {
                showNetErrDialog();
            }
            finishRefreshOrLoad(false);
        } else {
            // 埋点
            Bundle bundle = new Bundle();
            bundle.putString("module", "exchange");
            bundle.putString("page", "exchangelist");
            bundle.putString("action", "loadexchangelist");
            bundle.putString("event_type", "others");
            bundle.putString("request_info", "1");
            AnalyticsTracker.getInstance().logEvent("exchangelist_request", bundle);
            hideNoNetworkLayout();
            // A known country type loads the categories directly; 0 first loads the country
            // config, and getExchangeCountryConfig then loads the categories with the type it
            // received.
            if (mCurrentCountryType!=0){
                mPresenter.loadGoodsCategory(10, 0,
                        -666, mCurrentCountryType);
            }else{
                mPresenter.loadCountryConfig();
            }
            // The first online refresh returns here, so it also skips the dropdown event logged at
            // the end of this method.
            if (mFirstInitIgnoreUserInfos) {
                mFirstInitIgnoreUserInfos = false;
                return;
            }
            // Later refreshes also refresh the points, the host's user info, the version check,
            // the notices and the paid-order banner.
            mPresenter.loadUserPoints();
            mMainPresenter.getUserInfos2();
            mPresenter.checkNewVersion();
            mMainPresenter.getNoticeList2();
            mPresenter.loadPaidOrders();
        }
        // Logged for offline refreshes and for every online refresh except the first one.
        Bundle bundle = new Bundle();
        bundle.putString("module", "exchange");
        bundle.putString("page", "exchangelist");
        bundle.putString("action", "loadexchangelist");
        bundle.putString("event_type", "others");
        AnalyticsTracker.getInstance().logEvent("exchangelist_dropdown", bundle);
    }

    @Override
    protected void loadMore() {
        // Categories arrive in one request of 10, so load-more always ends at once with no more
        // data.
        finishLoadMoreWithNoMoreData();
    }

    @Override
    protected void lazyLoadData() {
        super.lazyLoadData();
        // On first display without a network, the no-network page is shown; otherwise the base
        // class's firstInitList starts the first load.
        if (NetworkUtils.getNetworkType(getActivity()) == NetworkTypeEnum.NO_NETWORK) {
            showNoNetworkLayout();
        } else {
            firstInitList();
        }
    }

    @Override
    protected void registerListener() {
        mExchangeCategoryListAdapter.setOnItemClickListener(new CategoryItemClickHandler());
        // The drag listener that stops the guide animation goes on the outer category list only.
        addScrollListener();
    }

    /**
     * 为每个商品分类设置加载商品列表的监听
     */
    private void getGoodsCategoryItems() {
        // The adapter calls this with a category type and that row's RecyclerView. It asks for up
        // to 4 goods at offset 0 in the current country with isRefresh true, and the presenter
        // passes itemRv back to getExchangeGoodsList so the result lands in the right row.
        mExchangeCategoryListAdapter.setOngetExchangeCategoryItemsListener((categoryType, itemRv) ->
                mPresenter.loadGoodsList(true, 4, 0, -666, categoryType,
                        mCurrentCountryType, itemRv));
    }

    /**
     * 商品分类的每条商品的item的点击事件
     */
    private void updateGoodsCategoryItems(RecyclerView itemRv, ExchangeItemListAdapter itemListAdapter, ArrayList<GoodsEntity> goodsArrayList) {
        // Redraws the row's grid and then sets its click listener.
        if (itemRv.getAdapter() != null) {
            itemRv.getAdapter().notifyDataSetChanged();
        }
        itemListAdapter.setOnItemClickListener((view, position) -> {
            // The goods is read from the adapter's current list at click time, not from the batch
            // that was just loaded, so items appended later are still found by their position.
            GoodsEntity goods = ((ExchangeItemListAdapter) itemRv.getAdapter()).getDataList().get(position);
            exchangeItemClick(goods);
        });
    }

    /**
     * 商品分类的每条商品的item的点击事件响应
     */
    private void exchangeItemClick(GoodsEntity goods) {
        // Game coins (type 4) and gift cards (type 5) open before the phone check, so they never
        // ask for a phone binding.
        if (goods.getDetailType() == 4) {
            Intent intent = new Intent(getActivity(), ExchangeGameCoinsActivity.class);
            intent.putExtra("goodsId", goods.getGoodId());
            startActivityForResult(intent, REQUEST_CODE_EXCHANGE);
            exchangeClickStatistic(goods, false);
            return;
        }

        if (goods.getDetailType() == 5) {
            Intent intent = new Intent(getActivity(), ExchangeGiftCardActivity.class);
            intent.putExtra("goodsId", goods.getGoodId());
            intent.putExtra("platform", goods.getPlatform());
            startActivityForResult(intent, REQUEST_CODE_EXCHANGE);
            exchangeClickStatistic(goods, false);
            return;
        }

        // Every type other than 1 and 3 (0, 2 and any unknown type) needs a verified or stored
        // phone number. For example, type 2 with no stored number and no verifyPhone flag opens
        // BindPhoneActivity and logs response_type "bindinfo" instead of opening a detail screen.
        if (goods.getDetailType() != 1 &&
                goods.getDetailType() != 3) {
            if (!PreferenceStore.getInstance(getActivity()).getBoolean("verifyPhone") &&
                    TextUtils.isEmpty(UserManager.getInstance().getPhoneNumber())) {
                BindPhoneActivity.Companion.start(requireActivity());
                exchangeClickStatistic(goods, true);
                return;
            }
        }

        // The web detail is started without a result code, so coming back from it never triggers a
        // refresh.
        if (goods.getDetailType() == 0) {
            Intent intent = new Intent(getActivity(), ExchangeWebActivity.class);
            intent.putExtra("goodsId", goods.getGoodId());
            intent.putExtra("webLink", goods.getDetailLink());
            startActivity(intent);
        } else if (goods.getDetailType() == 1) {
            Intent intent;
            // Account type 6 selects the PayPal screen whatever the app type is; otherwise app
            // types 1, 2 and 4 pick a country-specific cash screen and any other value falls back
            // to ExchangeCashActivity.
            if (goods.getAccountType() == 6) {
                intent = new Intent(getActivity(), ExchangeCashWithOptionPayPalActivity.class);
            } else {
                switch (goods.getAppType()) {
                    case 1:
                        intent = new Intent(getActivity(), ExchangeIndonesiaCashActivity.class);
                        break;
                    case 2:
                        intent = new Intent(getActivity(), ExchangeIndiaCashActivity.class);
                        break;
                    case 4:
                        intent = new Intent(getActivity(), ExchangePhilippinesCashActivity.class);
                        break;
                    default:
                        intent = new Intent(getActivity(), ExchangeCashActivity.class);
                }
            }
            intent.putExtra("goodsId", goods.getGoodId());
            intent.putExtra("account_type", goods.getAccountType());
            startActivityForResult(intent, REQUEST_CODE_EXCHANGE);
        } else if (goods.getDetailType() == 2) {
            Intent intent = new Intent(getActivity(), ExchangeTrafficActivity.class);
            intent.putExtra("goodsId", goods.getGoodId());
            startActivityForResult(intent, REQUEST_CODE_EXCHANGE);
        } else if (goods.getDetailType() == 3) {
            Intent intent = new Intent(getActivity(), ExchangeRechargeActivity.class);
            intent.putExtra("goodsId", goods.getGoodId());
            startActivityForResult(intent, REQUEST_CODE_EXCHANGE);
        }

        // Reached by types 0 to 3 and by any unknown type that passed the phone check; an unknown
        // type opens nothing but is still logged.
        exchangeClickStatistic(goods, false);
    }

    /**
     * Logs a click_item event for a goods click, with the goods id as page_info and the detail
     * type as ex_a.
     */
    private void exchangeClickStatistic(GoodsEntity goods, boolean needBindPhone) {
        Bundle bundle = new Bundle();
        bundle.putString("module", "exchange");
        bundle.putString("page", "exchangelist");
        bundle.putString("action", "exchangeitem");
        bundle.putString("event_type", "click");
        bundle.putString("reference_way", "exchangelist");

        bundle.putString("page_info", String.valueOf(goods.getGoodId()));
        // response_type records the outcome: "bindinfo" when the user was sent to bind a phone,
        // otherwise "allowed" only when getCanExchange() is 1 and "notallowed" for any other
        // value. The detail screen opens in both of the last two cases.
        if (needBindPhone) {
            bundle.putString("response_type", "bindinfo");
        } else {
            if (goods.getCanExchange() == 1) {
                bundle.putString("response_type", "allowed");
            } else {
                bundle.putString("response_type", "notallowed");
            }
        }
        bundle.putString("ex_a", String.valueOf(goods.getDetailType()));
        AnalyticsTracker.getInstance().logEvent("click_item", bundle);
    }

    /**
     * 获取用户积分结果
     */
    private void handleUserPointsResult(int shareMoneyAmountTotal, int todayGetMoneyAmountByShare) {
        // getActivity() is null once the fragment is detached, and then the values are dropped.
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.setUserTotalPoint(shareMoneyAmountTotal);
            activity.setTodayEarnPoint(todayGetMoneyAmountByShare);
        }
    }

    /**
     * 显示动画
     */
    private void showTipsAnimator() {
        // The flag is written by the scroll listener the first time the user drags the list while
        // the guide is enabled; after that the animation never starts again.
        if (PreferenceStore.getInstance(getContext()).getBoolean("show_exchange_guide_animator"))
            return;
        if (mObjectAnimator == null) {
            // Moves the icon 25 pixels up, back down, up again and back down within each 2500 ms
            // cycle.
            mObjectAnimator = ObjectAnimator.ofFloat(mExchangeTipIcon, "translationY", 0f,
                    -25f, 0f, -25f, 0f);
        }
        // Category reloads call this again; without this check a running animation would restart
        // from the beginning.
        if (mObjectAnimator.isRunning()) {
            return;
        }
        mExchangeTipIcon.setVisibility(View.VISIBLE);
        mObjectAnimator.setDuration(2500);
        // With INFINITE repeats the animation only stops through closeTipsAnimator.
        mObjectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mObjectAnimator.start();
    }

    /**
     * 关闭动画
     */
    private void closeTipsAnimator() {
        if (mObjectAnimator != null) {
            // Cancel only stops the motion; callers that want the icon gone must hide it
            // themselves.
            mObjectAnimator.cancel();
        }
    }

    /**
     * 刷新页面
     */
    @Override
    public void refreshDataList() {
        // Guards against calls that arrive before findView has created the refresh layout.
        if (mRefreshLayout != null) {
            mRefreshLayout.autoRefresh();
        }
    }

    /**
     * 国家版本类型
     */
    @Override
    public void getExchangeCountryConfig(ArrayList<VersionEntity> versionEntities) {
        // Only the first entry is used; with an empty list, no categories are requested.
        if (versionEntities.size() <=0){
            return;
        }
        // Stored first so that later refreshes, goods loads and category clicks use this type
        // without asking for the config again.
        mCurrentCountryType = versionEntities.get(0).getVersionType();
        mPresenter.loadGoodsCategory(10, 0,
                -666, versionEntities.get(0).getVersionType());
    }

    @Override
    public void getExchangeCountryConfigErr(int subCode) {
        Logger.errorTagged(TAG, "getExchangeCountryConfigErr: " + subCode);
        // After destruction the views must not be touched, so only the log line runs.
        if (mIsDestroyed) return;
        dismissLoadingDialog();
        finishRefreshOrLoad(false);
    }

    @Override
    public void getExchangeCountryConfigException(String reason, Throwable e) {
        Logger.errorTagged(TAG, "getExchangeCountryConfigException: " + reason + ",e:" + e.toString());
        if (mIsDestroyed) return;
        dismissLoadingDialog();
        finishRefreshOrLoad(false);
    }

    /**
     * 获取兑换分类
     */
    @Override
    public void getExchangeGoodsCategoryList(CategoryListResponse response) {
        if (Logger.isEnabled()) {
            Logger.debugTagged(TAG, "getExchangeGoodsList: " + mIsDestroyed);
        }
        if (mIsDestroyed) return;
        try {
            mLlayoutList.setVisibility(View.VISIBLE);
            hideBlacklistLayout();
            ArrayList<ExchangeGoodsCategoryEntity> dataList = response.getData();
            // Cleared before the empty check, so an empty response also removes the categories
            // that were shown before.
            mGoodsCategoryDataList.clear();
            if (dataList == null || dataList.isEmpty()) {
                showNoDataLayout(R.string.mtab_exchange_list_no_data);
                Bundle bundle = new Bundle();
                bundle.putString("module", "exchange");
                bundle.putString("page", "exchangelist");
                bundle.putString("action", "loadexchangelist");
                bundle.putString("event_type", "others");
                bundle.putString("response_type", "noresult");
                AnalyticsTracker.getInstance().logEvent("exchangelist_response", bundle);
            } else {
                mGoodsCategoryDataList.addAll(dataList);
                // 隐藏没有数据的提示页面
                hideNoDataLayout();
                // 显示动画
                showTipsAnimator();
                Bundle bundle = new Bundle();
                bundle.putString("module", "exchange");
                bundle.putString("page", "exchangelist");
                bundle.putString("action", "loadexchangelist");
                bundle.putString("event_type", "others");
                bundle.putString("request_info", "1");
                bundle.putString("response_type", "success");
                AnalyticsTracker.getInstance().logEvent("exchangelist_response", bundle);
            }
            // Runs in both branches so the adapter matches the refilled list.
            mExchangeCategoryListAdapter.notifyDataSetChanged();
            // Installs the per-row goods loader again after every category reload.
            getGoodsCategoryItems();
            finishRefreshOrLoad(true);
        } catch (Exception e) {
            Logger.errorWithThrowable(TAG, "getExchangeGoodsCategoryList happen a exception.", e);
            // Any exception thrown while binding still ends the refresh, as failed.
            finishRefreshOrLoad(false);
        }
    }

    @Override
    public void getExchangeGoodsCategoryListErr(int refresh, int limit, int offset, int subCode) {
        Logger.errorTagged(TAG, "getExchangeGoodsCategoryListErr: " + mIsDestroyed + ", "
                + refresh + ", " + limit + ", " + offset + ", " + subCode);
        if (mIsDestroyed) return;
        mLlayoutList.setVisibility(View.VISIBLE);
        hideBlacklistLayout();
        // -6001 is handled like an empty result: with mRefreshFlag 0 the list is cleared, the
        // no-data page is shown and the refresh ends as successful; with mRefreshFlag 1 only
        // load-more is ended.
        if (subCode == -6001) {
            if (mRefreshFlag == 0) {
                mGoodsCategoryDataList.clear();
                showNoDataLayout(R.string.mtab_exchange_list_no_data);
                mExchangeCategoryListAdapter.notifyDataSetChanged();
                finishRefreshOrLoad(true);
            } else if (mRefreshFlag == 1) {
                finishLoadMoreWithNoMoreData();
            }
            Bundle bundle = new Bundle();
            bundle.putString("module", "exchange");
            bundle.putString("page", "exchangelist");
            bundle.putString("action", "loadexchangelist");
            bundle.putString("event_type", "others");
            bundle.putString("response_type", "noresult");
            AnalyticsTracker.getInstance().logEvent("exchangelist_response", bundle);
        }  else if (subCode == -6004) {
            Bundle bundle = new Bundle();
            bundle.putString("module", "main");
            bundle.putString("event_type", "others");
            bundle.putString("page_info", "exchange");
            AnalyticsTracker.getInstance().logEvent("access_deny", bundle);
            mLlayoutList.setVisibility(View.GONE);
            showBlacklistLayout();

            finishRefreshOrLoad(false);
        } else {
            // Any other code ends the refresh as failed, keeps the rows already shown, and logs
            // the code as error_code.
            finishRefreshOrLoad(false);

            Bundle bundle = new Bundle();
            bundle.putString("module", "exchange");
            bundle.putString("page", "exchangelist");
            bundle.putString("action", "loadexchangelist");
            bundle.putString("event_type", "others");
            bundle.putString("request_info", "1");
            bundle.putString("response_type", "error");
            bundle.putString("error_code", String.valueOf(subCode));
            AnalyticsTracker.getInstance().logEvent("exchangelist_response", bundle);
        }
    }

    @Override
    public void getExchangeGoodsCategoryListException(int refresh, int limit, int offset, String reason, Throwable e) {
        Logger.errorWithThrowable(TAG, "getExchangeGoodsCategoryListException: "
                + mIsDestroyed + ", " + refresh + ", " + limit + ", " + offset + ", " + reason, e);
        if (mIsDestroyed) return;
        // Ends the refresh as failed and shows a network-error toast, whatever the exception was.
        finishRefreshOrLoad(false);
        toast(R.string.common_network_err);
        Bundle bundle = new Bundle();
        bundle.putString("module", "exchange");
        bundle.putString("page", "exchangelist");
        bundle.putString("action", "loadexchangelist");
        bundle.putString("event_type", "others");
        bundle.putString("request_info", "1");
        bundle.putString("response_type", "error");
        bundle.putString("error_info", e.getMessage());
        AnalyticsTracker.getInstance().logEvent("exchangelist_response", bundle);
    }

    /**
     * 获取分类下的商品列表
     */
    @Override
    public void getExchangeGoodsList(boolean isRefresh, GoodsListResponse response,
                                     RecyclerView itemRv) {
        if (Logger.isEnabled()) {
            Logger.debugTagged(TAG, "getExchangeGoodsList: " + mIsDestroyed);
        }
        if (mIsDestroyed) return;
        try {
            ArrayList<GoodsEntity> goodsArrayList = response.getData();
            // An empty batch leaves the row's existing grid and click handling unchanged.
            if (goodsArrayList == null || goodsArrayList.isEmpty()) {
                return;
            }
            TaskPage metaEntity = response.getMeta();
            int metaOffset = metaEntity.getOffset();
            int metaPriority = metaEntity.getPriority();

            ExchangeItemListAdapter itemListAdapter = (ExchangeItemListAdapter) itemRv.getAdapter();
            // The first batch for a row creates its adapter. The grid gets 1 column when the batch
            // holds exactly one goods and 2 columns otherwise.
            if (itemListAdapter == null) { // 初始化
                itemListAdapter = new ExchangeItemListAdapter(getContext(), goodsArrayList);
                itemRv.setLayoutManager(
                        new GridLayoutManager(getContext(), goodsArrayList.size() == 1 ? 1 : 2));
                itemRv.setAdapter(itemListAdapter);
            } else {
                // A non-refresh batch is appended to the adapter's list. The column count is then
                // reset from the size of the new batch alone, so 4 goods shown plus a batch of 1
                // switches the row to a single column.
                if (!isRefresh) {
                    List<GoodsEntity> tempGoodsArrayList = itemListAdapter.getDataList();
                    tempGoodsArrayList.addAll(goodsArrayList);
                    itemRv.setLayoutManager(
                            new GridLayoutManager(getContext(), goodsArrayList.size() == 1 ? 1 : 2));
                    itemListAdapter.updateData(tempGoodsArrayList);
                } else {
                    // A refresh batch replaces the row's goods.
                    itemListAdapter.updateData(goodsArrayList);
                }
            }
            // Passes the page size 10 with the offset and priority from the response meta; a
            // missing meta throws and ends in the catch below.
            itemListAdapter.updateOrder(10, metaOffset,
                    metaPriority);
            updateGoodsCategoryItems(itemRv, itemListAdapter, goodsArrayList);

            // 隐藏没有数据的提示页面
            hideNoDataLayout();
        } catch (Exception e) {
            Logger.errorWithThrowable(TAG, "getExchangeGoodsList happen a exception.", e);
            // Exceptions here are logged and reported to Crashlytics only; the row keeps whatever
            // it showed before.
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
    }

    @Override
    public void getExchangeGoodsListErr(boolean isRefresh, int id, int refresh, int limit, int offset) {
        // Goods-list errors are only logged; the row keeps its current content.
        Logger.errorTagged(TAG, "getExchangeGoodsListErr: " + mIsDestroyed + ", "
                + id + ", " + refresh + ", " + limit + ", " + offset);
    }

    @Override
    public void getExchangeGoodsListException(boolean isRefresh, int id, int refresh, int limit,
                                              String reason, Throwable e) {
        Logger.errorWithThrowable(TAG, "getExchangeGoodsListException: " + mIsDestroyed
                + ", " + id + ", " + refresh + ", " + limit + ", " + reason, e);
        if (mIsDestroyed) return;
        toast(R.string.common_network_err);
    }

    private void addScrollListener() {
        // 开始拖动时关闭动画
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the start of a user drag counts; flings and programmatic scrolls do not.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // While the guide is enabled, the first drag stops the animation, stores the
                    // flag that keeps showTipsAnimator from running again, and hides the icon.
                    if (UserManager.getInstance().isGuideEnabled()) {
                        closeTipsAnimator();
                        PreferenceStore.getInstance(getContext().getApplicationContext()).
                                putBoolean("show_exchange_guide_animator", true);
                        mExchangeTipIcon.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 获取用户信息
     *
     * @param userInfoEntity 用户信息
     */
    public void getUserInfos(UserInfoEntity userInfoEntity) {
        // Receives the user info result and passes it to the host MainActivity; nothing is done if
        // the fragment is detached.
        if (Logger.isEnabled()) {
            Logger.debugTagged(TAG, "getUserInfos: " + mIsDestroyed + ", "
                    + userInfoEntity.getUserId() + ", " + userInfoEntity.getFeedbackUnread());
        }
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.setUserInfos(userInfoEntity);
        }
    }

    public void getUserInfosErr(int subCode) {
        Logger.errorTagged(TAG, "getUserInfosErr: " + mIsDestroyed + ", " + subCode);
    }

    public void getUserInfosException(String reason, Throwable e) {
        Logger.errorWithThrowable(TAG, "getUserInfosException: " + mIsDestroyed + ", " + reason, e);
    }

    /**
     * 获取用户积分
     */
    @Override
    public void getUserPoints(int shareMoneyAmountTotal, int shareMoneyTotalNo, int moneyLeft,
                              int todayGetMoneyAmountByShare) {
        if (Logger.isEnabled()) {
            Logger.debugTagged(TAG, "getUserPoints: " + mIsDestroyed + ", "
                    + shareMoneyAmountTotal + ", " + shareMoneyTotalNo + ", " + moneyLeft + ","
                    + todayGetMoneyAmountByShare);
        }
        // Only the total and today's amount are passed on; shareMoneyTotalNo and moneyLeft are
        // only logged.
        handleUserPointsResult(shareMoneyAmountTotal, todayGetMoneyAmountByShare);
    }

    @Override
    public void getUserPointsErr(int subCode) {
        Logger.errorTagged(TAG, "getUserPointsErr: " + mIsDestroyed + ", " + subCode);
        // Errors and exceptions pass 0 for both values, so the host shows zero points instead of
        // stale ones.
        handleUserPointsResult(0, 0);
    }

    @Override
    public void getUserPointsException(String reason, Throwable e) {
        Logger.errorWithThrowable(TAG, "getUserPointsException: " + reason, e);
        handleUserPointsResult(0, 0);
    }

    /**
     * 更新 APP
     */
    @Override
    public void forceUpdateNewVersion(int status, int upgradeType, String versionCode,
                                      String upgradeUrl, int upgradeSize, String newCode2) {
        if (Logger.isEnabled()) {
            Logger.debugTagged(TAG, "forceUpdateNewVersion: " + mIsDestroyed + ", "
                    + status + ", " + upgradeType + ", " + versionCode + ", " + upgradeUrl
                    + ", " + upgradeSize + ", " + newCode2);
        }
        // The version decision and any upgrade prompt are left to the host activity; this fragment
        // only passes the values on.
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.forceUpdateApp(status, upgradeType, versionCode, upgradeUrl, upgradeSize, newCode2);
        }
    }

    @Override
    public void forceUpdateNewVersionErr(int subCode) {
        Logger.errorTagged(TAG, "forceUpdateNewVersionErr: " + mIsDestroyed + ", " +
                UserManager.getInstance().getUserId() + ", " + subCode);
    }

    @Override
    public void forceUpdateNewVersionException(String reason, Throwable e) {
        Logger.errorWithThrowable(TAG, "forceUpdateNewVersionException: " + mIsDestroyed + ", "
                + reason, e);
    }

    /**
     * 获取付款订单
     */
    @Override
    public void getExchangePaidOrders(List<ScheduleEntity> list) {
        // An empty list hides the whole paid-order banner.
        if (list.isEmpty()) {
            mLlNoticeContainer.setVisibility(View.GONE);
        } else {
            // Every call rebuilds the flipper from scratch, one TextView per order.
            mVFNoticeContent.removeAllViews();
            for (ScheduleEntity paidOrder : list) {
                TextView view = (TextView) View.inflate(requireActivity(), R.layout.item_post_title, null);
                // Names longer than 7 characters are cut to their first 7 and followed by "**";
                // for example a 10-character name keeps its first 7 characters plus "**", while a
                // name of 7 or fewer characters is shown whole.
                String name = paidOrder.getName().length() > 7 ?
                        paidOrder.getName().substring(0, 7) + "**" : paidOrder.getName();
                String content = requireActivity().getString(R.string.mtab_exchange_paid_order,
                        name, paidOrder.getTitle(), paidOrder.getMinute());
                view.setText(content);
                view.setFocusable(true);
                // A selected TextView is what lets marquee ellipsizing scroll, if the item layout
                // uses it.
                view.setSelected(true);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_VERTICAL;
                mVFNoticeContent.addView(view, params);
            }
            // One item has nothing to flip to, so flipping is stopped; two or more items rotate
            // automatically.
            if (list.size() == 1) {
                mVFNoticeContent.setAutoStart(false);
                mVFNoticeContent.stopFlipping();
            } else {
                mVFNoticeContent.setAutoStart(true);
                mVFNoticeContent.startFlipping();
            }
            mLlNoticeContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getExchangePaidOrdersErr(int subCode) {
        Logger.errorTagged(TAG, "getExchangePaidOrdersErr: " + mIsDestroyed + ", " +
                UserManager.getInstance().getUserId() + ", " + subCode);
    }

    @Override
    public void getExchangePaidOrdersException(String reason, Throwable e) {
        Logger.errorWithThrowable(TAG, "getExchangePaidOrdersException: "
                + mIsDestroyed + ", " + reason, e);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The tip animation repeats forever, so it is cancelled here or it keeps running after the
        // fragment is destroyed.
        closeTipsAnimator();
    }

    /**
     * 商品分类的点击事件，打开该分类的商品列表
     */
    private class CategoryItemClickHandler implements ExchangeCategoryListAdapter.CategoryClickListener {
        @Override
        public void onItemClick(View view, int position) {
            try {
                // A click that arrives after the fragment has left its activity is ignored.
                if (getActivity() == null) {
                    return;
                }

                Intent intent = new Intent();
                intent.setClass(getActivity(), ExchangeGoodsListActivity.class);
                Bundle bundle = new Bundle();
                // The position indexes mGoodsCategoryDataList, which backs the category adapter.
                bundle.putInt("EXCHANGE_TYPE", mGoodsCategoryDataList.get(position).getValue());
                bundle.putString("CATEGORY_TITLE", mGoodsCategoryDataList.get(position).getName());
                bundle.putInt("APP_TYPE", mCurrentCountryType);
                intent.putExtras(bundle);
                startActivity(intent);

                Bundle bundle2 = new Bundle();
                bundle2.putString("module", "exchange");
                bundle2.putString("page", "exchangelist");
                bundle2.putString("action", "loaditemlist");
                bundle2.putString("event_type", "click");
                bundle2.putString("page_info", mGoodsCategoryDataList.get(position).getName());
                AnalyticsTracker.getInstance().logEvent("exchangelist_click_viewall", bundle2);
            } catch (Exception e) {
                Logger.error("ExchangeFragment to ExchangeGoodsListActivity have a Exception:"
                        + e.getMessage());
            }
        }
    }
}
