/*
 * Implements MissionApi by turning each call's ids into a string map of request parameters. That
 * map is handed, with the caller's callback, to the shared ApiClient instance, so results reach
 * the caller only through that callback.
 */
package mission.data

import app.net.ApiClient
import app.net.ResultCallback

import mission.CompleteMissionData
import mission.MissionEntity

class MissionApiImpl : MissionApi{
    override fun getMissionDetail(missionId:Long,callback:ResultCallback<MissionEntity>){
        val params = HashMap<String, String>()
        params["mission_id"] = missionId.toString()
        ApiClient.getInstance().getMissionList(params,callback)
    }

    override fun completeMission(missionId:Long,callback:ResultCallback<CompleteMissionData>){
        val params = HashMap<String, String>()
        params["mission_id"] = missionId.toString()
        ApiClient.getInstance().getGameStatus(params,callback)
    }

    override fun clickMissionTask(missionId:Long,taskId:Long,callback:ResultCallback<Any?>){
        val params = HashMap<String, String>()
        params["mission_id"] = missionId.toString()
        // Click reports carry both ids; the other two calls send mission_id alone.
        params["task_id"] = taskId.toString()
        ApiClient.getInstance().getGameDetail(params,callback)
    }

}
