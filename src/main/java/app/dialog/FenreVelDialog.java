/*
 * Shows a non-cancelable reward result for one RewardRecord and sends the confirm tap to the
 * matching next screen. bindData fills the wallet icon, wallet name and amount, then picks the
 * headline, subtitle and button text from the win flag or the reward type, and installs the
 * confirm handler. It must run before show, because the constructor only wires the close icon. A
 * winning record opens one of the exchange screens, chosen by app type and account type; any other
 * record opens the FenreVel detail screen. onStart fixes the width at 80% of the display.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util2.ImageLoader;
import app.util2.StringFormatUtil;

import com.android.gift.ui.BaseActivity;
import com.android.gift.ui.fenreVel.FenreVelDetailActivity;
import com.android.gift.ui.exchange.detail.ExchangeCashActivity;
import com.android.gift.ui.exchange.detail.ExchangeCashWithOptionPayPalActivity;
import com.android.gift.ui.exchange.detail.ExchangeIndiaCashActivity;
import com.android.gift.ui.exchange.detail.ExchangeIndonesiaCashActivity;
import com.android.gift.ui.exchange.detail.ExchangePhilippinesCashActivity;
import com.android.gift.ui.main.MainActivity;
import com.id.jadiduit.R;

import reward.RewardRecord;

public class FenreVelDialog extends Dialog {
    private final Context context;

    private final TextView titleView;
    private final TextView subTitleView;
    private final TextView unitPointView;
    private final TextView withdrawWalletView;
    private final ImageView withdrawWalletIcon;
    private final ImageView congratulationsIcon;
    private final TextView  congratulationsView;
    private final TextView confirmView;
    private final ImageView closeIcon;

    public FenreVelDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        setContentView(R.layout.dialog_cash_prize);
        // Back presses and outside taps do not close the dialog; only the close icon or the
        // confirm control dismiss it.
        setCancelable(false);
        titleView = findViewById(R.id.tv_cash_prize_title);
        subTitleView = findViewById(R.id.tv_cash_prize_sub_title);
        unitPointView = findViewById(R.id.tv_cash_prize_unit_point);
        withdrawWalletView = findViewById(R.id.tv_cash_prize_withdraw_wallet);
        withdrawWalletIcon = findViewById(R.id.iv_cash_prize_withdraw_wallet);
        congratulationsIcon = findViewById(R.id.iv_congratulations);
        congratulationsView = findViewById(R.id.tv_congratulations);
        confirmView = findViewById(R.id.tv_confirm);
        closeIcon = findViewById(R.id.iv_close_dialog);
        closeIcon.setOnClickListener(this::onCloseClicked);
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    public void bindData(RewardRecord rewardRecord) {
        ImageLoader.loadIconImage(context, rewardRecord.getItemIcon(), withdrawWalletIcon);
        withdrawWalletView.setText(rewardRecord.getWalletName());
        // The amount goes through String.valueOf and then stripTrailingZeros before it is
        // inserted, with the item unit, into the cash unit string.
        unitPointView.setText(context.getString(R.string.cash_prize_unit_cash, rewardRecord.getItemUnit(),
                StringFormatUtil.stripTrailingZeros(String.valueOf(rewardRecord.getAmount()))));

        // A win flag of 1 takes precedence over the reward type: the congratulations views are
        // shown and the button offers immediate withdrawal.
        if (rewardRecord.getWin() == 1) { // 中奖
            titleView.setText(R.string.cash_prize_have_won_cash_prize);
            subTitleView.setVisibility(View.GONE);
            congratulationsIcon.setVisibility(View.VISIBLE);
            congratulationsView.setVisibility(View.VISIBLE);
            confirmView.setText(R.string.cash_prize_withdraw_right_now);
        }else {
            // For non-winning records, types 1 to 4 all use the received title and the
            // more-rewards button. Type 1 hides the subtitle, while types 2, 3 and 4 show their
            // own subtitle. Any other type leaves the views as the layout or an earlier bind left
            // them.
            switch (rewardRecord.getRewardType()) {
                case 1:
                    titleView.setText(R.string.cash_prize_received_cash_prize);
                    subTitleView.setVisibility(View.GONE);
                    congratulationsIcon.setVisibility(View.GONE);
                    congratulationsView.setVisibility(View.GONE);
                    confirmView.setText(R.string.cash_prize_get_more_cash_prize);
                    break;
                case 2:
                    titleView.setText(R.string.cash_prize_received_cash_prize);
                    subTitleView.setText(R.string.cash_prize_step_completed);
                    subTitleView.setVisibility(View.VISIBLE);
                    congratulationsIcon.setVisibility(View.GONE);
                    congratulationsView.setVisibility(View.GONE);
                    confirmView.setText(R.string.cash_prize_get_more_cash_prize);
                    break;
                case 3: //邀请好友
                    titleView.setText(R.string.cash_prize_received_cash_prize);
                    subTitleView.setText(R.string.cash_prize_invite_friends);
                    subTitleView.setVisibility(View.VISIBLE);
                    congratulationsIcon.setVisibility(View.GONE);
                    congratulationsView.setVisibility(View.GONE);
                    confirmView.setText(R.string.cash_prize_get_more_cash_prize);
                    break;
                case 4: //好友完成任务
                    titleView.setText(R.string.cash_prize_received_cash_prize);
                    subTitleView.setText(R.string.cash_prize_friends_have_done_task);
                    subTitleView.setVisibility(View.VISIBLE);
                    congratulationsIcon.setVisibility(View.GONE);
                    congratulationsView.setVisibility(View.GONE);
                    confirmView.setText(R.string.cash_prize_get_more_cash_prize);
                    break;
                default:
                    break;
            }
        }

        // The listener captures this record, so calling bindData again replaces both the text and
        // the navigation target.
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The win flag is read again at tap time, matching the layout choice made above.
                if (rewardRecord.getWin() == 1) { // 中奖
                    Intent intent = null;
                    // App types 1, 2 and 4 map to fixed exchange screens. Every other app type
                    // falls to the default branch, where account type 6 selects the PayPal-option
                    // screen and any other account type the plain cash screen, so intent is always
                    // assigned before use. For example, app type 3 with account type 6 opens
                    // ExchangeCashWithOptionPayPalActivity.
                    switch (rewardRecord.getRewardData().getAppType()) {
                        case 1:
                            intent = new Intent(getHostContext(FenreVelDialog.this), ExchangeIndonesiaCashActivity.class);
                            break;
                        case 2:
                            intent = new Intent(getHostContext(FenreVelDialog.this), ExchangeIndiaCashActivity.class);
                            break;
                        case 4:
                            intent = new Intent(getHostContext(FenreVelDialog.this), ExchangePhilippinesCashActivity.class);
                            break;
                        default:
                            if (rewardRecord.getRewardData().getAccountType() == 6) {
                                intent = new Intent(getHostContext(FenreVelDialog.this), ExchangeCashWithOptionPayPalActivity.class);
                            }else{
                                intent = new Intent(getHostContext(FenreVelDialog.this), ExchangeCashActivity.class);
                            }
                            break;
                    }

                    // The target screen receives the reward item id and the account type, plus
                    // is_from_cash_prize set to 1.
                    intent.putExtra("goodsId", rewardRecord.getRewardData().getRewardItemId());
                    intent.putExtra("account_type", rewardRecord.getRewardData().getAccountType());
                    intent.putExtra("is_from_cash_prize", 1);
                    getHostContext(FenreVelDialog.this).startActivity(intent);
                }else {
                    // A non-winning record needs the host context to be a MainActivity, since it
                    // is cast before the detail screen is started.
                    FenreVelDetailActivity.Companion.start((MainActivity) getHostContext(FenreVelDialog.this));
                }
            }
        });
    }

    /**
     * Hands the captured context to the anonymous listener, which uses it both to build intents
     * and to start activities.
     */
    static Context getHostContext(FenreVelDialog dialog) {
        return dialog.context;
    }

    @Override
    protected void onStart() {
        super.onStart();
        WindowManager windowManager = ((BaseActivity) context).getWindowManager();
        windowManager.getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Same 80% width rule: a 720-pixel display gives a 576-pixel dialog. The cast needs
        // context to be a BaseActivity.
        layoutParams.width = (int) (windowManager.getDefaultDisplay().getWidth() * 0.8d);
        getWindow().setAttributes(layoutParams);
    }
}
