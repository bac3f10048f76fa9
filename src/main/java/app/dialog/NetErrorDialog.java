/*
 * Shows a network error notice whose message the caller sets from a string resource id. The view
 * is looked up in the constructor, so the setter works right away.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.id.jadiduit.R;

public class NetErrorDialog extends Dialog {
    private TextView tipsView;

    public NetErrorDialog(Context context) {
        super(context, R.style.DialogTheme);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_net_err);
        tipsView = findViewById(R.id.txt_tips);
    }

    public void setTipsResource(int tips) {
        tipsView.setText(tips);
    }
}
