/*
 * Tells DiffUtil how to compare TaskEntity lists so that only changed rows are updated. Items
 * match when both id and placement id are equal.
 */
package com.android.gift.ui.task.mtab;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import app.task.model.TaskEntity;

/**
 * DiffUtil 增量更新
 * <p>
 * 计算新旧数据的差异性
 */

public class DiffItemCallback extends DiffUtil.ItemCallback<TaskEntity> {

    @Override
    public boolean areItemsTheSame(@NonNull TaskEntity oldItem,
                                   @NonNull TaskEntity newItem) {
        return oldItem.getId() == newItem.getId() && oldItem.getPlacementId().equals(newItem.getPlacementId());
    }

    @Override
    public boolean areContentsTheSame(@NonNull TaskEntity oldItem,
                                      @NonNull TaskEntity newItem) {
        // Contents match only when the toString output of both the entity and its
        // getDataBeforePromote value are equal, so a change in either rebinds the row.
        return oldItem.toString().equals(newItem.toString()) && oldItem.getDataBeforePromote().toString().equals(newItem.getDataBeforePromote().toString());
    }

}
