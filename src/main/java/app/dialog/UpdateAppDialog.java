/*
 * Shows an app update prompt with a caller-set title and message, plus confirm and cancel controls
 * whose listeners the caller supplies. Neither control dismisses the dialog unless its listener
 * does.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.id.jadiduit.R;

public class UpdateAppDialog extends Dialog {
    private TextView titleView;
    private TextView contentView;
    private TextView confirmView;
    private TextView cancelView;

    public UpdateAppDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_update_app);
        titleView = findViewById(R.id.tv_msg_title);
        contentView = findViewById(R.id.tv_content);
        confirmView = findViewById(R.id.btn_confirm);
        cancelView = findViewById(R.id.btn_cancel);
        // The scrolling movement method lets a message longer than the view's visible area be
        // scrolled by touch inside the text view.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    /**
     * Replaces any earlier cancel listener. Passing null leaves the cancel control with no action.
     */
    public void setCancelListener(View.OnClickListener listener) {
        cancelView.setOnClickListener(listener);
    }

    public void setConfirmListener(View.OnClickListener listener){
        confirmView.setOnClickListener(listener);
    }
    public void setTitleText(String str){
        titleView.setText(str);
    }
}
