/*
 * Tells the user to turn off developer options and offers a single confirm control that closes the
 * dialog and opens the system developer options screen. onStart sizes the dialog to 80% of the
 * display width, which needs the context to be a BaseActivity.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.android.gift.ui.BaseActivity;
import com.id.jadiduit.R;

public class DisableDeveloperModeDialog extends Dialog {
    private Context context;

    public DisableDeveloperModeDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
        this.context=context;
        setContentView(R.layout.dialog_disable_developer_mode);
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // If the device has no handler for this settings action, the failure is only
                // logged instead of crashing. The dialog is already dismissed by then.
                try {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        WindowManager windowManager = ((BaseActivity) context).getWindowManager();

        windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width is 80% of the display width, truncated: a 1080-pixel-wide display gives 864.
        lp.width = (int) (windowManager.getDefaultDisplay().getWidth() * 0.8);
        getWindow().setAttributes(lp);
    }
}
