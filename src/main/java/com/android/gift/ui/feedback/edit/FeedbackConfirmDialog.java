package com.android.gift.ui.feedback.edit;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.id.jadiduit.R;

/**
 * Asks the user to confirm or cancel. The tips text defaults to leaving the feedback page unsent;
 * setTipsText replaces it. Neither button dismisses the dialog unless its listener does so.
 */
public class FeedbackConfirmDialog extends Dialog {
    private TextView mTxtTips;
    private Button mBtnConfirm;
    private Button mBtnCancel;

    public FeedbackConfirmDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
        setContentView(R.layout.dialog_feedback_confirm);
        mTxtTips = findViewById(R.id.txt_tips);
        mBtnConfirm = findViewById(R.id.btn_confirm);
        mBtnCancel = findViewById(R.id.btn_cancel);
    }

    public void setTipsText(@StringRes int tipsId) {
        mTxtTips.setText(tipsId);
    }

    public void setConfirmButtonListener(View.OnClickListener listener) {
        mBtnConfirm.setOnClickListener(listener);
    }

    public void setCancelButtonListener(View.OnClickListener listener) {
        mBtnCancel.setOnClickListener(listener);
    }
}
