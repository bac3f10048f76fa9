/*
 * Shows a themed dialog with one message and a confirm button. The constructor fills the message
 * from a string resource id and looks up the button. setConfirmListener only attaches the caller's
 * click handler, so the caller must dismiss the dialog.
 */
package com.android.gift.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.id.jadiduit.R;

/**
 * Login error box
 */
public class LoginErrDialog extends Dialog {

    private Button confirmButton;
    /**
     * Passed to TextView.setText(int), so it must be a string resource id, not a numeric code to
     * display.
     */
    private int errorCode;

    public LoginErrDialog(Context context, int errorCode) {
        super(context, R.style.DialogTheme);
        this.errorCode = errorCode;
        initViews();
    }

    private void initViews() {
        // The content view must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.dialog_login_err);
        TextView content = (TextView) findViewById(R.id.dialog_login_error_content);
        content.setText(errorCode);
        // Looked up in the constructor, so setConfirmListener can be called any time after
        // construction.
        confirmButton = (Button) findViewById(R.id.btn_confirm);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

}
