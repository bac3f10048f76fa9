/*
 * Shows a looping loading animation. The GIF drawable from the layout starts as soon as the dialog
 * is constructed and stops when the dialog's window detaches.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;

import com.id.jadiduit.R;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class LoadingDialog extends Dialog {
    private GifImageView loadingView;
    private GifDrawable gifDrawable;

    public LoadingDialog(Context context) {
        super(context, R.style.DialogTheme);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_loading);
        loadingView = findViewById(R.id.iv_loading);
        // The cast expects the layout's image to hold a GifDrawable. Starting it here means it
        // already runs before show.
        gifDrawable = (GifDrawable) loadingView.getDrawable();
        gifDrawable.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        gifDrawable.stop();
    }
}
