/*
 * Shows one cash exchange item, loads its detail through ExchangePresenter and submits the
 * exchange once the user confirms it. init reads the goods id, the mission flag, the account type
 * and the cash-prize flag from the intent and fills in the account number. It then either shows
 * the no-network stub or requests the detail behind a loading dialog. Results come back through
 * the ExchangeGoodsDetailCallback methods, which store the detail, fill the views and decide
 * whether the confirm button exchanges or leads to the task list. Confirming opens a dialog whose
 * yes button posts the exchange, and a success dialog ends the screen with RESULT_OK.
 */
package com.android.gift.ui.exchange.detail;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.gift.ui.BaseActivity;
import com.android.gift.ui.main.MainActivity;
import com.android.gift.ui.mission.detail.LeaveTipsDialog;
import com.id.jadiduit.R;
import com.tyk.base.net.NetworkTypeEnum;

import java.util.HashMap;

import app.dialog.ToastDialog;
import app.exchange.ExchangeDetailEntity;
import presenter.ExchangePresenter;
import presenter.ExchangePresenterImpl;
import app.util2.AnalyticsTracker;
import app.util2.Logger;
import app.util2.PreferenceStore;
import app.util2.RegexValidator;
import app.util2.StringFormatUtil;
import config.UserManager;
import entity.ScoreEntity;
import netinfo.NetworkUtils;

/**
 * 兑换现金页面
 */
public class ExchangeCashActivity extends BaseActivity implements ExchangeGoodsDetailCallback {
    private static final String TAG = ExchangeCashActivity.class.getName();
    private LinearLayout mLlayoutBack;
    private ScrollView mScrollView;
    /**
     * 兑换类型，6为paypal
     */
    private int mAccountType;
    private TextView mTxtWallet;
    private TextView mTxtMoney;
    private TextView mTxtPoint;
    private TextView mTxtWalletNum;
    /**
     * 是否是从现金大奖进入
     */
    private int mIsFromFenreVel = 0;
    private EditText mEdtRule;
    private Button mBtnConfirm;
    private ViewStub mViStubNoNetwork;
    private ExchangePresenter mPresenter;
    /**
     * 是否已经加载过无网布局
     */
    private boolean mIsAlreadyInflateNoNetwork;
    /**
     * Read from the goodsId extra with 0 as the default; it is sent as good_id and used as
     * page_info in every analytics event here.
     */
    private long mGoodsId;
    /**
     * 标识从任务列表进入兑换商品页面
     */
    private boolean mIsFromMission = false;
    /**
     * 标识用户目前积分是否足够可以兑换现金
     */
    private boolean mIsPointEnough;
    /**
     * 兑换商品详情
     */
    private ExchangeDetailEntity mDetailEntity;
    private TextView mAccountTxt;
    private TextView mNotEnoughPointTxt;
    private LinearLayout mLlCashPoint;

    @Override
    protected int getContentView() {
        return R.layout.activity_exchange_cash;
    }

    @Override
    protected void findView() {
        mLlayoutBack = findViewById(R.id.llayout_back);
        mScrollView = findViewById(com.appnext.R.id.scrollView);
        mTxtWallet = findViewById(R.id.txt_wallet);
        mTxtMoney = findViewById(R.id.txt_money);
        mTxtPoint = findViewById(R.id.txt_point);
        mTxtWalletNum = findViewById(R.id.txt_wallet_num);
        mEdtRule = findViewById(R.id.edt_rule);
        mBtnConfirm = findViewById(R.id.btn_confirm);
        mViStubNoNetwork = findViewById(R.id.stub_no_network);
        mAccountTxt = findViewById(R.id.activity_exchange_cash_account_tv);
        mNotEnoughPointTxt = findViewById(R.id.txt_not_enough_point);
        mLlCashPoint = findViewById(R.id.ll_cash_point);
    }

    @Override
    protected void init() {
        // The presenter gets this activity, and the callback methods below take its results.
        mPresenter = new ExchangePresenterImpl(this);
        mGoodsId = getIntent().getLongExtra("goodsId", 0);
        mIsFromMission = getIntent().getBooleanExtra("is_from_mission", false);
        mAccountType = getIntent().getIntExtra("account_type", 0);
        mIsFromFenreVel = getIntent().getIntExtra("is_from_cash_prize", 0);
        // Type 6 changes the label and shows the PayPal account; any other value shows the wallet
        // number, which the confirm button later checks as a phone number.
        if (mAccountType == 6) {
            mAccountTxt.setText(getString(R.string.activity_bind_pay_pal_account_input_email_hint));
            mTxtWalletNum.setText(UserManager.getInstance().getPayPalAccount());
        } else {
            mTxtWalletNum.setText(UserManager.getInstance().getWalletNumber());
        }
        // Only the value 1 hides the points row; the default 0 and any other value keep it
        // visible.
        mLlCashPoint.setVisibility(mIsFromFenreVel == 1 ? View.GONE : View.VISIBLE);
        // With no network the content is hidden and no request is made, so mDetailEntity stays
        // null for the rest of the screen's life.
        if (NetworkUtils.getNetworkType(this) == NetworkTypeEnum.NO_NETWORK) {
            mScrollView.setVisibility(View.GONE);
            showNoNetworkLayout();
        } else {
            mPresenter.getExchangeGoodsDetail(mGoodsId, 0, mIsFromFenreVel);
            showLoadingDialog(true);
        }
        // Written on every entry, whether or not the detail request goes out.
        PreferenceStore.getInstance(mContext).putBoolean("key_is_show_interstitial", true);
    }

    @Override
    protected void registerListener() {
       mLlayoutBack.setOnClickListener(new ActionClickListener());
       mBtnConfirm.setOnClickListener(new ActionClickListener());
    }

    private class ActionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.llayout_back) {
                // From a mission the leave dialog decides; otherwise the screen finishes at once.
                showMissionLeaveDialog();
                Bundle bundle = new Bundle();
                bundle.putString("module", "exchange");
                bundle.putString("page", "itemdetail");
                bundle.putString("action", "exchangeitem");
                bundle.putString("event_type", "click");
                bundle.putString("page_info", String.valueOf(mGoodsId));
                bundle.putString("page_action", "click_backbtn");
                AnalyticsTracker.getInstance().logEvent("itemdetailback", bundle);
                if (!mIsFromMission) finish();
            } else if (view.getId() == R.id.btn_confirm) {
                // The result of the last detail load decides this branch, and the task-list jump
                // returns before any account check or dialog.
                if (!mIsPointEnough) {
                    MainActivity.ToTaskListPageWithoutNewTask(ExchangeCashActivity.this);
                    Bundle bundle = new Bundle();
                    bundle.putString("module", "exchange");
                    bundle.putString("page", "itemdetail");
                    bundle.putString("action", "exchangeitem");
                    bundle.putString("event_type", "click");
                    bundle.putString("page_info", String.valueOf(mGoodsId));
                    bundle.putString("page_action", "click_backbtn");
                    AnalyticsTracker.getInstance().logEvent("itemdetail_enter_tasklist", bundle);
                    return;
                }
                final String accountNum;
                // Only the wallet path reads the account from the screen and checks it against the
                // phone-number pattern; an empty or non-matching number stops here with a dialog.
                if (mAccountType != 6) {
                    accountNum = mTxtWalletNum.getText().toString();
                    if (TextUtils.isEmpty(accountNum) || !RegexValidator.isPhoneNumber(accountNum)) {
                        showToastDialog(R.string.exchange_cash_phone_illegal_tips);
                        return;
                    }
                    // The wallet path also requires a loaded detail; the PayPal path relies on the
                    // null check inside showConfirmDialog instead.
                    if (mDetailEntity == null) {
                        toast(R.string.common_network_err);
                        return;
                    }
                } else {
                    // The PayPal account comes straight from UserManager, not from the text view,
                    // and is not validated here.
                    accountNum = UserManager.getInstance().getPayPalAccount();
                }
                showConfirmDialog(accountNum);
                Bundle bundle = new Bundle();
                bundle.putString("module", "exchange");
                bundle.putString("page", "itemdetail");
                bundle.putString("action", "exchangeitem");
                bundle.putString("event_type", "click");
                bundle.putString("page_info", String.valueOf(mGoodsId));
                AnalyticsTracker.getInstance().logEvent("itemdetail_confirm", bundle);
            }
        }
    }

    public void showMissionLeaveDialog() {
        // Outside a mission entry this does nothing, and the caller finishes the screen itself.
        if (mIsFromMission) {
            LeaveTipsDialog mLeaveDialog = new LeaveTipsDialog(this);
            mLeaveDialog.setLeaveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLeaveDialog.dismiss();
                    // Leaving is the dialog's only way to finish the screen; dismissing it in any
                    // other way keeps the screen open.
                    finish();
                }
            });
            mLeaveDialog.show();
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void getExchangeGoodsDetail(ExchangeDetailEntity data) {
        if (Logger.isEnabled()) {
            Logger.debugTagged(TAG, "getExchangeGoodsList: " + mIsDestroyed);
        }
        // Every callback checks mIsDestroyed first, so a result that arrives after the screen is
        // gone touches no views.
        if (!mIsDestroyed) {
            try {
                dismissLoadingDialog();
                // The detail is stored before the views are filled, so a throw in any later step
                // is caught below and the stored detail is cleared again.
                mDetailEntity = data;
                mTxtWallet.setText(data.getAccountName());
                // The amount is passed through StringFormatUtil.stripTrailingZeros as text and
                // then gets "$" for PayPal or "Rp" for every other account type; showConfirmDialog
                // formats it in the same way.
                String amount = StringFormatUtil.stripTrailingZeros(String.valueOf(data.getAmount()));
                if (mAccountType == 6) {
                    mTxtMoney.setText("$" + amount);
                } else {
                    mTxtMoney.setText("Rp" + amount);
                }
                mTxtPoint.setText("-" + data.getPoints());
                mEdtRule.setText(data.getTips());
                // This flag and the button text both follow isExchange, so the confirm handler's
                // branch always matches the label the user sees.
                mIsPointEnough = data.isExchange();
                if (data.isExchange()) {
                    mNotEnoughPointTxt.setVisibility(View.GONE);
                    mBtnConfirm.setText(getString(R.string.btn_exchange_cash_confirm));
                } else {
                    mNotEnoughPointTxt.setVisibility(View.VISIBLE);
                    mBtnConfirm.setText(getString(R.string.txt_exchange_get_more_point_tip));
                }
                Bundle bundle = new Bundle();
                bundle.putString("module", "exchange");
                bundle.putString("page", "itemdetail");
                bundle.putString("action", "exchangeitem");
                bundle.putString("event_type", "pageview");
                bundle.putString("page_info", String.valueOf(mGoodsId));
                bundle.putString("reference_way", "points");
                // ex_a is always "1" for this page view, and response_type records whether the
                // exchange was allowed.
                bundle.putString("ex_a", String.valueOf(1));
                if (data.isExchange()) {
                    bundle.putString("response_type", "allowed");
                } else {
                    bundle.putString("response_type", "notallowed");
                }
                AnalyticsTracker.getInstance().logEvent("itemdetail_enter", bundle);
            } catch (Exception e) {
                Logger.errorWithThrowable(TAG, "getFeedbackDetail happen a exception.", e);
                // Clearing the detail makes the confirm path stop with a network toast instead of
                // building a dialog from a half-filled screen.
                mDetailEntity = null;
            }
        }
    }

    @Override
    public void getExchangeGoodsDetailErr(long goodsId, int errorCode) {
        Logger.errorTagged(TAG, "getExchangeGoodsDetailErr: " + mIsDestroyed + ", " + goodsId + ", " + errorCode);
        // Any server error on loading gets the same generic network toast; the goodsId and
        // errorCode only go to the log.
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            toast(R.string.common_network_err);
        }
    }

    @Override
    public void getExchangeGoodsDetailException(long goodsId, String action, Throwable throwable) {
        Logger.errorWithThrowable(TAG, "getExchangeGoodsDetailException: " + mIsDestroyed + ", " + goodsId + ", " + action, throwable);
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            toast(R.string.common_network_err);
        }
    }

    @Override
    public void submitExchangeGoods() {
        if (Logger.isEnabled()) {
            Logger.debugTagged(TAG, "submitExchangeGoods: " + mIsDestroyed);
        }
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            showExchangeSuccessDialog();
        }
    }

    @Override
    public void submitExchangeGoodsErr(int errorCode, String msg) {
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            // The four -400x codes share the exchange_cash_fail dialog, -3029 shows
            // exchange_limit_today, and every other code falls back to the network toast; the msg
            // argument is not shown.
            switch (errorCode) {
                case -4005:
                case -4003:
                case -4002:
                case -4001:
                    showToastDialog(R.string.exchange_cash_fail);
                    break;
                case -3029:
                    showToastDialog(R.string.exchange_limit_today);
                    break;
                default:
                    toast(R.string.common_network_err);
                    break;
            }
        }
    }

    @Override
    public void submitExchangeGoodsException(String action, Throwable throwable) {
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            toast(R.string.common_network_err);
        }
    }

    private void showNoNetworkLayout() {
        // A ViewStub can be inflated only once and throws IllegalStateException on a second try,
        // so the flag and the catch both fall back to making the stub visible.
        if (!mIsAlreadyInflateNoNetwork) {
            try {
                mViStubNoNetwork.inflate();
            } catch (IllegalStateException e) {
                mViStubNoNetwork.setVisibility(View.VISIBLE);
            }
            mIsAlreadyInflateNoNetwork = true;
        } else {
            mViStubNoNetwork.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示用户确认dialog
     *
     * @param wallet 电子钱包
     */
    private void showConfirmDialog(final String wallet) {
        final ExchangeCashConfirmDialog dialog = new ExchangeCashConfirmDialog(this);
        // The account label is set before the null check, but if the detail is missing the method
        // returns and the dialog is never shown.
        if (mAccountType == 6) {
            dialog.setAccountName(getString(R.string.activity_bind_pay_pal_account_input_email_hint));
        } else {
            dialog.setAccountName(getString(R.string.dialog_exchange_cash_confirm_wallet_number_tips));
        }
        if (mDetailEntity == null) {
            return;
        }
        dialog.setPointText(String.valueOf(mDetailEntity.getPoints()));
        String amount = StringFormatUtil.stripTrailingZeros(String.valueOf(mDetailEntity.getAmount()));
        if (mAccountType == 6) {
            dialog.setCashText("$" + amount);
        } else {
            dialog.setCashText("Rp" + amount);
        }
        dialog.setWalletText(mDetailEntity.getAccountName());
        dialog.setWalletNumber(wallet);
        dialog.setArrivalDescription(mDetailEntity.getArrivalDescription());
        dialog.setConfirmListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Network is checked again at confirm time, because it may have dropped since the
                // detail loaded.
                if (NetworkUtils.getNetworkType(ExchangeCashActivity.this) == NetworkTypeEnum.NO_NETWORK) {
                    showNetErrDialog();
                } else {
                    showLoadingDialog(false);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("good_id", String.valueOf(mGoodsId));
                    // The account type sent is the one in the loaded detail, not the account_type
                    // extra from the intent.
                    params.put("account_type", String.valueOf(mDetailEntity.getAccountType()));
                    params.put("account", wallet);
                    // from_mission goes as "1" or "0", while from_cash_prize passes the intent
                    // integer as it is.
                    params.put("from_mission", mIsFromMission ? "1" : "0");
                    params.put("from_cash_prize", String.valueOf(mIsFromFenreVel));
                    mPresenter.submitExchangeGoods(params);
                }
                // The yes event is logged whether the request was sent or the network error dialog
                // was shown.
                Bundle bundle = new Bundle();
                bundle.putString("module", "exchange");
                bundle.putString("page", "itemdetail");
                bundle.putString("action", "exchangeitem");
                bundle.putString("event_type", "click");
                bundle.putString("page_info", String.valueOf(mGoodsId));
                AnalyticsTracker.getInstance().logEvent("itemdetail_confirm_yes", bundle);
            }
        }));

        dialog.setCancelListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("module", "exchange");
                bundle.putString("page", "itemdetail");
                bundle.putString("action", "exchangeitem");
                bundle.putString("event_type", "click");
                bundle.putString("page_info", String.valueOf(mGoodsId));
                AnalyticsTracker.getInstance().logEvent("itemdetail_confirm_no", bundle);
            }
        }));

        dialog.show();
        // Two events are logged each time the dialog opens: one without parameters and one
        // carrying the arrival description as ex_a.
        AnalyticsTracker.getInstance().logEvent("ExchangeCash_Confirm", null);
        Bundle bundle = new Bundle();
        bundle.putString("module", "exchange");
        bundle.putString("page", "itemdetail");
        bundle.putString("action", "exchangeitem");
        bundle.putString("event_type", "others");
        bundle.putString("page_info", String.valueOf(mGoodsId));
        bundle.putString("ex_a", mDetailEntity.getArrivalDescription());
        AnalyticsTracker.getInstance().logEvent("itemdetail_confirm_show", bundle);
    }

    /**
     * 显示兑换成功dialog，关闭后结束页面
     */
    private void showExchangeSuccessDialog() {
        ToastDialog toastDialog = new ToastDialog(this);
        toastDialog.setTipsResource(R.string.exchange_cash_success);
        toastDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The result is set before finish so the calling screen receives RESULT_OK; the
                // same happens however the dialog is dismissed.
                setResult(RESULT_OK);
                finish();
            }
        });
        toastDialog.show();
    }

    @Override
    public void onBackPressed() {
        showMissionLeaveDialog();
        Bundle bundle = new Bundle();
        bundle.putString("module", "exchange");
        bundle.putString("page", "itemdetail");
        bundle.putString("action", "exchangeitem");
        bundle.putString("event_type", "click");
        bundle.putString("page_info", String.valueOf(mGoodsId));
        bundle.putString("page_action", "click_systemcontrol");
        AnalyticsTracker.getInstance().logEvent("itemdetail_back", bundle);
        // The analytics event is logged before the back handling of the base class runs, which
        // is skipped when the leave dialog of a mission entry decides instead.
        if (!mIsFromMission) super.onBackPressed();
    }
    /**
     * Returns at once after destruction; otherwise a positive score is saved under
     * key_google_score and the same exchange request as the confirm dialog is sent, while a zero
     * or negative score does nothing.
     */
    public void uploadGoogleAssessment(ScoreEntity unitEntity,String wallet){
        if(mIsDestroyed){
            return;
        }
        if(unitEntity.getScore() > 0){
            PreferenceStore.getInstance(this).putFloat("key_google_score",unitEntity.getScore());
            HashMap<String, String> params = new HashMap<>();
            params.put("good_id", String.valueOf(mGoodsId));
            // Reads the account type from mDetailEntity, so a detail must already be loaded before
            // this runs.
            params.put("account_type", String.valueOf(mDetailEntity.getAccountType()));
            params.put("account", wallet);
            params.put("from_mission", mIsFromMission ? "1" : "0");
            params.put("from_cash_prize", String.valueOf(mIsFromFenreVel));
            mPresenter.submitExchangeGoods(params);
        }

    }
    /**
     * Both failure callbacks only close the loading dialog, with no message, and unlike the other
     * callbacks they do not check mIsDestroyed.
     */
    public void uploadGoogleAssessmentErr(int errorCode){
        dismissLoadingDialog();
    }
    public void uploadGoogleAssessmentException(String action, Throwable throwable){
        dismissLoadingDialog();
    }
}
