/*
 * Shows an informational message with a single OK control that dismisses the dialog, and the
 * caller supplies the text through setContent. Unlike the dialogs that cast their context, onStart
 * gets the window manager from the dialog's own window. It then sets the width to 80% of the
 * display and the height to wrap the content.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.id.jadiduit.R;

public class PictureReviewDialog extends Dialog {
    private TextView okView;
    private TextView contentView;

    public PictureReviewDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_picture_review);
        okView = findViewById(R.id.tv_ok);
        contentView = findViewById(R.id.tv_content);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setContent(String content){
        contentView.setText(content);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        WindowManager wm = window.getWindowManager();

        Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams lp = window.getAttributes();
        // For a 1080-pixel display the width becomes 864, truncated to int. Wrapping the height
        // keeps the dialog only as tall as its message.
        lp.width = (int) (d.getWidth() * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

    }
}
