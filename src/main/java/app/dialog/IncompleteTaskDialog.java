/*
 * Shows an interstitial for a task the user has not finished and reports the user's choice through
 * OnTaskActionListener. bindTask fills the dialog from an InterstitialDetail in one of two modes.
 * Task type 3 uses a prompt mode with title, content and button text taken from the prompt info.
 * Every other type uses a step mode with the task logo, name, remaining points and a horizontal
 * row of numbered step markers. The finish and close handlers are attached inside bindTask, so it
 * must run before the dialog is shown, and setActionListener must be called for either tap to have
 * any effect.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.ImageLoader;

import com.android.gift.ui.BaseActivity;
import com.google.android.material.imageview.ShapeableImageView;
import com.id.jadiduit.R;

import java.util.ArrayList;
import java.util.List;

import entity.InterstitialDetail;
import entity.InterstitialDetail.TaskStepInfo;

/**
 * 插页弹窗
 */
public class IncompleteTaskDialog extends Dialog {
    private Context context;
    private TextView titleView;
    private TextView contentView;
    private ImageView closeIcon;

    private ShapeableImageView logoView;
    private TextView taskNameView;
    private RelativeLayout stepLayout;
    private RecyclerView stepsView;
    private TextView restPointView;

    private TextView finishButton;

    private OnTaskActionListener listener;

    public IncompleteTaskDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        initViews();
    }

    /**
     * Only looks up views; nothing is filled or wired until bindTask runs.
     */
    private void initViews() {
        setContentView(R.layout.dialog_incomplete_task);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        closeIcon = findViewById(R.id.iv_close_dialog);
        logoView = findViewById(R.id.iv_task_logo);
        taskNameView = findViewById(R.id.tv_task_name);
        stepLayout = findViewById(R.id.rl_task_step);
        stepsView = findViewById(R.id.rv_complete_steps);
        restPointView = findViewById(R.id.tv_task_rest_point);

        finishButton = findViewById(R.id.tv_finish_task);
    }

    /**
     * With no listener set, the tap is ignored and the dialog stays open. Otherwise the dialog is
     * dismissed first and then the detail is handed on.
     */
    private void onFinishClicked(InterstitialDetail detail, View view) {
        if (listener != null) {
            dismiss();
            listener.onFinishTaskClicked(detail);
        }
    }

    /**
     * The close icon reports the task id as a string built with String.valueOf. Like the finish
     * handler, it does nothing when no listener is set.
     */
    private void onCloseClicked(InterstitialDetail detail, View view) {
        if (listener != null) {
            dismiss();
            listener.onTaskIdClicked(String.valueOf(detail.getTaskInfo().getTaskId()));
        }
    }

    public void setActionListener(OnTaskActionListener listener) {
        this.listener = listener;
    }

    public void bindTask(InterstitialDetail detail) {
        // Type 3 is the prompt mode. If its prompt info is null, no view is changed, yet the
        // handlers below are still attached.
        if (detail.getTaskInfo().getType() == 3) {
            if(detail.getPromptInfo() != null){
                stepLayout.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(detail.getPromptInfo().getTitle());
                contentView.setText(detail.getPromptInfo().getContent());
                finishButton.setText(detail.getPromptInfo().getButtonText());
            }
        } else {
            // Step mode hides the title and shows the step row. The remaining-points text and the
            // finish button text both take the step's point value as their format argument.
            titleView.setVisibility(View.GONE);
            stepLayout.setVisibility(View.VISIBLE);
            contentView.setText(detail.getTaskInfo().getDescription());
            taskNameView.setText(detail.getStepInfo().getName());
            // A new adapter is built on each bind, so the step markers reflect the detail passed
            // in this time.
            stepsView.setAdapter(new StepAdapter(detail.getStepInfo()));
            stepsView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            restPointView.setText(context.getString(R.string.interstitial_task_point,detail.getStepInfo().getPoint()));
            finishButton.setText(context.getString(R.string.interstitial_complete_task,detail.getStepInfo().getPoint()));
            ImageLoader.loadIconImage(context,detail.getStepInfo().getLogo(),logoView);
        }
        // Handlers are set after either branch and capture this detail, replacing any handlers
        // from an earlier bind.
        finishButton.setOnClickListener(v -> onFinishClicked(detail, v));
        closeIcon.setOnClickListener(view -> onCloseClicked(detail, view));
    }

    @Override
    protected void onStart() {
        super.onStart();
        WindowManager windowManager = ((BaseActivity) context).getWindowManager();

        windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width is 80% of the display width, which needs context to be a BaseActivity.
        lp.width = (int) (windowManager.getDefaultDisplay().getWidth() * 0.8);
        getWindow().setAttributes(lp);
    }

    /**
     * Both callbacks arrive only after the dialog has already dismissed itself.
     */
    public interface OnTaskActionListener {
        /**
         * 关闭弹窗时回调
         *
         * @param taskId
         */
        void onTaskIdClicked(String taskId);

        void onFinishTaskClicked(InterstitialDetail detail);
    }


    /**
     * Turns a step's count and current step into one done flag per step, then draws each flag as a
     * numbered marker.
     */
    private static class StepAdapter extends RecyclerView.Adapter<StepAdapter.StepViewHolder> {
        private TaskStepInfo taskStep;
        private List<Boolean> stepStates;

        public StepAdapter(TaskStepInfo taskStep) {
            this.taskStep = taskStep;
            stepStates = new ArrayList<>();
            for (int i = 0; i < taskStep.getStepCount(); i++) {
                // Steps before the current one count as done. With stepCount 4 and currentStep 3,
                // the flags are true, true, false, false, so markers 1 and 2 are selected. A
                // currentStep of 1 or less selects none, and a stepCount of 0 or less gives an
                // empty row.
                if (i + 1 < taskStep.getCurrentStep()) {
                    stepStates.add(true);
                } else {
                    stepStates.add(false);
                }
            }
        }

        @NonNull
        @Override
        public StepViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new StepViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_incomplete_task_step, parent, false));
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public void onBindViewHolder(@NonNull StepViewHolder holder, int position) {
            // Done steps are drawn selected with white text and the rest unselected with gray
            // text. The label is the one-based position.
            if (stepStates.get(position)) {
                holder.stepView.setSelected(true);
                holder.stepView.setTextColor(holder.itemView.getContext()
                        .getResources().getColor(R.color.white));
            } else {
                holder.stepView.setSelected(false);
                holder.stepView.setTextColor(holder.itemView.getContext()
                        .getResources().getColor(R.color.gray_99));
            }
            holder.stepView.setText(String.valueOf(position + 1));
        }

        @Override
        public int getItemCount() {
            // The list is built in the constructor, so the count equals stepCount when it is
            // positive and 0 otherwise.
            return stepStates == null ? 0 : stepStates.size();
        }


        private static class StepViewHolder extends RecyclerView.ViewHolder {
            TextView stepView;

            public StepViewHolder(@NonNull View itemView) {
                super(itemView);
                stepView = itemView.findViewById(R.id.tv_task_step);
            }
        }
    }
}
