/*
 * Shows a bottom-anchored popup that lists extra bonus stages and dims the activity window behind
 * it. show stores the activity and list in fields, inflates the layout and creates the
 * PopupWindow, then bindExtraBoundsList and applyWindowDimming read those fields. The window must
 * exist before both helpers run, because the close button dismisses it and the dimming step
 * registers its dismiss listener on it. On dismiss the window alpha returns to 1 and the popup
 * reference is cleared, so each show call builds a new window.
 */
package com.android.gift.ui.task.detail;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.gift.ui.task.detail.adapter.TaskExtraBoundsAdapter;
import com.id.jadiduit.R;

import java.util.List;

import taskdetail.TaskDetailResult;

public class TaskExtraBoundsPopup {
    private Activity activity;
    private PopupWindow popupWindow;
    /**
     * The list passed to show; bindExtraBoundsList calls size() on it, so it must be non-null when
     * show is called.
     */
    private List<TaskDetailResult.ExtraBonusItem> extraBounds;

    //加载布局
    private void bindExtraBoundsList(View rootView) {
        ImageView iv_close = rootView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        RecyclerView rvExtraBonus = rootView.findViewById(R.id.rv_extra_bonus);
        TaskExtraBoundsAdapter extraBoundsAdapter = new TaskExtraBoundsAdapter(activity, extraBounds);
        rvExtraBonus.setLayoutManager(new LinearLayoutManager(activity));
        rvExtraBonus.setAdapter(extraBoundsAdapter);
        //滚动到接近的阶段
        int position = 0;

        // The scroll target is the stage just before the first item with status 0. For statuses
        // [1, 1, 0, 0] it stops at i = 2 and scrolls to 1. If the first item has status 0, or no
        // item does, it stays at 0.
        for (int i = 0, count = extraBounds.size(); i < count; i++) {
            TaskDetailResult.ExtraBonusItem extraBonusItem = extraBounds.get(i);
            if (extraBonusItem.getStatus() == 0) {
                //非第一条，又没达标
                if (i != 0) {
                    position = i - 1;
                }
                break;
            }
        }
        rvExtraBonus.scrollToPosition(position);
    }

    public void show(Activity activity, List<TaskDetailResult.ExtraBonusItem> extraBounds, View rootView) {
        this.activity = activity;
        this.extraBounds = extraBounds;
        View contentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_task_detail_extra_bounds_pop_window, null, false);
        //创建 PopupWindow
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // Runs after popupWindow is assigned, because the close button's listener dismisses that
        // field.
        bindExtraBoundsList(contentView);
        // Must follow the PopupWindow constructor, since it attaches the dismiss listener that
        // undoes the dimming.
        applyWindowDimming(this.activity);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);

        //设置动画
        popupWindow.setAnimationStyle(R.style.pop_bottom_to_top_anim_style);
        //弹出window
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    private void applyWindowDimming(Activity activity) {
        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // An alpha of 0.8 makes the whole activity window partly transparent while the popup is
        // up.
        params.alpha = 0.8f;
        activity.getWindow().setAttributes(params);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
                // Dropping the reference leaves the next show call to create a fresh PopupWindow.
                popupWindow = null;
            }

        });
    }
}
