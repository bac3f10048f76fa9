/*
 * Shows one numbered marker per task step: earlier steps are disabled, the current step is
 * selected, and later steps are enabled but not selected. The current step counts from 1, so
 * position i is labelled i + 1.
 */
package com.android.gift.ui.point.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.id.jadiduit.R;

public class PointTaskStepAdapter extends RecyclerView.Adapter<PointTaskStepAdapter.StepViewHolder> {
    private final int mCurStep;
    private final int mTotalStep;

    public PointTaskStepAdapter(int curStep, int totalStep) {
        mCurStep = curStep;
        mTotalStep = totalStep;
    }

    @Override
    public int getItemCount() {
        // One marker per step; a total of 0 shows none.
        return mTotalStep;
    }

    @Override
    public void onBindViewHolder(@NonNull StepViewHolder holder, int i) {
        // With curStep 3 of 5, positions 0 and 1 are disabled, position 2 is selected, and
        // positions 3 and 4 are enabled but not selected. With curStep 0 or below, no marker is
        // disabled or selected.
        if (i < mCurStep - 1) {
            holder.stepText.setEnabled(false);
            holder.stepText.setSelected(false);
        } else {
            holder.stepText.setEnabled(true);
            holder.stepText.setSelected(i == mCurStep - 1);
        }
        holder.stepText.setText(String.valueOf(i + 1));
    }

    @NonNull
    @Override
    public StepViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_point_task_step, viewGroup, false);
        return new StepViewHolder(view);
    }

    static class StepViewHolder extends RecyclerView.ViewHolder {
        TextView stepText;

        public StepViewHolder(@NonNull View viewHolder) {
            super(viewHolder);
            stepText = viewHolder.findViewById(R.id.txt_step);
        }
    }
}
