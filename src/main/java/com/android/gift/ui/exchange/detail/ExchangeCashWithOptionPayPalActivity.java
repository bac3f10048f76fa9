/*
 * Shows one cash-out item and collects a payee e-mail, first name and last name before sending an
 * exchange request. init reads the goods id and entry flags from the Intent, then either shows the
 * no-network stub or asks the presenter for the item detail. The presenter answers through the
 * ExchangeGoodsDetailCallback methods, which fill the views and set mDetailEntity and
 * mIsPointEnough. The confirm button either opens the task list when points are short, or checks
 * the three fields and opens a confirm dialog whose confirm button sends the submit request. The
 * callbacks stop early once mIsDestroyed is set, and analytics events are logged at each user
 * step.
 */
package com.android.gift.ui.exchange.detail;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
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
import entity.ScoreEntity;
import app.exchange.ExchangeDetailEntity;
import netinfo.NetworkUtils;
import presenter.ExchangePresenter;
import presenter.ExchangePresenterImpl;
import app.util2.AnalyticsTracker;
import app.util2.KeyboardHelper;
import app.util2.Logger;
import app.util2.PreferenceStore;
import app.util2.RegexValidator;
import app.util2.StringFormatUtil;

public class ExchangeCashWithOptionPayPalActivity extends BaseActivity implements ExchangeGoodsDetailCallback {

    private final static String TAG = ExchangeCashWithOptionPayPalActivity.class.getName();
    private TextView mTxtWallet;
    private TextView mTxtMoney;
    private TextView mTxtPoint;
    private Button mBtnConfirm;
    private EditText mEdtRule;
    private LinearLayout mLlayoutBack;
    private ViewStub mViStubNoNetwork;
    private TextView mAccountTxt;
    /**
     * Becomes true after the first attempt to inflate the no-network stub, so later calls only
     * change its visibility.
     */
    private boolean mIsAlreadyInflateNoNetwork;
    private TextView mNotEnoughPointTxt;     // 积分不足提示

    private long mGoodsId;            // 商品ID
    private ExchangePresenter mPresenter; // 处理业务逻辑
    private ScrollView mScrollView;
    private LinearLayout mLlCashPoint;
    private EditText mEtPayPalEmail;
    private EditText mEtPayPalFirstName;
    private EditText mEtPayPalLastName;
    private TextView mTxtEmailError;
    private TextView mTxtFirstNameError;
    private TextView mTxtLastNameError;

    /**
     * 是否可以兑换商品
     */
    private boolean mIsPointEnough;

    /**
     * Last loaded item detail. It stays null until the detail callback succeeds, and it is reset
     * to null if filling the views throws. showConfirmDialog returns without showing anything
     * while it is null.
     */
    private ExchangeDetailEntity mDetailEntity;
    /**
     * 是否当前是接任务模块进来的，还是直接参加进来的。
     */
    private boolean mIsFromMission = false;
    /**
     * Read from the "is_from_cash_prize" extra. A value of 1 hides the points row, and the value
     * is passed on to the detail request and, as "from_cash_prize", to the submit request.
     */
    private int mIsFromFenreVel = 0;
    /**
     * Read from the "account_type" extra with default 0. The submit parameters take account_type
     * from mDetailEntity rather than from this field.
     */
    private int mAccountType; //Pay Pal account type


    /**
     * Presenter success callback for the detail request: it stores the entity, fills the amount,
     * points, rules and saved payee fields, picks the confirm button's role, and logs a page-view
     * event.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void getExchangeGoodsDetail(ExchangeDetailEntity detailEntity) {
        if (Logger.isEnabled()) {
            Logger.debugTagged(TAG, "getExchangeGoodsList: " + mIsDestroyed);
        }
        // After destruction the views must not be touched, so the result is dropped.
        if (mIsDestroyed){
            return;
        }
        // Any exception while filling the views is logged and clears mDetailEntity, so the confirm
        // dialog cannot open with half-applied data.
        try{
            dismissLoadingDialog();
            mDetailEntity = detailEntity;

            mTxtWallet.setText(detailEntity.getAccountName());
            String formatAmount = StringFormatUtil.formatDecimal(detailEntity.getAmount());
            mTxtMoney.setText("$" + formatAmount);
            // Saved payee values are prefilled only when they are non-empty. Setting non-empty
            // text fires the text watchers, which hide any error tip that is showing.
            if (!TextUtils.isEmpty(detailEntity.getEmail())) {
                mEtPayPalEmail.setText(detailEntity.getEmail());
            }
            if (!TextUtils.isEmpty(detailEntity.getPayeeFirstName())) {
                mEtPayPalFirstName.setText(detailEntity.getPayeeFirstName());
            }
            if (!TextUtils.isEmpty(detailEntity.getPayeeLastName())) {
                mEtPayPalLastName.setText(detailEntity.getPayeeLastName());
            }
            // Points are shown as a cost, so 500 points appear as "-500".
            mTxtPoint.setText("-" + detailEntity.getPoints());
            mEdtRule.setText(detailEntity.getTips());

            // This flag decides what the confirm button does: true runs field checks and the
            // confirm dialog, false jumps to the task list.
            mIsPointEnough = detailEntity.isExchange();
            if (detailEntity.isExchange()) {
                mNotEnoughPointTxt.setVisibility(View.GONE);
                mBtnConfirm.setText(getString(R.string.btn_exchange_cash_confirm));
            } else {
                mNotEnoughPointTxt.setVisibility(View.VISIBLE);
                mBtnConfirm.setText(getString(R.string.txt_exchange_get_more_point_tip));
            }
            // 上报埋点
            Bundle itemdetailEnter = new Bundle();
            // The page-view event records in response_type whether the exchange is allowed
            // ("allowed") or not ("notallowed").
            itemdetailEnter.putString("module", "exchange");
            itemdetailEnter.putString("page", "itemdetail");
            itemdetailEnter.putString("action", "exchangeitem");
            itemdetailEnter.putString("event_type", "pageview");
            itemdetailEnter.putString("page_info", String.valueOf(mGoodsId));
            itemdetailEnter.putString("reference_way", "points");
            itemdetailEnter.putString("ex_a", String.valueOf(1));
            if (detailEntity.isExchange()) {
                itemdetailEnter.putString("response_type", "allowed");
            } else {
                itemdetailEnter.putString("response_type", "notallowed");
            }
            AnalyticsTracker.getInstance().logEvent("itemdetail_enter", itemdetailEnter);
        }catch (Exception e){
            Logger.errorWithThrowable(TAG, "getFeedbackDetail happen a exception.", e);
            mDetailEntity = null;
        }
    }

    /**
     * Detail request failed with a code: the loading dialog closes and a generic network toast
     * shows. The form is left unfilled and mDetailEntity keeps its previous value.
     */
    @Override
    public void getExchangeGoodsDetailErr(long goodsId, int code) {
        Logger.errorTagged(TAG, "getExchangeGoodsDetailErr: " + mIsDestroyed + ", " + goodsId + ", " + code);
        if (mIsDestroyed){
            return;
        }
        dismissLoadingDialog();
        toast(R.string.common_network_err);
    }

    /**
     * Detail request threw: handled the same way as an error code, with the throwable logged.
     */
    @Override
    public void getExchangeGoodsDetailException(long goodsId, String msg, Throwable e) {
        Logger.errorWithThrowable(TAG, "getExchangeGoodsDetailException: " + mIsDestroyed + ", " + goodsId + ", " + msg, e);
        if (mIsDestroyed){
            return;
        }
        dismissLoadingDialog();
        toast(R.string.common_network_err);
    }

    /**
     * Runs only when the score is above zero; the negated comparison also rejects NaN. It stores
     * the score in preferences and then sends the same submit parameters as the confirm dialog.
     * mDetailEntity is dereferenced, so the detail must be loaded first.
     */
    public void uploadGoogleAssessment(ScoreEntity scoreEntity, String account) {
        if (mIsDestroyed || !(scoreEntity.getScore() > 0.0F)) {
            return;
        }
        PreferenceStore.getInstance(ExchangeCashWithOptionPayPalActivity.this).putFloat("key_google_score", scoreEntity.getScore());
        HashMap<String, String> param = new HashMap<>(); // 请求的参数
        param.put("good_id", String.valueOf(mGoodsId));
        param.put("account_type", String.valueOf(mDetailEntity.getAccountType()));
        param.put("account", account);
        param.put("from_mission", mIsFromMission ? "1" : "0");
        param.put("from_cash_prize", String.valueOf(mIsFromFenreVel));
        param.put("payee_first_name", mEtPayPalFirstName.getText().toString().trim());
        param.put("payee_last_name", mEtPayPalLastName.getText().toString().trim());
        mPresenter.submitExchangeGoods(param);
    }

    /**
     * Only closes the loading dialog; nothing is shown to the user.
     */
    public void uploadGoogleAssessmentErr(int code) {
        dismissLoadingDialog();
    }

    public void uploadGoogleAssessmentException(String msg, Throwable throwable) {
        dismissLoadingDialog();
    }

    /**
     * Submit succeeded: the success dialog's dismissal sets RESULT_OK and finishes the activity.
     */
    @Override
    public void submitExchangeGoods() {
        if (Logger.isEnabled()) {
            Logger.debugTagged(TAG, "submitExchangeGoods: " + mIsDestroyed);
        }
        if (mIsDestroyed){
            return;
        }
        dismissLoadingDialog();
        showExchangeSuccessDialog();
    }

    /**
     * Maps server codes to messages. For example, -4001, -4002, -4003 and -4005 each show the
     * generic cash-out failure dialog, -3029 shows the daily-limit dialog, and any other code,
     * such as -1, only shows a network toast.
     */
    @Override
    public void submitExchangeGoodsErr(int code, String msg) {
        if (mIsDestroyed){
            return;
        }
        dismissLoadingDialog();
        switch (code) {
            case -4005:
                showToastDialog(R.string.exchange_cash_fail);
                break;
            case -4003:
                showToastDialog(R.string.exchange_cash_fail);
                break;
            case -4002:
                showToastDialog(R.string.exchange_cash_fail);
                break;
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

    /**
     * Submit threw: the loading dialog closes and a generic network toast is shown; the form stays
     * open for another try.
     */
    @Override
    public void submitExchangeGoodsException(String msg, Throwable e) {
        if (mIsDestroyed){
            return;
        }
        dismissLoadingDialog();
        toast(R.string.common_network_err);

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_exchange_cash_new;
    }

    /**
     * Binds every view field. registerListener and init dereference these fields, so they must not
     * run before this.
     */
    @Override
    protected void findView() {
        mLlayoutBack = (LinearLayout) findViewById(R.id.llayout_back);
        mScrollView = (ScrollView) findViewById(com.appnext.R.id.scrollView);
        mTxtWallet = (TextView) findViewById(R.id.txt_wallet);
        mTxtMoney = (TextView) findViewById(R.id.txt_money);
        mTxtPoint = (TextView) findViewById(R.id.txt_point);
        mEdtRule = (EditText) findViewById(R.id.edt_rule);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mViStubNoNetwork = (ViewStub) findViewById(R.id.stub_no_network);
        mAccountTxt = (TextView) findViewById(R.id.activity_exchange_cash_account_tv);
        mNotEnoughPointTxt = (TextView) findViewById(R.id.txt_not_enough_point);
        mLlCashPoint = (LinearLayout) findViewById(R.id.ll_cash_point);
        mEtPayPalEmail = (EditText) findViewById(R.id.activity_pay_pal_account_input_email);
        mEtPayPalFirstName = (EditText) findViewById(R.id.activity_pay_pal_account_input_first_name);
        mEtPayPalLastName = (EditText) findViewById(R.id.activity_pay_pal_account_input_last_name);
        mTxtEmailError = (TextView) findViewById(R.id.activity_pay_pal_account_email_layout_email_err);
        mTxtFirstNameError =(TextView)findViewById(R.id.activity_pay_pal_account_email_layout_first_name_err);
        mTxtLastNameError = (TextView)findViewById(R.id.activity_pay_pal_account_email_layout_last_name_err);
    }

    @Override
    protected void registerListener() {
        // A separate listener instance is attached to each view; it dispatches on the view id.
        mLlayoutBack.setOnClickListener(new ButtonClickListener());
        mBtnConfirm.setOnClickListener(new ButtonClickListener());
        // Live e-mail check: empty trimmed text shows the invalid-email tip, and non-empty text
        // hides it. The address format is only checked when confirm is tapped.
        mEtPayPalEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString().trim())) {
                    showErrorTip(mTxtEmailError, R.string.activity_bind_pay_pal_account_invalid_email_tips);
                } else {
                    // The tip is hidden only when it is visible; the non-empty test repeats the
                    // outer branch.
                    if (!TextUtils.isEmpty(editable.toString().trim()) && mTxtEmailError.getVisibility() == View.VISIBLE) {
                        hideErrorTip(mTxtEmailError);
                    }
                }
            }
        });
        // Same live check for the first name, with the empty-field tip; the length limit is only
        // checked on confirm.
        mEtPayPalFirstName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString().trim())) {
                    showErrorTip(mTxtFirstNameError, R.string.activity_bind_pay_pal_account_empty_field_tips);
                } else {
                    if (!TextUtils.isEmpty(editable.toString().trim()) && mTxtFirstNameError.getVisibility() == View.VISIBLE) {
                        hideErrorTip(mTxtFirstNameError);
                    }
                }
            }
        });
        // Same live check for the last name.
        mEtPayPalLastName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString().trim())) {
                    showErrorTip(mTxtLastNameError, R.string.activity_bind_pay_pal_account_empty_field_tips);
                } else {
                    if (!TextUtils.isEmpty(editable.toString().trim()) && mTxtLastNameError.getVisibility() == View.VISIBLE) {
                        hideErrorTip(mTxtLastNameError);
                    }
                }
            }
        });

    }

    @Override
    protected void init() {
        // The presenter reports back through this activity's callback methods.
        mPresenter = new ExchangePresenterImpl(this);
        // 获取从Intent里面传进来的商品ID
        mGoodsId = getIntent().getLongExtra("goodsId", 0);
        // Missing extras fall back to false or 0, so a bare launch is treated as a non-mission
        // entry with goods id 0.
        mIsFromMission = getIntent().getBooleanExtra("is_from_mission", false);
        mAccountType = getIntent().getIntExtra("account_type", 0);
        mIsFromFenreVel = getIntent().getIntExtra("is_from_cash_prize", 0);
        // Only a value of exactly 1 hides the points row; 0 or any other value shows it.
        mLlCashPoint.setVisibility(mIsFromFenreVel == 1 ? View.GONE : View.VISIBLE);

        // 判断是否有网络
        if (NetworkUtils.getNetworkType(this) == NetworkTypeEnum.NO_NETWORK) {
            // Offline at start: the form is hidden and no detail request is sent, so mDetailEntity
            // stays null and mIsPointEnough stays false. Nothing here retries the request.
            mScrollView.setVisibility(View.GONE);
            showNoNetworkLayout();
        } else {
            // The loading dialog opened next is closed by the detail callbacks.
            mPresenter.getExchangeGoodsDetail(mGoodsId, 0, mIsFromFenreVel); // 发送一个获取商品详情的请求
            showLoadingDialog(true);
        }

        (PreferenceStore.getInstance(mContext)).putBoolean("key_is_show_interstitial", true);
    }

    @Override
    public void onBackPressed() {
        // The leave dialog appears only for mission entries, and then it decides whether to
        // leave. The back event is logged in either case.
        showMissionLeaveDialog();
        Bundle itemdetailBack = new Bundle();
        itemdetailBack.putString("module", "exchange");
        itemdetailBack.putString("page", "itemdetail");
        itemdetailBack.putString("action", "exchangeitem");
        itemdetailBack.putString("event_type", "click");
        itemdetailBack.putString("page_info", String.valueOf(mGoodsId));
        itemdetailBack.putString("page_action", "click_systemcontrol");
        AnalyticsTracker.getInstance().logEvent("itemdetail_back", itemdetailBack);
        // For mission entries the system back is swallowed, so only the leave dialog's button
        // finishes the activity.
        if (!mIsFromMission) super.onBackPressed();
    }

    /**
     * Handles the top back area and the confirm button, dispatching on the clicked view's id.
     */
    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.llayout_back) {
                showMissionLeaveDialog();
                // 上报返回按钮点击
                Bundle backBundle = new Bundle();
                backBundle.putString("module", "exchange");
                backBundle.putString("page", "itemdetail");
                backBundle.putString("action", "exchangeitem");
                backBundle.putString("event_type", "click");
                backBundle.putString("page_info", String.valueOf(mGoodsId));
                backBundle.putString("page_action", "click_backbtn");
                AnalyticsTracker.getInstance().logEvent("itemdetailback", backBundle);
                // As with system back, a mission entry closes only through the leave dialog.
                if (!mIsFromMission) finish();

            } else if (view.getId() == R.id.btn_confirm) {
                // When points are short, confirm opens the task list and logs the event without
                // checking any fields.
                if (!mIsPointEnough) {
                    MainActivity.ToTaskListPageWithoutNewTask(ExchangeCashWithOptionPayPalActivity.this);
                    // 跳到 积分任务列表页面
                    Bundle enterTasklistBundle = new Bundle();
                    enterTasklistBundle.putString("module", "exchange");
                    enterTasklistBundle.putString("page", "itemdetail");
                    enterTasklistBundle.putString("action", "exchangeitem");
                    enterTasklistBundle.putString("event_type", "click");
                    enterTasklistBundle.putString("page_info", String.valueOf(mGoodsId));
                    enterTasklistBundle.putString("page_action", "click_backbtn");
                    AnalyticsTracker.getInstance().logEvent("itemdetail_enter_tasklist", enterTasklistBundle);
                    return;
                }
                String payPalEmail = mEtPayPalEmail.getText().toString().trim();
                String payPalFirstName = mEtPayPalFirstName.getText().toString().trim();
                String payPalLastName = mEtPayPalLastName.getText().toString().trim();
                // Two-stage e-mail check: the trimmed text must be non-empty and contain "@" and
                // "." before the RegexValidator test. For example, "a@b" fails the first stage and
                // never reaches the regex.
                if (!TextUtils.isEmpty(payPalEmail) && payPalEmail.contains("@") && payPalEmail.contains(".")) {
                    if (RegexValidator.isEmail(payPalEmail)) {
                        // Name checks run in order: first name empty, first name too long, last
                        // name empty, last name too long. The first failure shows its tip and
                        // stops. Lengths are counted after trimming, so 128 characters pass and
                        // 129 fail.
                        if (TextUtils.isEmpty(payPalFirstName)) {
                            showErrorTip(mTxtFirstNameError, R.string.activity_bind_pay_pal_account_empty_field_tips);
                            return;
                        }
                        if (payPalFirstName.length() > 128) {
                            showErrorTip(mTxtFirstNameError, R.string.activity_bind_pay_pal_account_field_exceeds_word_limit_tips);
                            return;
                        }
                        if (TextUtils.isEmpty(payPalLastName)) {
                            showErrorTip(mTxtLastNameError, R.string.activity_bind_pay_pal_account_empty_field_tips);
                            return;
                        }
                        if (payPalLastName.length() > 128) {
                            showErrorTip(mTxtLastNameError, R.string.activity_bind_pay_pal_account_field_exceeds_word_limit_tips);
                            return;
                        }
                        // Reached only when every check passes. The trimmed e-mail is passed on as
                        // the account, while the names are read again from the fields when the
                        // dialog's confirm is tapped.
                        showConfirmDialog(payPalEmail);
                        // 上报点击确认按钮
                        Bundle comfirmBundle = new Bundle();
                        comfirmBundle.putString("module", "exchange");
                        comfirmBundle.putString("page", "itemdetail");
                        comfirmBundle.putString("action", "exchangeitem");
                        comfirmBundle.putString("event_type", "click");
                        comfirmBundle.putString("page_info", String.valueOf(mGoodsId));
                        AnalyticsTracker.getInstance().logEvent("itemdetail_confirm", comfirmBundle);
                    } else {
                        showErrorTip(mTxtEmailError, R.string.activity_bind_pay_pal_account_invalid_email_tips);
                    }
                } else {
                    showErrorTip(mTxtEmailError, R.string.activity_bind_pay_pal_account_invalid_email_tips);
                }
            }
        }
    }

    /**
     * 显示打开错误提示
     */
    private void showErrorTip(TextView errorTxt, int hintTxtId) {
        // The tip is made visible and its text replaced; it stays until a text watcher sees
        // non-empty input.
        errorTxt.setVisibility(View.VISIBLE);
        errorTxt.setText(hintTxtId);
    }

    /**
     * 隐藏错误提示
     */
    private void hideErrorTip(TextView errorTxt) {
        errorTxt.setVisibility(View.GONE);
    }

    private void showNoNetworkLayout() {
        // ViewStub.inflate throws IllegalStateException when the stub is no longer in the layout,
        // for example after an earlier inflate. In that case visibility is set instead, and the
        // flag is set either way.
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

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On each touch-down, the keyboard is hidden when KeyboardHelper reports the touch is
        // outside the focused view. The event is always passed on to super, so normal touch
        // handling still runs.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            KeyboardHelper keyboardHelper = KeyboardHelper.instance;
            if (keyboardHelper.isTouchOutside(v, event)) {
                keyboardHelper.hideKeyboard(v.getWindowToken(), this);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 显示任务弹框
     */
    public void showMissionLeaveDialog() {
        // Does nothing for non-mission entries. For mission entries, the dialog's leave button
        // dismisses it and finishes the activity; closing it any other way keeps the screen open.
        if (mIsFromMission) {
            final LeaveTipsDialog dialog = new LeaveTipsDialog(this);
            dialog.setLeaveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        }
    }

    /**
     * Builds the confirmation summary from mDetailEntity (points, formatted cash, wallet name,
     * arrival note) plus the entered e-mail. Confirm sends the request and cancel only logs an
     * event.
     */
    private void showConfirmDialog(final String payPalEmail) {
        final ExchangeCashConfirmDialog dialog = new ExchangeCashConfirmDialog(ExchangeCashWithOptionPayPalActivity.this);
        dialog.setAccountName(getString(R.string.activity_bind_pay_pal_account_input_email_hint));
        // Without a loaded detail the dialog is never shown and no events are logged.
        if (mDetailEntity == null) {
            return;
        }
        dialog.setPointText(String.valueOf(mDetailEntity.getPoints()));
        dialog.setCashText("$" + StringFormatUtil.formatDecimal(mDetailEntity.getAmount()));
        dialog.setWalletText(mDetailEntity.getAccountName());
        dialog.setWalletNumber(payPalEmail);
        dialog.setArrivalDescription(mDetailEntity.getArrivalDescription());
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Connectivity is checked again at confirm time; when offline, a network error
                // dialog is shown and no request is sent.
                if (NetworkUtils.getNetworkType(ExchangeCashWithOptionPayPalActivity.this) == NetworkTypeEnum.NO_NETWORK) {
                    showNetErrDialog();
                } else {
                    showLoadingDialog(false);
                    // Submit parameters: from_mission is "1" or "0", and the first and last names
                    // are re-read and trimmed from the fields at this moment.
                    final HashMap<String, String> param = new HashMap<>(); // 请求的参数
                    param.put("good_id", String.valueOf(mGoodsId));
                    param.put("account_type", String.valueOf(mDetailEntity.getAccountType()));
                    param.put("account", payPalEmail);
                    param.put("from_mission", mIsFromMission ? "1" : "0");
                    param.put("from_cash_prize", String.valueOf(mIsFromFenreVel));
                    param.put("payee_first_name", mEtPayPalFirstName.getText().toString().trim());
                    param.put("payee_last_name", mEtPayPalLastName.getText().toString().trim());
                    mPresenter.submitExchangeGoods(param);
                }
                //上报点击确认弹框确定提交按钮
                Bundle clickYesBundle = new Bundle();
                clickYesBundle.putString("module", "exchange");
                clickYesBundle.putString("page", "itemdetail");
                clickYesBundle.putString("action", "exchangeitem");
                clickYesBundle.putString("event_type", "click");
                clickYesBundle.putString("page_info", String.valueOf(mGoodsId));
                AnalyticsTracker.getInstance().logEvent("itemdetail_confirm_yes", clickYesBundle);
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancel only dismisses the dialog and logs the event; the form keeps its input.
                Bundle clickNoBundle = new Bundle();
                clickNoBundle.putString("module", "exchange");
                clickNoBundle.putString("page", "itemdetail");
                clickNoBundle.putString("action", "exchangeitem");
                clickNoBundle.putString("event_type", "click");
                clickNoBundle.putString("page_info", String.valueOf(mGoodsId));
                AnalyticsTracker.getInstance().logEvent("itemdetail_confirm_no", clickNoBundle);
            }
        });
        // After showing the dialog, two events are logged; the second carries the arrival
        // description in ex_a.
        dialog.show();
        AnalyticsTracker.getInstance().logEvent("ExchangeCash_Confirm", null);
        Bundle itemdetailConfirm = new Bundle();
        itemdetailConfirm.putString("module", "exchange");
        itemdetailConfirm.putString("page", "itemdetail");
        itemdetailConfirm.putString("action", "exchangeitem");
        itemdetailConfirm.putString("event_type", "others");
        itemdetailConfirm.putString("page_info", String.valueOf(mGoodsId));
        itemdetailConfirm.putString("ex_a", mDetailEntity.getArrivalDescription());
        AnalyticsTracker.getInstance().logEvent("itemdetail_confirm_show", itemdetailConfirm);
    }

    /**
     * Final step after a successful submit.
     */
    private void showExchangeSuccessDialog() {
        ToastDialog dialog = new ToastDialog(this);
        dialog.setTipsResource(R.string.exchange_cash_success);
        // Any way the dialog is dismissed sets RESULT_OK and finishes, so the caller always
        // receives the success result.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                setResult(RESULT_OK);
                finish();
            }
        });
        dialog.show();
    }
}
