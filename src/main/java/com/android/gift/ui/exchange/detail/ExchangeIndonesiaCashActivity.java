/*
 * Loads one cash-exchange item and submits it for the user. init reads the goods id, account type,
 * mission flag and cash-prize flag from the Intent. If offline it shows a no-network layout;
 * otherwise it asks the presenter for the item detail. The presenter answers through the callback
 * methods, which fill the views and store mDetailEntity and mIsPointEnough. The text watcher and
 * click listener read those two fields. Confirming opens a dialog whose confirm button sends a
 * parameter map through the presenter. The submit callbacks then show a success dialog that
 * finishes with RESULT_OK, or a message chosen by error code. Every detail and submit callback
 * skips its UI work once mIsDestroyed is set.
 */
package com.android.gift.ui.exchange.detail;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.dialog.ToastDialog;
import app.exchange.ExchangeDetailEntity;
import app.util2.AnalyticsTracker;
import app.util2.Logger;
import app.util2.PreferenceStore;
import app.util2.RegexValidator;
import app.util2.StringFormatUtil;
import com.android.gift.ui.BaseActivity;
import presenter.ExchangePresenter;
import presenter.ExchangePresenterImpl;
import com.android.gift.ui.main.MainActivity;
import com.android.gift.ui.mission.detail.LeaveTipsDialog;
import com.id.jadiduit.R;
import com.tyk.base.net.NetworkTypeEnum;
import entity.ScoreEntity;
import netinfo.NetworkUtils;

import java.util.HashMap;

/**
 * Cash exchange detail page. It loads the goods detail through the presenter and lets the user
 * enter a wallet phone number. The confirm button is enabled only when points are enough and the
 * number is longer than 7 characters. Results come back through the ExchangeGoodsDetailCallback methods.
 */
public class ExchangeIndonesiaCashActivity extends BaseActivity implements ExchangeGoodsDetailCallback {
    private static final String TAG = ExchangeIndonesiaCashActivity.class.getName();

    private LinearLayout mLlayoutBack;
    private ScrollView mScrollView;
    private TextView mTxtWallet;
    private TextView mTxtMoney;
    private TextView mTxtPoint;
    private EditText mEtWalletPhoneNum;
    private EditText mEdtRule;
    private Button mBtnConfirm;
    private ViewStub mViStubNoNetwork;
    /**
     * 标记无网络布局是否已经初始化
     */
    private boolean mIsAlreadyInflateNoNetwork;

    /**
     * Read from the Intent and 0 when absent. It is sent as good_id on submit and as page_info in
     * every analytics event.
     */
    private long mGoodsId;
    /**
     * Set only when a detail arrives, and reset to null if filling the views throws. While it is
     * null, a valid confirm click shows a network-error toast instead of the confirm dialog.
     */
    private ExchangeDetailEntity mDetailEntity;
    private ExchangePresenter mPresenter;
    /**
     * Copy of the entity's isExchange() flag. It stays false until a detail arrives, so before
     * then the text watcher never changes the button, and a confirm click goes to the task list.
     */
    private boolean mIsPointEnough;
    private TextView mNotEnoughPointTxt;
    private LinearLayout mLlCashPoint;
    public static final String KEY_GOODS_ID = "goodsId";
    //账户类型
    public static final String KEY_ACCOUNT_TYPE = "account_type";
    //是否来自任务
    private boolean mIsFromMission = false;

    /**
     * Holds the "is_from_cash_prize" Intent extra, 0 by default. A value of 1 hides the points row
     * here and the needed-point line in the confirm dialog. The value is passed to the detail
     * request and sent as from_cash_prize on submit.
     */
    private int mIsFromFenreVel = 0;

    /**
     * Only compared with 6 in the text watcher. The submit map takes its account_type from
     * mDetailEntity, not from this field.
     */
    private int mAccountType;


    @Override
    protected int getContentView() {
        return R.layout.activity_exchange_indonesia_cash;
    }

    @Override
    protected void init() {
        // The presenter gets this activity as its callback target, so results come back through
        // the ExchangeGoodsDetailCallback methods below.
        mPresenter = new ExchangePresenterImpl(this);
        mGoodsId = getIntent().getLongExtra(KEY_GOODS_ID, 0);
        mIsFromMission = getIntent().getBooleanExtra("is_from_mission", false);
        mAccountType = getIntent().getIntExtra(KEY_ACCOUNT_TYPE, 0);
        mIsFromFenreVel = getIntent().getIntExtra("is_from_cash_prize", 0);
        // mLlCashPoint is used here, so findView must have assigned it before init runs. Example:
        // an extra of 1 gives GONE; 0 or any other value gives VISIBLE.
        mLlCashPoint.setVisibility(mIsFromFenreVel == 1 ? View.GONE : View.VISIBLE);

        boolean isNetworkConnected = NetworkUtils.getNetworkType(this) != NetworkTypeEnum.NO_NETWORK;
        // When offline, no request is sent and the scroll content is hidden. Nothing in this class
        // retries the load.
        if (!isNetworkConnected) {
            mScrollView.setVisibility(View.GONE);
            showNoNetworkLayout();
        } else {
            // The loading dialog opened right after the request is closed by whichever detail
            // callback runs: success, error or exception.
            mPresenter.getExchangeGoodsDetail(mGoodsId, 0, mIsFromFenreVel);
            showLoadingDialog(true);
        }

        // This preference write happens on both the offline and online paths.
        PreferenceStore.getInstance(mContext).putBoolean("key_is_show_interstitial", true);
    }

    @Override
    protected void findView() {
        mLlayoutBack = findViewById(R.id.llayout_back);
        mScrollView = findViewById(com.appnext.R.id.scrollView);
        mTxtWallet = findViewById(R.id.txt_wallet);
        mTxtMoney = findViewById(R.id.txt_money);
        mTxtPoint = findViewById(R.id.txt_point);
        mEtWalletPhoneNum = findViewById(R.id.et_wallet_num);
        mEdtRule = findViewById(R.id.edt_rule);
        mBtnConfirm = findViewById(R.id.btn_confirm);
        mViStubNoNetwork = findViewById(R.id.stub_no_network);
        mNotEnoughPointTxt = findViewById(R.id.txt_not_enough_point);
        mLlCashPoint = findViewById(R.id.ll_cash_point);
    }


    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    @Override
    public void getExchangeGoodsDetail(ExchangeDetailEntity rs) {
        if (Logger.isEnabled()) {
            Logger.debugTagged(TAG, "getExchangeGoodsList: " + mIsDestroyed);
        }
        if (!mIsDestroyed) {
            try {
                dismissLoadingDialog();

                mDetailEntity = rs;
                // If the text watcher is already registered, setting the text fires it. At that
                // moment mIsPointEnough still holds its old value, so the explicit button setup
                // below decides the state.
                mEtWalletPhoneNum.setText(rs.getPhoneNum());
                String amount = StringFormatUtil.stripTrailingZeros(String.valueOf(rs.getAmount()));
                mTxtMoney.setText(String.format(getString(R.string.exchange_gift_card_name_value_rp), amount));

                if(rs.isExchange()){

                    if(!TextUtils.isEmpty(rs.getPhoneNum())) {
                        mEtWalletPhoneNum.requestFocus();
                        // Moves the cursor to the end of the prefilled number. The index is the
                        // trimmed length, so it never goes past the text.
                        mEtWalletPhoneNum.setSelection(mEtWalletPhoneNum.getText().toString().trim().length());

                        // The rule is the same as the text watcher's. Example: "08123456" has 8
                        // characters and enables the button; "0812345" has 7 and disables it.
                        if(rs.getPhoneNum().length() > 7){
                            mBtnConfirm.setEnabled(true);
                            mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.selector_btn_exchange_cash_confirm));
                        } else {
                            mBtnConfirm.setEnabled(false);
                            mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.bg_gray_dd_oval));
                        }
                    } else {
                        mBtnConfirm.setEnabled(false);
                        mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.bg_gray_dd_oval));
                    }
                }
                mTxtWallet.setText(rs.getAccountName());
                mTxtPoint.setText("-" + rs.getPoints());
                mEdtRule.setText(rs.getTips());
                mIsPointEnough = rs.isExchange();
                // When points are short, the button's enabled state is left untouched. Its label
                // switches to the get-more-points text, and a click then opens the task list.
                if(rs.isExchange()){
                    mNotEnoughPointTxt.setVisibility(View.GONE);
                    mBtnConfirm.setText(getString(R.string.btn_exchange_cash_confirm));
                } else {
                    mNotEnoughPointTxt.setVisibility(View.VISIBLE);
                    mBtnConfirm.setText(getString(R.string.txt_exchange_get_more_point_tip));
                }

                Bundle exchangeToDetail = new Bundle();
                exchangeToDetail.putString("module", "exchange");
                exchangeToDetail.putString("page", "itemdetail");
                exchangeToDetail.putString("action", "exchangeitem");
                exchangeToDetail.putString("event_type", "pageview");
                exchangeToDetail.putString("page_info", String.valueOf(mGoodsId));
                exchangeToDetail.putString("reference_way", "points");
                exchangeToDetail.putString("ex_a", String.valueOf(1));
                if(rs.isExchange()){
                    exchangeToDetail.putString("response_type", "allowed");
                } else {
                    exchangeToDetail.putString("response_type", "notallowed");
                }

                AnalyticsTracker.getInstance().logEvent("itemdetail_enter", exchangeToDetail);
            } catch (Exception e) {
                Logger.errorWithThrowable(TAG, "getFeedbackDetail happen a exception.", e);
                mDetailEntity = null;
            }
        }
    }

    @Override
    public void getExchangeGoodsDetailErr(long feedId, int errorCode) {
        Logger.errorTagged(TAG, "getExchangeGoodsDetailErr: " + mIsDestroyed + ", " + feedId + ", " + errorCode);
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            toast(R.string.common_network_err);
        }
    }

    @Override
    public void getExchangeGoodsDetailException(long feedId, String msg, Throwable t) {
        Logger.errorWithThrowable(TAG, "getExchangeGoodsDetailException: " + mIsDestroyed + ", " + feedId + ", " + msg, t);
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            toast(R.string.common_network_err);
        }
    }

    @Override
    protected void registerListener() {
        // Each view gets its own listener instance. The instance tells the back area and the
        // confirm button apart by view id.
        mLlayoutBack.setOnClickListener(new ExchangeClickListener());
        mBtnConfirm.setOnClickListener(new ExchangeClickListener());

        mEtWalletPhoneNum.addTextChangedListener(new TextWatcher() {
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // Account type 6 skips the length rule. With enough points, any non-empty
                // number enables the button.
                if(mAccountType == 6){
                    // For account type 6, a length of 0 leaves the button as it was; it is not
                    // disabled.
                    if(mIsPointEnough && sequence.length() > 0){
                        mBtnConfirm.setEnabled(true);
                        mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.selector_btn_exchange_cash_confirm));
                    }
                    return;
                }
                // Without enough points the button is left alone. It keeps its get-more-points
                // role, whatever the number's length.
                if(!mIsPointEnough){
                    return;
                }
                // The length counts the raw text, spaces included. The confirm click, by contrast,
                // trims the text before validating it.
                if(sequence.length() > 7){
                    mBtnConfirm.setEnabled(true);
                    mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.selector_btn_exchange_cash_confirm));
                } else {
                    mBtnConfirm.setEnabled(false);
                    mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.bg_gray_dd_oval));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Handles two views. Back runs the leave flow and logs itemdetailback. Confirm either
     * validates the number and opens the confirm dialog, or, when points are short, opens the task
     * list.
     */
    private class ExchangeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if(view.getId() == R.id.llayout_back){
                // This may finish the page at once (not from a mission) or only show the leave
                // dialog. The click event is logged in both cases.
                showMissionLeaveDialog();
                Bundle hamburger = new Bundle();
                hamburger.putString("module", "exchange");
                hamburger.putString("page", "itemdetail");
                hamburger.putString("action", "exchangeitem");
                hamburger.putString("event_type", "click");
                hamburger.putString("page_info", String.valueOf(mGoodsId));
                hamburger.putString("page_action", "click_backbtn");

                AnalyticsTracker.getInstance().logEvent("itemdetailback", hamburger);
            } else if(view.getId() == R.id.btn_confirm){
                if(mIsPointEnough){
                    String phoneNum = mEtWalletPhoneNum.getText().toString().trim();
                    // The number must be non-empty and pass RegexValidator.isPhoneNumber. Failing
                    // either check shows the illegal-number dialog instead of a toast.
                    if (!TextUtils.isEmpty(phoneNum) && RegexValidator.isPhoneNumber(phoneNum)) {
                        // mDetailEntity is null here if the detail load failed or threw. The user
                        // then sees a network error, and no dialog opens.
                        if (mDetailEntity == null) {
                            toast(R.string.common_network_err);
                            return;
                        }

                        showConfirmDialog(phoneNum);

                        Bundle exchangeConfirm = new Bundle();
                        exchangeConfirm.putString("module", "exchange");
                        exchangeConfirm.putString("page", "itemdetail");
                        exchangeConfirm.putString("action", "exchangeitem");
                        exchangeConfirm.putString("event_type", "click");
                        exchangeConfirm.putString("page_info", String.valueOf(mGoodsId));

                        AnalyticsTracker.getInstance().logEvent("itemdetail_confirm", exchangeConfirm);
                    } else {
                        showToastDialog(R.string.exchange_cash_phone_illegal_tips);
                    }
                } else {
                    // Reached when the button shows the get-more-points label. It logs
                    // itemdetail_enter_tasklist with the same page_action value as the back
                    // button.
                    MainActivity.ToTaskListPageWithoutNewTask(mContext);
                    Bundle exchangeConfirm = new Bundle();
                    exchangeConfirm.putString("module", "exchange");
                    exchangeConfirm.putString("page", "itemdetail");
                    exchangeConfirm.putString("action", "exchangeitem");
                    exchangeConfirm.putString("event_type", "click");
                    exchangeConfirm.putString("page_info", String.valueOf(mGoodsId));
                    exchangeConfirm.putString("page_action", "click_backbtn");
                    AnalyticsTracker.getInstance().logEvent("itemdetail_enter_tasklist", exchangeConfirm);
                }
            }
        }
    }

    /**
     * When the page was opened from a mission, finishing waits until the leave button in
     * LeaveTipsDialog is clicked. The dialog cannot be dismissed by touching outside it. Otherwise
     * the page finishes straight away.
     */
    public void showMissionLeaveDialog(){
        if(mIsFromMission){
            LeaveTipsDialog leaveDialog = new LeaveTipsDialog(this);
            leaveDialog.setCanceledOnTouchOutside(false);
            leaveDialog.setLeaveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    leaveDialog.dismiss();
                    finish();
                }
            });
            leaveDialog.show();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        showMissionLeaveDialog();
        // The default back handling runs only when not from a mission. In the mission case, the
        // leave dialog alone decides whether the page closes. The itemdetail_back event is logged
        // either way.
        if (!mIsFromMission) super.onBackPressed();

        Bundle hamburger = new Bundle();
        hamburger.putString("module", "exchange");
        hamburger.putString("page", "itemdetail");
        hamburger.putString("action", "exchangeitem");
        hamburger.putString("event_type", "click");
        hamburger.putString("page_info", String.valueOf(mGoodsId));
        hamburger.putString("page_action", "click_systemcontrol");

        AnalyticsTracker.getInstance().logEvent("itemdetail_back", hamburger);
    }

    /**
     * Fills ExchangeCashConfirmDialog from mDetailEntity and the given wallet number. It wires
     * confirm to a submit and cancel to refocusing the input, then logs two display events.
     */
    private void showConfirmDialog(String walletNumber) {
        ExchangeCashConfirmDialog dialog = new ExchangeCashConfirmDialog(this);
        dialog.setAccountName(getString(R.string.dialog_exchange_cash_confirm_wallet_number_tips));

        // With no entity, the method returns before showing the dialog and before logging
        // anything.
        if (mDetailEntity == null) {
            return;
        }

        String left = "-" + mDetailEntity.getPoints();
        dialog.setPointText(left);

        String remainingCash = StringFormatUtil.stripTrailingZeros(String.valueOf(mDetailEntity.getAmount()));
        dialog.setCashText(String.format(getString(R.string.exchange_gift_card_name_value_rp), remainingCash));

        String walletTxt = mDetailEntity.getAccountName();
        dialog.setWalletText(walletTxt);

        dialog.setWalletNumber(walletNumber);
        // Matches the points row hidden in init: a flag of 1 hides the needed-point line.
        dialog.setNeedPointVisible(mIsFromFenreVel == 1 ? false : true);
        dialog.setArrivalDescription(mDetailEntity.getArrivalDescription());
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Network is checked again at click time because it may have dropped while the
                // dialog was open. Offline, the request is not sent and the net-error dialog is
                // shown.
                if (NetworkUtils.getNetworkType(mContext) == NetworkTypeEnum.NO_NETWORK) {
                    showNetErrDialog();
                } else {
                    showLoadingDialog(false);
                    HashMap<String, String> data = new HashMap<>();
                    data.put("good_id", String.valueOf(mGoodsId));
                    data.put("account_type", String.valueOf(mDetailEntity.getAccountType()));
                    data.put("account", walletNumber);
                    // The mission flag is sent as "1" or "0", and the cash-prize flag as its int
                    // value, for example "1".
                    data.put("from_mission", mIsFromMission ? "1" : "0");
                    data.put("from_cash_prize", String.valueOf(mIsFromFenreVel));
                    mPresenter.submitExchangeGoods(data);
                }

                Bundle exchangeConfirmYes = new Bundle();
                exchangeConfirmYes.putString("module", "exchange");
                exchangeConfirmYes.putString("page", "itemdetail");
                exchangeConfirmYes.putString("action", "exchangeitem");
                exchangeConfirmYes.putString("event_type", "click");
                exchangeConfirmYes.putString("page_info", String.valueOf(mGoodsId));

                AnalyticsTracker.getInstance().logEvent("itemdetail_confirm_yes", exchangeConfirmYes);
            }
        });
        // Cancel keeps the page open and puts the cursor at the end of the number so it can be
        // edited.
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mEtWalletPhoneNum.requestFocus();
                mEtWalletPhoneNum.setSelection(mEtWalletPhoneNum.getText().toString().trim().length());
                Bundle exchangeConfirmNo = new Bundle();
                exchangeConfirmNo.putString("module", "exchange");
                exchangeConfirmNo.putString("page", "itemdetail");
                exchangeConfirmNo.putString("action", "exchangeitem");
                exchangeConfirmNo.putString("event_type", "click");
                exchangeConfirmNo.putString("page_info", String.valueOf(mGoodsId));

                AnalyticsTracker.getInstance().logEvent("itemdetail_confirm_no", exchangeConfirmNo);
            }
        });

        dialog.show();

        // Two events are logged on every display: one with no parameters, and one carrying the
        // arrival description as ex_a.
        AnalyticsTracker.getInstance().logEvent("ExchangeCash_Confirm", null);

        Bundle exRemark = new Bundle();
        exRemark.putString("module", "exchange");
        exRemark.putString("page", "itemdetail");
        exRemark.putString("action", "exchangeitem");
        exRemark.putString("event_type", "others");
        exRemark.putString("page_info", String.valueOf(mGoodsId));
        exRemark.putString("ex_a", mDetailEntity.getArrivalDescription());

        AnalyticsTracker.getInstance().logEvent("itemdetail_confirm_show", exRemark);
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
            // Codes -4001, -4002, -4003 and -4005 share the exchange-failed dialog, and -3029
            // shows the daily-limit dialog. Every other code, for example -4004, falls to the
            // network-error toast.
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
    public void submitExchangeGoodsException(String msg, Throwable t) {
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            toast(R.string.common_network_err);
        }
    }

    private void showExchangeSuccessDialog() {
        ToastDialog dialog = new ToastDialog(this);
        dialog.setTipsResource(R.string.exchange_cash_success);
        // The result is set and the page finished only on dismiss, so any way of closing the
        // success dialog returns RESULT_OK to the caller.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setResult(RESULT_OK);
                finish();
            }
        });

        dialog.show();
    }

    private void showNoNetworkLayout() {
        // A ViewStub can inflate only once; calling inflate again throws IllegalStateException
        // because the stub has left its parent. The catch falls back to setting visibility, and
        // the flag sends later calls straight to setVisibility.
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

    // 上报谷歌评估分数
    public void uploadGoogleAssessment(ScoreEntity scoreInfo, String nonce) {
        // A score that is zero, negative or NaN fails the greater-than-zero test and stops the
        // upload.
        if (mIsDestroyed || !(scoreInfo.getScore() > 0)) {
            return;
        }
        PreferenceStore.getInstance(this).putFloat("key_google_score",
                scoreInfo.getScore());
        // This re-sends the same submit map as the confirm dialog, using the current input text.
        // Because it reads mDetailEntity's account type, it expects the detail to have loaded.
        String phoneNum = mEtWalletPhoneNum.getText().toString().trim();
        HashMap<String, String> data = new HashMap<>();
        data.put("good_id", String.valueOf(mGoodsId));
        data.put("account_type", String.valueOf(mDetailEntity.getAccountType()));
        data.put("account", phoneNum);
        data.put("from_cash_prize", String.valueOf(mIsFromFenreVel));
        data.put("from_mission", mIsFromMission ? "1" : "0");
        mPresenter.submitExchangeGoods(data);
    }

    /**
     * Both assessment failure paths only close the loading dialog. No message is shown and nothing
     * is retried.
     */
    public void uploadGoogleAssessmentErr(int errorCode) {
        dismissLoadingDialog();
    }

    public void uploadGoogleAssessmentException(String msg, Throwable t) {
        dismissLoadingDialog();
    }
}
