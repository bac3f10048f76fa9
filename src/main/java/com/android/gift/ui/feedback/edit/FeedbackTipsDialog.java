package com.android.gift.ui.feedback.edit;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.id.jadiduit.R;

/**
 * Shows the result of sending feedback: a picture and a line of text. Closed by back or a tap
 * outside.
 */
public class FeedbackTipsDialog extends Dialog {
    private ImageView mImgTips;
    private TextView mTxtTips;

    public FeedbackTipsDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
        setContentView(R.layout.dialog_feedback_tips);
        mImgTips = findViewById(R.id.img_tips);
        mTxtTips = findViewById(R.id.txt_tips);
    }

    public void setTipsImage(@DrawableRes int imageId) {
        mImgTips.setImageResource(imageId);
    }

    public void setTipsText(@StringRes int tipsId) {
        mTxtTips.setText(tipsId);
    }
}
