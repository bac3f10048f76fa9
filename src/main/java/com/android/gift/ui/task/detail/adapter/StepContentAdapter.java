/*
 * Binds each task step in mStepEntities to one row of item_task_step_details: description text, a
 * horizontal strip of step pictures, optional HTML in a WebView, a keyword block with a copy
 * button, a photo upload block for status-6 steps, and an action area with points or a wait
 * notice. A row is the current step when its step number equals mCurStep, which the host sets
 * through setCurStep or notifyCurStepItem. Only the current row's action area is set by
 * notifyStatus or the countdown; every other row shows a disabled action with its points. When
 * step one is current and has countdown seconds, an RxJava interval ticks the action text down
 * once per second, finds the live holder through the attached RecyclerView, and hands the row to
 * notifyStatus when it ends. Taps, automatic opening and wait starts go out through
 * OnStepContentClickListener, and the host calls onDestroy on teardown to dispose the countdown.
 */
package com.android.gift.ui.task.detail.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.gift.ui.task.detail.TaskStepPictureAdapter;
import com.android.gift.widget.LeftSpaceItemDecoration;
import com.bumptech.glide.Glide;
import com.id.jadiduit.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.util2.DisplayUtil;
import app.util2.ImageLoader;
import app.util2.Logger;
import app.util2.TimeFormatter;

import model.TaskStep;

public class StepContentAdapter extends RecyclerView.Adapter<StepContentAdapter.ViewHolder> {
    /**
     * Used to inflate rows, resolve colors and strings, and as the context for Glide and
     * ImageLoader.
     */
    private Context mContext;
    // 任务步骤实体类型
    private List<TaskStep> mStepEntities;
    // 拍照步骤图片集合
    private List<File> mImageList;
    //是否自动打开任务
    private List<Boolean> mIsAutoOpenStepTaskList;
    // 是否提成
    private boolean mIsPromote;
    // 提成点数集合
    private int[] mStepPoints;
    // 当前步骤
    private int mCurStep;
    // 步骤事件回调接口
    private OnStepContentClickListener mIStepContentClickListener;
    /**
     * Countdown subscription for step one, kept so it can be disposed; binding step one starts a
     * countdown only while this is null.
     */
    private Disposable mDisposable;
    // 是否正在倒计时
    private boolean mIsCitiCountDown = false;
    // The list showing the rows, where the countdown finds the holder now bound to step one.
    private RecyclerView mRecyclerView;

    /**
     * Keeps the caller's list references, not copies. mImageList must be non-null once a status-6
     * step binds, and mIsAutoOpenStepTaskList needs an entry at each position whose step has
     * autoOpen 1, since notifyStatus reads it by position.
     */
    public StepContentAdapter(Context context, List<TaskStep> stepEntities, List<File> mImageList, List<Boolean> mIsAutoOpenStepTaskList) {
        this.mContext = context;
        this.mStepEntities = stepEntities;
        this.mImageList = mImageList;
        this.mIsAutoOpenStepTaskList = mIsAutoOpenStepTaskList;
    }

    /**
     * Only stores the list; the countdown callbacks use it to find the holder now showing step
     * one's position, because the holder captured at bind time may have been recycled for another
     * row.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    /**
     * A null step list gives an empty list instead of a crash.
     */
    @Override
    public int getItemCount() {
        return mStepEntities == null ? 0 : mStepEntities.size();
    }

    /**
     * Sets the current step and rebinds every row, because a step change alters rows besides the
     * new current one, such as the previous step losing its enabled action. setCurStep, by
     * contrast, only stores the value.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void notifyCurStepItem(int curStep) {
        this.mCurStep = curStep;
        notifyDataSetChanged();
    }

    /**
     * Call from the host's teardown so the countdown callbacks stop writing into the rows. After
     * clearing, a later bind of step 1 starts a new countdown.
     */
    public void onDestroy() {
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
            Logger.info("StepContentAdapter: mDisposable dispose");
        }
    }

    /**
     * Looks up each view of the row layout once; the fields are public so code handed the holder
     * through onDoTaskClick can reach them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtDescription; // 步骤描述
        public RecyclerView recyclerViewStepImg;
        public ConstraintLayout clayoutKw, clayoutDottedLine; // 关键字相关布局
        public TextView txtKw; // 关键字
        public Button btnKw; // 复制按钮
        public WebView webImageDesc;
        public ConstraintLayout uploadImgCLayout, exampleCLayout;
        public ImageView exampleImg; // 示例图
        public RelativeLayout addImgRLayout;
        public ImageView addImg; // 添加图片
        public CardView pictureCardview; // 图片
        public ImageView pictureImg; // 所选照片
        public ImageView deleteImg; // 删除图片
        public ConstraintLayout doTaskCLayout; // 点击所在布局
        public TextView txtAction; // 动作所在文字
        public ProgressBar progressBar; // 进度加载条
        public TextView txtStepPoint; // 分数
        public LinearLayout promoteLayout; // 提成布局
        public TextView txtPromotePoint, txtOriginPoint; // 任务提成分数 原始分数
        public LinearLayout llayoutWait; // 步骤等待时间
        public TextView txtStepWaitTip, txtStepWait; // 任务步骤等待时间

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            txtDescription = itemView.findViewById(R.id.task_step_desc_txt);
            recyclerViewStepImg = itemView.findViewById(R.id.recyclerView_picture);
            clayoutKw = itemView.findViewById(R.id.clayout_kw);
            clayoutDottedLine = itemView.findViewById(R.id.clayout_kw_dotted_line);
            txtKw = itemView.findViewById(R.id.txt_kw);
            btnKw = itemView.findViewById(R.id.btn_copy);
            webImageDesc = itemView.findViewById(R.id.web_img_desc);
            uploadImgCLayout = itemView.findViewById(R.id.item_task_step_details_upload_img_clayout);
            exampleCLayout = itemView.findViewById(R.id.item_task_details_example_clayout);
            exampleImg = itemView.findViewById(R.id.item_task_step_details_example_img);
            addImgRLayout = itemView.findViewById(R.id.item_task_step_details_rlayout_add);
            addImg = itemView.findViewById(R.id.item_task_step_details_img_add);
            pictureCardview = itemView.findViewById(R.id.item_task_step_details_picture_cardview);
            pictureImg = itemView.findViewById(R.id.item_task_step_details_picture_img);
            deleteImg = itemView.findViewById(R.id.item_task_step_details_delete_img);
            doTaskCLayout = itemView.findViewById(R.id.clayout_action);
            txtAction = itemView.findViewById(R.id.txt_action);
            progressBar = itemView.findViewById(R.id.probar_task);
            txtStepPoint = itemView.findViewById(R.id.txt_step_point);
            promoteLayout = itemView.findViewById(R.id.item_task_step_details_layout);
            txtPromotePoint = itemView.findViewById(R.id.item_task_step_details_promote_point);
            txtOriginPoint = itemView.findViewById(R.id.item_task_step_details_origin_point);
            llayoutWait = itemView.findViewById(R.id.llayout_wait);
            txtStepWaitTip = itemView.findViewById(R.id.txt_task_detail_step_wait_tips);
            txtStepWait = itemView.findViewById(R.id.txt_step_wait);
        }
    }

    /**
     * Stores the step without redrawing; rows pick up the new value only on their next bind.
     */
    public void setCurStep(int curStep) {
        this.mCurStep = curStep;
    }

    /**
     * Read at bind time to choose between the promoted points layout, with the original value
     * struck through, and the plain points text.
     */
    public void setIsPromote(boolean isPromote) {
        this.mIsPromote = isPromote;
    }

    /**
     * Original per-step points, indexed by step number minus one; must be set before any bind
     * while promote mode is on, because both point paths read its length.
     */
    public void setStepPoints(int[] stepPoints) {
        this.mStepPoints = stepPoints;
    }

    /**
     * Without a listener, binding sets no click handlers, fires no auto-open and reports no wait
     * start.
     */
    public void setIStepContentClickListener(OnStepContentClickListener iStepContentClickListener) {
        this.mIStepContentClickListener = iStepContentClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_task_step_details, parent, false));
    }

    /**
     * Each branch sets visibility both ways because holders are reused across steps; a view hidden
     * for one step would otherwise stay hidden when the holder later shows another step.
     */
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        TaskStep stepEntity = mStepEntities.get(position);

        // 任务描述
        holder.txtDescription.setText(stepEntity.getDescription());

        // 步骤描述图片
        if (stepEntity.getPictures() != null && !stepEntity.getPictures().isEmpty()) {
            holder.recyclerViewStepImg.setVisibility(View.VISIBLE);
            // A new picture adapter is built on every bind so the strip shows this step's
            // pictures.
            TaskStepPictureAdapter imagePagerAdapter1 = new TaskStepPictureAdapter(mContext, stepEntity.getPictures(), 1);
            holder.recyclerViewStepImg.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            holder.recyclerViewStepImg.setAdapter(imagePagerAdapter1);
            // Holders are reused, so the spacing decoration is added only on the first bind;
            // adding it each time would stack another 10 dp left gap per rebind.
            if (holder.recyclerViewStepImg.getItemDecorationCount() <= 0){
                holder.recyclerViewStepImg.addItemDecoration(new LeftSpaceItemDecoration(DisplayUtil.dpToPx(10f)));
            }
            if (mIStepContentClickListener != null) {
                imagePagerAdapter1.setOnItemClickListener(new TaskStepPictureAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Here position is the picture index within the strip, shadowing the row
                        // position.
                        mIStepContentClickListener.onStepImageClick(stepEntity, position);
                    }
                });
            }
        }else{
            holder.recyclerViewStepImg.setVisibility(View.GONE);
        }

        //网页图片
        if (TextUtils.isEmpty(stepEntity.getDescHtml())) {
            holder.webImageDesc.setVisibility(View.GONE);
        } else {
            holder.webImageDesc.setVisibility(View.VISIBLE);
            // A null encoding means the data is taken as plain text, not base64, with the charset
            // given in the MIME type.
            holder.webImageDesc.loadData(stepEntity.getDescHtml(), "text/html; charset=UTF-8", null);
            // 0 is a fully transparent color, so the row background shows behind the HTML.
            holder.webImageDesc.setBackgroundColor(0); // 设置背景色
            holder.webImageDesc.getSettings().setTextZoom(100);
            // Returning true consumes the long press, so the WebView does not run its own
            // long-press handling.
            holder.webImageDesc.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }

        // 关键词布局
        if (TextUtils.isEmpty(stepEntity.getKeyword())) {
            // 关键词内容为空
            holder.clayoutKw.setVisibility(View.GONE);
        } else {
            // 关键词内容不为空
            holder.clayoutKw.setVisibility(View.VISIBLE);
            holder.txtKw.setText(stepEntity.getKeyword());
            // Copy button and dotted frame are enabled only for the current step when it can be
            // done; with mCurStep 2, step 2 with canDo true is enabled and step 3 is not.
            holder.btnKw.setEnabled((mCurStep == stepEntity.getStepNo() && stepEntity.isCanDo()));
            holder.clayoutDottedLine.setEnabled((mCurStep == stepEntity.getStepNo() && stepEntity.isCanDo()));
            if (mIStepContentClickListener != null) {
                // Set even when the button is disabled; a disabled button receives no clicks.
                holder.btnKw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mIStepContentClickListener.onCopyKeywordClick(stepEntity);
                    }
                });
            }

            // 判断关键词布局是否是选中步骤
            if (mCurStep == stepEntity.getStepNo() && stepEntity.isCanDo()) {
                holder.txtKw.setTextColor(ContextCompat.getColor(mContext, R.color.txt_login_verify_resend));
            } else {
                holder.txtKw.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            }
        }

        // 上传图片布局
        if (stepEntity.getStatus() == 6) {
            // Only status-6 rows show the upload block; all others hide it in the else branch.
            holder.uploadImgCLayout.setVisibility(View.VISIBLE);
            // 示例图
            if (TextUtils.isEmpty(stepEntity.getExampleImage())) {
                holder.exampleCLayout.setVisibility(View.GONE);
            } else {
                holder.exampleCLayout.setVisibility(View.VISIBLE);
                ImageLoader.loadIconImage(mContext, stepEntity.getExampleImage(), holder.exampleImg);
                if (mIStepContentClickListener != null) {
                    // 示例图点击事件
                    holder.exampleCLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mIStepContentClickListener.onStepStart(stepEntity);
                        }
                    });
                }
            }

            // 添加图片
            if (!mImageList.isEmpty() && mCurStep == stepEntity.getStepNo()){
                holder.addImgRLayout.setVisibility(View.GONE);
                holder.pictureCardview.setVisibility(View.VISIBLE);
                holder.deleteImg.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(mImageList.get(0)).into(holder.pictureImg);
            }else{
                holder.addImgRLayout.setVisibility(View.VISIBLE);
                holder.addImgRLayout.setEnabled(mCurStep == stepEntity.getStepNo() && stepEntity.isCanDo());
                holder.addImg.setEnabled(mCurStep == stepEntity.getStepNo() && stepEntity.isCanDo());
                holder.pictureCardview.setVisibility(View.GONE);
                holder.deleteImg.setVisibility(View.GONE);
            }
            // Handlers go on all three views whichever is visible; hidden views simply get no
            // taps.
            if (mIStepContentClickListener != null) {
                holder.addImgRLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 添加照片
                        mIStepContentClickListener.onAddImageClick(stepEntity);
                    }
                });
                holder.pictureCardview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 预览图片
                        mIStepContentClickListener.onPictureClick(stepEntity);
                    }
                });
                holder.deleteImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mIStepContentClickListener.onDeleteImageClick(stepEntity);
                    }
                });

            }
        } else {
            holder.uploadImgCLayout.setVisibility(View.GONE);
        }

        // Only the current step's action area is driven by the countdown or notifyStatus; every
        // other row takes the else branch.
        if (mCurStep == stepEntity.getStepNo()) {
            // 第一步倒计时
            if (stepEntity.getCountdownSeconds() > 0 && mCurStep == 1 && mDisposable == null) {
                holder.txtAction.setVisibility(View.VISIBLE);
                holder.doTaskCLayout.setVisibility(View.VISIBLE);
                holder.llayoutWait.setVisibility(View.GONE);

                holder.progressBar.setVisibility(View.GONE);
                // Kept so that completion and onDestroy can dispose it. Holders are rebound while
                // it runs, so the callbacks write into the one now showing this position, if any.
                mDisposable = Observable.intervalRange(1, stepEntity.getCountdownSeconds(), 0, 1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doOnNext(countdownTime -> {
                            Logger.info("StepContentAdapter: countdownTime" + countdownTime);
                            // Set on every tick, so binds of the current row during the count skip
                            // notifyStatus and do not overwrite the countdown text.
                            mIsCitiCountDown = true;
                            // Uses the position captured at bind; a null holder means that row is
                            // off screen, so this tick updates nothing while the count goes on.
                            ViewHolder shown = (ViewHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
                            if (shown == null) {
                                return;
                            }
                            // Seconds left: countdown seconds minus the tick value.
                            shown.txtAction.setText(stepEntity.getCountdownSeconds() - (countdownTime) + "s");
                            // Keeps the action unclickable until the count ends.
                            shown.doTaskCLayout.setSelected(false);
                            shown.doTaskCLayout.setEnabled(false);
                        })
                        .doOnComplete(() -> {
                            Logger.info("StepContentAdapter: countdownTimedoOnComplete");
                            // Cleared before the lookup so later binds of this row run
                            // notifyStatus again.
                            mIsCitiCountDown = false;
                            ViewHolder shown = (ViewHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
                            if (shown != null) {
                                shown.txtAction.setText(stepEntity.getActionText());
                                shown.doTaskCLayout.setSelected(true);
                                shown.doTaskCLayout.setEnabled(true);
                                // Hands the row to the normal status logic, which can enable or
                                // disable the action and may fire auto-open.
                                notifyStatus(stepEntity, shown, position);
                            }
                            // Disposing leaves the field non-null, so later binds of step one
                            // start no new countdown unless onDestroy clears it.
                            mDisposable.dispose();
                        })
                        .doOnError(e -> {
                            Logger.info("StepContentAdapter: countdownTimedoOnError");
                            e.printStackTrace();
                        })
                        .subscribe();
            } else if (!mIsCitiCountDown) {
                    notifyStatus(stepEntity, holder, position);
            }
        } else {
            // Non-current rows show their action text disabled, followed by their points.
            holder.doTaskCLayout.setEnabled(false);
            holder.doTaskCLayout.setVisibility(View.VISIBLE);
            holder.txtAction.setText(stepEntity.getActionText());
            holder.txtAction.setVisibility(View.VISIBLE);
            holder.llayoutWait.setVisibility(View.GONE);
            holder.txtAction.requestLayout();
            holder.progressBar.setVisibility(View.GONE);
            // In promote mode the original points come from mStepPoints at stepNo - 1, or +0 when
            // the array is too short; step 3 with three entries reads mStepPoints[2], with two
            // entries it shows +0.
            if (mIsPromote) {
                // 提成布局
                holder.promoteLayout.setVisibility(View.VISIBLE);
                holder.txtStepPoint.setVisibility(View.GONE);
                // 当前任务提成分数
                holder.txtPromotePoint.setText("+" + stepEntity.getPoints());
                // 有提成前任务分数
                holder.txtOriginPoint.setText(mStepPoints.length >= stepEntity.getStepNo() ? "+" + mStepPoints[stepEntity.getStepNo() - 1] : "+0");
                // setFlags replaces the whole flag set, so anti-aliasing is passed along with the
                // strike-through.
                holder.txtOriginPoint.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } else {
                // 普通模式
                holder.promoteLayout.setVisibility(View.GONE);
                // 任务分数布局
                holder.txtStepPoint.setVisibility(View.VISIBLE);
                holder.txtStepPoint.setText("+" + stepEntity.getPoints());
            }
        }
        // Set for every row, but disabled rows get no clicks; the holder is passed so the listener
        // can change this row's views.
        if (mIStepContentClickListener != null) {
            holder.doTaskCLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIStepContentClickListener.onDoTaskClick(stepEntity, holder);
                }
            });
        }
    }

    /**
     * Sets the current step's action area from its flags: active and doable shows the action and
     * points, active but not doable shows the wait notice, inactive and finished shows a
     * completion label, and inactive and unfinished hides the area. Called from bind for the
     * current step and when the step-one countdown completes.
     */
    private void notifyStatus(TaskStep stepEntity, ViewHolder holder, int position) {
        if (stepEntity.isActive()){
            holder.doTaskCLayout.setVisibility(View.VISIBLE);
            if (stepEntity.isCanDo()) {
                // 步骤状态可用
                if (stepEntity.getStatus() == 6) {
                    // 拍照步骤：已选图片时才可点击
                    holder.txtAction.setVisibility(View.VISIBLE);
                    holder.txtAction.setText(stepEntity.getActionText());
                    holder.llayoutWait.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    // A photo step's action can be tapped only once a picture is in mImageList.
                    holder.doTaskCLayout.setEnabled(!mImageList.isEmpty());
                } else {
                    holder.txtAction.setVisibility(View.VISIBLE);
                    holder.txtAction.setText(stepEntity.getActionText());
                    holder.llayoutWait.setVisibility(View.GONE);
                    holder.doTaskCLayout.setEnabled(true);
                    holder.txtAction.requestLayout();
                    holder.progressBar.setVisibility(View.GONE);
                }
                // Same points layout as non-current rows, except the original points index by
                // mCurStep - 1; mCurStep 2 reads mStepPoints[1].
                if (mIsPromote) {
                    holder.promoteLayout.setVisibility(View.VISIBLE);
                    holder.txtStepPoint.setVisibility(View.GONE);
                    // 当前任务提成分数
                    holder.txtPromotePoint.setText("+" + stepEntity.getPoints());
                    // 有提成前任务分数
                    holder.txtOriginPoint.setText(mStepPoints.length >= mCurStep ? "+" + mStepPoints[mCurStep - 1] : "+0");
                    holder.txtOriginPoint.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } else {
                    holder.promoteLayout.setVisibility(View.GONE);
                    holder.txtStepPoint.setVisibility(View.VISIBLE);
                    holder.txtStepPoint.setText("+" + stepEntity.getPoints());
                }
                //自动打开任务
                if (stepEntity.getAutoOpen() == 1 && mIsAutoOpenStepTaskList.get(position)){
                    // Auto-open fires only when the action ended up enabled and a listener is set;
                    // the flag for this position is then cleared so later binds do not open the
                    // task again. A photo step still without a picture leaves the flag set, so it
                    // fires on a later bind once enabled.
                    if (holder.doTaskCLayout.isEnabled() && mIStepContentClickListener != null){
                        mIStepContentClickListener.onDoTaskClick(stepEntity, holder);
                        mIsAutoOpenStepTaskList.set(position, false);
                    }
                }
            } else {
                // 步骤等待时间
                holder.txtAction.setVisibility(View.GONE);
                // A step not yet doable swaps its points and action text for the wait notice and
                // disables the action.
                holder.txtStepPoint.setVisibility(View.GONE);
                holder.promoteLayout.setVisibility(View.GONE);
                holder.llayoutWait.setVisibility(View.VISIBLE);
                holder.doTaskCLayout.setEnabled(false);
                holder.progressBar.setVisibility(View.GONE);
                // Without a wait tip the notice shows the combined wait; 30 wait seconds plus 15
                // extra give 45000 ms for TimeFormatter. onWaitStarted fires on each bind that
                // reaches here, not once per step.
                if (TextUtils.isEmpty(stepEntity.getWaitTip())) {
                    holder.txtStepWaitTip.setText(mContext.getString(R.string.task_detail_step_wait_tips));
                    long waitTime = (stepEntity.getWaitSeconds() + stepEntity.getExtraWaitSeconds()) * 1000L;
                    holder.txtStepWait.setText(TimeFormatter.formatDateTime(waitTime));
                    if (mIStepContentClickListener != null){
                        mIStepContentClickListener.onWaitStarted(stepEntity);
                    }
                } else {
                    // A wait tip replaces the computed time, with a different label and no
                    // onWaitStarted call.
                    holder.txtStepWaitTip.setText(mContext.getString(R.string.task_detail_step_next_click_tips));
                    holder.txtStepWait.setText(stepEntity.getWaitTip());
                }
            }
        }else{
            // Inactive steps show the action area only when finished, as an enabled completion
            // label, and their photo and keyword controls are disabled.
            if (stepEntity.isFinished()){
                holder.doTaskCLayout.setVisibility(View.VISIBLE);
                // 步骤已完成
                holder.txtAction.setVisibility(View.VISIBLE);
                holder.txtStepPoint.setVisibility(View.GONE);
                holder.promoteLayout.setVisibility(View.GONE);
                holder.txtAction.setText(mContext.getString(R.string.task_details_step_complete_tip));
                holder.txtStepPoint.setVisibility(View.GONE);
                holder.llayoutWait.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.doTaskCLayout.setEnabled(true);
                // 设置拍照步骤图标不能点击
                holder.addImg.setEnabled(false);
                holder.addImgRLayout.setEnabled(false);
                holder.btnKw.setEnabled(false);
            }else{
                holder.doTaskCLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Callbacks the host implements, each given the bound step. onDoTaskClick comes from a tap or
     * from auto-open in notifyStatus; onWaitStarted comes from each bind that shows a computed
     * wait time.
     */
    public interface OnStepContentClickListener {
        //示例图被点击
        void onStepStart(TaskStep stepEntity);

        //开始等待
        void onWaitStarted(TaskStep stepEntity);

        // 提交步骤任务点击事件
        void onDoTaskClick(TaskStep stepEntity, ViewHolder holder);

        // 添加图片
        void onAddImageClick(TaskStep stepEntity);

        // 复制关键词
        void onCopyKeywordClick(TaskStep stepEntity);

        // 选择图片，预览图片
        void onPictureClick(TaskStep stepEntity);

        // 步骤描述图片点击事件
        void onStepImageClick(TaskStep stepEntity, int index);

        // 删除图片
        void onDeleteImageClick(TaskStep stepEntity);
    }

}
