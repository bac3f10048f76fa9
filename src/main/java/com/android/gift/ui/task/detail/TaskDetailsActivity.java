/*
 * Loads one task's detail through the presenter and binds it to the header, the promotion
 * countdown, the horizontal step strip and the vertical step-content list. Both adapters read the
 * same mSteps, and the content adapter also shares the chosen picture and the auto-open flags.
 * Taps on a content row go through StepContentClickListener. For a step with status 6 the tap
 * uploads the picture; for any other step it sends the action, and on success that step's link is
 * opened, with mReloadOnResume set so that coming back reloads the detail. Wait timers and the
 * countdown run on mHandler, which onDestroy clears.
 */
package com.android.gift.ui.task.detail;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.gift.ui.BaseActivity;
import com.android.gift.ui.task.detail.adapter.StepContentAdapter;
import com.android.gift.ui.task.detail.adapter.TaskStepAdapter;
import com.id.jadiduit.R;
import com.tyk.base.net.NetworkTypeEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.task.presenter.TaskDetailPresenterImpl;
import app.util2.AppOpenHelper;
import app.util2.ImageLoader;
import app.util2.Logger;
import app.util2.TimeFormatter;
import apipresenter.ApiPresenter;
import model.TaskStep;
import netinfo.NetworkUtils;
import taskdetail.TaskDetailResult;
import utils.GalleryUtil;

/**
 * One task with its steps. The strip on top shows every step; the list below shows what each step
 * asks for, and only the current step can be acted on. After an action opens an app, a store page
 * or a web page, the detail is loaded again when the screen comes back.
 */
public class TaskDetailsActivity extends BaseActivity implements TaskDetailCallback {
    /**
     * init reads these extras; the task id falls back to 0 when the extra is missing.
     */
    public static final String KEY_TASK_ID = "taskId";
    public static final String KEY_TASK_CATEGORY = "taskCategory";
    // Sent as the redirect url of the detail request. Callers also pass "task_show_url", which
    // this screen does not use.
    public static final String KEY_TASK_CLICK_URL = "task_click_url";

    /**
     * These codes are matched in onRequestPermissionsResult and onActivityResult to tell the
     * results apart.
     */
    private static final int REQUEST_CODE_STORAGE_PERMISSION = 17;
    private static final int REQUEST_CODE_GALLERY = 18;
    private static final int REQUEST_CODE_TASK_WEB = 20;

    private LinearLayout mLlayoutBack;
    private TextView mTxtBarTitle;
    private ImageView mImgIcon;
    private TextView mTxtTitle;
    private TextView mTxtOutline;
    private TextView mTxtPoint;
    private ConstraintLayout mTimingLayout;
    private TextView mTxtTimingPoint;
    private TextView mTxtTimingOriginPoint;
    private TextView mTxtTimingTime;
    private ConstraintLayout mClayoutExtraBonus;
    private RecyclerView mRecyclerViewStep;
    private RecyclerView mRecyclerViewStepContent;

    private long mTaskId;
    private String mTaskCategory;
    private String mClickUrl;
    private ApiPresenter mPresenter;
    /**
     * This stays null until the first detail arrives, which is why the click handlers check it
     * before use.
     */
    private TaskDetailResult mTaskDetail;
    /**
     * Both adapters hold this list; each load refills it in place.
     */
    private final List<TaskStep> mSteps = new ArrayList<>();
    // The picture chosen for the current upload step; at most one.
    private final ArrayList<File> mImageList = new ArrayList<>();
    // One flag per step: an auto-open step opens by itself once per visit of this screen.
    private final List<Boolean> mIsAutoOpenStepTaskList = new ArrayList<>();
    private TaskStepAdapter mTaskStepAdapter;
    private StepContentAdapter mStepContentAdapter;
    // The step whose action was sent; its link is opened when the server accepts the action.
    private TaskStep mActionStep;
    /**
     * Set just before a link is opened; onResume uses it once.
     */
    private boolean mReloadOnResume;
    /**
     * Main-thread handler that runs the promotion ticker and the pending step-wait requests.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    // Steps whose wait is being timed, so repeated binds do not start a second timer.
    private final Set<Long> mWaitingStepIds = new HashSet<>();
    /**
     * Remaining promotion time in milliseconds: each tick takes off 1000 and the next tick is
     * posted 1000 ms later.
     */
    private long mPromoteCountdown;

    private final Runnable mPromoteTicker = new Runnable() {
        @Override
        public void run() {
            // Subtracting before display means a start of 3000 shows 2000, 1000 and then 0, and
            // the ticker stops at 0.
            mPromoteCountdown -= 1000;
            mTxtTimingTime.setText(TimeFormatter.formatDuration(mPromoteCountdown));
            if (mPromoteCountdown > 0) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Opens the detail of one task.
     */
    public static void toTaskDetail(Context context, long taskId) {
        Intent intent = new Intent(context, TaskDetailsActivity.class);
        intent.putExtra(KEY_TASK_ID, taskId);
        // A non-activity context needs a new task. Only the id is passed, so the bar shows the
        // task name once loaded, and the request carries no click url.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_task_details;
    }

    @Override
    protected void findView() {
        mLlayoutBack = findViewById(R.id.llayout_back);
        mTxtBarTitle = findViewById(R.id.txt_bar_title);
        mImgIcon = findViewById(R.id.img_icon);
        mTxtTitle = findViewById(R.id.txt_title);
        mTxtOutline = findViewById(R.id.txt_description);
        mTxtPoint = findViewById(R.id.txt_point);
        mTimingLayout = findViewById(R.id.item_task_detail_timing_layout);
        mTxtTimingPoint = findViewById(R.id.item_task_detail_timing_point_txt);
        mTxtTimingOriginPoint = findViewById(R.id.item_task_detail_timing_origin_point_txt);
        mTxtTimingTime = findViewById(R.id.item_task_detail_timing_time);
        mClayoutExtraBonus = findViewById(R.id.cl_extra_bonus);
        mRecyclerViewStep = findViewById(R.id.recyclerView_task_step);
        mRecyclerViewStepContent = findViewById(R.id.recyclerview_task_step_content);
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        mTaskId = intent.getLongExtra(KEY_TASK_ID, 0);
        mTaskCategory = intent.getStringExtra(KEY_TASK_CATEGORY);
        mClickUrl = intent.getStringExtra(KEY_TASK_CLICK_URL);
        // With no category, getTaskDetail puts the task name in the bar instead.
        if (!TextUtils.isEmpty(mTaskCategory)) {
            mTxtBarTitle.setText(mTaskCategory);
        }
        mPresenter = new TaskDetailPresenterImpl(this);

        // The strip and the content list share mSteps, so position n is the same step in both
        // lists.
        mTaskStepAdapter = new TaskStepAdapter(mSteps, this);
        mRecyclerViewStep.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerViewStep.setAdapter(mTaskStepAdapter);

        mStepContentAdapter = new StepContentAdapter(this, mSteps, mImageList, mIsAutoOpenStepTaskList);
        mRecyclerViewStepContent.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewStepContent.setAdapter(mStepContentAdapter);

        loadTaskDetail();
    }

    @Override
    protected void registerListener() {
        mLlayoutBack.setOnClickListener(v -> finish());
        mClayoutExtraBonus.setOnClickListener(v -> {
            if (mTaskDetail != null && mTaskDetail.getExtraBonus() != null) {
                new TaskExtraBoundsPopup().show(this, mTaskDetail.getExtraBonus(), mClayoutExtraBonus);
            }
        });
        // A tap on a step in the strip marks it and scrolls its content into view.
        mTaskStepAdapter.setOnItemClickListener((view, position) -> {
            // Only the step on display changes; the current step set from the server stays as it
            // was.
            mTaskStepAdapter.setCurShowStep(mSteps.get(position).getStep());
            mTaskStepAdapter.notifyDataSetChanged();
            mRecyclerViewStepContent.scrollToPosition(position);
        });
        mStepContentAdapter.setIStepContentClickListener(new StepContentClickListener());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so a second resume does not reload again.
        if (mReloadOnResume) {
            mReloadOnResume = false;
            loadTaskDetail();
        }
    }

    @Override
    protected void onDestroy() {
        mStepContentAdapter.onDestroy();
        // This cancels the ticker and any pending wait request, which would otherwise reach the
        // presenter after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void loadTaskDetail() {
        // Without a network no request is sent and no loading dialog is shown.
        if (NetworkUtils.getNetworkType(this) == NetworkTypeEnum.NO_NETWORK) {
            showNetErrDialog();
            return;
        }
        showLoadingDialog(false);
        mPresenter.requestTaskDetail(mTaskId, mClickUrl);
    }

    @Override
    public void getTaskDetail(TaskDetailResult result) {
        if (mIsDestroyed) return;
        dismissLoadingDialog();
        // The result is used directly below, so it must not be null here.
        mTaskDetail = result;

        ImageLoader.loadIconImage(this, result.getIcon(), mImgIcon);
        mTxtTitle.setText(result.getName());
        if (TextUtils.isEmpty(mTaskCategory)) {
            mTxtBarTitle.setText(result.getName());
        }
        if (TextUtils.isEmpty(result.getOutline())) {
            mTxtOutline.setVisibility(View.GONE);
        } else {
            mTxtOutline.setVisibility(View.VISIBLE);
            mTxtOutline.setText(result.getOutline());
        }

        // A promoted task shows the new points, the old ones struck through and the time left.
        TaskDetailResult.PromoteData promoteData = result.getDataBeforePromote();
        // The promoted view needs both the flag and the earlier data; if either is missing, the
        // plain points are shown.
        boolean isPromote = result.isPromote() && promoteData != null;
        // Removing the ticker before it may be posted again keeps reloads from stacking tickers,
        // each of which would take off another 1000 per second.
        mHandler.removeCallbacks(mPromoteTicker);
        if (isPromote) {
            mTxtPoint.setVisibility(View.GONE);
            mTimingLayout.setVisibility(View.VISIBLE);
            mTxtTimingPoint.setText(getString(R.string.mtab_task_show_point, result.getPoints()));
            mTxtTimingOriginPoint.setText(getString(R.string.mtab_task_show_point, promoteData.getPoints()));
            // setFlags replaces the paint flags with strike-through plus anti-aliasing.
            mTxtTimingOriginPoint.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            mPromoteCountdown = promoteData.getCountdown();
            mTxtTimingTime.setText(TimeFormatter.formatDuration(mPromoteCountdown));
            if (mPromoteCountdown > 0) {
                // The first tick comes one second later; a countdown of 0 or less is shown but
                // never ticks.
                mHandler.postDelayed(mPromoteTicker, 1000);
            }
        } else {
            mTimingLayout.setVisibility(View.GONE);
            mTxtPoint.setVisibility(View.VISIBLE);
            mTxtPoint.setText(getString(R.string.mtab_task_show_point, result.getPoints()));
        }

        // The row is hidden when the bonus list is null or empty; its click listener checks again
        // anyway.
        if (result.getExtraBonus() == null || result.getExtraBonus().isEmpty()) {
            mClayoutExtraBonus.setVisibility(View.GONE);
        } else {
            mClayoutExtraBonus.setVisibility(View.VISIBLE);
        }

        mSteps.clear();
        if (result.getSteps() != null) {
            mSteps.addAll(result.getSteps());
        }
        // The auto-open flags are set up on the first load only, so a reload does not reopen a
        // step that already opened by itself.
        if (mIsAutoOpenStepTaskList.size() != mSteps.size()) {
            mIsAutoOpenStepTaskList.clear();
            for (int i = 0; i < mSteps.size(); i++) {
                mIsAutoOpenStepTaskList.add(true);
            }
        }
        int curStep = result.getCurrentStep();
        // The strip's current and shown step both reset to the server's current step, so a step
        // picked by tapping is dropped on reload.
        mTaskStepAdapter.setCurStep(curStep);
        mTaskStepAdapter.setCurShowStep(curStep);
        mTaskStepAdapter.notifyDataSetChanged();

        mStepContentAdapter.setIsPromote(isPromote);
        // Step points are only passed when promoted; otherwise the adapter gets an empty array,
        // never null.
        int[] stepPoints = isPromote ? promoteData.getStepPoints() : null;
        mStepContentAdapter.setStepPoints(stepPoints != null ? stepPoints : new int[0]);
        mStepContentAdapter.notifyCurStepItem(curStep);
    }

    @Override
    public void getTaskDetailErr(long taskId, int httpCode) {
        Logger.error("[getTaskDetailErr]" + taskId + ", " + httpCode);
        if (mIsDestroyed) return;
        dismissLoadingDialog();
        // -7003: the task is offline, so there is nothing to show.
        if (httpCode == -7003) {
            toast(R.string.task_detail_offline);
            finish();
        } else {
            toast(R.string.common_network_err);
        }
    }

    @Override
    public void getTaskDetailException(long taskId, String message, Throwable throwable) {
        Logger.errorThrowable("[getTaskDetailException]" + taskId + ", " + message, throwable);
        if (mIsDestroyed) return;
        dismissLoadingDialog();
        toast(R.string.common_network_err);
    }

    @Override
    public void getTaskStepOpenTime(boolean startable, long taskId, long stepId, String message) {
        // The id is released even after destruction, so a later bind can time this step again.
        mWaitingStepIds.remove(stepId);
        if (mIsDestroyed) return;
        if (startable) {
            loadTaskDetail();
        } else if (!TextUtils.isEmpty(message)) {
            toast(message);
        }
    }

    @Override
    public void getTaskStepOpenTimeErr(long taskId, long stepId, int httpCode) {
        Logger.error("[getTaskStepOpenTimeErr]" + taskId + ", " + stepId + ", " + httpCode);
        // An error also releases the id; nothing is shown to the user.
        mWaitingStepIds.remove(stepId);
    }

    @Override
    public void getTaskStepOpenTimeException(long taskId, long stepId, String message, Throwable throwable) {
        Logger.errorThrowable("[getTaskStepOpenTimeException]" + taskId + ", " + stepId + ", " + message, throwable);
        mWaitingStepIds.remove(stepId);
    }

    @Override
    public void submitTaskImage() {
        if (mIsDestroyed) return;
        dismissLoadingDialog();
        // The uploaded picture is dropped before the reload, so the next upload step starts empty.
        mImageList.clear();
        loadTaskDetail();
    }

    @Override
    public void submitTaskImageErr(long taskId, long adId, long stepId, int step, int httpCode, Object data) {
        Logger.error("[submitTaskImageErr]" + taskId + ", " + stepId + ", " + step + ", " + httpCode);
        if (mIsDestroyed) return;
        dismissLoadingDialog();
        handleActionError(httpCode);
    }

    @Override
    public void submitTaskImageException(long taskId, long adId, long stepId, int step, String message, Throwable throwable) {
        Logger.errorThrowable("[submitTaskImageException]" + taskId + ", " + stepId + ", " + step + ", " + message, throwable);
        if (mIsDestroyed) return;
        dismissLoadingDialog();
        // As in handleActionError, rebinding hides the tapped row's progress bar.
        mStepContentAdapter.notifyDataSetChanged();
        toast(R.string.common_network_err);
    }

    @Override
    public void doTaskAction() {
        if (mIsDestroyed) return;
        dismissLoadingDialog();
        // mActionStep is the step sent in onDoTaskClick; if it is null or has no link, the detail
        // is only reloaded.
        openStepLink(mActionStep);
    }

    @Override
    public void doTaskActionErr(long taskId, long stepId, int httpCode) {
        Logger.error("[doTaskActionErr]" + taskId + ", " + stepId + ", " + httpCode);
        if (mIsDestroyed) return;
        dismissLoadingDialog();
        handleActionError(httpCode);
    }

    @Override
    public void doTaskActionException(long taskId, long stepId, String message, Throwable throwable) {
        Logger.errorThrowable("[doTaskActionException]" + taskId + ", " + stepId + ", " + message, throwable);
        if (mIsDestroyed) return;
        dismissLoadingDialog();
        mStepContentAdapter.notifyDataSetChanged();
        toast(R.string.common_network_err);
    }

    /**
     * The same codes as on the task list: -7003 the task is offline; the others mean the step
     * cannot be done now, and the detail is loaded again.
     */
    private void handleActionError(int code) {
        // Unlike getTaskDetailErr, -7003 here shows a dialog and keeps the screen open. The listed
        // codes return before the rebind below, leaving the refresh to the reload's answer.
        switch (code) {
            case -7003:
                showToastDialog(R.string.task_detail_offline);
                break;
            case -7002:
            case -7004:
            case -7009:
            case -7013:
            case -7014:
            case -7015:
            case -7016:
                showToastDialog(R.string.task_detail_do_action_fail);
                loadTaskDetail();
                return;
            default:
                toast(R.string.common_network_err);
                break;
        }
        // Rebinding hides the progress bar of the row that was tapped.
        mStepContentAdapter.notifyDataSetChanged();
    }

    /**
     * Store and app links open the app or its store page and record it for the install and
     * run-time reports; other links open in TaskWebActivity. A step without a link only needs the
     * detail loaded again.
     */
    private void openStepLink(TaskStep step) {
        if (step == null || TextUtils.isEmpty(step.getLink())) {
            loadTaskDetail();
            return;
        }
        String link = step.getLink();
        // The report id is null when no detail has loaded yet.
        String reportId = mTaskDetail != null ? mTaskDetail.getClickId() : null;
        // Set before leaving so the return reloads; if the app cannot be opened, the flag is
        // cleared and the reload happens at once.
        mReloadOnResume = true;
        // Play Store details links, both market and web form, and android-app and intent URIs go
        // to AppOpenHelper; any other link opens in TaskWebActivity.
        if (link.startsWith("market://details?") || link.startsWith("https://play.google.com/store/apps/details?")
                || link.startsWith("android-app://") || link.startsWith("intent://")) {
            // mTaskId fills both the task id and the ad id arguments, as it does in the web extras
            // below.
            boolean opened = AppOpenHelper.openAppByTarget(this, link, reportId, mTaskId, mTaskId, step.getId(),
                    step.getStep(), step.getActionType(), step.getAppTargetTime(), step.getPackageName(), false);
            if (!opened) {
                mReloadOnResume = false;
                loadTaskDetail();
            }
        } else {
            Intent intent = new Intent(this, TaskWebActivity.class);
            intent.putExtra(TaskWebActivity.KEY_WEB_LINK, link);
            intent.putExtra(TaskWebActivity.KEY_REPORT_ID, reportId);
            intent.putExtra(TaskWebActivity.KEY_TASK_ID, mTaskId);
            intent.putExtra(TaskWebActivity.KEY_AD_ID, mTaskId);
            intent.putExtra(TaskWebActivity.KEY_STEP_ID, step.getId());
            intent.putExtra(TaskWebActivity.KEY_STEP, step.getStep());
            intent.putExtra(TaskWebActivity.KEY_ACTION_TYPE, step.getActionType());
            intent.putExtra(TaskWebActivity.KEY_APP_TARGET_TIME, step.getAppTargetTime());
            intent.putExtra(TaskWebActivity.KEY_INPUT_PACKAGE_NAME, step.getPackageName());
            // The reload on return comes from mReloadOnResume, set above.
            startActivityForResult(intent, REQUEST_CODE_TASK_WEB);
        }
    }

    private void openImageViewer(ArrayList<String> images, int position) {
        Intent intent = new Intent(this, TaskImgViewerActivity.class);
        intent.putStringArrayListExtra(TaskImgViewerActivity.KEY_IMAGES, images);
        intent.putExtra(TaskImgViewerActivity.KEY_CURRENT_POSITION, position);
        intent.putExtra(TaskImgViewerActivity.KEY_TASK_ID, mTaskId);
        // The current step is sent as 0 when no detail has loaded.
        intent.putExtra(TaskImgViewerActivity.KEY_CURRENT_STEP, mTaskDetail != null ? mTaskDetail.getCurrentStep() : 0);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a gallery result with RESULT_OK is used. An empty path keeps the earlier picture,
        // and a new one replaces it, so the list never holds more than one.
        if (requestCode == REQUEST_CODE_GALLERY && resultCode == Activity.RESULT_OK) {
            String path = GalleryUtil.getImagePath(this, data);
            if (!TextUtils.isEmpty(path)) {
                mImageList.clear();
                mImageList.add(new File(path));
                mStepContentAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked; if it was denied, nothing happens.
        if (requestCode == REQUEST_CODE_STORAGE_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            GalleryUtil.openGallery(this, REQUEST_CODE_GALLERY);
        }
    }

    private class StepContentClickListener implements StepContentAdapter.OnStepContentClickListener {

        @Override
        public void onStepStart(TaskStep stepEntity) {
            // The viewer opens on the step's single example image.
            ArrayList<String> images = new ArrayList<>();
            images.add(stepEntity.getExampleImage());
            openImageViewer(images, 0);
        }

        /**
         * Asks the server again once the step's wait is over.
         */
        @Override
        public void onWaitStarted(TaskStep stepEntity) {
            final long stepId = stepEntity.getId();
            // add returns false when the step is already being timed, so repeated binds start no
            // second timer.
            if (!mWaitingStepIds.add(stepId)) {
                return;
            }
            // Example: 30 wait seconds plus 5 extra gives 35000 ms; the 1000L makes the product a
            // long.
            long waitMillis = (stepEntity.getWaitSeconds() + stepEntity.getExtraWaitSeconds()) * 1000L;
            // Posting on mHandler lets onDestroy cancel the request before it runs.
            mHandler.postDelayed(() -> mPresenter.requestTaskStepOpenTime(mTaskId, stepId), waitMillis);
        }

        @Override
        public void onDoTaskClick(TaskStep stepEntity, StepContentAdapter.ViewHolder holder) {
            // Taps on an inactive step are ignored.
            if (!stepEntity.isActive()) {
                return;
            }
            if (NetworkUtils.getNetworkType(TaskDetailsActivity.this) == NetworkTypeEnum.NO_NETWORK) {
                showNetErrDialog();
                return;
            }
            // The row's progress bar stays up until a reload or an error rebinds the rows.
            holder.progressBar.setVisibility(View.VISIBLE);
            showLoadingDialog(false);
            // Status 6 uploads the chosen picture; any other status sends the action. Only that
            // path sets mActionStep, so doTaskAction knows which link to open.
            if (stepEntity.getStatus() == 6) {
                mPresenter.submitTaskImage(mTaskId, stepEntity.getId(), stepEntity.getStep(), mImageList);
            } else {
                mActionStep = stepEntity;
                mPresenter.doTaskAction(mTaskId, stepEntity.getId());
            }
        }

        @Override
        public void onAddImageClick(TaskStep stepEntity) {
            // Without storage permission, the gallery opens later from onRequestPermissionsResult
            // once it is granted.
            if (ContextCompat.checkSelfPermission(TaskDetailsActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(TaskDetailsActivity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE_PERMISSION);
            } else {
                GalleryUtil.openGallery(TaskDetailsActivity.this, REQUEST_CODE_GALLERY);
            }
        }

        @Override
        public void onCopyKeywordClick(TaskStep stepEntity) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("keyword", stepEntity.getKeyword()));
            toast(R.string.task_detail_copy_keyword_tips);
        }

        @Override
        public void onPictureClick(TaskStep stepEntity) {
            // With no picture chosen there is nothing to view.
            if (mImageList.isEmpty()) {
                return;
            }
            ArrayList<String> images = new ArrayList<>();
            images.add(mImageList.get(0).getAbsolutePath());
            openImageViewer(images, 0);
        }

        @Override
        public void onStepImageClick(TaskStep stepEntity, int index) {
            // The viewer gets a copy of the step's pictures and opens at the tapped index.
            openImageViewer(new ArrayList<>(stepEntity.getPictures()), index);
        }

        @Override
        public void onDeleteImageClick(TaskStep stepEntity) {
            // Removing the one picture and rebinding brings the add-image state back on the row.
            mImageList.clear();
            mStepContentAdapter.notifyDataSetChanged();
        }
    }
}
