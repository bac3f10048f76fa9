/*
 * Shows one cash-exchange item and collects the payout details (wallet id, payee name, a ten-digit
 * phone number and the mail name) before it submits an exchange request. init reads the goods id
 * and entry flags from the intent and, when a network is present, asks the presenter for the item
 * detail. The result comes back through the callback methods, which fill the form and set
 * mIsPointEnough. Four text watchers and the detail callback switch the confirm button on or off.
 * A click copies the fields into mDetailEntity and opens a confirmation dialog, whose confirm
 * submits them; success ends in a dialog that closes the screen with RESULT_OK.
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
import app.util2.Logger;
import app.util2.PreferenceStore;
import app.util2.StringFormatUtil;

/**
 * @desc : 兑换界面
 */
public class ExchangeIndiaCashActivity extends BaseActivity implements ExchangeGoodsDetailCallback {

    private static final String TAG = ExchangeIndiaCashActivity.class.getName();

    private LinearLayout mLlayoutBack;
    private ScrollView mScrollView;
    private TextView mTxtWallet;
    private TextView mTxtMoney;
    private TextView mTxtPoint;
    private Button mBtnConfirm;

    private ViewStub mViStubNoNetwork;

    /**
     * A ViewStub can be inflated only once, so this records whether the no-network layout already
     * exists and later calls only make it visible.
     */
    private boolean mIsAlreadyInflateNoNetwork;
    private ExchangePresenter mPresenter;

    /**
     * Stays null until the detail callback stores it, and is set back to null if filling the form
     * throws; the confirm click checks for null before it submits.
     */
    private ExchangeDetailEntity mDetailEntity;

    private TextView mTvWalletIdTitle;
    private EditText mEtIndiaWalletId;
    private EditText mEtIndiaPayeeName;
    private EditText mEtIndiaPhoneNum;
    private EditText mEtIndiaEmail;
    private EditText mEdtRule;
    private TextView mNotEnoughPointTxt;

    /**
     * Falls back to 0 when the intent has no "goodsId" extra; it is sent as good_id and logged as
     * page_info.
     */
    private long mGoodsId;

    private LinearLayout mLlCashPoint;
    /**
     * False until a detail with isExchange() true arrives. While false, the watchers leave the
     * button alone and a confirm click opens the task list instead of submitting.
     */
    private boolean mIsPointEnough;
    /**
     * When true, leaving goes only through the leave prompt in showMissionLeaveDialog; the back
     * handlers do not finish the screen themselves.
     */
    private boolean mIsFromMission = false;
    /**
     * A value of 1 hides the points row and the confirm dialog's point line. Any other value shows
     * them. The value is sent unchanged as from_cash_prize.
     */
    private int mIsFromFenreVel = 0;

    @Override
    protected int getContentView() {
        return R.layout.activity_exchange_india_cash;
    }

    @Override
    protected void findView() {
        mLlayoutBack = findViewById(R.id.llayout_back);
        mScrollView = findViewById(R.id.scrollView);
        mTxtWallet = findViewById(R.id.txt_wallet);
        mTxtMoney = findViewById(R.id.txt_money);
        mTxtPoint = findViewById(R.id.txt_point);
        mTvWalletIdTitle = findViewById(R.id.tv_wallet_id_title);
        mEtIndiaWalletId = findViewById(R.id.et_india_wallet_id);
        mEtIndiaPayeeName = findViewById(R.id.et_india_payee_name);
        mEtIndiaPhoneNum = findViewById(R.id.et_india_phone_num);
        mEtIndiaEmail = findViewById(R.id.et_india_email);
        mEdtRule = findViewById(R.id.edt_rule);
        mBtnConfirm = findViewById(R.id.btn_confirm);
        mViStubNoNetwork = findViewById(R.id.stub_no_network);
        mNotEnoughPointTxt = findViewById(R.id.txt_not_enough_point);
        mLlCashPoint = findViewById(R.id.ll_cash_point);
    }

    @Override
    protected void init() {
        // The activity itself is passed in as the callback, so detail and submit results arrive in
        // the callback methods below.
        mPresenter = new ExchangePresenterImpl(this);

        /** Get Goods Id */
        mGoodsId = getIntent().getLongExtra("goodsId", 0);
        /** Whether from mission page or not */
        mIsFromMission = getIntent().getBooleanExtra("is_from_mission", false);
        /** Whether from cash prize */
        mIsFromFenreVel = getIntent().getIntExtra("is_from_cash_prize", 0);

        // Only the exact value 1 hides the row; 0 (the default) or any other number shows it.
        mLlCashPoint.setVisibility(mIsFromFenreVel == 1 ? View.GONE : View.VISIBLE);

        // When offline, no request is made, so mDetailEntity stays null and mIsPointEnough stays
        // false; a confirm click would then open the task list.
        if (NetworkUtils.getNetworkType(this) == NetworkTypeEnum.NO_NETWORK) {
            mScrollView.setVisibility(View.GONE);
            showNoNetworkLayout();
        } else {
            mPresenter.getExchangeGoodsDetail(mGoodsId, 0, mIsFromFenreVel);
            // The loading dialog is closed again by each detail callback: success, error code or
            // exception.
            showLoadingDialog(true);
        }

        PreferenceStore.getInstance(mContext).putBoolean("key_is_show_interstitial", true);
    }

    /**
     * Logs the system-back click, then leaves through the default back handling (for a mission
     * entry the leave prompt decides instead).
     */
    @Override
    public void onBackPressed() {
        /** Leave notice */
        showMissionLeaveDialog();

        Bundle params = new Bundle();
        params.putString("module", "exchange");
        params.putString("page", "itemdetail");
        params.putString("action", "exchangeitem");
        params.putString("event_type", "click");
        params.putString("page_info", String.valueOf(mGoodsId));
        params.putString("page_action", "click_systemcontrol");
        AnalyticsTracker.getInstance().logEvent("itemdetail_back", params);

        // For a mission entry nothing else ends the screen here; it closes only if the user picks
        // leave in the prompt.
        if (!mIsFromMission) super.onBackPressed();
    }

    @Override
    protected void registerListener() {
        // Two separate instances of one listener class; onClick tells the two views apart by id.
        mLlayoutBack.setOnClickListener(new ButtonClickListener());
        mBtnConfirm.setOnClickListener(new ButtonClickListener());

        // Each watcher applies one rule from its own field's point of view. The button is enabled
        // only when the wallet id, payee name and mail are non-empty and the phone has exactly 10
        // characters after trimming. An edit that makes the own field invalid disables it. An edit
        // that is valid while another field is incomplete leaves the button as it was.
        mEtIndiaWalletId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Skipped while points are short, so the button keeps its "get more points" text
                // and role no matter what is typed.
                if (mIsPointEnough) {
                    if (s.toString().trim().length() > 0) {
                        if (!TextUtils.isEmpty(mEtIndiaPhoneNum.getText().toString().trim())
                                && mEtIndiaPhoneNum.getText().toString().trim().length() == 10
                                && !TextUtils.isEmpty(mEtIndiaEmail.getText().toString().trim())
                                && !TextUtils.isEmpty(mEtIndiaPayeeName.getText().toString().trim())) {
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
            public void afterTextChanged(Editable s) {

            }
        });

        mEtIndiaPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mIsPointEnough) {
                    // Trimming removes only leading and trailing spaces. "9876543210" passes,
                    // while 9 or 11 characters (for example "98765 43210") disable the button.
                    if (s.toString().trim().length() == 10) {
                        if (!TextUtils.isEmpty(mEtIndiaWalletId.getText().toString().trim())
                                && !TextUtils.isEmpty(mEtIndiaEmail.getText().toString().trim())
                                && !TextUtils.isEmpty(mEtIndiaPayeeName.getText().toString().trim())) {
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
            public void afterTextChanged(Editable s) {

            }
        });

        mEtIndiaEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mIsPointEnough) {
                    // The mail field holds only the part before "@", and the domain is added on
                    // confirm, so non-empty is the only check here.
                    if (s.toString().trim().length() > 0) {
                        if (!TextUtils.isEmpty(mEtIndiaPhoneNum.getText().toString().trim()) && mEtIndiaPhoneNum.getText().toString().trim().length() == 10
                                && !TextUtils.isEmpty(mEtIndiaWalletId.getText().toString().trim())
                                && !TextUtils.isEmpty(mEtIndiaPayeeName.getText().toString().trim())) {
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
            public void afterTextChanged(Editable s) {

            }
        });

        mEtIndiaPayeeName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mIsPointEnough) {
                    // Same rule as the other watchers, seen from the payee name: the other three
                    // fields must be complete and the phone must be exactly 10 characters.
                    if (s.toString().trim().length() > 0) {
                        if (!TextUtils.isEmpty(mEtIndiaPhoneNum.getText().toString().trim()) && mEtIndiaPhoneNum.getText().toString().trim().length() == 10
                                && !TextUtils.isEmpty(mEtIndiaWalletId.getText().toString().trim())
                                && !TextUtils.isEmpty(mEtIndiaEmail.getText().toString().trim())) {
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
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    @Override
    public void getExchangeGoodsDetail(ExchangeDetailEntity detailEntity) {
        if (Logger.isEnabled()) {
            Logger.debugTagged(TAG, "getExchangeGoodsList: " + mIsDestroyed);
        }

        if (!mIsDestroyed) {
            try {
                // Closed before anything that can throw, so the loading dialog goes away even when
                // filling the form fails.
                dismissLoadingDialog();

                mDetailEntity = detailEntity;

                /** Wallet Id Title */
                if (mDetailEntity.getAccountType() == 13) {
                    mTvWalletIdTitle.setText(R.string.exchange_cash_upi_number);

                    /** Wallet Id Hint */
                    mEtIndiaWalletId.setHint(R.string.exchange_cash_upi_number);
                }

                mEtIndiaWalletId.setText(mDetailEntity.getWalletId());
                mEtIndiaPayeeName.setText(mDetailEntity.getPayeeName());
                mEtIndiaPhoneNum.setText(mDetailEntity.getPhoneNum());

                if (!TextUtils.isEmpty(mDetailEntity.getEmail())) {
                    if (mDetailEntity.getEmail().contains("@")) {
                        String mail = mDetailEntity.getEmail().substring(0, mDetailEntity.getEmail().lastIndexOf("@"));

                        mEtIndiaEmail.setText(mail);
                    }
                }

                // The amount's text form goes through StringFormatUtil.stripTrailingZeros before
                // it is placed into the formatted label.
                String value = StringFormatUtil.stripTrailingZeros(String.valueOf(detailEntity.getAmount()));
                mTxtMoney.setText(String.format(getString(R.string.exchange_gift_card_name_value_india), value));
                mTxtWallet.setText(detailEntity.getAccountName());

                // The cost is shown as a negative number, for example 500 points appears as
                // "-500".
                mTxtPoint.setText("-" + detailEntity.getPoints());
                mEdtRule.setText(detailEntity.getTips());

                if (mDetailEntity.isExchange()) {
                    // This first check tests only that the stored values are non-empty. It does
                    // not apply the ten-digit phone rule the watchers use, and it does not trim.
                    if (!TextUtils.isEmpty(mDetailEntity.getPhoneNum()) && !TextUtils.isEmpty(mDetailEntity.getPayeeName())
                            && !TextUtils.isEmpty(mDetailEntity.getEmail()) && !TextUtils.isEmpty(mDetailEntity.getWalletId())) {
                        mBtnConfirm.setEnabled(true);
                        mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.selector_btn_exchange_cash_confirm));
                    } else {
                        mBtnConfirm.setEnabled(false);
                        mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.bg_gray_dd_oval));
                    }

                    // Set here only, where isExchange() is true. The else branch does not reset
                    // it, so a value set to true stays true for the life of this activity.
                    mIsPointEnough = detailEntity.isExchange();

                    mNotEnoughPointTxt.setVisibility(View.GONE);
                    mBtnConfirm.setText(getString(R.string.btn_exchange_cash_confirm));
                } else {
                    // Points are short: the notice is shown and the button text asks for more
                    // points. A click on it then leads to the task list.
                    mNotEnoughPointTxt.setVisibility(View.VISIBLE);
                    mBtnConfirm.setText(getString(R.string.txt_exchange_get_more_point_tip));
                }

                Bundle params = new Bundle();
                params.putString("module", "exchange");
                params.putString("page", "itemdetail");
                params.putString("action", "exchangeitem");
                params.putString("event_type", "pageview");
                params.putString("page_info", String.valueOf(mGoodsId));
                params.putString("reference_way", "points");
                params.putString("ex_a", String.valueOf(1));

                if (mDetailEntity.isExchange()) {
                    params.putString("response_type", "allowed");
                } else {
                    params.putString("response_type", "notallowed");
                }

                AnalyticsTracker.getInstance().logEvent("itemdetail_enter", params);
            } catch (Exception e) {
                Logger.errorWithThrowable(TAG, "getFeedbackDetail happen a exception.", e);

                mDetailEntity = null;
            }
        }
    }

    @Override
    public void getExchangeGoodsDetailErr(long goodsId, int code) {
        // Logged whether or not the activity is destroyed; UI work runs only while it is alive.
        Logger.errorTagged(TAG, "getExchangeGoodsDetailErr: " + mIsDestroyed + ", " + goodsId + ", " + code);

        if (!mIsDestroyed) {
            dismissLoadingDialog();

            toast(R.string.common_network_err);
        }
    }

    @Override
    public void getExchangeGoodsDetailException(long goodsId, String message, Throwable throwable) {
        Logger.errorWithThrowable(TAG, "getExchangeGoodsDetailException: " + mIsDestroyed + ", " + goodsId + ", " + message, throwable);

        if (!mIsDestroyed) {
            dismissLoadingDialog();

            toast(R.string.common_network_err);
        }
    }

    /**
     * Runs when the submit succeeds; the success dialog's dismissal then ends the screen.
     */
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

    /**
     * Acts only when the activity is alive and the score is above 0. It stores the score in
     * preferences and sends the same submit parameters as the confirm dialog, built from the
     * current mDetailEntity. A score of 0 or less does nothing and leaves any loading dialog open.
     */
    public void uploadGoogleAssessment(ScoreEntity scoreEntity, String postId) {
        if (!mIsDestroyed) {
            if (scoreEntity.getScore() > 0) {
                PreferenceStore.getInstance(this).putFloat("key_google_score", scoreEntity.getScore());

                HashMap<String, String> params = new HashMap<>();
                params.put("good_id", String.valueOf(mGoodsId));
                params.put("account_type", String.valueOf(mDetailEntity.getAccountType()));
                params.put("account", mDetailEntity.getPhoneNum());
                params.put("wallet_id", mDetailEntity.getWalletId());
                params.put("payee_name", mDetailEntity.getPayeeName());
                params.put("email", mDetailEntity.getEmail());
                params.put("from_mission", mIsFromMission ? "1" : "0");
                params.put("from_cash_prize", String.valueOf(mIsFromFenreVel));
                mPresenter.submitExchangeGoods(params);
            }
        }
    }

    /**
     * Only closes the loading dialog; there is no mIsDestroyed check and no message to the user.
     */
    public void uploadGoogleAssessmentErr(int code) {
        dismissLoadingDialog();
    }

    public void uploadGoogleAssessmentException(String postId, Throwable throwable) {
        dismissLoadingDialog();
    }

    @Override
    public void submitExchangeGoodsErr(int code, String message) {
        if (!mIsDestroyed) {
            dismissLoadingDialog();

            // These four codes get the exchange-failed dialog and -3029 the daily limit. Any other
            // code is reported as a network error.
            if (code == -4001 || code == -4002 || code == -4003 || code == -4005) {
                showToastDialog(R.string.exchange_cash_fail);
            } else if (code == -3029) {
                showToastDialog(R.string.exchange_limit_today);
            } else {
                toast(R.string.common_network_err);
            }
        }
    }

    @Override
    public void submitExchangeGoodsException(String message, Throwable throwable) {
        // Any thrown failure during submit gets the same generic network-error toast as an unknown
        // error code.
        if (!mIsDestroyed) {
            dismissLoadingDialog();

            toast(R.string.common_network_err);
        }
    }


    /**
     * Handles the header back control and the confirm button. The confirm path depends on the
     * state left by the detail callback.
     */
    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Mirrors onBackPressed but calls finish() directly and logs under a different event
            // name.
            if (view.getId() == R.id.llayout_back) {
                showMissionLeaveDialog();

                Bundle params = new Bundle();
                params.putString("module", "exchange");
                params.putString("page", "itemdetail");
                params.putString("action", "exchangeitem");
                params.putString("event_type", "click");
                params.putString("page_info", String.valueOf(mGoodsId));
                params.putString("page_action", "click_backbtn");
                AnalyticsTracker.getInstance().logEvent("itemdetailback", params);

                if (!mIsFromMission) finish();
            } else if (view.getId() == R.id.btn_confirm) {
                // Checked first, so with short points the button never submits, even if
                // mDetailEntity is set.
                if (!mIsPointEnough) {
                    MainActivity.ToTaskListPageWithoutNewTask(mContext);

                    Bundle params = new Bundle();
                    params.putString("module", "exchange");
                    params.putString("page", "itemdetail");
                    params.putString("action", "exchangeitem");
                    params.putString("event_type", "click");
                    params.putString("page_info", String.valueOf(mGoodsId));
                    params.putString("page_action", "click_backbtn");
                    AnalyticsTracker.getInstance().logEvent("itemdetail_enter_tasklist", params);
                } else if (mDetailEntity == null) {
                    toast(R.string.common_network_err);
                } else {
                    // For account type 13 the wallet id must contain "@". For example, "abc" is
                    // rejected with a dialog and nothing is copied into the entity.
                    if (mDetailEntity.getAccountType() == 13) {
                        if (!mEtIndiaWalletId.getText().toString().trim().contains("@")) {
                            showToastDialog(getString(R.string.exchange_cash_illegal_upi_number));
                            return;
                        }
                    }

                    // The trimmed values are written into the entity before the dialog opens,
                    // because both the dialog and the later submit read them from there. They stay
                    // in the entity if the user cancels.
                    mDetailEntity.setWalletId(mEtIndiaWalletId.getText().toString().trim());
                    mDetailEntity.setPayeeName(mEtIndiaPayeeName.getText().toString().trim());
                    mDetailEntity.setPhoneNum(mEtIndiaPhoneNum.getText().toString().trim());
                    // The field holds only the local part, so a fixed domain is always appended.
                    // Text that already has an "@", such as "a@b", still gets the suffix.
                    mDetailEntity.setEmail(mEtIndiaEmail.getText().toString().trim() + "@gmail.com");

                    showConfirmDialog();

                    Bundle params = new Bundle();
                    params.putString("module", "exchange");
                    params.putString("page", "itemdetail");
                    params.putString("action", "exchangeitem");
                    params.putString("event_type", "click");
                    params.putString("page_info", String.valueOf(mGoodsId));
                    AnalyticsTracker.getInstance().logEvent("itemdetail_confirm", params);
                }
            }
        }
    }

    /**
     * Builds and shows the confirmation dialog for the values now in mDetailEntity. On confirm it
     * submits; on cancel it returns focus to the phone field.
     */
    private void showConfirmDialog() {
        IndiaCashConfirmDialog confirmDialog = new IndiaCashConfirmDialog(this);
        confirmDialog.setData(mDetailEntity);

        if (mIsFromFenreVel == 1) {
            confirmDialog.setNeedPointVisible(false);
        } else {
            confirmDialog.setNeedPointVisible(true);
        }

        confirmDialog.setListener(new IndiaCashConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                // Connectivity is checked again at confirm time. When offline, an error dialog is
                // shown and nothing is sent, but the confirm_yes event below is still logged.
                if (NetworkUtils.getNetworkType(mContext) == NetworkTypeEnum.NO_NETWORK) {
                    showNetErrDialog();
                } else {
                    showLoadingDialog(false);

                    // The parameters come from the entity fields set in the click handler;
                    // from_mission is sent as "1" or "0".
                    HashMap<String, String> params = new HashMap<>();
                    params.put("good_id", String.valueOf(mGoodsId));
                    params.put("account_type", String.valueOf(mDetailEntity.getAccountType()));
                    params.put("account", mDetailEntity.getPhoneNum());
                    params.put("wallet_id", mDetailEntity.getWalletId());
                    params.put("payee_name", mDetailEntity.getPayeeName());
                    params.put("email", mDetailEntity.getEmail());
                    params.put("from_mission", mIsFromMission ? "1" : "0");
                    params.put("from_cash_prize", String.valueOf(mIsFromFenreVel));
                    mPresenter.submitExchangeGoods(params);
                }

                Bundle params = new Bundle();
                params.putString("module", "exchange");
                params.putString("page", "itemdetail");
                params.putString("action", "exchangeitem");
                params.putString("event_type", "click");
                params.putString("page_info", String.valueOf(mGoodsId));
                AnalyticsTracker.getInstance().logEvent("itemdetail_confirm_yes", params);
            }

            @Override
            public void cancel() {
                // The cursor goes to the trimmed length, which is the end of the text unless it
                // ends with spaces; the trimmed length never exceeds the real length.
                mEtIndiaPhoneNum.requestFocus();
                mEtIndiaPhoneNum.setSelection(mEtIndiaPhoneNum.getText().toString().trim().length());

                Bundle params = new Bundle();
                params.putString("module", "exchange");
                params.putString("page", "itemdetail");
                params.putString("action", "exchangeitem");
                params.putString("event_type", "click");
                params.putString("page_info", String.valueOf(mGoodsId));
                AnalyticsTracker.getInstance().logEvent("itemdetail_confirm_no", params);
            }
        });

        confirmDialog.show();

        // Two show events are logged once the dialog is shown; the second one carries the arrival
        // description as ex_a.
        AnalyticsTracker.getInstance().logEvent("ExchangeCash_Confirm", null);

        Bundle params = new Bundle();
        params.putString("module", "exchange");
        params.putString("page", "itemdetail");
        params.putString("action", "exchangeitem");
        params.putString("event_type", "others");
        params.putString("page_info", String.valueOf(mGoodsId));
        params.putString("ex_a", mDetailEntity.getArrivalDescription());
        AnalyticsTracker.getInstance().logEvent("itemdetail_confirm_show", params);
    }

    private void showExchangeSuccessDialog() {
        ToastDialog submitSuccessDialog = new ToastDialog(this);
        submitSuccessDialog.setTipsResource(R.string.exchange_cash_success);
        // Any way of closing the dialog, not only a button, sets RESULT_OK and finishes, so the
        // caller always sees success after a submit.
        submitSuccessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setResult(RESULT_OK);
                finish();
            }
        });

        submitSuccessDialog.show();
    }

    private void showNoNetworkLayout() {
        // ViewStub.inflate throws IllegalStateException once the stub has left its parent; the
        // catch then makes the layout visible through setVisibility instead.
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
     * Does nothing when the screen was not opened from a mission, so callers finish on their own
     * in that case. Otherwise only the prompt's leave button dismisses the prompt and finishes the
     * screen.
     */
    public void showMissionLeaveDialog() {
        if (mIsFromMission) {
            final LeaveTipsDialog leaveDialog = new LeaveTipsDialog(this);
            leaveDialog.setLeaveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    leaveDialog.dismiss();

                    finish();
                }
            });
            leaveDialog.show();
        }
    }
}
