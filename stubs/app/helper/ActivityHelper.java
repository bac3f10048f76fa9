// Stand-in for NewbieGuide's Builder (the guide library is not served here), under the name the app uses:
// collects a guide's pages and listeners and shows it over an activity.
package app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

import app.listener.PageChangeListener;
import item.ItemData;
import listener.SelectionListener;

public class ActivityHelper {
    private final Activity activity;
    private final List<GuidePage> pages = new ArrayList<>();
    private String label;
    private SelectionListener selectionListener;
    private PageChangeListener pageChangeListener;
    private boolean alwaysShow;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * The guide is shown over the fragment's activity.
     */
    public ActivityHelper(Fragment fragment) {
        this(fragment.getActivity());
    }

    /**
     * Names the guide; without alwaysShow a guide of a given label is shown only once per install.
     */
    public ActivityHelper setLabel(String label) {
        this.label = label;
        return this;
    }

    public ActivityHelper setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
        return this;
    }

    public ActivityHelper setPageChangeListener(PageChangeListener listener) {
        this.pageChangeListener = listener;
        return this;
    }

    public ActivityHelper setAlwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
        return this;
    }

    public ActivityHelper addPage(GuidePage page) {
        pages.add(page);
        return this;
    }

    /**
     * Shows the first page over the activity. Returns the guide's controller, or null when the guide
     * was not shown because it has been shown before.
     */
    public ItemData show() {
        if (!alwaysShow) {
            SharedPreferences shown = activity.getSharedPreferences("guide_shown", Context.MODE_PRIVATE);
            if (shown.getBoolean(label, false)) {
                return null;
            }
            shown.edit().putBoolean(label, true).apply();
        }
        ItemData controller = new ItemData(activity, label, pages, selectionListener, pageChangeListener);
        controller.show();
        return controller;
    }
}
