// Stand-in for NewbieGuide's Controller (the guide library is not served here), under the name the app uses:
// shows a guide's pages one at a time in a full-window layer over the activity, and removes it.
package item;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;

import java.util.List;

import app.listener.PageChangeListener;
import listener.SelectionListener;

public class ItemData {
    private final Activity activity;
    private final String label;
    private final List<GuidePage> pages;
    private final SelectionListener selectionListener;
    private final PageChangeListener pageChangeListener;
    private FrameLayout layer;
    private View pageView;
    private int current = -1;

    public ItemData(Activity activity, String label, List<GuidePage> pages,
                    SelectionListener selectionListener, PageChangeListener pageChangeListener) {
        this.activity = activity;
        this.label = label;
        this.pages = pages;
        this.selectionListener = selectionListener;
        this.pageChangeListener = pageChangeListener;
    }

    /**
     * Adds the layer over the whole window and shows page 0. The layer takes every tap, so the
     * screen below cannot be used while the guide is up; on a page that is cancelable everywhere a
     * tap moves on to the next page, or closes the guide after the last one.
     * The selection listener hears onItemDeselected when the guide appears and onItemSelected when
     * it is removed.
     */
    public void show() {
        layer = new FrameLayout(activity);
        layer.setClickable(true);
        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layer != null && pages.get(current).isEverywhereCancelable()) {
                    if (current + 1 < pages.size()) {
                        goToPage(current + 1);
                    } else {
                        dismiss();
                    }
                }
            }
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(layer,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (selectionListener != null) {
            selectionListener.onItemDeselected(this);
        }
        goToPage(0);
    }

    /**
     * Replaces the shown page with the page at index (counted from 0 in the order added).
     */
    public void goToPage(int index) {
        GuidePage page = pages.get(index);
        if (pageView != null) {
            layer.removeView(pageView);
        }
        pageView = LayoutInflater.from(activity).inflate(page.getLayoutRes(), layer, false);
        layer.addView(pageView);
        current = index;
        if (page.getOnLayoutInflatedListener() != null) {
            page.getOnLayoutInflatedListener().onItemClick(pageView, this);
        }
        if (page.getEnterAnimation() != null) {
            pageView.startAnimation(page.getEnterAnimation());
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(index);
        }
    }

    /**
     * Closes the guide: the shown page plays its exit animation, and the layer is removed once the
     * animation's time is up (at once without one).
     */
    public void dismiss() {
        if (layer == null) {
            return;
        }
        final FrameLayout closing = layer;
        layer = null;
        Runnable remove = new Runnable() {
            @Override
            public void run() {
                if (closing.getParent() != null) {
                    ((ViewGroup) closing.getParent()).removeView(closing);
                }
            }
        };
        Animation exit = pages.get(current).getExitAnimation();
        if (exit != null && pageView != null) {
            pageView.startAnimation(exit);
            closing.postDelayed(remove, exit.getDuration());
        } else {
            remove.run();
        }
        pageView = null;
        if (selectionListener != null) {
            selectionListener.onItemSelected(this);
        }
    }

    @Override
    public String toString() {
        return "ItemData{label=" + label + ", page=" + current + "}";
    }
}
