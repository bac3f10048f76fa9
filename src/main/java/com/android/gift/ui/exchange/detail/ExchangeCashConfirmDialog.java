/*
 * Builds a confirmation dialog for exchanging points into cash. The constructor inflates the
 * layout and caches its views, and each setter then writes one value or toggles one section. The
 * dialog attaches no click listeners of its own, so callers must fill in the texts and pass both
 * listeners before showing it. Optional sections behave differently: the arrival description is
 * hidden when empty, the points row and its divider follow a boolean, and the payee-name row is
 * made visible once a payee name is set.
 */
package com.android.gift.ui.exchange.detail;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.id.jadiduit.R;

/**
 * 零钱兑换确认提币dialog
 *
 */
public class ExchangeCashConfirmDialog extends Dialog {

    private TextView pointView;
    private TextView cashView;
    private TextView walletView;
    private TextView walletNumberView;

    private Button confirmButton;
    private Button cancelButton;

    private TextView arrivalDescriptionView;
    private LinearLayout needPointLayout;
    private View pointLineView;
    private TextView accountNameView;
    private LinearLayout payeeNameLayout;
    private TextView payeeNameView;
    private View payeeNameLineView;

    public ExchangeCashConfirmDialog(Context context) {
        // Applies R.style.DialogTheme and binds the views immediately, so any setter can be called
        // right after construction.
        super(context, R.style.DialogTheme);
        initViews();
    }

    /**
     * 初始化Views
     */
    private void initViews() {
        // The layout must be set before the findViewById calls below; without it they return null
        // and every setter would fail.
        setContentView(R.layout.dialog_exchange_cash_confirm);
        pointView = (TextView) findViewById(R.id.txt_point);
        cashView = (TextView) findViewById(R.id.txt_cash);
        walletView = (TextView) findViewById(R.id.txt_wallet);
        walletNumberView = (TextView) findViewById(R.id.txt_wallet_number);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        arrivalDescriptionView = (TextView) findViewById(R.id.txt_arrival_description);
        needPointLayout = (LinearLayout) findViewById(R.id.llayout_need_point);
        pointLineView = (View) findViewById(R.id.view_point_line);
        accountNameView = (TextView) findViewById(R.id.account_name_tv);
        payeeNameLayout = findViewById(R.id.ll_payee_name);
        payeeNameView = findViewById(R.id.tv_payee_name);
        payeeNameLineView = findViewById(R.id.line_payee_name);
    }

    public void setAccountName(String accountName) {
        accountNameView.setText(accountName);
    }

    public void setArrivalDescription(String arrivalDescription) {
        // A null or empty description hides the line. A non-empty one only sets the text and does
        // not restore visibility, so after one empty call the view stays gone.
        if (TextUtils.isEmpty(arrivalDescription)) {
            arrivalDescriptionView.setVisibility(View.GONE);
        } else {
            arrivalDescriptionView.setText(arrivalDescription);
        }
    }

    public void setCashText(String cash) {
        cashView.setText(cash);
    }

    public void setNeedPointVisible(boolean isVisible) {
        // The divider under the points row follows the row, so no stray line remains when the row
        // is hidden.
        needPointLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        pointLineView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    public void setPayeeName(String payeeName) {
        payeeNameView.setText(payeeName);
        // Setting any name reveals the row and its divider, and nothing in this class hides them
        // again.
        payeeNameLayout.setVisibility(View.VISIBLE);
        payeeNameLineView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置消耗的积分
     *
     * @param point 消耗的积分
     */
    public void setPointText(String point) {
        pointView.setText(point);
    }

    /**
     * 设置兑换的金额类型
     *
     * @param wallet 兑换的金额类型
     */
    public void setWalletText(String wallet) {
        walletView.setText(wallet);
    }

    /**
     * 设置Wallet号码
     *
     * @param walletNumber Wallet号码
     */
    public void setWalletNumber(String walletNumber) {
        walletNumberView.setText(walletNumber);
    }

}
