/*
 * Forwards a tapped task's id, together with the mission id it was created with, to the activity's
 * presenter as clickTask.
 */
package com.android.gift.ui.mission.detail

import com.android.gift.ui.mission.detail.adapter.MissionDetailTaskAdapter
import mission.MissionEntity

class TaskClickListener(
    private val missionEntity: MissionEntity,
    private val activity: MissionDetailActivity
) :
    MissionDetailTaskAdapter.OnItemClickListener {
    override fun onItemClick(taskId: Long) {
        activity.mPresenter.clickTask(missionEntity.missionId, taskId)
    }
}
