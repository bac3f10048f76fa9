package mission.data

import app.net.ResultCallback

import mission.CompleteMissionData
import mission.MissionEntity

/**
 * 执行任务
 */
interface MissionApi {

    /**
     * 刷新任务详情
     */
    fun getMissionDetail(missionId:Long,callback: ResultCallback<MissionEntity>)

    /**
     * 提交任务
     */
    fun completeMission(missionId:Long,callback: ResultCallback<CompleteMissionData>)

    /**
     * 通知后台点击了任务
     */
    fun clickMissionTask(missionId:Long,taskId:Long,callback: ResultCallback<Any?>)

}
