/*
 * Shows a cash-exchange confirmation dialog that fills itself from an ExchangeDetailEntity. It
 * does not use per-field setters. setData writes the amount, points, wallet, payee and contact
 * rows. The dialog wires its own buttons: each press dismisses the dialog and then reports to a
 * single ConfirmCallback. setData also looks up the need-point row and its divider, so
 * setNeedPointVisible only works once setData has run.
 */
package com.android.gift.ui.exchange.detail;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.id.jadiduit.R;

import app.exchange.ExchangeDetailEntity;
import app.util2.StringFormatUtil;

public class IndiaCashConfirmDialog extends Dialog {
    /**
     * Kept so that setData can load the localized format string for the cash amount.
     */
    private Context context;
    /**
     * Null until setListener is called; while it stays null, both buttons do nothing and the
     * dialog does not close.
     */
    private ConfirmCallback listener;
    private TextView cashView;
    private TextView pointView;
    private TextView walletView;
    private TextView walletIdView;
    private TextView walletIdTitleView;
    private TextView payeeNameView;
    private TextView phoneNumView;
    private TextView emailView;
    private TextView arrivalDescriptionView;
    /**
     * Assigned only inside setData, so it is null before the first setData call.
     */
    private LinearLayout needPointLayout;
    private View pointLine;

    public IndiaCashConfirmDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        initViews();
    }

    /**
     * The buttons are wired here with dismiss before the callback, so the callback runs with the
     * dialog already closing.
     */
    private void initViews() {
        setContentView(R.layout.dialog_exchange_india_cash_confirm);
        cashView = findViewById(R.id.tv_cash);
        pointView = findViewById(R.id.tv_point);
        walletView = findViewById(R.id.tv_wallet);
        walletIdTitleView = findViewById(R.id.tv_wallet_id_title);
        walletIdView = findViewById(R.id.tv_wallet_id);
        payeeNameView = findViewById(R.id.tv_payee_name);
        phoneNumView = findViewById(R.id.tv_phone_num);
        emailView = findViewById(R.id.tv_email);
        arrivalDescriptionView = findViewById(R.id.tv_arrival_description);

        Button btnConfirm = findViewById(R.id.btn_confirm);
        Button btnCancel = findViewById(R.id.btn_cancel);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check also guards dismiss, so a press with no listener leaves the
                // dialog open.
                if (listener != null) {
                    dismiss();
                    listener.onConfirm();
                }
            }
        });
        // Cancel follows the same rule: it dismisses and then calls cancel() only when a listener
        // is present.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    dismiss();
                    listener.cancel();
                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    public void setData(ExchangeDetailEntity infos) {
        // account type 13 is shown with the UPI number title
        if (infos.getAccountType() == 13) {
            walletIdTitleView.setText(R.string.exchange_cash_upi_number);
        }
        // The amount is turned into a string and passed through
        // StringFormatUtil.stripTrailingZeros before it fills the placeholder of the localized
        // cash format.
        String coins = StringFormatUtil.stripTrailingZeros(String.valueOf(infos.getAmount()));
        cashView.setText(String.format(context.getString(R.string.exchange_gift_card_name_value_india), coins));
        // Points are shown as a deduction, so 500 points appear as "-500".
        pointView.setText("-" + infos.getPoints());
        walletView.setText(infos.getAccountName());
        walletIdView.setText(infos.getWalletId());
        payeeNameView.setText(infos.getPayeeName());
        phoneNumView.setText(infos.getPhoneNum());
        emailView.setText(infos.getEmail());
        arrivalDescriptionView.setText(infos.getArrivalDescription());
        // These lookups sit here rather than in initViews, which is why setNeedPointVisible
        // depends on setData having been called first.
        needPointLayout = findViewById(R.id.llayout_need_point);
        pointLine = findViewById(R.id.view_point_line);
    }

    public void setListener(ConfirmCallback listener) {
        this.listener = listener;
    }

    /**
     * onConfirm and cancel each fire only after the dialog has been dismissed.
     */
    public interface ConfirmCallback {
        void onConfirm();

        void cancel();
    }

    /**
     * Toggles the need-point row and its divider line together; GONE removes both from the layout.
     */
    public void setNeedPointVisible(boolean visible) {
        needPointLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        pointLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
