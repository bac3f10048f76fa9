/*
 * Screen for redeeming a gift card with points. It loads one item's details through
 * ExchangePresenter, fills in the card value, cost, rule text and email field, and submits an
 * exchange request after the user confirms in a dialog. init reads the goods id, mission flag and
 * platform from the intent, then either shows the no-network stub or requests the details behind a
 * loading dialog. The presenter answers through the ExchangeGoodsDetailCallback methods, which set
 * mDetailEntity and mIsPointEnough, and the confirm button depends on both. When the screen was
 * opened from a mission, leaving goes through a confirmation dialog instead of closing directly.
 */
package com.android.gift.ui.exchange.detail;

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
 * 礼品卡兑换界面
 */
public class ExchangeGiftCardActivity extends BaseActivity implements ExchangeGoodsDetailCallback {
    private static final String TAG = ExchangeGiftCardActivity.class.getName();

    /**
     * Intent extra keys read in init: the goods id as a long, defaulting to 0 if absent, and the
     * platform label as a string.
     */
    public static final String KEY_GOODS_ID = "goodsId";
    public static final String KEY_PLATFORM = "platform";

    private ExchangePresenter mPresenter;
    // 控件
    private LinearLayout mLlayoutBack;
    private ScrollView mScrollView;
    private TextView mTxtGiftCardValue;
    private TextView mTxtPoint;
    private TextView mTxtPlatform;
    private EditText mEtEmail;
    private TextView mTxtRule;
    private Button mBtnConfirm;
    private ViewStub mViStubNoNetwork;
    /**
     * Set after the first inflate of mViStubNoNetwork. A ViewStub can be inflated only once, so
     * later shows only toggle visibility.
     */
    private boolean mIsAlreadyInflateNoNetwork;
    private TextView mNotEnoughPointTxt;

    // 数据
    private long mGoodsId;
    /**
     * Details from the last successful load. It is null before that or after a failed parse, and
     * in that case confirm shows the network error toast instead of the dialog.
     */
    private ExchangeDetailEntity mDetailEntity;
    /**
     * Copied from the entity's isExchange flag. It starts false, so a confirm tap before the
     * details arrive opens the task list rather than the exchange flow.
     */
    private boolean mIsPointEnough;

    /***
     * 是否从任务点过来兑换的
     */
    private boolean mIsFromMission = false;

    @Override
    protected int getContentView() {
        return R.layout.activity_exchange_gift_card;
    }

    @Override
    protected void findView() {
        mLlayoutBack = (LinearLayout) findViewById(R.id.llayout_back);
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        mTxtGiftCardValue = (TextView) findViewById(R.id.activity_exchange_gift_card_type_value);
        mTxtPoint = (TextView) findViewById(R.id.activity_exchange_gift_card_point_value);
        mTxtPlatform = (TextView) findViewById(R.id.activity_exchange_gift_card_platform_value);
        mEtEmail = (EditText) findViewById(R.id.et_email);
        mTxtRule = (TextView) findViewById(R.id.activity_exchange_gift_card_rule_txt);
        mBtnConfirm = (Button) findViewById(R.id.activity_exchange_gift_card_btn_confirm);
        mViStubNoNetwork = (ViewStub) findViewById(R.id.stub_no_network);
        mNotEnoughPointTxt = (TextView) findViewById(R.id.txt_not_enough_point);
    }

    @Override
    protected void registerListener() {
        mLlayoutBack.setOnClickListener(new ActionClickListener());
        mBtnConfirm.setOnClickListener(new ActionClickListener());
    }

    @Override
    protected void init() {
        mPresenter = new ExchangePresenterImpl(this);
        // A missing id becomes 0 and is still sent to the presenter.
        mGoodsId = getIntent().getLongExtra(KEY_GOODS_ID, 0);
        mIsFromMission = getIntent().getBooleanExtra("is_from_mission", false);
        String platform = getIntent().getStringExtra(KEY_PLATFORM);
        mTxtPlatform.setText(platform);
        // When offline at start, the content is hidden and the stub is shown. No details request
        // is made on this path, so the screen stays without data.
        if (NetworkUtils.getNetworkType(this) == NetworkTypeEnum.NO_NETWORK) {
            mScrollView.setVisibility(View.GONE);
            showNoNetworkLayout();
        } else {
            mPresenter.getExchangeGoodsDetail(mGoodsId, 0, 0);
            showLoadingDialog(true);
        }
        PreferenceStore.getInstance(mContext).putBoolean("key_is_show_interstitial", true);
    }

    @Override
    public void onBackPressed() {
        // From a mission, the back key only opens the leave dialog, and that dialog's leave button
        // finishes the screen. Otherwise the dialog call does nothing and the default back
        // handling runs.
        showMissionLeaveDialog();
        if (!mIsFromMission) super.onBackPressed();
    }


    private class ActionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.llayout_back) {
                showMissionLeaveDialog();
                if (!mIsFromMission) finish();
            } else if (v.getId() == R.id.activity_exchange_gift_card_btn_confirm) {
                // Without enough points the button label asks the user to earn more. A tap then
                // jumps to the task list and logs an analytics event carrying the goods id.
                if (!mIsPointEnough) {
                    MainActivity.ToTaskListPageWithoutNewTask(mContext);

                    Bundle mbBundle = new Bundle();
                    mbBundle.putString("module", "exchange");
                    mbBundle.putString("page", "itemdetail");
                    mbBundle.putString("action", "exchangeitem");
                    mbBundle.putString("event_type", "click");
                    mbBundle.putString("page_info", String.valueOf(mGoodsId));
                    mbBundle.putString("page_action", "click_backbtn");
                    AnalyticsTracker.getInstance().logEvent("itemdetail_enter_tasklist", mbBundle);

                    return;
                }

                final String strEmail = mEtEmail.getText().toString().trim();
                if (TextUtils.isEmpty(strEmail)) {
                    showToastDialog(R.string.activity_bind_pay_pal_account_invalid_email_tips);
                    return;
                }

                final String email = strEmail + "@gmail.com";

                // 显示确认弹窗
                if (mDetailEntity == null) {
                    toast(R.string.common_network_err);
                    return;
                }

                String platform = mDetailEntity.getPlatform();
                // The platform passed to the dialog comes from the server entity, not from the
                // intent extra shown in mTxtPlatform.
                showConfirmDialog(email, platform, mDetailEntity.getAppType());
            }
        }
    }


    /**
     * Does nothing unless the screen was opened from a mission. In that case callers skip their
     * own finish and leave it to the dialog's leave button.
     */
    public void showMissionLeaveDialog() {
        if (mIsFromMission) {
            final LeaveTipsDialog leaveTipsDialog = new LeaveTipsDialog(this);
            leaveTipsDialog.setLeaveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leaveTipsDialog.dismiss();
                    finish();
                }
            });
            leaveTipsDialog.show();
        }

    }

    private void showConfirmDialog(final String email, String platform, int appType) {
        final GiftCardConfirmDialog dialog = new GiftCardConfirmDialog(this);
        // The cost is shown negated; for example 500 points displays as "-500".
        dialog.setPoint("-" + mDetailEntity.getPoints());
        // appType picks the format string: 2 and 4 each have their own resource, and every other
        // value falls back to the generic one. getExchangeGoodsDetail repeats the same choice, so
        // both places must change together.
        String value = StringFormatUtil.stripTrailingZeros(String.valueOf(mDetailEntity.getAmount()));
        // 2 印度礼品卡; 4 菲律宾礼品卡
        if (appType == 2) {
            dialog.setGiftCardValue(String.format(getString(R.string.exchange_gift_card_name_value_india), value));
        } else if (appType == 4) {
            dialog.setGiftCardValue(String.format(getString(R.string.exchange_gift_card_name_value_philippines), value));
        } else {
            dialog.setGiftCardValue(String.format(getString(R.string.exchange_gift_card_name_value), value));
        }
        dialog.setPlatform(platform);
        dialog.setEmail(email);
        dialog.setArrivalDescription(mDetailEntity.getArrivalDescription());
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().logEvent("ExchangeTraffic_Yes", null);

                dialog.dismiss();
                // The network is checked again at submit time, because it may have dropped after
                // the details loaded.
                if (NetworkUtils.getNetworkType(mContext) == NetworkTypeEnum.NO_NETWORK) {
                    showNetErrDialog();
                } else {
                    try {
                        showLoadingDialog(false);
                        // Request fields are the goods id from the intent, the account type from
                        // the loaded entity, the full email, and "1" or "0" for the mission flag.
                        // uploadGoogleAssessment builds the same map.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("good_id", String.valueOf(mGoodsId));
                        params.put("account_type", String.valueOf(mDetailEntity.getAccountType()));
                        params.put("account", email);
                        params.put("from_mission", mIsFromMission ? "1" : "0");
                        mPresenter.submitExchangeGoods(params);
                    } catch (Exception e) {
                        Logger.info("RecaptchaUtils Exception = " + e.getMessage());
                        dismissLoadingDialog();
                        toast(R.string.common_network_err);
                        e.printStackTrace();
                    }
                }
            }
        });
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().logEvent("ExchangeTraffic_No", null);

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showExchangeSuccessDialog() {
        ToastDialog toastDialog = new ToastDialog(this);
        toastDialog.setTipsResource(R.string.exchange_cash_success);
        // The result is set and the screen finishes on dismiss, so the caller gets RESULT_OK
        // however the success dialog is closed.
        toastDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                setResult(RESULT_OK);
                finish();
            }
        });
        toastDialog.show();
    }

    @Override
    public void getExchangeGoodsDetail(ExchangeDetailEntity entity) {
        if (Logger.isEnabled()) {
            Logger.debugTagged(TAG, "getExchangeGoodsList: " + mIsDestroyed);
        }
        // The presenter may answer after the activity is destroyed; in that case no view is
        // touched.
        if (!mIsDestroyed) {
            try {
                dismissLoadingDialog();
                mDetailEntity = entity;
                String value = StringFormatUtil.stripTrailingZeros(String.valueOf(entity.getAmount()));

                mTxtPoint.setText("-" + entity.getPoints());
                int appType = entity.getAppType();
                String dollar = null;
                switch (appType) {
                    case 2:
                        // 印度礼品卡
                        dollar = String.format(getString(R.string.exchange_gift_card_name_value_india), value);
                        break;
                    case 4:
                        // 菲律宾礼品卡
                        dollar = String.format(getString(R.string.exchange_gift_card_name_value_philippines), value);
                        break;
                    default:
                        dollar = String.format(getString(R.string.exchange_gift_card_name_value), value);
                        break;
                }
                mTxtGiftCardValue.setText(dollar);
                mTxtRule.setText(mDetailEntity.getTips());

                String emailName = mDetailEntity.getEmail();
                if (!TextUtils.isEmpty(emailName)) {
                    if (emailName.contains("@")) {
                        // 只保留最后一个 @ 之前的部分
                        emailName = emailName.substring(0, emailName.lastIndexOf("@"));
                    }
                }
                mEtEmail.setText(emailName);

                // This flag and the button label together decide what a confirm tap does.
                mIsPointEnough = mDetailEntity.isExchange();
                if (mDetailEntity.isExchange()) {
                    mNotEnoughPointTxt.setVisibility(View.GONE);
                    mBtnConfirm.setText(getString(R.string.btn_exchange_cash_confirm));

                } else {
                    mNotEnoughPointTxt.setVisibility(View.VISIBLE);
                    mBtnConfirm.setText(getString(R.string.txt_exchange_get_more_point_tip));

                }
            } catch (Exception e) {
                Logger.errorWithThrowable(TAG, "getFeedbackDetail happen a exception.", e);
                // If a step fails partway, the entity is dropped so that confirm does not use
                // partly applied data.
                mDetailEntity = null;
            }
        }
    }

    @Override
    public void getExchangeGoodsDetailErr(long goodsId, int code) {
        // Load errors only show a toast. The content stays empty, and this screen offers no retry.
        Logger.errorTagged(TAG, "getExchangeGoodsDetailErr: " + mIsDestroyed + ", " + goodsId + ", " + code);
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            toast(R.string.common_network_err);
        }
    }

    @Override
    public void getExchangeGoodsDetailException(long goodsId, String action, Throwable tr) {
        Logger.errorWithThrowable(TAG, "getExchangeGoodsDetailException: " + mIsDestroyed + ", " + goodsId + ", " + action, tr);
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
            // The loading dialog is removed before the success dialog appears, and dismissing the
            // success dialog closes the screen.
            showExchangeSuccessDialog();
        }
    }

    @Override
    public void submitExchangeGoodsErr(int code, String action) {
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            // Server codes map to messages: -3029 shows exchange_limit_today, codes -4001, -4002,
            // -4003 and -4005 show exchange_cash_fail, and any other code shows the network error
            // toast.
            switch (code) {
                case -3029:
                    showToastDialog(R.string.exchange_limit_today);
                    break;
                case -4005:
                case -4003:
                case -4002:
                case -4001:
                    showToastDialog(R.string.exchange_cash_fail);
                    break;
                default:
                    toast(R.string.common_network_err);
                    break;
            }
        }
    }

    @Override
    public void submitExchangeGoodsException(String action, Throwable tr) {
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            toast(R.string.common_network_err);
        }
    }

    /**
     * Sends the same submission as the confirm dialog, but only when the score is above zero, and
     * it stores the score first. A zero or negative score sends nothing. The email is rebuilt from
     * the field at call time.
     */
    public void uploadGoogleAssessment(final ScoreEntity score, final String useId) {
        if (!mIsDestroyed) {
            if (score.getScore() > 0) {
                final String strEmail = mEtEmail.getText().toString().trim();
                final String email = strEmail + "@gmail.com";
                PreferenceStore.getInstance(this).putFloat("key_google_score", score.getScore());
                HashMap<String, String> params = new HashMap<>();
                params.put("good_id", String.valueOf(mGoodsId));
                params.put("account_type", String.valueOf(mDetailEntity.getAccountType()));
                params.put("account", email);
                params.put("from_mission", mIsFromMission ? "1" : "0");
                mPresenter.submitExchangeGoods(params);
            }
        }
    }

    /**
     * Both failure paths only remove the loading dialog and show no message.
     */
    public void uploadGoogleAssessmentErr(int code) {
        dismissLoadingDialog();
    }

    public void uploadGoogleAssessmentException(String action, Throwable tr) {
        dismissLoadingDialog();
    }

    /**
     * 显示无网布局
     */
    private void showNoNetworkLayout() {
        // ViewStub.inflate throws IllegalStateException once the stub has been inflated and
        // removed from its parent; the catch then only sets it visible.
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
     * 隐藏无网布局
     */
    private void hideNoNetworkLayout() {
        // Before the first inflate there is no layout to hide, so nothing happens.
        if (mIsAlreadyInflateNoNetwork) {
            mViStubNoNetwork.setVisibility(View.GONE);
        }
    }
}
