/*
 * Shows a confirmation dialog for a phone recharge, with rows for points, recharge value, carrier
 * and phone number. The constructor inflates the layout and caches the views. The caller then
 * fills each row through the setters and supplies both button handlers. The carrier row and its
 * divider can be hidden together. Nothing here dismisses the dialog, so the handlers decide when
 * it closes.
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

public class RechargeConfirmDialog extends Dialog {
    private TextView pointView;
    private TextView rechargeView;
    private TextView carrierView;
    private TextView phoneView;
    private TextView arrivalDescriptionView;

    /**
     * The carrier row and its divider are held separately, so both can be hidden when no carrier
     * applies.
     */
    private LinearLayout carrierLayout;
    private View carrierLine;

    private Button confirmButton;
    private Button cancelButton;

    public RechargeConfirmDialog(Context context) {
        super(context, R.style.DialogTheme);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_exchange_recharge_confirm);
        pointView = findViewById(R.id.txt_point);
        rechargeView = findViewById(R.id.txt_recharge);
        carrierView = findViewById(R.id.txt_carrier);
        phoneView = findViewById(R.id.txt_phone);
        confirmButton = findViewById(R.id.btn_confirm);
        cancelButton = findViewById(R.id.btn_cancel);
        arrivalDescriptionView = findViewById(R.id.txt_arrival_description);
        LinearLayout llayoutNeedPoint = findViewById(R.id.llayout_need_point);

        carrierLayout = findViewById(R.id.ll_carrier);
        carrierLine = findViewById(R.id.view_line_carrier);
    }

    /**
     * Hides the arrival row for null or empty text; otherwise that text is written into the row.
     */
    public void setArrivalDescription(String arrivalDescription) {
        if (TextUtils.isEmpty(arrivalDescription)){
            arrivalDescriptionView.setVisibility(View.GONE);
        }else {
            arrivalDescriptionView.setText(arrivalDescription);
        }
    }

    public void setCarrier(String carrier) {
        carrierView.setText(carrier);
    }

    /**
     * Sets one visibility on the carrier row and its divider, so no divider is left over when the
     * row is gone.
     */
    public void setCarrierVisible(boolean visible){
        carrierLayout.setVisibility(visible? View.VISIBLE: View.GONE);
        carrierLine.setVisibility(visible? View.VISIBLE: View.GONE);
    }

    public void setCancelClickListener(View.OnClickListener clickListener){
        cancelButton.setOnClickListener(clickListener);
    }

    /**
     * Replaces the confirm handler; the dialog remains open unless the handler dismisses it.
     */
    public void setConfirmClickListener(View.OnClickListener clickListener){
        confirmButton.setOnClickListener(clickListener);
    }

    public void setPhone(String phone) {
        phoneView.setText(phone);
    }

    public void setPoint(String point){
        pointView.setText(point);
    }

    public void setRecharge(String recharge){
        rechargeView.setText(recharge);
    }
}
