/*
 * Shows one mobile-data item that can be bought with points and submits the exchange for the phone
 * number stored on the user. init reads the goods id and mission flag from the intent, then either
 * shows the no-network stub or asks the presenter for details. The presenter answers through the
 * ExchangeGoodsDetailCallback methods, which fill the screen, cache the detail entity and record
 * whether the user has enough points. The confirm button then either routes to the task list or
 * opens a confirmation dialog whose confirm button sends the submit request. Success shows a toast
 * dialog that finishes with RESULT_OK, and each detail or submit callback returns early once
 * mIsDestroyed is set.
 */
package com.android.gift.ui.exchange.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.dialog.ToastDialog;
import app.exchange.ExchangeDetailEntity;
import presenter.ExchangePresenter;
import presenter.ExchangePresenterImpl;
import app.util2.AnalyticsTracker;
import app.util2.Logger;
import app.util2.RegexValidator;
import app.util2.PreferenceStore;
import com.android.gift.ui.BaseActivity;
import com.android.gift.ui.main.MainActivity;
import com.android.gift.ui.mission.detail.LeaveTipsDialog;
import com.id.jadiduit.R;
import com.tyk.base.net.NetworkTypeEnum;
import config.UserManager;
import entity.ScoreEntity;
import netinfo.NetworkUtils;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * Detail screen for exchanging points for mobile data on the user's stored phone number. The
 * presenter reports results back through the ExchangeGoodsDetailCallback methods below.
 */
public class ExchangeTrafficActivity extends BaseActivity implements ExchangeGoodsDetailCallback {

    /**
     * Intent extra key for the goods id as a long; a missing extra reads as 0.
     */
    public static final String KEY_GOODS_ID = "goodsId";

    private static final String TAG = ExchangeTrafficActivity.class.getName();

    // View
    private LinearLayout mLlayoutBack;
    private ScrollView mScrollView;
    private TextView mTxtTraffic;
    private TextView mTxtPoint;
    private TextView mTxtCarrier;
    private TextView mTxtPhone;
    private EditText mEdtRule;
    private Button mBtnConfirm;
    private ViewStub mViStubNoNetwork;
    private TextView mNotEnoughPointTxt;

    /**
     * Goods id from the intent, sent as good_id in submit requests and as page_info in the
     * analytics events.
     */
    private long mGoodsId;

    // 兑换商品详情
    private ExchangeDetailEntity mDetailEntity;

    /**
     * Created in init with this activity as the callback target, before any request is made.
     */
    private ExchangePresenter mPresenter;

    /**
     * Copied from the entity's isExchange flag. It is false until details arrive, so a confirm tap
     * before the first response goes to the task list.
     */
    private boolean mIsPointEnough;

    /**
     * ViewStub.inflate only succeeds once, so this records inflation and later toggles use
     * setVisibility instead.
     */
    private boolean mIsAlreadyInflateNoNetwork;

    /**
     * Read from the is_from_mission extra. When true, leaving goes through LeaveTipsDialog instead
     * of finishing directly, and submits send from_mission=1.
     */
    private boolean mIsFromMission = false;
    @Override
    protected void findView() {
        mLlayoutBack = (LinearLayout) findViewById(R.id.llayout_back);
        mScrollView = (ScrollView) findViewById(com.appnext.R.id.scrollView);
        mTxtTraffic = (TextView) findViewById(R.id.txt_traffic);
        mTxtPoint = (TextView) findViewById(R.id.txt_point);
        mTxtCarrier = (TextView) findViewById(R.id.txt_carrier);
        mTxtPhone = (TextView) findViewById(R.id.txt_phone);
        mEdtRule = (EditText) findViewById(R.id.edt_rule);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mViStubNoNetwork = (ViewStub) findViewById(R.id.stub_no_network);
        mNotEnoughPointTxt = (TextView)findViewById(R.id.txt_not_enough_point);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_exchange_traffic;
    }

    @Override
    protected void registerListener() {
        // Both clicks share one listener type that branches on the view id.
        mLlayoutBack.setOnClickListener(new ActionClickListener());
        mBtnConfirm.setOnClickListener(new ActionClickListener());
    }

    @Override
    protected void init() {
        // The presenter must exist before the detail request below uses it.
        mPresenter = new ExchangePresenterImpl(this);
        Intent intent = getIntent();
        mGoodsId = intent.getLongExtra(KEY_GOODS_ID, 0L);
        mIsFromMission = getIntent().getBooleanExtra("is_from_mission",false);
        // The phone comes from UserManager into a TextView, not from user input; this is the value
        // later validated and submitted.
        mTxtPhone.setText(UserManager.getInstance().getPhone());
        // When offline at start, the content is hidden, the no-network stub is shown and no detail
        // request is made here.
        if (NetworkUtils.getNetworkType(this) == NetworkTypeEnum.NO_NETWORK) {
            // 当前无网络情况
            mScrollView.setVisibility(View.GONE);
            showNoNetworkLayout();
        } else {
            // 请求兑换商品详情
            mPresenter.getExchangeGoodsDetail(mGoodsId, 0, 0);
            showLoadingDialog(true);
        }
        // Sets the key_is_show_interstitial preference to true on every init, whether or not the
        // network is available.
        PreferenceStore.getInstance(mContext).putBoolean("key_is_show_interstitial", true);
    }

    /**
     * 点击事件处理类
     */
    private class ActionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.llayout_back) {
                // From a mission, only the leave dialog appears and its leave button finishes.
                // Otherwise showMissionLeaveDialog does nothing and the activity finishes at once.
                showMissionLeaveDialog();
                if (!mIsFromMission) finish();
            } else if (v.getId() == R.id.btn_confirm) {
                // With too few points the button reads as a get-more-points action. It opens the
                // task list and logs itemdetail_enter_tasklist instead of exchanging.
                if (!mIsPointEnough) {
                    MainActivity.ToTaskListPageWithoutNewTask(mContext);
                    Bundle bundle = new Bundle();
                    bundle.putString("module","exchange");
                    bundle.putString("page","itemdetail");
                    bundle.putString("action","exchangeitem");
                    bundle.putString("event_type","click");
                    bundle.putString("page_info",String.valueOf(mGoodsId));
                    bundle.putString("page_action","click_backbtn");
                    AnalyticsTracker.getInstance().logEvent("itemdetail_enter_tasklist",bundle);
                    return;
                }
                final String phone = mTxtPhone.getText().toString();
                // 用户手机号合法性检查
                if (TextUtils.isEmpty(phone) || !RegexValidator.isPhoneNumber(phone)) {
                    showToastDialog(R.string.exchange_cash_phone_illegal_tips);
                    return;
                }
                // Covers the case where mIsPointEnough was already set to true but a later step in
                // getExchangeGoodsDetail threw and its catch cleared the entity; the dialog below
                // dereferences it.
                if (mDetailEntity == null) {
                    toast(R.string.common_network_err);
                    return;
                }

                // 弹出确认兑换的dialog
                showConfirmDialog(phone);
            }
        }

    }

    /**
     * 打开确认兑换流量dialog
     *
     * @param phone 用户手机号
     */
    private void showConfirmDialog(final String phone) {
        // Fills a TrafficConfirmDialog from the cached entity; the click handler has already
        // checked that mDetailEntity is non-null and the phone is valid.
        final TrafficConfirmDialog dialog = new TrafficConfirmDialog(this);
        dialog.setPoint(getString(R.string.activity_exchange_recharge_needed_point_value, mDetailEntity.getPoints()));
        dialog.setTraffic(getTrafficV1());
        dialog.setCarrier(mDetailEntity.getAccountName());
        dialog.setPhone(phone);
        dialog.setArrivalDescription(mDetailEntity.getArrivalDescription());
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().logEvent("ExchangeTraffic_Yes",null);
                dialog.dismiss();
                // Connectivity is checked again at confirm time, since the network may have
                // dropped after the details loaded.
                if (NetworkUtils.getNetworkType(mContext) == NetworkTypeEnum.NO_NETWORK) {
                    showNetErrDialog();
                } else {
                    // 每次点击都应有loading过程
                    showLoadingDialog(false);

                    // Request fields are the goods id, the account type from the entity, the
                    // validated phone as account, and from_mission as 1 or 0. The loading dialog
                    // shown above is dismissed by the submit callbacks.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("good_id", String.valueOf(mGoodsId));
                    map.put("account_type", String.valueOf(mDetailEntity.getAccountType()));
                    map.put("account", phone);
                    map.put("from_mission",mIsFromMission ? "1" : "0");
                    // 提交兑换请求
                    mPresenter.submitExchangeGoods(map);
                }

            }
        });
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().logEvent("ExchangeTraffic_No",null);
                dialog.dismiss();
            }
        });
        // The dialog is shown first, then the analytics events are logged; ex_a carries the
        // arrival description.
        dialog.show();
        AnalyticsTracker.getInstance().logEvent("ExchangeTraffic_Confirm",null);
        Bundle bundleShow = new Bundle();
        bundleShow.putString("module","exchange");
        bundleShow.putString("page","itemdetail");
        bundleShow.putString("action","exchangeitem");
        bundleShow.putString("event_type","others");
        bundleShow.putString("page_info",String.valueOf(mGoodsId));
        bundleShow.putString("ex_a",mDetailEntity.getArrivalDescription());
        AnalyticsTracker.getInstance().logEvent("itemdetail_confirm_show",bundleShow);
    }

    /**
     * 显示兑换成功页面
     */
    private void showExchangeSuccessDialog() {
        // Finishing is tied to dismissal, so the activity stays open until the user closes the
        // success dialog and only then returns RESULT_OK to its caller.
        ToastDialog toastDialog = new ToastDialog(this);
        toastDialog.setTipsResource(R.string.exchange_cash_success);
        toastDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 设置兑换成功返回码
                setResult(RESULT_OK);
                finish();
            }
        });
        toastDialog.show();
    }

    /**
     * 显示无网络界面
     */
    @SuppressWarnings("deprecation")
    private void showNoNetworkLayout() {
        // The first call inflates the stub. If the stub was already inflated, inflate throws
        // IllegalStateException and the catch falls back to setVisibility, which a ViewStub
        // forwards to its inflated view. The flag is set in both cases.
        if (!mIsAlreadyInflateNoNetwork) {
            try {
                mViStubNoNetwork.inflate();
            } catch (IllegalStateException e) {
                // 已经inflate过时会抛出异常，直接显示
                mViStubNoNetwork.setVisibility(View.VISIBLE);
            }
            mIsAlreadyInflateNoNetwork = true;
        } else {
            mViStubNoNetwork.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏无网络界面
     */
    @SuppressWarnings("deprecation")
    private void hideNoNetworkLayout() {
        // 再次检查是否已经加载过了
        if (mIsAlreadyInflateNoNetwork) {
            // Acts only after inflation, since before that there is no inflated view to hide.
            mViStubNoNetwork.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the on-screen back button: from a mission the leave dialog decides,
        // otherwise the default back handling finishes. itemdetail_back is logged in both cases.
        showMissionLeaveDialog();
        if (!mIsFromMission) super.onBackPressed();
        Bundle bundle = new Bundle();
        bundle.putString("module","exchange");
        bundle.putString("page","itemdetail");
        bundle.putString("action","exchangeitem");
        bundle.putString("event_type","click");
        bundle.putString("page_info",String.valueOf(mGoodsId));
        bundle.putString("page_action","click_systemcontrol");
        AnalyticsTracker.getInstance().logEvent("itemdetail_back",bundle);
    }

    @Override
    public void getExchangeGoodsDetail(ExchangeDetailEntity data) {
        if (Logger.isEnabled()) Logger.debugTagged(TAG, "getExchangeGoodsList: " + mIsDestroyed);
        if (mIsDestroyed) {
            return;
        }
        // Any exception while filling views or logging clears mDetailEntity. The confirm path then
        // shows a network error instead of the dialog, while mIsPointEnough keeps whatever value
        // it had been given before the throw.
        try {
            dismissLoadingDialog();
            mDetailEntity = data;
            // Points are shown negated; 500 points displays as -500.
            mTxtPoint.setText("-" + data.getPoints());
            // getTrafficV1 reads mDetailEntity, so the entity must be assigned before this call.
            mTxtTraffic.setText(getTrafficV1());
            mTxtCarrier.setText(data.getAccountName());
            mEdtRule.setText(data.getTips());
            // This flag drives both the button label here and the branch the confirm click takes.
            mIsPointEnough = data.isExchange();
            if (data.isExchange()) {
                mNotEnoughPointTxt.setVisibility(View.GONE);
                mBtnConfirm.setText(getString(R.string.btn_exchange_cash_confirm));
            } else {
                mNotEnoughPointTxt.setVisibility(View.VISIBLE);
                mBtnConfirm.setText(getString(R.string.txt_exchange_get_more_point_tip));
            }
            Bundle bundle = new Bundle();
            bundle.putString("module","exchange");
            bundle.putString("page","itemdetail");
            bundle.putString("action","exchangeitem");
            bundle.putString("event_type","pageview");
            bundle.putString("page_info",String.valueOf(mGoodsId));
            bundle.putString("reference_way","points");
            bundle.putString("ex_a",String.valueOf(1));
            if (data.isExchange()) {
                bundle.putString("response_type","allowed");
            } else {
                bundle.putString("response_type","notallowed");
            }
            AnalyticsTracker.getInstance().logEvent("itemdetail_enter",bundle);
        } catch (Exception e) {
            Logger.errorWithThrowable(TAG, "getFeedbackDetail happen a exception.", e);
            mDetailEntity = null;
        }
    }

    @Override
    public void getExchangeGoodsDetailErr(long goodsId, int errCode) {
        // After a detail failure mDetailEntity stays null and mIsPointEnough stays false, so a
        // confirm tap then goes to the task list.
        Logger.errorTagged(TAG, "getExchangeGoodsDetailErr: " + mIsDestroyed + ", " + goodsId + ", " + errCode);
        if (mIsDestroyed) {
            return;
        }
        dismissLoadingDialog();
        toast(R.string.common_network_err);
    }

    @Override
    public void getExchangeGoodsDetailException(long goodsId, String uniqueReqFlag, Throwable t) {
        // Handled like an error code: the loading dialog is dismissed and a network-error toast is
        // shown.
        Logger.errorWithThrowable(TAG, "getExchangeGoodsDetailException: " + mIsDestroyed + ", " + goodsId + ", " + uniqueReqFlag, t);
        if (mIsDestroyed) {
            return;
        }
        dismissLoadingDialog();
        toast(R.string.common_network_err);

    }

    @Override
    public void submitExchangeGoods() {
        if (Logger.isEnabled()) Logger.debugTagged(TAG, "submitExchangeGoods: " + mIsDestroyed);
        if (mIsDestroyed) {
            return;
        }
        // Loading is dismissed before the success dialog, which finishes the activity when it is
        // dismissed.
        dismissLoadingDialog();
        // 显示兑换成功界面
        showExchangeSuccessDialog();
    }

    @Override
    public void submitExchangeGoodsErr(int errCode, String uniqueReqFlag) {
        if (mIsDestroyed) {
            return;
        }
        dismissLoadingDialog();
        // Codes -4001, -4002, -4003 and -4005 share the failure message, and -3029 means today's
        // limit is reached. Any other code, for example -4004, falls to the generic network toast.
        switch (errCode) {
            // 兑换失败
            case -4005:
            case -4003:
            case -4002:
            case -4001:
                showToastDialog(R.string.exchange_cash_fail);
                break;
            // 今天兑换次数已满
            case -3029:
                showToastDialog(R.string.exchange_limit_today);
                break;

            default:
                toast(R.string.common_network_err);
                break;
        }
    }

    @Override
    public void submitExchangeGoodsException(String uniqueReqFlag, Throwable t) {
        if (mIsDestroyed) {
            return;
        }
        dismissLoadingDialog();
        toast(R.string.common_network_err);
    }

    /**
     * A positive score is stored under key_google_score and the exchange is submitted with
     * unUseUnityFlag as the account. A score of 0 or less neither stores nor submits.
     * mDetailEntity is dereferenced, so it must already be set.
     */
    public void uploadGoogleAssessment(ScoreEntity scoreEntity, String unUseUnityFlag) {
        if (mIsDestroyed) {
            return;
        }

        if (scoreEntity.getScore() > 0.0F) {
            // 存储 google score
            PreferenceStore.getInstance(this).putFloat("key_google_score", scoreEntity.getScore());
            // 提交兑换请求
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("good_id", String.valueOf(mGoodsId));
            map.put("account_type", String.valueOf(mDetailEntity.getAccountType()));
            map.put("account", unUseUnityFlag);
            map.put("from_mission",mIsFromMission ? "1" : "0");
            mPresenter.submitExchangeGoods(map);
        }
    }

    /**
     * Has no mIsDestroyed check; it only dismisses the loading dialog.
     */
    public void uploadGoogleAssessmentErr(int errCode) {
        dismissLoadingDialog();
    }

    public void uploadGoogleAssessmentException(String unUseUnityFlag, Throwable t) {
        dismissLoadingDialog();
    }

    /**
     * Treats amount as kilobytes, divides by 1024 twice and formats with at most one decimal. 1536
     * gives 1.5MB and 2097152 gives 2GB; anything under 1 GB is shown in MB.
     */
    private String getTraffic() {
        DecimalFormat format = new DecimalFormat("#.#");

        double kb = (double) mDetailEntity.getAmount() / 1.0;

        double mb = kb / 1024;

        double gb = mb / 1024;

        if (gb >= 1) {
            return format.format(gb) + "GB";
        } else {
            return format.format(mb) + "MB";
        }

    }


    /**
     * Picks the unit label from amountUnit without converting: 1 is MB, 2 is GB and any other
     * value is KB. An amount of 500 with unit 1 shows 500MB.
     */
    private String getTrafficV1() {
        if (mDetailEntity.getAmountUnit() == 1) {
            return (mDetailEntity.getAmount() + "MB");
        } else if (mDetailEntity.getAmountUnit() == 2) {
            return (mDetailEntity.getAmount() + "GB");
        } else return (mDetailEntity.getAmount() + "KB");
    }

    /**
     * Does nothing unless the screen came from a mission. In that case the leave button dismisses
     * the dialog and finishes, and the callers skip their own finish.
     */
    public void showMissionLeaveDialog(){
        if (mIsFromMission){
            final LeaveTipsDialog dialog = new LeaveTipsDialog(this);
            dialog.setLeaveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        }
    }
}
