/*
 * Shows a confirmation dialog for a gift-card exchange with rows for points, card value, platform
 * and email. The constructor inflates the layout and caches the views. The caller then pushes
 * preformatted strings through the setters and supplies the button handlers. No code here
 * dismisses the dialog, so each handler decides whether the dialog closes.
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

public class GiftCardConfirmDialog extends Dialog{
    private TextView pointView;
    private TextView giftCardValueView;
    private TextView platformView;
    private TextView emailView;
    private TextView arrivalDescriptionView;

    private Button confirmButton;
    private Button cancelButton;


    /**
     * Inflates inside the constructor, so the setters can run right after construction and before
     * show().
     */
    public GiftCardConfirmDialog(Context context) {
        super(context, R.style.DialogTheme);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_exchange_gift_card_confirm);
        pointView = findViewById(R.id.txt_point);
        giftCardValueView = findViewById(R.id.dialog_exchange_gift_card_value_txt);
        platformView = findViewById(R.id.dialog_exchange_gift_platform_value);
        emailView = findViewById(R.id.dialog_exchange_gift_email_value);
        confirmButton = findViewById(R.id.btn_confirm);
        cancelButton = findViewById(R.id.btn_cancel);
        arrivalDescriptionView = findViewById(R.id.txt_arrival_description);
        LinearLayout llayoutNeedPoint = findViewById(R.id.llayout_need_point);

    }

    /**
     * Null or empty input hides the arrival row; any other input becomes its text.
     */
    public void setArrivalDescription(String arrivalDescription) {
        if (TextUtils.isEmpty(arrivalDescription)){
            arrivalDescriptionView.setVisibility(View.GONE);
        }else {
            arrivalDescriptionView.setText(arrivalDescription);
        }
    }

    public void setEmail(String email) {
        emailView.setText(email);
    }

    public void setGiftCardValue(String giftValue){
        giftCardValueView.setText(giftValue);
    }

    /**
     * Each call replaces the earlier cancel handler; no dismiss happens unless the handler
     * performs one.
     */
    public void setCancelClickListener(View.OnClickListener clickListener){
        cancelButton.setOnClickListener(clickListener);
    }

    public void setConfirmClickListener(View.OnClickListener clickListener){
        confirmButton.setOnClickListener(clickListener);
    }

    public void setPlatform(String platform) {
        platformView.setText(platform);
    }

    /**
     * The point string is shown exactly as given, so any sign or grouping must already be in it.
     */
    public void setPoint(String point){
        pointView.setText(point);
    }
}
