/*
 * Loads the details of one cash exchange item through the presenter, pre-fills a wallet number and
 * payee name form, and submits the exchange. init reads the intent extras, then either shows the
 * no-network stub or requests the detail with a loading dialog. The presenter answers through the
 * callback methods here: getExchangeGoodsDetail stores mDetailEntity and mIsPointEnough, which
 * every later step reads, and sets the first confirm button state. The TextWatchers then keep that
 * state in step with typing. A confirm click opens a confirmation dialog whose yes button builds
 * the request map and calls submitExchangeGoods, and the submit callbacks close the loading dialog
 * and report the result.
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
import app.util2.StringFormatUtil;
import presenter.ExchangePresenter;
import presenter.ExchangePresenterImpl;
import com.android.gift.ui.BaseActivity;
import com.android.gift.ui.main.MainActivity;
import com.android.gift.ui.mission.detail.LeaveTipsDialog;
import com.id.jadiduit.R;
import com.tyk.base.net.NetworkTypeEnum;
import entity.ScoreEntity;
import netinfo.NetworkUtils;

import java.util.HashMap;

/**
 * 兑换菲律宾电子钱包商品界面
 */
public class ExchangePhilippinesCashActivity extends BaseActivity implements ExchangeGoodsDetailCallback {

    private static final String TAG = ExchangePhilippinesCashActivity.class.getCanonicalName();

    /**
     * Built in init with this activity as its callback target, so detail and submit results come
     * back through the getExchangeGoodsDetail* and submitExchangeGoods* methods below.
     */
    private ExchangePresenter mPresenter;

    private LinearLayout mLlayoutBack;

    private ScrollView mScrollView;

    private TextView mTxtWallet, mTxtMoney, mTxtPoint, mNotEnoughPointTxt;

    private EditText mEdtRule;

    /**
     * Read from the "goodsId" extra and defaulting to 0; it is sent as good_id and logged as
     * page_info in every analytics event.
     */
    private long mGoodsId;

    private Button mBtnConfirm;

    private ViewStub mViStubNoNetwork;

    /**
     * Stays null until the detail callback succeeds, and is set back to null if filling the form
     * throws. The confirm click checks it before opening the dialog.
     */
    private ExchangeDetailEntity mDetailEntity;

    /**
     * A ViewStub can only be inflated once, so this flag switches later calls to a plain
     * visibility change.
     */
    private boolean mIsAlreadyInflateNoNetwork;

    /**
     * 是否从MISSION里进来的
     */
    private boolean mIsFromMission = false;

    private EditText mEtPhilippinesPayeeNum;
    private EditText mEtPhilippinesPayeeLastName;
    private EditText mEtPhilippinesPayeeFirstName;
    private EditText mEtPhilippinesPayeeMiddleName;
    private EditText mEtPhilippinesPayeeSuffix;
    /**
     * Copied from isExchange() in the detail callback. Its default of false means a confirm click
     * before the detail arrives takes the task-list branch. The TextWatchers do nothing while it
     * is false.
     */
    private boolean mIsPointEnough;

    /**
     * 是否从CashPrize进来的
     */
    private int mIsFromFenreVel = 0;

    private LinearLayout mLlCashPoint;

    /**
     * 确认兑换的对话框
     */
    private void showConfirmDialog(String walletNumber) {
        // The dialog is built before the null check, so when mDetailEntity is null the method
        // returns without showing it.
        final ExchangeCashConfirmDialog dialog = new ExchangeCashConfirmDialog(this);
        dialog.setAccountName(getString(R.string.dialog_exchange_cash_confirm_wallet_number_tips));

        if (mDetailEntity == null) {
            return;
        }

        //需要点数
        dialog.setNeedPointVisible(mIsFromFenreVel != 1);
        // The points line is shown with a leading minus, matching mTxtPoint.
        dialog.setPointText("-" + mDetailEntity.getPoints());

        // The amount goes through StringFormatUtil before being put into the same format string
        // that the page header uses.
        String cashValue = String.valueOf(mDetailEntity.getAmount());
        cashValue = StringFormatUtil.stripTrailingZeros(cashValue);
        dialog.setCashText(String.format(getString(R.string.exchange_gift_card_name_value_philippines), cashValue));

        //钱包
        dialog.setWalletText(mDetailEntity.getAccountName());

        //钱包号码
        dialog.setWalletNumber(walletNumber);

        //收款人
        String payeeName = mEtPhilippinesPayeeLastName.getText().toString().trim()
                + "," + mEtPhilippinesPayeeFirstName.getText().toString().trim();

        // Last and first names are always joined, even when empty. Middle name and suffix are
        // appended only when non-blank, so last "Cruz", first "Ana", blank middle, suffix "Jr"
        // gives "Cruz,Ana,Jr".
        if (!TextUtils.isEmpty(mEtPhilippinesPayeeMiddleName.getText().toString().trim())) {
            payeeName = payeeName + "," + mEtPhilippinesPayeeMiddleName.getText().toString().trim();
        }

        if (!TextUtils.isEmpty(mEtPhilippinesPayeeSuffix.getText().toString().trim())) {
            payeeName = payeeName + "," + mEtPhilippinesPayeeSuffix.getText().toString().trim();
        }

        dialog.setPayeeName(payeeName);

        dialog.setArrivalDescription(mDetailEntity.getArrivalDescription());

        dialog.setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Network is checked again at confirm time. When offline, only the error dialog is
                // shown and nothing is submitted, but the analytics event below is still logged.
                if (NetworkTypeEnum.NO_NETWORK == NetworkUtils.getNetworkType(mContext)) {
                    showNetErrDialog();
                } else {
                    // The loading dialog opened here is closed by whichever submitExchangeGoods
                    // callback the presenter calls.
                    showLoadingDialog(false);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("good_id", String.valueOf(mGoodsId));
                    params.put("account_type", String.valueOf(mDetailEntity.getAccountType()));
                    // walletNumber is the "09"-prefixed value built in the click listener, not the
                    // raw field text.
                    params.put("account", walletNumber);
                    params.put("from_mission", mIsFromMission ? "1" : "0");
                    params.put("from_cash_prize", String.valueOf(mIsFromFenreVel));

                    // Payee name fields are sent only for app type 4. Other types submit just the
                    // account fields, although the dialog still shows the joined payee name.
                    if (mDetailEntity.getAppType() == 4) {
                        params.put("payee_first_name",
                                mEtPhilippinesPayeeFirstName.getText().toString().trim());
                        params.put("payee_last_name",
                                mEtPhilippinesPayeeLastName.getText().toString().trim());
                        params.put("payee_middle_name",
                                mEtPhilippinesPayeeMiddleName.getText().toString().trim());
                        params.put("payee_suffix",
                                mEtPhilippinesPayeeSuffix.getText().toString().trim());
                    }
                    mPresenter.submitExchangeGoods(params);
                }

                Bundle bundle = new Bundle();
                bundle.putString("module", "exchange");
                bundle.putString("page", "itemdetail");
                bundle.putString("action", "exchangeitem");
                bundle.putString("event_type", "click");
                bundle.putString("page_info", String.valueOf(mGoodsId));
                AnalyticsTracker.getInstance().logEvent("itemdetail_confirm_yes", bundle);
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancel returns the user to the number field and puts the cursor at the trimmed
                // text length, so they can edit it right away.
                mEtPhilippinesPayeeNum.requestFocus();
                mEtPhilippinesPayeeNum.setSelection(mEtPhilippinesPayeeNum.getText().toString().trim().length());
                Bundle bundle = new Bundle();
                bundle.putString("module", "exchange");
                bundle.putString("page", "itemdetail");
                bundle.putString("action", "exchangeitem");
                bundle.putString("event_type", "click");
                bundle.putString("page_info", String.valueOf(mGoodsId));
                AnalyticsTracker.getInstance().logEvent("itemdetail_confirm_no", bundle);
            }
        });
        dialog.show();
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
     * 显示兑换成功对话框
     */
    private void showExchangeSuccessDialog() {
        // RESULT_OK is set and the activity finished only when this dialog is dismissed, so the
        // caller learns of success after the user closes it.
        ToastDialog toastDialog = new ToastDialog(this);
        toastDialog.setTipsResource(R.string.exchange_cash_success);
        toastDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                setResult(RESULT_OK);
                finish();
            }
        });
        toastDialog.show();
    }

    /**
     * A single class serves both back and confirm. Separate instances are attached in
     * registerListener, and the clicked view id picks the branch.
     */
    private class BackAndConfirmClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // From a mission, the back view opens the leave prompt and stays open until the user
            // chooses to leave. Otherwise the activity finishes right after logging.
            if (v.getId() == R.id.llayout_back) {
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
            } else if (v.getId() == R.id.btn_confirm) {
                // With too few points the button reads as a get-more-points prompt and opens the
                // task list instead of confirming.
                if (!mIsPointEnough) {
                    MainActivity.ToTaskListPageWithoutNewTask(mContext);
                    Bundle bundle = new Bundle();
                    bundle.putString("module", "exchange");
                    bundle.putString("page", "itemdetail");
                    bundle.putString("action", "exchangeitem");
                    bundle.putString("event_type", "click");
                    bundle.putString("page_info", String.valueOf(mGoodsId));
                    bundle.putString("page_action", "click_backbtn");
                    AnalyticsTracker.getInstance().logEvent("itemdetail_enter_tasklist", bundle);
                } else {
                    // The fixed "09" prefix is joined to the untrimmed field text, so typed
                    // "123456789" becomes account "09123456789".
                    String number = "09" + mEtPhilippinesPayeeNum.getText().toString();
                    if (mDetailEntity == null) {
                        toast(R.string.common_network_err);
                        return;
                    }
                    showConfirmDialog(number);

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
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_exhange_philippines_cash;
    }

    @Override
    protected void init() {
        // init reads views that findView assigns, such as mLlCashPoint, so findView has to have
        // run before it.
        mPresenter = new ExchangePresenterImpl(this);
        mGoodsId = getIntent().getLongExtra("goodsId", 0L);
        mIsFromMission = getIntent().getBooleanExtra("is_from_mission", false);
        mIsFromFenreVel = getIntent().getIntExtra("is_from_cash_prize", 0);

        // Cash-prize entries (value 1) hide the points row here and the points line in the confirm
        // dialog.
        mLlCashPoint.setVisibility(mIsFromFenreVel == 1 ? View.GONE : View.VISIBLE);

        // When offline at start, the form is hidden and only the stub is shown. No detail request
        // is made here, so mDetailEntity stays null.
        if (NetworkUtils.getNetworkType(this) == NetworkTypeEnum.NO_NETWORK) {
            mScrollView.setVisibility(View.GONE);
            showNoNetworkLayout();
        } else {
            // The loading dialog shown next is closed by the detail callback, or by its error and
            // exception variants.
            mPresenter.getExchangeGoodsDetail(mGoodsId, 0, mIsFromFenreVel);
            showLoadingDialog(true);
        }

        // 打开兑换详情页，显示插屏广告
        PreferenceStore.getInstance(mContext).putBoolean("key_is_show_interstitial", true);
    }

    private void showNoNetworkLayout() {
        // inflate() throws IllegalStateException once the stub has been replaced, so the catch
        // falls back to making it visible. The flag is set either way.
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
    protected void findView() {
        // The casts must match the layout's view types, or a ClassCastException is thrown here.
        mLlayoutBack = (LinearLayout) findViewById(R.id.llayout_back);
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        mTxtWallet = (TextView) findViewById(R.id.txt_wallet);
        mTxtMoney = (TextView) findViewById(R.id.txt_money);
        mTxtPoint = (TextView) findViewById(R.id.txt_point);
        mEdtRule = (EditText) findViewById(R.id.edt_rule);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mViStubNoNetwork = (ViewStub) findViewById(R.id.stub_no_network);
        mNotEnoughPointTxt = (TextView) findViewById(R.id.txt_not_enough_point);

        mEtPhilippinesPayeeNum = (EditText) findViewById(R.id.et_philippines_payee_num);
        mEtPhilippinesPayeeLastName = (EditText) findViewById(R.id.et_philippines_payee_last_name);
        mEtPhilippinesPayeeFirstName = (EditText) findViewById(R.id.et_philippines_payee_first_name);
        mEtPhilippinesPayeeMiddleName = (EditText) findViewById(R.id.et_philippines_payee_middle_name);
        mEtPhilippinesPayeeSuffix = (EditText) findViewById(R.id.et_philippines_payee_suffix);

        mLlCashPoint = (LinearLayout) findViewById(R.id.ll_cash_point);
    }

    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    @Override
    public void getExchangeGoodsDetail(ExchangeDetailEntity detailEntity) {
        if (Logger.isEnabled()) {
            Logger.debugTagged(TAG, "getExchangeGoodsList: " + mIsDestroyed);
        }
        // Results that arrive after the activity is destroyed are ignored, so no views or dialogs
        // are touched.
        if (!mIsDestroyed) {
            try {
                dismissLoadingDialog();
                // Stored before the fields are filled so that a later exception can null it again
                // in the catch block.
                mDetailEntity = detailEntity;

                // Blank server values leave the field as it is. Each setText fires the matching
                // TextWatcher, but mIsPointEnough is still its old value (false on first load), so
                // on first load the watchers do not change the button and the block below decides
                // its initial state.
                if (!TextUtils.isEmpty(detailEntity.getPayeeFirstName())) {
                    mEtPhilippinesPayeeFirstName.setText(mDetailEntity.getPayeeFirstName());
                }

                if (!TextUtils.isEmpty(mDetailEntity.getPayeeLastName())) {
                    mEtPhilippinesPayeeLastName.setText(mDetailEntity.getPayeeLastName());
                }

                if (!TextUtils.isEmpty(mDetailEntity.getPayeeMiddleName())) {
                    mEtPhilippinesPayeeMiddleName.setText(mDetailEntity.getPayeeMiddleName());
                }

                if (!TextUtils.isEmpty(mDetailEntity.getPayeeSuffix())) {
                    mEtPhilippinesPayeeSuffix.setText(mDetailEntity.getPayeeSuffix());
                }

                if (!TextUtils.isEmpty(detailEntity.getPhoneNum())) {
                    mEtPhilippinesPayeeNum.setText(detailEntity.getPhoneNum());
                }

                mEtPhilippinesPayeeNum.setText(detailEntity.getPhoneNum());

                // 金额
                String cashValue = String.valueOf(detailEntity.getAmount());
                cashValue = StringFormatUtil.stripTrailingZeros(cashValue);
                mTxtMoney.setText(String.format(getString(R.string.exchange_gift_card_name_value_philippines), cashValue));

                // When points are sufficient, the initial button state depends on the stored
                // phone number and the payee names. It is disabled when that number is empty or
                // 8 characters or fewer, or when the first or last name is blank.
                if (detailEntity.isExchange()) {
                    if (!TextUtils.isEmpty(detailEntity.getPhoneNum())) {
                        mEtPhilippinesPayeeNum.requestFocus();
                        mEtPhilippinesPayeeNum.setSelection(mEtPhilippinesPayeeNum.getText().toString().trim().length());

                        // A length over 8 means at least 9 typed characters, so the submitted
                        // account is at least 11 characters once "09" is prepended. Unlike the
                        // TextWatchers, this check also requires non-blank first and last names.
                        if (detailEntity.getPhoneNum().length() > 8
                                && !TextUtils.isEmpty(mEtPhilippinesPayeeFirstName.getText().toString().trim())
                                && !TextUtils.isEmpty(mEtPhilippinesPayeeLastName.getText().toString().trim())) {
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

                // Wallet name, negative point cost and tips text are shown as they come from the
                // entity, without formatting.
                mTxtWallet.setText(detailEntity.getAccountName());
                mTxtPoint.setText("-" + detailEntity.getPoints());
                mEdtRule.setText(detailEntity.getTips());

                // Set only after the initial button state, so watchers react from here on. When
                // points are short, the enabled state is not changed here.
                mIsPointEnough = detailEntity.isExchange();
                // The same button either confirms or sends the user to earn points, and the click
                // listener uses mIsPointEnough to tell which.
                if (detailEntity.isExchange()) {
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
                bundle.putString("ex_a", String.valueOf(1));
                if (detailEntity.isExchange()) {
                    bundle.putString("response_type", "allowed");
                } else {
                    bundle.putString("response_type", "notallowed");
                }
                AnalyticsTracker.getInstance().logEvent("itemdetail_enter", bundle);
            } catch (Exception e) {
                Logger.errorWithThrowable(TAG, "getFeedbackDetail happen a exception.", e);
                mDetailEntity = null;
            }
        }
    }

    @Override
    public void getExchangeGoodsDetailErr(long goodsId, int errCode) {
        // Logged whether or not the activity is destroyed. The UI is touched only while it is
        // alive.
        Logger.errorTagged(TAG, "getExchangeGoodsDetailErr: " + mIsDestroyed + ", " + goodsId + ", " + errCode);
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            // The form stays unfilled and mDetailEntity stays null, so the confirm path is blocked
            // until the screen is reopened.
            toast(R.string.common_network_err);
        }
    }

    @Override
    public void getExchangeGoodsDetailException(long goodsId, String result, Throwable e) {
        Logger.errorWithThrowable(TAG, "getExchangeGoodsDetailException: " + mIsDestroyed + ", " + goodsId + ", " + result, e);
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
        // On success the loading dialog is closed first, then the success dialog opens, which
        // finishes the activity when dismissed.
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            showExchangeSuccessDialog();
        }
    }

    @Override
    public void submitExchangeGoodsErr(int errorCode, String errorMsg) {
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            // The codes -4005, -4003, -4002 and -4001 all show the same failure dialog. -3029
            // shows the daily-limit text, and any other code gets the generic network toast.
            switch (errorCode) {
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
    }

    @Override
    public void submitExchangeGoodsException(String result, Throwable e) {
        // The activity stays open with the form intact, so the user can confirm again.
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            toast(R.string.common_network_err);
        }
    }

    @Override
    protected void registerListener() {
        // Each view gets its own listener instance. Behaviour depends only on the clicked view's
        // id.
        mLlayoutBack.setOnClickListener(new BackAndConfirmClickListener());
        mBtnConfirm.setOnClickListener(new BackAndConfirmClickListener());

        // Checks the raw length, spaces included, while the name watchers check the trimmed
        // number. At 8 characters or fewer the button is always disabled. Above 8 it is enabled
        // only when both names are non-blank, and otherwise left as it was.
        mEtPhilippinesPayeeNum.addTextChangedListener(new TextWatcher() {
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (mIsPointEnough) {
                    if (charSequence.length() > 8) {
                        if (!TextUtils.isEmpty(mEtPhilippinesPayeeFirstName.getText().toString().trim())
                                && !TextUtils.isEmpty(mEtPhilippinesPayeeLastName.getText().toString().trim())) {
                            mBtnConfirm.setEnabled(true);
                            mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.selector_btn_exchange_cash_confirm));
                        }
                    } else {
                        mBtnConfirm.setEnabled(false);
                        mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.bg_gray_dd_oval));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // A non-blank first name enables the button only when the trimmed number is over 8
        // characters and the last name is non-blank. Clearing it always disables the button.
        mEtPhilippinesPayeeFirstName.addTextChangedListener(new TextWatcher() {
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (mIsPointEnough) {
                    if (charSequence.toString().trim().length() > 0) {
                        if (!TextUtils.isEmpty(mEtPhilippinesPayeeNum.getText().toString().trim())
                                && mEtPhilippinesPayeeNum.getText().toString().trim().length() > 8
                                && !TextUtils.isEmpty(mEtPhilippinesPayeeLastName.getText().toString().trim())) {
                            mBtnConfirm.setEnabled(true);
                            mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.selector_btn_exchange_cash_confirm));
                        }
                    } else {
                        mBtnConfirm.setEnabled(false);
                        mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.bg_gray_dd_oval));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Mirrors the first-name watcher, with the first name as the other required name.
        mEtPhilippinesPayeeLastName.addTextChangedListener(new TextWatcher() {
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (mIsPointEnough) {
                    if (charSequence.toString().trim().length() > 0) {
                        if (!TextUtils.isEmpty(mEtPhilippinesPayeeNum.getText().toString().trim())
                                && mEtPhilippinesPayeeNum.getText().toString().trim().length() > 8
                                && !TextUtils.isEmpty(mEtPhilippinesPayeeFirstName.getText().toString().trim())) {
                            mBtnConfirm.setEnabled(true);
                            mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.selector_btn_exchange_cash_confirm));
                        }
                    } else {
                        mBtnConfirm.setEnabled(false);
                        mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.bg_gray_dd_oval));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * 用户没有兑换就点了返回键，停留不在兑换详情页的时候
     */
    public void showMissionLeaveDialog() {
        // Does nothing for non-mission entries, so callers must finish or go back themselves in
        // that case.
        if (mIsFromMission) {
            LeaveTipsDialog leaveTipsDialog = new LeaveTipsDialog(this);
            leaveTipsDialog.setLeaveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leaveTipsDialog.dismiss();
                    // Only the leave choice finishes. Dismissing the prompt any other way keeps
                    // the user on this screen.
                    finish();
                }
            });
            leaveTipsDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // For a mission entry the prompt decides whether to leave; otherwise super.onBackPressed()
        // runs. The back event is logged afterwards either way.
        showMissionLeaveDialog();
        if (!mIsFromMission) super.onBackPressed();

        Bundle bundle = new Bundle();
        bundle.putString("module", "exchange");
        bundle.putString("page", "itemdetail");
        bundle.putString("action", "exchangeitem");
        bundle.putString("event_type", "click");
        bundle.putString("page_info", String.valueOf(mGoodsId));
        bundle.putString("page_action", "click_systemcontrol");
        AnalyticsTracker.getInstance().logEvent("itemdetail_back", bundle);
    }

    public void uploadGoogleAssessment(ScoreEntity scoreEntity, String phoneNo) {
        // !(score > 0) also rejects NaN, so only strictly positive scores go on to store and
        // submit.
        if (mIsDestroyed || !(scoreEntity.getScore() > 0.0F)) {
            return;
        }

        // The score is stored before the request is sent, so it is kept even if the submit later
        // fails.
        PreferenceStore.getInstance(this).putFloat("key_google_score", scoreEntity.getScore());
        // Builds the same request as the confirm dialog from the current field text, but reads
        // mDetailEntity with no null check.
        String number = "09" + mEtPhilippinesPayeeNum.getText().toString();
        showLoadingDialog(false);
        HashMap<String, String> params = new HashMap<>();
        params.put("good_id", String.valueOf(mGoodsId));
        params.put("account_type", String.valueOf(mDetailEntity.getAccountType()));
        params.put("account", number);
        params.put("from_mission", mIsFromMission ? "1" : "0");
        params.put("from_cash_prize", String.valueOf(mIsFromFenreVel));

        if (mDetailEntity.getAppType() == 4) {
            params.put("payee_first_name",
                    mEtPhilippinesPayeeFirstName.getText().toString().trim());
            params.put("payee_last_name",
                    mEtPhilippinesPayeeLastName.getText().toString().trim());
            params.put("payee_middle_name",
                    mEtPhilippinesPayeeMiddleName.getText().toString().trim());
            params.put("payee_suffix",
                    mEtPhilippinesPayeeSuffix.getText().toString().trim());
        }
        mPresenter.submitExchangeGoods(params);
    }

    public void uploadGoogleAssessmentErr(int errCode) {
        // Only closes the loading dialog. No message is shown and the form stays as it is.
        dismissLoadingDialog();
    }

    public void uploadGoogleAssessmentException(String result, Throwable t) {
        dismissLoadingDialog();
    }
}
