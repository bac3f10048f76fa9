/*
 * Shows a themed confirm/cancel prompt whose title, body text and both button handlers are
 * supplied by the caller after construction. Clicking a button runs only the supplied listener and
 * does not dismiss the dialog, so any listener that should close it must call dismiss itself.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.id.jadiduit.R;

public class ConfirmTipsDialog extends Dialog {
    private TextView titleView;
    private TextView contentView;
    private Button confirmButton;
    private Button cancelButton;

    public ConfirmTipsDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
        // Views are cached here, before any setter can run, so each setter works as soon as the
        // object exists instead of dereferencing a null field.
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_confirm_tips);
        titleView = findViewById(R.id.txt_title);
        contentView = findViewById(R.id.txt_content);
        confirmButton = findViewById(R.id.btn_confirm);
        cancelButton = findViewById(R.id.btn_cancel);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }
}
