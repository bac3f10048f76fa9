/*
 * Defines the callbacks a mission detail screen receives for three requests: loading the detail,
 * clicking a task and completing the mission. Each request has a success callback, an error-code
 * callback and an exception callback.
 */
package com.android.gift.ui.mission.detail

import mission.CompleteMissionData
import mission.MissionEntity

interface MissionDetailView {

    fun getMissionDetail(missionDetail: MissionEntity)

    fun getMissionDetailErr(errCode : Int)

    fun getMissionDetailException(errMsg : String?, throwable: Throwable?)

    fun clickMissionTask(missionId: Long, index: Long)

    fun clickMissionTaskErr(missionId: Long, index: Long, errCode: Int)

    fun clickMissionTaskException(missionId: Long, index: Long, errMsg: String?, throwable: Throwable?)

    fun completeMission(missionFinishEntity: CompleteMissionData)

    fun completeMissionErr(errCode: Int)

    fun completeMissionException(errMsg: String?, throwable: Throwable?)
}
