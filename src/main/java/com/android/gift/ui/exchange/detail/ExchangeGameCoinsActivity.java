/*
 * Shows one game-coin exchange item and submits the exchange once the player enters an ID. init
 * reads the goods id from the intent and asks the presenter for the item detail, or shows a
 * no-network page when offline. The presenter answers through the callback methods, which fill the
 * views and store mDetailEntity and mIsPointEnough. The confirm button either opens the task list
 * when points are short, or checks the player ID (and zone ID when shown) and opens a confirmation
 * dialog whose confirm button builds the request map for the presenter's submit. Submit results
 * come back through the submit callbacks, which skip all view work once mIsDestroyed is set.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.dialog.ToastDialog;
import app.exchange.ExchangeDetailEntity;
import app.util2.DisplayUtil;
import app.util2.AnalyticsTracker;
import app.util2.Logger;
import app.util2.PreferenceStore;
import app.util2.RegexValidator;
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
import java.util.Map;

/**
 * Receives detail and submit results from the presenter; mIsDestroyed, inherited from the base
 * class, is checked so results arriving after the screen is gone do not touch its views.
 */
public class ExchangeGameCoinsActivity extends BaseActivity implements ExchangeGoodsDetailCallback {

    /**
     * 预先定义的TAG用于打印日志
     */
    private static final String TAG = ExchangeGameCoinsActivity.class.getName();

    /**
     * Layout whose views findView looks up by id.
     */
    @Override
    protected int getContentView() {
        return R.layout.activity_exchange_game_coins;
    }

    private LinearLayout mLlayoutBack;
    private ScrollView mScrollView;
    private TextView mTxtGameName;
    private TextView mTxtDiamonds;
    private TextView mTxtPoint;
    private EditText mEditPlayerID;
    private EditText mEditTextPlayerZoneID;
    private TextView mTxtPlayerIDError;
    private Button mBtnConfirm;
    private TextView mTxtRule;
    private TextView mTxtCoinUnit;
    private ViewStub mViStubNoNetwork;

    private ExchangePresenter mPresenter;
    /**
     * Read from the KEY_GOODS_ID extra, 0 when the extra is absent, and sent both to the detail
     * request and as good_id in the submit request.
     */
    private long mGoodsId;
    /**
     * Set after the first attempt to inflate the no-network stub so later calls only make it
     * visible.
     */
    private boolean mIsAlreadyInflateNoNetwork;
    /**
     * Last successfully shown detail; null until getExchangeGoodsDetail completes, and reset to
     * null if filling the views throws, in which case showConfirmDialog returns without showing
     * anything.
     */
    private ExchangeDetailEntity mDetailEntity;
    private ImageView mAvartarIcon;
    private LinearLayout mPlayerIdLinearLayout;
    private LinearLayout mPlayerZoneIdLinearLayout;
    public static final String KEY_GOODS_ID = "goodsId";
    /**
     * Set from the "is_from_mission" extra; it routes back handling through the leave dialog and
     * is sent as from_mission "1" or "0".
     */
    private boolean mIsFromMission = false;
    private TextView mNotEnoughPointTxt;
    /**
     * Copy of isExchange() from the detail; it stays false until a detail arrives, so a confirm
     * click before that opens the task list instead of validating input.
     */
    private boolean mIsPointEnough;

    @Override
    protected void findView() {
        mLlayoutBack = findViewById(R.id.llayout_back);
        mScrollView = findViewById(com.appnext.R.id.scrollView);
        mTxtGameName = findViewById(R.id.activity_exchange_game_conint_game_name_txt);
        mTxtDiamonds = findViewById(R.id.activity_exchange_game_diamond_count);
        mTxtPoint = findViewById(R.id.activity_exchange_game_point_count);
        mEditPlayerID = findViewById(R.id.activity_exchange_game_player_id_edit);
        mEditTextPlayerZoneID = findViewById(R.id.activity_exchange_game_player_zone_id_edit);
        mTxtPlayerIDError = findViewById(R.id.activity_exchange_game_coins_err_tip);
        mTxtRule = findViewById(R.id.activity_exchange_game_coins_rule_txt);
        mBtnConfirm = findViewById(R.id.activity_exchange_game_coins_confirm_btn);
        mTxtCoinUnit = findViewById(R.id.activity_exchange_game_coins_unit);
        mViStubNoNetwork = findViewById(R.id.stub_no_network);
        mAvartarIcon = findViewById(R.id.img_user_icon);
        mPlayerIdLinearLayout = findViewById(R.id.activity_exchange_game_player_id_layout);
        mPlayerZoneIdLinearLayout = findViewById(R.id.activity_exchange_game_conins_zone_id_layout);
        mNotEnoughPointTxt = findViewById(R.id.txt_not_enough_point);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void getExchangeGoodsDetail(ExchangeDetailEntity detailEntity) {
        if (Logger.isEnabled()) {
            Logger.debugTagged(TAG, "getExchangeGoodsList: " + mIsDestroyed);
        }
        // Results can arrive after the activity is destroyed; returning here keeps the dead
        // screen's views untouched.
        if (mIsDestroyed) {
            return;
        }

        // Any exception while filling the views is logged and clears mDetailEntity, so a
        // half-filled detail can never reach the confirmation dialog.
        try {
            dismissLoadingDialog();
            mDetailEntity  = detailEntity;
            mTxtGameName.setText(detailEntity.getGameName());
            mTxtDiamonds.setText(String.valueOf(detailEntity.getCoins()));
            // Points are shown as a cost with a leading minus, e.g. 500 points displays "-500";
            // the confirmation dialog uses the same format.
            mTxtPoint.setText("-" + detailEntity.getPoints());
            mTxtRule.setText(detailEntity.getTips());
            mTxtCoinUnit.setText(detailEntity.getGameCoinName() + ":");
            // isTwice 1 means the game also needs a zone ID: the avatar is hidden, the player ID
            // box narrowed to 180dp, and the zone box shown. That visibility is what later makes
            // the confirm handler validate the zone ID; any other value hides the zone box.
            if (detailEntity.getIsTwice() == 1) {
                mAvartarIcon.setVisibility(View.GONE);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)mPlayerIdLinearLayout.getLayoutParams();
                layoutParams.width = DisplayUtil.dpToPx(180.0F);
                mPlayerIdLinearLayout.setLayoutParams(layoutParams);
                mPlayerZoneIdLinearLayout.setVisibility(View.VISIBLE);
            } else {
                mAvartarIcon.setVisibility(View.VISIBLE);
                mPlayerZoneIdLinearLayout.setVisibility(View.GONE);
            }
            // Kept so the click handler can branch without reading the entity again.
            mIsPointEnough = detailEntity.isExchange();
            if (detailEntity.isExchange()) {
                mNotEnoughPointTxt.setVisibility(View.GONE);
                mBtnConfirm.setText(getString(R.string.btn_exchange_cash_confirm));
            } else {
                mNotEnoughPointTxt.setVisibility(View.VISIBLE);
                mBtnConfirm.setText(getString(R.string.txt_exchange_get_more_point_tip));
            }
        } catch (Exception e) {
            Logger.errorWithThrowable(TAG, "getFeedbackDetail happen a exception.", e);
            mDetailEntity = null;
        }
    }

    /**
     * Failure only toasts and dismisses the loading dialog; the views keep their layout defaults
     * and mDetailEntity keeps its earlier value, which is null on the first load.
     */
    @Override
    public void getExchangeGoodsDetailErr(long goodsId, int errCode) {
        Logger.errorTagged(TAG, "getExchangeGoodsDetailErr: " + mIsDestroyed + ", "
                + goodsId + ", " + errCode);
        if(!mIsDestroyed) {
            toast(R.string.common_network_err);
            dismissLoadingDialog();
        }
    }

    @Override
    public void getExchangeGoodsDetailException(long goodsId, String message, Throwable throwable) {
        Logger.errorWithThrowable(TAG, "getExchangeGoodsDetailException: " + mIsDestroyed + ", "
                + goodsId + ", " + message, throwable);
        if (!mIsDestroyed) {
            toast(R.string.common_network_err);
            dismissLoadingDialog();
        }
    }

    @Override
    protected void init() {
        getWindow().setBackgroundDrawable(null);
        mPresenter = new ExchangePresenterImpl(this);
        // A missing extra gives 0, which is still passed on to the presenter.
        mGoodsId = getIntent().getLongExtra(KEY_GOODS_ID, 0);
        mIsFromMission = getIntent().getBooleanExtra("is_from_mission", false);
        // Offline at start hides the content and shows the stub page; no detail request is sent in
        // that case.
        if (NetworkUtils.getNetworkType(this) == NetworkTypeEnum.NO_NETWORK) {
            mScrollView.setVisibility(View.GONE);
            showNoNetworkLayout();
        } else {
            mPresenter.getExchangeGoodsDetail(mGoodsId, 0, 0);
            // The detail and submit callbacks dismiss this loading dialog.
            showLoadingDialog(true);
        }
        // Stores key_is_show_interstitial as true every time this screen initialises, whether
        // online or not.
        PreferenceStore.getInstance(mContext).putBoolean("key_is_show_interstitial", true);
    }

    /**
     * From a mission the leave dialog decides and the back press itself is dropped; otherwise
     * showMissionLeaveDialog does nothing and the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        showMissionLeaveDialog();
        if (!mIsFromMission) super.onBackPressed();
    }

    @Override
    protected void registerListener() {
        mLlayoutBack.setOnClickListener(new ButtonClickListener());
        mBtnConfirm.setOnClickListener(new ButtonClickListener());
        // Live check of the player ID length: over 15 characters shows the error and red
        // background; dropping back to 15 or fewer clears them only while the error text is
        // visible. The error TextView is shared with the zone watcher, so either field returning
        // within its limit hides a message the other set.
        mEditPlayerID.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 15) {
                    mTxtPlayerIDError.setText(getString(R.string.txt_exchange_game_conins_input_player_id_15));
                    mTxtPlayerIDError.setVisibility(View.VISIBLE);
                    mPlayerIdLinearLayout.setBackgroundResource(R.drawable.shape_llayout_login_input_err);
                } else {
                    if (mTxtPlayerIDError.getVisibility() == View.VISIBLE) {
                        mTxtPlayerIDError.setVisibility(View.GONE);
                        mPlayerIdLinearLayout.setBackgroundResource(R.drawable.shape_llayout_login_input_white_bg);
                    }
                }
            }
        });

        // Same live check for the zone ID with a limit of 5 characters, restoring the zone box
        // background instead.
        mEditTextPlayerZoneID.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 5) {
                    mTxtPlayerIDError.setText(getString(R.string.txt_exchange_game_conins_input_player_id_5));
                    mTxtPlayerIDError.setVisibility(View.VISIBLE);
                    mPlayerZoneIdLinearLayout.setBackgroundResource(R.drawable.shape_llayout_login_input_err);
                } else {
                    if (mTxtPlayerIDError.getVisibility() == View.VISIBLE) {
                        mTxtPlayerIDError.setVisibility(View.GONE);
                        mPlayerZoneIdLinearLayout.setBackgroundResource(R.drawable.shape_llayout_login_input_white_bg);
                    }
                }
            }
        });
    }

    /**
     * Does nothing when the screen was not opened from a mission; otherwise the dialog's leave
     * button dismisses it and finishes the activity.
     */
    public void showMissionLeaveDialog() {
        if (mIsFromMission) {
            final LeaveTipsDialog dialog = new LeaveTipsDialog(this);
            dialog.setLeaveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ExchangeGameCoinsActivity.this.finish();
                }
            });
            dialog.show();
        }
    }

    /**
     * Success dismisses the loading dialog and shows the success dialog, whose dismissal returns
     * RESULT_OK to the caller.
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
     * Codes -4001, -4002, -4003 and -4005 show the generic failure dialog, -3029 shows the
     * daily-limit dialog, and every other code only toasts the network error; e.g. errCode -3029
     * shows exchange_limit_today.
     */
    @Override
    public void submitExchangeGoodsErr(int errCode, String msg) {
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            switch (errCode) {
                case -4001:
                case -4003:
                case -4002:
                case -4005:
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
    public void submitExchangeGoodsException(String msg, Throwable throwable) {
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            toast(R.string.common_network_err);
        }
    }
    /**
     * 显示兑换成功弹窗
     */
    private void showExchangeSuccessDialog() {
        // The dismiss listener sets RESULT_OK and finishes, so any way of closing this dialog ends
        // the screen with a success result.
        final ToastDialog dialog = new ToastDialog(this);
        dialog.setTipsResource(R.string.exchange_cash_success);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setResult(RESULT_OK);
                finish();
            }
        });

        dialog.show();
    }

    /**
     * 显示兑换游戏确认弹窗
     *
     */
    private void showConfirmDialog(final String playerId, final String playerZoneId) {
        final GameCoinsConfirmDialog dialog = new GameCoinsConfirmDialog(this);
        // Without a loaded detail nothing can be shown, so the dialog just created is dropped and
        // the click has no visible effect.
        if (mDetailEntity == null) {
            return;
        }
        dialog.setNeedPointCount("-" + mDetailEntity.getPoints());
        dialog.setGameName(mDetailEntity.getGameName());
        dialog.setDiamondsCount(String.valueOf(mDetailEntity.getCoins()));
        dialog.setArrivalDescription(mDetailEntity.getArrivalDescription());
        dialog.setUnit(mDetailEntity.getGameCoinName());
        // The dialog shows the zone in brackets, e.g. "12345(678)", while the submitted player_id
        // joins the two with no separator, giving "12345678".
        if (!TextUtils.isEmpty(playerZoneId)) {
            dialog.setPlayerId(playerId + "(" + playerZoneId + ")");
        } else {
            dialog.setPlayerId(playerId);
        }
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The network is checked again at confirm time; offline shows the error dialog and
                // sends no request.
                if (NetworkUtils.getNetworkType(mContext) == NetworkTypeEnum.NO_NETWORK) {
                    showNetErrDialog();
                } else {
                    showLoadingDialog(false);
                    Map<String, String> params = new HashMap<>();
                    params.put("good_id", String.valueOf(mGoodsId));
                    params.put("account_type", String.valueOf(mDetailEntity.getAccountType()));
                    // Same key set as uploadGoogleAssessment builds, so both paths submit
                    // identical requests.
                    params.put("player_id", !TextUtils.isEmpty(playerZoneId) ? playerId + playerZoneId : playerId);
                    params.put("from_mission", mIsFromMission ? "1" : "0");
                    mPresenter.submitExchangeGoods(params);
                }
            }
        });

        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Only a positive score not arriving after destroy stores key_google_score and submits the
     * exchange; the IDs are read fresh from the input fields and trimmed. A score of 0 or less
     * does nothing, leaving any loading dialog showing.
     */
    public void uploadGoogleAssessment(ScoreEntity entity, String ext) {
        if (!mIsDestroyed && entity.getScore() > 0.0F) {
            PreferenceStore.getInstance(this).putFloat("key_google_score", entity.getScore());
            String playerZoneId = mEditTextPlayerZoneID.getText().toString().trim();
            String playerId = mEditPlayerID.getText().toString().trim();
            Map<String, String> params = new HashMap<>();
            params.put("good_id", String.valueOf(mGoodsId));
            params.put("account_type", String.valueOf(mDetailEntity.getAccountType()));
            params.put("player_id", !TextUtils.isEmpty(playerZoneId) ? playerId + playerZoneId : playerId);
            params.put("from_mission", mIsFromMission ? "1" : "0");
            mPresenter.submitExchangeGoods(params);
        }
    }

    /**
     * Errors from this path only dismiss the loading dialog, without any message.
     */
    public void uploadGoogleAssessmentErr(int errCode) {
        dismissLoadingDialog();
    }

    public void uploadGoogleAssessmentException(String msg, Throwable throwable) {
        dismissLoadingDialog();
    }

    /**
     * 没有网络的时候，显示网络错误状态页
     */
    private void showNoNetworkLayout() {
        // A ViewStub can be inflated once; a second inflate throws IllegalStateException, which
        // falls back to making the stub visible, and the flag avoids further inflate attempts.
        if (!mIsAlreadyInflateNoNetwork) {
            // 网络错误布局尚未加载，先进行加载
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
     * 按钮的点击事件
     */
    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Same handling as onBackPressed: mission entries get the leave dialog, which
            // decides; other entries finish at once.
            if (v.getId() == R.id.llayout_back) {
                showMissionLeaveDialog();
                if (!mIsFromMission) finish();
            } else if (v.getId() == R.id.activity_exchange_game_coins_confirm_btn) {
                // Short on points: go to the task list and log an analytics event carrying the
                // goods id as page_info; the input fields are not checked on this path.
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
                    return;
                }
                // Checks run in order: empty, longer than 15, then the alphanumeric pattern; the
                // first failure shows its message and red background and stops, e.g. a
                // 16-character ID fails on length before the pattern is tried.
                String playerId = mEditPlayerID.getText().toString().trim();
                if (TextUtils.isEmpty(playerId)) {
                    mTxtPlayerIDError.setVisibility(View.VISIBLE);
                    mTxtPlayerIDError.setText(getString(R.string.activity_bind_pay_pal_account_empty_field_tips));
                    mPlayerIdLinearLayout.setBackgroundResource(R.drawable.shape_llayout_login_input_err);
                    return;
                }
                if (playerId.length() > 15) {
                    mTxtPlayerIDError.setText(getString(R.string.txt_exchange_game_conins_input_player_id_15));
                    mPlayerIdLinearLayout.setBackgroundResource(R.drawable.shape_llayout_login_input_err);
                    mTxtPlayerIDError.setVisibility(View.VISIBLE);
                    return;
                }
                if (!RegexValidator.isAlnumUpTo15(playerId)) {
                    mTxtPlayerIDError.setText(getString(R.string.login_invite_code_input_type));
                    mPlayerIdLinearLayout.setBackgroundResource(R.drawable.shape_llayout_login_input_err);
                    mTxtPlayerIDError.setVisibility(View.VISIBLE);
                    return;
                }
                // The zone ID is read regardless but validated only while its box is visible
                // (isTwice 1), with limits 5 and the matching pattern; an empty zone ID makes
                // showConfirmDialog treat the player ID alone.
                String playerZoneId = mEditTextPlayerZoneID.getText().toString().trim();
                if (mPlayerZoneIdLinearLayout.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(playerZoneId)) {
                        mTxtPlayerIDError.setVisibility(View.VISIBLE);
                        mTxtPlayerIDError.setText(getString(R.string.activity_bind_pay_pal_account_empty_field_tips));
                        mPlayerZoneIdLinearLayout.setBackgroundResource(R.drawable.shape_llayout_login_input_err);
                        return;
                    }
                    if (playerZoneId.length() > 5) {
                        mTxtPlayerIDError.setText(getString(R.string.txt_exchange_game_conins_input_player_id_5));
                        mTxtPlayerIDError.setVisibility(View.VISIBLE);
                        mPlayerZoneIdLinearLayout.setBackgroundResource(R.drawable.shape_llayout_login_input_err);
                        return;
                    }
                    if (!RegexValidator.isAlnumUpTo5(playerZoneId)) {
                        mTxtPlayerIDError.setText(getString(R.string.login_invite_code_input_type));
                        mPlayerZoneIdLinearLayout.setBackgroundResource(R.drawable.shape_llayout_login_input_err);
                        mTxtPlayerIDError.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                // Any earlier error message is hidden once all checks pass, before the
                // confirmation dialog opens.
                mTxtPlayerIDError.setVisibility(View.GONE);
                showConfirmDialog(playerId, playerZoneId);
            }
        }
    }
}
