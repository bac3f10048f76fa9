/*
 * Shows one points-for-recharge exchange item, lets the user enter or confirm a phone account, and
 * submits the exchange. init asks the presenter for the item detail, and getExchangeGoodsDetail
 * fills the form for the item's app type. It also stores mDetailEntity and mIsPointEnough, which
 * the text watchers and the confirm button read later. A confirm click builds the account string,
 * shows RechargeConfirmDialog, and its Yes button sends the submit request. The submit callbacks
 * then show a success dialog that finishes the activity with RESULT_OK, or an error dialog or
 * toast. mIsFromMission decides whether leaving goes through LeaveTipsDialog and is sent as
 * from_mission with the submit.
 */
package com.android.gift.ui.exchange.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.android.gift.ui.BaseActivity;
import com.android.gift.ui.main.MainActivity;
import com.android.gift.ui.mission.detail.LeaveTipsDialog;
import com.id.jadiduit.R;
import com.tyk.base.net.NetworkTypeEnum;

import java.util.HashMap;

import config.UserManager;
import app.dialog.ToastDialog;
import entity.ScoreEntity;
import app.exchange.ExchangeDetailEntity;
import netinfo.NetworkUtils;
import presenter.ExchangePresenter;
import presenter.ExchangePresenterImpl;
import app.util2.AnalyticsTracker;
import app.util2.Logger;
import app.util2.PreferenceStore;
import app.util2.RegexValidator;
import app.util2.StringFormatUtil;

/**
 * Gets both the detail results and the submit results through the ExchangeGoodsDetailCallback
 * methods, since the presenter is built with this activity as its receiver.
 */
public class ExchangeRechargeActivity extends BaseActivity implements ExchangeGoodsDetailCallback
{

    private static final String TAG = ExchangeRechargeActivity.class.getCanonicalName();

    /**
     * Intent extra key for the item id; a missing extra gives 0, and init still requests the
     * detail for id 0 when a network is present.
     */
    public static final String KEY_GOODS_ID = "goodsId";

    private LinearLayout mLlayoutBack;
    private ScrollView mScrollView;
    private TextView mTxtRecharge;
    private TextView mTxtPoint;
    private TextView mTxtCarrier;
    private TextView mTxtPhone;
    private EditText mEdtRule;
    private Button mBtnConfirm;
    private ViewStub mViStubNoNetwork;

    private LinearLayout mLlCarrier;
    private EditText mEtPhoneNum;

    private LinearLayout mLlGlobalPhoneNum;
    private LinearLayout mLlIndonesiaPhoneNum;
    private LinearLayout mLlPhPhoneNum;
    private EditText mEtPhPhoneNum;
    private LinearLayout mLlIdPhoneNum;
    private EditText mEtIdPhoneNum;

    /**
     * A ViewStub can be inflated only once, so this flag routes later shows of the no-network
     * layout to setVisibility.
     */
    private boolean mIsAlreadyInflateNoNetwork;
    /**
     * Copied from isExchange() once the detail arrives and false before that. While false, a
     * confirm click opens the task list instead of the exchange flow, and the text watchers leave
     * the button alone.
     */
    private boolean mIsPointEnough;
    private TextView mNotEnoughPointTxt;

    private ExchangePresenter mPresenter;
    private long mGoodsId;
    /**
     * Set from the "is_from_mission" extra and sent as from_mission "1"/"0" with the submit. Only
     * when it is true do back navigation and the back button show the leave dialog.
     */
    private boolean mIsFromMission = false;
    /**
     * Null until the detail loads, and set back to null if rendering the detail throws; a confirm
     * click with null shows the network error toast instead of building an account.
     */
    private ExchangeDetailEntity mDetailEntity;


    @Override
    protected int getContentView() {
        return R.layout.activity_exchange_recharge;
    }


    @Override
    protected void findView() {
        mLlayoutBack = (LinearLayout) findViewById(R.id.llayout_back);
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        mTxtRecharge = (TextView) findViewById(R.id.txt_recharge);
        mTxtPoint = (TextView) findViewById(R.id.txt_point);
        mTxtCarrier = (TextView) findViewById(R.id.txt_carrier);
        mTxtPhone = (TextView) findViewById(R.id.txt_phone);
        mEdtRule = (EditText) findViewById(R.id.edt_rule);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mViStubNoNetwork = (ViewStub) findViewById(R.id.stub_no_network);
        mNotEnoughPointTxt = (TextView)findViewById(R.id.txt_not_enough_point);

        mLlCarrier = (LinearLayout) findViewById(R.id.ll_carrier);
        mEtPhoneNum = (EditText) findViewById(R.id.et_phone_num);

        mLlGlobalPhoneNum = (LinearLayout) findViewById(R.id.ll_global_phone_num);
        mLlIndonesiaPhoneNum = (LinearLayout)findViewById(R.id.ll_indonesia_phone_num);

        mLlPhPhoneNum = (LinearLayout)findViewById(R.id.ll_ph_phone_num);
        mEtPhPhoneNum = (EditText) findViewById(R.id.et_ph_phone_num);

        mLlIdPhoneNum = (LinearLayout) findViewById(R.id.ll_id_phone_num);
        mEtIdPhoneNum = (EditText) findViewById(R.id.et_id_phone_num);
    }

    @Override
    protected void init() {
        // The presenter is given this activity, so its results come back through the callback
        // methods below.
        mPresenter = new ExchangePresenterImpl(this);

        Intent intent = getIntent();
        mGoodsId = intent.getLongExtra(KEY_GOODS_ID, 0);

        mIsFromMission = intent.getBooleanExtra("is_from_mission", false);
        // The user's stored phone number is shown here, and this text is the submitted account for
        // app types other than 1, 2 and 4.
        mTxtPhone.setText(UserManager.getInstance().getPhoneNumber());
        // Without a network the form is hidden and no detail request is made, so mDetailEntity
        // stays null and mIsPointEnough stays false.
        if (NetworkUtils.getNetworkType(this) == NetworkTypeEnum.NO_NETWORK) {
            mScrollView.setVisibility(View.GONE);
            showNoNetworkLayout();
        } else {
            mPresenter.getExchangeGoodsDetail(mGoodsId, 0, 0);
            showLoadingDialog(true);
        }
        // The preference is written on every init, whatever the network state.
        PreferenceStore.getInstance(mContext).putBoolean("key_is_show_interstitial", true);
    }

    @Override
    public void onBackPressed()
    {
        // From a mission, the super call is skipped and the activity stays open until the dialog's
        // leave button finishes it; otherwise the dialog call does nothing and the normal back
        // handling runs.
        showMissionLeaveDialog();
        if (!mIsFromMission) super.onBackPressed();
        // 埋点     点击返回
        Bundle clickBackBundle = new Bundle();
        // The back event is logged in both cases, even when the leave dialog keeps the activity
        // open.
        clickBackBundle.putString("module", "exchange");
        clickBackBundle.putString("page", "itemdetail");
        clickBackBundle.putString("action", "exchangeitem");
        clickBackBundle.putString("event_type", "click");
        clickBackBundle.putString("page_info", String.valueOf(mGoodsId));
        clickBackBundle.putString("page_action", "click_systemcontrol");
        AnalyticsTracker.getInstance().logEvent("itemdetail_back", clickBackBundle);
    }


    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void getExchangeGoodsDetail(ExchangeDetailEntity detailEntity) {
        // The log text says getExchangeGoodsList, but it is written from the detail callback.
        if (Logger.isEnabled()) {
            Logger.debugTagged(TAG, "getExchangeGoodsList: " + mIsDestroyed);
        }
        // Results that arrive after the activity is destroyed are dropped, so no views are
        // touched.
        if (!mIsDestroyed) {
            try {
                dismissLoadingDialog();
                mDetailEntity = detailEntity;
                mTxtPoint
                    .setText(getString(R.string.activity_exchange_recharge_needed_point_value, detailEntity.getPoints()));
                String strReachCheck = StringFormatUtil.stripTrailingZeros(String.valueOf(detailEntity.getAmount()));

                // Only the phone row for the item's type is made visible: type 1 uses mEtPhoneNum
                // with the carrier row, type 2 uses mEtIdPhoneNum, type 4 uses mEtPhPhoneNum, and
                // any other type shows the global row and carrier. Types 2 and 4 use their own
                // recharge strings.
                switch (mDetailEntity.getAppType()){
                    case 1:
                        mLlIndonesiaPhoneNum.setVisibility(View.VISIBLE);
                        mLlCarrier.setVisibility(View.VISIBLE);
                        mTxtRecharge.setText(getString(R.string.activity_exchange_recharge_recharge_value, strReachCheck));
                        break;

                    case 2:
                        mLlIdPhoneNum.setVisibility(View.VISIBLE);
                        mTxtRecharge.setText(getString(R.string.exchange_gift_card_name_value_india, strReachCheck));
                        break;

                    case 4:
                        mLlPhPhoneNum.setVisibility(View.VISIBLE);
                        mTxtRecharge.setText(getString(R.string.exchange_gift_card_name_value_philippines, strReachCheck));
                        break;

                    default:
                        mLlGlobalPhoneNum.setVisibility(View.VISIBLE);
                        mLlCarrier.setVisibility(View.VISIBLE);
                        mTxtRecharge.setText(getString(R.string.activity_exchange_recharge_recharge_value, strReachCheck));
                        break;
                }

                mTxtCarrier.setText(detailEntity.getAccountName());
                mEdtRule.setText(detailEntity.getTips());
                // Set before the prefill below, so any watcher that the setText calls fire already
                // reads the new value.
                mIsPointEnough = detailEntity.isExchange();
                if (detailEntity.isExchange()) {
                    mNotEnoughPointTxt.setVisibility(View.GONE);
                    mBtnConfirm.setText(getString(R.string.btn_exchange_cash_confirm));
                }else{
                    mNotEnoughPointTxt.setVisibility(View.VISIBLE);
                    mBtnConfirm.setText(getString(R.string.txt_exchange_get_more_point_tip));
                }

                // With too few points the enabled state is not changed here; the button only gets
                // the more-points text and, when clicked, leads to the task list.
                if(detailEntity.isExchange()) {
                    //我的积分-兑换话费-兑换
                    if (!TextUtils.isEmpty(detailEntity.getPhoneNum())) {
                        // Type 1 has the same rule as the mEtPhoneNum watcher: more than 7
                        // characters. A prefilled 8-digit number enables the button, while a
                        // 7-digit one leaves it gray and disabled.
                        if (mDetailEntity.getAppType() == 1) {
                            mEtPhoneNum.setText(detailEntity.getPhoneNum());
                            mEtPhoneNum.requestFocus();
                            // Puts the cursor after the prefilled text; the trimmed length can
                            // only match the text length when the prefill has no spaces at either
                            // end.
                            mEtPhoneNum.setSelection(mEtPhoneNum.getText().toString().trim().length());
                            if (detailEntity.getPhoneNum().length() > 7) {
                                mBtnConfirm.setEnabled(true);
                                mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.selector_btn_exchange_cash_confirm));
                            } else {
                                mBtnConfirm.setEnabled(false);
                                mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.bg_gray_dd_oval));
                            }
                        } else if (mDetailEntity.getAppType() == 2) {
                            // The mEtIdPhoneNum watcher enables the button for exactly 10 digits.
                            mEtIdPhoneNum.setText(detailEntity.getPhoneNum());
                            mEtIdPhoneNum.requestFocus();
                            mEtIdPhoneNum.setSelection(mEtIdPhoneNum.getText().toString().trim().length());
                        } else {
                            mEtPhPhoneNum.setText(detailEntity.getPhoneNum());
                            mEtPhPhoneNum.requestFocus();
                            mEtPhPhoneNum.setSelection(mEtPhPhoneNum.getText().toString().trim().length());
                            // For every type other than 1 and 2 the prefill goes into mEtPhPhoneNum
                            // and needs exactly 9 characters, as in the mEtPhPhoneNum watcher.
                            if (detailEntity.getPhoneNum().length() == 9) {
                                mBtnConfirm.setEnabled(true);
                                mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.selector_btn_exchange_cash_confirm));
                            } else {
                                mBtnConfirm.setEnabled(false);
                                mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.bg_gray_dd_oval));
                            }
                        }
                    } else {
                        // With enough points but no stored phone number, the button starts
                        // disabled until typing in a watched field meets that field's length rule.
                        mBtnConfirm.setEnabled(false);
                        mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.bg_gray_dd_oval));
                    }
                }

                // 埋点      浏览页面
                Bundle pageViewBundle = new Bundle();
                pageViewBundle.putString("module", "exchange");
                pageViewBundle.putString("page", "itemdetail");
                pageViewBundle.putString("action", "exchangeitem");
                pageViewBundle.putString("event_type", "pageview");
                pageViewBundle.putString("page_info", String.valueOf(mGoodsId));
                pageViewBundle.putString("reference_way", "points");
                pageViewBundle.putString("ex_a", String.valueOf(1));
                // The response type records whether a click on the button will open the confirm
                // flow (allowed) or the task list (notallowed).
                if (detailEntity.isExchange()) { //reponse_typ表示点击是否跳转：积分足够，跳转至确认页；积分不足，跳转至任务列表
                    pageViewBundle.putString("response_type", "allowed");
                } else {
                    pageViewBundle.putString("response_type", "notallowed");
                }
                AnalyticsTracker.getInstance().logEvent("itemdetail_enter", pageViewBundle);

            } catch (Exception e) {
                // The log text names getFeedbackDetail, but any exception thrown while filling the
                // detail views lands here.
                Logger.errorWithThrowable(TAG, "getFeedbackDetail happen a exception.", e);
                // Clearing the entity makes a later confirm click show the network error toast
                // instead of reading a half-rendered item.
                mDetailEntity = null;
            }
        }
    }

    @Override
    public void getExchangeGoodsDetailErr(long goodsId, int errCode) {
        // On a detail error the form keeps its layout defaults, and mDetailEntity and
        // mIsPointEnough keep their earlier values.
        Logger.errorTagged(TAG, "getExchangeGoodsDetailErr: " + mIsDestroyed + ", " + goodsId + ", " + errCode);
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            toast(R.string.common_network_err);
        }
    }

    @Override
    public void getExchangeGoodsDetailException(long goodsId, String msg, Throwable throwable) {
        Logger.errorWithThrowable(TAG,
            "getExchangeGoodsDetailException: " + mIsDestroyed + ", " + goodsId + ", " + msg, throwable);
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            toast(R.string.common_network_err);
        }
    }

    @Override
    protected void registerListener() {
        // Each view gets its own ButtonClickListener instance, and onClick tells the two clicks
        // apart by view id.
        mLlayoutBack.setOnClickListener(new ButtonClickListener());
        mBtnConfirm.setOnClickListener(new ButtonClickListener());
        mEtPhoneNum.addTextChangedListener(new TextWatcher() {
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit; with too few points the button keeps the more-points text
                // and state, so typing cannot enable the exchange path.
                if (mIsPointEnough) {
                    // Strictly more than 7 characters: "1234567" disables the button and
                    // "12345678" enables it. No upper limit is checked here; the type 1 submit
                    // path checks the number again with RegexValidator.
                    if(s.length() > 7){
                        mBtnConfirm.setEnabled(true);
                        mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.selector_btn_exchange_cash_confirm));
                    }else{
                        mBtnConfirm.setEnabled(false);
                        mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.bg_gray_dd_oval));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEtPhPhoneNum.addTextChangedListener(new TextWatcher() {
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mIsPointEnough) {
                    // Exactly 9 characters enable the button. Both 8 and 10 disable it, and the
                    // "09" prefix added at submit makes an 11-character account.
                    if(s.length() == 9 ){
                        mBtnConfirm.setEnabled(true);
                        mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.selector_btn_exchange_cash_confirm));
                    }else{
                        mBtnConfirm.setEnabled(false);
                        mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.bg_gray_dd_oval));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        mEtIdPhoneNum.addTextChangedListener(new TextWatcher() {
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mIsPointEnough) {
                    // Exactly 10 characters enable the button; "91" is added at submit, so a
                    // 10-digit entry becomes a 12-character account.
                    if(s.length() == 10){
                        mBtnConfirm.setEnabled(true);
                        mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.selector_btn_exchange_cash_confirm));
                    }else{
                        mBtnConfirm.setEnabled(false);
                        mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.bg_gray_dd_oval));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void submitExchangeGoods() {
        if (Logger.isEnabled()) {
            Logger.debugTagged(TAG, "submitExchangeGoods: " + mIsDestroyed);
        }
        if (!mIsDestroyed) {
            // The loading dialog is closed before the success dialog opens, and that dialog's
            // dismissal ends the activity.
            dismissLoadingDialog();

            showExchangeSuccessDialog();

        }
    }

    @Override
    public void submitExchangeGoodsErr(int errCode, String msg) {
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            // Codes -4001, -4002, -4003 and -4005 share the generic failure dialog, -3038 shows
            // the server's own message, and -3029 shows the daily limit text. Any other code,
            // -4004 included, falls to the default network error toast.
            switch (errCode) {
                case -4005:
                case -4003:
                case -4002:
                case -4001:
                    showToastDialog(R.string.exchange_cash_fail);
                    break;
                case -3038:
                    showToastDialog(msg);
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
    public void submitExchangeGoodsException(String msg, Throwable throwable) {
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            // The exception is not logged here; the user only sees the network error toast.
            toast(R.string.common_network_err);
        }
    }


    /**
     * 方法: showExchangeSuccessDialog
     *
     * 功能：兑换成功的弹出框
     */
    private void showExchangeSuccessDialog() {
        ToastDialog toastDialog = new ToastDialog(this);
        toastDialog.setTipsResource(R.string.exchange_cash_success);
        // The result is set on any dismissal of the success dialog, not only a button press, so
        // the caller always gets RESULT_OK once the exchange succeeded.
        toastDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface paramDialogInterface) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        toastDialog.show();
    }

    private void showNoNetworkLayout() {
        if (!mIsAlreadyInflateNoNetwork) {
            try {
                // ViewStub.inflate throws IllegalStateException when the stub has already been
                // replaced, so the catch falls back to making the view visible.
                mViStubNoNetwork.inflate();
            } catch (IllegalStateException e) {
                mViStubNoNetwork.setVisibility(View.VISIBLE);
            }
            mIsAlreadyInflateNoNetwork = true;
        } else {
            mViStubNoNetwork.setVisibility(View.VISIBLE);
        }
    }

    private void hideNoNetworkLayout() {
        // Only acts after an inflate, so an uninflated stub is never touched.
        if (mIsAlreadyInflateNoNetwork) {
            mViStubNoNetwork.setVisibility(View.GONE);
        }
    }

    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.llayout_back) {
                // Same leave rule as onBackPressed, but it finishes directly and logs no analytics
                // event.
                showMissionLeaveDialog();
                if (!mIsFromMission) finish();
            } else if (v.getId() == R.id.btn_confirm) {
                // Also the branch taken before the detail loads, since mIsPointEnough starts
                // false.
                if(!mIsPointEnough){    //点击跳转到任务列表页
                    MainActivity.ToTaskListPageWithoutNewTask(mContext);

                    // 埋点        进入任务列表页      item页-当前点数不够时，点击兑换进入任务列表页
                    Bundle backClickBundle = new Bundle();
                    backClickBundle.putString("module", "exchange");
                    backClickBundle.putString("page", "itemdetail");
                    backClickBundle.putString("action", "exchangeitem");
                    backClickBundle.putString("event_type", "click");
                    backClickBundle.putString("page_info", String.valueOf(mGoodsId));
                    backClickBundle.putString("page_action", "click_backbtn");
                    AnalyticsTracker.getInstance().logEvent("itemdetail_enter_tasklist", backClickBundle);

                }else{
                    if (mDetailEntity == null) {
                        toast(R.string.common_network_err);
                        return;
                    }

                    String phone;
                    // The account is built from the field for the item type. Type 2 adds "91", so
                    // "9876543210" becomes "919876543210"; type 4 adds "09" to the 9 typed
                    // characters; other types use the stored number shown in mTxtPhone.
                    switch (mDetailEntity.getAppType()){
                        case 1:
                            phone = mEtPhoneNum.getText().toString().trim();
                            break;
                        case 2:
                            phone = "91" + mEtIdPhoneNum.getText().toString().trim();
                            break;
                        case 4:
                            phone = "09" + mEtPhPhoneNum.getText().toString().trim();
                            break;
                        default:
                            phone = mTxtPhone.getText().toString().trim();
                            break;
                    }

                    // Only type 1 is checked against RegexValidator; the other types rely on the
                    // length rules in the watchers and the prefill.
                    if(mDetailEntity.getAppType() == 1 && !RegexValidator.isPhoneNumber(phone)){
                        showToastDialog(R.string.exchange_cash_phone_illegal_tips);
                        return;
                    }

                    showConfirmDialog(phone);
                }
            }
        }
    }

    public void showMissionLeaveDialog() {
        // Does nothing when not from a mission, which lets the callers go on to close the activity
        // themselves.
        if (mIsFromMission) {
            final LeaveTipsDialog leaveDialog = new LeaveTipsDialog(this);
            leaveDialog.setLeaveClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    leaveDialog.dismiss();
                    // Finishes the activity itself rather than the dialog's context, so leaving
                    // closes this screen.
                    ExchangeRechargeActivity.this.finish();
                }
            });
            leaveDialog.show();
        }

    }

    /**
     * 方法: showConfirmDialog
     *
     * 功能：请确认兑换的弹出框
     */
    private void showConfirmDialog(final String number) {
        final RechargeConfirmDialog confirmDialog = new RechargeConfirmDialog(this);
        // 印度、PH兑换，不显示运营商
        boolean isCarrierShow = true;

        confirmDialog.setPoint(getString(R.string.activity_exchange_recharge_needed_point_value, mDetailEntity.getPoints()));
        String strReachCheck = StringFormatUtil.stripTrailingZeros(String.valueOf(mDetailEntity.getAmount()));

        // Types 2 and 4 never call setCarrier and hide the carrier row; type 1 and the default
        // both show the entity's account name as the carrier.
        switch (mDetailEntity.getAppType()){
            case 1:
                confirmDialog.setCarrier(mDetailEntity.getAccountName());
                confirmDialog.setRecharge(getString(R.string.activity_exchange_recharge_recharge_value, strReachCheck));
                break;

            case 2:
                isCarrierShow = false;
                confirmDialog.setRecharge(getString(R.string.exchange_gift_card_name_value_india, strReachCheck));
                break;

            case 4:
                isCarrierShow = false;
                confirmDialog.setRecharge(getString(R.string.exchange_gift_card_name_value_philippines, strReachCheck));
                break;

            default:
                confirmDialog.setCarrier(mDetailEntity.getAccountName());
                confirmDialog.setRecharge(getString(R.string.activity_exchange_recharge_recharge_value, strReachCheck));
                break;
        }

        confirmDialog.setCarrierVisible(isCarrierShow);
        confirmDialog.setPhone(number);
        confirmDialog.setArrivalDescription(mDetailEntity.getArrivalDescription());
        confirmDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 埋点         点击Yes     请确认兑换弹窗，右边yes按钮
                AnalyticsTracker.getInstance().logEvent("ExchangeTraffic_Yes", null);

                // The dialog closes before the network check, so with no network the user gets the
                // error dialog and has to confirm again.
                confirmDialog.dismiss();

                // 无网络时提示网络错误
                if (NetworkUtils.getNetworkType(mContext) == NetworkTypeEnum.NO_NETWORK) {
                    showNetErrDialog();
                    return;
                }
                showLoadingDialog(false);
                // Same params as uploadGoogleAssessment: good_id, account_type from the entity,
                // the account built from the phone, and from_mission.
                HashMap<String, String> params = new HashMap<>();
                params.put("good_id", String.valueOf(mGoodsId));
                params.put("account_type", String.valueOf(mDetailEntity.getAccountType()));
                params.put("account", number);
                // The result arrives through submitExchangeGoods, submitExchangeGoodsErr or
                // submitExchangeGoodsException, and each closes the loading dialog.
                params.put("from_mission", mIsFromMission ? "1" : "0");
                mPresenter.submitExchangeGoods(params);
            }
        });
        confirmDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 埋点           点击No       请确认兑换弹窗，左边No按钮
                AnalyticsTracker.getInstance().logEvent("ExchangeTraffic_No", null);

                // Cancel only closes the dialog; nothing is sent and the form stays as typed.
                confirmDialog.dismiss();
            }
        });

        confirmDialog.show();

        // 埋点         弹窗显示          请确认兑换弹窗，点击兑换按钮弹出来的弹窗
        AnalyticsTracker.getInstance().logEvent("ExchangeTraffic_Confirm", null);

        // 埋点        弹窗显示         item页,请确认兑换弹窗，点击兑换按钮弹出来的对话框弹窗
        Bundle dialogShowBundle = new Bundle();
        dialogShowBundle.putString("module", "exchange");
        dialogShowBundle.putString("page", "itemdetail");
        dialogShowBundle.putString("action", "exchangeitem");
        dialogShowBundle.putString("event_type", "others");
        dialogShowBundle.putString("page_info", String.valueOf(mGoodsId));
        // ex_a carries the arrival description here, while the page view event used a fixed "1".
        dialogShowBundle.putString("ex_a", mDetailEntity.getArrivalDescription());
        AnalyticsTracker.getInstance().logEvent("itemdetail_confirm_show", dialogShowBundle);
    }

    /**
     * Sends the same submit request as the confirm dialog's Yes button, and returns without a
     * request once the activity is destroyed. mDetailEntity must be non-null here, because its
     * account type is read.
     */
    public void uploadGoogleAssessment(ScoreEntity scoreEntity, String number) {
        if (!mIsDestroyed) {
            showLoadingDialog(false);
            HashMap<String, String> params = new HashMap<>();
            params.put("good_id", String.valueOf(mGoodsId));
            params.put("account_type", String.valueOf(mDetailEntity.getAccountType()));
            params.put("account", number);
            params.put("from_mission", mIsFromMission ? "1" : "0");
            mPresenter.submitExchangeGoods(params);
        }
    }

    public void uploadGoogleAssessmentErr(int errCode) {
        // Only closes the loading dialog; no message is shown for the error code.
        dismissLoadingDialog();
    }

    public void uploadGoogleAssessmentException(String msg, Throwable throwable) {
        // Only closes the loading dialog; the message and throwable are neither shown nor logged.
        dismissLoadingDialog();
    }
}
