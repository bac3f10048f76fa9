/*
 * Shows a confirmation dialog for a mobile data exchange, with rows for points, traffic amount,
 * carrier and phone number. The constructor inflates the layout and caches the views. The caller
 * fills the rows with preformatted strings through the setters and provides the button handlers.
 * No dismiss happens inside the dialog itself.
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

public class TrafficConfirmDialog extends Dialog {
    private TextView pointView;
    private TextView trafficView;
    private TextView carrierView;
    private TextView phoneView;
    private TextView arrivalDescriptionView;
    private Button confirmButton;
    private Button cancelButton;

    /**
     * Inflation happens during construction, so any setter is valid straight away.
     */
    public TrafficConfirmDialog(Context context) {
        super(context, R.style.DialogTheme);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_exchange_traffic_confirm);
        pointView = findViewById(R.id.txt_point);
        trafficView = findViewById(R.id.txt_traffic);
        carrierView = findViewById(R.id.txt_carrier);
        phoneView = findViewById(R.id.txt_phone);
        confirmButton = findViewById(R.id.btn_confirm);
        cancelButton = findViewById(R.id.btn_cancel);
        arrivalDescriptionView = findViewById(R.id.txt_arrival_description);
        LinearLayout llayoutNeedPoint = findViewById(R.id.llayout_need_point);
    }

    /**
     * For null or empty input the arrival row is set to GONE; for any other input its text is
     * replaced.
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
     * Replaces the cancel handler; the dialog is not closed unless that handler closes it.
     */
    public void setCancelClickListener(View.OnClickListener clickListener){
        cancelButton.setOnClickListener(clickListener);
    }

    public void setConfirmClickListener(View.OnClickListener clickListener){
        confirmButton.setOnClickListener(clickListener);
    }

    public void setPhone(String phone) {
        phoneView.setText(phone);
    }

    public void setPoint(String point){
        pointView.setText(point);
    }

    /**
     * The traffic string is displayed verbatim; no units or formatting are added here.
     */
    public void setTraffic(String traffic) {
        trafficView.setText(traffic);
    }
}
