/*
 * Shows a short tips message, set either from a string resource id or from a plain string. The
 * view is cached in the constructor, so either setter can be called at once.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.id.jadiduit.R;

public class ToastDialog extends Dialog {
    private TextView tipsView;

    public ToastDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_toast);
        tipsView = this.findViewById(R.id.txt_tips);
    }

    public void setTipsResource(int tips) {
        tipsView.setText(tips);
    }
    /**
     * Any string passed is shown unchanged and replaces text set earlier through setTipsResource.
     */
    public void setTips(String province_name) {
        tipsView.setText(province_name);
    }
}
