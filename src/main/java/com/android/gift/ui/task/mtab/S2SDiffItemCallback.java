/*
 * Compares TaskEntity items for DiffUtil, with identity given by id plus placement id. Contents
 * match when the two entities' toString output is equal. Unlike DiffItemCallback,
 * getDataBeforePromote is not compared separately.
 */
package com.android.gift.ui.task.mtab;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import app.task.model.TaskEntity;

/**
 * DiffUtil 增量更新
 */


public class S2SDiffItemCallback extends DiffUtil.ItemCallback<TaskEntity> {

    @Override
    public boolean areItemsTheSame(@NonNull TaskEntity oldItem,
                                   @NonNull TaskEntity newItem) {
        return oldItem.getId() == newItem.getId() && oldItem.getPlacementId().equals(newItem.getPlacementId());
    }

    @Override
    public boolean areContentsTheSame(@NonNull TaskEntity oldItem,
                                      @NonNull TaskEntity newItem) {
        return oldItem.toString().equals(newItem.toString());
    }
}
