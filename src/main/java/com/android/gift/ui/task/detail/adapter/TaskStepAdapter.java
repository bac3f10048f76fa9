/*
 * Binds a list of TaskStep items to rows that show either the step's 1-based number or a
 * completion image, its point reward, a triangle marker and a connector line before it.
 * onBindViewHolder picks one of three looks for each row: status 1 (completed), current, or any
 * other step. Two values set from outside, the current step and the step to show, are compared
 * with each item's getStep() to color connectors and place the marker. Their setters only store
 * the value, so rows change on their next bind. An optional listener receives clicks with the
 * row's adapter position.
 */
package com.android.gift.ui.task.detail.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.id.jadiduit.R;

import java.util.List;

import app.util2.DisplayUtil;
import model.TaskStep;

public class TaskStepAdapter extends RecyclerView.Adapter<TaskStepAdapter.ViewHolder2> {

    /**
     * Backing list, held by reference; a null list counts as empty in getItemCount.
     */
    private List<TaskStep> mStepDatas;
    private Context mContext;
    /**
     * Last step number whose connector line is drawn in the highlight color; it is compared with
     * TaskStep.getStep(), not with adapter positions.
     */
    private int mCurStep;
    private int mCurShowStep;//当前需要展示的步

    public TaskStepAdapter(List<TaskStep> stepDatas, Context context) {
        mStepDatas = stepDatas;
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return mStepDatas == null ? 0 : mStepDatas.size();
    }

    public void setCurShowStep(int curShowStep) {
        this.mCurShowStep = curShowStep;
    }

    public void setCurStep(int curStep) {
        this.mCurStep = curStep;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder2 holder, @SuppressLint("RecyclerView") int position) {
        TaskStep taskStep = mStepDatas.get(position);
        // The looks are exclusive and status 1 is checked first, so a completed step never takes
        // the current look. Each branch sets the visibility of the views it uses, because a
        // recycled holder keeps whatever an earlier bind left.
        if (taskStep.getStatus() == 1) {
            holder.completeImg.setVisibility(View.VISIBLE);
            holder.stepTxt.setVisibility(View.INVISIBLE);
            holder.pointTxt.setText("+" + taskStep.getPoint());
            holder.pointTxt.setTextSize(14f);
            holder.pointTxt.setTextColor(ContextCompat.getColor(mContext,R.color.txt_game_title));
            holder.currentStepView.setVisibility(View.GONE);
        }
        else if (taskStep.isCurrent()) {
            holder.completeImg.setVisibility(View.GONE);
            holder.stepTxt.setVisibility(View.VISIBLE);
            // The displayed number comes from the position, not from getStep(); position 2 shows
            // "3".
            holder.stepTxt.setText(String.valueOf(position + 1));
            holder.pointTxt.setText("+" + taskStep.getPoint());
            holder.stepTxt.setSelected(taskStep.isCurrent());
            holder.stepTxt.setTextColor(ContextCompat.getColor(mContext,R.color.bg_four_corner));
            holder.pointTxt.setTextColor(ContextCompat.getColor(mContext,R.color.expand_title_color));
            holder.currentStepView.setVisibility(View.VISIBLE);
            holder.pointTxt.setTextSize(16f);
            holder.pointTxt.setTextColor(ContextCompat.getColor(mContext,R.color.txt_login_verify_resend));
        } else {
            holder.currentTriangle.setVisibility(View.GONE);
            holder.stepTxt.setVisibility(View.VISIBLE);
            holder.completeImg.setVisibility(View.GONE);
            holder.stepTxt.setText(String.valueOf(position + 1));
            holder.pointTxt.setText("+" + taskStep.getPoint());
            holder.stepTxt.setSelected(taskStep.isCurrent());
            holder.stepTxt.setTextColor(ContextCompat.getColor(mContext,R.color.bg_four_corner));
            holder.pointTxt.setTextColor(ContextCompat.getColor(mContext,R.color.account_txt_phone));
            holder.currentStepView.setVisibility(View.GONE);
            holder.pointTxt.setTextSize(14f);
            holder.pointTxt.setTextColor(ContextCompat.getColor(mContext,R.color.colorAccent));
        }
        // This check runs after the state branches, so its result decides the triangle's
        // visibility whatever a branch set.
        if (mCurShowStep == taskStep.getStep()) {
            holder.currentTriangle.setVisibility(View.VISIBLE);
        } else {
            holder.currentTriangle.setVisibility(View.GONE);
        }

        // The first row has no preceding connector. Other rows get a 230dp line when the list
        // holds exactly two steps and 90dp otherwise. With mCurStep 2 and steps numbered 1, 2, 3,
        // the line before step 2 is highlighted and the one before step 3 is not.
        if (position == 0) {
            holder.lineView.setVisibility(View.GONE);
        }else {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.lineView.getLayoutParams();
            if (mStepDatas.size() == 2){
                layoutParams.width = DisplayUtil.dpToPx(230);
            }else {
                layoutParams.width = DisplayUtil.dpToPx(90);
            }
            holder.lineView.setLayoutParams(layoutParams);
            holder.lineView.setVisibility(View.VISIBLE);
            if (taskStep.getStep()<= mCurStep){
                holder.lineView.setBackgroundColor(mContext.getResources().getColor(R.color.color_yellow_ffa922));
            }else {
                holder.lineView.setBackgroundColor(mContext.getResources().getColor(R.color.color_step_line_default));
            }
        }

        // The listener is read at bind time and the position is captured then, so a listener set
        // after rows are bound reaches them only once they are rebound.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v, position);
                }
            });
        }
    }

    @NonNull
    @Override
    public ViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder2(LayoutInflater.from(mContext).inflate(R.layout.item_task_step, parent, false));
    }

    /**
     * Looks up the row's child views once per inflated item so that binding does no view searches.
     */
    static class ViewHolder2 extends RecyclerView.ViewHolder {
        TextView pointTxt, stepTxt;
        View currentStepView;
        ImageView currentTriangle, completeImg;
        View lineView;

        public ViewHolder2(@NonNull View itemView) {
            super(itemView);
            currentTriangle = itemView.findViewById(R.id.item_task_step_current_triangle);
            completeImg = itemView.findViewById(R.id.item_task_step_complete_img);
            currentStepView = itemView.findViewById(R.id.item_task_step_txt_current_step_view);
            pointTxt = itemView.findViewById(R.id.item_task_step_point_txt);
            stepTxt = itemView.findViewById(R.id.item_task_step_txt_step);
            lineView = itemView.findViewById(R.id.view_line);
        }
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
