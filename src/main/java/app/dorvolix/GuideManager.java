/*
 * Shows two one-time, multi-page onboarding overlays, a four-page task-list guide and a two-page
 * activity-list guide, built through ActivityHelperFactory, and records each as seen in
 * PreferenceStore so it is not built again. One shared instance keeps the last known activity and
 * task statuses, which decide whether and how the activity guide appears, plus the current page
 * index of each guide. Each page's inflate callback wires its buttons to a GuideClickListener.
 * That listener reads those indices to move to the next page or to dismiss, sets the seen flag,
 * notifies the optional dismiss listener and logs analytics events. Exceptions while building or
 * clicking are caught and their messages logged to Crashlytics.
 */
package app.dorvolix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.android.gift.data.InterfaceEnum;
import com.app.hubert.guide.model.GuidePage;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.id.jadiduit.R;

import app.factory.ActivityHelperFactory;
import item.ItemData;
import listener.ItemClickListener;
import app.listener.PageChangeListener;
import listener.SelectionListener;
import app.util2.AnalyticsTracker;
import app.util2.DisplayUtil;
import app.util2.Logger;
import app.util2.PreferenceStore;

public class GuideManager {
    /**
     * Created lazily by getInstance; because one object serves every caller, statuses and page
     * indices carry over between guide calls.
     */
    private static GuideManager instance;
    /**
     * Last non-DEFAULT task status passed to showActivityGuide; it gates the activity guide and,
     * on the check-in page, decides whether the next button advances or finishes.
     */
    private InterfaceEnum taskStatus = InterfaceEnum.DEFAULT;
    /**
     * Index of the task guide page most recently reported by onPageSelected; click handling adds
     * one to it to advance and uses it to pick the page_info name.
     */
    private int taskPageIndex = 0;
    /**
     * Last non-DEFAULT activity status; RESULT_SUCCESS makes the check-in layout the first
     * activity guide page.
     */
    private InterfaceEnum activityStatus = InterfaceEnum.DEFAULT;
    /**
     * Activity guide counterpart of taskPageIndex, read when the check-in or game buttons are
     * tapped.
     */
    private int activityPageIndex = 0;
    /**
     * Analytics page_info names indexed by task guide page; the four entries line up with the four
     * pages showTaskGuide adds.
     */
    private String[] taskPageNames = {" taskdetail", "tab_activity", "tab_invite", "tab_exchange"};
    /**
     * Two entries, matching the two pages the activity guide adds.
     */
    private String[] activityPageNames = {" daily_checkin", "instantgame"};
    /**
     * Optional single callback run after a guide is dismissed by one of its buttons;
     * setDismissListener replaces it and null disables it.
     */
    private OnDismissListener dismissListener;

    /**
     * Private so instances come only from getInstance.
     */
    private GuideManager() {}

    public interface OnDismissListener {
        void onDismiss();
    }

    public static GuideManager getInstance() {
        if (instance == null) {
            instance = new GuideManager();
        }
        return instance;
    }

    public void setDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Merges the given statuses into the stored ones and shows the activity guide once both are
     * known, at least one is not RESULT_FAILURE, the fragment is non-null and the
     * guide_activity_list flag is unset. Passing DEFAULT keeps the stored value, so two callers
     * can each report one status and the guide appears on whichever call completes the pair.
     * Example: (RESULT_SUCCESS, DEFAULT) stores only the activity status and shows nothing; a
     * later (DEFAULT, RESULT_FAILURE) completes the pair and shows the check-in page with a single
     * OK button.
     */
    public void showActivityGuide(Fragment fragment, InterfaceEnum activityStatus, InterfaceEnum taskStatus) {
        try {
            if (activityStatus != InterfaceEnum.DEFAULT) {
                this.activityStatus = activityStatus;
            }
            if (taskStatus != InterfaceEnum.DEFAULT) {
                this.taskStatus = taskStatus;
            }
            if (this.activityStatus != InterfaceEnum.DEFAULT && this.taskStatus != InterfaceEnum.DEFAULT) {
                // Skipped only when both statuses are RESULT_FAILURE; any other known pair goes
                // on.
                if (this.activityStatus != InterfaceEnum.RESULT_FAILURE || this.taskStatus != InterfaceEnum.RESULT_FAILURE) {
                    if (fragment != null && !PreferenceStore.getInstance(fragment.getContext()).getBoolean("guide_activity_list")) {
                        // Fade in and out over 600 ms; fill-after keeps the end alpha so the page
                        // does not snap back when the animation ends, and both animations are
                        // shared by every page.
                        Animation inAnimation = new AlphaAnimation(0f, 1f);
                        inAnimation.setDuration(600);
                        inAnimation.setFillAfter(true);
                        Animation outAnimation = new AlphaAnimation(1f, 0f);
                        outAnimation.setDuration(600);
                        outAnimation.setFillAfter(true);
                        // The first page is the check-in layout when the activity status is
                        // RESULT_SUCCESS and the game layout otherwise; the second page is always
                        // the game layout.
                        ActivityHelperFactory.createForFragment(fragment)
                                .setLabel("activityList")
                                .setSelectionListener(new SelectionListener() {
                                    @Override
                                    public void onItemSelected(ItemData controller) {
                                        if (Logger.isEnabled()) {
                                            Logger.info("onRemoved-controller:" + controller.toString());
                                        }
                                    }

                                    @Override
                                    public void onItemDeselected(ItemData controller) {
                                        if (Logger.isEnabled()) {
                                            Logger.info("onShowed-controller:" + controller.toString());
                                        }
                                    }
                                })
                                .setPageChangeListener(new PageChangeListener() {
                                    @Override
                                    public void onPageSelected(int index) {
                                        if (Logger.isEnabled()) {
                                            Logger.info("current page:" + index);
                                        }
                                        // Stored so GuideClickListener knows which page the user
                                        // is on; the same index picks the page_info name.
                                        activityPageIndex = index;
                                        Bundle bundle = new Bundle();
                                        bundle.putString("module", "activity");
                                        bundle.putString("page", "activltylist");
                                        bundle.putString("action", "activltylistguide");
                                        bundle.putString("event_type", "others");
                                        bundle.putString("page_info", activityPageNames[index]);
                                        AnalyticsTracker.getInstance().logEvent("activltylistguide_show", bundle);
                                    }
                                })
                                .setAlwaysShow(true)
                                .addPage(this.activityStatus == InterfaceEnum.RESULT_SUCCESS
                                        ? GuidePage.newInstance().setEverywhereCancelable(false).setLayoutRes(R.layout.guide_activity_checkin).setOnLayoutInflatedListener(new ItemClickListener() {
                                    // Check-in page: wires skip and next, adapting them to the
                                    // stored task status.
                                    @Override
                                    public void onItemClick(View view, ItemData itemData) {
                                        ImageView imgCheckinSkip = view.findViewById(R.id.img_checkin_skip);
                                        ImageView imgCheckinNext = view.findViewById(R.id.img_checkin_next);
                                        // When the task status is RESULT_FAILURE the skip button
                                        // is hidden and next shows the OK image, matching the
                                        // click handler, which then dismisses rather than
                                        // advancing.
                                        if (GuideManager.this.taskStatus == InterfaceEnum.RESULT_FAILURE) {
                                            imgCheckinSkip.setVisibility(View.GONE);
                                            imgCheckinNext.setImageResource(R.drawable.guide_ok);
                                        }
                                        // Both buttons share one listener class that tells them
                                        // apart by view id; itemData is the controller used to
                                        // change page or dismiss.
                                        imgCheckinSkip.setOnClickListener(new GuideClickListener(itemData));
                                        imgCheckinNext.setOnClickListener(new GuideClickListener(itemData));
                                    }
                                }).setEnterAnimation(inAnimation).setExitAnimation(outAnimation)

                                        : GuidePage.newInstance().setEverywhereCancelable(false).setLayoutRes(R.layout.guide_activity_game).setOnLayoutInflatedListener(new ItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, ItemData itemData) {
                                        ImageView imgActivityGame = view.findViewById(R.id.img_activity_game);
                                        // The cast expects the image to sit in a ConstraintLayout;
                                        // only the top margin is replaced, by 225 dp converted to
                                        // pixels, and the other three margins are kept.
                                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imgActivityGame.getLayoutParams();
                                        layoutParams.setMargins(layoutParams.leftMargin, DisplayUtil.dpToPx((float) 225), layoutParams.rightMargin, layoutParams.bottomMargin);
                                        view.findViewById(R.id.img_game_ok).setOnClickListener(new GuideClickListener(itemData));
                                    }
                                }).setEnterAnimation(inAnimation).setExitAnimation(outAnimation))
                                .addPage(GuidePage.newInstance().setEverywhereCancelable(false).setLayoutRes(R.layout.guide_activity_game).setOnLayoutInflatedListener(new ItemClickListener() {
                                    // The second page keeps its layout margins, and its OK button
                                    // finishes the guide.
                                    @Override
                                    public void onItemClick(View view, ItemData itemData) {
                                        view.findViewById(R.id.img_game_ok).setOnClickListener(new GuideClickListener(itemData));
                                    }
                                }).setEnterAnimation(inAnimation).setExitAnimation(outAnimation))
                                .show();
                        // The seen flag is written as soon as show() returns, so the guide is not
                        // built again even if no button is tapped; the button handlers write the
                        // same flag again.
                        PreferenceStore.getInstance(fragment.getContext()).putBoolean("guide_activity_list", true);
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are logged by message and swallowed; if one occurs before show() returns,
            // the seen flag stays unset and a later call can try again.
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
    }

    /**
     * Shows the four-page task guide unless activity is null or guide_task_list is already set.
     * Unlike the activity guide, the flag is written only when a skip button or the final OK
     * button is tapped, so a guide left without tapping is shown again on the next call.
     */
    public void showTaskGuide(Activity activity) {
        try {
            if (activity != null && !PreferenceStore.getInstance(activity).getBoolean("guide_task_list")) {
                // Same 600 ms fades as the activity guide, shared by all four pages.
                Animation inAnimation = new AlphaAnimation(0f, 1f);
                inAnimation.setDuration(600);
                inAnimation.setFillAfter(true);
                Animation outAnimation = new AlphaAnimation(1f, 0f);
                outAnimation.setDuration(600);
                outAnimation.setFillAfter(true);
                ActivityHelperFactory.createForActivity(activity)
                        .setLabel("taskList")
                        .setSelectionListener(new SelectionListener() {
                            @Override
                            public void onItemSelected(ItemData controller) {
                                if (Logger.isEnabled()) {
                                    Logger.info("onRemoved-controller:" + controller.toString());
                                }
                            }

                            @Override
                            public void onItemDeselected(ItemData controller) {
                                if (Logger.isEnabled()) {
                                    Logger.info("onShowed-controller:" + controller.toString());
                                }
                            }
                        })
                        .setPageChangeListener(new PageChangeListener() {
                            @Override
                            public void onPageSelected(int index) {
                                if (Logger.isEnabled()) {
                                    Logger.info("current page:" + index);
                                }
                                // Kept for the click handler: next requests taskPageIndex + 1, and
                                // page_info uses taskPageNames at this index.
                                taskPageIndex = index;
                                Bundle bundle = new Bundle();
                                bundle.putString("module", "task");
                                bundle.putString("page", "tasklist");
                                bundle.putString("action", "tasklistguide");
                                bundle.putString("event_type", "others");
                                bundle.putString("page_info", taskPageNames[index]);
                                AnalyticsTracker.getInstance().logEvent("tasklistguide_show", bundle);
                            }
                        })
                        .setAlwaysShow(true)
                        .addPage(GuidePage.newInstance().setEverywhereCancelable(false).setLayoutRes(R.layout.guide_tasklist_task).setOnLayoutInflatedListener(new ItemClickListener() {
                            // The first three pages each have skip and next buttons; next advances
                            // by one page and skip ends the whole guide.
                            @Override
                            public void onItemClick(View view, ItemData itemData) {
                                view.findViewById(R.id.img_task_skip).setOnClickListener(new GuideClickListener(itemData));
                                view.findViewById(R.id.img_task_next).setOnClickListener(new GuideClickListener(itemData));
                            }
                        }).setEnterAnimation(inAnimation).setExitAnimation(outAnimation))
                        .addPage(GuidePage.newInstance().setEverywhereCancelable(false).setLayoutRes(R.layout.guide_task_activity).setOnLayoutInflatedListener(new ItemClickListener() {
                            @Override
                            public void onItemClick(View view, ItemData itemData) {
                                view.findViewById(R.id.img_activity_skip).setOnClickListener(new GuideClickListener(itemData));
                                view.findViewById(R.id.img_activity_next).setOnClickListener(new GuideClickListener(itemData));
                            }
                        }).setEnterAnimation(inAnimation).setExitAnimation(outAnimation))
                        .addPage(GuidePage.newInstance().setEverywhereCancelable(false).setLayoutRes(R.layout.guide_task_invite).setOnLayoutInflatedListener(new ItemClickListener() {
                            @Override
                            public void onItemClick(View view, ItemData itemData) {
                                view.findViewById(R.id.img_invite_skip).setOnClickListener(new GuideClickListener(itemData));
                                view.findViewById(R.id.img_invite_next).setOnClickListener(new GuideClickListener(itemData));
                            }
                        }).setEnterAnimation(inAnimation).setExitAnimation(outAnimation))
                        .addPage(GuidePage.newInstance().setEverywhereCancelable(false).setLayoutRes(R.layout.guide_task_exchange).setOnLayoutInflatedListener(new ItemClickListener() {
                            // The last page has only an OK button, which dismisses the guide and
                            // sets its flag.
                            @Override
                            public void onItemClick(View view, ItemData itemData) {
                                view.findViewById(R.id.img_exchange_ok).setOnClickListener(new GuideClickListener(itemData));
                            }
                        }).setEnterAnimation(inAnimation).setExitAnimation(outAnimation))
                        .show();
            }
        } catch (Exception e) {
            // Logged and swallowed as in showActivityGuide; no flag is written here.
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
    }

    /**
     * Click handler shared by every guide button: the view id picks the action, and the outer
     * instance supplies page indices, statuses, names and the dismiss listener. Ids not listed in
     * the switch do nothing.
     */
    private class GuideClickListener implements View.OnClickListener {
        /**
         * Guide controller handed to the page's inflate callback, used to change page or dismiss.
         */
        private ItemData controller;

        public GuideClickListener(ItemData controller) {
            this.controller = controller;
        }

        @Override
        public void onClick(View view) {
            try {
                Bundle bundle = new Bundle();
                switch (view.getId()) {
                    case R.id.img_activity_next:
                    case R.id.img_invite_next:
                    case R.id.img_task_next:
                        // Example: on the first task page taskPageIndex is 0, so this requests
                        // page 1 and logs page_info taskPageNames[0], the name of the page being
                        // left.
                        controller.goToPage(taskPageIndex + 1);
                        bundle.putString("module", "task");
                        bundle.putString("page", "tasklist");
                        bundle.putString("action", "tasklistguide");
                        bundle.putString("event_type", "click");
                        bundle.putString("page_info", taskPageNames[taskPageIndex]);
                        AnalyticsTracker.getInstance().logEvent("tasklistguide_clicknext", bundle);
                        break;
                    case R.id.img_checkin_next:
                        // Only a RESULT_SUCCESS task status advances from check-in to the game
                        // page; any other status treats next as OK, which is when the inflate
                        // callback showed the OK image.
                        if (taskStatus == InterfaceEnum.RESULT_SUCCESS) {
                            controller.goToPage(activityPageIndex + 1);
                            bundle.putString("module", "activity");
                            bundle.putString("page", "activltylist");
                            bundle.putString("action", "activltylistguide");
                            bundle.putString("event_type", "click");
                            bundle.putString("page_info", activityPageNames[activityPageIndex]);
                            AnalyticsTracker.getInstance().logEvent("activltylistguide_clicknext", bundle);
                        } else {
                            // Finishing path: dismiss, mark guide_activity_list, notify the
                            // listener, then log a clickok event.
                            controller.dismiss();
                            PreferenceStore.getInstance(view.getContext()).putBoolean("guide_activity_list", true);
                            if (dismissListener != null) {
                                dismissListener.onDismiss();
                            }
                            bundle.putString("module", "activity");
                            bundle.putString("page", "activltylist");
                            bundle.putString("action", "activltylistguide");
                            bundle.putString("event_type", "click");
                            bundle.putString("page_info", activityPageNames[activityPageIndex]);
                            AnalyticsTracker.getInstance().logEvent("activltylistguide_clickok", bundle);
                        }
                        break;
                    // Skip on check-in ends the whole activity guide, not just its page.
                    case R.id.img_checkin_skip:
                        controller.dismiss();
                        PreferenceStore.getInstance(view.getContext()).putBoolean("guide_activity_list", true);
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                        bundle.putString("module", "activity");
                        bundle.putString("page", "activltylist");
                        bundle.putString("action", "activltylistguide");
                        bundle.putString("event_type", "click");
                        bundle.putString("page_info", activityPageNames[activityPageIndex]);
                        AnalyticsTracker.getInstance().logEvent("activltylistguide_clickskip", bundle);
                        break;
                    // Skip on any of the first three task pages ends the task guide and sets the
                    // flag that stops showTaskGuide from showing it again.
                    case R.id.img_task_skip:
                    case R.id.img_invite_skip:
                    case R.id.img_activity_skip:
                        controller.dismiss();
                        PreferenceStore.getInstance(view.getContext()).putBoolean("guide_task_list", true);
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                        bundle.putString("module", "task");
                        bundle.putString("page", "tasklist");
                        bundle.putString("action", "tasklistguide");
                        bundle.putString("event_type", "click");
                        bundle.putString("page_info", taskPageNames[taskPageIndex]);
                        AnalyticsTracker.getInstance().logEvent("tasklistguide_clickskip", bundle);
                        break;
                    // The final task page's OK also sets guide_task_list; its event carries no
                    // page_info.
                    case R.id.img_exchange_ok:
                        controller.dismiss();
                        PreferenceStore.getInstance(view.getContext()).putBoolean("guide_task_list", true);
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                        bundle.putString("module", "task");
                        bundle.putString("page", "tasklist");
                        bundle.putString("action", "tasklistguide");
                        bundle.putString("event_type", "click");
                        AnalyticsTracker.getInstance().logEvent("tasklistguide_clickok", bundle);
                        break;
                    // Game OK finishes the activity guide on whichever page it appears.
                    case R.id.img_game_ok:
                        controller.dismiss();
                        PreferenceStore.getInstance(view.getContext()).putBoolean("guide_activity_list", true);
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                        bundle.putString("module", "activity");
                        bundle.putString("page", "activltylist");
                        bundle.putString("action", "activltylistguide");
                        bundle.putString("event_type", "click");
                        bundle.putString("page_info", activityPageNames[activityPageIndex]);
                        AnalyticsTracker.getInstance().logEvent("activltylistguide_clickok", bundle);
                        break;
                }
            } catch (Exception e) {
                // Any exception in a click is logged by message, and the click has no further
                // effect.
                FirebaseCrashlytics.getInstance().log(e.getMessage());
            }
        }
    }
}
